/*
 * Receives a rewarded-ad load started by AdmobAdapter.showRewardedAd and caches the ad on the
 * adapter with server-side verification options attached. Unless only loading was requested, it
 * sets the showing flag and schedules ShowRewardedTask on the main thread; otherwise the ad waits
 * for a later showRewardedAd call. It carries the reward name and amount, so the verification data
 * and the later show use the values from the original request.
 */
package cn.drabevex.adplus;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

class RewardedLoadCallback extends RewardedAdLoadCallback {

    final AdmobAdapter adapter;
    final Activity activity;
    final AdLoader2.AdListener2 listener;
    final String adBaseType;
    final String rewardName;
    final float reward;
    final boolean loadOnly;

    RewardedLoadCallback(AdmobAdapter adapter, Activity activity, AdLoader2.AdListener2 listener, String adBaseType, String rewardName, float reward, boolean loadOnly) {
        this.adapter = adapter;
        this.activity = activity;
        this.listener = listener;
        this.adBaseType = adBaseType;
        this.rewardName = rewardName;
        this.reward = reward;
        this.loadOnly = loadOnly;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd loadedRewardedAd) {
        super.onAdLoaded(loadedRewardedAd);
        // If the activity died while loading, the ad is neither cached nor reported.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        listener.onAdLoaded(adBaseType);
        adapter.rewardedAd = loadedRewardedAd;
        // Verification options are set before any show. The user id is the current time in
        // milliseconds as a decimal string, and the custom data comes from
        // AdPlusHelper.buildRewardParams with this request's reward name and amount.
        adapter.rewardedAd.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                .setUserId(System.currentTimeMillis() + "")
                .setCustomData(AdPlusHelper.buildRewardParams(activity, adBaseType, rewardName, reward))
                .build());
        // RewardedContentCallback gets this callback, so full-screen events can reach the same
        // listener and adBaseType.
        adapter.rewardedAd.setFullScreenContentCallback(new RewardedContentCallback(this));
        // The ad was just assigned, so the null check always passes and loadOnly alone picks the
        // branch.
        if (adapter.rewardedAd != null && !loadOnly) {
            adapter.rewardedShowing = true;
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShowRewardedTask(this));
        } else {
            // A load-only result is left ready, so isRewardedReady becomes true.
            adapter.rewardedShowing = false;
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        listener.onAdFailed(adBaseType, loadAdError.getCode(), loadAdError.getMessage());
    }

}
