/*
 * Thin wrapper over Android SharedPreferences in which each call names the preferences file and
 * the key. It reaches the files through the application singleton, and every write uses commit,
 * which returns only after the write finishes. The getters return the caller's default if the
 * preferences object is null. A separate "AdvertClosed" file records, for each ad id, the time it
 * was closed; having the key at all means closed.
 */
package app.core;

import android.content.SharedPreferences;

import com.android.dazhihui.DzhApplication;

public class PrefsStore {
   public static PrefsStore instance = null;

   public static PrefsStore getInstance() {
      if (instance == null) {
         synchronized (PrefsStore.class) {
            if (instance == null) {
               instance = new PrefsStore();
            }
         }
      }
      return instance;
   }

   public void removeValue(String name, String key) {
      DzhApplication application = DzhApplication.getInstance();
      // Mode 0 is MODE_PRIVATE, and every method opens its file this way.
      SharedPreferences sharedPreferences = application.getSharedPreferences(name, 0);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.remove(key);
      editor.commit();
   }

   public int getInt(String name, String key) {
      // A missing key reads as 0.
      return this.getIntOrDefault(name, key, 0);
   }

   public int getIntOrDefault(String name, String key, int defaultValue) {
      int result = defaultValue;
      DzhApplication application = DzhApplication.getInstance();
      SharedPreferences sharedPreferences = application.getSharedPreferences(name, 0);
      if (sharedPreferences != null) {
         result = sharedPreferences.getInt(key, defaultValue);
      }

      return result;
   }

   public void putInt(String name, String key, int value) {
      DzhApplication application = DzhApplication.getInstance();
      SharedPreferences sharedPreferences = application.getSharedPreferences(name, 0);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putInt(key, value);
      editor.commit();
   }

   public boolean getBoolean(String name, String key, boolean defaultValue) {
      boolean result = defaultValue;
      DzhApplication application = DzhApplication.getInstance();
      SharedPreferences preferences = application.getSharedPreferences(name, 0);
      if (preferences != null) {
         result = preferences.getBoolean(key, defaultValue);
      }

      return result;
   }

   public String getString(String name, String key) {
      String result = null;
      DzhApplication application = DzhApplication.getInstance();
      SharedPreferences sharedPreferences = application.getSharedPreferences(name, 0);
      if (sharedPreferences != null) {
         // A missing key gives "" rather than null; null is returned only when the preferences
         // object is null.
         result = sharedPreferences.getString(key, "");
      }

      return result;
   }

   public void putBoolean(String name, String key, boolean value) {
      DzhApplication application = DzhApplication.getInstance();
      SharedPreferences sharedPreferences = application.getSharedPreferences(name, 0);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putBoolean(key, value);
      editor.commit();
   }

   public void putString(String name, String key, String value) {
      DzhApplication application = DzhApplication.getInstance();
      SharedPreferences sharedPreferences = application.getSharedPreferences(name, 0);
      if (sharedPreferences != null) {
         SharedPreferences.Editor editor = sharedPreferences.edit();
         editor.putString(key, value);
         editor.commit();
      }

   }

   public long getLong(String name, String key) {
      return this.getLongOrDefault(name, key, 0L);
   }

   public long getLongOrDefault(String name, String key, long defaultValue) {
      long result = defaultValue;
      DzhApplication application = DzhApplication.getInstance();
      SharedPreferences sharedPreferences = application.getSharedPreferences(name, 0);
      if (sharedPreferences != null) {
         result = sharedPreferences.getLong(key, defaultValue);
      }

      return result;
   }

   public boolean hasAdvertClosed(String adId) {
      boolean result = false;
      DzhApplication application = DzhApplication.getInstance();
      SharedPreferences sharedPreferences = application.getSharedPreferences("AdvertClosed", 0);
      if (sharedPreferences != null) {
         // Only the presence of the key is checked, whatever time is stored.
         result = sharedPreferences.contains(adId);
      }

      return result;
   }

   public long getAdvertClosedTime(String adId) {
      long result = 0L;
      DzhApplication application = DzhApplication.getInstance();
      SharedPreferences sharedPreferences = application.getSharedPreferences("AdvertClosed", 0);
      if (sharedPreferences != null) {
         // 0 means the ad was never marked closed.
         result = sharedPreferences.getLong(adId, 0L);
      }

      return result;
   }

   public void markAdvertClosed(String adId) {
      DzhApplication application = DzhApplication.getInstance();
      SharedPreferences sharedPreferences = application.getSharedPreferences("AdvertClosed", 0);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      // Stores the current epoch milliseconds, which both marks the ad closed and records when.
      editor.putLong(adId, System.currentTimeMillis());
      editor.commit();
   }

   public void putLong(String name, String key, long value) {
      DzhApplication application = DzhApplication.getInstance();
      SharedPreferences sharedPreferences = application.getSharedPreferences(name, 0);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putLong(key, value);
      editor.commit();
   }
}
