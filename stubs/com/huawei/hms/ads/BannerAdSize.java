// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads;

/**
 * Banner size in dp.
 */
public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize(360, 57);

    private final int width;
    private final int height;

    BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width in dp (not in the vendor's API). */
    public int widthDp() {
        return width;
    }

    /** Height in dp (not in the vendor's API). */
    public int heightDp() {
        return height;
    }
}
