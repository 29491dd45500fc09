// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code; written from this app's calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.PlaceholderAdView;

/**
 * A banner. A load that has the app id and the ad unit id fills it with the placeholder and
 * reports it loaded; a click on the placeholder reports clicked and opened, its "close" control
 * closed.
 */
public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        LoadAdError error = MobileAds.checkRequest(adUnitId);
        PlaceholderAdView.runOnMain(() -> {
            if (error != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
                return;
            }
            PlaceholderAdView placeholder = new PlaceholderAdView(getContext(), "AdMob", () -> {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                }
            });
            placeholder.addClose(() -> {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            });
            int width = adSize == null ? LayoutParams.MATCH_PARENT
                    : Math.round(adSize.widthDp * getResources().getDisplayMetrics().density);
            removeAllViews();
            addView(placeholder, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /** The placeholder runs nothing in the background, so there is nothing to pause. */
    public void pause() {
    }

    public void resume() {
    }

    /** Lets go of the placeholder. */
    public void destroy() {
        removeAllViews();
    }
}
