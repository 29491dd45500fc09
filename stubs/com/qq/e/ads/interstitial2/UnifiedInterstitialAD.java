// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.StandInAds;
import com.qq.e.comm.util.AdError;

import standin.PlaceholderAdView;

/**
 * Interstitial (half or full screen): each load gives one show of the placeholder over the
 * activity's content.
 */
public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** The placeholder has no video. */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    public void show(Activity activity) {
        present(activity);
    }

    public void showFullScreenAD(Activity activity) {
        present(activity);
    }

    /** A destroyed ad is not shown any more. */
    public void destroy() {
        loaded = false;
    }

    private void load() {
        AdError error = StandInAds.check(posId);
        if (error != null) {
            PlaceholderAdView.runOnMain(() -> listener.onNoAD(error));
            return;
        }
        PlaceholderAdView.runOnMain(() -> {
            loaded = true;
            listener.onADReceive();
        });
    }

    private void present(Activity activity) {
        if (!loaded) {
            PlaceholderAdView.runOnMain(() -> listener.onNoAD(new AdError(StandInAds.ERROR_NOT_LOADED, "no loaded ad to show")));
            return;
        }
        loaded = false;
        PlaceholderAdView.posting(activity, "GDT", listener::onADClicked, listener::onADClosed, null).showOver(activity);
        PlaceholderAdView.runOnMain(listener::onADOpened);
        PlaceholderAdView.runOnMain(listener::onADExposure);
    }
}
