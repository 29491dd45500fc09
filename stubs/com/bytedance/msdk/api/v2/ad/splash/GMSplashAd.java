// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import standin.PlaceholderAdView;

/**
 * A splash ad. Shown, the placeholder fills the given container: it reports shown once attached
 * to a window, a click reports clicked and its "close" control reports the ad skipped.
 */
public class GMSplashAd {

    private final Activity activity;
    private final String adUnitId;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /** The fall-back CSJ ids are not used: the GroMore ids decide. */
    public void loadAd(GMAdSlotSplash adSlot, PangleNetworkRequestInfo fallback, GMSplashAdLoadCallback callback) {
        AdError error = GMMediationAdSdk.checkRequest(adUnitId);
        PlaceholderAdView.runOnMain(() -> {
            if (error != null) {
                callback.b(error);
            } else {
                callback.c();
            }
        });
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        if (container == null) {
            PlaceholderAdView.runOnMain(() -> {
                if (listener != null) {
                    listener.d(new AdError(GMMediationAdSdk.ERROR_CODE_NO_CONTENT, "No container to show the splash in"));
                }
            });
            return;
        }
        PlaceholderAdView placeholder = new PlaceholderAdView(activity, "GroMore", () -> {
            if (listener != null) {
                listener.a();
            }
        });
        placeholder.addClose(() -> {
            if (listener != null) {
                listener.e();
            }
        });
        placeholder.onFirstAttach(() -> {
            if (listener != null) {
                listener.c();
            }
        });
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
