package com.talrivik.tosingpk.common.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a contest through the system's share sheet.
 */
public class ShareUtil {

    /**
     * Sends title and text, followed by the contest's title image and cover addresses, to the app
     * the user picks. type is the kind of item shared ("1" a contest).
     */
    public static void goToShare(Activity activity, CharSequence title, CharSequence text,
                                 String imgTitle, String imgCover, String type) {
        StringBuilder body = new StringBuilder();
        body.append(text);
        if (imgTitle != null && !imgTitle.isEmpty()) {
            body.append('\n').append(imgTitle);
        }
        if (imgCover != null && !imgCover.isEmpty()) {
            body.append('\n').append(imgCover);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
