/*
 * ARouter provider service that supplies the current Activity.
 */
package torvetor.api.push

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface PushManagerApi : IProvider {
    fun getCurrentActivity(): Activity
}
