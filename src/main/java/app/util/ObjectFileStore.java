/*
 * Saves a LinkedHashMap to a file in the app's cache directory with Java serialization, and reads
 * it back as a plain Object that the caller must cast. Every exception is swallowed: a failed
 * write leaves no sign, and a failed or missing read returns null.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

public class ObjectFileStore {
    public static void writeToFile(Context context, String filename, LinkedHashMap<?,?> object) {
        try {
            String dataDir = context.getCacheDir().getAbsolutePath();
            // The name is joined to the directory path with nothing in between; for example,
            // "/recent.dat" gives <cacheDir>/recent.dat.
            String filePath = dataDir + filename;      //路径
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so each write replaces the earlier
            // content. Both streams are closed by try-with-resources.
            try (FileOutputStream fileOutputStream = new FileOutputStream(filePath);
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
                objectOutputStream.writeObject(object);
            }
        } catch (Exception e) {
        }
    }

    public static Object readFromFile(Context context, String filename) {
        try {
            String dataDir = context.getCacheDir().getAbsolutePath();
            String filePath = dataDir + filename;      //路径
            File file = new File(filePath);
            if (file.exists()) {
                try (FileInputStream fileInputStream = new FileInputStream(filePath);
                     ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
                    // If a class in the stream cannot be found or the data does not match it,
                    // readObject throws and the catch below returns null.
                    return objectInputStream.readObject();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }

    }
}
