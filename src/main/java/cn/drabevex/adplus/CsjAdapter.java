/*
 * Connects the CSJ ad SDK to the AdPlusAdProvider contract. init configures and starts the SDK,
 * and each load or show method builds an AdSlot and hands a loader object to the SDK. Loaders and
 * their listeners write back into this adapter's package-visible fields, storing the loaded ad and
 * setting the showing flags. The full-screen, interstitial and rewarded listeners also null the
 * stored ad when it closes. For those three kinds, a call either starts a new load or, when an ad
 * is stored and not marked showing, plays it on the main thread. Splash, banner and native ads go
 * into the caller's container.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.statusbar.StatusBarUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class CsjAdapter extends AdPlusAdProvider {
    // 全屏视频Ad
    TTFullScreenVideoAd fullScreenAd;
    /**
     * Set true here just before a stored full-screen ad is played, and also by FullScreenLoader.d
     * when it plays after a load. Only FullScreenLoader.d sets it back to false, on a preload or
     * when no ad is stored. While it is true, showSecondInterstitial takes the load path and
     * isSecondInterstitialReady returns false.
     */
    boolean fullScreenShowing;
    // 插屏Ad
    TTFullScreenVideoAd interstitialAd;
    /**
     * Same rule as fullScreenShowing, for the interstitial slot. It is set by showInterstitial and
     * InterstitialLoader.d and cleared only by InterstitialLoader.d.
     */
    boolean interstitialShowing;
    // Banner Ad
    TTNativeExpressAd bannerAd;
    // Native Ad
    TTNativeExpressAd nativeAd;
    // RewardVideo Ad
    TTRewardVideoAd rewardVideoAd;
    /**
     * Same rule as fullScreenShowing, for the rewarded slot. It is set by showRewardedAd and
     * RewardVideoLoader.d and cleared only by RewardVideoLoader.d.
     */
    boolean rewardVideoShowing;

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    /**
     * Only drops the five stored ad references. The showing flags keep their values.
     */
    @Override
    public void destroy() {
        if (bannerAd != null) {
            bannerAd = null;
        }
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (fullScreenAd != null) {
            fullScreenAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public String getPlatformName() {
        return "CSJ";
    }

    /**
     * The app name comes from the ad_plus_app_name_csj setting. When that is null or empty, the
     * app_name string resource is used instead.
     */
    @Override
    public void init(Activity activity, String adBaseType, String appId) {
        String appName = SettingsUtils.getString(activity, "ad_plus_app_name_csj");
        if (TextUtils.isEmpty(appName)) {
            appName = activity.getString(ResourceUtils.getStringId(activity, "app_name"));
        }
        // 穿山甲广告初始化
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .titleBarTheme(-1)
                .allowShowNotify(false)
                .directDownloadNetworkType(new int[]{4, 5, 6})
                .customController(new TTCustomController() {
                    // Each override returns true only while PolicyState for the captured activity
                    // equals 1. The state is read again on every call rather than fixed at init.
                    public boolean a() {
                        return PolicyState.getState(activity) == 1;
                    }

                    public boolean b() {
                        return PolicyState.getState(activity) == 1;
                    }

                    public boolean c() {
                        return PolicyState.getState(activity) == 1;
                    }

                    public boolean d() {
                        return PolicyState.getState(activity) == 1;
                    }

                    public boolean e() {
                        return PolicyState.getState(activity) == 1;
                    }

                    public boolean f() {
                        return PolicyState.getState(activity) == 1;
                    }
                })
                .build();
        TTAdSdk.InitCallback callback = new TTAdSdk.InitCallback() {
            public void b() {
            }

            public void a(int code, String s) {
            }

        };
        // The SDK is given the application context, while the custom controller above still refers
        // to the activity.
        TTAdSdk.init(activity.getApplicationContext(), config, callback);
    }

    @Override
    public void showSplashAd(final Activity activity, ViewGroup container,
                           String adPosition, final String adBaseType, String appId, final String targetId, @NonNull AdLoader2.AdListener2 listener) {
        // onAdStarted is reported before any SDK work, so the caller sees a start even if the load
        // later fails.
        listener.onAdStarted(adBaseType);
        // Height kept for the splash logo. The default passed is 0, which reserves no space.
        int splashLogoHeight = PreferenceUtils.getInt(activity, "splash_logo_view_height", 0);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        // The accepted image size is the screen width by the screen height minus the status bar
        // and logo heights. For example, a 1080 by 2340 display with an 80-pixel status bar and a
        // 300-pixel logo asks for 1080 by 1960.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(targetId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(activity.getApplicationContext().getResources().getDisplayMetrics().widthPixels,
                        activity.getApplicationContext().getResources().getDisplayMetrics().heightPixels - StatusBarUtils.getStatusBarHeight(activity) - splashLogoHeight)
                .build();
        // Passed to loadSplashAd as its load timeout.
        int AD_TIME_OUT = 4000;
        // SplashLoader receives the result and places the splash view into the container.
        ttAdNative.loadSplashAd(adSlot, new SplashLoader(this, listener, adBaseType, activity, container), AD_TIME_OUT);
    }

    @Override
    public boolean isRewardedReady(Context context) {
        // Ready only when a rewarded ad is stored and none is marked as showing.
        return !rewardVideoShowing && rewardVideoAd != null;
    }

    @Override
    public boolean isSecondInterstitialReady(Context context) {
        // Ready only when a full-screen ad is stored and none is marked as showing.
        return !fullScreenShowing && fullScreenAd != null;
    }

    @Override
    public boolean isInterstitialReady(Context context) {
        // Ready only when an interstitial ad is stored and none is marked as showing.
        return !interstitialShowing && interstitialAd != null;
    }

    @Override
    public void loadBanner(final Activity activity, ViewGroup container,
                           String adPosition, final String adBaseType, String appId, final String targetId,
                           @NonNull AdLoader2.AdListener2 listener) {
        listener.onAdStarted(adBaseType);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        // Asks for one banner sized to the screen width, with a height of 0. BannerLoader stores
        // the result in bannerAd and drives rendering.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(targetId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(UIUtils.getScreenWidth(activity), 0)
                .build();
        ttAdNative.loadBannerExpressAd(adSlot, new BannerLoader(this, listener, adBaseType, activity, container));
    }

    @Override
    public void showSecondInterstitial(final Activity activity, boolean preload, String adPosition,
                               final String adBaseType, String appId, final String targetId,
                               @NonNull AdLoader2.AdListener2 listener) {
        // Loads when an ad is already marked showing, when none is stored, or when preload is set.
        // Otherwise it plays the stored ad. For example, preload false with a stored ad and a
        // false flag plays it, while the same call with preload true starts a load that replaces
        // the stored ad once it arrives.
        if (fullScreenShowing || fullScreenAd == null || preload) {
            // 加载全屏视频广告
            listener.onAdStarted(adBaseType);
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
            // The express view is requested as a square, screen width by screen width.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(targetId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(UIUtils.getScreenWidth(activity), UIUtils.getScreenWidth(activity))
                    .build();
            // FullScreenLoader receives the preload value so it can decide, once the ad arrives,
            // whether to keep it or play it at once.
            ttAdNative.loadFullScreenVideoAd(adSlot, new FullScreenLoader(this, listener, adBaseType, activity, preload));
        } else {
            // The flag is set before the asynchronous hop. A second call arriving before playback
            // therefore loads rather than playing the same ad twice.
            fullScreenShowing = true;
            // 展示广告
            Observable.just(1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(@NonNull Integer integer) throws Exception {
                            // destroy or the close callback can null the field between scheduling
                            // and delivery. In that case nothing is shown.
                            if (fullScreenAd == null) { return; }
                            fullScreenAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
        }
    }

    @Override
    public void showInterstitial(final Activity activity, boolean preload, String adPosition,
                                 final String adBaseType, String appId, final String targetId,
                                 @NonNull AdLoader2.AdListener2 listener) {
        // Same load-or-play rule as showSecondInterstitial, using the interstitial fields. Unlike
        // that method, this slot sets no express view size.
        if (interstitialShowing || interstitialAd == null || preload) {
            listener.onAdStarted(adBaseType);
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(targetId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .build();
            // InterstitialLoader, not FullScreenLoader, handles this result, so the ad lands in
            // interstitialAd and its flag.
            ttAdNative.loadFullScreenVideoAd(adSlot, new InterstitialLoader(this, listener, adBaseType, activity, preload));
        } else {
            // Set before the asynchronous hop for the same reason as fullScreenShowing above.
            interstitialShowing = true;
            Observable.just(1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(@NonNull Integer integer) throws Exception {
                            if (interstitialAd == null) { return; }
                            interstitialAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
        }
    }

    @Override
    public void loadNativeAd(final Activity activity, ViewGroup container,
                           String adPosition, final String adBaseType, String appId, final String targetId,
                           @NonNull AdLoader2.AdListener2 listener) {
        listener.onAdStarted(adBaseType);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        // Same request as loadBanner, screen width with a height of 0. It goes through
        // loadNativeExpressAd, and NativeLoader stores the ad in nativeAd.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(targetId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(UIUtils.getScreenWidth(activity), 0)
                .build();
        ttAdNative.loadNativeExpressAd(adSlot, new NativeLoader(this, listener, adBaseType, activity, container));
    }

    @Override
    public void showRewardedAd(final Activity activity, final String name, final float amount, boolean preload,
                                String adPosition, final String adBaseType, String appId, final String targetId,
                                @NonNull AdLoader2.AdListener2 listener) {
        // Same load-or-play rule as showSecondInterstitial, using the rewarded fields.
        if (rewardVideoShowing || rewardVideoAd == null || preload) {
            // 加载激励视频广告
            listener.onAdStarted(adBaseType);
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
            // The user ID is the current time in milliseconds as text, so each load gets a new
            // value. The media extra is built by AdPlusHelper.buildRewardParams from the type,
            // name and amount. The load type is PRELOAD when preload is set and LOAD otherwise.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(targetId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setOrientation(1)
                    .setUserID("" + System.currentTimeMillis())
                    .setMediaExtra(AdPlusHelper.buildRewardParams(activity, adBaseType, name, amount))
                    .setAdLoadType(preload ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                    .build();
            // The loader keeps name and amount so the interaction listener can report them in
            // onReward.
            ttAdNative.loadRewardVideoAd(adSlot, new RewardVideoLoader(this, listener, adBaseType, activity, name, amount, preload));
        } else {
            // Set before the asynchronous hop, so a second call arriving before playback loads
            // instead of showing the same ad again.
            rewardVideoShowing = true;
            // 展示广告
            Observable.just(1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(@NonNull Integer integer) throws Exception {
                            // The close and failed-reward callbacks can null the field before this
                            // runs. In that case nothing is shown.
                            if (rewardVideoAd == null) { return; }
                            rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
                        }
                    });
        }
    }
}
