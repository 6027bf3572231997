/*
 * Opens the PictureSelector gallery for images with one shared setup: four columns, 3:2 cropping
 * without a grid, rotation and scaling allowed while cropping, no preview, and compression for
 * images of 100 KB or more. The two overloads differ only in what starts the selector, which
 * decides where the result lands.
 */
package com.galnelor.base.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.galnelor.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * @ClassName: PictureSelectHelper
 * @Description:图片选择，裁剪工具类
 */
public class PictureSelectHelper {

    /**
     * The result returns to this activity's onActivityResult with request code 188.
     */
    public static void openImagePicker(Activity container) {
        PictureSelector.create(container)
                .openGallery(PictureMimeType.ofImage())//图片
                .theme(R.style.cameraStyle)//主题样式
                .selectionMode(1)// 单选 or 多选
                .imageSpanCount(4)// 每行显示个数
                .withAspectRatio(3, 2)//裁剪比例
                .showCropGrid(false)//是否显示裁剪矩形网格
                .rotateEnabled(true)//裁剪是否可旋转图片
                .scaleEnabled(true)//裁剪是否可放大缩小图片
                .previewImage(false)//是否可预览图片
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);
    }

    /**
     * The result returns to this fragment's onActivityResult with request code 188, so a host
     * activity that overrides onActivityResult needs to call super for the fragment to receive it.
     */
    public static void openImagePicker(Fragment container) {
        PictureSelector.create(container)
                .openGallery(PictureMimeType.ofImage())//图片
                .theme(R.style.cameraStyle)//主题样式
                .selectionMode(1)// 单选 or 多选
                .imageSpanCount(4)// 每行显示个数
                .withAspectRatio(3, 2)//裁剪比例
                .showCropGrid(false)//是否显示裁剪矩形网格
                .rotateEnabled(true)//裁剪是否可旋转图片
                .scaleEnabled(true)//裁剪是否可放大缩小图片
                .previewImage(false)//是否可预览图片
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);
    }
}
