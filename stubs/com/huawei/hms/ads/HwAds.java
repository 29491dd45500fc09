// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads;

import android.content.Context;

/**
 * Kit entry. The stand-in needs no set-up: Huawei requests are checked by their slot id alone.
 */
public final class HwAds {
    private HwAds() {
    }

    public static void init(Context context) {
    }
}
