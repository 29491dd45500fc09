/*
 * start finds the launch intent, prepares the output folder, and keeps the stub server up only
 * around run. run walks from screen to screen: it builds the activity the intent names, then
 * advances the main looper one simulated second at a time until that activity starts another or
 * finishes. show then prints the screen's texts and saves a picture, and the next started intent
 * becomes the next screen. The walk covers at most ten screens, each waited on for at most ten
 * simulated seconds.
 */
package cn.drabevex.airconditioner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.drabevex.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric plays Android's part. It creates the manifest's application, starts the
 * app's server on this machine (the stub server), launches the launcher activity with the launcher
 * intent on a plain device, follows each activity the app starts, prints the texts each screen
 * shows and saves a PNG of each under target/screens/.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // Null when no activity takes the main action in the launcher category; fail throws, so
        // nothing below runs.
        if (intent == null) {
            fail("The manifest names no launcher activity.");
        }
        File dir = new File("target/screens");
        // Its result is ignored, since an existing folder is fine.
        dir.mkdirs();
        StubServer server = StubServer.start(RuntimeEnvironment.getApplication());
        try {
            run(intent, dir);
        } finally {
            server.stop();
        }
    }

    private static void run(Intent intent, File dir) throws Exception {
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type;
            try {
                // The class comes from the component the intent names; asSubclass throws if that
                // class is not an Activity.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                fail("Not built yet: " + intent.getComponent().getClassName());
                // fail always throws; the return lets Java see type as assigned on every path.
                return;
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Cleared so the walk ends unless this screen starts another.
            intent = null;
            for (int second = 0; second < 10 && intent == null && !activity.isFinishing(); second++) {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                // Takes the first start recorded since the last read, so a screen that starts
                // several is followed only to the first.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Runs after the wait, so the picture shows the screen as it was when it moved on,
            // finished, or reached ten seconds.
            show(screen, activity, dir);
            if (intent == null) {
                System.out.println(activity.isFinishing() ? "The screen closed." : "The screen stays.");
            }
        }
    }

    private static void show(int screen, Activity activity, File dir) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== Screen " + screen + ": " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Bitmap.createBitmap rejects a zero size, which an unmeasured decor view would give.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw produce real pixels.
        root.draw(new Canvas(bitmap));
        File file = new File(dir, screen + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
