// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads.reward;

/**
 * A reward earned by tapping the placeholder's "complete" control. The app reports its own reward
 * type and amount, so this carries nothing.
 */
public final class Reward {
    Reward() {
    }
}
