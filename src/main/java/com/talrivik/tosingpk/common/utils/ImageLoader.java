package com.talrivik.tosingpk.common.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loading through Universal Image Loader (set up in BaseApplication).
 */
public class ImageLoader {

    /** Shows the image at url in the view, with defaultRes while loading, for no url and on failure. */
    public static void getImageViewLoad(ImageView imageView, String url, int defaultRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /** Loads the image at uri on the calling thread. */
    public static Bitmap loadImageSync(String uri) {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(uri);
    }
}
