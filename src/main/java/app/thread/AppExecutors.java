/*
 * Bundles three executors shared across the app: a single-threaded disk queue, a cached pool for
 * network work, and one that posts onto the Android main thread. getInstance lazily builds one
 * default set using double-checked locking on the volatile field, while the three-argument
 * constructor lets callers supply their own executors.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public class AppExecutors {

    public static volatile AppExecutors instance;

    public final Executor diskIO;

    public final Executor networkIO;

    public final Executor mainThread;

    public static AppExecutors getInstance() {
        // Reads the volatile field once, so the common path after creation costs a single volatile
        // read.
        AppExecutors i = instance;
        if (i == null) {
            synchronized (AppExecutors.class) {
                i = instance;
                // Re-checked under the class lock so two threads that both saw null create only
                // one instance.
                if (instance == null) {
                    instance = i = new AppExecutors();
                }
            }
        }
        return i;
    }

    public AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    public AppExecutors() {
        this(new DiskExecutor(), Executors.newCachedThreadPool(),
                new MainThreadExecutor());
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
