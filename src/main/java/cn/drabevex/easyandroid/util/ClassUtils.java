package cn.drabevex.easyandroid.util;

/**
 * Tells whether a class (e.g. an optional SDK) is on the class path.
 */
public class ClassUtils {

    public static boolean isClassExist(String className) {
        if (className == null || className.isEmpty()) {
            return false;
        }
        try {
            Class.forName(className, false, ClassUtils.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
