package com.talrivik.tosingpk.common.utils.Bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads and crops pictures picked from the album.
 */
public class BitmapCut {

    public static Bitmap ReadBitmapByPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The largest centred 16:9 part of the bitmap. */
    public static Bitmap ImageCropWithRect16(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = w * 9 / 16;
        if (cropH > h) {
            cropH = h;
            cropW = h * 16 / 9;
        }
        return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }
}
