/*
 * Adapts the Huawei ads SDK to the AdPlusAdProvider interface, turning SDK callbacks for splash,
 * banner, interstitial, native and rewarded ads into AdListener2 calls. Splash, banner and native
 * ads render into a container the caller supplies, and click or close events hide and empty that
 * container. The two interstitial slots and the rewarded slot each keep one cached ad object and a
 * showing flag. Each request either loads a new ad, showing it as soon as it loads unless
 * preloading, or shows the cached ad on the main thread. Native rendering and the reward callbacks
 * are handed to NativeLoadedListener and the reward listener and task classes, which read and
 * clear the package-visible rewardAd and rewardShowing fields.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.drabevex.adplus.AdLoader2.AdListener2;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.openalliance.ad.inter.HiAd;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class HuaweiAdProvider extends AdPlusAdProvider {
    /**
     * Last splash view created; apart from showSplashAd, only destroy touches it, by dropping the
     * reference.
     */
    private SplashView splashView;
    /**
     * Last banner created by loadBanner; pause, resume and destroy forward to it, and each
     * loadBanner call replaces it with a new view.
     */
    private BannerView bannerView;
    /**
     * Cached ad for the first interstitial slot, replaced by every load branch of
     * showInterstitial. The callbacks read this field when they run, so a show uses whatever ad
     * the field holds at that moment.
     */
    private InterstitialAd interstitialAd;
    /**
     * Cached ad for the second interstitial slot, handled by showSecondInterstitial the same way
     * showInterstitial handles interstitialAd.
     */
    private InterstitialAd fullScreenAd;
    /**
     * Package-visible so the reward listeners and show tasks can show this ad and set it to null
     * after it closes.
     */
    RewardAd rewardAd;
    /**
     * Set at the start of every load or show and cleared only when a load finishes with preload
     * set. While it is true, isInterstitialReady returns false and the next showInterstitial call
     * loads a fresh ad instead of reusing the cached one.
     */
    private boolean interstitialShowing;
    /**
     * Plays the same role for the second interstitial slot and showSecondInterstitial.
     */
    private boolean fullScreenShowing;
    /**
     * Set when a load starts and before every reward show. Only a load that finishes in preload
     * mode clears it.
     */
    boolean rewardShowing;

    @Override
    public String getPlatformName() {
        return "HUAWEI";
    }


    /**
     * Uses only the activity; adBaseType and appId are ignored. HwAds.init starts the SDK, and the
     * HiAd calls turn on user-info reporting and SDK logging at INFO level.
     */
    @Override
    public void init(Activity activity, String adBaseType, String appId) {
        HwAds.init(activity);

        // 允许设备上报激活类广告数据
        HiAd.getInstance(activity).enableUserInfo(true);

        // 设置日志开关
        HiAd.getInstance(activity).initLog(true, Log.INFO);
    }

    @Override
    public boolean isRewardedReady(Context context) {
        // Ready means an ad object exists and is not marked as showing. The flag is set as soon as
        // loading starts, so an ad whose load has not finished or failed is not ready.
        return !rewardShowing && rewardAd != null;
    }

    /**
     * Mirrors isInterstitialReady for the second slot: it is true only after a preload has
     * finished loading and before the next show sets the flag again.
     */
    @Override
    public boolean isSecondInterstitialReady(Context context) {
        return !fullScreenShowing && fullScreenAd != null;
    }

    /**
     * Example: showInterstitial with preload true sets the flag, loads, and the load callback
     * clears the flag, so this returns true. A following call with preload false shows the cached
     * ad and sets the flag again, so this returns false until another preload completes.
     */
    @Override
    public boolean isInterstitialReady(Context context) {
        return !interstitialShowing && interstitialAd != null;
    }

    /**
     * Adds a new SplashView to the container and loads the ad for code in the current screen
     * orientation. There is no separate show call, because the view is already attached when load
     * runs. key and appId are not used.
     */
    @Override
    public void showSplashAd(final Activity activity, final ViewGroup container, String key, String name, String appId, String code, @NonNull final AdListener2 listener) {
        listener.onAdStarted(name);

        splashView = new SplashView(activity);
        container.addView(splashView);

        // 设置开屏页面的Slogan图和Logo
        splashView.setSloganResId(R.drawable.splash_image);
        // The logo view is looked up in the activity's own layout, so findViewById passes null if
        // the activity has no R.id.splash_logo1_layout.
        splashView.setLogo(activity.findViewById(R.id.splash_logo1_layout));

        // 设定开屏视频播放时的音频焦点类型
        splashView.setAudioFocusType(1);

        // 设置广告状态监听器
        splashView.setAdDisplayListener(new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {
                super.onAdShowed();
                listener.onAdOpened(name);
            }

            // A click hides and empties the container, which removes the splash view, before the
            // caller is told.
            @Override
            public void onAdClick() {
                super.onAdClick();
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClicked(name);
            }
        });

        // 发起广告请求
        splashView.load(code, activity.getResources().getConfiguration().orientation, new AdParam.Builder().build(),
                new SplashView.SplashAdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        // If the activity was destroyed during loading, nothing is reported and
                        // the container is left as it is, so the caller hears neither loaded nor
                        // failed.
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }

                        listener.onAdLoaded(name);
                        if (container != null) {
                            // The container becomes visible only on a successful load, so it can
                            // stay hidden while the splash loads; a failure leaves its visibility
                            // untouched.
                            container.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // The SDK gives only a code here, so an empty message is passed.
                        listener.onAdFailed(name, errorCode, "");
                    }

                    @Override
                    public void onAdDismissed() {
                        // The container is hidden and emptied before onAdClosed, so the caller's
                        // close handler already finds it cleared.
                        super.onAdDismissed();
                        if (container != null) {
                            container.setVisibility(View.GONE);
                            container.removeAllViews();
                        }
                        listener.onAdClosed(name);
                    }
                });
    }

    /**
     * Each call adds another BannerView to the container without removing earlier ones and
     * replaces bannerView, so pause, resume and destroy reach only the latest banner. key and
     * appId are unused.
     */
    @Override
    public void loadBanner(final Activity activity, final ViewGroup container, String key, String name, String appId, String code, @NonNull final AdListener2 listener) {

        container.addView(bannerView = new BannerView(activity));
        // 调用 setAdId(String adId) 方法，将广告位ID设置到banner中
        bannerView.setAdId(code);

        // 设置广告尺寸
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);

        // 设置广告监听器
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The container is shown on every successful load; a failure leaves its visibility
                // as the caller set it.
                listener.onAdLoaded(name);
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                listener.onAdFailed(name, errorCode, "onAdFailed");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClosed(name);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // A click hides and empties the container, so the banner leaves the screen once it
                // has been clicked.
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClicked(name);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                listener.onAdOpened(name);
            }
        });

        // 发起广告请求
        bannerView.loadAd(new AdParam.Builder().build());
    }

    /**
     * Loads a new ad when the slot is busy or empty, or when preload is set, and otherwise shows
     * the cached ad. With preload false the new ad is shown right after it loads; with preload
     * true it is kept for a later call.
     */
    @Override
    public void showInterstitial(final Activity activity, boolean preload, String key, final String name, String appId, String code, @NonNull final AdListener2 listener) {

        // Cases: a first call finds the ad null and loads. A preload call always reloads, even
        // when an ad is cached. A non-preload call that finds the flag clear and an ad cached
        // takes the else branch and shows that ad.
        if (interstitialShowing || interstitialAd == null || preload) {
            listener.onAdStarted(name);

            // 加载一个插屏广告对象
            interstitialShowing = true;
            // Replaces any cached ad. The callbacks below read the field rather than this
            // instance, so they act on whichever ad the field holds when they run.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdId(code);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    listener.onAdLoaded(name);

                    // In preload mode the else branch clears the flag, which marks the slot ready
                    // for the next non-preload call.
                    if (interstitialAd != null && !preload) {
                        interstitialShowing = true;
                        // The value is emitted on an io thread and the show runs on the Android
                        // main thread, after the current callback has returned.
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                interstitialAd.show(activity);
                            }
                        });
                    } else {
                        interstitialShowing = false;
                    }
                }

                @Override
                public void onAdFailed(int errorCode) {
                    super.onAdFailed(errorCode);
                    listener.onAdFailed(name, errorCode, "onAdFailed");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    listener.onAdOpened(name);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    listener.onAdClicked(name);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    listener.onAdClosed(name);
                }
            });
            interstitialAd.loadAd(new AdParam.Builder().build());
        } else {
            // The flag is set before the show so isInterstitialReady turns false at once. Nothing
            // in this class clears it on close, so the next call loads a fresh ad.
            interstitialShowing = true;
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    // destroy can clear the field between posting this task and running it.
                    if (interstitialAd == null) { return; }
                    interstitialAd.show(activity);
                }
            });
        }
    }

    @Override
    public void showSecondInterstitial(final Activity activity, boolean preload, String key, final String name, String appId, String code, @NonNull final AdListener2 listener) {

        // Same caching rules as showInterstitial, but with a separate InterstitialAd held in
        // fullScreenAd and its own showing flag.
        if (fullScreenShowing || fullScreenAd == null || preload) {

            listener.onAdStarted(name);

            // 加载一个插屏广告对象
            fullScreenShowing = true;
            fullScreenAd = new InterstitialAd(activity);
            fullScreenAd.setAdId(code);
            fullScreenAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    listener.onAdLoaded(name);

                    // Same preload rule as showInterstitial: only a finished preload clears the
                    // flag and leaves the second slot ready.
                    if (fullScreenAd != null && !preload) {
                        fullScreenShowing = true;
                        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Throwable {
                                fullScreenAd.show(activity);
                            }
                        });
                    } else {
                        fullScreenShowing = false;
                    }
                }

                @Override
                public void onAdFailed(int errorCode) {
                    super.onAdFailed(errorCode);
                    listener.onAdFailed(name, errorCode, "onAdFailed");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    listener.onAdOpened(name);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    listener.onAdClicked(name);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    listener.onAdClosed(name);
                }
            });
            fullScreenAd.loadAd(new AdParam.Builder().build());

        } else {
            fullScreenShowing = true;
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    if (fullScreenAd == null) { return; }
                    fullScreenAd.show(activity);
                }
            });
        }
    }

    /**
     * Builds a one-off NativeAdLoader for code and loads one ad. NativeLoadedListener renders it
     * into the container, while this AdListener reports failures, opens, clicks and closes.
     * Nothing is cached, so native ads have no ready check and no preload.
     */
    @Override
    public void loadNativeAd(final Activity activity, final ViewGroup container, final String key, final String name, String appId, String code, @NonNull final AdListener2 listener) {
        listener.onAdStarted(name);

        // NativeLoadedListener takes key and type as its third and fourth arguments, so its key
        // field receives name and its type field receives key.
        new NativeAdLoader.Builder(activity, code).setNativeAdLoadedListener(new NativeLoadedListener(this, listener, name, key, activity, container)).setAdListener(new AdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                listener.onAdFailed(name, errorCode, "onAdFailed");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                listener.onAdOpened(name);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Click and close both hide and empty the container, which removes the rendered
                // ad.
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClicked(name);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClosed(name);
            }
        })
                // 设置广告标识图标的位置。
                .setNativeAdOptions(new com.huawei.hms.ads.nativead.NativeAdConfiguration.Builder().setChoicesPosition(2).build())
                .build()
                // 加载原生广告。
                .loadAd(new AdParam.Builder().build());
    }

    /**
     * Uses the same cached-ad scheme as showInterstitial, but loading and showing go through
     * RewardLoadListener and RewardShowTask, which carry rewardType and rewardAmount on to
     * onReward.
     */
    @Override
    public void showRewardedAd(final Activity activity, String rewardType, final float rewardAmount, boolean preload, String key, final String name, String appId, String code, @NonNull final AdListener2 listener) {
        // Example: after a preload has finished, the flag is false and the ad is set, so a call
        // with preload false shows the cached ad. When that ad closes, the close listener sets
        // rewardAd to null, so the next call takes this load branch.
        if (rewardShowing || rewardAd == null || preload) {
            listener.onAdStarted(name);

            // 创建激励广告对象并加载。
            rewardShowing = true;
            // A new RewardAd replaces the cached one, and RewardLoadListener decides on load
            // whether to show it at once or keep it.
            rewardAd = new RewardAd(activity, code);
            rewardAd.loadAd(new AdParam.Builder().build(), new RewardLoadListener(this, listener, name, preload, activity, rewardType, rewardAmount));
        } else {
            rewardShowing = true;
            // Shows the cached ad on the main thread, passing on the reward type and amount.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RewardShowTask(this, activity, listener, name, rewardType, rewardAmount));
        }
    }

    /**
     * pause and resume reach only the banner; the other ad types are not affected.
     */
    @Override
    public void pause() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void resume() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public void destroy() {
        // Destroys the banner and drops the references. Afterwards every ready check reports
        // false, and the next load builds fresh ad objects.
        if (splashView != null) {
            splashView = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (fullScreenAd != null) {
            fullScreenAd = null;
        }
        if (rewardAd != null) {
            rewardAd = null;
        }
    }
}
