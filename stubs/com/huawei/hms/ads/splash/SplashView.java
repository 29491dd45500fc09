// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StandInAds;

import standin.PlaceholderAdView;

/**
 * Splash view; a load fills it with the placeholder, which stays until its "close" control is
 * tapped (there is no countdown).
 */
public class SplashView extends FrameLayout {
    private SplashAdDisplayListener displayListener = new SplashAdDisplayListener();

    public SplashView(Context context) {
        super(context);
    }

    /** The placeholder shows no slogan. */
    public void setSloganResId(int resId) {
    }

    /** The placeholder shows no logo. */
    public void setLogo(View logo) {
    }

    /** The placeholder plays no sound. */
    public void setAudioFocusType(int type) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void load(String adId, int orientation, AdParam param, SplashAdLoadListener listener) {
        if (TextUtils.isEmpty(adId)) {
            PlaceholderAdView.runOnMain(() -> listener.onAdFailedToLoad(StandInAds.ERROR_INVALID_REQUEST));
            return;
        }
        SplashAdDisplayListener display = displayListener;
        PlaceholderAdView.runOnMain(() -> {
            removeAllViews();
            addView(PlaceholderAdView.posting(getContext(), "Huawei", display::onAdClick, listener::onAdDismissed, null),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdLoaded();
        });
        PlaceholderAdView.runOnMain(display::onAdShowed);
    }

    /** Splash load callbacks, all empty by default. */
    public static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }
}
