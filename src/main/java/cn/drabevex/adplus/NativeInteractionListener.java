/*
 * Turns native express ad events into listener calls on the shared NativeLoader. A click or a
 * close hides and empties the container before notifying, and a render error is passed on with its
 * code and message. A successful render first hands the view to the listener and then places it
 * into the container.
 */
package cn.drabevex.adplus;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

class NativeInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    final NativeLoader loader;

    NativeInteractionListener(NativeLoader loader) {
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

    public void e(View view, float v, float v1) {
        if (ActivityUtils.isDestroyed(loader.activity)) {
            loader.listener.onAdFailed(loader.adBaseType, -1, "Activity is Destroyed");
            return;
        }
        // The listener gets the rendered view before the container check, so a caller that passed
        // no container can still place the view itself.
        loader.listener.onRenderSuccess(loader.adBaseType, view);
        if (loader.container != null) {
            loader.container.setVisibility(View.VISIBLE);
            loader.container.removeAllViews();
            loader.container.addView(view);
        }
    }
}
