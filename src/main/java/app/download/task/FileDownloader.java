package app.download.task;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads queued files one after another on a background thread (through app.util.FileDownloader,
 * which keeps a cached copy) and saves each under its task's folder and name. The callback hears
 * once the queue is ready and again after each saved file, so the caller can refresh its list.
 */
public class FileDownloader {

    public interface DownloadCallback {
        void onInitialized();
    }

    public final Context context;
    public final DownloadCallback callback;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public FileDownloader(Context context, DownloadCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public void enqueue(final DownloadTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (save(task) && callback != null) {
                    callback.onInitialized();
                }
            }
        });
    }

    public boolean save(DownloadTask task) {
        app.util.FileDownloader.DownloadResult result = new app.util.FileDownloader().download(context, task.url);
        if (!result.completed || result.file == null) {
            return false;
        }
        if (!task.targetDir.exists()) {
            task.targetDir.mkdirs();
        }
        File target = new File(task.targetDir, task.fileName);
        try (InputStream in = new FileInputStream(result.file); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        }
    }
}
