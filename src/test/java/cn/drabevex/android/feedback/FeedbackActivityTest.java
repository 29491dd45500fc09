/*
 * Drives the feedback form in Robolectric against the stub server. It covers the tags built from
 * the feedback_tags_template setting, the validation toasts on submit, the image grid capped at
 * four, and the record the server stores. It also covers the title-bar and phone actions. The
 * helpers keep a fixed order: open stores the template before building the activity, and tapCell
 * idles and lays the grid out before touching a cell. submit clicks and then idles, so the server
 * call has finished before the asserts read it.
 */
package cn.drabevex.android.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.imageselector.ImageSelectorActivity;
import cn.drabevex.stubserver.StubServer;

/**
 * The feedback form: tags from the settings, text, images, contact, the submit to the server and
 * the page of the user's feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * The template is stored before the activity is built so the screen reads it during setup; its
     * three semicolon-separated entries become three tags, and custom is always
     * from_setting_activity, which the submit test finds on the stored feedback.
     */
    private Activity open(String tag) {
        SettingsUtils.putString(app.context, "feedback_tags_template", "功能建议;使用问题;其他");
        Intent intent = new Intent(app.context, FeedbackActivity.class).putExtra("custom", "from_setting_activity").putExtra("tag", tag);
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private void submit(Activity activity) {
        activity.findViewById(R.id.feedback_add_submit).performClick();
        app.idle(0);
    }

    /**
     * Measures and lays out the grid at a fixed 400 by 400 so its view holders exist; without a
     * layout pass findViewHolderForAdapterPosition can return null.
     */
    private RecyclerView grid(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.feedback_add_image_recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 400);
        return grid;
    }

    /** Taps the grid's cell (or its delete button) and, when the picker opens, picks the file. */
    private void tapCell(Activity activity, int position, int id, File picked) {
        app.idle(600);
        View cell = grid(activity).findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? cell : cell.findViewById(id)).performClick();
        // Only when a file is given is a picker launch expected; it is answered with RESULT_OK and
        // a one-path list under the selector's result extra.
        if (picked != null) {
            Intent picker = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
            ArrayList<String> paths = new ArrayList<>();
            paths.add(picked.getPath());
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelectorActivity.RESULT_EXTRA, paths));
        }
        app.idle(0);
    }

    /**
     * Writes an 8 by 8 PNG into the files dir; each call overwrites the same shot.png, so every
     * image added in a test is the same file.
     */
    private File image() throws Exception {
        File file = new File(app.context.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void tagsComeFromTheSettings() {
        RadioGroup tags = open(null).findViewById(R.id.feedback_add_tag);
        // One radio button per template entry in template order, and none checked, hence -1.
        assertEquals(3, tags.getChildCount());
        assertEquals("使用问题", ((RadioButton) tags.getChildAt(1)).getText().toString());
        assertEquals(-1, tags.getCheckedRadioButtonId());

        // A tag given by the caller comes first, chosen.
        tags = open("兑换会员").findViewById(R.id.feedback_add_tag);
        // A caller tag adds a fourth button, placed first and checked, ahead of the three template
        // tags.
        assertEquals(4, tags.getChildCount());
        assertEquals(tags.getChildAt(0).getId(), tags.getCheckedRadioButtonId());
        assertEquals("兑换会员", ((RadioButton) tags.getChildAt(0)).getText().toString());
    }

    @Test
    public void submitSendsTheFormWithItsImage() throws Exception {
        // The push token is created before the screen opens; the stored feedback's deviceToken
        // must equal it.
        String token = app.pushToken();
        Activity activity = open(null);
        // Validation runs in order: with no tag chosen the tag hint shows, then with a tag but no
        // content the content hint shows.
        submit(activity);
        assertEquals(app.context.getString(R.string.feedback_add_tag_hint), ShadowToast.getTextOfLatestToast());
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.feedback_add_tag)).getChildAt(1)).performClick();
        submit(activity);
        assertEquals(app.context.getString(R.string.feedback_add_content_hint), ShadowToast.getTextOfLatestToast());
        File image = image();
        tapCell(activity, 0, 0, image);
        // The grid holds the added image plus the add cell, hence two items.
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.feedback_add_content)).setText("制热时没有按键音");
        ((EditText) activity.findViewById(R.id.feedback_add_contact_info)).setText("13800000000");
        submit(activity);

        // Index 0 is this submit, since the two earlier submits stopped at validation and stored
        // nothing.
        StubServer.Feedback feedback = app.server.getFeedbacks().get(0);
        assertEquals("制热时没有按键音", feedback.content);
        assertEquals("13800000000", feedback.contact);
        assertEquals("使用问题", feedback.tag);
        assertEquals("from_setting_activity", feedback.custom);
        assertEquals(token, feedback.deviceToken);
        // The stored image matches the written file byte for byte, so the form uploads the file as
        // it is.
        assertArrayEquals(Files.readAllBytes(image.toPath()), feedback.images.get(0));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("感谢反馈，我们会尽快处理", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        // Confirming the thank-you dialog ends the screen with RESULT_OK.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle(0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutATagTemplateTheFormIsSentWithoutATag() {
        SettingsUtils.putString(app.context, "feedback_tags_template", "");
        // No tag or custom extra and an empty template: the tag group is hidden.
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app.context, FeedbackActivity.class)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.feedback_add_tag).getVisibility());
        ((EditText) activity.findViewById(R.id.feedback_add_content)).setText("制热时没有按键音");
        submit(activity);
        // With the tag group hidden, the form still submits, and the tag is sent as an empty
        // string.
        assertEquals("", app.server.getFeedbacks().get(0).tag);
    }

    @Test
    public void refusedSubmitShowsTheServerMessage() {
        Activity activity = open("其他");
        ((EditText) activity.findViewById(R.id.feedback_add_content)).setText("   ");
        submit(activity);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.getFeedbacks().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void imagesAreAddedUpToFourAndRemoved() throws Exception {
        Activity activity = open(null);
        File image = image();
        // After i images the add cell sits at position i, so each round taps it and picks the same
        // file.
        for (int i = 0; i < 4; i++) {
            tapCell(activity, i, 0, image);
        }
        // Four images: no add cell.
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        // Deleting the first image frees a slot: the count stays four, now three images plus the
        // add cell at position 3, whose delete button is hidden.
        tapCell(activity, 0, R.id.circle_post_add_image_item_delete, null);
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, grid(activity).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.circle_post_add_image_item_delete).getVisibility());
    }

    @Test
    public void titleBarOpensTheUsersFeedbackPage() {
        // Before a push token exists, the title bar's action container, its second child, has no
        // actions.
        ViewGroup actions = (ViewGroup) ((ViewGroup) open(null).findViewById(R.id.titlebar)).getChildAt(1);
        assertEquals(0, actions.getChildCount());

        String token = app.pushToken();
        Activity activity = open(null);
        actions = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(1);
        assertEquals(app.context.getString(R.string.feedback_user_list_title), ((TextView) actions.getChildAt(0)).getText().toString());
        actions.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), page.getComponent().getClassName());
        // The user-list page opens in the web screen with the device token as a query parameter.
        assertEquals("https://portal.example/feedback/userList?deviceToken=" + token, page.getStringExtra("url"));
    }

    @Test
    public void phoneContactDials() {
        // A phone_number setting makes the phone row dial that number through a tel: URI; the
        // weixin row is hidden in this setup.
        SettingsUtils.putString(app.context, "phone_number", "400-000-0000");
        Activity activity = open(null);
        assertEquals(View.GONE, activity.findViewById(R.id.feedback_add_weixin).getVisibility());
        activity.findViewById(R.id.feedback_add_phone).performClick();
        assertEquals("tel:400-000-0000", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
