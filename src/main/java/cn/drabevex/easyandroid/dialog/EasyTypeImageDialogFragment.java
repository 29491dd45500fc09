package cn.drabevex.easyandroid.dialog;

import cn.drabevex.android.R;

/**
 * An EasyTypeDialogFragment that shows only a big image: a tap on the image runs the action, the
 * close button dismisses it.
 */
public class EasyTypeImageDialogFragment extends EasyTypeDialogFragment {

    public EasyTypeImageDialogFragment() {
        negativeButton(R.string.easy_type_dialog_close, null);
    }

    public static EasyTypeImageDialogFragment newInstance() {
        return new EasyTypeImageDialogFragment();
    }
}
