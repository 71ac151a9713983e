package com.talrivik.tosingpk.module.ui.origin.bqmm;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.SparseArray;

/**
 * Turns unicode emoji code points into pictures for the emoji keyboard and the message list: each
 * code point is drawn once with the system font into a square bitmap and kept.
 */
public class UnicodeToEmoji {

    private static Resources resources;
    private static int size;
    private static final SparseArray<Drawable> emojis = new SparseArray<>();

    /** Takes the screen density from activity; call before the first getEmojiDrawable. */
    public static void initPhotos(Activity activity) {
        resources = activity.getApplicationContext().getResources();
        size = (int) (24 * resources.getDisplayMetrics().density);
        emojis.clear();
    }

    /** An emoji in a text, drawn as its picture. */
    public static class EmojiImageSpan extends ImageSpan {

        public EmojiImageSpan(int codePoint) {
            super(getEmojiDrawable(codePoint));
        }

        /** The picture of codePoint, size × size pixels, with bounds set. */
        public static Drawable getEmojiDrawable(int codePoint) {
            Drawable drawable = emojis.get(codePoint);
            if (drawable == null) {
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(size * 0.8f);
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetrics fm = paint.getFontMetrics();
                float baseline = size / 2f - (fm.ascent + fm.descent) / 2f;
                new Canvas(bitmap).drawText(new String(Character.toChars(codePoint)), size / 2f, baseline, paint);
                drawable = new BitmapDrawable(resources, bitmap);
                drawable.setBounds(0, 0, size, size);
                emojis.put(codePoint, drawable);
            }
            return drawable;
        }
    }
}
