// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; written from this app's calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.PlaceholderAdView;

/**
 * A full-screen video ad (the app also uses it as its interstitial). Shown, the placeholder covers
 * the activity's content: a click reports clicked, "complete" reports the video complete and
 * "close" removes it and reports closed.
 */
public final class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The scene is not used by the placeholder. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        PlaceholderAdView placeholder = new PlaceholderAdView(activity, "CSJ", () -> {
            if (listener != null) {
                listener.c();
            }
        });
        // an activity without a content view shows nothing; this SDK has no show error to report
        placeholder.showOver(activity, () -> {
            if (listener != null) {
                listener.e();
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
    public interface FullScreenVideoAdInteractionListener {

        /** The ad was closed. */
        void a();

        /** The ad is shown. */
        void b();

        /** The ad was clicked. */
        void c();

        /** The video was skipped. */
        void d();

        /** The video is complete. */
        void e();
    }
}
