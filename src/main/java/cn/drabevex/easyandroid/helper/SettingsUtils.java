package cn.drabevex.easyandroid.helper;

import android.content.Context;

import cn.drabevex.easyandroid.easyjni.EasyJinUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;

/**
 * The settings that the server hands the app at start (preload), stored locally in
 * the app's preferences ({@link PreferenceUtils}), one string per key.
 */
public class SettingsUtils {

    /**
     * The stored setting, or "" when there is none.
     */
    public static String getString(Context context, String key) {
        return PreferenceUtils.getString(context, key, "");
    }

    /**
     * Stores one setting as the server handed it.
     */
    public static void putString(Context context, String key, String value) {
        PreferenceUtils.putString(context, key, value);
    }

    /**
     * A setting that the server sends encoded, passed through {@link EasyJinUtils#aesDecrypt}; this
     * class decodes nothing itself.
     */
    public static String getSecretString(Context context, String key) {
        return EasyJinUtils.aesDecrypt(getString(context, key));
    }
}
