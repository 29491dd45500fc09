// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

/** Events of a shown interstitial full ad, by the one-letter names the app uses. */
public interface GMInterstitialFullAdListener {

    /** The user left the app from the ad. */
    void a();

    /** The ad opened its landing page. */
    void b();

    /** The ad was clicked. */
    void c();

    /** The ad was closed. */
    void d();

    /** The ad is shown. */
    void e();

    /** The ad could not be shown. */
    void f(AdError adError);

    /** A reward was verified (or not). */
    void g(RewardItem rewardItem);

    /** The video was skipped. */
    void h();

    /** The video is complete. */
    void i();

    /** The video failed. */
    void j();
}
