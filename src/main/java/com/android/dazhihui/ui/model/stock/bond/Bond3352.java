/*
 * Parses a 3352 packet carrying one deal record. The layout is a price-decimal byte and a property
 * short, then one item whose fields depend on property. The decimal is copied onto the item. A
 * null reader or any read error yields null.
 */
package com.android.dazhihui.ui.model.stock.bond;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.util.PacketParser;

/**
 * 成交数据 3352
 */
public class Bond3352 {

    public byte decimal;
    public short property;
    public BondDealItem item;

    public static Bond3352 parse3352(PacketResponse response) {
        ByteReader reader = PacketParser.getReader(response, 3352);
        if (reader == null) {
            return null;
        }
        try {
            Bond3352 bond = new Bond3352();
            bond.decimal = (byte) reader.readByteSafe();
            bond.property = (short) reader.readShort();
            bond.item = BondDealItem.parseBondDealItem(reader, bond.property);
            // Runs after the item is parsed, so the item's price formatting uses the packet-level
            // decimal count.
            bond.item.priceDecimal = bond.decimal;
            return bond;
        } catch (Exception ignore) {
        }
        return null;
    }

    @Override
    public String toString() {
        return "Bond3352{" +
                "decimal=" + decimal +
                ", property=" + property +
                ", item=" + item +
                '}';
    }
}
