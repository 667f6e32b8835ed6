/*
 * Holds one shared static ThreadPoolExecutor. Its queue type is picked once, at class load, from
 * DeviceInfo.chartRootView. Callers submit with execute and can drop a task that is still queued
 * with removeTask. When the pool rejects a task, QueuingRejectHandler posts a job to
 * TaskDispatcher. That job blocks while putting the rejected task straight into the pool's own
 * queue, so the task is delayed instead of dropped.
 */
package app.http;

import app.DeviceInfo;
import app.log2.NetLog;
import app.quote.util.TaskDispatcher;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PoolExecutor {

    public static ThreadPoolExecutor executor;
    public static ThreadFactory threadFactory = new ThreadFactory() {
        // Gives each thread a distinct, increasing suffix in its name, starting at 0.
        private final AtomicInteger counter = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "myThreadPool thread:" + counter.getAndIncrement());
        }
    };

    static {
        int chartRootView = DeviceInfo.chartRootView;
        if (chartRootView == 1) {
            // A SynchronousQueue stores nothing, so once the 5 core threads are busy each new task
            // starts another thread, up to 50. Threads beyond the core exit after 5000 ms idle.
            executor = new ThreadPoolExecutor(5, 50, 5000, TimeUnit.MILLISECONDS,
                    new SynchronousQueue<Runnable>(), threadFactory, new QueuingRejectHandler());
        } else {
            // With room for one waiting task, a sixth concurrent task queues and a seventh starts
            // a new thread, up to 50 threads.
            executor = new ThreadPoolExecutor(5, 50, 5000, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<Runnable>(1), threadFactory, new QueuingRejectHandler());
        }
    }

    public static void execute(Runnable command) {
        executor.execute(command);
    }

    public static void removeTask(Runnable command) {
        // Only removes a task that is still waiting in the queue; a running task is not affected.
        executor.remove(command);
    }

    /**
     * 被拒绝的任务交给调度线程，阻塞放回线程池队列
     */
    public static class QueuingRejectHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(final Runnable runnable, final ThreadPoolExecutor executor) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // put blocks the dispatcher thread until the queue accepts the task. If
                        // interrupted, the exception is logged and the task is never run.
                        executor.getQueue().put(runnable);
                    } catch (InterruptedException e) {
                        NetLog.logException(e);
                    }
                }
            });
        }
    }
}
