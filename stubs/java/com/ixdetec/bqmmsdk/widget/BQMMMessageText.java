/*
 * Stand-in for the BQMM emoji SDK (not served by any registry): a message view, a plain TextView
 * that shows message data as text.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BQMMMessageText extends TextView {
    public BQMMMessageText(Context context) {
        super(context);
    }

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
