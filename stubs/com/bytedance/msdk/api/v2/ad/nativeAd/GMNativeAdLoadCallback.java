// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

/** Outcome of a native load, by the one-letter names the app uses. */
public interface GMNativeAdLoadCallback {

    /** The ads loaded. */
    void a(List<GMNativeAd> ads);

    /** The load failed. */
    void b(AdError adError);
}
