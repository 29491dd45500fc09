// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.StandInAds;
import com.qq.e.comm.util.AdError;

import standin.PlaceholderAdView;

/**
 * Banner view; a load fills it with the placeholder ad.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** The placeholder never rotates, whatever the interval. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        AdError error = StandInAds.check(posId);
        if (error != null) {
            PlaceholderAdView.runOnMain(() -> listener.onNoAD(error));
            return;
        }
        PlaceholderAdView.runOnMain(() -> {
            removeAllViews();
            addView(PlaceholderAdView.posting(getContext(), "GDT", listener::onADClicked, listener::onADClosed, null),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listener.onADReceive();
        });
        PlaceholderAdView.runOnMain(listener::onADExposure);
    }

    /** Lets go of the placeholder. */
    public void destroy() {
        removeAllViews();
    }
}
