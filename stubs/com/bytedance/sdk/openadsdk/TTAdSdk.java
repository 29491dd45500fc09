// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; written from this app's calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import standin.PlaceholderAdView;

/**
 * Entry point of the SDK. The app id given at init is kept; a load is filled only with that id
 * and a slot id.
 */
public final class TTAdSdk {

    /** Error code of an init or a load that lacks the app id or the slot id. */
    public static final int ERROR_CODE_MISSING_ID = 1;

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static volatile String appId;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        appId = config.appId;
        boolean hasAppId = !TextUtils.isEmpty(appId);
        PlaceholderAdView.runOnMain(() -> {
            if (callback == null) {
                return;
            }
            if (hasAppId) {
                callback.b();
            } else {
                callback.a(ERROR_CODE_MISSING_ID, "No app id");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /** Null when a load of the slot can be filled, else the error to report. */
    static CSJAdError checkRequest(AdSlot adSlot) {
        if (TextUtils.isEmpty(appId)) {
            return new CSJAdError(ERROR_CODE_MISSING_ID, "No app id: TTAdSdk is not initialised with one");
        }
        if (adSlot == null || TextUtils.isEmpty(adSlot.codeId)) {
            return new CSJAdError(ERROR_CODE_MISSING_ID, "No slot id");
        }
        return null;
    }

    /** Outcome of init. */
    public interface InitCallback {

        /** Init failed. */
        void a(int code, String message);

        /** Init succeeded. */
        void b();
    }
}
