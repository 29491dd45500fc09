/*
 * Binds a phone number to the signed-in account by reusing the PIN request screen of
 * UserPinGetActivity with PIN type 3. The parent sets up the title bar and the phone, PIN and
 * password inputs. This class sets the title, shows or hides the password field, and posts all
 * three values in onSubmit. A successful reply is parsed as a login, records the sign-in, returns
 * RESULT_OK and finishes. Backing out can also send the user to login when a stored flag asks for
 * it.
 */
package cn.drabevex.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.text.PasswordUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.util.umeng.UmengPush;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class UserPhoneBindActivity extends UserPinGetActivity {

    @Override
    public void onBackPressed() {
        // The screen is closed first. When the "check_user_bind_phone" preference is "1", the
        // login screen then opens, so the user cannot skip the required phone binding by backing
        // out.
        super.onBackPressed();

        if (TextUtils.equals(PreferenceUtils.getString(this, "check_user_bind_phone", ""), "1")) {
            UserSession.goToLogin(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate has to run first because it creates titleBar and the inputs used
        // below.
        super.onCreate(savedInstanceState);

        pinType = 3;
        titleBar.setTitle(R.string.user_account_setting_phone_bind);
        if (UserSession.getUser(this) == null) {
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        // If the account's getLpwd() is "1", the password field is hidden. onSubmit then skips the
        // password check for the same case.
        ViewBinder.setVisible(this, R.id.user_pin_get_pwd, !TextUtils.equals(UserSession.getUser(this).getLpwd(), "1"));
    }


    @Override
    public void onSubmit() {
        // The session is checked again on submit because it may have ended while the screen was
        // open.
        if (UserSession.getUser(this) == null) {
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        // The submit is blocked only when the password is invalid and the account is not marked
        // "1" by getLpwd(). For a marked account the field is hidden and whatever it holds is sent
        // as newPwd.
        if (!PasswordUtils.isValidPassword(pwdInput.getText().toString())
                && !TextUtils.equals(UserSession.getUser(this).getLpwd(), "1")) {
            ToastUtils.show(this, R.string.user_login_input_lpwd_length_error);
            pwdInput.requestFocus();
            return;
        }
        LoadingDialogFragment.newInstance()
                .text(R.string.tips_submitting)
                .show(this);

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("phone", "" + phoneInput.getText().toString());
        params.put("newPwd", "" + pwdInput.getText().toString());
        params.put("pin", "" + pinInput.getText().toString());
        EasyHttp.post(UserPhoneBindActivity.this)
                .url("/api/user/userPhoneBind")
                .params(params)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject json) throws Throwable {
                        if (ActivityUtils.isDestroyed(UserPhoneBindActivity.this)) {
                            return;
                        }
                        LoadingDialogFragment.dismiss(UserPhoneBindActivity.this);
                        // The bind reply is parsed as a login result, so on success the session is
                        // updated the same way as at sign-in.
                        UserApi.UserApiResult bindResult = UserSession.parseLoginResult(UserPhoneBindActivity.this, json, "ACCOUNT", true);
                        ToastUtils.show(UserPhoneBindActivity.this, bindResult.message + "");
                        // Analytics and the push alias are updated only on code 0. For any other
                        // code the screen stays open with the server's message toasted.
                        if (bindResult.code == 0) {
                            UmengAnalytics.signIn(UserPhoneBindActivity.this, "" + bindResult.type, bindResult.user.getUserId());
                            UmengPush.setAlias(UserPhoneBindActivity.this, null);
                            setResult(Activity.RESULT_OK);
                            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismiss(UserPhoneBindActivity.this);
                        ToastUtils.show(UserPhoneBindActivity.this, throwable.getMessage());
                    }
                });
    }
}
