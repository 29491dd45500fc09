/*
 * Shows the already loaded rewarded ad on the main thread when showRewardedAd finds one ready, and
 * hands its status events to RewardShowListener, which reads this task's fields. key holds the
 * name passed to showRewardedAd, and type and amount are the reward details reported by onReward.
 */
package cn.drabevex.adplus;

import android.app.Activity;

import cn.drabevex.adplus.AdLoader2.AdListener2;

import io.reactivex.rxjava3.functions.Consumer;

class RewardShowTask implements Consumer<Integer> {
    final HuaweiAdProvider provider;
    final Activity activity;
    final AdListener2 listener;
    final String key;
    final String type;
    final float amount;

    RewardShowTask(HuaweiAdProvider provider, Activity activity, AdListener2 listener, String key, String type, float amount) {
        this.provider = provider;
        this.activity = activity;
        this.listener = listener;
        this.key = key;
        this.type = type;
        this.amount = amount;
    }

    @Override
    public void accept(Integer integer) throws Throwable {
        // destroy or an earlier close can set rewardAd to null between posting this task and
        // running it; in that case nothing is shown and no callback fires.
        if (this.provider.rewardAd == null) { return; }
        this.provider.rewardAd.show(this.activity, new RewardShowListener(this));
    }
}
