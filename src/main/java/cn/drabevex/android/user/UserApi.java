package cn.drabevex.android.user;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.tools.ArgsUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;

/**
 * The account requests to the app's server. Each carries {@link #buildParams}, so the server knows
 * the logged-in user by its token. Answers come on the main thread; a failed request comes as an
 * answer {code: -1, message: the error}.
 */
public class UserApi {

    /**
     * What a login or user answer came to: {@link UserSession#parseLoginResult}.
     */
    public static class UserApiResult {
        public final int code;
        public final String message;
        /** The login type the caller named, e.g. "ACCOUNT", "TOKEN", "WEIXIN". */
        public final String type;
        /** The user of a successful answer, else null. */
        public final UserBase user;

        public UserApiResult(int code, String message, String type, UserBase user) {
            this.code = code;
            this.message = message;
            this.type = type;
            this.user = user;
        }
    }

    /**
     * The app's base params plus the logged-in user's token and userId (when someone is logged in).
     */
    public static ArrayMap<String, String> buildParams(Context context) {
        ArrayMap<String, String> params = ArgsUtils.baseArgs(context);
        UserBase user = UserSession.getUser(context);
        if (user != null) {
            params.put("token", user.getToken());
            params.put("userId", user.getUserId());
        }
        return params;
    }

    public static void accountLogin(Context context, String account, String password, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = buildParams(context);
        params.put("account", account);
        params.put("password", password);
        deliver(post(context, "/api/user/accountLogin", params).observeToJson(), consumer);
    }

    /**
     * Logs in with a social platform's account; the server finds or makes the account by type and
     * openId (or userId when there is no openId).
     */
    public static void socialLogin(Context context, String accessToken, String refreshToken, String openId, String unionId,
                                   String userId, String type, String userName, String iconUrl, String sex,
                                   String province, String city, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = buildParams(context);
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        params.put("openId", openId);
        params.put("unionId", unionId);
        params.put("userId", userId);
        params.put("type", type);
        params.put("userName", userName);
        params.put("iconUrl", iconUrl);
        params.put("sex", sex);
        params.put("province", province);
        params.put("city", city);
        deliver(post(context, "/api/user/socialLogin", params).observeToJson(), consumer);
    }

    /**
     * Logs in again with the stored user's token.
     */
    public static Observable<JsonObject> tokenLogin(Context context) {
        return post(context, "/api/user/tokenLogin", buildParams(context)).observeToJson()
                .onErrorReturn(UserApi::errorAnswer);
    }

    /**
     * Fetches the logged-in user and stores the answer in the session (a lost login forgets it).
     */
    public static Observable<JsonObject> getUserInfo(final Context context) {
        return post(context, "/api/user/userInfo", buildParams(context)).observeToJson()
                .onErrorReturn(UserApi::errorAnswer)
                .map(json -> {
                    UserSession.parseLoginResult(context, json, "", false);
                    return json;
                });
    }

    /**
     * Changes one profile field: key "nickName", "signature" or "gender" ("1"/"2").
     */
    public static EasyHttpPost updateUserField(Context context, String key, String value) {
        ArrayMap<String, String> params = buildParams(context);
        params.put("key", key);
        params.put("value", value);
        return post(context, "/api/user/updateUserField", params);
    }

    /**
     * Sets the login password; oldPwd is "" when the account has none yet.
     */
    public static EasyHttpPost updatePassword(Context context, String oldPwd, String newPwd) {
        ArrayMap<String, String> params = buildParams(context);
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        return post(context, "/api/user/updatePassword", params);
    }

    /**
     * Uploads the image as the user's avatar (multipart, file param "avatar").
     */
    public static void uploadAvatar(Context context, File file, Consumer<JsonObject> consumer) {
        deliver(post(context, "/api/user/uploadAvatar", buildParams(context)).params("avatar", file).observeToJson(), consumer);
    }

    private static EasyHttpPost post(Context context, String path, ArrayMap<String, String> params) {
        return EasyHttp.post(context).url(path).params(params);
    }

    private static void deliver(Observable<JsonObject> answer, Consumer<JsonObject> consumer) {
        answer.onErrorReturn(UserApi::errorAnswer).subscribe(consumer);
    }

    private static JsonObject errorAnswer(Throwable e) {
        JsonObject json = new JsonObject();
        json.addProperty("code", -1);
        json.addProperty("message", "" + e.getMessage());
        return json;
    }
}
