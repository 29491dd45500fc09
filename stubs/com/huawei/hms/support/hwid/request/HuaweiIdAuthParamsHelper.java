// Stand-in for the Huawei HMS account kit (com.huawei.hms.support.hwid): not the vendor's code; written from this app's calls.
package com.huawei.hms.support.hwid.request;

/**
 * Builds {@link HuaweiIdAuthParams}.
 */
public class HuaweiIdAuthParamsHelper {
    private boolean accessToken;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        this.accessToken = params.isAccessTokenRequested();
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        accessToken = true;
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(accessToken);
    }
}
