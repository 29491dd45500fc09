/*
 * Passes splash ad events to SplashLoader's listener. a hides and empties the container before
 * reporting a click, b does the same before reporting a close, and c reports the ad as opened. The
 * container is checked for null each time.
 */
package cn.drabevex.adplus;

import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

class SplashInteractionListener implements CSJSplashAd.SplashAdListener {
    final SplashLoader loader;

    SplashInteractionListener(SplashLoader loader) {
        this.loader = loader;
    }

    public void a(CSJSplashAd csjSplashAd) {
        if (loader.container != null) {
            loader.container.setVisibility(View.GONE);
            loader.container.removeAllViews();
        }
        loader.listener.onAdClicked(loader.adBaseType);
    }

    public void b(CSJSplashAd csjSplashAd, int i) {
        if (loader.container != null) {
            loader.container.setVisibility(View.GONE);
            loader.container.removeAllViews();
        }
        loader.listener.onAdClosed(loader.adBaseType);
    }

    public void c(CSJSplashAd csjSplashAd) {
        loader.listener.onAdOpened(loader.adBaseType);
    }
}
