/*
 * Launches EasyTypeActionActivity with title, type, action and args extras for each action type
 * and checks what it starts: screens in this app, other apps, the download service, or a server
 * request behind a loading dialog. The launch helper requires the screen to finish with RESULT_OK
 * at once, so actions that start nothing still pass through that check. Clipboard actions are
 * called on EasyTypeAction directly, with an activity or with the application context.
 */
package cn.drabevex.easyandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.download.DownloadService;
import cn.drabevex.easyandroid.imageselector.ImageDetailListActivity;
import cn.drabevex.easyandroid.ui.EasyAboutActivity;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * Type actions (type, action, args) as EasyTypeActionActivity runs them from an Intent, and
 * EasyTypeAction's clipboard actions from a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyTypeActionActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Only create() runs, and the assertions show the screen finishes during onCreate with
     * RESULT_OK whether or not the action started anything.
     */
    private EasyTypeActionActivity launch(String title, String type, String action, String args) {
        Intent intent = new Intent(app.context, EasyTypeActionActivity.class).putExtra("title", title)
                .putExtra("type", type).putExtra("action", action).putExtra("args", args);
        EasyTypeActionActivity activity = Robolectric.buildActivity(EasyTypeActionActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    /** Runs the action through the screen; the Intent it started, or null. */
    private Intent run(String type, String action, String args) {
        return shadowOf(launch("T", type, action, args)).getNextStartedActivity();
    }

    @Test
    public void urlClassAndPosterOpenTheAppsScreens() {
        // Args in query form become string extras on the started Intent, here from=push.
        Intent web = run("url", "https://example.com/page", "from=push");
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("push", web.getStringExtra("from"));
        // Feeding the same Intent to the web screen shows the title extra reaches its TitleBar and
        // the action reaches its WebView, which is the container's first child.
        EasyWebActivity page = Robolectric.buildActivity(EasyWebActivity.class, web).setup().get();
        assertEquals("T", ((TitleBar) page.findViewById(R.id.titlebar)).getTitleView().getText().toString());
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.easy_web_container)).getChildAt(0);
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());
        // A non-http URL starts nothing, yet launch still saw RESULT_OK.
        assertNull(run("url", "ftp://example.com/page", ""));

        Intent about = run("class", EasyAboutActivity.class.getName(), "x=1");
        assertEquals(EasyAboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("1", about.getStringExtra("x"));
        // An unknown class name starts nothing instead of failing the launch.
        assertNull(run("class", "cn.drabevex.easyandroid.NoSuchActivity", ""));

        // The poster action splits comma-separated paths, spaces included, and the image list
        // screen built from its Intent shows 2 items.
        Intent poster = run("poster", "/sdcard/a.png, /sdcard/b.png", "");
        assertEquals(ImageDetailListActivity.class.getName(), poster.getComponent().getClassName());
        Activity images = Robolectric.buildActivity(ImageDetailListActivity.class, poster).setup().get();
        assertEquals(2, ((RecyclerView) images.findViewById(R.id.image_detail_list_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void appActionAndFileHandOverToOtherApps() throws Exception {
        // The app action starts nothing until a launcher entry for the package exists; then the
        // package's launch Intent gets the args as extras.
        assertNull(run("app", "com.example.other", "from=push"));
        app.installApp("com.example.other", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        Intent other = run("app", "com.example.other", "from=push");
        assertEquals("com.example.other", other.getComponent().getPackageName());
        assertEquals("push", other.getStringExtra("from"));

        // An action that parses as a URI becomes ACTION_VIEW with that data.
        Intent dial = run("action", "tel:10086", "");
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // When the action is an Intent action name, the data and pkgname args set the Intent's
        // data and package instead of becoming extras.
        Intent send = run("action", Intent.ACTION_SENDTO, "data=mailto:a@example.com&pkgname=com.example.mail");
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto:a@example.com", send.getDataString());
        assertEquals("com.example.mail", send.getPackage());

        String pdf = new File(app.context.getFilesDir(), "doc.pdf").getAbsolutePath();
        // With no app that views files, the file action starts nothing.
        assertNull(run("file", pdf, ""));
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.Main");
        // The viewer's filter takes both content and file schemes and any type, so it matches
        // however the path is handed over; hence only the last path segment is checked below.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataScheme("file");
        filter.addDataType("*/*");
        shadowOf(app.context.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        Intent open = run("file", pdf, "");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("doc.pdf", open.getData().getLastPathSegment());
    }

    @Test
    public void downloadStartsTheDownloadService() {
        launch("T", "download", "https://example.com/app.apk", "showNotification=0&autoInstall=0&autoOpen=0");
        Intent download = shadowOf(app.context).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The download URL travels as the service Intent's action extra.
        assertEquals("https://example.com/app.apk", download.getStringExtra("action"));
        // The flags are 0 in the args; reading them with a default of true proves they were set to
        // false.
        assertFalse(download.getBooleanExtra("autoOpen", true));
        assertFalse(download.getBooleanExtra("showNotification", true));
    }

    @Test
    public void requestPostsToTheServerBehindTheLoadingDialog() {
        // Switches the rule to real schedulers before launching, so the request's completion is
        // awaited with waitUntil instead of idle.
        app.realSchedulers();
        EasyTypeActionActivity activity = launch("Hi", "request", "/api/push/pushSend", "text=Hello");
        String tag = LoadingDialogFragment.class.getName();
        // The loading dialog is already attached when create() returns and is removed once the
        // request completes.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
        assertTrue(app.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) == null));
        assertEquals(1, app.server.getPushes().size());
        // The title extra and the text arg arrive at the server as the push's title and text.
        assertEquals("Hi", app.server.getPushes().get(0).get("title"));
        assertEquals("Hello", app.server.getPushes().get(0).get("text"));

        // An unknown path ends with the dialog removed and a toast carrying the 404 status.
        EasyTypeActionActivity failed = launch("", "request", "/api/no/such/path", "");
        assertTrue(app.waitUntil(() -> failed.getSupportFragmentManager().findFragmentByTag(tag) == null && ShadowToast.getLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
    }

    @Test
    public void clipboardCopiesFromAScreen() {
        EasyActivity screen = Robolectric.buildActivity(EasyActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) app.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With an activity, clipboard copies the value as text under the text extra key and as a
        // Uri under uri; with the application context, or for an unknown type, it returns false.
        assertTrue(EasyTypeAction.runActionWithExtras(screen, "", "clipboard", "text", "code 1234"));
        assertEquals("code 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(EasyTypeAction.runActionWithExtras(screen, "", "clipboard", "uri", "https://example.com/x"));
        assertEquals(Uri.parse("https://example.com/x"), clipboard.getPrimaryClip().getItemAt(0).getUri());
        assertFalse(EasyTypeAction.runActionWithExtras(app.context, "", "clipboard", "text", "other"));
        assertFalse(EasyTypeAction.runActionWithExtras(screen, "", "unknown", "x", ""));
    }
}
