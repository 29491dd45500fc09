// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code; written from this app's calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.PlaceholderAdView;

/**
 * An interstitial. Shown, the placeholder covers the activity's content until its "close" control
 * is tapped.
 */
public class InterstitialAd {

    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        LoadAdError error = MobileAds.checkRequest(adUnitId);
        PlaceholderAdView.runOnMain(() -> {
            if (error != null) {
                loadCallback.onAdFailedToLoad(error);
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        PlaceholderAdView placeholder = new PlaceholderAdView(activity, null);
        placeholder.addClose(() -> {
            placeholder.dismiss();
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        placeholder.onFirstAttach(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        if (!placeholder.showOver(activity)) {
            PlaceholderAdView.runOnMain(() -> {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(MobileAds.ERROR_CODE_NO_CONTENT, "The activity has no content view"));
                }
            });
        }
    }
}
