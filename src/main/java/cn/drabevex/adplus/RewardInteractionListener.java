/*
 * Passes rewarded-video events to RewardVideoLoader's listener. e reports onReward with the name
 * and amount stored in the loader. A close in a, or e with success false, reports a close and
 * clears the adapter's rewardVideoAd. h reports a -1 failure.
 */
package cn.drabevex.adplus;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    final RewardVideoLoader loader;

    RewardInteractionListener(RewardVideoLoader loader) {
        this.loader = loader;
    }

    public void a() {
        //广告Activity关闭
        loader.listener.onAdClosed(loader.adBaseType);
        loader.adapter.rewardVideoAd = null;
    }

    public void b() {
        loader.listener.onAdOpened(loader.adBaseType);
    }

    public void c() {
        loader.listener.onAdClicked(loader.adBaseType);
    }

    public void e(boolean success, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        if (success) {
            loader.listener.onReward(loader.adBaseType, loader.name, loader.amount);
        } else {
            // Clearing the stored ad here means a later showRewardedAd starts a new load rather
            // than replaying this ad.
            loader.listener.onAdClosed(loader.adBaseType);
            loader.adapter.rewardVideoAd = null;
        }
    }

    public void d(boolean b, int i, Bundle bundle) {

    }

    public void f() {

    }

    public void g() {

    }

    public void h() {
        loader.listener.onAdFailed(loader.adBaseType, -1, "on video error");
    }
}
