// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; written from this app's calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.PlaceholderAdView;

/**
 * A splash ad. Its view is the placeholder, which the app puts into its splash container: it
 * reports shown once attached to a window, a click on it reports clicked, and its "close" control
 * reports closed.
 */
public final class CSJSplashAd {

    private final PlaceholderAdView view;
    private SplashAdListener listener;

    CSJSplashAd(Context context) {
        view = new PlaceholderAdView(context, "CSJ", this::clicked);
        view.addClose(this::closed);
        view.onFirstAttach(this::shown);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    private void clicked() {
        if (listener != null) {
            listener.a(this);
        }
    }

    private void closed() {
        if (listener != null) {
            listener.b(this, 0);
        }
    }

    private void shown() {
        if (listener != null) {
            listener.c(this);
        }
    }

    /** Events of the splash ad, by the one-letter names the app uses. */
    public interface SplashAdListener {

        /** The ad was clicked. */
        void a(CSJSplashAd ad);

        /** The ad was closed. */
        void b(CSJSplashAd ad, int closeType);

        /** The ad is shown. */
        void c(CSJSplashAd ad);
    }
}
