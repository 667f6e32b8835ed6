/*
 * Parses a 3354 packet holding a list of quotes. The header is a decimal byte, a property short
 * and an int count, and each item is read by BondQuoteItem with the packet decimal copied onto it.
 * Unlike the 3352 parser, a read error does not yield null.
 */
package com.android.dazhihui.ui.model.stock.bond;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.util.PacketParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 即时报价 3354
 */
public class Bond3354 {

    public int decimal;
    public short property;
    public int count;
    public byte dealType;
    public List<BondQuoteItem> items;

    public static Bond3354 parse3354(PacketResponse response) {
        ByteReader reader = PacketParser.getReader(response, 3354);
        if (reader == null) {
            return null;
        }
        Bond3354 bondData = new Bond3354();
        try {
            bondData.decimal = reader.readByteSafe();
            bondData.property = (short) reader.readShort();
            bondData.count = reader.readInt();
            if (bondData.count > 0) {
                bondData.items = new ArrayList<>();
                for (int i = 0; i < bondData.count; i++) {
                    BondQuoteItem item = BondQuoteItem.parseBondDeclareItem(reader, bondData.property);
                    item.priceDecimal = bondData.decimal;
                    bondData.items.add(item);
                    String message = "parse3354 item:" + item;
                }
            }
        } catch (Exception ignore) {
        }
        return bondData;
    }

    @Override
    public String toString() {
        return "Bond3354{" +
                "decimal=" + decimal +
                ", property=" + property +
                ", count=" + count +
                ", dealType=" + dealType +
                ", items=" + items +
                '}';
    }
}
