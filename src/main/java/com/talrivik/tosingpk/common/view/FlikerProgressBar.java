/*
 * Draws a download bar each frame in layers: a grey track, the filled part, then the percentage
 * text. Only while progress is strictly between 0 and 100 does onDraw move a translucent band and
 * schedule its own next frame, so the animation stops by itself at 0 or 100.
 */
package com.talrivik.tosingpk.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 闪烁下载进度条: a bar filled to progress percent with the percentage written on it; while a
 * download runs (between 0 and 100) a light band sweeps over the filled part.
 */
public class FlikerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private float flikerX;

    public FlikerProgressBar(Context context) {
        super(context);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** progress in percent, 0 to 100. */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets a non-UI download thread call this.
        postInvalidate();
    }

    /** Back to an empty bar. */
    public void reset() {
        progress = 0;
        flikerX = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The min caps the fill at full width; a 300 px bar at 40% fills 120 px.
        float filled = getWidth() * Math.min(progress, 100) / 100f;
        paint.setColor(Color.rgb(221, 221, 221));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(255, 80, 100));
        canvas.drawRect(0, 0, filled, getHeight(), paint);

        if (progress > 0 && progress < 100) {
            float band = getHeight();
            paint.setColor(0x60FFFFFF);
            // The band is as wide as the bar is tall and is clipped to the filled part.
            canvas.drawRect(Math.max(0, flikerX - band), 0, Math.min(flikerX, filled), getHeight(), paint);
            // The band moves a quarter of its width every 30 ms and restarts at 0 after passing
            // filled + band; a 40 px tall bar moves 10 px per frame.
            flikerX = flikerX > filled + band ? 0 : flikerX + band / 4;
            postInvalidateDelayed(30);
        }

        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting by half of (descent + ascent) centres the text vertically on the bar.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
