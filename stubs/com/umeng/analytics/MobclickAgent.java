// Stand-in for the Umeng analytics SDK (com.umeng.analytics): not the vendor's code; written from this app's calls.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics. Keeps what it is given in memory and in the log; nothing is kept before the SDK was
 * started with {@link UMConfigure#init}.
 */
public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final List<String> records = new ArrayList<>();
    private static PageMode pageMode;

    /**
     * How pages are counted.
     */
    public enum PageMode {
        AUTO
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " = " + label);
    }

    public static void onProfileSignIn(String provider, String userId) {
        record("signIn " + provider + " " + userId);
    }

    public static void onProfileSignOff() {
        record("signOff");
    }

    private static synchronized void record(String line) {
        if (!UMConfigure.getInitStatus()) {
            return;
        }
        records.add(line);
        Log.d(TAG, line + " (pages " + pageMode + ")");
    }
}
