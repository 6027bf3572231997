// Stand-in for the PictureSelector library's gallery options; Android's picker has no grid, crop or compress settings.
package com.luck.picture.lib;

public class GalleryOptions {
    private static final int MULTIPLE = 2;

    private final PictureSelector selector;
    private int selectionMode = MULTIPLE;

    GalleryOptions(PictureSelector selector) {
        this.selector = selector;
    }

    /**
     * This and every other setter except selectionMode ignores its argument and only returns this
     * for chaining.
     */
    public GalleryOptions theme(int themeRes) {
        return this;
    }

    /** 1 picks one image, 2 several. */
    public GalleryOptions selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public GalleryOptions imageSpanCount(int count) {
        return this;
    }

    public GalleryOptions withAspectRatio(int x, int y) {
        return this;
    }

    public GalleryOptions showCropGrid(boolean show) {
        return this;
    }

    public GalleryOptions rotateEnabled(boolean enabled) {
        return this;
    }

    public GalleryOptions scaleEnabled(boolean enabled) {
        return this;
    }

    public GalleryOptions previewImage(boolean enabled) {
        return this;
    }

    public GalleryOptions enableCrop(boolean enabled) {
        return this;
    }

    public GalleryOptions compress(boolean enabled) {
        return this;
    }

    public GalleryOptions minimumCompressSize(int kb) {
        return this;
    }

    public void forResult(int requestCode) {
        selector.startPicker(selectionMode == MULTIPLE, requestCode);
    }
}
