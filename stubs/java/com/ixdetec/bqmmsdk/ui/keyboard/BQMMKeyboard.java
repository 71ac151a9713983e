/*
 * Stand-in for the BQMM emoji SDK (not served by any registry): the emoji keyboard panel. It holds
 * no emoji here; it only shows and hides, starts hidden, and shows how many new emoji packages the
 * emoji server tells of.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BQMMKeyboard extends LinearLayout {
    private final TextView newEmojiCount;

    public BQMMKeyboard(Context context) {
        this(context, null);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        newEmojiCount = new TextView(context);
        newEmojiCount.setVisibility(GONE);
        addView(newEmojiCount);
    }

    public void showKeyboard() {
        setVisibility(VISIBLE);
    }

    public void hideKeyboard() {
        setVisibility(GONE);
    }

    public boolean isKeyboardVisible() {
        return getVisibility() == VISIBLE;
    }

    public void showNewEmojiCount(int count) {
        newEmojiCount.setText(String.valueOf(count));
        newEmojiCount.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
