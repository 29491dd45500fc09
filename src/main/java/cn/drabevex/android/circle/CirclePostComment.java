package cn.drabevex.android.circle;

/**
 * One comment on a circle post.
 */
public class CirclePostComment {
    private String commentId;

    public String getCommentId() {
        return commentId;
    }
}
