/*
 * Groups Android UI helpers: a sized hint span, several ways to launch an Activity with optional
 * extras, and a switch that keeps the soft keyboard from showing for an EditText. The int, String
 * and map launchers each build a Bundle and pass it to startActivityWithBundle. That method adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. A null context or class makes every
 * launcher do nothing.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.WindowManager
import android.widget.EditText
import app.log.Logger
import java.lang.ref.WeakReference

object SecureInput {
    /**
     * Applies an AbsoluteSizeSpan over the whole hint; size is read as pixels because the dip flag
     * is false.
     */
    @JvmStatic
    fun createHintSpan(hint: String, size: Int): CharSequence {
        val ssb = SpannableString(hint)
        val ass = AbsoluteSizeSpan(size, false)
        ssb.setSpan(ass, 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return SpannableString(ssb)
    }

    fun startActivity(context: Context?, thisClass: Class<*>?) {
        if (context != null && thisClass != null) {
            val intent = Intent(context, thisClass)
            // Starting an Activity from a non-Activity context, such as an application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
    /**
     * 启动一个Activity,并传参
     *
     * @param context
     * @param thisClass
     * @param bundle
     */
    fun startActivityWithBundle(context: Context?, thisClass: Class<*>?, bundle: Bundle?) {
        if (context != null && thisClass != null) {
            val intent = Intent(context, thisClass)
            // A null bundle launches the Activity with no extras.
            if (bundle != null) intent.putExtras(bundle)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 启动Activity，并传int参数
     */
    fun startActivityWithInt(
        context: Context?,
        thisClass: Class<*>?,
        intKey: String?,
        intValue: Int
    ) {
        // This null check matches startActivityWithBundle, so no Bundle is built when nothing
        // would launch.
        if (context != null && thisClass != null) {
            val bundle = Bundle()
            bundle.putInt(intKey, intValue)
            startActivityWithBundle(context, thisClass, bundle)
        }
    }

    /**
     * 启动Activity，并传String参数
     */
    fun startActivityWithString(
        context: Context?,
        thisClass: Class<*>?,
        stringKey: String?,
        stringValue: String?
    ) {
        if (context != null && thisClass != null) {
            val bundle = Bundle()
            bundle.putString(stringKey, stringValue)
            startActivityWithBundle(context, thisClass, bundle)
        }
    }

    /**
     * 传参启动Activity。该方法接收Map集合作为参数，支持int、long、string、float、Parcelable、boolean
     */
    fun startActivityWithMap(
        context: Context?,
        thisClass: Class<*>?,
        bundleMap: HashMap<String, *>
    ) {
        if (context != null && thisClass != null) {
            val bundle = Bundle()
            try {
                // Values of other types, including null and Double, match no branch and are left
                // out of the Bundle without notice.
                val mapIt: Iterator<*> = bundleMap.keys.iterator()
                var key: String
                var `object`: Any?
                while (mapIt.hasNext()) {
                    key = mapIt.next() as String
                    `object` = bundleMap[key]
                    when (`object`) {
                        is Int -> {
                            bundle.putInt(key, `object`.toInt())
                        }
                        is String -> {
                            bundle.putString(key, `object` as String?)
                        }
                        is Long -> {
                            bundle.putLong(key, `object`.toLong())
                        }
                        is Float -> {
                            bundle.putFloat(key, `object`.toFloat())
                        }
                        is Parcelable -> {
                            bundle.putParcelable(key, `object` as Parcelable?)
                        }
                        is Boolean -> {
                            bundle.putBoolean(key, `object` as Boolean)
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // Runs even when the loop threw, so the Activity still starts with whatever entries
            // were copied before the failure.
            startActivityWithBundle(context, thisClass, bundle)
        }
    }

    fun disableSoftInput(et: EditText?, ac : WeakReference<Activity>) {
        var method: String? = null
        // Picks the EditText method name by API level: setShowSoftInputOnFocus from 16,
        // setSoftInputShownOnFocus on 14 and 15.
        if (Build.VERSION.SDK_INT >= 16) {
            method = "setShowSoftInputOnFocus"
        } else if (Build.VERSION.SDK_INT >= 14) {
            method = "setSoftInputShownOnFocus"
        }
        if (method == null) {
            // Below API 14 there is no method to call, so input type TYPE_NULL is set instead,
            // meaning the field requests no keyboard input.
            et?.inputType = InputType.TYPE_NULL
        } else {
            val currentActivity = ac.get()
            // Hides the keyboard at the window level first; a cleared WeakReference skips this
            // step but still tries the reflective call.
            currentActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            try {
                // 通过反射关闭获取焦点时弹出软键盘
                val cls: Class<*> = EditText::class.java
                // getMethod finds only public methods, looked up by name with a primitive boolean
                // parameter. Invoking it with false turns off the keyboard on focus. A null et or
                // a missing method throws, and the error is only logged.
                val setShowSoftInputOnFocus =
                    cls.getMethod(method, java.lang.Boolean.TYPE)
                setShowSoftInputOnFocus.isAccessible = true
                setShowSoftInputOnFocus.invoke(et, false)
            } catch (e: java.lang.Exception) {
                Logger.logDebug("fail to set EditText input type: ", e.toString())
            }
        }
    }
}
