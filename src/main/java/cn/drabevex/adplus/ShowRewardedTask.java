/*
 * Consumer run on the main thread by RewardedLoadCallback; it shows the cached rewarded ad and
 * passes a RewardedFullScreenCallback built from this task as the reward listener.
 */
package cn.drabevex.adplus;

import io.reactivex.rxjava3.functions.Consumer;

class ShowRewardedTask implements Consumer<Integer> {
    final RewardedLoadCallback loadCallback;

    ShowRewardedTask(RewardedLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void accept(Integer integer) throws Throwable {
        loadCallback.adapter.rewardedAd.show(loadCallback.activity, new RewardedFullScreenCallback(this));
    }
}
