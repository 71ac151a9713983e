package com.talrivik.tosingpk.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条: a thin rounded bar filled to progress percent. setProgress is called from the
 * download thread, so it redraws through postInvalidate.
 */
public class MiNiProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int progress;

    public MiNiProgressBar(Context context) {
        super(context);
    }

    public MiNiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** progress in percent, 0 to 100. */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        bar.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.rgb(221, 221, 221));
        canvas.drawRoundRect(bar, r, r, paint);
        bar.right = getWidth() * Math.min(progress, 100) / 100f;
        paint.setColor(Color.rgb(255, 80, 100));
        canvas.drawRoundRect(bar, r, r, paint);
    }
}
