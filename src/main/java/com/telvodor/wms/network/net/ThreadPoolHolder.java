/*
 * start builds a holder whose constructor replaces the static taskQueue with a new queue bounded
 * at 128. The constructor also builds a ThreadPoolExecutor of five core and five maximum threads
 * over that queue, with a 1000-second keep-alive and plain unnamed threads. Each call repeats this
 * and swaps in a fresh queue.
 */
package com.telvodor.wms.network.net;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHolder {
    private static BlockingQueue<Runnable> taskQueue;
    private static int corePoolSize = 5;
    private static int maxPoolSize = 5;

    private ThreadPoolHolder() {
        taskQueue = new LinkedBlockingQueue<>(128);
        ThreadFactory threadFactory = r -> new Thread(r);
        new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1000, TimeUnit.SECONDS, taskQueue, threadFactory);
        new ConcurrentHashMap<>();
    }

    public static void start() {
        new ThreadPoolHolder();
    }


}
