// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;

/**
 * Entry point of the SDK. The app id given at initialisation is kept; a load is filled only with
 * that id and an ad unit id.
 */
public final class GMMediationAdSdk {

    /** Error code of a load that lacks the app id or the ad unit id. */
    public static final int ERROR_CODE_MISSING_ID = 1;
    /** Error code of a show that has no place to show in. */
    public static final int ERROR_CODE_NO_CONTENT = 2;

    private static volatile String appId;

    private GMMediationAdSdk() {
    }

    public static void initialize(Context context, GMAdConfig config) {
        appId = config.appId;
    }

    /**
     * Stand-in's own check of a load: null when it can be filled, else the error to report.
     */
    public static AdError checkRequest(String adUnitId) {
        if (TextUtils.isEmpty(appId)) {
            return new AdError(ERROR_CODE_MISSING_ID, "No app id: GMMediationAdSdk is not initialised with one");
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return new AdError(ERROR_CODE_MISSING_ID, "No ad unit id");
        }
        return null;
    }
}
