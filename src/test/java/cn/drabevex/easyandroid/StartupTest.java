package cn.drabevex.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.drabevex.AppRule;
import cn.drabevex.android.push.PushApi;
import cn.drabevex.easyandroid.data.model.BaseResult;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.http.EasyHttpCookie;
import cn.drabevex.easyandroid.http.OkHttpUtils;
import cn.drabevex.easyandroid.push.PushInitializer;
import cn.drabevex.easyandroid.util.umeng.ShareUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.util.umeng.UmengPush;
import cn.drabevex.stubserver.StubServer;
import sdk.startup.core.UmengInit;

/** The application's start, and what the policy consent lets start. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void applicationStartsOnANewDevice() {
        assertTrue(app.context instanceof EasyApplication);
        assertEquals(0, PolicyState.getState(app.context));
        // The HTTP client it builds: its timeouts, and the cookies that answers set are kept.
        assertEquals(6000, OkHttpUtils.getClient().connectTimeoutMillis());
        StubServer.Account account = app.server.addAccount("13800000001", "password1");
        app.post("/api/user/accountLogin", "account", "13800000001", "password", "password1");
        assertTrue(EasyHttpCookie.getCookieList(app.server.getUrl() + "/").toString().contains("token=" + account.token));
        // Its last steps: every activity is tracked.
        int alive = ActivityTracker.getInstance().getActivityCount();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(alive + 1, ActivityTracker.getInstance().getActivityCount());
    }

    /** What the splash runs on agree (and on each later start once agreed). */
    private void startSdks() {
        UmengInit.init(app.context, null);
        UmengAnalytics.init(app.context);
        ShareUtils.init(app.context);
        if ("1".equals(SettingsUtils.getString(app.context, "register_push_agent"))) {
            UmengPush.register(app.context);
            PushInitializer.init(app.context);
        }
        app.idle(0);
    }

    /** Whether a share goes to the platform's app through the share SDK (else Android's chooser). */
    private boolean shareThroughSdk(Activity activity) {
        ShareUtils.share(activity, "空调", "", "https://app.example/", null, "WEIXIN", null, null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        return Intent.ACTION_SEND.equals(sent.getAction()) && "com.tencent.mm".equals(sent.getPackage());
    }

    private BaseResult subscribe() {
        List<BaseResult> answers = new ArrayList<>();
        PushApi.subscribeTopic(app.context, "brand", answers::add);
        return answers.get(0);
    }

    @Test
    public void onlyAgreeingStartsAnalyticsShareAndPush() throws Exception {
        // A new start of the app: the SDKs' process-wide state begins unset.
        for (Field started : new Field[]{UMConfigure.class.getDeclaredField("initDone"), ShareUtils.class.getDeclaredField("ready")}) {
            started.setAccessible(true);
            started.setBoolean(null, false);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsUtils.putString(app.context, "register_push_agent", "1");
        for (int state : new int[]{0, 2}) {
            PolicyState.setState(app.context, state);
            startSdks();
            assertFalse(UMConfigure.getInitStatus());
            assertFalse(shareThroughSdk(activity));
            assertEquals(-1, subscribe().code);
        }

        SettingsUtils.putString(app.context, "register_push_agent", "0");
        PolicyState.setState(app.context, 1);
        startSdks();
        assertTrue(UMConfigure.getInitStatus());
        assertTrue(shareThroughSdk(activity));
        assertEquals(-1, subscribe().code);

        SettingsUtils.putString(app.context, "register_push_agent", "1");
        startSdks();
        assertEquals(0, subscribe().code);
        assertTrue(app.server.getTopics(UmengPush.getDeviceToken(app.context)).contains("brand"));
    }
}
