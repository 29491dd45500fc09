/*
 * Shows a text-input dialog with an optional title, hint, initial content and up to two buttons,
 * and passes the EditText itself to listeners so callers read what they need. Setters store
 * options in the args bundle. showDialog resolves id keys to strings, attaches the bundle as
 * arguments and adds the fragment under a new timestamp tag. onCreateDialog builds the view from
 * those arguments, and once the dialog shows, the field takes focus and the soft keyboard opens.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.helper.ui.KeyboardUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.util.res.ColorUtils2;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.DrawableUtils;

import java.util.ArrayList;

public class EasyInputDialogFragment extends AppCompatDialogFragment {
    /**
     * Replaced with a timestamp on each showDialog, so it names only the most recently shown
     * dialog of this type.
     */
    public static String fragmentTag = "EasyInputDialogFragment";

    public static void dismissShowingDialog(EasyActivity activity) {
        if (activity != null) {
            dismissShowingDialog(activity, activity.getSupportFragmentManager());
        }
    }

    /**
     * Does nothing unless the tagged fragment is this type and its dialog is showing.
     */
    public static void dismissShowingDialog(EasyActivity activity, FragmentManager manager) {
        if (activity != null) {
            Fragment f = manager.findFragmentByTag(fragmentTag);
            if (f != null && f instanceof EasyInputDialogFragment && ((EasyInputDialogFragment) f).getDialog() != null && ((EasyInputDialogFragment) f).getDialog().isShowing()) {
                ((EasyInputDialogFragment) f).dismissAllowingStateLoss();
            }
        }
    }

    public static EasyInputDialogFragment newInstance() {
        return new EasyInputDialogFragment();
    }

    /**
     * Options collected until showDialog attaches them as the fragment arguments.
     */
    protected Bundle args = new Bundle();

    /**
     * All three listeners share InputListener. Only the cancel path passes a null EditText.
     */
    protected InputListener positiveListener;
    protected InputListener negativeListener;
    protected InputListener cancelListener;

    /**
     * Also forces cancelable on, so the dialog can be cancelled and the listener reached.
     */
    public EasyInputDialogFragment setCancelListener(InputListener listener) {
        cancelListener = listener;
        args.putBoolean("cancelable", true);
        return this;
    }

    public EasyInputDialogFragment setCancelableOption(boolean cancelable) {
        args.putBoolean("cancelable", cancelable);
        return this;
    }

    public EasyInputDialogFragment setCenter(boolean value) {
        args.putBoolean("center", value);
        return this;
    }

    /**
     * Resolved to content in showDialog, overriding setContent.
     */
    public EasyInputDialogFragment setContentId(int contentId) {
        args.putInt("contentId", contentId);
        return this;
    }

    public EasyInputDialogFragment setContent(CharSequence content) {
        args.putCharSequence("content", content);
        return this;
    }

    /**
     * Resolved to hint in showDialog, overriding setHint.
     */
    public EasyInputDialogFragment setHintId(int hintId) {
        args.putInt("hintId", hintId);
        return this;
    }

    public EasyInputDialogFragment setHint(String hint) {
        args.putCharSequence("hint", hint);
        return this;
    }

    /**
     * Caps the field's visible lines; the cap is 10 when unset.
     */
    public EasyInputDialogFragment setMaxLines(int lines) {
        args.putInt("maxLines", lines);
        return this;
    }

    public EasyInputDialogFragment setNegativeButton(int text, InputListener listener) {
        args.putInt("negativeTextId", text);
        this.negativeListener = listener;
        return this;
    }

    public EasyInputDialogFragment setNegativeButton(CharSequence text, InputListener listener) {
        args.putCharSequence("negativeText", text);
        this.negativeListener = listener;
        return this;
    }

    /**
     * showDialog turns positiveTextId into positiveText, which the button label uses.
     */
    public EasyInputDialogFragment setPositiveButtonId(int text, InputListener listener) {
        args.putInt("positiveTextId", text);
        this.positiveListener = listener;
        return this;
    }

    public EasyInputDialogFragment setPositiveButton(CharSequence text, InputListener listener) {
        args.putCharSequence("positiveText", text);
        this.positiveListener = listener;
        return this;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // A cancel passes null instead of the EditText, which lets the listener tell it apart from
        // a button click.
        if (cancelListener != null && getArguments().getBoolean("cancelable", true)) {
            cancelListener.onInput(this, null);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_input_layout, null);
        // An explicit center flag wins over the easy_dialog_gravity_center setting being "1".
        boolean center = getArguments().getBoolean("center", TextUtils.equals(SettingsUtils.getString(getContext(), "easy_dialog_gravity_center"), "1"));
        FrameLayout buttonsGroup = ViewBinder.findView(view, R.id.easy_dialog_button_layout);
        // setVertical picks the stacked button layout, which is always centered. Otherwise the
        // buttons sit in a row, centered or right-aligned.
        if (getArguments().getBoolean("vertical", false)) {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_vertical_layout, buttonsGroup);
            ViewBinder.setGravity(view, R.id.easy_dialog_button_vertical_layout, Gravity.CENTER);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_horizontal_layout, buttonsGroup);
            ViewBinder.setGravity(view, R.id.easy_dialog_button_horizontal_layout, center ? Gravity.CENTER : Gravity.RIGHT);
        }
        CharSequence title = getArguments().getCharSequence("title", "");
        if (!TextUtils.isEmpty(title)) {
            ViewBinder.setText(view, R.id.easy_dialog_title, title);
            ViewBinder.setGravity(view, R.id.easy_dialog_title, center ? Gravity.CENTER : Gravity.LEFT);
        }

        EditText editText = ViewBinder.findView(view, R.id.easy_dialog_edit);
        editText.setHint(getArguments().getCharSequence("hint", ""));
        editText.setText(getArguments().getCharSequence("content", ""));
        // The cursor is placed at the end of the initial content, so "abc" puts the selection at
        // 3.
        editText.setSelection(getArguments().getCharSequence("content", "").length());
        editText.setMaxLines(getArguments().getInt("maxLines", 10));
        // Focusable in touch mode so the field can take focus when the dialog shows.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        CharSequence positiveText = getArguments().getCharSequence("positiveText", "");
        if (!TextUtils.isEmpty(positiveText)) {
            // A non-empty button_color preference replaces the action color, and the value must
            // parse with Color.parseColor.
            String color = ColorUtils2.toHexString(ContextCompat.getColor(getContext(), R.color.easy_action_color));
            if (!TextUtils.isEmpty(PreferenceUtils.getString(getContext(), "button_color", ""))) {
                color = PreferenceUtils.getString(getContext(), "button_color", "");
            }
            ViewBinder.setBackground(view, R.id.easy_dialog_button_positive, DrawableUtils.createDrawable(getContext(), Color.parseColor(color), true, DimenUtils.dp2px(getContext(), 32.0F)));
            ViewBinder.setVisible(view, R.id.easy_dialog_button_positive, true);
            ViewBinder.setText(view, R.id.easy_dialog_button_positive, positiveText);
            ViewBinder.setOnClickListener(view, R.id.easy_dialog_button_positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the live EditText before dismissal, and the dismissal
                    // happens whether or not a listener is set.
                    if (positiveListener != null) {
                        positiveListener.onInput(EasyInputDialogFragment.this, editText);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }

        CharSequence negativeText = getArguments().getCharSequence("negativeText", "");
        // Hidden unless labelled. It passes the field just like the positive button, so both
        // listeners get the same arguments.
        if (!TextUtils.isEmpty(negativeText)) {
            ViewBinder.setVisible(view, R.id.easy_dialog_button_negative, true);
            ViewBinder.setText(view, R.id.easy_dialog_button_negative, negativeText);
            ViewBinder.setOnClickListener(view, R.id.easy_dialog_button_negative, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onInput(EasyInputDialogFragment.this, editText);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }

        // The dialog becomes non-cancelable only when no cancel listener is set and cancelable was
        // set to false.
        setCancelable(true);
        if (cancelListener == null && !getArguments().getBoolean("cancelable", true)) {
            setCancelable(false);
        }
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(view).create();
        // Runs once the dialog is shown, so focus and the keyboard target a field that is already
        // on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 获取焦点,并显示软键盘
                showKeyboard(editText);
            }
        });
        // Touching outside never cancels; the back key still does while the dialog is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void showDialog(EasyActivity activity) {
        showDialog(activity, activity.getSupportFragmentManager());
    }

    /**
     * Ignored for a destroyed activity. Any dialog of this type still showing is dismissed first.
     */
    public void showDialog(EasyActivity activity, FragmentManager manager) {
        if (!ActivityUtils.isDestroyed(activity)) {
            dismissShowingDialog(activity, manager);
            fragmentTag = System.currentTimeMillis() + "";
            // Loops over a copy of the keys because it writes back into args. hintId becomes hint,
            // contentId becomes content and titleId becomes title. A key ending in sId becomes a
            // string array under the key minus its last two characters.
            for (String key : new ArrayList<>(args.keySet())) {
                if (!TextUtils.isEmpty(key) && key.endsWith("sId")) {
                    String stringKey = key.substring(0, key.length() - 2);
                    args.putCharSequenceArray(stringKey, activity.getResources().getStringArray(args.getInt(key, 0)));
                } else if (!TextUtils.isEmpty(key) && key.endsWith("Id")) {
                    String stringKey = key.substring(0, key.length() - 2);
                    args.putCharSequence(stringKey, activity.getString(args.getInt(key, 0)));
                }
            }
            setArguments(args);
            // The add commits synchronously; any failure is only logged.
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, fragmentTag);
                transaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.error(e, e.getMessage());
            }
        }
    }

    public EasyInputDialogFragment setTitleId(int titleId) {
        args.putInt("titleId", titleId);
        return this;
    }

    public EasyInputDialogFragment setTitle(CharSequence title) {
        args.putCharSequence("title", title);
        return this;
    }

    /**
     * True stacks the buttons and always centers them, ignoring the center flag.
     */
    public EasyInputDialogFragment setVertical(boolean vertical) {
        args.putBoolean("vertical", vertical);
        return this;
    }

    /**
     * Does nothing for null. Focus is requested before KeyboardUtils.showKeyboard is called.
     */
    public void showKeyboard(EditText dialogInput) {
        if (dialogInput != null) {
            dialogInput.requestFocus();
            KeyboardUtils.showKeyboard(dialogInput);
        }
    }

    /**
     * editText is the dialog field for either button and null for a cancel.
     */
    public interface InputListener {
        void onInput(EasyInputDialogFragment dialog, EditText editText);
    }
}
