// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads;

/**
 * The error codes of the Huawei ads stand-in (not in the vendor's API); the placeholder and the
 * main-thread delivery are standin.PlaceholderAdView's. Huawei requests carry no app id, so the
 * slot id is the one id a request needs.
 */
public final class StandInAds {
    /** Error code for a request without a slot id. */
    public static final int ERROR_INVALID_REQUEST = 1;
    /** Error code for a show without a loaded, unshown ad. */
    public static final int ERROR_NOT_LOADED = 2;

    private StandInAds() {
    }
}
