package com.talrivik.tosingpk.module.ui.personal.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Timer;

/**
 * Wheel picker: shows ITEMS_VISIBLE rows of arrayList around the chosen one, which sits between
 * two lines in the middle. Dragging scrolls it, a fling keeps it turning (LoopTimerTask), a tap on
 * another row turns it there (MyTimerTask); when it stops it settles on the nearest row and tells
 * the LoopListener. With isLoop the list wraps round; without, it stops at both ends.
 * <p>
 * Geometry shared with the timer tasks: one row is lineSpacingMultiplier * textHeight pixels
 * high; totalScrollY is how far the wheel has turned from the start row positon, so
 * the row in the middle is positon + totalScrollY / (lineSpacingMultiplier * textHeight).
 */
public class LoopView extends View {

    private static final int ITEMS_VISIBLE = 5;

    final Handler handler = new MessageHandler(this);
    float lineSpacingMultiplier = 2.0F;
    float textHeight;
    int positon;
    int totalScrollY;
    List<String> arrayList;
    boolean isLoop = true;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private Timer timer;
    private LoopListener loopListener;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintOuter.setColor(Color.GRAY);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setColor(Color.BLACK);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startTimer();
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0, 10);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int rows = Math.round((e.getY() - getHeight() / 2f) / (lineSpacingMultiplier * textHeight));
                int target = getSelectItem(LoopView.this) + rows;
                if (!isLoop) {
                    target = Math.max(0, Math.min(target, arrayList.size() - 1));
                }
                startTimer();
                timer.schedule(new MyTimerTask(LoopView.this, target, timer), 0, 10);
                return true;
            }
        });
    }

    /** Text size in sp; sets the row height. */
    public void setTextSize(float sp) {
        float px = sp * getResources().getDisplayMetrics().scaledDensity;
        paintOuter.setTextSize(px);
        paintCenter.setTextSize(px);
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        textHeight = fm.descent - fm.ascent;
        requestLayout();
    }

    public void setArrayList(List<String> arrayList) {
        this.arrayList = arrayList;
        totalScrollY = 0;
        positon = Math.max(0, Math.min(positon, arrayList.size() - 1));
        invalidate();
    }

    /** Puts row position in the middle, without turning the wheel there. */
    public void setInitPosition(int position) {
        positon = position;
        totalScrollY = 0;
        invalidate();
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setListener(LoopListener loopListener) {
        this.loopListener = loopListener;
    }

    /** The row in the middle. */
    public int getSelectedItem() {
        return getSelectItem(this);
    }

    static int getSelectItem(LoopView loopView) {
        return loopView.rowAt(Math.round(loopView.totalScrollY / (loopView.lineSpacingMultiplier * loopView.textHeight)));
    }

    /** The wheel stopped turning: it settles on the nearest row and reports it. */
    static void onScrollFinished(LoopView loopView) {
        loopView.correctPosition();
    }

    /** Settles the wheel on the nearest row and tells the listener which row that is. */
    void correctPosition() {
        float rowHeight = lineSpacingMultiplier * textHeight;
        totalScrollY = (int) (Math.round(totalScrollY / rowHeight) * rowHeight);
        invalidate();
        if (loopListener != null && arrayList != null && !arrayList.isEmpty()) {
            loopListener.onItemSelect(getSelectItem(this));
        }
    }

    /** The index of the row rowsFromStart rows after positon, wrapped round with isLoop. */
    private int rowAt(int rowsFromStart) {
        int size = arrayList == null ? 0 : arrayList.size();
        if (size == 0) {
            return 0;
        }
        int index = positon + rowsFromStart;
        if (isLoop) {
            index = ((index % size) + size) % size;
        } else {
            index = Math.max(0, Math.min(index, size - 1));
        }
        return index;
    }

    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (arrayList == null || arrayList.isEmpty()) {
            return true;
        }
        boolean gesture = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (timer != null) {
                    timer.cancel();
                }
                lastY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY();
                totalScrollY += (int) (lastY - y);
                lastY = y;
                if (!isLoop) {
                    float rowHeight = lineSpacingMultiplier * textHeight;
                    int top = (int) (-positon * rowHeight);
                    int bottom = (int) ((arrayList.size() - 1 - positon) * rowHeight);
                    totalScrollY = Math.max(top, Math.min(totalScrollY, bottom));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling or a tap goes on in its timer task; a plain drag settles at once.
                if (!gesture) {
                    handler.sendEmptyMessage(3000);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (lineSpacingMultiplier * textHeight * ITEMS_VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        float rowHeight = lineSpacingMultiplier * textHeight;
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paintOuter);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paintOuter);
        int rowsTurned = (int) Math.floor(totalScrollY / rowHeight);
        float offset = totalScrollY - rowsTurned * rowHeight;
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2;
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = positon + rowsTurned + k;
            if (!isLoop && (index < 0 || index >= arrayList.size())) {
                continue;
            }
            String text = arrayList.get(rowAt(rowsTurned + k));
            float rowY = centerY + k * rowHeight - offset;
            Paint paint = Math.abs(rowY - centerY) < rowHeight / 2 ? paintCenter : paintOuter;
            canvas.drawText(text, x, rowY + textOffset, paint);
        }
    }
}
