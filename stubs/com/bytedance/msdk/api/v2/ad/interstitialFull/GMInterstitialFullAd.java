// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import standin.PlaceholderAdView;

/**
 * An interstitial full ad. Shown, the placeholder covers the activity's content: a click reports
 * clicked, "complete" reports the video complete and "close" removes it and reports closed. The
 * slot names no reward, so none is reported.
 */
public class GMInterstitialFullAd {

    private final String adUnitId;
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotInterstitialFull adSlot, GMInterstitialFullAdLoadCallback callback) {
        AdError error = GMMediationAdSdk.checkRequest(adUnitId);
        PlaceholderAdView.runOnMain(() -> {
            if (error != null) {
                callback.c(error);
                return;
            }
            callback.a();
            callback.b();
        });
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        PlaceholderAdView placeholder = new PlaceholderAdView(activity, "GroMore", () -> {
            if (listener != null) {
                listener.c();
            }
        });
        if (!placeholder.showOver(activity, () -> {
            if (listener != null) {
                listener.i();
            }
        }, () -> {
            if (listener != null) {
                listener.d();
            }
        }, () -> {
            if (listener != null) {
                listener.e();
            }
        })) {
            PlaceholderAdView.runOnMain(() -> {
                if (listener != null) {
                    listener.f(new AdError(GMMediationAdSdk.ERROR_CODE_NO_CONTENT, "The activity has no content view"));
                }
            });
        }
    }
}
