// Stand-in for the Umeng push SDK (com.umeng.message): not the vendor's code; written from this app's calls.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;

import java.util.UUID;

/**
 * Push client. Registration needs the SDK started ({@link UMConfigure#init}); it then hands out
 * this device's token, a random UUID made once and kept in the app's own storage. The on/off
 * state and the alias it is given are kept there too. No message is ever delivered. Answers come
 * on the main thread.
 */
public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context appContext;
    private final SharedPreferences store;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushAgent(Context context) {
        appContext = context.getApplicationContext();
        store = appContext.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * One client per application (a new application, as each test has, gets its own).
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(final UPushRegisterCallback callback) {
        if (!UMConfigure.getInitStatus()) {
            post(() -> callback.onFailure("-1", "SDK not initialised"));
            return;
        }
        String token = getRegistrationId();
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("device_token", token).putBoolean("enabled", true).apply();
        }
        final String deviceToken = token;
        post(() -> callback.onSuccess(deviceToken));
    }

    /**
     * Counts an app start for push; nothing to do without a registration.
     */
    public void onAppStart() {
        if (!TextUtils.isEmpty(getRegistrationId())) {
            Log.d(TAG, "app start, push " + (store.getBoolean("enabled", true) ? "on" : "off"));
        }
    }

    /**
     * This device's token, "" before registration.
     */
    public String getRegistrationId() {
        return store.getString("device_token", "");
    }

    public void enable(UPushSettingCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(UPushSettingCallback callback) {
        setEnabled(false, callback);
    }

    public void setAlias(final String alias, final String type, final UPushAliasCallback callback) {
        if (!UMConfigure.getInitStatus()) {
            post(() -> callback.onMessage(false, "SDK not initialised"));
            return;
        }
        store.edit().putString("alias_" + type, alias).apply();
        post(() -> callback.onMessage(true, type + ":" + alias));
    }

    private void setEnabled(final boolean enabled, final UPushSettingCallback callback) {
        if (TextUtils.isEmpty(getRegistrationId())) {
            post(() -> callback.onFailure("-1", "not registered"));
            return;
        }
        store.edit().putBoolean("enabled", enabled).apply();
        post(callback::onSuccess);
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
