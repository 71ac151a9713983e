package com.talrivik.tosingpk.module.ui.pkmap.android.common.executor;

import android.os.AsyncTask;

/**
 * AsyncTask执行接口
 */
public interface AsyncTaskExecInterface {
    /**
     * 执行异步任务
     */
    <T> void execute(AsyncTask<T, ?, ?> task, T... params);
}
