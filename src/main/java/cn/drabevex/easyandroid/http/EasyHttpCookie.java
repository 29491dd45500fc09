package cn.drabevex.easyandroid.http;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * The cookies the app's HTTP client sends, kept in memory for the life of the process. A cookie
 * is stored for a URL or a domain and is sent with every request whose URL it matches. A cookie
 * with the same name, domain and path replaces the earlier one.
 */
public class EasyHttpCookie {
    private static final List<Cookie> COOKIES = new ArrayList<>();

    /**
     * The cookies that tell the server which app asks: "appPackage", "verCode" and "channel"
     * (meta-data UMENG_CHANNEL), for the app's cookie domain.
     */
    @NonNull
    public static List<Cookie> getBasicCookieList(@NonNull Context context) {
        String host = toHost(AppStateUtils.getCookieDomain(context));
        List<Cookie> cookies = new ArrayList<>();
        if (host == null) {
            return cookies;
        }
        cookies.add(new Cookie.Builder().domain(host).path("/").name("appPackage").value(context.getPackageName()).build());
        cookies.add(new Cookie.Builder().domain(host).path("/").name("verCode").value("" + AppUtils.getVersionCode(context)).build());
        cookies.add(new Cookie.Builder().domain(host).path("/").name("channel").value("" + AppUtils.getMetaData(context, "UMENG_CHANNEL")).build());
        return cookies;
    }

    /**
     * Stores the cookies for the domain (or the host of the URL) given, whatever domain they had.
     */
    public static void setCookieList(Context context, String domain, List<Cookie> cookies) {
        String host = toHost(domain);
        if (host == null || cookies == null) {
            return;
        }
        for (Cookie cookie : cookies) {
            Cookie.Builder builder = new Cookie.Builder().domain(host).path(cookie.path())
                    .name(cookie.name()).value(cookie.value());
            if (cookie.persistent()) {
                builder.expiresAt(cookie.expiresAt());
            }
            if (cookie.secure()) {
                builder.secure();
            }
            if (cookie.httpOnly()) {
                builder.httpOnly();
            }
            put(builder.build());
        }
    }

    /**
     * Stores a cookie in Set-Cookie form (as Cookie.toString() gives it) that came from the URL.
     */
    public static void setCookie(Context context, String url, String setCookie) {
        HttpUrl httpUrl = toUrl(url);
        Cookie cookie = httpUrl == null || setCookie == null ? null : Cookie.parse(httpUrl, setCookie);
        if (cookie != null) {
            put(cookie);
        }
    }

    /**
     * Stores the cookie name=value for the domain (or the host of the URL) given.
     */
    public static void setCookie(Context context, String domain, String name, String value) {
        String host = toHost(domain);
        if (host == null || name == null) {
            return;
        }
        put(new Cookie.Builder().domain(host).path("/").name(name).value(value == null ? "" : value).build());
    }

    /**
     * The unexpired cookies that match the URL.
     */
    @NonNull
    public static List<Cookie> getCookieList(String url) {
        List<Cookie> matching = new ArrayList<>();
        HttpUrl httpUrl = toUrl(url);
        if (httpUrl == null) {
            return matching;
        }
        synchronized (COOKIES) {
            removeExpired();
            for (Cookie cookie : COOKIES) {
                if (cookie.matches(httpUrl)) {
                    matching.add(cookie);
                }
            }
        }
        return matching;
    }

    private static void put(Cookie cookie) {
        synchronized (COOKIES) {
            Iterator<Cookie> iterator = COOKIES.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    iterator.remove();
                }
            }
            COOKIES.add(cookie);
            removeExpired();
        }
    }

    private static void removeExpired() {
        long now = System.currentTimeMillis();
        Iterator<Cookie> iterator = COOKIES.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().expiresAt() < now) {
                iterator.remove();
            }
        }
    }

    /**
     * A URL, or a bare domain read as http://domain/.
     */
    private static HttpUrl toUrl(String urlOrDomain) {
        if (urlOrDomain == null || urlOrDomain.isEmpty()) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(urlOrDomain);
        return url != null ? url : HttpUrl.parse("http://" + urlOrDomain + "/");
    }

    private static String toHost(String urlOrDomain) {
        HttpUrl url = toUrl(urlOrDomain);
        return url != null ? url.host() : null;
    }
}
