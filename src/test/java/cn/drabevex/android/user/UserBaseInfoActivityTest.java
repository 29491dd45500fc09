/*
 * Drives the profile screen and the screens it opens, against the stub server. It covers nickname
 * and signature editing, a gender choice that can't be changed once set, and avatar selection and
 * cropping with upload. It also covers the master id editor and its phone-bind redirect, logout
 * from account settings, and the phone-bind then password rows. Child screens are never launched
 * for real: a tap returns the intent it started, the test builds that activity itself, and any
 * result is handed back with receiveResult. account() reads the last server account, which these
 * tests treat as the current user.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.crop.ImageCropActivity;
import cn.drabevex.easyandroid.crop.ImageCropper;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.imageselector.ImageSelectorActivity;
import cn.drabevex.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The profile screen and the screens it opens, against the stub server (native graphics: the
 * avatar is really cropped).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserBaseInfoActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private UserBaseInfoActivity open() {
        return Robolectric.buildActivity(UserBaseInfoActivity.class).setup().get();
    }

    /**
     * Idles, clicks the view and returns the intent the click started, or null when none was
     * started.
     */
    private Intent tap(Activity activity, int id) {
        app.idle(600);
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The last account in the server's list; after a second sign-up or a social login it is that
     * newest account.
     */
    private StubServer.Account account() {
        return app.server.getAccounts().get(app.server.getAccounts().size() - 1);
    }

    @Test
    public void nickNameAndSignatureAreSavedAndShown() {
        app.signUp("13800000001");
        UserBaseInfoActivity profile = open();
        // Each row pairs the clickable layout with the text view that shows its value.
        int[][] rows = {{R.id.user_info_nick_name_layout, R.id.user_info_nick_name}, {R.id.user_info_signature_layout, R.id.user_info_signature}};
        for (int[] row : rows) {
            Intent editor = tap(profile, row[0]);
            assertEquals(UserBaseInfoUpdateActivity.class.getName(), editor.getComponent().getClassName());
            UserBaseInfoUpdateActivity update = Robolectric.buildActivity(UserBaseInfoUpdateActivity.class, editor).setup().get();
            ((EditText) update.findViewById(R.id.user_info_update_content)).setText("new " + editor.getStringExtra("key"));
            update.findViewById(R.id.user_info_update_submit).performClick();
            assertTrue(update.isFinishing());
            // Even a RESULT_CANCELED return leaves the row showing the new value, so the refresh
            // does not depend on the result code.
            shadowOf(profile).receiveResult(editor, Activity.RESULT_CANCELED, null);
            assertEquals("new " + editor.getStringExtra("key"), ((TextView) profile.findViewById(row[1])).getText().toString());
        }
        assertEquals("new nickName", account().nickName);
        assertEquals("new signature", account().signature);
    }

    @Test
    public void genderIsChosenOnceWhenNotEditable() {
        app.signUp("13800000001");
        UserBaseInfoActivity profile = open();
        tap(profile, R.id.user_info_gender_layout);
        app.idle(0);
        // The gender picker is a DialogFragment, found by scanning the fragment manager.
        AlertDialog dialog = (AlertDialog) genderDialog(profile).getDialog();
        ListView list = dialog.getListView();
        // Position 1 picks the second choice, which the server stores as gender 2 and the row
        // shows as user_info_gender_2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(2, account().gender);
        assertEquals(profile.getString(R.string.user_info_gender_2), ((TextView) profile.findViewById(R.id.user_info_gender)).getText().toString());

        // once set, the gender can't be changed while "user_gender_editable" isn't "1"
        genderDialog(profile).dismissAllowingStateLoss();
        app.idle(0);
        tap(profile, R.id.user_info_gender_layout);
        app.idle(0);
        assertEquals(profile.getString(R.string.tips_user_gender_can_not_modify), ShadowToast.getTextOfLatestToast());
        assertNull(genderDialog(profile));
    }

    /**
     * Returns the first DialogFragment whose dialog is an AlertDialog, or null when there is none.
     */
    private DialogFragment genderDialog(UserBaseInfoActivity profile) {
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() instanceof AlertDialog) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void avatarIsCroppedAndUploaded() throws Exception {
        app.signUp("13800000001");
        File picked = new File(app.context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 60 by 40 source that comes back as 40 by 40, so the crop keeps the shorter side as
            // a square.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserBaseInfoActivity profile = open();
        ShadowActivity shadow = shadowOf(profile);
        app.idle(600);
        profile.findViewById(R.id.user_info_my_avatar_layout).performClick();
        // The avatar row starts the image selector for a result; answering with a one-path list
        // makes the profile start the cropper with ImageCropper's request code.
        ShadowActivity.IntentForResult selector = shadow.getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getAbsolutePath());
        shadow.receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelectorActivity.RESULT_EXTRA, paths));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(ImageCropper.REQUEST_CODE, crop.requestCode);
        // The cropper is only taken through create, and whatever result it set by then is passed
        // back to the profile.
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).create().get();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Handing back the crop result leads to exactly one upload on the server.
        assertEquals(1, app.server.getUploads().size());
        Bitmap uploaded = BitmapFactory.decodeByteArray(app.server.getUploads().values().iterator().next(), 0, app.server.getUploads().values().iterator().next().length);
        assertEquals(40, uploaded.getWidth());
        assertEquals(40, uploaded.getHeight());
        // The account's avatar ends with the upload's key, and the local session's user carries
        // the same avatar.
        assertTrue(account().avatar.endsWith(app.server.getUploads().keySet().iterator().next()));
        assertEquals(account().avatar, UserSession.getUser(profile).getAvatar());
    }

    @Test
    public void masterIdIsPostedAndPhoneBindOpensFor11003() {
        // The first account's id serves as the master id for the second account, which becomes the
        // logged-in user.
        String masterId = app.signUp("13800000001").getUserId();
        app.signUp("13800000002");
        // The setting is stored before open, so the master id row is shown.
        SettingsUtils.putString(app.context, "user_info_master_id_layout_visible", "1");
        UserBaseInfoActivity profile = open();
        assertTrue(profile.findViewById(R.id.user_info_master_id_layout).isShown());
        Intent add = tap(profile, R.id.user_info_master_id_layout);
        assertEquals(UserMasterAddActivity.class.getName(), add.getComponent().getClassName());
        UserMasterAddActivity master = Robolectric.buildActivity(UserMasterAddActivity.class, add).setup().get();
        ((TextView) master.findViewById(R.id.user_info_update_content)).setText(masterId);
        master.findViewById(R.id.user_info_update_submit).performClick();
        assertEquals(masterId, account().masterId);
        assertTrue(master.isFinishing());

        // an account without a phone must bind one first: the server answers 11003
        UserApi.socialLogin(app.context, "at", "", "open-1", "", "", "WEIXIN", "wx", "", "", "", "",
                json -> UserSession.parseLoginResult(app.context, json, "WEIXIN", false));
        // Built without an intent; the editor still reads and submits the typed id.
        master = Robolectric.buildActivity(UserMasterAddActivity.class).setup().get();
        ((TextView) master.findViewById(R.id.user_info_update_content)).setText(masterId);
        master.findViewById(R.id.user_info_update_submit).performClick();
        assertEquals("", account().masterId);
        assertFalse(master.isFinishing());
        assertEquals(UserPhoneBindActivity.class.getName(), shadowOf(master).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountSettingLogsOut() {
        app.signUp("13800000001");
        ActivityController<UserBaseInfoActivity> controller = Robolectric.buildActivity(UserBaseInfoActivity.class).setup();
        UserBaseInfoActivity profile = controller.get();
        Intent setting = tap(profile, R.id.user_info_account_setting);
        // The profile is paused as if covered by the settings screen, so the later resume stands
        // for coming back to it.
        controller.pause();
        UserAccountSettingActivity account = Robolectric.buildActivity(UserAccountSettingActivity.class, setting).setup().get();
        account.findViewById(R.id.user_account_logout).performClick();
        assertNull(UserSession.getUser(app.context));
        assertTrue(account.isFinishing());
        // Logout finishes the settings screen with its own RESULT_LOGOUT code.
        assertEquals(UserAccountSettingActivity.RESULT_LOGOUT, shadowOf(account).getResultCode());

        // the profile beneath, resumed without a user, leaves
        controller.resume();
        assertTrue(profile.isFinishing());

        // no request carries the old login: a screen that asks the server for the user finds none
        Robolectric.buildActivity(UserVipInfoActivity.class).setup();
        assertNull(UserSession.getUser(app.context));
        // and the push start sets no alias
        assertEquals("", PreferenceUtils.getString(app.context, "umeng_push_alias", null));
    }

    @Test
    public void accountSettingRowsOpenPhoneBindThenPassword() {
        // A QQ social login with no phone: the password row is hidden and the phone bind row
        // offered.
        UserApi.socialLogin(app.context, "", "", "qq-1", "", "qq-1", "QQ", "Ann", "", "", "", "",
                json -> UserSession.parseLoginResult(app.context, json, "QQ", false));
        ActivityController<UserAccountSettingActivity> controller = Robolectric.buildActivity(UserAccountSettingActivity.class).setup();
        UserAccountSettingActivity account = controller.get();
        assertFalse(account.findViewById(R.id.user_account_login_pwd).isShown());
        Intent bind = tap(account, R.id.user_account_phone_bind);
        assertEquals(UserPhoneBindActivity.class.getName(), bind.getComponent().getClassName());

        controller.pause();
        UserPhoneBindActivity phone = Robolectric.buildActivity(UserPhoneBindActivity.class, bind).setup().get();
        ((TextView) phone.findViewById(R.id.user_pin_get_phone)).setText("13800000001");
        // The stub server keeps the PIN it sends, read back by getLastPin, so the form can be
        // completed in the test.
        phone.findViewById(R.id.user_pin_get_send).performClick();
        ((TextView) phone.findViewById(R.id.user_pin_get_pin)).setText(app.server.getLastPin("13800000001"));
        ((TextView) phone.findViewById(R.id.user_pin_get_pwd_input)).setText("password1");
        phone.findViewById(R.id.user_pin_get_submit).performClick();
        assertTrue(phone.isFinishing());

        // Resumed after the bind, the account has a phone: the bind row is hidden and the password
        // row opens the password editor.
        controller.resume();
        assertFalse(account.findViewById(R.id.user_account_phone_bind).isShown());
        Intent password = tap(account, R.id.user_account_login_pwd);
        assertEquals(UserLoginPwdUpdateActivity.class.getName(), password.getComponent().getClassName());
    }
}
