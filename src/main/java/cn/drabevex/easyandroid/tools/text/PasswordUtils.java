package cn.drabevex.easyandroid.tools.text;

/**
 * Checks a new login password.
 */
public class PasswordUtils {
    /** The shortest password accepted, the same as the login screen asks. */
    private static final int MIN_LENGTH = 8;

    /**
     * True for a password of at least 8 characters.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= MIN_LENGTH;
    }
}
