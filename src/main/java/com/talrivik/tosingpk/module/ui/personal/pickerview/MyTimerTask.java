package com.talrivik.tosingpk.module.ui.personal.pickerview;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {

    final LoopView loopView;
    final int targetItem;
    final Timer timer;
    float remainingDistance;
    float scrollSpeed;

    MyTimerTask(LoopView loopview, int targetItem, Timer timer) {
        this.loopView = loopview;
        this.targetItem = targetItem;
        this.timer = timer;
        remainingDistance = 2.147484E+009F;
        scrollSpeed = 0.0F;
    }

    @Override
    public final void run() {
        // On the first tick, the distance is the item gap times the row height
        // loopView.lineSpacingMultiplier * loopView.textHeight. A target below the current item
        // scrolls with positive speed. An equal target gives 0 and ends at once.
        if (remainingDistance == 2.147484E+009F) {
            remainingDistance = (targetItem - LoopView.getSelectItem(loopView))
                    * loopView.lineSpacingMultiplier * loopView.textHeight;
            if (targetItem > LoopView.getSelectItem(loopView)) {
                scrollSpeed = -1000F;
            } else {
                scrollSpeed = 1000F;
            }
        }
        if (Math.abs(remainingDistance) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            int move = (int) ((scrollSpeed * 10F) / 1000F);
            // Each step is 1000*10/1000 = 10, and the last step is cut to what remains. For
            // example, 25.5 → 15.5 → 5.5 → move 5 → 0.5, which is below 1 and ends the task.
            if (Math.abs(remainingDistance) < (float) Math.abs(move)) {
                move = (int) (-remainingDistance);
            }
            loopView.totalScrollY = loopView.totalScrollY - move;
            remainingDistance = remainingDistance + (float) move;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
