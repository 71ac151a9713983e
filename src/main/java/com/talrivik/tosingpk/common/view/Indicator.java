/*
 * Draws count dots in a centred row, with the dot at index opaque white and the others
 * half-transparent. Each setter stores its value and calls invalidate(), so the setters belong on
 * the UI thread.
 */
package com.talrivik.tosingpk.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播指示点: one dot per banner page, centred in a row; the current page's dot is solid.
 */
public class Indicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int index;
    private int padding = 10;
    private int radius = 5;

    public Indicator(Context context) {
        super(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    /** Gap between two dots. */
    public void setPadding(int padding) {
        this.padding = padding;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = 2 * radius + padding;
        // With radius 5 and gap 10 the step is 20, and 3 dots span 3·20 − 10 = 50 px. In a 100 px
        // view the first centre is at 25 + 5 = 30, then 50 and 70.
        float x = (getWidth() - (count * step - padding)) / 2f + radius;
        for (int i = 0; i < count; i++) {
            // An index outside 0..count−1 leaves every dot faded.
            paint.setColor(i == index ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
