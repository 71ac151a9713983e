/*
 * Checks that tapping the row just below the middle of a non-looping wheel turns the wheel to that
 * row and reports its index. The wheel is measured and laid out by hand inside a FrameLayout.
 */
package com.talrivik.tosingpk.module.ui.personal.pickerview;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talrivik.tosingpk.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wheel picker: a tap on a row turns the wheel to it, and the row chosen is reported. */
@RunWith(RobolectricTestRunner.class)
public class LoopViewTest {

    @Test
    public void tappingARowBelowTheMiddleChoosesIt() {
        LoopView wheel = new LoopView(RuntimeEnvironment.getApplication());
        wheel.setArrayList(Arrays.asList("1990", "1991", "1992", "1993", "1994"));
        wheel.setNotLoop();
        wheel.setInitPosition(1);
        // A one-element array lets the lambda record the reported index; -1 means nothing has been
        // reported yet.
        final int[] reported = {-1};
        wheel.setListener(item -> reported[0] = item);
        wheel.textHeight = 20; // Robolectric's legacy graphics measure text as 0 high
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(wheel);
        // Width is fixed at 300 and height left unspecified, so the wheel chooses its own height.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());

        // One row below the centre: with textHeight 20 the offset is 20 × lineSpacingMultiplier
        // pixels. With index 1 in the middle, that point lands on index 2.
        float rowBelow = wheel.getHeight() / 2f + wheel.lineSpacingMultiplier * wheel.textHeight;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, rowBelow, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 150, rowBelow, 0));

        assertTrue(AppRun.waitFor(() -> reported[0] != -1, 5000));
        assertEquals(2, reported[0]);
        assertEquals(2, wheel.getSelectedItem());
    }

    @After
    public void settle() {
        AppRun.settle();
    }
}
