/*
 * Covers the three screens that share the user_pin_get views: phone sign-up, login-password reset
 * and phone bind. Each test types a phone, asks for a pin and reads the pin the stub server
 * recorded, then submits the pin and a password. Refusals are checked by toast before the
 * successful submit. Success means the session user carries the phone, the screen finishes with
 * RESULT_OK and the server account holds the password. Because the helpers only use the shared
 * view ids, they take any Activity.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;
import cn.drabevex.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone + PIN + password forms: sign-up, password reset and phone bind each end logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPinGetActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        app.idle(0);
    }

    /** Asks the server to send a pin to the phone; the pin it keeps for the phone, or null. */
    private String sendPin(Activity activity, String phone) {
        type(activity, R.id.user_pin_get_phone, phone);
        tap(activity, R.id.user_pin_get_send);
        // A refused send leaves no pin for the phone, which is why tests can assertNull on the
        // result.
        return app.server.getLastPin(phone);
    }

    private void submit(Activity activity, String pin, String password) {
        type(activity, R.id.user_pin_get_pin, pin);
        type(activity, R.id.user_pin_get_pwd_input, password);
        tap(activity, R.id.user_pin_get_submit);
    }

    private void assertLoggedInWithPhone(Activity activity, String phone) {
        assertEquals(phone, UserSession.getUser(app.context).getPhone());
        assertTrue(activity.isFinishing());
        // All three screens report RESULT_OK, so a caller waiting on a result can tell that the
        // flow ended logged in.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void signUpMakesTheAccountAndLogsIn() {
        // An existing account on 13800000009 makes sign-up refuse that phone, while 13800000001 is
        // new.
        app.server.addAccount("13800000009", "password1");
        UserPhoneSignUpActivity activity = Robolectric.buildActivity(UserPhoneSignUpActivity.class).setup().get();
        assertNull(sendPin(activity, "13800000009"));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        String pin = sendPin(activity, "13800000001");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // "passwor" is seven characters long and is refused for length even with a valid pin.
        submit(activity, pin, "passwor");
        assertEquals(app.context.getString(R.string.user_login_input_lpwd_length_error), ShadowToast.getTextOfLatestToast());
        // An empty pin with a valid password gets its own toast, and nobody is logged in yet.
        submit(activity, "", "password1");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(UserSession.getUser(app.context));
        assertFalse(activity.isFinishing());

        submit(activity, pin, "password1");
        assertLoggedInWithPhone(activity, "13800000001");
        // The server keeps the password chosen at sign-up on the new phone account.
        assertEquals("password1", app.server.getAccountByPhone("13800000001").password);
    }

    @Test
    public void resetSetsTheNewPasswordAndLogsIn() {
        StubServer.Account account = app.server.addAccount("13800000001", "password1");
        UserLoginPwdResetActivity activity = Robolectric.buildActivity(UserLoginPwdResetActivity.class).setup().get();
        assertNull(sendPin(activity, "13800000002"));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        String pin = sendPin(activity, "13800000001");
        // Appending "0" makes a pin that cannot match the one just sent.
        submit(activity, pin + "0", "password2");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        submit(activity, pin, "password2");
        assertLoggedInWithPhone(activity, "13800000001");
        // The same account object now holds the new password, so the reset changes the existing
        // account rather than making another.
        assertEquals("password2", account.password);
    }

    @Test
    public void bindGivesTheLoggedInAccountAPhoneAndPassword() {
        // Without a logged-in user, the bind screen closes right after setup.
        assertTrue(Robolectric.buildActivity(UserPhoneBindActivity.class).setup().get().isFinishing());
        UserApi.socialLogin(app.context, "", "", "qq-1", "", "qq-1", "QQ", "Ann", "", "", "", "",
                json -> UserSession.parseLoginResult(app.context, json, "QQ", false));
        app.server.addAccount("13800000002", "password1");
        UserPhoneBindActivity activity = Robolectric.buildActivity(UserPhoneBindActivity.class).setup().get();
        // The bind screen shows the password field, so binding also sets a login password.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_pin_get_pwd).getVisibility());
        assertNull(sendPin(activity, "13800000002"));
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());

        String pin = sendPin(activity, "13800000001");
        // An empty password fails the same length check as a short one.
        submit(activity, pin, "");
        assertEquals(app.context.getString(R.string.user_login_input_lpwd_length_error), ShadowToast.getTextOfLatestToast());
        submit(activity, pin, "password1");
        assertLoggedInWithPhone(activity, "13800000001");
        StubServer.Account account = app.server.getAccountByPhone("13800000001");
        // The phone lands on the QQ account itself: the account found by that phone has the social
        // id qq-1.
        assertEquals("qq-1", account.socialId);
        assertEquals("password1", account.password);
    }
}
