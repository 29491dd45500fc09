/*
 * Relays the full-screen events of a second-slot interstitial to the listener and adBaseType held
 * by the SecondInterstitialLoadCallback that loaded it.
 */
package cn.drabevex.adplus;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class SecondInterstitialFullScreenCallback extends FullScreenContentCallback {
    final SecondInterstitialLoadCallback loadCallback;

    SecondInterstitialFullScreenCallback(SecondInterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        loadCallback.listener.onAdClosed(loadCallback.adBaseType);
        // Clearing only the second-slot cache makes isSecondInterstitialReady false and leaves the
        // first slot untouched.
        loadCallback.adapter.secondInterstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // A failed show is reported, but the ad stays cached in the second slot.
        loadCallback.listener.onAdFailed(loadCallback.adBaseType, adError.getCode(), adError.getMessage());
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        loadCallback.listener.onAdOpened(loadCallback.adBaseType);
    }

}
