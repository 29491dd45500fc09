package cn.drabevex.android.user;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import cn.drabevex.android.R;
import cn.drabevex.android.apiresult.ApiCodeHandler;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpCookie;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.tools.json.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The logged-in user: kept in the app's local preferences, so it outlives a restart, together with
 * the accounts typed at the login screen. Also answers what depends on the user (VIP, the user-type
 * badge) and which social logins the settings turn on.
 */
public class UserSession {
    private static final String KEY_USER = "user_session_user";
    private static final String KEY_LOGIN_ACCOUNTS = "user_session_login_accounts";
    private static final int MAX_LOGIN_ACCOUNTS = 10;
    /** The request code the login screen is opened with (ApiCodeHandler uses it too). */
    public static final int REQUEST_CODE_LOGIN = 20051;
    private static final Gson GSON = new Gson();

    /**
     * The stored user, or null when nobody is logged in.
     */
    public static UserBase getUser(Context context) {
        return getUser(context, false);
    }

    /**
     * The stored user, or null when nobody is logged in; then, with showLogin, the login screen
     * opens. A stored user counts only with both a token and a user id.
     */
    public static UserBase getUser(Context context, boolean showLogin) {
        String json = PreferenceUtils.getString(context, KEY_USER, "");
        UserBase user = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                user = GSON.fromJson(json, getUserClass(context));
            } catch (JsonParseException e) {
                user = null;
            }
        }
        if (user != null && !TextUtils.isEmpty(user.getToken()) && !TextUtils.isEmpty(user.getUserId())) {
            return user;
        }
        if (showLogin) {
            goToLogin(context);
        }
        return null;
    }

    /**
     * The class a user answer's "data" is read into.
     */
    public static Class<? extends UserBase> getUserClass(Context context) {
        return UserBase.class;
    }

    /**
     * Stores the user as the logged-in one; a user without a token is not stored.
     */
    public static void saveUser(Context context, UserBase user) {
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            PreferenceUtils.putString(context, KEY_USER, GSON.toJson(user));
            PreferenceUtils.putString(context, "umeng_push_alias", "" + user.getUserId());
        }
    }

    /**
     * Forgets the stored user, its push alias and the login cookies that the server set, so that no
     * later request carries the old login (the saved login accounts stay).
     */
    public static void clearLogin(Context context) {
        PreferenceUtils.putString(context, KEY_USER, "");
        PreferenceUtils.putString(context, "umeng_push_alias", "");
        String serverUrl = EasyHttp.getUrl(context, "/").toString();
        EasyHttpCookie.setCookie(context, serverUrl, "token", "");
        // a web login page's token, which the web screen hands on when it closes, goes too
        CookieManager.getInstance().setCookie(serverUrl, "token=");
    }

    /**
     * Forgets the stored user and opens the login screen.
     */
    public static void goToLogin(Context context) {
        clearLogin(context);
        EasyTypeAction.runActionForResult(context, "", "class", "cn.drabevex.android.user.UserLoginActivity", "", REQUEST_CODE_LOGIN);
    }

    /**
     * Reads a login or user answer {code, message, data: user}. Code 0 with a user in "data" stores
     * that user. Codes 11001/11002 (login lost) forget the stored user; any other failure leaves it
     * as it is. With withToast, a failure also goes to {@link ApiCodeHandler}, which opens the login
     * or phone-bind screen for the codes it knows. A missing answer or a code 0 without a user
     * gives code -1.
     */
    public static UserApi.UserApiResult parseLoginResult(Context context, JsonObject json, String type, boolean withToast) {
        if (json == null) {
            return new UserApi.UserApiResult(-1, "", type, null);
        }
        String message = JsonUtils.getString(json, "message", "");
        int code = JsonUtils.getInt(json, "code", -1);
        if (code == 0) {
            UserBase user = readUser(context, json.get("data"));
            if (user == null) {
                return new UserApi.UserApiResult(-1, message, type, null);
            }
            saveUser(context, user);
            return new UserApi.UserApiResult(0, message, type, user);
        }
        if (code == ApiCodeHandler.CODE_LOGIN_EXPIRED || code == ApiCodeHandler.CODE_LOGIN_INVALID) {
            clearLogin(context);
        }
        if (withToast && context instanceof EasyActivity) {
            ApiCodeHandler.handleResult((EasyActivity) context, json);
        }
        return new UserApi.UserApiResult(code, message, type, null);
    }

    private static UserBase readUser(Context context, JsonElement data) {
        if (data == null || !data.isJsonObject()) {
            return null;
        }
        try {
            return GSON.fromJson(data, getUserClass(context));
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The accounts that logged in here, the latest first; empty when there are none.
     */
    public static String[] getLoginAccounts(Context context) {
        String json = PreferenceUtils.getString(context, KEY_LOGIN_ACCOUNTS, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                String[] accounts = GSON.fromJson(json, String[].class);
                if (accounts != null) {
                    return accounts;
                }
            } catch (JsonParseException e) {
                // an unreadable list counts as empty
            }
        }
        return new String[0];
    }

    /**
     * Puts the account first in the saved list (at most ten are kept).
     */
    public static void saveLoginAccount(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        List<String> accounts = new ArrayList<>(Arrays.asList(getLoginAccounts(context)));
        accounts.remove(account);
        accounts.add(0, account);
        while (accounts.size() > MAX_LOGIN_ACCOUNTS) {
            accounts.remove(accounts.size() - 1);
        }
        PreferenceUtils.putString(context, KEY_LOGIN_ACCOUNTS, GSON.toJson(accounts));
    }

    public static boolean isWeixinLoginEnabled(Context context) {
        return isOn(context, "login_type_weixin") && hasSetting(context, "social_weixin_appid")
                && isInstalled(context, "com.tencent.mm");
    }

    public static boolean isWeixinMiniAppLoginEnabled(Context context) {
        return isOn(context, "login_type_weixin_miniapp") && hasSetting(context, "social_weixin_appid")
                && hasSetting(context, "social_weixin_miniapp_ghid") && isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqLoginEnabled(Context context) {
        return isOn(context, "login_type_qq") && hasSetting(context, "social_qq_appid")
                && isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * QQ login in a web page or with the web app id: needs no QQ app.
     */
    public static boolean isQqWebLoginEnabled(Context context) {
        return isOn(context, "login_type_qq_web")
                && (hasSetting(context, "social_qq_web_appid") || hasSetting(context, "url_login_qq_web"));
    }

    public static boolean isSinaLoginEnabled(Context context) {
        return isOn(context, "login_type_sina") && hasSetting(context, "social_sina_appid")
                && isInstalled(context, "com.sina.weibo");
    }

    public static boolean isFacebookLoginEnabled(Context context) {
        return isOn(context, "login_type_facebook") && isInstalled(context, "com.facebook.katana");
    }

    public static boolean isTwitterLoginEnabled(Context context) {
        return isOn(context, "login_type_twitter") && isInstalled(context, "com.twitter.android");
    }

    private static boolean isOn(Context context, String key) {
        return TextUtils.equals(SettingsUtils.getString(context, key), "1");
    }

    private static boolean hasSetting(Context context, String key) {
        return !TextUtils.isEmpty(SettingsUtils.getString(context, key));
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the logged-in user has an inviter ("master"); "0" counts as none.
     */
    public static boolean hasMasterId(Context context) {
        UserBase user = getUser(context);
        return user != null && !TextUtils.isEmpty(user.getMasterId()) && !TextUtils.equals(user.getMasterId(), "0");
    }

    public static boolean isVip(Context context) {
        return isVip(getUser(context));
    }

    /**
     * VIP means a user type of 20 to 29, or of 40 and above.
     */
    public static boolean isVip(UserBase user) {
        int type = getUserType(user);
        return (type >= 20 && type < 30) || type >= 40;
    }

    /**
     * A VIP without an expiry date.
     */
    public static boolean isForeverVip(UserBase user) {
        return isVip(user) && TextUtils.isEmpty(user.getVipExpireAt());
    }

    /**
     * The user's type: userType when it is a VIP type (20 to 29), else vipType when that is one,
     * else userType; 0 without a user.
     */
    private static int getUserType(UserBase user) {
        if (user == null) {
            return 0;
        }
        if (user.getUserType() >= 20 && user.getUserType() < 30) {
            return user.getUserType();
        }
        if (user.getVipType() >= 20 && user.getVipType() < 30) {
            return user.getVipType();
        }
        return user.getUserType();
    }

    /**
     * The badge drawable "user_type_&lt;type&gt;", or user_type_0 when there is none.
     */
    public static int getUserTypeBackground(Context context, UserBase user) {
        int id = context.getResources().getIdentifier("user_type_" + getUserType(user), "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.user_type_0;
    }

    /**
     * The badge text "user_type_&lt;type&gt;", or user_type_0 when there is none.
     */
    public static int getUserTypeName(Context context, UserBase user) {
        int id = context.getResources().getIdentifier("user_type_" + getUserType(user), "string", context.getPackageName());
        return id != 0 ? id : R.string.user_type_0;
    }

    /**
     * The user's partner level (employeeType); 10 without a user.
     */
    public static int getPartnerLevel(UserBase user) {
        return user != null ? user.getEmployeeType() : 10;
    }

    /**
     * Ads are hidden for VIP users.
     */
    public static boolean isAdHidden(Context context) {
        return isVip(context);
    }

    /**
     * Buying VIP is off when the setting "user_vip_buy_enable" is "0".
     */
    public static boolean isBuyDisabled(Context context) {
        return TextUtils.equals(SettingsUtils.getString(context, "user_vip_buy_enable"), "0");
    }
}
