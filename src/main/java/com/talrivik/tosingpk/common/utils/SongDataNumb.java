package com.talrivik.tosingpk.common.utils;

import android.widget.TextView;

import java.util.Locale;

/**
 * Counts (listens, likes, flowers...) shown short: from 10000 on in units of ten thousand.
 */
public class SongDataNumb {

    public static void shownum2view(int num, TextView textView) {
        textView.setText(format(num));
    }

    public static String shownum2String(String num) {
        try {
            return format(Long.parseLong(num.trim()));
        } catch (RuntimeException e) {
            return num;
        }
    }

    private static String format(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return String.format(Locale.US, "%.1f万", num / 10000.0);
    }
}
