/*
 * Clears the app's image caches. getInstance hands out one lazily created shared object.
 * clearCaches, which clearAll also reaches with the context held by AppContext, empties the disk
 * cache, then the memory cache, then recursively deletes the external image_manager_disk_cache
 * folder through deleteFiles. Each step swallows its own exceptions, so a failure in one step does
 * not stop the next.
 */
package app.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.core2.AppContext;
import app.image.Glide;

import java.io.File;

/**
 * 缓存管理
 *
 */
public class CacheManager {

    public static CacheManager instance;

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void clearAll(String method) {
        clearCaches(AppContext.getInstance().getContext());
    }

    public void clearCaches(final Context context) {
        if (context == null) return;
        clearDiskCache(context);
        clearMemoryCache(context);
        deleteFiles(context.getExternalCacheDir() + File.separator + "image_manager_disk_cache", true);
    }

    public void clearDiskCache(final Context context) {
        try {
            // The disk clear moves to a new thread only when called on the main thread. From any
            // other thread it runs inline and blocks the caller until it finishes.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
        }
    }

    public void clearMemoryCache(Context context) {
        try {
            // Memory is cleared only when called on the main thread; from a background thread this
            // method does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
        }
    }

    public final void deleteFiles(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                // Children are deleted first, depth first, so the directory itself can already be
                // empty when it is checked below.
                if (file.isDirectory()) {// 处理目录
                    File files[] = file.listFiles();
                    for (File file2 : files) {
                        deleteFiles(file2.getAbsolutePath(), true);
                    }
                }
                // With deleteThisPath false, the given directory is emptied but kept. Nested
                // entries are always passed true, so they are removed once empty. A directory that
                // still holds a file that failed to delete is kept.
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
