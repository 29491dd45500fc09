/*
 * Static helpers that decide whether, where and from which ad platform an ad is shown, and that
 * show the VIP prompts and loading dialogs around ads. A caller picks a platform with
 * selectWeightedAdPlatform, which reads weights from settings (SettingsUtils) and keeps only
 * platforms that have an app id and whose SDK class is present, then looks up the slot id with one
 * of the id getters. Frequency gates (interval and daily limit) keep their counters in
 * PreferenceUtils and advance them on every call, so each check counts as one use. UI work is
 * posted to the main thread through RxJava, so those methods may be called from any thread.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserSession;
import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class AdPlusHelper {

    /**
     * Matches the name case-insensitively and reports true only if that platform's SDK entry class
     * can be found at runtime, so a platform whose SDK is not bundled is never chosen; any unknown
     * name gives false.
     */
    public static boolean isAdPlatformAvailable(String platform) {
        if ("GROMORE".equalsIgnoreCase(platform) && ClassUtils.isClassExist("com.bytedance.msdk.api.v2.GMMediationAdSdk")) {
            return true;
        }
        if ("CSJ".equalsIgnoreCase(platform) && ClassUtils.isClassExist("com.bytedance.sdk.openadsdk.TTAdSdk")) {
            return true;
        }
        if ("GDT".equalsIgnoreCase(platform) && ClassUtils.isClassExist("com.qq.e.ads.splash.SplashAD")) {
            return true;
        }
        if ("HUAWEI".equalsIgnoreCase(platform) && ClassUtils.isClassExist("com.huawei.hms.ads.HwAds")) {
            return true;
        }
        if ("ADMOB".equalsIgnoreCase(platform) && ClassUtils.isClassExist("com.google.android.gms.ads.MobileAds")) {
            return true;
        }
        return false;
    }

    /**
     * The interval comes from preferences and defaults to 3; see checkAdInterval for how it is
     * applied.
     */
    public static boolean shouldShowAdByInterval(Context context) {
        int interval = PreferenceUtils.getInt(context, "ad_plus_ad_interval", 3);
        return checkAdInterval(context, interval);
    }

    /**
     * Each call advances the stored counter, and the result uses the count from before this call.
     * With interval 3 and the default residue 1, counts 0,1,2,3,4 give
     * false,true,false,false,true, so every third call shows an ad. An interval of 0 or less
     * always returns true but still advances the counter.
     */
    public static boolean checkAdInterval(Context context, int interval) {
        int residue = PreferenceUtils.getInt(context, "ad_plus_ad_interval_residue", 1);
        int number = PreferenceUtils.getInt(context, "ad_plus_ad_interval_number", 0);
        PreferenceUtils.putInt(context, "ad_plus_ad_interval_number", number + 1);
        return interval <= 0 || number % interval == residue;
    }

    /**
     * userId is empty when no user is signed in. rewardAmount is formatted with %s, so 10f becomes
     * "10.0".
     */
    public static String buildRewardParams(Activity activity, String adBaseType, String rewardType, float rewardAmount) {
        String userId = UserSession.getUser(activity, false) != null ? UserSession.getUser(activity, false).getUserId() : "";
        return String.format("adBaseType=%s&rewardType=%s&rewardAmount=%s&userId=%s", adBaseType, rewardType, rewardAmount, userId);
    }

    public static void dismissLoadingDialog(Activity activity) {
        if (activity instanceof EasyActivity) {
            // Emitting on the io scheduler and observing on the main thread posts the dismiss to
            // the UI thread, so this can be called from a background callback. Any activity that
            // is not an EasyActivity is ignored.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    LoadingDialogFragment.dismiss((EasyActivity) activity);
                }
            });
        }
    }

    /**
     * A percent string set for this base type wins. Otherwise the shared "ad_plus_ad_percent"
     * value is returned.
     */
    public static String getAdPercent(Context context, String adBaseType) {
        String percent = SettingsUtils.getString(context, "ad_plus_ad_percent_" + adBaseType);
        if (!TextUtils.isEmpty(percent)) {
            return percent;
        }
        return SettingsUtils.getString(context, "ad_plus_ad_percent");
    }

    /**
     * selectWeightedAdPlatform passes the upper-cased platform name, so keys look like
     * "ad_plus_app_id_CSJ".
     */
    public static String getAppId(Context context, String adPlatformType) {
        return SettingsUtils.getString(context, "ad_plus_app_id_" + adPlatformType);
    }

    /**
     * An id set for the position on that platform wins. Otherwise the platform's own id is used.
     * The other id getters below follow the same lookup.
     */
    public static String getBannerId(Context context, String adPosition, String adBaseType) {
        if (!TextUtils.isEmpty(adPosition)) {
            String id = SettingsUtils.getString(context, "ad_plus_banner_id_" + adPosition + "_" + adBaseType);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return SettingsUtils.getString(context, "ad_plus_banner_id_" + adBaseType);
    }

    public static String getFullScreenInterstitialId(Context context, String adPosition, String adBaseType) {
        if (!TextUtils.isEmpty(adPosition)) {
            String id = SettingsUtils.getString(context, "ad_plus_interstitial_full_id_" + adPosition + "_" + adBaseType);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return SettingsUtils.getString(context, "ad_plus_interstitial_full_id_" + adBaseType);
    }

    public static String getInterstitialId(Context context, String adPosition, String adBaseType) {
        if (!TextUtils.isEmpty(adPosition)) {
            String id = SettingsUtils.getString(context, "ad_plus_interstitial_id_" + adPosition + "_" + adBaseType);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return SettingsUtils.getString(context, "ad_plus_interstitial_id_" + adBaseType);
    }

    public static String getNativeId(Context context, String adPosition, String adBaseType) {
        if (!TextUtils.isEmpty(adPosition)) {
            String id = SettingsUtils.getString(context, "ad_plus_native_id_" + adPosition + "_" + adBaseType);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return SettingsUtils.getString(context, "ad_plus_native_id_" + adBaseType);
    }

    public static String getRewardId(Context context, String adPosition, String adBaseType) {
        if (!TextUtils.isEmpty(adPosition)) {
            String id = SettingsUtils.getString(context, "ad_plus_reward_id_" + adPosition + "_" + adBaseType);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return SettingsUtils.getString(context, "ad_plus_reward_id_" + adBaseType);
    }

    public static String getSplashId(Context context, String adPosition, String adBaseType) {
        if (!TextUtils.isEmpty(adPosition)) {
            String id = SettingsUtils.getString(context, "ad_plus_splash_id_" + adPosition + "_" + adBaseType);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        return SettingsUtils.getString(context, "ad_plus_splash_id_" + adBaseType);
    }

    /**
     * The limit comes from preferences and defaults to 3. Each call counts as one use.
     */
    public static boolean isDailyLimitReached(Context context) {
        int limit = PreferenceUtils.getInt(context, "ad_plus_ad_limit_for_day", 3);
        return checkDailyLimit(context, limit);
    }

    /**
     * The counter key includes today's date as yyyyMMdd, so a new day starts from zero without any
     * reset step. The stored count is raised before the compare and the old value is compared.
     * With limit 3, the first four calls of a day see 0 to 3 and return false, and the fifth sees
     * 4 and returns true.
     */
    public static boolean checkDailyLimit(Context context, int limit) {
        String dateNow = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        int dailyUse = PreferenceUtils.getInt(context, "ad_plus_ad_limit_for_day_use_" + dateNow, 0);
        PreferenceUtils.putInt(context, "ad_plus_ad_limit_for_day_use_" + dateNow, dailyUse + 1);
        return dailyUse > limit;
    }

    /**
     * Every callback is a no-op, for callers that must pass a listener but do not react to ad
     * events.
     */
    public static AdLoader2.AdListener2 createEmptyAdListener() {
        return new AdLoader2.AdListener2() {
            @Override
            public void onAdClicked(String adBaseType) {
            }

            @Override
            public void onAdClosed(String adBaseType) {
            }

            @Override
            public void onAdFailed(String adBaseType, int code, String message) {
            }

            @Override
            public void onAdLoaded(String adBaseType) {
            }

            @Override
            public void onRenderSuccess(String adBaseType, View view) {
            }

            @Override
            public void onAdOpened(String adBaseType) {
            }

            @Override
            public void onReward(String adBaseType, String rewardType, float rewardAmount) {
            }

            @Override
            public void onAdStarted(String adBaseType) {
            }
        };
    }

    public static String selectAdPlatform(Context context, String adBaseType) {
        List<String> excluded = new ArrayList<>();
        return selectWeightedAdPlatform(context, adBaseType, excluded);
    }

    /**
     * Same as selectAdPlatform but skips one named platform. The name must be upper case to match,
     * because entries are upper-cased before the exclusion check.
     */
    public static String selectAdPlatformExcluding(Context context, String adBaseType, String excluded) {
        List<String> excludedList = new ArrayList<>();
        excludedList.add(excluded);
        return selectWeightedAdPlatform(context, adBaseType, excludedList);
    }

    // The percent setting has the form "platform:weight;platform:weight;..."
    public static String selectWeightedAdPlatform(Context context, String adBaseType, List<String> excluded) {
        // A null exclusion list is treated as empty.
        if (excluded == null) {
            excluded = new ArrayList<>();
        }
        String adPercent = getAdPercent(context, adBaseType).toUpperCase(Locale.US);
        // On the "huawei" channel, a Huawei or Honor device ignores the configured weights and
        // uses HUAWEI alone. The "google" channel always forces ADMOB. Either forced platform
        // still has to pass the app id and SDK checks below, or the result is "".
        if ("huawei".equalsIgnoreCase(AppUtils.getMetaData(context, "UMENG_CHANNEL"))) {
            if ("huawei".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.BRAND)) {
                adPercent = "HUAWEI:100";
            }
        }
        if ("google".equalsIgnoreCase(AppUtils.getMetaData(context, "UMENG_CHANNEL"))) {
            adPercent = "ADMOB:100";
        }
        if (!TextUtils.isEmpty(adPercent)) {
            String[] adPercents = adPercent.split(";");
            List<String> availableAdPercents = new ArrayList<>();
            List<String> sortedAdPercents = new ArrayList<>();
            for (String apPercent : adPercents) {
                // Entries without a colon are dropped. Weights are parsed with Integer.parseInt,
                // which throws on a non-numeric weight.
                if (apPercent.contains(":")) {
                    availableAdPercents.add(apPercent);
                }
            }
            int weightTotal = 0;
            for (String availableAdPercent : availableAdPercents) {
                String[] availableAdPercentEntry = availableAdPercent.split(":");
                String adType = availableAdPercentEntry[0];
                // A platform takes part only if it is not excluded, has an app id in settings, and
                // its SDK class is present. Only the weights of these platforms are summed.
                if (!excluded.contains(adType) && !TextUtils.isEmpty(getAppId(context, adType)) && isAdPlatformAvailable(adType)) {
                    sortedAdPercents.add(availableAdPercent);
                    weightTotal += Integer.parseInt(availableAdPercentEntry[1]);
                }
            }
            if (weightTotal > 0) {
                // randomNumber lies in [0, weightTotal). The loop adds weights in list order until
                // the running sum passes it. With "CSJ:30;GDT:70", 0 to 29 picks CSJ and 30 to 99
                // picks GDT.
                int randomNumber = new Random().nextInt(weightTotal);
                for (int i = 0; i < sortedAdPercents.size(); i++) {
                    int weight = 0;
                    for (int n = 0; n <= i; n++) {
                        String sortedAdPercent = sortedAdPercents.get(n);
                        weight += Integer.parseInt(sortedAdPercent.split(":")[1]);
                    }
                    if (randomNumber < weight) {
                        return sortedAdPercents.get(i).split(":")[0];
                    }
                }
            }
        }
        // Returned when the setting is empty or no platform qualifies, so callers must handle an
        // empty name.
        return "";
    }

    /**
     * Shows a dialog only when the "ad_plus_show_free_dialog" setting is "1", the activity is not
     * destroyed, ads are enabled, the user is not VIP, and the activity is an EasyActivity. The
     * return value tells whether it was shown.
     */
    public static boolean showVipDialog(Activity activity, int titleId, int contentId, int button1Id, int button2Id) {
        if (!TextUtils.equals("1", SettingsUtils.getString(activity, "ad_plus_show_free_dialog"))) {
            return false;
        } else if (ActivityUtils.isDestroyed(activity)) {
            return false;
        } else if (!AppStateUtils.isShowAd(activity)) {
            return false;
        } else if (UserSession.isVip(activity)) {
            return false;
        } else if (activity instanceof EasyActivity) {
            EasyActivity easyActivity = (EasyActivity) activity;
            // Any alert already showing is dismissed first, so repeated calls do not stack
            // dialogs.
            EasyAlertDialogFragment.dismiss(easyActivity);
            EasyAlertDialogFragment.newInstance().title(titleId).content(contentId).positiveButton(button1Id, new EasyAlertDialogFragment.DialogButtonListener() {
                @Override
                public void onClick(EasyAlertDialogFragment dialog, int which) {
                    // The positive button opens UserVipInfoActivity with the extra "cacheOnly=0".
                    // The negative button only closes the dialog.
                    EasyTypeAction.runActionWithExtras(activity, "", "class", "cn.drabevex.android.user.UserVipInfoActivity", "cacheOnly=0");
                }
            }).negativeButton(button2Id, new EasyAlertDialogFragment.DialogButtonListener() {
                @Override
                public void onClick(EasyAlertDialogFragment dialog, int which) {
                }
            }).show(easyActivity);
            return true;
        }
        return false;
    }

    public static boolean showDailyFreeVipDialog(Activity activity, boolean isAdSupport) {
        // With ads supported, the prompt appears only once the daily limit is reached. This check
        // also counts as a use. Without ad support it skips the count and goes straight to
        // showVipDialog, which applies its own conditions.
        if (isAdSupport && !isDailyLimitReached(activity)) {
            return false;
        } else {
            return showVipDialog(activity, R.string.user_vip_get_tip, R.string.user_vip_dialog_text_free_for_day, R.string.user_vip_dialog_button1, R.string.user_vip_dialog_button2);
        }
    }


    public static boolean showFunctionVipDialog(Activity activity) {
        return showVipDialog(activity, R.string.user_vip_get_tip, R.string.user_vip_dialog_text_free_for_function, R.string.user_vip_dialog_button1, R.string.user_vip_dialog_button2);
    }

    public static void showVideoAdLoading(Activity activity) {
        showVideoAdLoadingDialog(activity, false);
    }

    public static void showVideoAdLoadingDialog(Activity activity, boolean cacheOnly) {
        // When cacheOnly is true, the ad is being preloaded, so no dialog is shown. The show call
        // is posted to the main thread the same way as in dismissLoadingDialog.
        if (!cacheOnly && activity instanceof EasyActivity) {
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    LoadingDialogFragment.newInstance().text(R.string.tips_video_ad_loading).show((EasyActivity) activity);
                }
            });

        }
    }


    public static boolean shouldHideInterstitialOnSplash(Context context) {
        // The preference defaults to 1, so hiding is on unless it is stored as another value.
        int value = PreferenceUtils.getInt(context, "ad_plus_show_splash_hide_interstitial", 1);
        return value == 1;
    }


    /**
     * Fills the given container with the VIP offer view. It does nothing if the container is null
     * or VIP offers should be hidden.
     */
    public static void inflateVipGetView(final Activity activity, ViewGroup vipGetView) {
        if (vipGetView == null) {
            return;
        }
        if (AppStateUtils.shouldHideVip(activity)) {
            return;
        }
        // Inflating without attaching uses the container's layout params but leaves the adding to
        // the code below.
        View vipGetLayout = LayoutInflater.from(activity).inflate(R.layout.ad_plus_vip_get_layout, vipGetView, false);
        ViewBinder.setOnClickListener(vipGetLayout, R.id.ad_plus_vip_get_view_ad, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyTypeAction.runActionWithExtras(activity, "", "class", "cn.drabevex.android.user.UserVipInfoActivity", "cacheOnly=0");
            }
        });
        ViewBinder.setOnClickListener(vipGetLayout, R.id.ad_plus_vip_get_buy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy button opens the same screen as the watch-ad button, but with
                // "canExchangeVip=1" instead of "cacheOnly=0".
                EasyTypeAction.runActionWithExtras(activity, "", "class", "cn.drabevex.android.user.UserVipInfoActivity", "canExchangeVip=1");
            }
        });
        vipGetView.setVisibility(View.VISIBLE);
        // Old children are cleared before adding, so calling this again replaces the view rather
        // than adding a second copy.
        vipGetView.removeAllViews();
        vipGetView.addView(vipGetLayout);
    }

}
