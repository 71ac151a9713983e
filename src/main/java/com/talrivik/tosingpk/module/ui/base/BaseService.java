/*
 * Abstract base for services: the handler field passes every message it receives to the subclass's
 * handMsg, and finishServic stops the service through stopSelf.
 */
package com.talrivik.tosingpk.module.ui.base;

import android.app.Service;
import android.os.Handler;
import android.os.Message;

public abstract class BaseService extends Service {
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handMsg(msg);
        }
    };
    public abstract void handMsg(Message msg);

    /**
     *退出服务
     */
    public void finishServic(){
        stopSelf();//停止自己
    }
}
