/*
 * Posts reward and personal-recommendation reports to the server through EasyHttp, starting from
 * the user parameters that UserApi.buildParams returns. Each value is turned into a string by
 * concatenation, so a null becomes "null" and a float amount of 10 becomes "10.0". A successful
 * JSON reply goes to the given consumer, and any error is shown as a toast with its message.
 */
package cn.drabevex.adplus;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.user.UserApi;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.http.EasyHttp;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class RewardReporter {

    public static void reportReward(final Activity activity, String baseType, String type, float amount, Consumer<JsonObject> consumer) {
        ArrayMap info = UserApi.buildParams(activity);
        info.put("adBaseType", "" + baseType);
        info.put("rewardType", "" + type);
        info.put("rewardAmount", "" + amount);
        info.put("extra", "" + AdPlusHelper.buildRewardParams(activity, baseType, type, amount));
        EasyHttp.post(activity).url("/api/adplus/reward").params(info).observeToJson().subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable e) throws Throwable {
                ToastUtils.show(activity, e.getMessage());
            }
        });
    }

    /**
     * personalRecommend is sent as its decimal string, so 1 becomes "1".
     */
    public static void reportPersonalRecommend(final Activity activity, int personalRecommend, Consumer<JsonObject> consumer) {
        ArrayMap info = UserApi.buildParams(activity);
        info.put("personalRecommend", "" + personalRecommend);
        EasyHttp.post(activity).url("/api/adplus/rewardPersonalRecommend").params(info).observeToJson().subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable e) throws Throwable {
                ToastUtils.show(activity, e.getMessage());
            }
        });
    }

}
