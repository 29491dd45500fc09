/*
 * Handles a full-screen video load started by CsjAdapter.showInterstitial. b stores the ad in the
 * adapter's interstitialAd and attaches an InterstitialInteractionListener. d reads that field and
 * either leaves the ad cached or marks it showing and plays it on the main thread through
 * ShowInterstitialConsumer. Both return early with a -1 failure once the activity is destroyed,
 * and a load error is passed on unchanged.
 */
package cn.drabevex.adplus;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

class InterstitialLoader implements TTAdNative.FullScreenVideoAdListener {
    final CsjAdapter adapter;
    final AdLoader2.AdListener2 listener;
    final String adBaseType;
    final Activity activity;
    final boolean preload;

    InterstitialLoader(CsjAdapter adapter, AdLoader2.AdListener2 listener, String adBaseType, Activity activity, boolean preload) {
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
        // onAdLoaded fires before interstitialAd is assigned, so isInterstitialReady does not yet
        // reflect this ad during that call.
        listener.onAdLoaded(adBaseType);
        // 加载到广告之后调用
        adapter.interstitialAd = fullScreenVideoAd;
        adapter.interstitialAd.setFullScreenVideoAdInteractionListener(new InterstitialInteractionListener(this));
    }

    public void d(TTFullScreenVideoAd fullScreenVideoAd) {
        if (ActivityUtils.isDestroyed(activity)) {
            listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
            return;
        }
        // On a preload the ad stays stored and the flag stays false, so the next showInterstitial
        // plays it. Without preload it plays now.
        if (adapter.interstitialAd == null || preload) {
            adapter.interstitialShowing = false;
        } else {
            adapter.interstitialShowing = true;
            // 展示广告
            Observable.just(1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShowInterstitialConsumer(this));
        }
    }
}
