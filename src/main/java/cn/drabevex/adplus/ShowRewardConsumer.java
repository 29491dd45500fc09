/*
 * Plays the adapter's stored rewarded ad on the loader's activity when RewardVideoLoader's single
 * emission arrives on the main thread. The field is read at delivery time, not at creation.
 */
package cn.drabevex.adplus;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.TTAdConstant;

import io.reactivex.rxjava3.functions.Consumer;

class ShowRewardConsumer implements Consumer<Integer> {
    final RewardVideoLoader loader;

    ShowRewardConsumer(RewardVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void accept(@NonNull Integer integer) throws Exception {
        loader.adapter.rewardVideoAd.showRewardVideoAd(loader.activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
    }
}
