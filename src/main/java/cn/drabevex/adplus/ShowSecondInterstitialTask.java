/*
 * Consumer run on the main thread by SecondInterstitialLoadCallback; it shows the second-slot
 * interstitial in the activity that requested the load.
 */
package cn.drabevex.adplus;

import io.reactivex.rxjava3.functions.Consumer;

class ShowSecondInterstitialTask implements Consumer<Integer> {
    final SecondInterstitialLoadCallback loadCallback;

    ShowSecondInterstitialTask(SecondInterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void accept(Integer integer) throws Throwable {
        // Reads the ad from the adapter's second-slot field when it runs, not the instance passed
        // to onAdLoaded.
        loadCallback.adapter.secondInterstitialAd.show(loadCallback.activity);
    }
}
