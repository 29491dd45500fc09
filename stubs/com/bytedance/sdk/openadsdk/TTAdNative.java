// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; written from this app's calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.PlaceholderAdView;

/**
 * Loads ads. A load with the app id (given at init) and a slot id is filled with placeholders;
 * one without them fails through the listener's error callback. The listeners' methods carry the
 * one-letter names the app calls them by.
 */
public final class TTAdNative {

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** The time-out is not used: the placeholder is at hand at once. */
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeoutMillis) {
        CSJAdError error = TTAdSdk.checkRequest(adSlot);
        PlaceholderAdView.runOnMain(() -> {
            if (error != null) {
                listener.a(error);
                return;
            }
            listener.b();
            listener.d(new CSJSplashAd(context));
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        CSJAdError error = TTAdSdk.checkRequest(adSlot);
        PlaceholderAdView.runOnMain(() -> {
            if (error != null) {
                listener.a(error.getCode(), error.getMsg());
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.b(ad);
            listener.d(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        CSJAdError error = TTAdSdk.checkRequest(adSlot);
        PlaceholderAdView.runOnMain(() -> {
            if (error != null) {
                listener.a(error.getCode(), error.getMsg());
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.b(ad);
            listener.d(ad);
        });
    }

    private void loadExpressAds(AdSlot adSlot, NativeExpressAdListener listener) {
        CSJAdError error = TTAdSdk.checkRequest(adSlot);
        PlaceholderAdView.runOnMain(() -> {
            if (error != null) {
                listener.a(error.getCode(), error.getMsg());
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, adSlot.expressWidth, adSlot.expressHeight));
            }
            listener.b(ads);
        });
    }

    /** Outcome of a splash load. */
    public interface CSJSplashAdListener {

        /** The load failed. */
        void a(CSJAdError error);

        /** The ad loaded. */
        void b();

        /** The ad could not be rendered. */
        void c(CSJSplashAd ad, CSJAdError error);

        /** The ad is rendered; its view is ready. */
        void d(CSJSplashAd ad);
    }

    /** Outcome of a banner or native express load. */
    public interface NativeExpressAdListener {

        /** The load failed. */
        void a(int code, String message);

        /** The ads loaded. */
        void b(List<TTNativeExpressAd> ads);
    }

    /** Outcome of a full-screen video load. */
    public interface FullScreenVideoAdListener {

        /** The load failed. */
        void a(int code, String message);

        /** The ad loaded. */
        void b(TTFullScreenVideoAd ad);

        /** The video is cached (without the ad). */
        void c();

        /** The video is cached; the ad can be shown. */
        void d(TTFullScreenVideoAd ad);
    }

    /** Outcome of a reward video load. */
    public interface RewardVideoAdListener {

        /** The load failed. */
        void a(int code, String message);

        /** The ad loaded. */
        void b(TTRewardVideoAd ad);

        /** The video is cached (without the ad). */
        void c();

        /** The video is cached; the ad can be shown. */
        void d(TTRewardVideoAd ad);
    }
}
