/*
 * Hosts UserMineFragment in a bare EasyActivity and checks what its header shows for a stored
 * session and where its entries lead. The session comes either from a login posted to the stub
 * server and parsed by UserSession, or from a UserBase saved straight from JSON. commitNow
 * attaches the fragment at once, so its views can be read right away. tap clicks an entry and
 * returns the intent that click started, and a pause/resume cycle is used to make the header
 * follow a session change.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.ui.EasySettingActivity;
import cn.drabevex.stubserver.StubServer;

import com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public class UserMineFragmentTest {
    @Rule
    public AppRule app = new AppRule();

    private Intent tap(EasyActivity host, int id) {
        app.idle(600);
        host.findViewById(id).performClick();
        // getNextStartedActivity consumes the queued intent, so each tap sees only what its own
        // click started.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void showsTheUserAndOpensItsEntries() {
        StubServer.Account account = app.server.addAccount("13800000001", "password1");
        // The test sets employee type 21 and then expects the invite-code row to be visible.
        account.employeeType = 21;
        UserSession.parseLoginResult(app.context,
                app.post("/api/user/accountLogin", "account", "13800000001", "password", "password1"), "ACCOUNT", false);
        EasyActivity host = Robolectric.buildActivity(EasyActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserMineFragment()).commitNow();

        assertEquals("用户10001", ((TextView) host.findViewById(R.id.user_mine_nick_name)).getText().toString());
        // the invite code is the user id 10001 in base 36 (InviteCodeUtils), shown to a partner
        assertEquals(View.VISIBLE, host.findViewById(R.id.user_mine_code_layout).getVisibility());
        // Worked through: 7×1296 + 25×36 + 29 = 10001, with P as digit 25 and T as digit 29.
        assertEquals("邀请码:7PT", ((TextView) host.findViewById(R.id.user_mine_code_content)).getText().toString());

        assertEquals(UserBaseInfoActivity.class.getName(), tap(host, R.id.user_mine_user_info).getComponent().getClassName());
        Intent vip = tap(host, R.id.user_mine_vip_get_tip);
        assertEquals(UserVipInfoActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP entry passes canExchangeVip as the string "1", not as a boolean.
        assertEquals("1", vip.getStringExtra("canExchangeVip"));
        assertEquals(EasySettingActivity.class.getName(), tap(host, R.id.user_mine_setting).getComponent().getClassName());
    }

    @Test
    public void theHeaderKeepsHiddenVipEntriesHiddenAndFollowsTheVip() {
        // With hide_vip set to "1", the join-partner entry is expected to stay GONE.
        SettingsUtils.putString(app.context, "hide_vip", "1");
        // Saving the UserBase directly skips any server login. userType 20 is the same type whose
        // name the VIP tests expect once VIP is active.
        UserSession.saveUser(app.context, new Gson().fromJson("{token: 't1', userId: '10001', userType: 20}", UserBase.class));
        ActivityController<EasyActivity> controller = Robolectric.buildActivity(EasyActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserMineFragment()).commitNow();
        TextView tip = controller.get().findViewById(R.id.user_mine_vip_get_tip);
        assertEquals(View.GONE, controller.get().findViewById(R.id.user_mine_join_partner).getVisibility());
        assertEquals("会员中心", tip.getText().toString());
        UserSession.clearLogin(app.context);
        // The pause/resume cycle gives the fragment its chance to reread the cleared session
        // before the tip text is checked again.
        controller.pause().resume();
        assertEquals("领取会员", tip.getText().toString());
    }
}
