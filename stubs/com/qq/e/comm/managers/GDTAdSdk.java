// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.comm.managers;

import android.content.Context;

/**
 * SDK entry: keeps the app id that ad requests need.
 */
public final class GDTAdSdk {
    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        StandInAds.appId = appId;
    }
}
