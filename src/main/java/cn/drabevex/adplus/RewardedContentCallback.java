package cn.drabevex.adplus;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Relays full-screen events of the rewarded ad to the listener.
 */
class RewardedContentCallback extends FullScreenContentCallback {
    final RewardedLoadCallback loadCallback;

    RewardedContentCallback(RewardedLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        loadCallback.listener.onAdClosed(loadCallback.adBaseType);
        // A watched ad is not shown again; the next request loads a new one.
        loadCallback.adapter.rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        loadCallback.listener.onAdFailed(loadCallback.adBaseType, adError.getCode(), adError.getMessage());
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        loadCallback.listener.onAdOpened(loadCallback.adBaseType);
    }

}
