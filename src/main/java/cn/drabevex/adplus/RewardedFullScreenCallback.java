package cn.drabevex.adplus;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Reports the earned reward of a rewarded ad shown by ShowRewardedTask. Like the cached show in
 * AdmobAdapter, it reports the requested reward name and amount, not the values in the RewardItem.
 */
class RewardedFullScreenCallback implements OnUserEarnedRewardListener {
    final ShowRewardedTask task;

    RewardedFullScreenCallback(ShowRewardedTask task) {
        this.task = task;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        RewardedLoadCallback loadCallback = task.loadCallback;
        loadCallback.listener.onReward(loadCallback.adBaseType, loadCallback.rewardName, loadCallback.reward);
    }
}
