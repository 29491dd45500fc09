/*
 * Reads and writes typed values in one private preferences file, reached through the application
 * context so every caller shares the same file. getInt and getLong also accept numbers stored as
 * text, parsing them through parseNumber.
 */
package cn.drabevex.easyandroid.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's local preferences, kept in one SharedPreferences file.
 */
public class PreferenceUtils {
    private static final String NAME = "easy_preferences";

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        // The raw value is read first because a number stored as text would make the typed getter
        // throw ClassCastException; " 42 " gives 42 and "x" gives the default.
        Object value = getPreferences(context).getAll().get(key);
        // The long from parseNumber is narrowed to int, so text beyond the int range wraps.
        return value instanceof String ? (int) parseNumber((String) value, defValue) : getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background; the new value is visible to readers at once.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Like {@link #getString} but gives the default also when the stored value is empty.
     */
    public static String getNonEmptyString(Context context, String key, String defValue) {
        String value = getPreferences(context).getString(key, null);
        return value == null || value.isEmpty() ? defValue : value;
    }

    public static long getLong(Context context, String key, long defValue) {
        Object value = getPreferences(context).getAll().get(key);
        return value instanceof String ? parseNumber((String) value, defValue) : getPreferences(context).getLong(key, defValue);
    }

    /**
     * A number that the server's preload stored as text (it stores every setting so); the default
     * when the text is no whole number.
     */
    private static long parseNumber(String text, long defValue) {
        try {
            // Surrounding spaces are trimmed; decimals such as "1.5" are not whole numbers and
            // give the default.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // This getter has no text fallback; a value stored under this key as another type makes it
        // throw ClassCastException.
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
