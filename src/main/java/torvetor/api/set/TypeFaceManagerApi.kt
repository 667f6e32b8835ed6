/*
 * ARouter provider interface that declares no members of its own.
 */
package torvetor.api.set

import com.alibaba.android.arouter.facade.template.IProvider

interface TypeFaceManagerApi : IProvider
