/*
 * Runs on the Handler's looper and turns codes from the timer tasks into view work. 1000 redraws
 * the view, 2000 calls LoopView.onScrollFinished and 3000 calls correctPosition.
 */
package com.talrivik.tosingpk.module.ui.personal.pickerview;

import android.os.Handler;
import android.os.Message;

/*
 * 消息控制器
 */
final class MessageHandler extends Handler {

    final LoopView loopView;

    MessageHandler(LoopView loopview) {
        this.loopView = loopview;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1000) {
            loopView.invalidate();
        }
        if (msg.what == 2000) {
            LoopView.onScrollFinished(loopView);
        } else if (msg.what == 3000) {
            loopView.correctPosition();
        }
        super.handleMessage(msg);
    }
}
