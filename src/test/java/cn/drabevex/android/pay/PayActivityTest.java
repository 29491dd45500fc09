/*
 * Tests the pay screen against an order held by the stub server. Before each test, the setup signs
 * up and creates a one-month VIP order through UserVipApi. It also enables four pay types,
 * installs two wallet packages and opens PayActivity from the intent the action-for-result path
 * starts. Each test picks a type, presses pay, and asserts on the server's order object and on
 * toasts. The shared controller is taken through destroy after each test so no screen outlives it.
 */
package cn.drabevex.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;
import cn.drabevex.android.user.UserVipApi;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private ActivityController<PayActivity> controller;
    private PayActivity screen;
    private StubServer.Order order;

    /** The VIP screen's way in: an order for one month, then the pay screen with its fields. */
    @Before
    public void openAnOrder() {
        app.signUp("13800000001");
        // A one-element array lets the callback hand the order data out; it is read right after
        // the call, so the callback must already have run by then.
        JsonObject[] answer = new JsonObject[1];
        UserVipApi.createVipOrder(app.context, "vip_month", "1", "", "", json -> answer[0] = json.getAsJsonObject("data"));
        // The pay screen's arguments are built as a query-style string from the order fields
        // returned by the server.
        String args = "orderPrefix=" + answer[0].get("orderPrefix").getAsString() + "&orderId=" + answer[0].get("orderId").getAsString()
                + "&subject=" + answer[0].get("subject").getAsString() + "&body=" + answer[0].get("body").getAsString()
                + "&payPrice=" + answer[0].get("payPrice").getAsString();
        // The test keeps the server's own order object; assertions read its payType and paid
        // fields as payments are tried, and one test sets paid directly.
        order = app.server.getOrders().get(0);
        for (String type : new String[]{"alipay", "wxpay", "redmoney", "redbean"}) {
            SettingsUtils.putString(app.context, "pay_type_" + type + "_enable", "1");
        }
        for (String wallet : new String[]{"com.eg.android.AlipayGphone", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = wallet;
            shadowOf(app.context.getPackageManager()).installPackage(info);
        }
        // A plain activity runs the action only so the started intent can be taken from its shadow
        // and used to build PayActivity.
        Activity vip = Robolectric.buildActivity(Activity.class).setup().get();
        EasyTypeAction.runActionForResult(vip, "", "class", "cn.drabevex.android.pay.PayActivity", args, 20081);
        Intent intent = shadowOf(vip).getNextStartedActivity();
        // The expiry countdown sleeps on an io thread until the screen closes.
        app.realSchedulers();
        controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        screen = controller.get();
    }

    @After
    public void close() {
        // Closing the screen is what ends the countdown described above; skipping this would leave
        // it running into later tests.
        controller.pause().stop().destroy();
    }

    private void pay(int type) {
        app.idle(600);
        screen.findViewById(type).performClick();
        app.idle(600);
        screen.findViewById(R.id.pay_now).performClick();
    }

    private boolean toastIs(String text) {
        // Polled with waitUntil because, on the real schedulers, the toast appears asynchronously.
        return app.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Coming back from WeChat, until the pay state has been checked. */
    private boolean backFromWechat(java.util.function.BooleanSupplier checked) {
        // The order's payType turning WXPAY shows the pay request reached the server; only then is
        // the return simulated by pausing and resuming on every poll.
        assertTrue(app.waitUntil(() -> "WXPAY".equals(order.payType)));
        return app.waitUntil(() -> {
            controller.pause().resume();
            return checked.getAsBoolean();
        });
    }

    @Test
    public void everyPayTypeReachesTheServerAndStaysUnpaid() {
        pay(R.id.pay_type_wxpay);
        // Back from the wallet with the order still unpaid, the screen shows the unpaid toast.
        assertTrue(backFromWechat(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast())));

        pay(R.id.pay_type_alipay);
        assertTrue(toastIs("用户取消支付"));
        // payType follows the last type sent, so after the Alipay attempt it reads ALIPAY.
        assertEquals("ALIPAY", order.payType);

        pay(R.id.pay_type_redmoney);
        // Both balance types fail on a zero balance against the same price; only the balance's
        // format differs.
        assertTrue(toastIs("余额不足：余额 0.00，需付 12.00"));
        pay(R.id.pay_type_redbean);
        assertTrue(toastIs("余额不足：余额 0，需付 12.00"));
        assertFalse(order.paid);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void paidOrderClosesTheScreenWithOk() {
        pay(R.id.pay_type_wxpay);
        assertTrue(app.waitUntil(() -> "WXPAY".equals(order.payType)));
        // Marking the order paid on the server before the return makes the next check find it paid
        // and close the screen.
        order.paid = true;
        assertTrue(backFromWechat(screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
    }
}
