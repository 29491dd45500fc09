/*
 * Receives the result of a rewarded ad load started by showRewardedAd. On success it either shows
 * the ad at once through RewardShowOnLoadTask or, for a preload, clears rewardShowing so the
 * cached ad counts as ready. On failure it only reports the error code, and key holds the name
 * passed to showRewardedAd.
 */
package cn.drabevex.adplus;

import android.app.Activity;

import cn.drabevex.adplus.AdLoader2.AdListener2;

import com.huawei.hms.ads.reward.RewardAdLoadListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

class RewardLoadListener extends RewardAdLoadListener {
    final HuaweiAdProvider provider;
    final AdListener2 listener;
    final String key;
    final boolean preload;
    final Activity activity;
    final String type;
    final float amount;

    RewardLoadListener(HuaweiAdProvider provider, AdListener2 listener, String key, boolean preload, Activity activity, String type, float amount) {
        this.provider = provider;
        this.listener = listener;
        this.key = key;
        this.preload = preload;
        this.activity = activity;
        this.type = type;
        this.amount = amount;
    }

    @Override
    public void onRewardedLoaded() {
        // 广告加载成功。
        this.listener.onAdLoaded(this.key);

        // Reads the provider's field, so if destroy cleared it during the load, the ad is neither
        // shown nor left ready.
        if (this.provider.rewardAd != null && !this.preload) {
            this.provider.rewardShowing = true;
            // The show runs later on the Android main thread, after an emission on an io thread.
            Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RewardShowOnLoadTask(RewardLoadListener.this));

        } else {
            this.provider.rewardShowing = false;
        }
    }

    /**
     * A failed load leaves the cached ad object in place, still marked as showing, so it is never
     * reported ready.
     */
    @Override
    public void onRewardAdFailedToLoad(int errorCode) {
        // 广告加载失败。
        this.listener.onAdFailed(this.key, errorCode, "onAdFailed");
    }
}
