package app.main.core.storage.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** Keeps server configs between runs: each value is stored as JSON under its key. */
public class CacheStore {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public CacheStore(Context context) {
        prefs = context.getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    /** The value stored under key, or null when none is stored or it no longer parses. */
    public <T> T get(String key, TypeToken<T> type) {
        String json = prefs.getString(key, null);
        if (json == null) return null;
        try {
            return gson.fromJson(json, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void put(String key, Object value) {
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }
}
