package sdk.startup.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.util.app.AppUtils;

import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the Umeng SDK (analytics and push share it) once the user has agreed to the policy. The
 * app key, channel and push secret come from the manifest's meta-data UMENG_APPKEY,
 * UMENG_CHANNEL and UMENG_MESSAGE_SECRET.
 */
public class UmengInit {

    /**
     * @param channel the channel to report, or null for the manifest's UMENG_CHANNEL
     */
    public static void init(Context context, @Nullable String channel) {
        if (PolicyState.getState(context) != 1 || UMConfigure.getInitStatus()) {
            return;
        }
        Context appContext = context.getApplicationContext();
        String reported = TextUtils.isEmpty(channel) ? AppUtils.getMetaData(appContext, "UMENG_CHANNEL") : channel;
        UMConfigure.init(appContext, AppUtils.getMetaData(appContext, "UMENG_APPKEY"), reported,
                UMConfigure.DEVICE_TYPE_PHONE, AppUtils.getMetaData(appContext, "UMENG_MESSAGE_SECRET"));
    }
}
