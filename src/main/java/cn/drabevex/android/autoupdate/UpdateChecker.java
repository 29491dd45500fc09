/*
 * Asks the app server whether a newer build exists and, if so, shows an update dialog whose
 * buttons open Google Play, a browser or the built-in DownloadService. Before any request, it
 * compares a stored "store_vercode" preference with the installed version code and stops early
 * when they match. The server's AppInfo then decides the outcome. Nothing happens when it is not
 * newer or the device SDK is below its minimum. A non-cancelable forced dialog appears when the
 * installed code is below minVerCode, and an optional dialog when it is only below verCode.
 * enableToastTips only controls the "no update" and "no network" toasts.
 */
package cn.drabevex.android.autoupdate;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.data.model.DataResult;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.download.DownloadService;
import cn.drabevex.easyandroid.tools.ArgsUtils;
import cn.drabevex.easyandroid.tools.NetworkUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * 自动更新检测
 */
public class UpdateChecker {
    /**
     * 检测更新
     *
     * @param enableToastTips 是否显示提示
     */
    public static void checkUpdate(final EasyActivity activity, final boolean enableToastTips) {
        // 商店版本与当前版本相同时无需更新
        final long verCode = AppUtils.getVersionCode(activity);
        // The comparison is done on strings: an installed code of 57 becomes "57". A stored "57"
        // shows the no-update toast and skips the request, while the default "" never matches.
        String storeVerCode = PreferenceUtils.getString(activity, "store_vercode", "");
        if (TextUtils.equals(storeVerCode, verCode + "")) {
            if (enableToastTips) {
                ToastUtils.show(activity, R.string.tips_check_update_dialog_no_update);
            }
            return;
        }

        ArrayMap<String, String> args = ArgsUtils.baseArgs(activity);
        args.put("verCode", verCode + "");
        // Concatenating with "" turns a missing channel metadata value into the text "null"
        // instead of a null parameter.
        args.put("channel", AppUtils.getMetaData(activity, "UMENG_CHANNEL") + "");
        EasyHttp.post(activity)
                .url("/api/common/autoUpdate")
                .params(args)
                .observeToEasyObject(AppInfo.class).subscribe(new Consumer<DataResult<AppInfo>>() {
            @Override
            public void accept(@NonNull DataResult<AppInfo> result) throws Throwable {
                // A non-zero code or missing data falls through to the else branch, which only
                // shows toasts.
                if (result.code == 0 && result.data != null) {
                    final AppInfo appInfo = result.data;
                    // For example, installed 57 and server verCode 57 returns silently, with no
                    // toast even when enableToastTips is set. A server minSdkCode above the
                    // device's SDK level is ignored the same way.
                    if (verCode >= appInfo.getVerCode() || Build.VERSION.SDK_INT < appInfo.getMinSdkCode()) {
                        return;
                    }
                    // The version name, when present, is appended after a space; otherwise the
                    // title ends with a trailing space.
                    String title = activity.getString(R.string.tips_check_update_dialog_find_version_title) + " " + (TextUtils.isEmpty(appInfo.getVerName()) ? "" : appInfo.getVerName());
                    String content = TextUtils.isEmpty(appInfo.getUpdateContent()) ? activity.getString(R.string.tips_check_update_dialog_find_version_message) : appInfo.getUpdateContent();

                    // When the reply names a download app whose package differs from the app's own
                    // package, the dialog advertises that app instead. Only the title change
                    // reaches the forced dialog, because that dialog uses its own fixed content.
                    if (!TextUtils.isEmpty(appInfo.getDownloadAppName()) && !TextUtils.isEmpty(appInfo.getDownloadAppPackage()) && !TextUtils.equals(appInfo.getDownloadAppPackage(), appInfo.getAppPackage())) {
                        title = activity.getString(R.string.tips_check_update_dialog_find_ad_title);
                        content = String.format(activity.getString(R.string.tips_check_update_dialog_find_ad_message), appInfo.getDownloadAppName());
                    }

                    // For example, with minVerCode 55 and verCode 60, installed 50 gets this
                    // forced dialog and installed 56 gets the optional one below.
                    if (verCode < appInfo.getMinVerCode()) {
                        String contentForce = activity.getString(R.string.tips_check_update_dialog_find_version_to_low);
                        EasyAlertDialogFragment.newInstance().title(title).content(contentForce)
                                .positiveButton(R.string.tips_check_update_dialog_ok, new EasyAlertDialogFragment.DialogButtonListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment fragment, int which) {
                                        // On the "google" channel, the Play Store page is opened
                                        // only if the com.android.vending package resolves the
                                        // intent, checked through queryIntentActivities.
                                        if ("google".equalsIgnoreCase(AppUtils.getMetaData(activity, "UMENG_CHANNEL"))) {
                                            Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + activity.getPackageName())).setPackage("com.android.vending");
                                            List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(googlePlayIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                            if (list != null && list.size() > 0) {
                                                activity.startActivity(googlePlayIntent);
                                                // After handing off to the store, the current screen
                                                // is backed out of.
                                                activity.onBackPressed();
                                            }
                                            // The google channel returns here even when no Play
                                            // Store was found, so the built-in download is not
                                            // used for it.
                                            return;
                                        } else {
                                            // Other channels open the download URL in any app that
                                            // can view it, and fall back to the built-in
                                            // DownloadService when none can.
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appInfo.getDownloadUrl()));
                                            if (ActivityUtils.isIntentAvailable(activity, browserIntent)) {
                                                activity.startActivity(browserIntent);
                                                activity.onBackPressed();
                                                return;
                                            }
                                        }
                                        // 内置下载
                                        DownloadService.newDownloadIntent().url(appInfo.getDownloadUrl()).start(activity);
                                    }
                                }).negativeButton(android.R.string.cancel, new EasyAlertDialogFragment.DialogButtonListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment fragment, int which) {
                                // Declining the forced update also backs out of the current
                                // screen.
                                activity.onBackPressed();
                            }
                        }).cancelable(false).show(activity);
                    } else if (verCode < appInfo.getVerCode()) {
                        EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).title(title).content(content)
                                .positiveButton(R.string.tips_check_update_dialog_ok, new EasyAlertDialogFragment.DialogButtonListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment fragment, int which) {
                                        // Unlike the forced dialog, this path leaves the screen
                                        // open, and does nothing if the Play Store is not
                                        // available.
                                        if ("google".equalsIgnoreCase(AppUtils.getMetaData(activity, "UMENG_CHANNEL"))) {
                                            Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + activity.getPackageName())).setPackage("com.android.vending");
                                            List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(googlePlayIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                            if (list != null && list.size() > 0) {
                                                activity.startActivity(googlePlayIntent);
                                            }
                                        } else {
                                            // A browser is used only when the
                                            // "auto_update_by_browser" preference is "1". With the
                                            // default "0", or when no browser can open the URL,
                                            // the built-in download runs.
                                            if (TextUtils.equals(PreferenceUtils.getString(activity, "auto_update_by_browser", "0"), "1")) {
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appInfo.getDownloadUrl()));
                                                if (ActivityUtils.isIntentAvailable(activity, browserIntent)) {
                                                    activity.startActivity(browserIntent);
                                                    return;
                                                }
                                            }
                                            // 内置下载
                                            DownloadService.newDownloadIntent().url(appInfo.getDownloadUrl()).start(activity);
                                        }
                                    }
                                }).negativeButton(R.string.tips_check_update_dialog_close, null).show(activity);
                    }
                } else {
                    // The toast depends on connectivity, which separates an offline device from a
                    // server that has no update to offer.
                    if (enableToastTips) {
                        if (NetworkUtils.isConnected(activity)) {
                            ToastUtils.show(activity, R.string.tips_check_update_no);
                        } else {
                            ToastUtils.show(activity, R.string.tips_no_network);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable e) throws Throwable {
                // Request errors get the same toasts as an unsuccessful reply.
                if (enableToastTips) {
                    if (NetworkUtils.isConnected(activity)) {
                        ToastUtils.show(activity, R.string.tips_check_update_no);
                    } else {
                        ToastUtils.show(activity, R.string.tips_no_network);
                    }
                }
            }
        });
    }

}
