// Stand-in for the Umeng share SDK (com.umeng.socialize): not the vendor's code; written from this app's calls.
package com.umeng.socialize.media;

import android.graphics.Bitmap;

/**
 * A web page to share: its address, title, description and thumbnail.
 */
public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /**
     * The text that goes into a share: description and address, one a line.
     */
    public String toText() {
        StringBuilder text = new StringBuilder();
        if (description != null && !description.isEmpty()) {
            text.append(description).append('\n');
        }
        return text.append(url == null ? "" : url).toString();
    }

    public String getTitle() {
        return title;
    }

    /**
     * The thumbnail's bitmap, or null when it has none or only an address.
     */
    public Bitmap getThumbBitmap() {
        return thumb == null ? null : thumb.bitmap;
    }
}
