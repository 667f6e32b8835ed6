/*
 * Parses 3357 price-level rows for deals or quotes. Each row is an int array of price, volume,
 * position and buy/sell flag, with a fifth bidding quantity when tag is 1. Rows are keyed by
 * absolute position. Reader errors are not caught here and reach the caller.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.util.SparseArray;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.util.PacketParser;

/**
 * 分价成交/委托 3357
 */
public class Bond3357 extends BondArrayModel<int[]> {

    public byte tag;

    public static Bond3357 parse3357(PacketResponse response) {
        ByteReader reader = PacketParser.getReader(response, 3357);
        if (reader == null) {
            return null;
        }
        Bond3357 bondData = new Bond3357();
        bondData.tag = (byte) reader.readByteSafe();
        bondData.position = reader.readInt();
        // The count is only a 2-byte field on the wire, unlike the int position before it.
        bondData.count = (short) reader.readShort();
        if (bondData.count > 0) {
            boolean mHasBiddingQuantity = bondData.tag == 1;
            bondData.items = new SparseArray<>();
            for (int i = 0; i < bondData.count; i++) {
                int size = mHasBiddingQuantity ? 5 : 4;
                int[] items = new int[size];
                items[0] = reader.readInt(); //price
                // The top bit is the buy/sell flag and the low 31 bits the volume: 0x80000005
                // gives num 5 and bs 1. The unsigned shift keeps bs at 0 or 1.
                int numAndBs = reader.readInt();
                items[1] = numAndBs & 0x7FFFFFFF;   //num;一个int型，拆分为 bs(1) + num(31)
                items[2] = reader.readInt(); //position
                items[3] = numAndBs >>> 31;   //bs;同上
                if (mHasBiddingQuantity) {
                    items[4] = reader.readInt();    //biddingQuantity
                }
                bondData.items.put(bondData.position + i, items);
            }
            // total is not sent; it is derived, so position 20 with count 5 gives 25. With a zero
            // count it is never set here.
            bondData.total = bondData.position + bondData.count;
        }
        String message = "parse3357:" + bondData;
        return bondData;
    }

    @Override
    public String toString() {
        return "Bond3357{" +
                "tag=" + tag +
                ", position=" + position +
                ", count=" + count +
                ", items=" + items +
                '}';
    }

    public void update(Bond3357 newData) {
        super.update(newData);
        tag = newData.tag;
    }
}
