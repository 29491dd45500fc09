// Stand-in for the Umeng share SDK (com.umeng.socialize): not the vendor's code; written from this app's calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in with a platform. Without the platform's app id, or without its app on the device, the
 * listener hears an error. Otherwise the platform's app is opened for a result and the listener
 * hears what comes back: the result's extras as the user's data, a cancel when the user comes
 * back with nothing, an error when the result carries no data. Answers come on the main thread.
 */
public class UMShareAPI {
    /** Request code of the platform app opened for a sign-in. */
    private static final int REQUEST_CODE_AUTH = 32101;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA pendingPlatform;
    private UMAuthListener pendingListener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (TextUtils.isEmpty(PlatformConfig.getAppId(platform))) {
            handler.post(() -> listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("no app id for " + platform)));
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(Platforms.packageOf(platform));
        if (intent == null) {
            handler.post(() -> listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not installed")));
            return;
        }
        // Opened in this task so that its result comes back here.
        intent.setFlags(0);
        pendingPlatform = platform;
        pendingListener = listener;
        handler.post(() -> listener.onStart(platform));
        activity.startActivityForResult(intent, REQUEST_CODE_AUTH);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AUTH || pendingListener == null) {
            return;
        }
        final SHARE_MEDIA platform = pendingPlatform;
        final UMAuthListener listener = pendingListener;
        pendingPlatform = null;
        pendingListener = null;
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode == Activity.RESULT_OK && extras != null && !extras.isEmpty()) {
            final Map<String, String> map = new HashMap<>();
            for (String key : extras.keySet()) {
                map.put(key, String.valueOf(extras.get(key)));
            }
            handler.post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, map));
        } else if (resultCode == Activity.RESULT_OK) {
            handler.post(() -> listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("no data from " + platform)));
        } else {
            handler.post(() -> listener.onCancel(platform, ACTION_GET_PROFILE));
        }
    }

    /**
     * Forgets a sign-in that is still waiting.
     */
    public void release() {
        pendingPlatform = null;
        pendingListener = null;
    }
}
