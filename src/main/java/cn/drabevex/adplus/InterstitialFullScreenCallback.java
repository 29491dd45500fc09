/*
 * Relays the full-screen events of a first-slot interstitial to the listener and adBaseType held
 * by the InterstitialLoadCallback that loaded it.
 */
package cn.drabevex.adplus;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialFullScreenCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    InterstitialFullScreenCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        loadCallback.listener.onAdClosed(loadCallback.adBaseType);
        // Clearing the cache after dismissal makes isInterstitialReady false and sends the next
        // showInterstitial call to the load path.
        loadCallback.adapter.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // A failed show is reported, but the ad stays cached.
        loadCallback.listener.onAdFailed(loadCallback.adBaseType, adError.getCode(), adError.getMessage());
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        loadCallback.listener.onAdOpened(loadCallback.adBaseType);
    }

}
