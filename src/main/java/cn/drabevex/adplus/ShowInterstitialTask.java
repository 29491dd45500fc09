/*
 * Consumer run on the main thread by InterstitialLoadCallback; it shows the first-slot
 * interstitial in the activity that requested the load.
 */
package cn.drabevex.adplus;

import io.reactivex.rxjava3.functions.Consumer;

class ShowInterstitialTask implements Consumer<Integer> {
    final InterstitialLoadCallback loadCallback;

    ShowInterstitialTask(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void accept(Integer integer) throws Throwable {
        // Reads the ad from the adapter field when it runs, not the instance passed to onAdLoaded.
        loadCallback.adapter.interstitialAd.show(loadCallback.activity);
    }
}
