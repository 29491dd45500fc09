// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.managers.StandInAds;
import com.qq.e.comm.util.AdError;

import standin.PlaceholderAdView;

/**
 * Splash ad: fetchAndShowIn fills the given container with the placeholder.
 */
public class SplashAD {
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        AdError error = container == null ? new AdError(StandInAds.ERROR_NO_ID, "no container") : StandInAds.check(posId);
        if (error != null) {
            PlaceholderAdView.runOnMain(() -> listener.onNoAD(error));
            return;
        }
        PlaceholderAdView.runOnMain(() -> {
            container.addView(PlaceholderAdView.posting(container.getContext(), "GDT", listener::onADClicked, listener::onADDismissed, null),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The placeholder does not expire.
            listener.onADLoaded(Long.MAX_VALUE);
            listener.onADPresent();
        });
        PlaceholderAdView.runOnMain(listener::onADExposure);
    }
}
