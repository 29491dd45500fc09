package cn.drabevex.easyandroid.tools;

import android.content.Context;
import android.os.SystemClock;

/**
 * Drops a second tap that comes too soon after the first, so a double tap does not run an action
 * twice.
 */
public class ClickFilter {
    /** Taps closer together than this (ms) count as one double tap. */
    private static final long CLICK_INTERVAL = 500;
    /** How long (ms) a "press again" toast waits for the second press: a short toast's time. */
    private static final long TOAST_INTERVAL = 2000;

    private static long lastClickTime = Long.MIN_VALUE / 2;
    private static long lastToastTime = Long.MIN_VALUE / 2;

    /**
     * True when this tap comes within {@link #CLICK_INTERVAL} after the last accepted one: the
     * caller drops it. An accepted tap starts a new interval. A tap at the very same millisecond,
     * or with the clock set back (as test clocks are), is not dropped.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long since = now - lastClickTime;
        if (since > 0 && since < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * For "press again to ...": the first press shows the message and returns false; a second press
     * within {@link #TOAST_INTERVAL} shows nothing and returns true.
     */
    public static synchronized boolean showToast(Context context, String message) {
        long now = SystemClock.elapsedRealtime();
        long since = now - lastToastTime;
        if (since > 0 && since < TOAST_INTERVAL) {
            lastToastTime = Long.MIN_VALUE / 2;
            return true;
        }
        lastToastTime = now;
        ToastUtils.show(context, message);
        return false;
    }
}
