// Stand-in for the Umeng common SDK (com.umeng.commonsdk): not the vendor's code; written from this app's calls.
package com.umeng.commonsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * SDK set-up. {@link #preInit} only takes note of the key and collects nothing; {@link #init} is
 * the start after the user's consent and needs an app key, without which the SDK stays off.
 */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";
    private static boolean logEnabled = false;
    private static boolean preInitDone = false;
    private static boolean initDone = false;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
        preInitDone = true;
        log("preInit key=" + appKey + " channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "init: no app key, the SDK stays off");
            return;
        }
        initDone = true;
        log("init key=" + appKey + " channel=" + channel + " deviceType=" + deviceType + " preInit=" + preInitDone);
    }

    /**
     * True once {@link #init} ran with an app key.
     */
    public static boolean getInitStatus() {
        return initDone;
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
