/*
 * Forwards the status events of a cached rewarded ad shown by RewardShowTask to the caller's
 * AdListener2, using the task's key, type and amount. onReward passes the type and amount given to
 * showRewardedAd, not values from the SDK's Reward object.
 */
package cn.drabevex.adplus;

import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

class RewardShowListener extends RewardAdStatusListener {
    final RewardShowTask task;

    RewardShowListener(RewardShowTask task) {
        this.task = task;
    }

    // 回调广告打开。
    @Override
    public void onRewardAdOpened() {
        super.onRewardAdOpened();
        this.task.listener.onAdOpened(this.task.key);
    }

    // 回调广告获得奖励。
    @Override
    public void onRewarded(Reward reward) {
        super.onRewarded(reward);
        this.task.listener.onReward(this.task.key, this.task.type, this.task.amount);
    }

    // 回调广告关闭。
    @Override
    public void onRewardAdClosed() {
        super.onRewardAdClosed();
        this.task.listener.onAdClosed(this.task.key);
        // Clearing the cached ad makes isRewardedReady false and makes the next showRewardedAd build
        // a new ad.
        this.task.provider.rewardAd = null;
    }

    // 回调广告显示失败。
    @Override
    public void onRewardAdFailedToShow(int errorCode) {
        // A failed show leaves rewardAd set and rewardShowing true, so isRewardedReady stays false
        // and the next showRewardedAd loads a new ad.
        super.onRewardAdFailedToShow(errorCode);
        this.task.listener.onAdFailed(this.task.key, errorCode, "onRewardAdFailedToShow");
    }
}
