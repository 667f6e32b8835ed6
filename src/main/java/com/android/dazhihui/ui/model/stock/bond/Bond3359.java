/*
 * Parses a historical bond trade list from the raw response body. The body is a header with list
 * type, rate decimals, property flags, total and count, followed by count trade entries.
 */
package com.android.dazhihui.ui.model.stock.bond;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 债券历史分时成交
 */

public class Bond3359 {
	public byte listType;//列表类型	0：主推力	1：历史推力
	public byte rateDecimal;//收益率小数位
	public long property;//属性位
	public int total;//总数
	public int count;//数据个数
	public List<BondDetailItem> items = new ArrayList<>();

	public static Bond3359 parse3359(PacketResponse response){
		// Reads the body directly rather than through PacketParser, and returns null when the body
		// is missing or empty.
		PacketResponse.ResponseData responseData = response.getResponseData();
		if(responseData == null ||
				responseData.data == null ||
				responseData.data.length == 0){
			return null;
		}

		ByteReader reader = new ByteReader(responseData.data);
		Bond3359 bond = new Bond3359();
		bond.listType = (byte) reader.readByteSafe();
		bond.rateDecimal = (byte) reader.readByteSafe();
		bond.property = reader.readLong();
		bond.total = reader.readInt();
		bond.count = reader.readInt();
		bond.items.clear();
		if(bond.count>0){
			for(int i=0 ; i<bond.count ; i++){
				// Each entry's optional fields follow the property flags, and each item is given
				// the list's rate decimal count.
				BondDetailItem item = BondDetailItem.parseBondItem(reader,bond.property);
				item.rateDecimal = bond.rateDecimal;
				bond.items.add(item);
			}
		}
		return bond;
	}

}
