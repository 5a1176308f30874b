package com.game.sdk.util;

/** Runs background work of the SDK on the shared pool of {@link TaskUtils}. */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        TaskUtils.INSTANCE.postMultiExecutor(task);
    }
}
