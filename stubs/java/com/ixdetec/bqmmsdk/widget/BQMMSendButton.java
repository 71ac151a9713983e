/*
 * Stand-in for the BQMM emoji SDK (not served by any registry): the send button, a plain Button
 * that BQMM.setSendButton wires to the input box and the send listener.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BQMMSendButton extends Button {
    public BQMMSendButton(Context context) {
        super(context);
    }

    public BQMMSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
