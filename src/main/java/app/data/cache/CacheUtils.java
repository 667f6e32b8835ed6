package app.data.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * App storage helpers: directories under the app's external files dir (falling back to internal
 * storage when there is none), and small cached strings in the "cache_strings" preferences file.
 */
public class CacheUtils {

    /** The app's storage root: its external files dir when mounted, else its internal files dir. */
    public static File getRootDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        return dir != null ? dir : context.getFilesDir();
    }

    /** A sub-directory of the root, created if missing. */
    public static File getSubDir(Context context, String name) {
        File dir = new File(getRootDir(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getSaveDir(Context context, String name) {
        return getSubDir(context, name);
    }

    public static String getCachePath(Context context, String name) {
        return getSubDir(context, name).getAbsolutePath();
    }

    /** Writes the bytes to the file, replacing it; false when the write fails. */
    public static boolean writeBytes(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static SharedPreferences strings(Context context) {
        return context.getSharedPreferences("cache_strings", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        strings(context).edit().putString(key, value).apply();
    }

    /** The cached string, or null when none was saved. */
    public static String getString(Context context, String key) {
        return strings(context).getString(key, null);
    }
}
