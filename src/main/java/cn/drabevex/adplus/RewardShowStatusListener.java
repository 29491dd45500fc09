/*
 * Forwards the status events of a rewarded ad shown right after loading to the AdListener2 held by
 * the RewardLoadListener, reached through the task. It mirrors RewardShowListener and differs only
 * in where key, type and amount come from.
 */
package cn.drabevex.adplus;

import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

class RewardShowStatusListener extends RewardAdStatusListener {
    final RewardShowOnLoadTask task;

    RewardShowStatusListener(RewardShowOnLoadTask task) {
        this.task = task;
    }

    // 回调广告打开。
    @Override
    public void onRewardAdOpened() {
        super.onRewardAdOpened();
        task.loadListener.listener.onAdOpened(task.loadListener.key);
    }

    // 回调广告获得奖励。
    @Override
    public void onRewarded(Reward reward) {
        super.onRewarded(reward);
        task.loadListener.listener.onReward(task.loadListener.key, task.loadListener.type, task.loadListener.amount);
    }

    // 回调广告关闭。
    @Override
    public void onRewardAdClosed() {
        super.onRewardAdClosed();
        task.loadListener.listener.onAdClosed(task.loadListener.key);
        // Clearing the cached ad here means a later showRewardedAd always builds and loads a fresh
        // one.
        task.loadListener.provider.rewardAd = null;
    }

    // 回调广告显示失败。
    @Override
    public void onRewardAdFailedToShow(int errorCode) {
        // rewardShowing stays true after a failed show, so the ad is not reported ready and the
        // next call reloads it.
        super.onRewardAdFailedToShow(errorCode);
        task.loadListener.listener.onAdFailed(task.loadListener.key, errorCode, "onRewardAdFailedToShow");
    }

}
