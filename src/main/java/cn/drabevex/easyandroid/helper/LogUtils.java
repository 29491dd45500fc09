package cn.drabevex.easyandroid.helper;

import android.util.Log;

/**
 * Writes the app's log lines under one tag. Errors are always written; plain messages only after
 * {@link #init()}.
 */
public class LogUtils {
    private static final String TAG = "EasyAndroid";
    private static boolean enabled = false;

    /**
     * Turns on the plain messages of {@link #log(String)}.
     */
    public static void init() {
        enabled = true;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void error(Throwable throwable, String message) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
