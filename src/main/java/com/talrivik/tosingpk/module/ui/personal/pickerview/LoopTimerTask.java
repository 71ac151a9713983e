/*
 * Runs a fling on a LoopView from a java.util.Timer. On each tick it moves LoopView.totalScrollY
 * by the current velocity and posts 1000 to the view's handler so the view redraws. Each tick also
 * moves the velocity 20 closer to zero. When speed reaches 20 or less, it cancels the timer and
 * posts 2000 to finish the scroll.
 */
package com.talrivik.tosingpk.module.ui.personal.pickerview;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 循环停止定时任务
 *
 */
final class LoopTimerTask extends TimerTask {

    final LoopView loopView;
    final float initialVelocity;
    final Timer timer;
    float velocity;

    LoopTimerTask(LoopView loopview, float initialVelocity, Timer timer) {
        this.loopView = loopview;
        this.initialVelocity = initialVelocity;
        this.timer = timer;
        // Marker value meaning the velocity is not yet set; the first run replaces it.
        velocity = 2.147484E+009F;
    }

    @Override
    public final void run() {
        if (velocity == 2.147484E+009F) {
            // Caps the starting speed at 2000 while keeping its sign: -3500 becomes -2000.
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0.0F) {
                    velocity = 2000F;
                } else {
                    velocity = -2000F;
                }
            } else {
                velocity = initialVelocity;
            }
        }
        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            // Pixels per tick are velocity / 100, so 2000 moves 20. Subtracting means a positive
            // velocity lowers totalScrollY.
            int move = (int) ((velocity * 10F) / 1000F);
            loopView.totalScrollY = loopView.totalScrollY - move;
            if (!loopView.isLoop) {
                // Without looping, the scroll is limited to the rows before positon and the rows
                // after it, one row being lineSpacingMultiplier * textHeight. At either limit it
                // snaps to the edge and sets speed to ±40. The 20 step then leaves 20, so the next
                // tick ends the fling.
                if (loopView.totalScrollY <= (int) ((float) (-loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight))) {
                    velocity = 40F;
                    loopView.totalScrollY = (int) ((float) (-loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight));
                } else if (loopView.totalScrollY >= (int) ((float) (loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight))) {
                    loopView.totalScrollY = (int) ((float) (loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight));
                    velocity = -40F;
                }
            }
            if (velocity < 0.0F) {
                velocity = velocity + 20F;
            } else {
                velocity = velocity - 20F;
            }
            loopView.handler.sendEmptyMessage(1000);
        }
    }

}
