package cn.drabevex.android.user;

import android.os.Bundle;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * The account's settings: log out. The screens beneath see the session gone on their next resume.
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
        TitleBar titleBar = (TitleBar) ViewBinder.findView(this, R.id.titlebar);
        titleBar.setTitle(R.string.label_account_setting);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        ViewBinder.setOnClickListener(this, R.id.user_account_logout, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_account_logout) {
            UmengAnalytics.onLogout(this);
            UserSession.clearLogin(this);
            setResult(RESULT_LOGOUT);
            finish();
        }
    }
}
