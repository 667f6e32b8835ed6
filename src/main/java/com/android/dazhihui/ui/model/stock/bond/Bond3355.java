/*
 * Parses a 3355 packet holding one quote: a decimal byte, a property short, then one item. It
 * returns null only when no reader is available. If the item read fails, the object is still
 * returned with item left null.
 */
package com.android.dazhihui.ui.model.stock.bond;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.util.PacketParser;

/**
 * 即时报价 3355
 */
public class Bond3355 {

    public int decimal;
    public short property;
    public BondQuoteItem item;

    public static Bond3355 parse3355(PacketResponse response) {
        ByteReader reader = PacketParser.getReader(response, 3355);
        if (reader == null) {
            return null;
        }
        Bond3355 bondData = new Bond3355();
        try {
            bondData.decimal = reader.readByteSafe();
            bondData.property = (short) reader.readShort();
            bondData.item = BondQuoteItem.parseBondDeclareItem(reader, bondData.property);
        } catch (Exception ignore) {
        }
        return bondData;
    }

    @Override
    public String toString() {
        return "Bond3355{" +
                "decimal=" + decimal +
                ", property=" + property +
                ", item=" + item +
                '}';
    }
}
