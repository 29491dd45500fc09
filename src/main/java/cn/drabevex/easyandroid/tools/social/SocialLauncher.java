package cn.drabevex.easyandroid.tools.social;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens the WeChat, Weibo or QQ app. A given text (an account name to search for) is copied to
 * the clipboard first.
 */
public class SocialLauncher {

    public static boolean openWeixin(Activity activity, String copyText) {
        return open(activity, "com.tencent.mm", copyText);
    }

    public static boolean openWeibo(Activity activity, String copyText) {
        return open(activity, "com.sina.weibo", copyText);
    }

    public static boolean openQq(Activity activity, String copyText) {
        return open(activity, "com.tencent.mobileqq", copyText);
    }

    /**
     * False when the app is not installed (nothing is started then).
     */
    private static boolean open(Activity activity, String packageName, String copyText) {
        if (activity == null) {
            return false;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (!TextUtils.isEmpty(copyText)) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(copyText, copyText));
            }
        }
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
