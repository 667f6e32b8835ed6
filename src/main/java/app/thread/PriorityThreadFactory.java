/*
 * Thread factory whose threads first set their own scheduling priority and then run the given
 * task.
 */
package app.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    public final int priority;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Set from inside the new thread because the one-argument setThreadPriority
                    // affects the calling thread; any failure is swallowed so the task still runs.
                    Process.setThreadPriority(priority);
                } catch (Throwable ignore) {
                }
                runnable.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
