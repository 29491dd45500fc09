// Stand-in for the Huawei HMS account kit (com.huawei.hms.support.hwid): not the vendor's code; written from this app's calls.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

/**
 * Signs in with a Huawei ID.
 */
public interface HuaweiIdAuthService {
    /**
     * The intent to start for a result; the result comes back through
     * HuaweiIdAuthManager.parseAuthResultFromIntent.
     */
    Intent getSignInIntent();
}
