package cn.drabevex.easyandroid.hms;

import android.app.Activity;
import android.os.Build;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * Huawei Mobile Services (HMS): whether they can be used here, and the Huawei ID sign-in service.
 */
public class HmsUtils {

    /**
     * True when the HMS account kit is part of this build and the device is a Huawei or Honor
     * one, the devices that carry HMS Core.
     */
    public static boolean isAvailable() {
        try {
            Class.forName("com.huawei.hms.support.hwid.HuaweiIdAuthManager");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return isHuaweiDevice(Build.BRAND) || isHuaweiDevice(Build.MANUFACTURER);
    }

    /**
     * The Huawei ID sign-in service, asking for an access token.
     */
    public static HuaweiIdAuthService createAuthService(Activity activity) {
        HuaweiIdAuthParams params = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setAccessToken()
                .createParams();
        return HuaweiIdAuthManager.getService(activity, params);
    }

    private static boolean isHuaweiDevice(String name) {
        return "huawei".equalsIgnoreCase(name) || "honor".equalsIgnoreCase(name);
    }
}
