/*
 * Wraps the app server's push endpoints. pushSend only builds a POST request with the message
 * fields and returns it for the caller to subscribe to. subscribeTopic and unsubscribeTopic first
 * offer the topic to UmengPush. Only when that returns false do they post the device token, the
 * stored brand token and the upper-cased device brand to the server, reporting the outcome through
 * an optional callback. Request errors are turned into a BaseResult with code -1 and the exception
 * message, so the callback receives a single type either way.
 */
package cn.drabevex.android.push;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.data.model.BaseResult;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.tools.ArgsUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.util.umeng.UmengPush;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Locale;

public class PushApi {

    /**
     * Nothing here subscribes to the request; the caller receives the configured EasyHttpPost and
     * decides when to observe it.
     */
    public static EasyHttpPost pushSend(@NonNull Context context, String title, String text, String uid, String type, String afterOpen, String custom, String startTime) {
        ArrayMap<String, String> args = ArgsUtils.baseArgs(context);
        args.put("title", title);
        args.put("text", text);
        args.put("uid", uid);
        args.put("alias_type", type);
        args.put("after_open", afterOpen);
        args.put("custom", custom);
        args.put("start_time", startTime);
        return EasyHttp.post(context).url("/api/push/pushSend").params(args);
    }

    public static void subscribeTopic(@NonNull Context context, String topic, Consumer<BaseResult> callback) {
        // A true return from UmengPush means it handled the topic, and this method returns without
        // contacting the server.
        if(UmengPush.subscribeTopic(context, topic, callback)){
            return;
        }
        ArrayMap<String, String> args = ArgsUtils.baseArgs(context);
        args.put("deviceToken", UmengPush.getDeviceToken(context));
        // An unset "brand_token" preference is sent as an empty string.
        args.put("brandToken", PreferenceUtils.getString(context, "brand_token", ""));
        // Locale.US keeps the upper-casing independent of the device language, which matters in
        // locales such as Turkish where "i" upper-cases differently.
        args.put("brand", Build.BRAND.toUpperCase(Locale.US));
        args.put("topic", topic);
        EasyHttp.post(context).url("/api/push/subscribeTopicTags").params(args).observeToEasyBase().subscribe(new Consumer<BaseResult>() {
            @Override
            public void accept(BaseResult baseResult) throws Throwable {
                // The callback may be null, in which case the result is dropped.
                if (callback != null) {
                    callback.accept(baseResult);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                if (callback != null) {
                    // A failed request is reported as code -1 with the exception message, matching
                    // the shape of a server reply.
                    callback.accept(new BaseResult(-1, throwable.getMessage()));
                }
            }
        });
    }

    public static void unsubscribeTopic(@NonNull Context context, String topic, Consumer<BaseResult> callback) {
        // Mirrors subscribeTopic: UmengPush gets the first chance, and the server is asked only
        // when it returns false.
        if(UmengPush.unsubscribeTopic(context, topic, callback)){
            return;
        }
        ArrayMap<String, String> args = ArgsUtils.baseArgs(context);
        args.put("deviceToken", UmengPush.getDeviceToken(context));
        args.put("brandToken", PreferenceUtils.getString(context, "brand_token", ""));
        args.put("brand", Build.BRAND.toUpperCase(Locale.US));
        args.put("topic", topic);
        EasyHttp.post(context).url("/api/push/unsubscribeTopicTags").params(args).observeToEasyBase().subscribe(new Consumer<BaseResult>() {
            @Override
            public void accept(BaseResult baseResult) throws Throwable {
                if (callback != null) {
                    callback.accept(baseResult);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                if (callback != null) {
                    callback.accept(new BaseResult(-1, throwable.getMessage()));
                }
            }
        });
    }
}
