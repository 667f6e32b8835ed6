/*
 * Runs each submitted task on one background thread, one at a time in submission order, so disk
 * work sent here never overlaps.
 */
package app.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DiskExecutor implements Executor {
    public final Executor executor;
    
    public DiskExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
