package cn.drabevex.easyandroid.helper.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;
import cn.drabevex.easyandroid.util.umeng.ShareUtils;

import java.util.Locale;

/**
 * The social platforms around the share SDK: whether sign-in with one can work, and opening the
 * app's WeChat account, Weibo page and QQ group in the platforms' own apps. Each open answers
 * false when the platform's app is not there.
 */
public class SocialUtils {

    public static boolean isUmengShareSupport() {
        return ShareUtils.isAvailable();
    }

    /**
     * Whether the setting "social_&lt;platform&gt;_appid" (e.g. "social_qq_appid") is set.
     */
    public static boolean checkPlatFormAppId(Context context, String platform) {
        return !TextUtils.isEmpty(SettingsUtils.getString(context, "social_" + platform.toLowerCase(Locale.US) + "_appid"));
    }

    /**
     * Puts the WeChat account name on the clipboard and opens WeChat, where the user can search
     * for it.
     */
    public static boolean copyWeixin(Context context, String weixinName) {
        if (!TextUtils.isEmpty(weixinName)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("weixin", weixinName));
            }
        }
        return start(context, AppUtils.getLaunchIntent(context, "com.tencent.mm"));
    }

    /**
     * Opens the Weibo page of the account name, or of the setting "weibo_name" when null.
     */
    public static boolean openWeibo(Context context, @Nullable String weiboName) {
        String name = weiboName != null ? weiboName : SettingsUtils.getString(context, "weibo_name");
        if (!AppUtils.hasInstall(context, "com.sina.weibo")) {
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            return start(context, AppUtils.getLaunchIntent(context, "com.sina.weibo"));
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?nick=" + Uri.encode(name))).setPackage("com.sina.weibo"));
    }

    /**
     * Opens the QQ group with the number, or with the setting "qq_group_number" when null.
     */
    public static boolean joinQqGroup(Context context, @Nullable String groupNumber) {
        String number = groupNumber != null ? groupNumber : SettingsUtils.getString(context, "qq_group_number");
        if (TextUtils.isEmpty(number) || !AppUtils.hasInstall(context, "com.tencent.mobileqq")) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&source=qrcode&uin=" + Uri.encode(number))));
    }

    private static boolean start(Context context, @Nullable Intent intent) {
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
