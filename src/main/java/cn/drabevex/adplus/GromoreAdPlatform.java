/*
 * Adapts the GroMore mediation SDK to the AdPlusAdProvider contract. init configures the SDK, and
 * each load or show method builds an ad slot, creates an SDK ad object for adId, and forwards the
 * SDK callbacks to the caller's AdListener2 while showing, hiding or emptying the optional
 * container. The interstitial, second interstitial and rewarded paths share one scheme. A call
 * that finds an ad held, its showing flag clear and cacheOnly false shows that ad on the main
 * thread. Any other call loads a new ad and then either shows it or, with cacheOnly, keeps it for
 * a later call. The held ad fields and showing flags are the state shared between these methods,
 * the ready checks, destroy, pause and resume.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.List;

import cn.drabevex.adplus.AdLoader2.AdListener2;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * AdPlusAdProvider backed by the GroMore mediation SDK. Each SDK callback is mapped onto
 * AdListener2 with the caller's adBaseType, and -1 marks failures raised here rather than by the
 * SDK.
 */
public class GromoreAdPlatform extends AdPlusAdProvider {

    /**
     * Held so the load callback can attach its listener and call showAd on it; each showSplashAd
     * call replaces it.
     */
    GMSplashAd splashAd;
    /**
     * Kept so pause and resume can forward to the current banner; each loadBanner call replaces
     * it.
     */
    private GMBannerAd bannerAd;
    /**
     * First element of the latest native load result, assigned before that element is checked for
     * null.
     */
    GMNativeAd nativeAd;
    /**
     * Held across calls so a cacheOnly load can be shown by a later call; set to null when its d()
     * callback or an unverified reward ends the ad.
     */
    GMInterstitialFullAd interstitialAd;
    /**
     * The showing flags are set when a load starts or a show is scheduled, and cleared only when a
     * cacheOnly load has finished. The ready checks need both flag and ad.
     */
    boolean interstitialShowing;
    /**
     * Same lifecycle as interstitialAd but for the second slot, whose reward callback does
     * nothing.
     */
    GMInterstitialFullAd secondInterstitialAd;
    boolean secondInterstitialShowing;
    /**
     * Created for each load and dropped on close or on an unverified reward, which makes
     * isRewardedReady false.
     */
    GMRewardAd rewardAd;
    boolean rewardShowing;

    /**
     * Only drops the references, so every ready check returns false afterwards. The showing flags
     * keep their values, but every fast path also needs a held ad, so the next show call still
     * takes its load branch.
     */
    @Override
    public void destroy() {
        if (splashAd != null) {
            splashAd = null;
        }
        if (bannerAd != null) {
            bannerAd = null;
        }
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (secondInterstitialAd != null) {
            secondInterstitialAd = null;
        }
        if (rewardAd != null) {
            rewardAd = null;
        }
    }

    /**
     * Resolves the app name, then initializes the SDK with the application context. The privacy
     * callbacks keep a reference to activity and re-read PolicyState each time they are called, so
     * a change in the policy state is seen without calling init again.
     */
    @Override
    public void init(Activity activity, String adBaseType, String appId) {
        String appName = SettingsUtils.getString(activity, "ad_plus_app_name_gromore");
        // A null or empty setting falls back to the string resource named app_name, looked up by
        // name.
        if (TextUtils.isEmpty(appName)) { appName = activity.getString(ResourceUtils.getStringId(activity, "app_name")); }
        GMPangleOption.Builder pangleOptionBuilder = new GMPangleOption.Builder().setTitleBarTheme(-1);
        pangleOptionBuilder.setAllowShowNotify(false).setDirectDownloadNetworkType(new int[]{4, 5, 6});
        // Every privacy permission is granted only once the user has agreed to the policy
        GMMediationAdSdk.initialize(activity.getApplicationContext(), new GMAdConfig.Builder().setAppId(appId).setAppName(appName)
                .setPangleOption(pangleOptionBuilder.build()).setPrivacyConfig(new GMPrivacyConfig(){
                    @Override
                    public boolean a() {
                        return PolicyState.getState(activity) == 1;
                    }

                    @Override
                    public boolean b() {
                        return PolicyState.getState(activity) == 1;
                    }

                    @Override
                    public boolean c() {
                        return PolicyState.getState(activity) == 1;
                    }

                    @Override
                    public boolean d() {
                        return PolicyState.getState(activity) == 1;
                    }

                    @Override
                    public boolean e() {
                        return PolicyState.getState(activity) == 1;
                    }

                    @Override
                    public boolean f() {
                        return PolicyState.getState(activity) == 1;
                    }

                    @Override
                    public boolean g() {
                        return PolicyState.getState(activity) == 1;
                    }

                    @Override
                    public boolean h() {
                        return PolicyState.getState(activity) == 1;
                    }
                }).build());
    }

    /**
     * With the flag cleared only by a finished cacheOnly load, this is true only between that load
     * and the next call that shows the ad; context is not read.
     */
    @Override
    public boolean isInterstitialReady(Context context) {
        return !interstitialShowing && interstitialAd != null;
    }

    /**
     * Same rule as isInterstitialReady, applied to the second interstitial's field and flag.
     */
    @Override
    public boolean isSecondInterstitialReady(Context context) {
        return !secondInterstitialShowing && secondInterstitialAd != null;
    }

    /**
     * Reports start, then builds a slot as wide as the screen with a height of 0. The event
     * listener is attached before loadAd here, while the interstitial and rewarded paths attach
     * theirs inside the load callback. adPosition and appId are not read.
     */
    @Override
    public void loadBanner(final Activity activity, final ViewGroup container, String adPosition, final String adBaseType, String appId, String adId, @NonNull final AdListener2 listener) {
        listener.onAdStarted(adBaseType);
        final GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(UIUtils.getScreenWidth(activity), 0)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()).build();
        bannerAd = new GMBannerAd(activity, adId);
        bannerAd.setAdBannerListener(new GMBannerAdListener() {
            // Mapped to onAdClicked; the container is hidden and emptied first, so the banner
            // leaves the screen on a click.
            @Override
            public void a() {
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClicked(adBaseType);
            }

            // Mapped to onAdClosed, with the same container handling as the click callback.
            @Override
            public void b() {
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClosed(adBaseType);
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }

            @Override
            public void e() {
                listener.onAdOpened(adBaseType);
            }

            @Override
            public void f(@NonNull AdError adError) {
                // Forwards the SDK's own code and message, so failures here carry SDK codes rather
                // than -1.
                listener.onAdFailed(adBaseType, adError.code, adError.message);
            }
        });
        bannerAd.loadAd(adSlot, new GMBannerAdLoadCallback(){
            @Override
            public void a(@NonNull AdError adError) {
                listener.onAdFailed(adBaseType, adError.code, adError.message);
            }

            // Success callback. removeAllViews before addView keeps a single banner in the
            // container when loadBanner runs again for the same container.
            @Override
            public void b() {
                listener.onAdLoaded(adBaseType);
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    container.addView(bannerAd.getBannerView());
                }
            }
        });
    }

    /**
     * On the fast path the held ad is shown without onAdStarted or onAdLoaded being reported. Any
     * other case, including cacheOnly with an ad already held, starts a new load that replaces
     * interstitialAd. Example: a cacheOnly call loads and clears the flag, then a call without
     * cacheOnly takes the first branch and shows that ad.
     */
    @Override
    public void showInterstitial(final Activity activity, boolean cacheOnly, String adPosition, final String adBaseType, String appId, final String adId, @NonNull final AdListener2 listener) {
        // A preloaded ad is shown right away; otherwise a new one is loaded
        if (!interstitialShowing && interstitialAd != null && !cacheOnly) {
            // Set before scheduling, so isInterstitialReady turns false at once instead of after
            // the show runs.
            interstitialShowing = true;
            // subscribeOn(io) followed by observeOn(mainThread) delivers the value on the main
            // thread after a hop, so showAd runs after this method returns even when it was called
            // on the main thread.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // A close callback or destroy can clear interstitialAd before this runs; a
                    // null skips the show.
                    if (interstitialAd == null) { return; }
                    interstitialAd.showAd(activity);
                }
            });
        } else {
            // onAdStarted is reported only when a load actually starts.
            listener.onAdStarted(adBaseType);
            // The user id is the current time in milliseconds, so it differs per request. The
            // image size is a square of the screen width, for example 1080 by 1080 on a screen
            // 1080 pixels wide.
            final GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                    .setUserID("" + System.currentTimeMillis()).setOrientation(Configuration.ORIENTATION_PORTRAIT)
                    .setImageAdSize(UIUtils.getScreenWidth(activity), UIUtils.getScreenWidth(activity))
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()).build();
            interstitialShowing = true;
            // Replaces any held ad, so a cacheOnly call discards a cached interstitial that was
            // never shown.
            interstitialAd = new GMInterstitialFullAd(activity, adId);
            interstitialAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
                @Override
                public void a() {
                    // If the activity is gone, a -1 failure is reported and no event listener is
                    // attached to this ad.
                    if (ActivityUtils.isDestroyed(activity)) {
                        listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
                        return;
                    }
                    listener.onAdLoaded(adBaseType);
                    // Listener mapping: c() to click, d() to close, e() to open, f() to failure
                    // and g() to reward; the other callbacks are ignored.
                    interstitialAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                        @Override
                        public void a() {
                        }

                        @Override
                        public void b() {
                        }

                        @Override
                        public void c() {
                            listener.onAdClicked(adBaseType);
                        }

                        @Override
                        public void d() {
                            listener.onAdClosed(adBaseType);
                            // Dropping the reference makes isInterstitialReady false and makes the
                            // next showInterstitial build and load a new ad.
                            interstitialAd = null;
                        }

                        @Override
                        public void e() {
                            listener.onAdOpened(adBaseType);
                        }

                        @Override
                        public void f(@NonNull AdError adError) {
                            listener.onAdFailed(adBaseType, adError.code, adError.message);
                        }

                        // A verified reward passes the name and amount from the SDK's RewardItem,
                        // unlike showRewardedAd, which passes the caller's values. An unverified
                        // one is reported as a close and drops the ad.
                        @Override
                        public void g(@NonNull RewardItem rewardItem) {
                            if (rewardItem.rewardVerify()) {
                                listener.onReward(adBaseType, rewardItem.getRewardName(), rewardItem.getAmount());
                            } else {
                                listener.onAdClosed(adBaseType);
                                interstitialAd = null;
                            }
                        }

                        @Override
                        public void h() {
                        }

                        @Override
                        public void i() {
                        }

                        @Override
                        public void j() {
                        }
                    });
                }

                // Decides what happens to the loaded ad. A destroyed activity gives a -1 failure,
                // cacheOnly false schedules a main-thread show, and the remaining case keeps the
                // ad.
                @Override
                public void b() {
                    if (ActivityUtils.isDestroyed(activity)) {
                        listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
                    } else if (interstitialAd != null && !cacheOnly) {
                        interstitialShowing = true;
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                interstitialAd.showAd(activity);
                            }
                        });
                    } else {
                        // With cacheOnly set, nothing is shown here. The loaded ad stays in
                        // interstitialAd and the flag is cleared so a later call without cacheOnly
                        // can show it.
                        interstitialShowing = false;
                    }
                }

                @Override
                public void c(@NonNull AdError adError) {
                    // A load failure is forwarded with the SDK code; the showing flag stays set
                    // and interstitialAd stays assigned.
                    listener.onAdFailed(adBaseType, adError.code, adError.message);
                }
            });
        }
    }

    /**
     * Mirrors showInterstitial on secondInterstitialAd and secondInterstitialShowing. Its slot
     * sets no image size, and its reward callback is empty, so this slot never calls onReward.
     */
    @Override
    public void showSecondInterstitial(final Activity activity, boolean cacheOnly, String adPosition, final String adBaseType, String appId, final String adId, @NonNull final AdListener2 listener) {
        if (!secondInterstitialShowing && secondInterstitialAd != null && !cacheOnly) {
            secondInterstitialShowing = true;
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    if (secondInterstitialAd == null) { return; }
                    secondInterstitialAd.showAd(activity);
                }
            });
        } else {
            listener.onAdStarted(adBaseType);
            final GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                    .setUserID("" + System.currentTimeMillis()).setOrientation(Configuration.ORIENTATION_PORTRAIT)
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()).build();
            secondInterstitialShowing = true;
            // Replaces any cached second interstitial, as in the first slot.
            secondInterstitialAd = new GMInterstitialFullAd(activity, adId);
            secondInterstitialAd.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
                @Override
                public void a() {
                    // Same destroyed-activity check as the first slot; no event listener is
                    // attached when it fails.
                    if (ActivityUtils.isDestroyed(activity)) {
                        listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
                        return;
                    }
                    listener.onAdLoaded(adBaseType);
                    secondInterstitialAd.setAdInterstitialFullListener(new GMInterstitialFullAdListener() {
                        @Override
                        public void a() {
                        }

                        @Override
                        public void b() {
                        }

                        @Override
                        public void c() {
                            listener.onAdClicked(adBaseType);
                        }

                        @Override
                        public void d() {
                            listener.onAdClosed(adBaseType);
                            // Clearing the reference lets the next showSecondInterstitial load a
                            // new ad.
                            secondInterstitialAd = null;
                        }

                        @Override
                        public void e() {
                            listener.onAdOpened(adBaseType);
                        }

                        @Override
                        public void f(@NonNull AdError adError) {
                            listener.onAdFailed(adBaseType, adError.code, adError.message);
                        }

                        @Override
                        public void g(@NonNull RewardItem rewardItem) {
                        }

                        @Override
                        public void h() {
                        }

                        @Override
                        public void i() {
                        }

                        @Override
                        public void j() {
                        }
                    });
                }

                // Same three outcomes as the first interstitial's load callback. The final branch
                // clears the flag so that isSecondInterstitialReady can return true.
                @Override
                public void b() {
                    if (ActivityUtils.isDestroyed(activity)) {
                        listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
                    } else if (secondInterstitialAd != null && !cacheOnly) {
                        secondInterstitialShowing = true;
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                secondInterstitialAd.showAd(activity);
                            }
                        });
                    } else {
                        secondInterstitialShowing = false;
                    }
                }

                @Override
                public void c(@NonNull AdError adError) {
                    listener.onAdFailed(adBaseType, adError.code, adError.message);
                }
            });
        }
    }

    /**
     * Requests a single ad sized to the screen width with a height of 0. Each call overwrites
     * nativeAd, and no ready check reads it. The listener receives onAdLoaded and onRenderSuccess
     * before render() is called at the end of the success callback.
     */
    @Override
    public void loadNativeAd(final Activity activity, final ViewGroup container, String adPosition, final String adBaseType, String appId, final String adId, @NonNull final AdListener2 listener) {
        listener.onAdStarted(adBaseType);
        final GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                .setImageAdSize(UIUtils.getScreenWidth(activity), 0)
                .setAdCount(1)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()).build();
        // Kept only as a local; only the first ad of the returned list outlives this call.
        GMUnifiedNativeAd unifiedNativeAd = new GMUnifiedNativeAd(activity, adId);
        unifiedNativeAd.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void a(@NonNull List<GMNativeAd> ads) {
                // Success callback. Each early return reports -1, and none of them touches the
                // container.
                if (ActivityUtils.isDestroyed(activity)) {
                    listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
                    return;
                }
                // A null list, an empty list and a null first element all report -1 with the same
                // message.
                if (ads == null || ads.size() == 0) {
                    listener.onAdFailed(adBaseType, -1, "NativeExpressAd size is null");
                    return;
                }
                nativeAd = ads.get(0);
                if (nativeAd == null) {
                    listener.onAdFailed(adBaseType, -1, "NativeExpressAd size is null");
                    return;
                }
                listener.onAdLoaded(adBaseType);
                // The same express view is handed to the listener and, when a container exists,
                // added to it. Both happen before the dislike and event listeners are set.
                listener.onRenderSuccess(adBaseType, nativeAd.getExpressView());
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    container.addView(nativeAd.getExpressView());
                }
                nativeAd.setDislikeCallback(activity, new GMDislikeCallback() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public void c(int position, String value) {
                        // The selected dislike value becomes part of the analytics event name, and
                        // the platform type is sent as the event value.
                        UmengAnalytics.onEvent(activity, "ON_DISLIKE_SELECTED " + value, adBaseType);
                        // A dislike choice empties the container and is reported as a close.
                        if (container != null) {
                            container.setVisibility(View.GONE);
                            container.removeAllViews();
                        }
                        listener.onAdClosed(adBaseType);
                    }

                    @Override
                    public void d() {
                    }
                });
                nativeAd.setNativeAdListener(new GMNativeAdListener() {
                    // Click hides and empties the container before reporting, as in the banner
                    // path.
                    @Override
                    public void a() {
                        if (container != null) {
                            container.setVisibility(View.GONE);
                            container.removeAllViews();
                        }
                        listener.onAdClicked(adBaseType);
                    }

                    @Override
                    public void b() {
                        listener.onAdOpened(adBaseType);
                    }
                });
                // render() runs last, after the view is placed and both listeners are set.
                nativeAd.render();
            }

            @Override
            public void b(@NonNull AdError adError) {
                listener.onAdFailed(adBaseType, adError.code, adError.message);
            }
        });
    }

    /**
     * Same fast-path and load scheme as showInterstitial, using rewardAd and rewardShowing. The
     * listener gets the caller's rewardName and rewardAmount, not the RewardItem's values.
     * Example: a call with "coins" and 10f reports onReward(adBaseType, "coins", 10.0) once the
     * reward is verified.
     */
    @Override
    public void showRewardedAd(final Activity activity, final String rewardName, final float rewardAmount, boolean cacheOnly, String adPosition, final String adBaseType, String appId, final String adId, @NonNull final AdListener2 listener) {
        if (!rewardShowing && rewardAd != null && !cacheOnly) {
            rewardShowing = true;
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // A close, an unverified reward or destroy can clear rewardAd before this
                    // runs.
                    if (rewardAd == null) { return; }
                    rewardAd.showRewardAd(activity);
                }
            });
        } else {
            listener.onAdStarted(adBaseType);
            final GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                    .setUserID("" + System.currentTimeMillis()).setOrientation(Configuration.ORIENTATION_PORTRAIT)
                    .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()).build();
            // Set for the whole load, so isRewardedReady is false while it is in progress.
            rewardShowing = true;
            // Replaces any cached rewarded ad, so a cacheOnly call discards one that was never
            // shown.
            rewardAd = new GMRewardAd(activity, adId);
            rewardAd.loadAd(adSlot, new GMRewardedAdLoadCallback() {
                @Override
                public void a() {
                    if (ActivityUtils.isDestroyed(activity)) {
                        listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
                        return;
                    }
                    listener.onAdLoaded(adBaseType);
                    // Listener mapping: a() to click, b() to reward, c() to close, d() to open and
                    // e() to failure.
                    rewardAd.setRewardAdListener(new GMRewardedAdListener() {
                        @Override
                        public void a() {
                            listener.onAdClicked(adBaseType);
                        }

                        @Override
                        public void b(@NonNull RewardItem rewardItem) {
                            if (rewardItem.rewardVerify()) {
                                listener.onReward(adBaseType, rewardName, rewardAmount);
                            } else {
                                listener.onAdClosed(adBaseType);
                                // An unverified reward ends the session like a close, so the next
                                // showRewardedAd fetches a new ad.
                                rewardAd = null;
                            }
                        }

                        // A close drops the ad, which makes isRewardedReady false and makes the
                        // next call load a new ad.
                        @Override
                        public void c() {
                            listener.onAdClosed(adBaseType);
                            rewardAd = null;
                        }

                        @Override
                        public void d() {
                            listener.onAdOpened(adBaseType);
                        }

                        @Override
                        public void e(@NonNull AdError adError) {
                            // A failure here leaves rewardAd assigned; only a close or an
                            // unverified reward clears it.
                            listener.onAdFailed(adBaseType, adError.code, adError.message);
                        }

                        @Override
                        public void f() {
                        }

                        @Override
                        public void g() {
                        }

                        @Override
                        public void h() {
                        }
                    });
                }

                // Same three outcomes as the interstitial load callbacks: -1 failure, main-thread
                // show, or keeping the ad.
                @Override
                public void b() {
                    if (ActivityUtils.isDestroyed(activity)) {
                        listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
                    } else if (rewardAd != null && !cacheOnly) {
                        rewardShowing = true;
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                rewardAd.showRewardAd(activity);
                            }
                        });
                    } else {
                        // With cacheOnly set, the ad is only kept in rewardAd for a later
                        // showRewardedAd or isRewardedReady.
                        rewardShowing = false;
                    }
                }

                @Override
                public void c(@NonNull AdError adError) {
                    // Load failures are forwarded as they are; rewardShowing stays set.
                    listener.onAdFailed(adBaseType, adError.code, adError.message);
                }
            });
        }
    }

    /**
     * Builds a Pangle request from the app and splash ids that AdPlusHelper returns for the "CSJ"
     * key and passes it to loadAd together with the slot. The timeout is read from preferences
     * with 2500 as the default, and the image size is the full screen width by height.
     */
    @Override
    public void showSplashAd(final Activity activity, final ViewGroup container, String adPosition, final String adBaseType, String appId, final String adId, @NonNull final AdListener2 listener) {
        listener.onAdStarted(adBaseType);
        PangleNetworkRequestInfo pangleNetworkRequestInfo = new PangleNetworkRequestInfo(
                AdPlusHelper.getAppId(activity, "CSJ"),
                AdPlusHelper.getSplashId(activity, "", "CSJ"));
        final GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setTimeOut(PreferenceUtils.getInt(activity, "ad_plus_timeout_gromore", 2500))
                .setImageAdSize(UIUtils.getScreenWidth(activity), UIUtils.getScreenHeight(activity))
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build()).build();
        splashAd = new GMSplashAd(activity, adId);
        splashAd.loadAd(adSlot, pangleNetworkRequestInfo, new GMSplashAdLoadCallback() {
            @Override
            public void a() {
            }

            @Override
            public void b(@NonNull AdError adError) {
                // Failure forwarded with the SDK code; container is left as it was.
                listener.onAdFailed(adBaseType, adError.code, adError.message);
            }

            // Checks the activity, reports loaded, attaches the event listener, and only then puts
            // the splash into the container.
            @Override
            public void c() {
                if (ActivityUtils.isDestroyed(activity)) {
                    listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
                    return;
                }
                listener.onAdLoaded(adBaseType);
                splashAd.setAdSplashListener(new GMSplashAdListener(){
                    // Click hides and empties the container, so the splash leaves the screen on a
                    // click.
                    @Override
                    public void a() {
                        if (container != null) {
                            container.setVisibility(View.GONE);
                            container.removeAllViews();
                        }
                        listener.onAdClicked(adBaseType);
                    }

                    @Override
                    public void b() {
                        if (container != null) {
                            container.setVisibility(View.GONE);
                            container.removeAllViews();
                        }
                        listener.onAdClosed(adBaseType);
                    }

                    @Override
                    public void c() {
                        listener.onAdOpened(adBaseType);
                    }

                    @Override
                    public void d(@NonNull AdError adError) {
                        listener.onAdFailed(adBaseType, adError.code, adError.message);
                    }

                    // Also mapped to onAdClosed with the same container handling as b(), so both
                    // callbacks end the splash the same way.
                    @Override
                    public void e() {
                        if (container != null) {
                            container.setVisibility(View.GONE);
                            container.removeAllViews();
                        }
                        listener.onAdClosed(adBaseType);
                    }
                });
                // Without a container the splash is loaded but never shown, and onAdLoaded is the
                // last event the listener gets.
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    splashAd.showAd(container);
                }
            }
        });
    }

    /**
     * Only the banner is forwarded; the other ad types get no pause or resume.
     */
    @Override
    public void pause() {
        if (bannerAd != null) { bannerAd.onPause(); }
    }

    @Override
    public void resume() {
        if (bannerAd != null) { bannerAd.onResume(); }
    }

    /**
     * Same rule as isInterstitialReady: true only after a cacheOnly load and before the ad is
     * shown or dropped.
     */
    @Override
    public boolean isRewardedReady(Context context) {
        return !rewardShowing && rewardAd != null;
    }

    @Override
    public String getPlatformName() {
        return "GROMORE";
    }
}
