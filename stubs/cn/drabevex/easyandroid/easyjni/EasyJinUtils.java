// Stand-in for the bridge to the maker's native library (not in this tree): not the vendor's code;
// written from this app's calls.
package cn.drabevex.easyandroid.easyjni;

/**
 * Bridge to a native library that is not here. Without it nothing can be decoded, so every call
 * gives null.
 */
public class EasyJinUtils {

    /**
     * Decodes nothing: gives null for any input.
     */
    public static String aesDecrypt(String value) {
        return null;
    }
}
