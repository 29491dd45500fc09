/*
 * Handles a rewarded video load started by CsjAdapter.showRewardedAd. b stores the ad in the
 * adapter and attaches a RewardInteractionListener. d reads the stored field and either keeps the
 * ad for a later show when preload is set, or marks it showing and plays it on the main thread
 * through ShowRewardConsumer. Both return early with a -1 failure once the activity is destroyed,
 * and a load error is passed on with its code and message.
 */
package cn.drabevex.adplus;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

class RewardVideoLoader implements TTAdNative.RewardVideoAdListener {
    final CsjAdapter adapter;
    final AdLoader2.AdListener2 listener;
    final String adBaseType;
    final Activity activity;
    final String name;
    final float amount;
    final boolean preload;

    RewardVideoLoader(CsjAdapter adapter, AdLoader2.AdListener2 listener, String adBaseType, Activity activity, String name, float amount, boolean preload) {
        this.adapter = adapter;
        this.listener = listener;
        this.adBaseType = adBaseType;
        this.activity = activity;
        this.name = name;
        this.amount = amount;
        this.preload = preload;
    }

    public void a(int i, String s) {
        listener.onAdFailed(adBaseType, i, s);
    }

    public void c() {

    }

    public void b(TTRewardVideoAd rewardVideoAd) {
        if (ActivityUtils.isDestroyed(activity)) {
            listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
            return;
        }
        // onAdLoaded is reported before rewardVideoAd is assigned, so isRewardedReady still
        // returns the old answer during that call.
        listener.onAdLoaded(adBaseType);
        // 加载到广告之后调用
        adapter.rewardVideoAd = rewardVideoAd;
        adapter.rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(this));
    }

    public void d(TTRewardVideoAd rewardVideoAd) {
        if (ActivityUtils.isDestroyed(activity)) {
            listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
            return;
        }
        // A preload leaves the ad stored and the flag false, so the next showRewardedAd plays it.
        // With no stored ad, only the flag is cleared.
        if (adapter.rewardVideoAd == null || preload) {
            adapter.rewardVideoShowing = false;
        } else {
            adapter.rewardVideoShowing = true;
            // 展示广告
            Observable.just(1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShowRewardConsumer(this));
        }
    }
}
