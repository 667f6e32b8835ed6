package app.image;

import android.content.Context;

import java.io.File;

/**
 * Cache control over the app's own image caches, under the names CacheManager calls: the memory
 * cache is ImageCache, the disk cache the "image_manager_disk_cache" folder of the cache directory.
 */
public final class Glide {
    private static Glide instance;
    private final File diskDir;

    private Glide(Context context) {
        diskDir = new File(context.getApplicationContext().getCacheDir(), "image_manager_disk_cache");
    }

    public static synchronized Glide get(Context context) {
        if (instance == null) {
            instance = new Glide(context);
        }
        return instance;
    }

    /** Drops every bitmap held in memory. */
    public void clearMemory() {
        if (ImageCache.instance != null) {
            ImageCache.instance.evictAll();
        }
    }

    /** Deletes the files of the disk cache (the folder stays). */
    public void clearDiskCache() {
        File[] files = diskDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
