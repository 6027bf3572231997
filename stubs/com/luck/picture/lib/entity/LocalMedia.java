// Stand-in for the PictureSelector library's picked item: the path of a local copy of the chosen image.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** No compression is done here: this is the picked file itself. */
    public String getCompressPath() {
        return path;
    }
}
