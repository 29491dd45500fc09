/*
 * Passes interstitial ad events from InterstitialLoader's ad to its listener. Closing also clears
 * the adapter's interstitialAd, so the next showInterstitial loads a new ad instead of replaying
 * this one.
 */
package cn.drabevex.adplus;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

class InterstitialInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final InterstitialLoader loader;

    InterstitialInteractionListener(InterstitialLoader loader) {
        this.loader = loader;
    }

    public void a() {
        loader.listener.onAdClosed(loader.adBaseType);
        loader.adapter.interstitialAd = null;
    }

    public void b() {
        loader.listener.onAdOpened(loader.adBaseType);
    }

    public void c() {
        loader.listener.onAdClicked(loader.adBaseType);
    }

    public void d() {

    }

    public void e() {

    }
}
