package com.talrivik.tosingpk.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    /** A server time "yyyy-MM-dd HH:mm:ss" shown to the minute; other text is returned as it is. */
    public static String getQuChangData(String date) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
