package cn.drabevex.easyandroid.util.umeng;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Locale;
import java.util.Map;

/**
 * Sharing and platform sign-in through the Umeng share SDK. The platforms' app ids come from the
 * settings "social_weixin_appid", "social_qq_appid" and "social_sina_appid" (secrets
 * "social_*_appsecret"). The SDK is set up only after the user agreed to the policy.
 */
public class ShareUtils {
    private static Context appContext;
    private static boolean ready = false;

    /**
     * Answers of a sign-in or share, with the platform's name ("QQ", "WEIXIN", ...).
     */
    public interface SocialCallback {
        void onStart(String platform);

        void onCancel(String platform, int action);

        void onError(String platform, int action, Throwable t);

        void onComplete(String platform, int action, Map<String, String> data);
    }

    /**
     * Whether the share SDK is part of this build.
     */
    public static boolean isAvailable() {
        try {
            Class.forName("com.umeng.socialize.UMShareAPI");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Gives the platforms their app ids; only after consent (PolicyState 1).
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (PolicyState.getState(appContext) != 1 || !isAvailable()) {
            return;
        }
        PlatformConfig.setWeixin(SettingsUtils.getString(appContext, "social_weixin_appid"), SettingsUtils.getSecretString(appContext, "social_weixin_appsecret"));
        PlatformConfig.setQQZone(SettingsUtils.getString(appContext, "social_qq_appid"), SettingsUtils.getSecretString(appContext, "social_qq_appsecret"));
        PlatformConfig.setSinaWeibo(SettingsUtils.getString(appContext, "social_sina_appid"), SettingsUtils.getSecretString(appContext, "social_sina_appsecret"), SettingsUtils.getString(appContext, "social_sina_redirect_url"));
        ready = true;
    }

    /**
     * Whether QQ is installed; false until {@link #init} was given a context.
     */
    public static boolean isQqInstalled() {
        return appContext != null && AppUtils.hasInstall(appContext, "com.tencent.mobileqq");
    }

    /**
     * The address to share: the setting "share_url", else "url_website".
     */
    public static String getShareUrl(Context context) {
        String url = SettingsUtils.getString(context, "share_url");
        return !TextUtils.isEmpty(url) ? url : SettingsUtils.getString(context, "url_website");
    }

    /**
     * The setting "share_title", else the app's name.
     */
    public static String getShareTitle(Context context) {
        String title = SettingsUtils.getString(context, "share_title");
        return !TextUtils.isEmpty(title) ? title : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * The setting "share_description", else "about_app_desc".
     */
    public static String getShareDescription(Context context) {
        String description = SettingsUtils.getString(context, "share_description");
        return !TextUtils.isEmpty(description) ? description : SettingsUtils.getString(context, "about_app_desc");
    }

    /**
     * Shares a web page.
     *
     * @param thumb    its picture, or null
     * @param platform the platform's name to share to, or null to let the user choose
     * @param imageUrl the picture's address when there is no bitmap, or null
     * @param callback the answers, or null
     */
    public static void share(Activity activity, String title, String description, String url, @Nullable Bitmap thumb,
                             @Nullable String platform, @Nullable String imageUrl, @Nullable final SocialCallback callback) {
        if (!ensureReady(activity)) {
            // Without consent the share SDK stays off: Android's own share sheet carries the text.
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(description) ? url : description + "\n" + url);
            try {
                activity.startActivity(Intent.createChooser(send, title));
            } catch (ActivityNotFoundException e) {
                if (callback != null) {
                    callback.onError(platform, 0, e);
                }
            }
            return;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        if (thumb != null) {
            web.setThumb(new UMImage(activity, thumb));
        } else if (!TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        ShareAction action = new ShareAction(activity).withMedia(web);
        if (callback != null) {
            action.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA media) {
                    callback.onStart(nameOf(media));
                }

                @Override
                public void onResult(SHARE_MEDIA media) {
                    callback.onComplete(nameOf(media), 0, null);
                }

                @Override
                public void onError(SHARE_MEDIA media, Throwable t) {
                    callback.onError(nameOf(media), 0, t);
                }

                @Override
                public void onCancel(SHARE_MEDIA media) {
                    callback.onCancel(nameOf(media), 0);
                }
            });
        }
        SHARE_MEDIA media = mediaOf(platform);
        if (media != null) {
            action.setPlatform(media).share();
        } else {
            action.open();
        }
    }

    /**
     * Signs in with a platform ("QQ", "WEIXIN", "SINA", "FACEBOOK", "TWITTER") and hands the
     * user's data to the callback.
     */
    public static void authorize(Activity activity, final String platform, final SocialCallback callback) {
        SHARE_MEDIA media = mediaOf(platform);
        if (media == null || !ensureReady(activity)) {
            callback.onError(platform, 0, new IllegalStateException("no sign-in with " + platform));
            return;
        }
        UMShareAPI.get(activity).getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA m) {
                callback.onStart(nameOf(m));
            }

            @Override
            public void onComplete(SHARE_MEDIA m, int action, Map<String, String> data) {
                callback.onComplete(nameOf(m), action, data);
            }

            @Override
            public void onError(SHARE_MEDIA m, int action, Throwable t) {
                callback.onError(nameOf(m), action, t);
            }

            @Override
            public void onCancel(SHARE_MEDIA m, int action) {
                callback.onCancel(nameOf(m), action);
            }
        });
    }

    /**
     * Hands an activity result to the share SDK, for the sign-in it started.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (ready) {
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Forgets a sign-in that the closing activity still waits for.
     */
    public static void release(Activity activity) {
        if (ready) {
            UMShareAPI.get(activity).release();
        }
    }

    private static boolean ensureReady(Context context) {
        if (!ready) {
            init(context);
        }
        return ready;
    }

    @Nullable
    private static SHARE_MEDIA mediaOf(@Nullable String platform) {
        if (TextUtils.isEmpty(platform)) {
            return null;
        }
        try {
            return SHARE_MEDIA.valueOf(platform.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String nameOf(@Nullable SHARE_MEDIA media) {
        return media == null ? "" : media.name();
    }
}
