/*
 * Renders a loaded native ad. It inflates a template layout, binds the title, media, source and
 * call-to-action views to the ad, and wires a close button and a video listener. It then reports
 * onRenderSuccess and puts the view into the container. The key field carries the name passed to
 * loadNativeAd and the type field carries its key; both are used in the callbacks and in the
 * template lookup.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.drabevex.adplus.AdLoader2.AdListener2;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.util.res.ResourceUtils;

import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeView;

import java.util.Locale;

class NativeLoadedListener implements NativeAd.NativeAdLoadedListener {
    final HuaweiAdProvider provider;
    final AdListener2 listener;
    final String key;
    final String type;
    final Activity activity;
    final ViewGroup container;

    NativeLoadedListener(HuaweiAdProvider provider, AdListener2 listener, String key, String type, Activity activity, ViewGroup container) {
        this.provider = provider;
        this.listener = listener;
        this.key = key;
        this.type = type;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        this.listener.onAdLoaded(this.key);

        // Looks up a template named after type and key. With type "Feed" and key "Home" the name
        // is ad_plus_native_template_view_feed_home, lowercased with Locale.US so the device
        // locale cannot change the letters. An empty type, or an id that is not positive, falls
        // back to the default Huawei template.
        int templateLayoutId = TextUtils.isEmpty(this.type) ? 0 : ResourceUtils.getLayoutId(this.activity, ("ad_plus_native_template_view_" + this.type + "_" + this.key).toLowerCase(Locale.US));
        // Inflated with the container as parent but not attached, so the view gets the container's
        // layout params; the template's root must be a NativeView or the cast throws.
        NativeView adView = (NativeView) LayoutInflater.from(this.activity).inflate(templateLayoutId > 0 ? templateLayoutId : R.layout.ad_plus_native_template_view_huawei, this.container, false);
        // 注册创建的视图。
        adView.setTitleView(adView.findViewById(R.id.ad_title));
        // Every template must contain these ids, with ad_title a TextView, ad_media a MediaView
        // and ad_call_to_action a Button, or the casts below fail.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setAdSourceView(adView.findViewById(R.id.ad_source));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // 调用getTitle()获取原生广告素材的广告标题并将其填充到视图。
        ((TextView) adView.getTitleView()).setText(ad.getTitle());
        // 调用getMediaContent()获取原生广告素材的主要内容并将其填充到视图。
        adView.getMediaView().setMediaContent(ad.getMediaContent());
        // 调用getAdSource()获取原生广告素材的广告来源描述并将广告来源描述符填充到视图。
        if (ad.getAdSource() != null) {
            ((TextView) adView.getAdSourceView()).setText(ad.getAdSource());
        }
        // INVISIBLE rather than GONE keeps the view's space in the layout when the ad has no
        // source; the call-to-action view is handled the same way.
        adView.getAdSourceView().setVisibility(ad.getAdSource() != null ? View.VISIBLE : View.INVISIBLE);
        // 调用getCallToAction()获取原生广告素材的广告引导描述并将广告引导描述符填充到视图。
        if (ad.getCallToAction() != null) {
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }
        adView.getCallToActionView().setVisibility(ad.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);

        // 获取媒体资源控制器。
        VideoOperator videoOperator = ad.getVideoOperator();
        // 判断广告素材中是否有视频素材。
        if (videoOperator.hasVideo()) {
            videoOperator.setVideoLifecycleListener(new NativeVideoListener(NativeLoadedListener.this));
        }
        //注册关闭按钮
        ViewBinder.setOnClickListener(adView, R.id.ad_del, new NativeCloseClickListener(NativeLoadedListener.this));
        adView.setNativeAd(ad);

        // The caller receives the view before it is placed in the container, and receives it even
        // when the container is null.
        this.listener.onRenderSuccess(this.key, adView);

        if (this.container != null) {
            this.container.setVisibility(View.VISIBLE);
            // Any earlier ad in the container is removed, so the container holds only this one.
            this.container.removeAllViews();
            this.container.addView(adView);
        }
    }
}
