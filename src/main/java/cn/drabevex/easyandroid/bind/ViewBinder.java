package cn.drabevex.easyandroid.bind;

import android.app.Activity;
import android.view.View;

/**
 * Finds views and binds their values and listeners.
 */
public class ViewBinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }
}
