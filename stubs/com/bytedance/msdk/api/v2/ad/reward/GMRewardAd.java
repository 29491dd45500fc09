// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import standin.PlaceholderAdView;

/**
 * A reward ad. Shown, the placeholder covers the activity's content: a click reports clicked,
 * "complete" reports the video complete and then the verified reward (only then), and "close"
 * removes it and reports closed.
 */
public class GMRewardAd {

    private final String adUnitId;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        AdError error = GMMediationAdSdk.checkRequest(adUnitId);
        PlaceholderAdView.runOnMain(() -> {
            if (error != null) {
                callback.c(error);
                return;
            }
            callback.a();
            callback.b();
        });
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        PlaceholderAdView placeholder = new PlaceholderAdView(activity, "GroMore", () -> {
            if (listener != null) {
                listener.a();
            }
        });
        if (!placeholder.showOver(activity, () -> {
            if (listener != null) {
                listener.g();
                listener.b(new VerifiedReward());
            }
        }, () -> {
            if (listener != null) {
                listener.c();
            }
        }, () -> {
            if (listener != null) {
                listener.d();
            }
        })) {
            PlaceholderAdView.runOnMain(() -> {
                if (listener != null) {
                    listener.e(new AdError(GMMediationAdSdk.ERROR_CODE_NO_CONTENT, "The activity has no content view"));
                }
            });
        }
    }

    /** The reward of a completed placeholder: verified; the slot names no reward, so no name or amount. */
    private static class VerifiedReward implements RewardItem {

        @Override
        public boolean rewardVerify() {
            return true;
        }

        @Override
        public String getRewardName() {
            return "";
        }

        @Override
        public float getAmount() {
            return 0;
        }
    }
}
