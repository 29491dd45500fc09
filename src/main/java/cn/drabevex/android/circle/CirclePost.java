/*
 * Read-only record of one post: its id, the author's nickname, the text and the creation time,
 * each kept as the server's string with the time left unparsed.
 */
package cn.drabevex.android.circle;

/**
 * One circle post as the server lists it.
 */
public class CirclePost {
    private String postId;
    private String nickName;
    private String content;
    private String createTime;

    public String getPostId() {
        return postId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
