/*
 * Shows a short toast centred on screen from any thread, posting to the main looper when called
 * off it; errors are logged instead of thrown.
 */
package app.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import app.log.Logger

object ToastUtil {

    /**
     * show toast
     * @param context
     * @param msg
     */
    fun showToast(context: Context?, msg: String) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //只能在主线程Toast
                if (context != null) {
                    val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            } else {
                // Off the main thread the toast is queued and appears later; the null-context
                // check happens only when the posted block runs.
                Handler(Looper.getMainLooper()).post {
                    if (context != null) {
                        showCenterToast(context, msg)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.logInfo("CommonToastUtil", "showCustomToast Error ： $e")
        }
    }

    private fun showCenterToast(context: Context?, msg: String) {
        val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
