package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;

import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.util.app.AppUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * The app's analytics: events, sign-in and logout, sent through the Umeng SDK. Nothing is sent
 * before the user agreed to the policy (PolicyState 1) and the SDK was started
 * (sdk.startup.core.UmengInit).
 */
public class UmengAnalytics {

    /**
     * Before consent, or before the SDK was started, this only pre-initialises the SDK, which
     * collects nothing; afterwards it turns on automatic page counting.
     */
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (!isStarted(appContext)) {
            UMConfigure.preInit(appContext, AppUtils.getMetaData(appContext, "UMENG_APPKEY"), AppUtils.getMetaData(appContext, "UMENG_CHANNEL"));
            return;
        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void onEvent(Context context, String eventId, String value) {
        if (isStarted(context)) {
            MobclickAgent.onEvent(context.getApplicationContext(), eventId, value);
        }
    }

    /**
     * A sign-in (also after sign-up or a password reset): the way in and the user id.
     */
    public static void signIn(Context context, String provider, String userId) {
        if (isStarted(context)) {
            MobclickAgent.onProfileSignIn(provider, userId);
        }
    }

    public static void onLogout(Context context) {
        if (isStarted(context)) {
            MobclickAgent.onProfileSignOff();
        }
    }

    private static boolean isStarted(Context context) {
        return PolicyState.getState(context) == 1 && UMConfigure.getInitStatus();
    }
}
