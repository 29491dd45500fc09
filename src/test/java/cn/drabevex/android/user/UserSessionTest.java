package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.drabevex.AppRule;
import cn.drabevex.android.push.PushApi;
import cn.drabevex.easyandroid.data.model.BaseResult;
import cn.drabevex.stubserver.StubServer;

/** Requests through EasyHttp to the stub server, and the login that the session keeps. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {
    @Rule
    public AppRule app = new AppRule();

    private final List<UserApi.UserApiResult> results = new ArrayList<>();

    private void login(String account, String password) {
        UserApi.accountLogin(app.context, account, password,
                json -> results.add(UserSession.parseLoginResult(app.context, json, "ACCOUNT", false)));
    }

    @Test
    public void loginOutlivesARestartUntilTheServerEndsIt() {
        StubServer.Account account = app.server.addAccount("13800000001", "password1");
        login("13800000001", "password1");
        assertEquals(account.userId, results.get(0).user.getUserId());

        // A new start of the app: the session keeps nothing in memory, so this reads the
        // preferences as they were stored.
        UserBase stored = UserSession.getUser(app.context);
        assertEquals(account.userId, stored.getUserId());
        assertEquals(account.token, stored.getToken());
        assertEquals(0, UserApi.tokenLogin(app.context).blockingFirst().get("code").getAsInt());

        // A login elsewhere gives the account a new token: the stored one is refused and forgotten.
        app.post("/api/user/accountLogin", "account", "13800000001", "password", "password1");
        assertNotEquals(0, UserApi.getUserInfo(app.context).blockingFirst().get("code").getAsInt());
        assertNull(UserSession.getUser(app.context));
    }

    @Test
    public void errorAnswersAndAnUnreachableServerReachTheCaller() {
        login("13800000001", "wrong");
        assertEquals("账号或密码错误", results.get(0).message);
        assertNotEquals(0, results.get(0).code);
        BaseResult refused = PushApi.pushSend(app.context, "", "", "", "", "", "", "").observeToEasyBase().blockingFirst();
        assertNotEquals(0, refused.code);
        assertEquals("缺少参数 title 或 text", refused.message);

        app.server.stop();
        login("13800000001", "password1");
        assertEquals(-1, results.get(1).code);
        assertNull(UserSession.getUser(app.context));
        List<Throwable> errors = new ArrayList<>();
        PushApi.pushSend(app.context, "t", "x", "", "", "", "", "").observeToEasyBase().subscribe(r -> { }, errors::add);
        assertTrue(errors.get(0) instanceof IOException);
    }
}
