/*
 * Receives the result of one first-slot interstitial load started by AdmobAdapter.showInterstitial
 * and stores the ad on the adapter. Unless only loading was requested, it sets the showing flag
 * and schedules ShowInterstitialTask on the main thread. Its fields also serve as shared state:
 * InterstitialFullScreenCallback and ShowInterstitialTask read the adapter, activity, listener and
 * adBaseType from it.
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

class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final AdmobAdapter adapter;
    final Activity activity;
    final AdLoader2.AdListener2 listener;
    final String adBaseType;
    final boolean loadOnly;

    InterstitialLoadCallback(AdmobAdapter adapter, Activity activity, AdLoader2.AdListener2 listener, String adBaseType, boolean loadOnly) {
        this.adapter = adapter;
        this.activity = activity;
        this.listener = listener;
        this.adBaseType = adBaseType;
        this.loadOnly = loadOnly;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd loadedInterstitialAd) {
        super.onAdLoaded(loadedInterstitialAd);
        // If the activity died while loading, the result is dropped: the ad is not cached and the
        // listener is not told.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        listener.onAdLoaded(adBaseType);
        adapter.interstitialAd = loadedInterstitialAd;
        // The full-screen callback is attached before any show, so open, dismiss and show-failure
        // events are all reported.
        adapter.interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
        // The field was just assigned a non-null ad, so only loadOnly decides between showing now
        // and keeping the ad.
        if (adapter.interstitialAd != null && !loadOnly) {
            adapter.interstitialShowing = true;
            Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShowInterstitialTask(this));
        } else {
            // A load-only result leaves the ad ready, and the next showInterstitial call shows it
            // directly.
            adapter.interstitialShowing = false;
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        listener.onAdFailed(adBaseType, loadAdError.getCode(), loadAdError.getMessage());
    }

}
