package cn.drabevex.android.shorturl;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.drabevex.easyandroid.api.result.ApiResult;
import cn.drabevex.easyandroid.http.EasyHttp;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Shortens a URL through the app's server (POST /api/shorturl/create, param url,
 * data = {"shortUrl": ...}).
 */
public class ShortUrlUtils {

    /**
     * The callback always gets a ShortUrl that holds the long URL: with the short one when the
     * server made it (code 0), with "" otherwise. A failed request gives code -1 and its message.
     * It is called on the main thread.
     */
    public static void shorten(@NonNull Context context, final String longUrl, @NonNull final Consumer<ApiResult<ShortUrl>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("url", longUrl);
        EasyHttp.post(context).url("/api/shorturl/create").params(params).observeToEasyObject(ShortUrl.class)
                .subscribe(result -> {
                    String shortUrl = result.code == 0 && result.data != null && result.data.getShortUrl() != null ? result.data.getShortUrl() : "";
                    callback.accept(new ApiResult<>(result.code, result.message, new ShortUrl(longUrl, shortUrl)));
                }, throwable -> callback.accept(new ApiResult<>(-1, throwable.getMessage(), new ShortUrl(longUrl, ""))));
    }
}
