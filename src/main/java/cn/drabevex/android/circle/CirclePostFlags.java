/*
 * Keeps an on/off flag for each circle post and each comment in preferences, stored as the string
 * "1" or "0" under a key made of a prefix and the item id. The readers treat a null item, a
 * missing entry or any value other than "1" as not flagged.
 */
package cn.drabevex.android.circle;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.tools.PreferenceUtils;

public class CirclePostFlags {
    public static boolean isCommentFlagged(Context context, CirclePostComment comment) {
        if (comment != null) {
            String value = PreferenceUtils.getString(context, "circle_post_comment_" + comment.getCommentId(), "");
            return TextUtils.equals(value, "1");
        }
        return false;
    }

    public static boolean isPostFlagged(Context context, CirclePost post) {
        if (post != null) {
            String value = PreferenceUtils.getString(context, "circle_post_" + post.getPostId(), "");
            return TextUtils.equals(value, "1");
        }
        return false;
    }

    /**
     * Clearing writes "0" instead of removing the key. The setters read the id directly, so they
     * need a non-null item.
     */
    public static void setCommentFlagged(Context context, CirclePostComment comment, boolean flagged) {
        PreferenceUtils.putString(context, "circle_post_comment_" + comment.getCommentId(), flagged ? "1" : "0");
    }

    public static void setPostFlagged(Context context, CirclePost post, boolean flagged) {
        PreferenceUtils.putString(context, "circle_post_" + post.getPostId(), flagged ? "1" : "0");
    }
}
