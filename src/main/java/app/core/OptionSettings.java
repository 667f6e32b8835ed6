/*
 * Holds option parameter names split into a shown list and a hidden list, stored in LocalDataStore
 * under two keys. Also holds the full list from resources and a fixed array of default states.
 * Loading reads both stored arrays; if either is missing, both are replaced by the resource
 * defaults and written back, so the pair stays in step. saveOptions overwrites both from caller
 * lists, and the list getters hand out copies.
 */
package app.core;

import android.content.Context;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

import app.settings.LocalDataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionSettings {
   public static volatile OptionSettings instance = null;

   public Context context;
   public String[] shownParams;
   public String[] hiddenParams;
   public String[] allParams;
   /**
    * Fifteen fixed values; getDefaultStates returns this same array, so a caller that changes it
    * changes what every later caller sees.
    */
   public final Boolean[] defaultStates = new Boolean[]{false, false, true, true, false, true, true, true, false, false, false, false, false, false, false};

   public OptionSettings(Context cx) {
      this.context = cx;
      this.load();
   }

   public static OptionSettings getInstance() {
      if (instance == null) {
         synchronized (OptionSettings.class) {
            if (instance == null) {
               instance = new OptionSettings(DzhApplication.getInstance().getApplicationContext());
            }
         }
      }
      return instance;
   }

   public final void load() {
      LocalDataStore prefs = LocalDataStore.getInstance();
      this.shownParams = prefs.getStringArray("OPTION_PARAMS_SET");
      this.hiddenParams = prefs.getStringArray("OPTION_PARAMS_DEL");
      this.allParams = this.context.getResources().getStringArray(R.array.option_setting_all);
      // Each batch of reads or writes ends with releaseResources, in the same way as resetDefaults
      // and saveOptions.
      prefs.releaseResources();
      // A missing array on either side resets both, not just the missing one.
      if (this.shownParams == null || this.hiddenParams == null) {
         this.resetDefaults();
      }

   }

   public void resetDefaults() {
      this.shownParams = this.context.getResources().getStringArray(R.array.option_setting_show);
      this.hiddenParams = this.context.getResources().getStringArray(R.array.option_setting_hide);
      LocalDataStore prefs = LocalDataStore.getInstance();
      prefs.putStringArray("OPTION_PARAMS_SET", this.shownParams);
      prefs.putStringArray("OPTION_PARAMS_DEL", this.hiddenParams);
      prefs.releaseResources();
   }

   public void saveOptions(List<String> showList, List<String> hiddenList) {
      // The lists are copied into new arrays, so later edits to the caller's lists are not stored.
      this.shownParams = showList.toArray(new String[showList.size()]);
      this.hiddenParams = hiddenList.toArray(new String[hiddenList.size()]);
      LocalDataStore prefs = LocalDataStore.getInstance();
      prefs.putStringArray("OPTION_PARAMS_SET", this.shownParams);
      prefs.putStringArray("OPTION_PARAMS_DEL", this.hiddenParams);
      prefs.releaseResources();
   }

   public String[] getAllParams() {
      return this.allParams;
   }

   public Boolean[] getDefaultStates() {
      return this.defaultStates;
   }

   public List<String> getHiddenList() {
      // A new ArrayList is returned so callers can add or remove items without touching the stored
      // array.
      return new ArrayList(Arrays.asList(this.hiddenParams));
   }

   public List<String> getShownList() {
      return new ArrayList(Arrays.asList(this.shownParams));
   }
}
