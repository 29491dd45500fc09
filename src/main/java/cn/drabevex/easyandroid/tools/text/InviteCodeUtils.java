package cn.drabevex.easyandroid.tools.text;

/**
 * Turns a user id into the short invite code that the user shares.
 */
public class InviteCodeUtils {

    /**
     * The id written in base 36 (digits and lower-case letters), e.g. 123456 gives "2n9c".
     */
    public static String encode(int userId) {
        return Integer.toString(userId, 36);
    }
}
