package app.util;

import android.content.res.AssetManager;

import com.android.dazhihui.util.Functions;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small stream helpers: read a bundled asset as text, close without caring about errors.
 */
public class IoUtil {
    /** The asset's text, or "" when it cannot be read. */
    public static String readAsset(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            return Functions.readInputStream(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
        }
    }
}
