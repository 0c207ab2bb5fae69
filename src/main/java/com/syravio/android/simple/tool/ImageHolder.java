/*
 * The name constructor resolves the drawable id through StringUtils and defers to the id
 * constructor, so both paths share one decode, done only at construction.
 */
package com.syravio.android.simple.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syravio.android.simple.app.StringUtils;

/**
 * 解码后的图片资源及其像素尺寸（资源不存在时 bitmap 为 null，尺寸为 0）
 */
public class ImageHolder {
    public Bitmap bitmap;

    public ImageHolder(Context context, int resId) {
        // Id 0 marks no resource, so decoding is skipped and bitmap stays null.
        if (resId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
    }

    public ImageHolder(Context context, String name) {
        this(context, StringUtils.getDrawableId(context, name));
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }
}
