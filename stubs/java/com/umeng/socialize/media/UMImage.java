/*
 * Stand-in for the Umeng share SDK (not served by any registry): a share thumbnail, from a
 * drawable id or an image URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Object source;

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }
}
