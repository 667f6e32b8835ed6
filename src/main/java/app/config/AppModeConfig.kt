package app.config

import com.android.dazhihui.ui.screen.DzhTypeFace

/**
 * The app's display mode (normal / large / elder) as read from TypeFaceManager, for callers that ask
 * "which mode" rather than "which font".
 */
class AppModeConfig {

    fun isElderMode(): Boolean = TypeFaceManager.onLogout()

    companion object {
        @JvmField
        val instance: AppModeConfig = AppModeConfig()

        val isElderMode: Boolean
            get() = TypeFaceManager.onLogout()

        fun getMode(): DzhTypeFace = TypeFaceManager.onTimeout()

        /** Elder mode is the simplified one. */
        @JvmStatic
        fun isSimpleMode(): Boolean = TypeFaceManager.onLogout()

        @JvmStatic
        fun isDefaultMode(): Boolean = TypeFaceManager.onLeftButton2()
    }
}
