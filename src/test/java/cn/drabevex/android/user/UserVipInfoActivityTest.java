/*
 * Runs the VIP screen against the stub server, with a user signed up through AppRule.
 * buyFirstGoods checks the goods list and its content list, moves the selection to the first goods
 * and presses buy, returning the pay-screen request. Tests then inspect the server's orders, or
 * feed a result back to see whether the status card refreshes. useCode walks through the
 * code-exchange screen opened from the VIP screen, and the last two tests press the reward-ad
 * entry with and without a network. Order and reward state is read from the stub server, and VIP
 * state from UserSession.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;
import cn.drabevex.android.pay.PayActivity;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.stubserver.StubServer;

import java.time.LocalDate;
import java.util.ArrayList;

/**
 * The VIP screen against the stub server: its goods, an order for the chosen goods, the status
 * card while that order is unpaid, the VIP code exchange and the reward-ad exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class UserVipInfoActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private String name(RecyclerView list, int position) {
        // Child index equals list position only while every item is laid out, which holds for the
        // three goods asserted here.
        return ((TextView) list.getChildAt(position).findViewById(R.id.user_vip_recyclerview1_item_goods_name)).getText().toString();
    }

    /** Opens the screen, picks the first goods and buys it: the request to the pay screen. */
    private ShadowActivity.IntentForResult buyFirstGoods(UserVipInfoActivity vip) {
        RecyclerView goods = vip.findViewById(R.id.user_vip_recyclerview1);
        RecyclerView content = vip.findViewById(R.id.user_vip_recyclerview2);
        app.idle(0);
        assertEquals(3, goods.getChildCount());
        assertEquals("年度会员", name(goods, 1));
        // the last goods starts selected and shows its content
        assertTrue(goods.getChildAt(2).findViewById(R.id.user_vip_recyclerview1_item_layout).isSelected());
        // Four content rows belong to the last goods; after the switch below, the first goods
        // shows two.
        assertEquals(4, content.getChildCount());

        goods.getChildAt(0).performClick();
        app.idle(0);
        assertTrue(goods.getChildAt(0).findViewById(R.id.user_vip_recyclerview1_item_layout).isSelected());
        assertFalse(goods.getChildAt(2).findViewById(R.id.user_vip_recyclerview1_item_layout).isSelected());
        assertEquals(2, content.getChildCount());

        app.idle(600);
        vip.findViewById(R.id.user_vip_buy_now).performClick();
        // getNextStartedActivityForResult also yields the request code, which the order test
        // checks.
        return shadowOf(vip).getNextStartedActivityForResult();
    }

    @Test
    public void goodsAreListedAndTheChosenOneOrdered() {
        String userId = app.signUp("13800000001").getUserId();
        UserVipInfoActivity vip = Robolectric.buildActivity(UserVipInfoActivity.class).setup().get();
        ShadowActivity.IntentForResult pay = buyFirstGoods(vip);

        assertEquals(1, app.server.getOrders().size());
        StubServer.Order order = app.server.getOrders().get(0);
        // Picking the first goods yields an order for vip_month at payPrice "12.00", tied to the
        // signed-up user.
        assertEquals("vip_month", order.goodsId);
        assertEquals(userId, order.userId);
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // 20081 is the request code under which the next test feeds the pay result back.
        assertEquals(20081, pay.requestCode);
        assertEquals(order.orderId, pay.intent.getStringExtra("orderId"));
        assertEquals("12.00", pay.intent.getStringExtra("payPrice"));
    }

    @Test
    public void vipStateStaysWhileTheOrderIsUnpaidAndShowsOncePaid() {
        app.signUp("13800000001");
        UserVipInfoActivity vip = Robolectric.buildActivity(UserVipInfoActivity.class).setup().get();
        ShadowActivity.IntentForResult pay = buyFirstGoods(vip);
        // A RESULT_OK from the pay screen is not enough on its own: while the order is unpaid on
        // the server, the user stays non-VIP.
        shadowOf(vip).receiveResult(pay.intent, Activity.RESULT_OK, null);

        assertFalse(app.server.getOrders().get(0).paid);
        assertFalse(UserSession.isVip(UserSession.getUser(vip)));
        assertEquals("", ((TextView) vip.findViewById(R.id.user_vip_expireat)).getText().toString());
        // The type label follows whatever type the session user has, and is checked not to be the
        // VIP type name yet.
        assertEquals(vip.getString(UserSession.getUserTypeName(vip, UserSession.getUser(vip))),
                ((TextView) vip.findViewById(R.id.user_vip_user_type)).getText().toString());
        assertFalse(vip.getString(R.string.user_type_20).equals(((TextView) vip.findViewById(R.id.user_vip_user_type)).getText().toString()));

        // paid (by test code alone): the refresh after the pay screen shows a month of VIP
        app.server.getOrders().get(0).paid = true;
        // The same pay result is delivered again, so the screen refreshes after the order has
        // become paid.
        shadowOf(vip).receiveResult(pay.intent, Activity.RESULT_OK, null);
        app.idle(0);
        assertEquals(vip.getString(R.string.user_type_20), ((TextView) vip.findViewById(R.id.user_vip_user_type)).getText().toString());
        // The expiry line is the label, a full-width colon and LocalDate's yyyy-MM-dd text for 30
        // days from today, so a month of VIP counts as 30 days here.
        assertEquals(vip.getString(R.string.user_vip_expireat) + "：" + LocalDate.now().plusDays(30),
                ((TextView) vip.findViewById(R.id.user_vip_expireat)).getText().toString());
    }

    /** Types the code into the code screen opened from the VIP screen's entry and submits it. */
    private UserVipCodeUseActivity useCode(UserVipInfoActivity vip, String code) {
        app.idle(600);
        vip.findViewById(R.id.user_vip_code_exchange).performClick();
        // Robolectric records the started intent without launching it, so the code screen is built
        // here from that intent.
        UserVipCodeUseActivity use = Robolectric.buildActivity(UserVipCodeUseActivity.class,
                shadowOf(vip).getNextStartedActivity()).setup().get();
        assertEquals(vip.getString(R.string.label_vip_code_exchange), ((TitleBar) use.findViewById(R.id.titlebar)).getTitleView().getText().toString());
        ((TextView) use.findViewById(R.id.user_info_update_content)).setText(code);
        use.findViewById(R.id.user_info_update_submit).performClick();
        app.idle(0);
        // Callers read isFinishing on the returned screen: it finished for the accepted code and
        // stayed open for the refused ones.
        return use;
    }

    @Test
    public void vipCodeIsCheckedByTheServerAndGoodOnce() {
        app.signUp("13800000001");
        ActivityController<UserVipInfoActivity> controller = Robolectric.buildActivity(UserVipInfoActivity.class).setup();
        UserVipInfoActivity vip = controller.get();

        assertFalse(useCode(vip, "NO-SUCH-CODE").isFinishing());
        assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isVip(UserSession.getUser(vip)));

        assertTrue(useCode(vip, "AC-MONTH-0001").isFinishing());
        // pause().resume() prompts the VIP screen to reload the user once the code screen has
        // closed.
        controller.pause().resume();
        app.idle(0);
        assertEquals(vip.getString(R.string.user_type_20), ((TextView) vip.findViewById(R.id.user_vip_user_type)).getText().toString());
        assertEquals(vip.getString(R.string.user_vip_expireat) + "：" + LocalDate.now().plusDays(30),
                ((TextView) vip.findViewById(R.id.user_vip_expireat)).getText().toString());

        // The code that just worked is refused the second time, with the server's used-code toast.
        assertFalse(useCode(vip, "AC-MONTH-0001").isFinishing());
        assertEquals("兑换码已使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardAdExchangeReportsTheRewardOnceComplete() {
        // Policy state 1 and the CSJ app id, reward id and percent entry are all set before the
        // screen opens.
        PolicyState.setState(app.context, 1);
        SettingsUtils.putString(app.context, "ad_plus_app_id_CSJ", "app-CSJ");
        SettingsUtils.putString(app.context, "ad_plus_reward_id_CSJ", "reward-CSJ");
        SettingsUtils.putString(app.context, "ad_plus_ad_percent", "CSJ:100");
        app.signUp("13800000001");
        UserVipInfoActivity vip = Robolectric.buildActivity(UserVipInfoActivity.class).setup().get();
        app.idle(600);
        vip.findViewById(R.id.user_vip_adplus_exchange).performClick();
        app.idle(100);
        // Nothing is reported while the ad is only being shown.
        assertEquals(0, app.server.getRewards().size());
        ArrayList<View> complete = new ArrayList<>();
        vip.getWindow().getDecorView().findViewsWithText(complete, "complete", View.FIND_VIEWS_WITH_TEXT);
        // The last view in the window with the text "complete" is clicked to end the ad, and the
        // reward is only reported after that click.
        complete.get(complete.size() - 1).performClick();
        app.idle(100);
        assertEquals(1, app.server.getRewards().size());
        // The server records the reward with type no_ad, and the screen confirms it by toast.
        assertEquals("no_ad", app.server.getRewards().get(0).rewardType);
        assertEquals("奖励已记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adExchangeTappedAfterOpeningOfflineSaysWhyNoAdCame() {
        app.signUp("13800000001");
        // The network is gone before the screen is even built, and unlike the reward test, no
        // policy state or ad settings are set.
        shadowOf((ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UserVipInfoActivity vip = Robolectric.buildActivity(UserVipInfoActivity.class).setup().get();
        app.idle(600);
        vip.findViewById(R.id.user_vip_adplus_exchange).performClick();
        // The tap answers at once with this toast, with no idle in between.
        assertEquals("policy is not allow", ShadowToast.getTextOfLatestToast());
    }
}
