package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;

/** The password rule (PasswordUtils) as the sign-up screen applies it. */
@RunWith(RobolectricTestRunner.class)
public class SignUpPasswordTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void signUpRefusesAPasswordUnderEightCharacters() {
        UserPhoneSignUpActivity signUp = Robolectric.buildActivity(UserPhoneSignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.user_pin_get_phone)).setText("13800000001");
        signUp.findViewById(R.id.user_pin_get_send).performClick();
        ((EditText) signUp.findViewById(R.id.user_pin_get_pin)).setText(app.server.getLastPin("13800000001"));
        EditText password = signUp.findViewById(R.id.user_pin_get_pwd_input);

        password.setText("passwor");
        signUp.findViewById(R.id.user_pin_get_submit).performClick();
        assertEquals(signUp.getString(R.string.user_login_input_lpwd_length_error), ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.getAccounts().isEmpty());
        assertFalse(signUp.isFinishing());

        password.setText("password");
        signUp.findViewById(R.id.user_pin_get_submit).performClick();
        assertEquals("13800000001", app.server.getAccounts().get(0).phone);
        assertTrue(signUp.isFinishing());
    }
}
