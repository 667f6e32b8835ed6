/*
 * Gson model for the data object of HomeConfigNewsBean: four keyed sections, each parsed into its
 * own DetailItem.
 */
package com.torvetor.home.home.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Data(
    @SerializedName("bblc") val bblc: DetailItem = DetailItem(),
    @SerializedName("jh") val jh: DetailItem = DetailItem(),
    @SerializedName("rdxw") val rdxw: DetailItem = DetailItem(),
    @SerializedName("zxxw") val zxxw: DetailItem = DetailItem(),
)
