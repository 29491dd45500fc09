// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import standin.PlaceholderAdView;

/**
 * A banner. A load with the app id and the ad unit id makes the placeholder its view: it reports
 * shown once attached to a window, a click reports clicked and its "close" control closed.
 */
public class GMBannerAd {

    private final Activity activity;
    private final String adUnitId;
    private GMBannerAdListener listener;
    private PlaceholderAdView bannerView;

    public GMBannerAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner adSlot, GMBannerAdLoadCallback callback) {
        AdError error = GMMediationAdSdk.checkRequest(adUnitId);
        PlaceholderAdView.runOnMain(() -> {
            if (error != null) {
                callback.a(error);
                return;
            }
            bannerView = new PlaceholderAdView(activity, "GroMore", () -> {
                if (listener != null) {
                    listener.a();
                }
            });
            bannerView.addClose(() -> {
                if (listener != null) {
                    listener.b();
                }
            });
            bannerView.onFirstAttach(() -> {
                if (listener != null) {
                    listener.e();
                }
            });
            callback.b();
        });
    }

    /** The placeholder, or null before a load has filled the banner. */
    public View getBannerView() {
        return bannerView;
    }

    /** The placeholder runs nothing in the background, so there is nothing to pause. */
    public void onPause() {
    }

    public void onResume() {
    }
}
