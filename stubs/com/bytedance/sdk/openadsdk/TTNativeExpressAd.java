// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; written from this app's calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.PlaceholderAdView;

/**
 * A banner or native express ad. Its view is the placeholder: render() reports it rendered, it
 * reports shown once it is attached to a window, a click on it reports clicked, and its "close"
 * control goes to the dislike callback (or, without one, reports the ad dismissed).
 */
public final class TTNativeExpressAd {

    private final PlaceholderAdView view;
    private final float width;
    private final float height;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, float width, float height) {
        this.width = width;
        this.height = height;
        view = new PlaceholderAdView(context, "CSJ", this::clicked);
        view.addClose(this::closed);
        view.onFirstAttach(this::shown);
    }

    public View getExpressAdView() {
        return view;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        PlaceholderAdView.runOnMain(() -> {
            if (listener != null) {
                listener.e(view, width, height);
            }
        });
    }

    private void clicked() {
        if (listener != null) {
            listener.a(view, 0);
        }
    }

    private void shown() {
        if (listener != null) {
            listener.c(view, 0);
        }
    }

    private void closed() {
        if (dislikeCallback != null) {
            dislikeCallback.b(0, "close", false);
        } else if (listener != null) {
            listener.b();
        }
    }

    /** Events of the ad, by the one-letter names the app uses. */
    public interface AdInteractionListener {

        /** The ad was clicked. */
        void a(View view, int type);

        /** The ad was dismissed. */
        void b();

        /** The ad is shown. */
        void c(View view, int type);

        /** The ad could not be rendered. */
        void d(View view, String message, int code);

        /** The ad is rendered at the given size. */
        void e(View view, float width, float height);
    }
}
