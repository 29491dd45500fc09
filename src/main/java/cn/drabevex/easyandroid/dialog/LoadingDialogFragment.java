package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.drabevex.android.R;

/**
 * A small progress dialog with a line of text. One at a time per activity: show replaces the one
 * shown, and the static dismiss closes it.
 */
public class LoadingDialogFragment extends DialogFragment {
    private static final String TAG = LoadingDialogFragment.class.getName();
    private int textRes;

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    public LoadingDialogFragment text(@StringRes int textRes) {
        this.textRes = textRes;
        return this;
    }

    /**
     * Shows the dialog at once (replacing a shown one) unless the activity is finishing or has
     * saved its state.
     */
    public void show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        dismiss(activity);
        try {
            showNow(fragmentManager, TAG);
        } catch (IllegalStateException e) {
            // showNow cannot run while the FragmentManager is executing transactions.
            show(fragmentManager, TAG);
        }
    }

    /**
     * Dismisses the LoadingDialogFragment shown on this activity, if any.
     */
    public static void dismiss(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(requireContext());
        dialog.supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.loading_dialog_fragment, null);
        TextView textView = view.findViewById(R.id.loading_dialog_text);
        if (textRes != 0) {
            textView.setText(textRes);
        } else {
            textView.setVisibility(View.GONE);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
