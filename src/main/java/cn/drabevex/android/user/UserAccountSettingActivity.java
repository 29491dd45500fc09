package cn.drabevex.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * The account's settings: bind a phone (a user without one) or set the login password (a user
 * with one), and log out. The screens beneath see the session gone on their next resume.
 */
public class UserAccountSettingActivity extends EasyActivity implements View.OnClickListener {
    /** The result code after a log-out (the one EasySettingActivity.onAccountResult sets). */
    public static final int RESULT_LOGOUT = 20053;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserSession.getUser(this) == null) {
            finish();
            return;
        }
        setContentView(R.layout.user_account_setting_activity);
        TitleBar titleBar = ViewBinder.findView(this, R.id.titlebar);
        titleBar.setTitle(R.string.label_account_setting);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        ViewBinder.setOnClickListener(this, R.id.user_account_phone_bind, this);
        ViewBinder.setOnClickListener(this, R.id.user_account_login_pwd, this);
        ViewBinder.setOnClickListener(this, R.id.user_account_logout, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserBase user = UserSession.getUser(this);
        if (user == null) {
            return;
        }
        // the rows follow the user: a bind on the next screen brings the password row
        boolean hasPhone = !TextUtils.isEmpty(user.getPhone());
        ViewBinder.setVisible(this, R.id.user_account_phone_bind, !hasPhone);
        ViewBinder.setVisible(this, R.id.user_account_login_pwd, hasPhone);
        ViewBinder.setText(this, R.id.user_account_login_pwd, getString(TextUtils.equals(user.getLpwd(), "1") ? R.string.user_login_pwd_update_title2 : R.string.user_login_pwd_update_title1));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_account_phone_bind) {
            startActivity(new Intent(this, UserPhoneBindActivity.class));
        } else if (v.getId() == R.id.user_account_login_pwd) {
            startActivity(new Intent(this, UserLoginPwdUpdateActivity.class));
        } else if (v.getId() == R.id.user_account_logout) {
            UmengAnalytics.onLogout(this);
            UserSession.clearLogin(this);
            setResult(RESULT_LOGOUT);
            finish();
        }
    }
}
