/*
 * Keeps the logged-in user in a static cache backed by an encrypted preference, and derives type,
 * VIP and ownership checks from that user. getCurUser fills the cache lazily from storage and can
 * open the login screen when no valid user exists; setCurUser and clearCurUser keep the cache and
 * the stored copy in step. The VIP checks and the badge and label lookups all go through
 * getUserType. The login-type checks combine build, install and remote-config conditions, and
 * parseUserLogin turns a server reply into a login event while saving or clearing the stored user.
 */
package cn.drabevex.android.user;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.android.util.EventCodeUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.huawei.HuaweiIdAuthUtils;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.AppUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;

import com.google.gson.JsonObject;

import java.util.List;

public class UserBaseUtils {
    /**
     * Process-wide cache of the current user; only setCurUser sets it and only clearCurUser
     * empties it, so every caller in the process sees the same object.
     */
    private static UserBase CUR_USER = null;

    public static UserBase getCurUser(Context context) {
        return getCurUser(context, true);
    }

    public static UserBase getCurUser(Context context, boolean showLogin) {
        return getCurUser(context, showLogin, "");
    }

    /**
     * The cache is checked first. Otherwise the decrypted JSON is parsed into the class from
     * getUserClass and accepted only when both token and user id are non-empty. Parse errors are
     * swallowed and handled like an absent user. When showLogin is true the login activity is
     * started with the tips text as an argument, yet null is still returned, so callers must
     * always handle null.
     */
    public static UserBase getCurUser(Context context, boolean showLogin, String tips) {
        if (CUR_USER != null) {
            return CUR_USER;
        }
        String curUserJson = PreferencesUtils.getDecrypt(context, "sp_cur_user", "");
        if (!TextUtils.isEmpty(curUserJson)) {
            try {
                UserBase user = GsonUtils.fromJson(curUserJson, getUserClass(context));
                if (user != null && !TextUtils.isEmpty(user.getToken()) && !TextUtils.isEmpty(user.getUserId())) {
                    // Going through setCurUser fills the cache and writes the stored copy again.
                    setCurUser(context, user);
                    return user;
                }
            } catch (Exception e) {

            }
        }
        if (showLogin) {
            EasyTypeAction.startAction(context, "", "class", "cn.drabevex.android.user.UserLoginActivity", "tips=" + tips, 20051);
        }
        return null;
    }

    /**
     * Users that are null or have an empty token are ignored without any effect. The cache is
     * assigned before the writes, so if serialization or storage throws, the in-memory user still
     * stands for the rest of the process while the stored copy stays as it was.
     */
    public static void setCurUser(Context context, UserBase user) {
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            CUR_USER = user;
            try {
                PreferencesUtils.set(context, "umeng_push_alias", "" + user.getUserId());
                PreferencesUtils.setEncrypt(context, "sp_cur_user", GsonUtils.toJson(user));
            } catch (Exception e) {
                LogUtils.e(e, e.getMessage());
            }
        }
    }

    public static void clearCurUser(Context context) {
        CUR_USER = null;
        PreferencesUtils.set(context, "umeng_push_alias", "");
        // The stored user is overwritten with an empty string, which getCurUser treats as no user.
        PreferencesUtils.setEncrypt(context, "sp_cur_user", "");
    }

    public static int getUserType(Context context) {
        return getUserType(getCurUser(context, false));
    }

    /**
     * Resolves the effective type: a userType in 20..29 wins, then a vipType in 20..29, otherwise
     * the raw userType. Example: userType 5 with vipType 22 gives 22; userType 21 gives 21
     * whatever vipType is; userType 5 with vipType 35 gives 5. A null user gives 0.
     */
    public static int getUserType(UserBase user) {
        if (user != null) {
            if (user.getUserType() >= 20 && user.getUserType() < 30) {
                return user.getUserType();
            } else if (user.getVipType() >= 20 && user.getVipType() < 30) {
                return user.getVipType();
            } else {
                return user.getUserType();
            }
        }
        return 0;
    }

    public static int getUserTypeDrawableId(Context context) {
        return getUserTypeDrawableId(context, getCurUser(context, false));
    }

    /**
     * Looks up a drawable named user_type_ plus the effective type, for example user_type_22, and
     * falls back to user_type_0 when no resource with that name exists.
     */
    public static int getUserTypeDrawableId(Context context, UserBase user) {
        int id = ResourceUtils.getDrawableId(context, "user_type_" + getUserType(user));
        if (id > 0) {
            return id;
        }
        return R.drawable.user_type_0;
    }

    public static int getUserTypeStringId(Context context) {
        return getUserTypeStringId(context, getCurUser(context, false));
    }

    public static int getUserTypeStringId(Context context, UserBase user) {
        int id = ResourceUtils.getStringId(context, "user_type_" + getUserType(user));
        if (id > 0) {
            return id;
        }
        return R.string.user_type_0;
    }

    public static int getEmployeeType(Context context) {
        return getEmployeeType(getCurUser(context, false));
    }

    /**
     * A null user gives 10. Employee types share the user_type_ resource names with user types in
     * the lookups below.
     */
    public static int getEmployeeType(UserBase user) {
        if (user != null) {
            return user.getEmployeeType();
        }
        return 10;
    }

    public static int getEmployeeTypeDrawableId(Context context) {
        return getEmployeeTypeDrawableId(context, getCurUser(context, false));
    }

    public static int getEmployeeTypeDrawableId(Context context, UserBase user) {
        int id = ResourceUtils.getDrawableId(context, "user_type_" + getEmployeeType(user));

        if (id > 0) {
            return id;
        }
        return R.drawable.user_type_0;
    }

    public static int getEmployeeTypeStringId(Context context) {
        return getEmployeeTypeStringId(context, getCurUser(context, false));
    }

    public static int getEmployeeTypeStringId(Context context, UserBase user) {
        int id = ResourceUtils.getStringId(context, "user_type_" + getEmployeeType(user));
        if (id > 0) {
            return id;
        }
        return R.string.user_type_0;
    }

    public static boolean isVip(Context context) {
        return isVip(getCurUser(context, false));
    }

    /**
     * VIP means an effective type in 20..29 or 40 and above: 25 and 40 pass, while 30..39 and
     * anything below 20 fail.
     */
    public static boolean isVip(UserBase user) {
        return (getUserType(user) >= 20 && getUserType(user) < 30) || getUserType(user) >= 40;
    }

    public static boolean isVip20(Context context) {
        return isVip20(getCurUser(context, false));
    }

    /**
     * Each level check passes for its exact number or for any type of 40 and above, so a type of
     * 40 or more satisfies every level.
     */
    public static boolean isVip20(UserBase user) {
        return getUserType(user) == 20 || getUserType(user) >= 40;
    }

    public static boolean isVip21(Context context) {
        return isVip21(getCurUser(context, false));
    }

    public static boolean isVip21(UserBase user) {
        return getUserType(user) == 21 || getUserType(user) >= 40;
    }

    public static boolean isVip22(Context context) {
        return isVip22(getCurUser(context, false));
    }

    public static boolean isVip22(UserBase user) {
        return getUserType(user) == 22 || getUserType(user) >= 40;
    }

    public static boolean isVip23(Context context) {
        return isVip23(getCurUser(context, false));
    }

    public static boolean isVip23(UserBase user) {
        return getUserType(user) == 23 || getUserType(user) >= 40;
    }

    public static boolean isVip24(Context context) {
        return isVip24(getCurUser(context, false));
    }

    public static boolean isVip24(UserBase user) {
        return getUserType(user) == 24 || getUserType(user) >= 40;
    }

    public static boolean isVip25(Context context) {
        return isVip25(getCurUser(context, false));
    }

    public static boolean isVip25(UserBase user) {
        return getUserType(user) == 25 || getUserType(user) >= 40;
    }

    public static boolean isVip26(Context context) {
        return isVip26(getCurUser(context, false));
    }

    public static boolean isVip26(UserBase user) {
        return getUserType(user) == 26 || getUserType(user) >= 40;
    }

    public static boolean isVip27(Context context) {
        return isVip27(getCurUser(context, false));
    }

    public static boolean isVip27(UserBase user) {
        return getUserType(user) == 27 || getUserType(user) >= 40;
    }

    public static boolean isVip28(Context context) {
        return isVip28(getCurUser(context, false));
    }

    public static boolean isVip28(UserBase user) {
        return getUserType(user) == 28 || getUserType(user) >= 40;
    }

    public static boolean isVip29(Context context) {
        return isVip29(getCurUser(context, false));
    }

    public static boolean isVip29(UserBase user) {
        return getUserType(user) == 29 || getUserType(user) >= 40;
    }

    /**
     * For a non-VIP user, reads always return the default and writes are dropped; values saved
     * while the user was VIP stay stored but are not read back after that.
     */
    public static boolean getVipConfig(Context context, String key, boolean defaultValue) {
        if (isVip(context)) {
            return PreferencesUtils.get(context, key, defaultValue);
        }
        return defaultValue;
    }

    public static void setVipConfig(Context context, String key, boolean value) {
        if (isVip(context)) {
            PreferencesUtils.set(context, key, value);
        }
    }

    public static int getVipConfig(Context context, String key, int defaultValue) {
        if (isVip(context)) {
            return PreferencesUtils.get(context, key, defaultValue);
        }
        return defaultValue;
    }

    public static void setVipConfig(Context context, String key, int value) {
        if (isVip(context)) {
            PreferencesUtils.set(context, key, value);
        }
    }

    public static String getVipConfig(Context context, String key, String defaultValue) {
        if (isVip(context)) {
            return PreferencesUtils.get(context, key, defaultValue);
        }
        return defaultValue;
    }

    public static void setVipConfig(Context context, String key, String value) {
        if (isVip(context)) {
            PreferencesUtils.set(context, key, value);
        }
    }

    /**
     * A master id counts only when it is non-empty and not the string 0.
     */
    public static boolean hasMasterId(Context context) {
        UserBase user = UserBaseUtils.getCurUser(context, false);
        if (user != null && !TextUtils.isEmpty(user.getMasterId()) && !TextUtils.equals("" + user.getMasterId(), "0")) {
            return true;
        }
        return false;
    }

    public static boolean isMineItem(Context context, String userId) {
        UserBase user = getCurUser(context, false);
        // Empty or "0" ids never match, even when the current user's id is also "0".
        if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "0") || user == null || !TextUtils.equals(user.getUserId(), userId)) {
            return false;
        }
        return true;
    }

    /**
     * Each login-type check needs share support, the provider's SDK class on the classpath, the
     * provider's app installed, its config flag equal to "1" and a valid platform app id, and
     * stops at the first failing condition.
     */
    public static boolean isLoginTypeQQEnable(Context context) {
        return SocialUtils.isUmengShareSupport()
                && ClassUtils.hasClass("com.tencent.connect.api.QQAuthManage")
                && AppUtils.hasInstall(context, "com.tencent.mobileqq")
                && TextUtils.equals(ConfigUtils.getConfig(context, "login_type_qq"), "1")
                && SocialUtils.checkPlatFormAppId(context, "QQ");
    }

    /**
     * This variant checks two config values for presence instead of calling the platform app id
     * check.
     */
    public static boolean isLoginTypeWeixinMiniappEnable(Context context) {
        return SocialUtils.isUmengShareSupport()
                && ClassUtils.hasClass("com.tencent.mm.opensdk.openapi.IWXAPI")
                && AppUtils.hasInstall(context, "com.tencent.mm")
                && TextUtils.equals(ConfigUtils.getConfig(context, "login_type_weixin_miniapp"), "1")
                && !TextUtils.isEmpty(ConfigUtils.getConfig(context, "social_weixin_appid"))
                && !TextUtils.isEmpty(ConfigUtils.getConfig(context, "social_weixin_miniapp_ghid"));
    }

    public static boolean isLoginTypeWeixinEnable(Context context) {
        return SocialUtils.isUmengShareSupport()
                && ClassUtils.hasClass("com.tencent.mm.opensdk.openapi.IWXAPI")
                && AppUtils.hasInstall(context, "com.tencent.mm")
                && TextUtils.equals(ConfigUtils.getConfig(context, "login_type_weixin"), "1")
                && SocialUtils.checkPlatFormAppId(context, "WEIXIN");
    }

    public static boolean isLoginTypeSinaEnable(Context context) {
        return SocialUtils.isUmengShareSupport()
                && ClassUtils.hasClass("com.sina.weibo.sdk.openapi.IWBAPI")
                && AppUtils.hasInstall(context, "com.sina.weibo")
                && TextUtils.equals(ConfigUtils.getConfig(context, "login_type_sina"), "1")
                && SocialUtils.checkPlatFormAppId(context, "SINA");
    }

    /**
     * Besides the usual conditions, this needs the UMENG_CHANNEL meta-data to equal a fixed
     * channel name, ignoring case.
     */
    public static boolean isLoginTypeFacebookEnable(Context context) {
        return SocialUtils.isUmengShareSupport()
                && AppUtils.hasInstall(context, "com.facebook.katana")
                && TextUtils.equals(ConfigUtils.getConfig(context, "login_type_facebook"), "1")
                && SocialUtils.checkPlatFormAppId(context, "FACEBOOK")
                && "google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL"));
    }

    public static boolean isLoginTypeTwitterEnable(Context context) {
        return SocialUtils.isUmengShareSupport()
                && AppUtils.hasInstall(context, "com.twitter.android")
                && TextUtils.equals(ConfigUtils.getConfig(context, "login_type_twitter"), "1")
                && SocialUtils.checkPlatFormAppId(context, "TWITTER")
                && "google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL"));
    }

    /**
     * This check is inverted: it passes only when share support is absent, and it does not check
     * for an installed app.
     */
    public static boolean isLoginTypeGoogleEnable(Context context) {
        return !SocialUtils.isUmengShareSupport()
                && ClassUtils.hasClass("com.google.android.gms.auth.api.signin.GoogleSignIn")
                && TextUtils.equals(ConfigUtils.getConfig(context, "login_type_google"), "1")
                && "google".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(context, "UMENG_CHANNEL"));

    }

    /**
     * True as soon as any one provider is available; the checks run in this order and stop at the
     * first true one.
     */
    public static boolean isLoginTypeEnable(Context context) {
        return HuaweiIdAuthUtils.isHuaweiIdAuthSupport(context)
                || isLoginTypeWeixinEnable(context)
                || isLoginTypeWeixinMiniappEnable(context)
                || isLoginTypeQQEnable(context)
                || isLoginTypeSinaEnable(context)
                || isLoginTypeGoogleEnable(context)
                || isLoginTypeFacebookEnable(context)
                || isLoginTypeTwitterEnable(context);
    }

    /**
     * The base class name can be mapped to another class by exchangeClassName, so stored and
     * server JSON can be read into a subclass; if that class cannot be found, UserBase itself is
     * used.
     */
    public static Class<? extends UserBase> getUserClass(Context context) {
        try {
            return (Class<? extends UserBase>) Class.forName(EasyTypeAction.exchangeClassName(context, "cn.drabevex.android.user.UserBase"));
        } catch (ClassNotFoundException e) {
            LogUtils.e(e, e.getMessage());
            return UserBase.class;
        }
    }

    public static void inputIdAdd(Context context, String inputId) {
        // Passes a list limit of 10 to the preference list helper.
        PreferencesUtils.listItemAdd(context, "sp_input_id_list", inputId, "", 10);
    }

    public static List<String> inputIdList(Context context) {
        return PreferencesUtils.listGet(context, "sp_input_id_list", String.class, true, true);
    }

    /**
     * Returns null instead of an empty array when no ids are stored.
     */
    public static String[] inputIdArray(Context context) {
        List<String> items = inputIdList(context);
        if (items != null && items.size() > 0) {
            String[] array = new String[items.size()];
            items.toArray(array);
            return array;
        }
        return null;
    }

    /**
     * A null response gives a -1 event.
     */
    public static UserBaseHttpClient.UserLoginEvent parseUserLogin(EasyActivity context, JsonObject response, String extra, boolean withToast) {
        if (response != null) {
            String message = GsonUtils.get(response, "message", "");
            int state = GsonUtils.get(response, "code", -1);
            // Success path: code 0 with a data object that parses to a user saves that user and
            // returns it with code 0. Code 0 with no data or an unparseable user skips every later
            // branch and falls through to the final -1 event.
            if (state == 0 && GsonUtils.hasJsonObject(response, "data")) {
                UserBase user = GsonUtils.fromJson(response.get("data"), UserBaseUtils.getUserClass(context));
                if (user != null) {
                    UserBaseUtils.setCurUser(context, user);
                    return new UserBaseHttpClient.UserLoginEvent(state, message, extra, user);
                }
            }
            // With withToast set, a failed checkCode returns the server code and message without
            // touching the stored user, so the branches below run only when that check passes or
            // withToast is false.
            if (withToast && !EventCodeUtils.checkCode(context, response)) {
                return new UserBaseHttpClient.UserLoginEvent(state, message, extra, null);
            }
            // Code -2 keeps the session: if a cached or stored user exists, the result is turned
            // into a success event with code 0 and that user.
            if (-2 == state) {
                UserBase user = UserBaseUtils.getCurUser(context, false);
                if (user != null) {
                    return new UserBaseHttpClient.UserLoginEvent(0, "", extra, user);
                }
            }
            // Any other non-zero code, including -2 with no stored user, logs the user out before
            // the failure event is returned.
            if (state != 0) {
                UserBaseUtils.clearCurUser(context);
                return new UserBaseHttpClient.UserLoginEvent(state, message, extra, null);
            }
        }
        return new UserBaseHttpClient.UserLoginEvent(-1, "", extra, null);
    }
}
