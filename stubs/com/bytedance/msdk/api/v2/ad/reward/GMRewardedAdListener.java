// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

/** Events of a shown reward ad, by the one-letter names the app uses. */
public interface GMRewardedAdListener {

    /** The ad was clicked. */
    void a();

    /** A reward was verified (or not). */
    void b(RewardItem rewardItem);

    /** The ad was closed. */
    void c();

    /** The ad is shown. */
    void d();

    /** The ad could not be shown. */
    void e(AdError adError);

    /** The video was skipped. */
    void f();

    /** The video is complete. */
    void g();

    /** The video failed. */
    void h();
}
