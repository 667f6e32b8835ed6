/*
 * Registers a TypeFaceManagerApi implementation under an ARouter path. Its init does no work.
 */
package app.typeface.route

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import torvetor.api.set.TypeFaceManagerApi

@Route(path = "/app/TypeFaceManagerApi")
class TypeFaceManagerImpl : TypeFaceManagerApi {

    override fun init(context: Context) {

    }
}
