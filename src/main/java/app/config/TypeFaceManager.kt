package app.config

import com.android.dazhihui.ui.screen.DzhTypeFace
import app.core.ThemeManager
import app.event.TypeFaceEvent
import app.client.EventBusHelper
import app.settings.LocalDataStore

/**
 * Manages the current typeface setting (normal / large / elder).
 */
object TypeFaceManager {

    /** Java callers reach the object as TypeFaceManager.instance. */
    @JvmField
    val instance: TypeFaceManager = this

    private var currentTypeFace: DzhTypeFace? = null

    /**
     * Get the current typeface mode.
     */
    fun onTimeout(): DzhTypeFace {
        if (currentTypeFace == null) {
            onLeftButton1()
        }
        // Safe to assert here because onLeftButton1 always assigns currentTypeFace just before.
        return currentTypeFace!!
    }

    /**
     * Load the current typeface from local storage.
     */
    fun onLeftButton1(): DzhTypeFace {
        val localData = LocalDataStore.getInstance()
        // Falls back to NORMAL when nothing is saved under "dzh_type_face".
        val saved = localData.getIntOrDefault(
            "dzh_type_face",
            DzhTypeFace.NORMAL.value
        )
        currentTypeFace = DzhTypeFace.transValueIntoKey(saved)
        localData.releaseResources()
        return currentTypeFace!!
    }

    /**
     * Whether the current mode is elder mode.
     */
    fun onLogout(): Boolean {
        return onTimeout() == DzhTypeFace.ELDER
    }

    /**
     * Whether the current mode is large font.
     */
    fun isLarge(): Boolean {
        return onTimeout() == DzhTypeFace.LARGE
    }

    /**
     * Whether the current mode is normal.
     */
    fun onLeftButton2(): Boolean {
        return onTimeout() == DzhTypeFace.NORMAL
    }

    /** Kotlin callers that write TypeFaceManager.getInstance(). */
    @JvmStatic
    fun getInstance(): TypeFaceManager = this

    /** Normal mode, under the names callers use for it. */
    fun isNormalMode(): Boolean = onLeftButton2()

    fun isNormalSize(): Boolean = onLeftButton2()

    /** Large-font mode. */
    fun isLargeFontEnabled(): Boolean = isLarge()

    /** Elder (simplified, largest text) mode, under the names callers use for it. */
    fun isSimpleMode(): Boolean = onLogout()

    fun isAltStyle(): Boolean = onLogout()

    fun isTabletMode(): Boolean = onLogout()

    /** A non-normal font: the large mode ("system" font setting) or the elder mode ("custom"). */
    fun isSystemFontEnabled(): Boolean = isLarge()

    fun isCustomFontEnabled(): Boolean = onLogout()

    /**
     * Set to elder mode.
     */
    fun onConfirm() {
        // Compares the cached field without loading it first, so before any read a null cache
        // always counts as different and the value is saved again.
        if (currentTypeFace != DzhTypeFace.ELDER) {
            // Only the switch to elder mode resets ThemeManager; large and normal do not.
            ThemeManager.getInstance().reset()
            saveTypeFace(DzhTypeFace.ELDER.value)
        }
    }

    /**
     * Set to large font mode.
     */
    fun setLarge() {
        if (currentTypeFace != DzhTypeFace.LARGE) {
            saveTypeFace(DzhTypeFace.LARGE.value)
        }
    }

    /**
     * Set to normal mode.
     */
    fun onKeyboardHidden() {
        if (currentTypeFace != DzhTypeFace.NORMAL) {
            saveTypeFace(DzhTypeFace.NORMAL.value)
        }
    }

    /**
     * Save the typeface value and post an event.
     */
    fun saveTypeFace(typeFaceValue: Int) {
        // Cache is updated before persisting, so the event below reads the new value without
        // reloading storage.
        currentTypeFace = DzhTypeFace.transValueIntoKey(typeFaceValue)
        val localData = LocalDataStore.getInstance()
        localData.putInt("dzh_type_face", typeFaceValue)
        localData.releaseResources()
        EventBusHelper.post(TypeFaceEvent(onTimeout()))
    }
}
