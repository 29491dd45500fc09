/*
 * Starts ImageSelectorActivity through ImageSelectorBuilder from a plain caller and checks the
 * path list it returns in each mode. A ContentProvider registered under the MediaStore authority
 * serves the image rows, so the selector's MediaStore queries read the rows setUp adds; files are
 * written for three of them and the fourth points at a missing file. The grid helper waits until
 * both the adapter and the laid-out children reach a count before tap looks up a holder by
 * position, and results are read back through ImageSelectorBuilder.getResultPaths.
 */
package cn.drabevex.easyandroid.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * The image selector as its callers start it through ImageSelectorBuilder: pick mode through the
 * system picker, and its own grid (folders, camera tile, single and multi select) over the images
 * that MediaStore lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /** MediaStore's image table: the rows of ROWS (newest first); a row's Uri gives that row. */
    public static class Media extends ContentProvider {
        /**
         * Static, so it is shared by the provider instance and the tests; setUp clears it before
         * each test.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE});
            for (Object[] row : ROWS) {
                // A Uri ending in media is the table itself and gets every row; any other Uri gets
                // only the row whose id equals its last segment, as the pick test's Uri ending in
                // 2 gets b's row.
                if ("media".equals(uri.getLastPathSegment()) || String.valueOf(row[0]).equals(uri.getLastPathSegment())) {
                    cursor.addRow(row);
                }
            }
            // Lets a notifyChange on the queried Uri reach observers of this cursor, which the
            // reload test relies on.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Absolute paths of the three images that exist on disk, set in setUp.
     */
    private String a;
    private String b;
    private String c;

    @Before
    public void setUp() throws Exception {
        Media.ROWS.clear();
        // Registered before any selector starts, so MediaStore queries reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        SettingsUtils.putString(app.context, "image_selector_max_count", "9");
        // The id doubles as date added, so a (3) is newest, then b (2), then c (1); the grid lists
        // them in that order after the camera tile.
        a = image(3, "DCIM/Camera/a.jpg");
        b = image(2, "Pictures/Shots/b.png");
        c = image(1, "DCIM/Camera/c.jpg");
        // Row 4 is the newest but its file does not exist, and the grid counts below leave it out.
        Media.ROWS.add(new Object[]{4, "gone.jpg", "/nowhere/gone.jpg", 4, "image/jpeg", 1});
    }

    private String image(int id, String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // A one-byte file is enough for the path to exist.
        Files.write(file.toPath(), new byte[]{1});
        Media.ROWS.add(new Object[]{id, file.getName(), file.getAbsolutePath(), id, "image/jpeg", 1});
        return file.getAbsolutePath();
    }

    private void grant(String... permissions) {
        shadowOf(app.context).grantPermissions(permissions);
    }

    /** Starts the selector as a caller does; the started selector. */
    private ImageSelectorActivity open(ImageSelectorBuilder builder) {
        // The caller's started-for-result Intent, checked for the builder's request code, is what
        // the selector is built from, so builder options reach it as a caller's would.
        EasyActivity caller = Robolectric.buildActivity(EasyActivity.class).setup().get();
        builder.start(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ImageSelectorBuilder.REQUEST_IMAGE_SELECTOR, started.requestCode);
        return Robolectric.buildActivity(ImageSelectorActivity.class, started.intent).setup().get();
    }

    private RecyclerView grid(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // Both counts must match: findViewHolderForAdapterPosition in tap needs the rows laid out,
        // not just counted.
        assertTrue(app.waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count));
        return list;
    }

    private void tap(RecyclerView list, int position) {
        app.idle(600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        app.idle(0);
    }

    /** The title bar's right action (multi mode's done button). */
    private TextView done(Activity activity) {
        // The title bar's second child holds the right-side views; its first child is the done
        // button.
        return (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(1)).getChildAt(0);
    }

    private List<String> result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Requires a finished selector with RESULT_OK before reading the paths from its result
        // Intent.
        return ImageSelectorBuilder.getResultPaths(shadowOf(activity).getResultIntent());
    }

    @Test
    public void pickModeReturnsTheImageChosenInTheSystemPicker() {
        ImageSelectorActivity selector = open(ImageSelectorBuilder.create().setPick(true));
        ShadowActivity.IntentForResult pick = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The returned content Uri ends in 2, so the provider resolves it to b's row and b's path
        // is the result.
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")));
        assertEquals(Arrays.asList(b), result(selector));

        selector = open(ImageSelectorBuilder.create().setPick(true));
        pick = shadowOf(selector).getNextStartedActivityForResult();
        // Cancelling the picker finishes the selector with RESULT_CANCELED.
        shadowOf(selector).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).getResultCode());
    }

    @Test
    public void multiModeReturnsTheSelectionInOrderUpToTheLimit() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ImageSelectorActivity selector = open(ImageSelectorBuilder.create().setMultiMode(true).setShowCamera(true).setMaxCount(2));
        // The camera tile, then the images whose files exist, newest first.
        RecyclerView grid = grid(selector, R.id.image_selector_recyclerview, 4);
        // Once loaded, the loading text view is gone from the hierarchy.
        assertNull(selector.findViewById(R.id.loading_text));
        TextView done = done(selector);
        // The counter reads selected/max, and done stays disabled with nothing selected.
        assertEquals("完成(0/2)", done.getText().toString());
        assertFalse(done.isEnabled());

        // Positions are 0 camera, 1 a, 2 b, 3 c: c and then a are taken, reaching the limit of 2.
        tap(grid, 3);
        tap(grid, 1);
        assertEquals("完成(2/2)", done.getText().toString());
        assertTrue(done.isEnabled());
        // At the limit, both another image and the camera tile are refused with the limit toast;
        // reset clears the first toast so the second check stands on its own.
        tap(grid, 2);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(grid, 0);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        // A selected image can still be let go, and taken again at the end.
        tap(grid, 3);
        tap(grid, 3);
        // Letting c go and taking it again moves it behind a, so the selection is now a, c.
        assertEquals("完成(2/2)", done.getText().toString());

        done.performClick();
        // Paths come back in selection order, not grid order.
        assertEquals(Arrays.asList(a, c), result(selector));
    }

    @Test
    public void cameraPhotoJoinsTheSelection() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ImageSelectorActivity selector = open(ImageSelectorBuilder.create().setMultiMode(true).setShowCamera(true).setMaxCount(3));
        RecyclerView grid = grid(selector, R.id.image_selector_recyclerview, 4);
        // With no app handling ACTION_IMAGE_CAPTURE, the camera tile only shows a toast.
        tap(grid, 0);
        assertEquals("没有可用的相机", ShadowToast.getTextOfLatestToast());

        app.installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, null, null);
        tap(grid, 0);
        ShadowActivity.IntentForResult capture = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture Intent carries the Uri the photo is to be written to.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result carries no data; the path returned later still matches the output Uri's last
        // segment.
        shadowOf(selector).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The new photo adds a row, 5 in all, and is already selected, coming back first; tapping
        // position 2, which is now a, adds the second path.
        grid = grid(selector, R.id.image_selector_recyclerview, 5);
        tap(grid, 2);

        done(selector).performClick();
        List<String> paths = result(selector);
        assertEquals(2, paths.size());
        assertTrue(paths.get(0).endsWith(".jpg") && new File(paths.get(0)).exists());
        assertEquals(output.getLastPathSegment(), new File(paths.get(0)).getName());
        assertEquals(a, paths.get(1));
    }

    @Test
    public void foldersFilterTheGridAndSingleModeReturnsOneTap() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageSelectorActivity selector = open(ImageSelectorBuilder.create().setMultiMode(false).setShowCamera(true));
        // Without the camera permission there is no camera tile.
        RecyclerView grid = grid(selector, R.id.image_selector_recyclerview, 3);
        // The title is the current folder's name followed by ▼.
        TextView title = ((TitleBar) selector.findViewById(R.id.titlebar)).getTitleView();
        assertEquals("全部图片 ▼", title.getText().toString());

        app.idle(600);
        title.performClick();
        assertTrue(selector.findViewById(R.id.image_selector_folder_layout).isShown());
        // Three folders: the all-images entry, Camera with a and c, and Shots with b; the missing
        // file adds none, and position 1 shows Camera's count of 2.
        RecyclerView folders = grid(selector, R.id.image_selector_folder_recyclerview, 3);
        TextView size = folders.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_selector_folder_item_size);
        assertEquals("2张", size.getText().toString());
        // Choosing Shots renames the title, hides the folder list and leaves b as the only tile.
        tap(folders, 2);
        assertEquals("Shots ▼", title.getText().toString());
        assertFalse(selector.findViewById(R.id.image_selector_folder_layout).isShown());
        grid = grid(selector, R.id.image_selector_recyclerview, 1);

        // In single mode one tap finishes with that path.
        tap(grid, 0);
        assertEquals(Arrays.asList(b), result(selector));
    }

    @Test
    public void aMediaStoreChangeReloadsTheGrid() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImageSelectorActivity selector = open(ImageSelectorBuilder.create().setMultiMode(true));
        grid(selector, R.id.image_selector_recyclerview, 3);
        // Adding a row and notifying the images Uri makes the grid reload from 3 to 4 without any
        // other step.
        image(5, "DCIM/Camera/d.jpg");
        app.context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        grid(selector, R.id.image_selector_recyclerview, 4);
    }

    @Test
    public void refusedStorageShowsRetryThatLoadsOnceGranted() {
        ImageSelectorActivity selector = open(ImageSelectorBuilder.create().setMultiMode(false));
        // Without the storage permission the selector asks for it first.
        ShadowActivity.PermissionsRequest request = shadowOf(selector).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        selector.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // After the refusal, the dialog's negative button leads to the retry view, whose text is
        // opaque white.
        app.idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.idle(0);
        TextView retry = selector.findViewById(R.id.loading_button);
        assertTrue(retry.isShown());
        assertEquals(0xFFFFFFFF, retry.getCurrentTextColor());

        // Granting and then tapping retry loads the grid and removes the retry view.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        retry.performClick();
        grid(selector, R.id.image_selector_recyclerview, 3);
        assertNull(selector.findViewById(R.id.loading_button));
    }
}
