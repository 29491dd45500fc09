package cn.drabevex.easyandroid.bind;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * Finds views and binds their values and listeners. Every setter does nothing when the view is
 * not found (or, for text setters, is not a TextView).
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

    /**
     * VISIBLE when true, GONE when false.
     */
    public static void setVisible(Activity activity, int id, boolean visible) {
        setVisible(activity.findViewById(id), visible);
    }

    public static void setVisible(View root, int id, boolean visible) {
        setVisible(findView(root, id), visible);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One of View.VISIBLE, View.INVISIBLE and View.GONE.
     */
    public static void setVisibility(Activity activity, int id, int visibility) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibility(View root, int id, int visibility) {
        View view = findView(root, id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setOnClickListener(Activity activity, int id, View.OnClickListener listener) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setOnClickListener(View root, int id, View.OnClickListener listener) {
        View view = findView(root, id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setText(Activity activity, int id, CharSequence text) {
        setText(activity.findViewById(id), text);
    }

    public static void setText(View root, int id, CharSequence text) {
        setText(findView(root, id), text);
    }

    public static void setText(View root, int id, @StringRes int textId) {
        View view = findView(root, id);
        if (view instanceof TextView) {
            ((TextView) view).setText(textId);
        }
    }

    private static void setText(View view, CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Adds the text after the text the view already shows, keeping that text's spans.
     */
    public static void appendText(Activity activity, int id, CharSequence text) {
        View view = activity.findViewById(id);
        if (view instanceof TextView && text != null) {
            ((TextView) view).append(text);
        }
    }

    /**
     * A text colour as a colour value (not a resource id).
     */
    public static void setTextColor(Activity activity, int id, int color) {
        setTextColor(activity.findViewById(id), color);
    }

    public static void setTextColor(View root, int id, int color) {
        setTextColor(findView(root, id), color);
    }

    private static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * Tints an image view's image, or any other view's background.
     */
    public static void setTintColor(View root, int id, int color) {
        View view = findView(root, id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
        } else if (view != null) {
            view.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * The gravity of a text view's text or of a linear or relative layout's children.
     */
    public static void setGravity(View root, int id, int gravity) {
        View view = findView(root, id);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(gravity);
        } else if (view instanceof LinearLayout) {
            ((LinearLayout) view).setGravity(gravity);
        } else if (view instanceof RelativeLayout) {
            ((RelativeLayout) view).setGravity(gravity);
        }
    }

    public static void setSelected(Activity activity, int id, boolean selected) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public static void setSelected(View root, int id, boolean selected) {
        View view = findView(root, id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public static void setBackground(Activity activity, int id, Drawable drawable) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackground(View root, int id, Drawable drawable) {
        View view = findView(root, id);
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackgroundColor(Activity activity, int id, int color) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void setBackgroundColor(View root, int id, int color) {
        View view = findView(root, id);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public static void setBackgroundResource(Activity activity, int id, @DrawableRes int resId) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setBackgroundResource(View root, int id, @DrawableRes int resId) {
        View view = findView(root, id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setImageResource(Activity activity, int id, @DrawableRes int resId) {
        View view = activity.findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    public static void setImageResource(View root, int id, @DrawableRes int resId) {
        View view = findView(root, id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }
}
