/*
 * Prepares a loading bitmap for an ImageView, then fetches an image through BitmapLoader. load
 * either decodes a placeholder resource or creates a blank bitmap of the requested size. It keeps
 * the result in bitmapCache under a string key, held by weak reference so the garbage collector
 * can reclaim it. The fetched bytes go to the caller's listener. loadSized and loadWithPlaceholder
 * are shortcuts into load.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.dazhihui.DzhApplication;

import image.cache.BitmapLoader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ImageLoader {
    /**
     * Keys have the form "loadingImage:resourceId=<id>" or "loadingImage:width=<w>&height=<h>". A
     * cleared reference counts as a miss and is replaced.
     */
    public static final Map<String, WeakReference<Bitmap>> bitmapCache = new HashMap();

    public static boolean isAdjustable(ImageView iv) {
        ImageView.ScaleType scaleType = iv.getScaleType();
        // The three centering scale types return false, so adjustViewBounds is turned on only for
        // the other scale types.
        if (scaleType == ImageView.ScaleType.CENTER || scaleType == ImageView.ScaleType.CENTER_CROP || scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            return false;
        }
        return true;
    }

    public static void loadSized(ImageView iv, String[] sizedInfo, BitmapLoader.LoadListener listener) {
        // sizedInfo must hold url, width and height in that order. Width and height must be
        // integer text, or parseInt throws NumberFormatException.
        load(sizedInfo[0], 0, iv, Integer.parseInt(sizedInfo[1]), Integer.parseInt(sizedInfo[2]), listener);
    }

    public static void load(String url, int placeHolderResId, ImageView iv, int width, int height, final BitmapLoader.LoadListener listener) {
        String tag;
        if (iv == null) {
            return;
        }
        if (isAdjustable(iv)) {
            iv.setAdjustViewBounds(true);
        }
        Bitmap bitmap = null;
        // A width or height of zero or less selects the placeholder path. On that path, with
        // placeHolderResId 0, no loading bitmap is prepared.
        if (width <= 0 || height <= 0) {
            if (placeHolderResId != 0) {
                tag = String.format(Locale.getDefault(), "loadingImage:resourceId=%d", placeHolderResId);
                WeakReference<Bitmap> bitmapRef = bitmapCache.get(tag);
                Bitmap bitmap2 = bitmapRef == null ? null : bitmapRef.get();
                if (bitmap2 == null) {
                    InputStream placeholderStream = DzhApplication.getInstance().getResources().openRawResource(placeHolderResId);
                    Bitmap bitmap3;
                    try {
                        bitmap3 = BitmapFactory.decodeStream(placeholderStream);
                    } finally {
                        // The resource stream is closed even when decoding throws, and a null
                        // decode result is not cached.
                        try {
                            placeholderStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (bitmap3 != null) {
                        bitmapCache.put(tag, new WeakReference(bitmap3));
                    }
                }
            }
        } else {
            tag = String.format(Locale.getDefault(), "loadingImage:width=%d&height=%d", width, height);
            WeakReference<Bitmap> bitmapRef2 = bitmapCache.get(tag);
            if (bitmapRef2 != null) {
                bitmap = bitmapRef2.get();
            }
            if (bitmap == null) {
                // ARGB_8888 takes 4 bytes per pixel, so for example 200 by 100 allocates 80,000
                // bytes.
                Bitmap bitmap4 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmapCache.put(tag, new WeakReference(bitmap4));
            }
        }
        BitmapLoader.LoadListener loadListener = new BitmapLoader.LoadListener() {
            @Override
            public void loadOver(String url, byte[] data) {
                // Null data, meaning a failed load, is not passed on, so the listener hears only
                // of successful loads.
                if (data == null) {
                    return;
                }
                if (listener != null) {
                    listener.loadOver(url, data);
                }
            }
        };
        BitmapLoader.getInstance(DzhApplication.getInstance()).loadImage(url, loadListener);
    }

    public static void loadWithPlaceholder(String url, ImageView iv, int placeHolderResId, BitmapLoader.LoadListener listener) {
        load(url, placeHolderResId, iv, 0, 0, listener);
    }
}
