/*
 * Decodes binary responses into Bond3372, Bond3373 and Bond3374 models. Each reader starts with a
 * decimal byte and a property short, then reads fields in a fixed order. The list responses add
 * position, total and count, then count items. Each item is read by parseBiddingItem, whose
 * optional field groups depend on bits in property.
 */
package com.android.dazhihui.ui.model.stock.bond

import android.util.SparseArray
import app.net.request.ByteReader
import app.net.request.PacketResponse
import kotlin.experimental.and

/**
 * Bit flags tested against property: 1, 2 and 4 each switch on one optional group of item fields.
 */
const val SIGN_EXTEND1: Short = 1
const val SIGN_EXTEND2: Short = 2
const val SIGN_EXTEND3: Short = 4

/**
 * Returns null for missing or empty data. Otherwise it reads the header and then at most one item.
 */
fun parse3372(resp: PacketResponse): Bond3372? {
    val data = resp.responseData?.data
    if (data == null || data.isEmpty()) {
        return null
    }
    val reader = ByteReader(data)
         return Bond3372().also {
             it.decimal = reader.readByteSafe().toByte()
             it.property = reader.readShort().toShort()
             if (reader.remaining() > 0) {
                 it.detail = parseBiddingItem(reader, it.property, it.decimal.toInt())
             }
         }
}

/**
 * Returns null for missing or empty data. Items go into a SparseArray under position + i, so pages
 * from different offsets keep absolute indices.
 */
fun parse3373(resp: PacketResponse): Bond3373? {
    val data = resp.responseData?.data
    if (data == null || data.isEmpty()) {
        return null
    }
    val reader = ByteReader(data)
    return Bond3373().also {
        it.decimal = reader.readByteSafe().toByte()
        it.property = reader.readShort().toShort()
        it.position = reader.readInt()
        it.total = reader.readInt()
        it.count = reader.readInt()
        // When count is zero or negative, items stays null and nothing is read after the header.
        if (it.count > 0) {
            it.items = SparseArray()
            for (i in 0 until it.count) {
                val item = parseBiddingItem(reader, it.property, it.decimal.toInt())
                it.items?.put(it.position + i, item)
                // Updates the combined business type after every item, so it reflects every item
                // in the page.
                it.updateType(item)
                "position:${it.position + i},item:$item"
            }
        }
    }

}

/**
 * Follows the same layout as parse3373 but does not track a business type.
 */
fun parse3374(resp: PacketResponse): Bond3374? {
    val data = resp.responseData?.data
    if (data == null || data.isEmpty()) {
        return null
    }
    val reader = ByteReader(data)
    return Bond3374().also {
        it.decimal = reader.readByteSafe().toByte()
        it.property = reader.readShort().toShort()
        it.position = reader.readInt()
        it.total = reader.readInt()
        it.count = reader.readInt()
        if (it.count > 0) {
            it.items = SparseArray()
            for (i in 0 until it.count) {
                val item = parseBiddingItem(reader, it.property, it.decimal.toInt())
                it.items?.put(it.position + i, item)
                "position:${it.position + i},item:$item"
            }
        }
    }
}


/**
 * Reads key, time, price and amount every time. It then reads the group for flag 1 (rate, code,
 * result), then the group for flag 2 (session through trader fields), then the group for flag 4
 * (limit price), in that order. A wrong property shifts every later read.
 */
fun parseBiddingItem(parser: ByteReader, property: Short, decimal: Int): BondBiddingItem {
    return BondBiddingItem(property = property, decimal = decimal).also {
        it.key = parser.readInt()
        it.time = parser.readLong()
        it.price = parser.readLong()
        // The amount is sent as an int and widened to Long.
        it.amount = parser.readInt().toLong()
        // Without flag 1, result stays null, so dealResult shows "--".
        if (property and SIGN_EXTEND1 == SIGN_EXTEND1) {
            it.rate = parser.readInt()
            it.code = parser.readString()
            it.result = parser.readByteSafe().toByte()
        }
        // Without flag 2, maxPrice stays null and period stays -1.
        if (property and SIGN_EXTEND2 == SIGN_EXTEND2) {
            it.sessionCode = parser.readString()
            it.businessType = parser.readInt()
            it.dealType = parser.readInt()
            it.date = parser.readLong()
            it.minVolume = parser.readLong()
            it.maxPrice = parser.readLong()
            it.period = parser.readLong()
            it.settlement = parser.readInt()
            it.message = parser.readString()
            it.subjectType = parser.readString()
            it.subjectCode = parser.readString()
            it.customerServiceName = parser.readString()
            it.traderCode = parser.readString()
        }
        if (property and SIGN_EXTEND3 == SIGN_EXTEND3) {
            it.limitPrice = parser.readLong()//限价
        }
    }
}
