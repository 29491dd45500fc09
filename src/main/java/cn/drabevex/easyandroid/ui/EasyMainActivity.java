/*
 * Main screen activity. On its first resume it checks the app signature, sets up sharing and push,
 * fills optional web containers, runs cache and media cleanup in the background, publishes dynamic
 * shortcuts and wires a home button, all from stored preferences. It then starts at most one
 * prompt from a priority chain: the home dialog, a notification-settings request, an interstitial
 * ad, or an update check. The shared dialogShown flag lets the first eligible step claim the slot
 * so later steps skip. Back-key presses are intercepted to show a once-per-version rating invite
 * and then either an exit confirmation or a toast. onResume restarts the app or reapplies the QQ
 * share config when preference flags ask for it.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.collection.SimpleArrayMap;

import cn.drabevex.adplus.AdLoader2;
import cn.drabevex.adplus.AdPlusHelper;
import cn.drabevex.adplus.AdPlusInterstitialFullActivity;
import cn.drabevex.android.R;
import cn.drabevex.android.autoupdate.UpdateChecker;
import cn.drabevex.android.notification.NotificationHelper;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.preload.PreloadLoader;
import cn.drabevex.android.push.PushApi;
import cn.drabevex.android.apiresult.SignatureUtils;
import cn.drabevex.android.user.UserApi;
import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.EasyWebFragment;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.tools.ArgsUtils;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.app.AppRateUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;
import cn.drabevex.easyandroid.common.system.NotificationUtils;
import cn.drabevex.easyandroid.helper.app.RootCheck;
import cn.drabevex.easyandroid.tools.cache.CacheUtils;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyTypeDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyTypeImageDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.easyjni.EasyJinUtils;
import cn.drabevex.easyandroid.easypermission.PermissionRequest;
import cn.drabevex.easyandroid.data.model.PreloadResult;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.umeng.ShareUtils;
import cn.drabevex.easyandroid.util.umeng.UmengPush;
import cn.drabevex.easyandroid.view.squareview.SquareImageView;

import com.google.gson.JsonObject;
import com.umeng.socialize.PlatformConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EasyMainActivity extends AdPlusInterstitialFullActivity {
    protected AdLoader2 adLoader;
    /**
     * Only read by the channel branch of the ad chain in onFirstResume; subclasses can set it
     * false to skip that full-screen ad.
     */
    protected boolean googleAdEnabled = true;

    /**
     * When true, the back key shows a confirmation dialog; when false, it only shows the "click
     * again to exit" toast.
     */
    protected boolean exitConfirm = false;
    protected boolean videoEnabled = false;
    /**
     * Claimed by whichever prompt step in onFirstResume runs first; each later step checks it, so
     * at most one of home dialog, notification prompt, ad or update check is started per call.
     */
    protected boolean dialogShown = false;

    /**
     * Copied from the needPreload intent extra in onCreate, defaulting to false, and read at the
     * end of onFirstResume to decide whether to preload.
     */
    protected boolean needPreload = false;

    /**
     * Order matters: the signature check returns before any setup, and the prompt steps run in
     * priority order so dialogShown admits only the first eligible one.
     */
    @Override
    public void onFirstResume() {
        // 校验应用签名
        String curSignature = SignatureUtils.getSignature(this);
        String baseSignature = SettingsUtils.getString(this, "app_signature");
        // The stored value goes through aesDecrypt before comparison. The check is skipped on
        // devices RootCheck reports as rooted, and a mismatch finishes the activity before
        // anything else runs.
        if (!RootCheck.isRooted(this) && !TextUtils.equals(curSignature, EasyJinUtils.aesDecrypt(baseSignature))) {
            finish();
            return;
        }

        // 初始化分享
        ShareUtils.init(getApplicationContext());
        // 设置上次使用的版本号
        PreferenceUtils.putString(this, "last_ver_code", "" + AppUtils.getVersionCode(this));
        // 保存UserAgent
        PreferenceUtils.putString(this, "user_agent", "" + new WebView(this).getSettings().getUserAgentString());
        // 注册推送
        UmengPush.init(getApplicationContext(), null);
        PushApi.subscribeTopic(this, "brand", null);

        // 魔盒
        if (!TextUtils.isEmpty(PreferenceUtils.getString(this, "home_magic_url", ""))
                && ResourceUtils.getId(this, "home_magic_layout", 0) > 0) {
            // Both the URL and the layout id are read again here after being checked in the
            // condition above.
            String url = PreferenceUtils.getString(this, "home_magic_url", "");
            int layoutId = ResourceUtils.getId(this, "home_magic_layout", 0);
            View container = ViewBinder.findView(this, layoutId);
            // The container is filled only if it exists, is a ViewGroup, is not currently visible
            // and the URL is http or https; commitNowAllowingStateLoss performs the replace
            // synchronously even after state has been saved.
            if (container != null && URLUtil.isNetworkUrl(url) && container.getVisibility() != View.VISIBLE && container instanceof ViewGroup) {
                getSupportFragmentManager().beginTransaction()
                        .replace(layoutId, new EasyWebFragment().putArgument("url", url))
                        .commitNowAllowingStateLoss();
            }
        }
        // 魔盒 没有本地缓存时
        File imageCacheDir = new File(CacheUtils.getImageCacheDir(this));
        // Runs when the image cache directory is missing, cannot be listed or is empty, and the
        // layout resource exists; if both blocks qualify, this replace runs after the first one on
        // the same container.
        if ((!imageCacheDir.exists() || imageCacheDir.listFiles() == null || imageCacheDir.listFiles().length <= 0)
                && ResourceUtils.getId(this, "home_magic_layout", 0) > 0) {
            String url = "https://home.example";
            int layoutId = ResourceUtils.getId(this, "home_magic_layout", 0);
            View container = ViewBinder.findView(this, layoutId);
            if (container != null && URLUtil.isNetworkUrl(url) && container.getVisibility() != View.VISIBLE && container instanceof ViewGroup) {
                getSupportFragmentManager().beginTransaction()
                        .replace(layoutId, new EasyWebFragment().putArgument("url", url))
                        .commitNowAllowingStateLoss();
            }
        }

        // 消息中心通知
        if (TextUtils.equals(PreferenceUtils.getString(this, "show_notification_info", "0"), "1")) {
            // Shown only when the stored flag is exactly "1"; an absent value defaults to "0".
            NotificationHelper.showInfoNotification(this);
        }

        // 其他任务 处理缓存并删除本应用记录在媒体库中的图片
        Observable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) throws Throwable {
                        // Runs on the io scheduler: the cache time entry is reset to the default
                        // duration and the version entry to -1 before the media rows are deleted.
                        CacheUtils.setCacheValue(EasyMainActivity.this, CacheUtils.getTimeKey(EasyMainActivity.this), CacheUtils.DEFAULT_CACHE_TIME);
                        CacheUtils.setCacheValue(EasyMainActivity.this, CacheUtils.getVersionKey(EasyMainActivity.this), -1);
                        // 删除描述为本应用包名的媒体库图片
                        getContentResolver().delete(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media.DESCRIPTION + "= '" + getPackageName() + "'",
                                null);
                        // The returned value carries nothing; both subscribers ignore the result
                        // and any error, so a failing reset or delete is dropped silently.
                        return 1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Throwable {
                        // nothing
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // nothing
                    }
                });

        // 桌面快捷方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && TextUtils.equals(PreferenceUtils.getString(this, "shortcut_enable", "0"), "1")) {
            // setDynamicShortcuts below replaces the whole dynamic set, so invalid or empty slots
            // drop out and a configuration with no valid slot clears any existing dynamic
            // shortcuts.
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            // Reads the three slots shortcut_1 to shortcut_3; each holds an argument string parsed
            // by ArgsUtils.parseArgs.
            for(int i = 1; i <= 3; i++) {
                String shortcut = PreferenceUtils.getString(this, "shortcut_" + i, "");
                if (!TextUtils.isEmpty(shortcut)) {
                    SimpleArrayMap<String, String> args = ArgsUtils.parseArgs(shortcut);
                    // A slot is used only if it has id, shortlabel, longlabel, classname and an
                    // iconid that resolves to an existing drawable; pkgname is optional and
                    // defaults to this app's package.
                    if (args != null && args.size() > 0 && args.containsKey("id") && args.containsKey("shortlabel") && args.containsKey("longlabel")
                            && args.containsKey("iconid") && ResourceUtils.getDrawableId(this, args.get("iconid")) > 0
                            && args.containsKey("classname")) {
                        // The full slot string is attached as the args extra so the launched class
                        // receives the whole configuration, not only the parsed fields.
                        ShortcutInfo info = new ShortcutInfo.Builder(this, args.get("id"))
                                .setShortLabel(args.get("shortlabel"))
                                .setLongLabel(args.get("longlabel"))
                                .setIcon(Icon.createWithResource(this, ResourceUtils.getDrawableId(this, args.get("iconid"))))
                                .setIntent(new Intent(Intent.ACTION_VIEW)
                                        .setClassName(args.containsKey("pkgname") ? args.get("pkgname") : getPackageName(), args.get("classname"))
                                        .putExtra("args", shortcut))
                                .build();
                        shortcutInfoList.add(info);
                    }
                }
            }
            shortcutManager.setDynamicShortcuts(shortcutInfoList);
        }

        // 首页按钮
        if (!TextUtils.isEmpty(PreferenceUtils.getString(this, "home_button_type", ""))
                && !TextUtils.isEmpty(PreferenceUtils.getString(this, "home_button_action", ""))
                && ResourceUtils.getId(this, "home_button_image", 0) > 0) {
            // The image comes from home_button_img, which the gate above does not check, so the
            // layout is shown even when this string is empty.
            String image = PreferenceUtils.getString(this, "home_button_img", "");
            SquareImageView imageView = ViewBinder.findView(this, ResourceUtils.getId(this, "home_button_image", 0));
            if (imageView != null) {
                ImageLoader.with(this)
                        .load(image)
                        .into(imageView);
            }
            ViewBinder.setVisibility(this, R.id.home_button_layout, View.VISIBLE);
            ViewBinder.setOnClickListener(this, R.id.home_button_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding is not persisted, so the button appears again the next time
                    // onFirstResume runs.
                    ViewBinder.setVisibility(EasyMainActivity.this, R.id.home_button_layout, View.GONE);
                }
            });
            ViewBinder.setOnClickListener(this, R.id.home_button_image, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Values are re-read at click time, so preference changes after setup take
                    // effect; null values are passed on as empty strings.
                    String title = PreferenceUtils.getString(EasyMainActivity.this, "home_button_title", "");
                    String type = PreferenceUtils.getString(EasyMainActivity.this, "home_button_type", "");
                    String action = PreferenceUtils.getString(EasyMainActivity.this, "home_button_action", "");
                    String args = PreferenceUtils.getString(EasyMainActivity.this, "home_button_args", "");
                    EasyTypeAction.runActionWithExtras(EasyMainActivity.this,
                            TextUtils.isEmpty(title) ? "" : title,
                            TextUtils.isEmpty(type) ? "" : type,
                            TextUtils.isEmpty(action) ? "" : action,
                            !TextUtils.isEmpty(args) ? args : "");
                }
            });
        }
        // 首页弹窗
        if (!dialogShown
                && !TextUtils.isEmpty(PreferenceUtils.getString(this, "home_dialog_type", ""))
                && !TextUtils.isEmpty(PreferenceUtils.getString(this, "home_dialog_action", ""))) {
            String title = PreferenceUtils.getString(this, "home_dialog_title", "");
            String content = PreferenceUtils.getString(this, "home_dialog_content", "");
            String image = PreferenceUtils.getString(this, "home_dialog_img", "");
            String imagePath = PreferenceUtils.getString(this, "home_dialog_big_img", "");
            String type = PreferenceUtils.getString(this, "home_dialog_type", "");
            String action = PreferenceUtils.getString(this, "home_dialog_action", "");
            String args = PreferenceUtils.getString(this, "home_dialog_args", "");

            // Interval is in milliseconds, default 1000. A last show time of 0 (never shown) makes
            // the difference the current epoch time, so the dialog shows; a dialog shown 500 ms
            // ago is skipped under the default.
            int showInterval = PreferenceUtils.getInt(this, "home_dialog_show_interval", 1000);
            long lastShowTime = PreferenceUtils.getLong(this, "home_dialog_last_show_time", 0L);
            if (System.currentTimeMillis() - lastShowTime > showInterval) {
                // dialogShown is set only when the interval has passed, so a skipped home dialog
                // leaves the slot free for the steps below; the new show time is stored before the
                // dialog opens.
                dialogShown = true;
                PreferenceUtils.putLong(this, "home_dialog_last_show_time", System.currentTimeMillis());
                // A non-empty big image selects the image-only dialog; otherwise the titled dialog
                // with content, small image and look/cancel buttons is used. Both are
                // non-cancelable.
                if (!TextUtils.isEmpty(imagePath)) {
                    EasyTypeImageDialogFragment.newInstance()
                            .image(imagePath)
                            .type(type)
                            .action(action)
                            .args(args)
                            .cancelable(false)
                            .show(EasyMainActivity.this);
                } else {
                    EasyTypeDialogFragment.newInstance()
                            .title(title)
                            .content(content)
                            .image(image)
                            .type(type)
                            .action(action)
                            .args(args)
                            .positiveButton(R.string.dialog_look, null)
                            .negativeButton(android.R.string.cancel, null)
                            .cancelable(false)
                            .show(EasyMainActivity.this);
                }
            }
        }
        // 通知栏开启
        if (!dialogShown
                && !AppStateUtils.isPromptDisabled(this)
                && !TextUtils.isEmpty(AppUtils.getMetaData(this, "UMENG_MESSAGE_SECRET"))
                && PreferenceUtils.getInt(this, "notification_enable_ignore", 0) == 0
                && PreferenceUtils.getInt(this, "app_open_times", 0) % 4 == 3
                && !NotificationUtils.isNotificationEnabled(this, null)) {
            // Requires prompts enabled, a UMENG_MESSAGE_SECRET meta-data value, no stored ignore
            // flag, an open count that is 3 modulo 4, and notifications turned off. Example:
            // counts 3, 7 and 11 qualify; 4 and 8 do not.
            dialogShown = true;
            // Read once so the button label and its handler see the same count; from 10 opens the
            // negative button becomes "ignore" and stores notification_enable_ignore=1, which
            // blocks this prompt from then on.
            final int openTimes = PreferenceUtils.getInt(this, "app_open_times", 0);
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.dialog_notice)
                    .content(R.string.tips_notification_enable_message)
                    .positiveButton(R.string.easypermission_settings_dialog_ok, new EasyAlertDialogFragment.DialogButtonListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            // Opens the system notification settings with this request code;
                            // onActivityResult here only forwards results to ShareUtils.
                            PermissionRequest.openNotificationSettings(EasyMainActivity.this, 1234);
                        }
                    })
                    .negativeButton(openTimes >= 10 ? R.string.tips_notification_enable_ignore : android.R.string.cancel
                            , new EasyAlertDialogFragment.DialogButtonListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment dialog, int which) {
                                    if (openTimes >= 10) {
                                        PreferenceUtils.putInt(EasyMainActivity.this, "notification_enable_ignore", 1);
                                    }
                                }
                            })
                    .show(this);
        }
        // 插屏广告
        if (!dialogShown && !AdPlusHelper.shouldHideInterstitialOnSplash(this) && AdPlusHelper.shouldShowAdByInterval(this)) {
            // The interstitial takes the slot when it is not hidden on splash and its show
            // interval allows it; only when this branch is skipped is the channel branch below
            // tried.
            dialogShown = true;
            new AdLoader2().loadInterstitialAd(this, null);
        } // Google渠道 在首页加载插页全屏广告
        else if ("google".equalsIgnoreCase(AppUtils.getMetaData(getBaseContext(), "UMENG_CHANNEL")) && googleAdEnabled) {
            // Reached when the UMENG_CHANNEL meta-data equals "google" ignoring case and
            // googleAdEnabled is true; this ad also claims the prompt slot.
            dialogShown = true;
            new AdLoader2().loadInterstitialFullAdByType(this, false, "", new AdLoader2.AdListener2() {
                @Override
                public void onAdLoaded(String id) {
                    // The loading dialog shown from onAdStarted is dismissed on both load and
                    // failure, so neither outcome leaves it on screen.
                    LoadingDialogFragment.dismiss(EasyMainActivity.this);
                }

                @Override
                public void onAdFailed(String id, int errorCode, String errorMessage) {
                    LoadingDialogFragment.dismiss(EasyMainActivity.this);
                }

                @Override
                public void onAdStarted(String id) {
                    LoadingDialogFragment.newInstance().text(R.string.tips_ad_loading).show(EasyMainActivity.this);
                }

                @Override
                public void onAdClicked(String id) {
                }

                @Override
                public void onRenderSuccess(String id, View view) {
                }

                @Override
                public void onAdOpened(String id) {
                }

                @Override
                public void onReward(String id, String type, float reward) {
                }

                @Override
                public void onAdClosed(String id) {
                }
            });
        }

        // 启动更新检测
        if (!dialogShown) {
            // The update check runs only when no earlier step claimed the slot, and then claims it
            // itself.
            dialogShown = true;
            UpdateChecker.checkUpdate(this, false);
        }

        // Runs regardless of dialogShown: an action passed in splash_* extras is executed when
        // both the type and action extras are present; a missing title or args becomes an empty
        // string.
        if (getIntent().hasExtra("splash_type")
                && getIntent().hasExtra("splash_action")) {
            String title = getIntent().getStringExtra("splash_title");
            String type = getIntent().getStringExtra("splash_type");
            String action = getIntent().getStringExtra("splash_action");
            String args = getIntent().getStringExtra("splash_args");
            EasyTypeAction.runActionWithExtras(EasyMainActivity.this,
                    TextUtils.isEmpty(title) ? "" : title,
                    TextUtils.isEmpty(type) ? "" : type,
                    TextUtils.isEmpty(action) ? "" : action,
                    !TextUtils.isEmpty(args) ? args : "");
        }

        // 预加载
        if (needPreload) {
            // Preload starts only after getUserInfo emits; the user info is discarded and
            // PreloadLoader.load runs on io. Results and errors are ignored, so a failure in
            // either call ends the chain silently.
            UserApi.getUserInfo(this)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<PreloadResult<Preload>>>() {
                        @Override
                        public ObservableSource<PreloadResult<Preload>> apply(JsonObject jsonObject) throws Throwable {
                            return PreloadLoader.load(EasyMainActivity.this);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PreloadResult<Preload>>() {
                                   @Override
                                   public void accept(PreloadResult<Preload> preload) throws Throwable {
                                       // nothing
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {

                                }
                            }
                    );
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to ShareUtils after the superclass handles it, so share flows
        // that return through activity results reach the share library.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override public void onBackPressed() {
        // Called both on the system back path and from the exit buttons of the dialogs below; it
        // finishes with a hold/zoom-out transition.
        finishWithAnimation(R.anim.easy_hold, R.anim.easy_zoom_out);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Read here, before the first resume, so the preload step in onFirstResume sees the value
        // from the launch intent.
        needPreload = getIntent().getBooleanExtra("needPreload", false);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases what ShareUtils.init set up in onFirstResume.
        ShareUtils.release(this);
    }

    /**
     * Intercepts only the back key; all other keys go to the superclass.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 检测是否需要提示评论
            long commentInviteVersionCode = Integer.parseInt(PreferenceUtils.getString(this, "back_comment_invite_ver_code", "0"));
            // The invite version is stored as a string and parsed; the default "0" lets any real
            // version code qualify until the invite has been shown for it.
            long curVersionCode = AppUtils.getVersionCode(this);
            if (commentInviteVersionCode < curVersionCode && !AppStateUtils.isPromptDisabled(this)) {
                //  提示输入评论
                PreferenceUtils.putInt(this, "back_comment_invite_show_times", PreferenceUtils.getInt(this, "back_comment_invite_show_times", 0) + 1);
                // The counter grows on each back press while this version is eligible, and the
                // invite shows when count % (mod + 1) == mod. With the default 5, the fifth press
                // matches, and the version saved at that match stops later presses from showing it
                // again.
                int backInviteDelayTimes = PreferenceUtils.getInt(this, "back_comment_invite_mod_num", 5);
                if (PreferenceUtils.getInt(this, "back_comment_invite_show_times", 0) % (backInviteDelayTimes + 1) == backInviteDelayTimes) {
                    // Saved before the dialog opens, so the invite is not repeated for this
                    // version even if the user leaves it without choosing.
                    PreferenceUtils.putString(this, "back_comment_invite_ver_code", "" + curVersionCode);
                    EasyAlertDialogFragment.newInstance()
                            .title(R.string.dialog_notice)
                            .content(R.string.comment_invite_content)
                            .positiveButton(R.string.comment_invite_ok, new EasyAlertDialogFragment.DialogButtonListener() {
                                        @Override public void onClick(EasyAlertDialogFragment dialog, int which) {
                                            AppRateUtils.openMarket(EasyMainActivity.this, EasyMainActivity.this.getPackageName());
                                        }
                                    }
                            )
                            .neutralButton(R.string.comment_invite_feedback, new EasyAlertDialogFragment.DialogButtonListener() {
                                        @Override public void onClick(EasyAlertDialogFragment dialog, int which) {
                                            // Feedback opens a class action with fixed arguments
                                            // marking the main activity as the source.
                                            EasyTypeAction.runActionWithExtras(EasyMainActivity.this, "",
                                                    "class", "cn.drabevex.android.feedback.FeedbackActivity",
                                                    "custom=from_main_activity");
                                        }
                                    }
                            )
                            .negativeButton(R.string.dialog_exit, new EasyAlertDialogFragment.DialogButtonListener() {
                                        @Override public void onClick(EasyAlertDialogFragment dialog, int which) {
                                            // The exit choice finishes through onBackPressed,
                                            // skipping the exit confirmation below.
                                            EasyMainActivity.this.onBackPressed();
                                        }
                                    }
                            )
                            .show(this);
                    // Consumes the key so the exit confirmation or toast is not also shown for
                    // this press.
                    return true;
                }
            }
            // 提醒是否退出
            if (exitConfirm) {
                // The confirmation's OK finishes through onBackPressed; cancel just closes the
                // dialog.
                EasyAlertDialogFragment.newInstance()
                        .title(R.string.dialog_notice)
                        .content(R.string.tips_sure_to_exit)
                        .positiveButton(android.R.string.ok, new EasyAlertDialogFragment.DialogButtonListener() {
                                    @Override public void onClick(EasyAlertDialogFragment dialog, int which) {
                                        EasyMainActivity.this.onBackPressed();
                                    }
                                }
                        )
                        .negativeButton(android.R.string.cancel, null)
                        .show(this);
            } else {
                ClickFilter.showToast(this, getString(R.string.tips_click_again_to_exit));
            }
            // The back key is consumed in both branches; this method never finishes the activity
            // itself, and the dialog buttons do so through onBackPressed.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onResume() {
        super.onResume();

        // 恢复进程，自动重启
        if (!ActivityUtils.isAppRunning(this)) {
            // Applies only when ActivityUtils reports the app as not running; the restart flag is
            // cleared before relaunch so each stored request restarts once.
            if (PreferenceUtils.getInt(this, "restart_app", 0) == 1) {
                PreferenceUtils.putInt(this, "restart_app", 0);
                Intent startMain = AppUtils.getLaunchIntent(this, this.getPackageName());
                // The launch intent is started with FLAG_ACTIVITY_CLEAR_TASK and this activity
                // finishes right after.
                startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startMain);

                finish();
                // Returning skips the QQ check below for this instance; it runs on a later resume
                // when the restart branch does not apply.
                return;
            }
            // 检测qqappid变化
            if (TextUtils.equals(PreferenceUtils.getString(this, "sp_social_qq_appid_changed", "0"), "1")) {
                // The flag is cleared either way; the new id and secret from SettingsUtils are
                // applied only when QQ is installed.
                PreferenceUtils.putString(this, "sp_social_qq_appid_changed", "0");
                if (ShareUtils.isQqInstalled()) {
                    PlatformConfig.setQQZone(SettingsUtils.getString(this, "social_qq_appid"),
                            SettingsUtils.getSecretString(this, "social_qq_appsecret"));
                }
            }
        }
    }
}
