/*
 * Handles a full-screen video load started by CsjAdapter.showSecondInterstitial. b stores the ad
 * in the adapter and attaches a FullScreenInteractionListener. d reads that stored field and,
 * depending on preload, leaves the ad cached or marks it showing and plays it on the main thread
 * through ShowFullScreenConsumer. Both methods return early with a -1 failure once the activity is
 * destroyed, and a load error is passed on with the SDK's code and message.
 */
package cn.drabevex.adplus;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

class FullScreenLoader implements TTAdNative.FullScreenVideoAdListener {
    final CsjAdapter adapter;
    final AdLoader2.AdListener2 listener;
    final String adBaseType;
    final Activity activity;
    final boolean preload;

    FullScreenLoader(CsjAdapter adapter, AdLoader2.AdListener2 listener, String adBaseType, Activity activity, boolean preload) {
        this.adapter = adapter;
        this.listener = listener;
        this.adBaseType = adBaseType;
        this.activity = activity;
        this.preload = preload;
    }

    public void a(int i, String s) {
        listener.onAdFailed(adBaseType, i, s);
    }

    public void c() {

    }

    public void b(TTFullScreenVideoAd fullScreenVideoAd) {
        if (ActivityUtils.isDestroyed(activity)) {
            listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
            return;
        }
        // onAdLoaded is reported before the ad is stored. A listener that checks
        // isSecondInterstitialReady inside that call therefore still sees the previous state.
        listener.onAdLoaded(adBaseType);
        // 加载到广告之后调用
        adapter.fullScreenAd = fullScreenVideoAd;
        // The listener refers back to this loader, which is how a close later reaches the adapter
        // and clears fullScreenAd.
        adapter.fullScreenAd.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener(this));
    }

    /**
     * The ad is shown only when one is stored and this was no preload. A preload leaves the ad
     * stored and the flag false, so the next showSecondInterstitial plays it.
     */
    public void d(TTFullScreenVideoAd fullScreenVideoAd) {
        if (ActivityUtils.isDestroyed(activity)) {
            listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
            return;
        }
        if (adapter.fullScreenAd == null || preload) {
            adapter.fullScreenShowing = false;
        } else {
            adapter.fullScreenShowing = true;
            // 展示广告
            Observable.just(1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShowFullScreenConsumer(this));
        }
    }
}
