package cn.drabevex.easyandroid.hms;

import android.content.Context;

import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.huawei.HuaweiIdAuthUtils;
import cn.drabevex.easyandroid.push.PushRegistrar;

/**
 * Huawei's own push channel. Its token would be kept as the preference "brand_token", which
 * PushApi sends with topic requests; this build carries no HMS push kit, so no token is asked
 * for and "brand_token" stays as it is.
 */
public class HmsPush {

    /**
     * On a device with HMS Core, once push may run: notes that the Huawei channel is wanted.
     */
    public static void register(Context context) {
        if (!PushRegistrar.canStart(context) || !HuaweiIdAuthUtils.isHuaweiIdAuthSupport(context)) {
            return;
        }
        LogUtils.log("HMS push channel wanted; no HMS push kit in this build");
    }
}
