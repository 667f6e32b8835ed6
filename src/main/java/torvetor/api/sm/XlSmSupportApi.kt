/*
 * ARouter provider interface that declares no members of its own.
 */
package torvetor.api.sm

import com.alibaba.android.arouter.facade.template.IProvider

interface XlSmSupportApi : IProvider
