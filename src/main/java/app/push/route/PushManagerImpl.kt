/*
 * Registers a PushManagerApi implementation under an ARouter path. Its init does no work, and the
 * current activity is whatever AppContext reports as its top activity.
 */
package app.push.route

import android.app.Activity
import android.content.Context
import app.core2.AppContext
import com.alibaba.android.arouter.facade.annotation.Route
import torvetor.api.push.PushManagerApi

@Route(path = "/app/PushManagerApi")
class PushManagerImpl : PushManagerApi {

    override fun init(context: Context) {

    }

    override fun getCurrentActivity(): Activity = AppContext.getInstance().getTopActivity()
}
