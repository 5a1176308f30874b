/*
 * A fixed-size pool for SDK tasks, with one thread more than the processor count reported at
 * startup. The queue has no limit, so the pool never grows past that size: extra tasks wait in
 * order. Core threads may time out, so an idle pool drops to zero threads.
 */
package com.game.sdk.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK 任务线程池 (ASYNC_TASK_CONFIG 为 1 时使用)：任务并行执行，线程数有上限，多余任务排队，空闲线程 30 秒后回收
 */
public class CustomTaskExecutor extends ThreadPoolExecutor {
    /**
     * For example, 8 available processors give 9 threads.
     */
    private static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;

    public CustomTaskExecutor() {
        super(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        // Threads are numbered from 1 in creation order, which makes them easy to
                        // tell apart in logs.
                        return new Thread(r, "CustomTaskExecutor #" + count.getAndIncrement());
                    }
                });
        // Without this the 30-second keep-alive would not apply, because core and maximum size are
        // equal and core threads would never stop.
        allowCoreThreadTimeOut(true);
    }
}
