/*
 * Top-level response holding the Data sections under its data key; extends ExtraDataHolder.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep
import net.sydalor.ExtraDataHolder
import com.google.gson.annotations.SerializedName

@Keep
data class HomeConfigNewsBean(
    @SerializedName("data") val data: Data = Data(),
) : ExtraDataHolder()
