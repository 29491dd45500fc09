package cn.drabevex.easyandroid.imageselector;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One entry of the image selector's grid: an image file (name, absolute path, content Uri) or,
 * flagged as camera, the camera tile. Two images are equal when their paths are.
 */
public class Image {
    private final String name;
    private final String path;
    private final Uri uri;
    private final boolean camera;

    public Image(String name, String path, Uri uri) {
        this(name, path, uri, false);
    }

    public Image(String name, String path, Uri uri, boolean camera) {
        this.name = name;
        this.path = path;
        this.uri = uri;
        this.camera = camera;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isCamera() {
        return camera;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && TextUtils.equals(path, ((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
