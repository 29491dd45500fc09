package cn.drabevex.easyandroid.tools;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.util.app.AppUtils;

/**
 * Argument maps: parses "key=value&amp;key=value" strings and builds the parameters that every
 * request to the app's server carries.
 */
public class ArgsUtils {

    /**
     * Splits "k1=v1&amp;k2=v2" into a map in order. A value may itself contain "="; a part without
     * "=" gets an empty value; parts with an empty key are skipped. Null or empty text gives an
     * empty map.
     */
    @NonNull
    public static ArrayMap<String, String> parseArgs(String args) {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (TextUtils.isEmpty(args)) {
            return map;
        }
        for (String part : args.split("&")) {
            int eq = part.indexOf('=');
            String key = (eq < 0 ? part : part.substring(0, eq)).trim();
            if (!key.isEmpty()) {
                map.put(key, eq < 0 ? "" : part.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * A new map with the app's identity: packageName, verCode, verName, channel (manifest
     * UMENG_CHANNEL) and platform "android". Callers add their own parameters to it.
     */
    @NonNull
    public static ArrayMap<String, String> baseArgs(Context context) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("packageName", context.getPackageName());
        map.put("verCode", String.valueOf(AppUtils.getVersionCode(context)));
        String verName = AppUtils.getPackageInfo(context).versionName;
        map.put("verName", verName == null ? "" : verName);
        String channel = AppUtils.getMetaData(context, "UMENG_CHANNEL");
        map.put("channel", channel == null ? "" : channel);
        map.put("platform", "android");
        return map;
    }
}
