package cn.drabevex.easyandroid.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.tools.image.ImageLoader;

/**
 * An alert dialog that carries an EasyTypeAction (type, action, args): the positive button, and a
 * tap on the optional image, run the action.
 */
public class EasyTypeDialogFragment extends EasyAlertDialogFragment {
    private String actionTitle = "";
    private String image;
    private String type;
    private String action;
    private String args;

    public static EasyTypeDialogFragment newInstance() {
        return new EasyTypeDialogFragment();
    }

    @Override
    public EasyTypeDialogFragment title(CharSequence title) {
        super.title(title);
        actionTitle = title == null ? "" : title.toString();
        return this;
    }

    @Override
    public EasyTypeDialogFragment content(CharSequence content) {
        super.content(content);
        return this;
    }

    /**
     * URL or path of an image shown in the dialog.
     */
    public EasyTypeDialogFragment image(String image) {
        this.image = image;
        return this;
    }

    public EasyTypeDialogFragment type(String type) {
        this.type = type;
        return this;
    }

    public EasyTypeDialogFragment action(String action) {
        this.action = action;
        return this;
    }

    public EasyTypeDialogFragment args(String args) {
        this.args = args;
        return this;
    }

    /**
     * The button runs the action, then the listener if one is given.
     */
    @Override
    public EasyTypeDialogFragment positiveButton(@StringRes int textRes, @Nullable final DialogButtonListener listener) {
        super.positiveButton(textRes, new DialogButtonListener() {
            @Override
            public void onClick(EasyAlertDialogFragment dialog, int which) {
                runAction();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
        return this;
    }

    @Override
    protected AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder = super.createBuilder();
        if (!TextUtils.isEmpty(image)) {
            ImageView imageView = new ImageView(requireContext());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.with(requireContext()).load(image).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runAction();
                    dismissAllowingStateLoss();
                }
            });
            builder.setView(imageView);
        }
        return builder;
    }

    private void runAction() {
        if (getActivity() != null) {
            EasyTypeAction.runActionWithExtras(getActivity(), actionTitle, type, action, args);
        }
    }
}
