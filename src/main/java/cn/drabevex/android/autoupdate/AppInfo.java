package cn.drabevex.android.autoupdate;

/**
 * The update info the server answers at /api/common/autoUpdate: the latest version, the lowest
 * version still allowed, where to get it, and another app it may recommend instead.
 */
public class AppInfo {
    private long verCode;
    private long minVerCode;
    private int minSdkCode;
    private String verName;
    private String updateContent;
    private String downloadUrl;
    private String appPackage;
    private String downloadAppName;
    private String downloadAppPackage;

    public long getVerCode() {
        return verCode;
    }

    /**
     * Versions below this one must update.
     */
    public long getMinVerCode() {
        return minVerCode;
    }

    /**
     * The lowest Android API level the new version runs on.
     */
    public int getMinSdkCode() {
        return minSdkCode;
    }

    public String getVerName() {
        return verName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAppPackage() {
        return appPackage;
    }

    /**
     * The name of the app offered for download, when it is another app.
     */
    public String getDownloadAppName() {
        return downloadAppName;
    }

    public String getDownloadAppPackage() {
        return downloadAppPackage;
    }
}
