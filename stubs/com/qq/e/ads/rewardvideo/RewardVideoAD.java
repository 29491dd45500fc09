// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.managers.StandInAds;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

import standin.PlaceholderAdView;

/**
 * Reward video: each load gives one show of the placeholder over the activity's content. The
 * reward comes only from a tap on its "complete" control.
 */
public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        AdError error = StandInAds.check(posId);
        if (error != null) {
            PlaceholderAdView.runOnMain(() -> listener.onError(error));
            return;
        }
        PlaceholderAdView.runOnMain(() -> {
            loaded = true;
            listener.onADLoad();
        });
        PlaceholderAdView.runOnMain(listener::onVideoCached);
    }

    public void showAD() {
        if (!loaded || !(context instanceof Activity)) {
            PlaceholderAdView.runOnMain(() -> listener.onError(new AdError(StandInAds.ERROR_NOT_LOADED,
                    loaded ? "no activity to show in" : "no loaded ad to show")));
            return;
        }
        loaded = false;
        PlaceholderAdView.posting(context, "GDT", listener::onADClick, listener::onADClose, () -> {
            listener.onReward(new HashMap<>());
            listener.onVideoComplete();
        }).showOver((Activity) context);
        PlaceholderAdView.runOnMain(listener::onADShow);
        PlaceholderAdView.runOnMain(listener::onADExpose);
    }
}
