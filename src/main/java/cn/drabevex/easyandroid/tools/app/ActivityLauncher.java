package cn.drabevex.easyandroid.tools.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.tools.PreferenceUtils;

/**
 * The clipboard: copies text, intents and links to it, and asks the user whether the app may read
 * it (the state of that answer is kept).
 */
public class ActivityLauncher {
    /** Result code: done (copied, or reading allowed). */
    private static final int RESULT_OK = 1;
    /** Result code: not done (the clipboard failed, or reading was refused). */
    private static final int RESULT_CANCELED = 0;

    private static final String KEY_CLIPBOARD_STATE = "clipboard_state";

    /**
     * Gets the outcome: a result code ({@link #RESULT_OK} or {@link #RESULT_CANCELED}) and the data
     * it concerns.
     */
    public interface ClipboardCallback<T> {
        void onResult(int resultCode, T data);
    }

    /**
     * Puts the text on the clipboard; the callback (may be null) gets {@link #RESULT_OK} and the
     * text, or {@link #RESULT_CANCELED} and null.
     */
    public static void copyText(Context context, CharSequence text, @Nullable ClipboardCallback<CharSequence> callback) {
        boolean copied = text != null && setClip(context, ClipData.newPlainText(text, text));
        if (callback != null) {
            callback.onResult(copied ? RESULT_OK : RESULT_CANCELED, copied ? text : null);
        }
    }

    /**
     * Puts the intent on the clipboard; the callback as for {@link #copyText}.
     */
    public static void copyIntent(Context context, Intent intent, @Nullable ClipboardCallback<Intent> callback) {
        boolean copied = intent != null && setClip(context, ClipData.newIntent("intent", intent));
        if (callback != null) {
            callback.onResult(copied ? RESULT_OK : RESULT_CANCELED, copied ? intent : null);
        }
    }

    /**
     * Puts the link on the clipboard; the callback as for {@link #copyText}.
     */
    public static void copyUri(Context context, Uri uri, @Nullable ClipboardCallback<Uri> callback) {
        boolean copied = uri != null && setClip(context, ClipData.newUri(context.getContentResolver(), "uri", uri));
        if (callback != null) {
            callback.onResult(copied ? RESULT_OK : RESULT_CANCELED, copied ? uri : null);
        }
    }

    /**
     * Asks whether the app may read the clipboard. Allow: {@link #RESULT_OK} with the clipboard's
     * text now (or ""); refuse or cancel: {@link #RESULT_CANCELED} and null. Nothing happens when
     * the activity is gone.
     */
    public static void showClipboardDialog(final Activity activity, final ClipboardCallback<CharSequence> callback) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final boolean[] answered = {false};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.clipboard_dialog_title)
                .setMessage(R.string.clipboard_dialog_message)
                .setPositiveButton(R.string.clipboard_dialog_allow, (dialog, which) -> {
                    answered[0] = true;
                    if (callback != null) {
                        CharSequence text = getClipText(activity);
                        callback.onResult(RESULT_OK, text == null ? "" : text);
                    }
                })
                .setNegativeButton(R.string.clipboard_dialog_deny, (dialog, which) -> {
                    answered[0] = true;
                    if (callback != null) {
                        callback.onResult(RESULT_CANCELED, null);
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (!answered[0] && callback != null) {
                        answered[0] = true;
                        callback.onResult(RESULT_CANCELED, null);
                    }
                })
                .show();
    }

    /**
     * Keeps the user's answer about reading the clipboard (1 allowed, 0 not).
     */
    public static void setClipboardState(Context context, int state) {
        PreferenceUtils.putInt(context, KEY_CLIPBOARD_STATE, state);
    }

    /**
     * The kept answer; 0 (not allowed) until the user has allowed it.
     */
    public static int getClipboardState(Context context) {
        return PreferenceUtils.getInt(context, KEY_CLIPBOARD_STATE, 0);
    }

    private static boolean setClip(Context context, ClipData clip) {
        ClipboardManager manager = context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            manager.setPrimaryClip(clip);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Nullable
    private static CharSequence getClipText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null || !manager.hasPrimaryClip() || manager.getPrimaryClip() == null
                || manager.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        return manager.getPrimaryClip().getItemAt(0).coerceToText(context);
    }
}
