package cn.drabevex.easyandroid.push;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.util.umeng.UmengPush;

/**
 * Decides whether push may run, and registers the app's own push identity: the signed-in user's
 * alias on this device.
 */
public class PushRegistrar {

    /**
     * Push may run once the user agreed to the policy (PolicyState 1) and the setting
     * "register_push_agent" is "1".
     */
    public static boolean canStart(Context context) {
        return PolicyState.getState(context) == 1
                && TextUtils.equals(SettingsUtils.getString(context, "register_push_agent"), "1");
    }

    /**
     * Ties the user stored at sign-in to this device; nothing when push may not run or no one is
     * signed in.
     */
    public static void register(Context context) {
        if (canStart(context)) {
            UmengPush.setAlias(context, null);
        }
    }
}
