package com.talrivik.tosingpk.common.utils;

/**
 * One of ten play-screen backgrounds, picked by a digit (0 to 9); plain colours stand for the art.
 */
public class RandomImage {
    private static final int[] IMAGES = {
            android.R.color.holo_blue_dark, android.R.color.holo_green_dark,
            android.R.color.holo_orange_dark, android.R.color.holo_purple,
            android.R.color.holo_red_dark, android.R.color.holo_blue_light,
            android.R.color.holo_green_light, android.R.color.holo_orange_light,
            android.R.color.holo_red_light, android.R.color.darker_gray};

    public static int getImageid(int index) {
        return IMAGES[Math.abs(index) % IMAGES.length];
    }
}
