/*
 * Builds the app's about screen: a title bar, a version line, and a set of contact and legal rows
 * whose text comes from SettingsUtils keys. Rows with blank settings are hidden, and the visible
 * ones share one click handler. That handler opens links or the dialer through EasyTypeAction, or
 * copies a name and opens a social app through SocialUtils. A title-bar action opens a menu of
 * push and stored-token operations built from PreferenceUtils values. Activity results and
 * teardown are forwarded to ShareUtils.
 */
package cn.drabevex.easyandroid.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import cn.drabevex.android.R;
import cn.drabevex.android.push.PushApi;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.helper.social.SocialUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;
import cn.drabevex.easyandroid.common.system.NotificationUtils;
import cn.drabevex.easyandroid.common.system.ClipboardUtils;
import cn.drabevex.easyandroid.data.model.BaseResult;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.easypermission.PermissionRequest;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.umeng.ShareUtils;
import cn.drabevex.easyandroid.util.umeng.UmengPush;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so that the one onClick below serves every row registered
 * through ViewBinder.setOnClickListener.
 */
public class EasyAboutActivity extends EasyActivity implements View.OnClickListener {

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        // All title-bar setup, including the menu, is skipped when the lookup returns null.
        TitleBar titleBar = ViewBinder.findView(this, R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitle(R.string.setting_about);
            titleBar.setLeftAction(new TitleBar.BackAction(this));
            // Hidden debug menu for push tokens and social access tokens
            titleBar.addRightAction(new TitleBar.TextAction("") {
                @Override
                public void performAction(View v) {
                    // The list is rebuilt on every tap, so optional entries reflect the
                    // preferences stored at that moment. The label strings also act as dispatch
                    // keys in the dialog listener, so any change must be made in both places.
                    final ArrayList<String> items = new ArrayList<>();
                    items.add("复制DeviceToken");
                    // The brand entry appears only when a non-empty "brand_token" preference is
                    // stored.
                    if (!TextUtils.isEmpty(PreferenceUtils.getString(EasyAboutActivity.this, "brand_token", ""))) {
                        items.add("复制BrandToken");
                    }
                    items.add("测试推送");
                    items.add("启动推送");
                    if (!TextUtils.isEmpty(PreferenceUtils.getString(EasyAboutActivity.this, "social_weixin_accesstoken", ""))) {
                        items.add("微信AccessToken");
                    }
                    if (!TextUtils.isEmpty(PreferenceUtils.getString(EasyAboutActivity.this, "social_qq_accesstoken", ""))) {
                        items.add("QQ AccessToken");
                    }
                    if (!TextUtils.isEmpty(PreferenceUtils.getString(EasyAboutActivity.this, "social_sina_accesstoken", ""))) {
                        items.add("微博AccessToken");
                    }

                    // The array is sized to the list, so the dialog shows exactly the collected
                    // labels in insertion order.
                    EasyAlertDialogFragment.newInstance().items(items.toArray(new String[items.size()]), new EasyAlertDialogFragment.DialogButtonListener() {
                        @Override
                        @SuppressLint("CheckResult")
                        public void onClick(EasyAlertDialogFragment fragment, int which) {
                            // Dispatch compares labels instead of indices because optional entries
                            // shift positions. For example, with no brand token stored, index 1 is
                            // the test-push label. Only one branch can match a given label.
                            if (TextUtils.equals(items.get(which), "复制DeviceToken")) {
                                // Concatenating with "" turns a null metadata value into the text
                                // "null". With channel "huawei" and token "abc", the copied string
                                // is "huawei_abc".
                                String channel = "" + AppUtils.getMetaData(EasyAboutActivity.this, "UMENG_CHANNEL");
                                final String token = UmengPush.getDeviceToken(getApplicationContext());
                                // When the device token is empty, nothing is copied and no toast
                                // appears.
                                if (!TextUtils.isEmpty(token)) {
                                    ClipboardUtils.copy(EasyAboutActivity.this, channel + "_" + token, new ClipboardUtils.CopyCallback<CharSequence>() {
                                        @Override
                                        public void onResult(int state, CharSequence result) {
                                            // The toast appears only when the callback reports
                                            // state 1 with a non-empty result.
                                            if (state == 1 && !TextUtils.isEmpty(result)) {
                                                ToastUtils.show(EasyAboutActivity.this, "DeviceToken已复制 " + channel + "_" + token);
                                            }
                                        }
                                    });
                                }
                            }
                            if (TextUtils.equals(items.get(which), "复制BrandToken")) {
                                String channel = "" + AppUtils.getMetaData(EasyAboutActivity.this, "UMENG_CHANNEL");
                                // This reads the same preference checked when the menu was built,
                                // so it is normally non-empty here.
                                final String token = PreferenceUtils.getString(EasyAboutActivity.this, "brand_token", "");
                                if (!TextUtils.isEmpty(token)) {
                                    ClipboardUtils.copy(EasyAboutActivity.this, channel + "_" + token, new ClipboardUtils.CopyCallback<CharSequence>() {
                                        @Override
                                        public void onResult(int state, CharSequence result) {
                                            if (state == 1 && !TextUtils.isEmpty(result)) {
                                                ToastUtils.show(EasyAboutActivity.this, "BrandToken已复制 " + channel + "_" + token);
                                            }
                                        }
                                    });
                                }
                            }
                            if (TextUtils.equals(items.get(which), "测试推送")) {
                                // The test push is addressed to this device's own token, and it is
                                // sent only once a token exists.
                                String channelToken = UmengPush.getDeviceToken(getApplicationContext());
                                if (!TextUtils.isEmpty(channelToken)) {
                                    PushApi.pushSend(EasyAboutActivity.this, "测试推送", "你收到了一条推送消息", channelToken, "", "go_app", "", "")
                                            .observeToEasyBase()
                                            .subscribe(new Consumer<BaseResult>() {
                                                @Override
                                                public void accept(BaseResult result) throws Throwable {
                                                    // On success, the toast shows the message field
                                                    // returned in the BaseResult.
                                                    ToastUtils.show(EasyAboutActivity.this, result.message);
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Throwable {
                                                }
                                            });
                                }
                            }
                            if (TextUtils.equals(items.get(which), "启动推送")) {
                                // Push is enabled only when notifications are allowed for this
                                // package. Otherwise the notification settings screen opens with
                                // request code 1234.
                                if (NotificationUtils.isNotificationEnabled(EasyAboutActivity.this, EasyAboutActivity.this.getPackageName())) {
                                    UmengPush.enable(getApplicationContext(), null);
                                } else {
                                    PermissionRequest.openNotificationSettings(EasyAboutActivity.this, 1234);
                                }
                            }
                            if (TextUtils.equals(items.get(which), "微信AccessToken")) {
                                // Copies the stored token as-is. The menu entry exists only when
                                // this preference is non-empty.
                                ClipboardUtils.copy(EasyAboutActivity.this, PreferenceUtils.getString(EasyAboutActivity.this, "social_weixin_accesstoken", ""), new ClipboardUtils.CopyCallback<CharSequence>() {
                                    @Override
                                    public void onResult(int state, CharSequence result) {
                                        if (state == 1 && !TextUtils.isEmpty(result)) {
                                            ToastUtils.show(EasyAboutActivity.this, R.string.social_copy_success);
                                        }
                                    }
                                });
                            }
                            if (TextUtils.equals(items.get(which), "QQ AccessToken")) {
                                ClipboardUtils.copy(EasyAboutActivity.this, PreferenceUtils.getString(EasyAboutActivity.this, "social_qq_accesstoken", ""), new ClipboardUtils.CopyCallback<CharSequence>() {
                                    @Override
                                    public void onResult(int state, CharSequence result) {
                                        if (state == 1 && !TextUtils.isEmpty(result)) {
                                            ToastUtils.show(EasyAboutActivity.this, R.string.social_copy_success);
                                        }
                                    }
                                });
                            }
                            if (TextUtils.equals(items.get(which), "微博AccessToken")) {
                                ClipboardUtils.copy(EasyAboutActivity.this, PreferenceUtils.getString(EasyAboutActivity.this, "social_sina_accesstoken", ""), new ClipboardUtils.CopyCallback<CharSequence>() {
                                    @Override
                                    public void onResult(int state, CharSequence result) {
                                        if (state == 1 && !TextUtils.isEmpty(result)) {
                                            ToastUtils.show(EasyAboutActivity.this, R.string.social_copy_success);
                                        }
                                    }
                                });
                            }
                        }
                    }).show(EasyAboutActivity.this);
                }
            });
        }

        // The agreement and policy rows get the listener here too. showItem later registers it
        // again, or hides the row when its URL setting is blank.
        ViewBinder.setOnClickListener(this, R.id.about_agreement, this);
        ViewBinder.setOnClickListener(this, R.id.about_policy, this);
        // The result has the form "V <versionName>_<channel>". For example, "1.2.0" and "huawei"
        // give "V 1.2.0_huawei".
        ViewBinder.setText(this, R.id.about_app_version, "V " + AppUtils.getPackageInfo(this).versionName + "_" + AppUtils.getMetaData(this, "UMENG_CHANNEL"));

        // Each row is either filled and made clickable or hidden, depending on whether its
        // settings value is blank.
        showItem(R.id.about_weixin, getString(R.string.about_weixin_tip), SettingsUtils.getString(this, "weixin_name"));
        showItem(R.id.about_weibo, getString(R.string.about_weibo_tip), SettingsUtils.getString(this, "weibo_name"));
        showItem(R.id.about_qq_group, getString(R.string.about_qq_group_tip), SettingsUtils.getString(this, "qq_group_number"));
        showItem(R.id.about_phone, getString(R.string.about_phone_tip), SettingsUtils.getString(this, "phone_number"));
        showItem(R.id.about_website, getString(R.string.about_website_tip), SettingsUtils.getString(this, "url_website"));
        showItem(R.id.about_agreement, getString(R.string.about_agreement), SettingsUtils.getString(this, "url_agreement"));
        showItem(R.id.about_policy, getString(R.string.about_policy), SettingsUtils.getString(this, "url_policy"));
        ViewBinder.setText(this, R.id.about_app_desc, SettingsUtils.getString(this, "about_app_desc"));
        ViewBinder.setText(this, R.id.about_company_name, SettingsUtils.getString(this, "about_company_name"));

        // The 5 dp value is converted to pixels for the current display before being applied to
        // the row views listed here.
        setViewBackgrounds(true, DimenUtils.dp2px(this, 5.0F), R.id.about_weixin, R.id.about_weibo, R.id.about_qq_group, R.id.about_website, R.id.about_phone, R.id.about_agreement, R.id.about_policy);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases ShareUtils resources held for this activity once the base teardown has run.
        ShareUtils.release(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to ShareUtils, including the one from the notification settings
        // request.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Sets a row's text from a title and content, or hides the row. With title "Phone" and content
     * "123", the text is "Phone : 123". With an empty title, it is just "123". The content must
     * not be null, because it is trimmed.
     */
    public void showItem(int id, String title, String content) {
        if (!TextUtils.isEmpty(content.trim())) {
            // For network URLs only the title is shown, since tapping the row opens the address.
            if (URLUtil.isNetworkUrl(content)) {
                ViewBinder.setText(this, id, TextUtils.isEmpty(title) ? "" : title);
            } else {
                ViewBinder.setText(this, id, !TextUtils.isEmpty(title) ? title + " : " + content : content);
            }
            // Only rows that stay visible receive the click listener.
            ViewBinder.setOnClickListener(this, id, this);
        } else {
            // Whitespace-only content counts as blank, so the row is removed from the layout.
            ViewBinder.setVisibility(this, id, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any action runs.
        if (ClickFilter.isFastClick()) return;
        if (v.getId() == R.id.about_phone) {
            // Prefixes "tel:" to the stored number. For example, "4001234" becomes "tel:4001234",
            // passed with type "action".
            EasyTypeAction.runAction(this, "", "action", "tel:" + SettingsUtils.getString(this, "phone_number"));
        } else if (v.getId() == R.id.about_website) {
            EasyTypeAction.runAction(this, getString(R.string.about_website_tip), "url", SettingsUtils.getString(this, "url_website"));
        } else if (v.getId() == R.id.about_agreement) {
            EasyTypeAction.runAction(this, getString(R.string.about_agreement), "url", SettingsUtils.getString(this, "url_agreement"));
        } else if (v.getId() == R.id.about_policy) {
            EasyTypeAction.runAction(this, getString(R.string.about_policy), "url", SettingsUtils.getString(this, "url_policy"));
        } else if (v.getId() == R.id.about_weixin) {
            final String weixinName = SettingsUtils.getString(this, "weixin_name");
            // Copies the name first. SocialUtils.copyWeixin runs only after the copy succeeds, and
            // its boolean result chooses between the copied toast and the not-installed toast.
            ClipboardUtils.copy(this, weixinName, new ClipboardUtils.CopyCallback<CharSequence>() {
                @Override
                public void onResult(int state, CharSequence result) {
                    if (state == 1 && !TextUtils.isEmpty(result)) {
                        if (SocialUtils.copyWeixin(EasyAboutActivity.this, weixinName)) {
                            ToastUtils.show(EasyAboutActivity.this, R.string.tips_weixin_copyed);
                        } else {
                            ToastUtils.show(EasyAboutActivity.this, R.string.social_weixin_not_install);
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.about_weibo) {
            // A false return shows the not-installed toast.
            if (!SocialUtils.openWeibo(this, null)) {
                ToastUtils.show(this, R.string.social_weibo_not_install);
            }
        } else if (v.getId() == R.id.about_qq_group) {
            // A false return from joinQqGroup shows the QQ not-installed toast.
            if (!SocialUtils.joinQqGroup(this, null)) {
                ToastUtils.show(this, R.string.social_qq_not_install);
            }
        }
    }
}
