// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

/** Outcome of a banner load, by the one-letter names the app uses. */
public interface GMBannerAdLoadCallback {

    /** The load failed. */
    void a(AdError adError);

    /** The banner loaded; its view is ready. */
    void b();
}
