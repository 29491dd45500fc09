package cn.drabevex.easyandroid.common.system;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * Copies text to the clipboard and reports the outcome to a callback.
 */
public class ClipboardUtils {

    /**
     * Copies the text; the callback gets state 1 and the text when it was copied, state 0 and null
     * when there was nothing to copy or no clipboard.
     */
    public static void copy(Activity activity, String text, CopyCallback<CharSequence> callback) {
        boolean copied = false;
        if (activity != null && !TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
                copied = true;
            }
        }
        if (callback != null) {
            callback.onResult(copied ? 1 : 0, copied ? text : null);
        }
    }

    /**
     * Gets the outcome of a step: a state (1 done, 0 not done) and its result.
     */
    public interface CopyCallback<T> {
        void onResult(int state, T result);
    }
}
