package cn.drabevex.easyandroid.helper;

import android.content.Context;

import cn.drabevex.easyandroid.tools.PreferenceUtils;

/**
 * The user's answer to the privacy-policy dialog, stored locally: 0 not asked yet, 1 agreed,
 * 2 declined.
 */
public class PolicyState {
    private static final String KEY = "policy_state";

    public static int getState(Context context) {
        return PreferenceUtils.getInt(context, KEY, 0);
    }

    public static void setState(Context context, int state) {
        PreferenceUtils.putInt(context, KEY, state);
    }
}
