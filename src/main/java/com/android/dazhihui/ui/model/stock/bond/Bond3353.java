/*
 * Parses one page of a 3353 deal-record stream. The header is a decimal byte, a property short,
 * and three ints: start position, total and count. Items follow, each keyed in a SparseArray by
 * its absolute position. Any read error discards the whole page and returns null. update copies
 * the header fields over after the base class has taken the newer page.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.util.SparseArray;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.util.PacketParser;

/**
 * 成交分笔 3353
 */
public class Bond3353 extends BondArrayModel<BondDealItem> {

    private byte priceDecimal;
    private short property;

    public static Bond3353 parse3353(PacketResponse response) {
        ByteReader reader = PacketParser.getReader(response, 3353);
        if (reader == null) {
            return null;
        }
        try {
            Bond3353 bondData = new Bond3353();
            bondData.priceDecimal = (byte) reader.readByteSafe();
            bondData.property = (short) reader.readShort();
            bondData.position = reader.readInt();
            bondData.total = reader.readInt();
            bondData.count = reader.readInt();
            // A count of zero or less leaves items null, not empty.
            if (bondData.count > 0) {
                bondData.items = new SparseArray<>();
                for (int i = 0; i < bondData.count; i++) {
                    BondDealItem item = BondDealItem.parseBondDealItem(reader, bondData.property);
                    // Keys are absolute indices: position 100 with count 3 gives keys 100, 101 and
                    // 102.
                    bondData.items.put(bondData.position + i, item);
                    item.priceDecimal = bondData.priceDecimal;
                    String message = "parse3353: position=" + (bondData.position + i) + ",item=" + item;
                }
            }
            return bondData;
        } catch (Exception ignore) {
        }
        return null;
    }

    public byte getPriceDecimal() {
        return priceDecimal;
    }

    @Override
    public String toString() {
        return "Bond3353{" +
                "priceDecimal=" + priceDecimal +
                ", property=" + property +
                ", position=" + position +
                ", total=" + total +
                ", count=" + count +
                ", items=" + items +
                '}';
    }

    public void update(Bond3353 newData) {
        // The base update comes first; this page's decimal and property then replace the old ones.
        super.update(newData);
        priceDecimal = newData.priceDecimal;
        property = newData.property;
    }
}
