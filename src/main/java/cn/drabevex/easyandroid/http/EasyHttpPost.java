package cn.drabevex.easyandroid.http;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.drabevex.easyandroid.data.model.BaseResult;
import cn.drabevex.easyandroid.data.model.DataResult;
import cn.drabevex.easyandroid.data.model.PreloadResult;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One POST request to the app's server. The params go form-encoded; when a file param is set,
 * everything goes as multipart/form-data. The answer must be a JSON object
 * {"code": int, "message": string, "data": ...}. The request runs on Schedulers.io() and the
 * result is delivered on the main thread; a non-2xx status, a connection failure or an answer
 * that is not a JSON object reaches the subscriber's error consumer.
 */
public class EasyHttpPost {
    private static final Gson GSON = new Gson();

    private final Context context;
    private String url = "";
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private int cacheTime = -1;

    EasyHttpPost(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A path such as "/api/common/preload" (resolved against the server address) or an absolute
     * http(s) URL.
     */
    public EasyHttpPost url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Adds the form params; a null value is sent as "".
     */
    public EasyHttpPost params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /**
     * Adds a file param, which makes the request multipart/form-data.
     */
    public EasyHttpPost params(String name, File file) {
        files.put(name, file);
        return this;
    }

    /**
     * How many seconds the answer may be reused, sent as the request's Cache-Control header
     * (0 = "no-cache"). The client itself keeps no answers.
     */
    public EasyHttpPost cacheTime(int seconds) {
        this.cacheTime = seconds;
        return this;
    }

    /**
     * The answer as it came.
     */
    public Observable<JsonObject> observeToJson() {
        return observe(json -> json);
    }

    /**
     * The answer's code and message.
     */
    public Observable<BaseResult> observeToEasyBase() {
        return observe(json -> new BaseResult(getCode(json), getMessage(json)));
    }

    /**
     * The answer with its "data" object read as a T.
     */
    public <T> Observable<DataResult<T>> observeToEasyObject(final Class<T> type) {
        return observe(json -> {
            JsonElement data = json.get("data");
            T value = data == null || data.isJsonNull() ? null : GSON.fromJson(data, type);
            return new DataResult<>(getCode(json), getMessage(json), value);
        });
    }

    /**
     * The answer with its "data" array read as a list of T (null when "data" is no array).
     */
    public <T> Observable<PreloadResult<T>> observeToEasyList(final Class<T> type) {
        return observe(json -> {
            JsonElement data = json.get("data");
            List<T> list = null;
            if (data != null && data.isJsonArray()) {
                JsonArray array = data.getAsJsonArray();
                list = new ArrayList<>(array.size());
                for (JsonElement item : array) {
                    list.add(GSON.fromJson(item, type));
                }
            }
            return new PreloadResult<>(getCode(json), getMessage(json), null, list);
        });
    }

    private <R> Observable<R> observe(final Function<JsonObject, R> parse) {
        final Request request = buildRequest();
        return Observable.fromSupplier(() -> parse.apply(execute(request)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Request buildRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                String contentType = URLConnection.guessContentTypeFromName(file.getValue().getName());
                MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(file.getValue(), mediaType));
            }
            body = multipart.build();
        }
        Request.Builder builder = new Request.Builder().url(EasyHttp.getUrl(context, url)).post(body);
        if (cacheTime >= 0) {
            builder.header("Cache-Control", cacheTime == 0 ? "no-cache" : "max-age=" + cacheTime);
        }
        return builder.build();
    }

    private static JsonObject execute(Request request) throws IOException {
        try (Response response = OkHttpUtils.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + request.url());
            }
            ResponseBody body = response.body();
            JsonElement json = JsonParser.parseString(body != null ? body.string() : "");
            if (!json.isJsonObject()) {
                throw new IOException("No JSON object from " + request.url());
            }
            return json.getAsJsonObject();
        }
    }

    /**
     * The answer's code; -1 when it has none.
     */
    private static int getCode(JsonObject json) {
        JsonElement code = json.get("code");
        if (code == null || !code.isJsonPrimitive()) {
            return -1;
        }
        try {
            return code.getAsInt();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String getMessage(JsonObject json) {
        JsonElement message = json.get("message");
        return message != null && message.isJsonPrimitive() ? message.getAsString() : "";
    }
}
