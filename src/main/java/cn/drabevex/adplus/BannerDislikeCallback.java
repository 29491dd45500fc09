/*
 * Reacts to a dislike choice on a banner by logging an analytics event with the chosen text,
 * hiding and emptying the loader's container if there is one, and then reporting a close to the
 * loader's listener.
 */
package cn.drabevex.adplus;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;

import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;

class BannerDislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    final BannerLoader loader;

    BannerDislikeCallback(BannerLoader loader) {
        this.loader = loader;
    }

    public void b(int i, String s, boolean b) {
        UmengAnalytics.onEvent(loader.activity, "ON_DISLIKE_SELECTED " + s, loader.adBaseType);
        //用户选择不喜欢原因后，移除广告展示
        if (loader.container != null) {
            loader.container.setVisibility(View.GONE);
            loader.container.removeAllViews();
        }
        loader.listener.onAdClosed(loader.adBaseType);
    }

    public void a() {

    }

    public void c() {

    }
}
