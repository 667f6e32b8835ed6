package app.prefs

import app.util.SettingsStore

/** Small screen settings (sort type, column mode) kept in the app settings store under a string key. */
object TimedPrefs {
    @JvmStatic
    fun getInt(key: String, def: Int): Int = SettingsStore.instance.getInt(key, def)

    @JvmStatic
    fun putInt(key: String, value: Int) = SettingsStore.instance.putInt(key, value)

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean = SettingsStore.instance.getBoolean(key, def)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = SettingsStore.instance.putBoolean(key, value)
}
