/*
 * Process-wide dispatcher that runs each Request as a NetClient on a pool of five threads with a
 * queue of 128 waiting tasks. It keeps the running clients keyed by URL so they can be cancelled.
 * The wrapping callback removes the key before forwarding the response, so a finished request
 * leaves the map.
 */
package com.telvodor.wms.network.net;

import com.telvodor.wms.network.comman.Callback;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetDelegate {

    private static int CORE_POOL_SIZE = 5;
    private static int MAX_POOL_SIZE = 5;

    private static BlockingQueue<Runnable> sPoolWorkQueue;
    private static Executor executor;
    private static ConcurrentHashMap<String, NetClient> workers;

    /**
     * Core and maximum size are both 5, so the keep-alive time has no effect; once the 128-slot
     * queue is full, execute throws RejectedExecutionException under the default policy.
     */
    private NetDelegate() {
        sPoolWorkQueue = new LinkedBlockingQueue<>(128);
        ThreadFactory threadFactory = (runnable) -> {
            Thread thread = new Thread(runnable);
            return thread;
        };
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                1000, TimeUnit.SECONDS, sPoolWorkQueue, threadFactory);

        workers = new ConcurrentHashMap<>();
    }

    public static NetDelegate getInstance() {
        return NetDelegateHolder.mInstance;
    }

    /**
     * Two requests for the same URL share one key: the second replaces the first in the map, and
     * whichever finishes first removes the entry.
     */
    public void request(Request params, Callback<Response> callback) {
        NetClient netClient = new NetClient(params,
                (res) -> {
                    workers.remove(params.getUrl());
                    callback.response(res);
                });
        workers.put(params.getUrl(), netClient);
        executor.execute(netClient);
    }

    public void cancelTask(String taskTag) {
        NetClient netClient = workers.remove(taskTag);
        if (netClient != null) netClient.cancelRequest();
    }

    /**
     * Each client loses its callback, so tasks still queued run but deliver nothing.
     */
    public void cancelAllTask() {
        for (NetClient task : workers.values()) {
            task.cancelRequest();
        }
        workers.clear();
    }

    /**
     * The holder class is initialised on the first getInstance call, which gives lazy creation
     * that the JVM makes thread-safe.
     */
    private static class NetDelegateHolder {
        private final static NetDelegate mInstance = new NetDelegate();
    }

}
