/*
 * Shows the auth-settings screen, a titled layout with a back action, only while a user is logged
 * in; with nobody logged in it closes before any view is set.
 */
package cn.drabevex.android.user;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * The account's auth settings, opened from the profile: a titled screen of the logged-in user.
 */
public class UserAuthSettingActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUser without showLogin opens no login screen, and the return after finish keeps the
        // layout's views from being looked up.
        if (UserSession.getUser(this) == null) {
            finish();
            return;
        }
        setContentView(R.layout.user_auth_setting_activity);
        TitleBar titleBar = ViewBinder.findView(this, R.id.titlebar);
        titleBar.setTitle(R.string.label_auth_setting);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
    }
}
