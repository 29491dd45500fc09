/*
 * Turns banner ad events into listener calls on the shared BannerLoader, reading its container,
 * activity, listener and type. A click or a close hides and empties the container before
 * notifying. A render error is passed on with its code and message, and a successful render puts
 * the given view into the container.
 */
package cn.drabevex.adplus;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

class BannerInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    final BannerLoader loader;

    BannerInteractionListener(BannerLoader loader) {
        this.loader = loader;
    }

    public void a(View view, int i) {
        if (loader.container != null) {
            loader.container.setVisibility(View.GONE);
            loader.container.removeAllViews();
        }
        loader.listener.onAdClicked(loader.adBaseType);
    }

    public void b() {
        if (loader.container != null) {
            loader.container.setVisibility(View.GONE);
            loader.container.removeAllViews();
        }
        loader.listener.onAdClosed(loader.adBaseType);
    }

    public void d(View view, String s, int i) {
        loader.listener.onAdFailed(loader.adBaseType, i, s);
    }

    public void c(View view, int i) {
        loader.listener.onAdOpened(loader.adBaseType);
    }

    /**
     * Returns early with a -1 failure when the activity is destroyed, so the view is not added to
     * a finished activity.
     */
    public void e(View view, float v, float v1) {
        if (ActivityUtils.isDestroyed(loader.activity)) {
            loader.listener.onAdFailed(loader.adBaseType, -1, "Activity is Destroyed");
            return;
        }
        if (loader.container != null) {
            loader.container.setVisibility(View.VISIBLE);
            // Removing the old views first keeps at most this one ad view in the container when
            // the same container is reused.
            loader.container.removeAllViews();
            loader.container.addView(view);
        }
    }
}
