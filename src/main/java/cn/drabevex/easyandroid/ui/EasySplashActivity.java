/*
 * Runs an abstract launch screen that decides when, and to which screen, the app leaves startup.
 * onCreate drops launches that bring an existing task to the front and checks the stored
 * signature. onFirstResume optionally runs PreloadLoader, then checkPolicyAndInit shows or skips
 * the agreement dialog, starts the analytics, share and push SDKs once the user has agreed, asks
 * for the configured permissions, and ends in startCountdown. startCountdown runs a one-second
 * timer on an IO thread and a second chain that fills in the logo, the splash image or an ad and
 * then sets preloadDone. Timer ticks, image clicks, ad close and timer errors all take the same
 * exit: start createTargetIntent() unless fromBackground, dispose the timer and finish with a
 * fade.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.drabevex.adplus.AdLoader2;
import cn.drabevex.adplus.AdPlusHelper;
import cn.drabevex.android.R;
import cn.drabevex.android.alimama.ToolKeyProvider;
import cn.drabevex.android.apiresult.SignatureUtils;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.preload.PreloadLoader;
import cn.drabevex.android.user.UserApi;
import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.tools.NetworkUtils;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;
import cn.drabevex.easyandroid.common.system.NotificationUtils;
import cn.drabevex.easyandroid.helper.app.RootCheck;
import cn.drabevex.easyandroid.helper.text.SpannableBuilder;
import cn.drabevex.easyandroid.tools.text.TextFormatter;
import cn.drabevex.easyandroid.data.model.PreloadResult;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.easyjni.EasyJinUtils;
import cn.drabevex.easyandroid.easypermission.PermissionRequest;
import cn.drabevex.easyandroid.http.EasyHttpCookie;
import cn.drabevex.easyandroid.push.PushInitializer;
import cn.drabevex.easyandroid.service.ServiceInitializer;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.umeng.ShareUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.util.umeng.UmengPush;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import sdk.startup.core.UmengInit;

/**
 * app的启动页，可以修改为自己喜好的样式，根据业务逻辑，在以下地方需要修改：
 * 1、资源id中的splash_action、splash_args及splash_type对应的splash_image的点击逻辑；
 * 2、启动页停留时长，minShowSeconds和maxShowSeconds两个变量的赋值。
 */
public abstract class EasySplashActivity extends EasyActivity implements View.OnClickListener {
    /**
     * Subscription of the one-second repeating timer built in startCountdown. Every exit path
     * disposes it before finishing, and onDestroy disposes it too, so no tick reaches a finished
     * activity.
     */
    protected Disposable countdownDisposable;
    /**
     * Holds the user-info preload chain started in startCountdown; it is only assigned when
     * preloadEnabled is true and is disposed in onDestroy.
     */
    protected Disposable preloadDisposable;
    /**
     * Set from the "isAppBackToFront" extra. When true, each exit path finishes without starting
     * the target, so the screen that was already under the splash is shown again.
     */
    protected boolean fromBackground = false;
    /**
     * Kept in step with onResume/onPause; the timer only leaves while this is true, so a splash
     * that is paused waits for a later tick after it comes back.
     */
    protected boolean isResumed = false;
    /**
     * Set by both the success and the error consumer of the preload chain, so a failed preload
     * still counts as done and lets the timer leave before maxShowSeconds.
     */
    protected boolean preloadDone = false;

    /**
     * When false, onFirstResume skips PreloadLoader and startCountdown uses a local one-item
     * Observable instead of UserApi; the target intent then gets needPreload=true.
     */
    protected boolean preloadEnabled = true;

    /**
     * Written on an IO thread by the timer's defer block and read and reset on the main thread,
     * hence volatile. Every path that starts the timer resets it to 0 first.
     */
    protected volatile int elapsedSeconds = 0;
    /**
     * Lower bound in seconds before the timer may leave; lowered to 2 for the google channel or
     * when no ad is loaded, and raised to elapsedSeconds + 4 when an ad loads.
     */
    protected int minShowSeconds = 3;
    /**
     * Upper bound on Wi-Fi: at this tick the timer leaves even if preloadDone is still false, as
     * long as the activity is resumed and not destroyed.
     */
    protected int maxShowSeconds = 10;

    /**
     * Entry point of the startup flow. Both branches, and both outcomes of PreloadLoader, end in
     * checkPolicyAndInit, so a failed preload never blocks startup. The PreloadResult itself is
     * not used here.
     */
    @Override
    public void onFirstResume() {
        if (preloadEnabled) {
            PreloadLoader.load(this).subscribe(new Consumer<PreloadResult<Preload>>() {
                @Override
                public void accept(PreloadResult<Preload> result) throws Throwable {
                    checkPolicyAndInit();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    checkPolicyAndInit();
                }
            });
        } else {
            checkPolicyAndInit();
        }
    }

    /**
     * Passes true and black to the base status-bar styling so the splash is drawn with a black
     * status bar.
     */
    @Override
    public void applyThemeColor() {
        super.applyStatusBarStyle(true, Color.BLACK);
    }

    /**
     * 点击启动页启动广告
     * */
    @Override
    public void onClick(View v) {
        // Drops repeated taps that ClickFilter reports as too fast, so the target is not started
        // twice.
        if (ClickFilter.isFastClick()) {
            return;
        }
        // The click only counts on the splash image, on a live activity, and when both splash_type
        // and splash_action are stored. loadSplashImage only attaches this listener when the image
        // came from a network URL.
        if (v.getId() == R.id.splash_image
                && !ActivityUtils.isDestroyed(this)
                && !TextUtils.isEmpty(PreferenceUtils.getString(this, "splash_type", ""))
                && !TextUtils.isEmpty(PreferenceUtils.getString(this, "splash_action", ""))) {
            // The stored splash title, type, action and args are forwarded as extras, which lets
            // the target screen run the promoted action. When the splash was reopened from the
            // background, nothing is started and the splash simply closes.
            if (!fromBackground) {
                startActivity(createTargetIntent()
                        .putExtra("needPreload", !preloadEnabled)
                        .putExtra("splash_title", PreferenceUtils.getString(this, "splash_title", ""))
                        .putExtra("splash_type", PreferenceUtils.getString(this, "splash_type", ""))
                        .putExtra("splash_action", PreferenceUtils.getString(this, "splash_action", ""))
                        .putExtra("splash_args", PreferenceUtils.getString(this, "splash_args", ""))
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            // The timer is stopped before finishing, so a tick that is still pending cannot start
            // the target a second time.
            if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                countdownDisposable.dispose();
            }
            finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_hold);
        }
    }

    /**
     * 欢迎启动页，如果本页是由后台重新唤醒打开，直接关闭即可，保持显示先前页面及状态
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch that only brings an existing task to the front closes at once with hold
        // animations, leaving the previous screen and its state as they were; returning skips the
        // layout and all setup.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_hold);
            return;
        }

        // On the "google" UMENG_CHANNEL the minimum stay drops from 3 to 2 seconds and the online
        // preload is turned off before onFirstResume runs.
        if ("google".equalsIgnoreCase(AppUtils.getMetaData(getBaseContext(), "UMENG_CHANNEL"))) {
            minShowSeconds = 2;
            preloadEnabled = false;
        }

        // A missing intent counts as a normal cold start (false).
        fromBackground = getIntent() != null ? getIntent().getBooleanExtra("isAppBackToFront", false) : false;

        /**
         * 检查应用签名校验是否有效
         * */
        String currentSignature = SignatureUtils.getSignature(this);
        // The stored "app_signature" value is passed through EasyJinUtils.aesDecrypt and compared
        // with the live signature. On a device that RootCheck does not report as rooted, a
        // mismatch calls finish().
        String oldSignature = SettingsUtils.getString(this, "app_signature");
        if (!RootCheck.isRooted(this) && !TextUtils.equals(currentSignature, EasyJinUtils.aesDecrypt(oldSignature))) {
            finish();
        }

        // The layout is set here; loadSplashImage, loadSplashLogo and showAdView look up views
        // from it later and expect these ids to exist.
        setContentView(R.layout.splash_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions are released when the activity goes away. The countdown is checked
        // for being already disposed because the exit paths dispose it first.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        if (preloadDisposable != null) {
            preloadDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer from navigating while another window or app is on top.
        isResumed = false;
    }

    @Override
    protected void onResume() {
        // Set before super.onResume(), so the flag is already true while the base class runs its
        // resume work.
        isResumed = true;
        super.onResume();
    }

    /**
     * 申请应用程序必须要的权限
     * 说明页尽量文字简单，少几个权限为好
     * */
    public void requestRequiredPermissions() {
        // The permission list is one stored string split on ";". For example "a;b" becomes two
        // entries. With no list or no rationale text, no request is made and the countdown starts
        // directly.
        String permissions = PreferenceUtils.getString(this, "app_required_permission", "");
        String content = PreferenceUtils.getString(this, "app_required_permission_content", "");
        if (!TextUtils.isEmpty(permissions) && !TextUtils.isEmpty(content)) {
            String[] permissionArray = permissions.split(";");
            // The request shows the stored text as rationale.
            PermissionRequest.with(EasySplashActivity.this)
                    .permissions(permissionArray)
                    .setShowRationale(true)
                    .setRationale(content)
                    .request(new PermissionRequest.PermissionCallback() {
                        // Granting and denying in both callbacks lead to the same restart of the
                        // countdown, so startup never depends on the permission result.
                        @Override
                        public void onGranted(int requestCode, String[] permissions) {
                            elapsedSeconds = 0;
                            startCountdown();
                        }

                        @Override
                        public void onDenied(int requestCode, String[] permissions) {
                            elapsedSeconds = 0;
                            startCountdown();
                        }
                    }, new PermissionRequest.PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, String[] permissions) {
                            elapsedSeconds = 0;
                            startCountdown();
                        }

                        @Override
                        public void onDenied(int requestCode, String[] permissions) {
                            elapsedSeconds = 0;
                            startCountdown();
                        }
                    });
        } else {
            elapsedSeconds = 0;
            startCountdown();
        }
    }

    /**
     * 检测用户是否同意了应用程序使用协议，检测通过则开始应用程序初始化工作
     * */
    public void checkPolicyAndInit() {
        // The dialog is shown when AppStateUtils requires it, or when PolicyState is 0. State 1
        // means the user agreed and goes straight to initialization. Any other state, such as 2
        // after a refusal, skips the SDKs and permissions and only starts the countdown.
        if (AppStateUtils.isPolicyRequired(this) || PolicyState.getState(this) == 0) {
            // The message is the stored "policy_agreement_dialog_tips" text, or the default string
            // when that is empty, run through TextFormatter. After it come two colored, clickable
            // links that open the stored agreement and policy URLs through EasyTypeAction with
            // type "url".
            SpannableBuilder builder = new SpannableBuilder(TextFormatter.format(this, PreferenceUtils.getNonEmptyString(this, "policy_agreement_dialog_tips",
                    getString(R.string.user_login_policy_dialog_message))))
                    .append(getString(R.string.user_login_policy_dialog_agree_tips)).append(
                    getString(R.string.about_agreement),
                    new ForegroundColorSpan(ContextCompat.getColor(EasySplashActivity.this, R.color.easy_action_color)),
                    new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            EasyTypeAction.runAction(EasySplashActivity.this, getString(R.string.about_agreement), "url",
                                    SettingsUtils.getString(EasySplashActivity.this, "url_agreement"));
                        }
                    }).append(getString(R.string.user_login_policy_agreement_tips_and)).append(
                    getString(R.string.about_policy),
                    new ForegroundColorSpan(ContextCompat.getColor(EasySplashActivity.this, R.color.easy_action_color)),
                    new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            EasyTypeAction.runAction(EasySplashActivity.this, getString(R.string.about_policy), "url",
                                    SettingsUtils.getString(EasySplashActivity.this, "url_policy"));
                        }
                    });
            // cancelable(false) means the only ways out are the two buttons, so one of them always
            // starts the countdown.
            EasyAlertDialogFragment
                    .newInstance()
                    .title(R.string.dialog_notice)
                    .content(builder)
                    .positiveButton(R.string.user_login_policy_dialog_agree, new EasyAlertDialogFragment.DialogButtonListener() {
                        // Agreeing stores state 1 so later launches take the direct branch below.
                        // It then initializes the same SDKs that branch does and continues to
                        // requestRequiredPermissions, which starts the countdown.
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            PolicyState.setState(EasySplashActivity.this, 1);
                            UmengInit.init(EasySplashActivity.this, null);
                            UmengAnalytics.init(getApplicationContext());
                            ShareUtils.init(getApplicationContext());

                            // Push registration, push and service initializers and the two
                            // notification channels (the package name, and the package name plus
                            // ".update") are only set up when the "register_push_agent" setting is
                            // exactly "1".
                            if (TextUtils.equals(SettingsUtils.getString(EasySplashActivity.this, "register_push_agent"), "1")) {
                                UmengPush.register(getApplicationContext());
                                PushInitializer.init(getApplicationContext());
                                ServiceInitializer.init(getApplicationContext());
                                NotificationUtils.createChannel(getApplicationContext(), getPackageName(), getString(R.string.notification_channel_default));
                                NotificationUtils.createChannel(getApplicationContext(), getPackageName() + ".update", getString(R.string.notification_channel_update));
                            }

                            requestRequiredPermissions();
                        }
                    })
                    .negativeButton(R.string.user_login_policy_dialog_not_agree, new EasyAlertDialogFragment.DialogButtonListener() {
                        // Refusing stores state 2, so later launches skip the dialog and the SDK
                        // setup. The app still moves on through the countdown.
                        @Override
                        public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                            PolicyState.setState(EasySplashActivity.this, 2);
                            elapsedSeconds = 0;
                            startCountdown();
                        }
                    }).cancelable(false).show(EasySplashActivity.this);
        } else if (PolicyState.getState(EasySplashActivity.this) == 1) {
            // Repeats the agreed-path initialization without the dialog; keep it in step with the
            // positive-button handler above.
            UmengInit.init(EasySplashActivity.this, null);
            UmengAnalytics.init(getApplicationContext());
            ShareUtils.init(getApplicationContext());

            if (TextUtils.equals(SettingsUtils.getString(EasySplashActivity.this, "register_push_agent"), "1")) {
                UmengPush.register(getApplicationContext());
                PushInitializer.init(getApplicationContext());
                ServiceInitializer.init(getApplicationContext());
                NotificationUtils.createChannel(getApplicationContext(), getPackageName(), getString(R.string.notification_channel_default));
                NotificationUtils.createChannel(getApplicationContext(), getPackageName() + ".update", getString(R.string.notification_channel_update));
            }

            requestRequiredPermissions();
        } else {
            // No dialog is needed and the user has not agreed: no SDKs and no permission request,
            // only the timer.
            elapsedSeconds = 0;
            startCountdown();
        }
    }

    /**
     * 开始倒计时，启动页至少停留minShowSeconds秒后进入到目标页面
     */
    public void startCountdown() {
        // The images are loaded from stored settings right away, so something is shown before the
        // preload chain below refreshes them.
        loadSplashLogo();
        loadSplashImage();

        // A non-empty tool key is stored as a "toolKey" cookie on the domain returned by
        // AppStateUtils.
        if (!TextUtils.isEmpty(ToolKeyProvider.getToolKey(this))) {
            EasyHttpCookie.setCookie(this, AppStateUtils.getCookieDomain(this), "toolKey", ToolKeyProvider.getToolKey(this));
        }
        // Counts launches that reach the countdown: a stored 4 becomes 5, and a missing value
        // becomes 1.
        PreferenceUtils.putInt(this, "app_open_times", PreferenceUtils.getInt(this, "app_open_times", 0) + 1);

        // 总体思路，Observable.defer只发出一次数据，利用Observable.repeat去重复发送数据，一直到倒计时结束，停止发送。
        // subscribeOn让Observable发送数据的时候处于异步线程
        // observeOn(AndroidSchedulers.mainThread()) 让观察者接收到数据之后 处于主线程
        countdownDisposable = Observable.defer(new Supplier<ObservableSource<Integer>>() {
                    // Each subscription sleeps one second on an IO thread, then emits the next
                    // elapsedSeconds. repeat() subscribes again after each completion, so the
                    // ticks come out as 1, 2, 3 and so on, about a second apart, until the
                    // subscription is disposed.
                    @Override
                    public ObservableSource<Integer> get() throws Throwable {
                        //利用Observable.defer只发出一次数据的特点，在消息出来之前延迟一秒钟。
                        Thread.sleep(1000);
                        return Observable.just(++elapsedSeconds);
                    }
                }).subscribeOn(Schedulers.io()).repeat().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer sec) throws Throwable {//接收到一条数据
                        // A tick leaves once it reaches minShowSeconds while the activity is
                        // resumed and not destroyed, and either the preload is done, Wi-Fi is not
                        // connected, or maxShowSeconds is reached. With 3 and 10 on Wi-Fi and a
                        // slow preload, it leaves at tick 10. Without Wi-Fi it leaves at tick 3.
                        if (sec >= minShowSeconds && isResumed && (preloadDone || !NetworkUtils.isWifiConnected(EasySplashActivity.this) || sec >= maxShowSeconds)
                                && !ActivityUtils.isDestroyed(EasySplashActivity.this)) {
                            // needPreload tells the target whether the splash skipped the online
                            // preload.
                            if (!fromBackground) {
                                startActivity(createTargetIntent().putExtra("needPreload", !preloadEnabled).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                            if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                                countdownDisposable.dispose();
                            }
                            finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_hold);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any error in the timer leaves at once through the same exit, so the app
                    // never stays on the splash without a running timer.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        if (!ActivityUtils.isDestroyed(EasySplashActivity.this)) {
                            if (!fromBackground) {
                                startActivity(createTargetIntent().putExtra("needPreload", !preloadEnabled).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                            if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                                countdownDisposable.dispose();
                            }
                            finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_hold);
                        }
                    }
                });

        // Both branches feed one PreloadResult through the same steps: the subclass's
        // onPreloadResult, the logo, then either the ad layout or the splash image, the version
        // check, and finally preloadDone.
        if (preloadEnabled) {
            // The user-info response is not read: flatMap turns it into a PreloadResult built with
            // 0, an empty string and two nulls.
            preloadDisposable = UserApi.getUserInfo(this)
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<JsonObject, ObservableSource<PreloadResult<Preload>>>() {
                        @Override
                        public ObservableSource<PreloadResult<Preload>> apply(JsonObject userInfo) throws Throwable {
                            return Observable.just(new PreloadResult<Preload>(0, "", null, null));
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<PreloadResult<Preload>>() {
                        @Override
                        public void accept(PreloadResult<Preload> preloadResult) throws Throwable {
                            // Runs on the main thread after observeOn, since it touches views;
                            // subscribeOn(io) further down only moves the upstream subscription.
                            onPreloadResult(preloadResult);
                            loadSplashLogo();
                            // When ads are shown, the ad container replaces the splash image, and
                            // the logo's measured height (0 when it is not visible) is stored as
                            // "splash_logo_view_height". Depending on AdPlusHelper, the splash ad
                            // is loaded, or the minimum stay drops to 2 seconds.
                            if (AppStateUtils.isShowAd(EasySplashActivity.this)) {
                                ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_ad_layout, true);
                                ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_image, false);
                                if (ViewBinder.findView(EasySplashActivity.this, R.id.splash_logo).getVisibility() == View.VISIBLE) {
                                    PreferenceUtils.putInt(EasySplashActivity.this, "splash_logo_view_height", ViewBinder.findView(EasySplashActivity.this, R.id.splash_logo).getMeasuredHeight());
                                } else {
                                    PreferenceUtils.putInt(EasySplashActivity.this, "splash_logo_view_height", 0);
                                }
                                if (AdPlusHelper.shouldHideInterstitialOnSplash(EasySplashActivity.this)) {
                                    showAdView();
                                } else {
                                    minShowSeconds = 2;
                                }
                            } else {
                                ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_ad_layout, false);
                                ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_image, true);
                                loadSplashImage();
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<PreloadResult<Preload>>() {
                        // Also runs on the main thread, since it comes after the earlier
                        // observeOn. The stored "last_ver_code" defaults to "0", so a first run
                        // calls onVersionUpgrade(0, current). A stored value that does not parse
                        // throws, skips the upgrade callback, and ends in the error consumer.
                        @Override
                        public void accept(PreloadResult<Preload> preloadResult) throws Throwable {
                            // 先判断手机 之前安装的版本号
                            long lastVersion =  Integer.parseInt(PreferenceUtils.getString(EasySplashActivity.this, "last_ver_code", "0"));
                            //得到应用的当前版本号
                            long currentVersion = AppUtils.getVersionCode(EasySplashActivity.this);
                            //判断一次版本号，做本地操作
                            if (lastVersion < currentVersion) {
                                onVersionUpgrade(lastVersion, currentVersion);
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PreloadResult<Preload>>() {
                        @Override
                        public void accept(PreloadResult<Preload> preloadResult) throws Throwable {
                            // Lets the timer stop waiting for maxShowSeconds on Wi-Fi.
                            preloadDone = true;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // A failure still marks the preload done, so an error never holds the
                            // splash until maxShowSeconds.
                            preloadDone = true;
                        }
                    });
        } else {
            // Used when preloadEnabled is false: a local PreloadResult with the same empty values
            // goes through the same steps without a network call. This subscription is not stored,
            // so onDestroy does not dispose it.
            Observable.just(new PreloadResult<Preload>(0, "", null, null))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<PreloadResult<Preload>>() {
                        @Override
                        public void accept(PreloadResult<Preload> preloadResult) throws Throwable {
                            onPreloadResult(preloadResult);
                            loadSplashLogo();
                            if (AppStateUtils.isShowAd(EasySplashActivity.this)) {
                                ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_ad_layout, true);
                                ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_image, false);
                                if (ViewBinder.findView(EasySplashActivity.this, R.id.splash_logo).getVisibility() == View.VISIBLE) {
                                    PreferenceUtils.putInt(EasySplashActivity.this, "splash_logo_view_height", ViewBinder.findView(EasySplashActivity.this, R.id.splash_logo).getMeasuredHeight());
                                } else {
                                    PreferenceUtils.putInt(EasySplashActivity.this, "splash_logo_view_height", 0);
                                }
                                if (AdPlusHelper.shouldHideInterstitialOnSplash(EasySplashActivity.this)) {
                                    showAdView();
                                } else {
                                    // Without a splash ad, the stay is shortened to 2 seconds, the
                                    // same as the ad branch above.
                                    minShowSeconds = 2;
                                }
                            } else {
                                ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_ad_layout, false);
                                ViewBinder.setVisible(EasySplashActivity.this, R.id.splash_image, true);
                                loadSplashImage();
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<PreloadResult<Preload>>() {
                        @Override
                        public void accept(PreloadResult<Preload> preloadResult) throws Throwable {
                            // 先判断手机 之前安装的版本号
                            long lastVersion =  Integer.parseInt(PreferenceUtils.getString(EasySplashActivity.this, "last_ver_code", "0"));
                            //得到应用的当前版本号
                            long currentVersion = AppUtils.getVersionCode(EasySplashActivity.this);
                            //判断一次版本号，做本地操作
                            if (lastVersion < currentVersion) {
                                onVersionUpgrade(lastVersion, currentVersion);
                            }
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PreloadResult<Preload>>() {
                        @Override
                        public void accept(PreloadResult<Preload> preloadResult) throws Throwable {
                            // Marks the local path done, so on Wi-Fi the timer can leave as soon
                            // as minShowSeconds is reached.
                            preloadDone = true;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            preloadDone = true;
                        }
                    });
        }
    }

    /**
     * 显示广告
     */
    public void showAdView() {
        // The ad is drawn into splash_ad_layout. Only loading and closing change the flow; the
        // other callbacks do nothing.
        new AdLoader2().loadSplashAd(EasySplashActivity.this, ViewBinder.findView(EasySplashActivity.this, R.id.splash_ad_layout), new AdLoader2.AdListener2() {
            @Override
            public void onAdLoaded(String adId) {
                // A loaded ad keeps the splash at least 4 more ticks: loaded at tick 1, the timer
                // may not leave before tick 5.
                minShowSeconds = elapsedSeconds + 4;
            }

            @Override
            public void onAdFailed(String adId, int errorCode, String message) {
                // A failed ad only logs, and the timer keeps its current minShowSeconds.
                LogUtils.log("onAdFailed " + adId + " " + errorCode + " " + message);
            }

            @Override
            public void onAdStarted(String adId) {

            }

            @Override
            public void onAdClicked(String adId) {

            }

            @Override
            public void onAdOpened(String adId) {

            }

            @Override
            public void onAdClosed(String adId) {
                // Closing the ad leaves at once through the same exit as the timer, without
                // waiting for the next tick.
                if (!fromBackground) {
                    startActivity(createTargetIntent().putExtra("needPreload", !preloadEnabled).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                    countdownDisposable.dispose();
                }
                finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_hold);
            }

            @Override
            public void onReward(String adId, String type, float amount) {

            }

            @Override
            public void onRenderSuccess(String adId, View adView) {

            }
        });
    }

    /**
     * 加载启动图，渠道配置的地址优先，其次为在线链接地址或本地资源
     * */
    public void loadSplashImage() {
        // A value stored under "splash_image_" plus the UMENG_CHANNEL meta-data overrides the
        // general "splash_image" value.
        ImageView imageView = ViewBinder.findView(this, R.id.splash_image);
        if (imageView != null) {
            String url = PreferenceUtils.getString(this, "splash_image", "");
            String channelUrl = PreferenceUtils.getString(this, "splash_image_" + AppUtils.getMetaData(this, "UMENG_CHANNEL"), "");
            if (!TextUtils.isEmpty(channelUrl)) {
                url = channelUrl;
            }
            // Only an http or https URL makes the image clickable, which lets onClick run the
            // stored splash action. The local "splash_image" drawable is used only when no URL is
            // stored at all. A non-empty value that is not a network URL clears the image, even if
            // the drawable exists.
            if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                imageView.setOnClickListener(this);
                ImageLoader.with(this).load(url).centerCrop().into(imageView);
            } else if (TextUtils.isEmpty(url) && ResourceUtils.getDrawableId(this, "splash_image") > 0) {
                imageView.setOnClickListener(null);
                ImageLoader.with(this).load(ResourceUtils.getDrawableId(this, "splash_image")).centerCrop().into(imageView);
            } else {
                imageView.setOnClickListener(null);
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * 加载Logo，渠道配置的地址优先，其次为在线链接地址或本地资源
     * */
    public void loadSplashLogo() {
        // Same lookup as the splash image, under the "splash_logo" keys, but the logo is cropped
        // to a circle and never clickable.
        ImageView imageView = ViewBinder.findView(this, R.id.splash_logo);
        if (imageView != null) {
            String url = PreferenceUtils.getString(this, "splash_logo", "");
            String channelUrl = PreferenceUtils.getString(this, "splash_logo_" + AppUtils.getMetaData(this, "UMENG_CHANNEL"), "");
            if (!TextUtils.isEmpty(channelUrl)) {
                url = channelUrl;
            }
            if (!TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(url).circleCrop().into(imageView);
            } else if (TextUtils.isEmpty(url) && ResourceUtils.getDrawableId(this, "splash_logo") > 0) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.with(this).load(ResourceUtils.getDrawableId(this, "splash_logo")).circleCrop().into(imageView);
            } else {
                // With no usable logo, the view is hidden and splash_logo1_layout is shown in its
                // place. The ad branch then stores a logo height of 0 because the view is not
                // visible.
                ViewBinder.setVisible(this, R.id.splash_logo1_layout, true);
                imageView.setVisibility(View.GONE);
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * 启动期间不允许按返回键退出
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 创建欢迎启动页需要跳转到的页面Intent
     * */
    public abstract Intent createTargetIntent();

    /**
     * 欢迎页在线预加载结果处理
     * */
    public abstract void onPreloadResult(PreloadResult<Preload> result);

    /**
     * 欢迎页应用版本拾级而上需要处理数据
     * */
    public abstract void onVersionUpgrade(long oldVersionCode, long currentVersionCode);

}
