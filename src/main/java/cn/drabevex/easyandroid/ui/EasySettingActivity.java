/*
 * Builds a settings screen whose rows are shown or hidden by remote setting flags, the login
 * state, push availability and manifest metadata, and then wires each row to an action. Plain rows
 * share onClick, which drops rapid repeat clicks and dispatches on the view id. The switches and
 * the color and font rows get their own listeners in onCreate. An appearance choice is written to
 * preferences together with a restart_app flag of 1, and then the screen closes. onResume brings
 * the push switch back in line with the system notification setting and re-checks the account row,
 * while share results and resources go to ShareUtils in onActivityResult and onDestroy.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import cn.drabevex.adplus.RewardReporter;
import cn.drabevex.android.R;
import cn.drabevex.android.autoupdate.UpdateChecker;
import cn.drabevex.android.shorturl.ShortUrl;
import cn.drabevex.android.shorturl.ShortUrlUtils;
import cn.drabevex.android.user.UserAccountSettingActivity;
import cn.drabevex.android.user.UserSession;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.api.result.ApiResult;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyColorPickDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.easypermission.PermissionRequest;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.tools.NetworkUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.tools.cache.CacheUtils;
import cn.drabevex.easyandroid.tools.image.ImageUtils;
import cn.drabevex.easyandroid.tools.bitmap.BitmapUtils;
import cn.drabevex.easyandroid.tools.app.ActivityLauncher;
import cn.drabevex.easyandroid.tools.app.AppRateUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;
import cn.drabevex.easyandroid.common.system.NotificationUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.umeng.ShareUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.util.umeng.UmengPush;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EasySettingActivity extends EasyActivity implements View.OnClickListener {
    /**
     * Kept as a field so onResume can match it to the system notification setting each time the
     * screen returns; it is null until onCreate binds it, which is why onResume checks for null.
     */
    SwitchCompat pushSwitch;
    /**
     * Used inside the clipboard dialog callback, which sets its checked state from the dialog's
     * result code.
     */
    SwitchCompat clipboardDialogSwitch;
    /**
     * Its checked state mirrors the personal_recommend_switch preference, which is stored as 1 or
     * 0 and defaults to 1.
     */
    SwitchCompat personalRecommendSwitch;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to ShareUtils whatever the request code, including the 1234
        // used when the push switch opens the notification settings.
        ShareUtils.onActivityResult(this,requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Ignores a click that ClickFilter judges too soon after the previous one, so a double tap
        // cannot open two activities or start two share requests.
        if(ClickFilter.isFastClick()){
            return;
        }
        // Each branch first logs a SETTING_ITEM_CLICK analytics event labelled with the row's name
        // and then runs that row's action; an id with no branch does nothing.
        if(v.getId() == R.id.setting_account_setting){
            UmengAnalytics.onEvent(this, "SETTING_ITEM_CLICK", "账号设置");
            startActivity(new Intent(EasySettingActivity.this, UserAccountSettingActivity.class));
        }else if(v.getId() == R.id.setting_check_update){
            UmengAnalytics.onEvent(this, "SETTING_ITEM_CLICK", "检查更新");
            // The update check starts only when a network is available; otherwise a no-network
            // toast is shown and nothing is requested.
            if(NetworkUtils.isConnected(this)){
                ToastUtils.show(this, R.string.tips_check_update_begin);
                UpdateChecker.checkUpdate(this, true);
            }else{
                ToastUtils.show(this, R.string.tips_no_network);
            }
        }else if(v.getId() == R.id.setting_clear_cache){
            UmengAnalytics.onEvent(this, "SETTING_ITEM_CLICK", "清除缓存");
            // Deletes the cache directory on an IO thread and posts back to the main thread for
            // the toast. Observable.just(1) only carries the delete into map, and the integers
            // mean nothing. The error consumer shows the same finish toast, so the user sees one
            // message whether or not the delete threw.
            Observable.just(1).map(new Function<Integer, Integer>() {
                @Override
                public Integer apply(Integer integer) throws Throwable {
                    CacheUtils.delete(EasySettingActivity.this, CacheUtils.getCacheDir(EasySettingActivity.this), -1);
                    return 1;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    ToastUtils.show(EasySettingActivity.this, R.string.tips_cache_clear_finish);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    ToastUtils.show(EasySettingActivity.this, R.string.tips_cache_clear_finish);
                }
            });
        }else if(v.getId() == R.id.setting_share){
            UmengAnalytics.onEvent(this, "SETTING_ITEM_CLICK", "分享好友");
            // A loading dialog covers the wait for the URL shortening request, and the callback
            // dismisses it before doing anything else.
            LoadingDialogFragment.newInstance().text(R.string.tips_waiting).show(this);
            ShortUrlUtils.shorten(this, ShareUtils.getShareUrl(this), new Consumer<ApiResult<ShortUrl>>() {
                @Override
                public void accept(ApiResult<ShortUrl> result) throws Throwable {
                    LoadingDialogFragment.dismiss(EasySettingActivity.this);
                    // The long URL is the default and is replaced by the short one only when the
                    // service answers with code 0, so any other code shares the original link.
                    String shareUrl = result.data.getLongUrl();
                    if(result.code == 0){
                        shareUrl = result.data.getShortUrl();
                    }
                    String shareTitle = ShareUtils.getShareTitle(EasySettingActivity.this);
                    String shareDescription = ShareUtils.getShareDescription(EasySettingActivity.this);
                    // A drawable named share_image is used when the app has one (its lookup id is
                    // above 0), otherwise the launcher icon. Either one is decoded at the screen's
                    // width and height and passed with the chosen URL to BitmapUtils.createBitmap
                    // to build the share image.
                    if(ResourceUtils.getDrawableId(EasySettingActivity.this, "share_image") > 0) {
                        Bitmap shareBitmap = BitmapUtils.createBitmap(EasySettingActivity.this, "", shareUrl, ImageUtils.decodeResource(EasySettingActivity.this, ResourceUtils.getDrawableId(EasySettingActivity.this, "share_image"), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
                        ShareUtils.share(EasySettingActivity.this, shareTitle, shareDescription, shareUrl, shareBitmap, null, null, null);
                    }else{
                        Bitmap shareBitmap = BitmapUtils.createBitmap(EasySettingActivity.this, "", shareUrl, ImageUtils.decodeResource(EasySettingActivity.this, R.mipmap.ic_launcher, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels));
                        ShareUtils.share(EasySettingActivity.this, shareTitle, shareDescription, shareUrl, shareBitmap, null, null, null);
                    }
                }
            });
        }else if(v.getId() == R.id.setting_haoping){
            UmengAnalytics.onEvent(this, "SETTING_ITEM_CLICK", "给个好评");
            // Opens the store entry for this app's own package name.
            AppRateUtils.openMarket(this, getPackageName());
        }else if(v.getId() == R.id.setting_feedback){
            UmengAnalytics.onEvent(this, "SETTING_ITEM_CLICK", "意见反馈");
            // The feedback screen is started by its class name through EasyTypeAction and gets the
            // extra custom=from_setting_activity.
            EasyTypeAction.runActionWithExtras(this, "", "class", "cn.drabevex.android.feedback.FeedbackActivity", "custom=from_setting_activity");
        }else if(v.getId() == R.id.setting_about){
            UmengAnalytics.onEvent(this, "SETTING_ITEM_CLICK", "关于我们");
            // About is started the same way but with an empty extras string.
            EasyTypeAction.runActionWithExtras(this, "", "class", "cn.drabevex.easyandroid.ui.EasyAboutActivity", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any lookup below, because every ViewBinder call resolves
        // ids inside this activity's content view.
        setContentView(R.layout.setting_activity);

        TitleBar titleBar = ViewBinder.findView(this, R.id.titlebar);
        // The title bar is optional in the layout; when it is present it gets the screen title and
        // a back action.
        if(titleBar != null){
            titleBar.setTitle(R.string.setting_activity);
            titleBar.setLeftAction(new TitleBar.BackAction(this));
        }

        // These plain rows share this activity's onClick; the switches and appearance rows get
        // their own listeners further down.
        ViewBinder.setOnClickListener(this, R.id.setting_account_setting, this);
        ViewBinder.setOnClickListener(this, R.id.setting_check_update, this);
        ViewBinder.setOnClickListener(this, R.id.setting_clear_cache, this);
        ViewBinder.setOnClickListener(this, R.id.setting_feedback, this);
        ViewBinder.setOnClickListener(this, R.id.setting_haoping, this);
        ViewBinder.setOnClickListener(this, R.id.setting_share, this);
        ViewBinder.setOnClickListener(this, R.id.setting_about, this);

        // The account row shows only while UserSession has a logged-in user; onResume repeats this
        // check, so the row hides when the screen returns after a logout.
        ViewBinder.setVisible(this, R.id.setting_account_setting, UserSession.getUser(this, false) != null);
        // Each push row needs three things: its remote setting equal to "1", UmengPush available,
        // and a non-empty UMENG_MESSAGE_SECRET in the manifest metadata. A missing or different
        // setting value hides the row.
        ViewBinder.setVisible(this, R.id.setting_push_switch, TextUtils.equals(SettingsUtils.getString(this, "setting_push_switch_layout_visible"), "1") && UmengPush.isAvailable() && !TextUtils.isEmpty(AppUtils.getMetaData(this, "UMENG_MESSAGE_SECRET")));
        ViewBinder.setVisible(this, R.id.setting_push_personal_recommend_switch, TextUtils.equals(SettingsUtils.getString(this, "setting_push_personal_recommend_switch_layout_visible"), "1") && UmengPush.isAvailable() && !TextUtils.isEmpty(AppUtils.getMetaData(this, "UMENG_MESSAGE_SECRET")));
        // The clipboard row depends only on its remote setting.
        ViewBinder.setVisible(this, R.id.setting_goods_search_clipboard_dialog_switch, TextUtils.equals(SettingsUtils.getString(this, "setting_goods_search_clipboard_dialog_switch_layout_visible"), "1"));
        // Feedback shows only when a feedback key exists, and the rate row hides when
        // AppStateUtils reports rating as hidden.
        ViewBinder.setVisible(this, R.id.setting_feedback, !TextUtils.isEmpty(UmengPush.getFeedbackKey(this)));
        ViewBinder.setVisible(this, R.id.setting_haoping, !AppStateUtils.isRateHidden(this));

        // Each appearance row shows only when its own remote setting is exactly "1".
        ViewBinder.setVisible(this, R.id.setting_theme_color_layout, TextUtils.equals(SettingsUtils.getString(this, "setting_theme_color_layout_visible"), "1"));
        ViewBinder.setVisible(this, R.id.setting_button_color_layout, TextUtils.equals(SettingsUtils.getString(this, "setting_button_color_layout_visible"), "1"));
        ViewBinder.setVisible(this, R.id.setting_view_background_layout, TextUtils.equals(SettingsUtils.getString(this, "setting_view_background_layout_visible"), "1"));
        ViewBinder.setVisible(this, R.id.setting_activity_background_layout, TextUtils.equals(SettingsUtils.getString(this, "setting_activity_background_layout_visible"), "1"));

        // A build whose UMENG_CHANNEL metadata equals google, in any letter case, loses the update
        // row.
        if("google".equalsIgnoreCase(AppUtils.getMetaData(getBaseContext(), "UMENG_CHANNEL"))) {
            ViewBinder.setVisibility(this, R.id.setting_check_update, View.GONE);
        }

        // Used without a null check, unlike the title bar, so the layout must contain this switch
        // even when its row is hidden.
        pushSwitch = ViewBinder.findView(this, R.id.setting_push_switch);
        // Push follows the system notification setting; on a mismatch the user is sent to the system settings
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked while notifications are off sends the user to the system settings, and
                // checked while they are on enables push. Unchecked while they are off disables
                // push, and unchecked while they are on sends the user to the settings. After
                // either mismatch, onResume sets the switch to the system state when the user
                // returns.
                if(isChecked){
                    if(!NotificationUtils.isNotificationEnabled(EasySettingActivity.this, getPackageName())) {
                        // 1234 is the request code for the settings screen; its result arrives in
                        // onActivityResult, which hands it to ShareUtils.
                        PermissionRequest.openNotificationSettings(EasySettingActivity.this, 1234);
                    }else{
                        UmengPush.enable(getApplicationContext(), null);
                    }
                }else{
                    if(!NotificationUtils.isNotificationEnabled(EasySettingActivity.this, getPackageName())) {
                        UmengPush.disable(getApplicationContext(), null);
                    }else{
                        PermissionRequest.openNotificationSettings(EasySettingActivity.this, 1234);
                    }
                }
            }
        });

        personalRecommendSwitch = ViewBinder.findView(this, R.id.setting_push_personal_recommend_switch);
        personalRecommendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved locally at once and then reported to the server; the
                // callback writes the same value again once a reply arrives.
                PreferenceUtils.putInt(EasySettingActivity.this, "personal_recommend_switch", isChecked ? 1 : 0);
                RewardReporter.reportPersonalRecommend(EasySettingActivity.this, isChecked ? 1 : 0, new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Throwable {
                        PreferenceUtils.putInt(EasySettingActivity.this, "personal_recommend_switch", isChecked ? 1 : 0);
                    }
                });
            }
        });
        // Restores the saved choice, which is on when nothing is stored. The listener is already
        // attached, so if this changes the switch's state the listener fires and reports the value
        // to the server again.
        personalRecommendSwitch.setChecked(PreferenceUtils.getInt(this, "personal_recommend_switch", 1) == 1);

        clipboardDialogSwitch = ViewBinder.findView(this, R.id.setting_goods_search_clipboard_dialog_switch);
        // The switch starts checked only when the stored choice is "1" and the clipboard state is
        // not 0. The listener is attached after this, so restoring the switch opens no dialog.
        clipboardDialogSwitch.setChecked(TextUtils.equals(PreferenceUtils.getString(this, "goods_search_clipboard_dialog_enable", ""), "1") && ActivityLauncher.getClipboardState(this) != 0);
        clipboardDialogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on commits nothing by itself. The clipboard dialog decides,
                // and its result code is stored both as the preference string and as the clipboard
                // state.
                if(isChecked) {
                    ActivityLauncher.showClipboardDialog(EasySettingActivity.this, new ActivityLauncher.ClipboardCallback<CharSequence>(){
                        @Override
                        public void onResult(int resultCode, CharSequence resultData) {
                            PreferenceUtils.putString(EasySettingActivity.this, "goods_search_clipboard_dialog_enable", resultCode+"");
                            ActivityLauncher.setClipboardState(EasySettingActivity.this, resultCode);
                            // The switch stays on only for result code 1. Any other code turns it
                            // off, which runs this listener's off branch and overwrites the stored
                            // value with "0" and the state with 0. For example, a result of 2 is
                            // stored first and then replaced by 0.
                            clipboardDialogSwitch.setChecked(resultCode == 1);
                        }
                    });
                }else{
                    // Turning the switch off writes "0" to both places, so the initial check above
                    // leaves it unchecked the next time the screen opens.
                    PreferenceUtils.putString(EasySettingActivity.this, "goods_search_clipboard_dialog_enable", "0");
                    ActivityLauncher.setClipboardState(EasySettingActivity.this, 0);
                }
            }
        });

        ViewBinder.setOnClickListener(this, R.id.setting_theme_color_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmed theme color is saved as the string the picker returns, restart_app
                // is set to 1 and the screen closes; cancel changes nothing.
                EasyColorPickDialogFragment.newInstance().setPositiveButton(R.string.dialog_ok, new EasyColorPickDialogFragment.ColorPickListener() {
                    @Override
                    public void onColorPicked(EasyColorPickDialogFragment dialogFragment, String color, int action) {
                        PreferenceUtils.putString(EasySettingActivity.this, "theme_color", color);
                        PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                        // The screen only sets restart_app and closes; nothing here restarts the
                        // app.
                        finish();
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).showDialog(EasySettingActivity.this);
            }
        });
        setThemeBackgrounds(R.id.setting_theme_color);
        ViewBinder.setOnClickListener(this, R.id.setting_button_color_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyColorPickDialogFragment.newInstance().setPositiveButton(R.string.dialog_ok, new EasyColorPickDialogFragment.ColorPickListener() {
                    @Override
                    public void onColorPicked(EasyColorPickDialogFragment dialogFragment, String color, int action) {
                        // Same flow as the theme color, stored under button_color.
                        PreferenceUtils.putString(EasySettingActivity.this, "button_color", color);
                        PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                        finish();
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).showDialog(EasySettingActivity.this);
            }
        });
        setButtonBackgrounds(false, 0, R.id.setting_button_color);
        ViewBinder.setOnClickListener(this, R.id.setting_view_background_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seven entries: indexes 0 to 5 map to the fixed colors below and index 6 opens
                // the custom picker, so this list and the which branches must stay in the same
                // order.
                final List<String> colorNames = new ArrayList<>();
                colorNames.add(getString(R.string.setting_eye_protection_color_0));
                colorNames.add(getString(R.string.setting_eye_protection_color_1));
                colorNames.add(getString(R.string.setting_eye_protection_color_2));
                colorNames.add(getString(R.string.setting_eye_protection_color_3));
                colorNames.add(getString(R.string.setting_eye_protection_color_4));
                colorNames.add(getString(R.string.setting_eye_protection_color_5));
                colorNames.add(getString(R.string.setting_eye_protection_color_6));
                EasyAlertDialogFragment.newInstance().items(new ArrayList<CharSequence>(colorNames).toArray(new String[colorNames.size()]), new EasyAlertDialogFragment.DialogButtonListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                        // Each fixed choice stores its hex string as view_background, sets
                        // restart_app to 1 and closes. Only one branch runs, because which holds a
                        // single index.
                        if(which == 0) {
                            PreferenceUtils.putString(EasySettingActivity.this, "view_background", "#E3EDCD");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 1) {
                            PreferenceUtils.putString(EasySettingActivity.this, "view_background", "#C7EDCC");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 2) {
                            PreferenceUtils.putString(EasySettingActivity.this, "view_background", "#FAF9DE");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 3) {
                            PreferenceUtils.putString(EasySettingActivity.this, "view_background", "#DCE2F1");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 4) {
                            PreferenceUtils.putString(EasySettingActivity.this, "view_background", "#EAEAEF");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 5) {
                            PreferenceUtils.putString(EasySettingActivity.this, "view_background", "#FFFFFF");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 6) {
                            // The custom entry opens a second dialog, and nothing is saved unless
                            // a color is confirmed there.
                            EasyColorPickDialogFragment.newInstance().setPositiveButton(R.string.dialog_ok, new EasyColorPickDialogFragment.ColorPickListener() {
                                @Override
                                public void onColorPicked(EasyColorPickDialogFragment dialogFragment, String color, int action) {
                                    PreferenceUtils.putString(EasySettingActivity.this, "view_background", color);
                                    PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                                    finish();
                                }
                            }).setNegativeButton(R.string.dialog_cancel, null).showDialog(EasySettingActivity.this);
                        }
                    }
                }).show(EasySettingActivity.this);
            }
        });
        setViewBackgrounds(false, DimenUtils.dp2px(this, 5), R.id.setting_view_background);
        ViewBinder.setOnClickListener(this, R.id.setting_activity_background_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same seven-entry list and index mapping as the view background row, but
                // stores the choice under activity_background.
                final List<String> colorNames = new ArrayList<>();
                colorNames.add(getString(R.string.setting_eye_protection_color_0));
                colorNames.add(getString(R.string.setting_eye_protection_color_1));
                colorNames.add(getString(R.string.setting_eye_protection_color_2));
                colorNames.add(getString(R.string.setting_eye_protection_color_3));
                colorNames.add(getString(R.string.setting_eye_protection_color_4));
                colorNames.add(getString(R.string.setting_eye_protection_color_5));
                colorNames.add(getString(R.string.setting_eye_protection_color_6));
                EasyAlertDialogFragment.newInstance().items(new ArrayList<CharSequence>(colorNames).toArray(new String[colorNames.size()]), new EasyAlertDialogFragment.DialogButtonListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                        if(which == 0) {
                            PreferenceUtils.putString(EasySettingActivity.this, "activity_background", "#E3EDCD");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 1) {
                            PreferenceUtils.putString(EasySettingActivity.this, "activity_background", "#C7EDCC");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 2) {
                            PreferenceUtils.putString(EasySettingActivity.this, "activity_background", "#FAF9DE");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 3) {
                            PreferenceUtils.putString(EasySettingActivity.this, "activity_background", "#DCE2F1");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 4) {
                            PreferenceUtils.putString(EasySettingActivity.this, "activity_background", "#EAEAEF");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 5) {
                            // Index 5 stores #F6F6F6 here, while the view background row stores
                            // #FFFFFF for the same label.
                            PreferenceUtils.putString(EasySettingActivity.this, "activity_background", "#F6F6F6");
                            PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                            finish();
                        }
                        if(which == 6) {
                            EasyColorPickDialogFragment.newInstance().setPositiveButton(R.string.dialog_ok, new EasyColorPickDialogFragment.ColorPickListener() {
                                @Override
                                public void onColorPicked(EasyColorPickDialogFragment dialogFragment, String color, int action) {
                                    PreferenceUtils.putString(EasySettingActivity.this, "activity_background", color);
                                    PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                                    finish();
                                }
                            }).setNegativeButton(R.string.dialog_cancel, null).showDialog(EasySettingActivity.this);
                        }
                    }
                }).show(EasySettingActivity.this);
            }
        });
        setActivityBackgroundColors(R.id.setting_activity_background);
        ViewBinder.setOnClickListener(this, R.id.setting_font_scale_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five scale names in display order; the chosen index also selects which value
                // resource gets stored.
                final List<String> items = new ArrayList<>();
                items.add(getResources().getString(R.string.setting_font_scale_0));
                items.add(getResources().getString(R.string.setting_font_scale_1));
                items.add(getResources().getString(R.string.setting_font_scale_2));
                items.add(getResources().getString(R.string.setting_font_scale_3));
                items.add(getResources().getString(R.string.setting_font_scale_4));
                EasyAlertDialogFragment alert = new EasyAlertDialogFragment();
                alert.title(R.string.setting_font_scale);
                alert.items(items, new EasyAlertDialogFragment.DialogButtonListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                        // The label is updated before finish, and the name is saved so the row can
                        // show it the next time the screen opens.
                        ViewBinder.setText(EasySettingActivity.this,  R.id.setting_font_scale, items.get(which) + "");
                        PreferenceUtils.putString(EasySettingActivity.this, "font_scale_name", items.get(which) + "");
                        // The value comes from the string resource named setting_font_scale_value_
                        // plus the index, so index 2 stores setting_font_scale_value_2. One such
                        // resource must exist for each of the five indexes, or the getString call
                        // fails.
                        PreferenceUtils.putString(EasySettingActivity.this, "font_scale_value", getString(ResourceUtils.getStringId(EasySettingActivity.this, "setting_font_scale_value_" + which)));
                        PreferenceUtils.putInt(EasySettingActivity.this, "restart_app", 1);
                        finish();
                    }
                });
                alert.show(EasySettingActivity.this);
            }
        });
        // Shows the saved font scale name, or an empty label if no scale has been chosen yet.
        ViewBinder.setText(this, R.id.setting_font_scale, PreferenceUtils.getString(this, "font_scale_name", ""));

        // Applies the inherited setViewBackgrounds, with true and a 5dp size, to every row id at
        // once, hidden rows included; the earlier call with false covered only
        // setting_view_background.
        setViewBackgrounds(true, DimenUtils.dp2px(this, 5), R.id.setting_account_setting, R.id.setting_push_switch, R.id.setting_push_personal_recommend_switch, R.id.setting_goods_search_clipboard_dialog_switch, R.id.setting_theme_color_layout, R.id.setting_button_color_layout,R.id.setting_view_background_layout,R.id.setting_activity_background_layout, R.id.setting_font_scale_layout, R.id.setting_check_update, R.id.setting_clear_cache, R.id.setting_share, R.id.setting_haoping, R.id.setting_feedback, R.id.setting_about);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what ShareUtils holds for this activity, the counterpart of passing results to
        // it in onActivityResult.
        ShareUtils.release(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(pushSwitch != null) {
            // Sets the push switch to the system notification state after a return from the
            // settings or anywhere else. The listener is attached, so a change here runs it too:
            // becoming checked with notifications on enables push, and becoming unchecked with
            // them off disables push.
            pushSwitch.setChecked(NotificationUtils.isNotificationEnabled(this, getPackageName()));
        }
        // Re-checks the login so a logout made on the account screen hides the account row.
        ViewBinder.setVisible(this, R.id.setting_account_setting, UserSession.getUser(this, false) != null);
    }

    /**
     * Ends the session: it dismisses any loading dialog, records the logout in analytics and
     * clears the stored login, then sets result code 20053 and finishes so that the caller
     * receives that code.
     */
    public void onAccountResult(JsonObject userData){
        LoadingDialogFragment.dismiss(this);
        UmengAnalytics.onLogout(this);
        UserSession.clearLogin(EasySettingActivity.this);
        setResult(20053);
        finish();
    }

}
