package cn.drabevex.easyandroid.helper.miniprogram;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.helper.SettingsUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens the app's WeChat mini program through the WeChat SDK. The app id is the setting
 * "social_weixin_appid", the mini program's original id "social_weixin_miniapp_ghid".
 */
public class MiniProgramUtils {

    /**
     * Opens the mini program at the page path (with its query).
     *
     * @return false when the ids are not set or WeChat did not take the request
     */
    public static boolean open(Context context, String path) {
        String appId = SettingsUtils.getString(context, "social_weixin_appid");
        String ghId = SettingsUtils.getString(context, "social_weixin_miniapp_ghid");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(ghId)) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        api.registerApp(appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return api.sendReq(req);
    }
}
