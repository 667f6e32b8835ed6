/*
 * Top-level response wrapping a ConfigData under the data key; extends ExtraDataHolder.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep
import net.sydalor.ExtraDataHolder
import com.google.gson.annotations.SerializedName

@Keep
data class HomeConfigBean(
    @SerializedName("data") val data: ConfigData = ConfigData(),
) : ExtraDataHolder()
