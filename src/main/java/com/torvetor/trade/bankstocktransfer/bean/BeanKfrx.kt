/*
 * Holds contact details under named FieldKey keys and extends ExtraDataHolder.
 */
package com.torvetor.trade.bankstocktransfer.bean

import androidx.annotation.Keep

import net.sydalor.ExtraDataHolder
import net.sydalor.annotated.FieldKey

/**
 * The four string fields are nullable vars that default to empty, while phone is a non-null val
 * list whose contents can change but whose reference cannot.
 */
@Keep
data class BeanKfrx(@FieldKey(Key = "address")var address:String? ="",
                    @FieldKey(Key = "postalcode")var postalcode:String? ="",
                    @FieldKey(Key = "id")var id:String? ="",
                    @FieldKey(Key = "companyUrl")var companyUrl:String? ="",
                    @FieldKey(Key = "phone")val phone: MutableList<String> = mutableListOf()): ExtraDataHolder()
