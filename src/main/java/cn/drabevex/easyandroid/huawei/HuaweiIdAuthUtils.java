package cn.drabevex.easyandroid.huawei;

import android.content.Context;

import cn.drabevex.easyandroid.hms.HmsUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;

/**
 * Whether Huawei ID sign-in can be offered.
 */
public class HuaweiIdAuthUtils {

    /**
     * True when HMS can be used ({@link HmsUtils#isAvailable()}) and HMS Core (com.huawei.hwid) is
     * installed.
     */
    public static boolean isHuaweiIdAuthSupport(Context context) {
        return HmsUtils.isAvailable() && AppUtils.hasInstall(context, "com.huawei.hwid");
    }
}
