package cn.drabevex.easyandroid.imageselector;

import java.util.ArrayList;

/**
 * One directory of images in the image selector's folder list: its name, absolute path, cover
 * image and the images found in it.
 */
public class Folder {
    private final String name;
    private final String path;
    private final Image cover;
    private final ArrayList<Image> images = new ArrayList<>();

    public Folder(String name, String path, Image cover) {
        this.name = name;
        this.path = path;
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Image getCover() {
        return cover;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
