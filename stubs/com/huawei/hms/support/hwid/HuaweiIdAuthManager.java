// Stand-in for the Huawei HMS account kit (com.huawei.hms.support.hwid): not the vendor's code; written from this app's calls.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * Huawei ID sign-in. The sign-in intent is addressed to HMS Core (package com.huawei.hwid). The
 * result intent is read as the user gives it: its extras "accessToken", "openId", "unionId",
 * "displayName" and "avatarUri" make the account; a result without an open id or union id, or no
 * result at all, is a failed sign-in.
 */
public final class HuaweiIdAuthManager {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    public static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Activity activity, final HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService() {
            @Override
            public Intent getSignInIntent() {
                return new Intent(ACTION_SIGN_IN).setPackage(HMS_CORE_PACKAGE)
                        .putExtra("requestAccessToken", params.isAccessTokenRequested());
            }
        };
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        if (data == null) {
            return failed(new IllegalStateException("sign-in cancelled"));
        }
        String openId = data.getStringExtra("openId");
        String unionId = data.getStringExtra("unionId");
        if (TextUtils.isEmpty(openId) && TextUtils.isEmpty(unionId)) {
            return failed(new IllegalStateException("no Huawei ID in the sign-in result"));
        }
        final AuthHuaweiId account = new AuthHuaweiId(data.getStringExtra("accessToken"), openId, unionId,
                data.getStringExtra("displayName"), data.getStringExtra("avatarUri"));
        return new Task<AuthHuaweiId>() {
            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public AuthHuaweiId getResult() {
                return account;
            }

            @Override
            public Exception getException() {
                return null;
            }
        };
    }

    private static Task<AuthHuaweiId> failed(final Exception exception) {
        return new Task<AuthHuaweiId>() {
            @Override
            public boolean isSuccessful() {
                return false;
            }

            @Override
            public AuthHuaweiId getResult() {
                return null;
            }

            @Override
            public Exception getException() {
                return exception;
            }
        };
    }
}
