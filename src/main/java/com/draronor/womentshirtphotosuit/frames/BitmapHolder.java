/*
 * Keeps one Bitmap in a single, lazily made shared instance, so code that sets an image and code
 * that reads it later see the same one.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.graphics.Bitmap;

public class BitmapHolder {

    private static BitmapHolder instance = null;
    private Bitmap bitmap;

    public static BitmapHolder getInstance() {

        if (instance == null) {
            instance = new BitmapHolder();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
