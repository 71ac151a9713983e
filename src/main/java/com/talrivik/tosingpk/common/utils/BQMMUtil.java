package com.talrivik.tosingpk.common.utils;

import com.ixdetec.bqmmsdk.widget.BQMMMessageText;

/**
 * Shows a comment or reply in the emoji SDK's message view.
 */
public class BQMMUtil {

    public static void showTextContent(BQMMMessageText view, String content) {
        view.setText(content);
    }
}
