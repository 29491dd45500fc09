// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import standin.PlaceholderAdView;

/**
 * Interstitial: each load gives one show of the placeholder over the activity's content.
 */
public class InterstitialAd {
    private String adId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        AdListener l = listener;
        if (TextUtils.isEmpty(adId)) {
            PlaceholderAdView.runOnMain(() -> l.onAdFailed(StandInAds.ERROR_INVALID_REQUEST));
            return;
        }
        PlaceholderAdView.runOnMain(() -> {
            loaded = true;
            l.onAdLoaded();
        });
    }

    public void show(Activity activity) {
        AdListener l = listener;
        if (!loaded) {
            PlaceholderAdView.runOnMain(() -> l.onAdFailed(StandInAds.ERROR_NOT_LOADED));
            return;
        }
        loaded = false;
        PlaceholderAdView.posting(activity, "Huawei", l::onAdClicked, l::onAdClosed, null).showOver(activity);
        PlaceholderAdView.runOnMain(l::onAdOpened);
    }
}
