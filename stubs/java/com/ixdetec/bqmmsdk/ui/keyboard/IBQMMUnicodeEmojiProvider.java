/*
 * Stand-in for the BQMM emoji SDK (not served by any registry): the app's source of Unicode emoji
 * pictures.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.graphics.drawable.Drawable;

public interface IBQMMUnicodeEmojiProvider {
    Drawable getDrawableFromCodePoint(int codePoint);
}
