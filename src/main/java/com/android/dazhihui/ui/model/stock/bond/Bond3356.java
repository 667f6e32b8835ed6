/*
 * Parses one page of 3356 order-by-order quotes into a SparseArray keyed by absolute position, as
 * the 3353 deal pages are. Here position, total and count are 8-byte values cast to int. A read
 * error returns the partly filled page, not null.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.util.SparseArray;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.util.PacketParser;

/**
 * 逐笔委托 3356
 */
public class Bond3356 extends BondArrayModel<BondQuoteItem> {

    public int decimal;
    public short property;

    public static Bond3356 parse3356(PacketResponse response) {
        ByteReader reader = PacketParser.getReader(response, 3356);
        if (reader == null) {
            return null;
        }
        Bond3356 bondData = new Bond3356();
        try {
            bondData.decimal = reader.readByteSafe();
            bondData.property = (short) reader.readShort();
            // The cast keeps only the low 32 bits of each 8-byte field.
            bondData.position = (int) reader.readLong();
            bondData.total = (int) reader.readLong();
            bondData.count = (int) reader.readLong();
            if (bondData.count > 0) {
                bondData.items = new SparseArray<>();
                for (int i = 0; i < bondData.count; i++) {
                    BondQuoteItem item = BondQuoteItem.parseBondDeclareItem(reader, bondData.property);
                    item.priceDecimal = bondData.decimal;
                    // Position 40 with count 2 stores keys 40 and 41.
                    bondData.items.put(bondData.position + i, item);
                    String message = "parse3356 position:" + (bondData.position + i) + ",item:" + item;
                }
            }
        } catch (Exception ignore) {
        }
        return bondData;
    }

    @Override
    public String toString() {
        return "Bond3356{" +
                "decimal=" + decimal +
                ", property=" + property +
                ", position=" + position +
                ", total=" + total +
                ", count=" + count +
                ", items.size=" + (items == null ? 0 : items.size()) +
                '}';
    }

    public void update(Bond3356 newData) {
        // After the base update, the decimal and property of the newer page replace the current
        // ones.
        super.update(newData);
        decimal = newData.decimal;
        property = newData.property;
    }
}
