package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * In-memory bitmap cache sized to an eighth of the heap the process may use. create returns the one
 * shared cache.
 */
public class ImageCache extends LruCache<String, Bitmap> {
    public static ImageCache instance;

    public ImageCache(int maxKb) {
        super(maxKb);
    }

    public static synchronized ImageCache create(Context context) {
        if (instance == null)
            instance = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }
}
