package cn.drabevex.easyandroid.tools;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads intent extras with a default. Extras may come as text (from "args" strings) or as values
 * of their own type.
 */
public class IntentUtils {

    private static Object getExtra(Intent intent, String key) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null ? null : extras.get(key);
    }

    public static String getStringExtra(Intent intent, String key, String defValue) {
        Object value = getExtra(intent, key);
        return value == null ? defValue : String.valueOf(value);
    }

    /**
     * A number extra, or a text extra that holds a whole number; otherwise the default.
     */
    public static int getInt(Intent intent, String key, int defValue) {
        Object value = getExtra(intent, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }
}
