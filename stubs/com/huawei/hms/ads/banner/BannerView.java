// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.StandInAds;

import standin.PlaceholderAdView;

/**
 * Banner view; a load fills it with the placeholder ad at the banner size.
 */
public class BannerView extends FrameLayout {
    private String adId;
    private BannerAdSize size;
    private AdListener listener = new AdListener();

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        AdListener l = listener;
        if (TextUtils.isEmpty(adId)) {
            PlaceholderAdView.runOnMain(() -> l.onAdFailed(StandInAds.ERROR_INVALID_REQUEST));
            return;
        }
        PlaceholderAdView.runOnMain(() -> {
            removeAllViews();
            addView(PlaceholderAdView.posting(getContext(), "Huawei", l::onAdClicked, l::onAdClosed, null), new LayoutParams(
                    size == null ? ViewGroup.LayoutParams.MATCH_PARENT : dp(size.widthDp()),
                    size == null ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(size.heightDp())));
            l.onAdLoaded();
        });
        PlaceholderAdView.runOnMain(l::onAdOpened);
    }

    /** The placeholder does not refresh, so there is nothing to pause. */
    public void pause() {
    }

    /** The placeholder does not refresh, so there is nothing to resume. */
    public void resume() {
    }

    /** Lets go of the placeholder. */
    public void destroy() {
        removeAllViews();
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
