package cn.drabevex.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * An alert dialog kept in a DialogFragment: title, content text or a list of items, and up to
 * three buttons. Configure it with the chained setters, then show it on an activity.
 */
public class EasyAlertDialogFragment extends DialogFragment {
    private int titleRes;
    private CharSequence title;
    private int contentRes;
    private CharSequence content;
    private CharSequence[] items;
    private DialogButtonListener itemsListener;
    private int positiveRes;
    private DialogButtonListener positiveListener;
    private int negativeRes;
    private DialogButtonListener negativeListener;
    private int neutralRes;
    private DialogButtonListener neutralListener;

    /**
     * Receives a button tap (which is DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL) or
     * an item tap (which is the item's index).
     */
    public interface DialogButtonListener {
        void onClick(EasyAlertDialogFragment dialog, int which);
    }

    public static EasyAlertDialogFragment newInstance() {
        return new EasyAlertDialogFragment();
    }

    public EasyAlertDialogFragment title(@StringRes int titleRes) {
        this.titleRes = titleRes;
        this.title = null;
        return this;
    }

    public EasyAlertDialogFragment title(CharSequence title) {
        this.title = title;
        this.titleRes = 0;
        return this;
    }

    public EasyAlertDialogFragment content(@StringRes int contentRes) {
        this.contentRes = contentRes;
        this.content = null;
        return this;
    }

    /**
     * Clickable spans in the content can be tapped.
     */
    public EasyAlertDialogFragment content(CharSequence content) {
        this.content = content;
        this.contentRes = 0;
        return this;
    }

    public EasyAlertDialogFragment items(CharSequence[] items, DialogButtonListener listener) {
        this.items = items;
        this.itemsListener = listener;
        return this;
    }

    public EasyAlertDialogFragment items(List<? extends CharSequence> items, DialogButtonListener listener) {
        return items(items.toArray(new CharSequence[0]), listener);
    }

    public EasyAlertDialogFragment positiveButton(@StringRes int textRes, @Nullable DialogButtonListener listener) {
        this.positiveRes = textRes;
        this.positiveListener = listener;
        return this;
    }

    public EasyAlertDialogFragment negativeButton(@StringRes int textRes, @Nullable DialogButtonListener listener) {
        this.negativeRes = textRes;
        this.negativeListener = listener;
        return this;
    }

    public EasyAlertDialogFragment neutralButton(@StringRes int textRes, @Nullable DialogButtonListener listener) {
        this.neutralRes = textRes;
        this.neutralListener = listener;
        return this;
    }

    public EasyAlertDialogFragment cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * Shows the dialog unless the activity is finishing or has saved its state.
     */
    public void show(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, getClass().getName());
        }
    }

    /**
     * Dismisses the EasyAlertDialogFragment shown on this activity, if any.
     */
    public static void dismiss(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.class.getName());
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createBuilder().create();
    }

    /**
     * The builder with everything set so far; subclasses add to it.
     */
    protected AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        } else if (title != null) {
            builder.setTitle(title);
        }
        if (contentRes != 0) {
            builder.setMessage(contentRes);
        } else if (content != null) {
            builder.setMessage(content);
        }
        if (items != null) {
            builder.setItems(items, clickListener(itemsListener));
        }
        if (positiveRes != 0) {
            builder.setPositiveButton(positiveRes, clickListener(positiveListener));
        }
        if (negativeRes != 0) {
            builder.setNegativeButton(negativeRes, clickListener(negativeListener));
        }
        if (neutralRes != 0) {
            builder.setNeutralButton(neutralRes, clickListener(neutralListener));
        }
        return builder;
    }

    private DialogInterface.OnClickListener clickListener(final DialogButtonListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(EasyAlertDialogFragment.this, which);
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        if (content instanceof Spanned && getDialog() != null) {
            TextView messageView = getDialog().findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }
}
