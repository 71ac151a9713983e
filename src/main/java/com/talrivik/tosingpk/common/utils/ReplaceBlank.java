package com.talrivik.tosingpk.common.utils;

public class ReplaceBlank {

    /** The text with all spaces, tabs and line breaks removed. */
    public static String replaceBlankAll(String str) {
        return str.replaceAll("\\s", "");
    }
}
