/*
 * Common base for the SDK's AsyncTasks: postExecute starts a task on a shared custom executor or
 * on AsyncTask's default, chosen by a global flag read at each call.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.util.LogUtil;

import java.util.concurrent.Executor;

public abstract class BaseAsyncTask<Params, Process, Result> extends AsyncTask<Params, Process, Result> {
    /**
     * Static, so every subclass instance shares this one executor.
     */
    public static final Executor TASK_EXECUTOR = new CustomTaskExecutor();

    // ASYNC_TASK_CONFIG 为 1 时使用自定义线程池执行，否则使用系统默认方式
    public void postExecute() {
        LogUtil.getInstance("BaseAsyncTask")
                .business("BaseAsyncTask " + SDKAppService.ASYNC_TASK_CONFIG);
        if (SDKAppService.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
