package cn.drabevex.android.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.data.model.BaseResult;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * The phone + PIN (+ password) form that sign-up, password reset and phone bind share. The "get
 * PIN" button asks the server to send a PIN of pinType to the phone; the submit button runs the
 * subclass's onSubmit.
 */
public class UserPinGetActivity extends EasyActivity implements View.OnClickListener {
    protected int pinType;
    protected TitleBar titleBar;
    protected EditText phoneInput;
    protected EditText pinInput;
    protected EditText pwdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_pin_get_activity);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        phoneInput = ViewBinder.findView(this, R.id.user_pin_get_phone);
        pinInput = ViewBinder.findView(this, R.id.user_pin_get_pin);
        pwdInput = ViewBinder.findView(this, R.id.user_pin_get_pwd_input);
        ViewBinder.setOnClickListener(this, R.id.user_pin_get_send, this);
        ViewBinder.setOnClickListener(this, R.id.user_pin_get_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_pin_get_send) {
            requestPin();
        } else if (v.getId() == R.id.user_pin_get_submit) {
            onSubmit();
        }
    }

    /**
     * Asks the server to send a PIN to the phone typed in; its answer is shown as a toast.
     */
    public void requestPin() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneInput.requestFocus();
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("pinType", "" + pinType);
        EasyHttp.post(this).url("/api/user/pinGet").params(params).observeToEasyBase()
                .subscribe((BaseResult result) -> ToastUtils.show(this, result.message + ""),
                        throwable -> ToastUtils.show(this, throwable.getMessage() + ""));
    }

    /**
     * Hook for subclasses: the form's submit.
     */
    public void onSubmit() {
    }
}
