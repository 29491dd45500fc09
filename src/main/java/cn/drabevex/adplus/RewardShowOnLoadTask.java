/*
 * Runs on the main thread after a non-preload reward load succeeds and shows the provider's
 * current rewardAd. RewardShowStatusListener receives the ad's events and reaches the caller
 * through this task's loadListener.
 */
package cn.drabevex.adplus;

import io.reactivex.rxjava3.functions.Consumer;

class RewardShowOnLoadTask implements Consumer<Integer> {
    final RewardLoadListener loadListener;

    RewardShowOnLoadTask(RewardLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void accept(Integer integer) throws Throwable {
        loadListener.provider.rewardAd.show(loadListener.activity, new RewardShowStatusListener(RewardShowOnLoadTask.this));

    }
}
