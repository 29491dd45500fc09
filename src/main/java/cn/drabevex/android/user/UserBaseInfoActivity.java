/*
 * Shows the signed-in user's profile (avatar, nickname, gender, signature, user id and master-id
 * state) and sends each row tap to an editor. Nickname and signature open
 * UserBaseInfoUpdateActivity for a result. Gender is chosen in a dialog and sent straight to
 * UserApi. The avatar goes from picker to square cropper to upload, chained through
 * onActivityResult. Successful avatar and gender replies are stored with
 * UserSession.parseLoginResult. refreshUserInfo then repaints every view from UserSession, which
 * is the only place the screen reads user data from. Any other returned result runs onRefresh,
 * which fetches the user again before repainting.
 */
package cn.drabevex.android.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.crop.ImageCropper;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.imageselector.ImageSelectorBuilder;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

/**
 * CheckResult is suppressed because the subscribe calls in this class discard the Disposable they
 * return.
 */
@SuppressLint("CheckResult")
public class UserBaseInfoActivity extends EasyActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the nickname and signature editors; their results fall into the last else
     * branch of onActivityResult, which reloads the profile.
     */
    public static final int REQUEST_UPDATE_INFO = 20041;
    public static final int REQUEST_CODE_RESERVED = 20053;
    TitleBar titleBar;
    RefreshLayout refreshLayout;
    ImageView avatarImage;
    TextView nickNameText;
    TextView genderText;
    TextView signatureText;
    TextView userIdText;
    TextView masterIdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session user the screen closes before the layout is inflated, so all view
        // fields stay null.
        if (UserSession.getUser(this) == null) {
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        setContentView(R.layout.user_info_activity);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        refreshLayout = ViewBinder.findView(this, R.id.refresh_layout);
        avatarImage = ViewBinder.findView(this, R.id.user_info_my_avatar);
        nickNameText = ViewBinder.findView(this, R.id.user_info_nick_name);
        genderText = ViewBinder.findView(this, R.id.user_info_gender);
        signatureText = ViewBinder.findView(this, R.id.user_info_signature);
        userIdText = ViewBinder.findView(this, R.id.user_info_userid);
        masterIdText = ViewBinder.findView(this, R.id.user_info_master_id);
        ViewBinder.setOnClickListener(this, R.id.user_info_my_avatar_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_userid_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_gender_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_nick_name_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_signature_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_master_id_layout, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_auth_setting, this);
        ViewBinder.setOnClickListener(this, R.id.user_info_account_setting, this);
        // Pull-to-refresh gesture is off; the spinner is only switched from code in
        // onActivityResult and onRefresh.
        refreshLayout.setRefreshEnabled(false);

        // Each of these two rows is shown only when its setting string equals exactly "1"; any
        // other value, including null, hides it.
        ViewBinder.setVisible(this, R.id.user_info_master_id_layout, TextUtils.equals(SettingsUtils.getString(this, "user_info_master_id_layout_visible"), "1"));
        ViewBinder.setVisible(this, R.id.user_info_auth_setting, TextUtils.equals(SettingsUtils.getString(this, "user_info_auth_setting_layout_enable"), "1"));

        titleBar.setTitle(R.string.user_info_title);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        // dp2px turns 5 dp into pixels for the screen density before it is passed along with the
        // ids of all eight clickable rows.
        setViewBackgrounds(true, DimenUtils.dp2px(this, 5.0F), R.id.user_info_my_avatar_layout, R.id.user_info_userid_layout, R.id.user_info_gender_layout, R.id.user_info_nick_name_layout, R.id.user_info_signature_layout, R.id.user_info_master_id_layout, R.id.user_info_auth_setting, R.id.user_info_account_setting);
        // First paint uses the cached session user, not a network call.
        refreshUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Besides the two image steps, any other result, including the editors' returns and
        // cancelled picks or crops, reaches the final branch and reloads the profile.
        if (requestCode == ImageSelectorBuilder.REQUEST_IMAGE_SELECTOR && resultCode == Activity.RESULT_OK && data != null) {
            // picked image: crop it before uploading
            final ArrayList<String> paths = ImageSelectorBuilder.getResultPaths(data);
            // Only the first selected path is used; the cropped square comes back here under
            // ImageCropper.REQUEST_CODE.
            ImageCropper.of(this, new File(paths.get(0))).square().start(this);
        } else if (requestCode == ImageCropper.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // cropped image: upload as avatar
            if (data != null) {
                LoadingDialogFragment.newInstance().text(R.string.tips_uploading).show(this);
                UserApi.uploadAvatar(this, ImageCropper.getResultFile(data), new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject json) throws Throwable {
                        LoadingDialogFragment.dismiss(UserBaseInfoActivity.this);
                        ToastUtils.show(UserBaseInfoActivity.this, JsonUtils.getString(json, "message", ""));
                        // Code 0 marks success; a missing code reads as -1, so the server message
                        // is still shown but the session and views stay unchanged.
                        if (JsonUtils.getInt(json, "code", -1) == 0) {
                            // Stores the returned user in the session, so refreshUserInfo, which
                            // reads only UserSession, shows the new avatar.
                            UserSession.parseLoginResult(UserBaseInfoActivity.this, json, "", true);
                            refreshUserInfo();
                        }
                    }
                });
            } else {
                ToastUtils.show(this, R.string.tips_upload_fail);
            }
        } else {
            // Trace: after the nickname editor finishes, requestCode is REQUEST_UPDATE_INFO, so
            // the spinner starts and onRefresh fetches the user; resultCode is not checked on this
            // path.
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Skips the request once the activity is destroyed, since the callback touches its views.
        if (ActivityUtils.isDestroyed(this)) {
            return;
        }

        // The reply JSON itself is not read; the views are repainted from UserSession after the
        // spinner stops.
        UserApi.getUserInfo(this).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(@NonNull JsonObject json) throws Throwable {
                refreshLayout.setRefreshing(false);
                refreshUserInfo();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps flagged by ClickFilter.isFastClick are dropped, so a double tap cannot open two
        // editors or dialogs.
        if (ClickFilter.isFastClick()) {
            return;
        }
        // Separate checks rather than else-if; the ids differ, so at most one handler runs per
        // tap.
        if (v.getId() == R.id.user_info_my_avatar_layout) {
            onAvatarClick(v);
        }
        if (v.getId() == R.id.user_info_userid_layout) {
            ToastUtils.show(this, R.string.tips_user_id_can_not_modify);
        }
        if (v.getId() == R.id.user_info_gender_layout) {
            onGenderClick(v);
        }
        if (v.getId() == R.id.user_info_nick_name_layout) {
            onNickNameClick(v);
        }
        if (v.getId() == R.id.user_info_signature_layout) {
            onSignatureClick(v);
        }
        if (v.getId() == R.id.user_info_master_id_layout) {
            onMasterLayoutClick(v);
        }
        if (v.getId() == R.id.user_info_auth_setting) {
            onAuthSettingClick(v);
        }
        if (v.getId() == R.id.user_info_account_setting) {
            onAccountSettingClick(v);
        }
    }

    public void onAvatarClick(View view) {
        UmengAnalytics.onEvent(this, "USER_INFO_CLICK", "AVATAR_EDIT");
        // The selector's result returns to onActivityResult under REQUEST_IMAGE_SELECTOR.
        ImageSelectorBuilder.create().setPick(true).start(UserBaseInfoActivity.this);
    }

    public void onNickNameClick(View view) {
        final UserBase user = UserSession.getUser(this);
        if (user != null) {
            UmengAnalytics.onEvent(this, "USER_INFO_CLICK", "NICK_NAME_EDIT");
            // The editor gets its title, the server field name under "key" and the current value
            // to prefill.
            startActivityForResult(new Intent(this, UserBaseInfoUpdateActivity.class)
                    .putExtra("title", getString(R.string.user_info_set_nickname))
                    .putExtra("key", "nickName")
                    .putExtra("content", user.getNickName()), REQUEST_UPDATE_INFO);
        }
    }

    public void onGenderClick(View view) {
        final UserBase user = UserSession.getUser(this);
        if (user != null) {
            // Gender editing is open only when this preference is "1"; it defaults to "0".
            String editable = PreferenceUtils.getString(this, "user_gender_editable", "0");
            // The toast shows whenever editing is closed, but the return below only happens if a
            // gender is already set. Example: editable "0" and gender 0 gives the toast and the
            // dialog; editable "0" and gender 2 gives only the toast.
            if (!TextUtils.equals(editable, "1")) {
                ToastUtils.show(this, R.string.tips_user_gender_can_not_modify);
            }
            if (user.getGender() > 0 && !TextUtils.equals(editable, "1")) {
                return;
            }

            UmengAnalytics.onEvent(this, "USER_INFO_CLICK", "GENDER_CLICK");
            // Item order matters: index 0 is sent as "1" and index 1 as "2", matching the labels
            // refreshUserInfo uses for gender 1 and 2.
            String[] listGender = new String[]{getString(R.string.user_info_gender_1), getString(R.string.user_info_gender_2)};
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.user_info_gender_choose)
                    .items(listGender, new EasyAlertDialogFragment.DialogButtonListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment fragment, int which) {
                            LoadingDialogFragment.newInstance().text(R.string.tips_updating).show(UserBaseInfoActivity.this);
                            // which + 1 + "" is evaluated left to right, as int addition and then
                            // string concatenation, so which 1 is sent as "2".
                            UserApi.updateUserField(UserBaseInfoActivity.this, "gender", which + 1 + "").observeToJson().subscribe(new Consumer<JsonObject>() {
                                @Override
                                public void accept(@NonNull JsonObject json) throws Throwable {
                                    LoadingDialogFragment.dismiss(UserBaseInfoActivity.this);
                                    ToastUtils.show(UserBaseInfoActivity.this, JsonUtils.getString(json, "message", ""));
                                    if (JsonUtils.getInt(json, "code", -1) == 0) {
                                        UserSession.parseLoginResult(UserBaseInfoActivity.this, json, "", true);
                                        refreshUserInfo();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Throwable {
                                    // On failure only the loading dialog is closed and the error
                                    // logged; no toast is shown.
                                    LoadingDialogFragment.dismiss(UserBaseInfoActivity.this);
                                    LogUtils.error(throwable, throwable.getMessage());
                                }
                            });
                        }
                    }).show(this);
        }
    }

    public void onSignatureClick(View view) {
        final UserBase user = UserSession.getUser(this);
        if (user != null) {
            UmengAnalytics.onEvent(this, "USER_INFO_CLICK", "SIGNATURE_EDIT");
            startActivityForResult(new Intent(this, UserBaseInfoUpdateActivity.class)
                    .putExtra("title", getString(R.string.user_info_set_signature))
                    .putExtra("key", "signature")
                    .putExtra("content", user.getSignature()), REQUEST_UPDATE_INFO);
        }
    }

    public void onMasterLayoutClick(View view) {
        // The master-id screen opens only while the user has no master id; once one is set,
        // tapping the row does nothing.
        if (UserSession.getUser(this) != null && TextUtils.isEmpty(UserSession.getUser(this).getMasterId())) {
            UmengAnalytics.onEvent(this, "USER_INFO_CLICK", "USER_INFO_MASTER_ID");
            startActivity(new Intent(this, UserMasterAddActivity.class));
        }
    }

    public void onAuthSettingClick(View view) {
        if (UserSession.getUser(this) != null) {
            UmengAnalytics.onEvent(this, "USER_INFO_CLICK", "USER_INFO_AUTH_SETTING");
            startActivity(new Intent(this, UserAuthSettingActivity.class));
        }
    }

    public void onAccountSettingClick(View view) {
        if (UserSession.getUser(this) != null) {
            UmengAnalytics.onEvent(this, "USER_INFO_CLICK", "USER_INFO_ACCOUNT_SETTING");
            startActivity(new Intent(this, UserAccountSettingActivity.class));
        }
    }

    /**
     * Repaints every field from the session user; with no user it closes any loading dialog and
     * leaves the screen.
     */
    public void refreshUserInfo() {
        final UserBase user = UserSession.getUser(this);
        if (user != null) {
            ImageLoader.with(this).load(user.getAvatar()).placeholder(R.drawable.avatar_default).centerCrop().into(avatarImage);
            userIdText.setText(user.getUserId());
            nickNameText.setText(user.getNickName());
            // Gender 1 and 2 map to their labels; any other value, such as 0, shows the empty
            // hint.
            genderText.setText(user.getGender() == 1 ? R.string.user_info_gender_1 : user.getGender() == 2 ? R.string.user_info_gender_2 : R.string.user_info_hint_empty);
            signatureText.setText(user.getSignature());
            // The row shows only a non-empty hint, never the master id itself.
            if (UserSession.hasMasterId(this)) {
                masterIdText.setText(R.string.user_info_hint_non_empty);
            } else {
                masterIdText.setText("");
            }
        } else {
            LoadingDialogFragment.dismiss(this);
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked each time the screen resumes, so it closes if no session user is found on
        // return from another screen.
        if (UserSession.getUser(this, false) == null) {
            onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // refreshLayout stays null if onCreate returned early, hence the check; stopping here
        // keeps the spinner from staying on while the screen is left mid-refresh.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}
