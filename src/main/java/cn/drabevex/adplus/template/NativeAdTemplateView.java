package cn.drabevex.adplus.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.drabevex.android.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Shows an AdMob native ad in a template layout: the layout is set first, then the style, then the
 * ad, whose headline goes into the view with id ad_title. Being the ad's NativeAdView, it lets the
 * SDK see the ad shown and tapped.
 */
public class NativeAdTemplateView extends NativeAdView {

    public NativeAdTemplateView(Context context) {
        super(context);
    }

    /**
     * Replaces the content with the given layout.
     */
    public void setTemplateLayout(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    /**
     * Puts the style's main background on the template's root view (on this view when no template
     * is set).
     */
    public void setStyles(NativeTemplateStyle styles) {
        if (styles == null || styles.getMainBackground() == null) {
            return;
        }
        View root = getChildCount() > 0 ? getChildAt(0) : this;
        root.setBackground(styles.getMainBackground());
    }

    @Override
    public void setNativeAd(NativeAd nativeAd) {
        super.setNativeAd(nativeAd);
        View title = findViewById(R.id.ad_title);
        if (nativeAd != null && title instanceof TextView) {
            ((TextView) title).setText(nativeAd.getHeadline());
        }
    }
}
