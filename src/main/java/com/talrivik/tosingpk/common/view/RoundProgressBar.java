package com.talrivik.tosingpk.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条: a grey ring filled clockwise from the top by progress / max, with a text in the
 * middle (the percentage, or the text given with the progress). The setters may be called from a
 * download thread, so they redraw through postInvalidate.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private String text;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.text = null;
        postInvalidate();
    }

    /** Shows progress on the ring and text in its middle in place of the percentage. */
    public void setProgress(int progress, String text) {
        this.progress = progress;
        this.text = text;
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** The text in the ring's middle, null while it shows the percentage. */
    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
        float radius = Math.min(getWidth(), getHeight()) / 2f - width / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float fraction = max > 0 ? (float) progress / max : 0;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(Color.rgb(221, 221, 221));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(255, 80, 100));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, -90, 360 * fraction, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        String label = text != null ? text : (int) (fraction * 100) + "%";
        canvas.drawText(label, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
