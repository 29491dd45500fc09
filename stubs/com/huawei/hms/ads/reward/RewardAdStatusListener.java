// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads.reward;

/**
 * Reward ad show callbacks, empty by default: onRewardAdOpened when shown, onRewarded on
 * "complete", onRewardAdClosed on "close"; onRewardAdFailedToShow when there is nothing to show.
 */
public class RewardAdStatusListener {
    public void onRewardAdOpened() {
    }

    public void onRewarded(Reward reward) {
    }

    public void onRewardAdClosed() {
    }

    public void onRewardAdFailedToShow(int errorCode) {
    }
}
