/*
 * Parses a single bond trade reply. The reply holds price and rate decimal counts and property
 * flags, then one trade entry whose layout depends on those flags.
 */
package com.android.dazhihui.ui.model.stock.bond;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.util.PacketParser;

/**
 * 债券单笔成交
 */

public class Bond3360 {
	public byte priceDecimal;//价格小数位
	public byte rateDecimal;//收益率小数位
	public long property;//属性位
	public BondDetailItem item;

	public static Bond3360 parse3360(PacketResponse response){
		// Returns null when the response carries no packet of this type.
		ByteReader reader = PacketParser.getReader(response,0x0d20);
		if(reader == null){
			return null;
		}

		Bond3360 bond = new Bond3360();
		bond.priceDecimal = (byte) reader.readByteSafe();
		bond.rateDecimal = (byte) reader.readByteSafe();
		bond.property = reader.readLong();
		bond.item =  BondDetailItem.parseBondItem(reader,bond.property);
		// Copies the reply's rate decimal count onto the parsed item.
		bond.item.rateDecimal = bond.rateDecimal;
		String summary = "parse3360:"+bond;
		return bond;
	}

	@Override
	public String toString() {
		return "Bond3360{" +
				"priceDecimal=" + priceDecimal +
				", rateDecimal=" + rateDecimal +
				", property=" + property +
				", item=" + item +
				'}';
	}
}
