/*
 * Opens the colour-pick dialog from the settings screen and an input dialog from a plain
 * EasyActivity, and checks their inputs, buttons and cancel paths, including whether a colour
 * reaches the theme_color preference. Each check finds the dialog through shown, so a null result
 * stands for a dialog that has closed.
 */
package cn.drabevex.easyandroid.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.drabevex.AppRule;
import cn.drabevex.airconditioner.ui.SettingActivity;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;

/**
 * The colour-pick dialog as the settings screen shows it (swatches, the length rule, cancel), and
 * the input dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyDialogsTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Returns the dialog of the first fragment of the given type, or null when no such fragment
     * exists or its dialog is missing or not showing.
     */
    private Dialog shown(FragmentActivity activity, Class<?> type) {
        app.idle(0);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                Dialog dialog = ((androidx.fragment.app.DialogFragment) fragment).getDialog();
                return dialog != null && dialog.isShowing() ? dialog : null;
            }
        }
        return null;
    }

    @Test
    public void colourPickTakesASwatchAndRefusesAShortColour() {
        // Stored before the screen is built so the theme colour row is there to click.
        SettingsUtils.putString(app.context, "setting_theme_color_layout_visible", "1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        app.idle(600);
        settings.findViewById(R.id.setting_theme_color_layout).performClick();
        Dialog dialog = shown(settings, EasyColorPickDialogFragment.class);
        EditText input = dialog.findViewById(R.id.easy_color_pick_dialog_input_edit);
        ViewGroup swatches = dialog.findViewById(R.id.easy_color_pick_dialog_flow_layout);

        ((ViewGroup) swatches.getChildAt(0)).getChildAt(0).performClick();
        ((ViewGroup) swatches.getChildAt(2)).getChildAt(0).performClick();
        // Tapping the first swatch and then the third leaves the third one's colour in the input;
        // the third swatch's container then has the action colour as background and the first one
        // does not.
        assertEquals("#009688", input.getText().toString());
        int action = settings.getColor(R.color.easy_action_color);
        assertEquals(action, ((ColorDrawable) swatches.getChildAt(2).getBackground()).getColor());
        assertTrue(action != ((ColorDrawable) swatches.getChildAt(0).getBackground()).getColor());

        // A three-digit colour is refused: the dialog stays up and theme_color stays empty.
        input.setText("f80");
        dialog.findViewById(R.id.easy_dialog_button_positive).performClick();
        assertTrue(shown(settings, EasyColorPickDialogFragment.class) != null);
        assertEquals("", PreferenceUtils.getString(app.context, "theme_color", ""));

        // The negative button closes the dialog without finishing the settings screen or storing a
        // colour.
        dialog.findViewById(R.id.easy_dialog_button_negative).performClick();
        assertNull(shown(settings, EasyColorPickDialogFragment.class));
        assertFalse(settings.isFinishing());
        assertEquals("", PreferenceUtils.getString(app.context, "theme_color", ""));
    }

    @Test
    public void inputDialogHandsTheTextToItsButtons() {
        EasyActivity screen = Robolectric.buildActivity(EasyActivity.class).setup().get();
        List<String> got = new ArrayList<>();
        // The title, content, hint and positive text come from the setters; the positive listener
        // records the edit text at the moment of the click.
        EasyInputDialogFragment.newInstance().setTitleId(R.string.dialog_notice).setContent("old name")
                .setHintId(R.string.dialog_cancel).setMaxLines(1)
                .setPositiveButtonId(R.string.dialog_ok, (d, edit) -> got.add("ok:" + edit.getText()))
                .setNegativeButton(R.string.dialog_cancel, (d, edit) -> got.add("cancel:" + edit.getText()))
                .showDialog(screen);
        Dialog dialog = shown(screen, EasyInputDialogFragment.class);
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.easy_dialog_title)).getText().toString());
        EditText edit = dialog.findViewById(R.id.easy_dialog_edit);
        assertEquals("old name", edit.getText().toString());
        assertEquals("取消", edit.getHint().toString());
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.easy_dialog_button_positive)).getText().toString());
        edit.setText("new name");
        dialog.findViewById(R.id.easy_dialog_button_positive).performClick();
        // The positive button records ok:new name and closes the dialog.
        assertNull(shown(screen, EasyInputDialogFragment.class));

        // Only a negative button is set, so the positive button is not shown.
        EasyInputDialogFragment.newInstance().setNegativeButton("No", (d, edit2) -> got.add("no:" + edit2.getText()))
                .setCancelListener((d, edit2) -> got.add("back:" + edit2)).showDialog(screen);
        dialog = shown(screen, EasyInputDialogFragment.class);
        assertFalse(dialog.findViewById(R.id.easy_dialog_button_positive).isShown());
        // cancel() runs the cancel listener, not the negative one; that listener adds edit2
        // itself, and the expected back:null means it received null there.
        dialog.cancel();
        assertNull(shown(screen, EasyInputDialogFragment.class));
        assertEquals("[ok:new name, back:null]", got.toString());

        // With cancelable off, back press keeps the dialog up; the negative button still closes it
        // and records an empty text.
        EasyInputDialogFragment.newInstance().setCancelableOption(false).setNegativeButton("No", (d, edit2) -> got.add("no:" + edit2.getText())).showDialog(screen);
        dialog = shown(screen, EasyInputDialogFragment.class);
        dialog.onBackPressed();
        assertTrue(shown(screen, EasyInputDialogFragment.class) != null);
        dialog.findViewById(R.id.easy_dialog_button_negative).performClick();
        assertNull(shown(screen, EasyInputDialogFragment.class));
        assertEquals("[ok:new name, back:null, no:]", got.toString());
    }
}
