package cn.drabevex;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserSession;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpCookie;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.util.umeng.UmengPush;
import cn.drabevex.stubserver.StubServer;
import sdk.startup.core.UmengInit;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import androidx.collection.ArrayMap;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: the stub server on this machine (its address goes into the app's
 * "server_url" setting), RxJava run in step with the test (the io and main schedulers become the
 * calling thread), and, on request, a device marked as rooted so that tests begin behind the
 * app-signature check that the app itself skips there.
 */
public class AppRule extends ExternalResource {
    public Application context;
    public StubServer server;

    @Override
    protected void before() {
        context = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = StubServer.start(context);
        forgetLastClick();
        // the cookies live in a static list, as in one process: an earlier test's login goes
        EasyHttpCookie.setCookie(context, server.getUrl(), "token", "");
    }

    /**
     * ClickFilter keeps the last tap's time statically while each test's clock starts anew: an
     * earlier test's tap must not drop this test's first one.
     */
    private static void forgetLastClick() {
        try {
            java.lang.reflect.Field field = ClickFilter.class.getDeclaredField("lastClickTime");
            field.setAccessible(true);
            field.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void after() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Marks the device as rooted (a test-keys build), as RootCheck looks for. */
    public AppRule rooted() {
        ShadowBuild.setTags("test-keys");
        return this;
    }

    /** Signs up an account with the phone on the stub server and stores it as the logged-in user. */
    public UserBase signUp(String phone) {
        post("/api/user/pinGet", "phone", phone, "pinType", "1");
        JsonObject json = post("/api/user/userPhoneSignUp", "phone", phone, "pin", server.getLastPin(phone),
                "newPwd", "password1", "masterId", "");
        return UserSession.parseLoginResult(context, json, "ACCOUNT", false).user;
    }

    /** Posts the form fields (name, value, name, value ...) to the stub server; its answer. */
    public JsonObject post(String path, String... fields) {
        ArrayMap<String, String> params = new ArrayMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        return EasyHttp.post(context).url(path).params(params).observeToJson().blockingFirst();
    }

    /**
     * Runs RxJava's io work on real background threads and main-thread work through the main
     * looper, as on a device (for screens with io work that repeats until they leave, such as the
     * splash countdown); wait for results with {@link #waitUntil}.
     */
    public AppRule realSchedulers() {
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        return this;
    }

    /**
     * Registers this device for push as the app does once the user agreed (consent given, setting
     * "register_push_agent" on); returns the device token.
     */
    public String pushToken() {
        PolicyState.setState(context, 1);
        SettingsUtils.putString(context, "register_push_agent", "1");
        UmengInit.init(context, null);
        UmengPush.register(context);
        idle(0);
        return UmengPush.getDeviceToken(context);
    }

    /**
     * Installs an app (the package) with an activity that takes the action (category DEFAULT, and
     * the category and data scheme when not null), e.g. a market for "market:" links.
     */
    public void installApp(String packageName, String action, String category, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = Shadows.shadowOf(context.getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (category != null) {
            filter.addCategory(category);
        }
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /** Runs the main looper's due tasks, advancing the clock by the given milliseconds. */
    public void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds or five seconds of real time pass. */
    public boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.shadowMainLooper().idle();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
    }
}
