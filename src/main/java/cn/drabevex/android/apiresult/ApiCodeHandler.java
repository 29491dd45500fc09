/*
 * Reads the "code" and "message" fields of a server JSON reply and, for three codes, starts a
 * follow-up screen from the given activity instead of letting the caller go on. handleResult
 * returns false when it has taken over (download, login or phone binding) and true otherwise, so
 * callers should continue their normal handling only on true. Every branch also needs a non-null
 * activity that is not destroyed; without one the method falls through to true.
 */
package cn.drabevex.android.apiresult;

import android.content.Intent;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserPhoneBindActivity;
import cn.drabevex.android.user.UserSession;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

import com.google.gson.JsonObject;

public class ApiCodeHandler {
    public static final int CODE_UNKNOWN = -2;
    public static final int CODE_NETWORK_ERROR = -1;
    public static final int CODE_SUCCESS = 0;

    public static final int CODE_APP_UPDATE = 10000;
    public static final int CODE_DOWNLOAD_REQUIRED = 10001;
    public static final int CODE_PROMPT_UPDATE = 10002;

    public static final int CODE_LOGIN_REQUIRED = 11000;
    public static final int CODE_LOGIN_EXPIRED = 11001;
    public static final int CODE_LOGIN_INVALID = 11002;
    public static final int CODE_PHONE_BIND_REQUIRED = 11003;

    public static final int CODE_ACCOUNT_ISSUE = 12000;

    public static final int CODE_SERVICE_40000 = 40000;
    public static final int CODE_SERVICE_41000 = 41000;
    public static final int CODE_SERVICE_42000 = 42000;
    public static final int CODE_SERVICE_43000 = 43000;
    public static final int CODE_SERVICE_44000 = 44000;

    public static boolean handleResult(EasyActivity activity, JsonObject jsonObject) {
        String message = JsonUtils.getString(jsonObject, "message", "");
        // A missing "code" defaults to -1, which matches none of the handled codes, so the method
        // returns true.
        int resultCode = JsonUtils.getInt(jsonObject, "code", -1);
        if (CODE_DOWNLOAD_REQUIRED == resultCode && activity != null && !ActivityUtils.isDestroyed(activity)) {
            ToastUtils.show(activity, message);
            // The reply's "data" element is read as a string and handed to the download action;
            // the request code 20051 lets the activity recognise the result when it comes back.
            EasyTypeAction.runActionForResult(activity, "", "download", jsonObject.get("data").getAsString(), "", 20051);
            return false;
        } else if ((CODE_LOGIN_EXPIRED == resultCode || CODE_LOGIN_INVALID == resultCode)
                && activity != null && !ActivityUtils.isDestroyed(activity)) {
            // The reply message is forwarded as a "tips=" argument to the login screen, and its
            // result returns under UserSession.REQUEST_CODE_LOGIN.
            EasyTypeAction.runActionForResult(activity, "", "class", "cn.drabevex.android.user.UserLoginActivity", "tips=" + message, UserSession.REQUEST_CODE_LOGIN);
            return false;
        } else if (CODE_PHONE_BIND_REQUIRED == resultCode
                && activity != null && !ActivityUtils.isDestroyed(activity)) {
            // "data" is parsed into whatever user class the session is configured with; if that
            // yields null, the branch is skipped and true is returned.
            UserBase userBase = JsonUtils.fromJson(jsonObject.get("data"), UserSession.getUserClass(activity));
            if (userBase != null) {
                UserSession.saveUser(activity, userBase);
                // The parsed user is stored first, so the session already holds it when the bind
                // screen starts under request code 20055.
                activity.startActivityForResult(new Intent(activity, UserPhoneBindActivity.class), 20055);
                return false;
            }
        }
        return true;
    }
}
