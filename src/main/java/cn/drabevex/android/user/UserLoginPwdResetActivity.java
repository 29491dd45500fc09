/*
 * Resets the login password through phone and pin, building on UserPinGetActivity, which provides
 * the phone, pin and password inputs and the title bar. onSubmit posts the phone, new password and
 * pin to the reset endpoint. A reply with code 0 is handled as a login: the session is stored,
 * sign-in is reported to analytics and the screen closes with RESULT_OK.
 */
package cn.drabevex.android.user;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.util.umeng.UmengPush;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.text.PasswordUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class UserLoginPwdResetActivity extends UserPinGetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinType = 4;
        titleBar.setTitle(R.string.user_login_forget);
    }

    @Override
    public void onSubmit() {
        // The new password is checked locally first; an invalid one shows the length error and
        // puts focus back on the field, with no server call.
        if (!PasswordUtils.isValidPassword(pwdInput.getText().toString())) {
            ToastUtils.show(this, R.string.user_login_input_lpwd_length_error);
            pwdInput.requestFocus();
        } else {
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(this);
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("phone", "" + phoneInput.getText().toString());
            params.put("newPwd", "" + pwdInput.getText().toString());
            params.put("pin", "" + pinInput.getText().toString());
            EasyHttp.post(this).url("/api/user/userlpwdRest").params(params).observeToJson().subscribe(new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject json) throws Throwable {
                    if (ActivityUtils.isDestroyed(UserLoginPwdResetActivity.this)) {
                        return;
                    }
                    LoadingDialogFragment.dismiss(UserLoginPwdResetActivity.this);
                    // The reply is parsed as a login result with type "ACCOUNT", so a successful
                    // reset also signs the user in; if message is null, the toast reads "null"
                    // because of the string concatenation.
                    final UserApi.UserApiResult apiResult = UserSession.parseLoginResult(UserLoginPwdResetActivity.this, json, "ACCOUNT", true);
                    ToastUtils.show(UserLoginPwdResetActivity.this, apiResult.message + "");
                    if (apiResult.code == 0) {
                        UmengAnalytics.signIn(UserLoginPwdResetActivity.this, apiResult.type + "", apiResult.user.getUserId());
                        // The push alias is set with null after sign-in, and RESULT_OK tells the
                        // caller the reset succeeded.
                        UmengPush.setAlias(UserLoginPwdResetActivity.this, null);
                        setResult(Activity.RESULT_OK);
                        finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Throwable {
                    LoadingDialogFragment.dismiss(UserLoginPwdResetActivity.this);
                    // On error only the dialog is closed and the throwable's message shown; the
                    // inputs stay filled for another try.
                    ToastUtils.show(UserLoginPwdResetActivity.this, throwable.getMessage());
                }
            });
        }
    }

}
