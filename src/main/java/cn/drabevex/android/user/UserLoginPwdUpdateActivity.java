/*
 * Sets or changes the login password of a signed-in user who has a phone number. Whether the
 * session user's lpwd value is "1" picks the title and whether the old-password field shows. With
 * "1" both old and new passwords are entered; otherwise only the new one. Submit checks the new
 * password locally and sends both texts through UserApi.updatePassword. On code 0 it stores the
 * reply in the session and closes.
 */
package cn.drabevex.android.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.tools.text.PasswordUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class UserLoginPwdUpdateActivity extends EasyActivity implements View.OnClickListener {
    TitleBar titleBar;
    EditText oldPwdEdit;
    EditText newPwdEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both a session user and a phone number are needed; without either the screen closes
        // before the layout is inflated.
        if (UserSession.getUser(this) == null) {
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        if (TextUtils.isEmpty(UserSession.getUser(this).getPhone())) {
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        setContentView(R.layout.user_login_pwd_update_activity);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        oldPwdEdit = ViewBinder.findView(this, R.id.user_login_pwd_update_oldpwd);
        newPwdEdit = ViewBinder.findView(this, R.id.user_login_pwd_update_newpwd);

        // lpwd equal to "1" picks title2; any other value, including null, picks title1, and the
        // same test drives the field below.
        titleBar.setTitle(TextUtils.equals(UserSession.getUser(this).getLpwd(), "1") ? R.string.user_login_pwd_update_title2 : R.string.user_login_pwd_update_title1);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        // the old password is only asked for when a login password is already set
        ViewBinder.setVisible(this, R.id.user_login_pwd_update_oldpwd, TextUtils.equals(UserSession.getUser(this).getLpwd(), "1"));
        ViewBinder.setOnClickListener(this, R.id.user_login_pwd_update_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_login_pwd_update_submit) {
            // An empty new password only moves focus back, with no message.
            if (TextUtils.isEmpty(newPwdEdit.getText())) {
                newPwdEdit.requestFocus();
                return;
            }
            // Non-empty text that fails PasswordUtils.isValidPassword gets the length error and
            // focus.
            if (!PasswordUtils.isValidPassword(newPwdEdit.getText().toString())) {
                ToastUtils.show(this, R.string.user_login_input_lpwd_length_error);
                newPwdEdit.requestFocus();
                return;
            }
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(this);
            // The old-password text is sent as typed even when its field is hidden.
            UserApi.updatePassword(this, oldPwdEdit.getText().toString(), newPwdEdit.getText().toString()).observeToJson().subscribe(new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject json) throws Throwable {
                    if (ActivityUtils.isDestroyed(UserLoginPwdUpdateActivity.this)) {
                        return;
                    }
                    LoadingDialogFragment.dismiss(UserLoginPwdUpdateActivity.this);
                    ToastUtils.show(UserLoginPwdUpdateActivity.this, JsonUtils.getString(json, "message", ""));
                    // Only code 0 stores the reply and closes; other codes leave the screen open
                    // showing the server message, so the user can retry.
                    if (JsonUtils.getInt(json, "code", -1) == 0) {
                        UserSession.parseLoginResult(UserLoginPwdUpdateActivity.this, json, "", true);
                        finish();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Throwable {
                    LoadingDialogFragment.dismiss(UserLoginPwdUpdateActivity.this);
                    // On failure the dialog is closed and the error message shown, and both inputs
                    // keep their text.
                    ToastUtils.show(UserLoginPwdUpdateActivity.this, throwable.getMessage());
                }
            });
        }
    }
}
