// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import standin.PlaceholderAdView;

import java.util.ArrayList;
import java.util.List;

/** Loads native ads: as many placeholders as the slot asks for, given the app id and the ad unit id. */
public class GMUnifiedNativeAd {

    private final Context context;
    private final String adUnitId;

    public GMUnifiedNativeAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotNative adSlot, GMNativeAdLoadCallback callback) {
        AdError error = GMMediationAdSdk.checkRequest(adUnitId);
        PlaceholderAdView.runOnMain(() -> {
            if (error != null) {
                callback.b(error);
                return;
            }
            List<GMNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                ads.add(new GMNativeAd(context));
            }
            callback.a(ads);
        });
    }
}
