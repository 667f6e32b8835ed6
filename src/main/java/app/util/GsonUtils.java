/*
 * Shares one lazily built Gson instance that writes and reads dates as yyyy-MM-dd HH:mm:ss.
 * Conversions are wrapped so that a failure comes back as an empty string from toJson, or as null
 * from the fromJson methods, instead of an exception.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonUtils {

    public String tag = "GsonUtils";
    public static volatile Gson gson = null;

    public static String toJson(Object data) {
        String res = "";
        try {
            res = getGson().toJson(data);
        } catch (Exception e) {
        }
        return res;
    }

    public static <T> T fromJson(String jsonString, Class<T> cls) {
        T t = null;
        try {
            t = getGson().fromJson(jsonString, cls);
        } catch (Exception e) {

        }
        return t;
    }

    public static <T> T fromJsonType(String json, Type type) {
        T t = null;
        try {
            t = getGson().fromJson(json, type);
        } catch (Exception e) {

        }
        return t;
    }

    public static Gson getGson() {
        if (gson == null) {
            // Double-checked locking: the volatile field lets the second check see an instance
            // built by another thread, so only one Gson is created.
            synchronized (GsonUtils.class) {
                if (gson == null) {
                    gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                }
            }
        }
        return gson;
    }
}
