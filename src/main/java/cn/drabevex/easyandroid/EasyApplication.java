/*
 * Application class that sets up shared services at process start and forwards every activity
 * lifecycle callback to the ActivityTracker singleton, which EasyActivity consults on back press.
 * onCreate initializes MMKV storage and startup tasks, seeds basic cookies for the cookie domain,
 * builds the shared OkHttp client and hands it to OkHttpUtils, then registers itself for lifecycle
 * callbacks and starts analytics.
 */
package cn.drabevex.easyandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import cn.drabevex.easyandroid.http.EasyHttpCookie;
import cn.drabevex.easyandroid.http.OkHttpUtils;
import cn.drabevex.easyandroid.http.https.HttpsUtils;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;

import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import startup.init.core.StartupInitializer;

public class EasyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, before the app's other code runs, so classes
        // in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
        ActivityTracker.getInstance().onCreated(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivityTracker.getInstance().onDestroyed(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        ActivityTracker.getInstance().onPaused(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        ActivityTracker.getInstance().onResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        ActivityTracker.getInstance().onSaveState(activity, bundle);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        ActivityTracker.getInstance().onStarted(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        ActivityTracker.getInstance().onStopped(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV must be initialized before any MMKV instance is used, so it comes first.
        MMKV.initialize(this);
        StartupInitializer.init(this);
        // Basic cookies are stored for the cookie domain before the HTTP client exists, so the jar
        // below can already serve them on the first request.
        EasyHttpCookie.setCookieList(getApplicationContext(), AppStateUtils.getCookieDomain(getApplicationContext()), EasyHttpCookie.getBasicCookieList(getApplicationContext()));
        String useSslSocketFactory = PreferenceUtils.getString(getApplicationContext(), "use_ssl_socket_factory", "0");
        // Read, write and connect timeouts are all 6000 ms, that is six seconds each.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(6000, TimeUnit.MILLISECONDS)
                .writeTimeout(6000, TimeUnit.MILLISECONDS)
                .connectTimeout(6000, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJar() {
                    @NonNull
                    @Override
                    public List<Cookie> loadForRequest(@NonNull HttpUrl httpUrl) {
                        return EasyHttpCookie.getCookieList(httpUrl.toString());
                    }

                    @Override
                    public void saveFromResponse(@NonNull HttpUrl httpUrl, @NonNull List<Cookie> list) {
                        // Each response cookie is stored on its own in its Cookie.toString() form.
                        for (Cookie cookie : list) {
                            EasyHttpCookie.setCookie(getApplicationContext(), httpUrl.toString(), cookie.toString());
                        }
                    }
                });
        // Only the preference value "1" switches in HttpsUtils' socket factory; the default "0"
        // keeps OkHttp's own.
        if (TextUtils.equals(useSslSocketFactory, "1")) {
            HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
            builder.sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager);
        }
        OkHttpUtils.initClient(builder.build());
        LogUtils.init();
        // Registering here in Application.onCreate comes before any activity is created, so
        // ActivityTracker sees each activity from its start.
        registerActivityLifecycleCallbacks(this);
        UmengAnalytics.init(getApplicationContext());
    }

    @Override
    public void onLowMemory() {
        System.gc();
        super.onLowMemory();
    }
}
