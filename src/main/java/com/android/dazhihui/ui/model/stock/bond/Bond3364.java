/*
 * Parses a bond trade list reply keyed by a publisher code. Header fields come first, then count
 * trade entries whose fields follow the property flags; each entry is given the reply's rate
 * decimal count.
 */
package com.android.dazhihui.ui.model.stock.bond;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.util.PacketParser;

import java.util.ArrayList;
import java.util.List;

public class Bond3364 {
	public int publisherCode;
	public byte rateDecimal;
	public long property;
	public int total;
	public int count;
	public List<BondDetailItem> list;

	public static Bond3364 parse3364(PacketResponse response) {
		ByteReader reader = PacketParser.getReader(response,0x0d24);
		if(reader == null){
			return null;
		}

		Bond3364 bond = new Bond3364();
		bond.publisherCode = reader.readInt();
		bond.rateDecimal = (byte) reader.readByteSafe();
		bond.property = reader.readLong();
		bond.total = reader.readInt();
		bond.count = reader.readInt();

		bond.list = new ArrayList<>();
		// list is created before the loop, so after a parse it is never null, even when count is 0
		// or less.
		for(int i=0 ; i<bond.count ; i++){
			BondDetailItem item = BondDetailItem.parseBondItem(reader,bond.property);
			item.rateDecimal = bond.rateDecimal;
			bond.list.add(item);
		}
		String summary = "parse3364:"+bond;
		return bond;
	}

	@Override
	public String toString() {
		// Prints the list size rather than its entries.
		return "Bond3364{" +
				"publisherCode=" + publisherCode +
				", rateDecimal=" + rateDecimal +
				", property=" + property +
				", total=" + total +
				", count=" + count +
				", list size=" + (list != null ? list.size() : 0) +
				'}';
	}
}
