package cn.drabevex.easyandroid.http;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient the app's requests share. EasyApplication sets it at start; until
 * then a plain default client is used.
 */
public class OkHttpUtils {
    private static volatile OkHttpClient client;

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    @NonNull
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }
}
