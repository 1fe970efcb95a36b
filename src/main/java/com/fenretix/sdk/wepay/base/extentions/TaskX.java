/*
 * Runs a Callable on an Android Handler's thread by wrapping it in a FutureTask. The result is
 * then either awaited by the calling thread or handed to a consumer from a runnable on a second
 * handler. A wait time below 1 or a null unit means get waits with no time limit.
 */
package com.fenretix.sdk.wepay.base.extentions;

import android.os.Handler;

import com.fenretix.sdk.wepay.platform.consumer.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * <li>同步等待
 * <li>异步回调
 */
public class TaskX {
    public static <V> void async(Handler main, Handler worker, Callable<V> callable, long waitTime, TimeUnit timeUnit, Consumer<V> consumer) {
        FutureTask<V> futureTask = new FutureTask<V>(callable);
        worker.post(futureTask);
        // The wait happens inside a runnable on main, so that thread is blocked until the worker
        // finishes or the timeout passes. Failures and timeouts are only printed, and the consumer
        // is then not called.
        main.post(() -> {
            try {
                V v = waitTime >= 1 && timeUnit != null ? futureTask.get(waitTime, timeUnit) : futureTask.get();
                consumer.accept(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static <V> void async(Handler main, Handler worker, Callable<V> callable, Consumer<V> consumer) {
        async(main, worker, callable, 0L, null, consumer);
    }

    public static <V> V sync(Handler handler, Callable<V> callable) {
        return sync(handler, callable, 0L, null);
    }

    /**
     * Any exception is printed and turned into null, so a null result can mean either failure or a
     * callable that returned null.
     */
    public static <V> V sync(Handler handler, Callable<V> callable, long waitTime, TimeUnit timeUnit) {
        try {
            return syncOrThrows(handler, callable, waitTime, timeUnit);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <V> V syncOrThrows(Handler handler, Callable<V> callable) throws ExecutionException, InterruptedException, TimeoutException {
        return syncOrThrows(handler, callable, 0L, null);
    }

    public static <V> V syncOrThrows(Handler handler, Callable<V> callable, long waitTime, TimeUnit timeUnit) throws
            ExecutionException, InterruptedException, TimeoutException {
        FutureTask<V> futureTask = new FutureTask<V>(callable);
        handler.post(futureTask);
        // This blocks the calling thread. It must not be called from the handler's own thread,
        // because the task is queued behind the current message and get would wait for it. After a
        // TimeoutException the task stays queued and can still run later.
        return waitTime >= 1 && timeUnit != null ? futureTask.get(waitTime, timeUnit) : futureTask.get();
    }
}
