// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import standin.PlaceholderAdView;

/**
 * A native express ad. Its view is the placeholder: it reports shown once attached to a window, a
 * click reports clicked, and its "close" control goes to the dislike callback.
 */
public class GMNativeAd {

    private final PlaceholderAdView expressView;
    private GMNativeAdListener listener;
    private GMDislikeCallback dislikeCallback;

    GMNativeAd(Context context) {
        expressView = new PlaceholderAdView(context, "GroMore", this::clicked);
        expressView.addClose(this::closed);
        expressView.onFirstAttach(this::shown);
    }

    public View getExpressView() {
        return expressView;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
        dislikeCallback = callback;
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    /** The placeholder is complete as soon as it is made, so there is nothing left to render. */
    public void render() {
    }

    private void clicked() {
        if (listener != null) {
            listener.a();
        }
    }

    private void shown() {
        if (listener != null) {
            listener.b();
        }
    }

    private void closed() {
        if (dislikeCallback != null) {
            dislikeCallback.c(0, "close");
        }
    }
}
