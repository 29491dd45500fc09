// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;

/** Outcome of an interstitial full load, by the one-letter names the app uses. */
public interface GMInterstitialFullAdLoadCallback {

    /** The ad loaded. */
    void a();

    /** The ad is cached and can be shown. */
    void b();

    /** The load failed. */
    void c(AdError adError);
}
