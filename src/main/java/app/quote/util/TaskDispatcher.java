package app.quote.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread that runs posted work in order (rejected pool tasks waiting for room,
 * code-list updates), off the caller's thread.
 */
public class TaskDispatcher {
    public static volatile TaskDispatcher instance;
    public final ExecutorService thread = Executors.newSingleThreadExecutor();

    public static TaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) instance = new TaskDispatcher();
            }
        }
        return instance;
    }

    public void post(Runnable task) {
        thread.execute(task);
    }
}
