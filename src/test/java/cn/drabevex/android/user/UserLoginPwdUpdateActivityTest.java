/*
 * Drives the login-password screen through Robolectric against the stub server behind AppRule,
 * then checks the effect with fresh account logins. Tests log in by account or through a QQ social
 * login, open the screen with launch, fill it and click submit, and read the toast and finishing
 * state; login then reports the server's answer code for the old and new passwords. With a
 * password already set, the old-password field shows and must match. Without one, the field is
 * hidden and the screen only stays open for a logged-in user who has a phone.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting or changing the login password changes what the next account login needs.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginPwdUpdateActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private UserLoginPwdUpdateActivity launch() {
        return Robolectric.buildActivity(UserLoginPwdUpdateActivity.class).setup().get();
    }

    private void submit(UserLoginPwdUpdateActivity activity, String oldPwd, String newPwd) {
        ((TextView) activity.findViewById(R.id.user_login_pwd_update_oldpwd)).setText(oldPwd);
        ((TextView) activity.findViewById(R.id.user_login_pwd_update_newpwd)).setText(newPwd);
        activity.findViewById(R.id.user_login_pwd_update_submit).performClick();
        // Every submit ends here, so the asserts after it see the screen's toast or finishing
        // state rather than work that is still queued.
        app.idle(0);
    }

    /** The code of an account login answer. */
    private int login(String account, String password) {
        // A one-slot array lets the lambda write the code. The value is read right after
        // accountLogin returns, so -1 comes back if the callback has not run by then.
        int[] code = {-1};
        UserApi.accountLogin(app.context, account, password, json -> code[0] = json.get("code").getAsInt());
        return code[0];
    }

    @Test
    public void changeNeedsTheOldPassword() {
        app.server.addAccount("13800000001", "password1");
        UserApi.accountLogin(app.context, "13800000001", "password1",
                json -> UserSession.parseLoginResult(app.context, json, "ACCOUNT", false));
        UserLoginPwdUpdateActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_login_pwd_update_oldpwd).getVisibility());

        submit(activity, "password0", "password2");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        submit(activity, "password1", "password2");
        assertTrue(activity.isFinishing());
        // The replaced password now answers with code 1, while the new one answers with 0.
        assertEquals(1, login("13800000001", "password1"));
        assertEquals(0, login("13800000001", "password2"));
    }

    @Test
    public void firstPasswordNeedsALoggedInUserWithAPhone() {
        assertTrue(launch().isFinishing());
        UserApi.socialLogin(app.context, "", "", "qq-1", "", "qq-1", "QQ", "Ann", "", "", "", "",
                json -> UserSession.parseLoginResult(app.context, json, "QQ", false));
        assertTrue(launch().isFinishing());

        // The QQ account is taken as the first one on the stub server. Giving it a phone and
        // refreshing the user info is what lets the third launch stay open.
        app.server.getAccounts().get(0).phone = "13800000001";
        UserApi.getUserInfo(app.context).subscribe();
        UserLoginPwdUpdateActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.user_login_pwd_update_oldpwd).getVisibility());
        // "passwor" has seven characters and is refused for length; "password2", with nine, is
        // accepted below.
        submit(activity, "", "passwor");
        assertEquals(app.context.getString(R.string.user_login_input_lpwd_length_error), ShadowToast.getTextOfLatestToast());
        submit(activity, "", "password2");
        assertTrue(activity.isFinishing());
        assertEquals(0, login("13800000001", "password2"));
    }
}
