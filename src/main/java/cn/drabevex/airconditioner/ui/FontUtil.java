/*
 * Loads typefaces from app assets and caches each one by asset path, so repeated lookups reuse a
 * single object. It also applies a typeface to text views, either by id within a view group or by
 * passing the views directly. getAlarmClockTypeface is a shortcut through the same cache.
 */
package cn.drabevex.airconditioner.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.bind.ViewBinder;

public class FontUtil {

    /**
     * Created lazily on the first getTypeface call and held in a static field, keyed by asset
     * path.
     */
    private static ArrayMap<String, Typeface> typefaceCache;

    public static Typeface getAlarmClockTypeface(Context context) {
        return getTypeface(context, "fonts/alarm_clock.ttf");
    }

    public static Typeface getTypeface(Context context, String filename) {
        if (typefaceCache == null) {
            typefaceCache = new ArrayMap<>();
        }
        if (typefaceCache.containsKey(filename)) {
            return typefaceCache.get(filename);
        } else {
            // Loads through the application context's asset manager; a missing asset makes
            // createFromAsset throw, so nothing is put in the cache.
            Typeface typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), filename);
            typefaceCache.put(filename, typeface);
            return typeface;
        }
    }

    public static void setTypefaceForViews(Typeface typeface, ViewGroup viewGroup, @IdRes int... viewIds) {
        for (@IdRes int viewId : viewIds) {
            // Ids not found in the group are skipped. A view that is not a TextView would fail
            // here.
            TextView textView = ViewBinder.findView(viewGroup, viewId);
            if (textView != null) {
                textView.setTypeface(typeface);
                // ORs the subpixel flag into the view's existing paint flags, so flags already set
                // stay set.
                textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
        }
    }

    /**
     * Sets only the typeface, with no null check and no paint-flag change, unlike
     * setTypefaceForViews.
     */
    public static void setTypefaceForTextViews(Typeface typeface, TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTypeface(typeface);
        }
    }
}
