/*
 * Adapts the ad SDK to the AdPlusAdProvider contract for six formats: banner, native express,
 * splash, interstitial, full-screen interstitial and rewarded video. Every load path calls
 * listener.onAdStarted and builds an SDK object. It gives that object an anonymous listener that
 * forwards SDK events to the AdListener2, tagged with the caller's from value, and then starts the
 * request. init is expected to run before any load so that the SDK is set up with its privacy
 * flags. The interstitial, full-screen and rewarded formats keep their current ad and a shown flag
 * in fields, and the ready checks read those fields. A caching load keeps the received ad for a
 * later call, while a non-caching load queues a show on the main thread once the ad arrives.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import cn.drabevex.adplus.AdLoader2.AdListener2;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 腾讯广点通广告控制器
 */
public class GdtAdProvider extends AdPlusAdProvider {

    /**
     * Most recent banner view; each loadBanner call replaces it, and destroy releases it through
     * the SDK.
     */
    private UnifiedBannerView bannerView;
    /**
     * Current interstitial; every showInterstitial call replaces it, and onADClosed clears it to
     * null.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Set to true when a load starts or an ad is queued for display, and false when a loaded ad is
     * kept as a cache. The ready checks read it.
     */
    private boolean interstitialShown; // 插屏广告是否展示过
    /**
     * Only held as a reference; destroy drops it to null and calls no SDK method on it.
     */
    private NativeExpressAD nativeAd;
    /**
     * Full-screen interstitial; showSecondInterstitial may reuse it while it is loaded and
     * unshown, and onADClosed clears it.
     */
    private UnifiedInterstitialAD fullScreenAd;
    private boolean fullScreenShown; // 全屏广告是否展示过
    /**
     * Current rewarded video; showRewardedAd may reuse it while it is cached and unshown, and
     * onADClose clears it.
     */
    private RewardVideoAD rewardVideoAd;
    /**
     * Follows the same rule as interstitialShown, applied to rewarded video, and isRewardedReady
     * reads it.
     */
    private boolean rewardVideoShown;

    /**
     * No format needs work on resume or pause; only destroy releases ad objects.
     */
    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    /**
     * Banner, interstitial and full-screen ads are released through their SDK destroy calls, while
     * native and rewarded ads are only dropped. Because every ad field ends up null, all three
     * ready checks return false afterwards.
     */
    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (fullScreenAd != null) {
            fullScreenAd.destroy();
            fullScreenAd = null;
        }
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

    @Override
    public String getPlatformName() {
        // Fixed platform tag for this provider.
        return "GDT";
    }

    @Override
    public void init(Activity activity, String adBaseType, String appId) {
        // 按隐私政策同意状态决定 SDK 是否可读取设备信息
        Map<String, Boolean> privacyInfo = new HashMap<>();
        // All three flags read the same state, so they are all true or all false, and true only
        // when PolicyState.getState returns 1.
        privacyInfo.put("mac_address", PolicyState.getState(activity) == 1);
        privacyInfo.put("android_id", PolicyState.getState(activity) == 1);
        privacyInfo.put("device_id", PolicyState.getState(activity) == 1);
        GlobalSetting.setAgreeReadPrivacyInfo(privacyInfo);
        // The privacy settings are applied before this call, and the SDK gets the application
        // context rather than the activity itself.
        GDTAdSdk.init(activity.getApplicationContext(), appId);
    }

    @Override
    public boolean isInterstitialReady(Context context) {
        // Ready means an interstitial was loaded as a cache and has not been shown yet. A load that
        // has not arrived or failed leaves the flag set.
        return !interstitialShown && interstitialAd != null;
    }

    /**
     * True only after a caching full-screen load has received its ad and no later call has set the
     * flag again or closed the ad.
     */
    @Override
    public boolean isSecondInterstitialReady(Context context) {
        return !fullScreenShown && fullScreenAd != null;
    }

    /**
     * The banner view goes into the container before its request starts, but the container only
     * becomes visible in onADReceive. The container is used without a null check after
     * construction, so callers pass a non-null one.
     */
    @Override
    public void loadBanner(final Activity activity, ViewGroup container, final String pageName, final String from, String appId, String adId, @NonNull final AdListener2 listener) {
        listener.onAdStarted(from);
        bannerView = new UnifiedBannerView(activity, adId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                listener.onAdFailed(from, error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                // Returning here skips both onAdLoaded and making the container visible for a
                // banner that arrives after its activity is gone.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                listener.onAdLoaded(from);
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADExposure() {
                listener.onAdOpened(from);
            }

            @Override
            public void onADClosed() {
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClosed(from);
            }

            @Override
            public void onADClicked() {
                // A click hides and clears the container just as a close does, so a clicked banner
                // leaves the page.
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClicked(from);
            }

            @Override
            public void onADLeftApplication() {}
        });

        // Clearing the container first leaves the new banner view as its only child.
        container.removeAllViews();
        container.addView(bannerView);
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }

    /**
     * Unlike the full-screen and rewarded methods, every call builds and loads a new interstitial,
     * replacing any cached one. The cache flag only decides whether the ad is shown on arrival or
     * kept for isInterstitialReady.
     */
    @Override
    public void showInterstitial(final Activity activity, final boolean cache, final String pageName, final String from, String appId, String adId, @NonNull final AdListener2 listener) {
        listener.onAdStarted(from);
        // Setting the flag before the request keeps isInterstitialReady false while the load is in
        // flight, and also if it fails.
        interstitialShown = true;
        interstitialAd = new UnifiedInterstitialAD(activity, adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // This return comes before the flag is reset, so the flag stays true and the ad
                // never counts as ready.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                listener.onAdLoaded(from);
                // Take cache=false: the flag stays true and a show is queued. Take cache=true: the
                // flag drops to false, so isInterstitialReady returns true until the next call or
                // a close.
                if (interstitialAd != null && !cache) {
                    interstitialShown = true;
                    // The show call is routed through the io scheduler and back to the main
                    // thread, so it runs on the main thread after this callback returns. The
                    // consumer reads the field when it runs, not when it is scheduled.
                    Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer i) throws Throwable {
                            interstitialAd.show(activity);
                        }
                    });
                } else {
                    interstitialShown = false;
                }
            }

            @Override
            public void onVideoCached() {
                // ignore
            }

            @Override
            public void onNoAD(AdError error) {
                listener.onAdFailed(from, error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADExposure() {
                listener.onAdOpened(from);
            }

            @Override
            public void onADClicked() {
                listener.onAdClicked(from);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                listener.onAdClosed(from);
                // Clearing the field makes isInterstitialReady false until a new caching load
                // arrives.
                interstitialAd = null;
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        });
        // These playback options are set before loadAD so that they apply to the ad being
        // requested.
        interstitialAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // true : 自动播放时为静音
                .build());
        interstitialAd.loadAD(); // 调用 loadAD 之后 ，并不立即展示广告，需等到 onADReceive回调之后再调用 show 。
    }

    @Override
    public void showSecondInterstitial(final Activity activity, boolean cache, String pageName, final String from, String appId, String adId, @NonNull final AdListener2 listener) {
        // A new ad is loaded when the last one was shown or has not loaded, none exists, or the
        // caller asks for caching. Otherwise the unshown cached ad is shown without another request.
        if (fullScreenShown || fullScreenAd == null || cache) {
            listener.onAdStarted(from);
            // The flag is raised for the whole load so that isSecondInterstitialReady stays false
            // until a caching load actually receives its ad.
            fullScreenShown = true;
            fullScreenAd = new UnifiedInterstitialAD(activity, adId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    // A full-screen ad arriving after its activity is destroyed reports nothing
                    // and leaves the flag true.
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    listener.onAdLoaded(from);
                    // With cache=true, the flag becomes false and the next call takes the show
                    // branch below instead of loading again.
                    if (fullScreenAd != null && !cache) {
                        fullScreenShown = true;
                        // This show is queued through the io scheduler and back to the main
                        // thread, as the interstitial show is, so it runs after this callback
                        // returns.
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer i) throws Throwable {
                                fullScreenAd.showFullScreenAD(activity);
                            }
                        });
                    } else {
                        fullScreenShown = false;
                    }
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onNoAD(AdError error) {
                    listener.onAdFailed(from, error.getErrorCode(), error.getErrorMsg());
                }

                @Override
                public void onADExposure() {
                    listener.onAdOpened(from);
                }

                @Override
                public void onADClicked() {
                    listener.onAdClicked(from);
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADClosed() {
                    listener.onAdClosed(from);
                    // Dropping the instance makes isSecondInterstitialReady false and forces the
                    // next showSecondInterstitial to load again.
                    fullScreenAd = null;
                }

                @Override
                public void onADOpened() {
                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onRenderFail() {
                }
            });
            fullScreenAd.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                    .setAutoPlayMuted(true) // true : 自动播放时为静音
                    .build());
            fullScreenAd.loadFullScreenAD();
        } else {
            // Raising the flag at once means a second call before the close takes the load branch
            // and does not show the same ad twice.
            fullScreenShown = true;
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer i) throws Throwable {
                    // The ad may have been closed and cleared between queueing this task and
                    // running it, so a missing instance is skipped.
                    if (fullScreenAd == null) { return; }
                    fullScreenAd.showFullScreenAD(activity);
                }
            });
        }
    }

    /**
     * The container is filled in onRenderSuccess, not onADLoaded, so the listener can see
     * onAdLoaded before anything is visible. Only the first returned view is rendered, and
     * onAdLoaded fires even when the list is empty.
     */
    @Override
    public void loadNativeAd(final Activity activity, final ViewGroup container, final String pageName, final String from, String appId, String adId, @NonNull final AdListener2 listener) {
        listener.onAdStarted(from);
        nativeAd = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), adId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                // A null or empty list renders nothing, yet loading is still reported below.
                if (list != null && list.size() > 0) {
                    NativeExpressADView nativeExpressADView = list.get(0);
                    nativeExpressADView.render();
                }
                listener.onAdLoaded(from);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // Render failures have no SDK error, so they are reported with code -1 and a fixed
                // message.
                listener.onAdFailed(from, -1, "render fail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // The rendered view goes to the listener before it replaces whatever the container
                // held.
                listener.onRenderSuccess(from, adView);
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    container.addView(adView);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                listener.onAdOpened(from);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                // As with the banner, a click hides and clears the container.
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClicked(from);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClosed(from);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
            }

            @Override
            public void onNoAD(AdError error) {
                listener.onAdFailed(from, error.getErrorCode(), error.getErrorMsg());
            }
        }); // 传入Activity
        nativeAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // true : 自动播放时为静音
                .build());
        // Requests one ad, which matches the list.get(0) read in onADLoaded.
        nativeAd.loadAD(1);
    }

    /**
     * The branching matches showSecondInterstitial: a new load happens when the last ad was shown,
     * none exists, or caching is asked for; otherwise the cached ad is shown. Both onADShow and
     * onADExpose call onAdOpened, so the listener may receive it twice for one ad.
     */
    @Override
    public void showRewardedAd(final Activity activity, final String type, final float reward, boolean cache, String pageName, final String from, String appId, String adId, @NonNull final AdListener2 listener) {
        if (rewardVideoShown || rewardVideoAd == null || cache) {
            listener.onAdStarted(from);
            rewardVideoShown = true;
            rewardVideoAd = new RewardVideoAD(activity, adId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    // Loaded is reported as soon as the ad data arrives; the show or cache
                    // decision waits for onVideoCached.
                    listener.onAdLoaded(from);
                }

                @Override
                public void onVideoCached() {
                    // A video cached after its activity is destroyed stays unshown, and its flag
                    // stays true, so isRewardedReady stays false.
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    // With cache=false the video is shown once cached; with cache=true the flag
                    // clears and isRewardedReady turns true.
                    if (rewardVideoAd != null && !cache) {
                        rewardVideoShown = true;
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer i) throws Throwable {
                                rewardVideoAd.showAD();
                            }
                        });
                    } else {
                        rewardVideoShown = false;
                    }
                }

                @Override
                public void onADShow() {
                    listener.onAdOpened(from);
                }

                @Override
                public void onADExpose() {
                    listener.onAdOpened(from);
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    // The SDK's reward map is ignored; the listener receives the type and amount
                    // the caller passed in.
                    listener.onReward(from, type, reward);
                }

                @Override
                public void onADClick() {
                    listener.onAdClicked(from);
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onADClose() {
                    listener.onAdClosed(from);
                    // Dropping the instance makes isRewardedReady false and forces the next
                    // call to load again.
                    rewardVideoAd = null;
                }

                @Override
                public void onError(AdError error) {
                    listener.onAdFailed(from, error.getErrorCode(), error.getErrorMsg());
                }
            });
            // The user id is the decimal string of System.currentTimeMillis() at load time. The
            // custom data is built from the same from, type and reward values that onReward later
            // reports.
            rewardVideoAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setUserId("" + System.currentTimeMillis())
                    .setCustomData(AdPlusHelper.buildRewardParams(activity, from, type, reward))
                    .build());
            rewardVideoAd.loadAD();
        } else {
            // Raising the flag before the queued show stops a second call from reusing the same
            // cached video.
            rewardVideoShown = true;
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer i) throws Throwable {
                    // onADClose may have cleared the field before this task runs, in which case
                    // nothing is shown.
                    if (rewardVideoAd == null) { return; }
                    rewardVideoAd.showAD();
                }
            });
        }
    }

    /**
     * The splash ad is local and not stored in a field, so destroy and the ready checks never see
     * it. fetchAndShowIn loads and displays in one step, and the container becomes visible once
     * the ad has loaded.
     */
    @Override
    public void showSplashAd(final Activity activity, final ViewGroup container, String pageName, final String from, String appId, String adId, @NonNull final AdListener2 listener) {
        listener.onAdStarted(from);
        final SplashAD splashAD = new SplashAD(activity, adId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Dismissal and a click both hide and empty the container, so the splash view does
                // not stay on screen.
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClosed(from);
            }

            @Override
            public void onNoAD(AdError error) {
                listener.onAdFailed(from, error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // A splash loaded after its activity is destroyed reports nothing and leaves the
                // container hidden.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                listener.onAdLoaded(from);
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClicked(from);
            }

            @Override
            public void onADTick(long millisUntilFinished) {}

            @Override
            public void onADExposure() {
                listener.onAdOpened(from);
            }
        });
        // container 是开屏的容器
        splashAD.fetchAndShowIn(container);
    }

    /**
     * True only after a caching rewarded load has cached its video and no later call has set the
     * flag again or closed the ad.
     */
    @Override
    public boolean isRewardedReady(Context context) {
        return !rewardVideoShown && rewardVideoAd != null;
    }
}
