// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; written from this app's calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import standin.PlaceholderAdView;

/**
 * A reward video ad. Shown, the placeholder covers the activity's content: a click reports
 * clicked, "complete" reports the video complete and then the verified reward (only then), and
 * "close" removes it and reports closed.
 */
public final class TTRewardVideoAd {

    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The scene is not used by the placeholder. */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        PlaceholderAdView placeholder = new PlaceholderAdView(activity, "CSJ", () -> {
            if (listener != null) {
                listener.c();
            }
        });
        // an activity without a content view shows nothing; this SDK has no show error to report
        placeholder.showOver(activity, () -> {
            if (listener != null) {
                listener.g();
                // the slot names no reward, so none is given by name or amount
                listener.e(true, 0, "", 0, "");
            }
        }, () -> {
            if (listener != null) {
                listener.a();
            }
        }, () -> {
            if (listener != null) {
                listener.b();
            }
        });
    }

    /** Events of the shown ad, by the one-letter names the app uses. */
    public interface RewardAdInteractionListener {

        /** The ad was closed. */
        void a();

        /** The ad is shown. */
        void b();

        /** The ad was clicked. */
        void c();

        /** The reward arrived. */
        void d(boolean verified, int rewardType, Bundle extra);

        /** The reward was verified (or not), with its amount and name, or an error. */
        void e(boolean verified, int rewardAmount, String rewardName, int errorCode, String errorMessage);

        /** The video was skipped. */
        void f();

        /** The video is complete. */
        void g();

        /** The video failed. */
        void h();
    }
}
