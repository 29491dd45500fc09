package cn.drabevex.easyandroid.hms;

import android.content.Context;

import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.huawei.HuaweiIdAuthUtils;
import cn.drabevex.easyandroid.push.PushRegistrar;
import cn.drabevex.easyandroid.tools.PreferenceUtils;

import com.huawei.hms.aaid.HmsInstanceId;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Huawei's own push channel. Its token is kept as the preference "brand_token", which PushApi
 * sends with topic requests.
 */
public class HmsPush {

    /**
     * On a device with HMS Core, once push may run: asks HMS Core for this device's push token
     * (off the main thread, since the call blocks) and stores it as "brand_token".
     */
    public static void register(Context context) {
        if (!PushRegistrar.canStart(context) || !HuaweiIdAuthUtils.isHuaweiIdAuthSupport(context)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        Observable.fromCallable(() -> HmsInstanceId.getInstance(appContext).getToken())
                .subscribeOn(Schedulers.io())
                .subscribe(token -> PreferenceUtils.putString(appContext, "brand_token", token),
                        throwable -> LogUtils.log("HMS push token not had: " + throwable.getMessage()));
    }
}
