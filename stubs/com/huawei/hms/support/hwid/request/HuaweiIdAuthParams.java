// Stand-in for the Huawei HMS account kit (com.huawei.hms.support.hwid): not the vendor's code; written from this app's calls.
package com.huawei.hms.support.hwid.request;

/**
 * What a Huawei ID sign-in asks for.
 */
public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(false);

    private final boolean accessToken;

    HuaweiIdAuthParams(boolean accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isAccessTokenRequested() {
        return accessToken;
    }
}
