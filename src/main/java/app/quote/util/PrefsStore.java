package app.quote.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One named SharedPreferences file (private mode), opened once; writes use apply.
 * Unlike app.core.PrefsStore (a singleton taking the file name on every call), this one is bound to its file.
 */
public class PrefsStore {
   private final SharedPreferences prefs;

   public PrefsStore(Context context, String name) {
      this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
   }

   public void putString(String key, String value) {
      prefs.edit().putString(key, value).apply();
   }

   public String getString(String key, String defaultValue) {
      return prefs.getString(key, defaultValue);
   }

   public void putBoolean(String key, boolean value) {
      prefs.edit().putBoolean(key, value).apply();
   }

   public boolean getBoolean(String key, boolean defaultValue) {
      return prefs.getBoolean(key, defaultValue);
   }

   /** The file's entries; this store writes only strings and booleans, callers read the string ones. */
   @SuppressWarnings("unchecked")
   public Map<String, String> getAll() {
      return (Map<String, String>) (Map<String, ?>) prefs.getAll();
   }

   public void clear() {
      prefs.edit().clear().apply();
   }
}
