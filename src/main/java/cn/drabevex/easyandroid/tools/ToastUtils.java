package cn.drabevex.easyandroid.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * Shows short toasts from text or a string resource. Empty text shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, @StringRes int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    /**
     * Does nothing when the fragment is not attached.
     */
    public static void show(Fragment fragment, @StringRes int resId) {
        if (fragment != null && fragment.getContext() != null) {
            show(fragment.getContext(), resId);
        }
    }
}
