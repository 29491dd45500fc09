/*
 * Receives the result of a second-slot interstitial load started by
 * AdmobAdapter.showSecondInterstitial and stores the ad in the adapter's second-slot field. Unless
 * only loading was requested, it sets the second-slot showing flag and schedules
 * ShowSecondInterstitialTask on the main thread. SecondInterstitialFullScreenCallback and the task
 * read their adapter, activity, listener and adBaseType from this object.
 */
package cn.drabevex.adplus;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

class SecondInterstitialLoadCallback extends InterstitialAdLoadCallback {

    final AdmobAdapter adapter;
    final Activity activity;
    final AdLoader2.AdListener2 listener;
    final String adBaseType;
    final boolean loadOnly;

    SecondInterstitialLoadCallback(AdmobAdapter adapter, Activity activity, AdLoader2.AdListener2 listener, String adBaseType, boolean loadOnly) {
        this.adapter = adapter;
        this.activity = activity;
        this.listener = listener;
        this.adBaseType = adBaseType;
        this.loadOnly = loadOnly;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd loadedInterstitialAd) {
        super.onAdLoaded(loadedInterstitialAd);
        // If the activity died while loading, the result is dropped: nothing is cached and the
        // listener is not told.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        listener.onAdLoaded(adBaseType);
        adapter.secondInterstitialAd = loadedInterstitialAd;
        // The callback is attached before any show, so dismissal clears only the second-slot
        // field.
        adapter.secondInterstitialAd.setFullScreenContentCallback(new SecondInterstitialFullScreenCallback(this));
        // The field was just assigned a non-null ad, so loadOnly alone decides whether the ad is
        // shown now.
        if (adapter.secondInterstitialAd != null && !loadOnly) {
            adapter.secondInterstitialShowing = true;
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShowSecondInterstitialTask(this));
        } else {
            // A load-only result keeps the ad cached and marks it ready for the next
            // showSecondInterstitial call.
            adapter.secondInterstitialShowing = false;
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        listener.onAdFailed(adBaseType, loadAdError.getCode(), loadAdError.getMessage());
    }

}
