/*
 * Builds a color-picking dialog: a set of preset swatches plus a text field, whose value goes to a
 * listener as a #-prefixed string. The chained setters fill the args bundle. showDialog then turns
 * resource-id entries into text, attaches the bundle as the fragment arguments and adds the
 * fragment under a fresh tag. onCreateDialog later reads those arguments to build the view and
 * wire the buttons. Listeners are kept in fields rather than in the bundle, so they exist only on
 * the instance that was configured.
 */
package cn.drabevex.easyandroid.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.util.res.ColorUtils2;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.DrawableUtils;
import cn.drabevex.easyandroid.view.flowlayout.FlowLayout;

import java.util.ArrayList;

public class EasyColorPickDialogFragment extends AppCompatDialogFragment {
    /**
     * Shared by every instance and overwritten with a timestamp on each showDialog call, so
     * lookups by this tag find only the most recently shown dialog.
     */
    public static String fragmentTag = "EasyColorPickDialogFragment";

    public static void dismissShowingDialog(EasyActivity activity) {
        if (activity != null) {
            dismissShowingDialog(activity, activity.getSupportFragmentManager());
        }
    }

    /**
     * Dismisses only when the fragment under the current tag is this type and its dialog is
     * showing. A null activity skips the lookup entirely.
     */
    public static void dismissShowingDialog(EasyActivity activity, FragmentManager manager) {
        if (activity != null) {
            Fragment f = manager.findFragmentByTag(fragmentTag);
            if (f != null && f instanceof EasyColorPickDialogFragment && ((EasyColorPickDialogFragment) f).getDialog() != null && ((EasyColorPickDialogFragment) f).getDialog().isShowing()) {
                ((EasyColorPickDialogFragment) f).dismissAllowingStateLoss();
            }
        }
    }

    public static EasyColorPickDialogFragment newInstance() {
        return new EasyColorPickDialogFragment();
    }

    /**
     * Options collected by the setters. showDialog adds the resolved strings and attaches this
     * bundle as the arguments that onCreateDialog and onCancel read.
     */
    protected Bundle args = new Bundle();
    protected ColorPickListener positiveListener;
    protected ButtonListener negativeListener;
    protected ButtonListener cancelListener;

    /**
     * Registering a cancel listener also forces the cancelable flag on, so the dialog stays
     * cancelable and onCancel reaches the listener.
     */
    public EasyColorPickDialogFragment setCancelListener(ButtonListener listener) {
        cancelListener = listener;
        args.putBoolean("cancelable", true);
        return this;
    }

    /**
     * False only takes effect when no cancel listener is set; onCreateDialog then makes the dialog
     * non-cancelable.
     */
    public EasyColorPickDialogFragment setCancelableOption(boolean cancelable) {
        args.putBoolean("cancelable", cancelable);
        return this;
    }

    /**
     * When never set, onCreateDialog falls back to the easy_dialog_gravity_center setting.
     */
    public EasyColorPickDialogFragment setCenter(boolean value) {
        args.putBoolean("center", value);
        return this;
    }

    /**
     * The id is stored under negativeTextId, which showDialog resolves into negativeText,
     * overriding any text set directly.
     */
    public EasyColorPickDialogFragment setNegativeButton(int text, ButtonListener listener) {
        args.putInt("negativeTextId", text);
        this.negativeListener = listener;
        return this;
    }

    public EasyColorPickDialogFragment setNegativeButton(CharSequence text, ButtonListener listener) {
        args.putCharSequence("negativeText", text);
        this.negativeListener = listener;
        return this;
    }

    /**
     * Resolved to positiveText in showDialog. The listener replaces any listener set earlier.
     */
    public EasyColorPickDialogFragment setPositiveButton(int text, ColorPickListener listener) {
        args.putInt("positiveTextId", text);
        this.positiveListener = listener;
        return this;
    }

    public EasyColorPickDialogFragment setPositiveButton(CharSequence text, ColorPickListener listener) {
        args.putCharSequence("positiveText", text);
        this.positiveListener = listener;
        return this;
    }

    /**
     * Changes only the label; any listener set earlier is kept.
     */
    public EasyColorPickDialogFragment setPositiveTextId(int positiveTextId) {
        args.putInt("positiveTextId", positiveTextId);
        return this;
    }

    public EasyColorPickDialogFragment setPositiveText(CharSequence positiveText) {
        args.putCharSequence("positiveText", positiveText);
        return this;
    }

    public EasyColorPickDialogFragment setSelectColor(int selectColor) {
        args.putCharSequence("selectColor", ColorUtils2.toHexString(selectColor));
        return this;
    }

    public EasyColorPickDialogFragment setSelectColor(String selectColor) {
        args.putCharSequence("selectColor", selectColor);
        return this;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Cancellation is reported as BUTTON_NEUTRAL. This reads the arguments attached by
        // showDialog, and cancelable counts as true when absent.
        if (cancelListener != null && getArguments().getBoolean("cancelable", true)) {
            cancelListener.onButtonClicked(this, DialogInterface.BUTTON_NEUTRAL);
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_color_pick_layout, null);
        // An explicit center flag wins. Otherwise the dialog is centered only when the setting
        // easy_dialog_gravity_center equals "1".
        boolean center = getArguments().getBoolean("center", TextUtils.equals(SettingsUtils.getString(getContext(), "easy_dialog_gravity_center"), "1"));
        FrameLayout buttonsGroup = ViewBinder.findView(view, R.id.easy_dialog_button_layout);
        // The button layout is inflated into the placeholder frame. The vertical variant is always
        // centered; the horizontal one is centered or right-aligned.
        if (getArguments().getBoolean("vertical", false)) {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_vertical_layout, buttonsGroup);
            ViewBinder.setGravity(view, R.id.easy_dialog_button_vertical_layout, Gravity.CENTER);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_horizontal_layout, buttonsGroup);
            ViewBinder.setGravity(view, R.id.easy_dialog_button_horizontal_layout, center ? Gravity.CENTER : Gravity.RIGHT);
        }
        CharSequence title = getArguments().getCharSequence("title", "");
        // An empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            ViewBinder.setText(view, R.id.easy_dialog_title, title);
            ViewBinder.setGravity(view, R.id.easy_dialog_title, center ? Gravity.CENTER : Gravity.LEFT);
        }

        // Each flow layout child must be a ViewGroup wrapping the swatch as its first child, or
        // the casts fail.
        FlowLayout flowLayout = ViewBinder.findView(view, R.id.easy_color_pick_dialog_flow_layout);
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) flowLayout.getChildAt(i);
            View v = viewGroup.getChildAt(0);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every wrapper is cleared before the tapped one is highlighted, so at most
                    // one swatch looks selected.
                    for (int i = 0; i < flowLayout.getChildCount(); i++) {
                        ViewGroup child = (ViewGroup) flowLayout.getChildAt(i);
                        child.setBackgroundColor(getContext().getColor(R.color.zxing_transparent));
                    }
                    ViewGroup parent = (ViewGroup) v.getParent();
                    parent.setBackgroundColor(getContext().getColor(R.color.easy_action_color));
                    // The swatch's tag text becomes the input text, so the positive button reads
                    // one field whether a swatch was tapped or a value was typed.
                    ViewBinder.setText(view, R.id.easy_color_pick_dialog_input_edit, v.getTag().toString());
                }
            });
        }

        CharSequence positiveText = getArguments().getCharSequence("positiveText", "");
        if (!TextUtils.isEmpty(positiveText)) {
            // A non-empty button_color preference replaces the action color. Either value must be
            // accepted by Color.parseColor, or building the dialog throws.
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
                    EditText editText = ViewBinder.findView(view, R.id.easy_color_pick_dialog_input_edit);
                    String color = editText.getText().toString();
                    // Adds a missing #, so "ff0000" becomes "#ff0000".
                    if (!color.startsWith("#")) {
                        color = "#" + editText.getText().toString();
                    }
                    // Only the length decides: 7 matches #RRGGBB and 9 matches #AARRGGBB. Any
                    // other length leaves the dialog open and skips the listener. The action
                    // passed is always -1.
                    if (color.length() == 7 || color.length() == 9) {
                        if (positiveListener != null) {
                            positiveListener.onColorPicked(EasyColorPickDialogFragment.this, color, -1);
                        }
                        dismissAllowingStateLoss();
                    }
                }
            });
        }

        CharSequence negativeText = getArguments().getCharSequence("negativeText", "");
        // The negative button stays hidden unless a label was given. Its click reports
        // BUTTON_NEGATIVE and dismisses whether or not a listener is set.
        if (!TextUtils.isEmpty(negativeText)) {
            ViewBinder.setVisible(view, R.id.easy_dialog_button_negative, true);
            ViewBinder.setText(view, R.id.easy_dialog_button_negative, negativeText);
            ViewBinder.setOnClickListener(view, R.id.easy_dialog_button_negative, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onButtonClicked(EasyColorPickDialogFragment.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
        // The dialog is reset to cancelable first, so it is turned off only when there is no
        // listener and cancelable is false.
        setCancelable(true);
        if (cancelListener == null && !getArguments().getBoolean("cancelable", true)) {
            setCancelable(false);
        }
        // The AlertDialog only wraps the custom view; both buttons come from the inflated layout.
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(view).create();
        // Touching outside never cancels the dialog; the back key still does while it is
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The activity must be non-null, since its fragment manager is read directly.
     */
    public void showDialog(EasyActivity activity) {
        showDialog(activity, activity.getSupportFragmentManager());
    }

    public void showDialog(EasyActivity activity, FragmentManager manager) {
        // Nothing happens for a destroyed activity. A showing dialog under the old tag is
        // dismissed before the tag is replaced.
        if (!ActivityUtils.isDestroyed(activity)) {
            dismissShowingDialog(activity, manager);
            fragmentTag = System.currentTimeMillis() + "";
            // Loops over a copy of the keys because the loop adds to args. A key ending in sId
            // drops two characters and maps to a string array, so itemsId becomes items. Other
            // keys ending in Id map to a string, so titleId becomes title. The sId test comes
            // first because those keys also end in Id.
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
            // commitNowAllowingStateLoss adds the fragment synchronously. A failed add or commit
            // is only logged, and the dialog does not appear.
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, fragmentTag);
                transaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.error(e, e.getMessage());
            }
        }
    }

    /**
     * Resolved to title in showDialog, overriding setTitle.
     */
    public EasyColorPickDialogFragment setTitleId(int titleId) {
        args.putInt("titleId", titleId);
        return this;
    }

    public EasyColorPickDialogFragment setTitle(CharSequence title) {
        args.putCharSequence("title", title);
        return this;
    }

    /**
     * action is BUTTON_NEGATIVE from the negative button and BUTTON_NEUTRAL from a cancel.
     */
    public interface ButtonListener {
        void onButtonClicked(EasyColorPickDialogFragment dialog, final int action);
    }

    /**
     * color is the #-prefixed text of length 7 or 9; action is -1.
     */
    public interface ColorPickListener {
        void onColorPicked(EasyColorPickDialogFragment dialog, String color, int action);
    }
}
