// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.comm.managers;

import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/**
 * Shared parts of the GDT stand-in (not in the vendor's API): the app id given at init, the id
 * check and its error codes; the placeholder and the main-thread delivery are
 * standin.PlaceholderAdView's.
 */
public final class StandInAds {
    /** Error code for a request without an app id or a slot id. */
    public static final int ERROR_NO_ID = 4001;
    /** Error code for a show without a loaded, unshown ad. */
    public static final int ERROR_NOT_LOADED = 4014;

    static volatile String appId;

    private StandInAds() {
    }

    /** Returns the error for a request with this slot id, or null when it can be filled. */
    public static AdError check(String slotId) {
        if (TextUtils.isEmpty(appId)) {
            return new AdError(ERROR_NO_ID, "no app id (GDTAdSdk.init)");
        }
        if (TextUtils.isEmpty(slotId)) {
            return new AdError(ERROR_NO_ID, "no slot id");
        }
        return null;
    }
}
