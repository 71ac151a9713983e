package com.talrivik.tosingpk.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描边文字: a TextView whose text gets a dark outline, so lyrics stay readable over the video.
 * The outline is the text drawn once more with a stroke, tinted by a colour filter.
 */
public class StrokeTextView extends TextView {

    private final PorterDuffColorFilter strokeColor = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColorFilter(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColorFilter(null);
        super.onDraw(canvas);
    }
}
