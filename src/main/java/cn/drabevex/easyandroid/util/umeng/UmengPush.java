package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.drabevex.easyandroid.data.model.BaseResult;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.push.PushRegistrar;
import cn.drabevex.easyandroid.tools.PreferenceUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushSettingCallback;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The app's push through the Umeng push SDK: registration, the device token, on/off, the user
 * alias. Push runs only once the user agreed to the policy and the setting "register_push_agent"
 * is "1" ({@link PushRegistrar#canStart}); before that these calls do nothing.
 */
public class UmengPush {
    private static final String ALIAS_TYPE = "USER_ID";

    /**
     * Whether the push SDK is part of this build.
     */
    public static boolean isAvailable() {
        try {
            Class.forName("com.umeng.message.PushAgent");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Counts this start for push; run by every screen.
     */
    public static void init(Context context) {
        init(context, null);
    }

    /**
     * Counts this start for push and registers the device when it has no token yet.
     *
     * @param callback gets the device token, or nothing when registration fails
     */
    public static void init(Context context, @Nullable Consumer<String> callback) {
        if (!PushRegistrar.canStart(context)) {
            return;
        }
        PushAgent agent = PushAgent.getInstance(context.getApplicationContext());
        agent.onAppStart();
        if (callback == null) {
            return;
        }
        String token = agent.getRegistrationId();
        if (TextUtils.isEmpty(token)) {
            register(context, callback);
        } else {
            deliver(callback, token);
        }
    }

    /**
     * Registers this device for push; the SDK hands out its device token.
     */
    public static void register(Context context) {
        register(context, null);
    }

    private static void register(Context context, @Nullable final Consumer<String> callback) {
        if (!PushRegistrar.canStart(context)) {
            return;
        }
        PushAgent.getInstance(context.getApplicationContext()).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.log("push registered: " + deviceToken);
                if (callback != null) {
                    deliver(callback, deviceToken);
                }
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                LogUtils.log("push registration failed: " + errCode + " " + errDesc);
            }
        });
    }

    /**
     * This device's push token, "" before registration.
     */
    public static String getDeviceToken(Context context) {
        String token = PushAgent.getInstance(context.getApplicationContext()).getRegistrationId();
        return token == null ? "" : token;
    }

    /**
     * The key that the user's feedback is filed under: the push device token ("" before
     * registration).
     */
    public static String getFeedbackKey(Context context) {
        return getDeviceToken(context);
    }

    public static void enable(Context context, @Nullable Consumer<BaseResult> callback) {
        setEnabled(context, true, callback);
    }

    public static void disable(Context context, @Nullable Consumer<BaseResult> callback) {
        setEnabled(context, false, callback);
    }

    /**
     * Ties the signed-in user to this device.
     *
     * @param alias the user id, or null for the one stored at sign-in ("umeng_push_alias"); an
     *              empty alias sets nothing
     */
    public static void setAlias(Context context, @Nullable String alias) {
        if (!PushRegistrar.canStart(context)) {
            return;
        }
        final String value = alias != null ? alias : PreferenceUtils.getString(context, "umeng_push_alias", "");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        PushAgent.getInstance(context.getApplicationContext()).setAlias(value, ALIAS_TYPE, new UPushAliasCallback() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtils.log("push alias " + value + (isSuccess ? " set" : " not set: " + message));
            }
        });
    }

    /**
     * Topics are kept by the app's own server against the device token, so this returns false
     * and PushApi sends the request. Before push may run it returns true and answers the
     * callback with code -1, so that nothing is sent.
     */
    public static boolean subscribeTopic(Context context, String topic, @Nullable Consumer<BaseResult> callback) {
        return refuseBeforeStart(context, callback);
    }

    /**
     * As {@link #subscribeTopic}.
     */
    public static boolean unsubscribeTopic(Context context, String topic, @Nullable Consumer<BaseResult> callback) {
        return refuseBeforeStart(context, callback);
    }

    private static boolean refuseBeforeStart(Context context, @Nullable Consumer<BaseResult> callback) {
        if (PushRegistrar.canStart(context)) {
            return false;
        }
        if (callback != null) {
            deliver(callback, new BaseResult(-1, "push is off"));
        }
        return true;
    }

    private static void setEnabled(Context context, final boolean enabled, @Nullable final Consumer<BaseResult> callback) {
        if (!PushRegistrar.canStart(context)) {
            if (callback != null) {
                deliver(callback, new BaseResult(-1, "push is off"));
            }
            return;
        }
        UPushSettingCallback answer = new UPushSettingCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    deliver(callback, new BaseResult(0, enabled ? "push on" : "push off"));
                }
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                if (callback != null) {
                    deliver(callback, new BaseResult(-1, errCode + " " + errDesc));
                }
            }
        };
        PushAgent agent = PushAgent.getInstance(context.getApplicationContext());
        if (enabled) {
            agent.enable(answer);
        } else {
            agent.disable(answer);
        }
    }

    private static <T> void deliver(Consumer<T> callback, T value) {
        try {
            callback.accept(value);
        } catch (Throwable t) {
            LogUtils.error(t, t.getMessage());
        }
    }
}
