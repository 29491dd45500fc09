package cn.drabevex.easyandroid.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.tools.PreferenceUtils;

import okhttp3.HttpUrl;

/**
 * Entry to the app's server: builds POST requests and resolves paths against the server address.
 * The address is the local preference "server_url", or the string resource server_url when that
 * preference is empty or not a valid http(s) URL.
 */
public class EasyHttp {

    /**
     * A new POST request; set its url and params, then call one of its observe methods.
     */
    public static EasyHttpPost post(@NonNull Context context) {
        return new EasyHttpPost(context);
    }

    /**
     * An absolute http(s) URL is returned as it is; anything else (e.g. "/api/user/info") is
     * resolved against the server address. Gives the server address itself when the path cannot
     * be resolved (null, or a scheme other than http(s)).
     */
    @NonNull
    public static HttpUrl getUrl(@NonNull Context context, String path) {
        if (path == null) {
            return getServerUrl(context);
        }
        HttpUrl absolute = HttpUrl.parse(path);
        if (absolute != null) {
            return absolute;
        }
        HttpUrl base = getServerUrl(context);
        HttpUrl resolved = base.resolve(path);
        return resolved != null ? resolved : base;
    }

    private static HttpUrl getServerUrl(Context context) {
        String server = PreferenceUtils.getString(context, "server_url", "");
        HttpUrl url = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        return url != null ? url : HttpUrl.get(context.getString(R.string.server_url));
    }
}
