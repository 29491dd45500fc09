package cn.drabevex.android.user;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.http.EasyHttp;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The VIP requests to the app's server: the goods on sale, a new order for one of them and the use
 * of a VIP code. Each carries {@link UserApi#buildParams}; answers come on the main thread, and a
 * failed request comes as an answer {code: -1, message: the error}.
 */
public class UserVipApi {

    /**
     * The goods of the type ("" for all): data = [goods].
     */
    public static void getVipGoodsList(Context context, String goodsType, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = UserApi.buildParams(context);
        params.put("goodsType", goodsType);
        post(context, "/api/vip/goodsList", params, consumer);
    }

    /**
     * Creates an unpaid order of the logged-in user: data = {orderPrefix, orderId, subject, body,
     * payPrice}.
     */
    public static void createVipOrder(Context context, String goodsId, String count, String couponId, String extra,
                                      Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = UserApi.buildParams(context);
        params.put("goodsId", goodsId);
        params.put("count", count);
        params.put("couponId", couponId);
        params.put("extra", extra);
        post(context, "/api/vip/orderCreate", params, consumer);
    }

    /**
     * Uses a VIP code for the logged-in user: the account gets the code's VIP when the code is good.
     */
    public static void useVipCode(Context context, String code, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = UserApi.buildParams(context);
        params.put("code", code);
        post(context, "/api/vip/codeUse", params, consumer);
    }

    private static void post(Context context, String path, ArrayMap<String, String> params, Consumer<JsonObject> consumer) {
        EasyHttp.post(context).url(path).params(params).observeToJson()
                .onErrorReturn(e -> {
                    JsonObject json = new JsonObject();
                    json.addProperty("code", -1);
                    json.addProperty("message", "" + e.getMessage());
                    return json;
                })
                .subscribe(consumer);
    }
}
