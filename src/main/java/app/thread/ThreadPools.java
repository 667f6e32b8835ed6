/*
 * Lazily created singleton holding two background pools and a main-thread executor. Both pools
 * share one factory whose threads run at background priority, and each keeps waiting tasks in its
 * own unbounded linked queue.
 */
package app.thread;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Global executor pools for the whole application.
 */
public class ThreadPools {

    public final Executor mainExecutor;
    public final ThreadPoolExecutor ioPool;
    public final ThreadPoolExecutor computePool;

    /**
     * Read once when the class loads, so pool sizes follow the processor count seen at that
     * moment.
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();


    public static volatile ThreadPools instance;

    /**
     * The null check is repeated inside the lock, so only one pool set is ever created and
     * published.
     */
    public static ThreadPools getInstance() {
        if (instance == null) {
            synchronized (ThreadPools.class) {
                if (instance == null) {
                    instance = new ThreadPools();
                }
            }
        }
        return instance;
    }

    public ThreadPools() {
        final PriorityThreadFactory threadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);
        // Fixed at twice the processor count, e.g. 8 threads on 4 cores; the unbounded queue holds
        // any further tasks until a thread frees up.
        ioPool = new ThreadPoolExecutor(
                cpuCount * 2,
                cpuCount * 2,
                1,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
        // ThreadPoolExecutor starts threads beyond the core size only when the queue refuses a
        // task, which this unbounded queue does not, so at most cpuCount threads run here.
        computePool = new ThreadPoolExecutor(
                cpuCount,
                cpuCount * 2,
                1,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
        mainExecutor = new HandlerExecutor();
    }

    public ThreadPoolExecutor getIoPool() {
        return ioPool;
    }

    public ThreadPoolExecutor getComputePool() {
        return computePool;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }
}
