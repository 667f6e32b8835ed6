/*
 * Same design as PoolExecutor: one static pool whose queue type depends on
 * DeviceInfo.chartRootView, with a reject handler that re-queues rejected tasks from
 * TaskDispatcher by a blocking put. The difference is a core size of 1, so only one thread is kept
 * alive when idle. Extra threads, up to 50, are created under load and expire after 5000 ms idle.
 * Thread names come from the current time in milliseconds.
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

public class SimplePoolExecutor {

    public static ThreadPoolExecutor executor;
    public static ThreadFactory threadFactory = new ThreadFactory() {

        @Override
        public Thread newThread(Runnable runnable) {
            // Names use the millisecond clock, so two threads created in the same millisecond get
            // the same name.
            return new Thread(runnable, "myThreadPool thread:" + System.currentTimeMillis());
        }
    };

    static {
        int chartRootView = DeviceInfo.chartRootView;
        if (chartRootView == 1) {
            // The core size is 1, so with the SynchronousQueue any task arriving while that thread
            // is busy needs a new thread.
            executor = new ThreadPoolExecutor(1, 50, 5000, TimeUnit.MILLISECONDS,
                    new SynchronousQueue<Runnable>(), threadFactory, new QueuingRejectHandler());
        } else {
            // With one core thread and a one-slot queue, the second concurrent task waits and the
            // third starts a new thread.
            executor = new ThreadPoolExecutor(1, 50, 5000, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue<Runnable>(1), threadFactory, new QueuingRejectHandler());
        }
    }

    public static void execute(Runnable command) {
        executor.execute(command);
    }

    public static void removeTask(Runnable command) {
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
                        // Blocks the dispatcher until the queue takes the task. On interruption
                        // the exception is logged and the task is lost.
                        executor.getQueue().put(runnable);
                    } catch (InterruptedException e) {
                        NetLog.logException(e);
                    }
                }
            });
        }
    }
}
