package cn.drabevex.easyandroid;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.http.EasyHttp;

/**
 * The app's switches, read from the settings (which the preload fills from the server). A switch
 * that is not set keeps its default: ads shown, nothing hidden, nothing forced.
 */
public class AppStateUtils {

    /**
     * The domain the app's cookies are set for: setting "cookie_domain", else the host of the
     * server address.
     */
    @NonNull
    public static String getCookieDomain(@NonNull Context context) {
        String domain = SettingsUtils.getString(context, "cookie_domain");
        return TextUtils.isEmpty(domain) ? EasyHttp.getUrl(context, "/").host() : domain;
    }

    /**
     * Whether the app's optional extras (the recommended-app rows of the settings screen) are on:
     * setting "app_state_enable" is "1". Off by default.
     */
    public static boolean isEnabled(@NonNull Context context) {
        return isSet(context, "app_state_enable");
    }

    /**
     * Whether ads may be shown: on unless setting "show_ad" is "0".
     */
    public static boolean isShowAd(@NonNull Context context) {
        return !TextUtils.equals(SettingsUtils.getString(context, "show_ad"), "0");
    }

    /**
     * Whether the VIP offers (and the entries shown with them) are hidden: setting "hide_vip" is
     * "1".
     */
    public static boolean shouldHideVip(@NonNull Context context) {
        return isSet(context, "hide_vip");
    }

    /**
     * Whether the rating entry of the settings screen is hidden: setting "hide_rate" is "1".
     */
    public static boolean isRateHidden(@NonNull Context context) {
        return isSet(context, "hide_rate");
    }

    /**
     * Whether the main screen's prompts (turn on notifications, rate the app) are off: setting
     * "disable_prompt" is "1".
     */
    public static boolean isPromptDisabled(@NonNull Context context) {
        return isSet(context, "disable_prompt");
    }

    /**
     * Whether the policy dialog is shown at every start, even when the user agreed before:
     * setting "policy_required" is "1".
     */
    public static boolean isPolicyRequired(@NonNull Context context) {
        return isSet(context, "policy_required");
    }

    private static boolean isSet(Context context, String key) {
        return TextUtils.equals(SettingsUtils.getString(context, key), "1");
    }
}
