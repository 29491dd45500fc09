/*
 * Turns a loaded native ad into a NativeAdTemplateView, picks its layout from the ad position and
 * platform, wires the close control and puts the view into the caller's container. The listener
 * receives onAdLoaded and then onRenderSuccess with the view, so a caller that passed no container
 * still gets the view to place itself.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.adplus.template.NativeAdTemplateView;
import cn.drabevex.adplus.template.NativeTemplateStyle;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Locale;

class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener {

    final AdmobAdapter adapter;
    final Activity activity;
    final AdLoader2.AdListener2 listener;
    final String adBaseType;
    final String adPosition;
    final ViewGroup container;

    NativeAdLoadListener(AdmobAdapter adapter, Activity activity, AdLoader2.AdListener2 listener, String adBaseType, String adPosition, ViewGroup container) {
        this.adapter = adapter;
        this.activity = activity;
        this.listener = listener;
        this.adBaseType = adBaseType;
        this.adPosition = adPosition;
        this.container = container;
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        // A late load for a destroyed activity is dropped before any listener call or view
        // creation.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        listener.onAdLoaded(adBaseType);
        NativeAdTemplateView templateView = new NativeAdTemplateView(activity);
        // a layout named after the ad position and the platform overrides the default template
        int templateLayout = 0;
        if (!TextUtils.isEmpty(adPosition)) {
            // For example, adPosition "home" with adBaseType "ADMOB" looks up
            // "ad_plus_native_template_view_home_admob". Locale.US keeps the lowercasing the same on
            // every device locale.
            templateLayout = ResourceUtils.getLayoutId(activity, ("ad_plus_native_template_view_" + adPosition + "_" + adBaseType).toLowerCase(Locale.US));
        }
        // An empty adPosition, or a lookup result of 0 or less, falls back to the built-in admob
        // template layout.
        if (templateLayout <= 0) {
            templateLayout = R.layout.ad_plus_native_template_view_admob;
        }
        templateView.setTemplateLayout(templateLayout);
        // The template's main background is always plain white, whichever layout was chosen.
        templateView.setStyles(new NativeTemplateStyle.Builder().setMainBackground(new ColorDrawable(Color.WHITE)).build());
        templateView.setNativeAd(nativeAd);

        // The close control is looked up by id ad_notification_del in the chosen layout and gets a
        // NativeAdCloseListener holding this listener's state.
        ViewBinder.setOnClickListener(templateView, R.id.ad_notification_del, new NativeAdCloseListener(this));

        listener.onRenderSuccess(adBaseType, templateView);

        // The view is attached after onRenderSuccess and replaces anything already in the
        // container.
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            container.addView(templateView);
        }
    }

}
