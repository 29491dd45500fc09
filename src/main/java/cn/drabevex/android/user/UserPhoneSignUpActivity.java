package cn.drabevex.android.user;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.tools.IntentUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.text.PasswordUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.util.umeng.UmengPush;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Registers a new account with a phone number, a PIN and a password, reusing UserPinGetActivity
 * with PIN type 1. The parent provides the title bar and the phone, PIN and password inputs. This
 * class reads an optional master id from the launching intent, checks the password and posts the
 * form. The reply is parsed as a login: code 0 records the sign-in, returns RESULT_OK and closes
 * the screen. Any other result only shows the server's message.
 */
public class UserPhoneSignUpActivity extends UserPinGetActivity {

    String masterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the launching intent has no masterId extra, an empty string is posted, so the sign-up
        // request always carries the key.
        masterId = IntentUtils.getStringExtra(getIntent(), "masterId", "");

        // Set after the parent's onCreate so this screen asks for a sign-up PIN type rather than
        // the parent's.
        pinType = 1;
        titleBar.setTitle(R.string.user_login_register);
    }

    @Override
    public void onSubmit() {
        // Unlike the bind screen, there is no exemption here: every sign-up needs a password that
        // passes PasswordUtils.
        if (!PasswordUtils.isValidPassword(pwdInput.getText().toString())) {
            ToastUtils.show(this, R.string.user_login_input_lpwd_length_error);
            pwdInput.requestFocus();
            return;
        }

        LoadingDialogFragment.newInstance()
                .text(R.string.tips_submitting)
                .show(this);

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("masterId", "" + masterId);
        params.put("phone", "" + phoneInput.getText().toString());
        params.put("newPwd", "" + pwdInput.getText().toString());
        params.put("pin", "" + pinInput.getText().toString());
        EasyHttp.post(UserPhoneSignUpActivity.this)
                .url("/api/user/userPhoneSignUp")
                .params(params)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject json) throws Throwable {
                        // A reply that arrives after the activity is destroyed is ignored, so no
                        // dialog or result is touched on a dead activity.
                        if (ActivityUtils.isDestroyed(UserPhoneSignUpActivity.this)) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(UserPhoneSignUpActivity.this);
                        // The sign-up reply is parsed as a login, so a successful sign-up also
                        // leaves the user signed in.
                        UserApi.UserApiResult signUpResult = UserSession.parseLoginResult(UserPhoneSignUpActivity.this, json, "ACCOUNT", true);
                        ToastUtils.show(UserPhoneSignUpActivity.this, signUpResult.message + "");
                        if (signUpResult.code == 0) {
                            UmengAnalytics.signIn(UserPhoneSignUpActivity.this, "" + signUpResult.type, signUpResult.user.getUserId());
                            UmengPush.setAlias(UserPhoneSignUpActivity.this, null);
                            setResult(Activity.RESULT_OK);
                            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // On failure the form stays filled in, so the user can submit again after
                        // the message.
                        LoadingDialogFragment.dismiss(UserPhoneSignUpActivity.this);
                        ToastUtils.show(UserPhoneSignUpActivity.this, throwable.getMessage());
                    }
                });
    }
}
