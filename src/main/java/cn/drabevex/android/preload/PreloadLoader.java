package cn.drabevex.android.preload;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.drabevex.easyandroid.data.model.PreloadResult;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.http.EasyHttp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the app's settings from the server (POST /api/common/preload, data = {key: value}) and
 * stores each one through SettingsUtils.
 */
public class PreloadLoader {

    /**
     * On code 0 every key of "data" is stored (a value that is no string is stored as its JSON
     * text) and handed back as the result's data; otherwise nothing is stored and data is null.
     * The result comes on the main thread; a failed request reaches the error consumer.
     */
    public static Observable<PreloadResult<Preload>> load(@NonNull Context context) {
        final Context appContext = context.getApplicationContext();
        return EasyHttp.post(appContext).url("/api/common/preload").observeToEasyObject(JsonObject.class)
                .map(result -> {
                    if (result.code != 0 || result.data == null) {
                        return new PreloadResult<Preload>(result.code, result.message, null, null);
                    }
                    Map<String, String> values = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> entry : result.data.entrySet()) {
                        JsonElement value = entry.getValue();
                        values.put(entry.getKey(), value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                    for (Map.Entry<String, String> entry : values.entrySet()) {
                        SettingsUtils.putString(appContext, entry.getKey(), entry.getValue());
                    }
                    return new PreloadResult<>(result.code, result.message, new Preload(values), null);
                });
    }
}
