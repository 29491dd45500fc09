/*
 * Runs a checkout screen for one order described by Intent extras. onCreate validates the extras,
 * shows the order details and enables payment methods from extras or stored settings, and
 * onFirstResume loads the user's balances and starts an expiry countdown. The user picks one of
 * four method codes through selectPayType and taps pay, and onClick dispatches to a per-method
 * method that posts the order fields to the server. The two balance methods finish on the server's
 * reply. The Alipay path, and the WeChat path through the pendingPayCheck flag read on resume,
 * both end in checkPayState, which asks the server for the order state. Any path that confirms
 * payment sets RESULT_OK and finishes.
 */
package cn.drabevex.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import cn.drabevex.android.R;
import cn.drabevex.android.pay.alipay.AliPayResult;
import cn.drabevex.android.user.UserApi;
import cn.drabevex.android.user.UserSession;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.data.model.BaseResult;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.IntentUtils;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.helper.app.RootCheck;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.helper.text.HtmlUtils;
import cn.drabevex.easyandroid.helper.text.SpannableBuilder;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.res.ColorUtils2;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.DrawableUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PayActivity extends EasyActivity implements View.OnClickListener {
    public static final int REQUEST_CODE = 20081;
    private TitleBar titleBar;
    /**
     * Remaining seconds before the order expires, read from the expireAt extra with 900 as the
     * default. The countdown decrements it on an io thread, and the main thread reads it when
     * updating the label.
     */
    private int expireSeconds;
    /**
     * Subscription of the running countdown. It is disposed before a new one starts and in
     * onDestroy, so at most one ticker runs.
     */
    private Disposable expireDisposable;
    /**
     * Selected method code: ALIPAY, WXPAY, REDMONEY or REDBEAN, or null until selectPayType first
     * runs. While it is null the pay button does nothing.
     */
    private String payType;
    /**
     * Order fields copied from the Intent in onCreate and sent unchanged with every server
     * request. A missing optional extra becomes an empty string.
     */
    private String orderPrefix;
    private String orderId;
    private String subject;
    private String body;
    private String payPrice;
    // Set once the WeChat payment request has been sent; the state is checked when the activity comes back
    private boolean pendingPayCheck;

    /**
     * Asks the server for the state of this order, sending the order fields plus the chosen
     * method. A code of 0 shows the success toast, returns RESULT_OK and finishes. Any other code
     * shows the server message and leaves the screen open, so the user can pay again. A network or
     * parse error only closes the loading dialog and logs, with no toast.
     */
    protected void checkPayState() {
        LoadingDialogFragment.newInstance().text(R.string.pay_checking).show(PayActivity.this);

        ArrayMap<String, String> map = new ArrayMap<>();
        // Prefixing an empty string turns every value into a string; a null field, such as payType
        // before any selection, is sent as the text "null".
        map.put("orderPrefix", "" + orderPrefix);
        map.put("orderId", "" + orderId);
        map.put("subject", "" + subject);
        map.put("body", "" + body);
        map.put("payPrice", "" + payPrice);
        map.put("payType", "" + payType);
        EasyHttp.post(PayActivity.this)
                .url("/api/pay/payStateCheck")
                .params(map)
                .cacheTime(0)
                .observeToEasyBase()
                .subscribe(new Consumer<BaseResult>() {
                    @Override
                    public void accept(BaseResult r) throws Throwable {
                        LoadingDialogFragment.dismiss(PayActivity.this);
                        if (r.code == 0) {
                            ToastUtils.show(PayActivity.this, R.string.pay_success);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.show(PayActivity.this, r.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Throwable {
                        LoadingDialogFragment.dismiss(PayActivity.this);
                        LogUtils.error(e, e.getMessage());
                    }
                });
    }

    /**
     * Shows the remaining time as minutes and seconds, then ticks once a second until it falls
     * below zero. Nothing happens when expireSeconds is zero or negative, matching the layout
     * hidden in onCreate. Calling it again restarts the ticker from the current expireSeconds.
     */
    public void startExpireCountdown() {
        if (expireSeconds > 0) {
            String highlightColor = ColorUtils2.toHexString(ContextCompat.getColor(PayActivity.this, R.color.easy_action_color));
            // Strips an opaque "#ff" alpha prefix so the font tag gets a six-digit RGB color; for
            // example "#ff3366aa" becomes "#3366aa".
            highlightColor = highlightColor.replace("#ff", "#");
            // Splits the seconds into whole minutes and leftover seconds: 125 gives 2 and 5, and
            // the default 900 gives 15 and 0.
            String expireAtM = "<font color='" + highlightColor + "'>" + expireSeconds / 60 + "</font>";
            String expireAtS = "<font color='" + highlightColor + "'>" + expireSeconds % 60 + "</font>";
            ViewBinder.setText(PayActivity.this, R.id.pay_expire_at, HtmlUtils.fromHtml(String.format(getString(R.string.pay_order_expire_at), expireAtM, expireAtS)));
            ViewBinder.setVisible(PayActivity.this, R.id.pay_expire_at, true);

            // Stops any earlier ticker so two loops never decrement the same counter.
            if (expireDisposable != null && !expireDisposable.isDisposed()) {
                expireDisposable.dispose();
            }

            // Counts down one second per emission until the remaining time drops below zero
            expireDisposable = Observable.defer(new Supplier<ObservableSource<Integer>>() {
                        @Override
                        public ObservableSource<Integer> get() throws Throwable {
                            // Each subscription sleeps one second on the io scheduler, decrements
                            // the shared counter and emits it once. repeat() resubscribes, so this
                            // body runs again for every tick.
                            Thread.sleep(1000);
                            expireSeconds--;
                            return Observable.just(expireSeconds);
                        }
                    }).subscribeOn(Schedulers.io())
                    .repeat()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer s) throws Throwable {
                            // The label reads the field rather than s; the two are equal here
                            // because the decrement happens just before emission. At 0 the label
                            // shows 0 and 0. The next tick emits -1 and stops the loop, so the
                            // label stays at zero.
                            if (s >= 0) {
                                String highlightColor = ColorUtils2.toHexString(ContextCompat.getColor(PayActivity.this, R.color.easy_action_color));
                                highlightColor = highlightColor.replace("#ff", "#");
                                String expireAtM = "<font color='" + highlightColor + "'>" + expireSeconds / 60 + "</font>";
                                String expireAtS = "<font color='" + highlightColor + "'>" + expireSeconds % 60 + "</font>";
                                ViewBinder.setText(PayActivity.this, R.id.pay_expire_at, HtmlUtils.fromHtml(String.format(getString(R.string.pay_order_expire_at), expireAtM, expireAtS)));
                            } else {
                                // Disposing ends the repeat loop, so no further sleeps or
                                // decrements run.
                                if (expireDisposable != null && !expireDisposable.isDisposed()) {
                                    expireDisposable.dispose();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Loads the user's info and, once it arrives, labels the two balance options with amounts
     * taken from UserSession, not from the returned object. The countdown starts only inside this
     * success callback. No error handler is given, so if the request fails the countdown never
     * starts.
     */
    @Override
    public void onFirstResume() {
        UserApi.getUserInfo(PayActivity.this)
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject object) throws Throwable {
                        ViewBinder.setText(PayActivity.this, R.id.pay_type_redmoney_text,
                                new SpannableBuilder(getString(R.string.pay_type_redmoney))
                                        .append("(" + getString(R.string.pay_type_redmoney_available), new RelativeSizeSpan(0.8f))
                                        .append("￥" + UserSession.getUser(PayActivity.this).getRedMoney(), new RelativeSizeSpan(0.8f), new ForegroundColorSpan(ContextCompat.getColor(PayActivity.this, R.color.easy_action_color)))
                                        .append(")", new RelativeSizeSpan(0.8f)));
                        ViewBinder.setText(PayActivity.this, R.id.pay_type_redbean_text,
                                new SpannableBuilder(getString(R.string.pay_type_redbean))
                                        .append("(" + getString(R.string.pay_type_redbean_available), new RelativeSizeSpan(0.8f))
                                        .append("" + UserSession.getUser(PayActivity.this).getRedBean(), new RelativeSizeSpan(0.8f), new ForegroundColorSpan(ContextCompat.getColor(PayActivity.this, R.color.easy_action_color)))
                                        .append(")", new RelativeSizeSpan(0.8f)));

                        startExpireCountdown();
                    }
                });
    }

    /**
     * Handles both the selection rows and the pay button. Rapid repeat taps, and taps without a
     * logged-in user, are ignored. Paying dispatches on the stored payType, ignoring case, so
     * nothing happens when no method has been selected.
     */
    @Override
    public void onClick(View v) {
        if (ClickFilter.isFastClick()) {
            return;
        }

        if (UserSession.getUser(this) == null) {
            return;
        }

        if (v.getId() == R.id.pay_type_alipay) {
            selectPayType("ALIPAY");
        }

        if (v.getId() == R.id.pay_type_wxpay) {
            selectPayType("WXPAY");
        }

        if (v.getId() == R.id.pay_type_redmoney) {
            selectPayType("REDMONEY");
        }

        if (v.getId() == R.id.pay_type_redbean) {
            selectPayType("REDBEAN");
        }

        if (v.getId() == R.id.pay_now) {
            if ("ALIPAY".equalsIgnoreCase(payType)) {
                payByAlipay(orderPrefix, orderId, subject, body, payPrice);
            }

            if ("WXPAY".equalsIgnoreCase(payType)) {
                payByWechat(orderPrefix, orderId, subject, body, payPrice);
            }

            if ("REDMONEY".equalsIgnoreCase(payType)) {
                payByMoney(orderPrefix, orderId, subject, body, payPrice);
            }

            if ("REDBEAN".equalsIgnoreCase(payType)) {
                payByBean(orderPrefix, orderId, subject, body, payPrice);
            }
        }
    }

    /**
     * Needs a logged-in user and the orderId, subject and payPrice extras; otherwise it finishes
     * before setting any layout. orderPrefix and body are optional and default to empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UserSession.getUser(PayActivity.this) == null) {
            finish();
            return;
        }

        if (!getIntent().hasExtra("orderId") || !getIntent().hasExtra("subject") || !getIntent().hasExtra("payPrice")) {
            finish();
            return;
        }

        orderPrefix = getIntent().hasExtra("orderPrefix") ? getIntent().getStringExtra("orderPrefix") : "";
        orderId = getIntent().hasExtra("orderId") ? getIntent().getStringExtra("orderId") : "";
        subject = getIntent().hasExtra("subject") ? getIntent().getStringExtra("subject") : "";
        body = getIntent().hasExtra("body") ? getIntent().getStringExtra("body") : "";
        payPrice = getIntent().hasExtra("payPrice") ? getIntent().getStringExtra("payPrice") : "";
        // expireAt is read as seconds; without it the order gets 15 minutes, that is 900 seconds.
        expireSeconds = IntentUtils.getInt(getIntent(), "expireAt", 15 * 60);

        setContentView(R.layout.pay_activity);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        titleBar.setTitle(R.string.pay_order_title);
        titleBar.setLeftAction(new TitleBar.BackAction(this));

        ViewBinder.setOnClickListener(PayActivity.this, R.id.pay_type_alipay, PayActivity.this);
        ViewBinder.setOnClickListener(PayActivity.this, R.id.pay_type_wxpay, PayActivity.this);
        ViewBinder.setOnClickListener(PayActivity.this, R.id.pay_type_redmoney, PayActivity.this);
        ViewBinder.setOnClickListener(PayActivity.this, R.id.pay_type_redbean, PayActivity.this);
        ViewBinder.setOnClickListener(PayActivity.this, R.id.pay_now, PayActivity.this);
        // Pay button background built from the theme color, with two of its state colors darkened
        // 5% toward black.
        ViewBinder.setBackground(this, R.id.pay_now, DrawableUtils.createSelector(activityContext,
                Color.parseColor(themeColor),
                ColorUtils.blendARGB(Color.parseColor(themeColor), Color.BLACK, 0.05f), ColorUtils.blendARGB(Color.parseColor(themeColor), Color.BLACK, 0.05f),
                Color.parseColor("#939393"),
                0, 0, 0, 0, 0,
                DimenUtils.dp2px(activityContext, 25), DimenUtils.dp2px(activityContext, 25), DimenUtils.dp2px(activityContext, 25), DimenUtils.dp2px(activityContext, 25)
        ));
        // Subject and body are joined with no separator. The order number shows the prefix then
        // the id, so prefix "VIP" and id "1024" give "VIP1024".
        ViewBinder.setText(PayActivity.this, R.id.pay_subject, subject + body);
        ViewBinder.setText(PayActivity.this, R.id.pay_out_trade_no, orderPrefix + orderId);
        ViewBinder.setText(PayActivity.this, R.id.pay_price, "￥" + payPrice);
        // A zero or negative expireAt hides the countdown block, and startExpireCountdown then
        // does nothing.
        ViewBinder.setVisible(PayActivity.this, R.id.pay_expire_at_layout, expireSeconds > 0);

        // Each method row is shown only when its flag equals "1". An Intent flag, when present,
        // overrides the stored setting for that method alone. Every enabled method calls
        // selectPayType in the fixed order Alipay, WeChat, money balance, bean balance, so the
        // last enabled one ends up selected; with Alipay and WeChat enabled, WXPAY is chosen. If
        // none is enabled, payType stays null.
        if (getIntent().hasExtra("pay_type_alipay_enable")) {
            ViewBinder.setVisible(PayActivity.this, R.id.pay_type_alipay, TextUtils.equals(getIntent().getStringExtra("pay_type_alipay_enable"), "1"));
            if (TextUtils.equals(getIntent().getStringExtra("pay_type_alipay_enable"), "1")) {
                selectPayType("ALIPAY");
            }
        } else {
            ViewBinder.setVisible(PayActivity.this, R.id.pay_type_alipay, TextUtils.equals(SettingsUtils.getString(PayActivity.this, "pay_type_alipay_enable"), "1"));
            if (TextUtils.equals(SettingsUtils.getString(PayActivity.this, "pay_type_alipay_enable"), "1")) {
                selectPayType("ALIPAY");
            }
        }

        if (getIntent().hasExtra("pay_type_wxpay_enable")) {
            ViewBinder.setVisible(PayActivity.this, R.id.pay_type_wxpay, TextUtils.equals(getIntent().getStringExtra("pay_type_wxpay_enable"), "1"));

            if (TextUtils.equals(getIntent().getStringExtra("pay_type_wxpay_enable"), "1")) {
                selectPayType("WXPAY");
            }
        } else {
            ViewBinder.setVisible(PayActivity.this, R.id.pay_type_wxpay, TextUtils.equals(SettingsUtils.getString(PayActivity.this, "pay_type_wxpay_enable"), "1"));
            if (TextUtils.equals(SettingsUtils.getString(PayActivity.this, "pay_type_wxpay_enable"), "1")) {
                selectPayType("WXPAY");
            }
        }

        if (getIntent().hasExtra("pay_type_redmoney_enable")) {
            ViewBinder.setVisible(PayActivity.this, R.id.pay_type_redmoney, TextUtils.equals(getIntent().getStringExtra("pay_type_redmoney_enable"), "1"));
            if (TextUtils.equals(getIntent().getStringExtra("pay_type_redmoney_enable"), "1")) {
                selectPayType("REDMONEY");
            }
        } else {
            ViewBinder.setVisible(PayActivity.this, R.id.pay_type_redmoney, TextUtils.equals(SettingsUtils.getString(PayActivity.this, "pay_type_redmoney_enable"), "1"));
            if (TextUtils.equals(SettingsUtils.getString(PayActivity.this, "pay_type_redmoney_enable"), "1")) {
                selectPayType("REDMONEY");
            }
        }

        if (getIntent().hasExtra("pay_type_redbean_enable")) {
            ViewBinder.setVisible(PayActivity.this, R.id.pay_type_redbean, TextUtils.equals(getIntent().getStringExtra("pay_type_redbean_enable"), "1"));
            if (TextUtils.equals(getIntent().getStringExtra("pay_type_redbean_enable"), "1")) {
                selectPayType("REDBEAN");
            }
        } else {
            ViewBinder.setVisible(PayActivity.this, R.id.pay_type_redbean, TextUtils.equals(SettingsUtils.getString(PayActivity.this, "pay_type_redbean_enable"), "1"));
            if (TextUtils.equals(SettingsUtils.getString(PayActivity.this, "pay_type_redbean_enable"), "1")) {
                selectPayType("REDBEAN");
            }
        }

        setViewBackgrounds(true, DimenUtils.dp2px(PayActivity.this, 5), R.id.pay_expire_at_layout, R.id.pay_order_info_layout,
                R.id.pay_type_wxpay, R.id.pay_type_alipay,
                R.id.pay_type_redmoney, R.id.pay_type_redbean);
    }

    /**
     * Stops the countdown so the io loop does not keep sleeping and updating views after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (expireDisposable != null && !expireDisposable.isDisposed()) {
            expireDisposable.dispose();
        }
    }

    /**
     * After a WeChat request is sent, whichever of this and onResume runs first clears the flag
     * and checks the order once. Clearing the flag first keeps the other callback from checking
     * again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (pendingPayCheck) {
            this.pendingPayCheck = false;
            checkPayState();
        }
    }

    /**
     * Runs on every resume but only makes a request while the flag is set, so ordinary resumes
     * make no request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingPayCheck) {
            this.pendingPayCheck = false;
            checkPayState();
        }
    }

    /**
     * Requires the Alipay app, found by package name. It asks the server to create the order, then
     * passes the returned data string to the Alipay SDK. A successful SDK result still goes
     * through checkPayState before the screen finishes; a failed one shows the SDK message.
     */
    protected void payByAlipay(String orderPrefix, String orderId, String subject, String body, String payPrice) {
        if (!RootCheck.isAppInstalled(PayActivity.this, "com.eg.android.AlipayGphone")) {
            ToastUtils.show(PayActivity.this, R.string.social_alipay_not_install);
            return;
        }

        LoadingDialogFragment.newInstance().text(R.string.pay_paying).show(PayActivity.this);

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("orderPrefix", "" + this.orderPrefix);
        map.put("orderId", "" + this.orderId);
        map.put("subject", "" + subject);
        map.put("body", "" + body);
        map.put("payPrice", "" + this.payPrice);
        EasyHttp.post(PayActivity.this)
                .url("/api/pay/aliPayAppUnifiedOrder")
                .params(map)
                .cacheTime(0)
                .observeToJson()
                .observeOn(Schedulers.io())
                .map(new Function<JsonObject, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(JsonObject object) throws Throwable {
                        if (JsonUtils.getInt(object, "code", -1) == 0) {
                            PayTask alipay = new PayTask(PayActivity.this);
                            String orderInfo = JsonUtils.getString(object, "data", "");
                            return alipay.payV2(orderInfo, true);
                        }
                        return new HashMap<>();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> result) throws Throwable {
                        LoadingDialogFragment.dismiss(PayActivity.this);

                        // An empty map means the server refused the order, so the generic failure
                        // toast is shown.
                        if (result.keySet().size() > 0) {
                            AliPayResult payResult = new AliPayResult(result);
                            if (payResult.isSuccess()) {
                                checkPayState();
                            } else {
                                ToastUtils.show(PayActivity.this, payResult.getMessage());
                            }
                        } else {
                            ToastUtils.show(PayActivity.this, R.string.pay_fail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Throwable {
                        LoadingDialogFragment.dismiss(PayActivity.this);
                        LogUtils.error(e, e.getMessage());
                    }
                });
    }

    /**
     * Pays from the bean balance in one server call. The server message is always shown. A code of
     * 0 returns RESULT_OK and finishes at once, with no separate state check. Errors show the
     * exception message.
     */
    protected void payByBean(String orderPrefix, String orderId, String subject, String body, String payPrice) {
        LoadingDialogFragment.newInstance().text(R.string.pay_paying).show(PayActivity.this);

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("orderPrefix", "" + orderPrefix);
        map.put("orderId", "" + orderId);
        map.put("subject", "" + subject);
        map.put("body", "" + body);
        map.put("payPrice", "" + payPrice);
        EasyHttp.post(PayActivity.this)
                .url("/api/assets/beanPay")
                .params(map)
                .cacheTime(0)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject object) throws Throwable {
                        LoadingDialogFragment.dismiss(PayActivity.this);
                        ToastUtils.show(PayActivity.this, JsonUtils.getString(object, "message", ""));

                        if (JsonUtils.getInt(object, "code", -1) == 0) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Throwable {
                        LoadingDialogFragment.dismiss(PayActivity.this);
                        ToastUtils.show(PayActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Same flow as payByBean, against the money balance endpoint.
     */
    protected void payByMoney(String orderPrefix, String orderId, String subject, String body, String payPrice) {
        LoadingDialogFragment.newInstance().text(R.string.pay_paying).show(PayActivity.this);

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("orderPrefix", "" + orderPrefix);
        map.put("orderId", "" + orderId);
        map.put("subject", "" + subject);
        map.put("body", "" + body);
        map.put("payPrice", "" + payPrice);
        EasyHttp.post(PayActivity.this)
                .url("/api/assets/moneyPay")
                .params(map)
                .cacheTime(0)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject object) throws Throwable {
                        LoadingDialogFragment.dismiss(PayActivity.this);
                        ToastUtils.show(PayActivity.this, JsonUtils.getString(object, "message", ""));

                        if (JsonUtils.getInt(object, "code", -1) == 0) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Throwable {
                        LoadingDialogFragment.dismiss(PayActivity.this);
                        ToastUtils.show(PayActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Requires the WeChat app. It asks the server to create a prepaid order, then hands the signed
     * fields to the WeChat SDK. The outcome is not read here: pendingPayCheck makes the next
     * onResume or onNewIntent call checkPayState.
     */
    protected void payByWechat(String orderPrefix, String orderId, String subject, String body, String payPrice) {
        if (!RootCheck.isAppInstalled(PayActivity.this, "com.tencent.mm")) {
            ToastUtils.show(PayActivity.this, R.string.social_weixin_not_install);
            return;
        }

        LoadingDialogFragment.newInstance().text(R.string.pay_paying).show(PayActivity.this);

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("orderPrefix", "" + orderPrefix);
        map.put("orderId", "" + orderId);
        map.put("subject", "" + subject);
        map.put("body", "" + body);
        map.put("payPrice", "" + payPrice);
        EasyHttp.post(PayActivity.this)
                .url("/api/pay/wxPayUnifiedOrder")
                .params(map)
                .cacheTime(0)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject object) throws Throwable {
                        if (JsonUtils.getInt(object, "code", -1) == 0) {
                            // Set before sendReq so that returning to this activity triggers the
                            // state check. The loading dialog is not dismissed on this path.
                            pendingPayCheck = true;

                            // Fields of data are copied one to one into PayReq, and any missing
                            // one becomes an empty string.
                            JsonObject data = JsonUtils.getJsonObject(object, "data");

                            String appId = JsonUtils.getString(data, "appid", "");
                            String nonceStr = JsonUtils.getString(data, "noncestr", "");
                            String packageValue = JsonUtils.getString(data, "package", "");
                            String partnerId = JsonUtils.getString(data, "partnerid", "");
                            String prepayId = JsonUtils.getString(data, "prepayid", "");
                            String strTime = JsonUtils.getString(data, "timestamp", "");
                            String strSign = JsonUtils.getString(data, "sign", "");

                            IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, appId);
                            PayReq req = new PayReq();
                            req.appId = appId;
                            req.partnerId = partnerId;
                            req.prepayId = prepayId;
                            req.packageValue = packageValue;
                            req.nonceStr = nonceStr;
                            req.timeStamp = strTime;
                            req.sign = strSign;

                            api.sendReq(req);
                        } else {
                            LoadingDialogFragment.dismiss(PayActivity.this);
                            ToastUtils.show(PayActivity.this, JsonUtils.getString(object, "message", ""));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Throwable {
                        LoadingDialogFragment.dismiss(PayActivity.this);
                        LogUtils.error(e, e.getMessage());
                    }
                });
    }

    /**
     * Moves the checked mark from the previous method to the new one and rewrites the price label
     * in the new method's unit. Check views are looked up by name, so "WXPAY" maps to
     * pay_type_wxpay_check. The field is updated last because the first step needs the previous
     * value.
     */
    public void selectPayType(String payType) {
        if (!TextUtils.isEmpty(this.payType)) {
            ViewBinder.setSelected(this, ResourceUtils.getId(this, "pay_type_" + this.payType.toLowerCase(Locale.US) + "_check", 0), false);
        }

        if (!TextUtils.isEmpty(payType)) {
            ViewBinder.setSelected(this, ResourceUtils.getId(this, "pay_type_" + payType.toLowerCase(Locale.US) + "_check", 0), true);
        }

        if (payType == "ALIPAY" || payType == "WXPAY") {
            ViewBinder.setText(PayActivity.this, R.id.pay_price, "￥" + payPrice);
        }

        if (payType == "REDMONEY") {
            ViewBinder.setText(PayActivity.this, R.id.pay_price, payPrice + getString(R.string.pay_type_redmoney_unit));
        }

        if (payType == "REDBEAN") {
            // Beans are the price times 100, truncated: "12.5" gives 1250 and "0.019" gives 1.
            // payPrice must parse as a number, or this throws.
            ViewBinder.setText(PayActivity.this, R.id.pay_price, (int) (Double.parseDouble(payPrice) * 100) + getString(R.string.pay_type_redbean_unit));
        }

        this.payType = payType;
    }
}
