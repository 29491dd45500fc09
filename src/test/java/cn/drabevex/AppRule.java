package cn.drabevex;

import android.app.Application;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import cn.drabevex.stubserver.StubServer;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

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
