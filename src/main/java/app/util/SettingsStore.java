/*
 * Puts typed access over LocalDataStore through one shared instance: flags become "1"/"0" strings,
 * lists become Gson JSON, and trade keys get a prefix, so each typed getter reads what its
 * matching putter wrote.
 */
package app.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.settings.LocalDataStore;

/**
 * The key/value settings the screens read and write, kept in LocalDataStore's dzh_table (one store
 * for the whole app; the Context argument only names the caller). Flags are stored as "1"/"0",
 * lists as JSON, and trade-scoped values under the "TRADE_" key prefix.
 */
public class SettingsStore {
    public static final SettingsStore instance = new SettingsStore();

    public static SettingsStore getInstance(Context context) {
        // The context is ignored, so every caller gets the same object.
        return instance;
    }

    public LocalDataStore store() {
        return LocalDataStore.getInstance();
    }

    public String getString(String key) {
        return store().getString(key);
    }

    public String getStringOr(String key, String def) {
        // Only a null from the store, an absent key, yields def; a stored empty string is returned
        // as is.
        String value = getString(key);
        return value == null ? def : value;
    }

    public void putString(String key, String value) {
        // Null is written as "", so that key later reads back "" rather than null and getStringOr
        // no longer falls back to its default.
        store().putString(key, value == null ? "" : value);
    }

    public void putString2(String key, String value) {
        putString(key, value);
    }

    public int getInt(String key, int def) {
        return store().getIntOrDefault(key, def);
    }

    public void putInt(String key, int value) {
        store().putInt(key, value);
    }

    public boolean getFlagOr(String key, boolean def) {
        String value = getString(key);
        // Only the exact text "1" is true, and def applies only to an absent key: after
        // putString(key, null) the value is "", so the flag reads false even when def is true.
        return value == null ? def : "1".equals(value);
    }

    public boolean getFlag(String key) {
        return getFlagOr(key, false);
    }

    public void putFunctionFlag(String key, boolean value) {
        putFlag(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return getFlagOr(key, def);
    }

    public void putFlag(String key, boolean value) {
        putString(key, value ? "1" : "0");
    }

    public void putBoolean(String key, boolean value) {
        putFlag(key, value);
    }

    public void removeKey(String key) {
        store().deleteByKey(key);
    }

    public void deleteByKey(String key) {
        store().deleteByKey(key);
    }

    public void putList(String key, List<?> list) {
        // A null list is written by Gson as the text "null".
        putString(key, new Gson().toJson(list));
    }

    public <T> List<T> getFunctionItems(String key, Class<T> type) {
        String json = getString(key);
        // Missing or empty text gives a new empty list rather than null, so callers can iterate it
        // without a check.
        if (json == null || json.isEmpty())
            return new ArrayList<>();
        // getParameterized builds List<type> at run time, because plain List.class gives Gson no
        // element type; the stored text "null" parses to null and is replaced on the next line.
        List<T> list = new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        return list == null ? new ArrayList<T>() : list;
    }

    public String getTradeString(String key, String def) {
        // The prefix is the only separation between trade-scoped and other keys:
        // getTradeString("x", d) reads the same entry as getStringOr("TRADE_x", d).
        return getStringOr("TRADE_" + key, def);
    }

    public void putTradeString(String key, String value) {
        putString("TRADE_" + key, value);
    }

    /** A trade-scoped list of strings (empty when none is stored). */
    public List<String> getTradeList(String key) {
        return getFunctionItems("TRADE_" + key, String.class);
    }

    public void putTradeList(String key, List<String> list) {
        putList("TRADE_" + key, list);
    }

    public boolean getTradeFlag(String key, boolean def) {
        return getFlagOr("TRADE_" + key, def);
    }

    public void putTradeFlag(String key, boolean value) {
        putFlag("TRADE_" + key, value);
    }

    /** Error reports not yet uploaded (ErrorInfoUploadUtils), joined into one string. */
    public String getErrorInfo() {
        return getString("ERROR_INFO");
    }

    public void setErrorInfo(String errorInfo) {
        putString("ERROR_INFO", errorInfo);
    }

    public void setAgreementFlag(boolean flag) {
        store().setAgreementFlag(flag);
    }

    public void releaseResources() {
        store().releaseResources();
    }
}
