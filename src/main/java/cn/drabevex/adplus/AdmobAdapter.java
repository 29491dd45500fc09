/*
 * Adapts the Google Mobile Ads SDK to the AdPlusAdProvider contract for banner, two independent
 * interstitial slots, rewarded and native ads, and reports every event to the caller's
 * AdLoader2.AdListener2. Interstitial and rewarded ads follow a load-then-show cycle. A show call
 * with a cached ad and a clear showing flag shows that ad at once; otherwise it starts a load, and
 * the load callback class stores the ad back into the package-private fields here and shows it
 * unless onlyLoad was set. Those load callbacks and the full-screen callbacks write these fields
 * directly, so the ad references and showing flags are state shared across the package. Splash
 * requests are failed at once.
 */
package cn.drabevex.adplus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AdmobAdapter extends AdPlusAdProvider {

    /**
     * Latest banner only; kept so pause, resume and destroy can reach it, and replaced on every
     * loadBanner call.
     */
    private AdView bannerView;
    /**
     * First-slot interstitial cache, filled by InterstitialLoadCallback and set back to null by
     * InterstitialFullScreenCallback on dismissal or by destroy.
     */
    InterstitialAd interstitialAd;
    /**
     * Second-slot cache, handled the same way by the SecondInterstitial callback classes; the two
     * slots never share an ad.
     */
    InterstitialAd secondInterstitialAd;
    /**
     * Rewarded ad cache, filled by RewardedLoadCallback; in the code here only destroy clears it.
     */
    RewardedAd rewardedAd;
    // set once a loaded ad has been handed off for showing
    boolean interstitialShowing;
    /**
     * Same rule as interstitialShowing but for the second slot; a load callback resets it to false
     * only when the load was load-only.
     */
    boolean secondInterstitialShowing;
    boolean rewardedShowing;

    @Override
    public String getPlatformName() {
        return "ADMOB";
    }

    /**
     * Only the banner has a view to release; the full-screen ads are just dropped, so the ready
     * checks return false afterward while the showing flags keep their values.
     */
    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (secondInterstitialAd != null) {
            secondInterstitialAd = null;
        }
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }

    @Override
    public void init(Activity activity, String adBaseType, String appId) {
        // Initialization uses the application context and ignores the completion status. adBaseType
        // and appId are not used here.
        MobileAds.initialize(activity.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * Ready means a cached ad exists that has not already been handed off for showing; the Context
     * argument is not read.
     */
    @Override
    public boolean isInterstitialReady(Context activity) {
        return !interstitialShowing && interstitialAd != null;
    }

    @Override
    public boolean isSecondInterstitialReady(Context activity) {
        return !secondInterstitialShowing && secondInterstitialAd != null;
    }

    @Override
    @RequiresPermission(Manifest.permission.INTERNET)
    public void loadBanner(Activity activity, ViewGroup container, String adPosition, String adBaseType, String appId, String sourceId, @NonNull AdLoader2.AdListener2 listener) {
        // onAdStarted fires before the request is built, so the listener sees a start even when
        // the load later fails.
        listener.onAdStarted(adBaseType);

        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        // Width in dp for the adaptive size, truncated: for example 1080 px at density 2.75 gives
        // 392.7, which becomes 392.
        int widthDP = (int) (outMetrics.widthPixels / outMetrics.density);

        // The local copy is captured by the listener, so onAdLoaded attaches this request's view
        // even if a later call has replaced bannerView.
        final AdView adView = bannerView = new AdView(activity.getApplicationContext());
        bannerView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDP));
        // sourceId is the SDK ad unit id; adPosition is not used for banners.
        bannerView.setAdUnitId(sourceId);
        bannerView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                listener.onAdFailed(adBaseType, adError.getCode(), adError.getMessage());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A load that finishes after the activity is destroyed is dropped without telling
                // the listener or touching the container.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                listener.onAdLoaded(adBaseType);
                // With a null container the banner is loaded but attached nowhere.
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    container.addView(adView);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // A click hides and empties the container, so the banner is removed after its
                // first click.
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClicked(adBaseType);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }
                listener.onAdClosed(adBaseType);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                listener.onAdOpened(adBaseType);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
    }

    @Override
    public void pause() {
        // Pause and resume reach only the latest banner; banners replaced by an earlier loadBanner
        // are not forwarded.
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
    @RequiresPermission(Manifest.permission.INTERNET)
    public void showInterstitial(Activity activity, boolean onlyLoad, String adPosition, String adBaseType, String appId, String sourceId, @NonNull AdLoader2.AdListener2 listener) {
        // Show path needs a cached ad, no show already handed off and onlyLoad false. Every other
        // case, including onlyLoad with an ad already cached, starts a fresh load whose result
        // replaces the cached ad.
        if (!interstitialShowing && interstitialAd != null && !onlyLoad) {
            // The flag is set before the thread hop, so another call made in the meantime takes
            // the load path instead of showing the same ad twice.
            interstitialShowing = true;
            // show the already loaded ad on the main thread
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            // Checked again on the main thread because destroy or a dismissal can
                            // clear the field between scheduling and running.
                            if (interstitialAd == null) { return; }
                            interstitialAd.show(activity);
                        }
                    });
        } else {
            // The load path reports a start and hands the outcome to InterstitialLoadCallback,
            // which caches the ad and shows it unless onlyLoad is set.
            listener.onAdStarted(adBaseType);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, sourceId, adRequest, new InterstitialLoadCallback(this, activity, listener, adBaseType, onlyLoad));
        }
    }

    @Override
    @RequiresPermission(Manifest.permission.INTERNET)
    public void showSecondInterstitial(Activity activity, boolean onlyLoad, String adPosition, String adBaseType, String appId, String sourceId, @NonNull AdLoader2.AdListener2 listener) {
        // Same cycle as showInterstitial, but over secondInterstitialAd and its own flag and
        // callback classes, so the two slots load and show independently.
        if (!secondInterstitialShowing && secondInterstitialAd != null && !onlyLoad) {
            secondInterstitialShowing = true;
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Throwable {
                            if (secondInterstitialAd == null) { return; }
                            secondInterstitialAd.show(activity);
                        }
                    });
        } else {
            listener.onAdStarted(adBaseType);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, sourceId, adRequest, new SecondInterstitialLoadCallback(this, activity, listener, adBaseType, onlyLoad));
        }
    }

    @Override
    public boolean isRewardedReady(Context activity) {
        // Same readiness rule as the interstitial slots, applied to the rewarded cache.
        return !rewardedShowing && rewardedAd != null;
    }

    @Override
    @RequiresPermission(Manifest.permission.INTERNET)
    public void loadNativeAd(Activity activity, ViewGroup container, String adPosition, String adBaseType, String appId, String sourceId, @NonNull AdLoader2.AdListener2 listener) {
        listener.onAdStarted(adBaseType);
        // Native ads are never cached. Every call sends a new request, and adPosition is passed on as
        // the template type.
        AdLoader adLoader = new AdLoader.Builder(activity, sourceId)
                .forNativeAd(new NativeAdLoadListener(this, activity, listener, adBaseType, adPosition, container))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (container != null) {
                            container.setVisibility(View.GONE);
                            container.removeAllViews();
                        }
                        listener.onAdClicked(adBaseType);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (container != null) {
                            container.setVisibility(View.GONE);
                            container.removeAllViews();
                        }
                        listener.onAdClosed(adBaseType);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Load failures go straight to the listener; NativeAdLoadListener is not
                        // called, so no view is built.
                        listener.onAdFailed(adBaseType, adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        listener.onAdOpened(adBaseType);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    @RequiresPermission(Manifest.permission.INTERNET)
    public void showRewardedAd(Activity activity, String rewardName, float amount, boolean onlyLoad, String adPosition, String adBaseType, String appId, String sourceId, @NonNull AdLoader2.AdListener2 listener) {
        // Unlike the interstitial path, a cached rewarded ad is shown directly on the calling
        // thread, with no hop to the main thread.
        if (!rewardedShowing && rewardedAd != null && !onlyLoad) {
            rewardedShowing = true;
            // The reward reported to the listener is the caller's rewardName and amount, not the
            // values carried in rewardItem.
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    listener.onReward(adBaseType, rewardName, amount);
                }
            });
        } else {
            // The load path hands rewardName and amount to RewardedLoadCallback, so the same
            // values reach the verification data and a show started from the callback.
            listener.onAdStarted(adBaseType);
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity, sourceId, adRequest, new RewardedLoadCallback(this, activity, listener, adBaseType, rewardName, amount, onlyLoad));
        }
    }

    @Override
    @RequiresPermission(Manifest.permission.INTERNET)
    public void showSplashAd(Activity activity, ViewGroup container, String adPosition, String adBaseType, String appId, String sourceId, @NonNull AdLoader2.AdListener2 listener) {
        // No request is made; the listener gets an immediate failure with code -1.
        listener.onAdFailed(adBaseType, -1, "admob splash ad is disable");
    }

}
