// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StandInAds;

import standin.PlaceholderAdView;

/**
 * Reward ad: each load gives one show of the placeholder over the activity's content. The reward
 * comes only from a tap on its "complete" control.
 */
public class RewardAd {
    private final String adId;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam param, RewardAdLoadListener listener) {
        if (TextUtils.isEmpty(adId)) {
            PlaceholderAdView.runOnMain(() -> listener.onRewardAdFailedToLoad(StandInAds.ERROR_INVALID_REQUEST));
            return;
        }
        PlaceholderAdView.runOnMain(() -> {
            loaded = true;
            listener.onRewardedLoaded();
        });
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        if (!loaded) {
            PlaceholderAdView.runOnMain(() -> listener.onRewardAdFailedToShow(StandInAds.ERROR_NOT_LOADED));
            return;
        }
        loaded = false;
        PlaceholderAdView.posting(activity, "Huawei", null, listener::onRewardAdClosed,
                () -> listener.onRewarded(new Reward())).showOver(activity);
        PlaceholderAdView.runOnMain(listener::onRewardAdOpened);
    }
}
