package cn.drabevex.easyandroid.util.res;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dimensions to pixels for the screen's density.
 */
public class DimenUtils {

    /**
     * dp to whole pixels, rounded (e.g. 5 dp on a 3x screen gives 15).
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
