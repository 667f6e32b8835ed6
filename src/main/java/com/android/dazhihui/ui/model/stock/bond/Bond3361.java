/*
 * Parses the bond screening options reply into a flat list for an expandable list. A 64-bit type
 * mask is read first. Each set bit, from bit 0 to bit 7, adds a header item and a content item
 * whose itemList holds that section's options, read as a count followed by id and name pairs.
 * Sections appear on the wire in bit order, so the checks must keep that order or later sections
 * read the wrong bytes. Industry and region ids are read as shorts, the other sections' ids as
 * single bytes.
 */
package com.android.dazhihui.ui.model.stock.bond;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.util.PacketParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 债券成交筛选信息
 */

public class Bond3361 {
	private static final String TAG="Bond3361==>";
	/**
	 * Mask for the lowest bit; each section test first shifts type right by its bit number.
	 */
	private static final int BIT = 0x1;
	public long type;//类型：决定后续有多少列表
	//每一列为0: 行业 1: 地区 2: 企业性质 3: 债券类型 4: 剩余期限 5: 主体评级 6: 债项评级
	public List<BondFilterItem> bondFilterItems = new ArrayList<>();

	/**
	 * E.g. type 0b101 yields four entries: the 行业 header, its options, the 企业性质 header and its
	 * options. A type of 0 yields an empty list. Returns null when no packet of this type is
	 * present.
	 */
	public static Bond3361 parse3361(PacketResponse response){
		ByteReader reader = PacketParser.getReader(response,0x0d21);
		if(reader == null){
			return null;
		}

		Bond3361 bond = new Bond3361();
		// The mask is read as a full long, though only its low eight bits are tested below.
		bond.type = reader.readLong();
		if((bond.type & BIT) != 0 ){
			// The option count is a short. A count of 0 or less leaves the section's option list
			// empty, but the header and container are still added.
			int len = (short) reader.readShort();
			// The header item carries only the section title; the content item has an empty title
			// and holds the options.
			BondFilterItem tileItem = new BondFilterItem(BondFilterItem.TYPE_TITLE,"行业");

			BondFilterItem listItem = new BondFilterItem(BondFilterItem.TYPE_CONTENT,"");
			List<BondFilterItem> industries = new ArrayList<>();
			BondFilterItem industryItem;
			for(int i=0 ; i<len ; i++){
				// Java evaluates constructor arguments left to right, so each id is read before
				// its name, matching the wire order.
				industryItem = new BondFilterItem( reader.readShort(),reader.readString(),BondFilterItem.TYPE_CONTENT,BondFilterItem.INDUSTRY_TYPE);
				industries.add(industryItem);
			}
			listItem.setItemList(industries);

			bond.bondFilterItems.add(tileItem);
			bond.bondFilterItems.add(listItem);
		}

		if((bond.type>>1 & BIT) != 0 ){
			// Region options use short ids, like industries.
			int len = reader.readShort();
			BondFilterItem tileItem = new BondFilterItem(BondFilterItem.TYPE_TITLE,"地区");
			BondFilterItem listItem = new BondFilterItem(BondFilterItem.TYPE_CONTENT,"");
			List<BondFilterItem> cities = new ArrayList<>();
			BondFilterItem cityItem;
			for(int i=0 ; i<len ; i++){
				cityItem = new BondFilterItem(reader.readShort(),reader.readString(),BondFilterItem.TYPE_CONTENT,BondFilterItem.CITY_TYPE);

				cities.add(cityItem);
			}
			listItem.setItemList(cities);

			bond.bondFilterItems.add(tileItem);
			bond.bondFilterItems.add(listItem);
		}

		if((bond.type>>2 & BIT) != 0 ){
			int len = reader.readShort();
			BondFilterItem tileItem = new BondFilterItem(BondFilterItem.TYPE_TITLE,"企业性质");
			BondFilterItem listItem = new BondFilterItem(BondFilterItem.TYPE_CONTENT,"");
			List<BondFilterItem> enterprises = new ArrayList<>();
			BondFilterItem enterpriseItem;
			for(int i=0 ; i<len ; i++){
				// From this section on, each option id is a single byte.
				enterpriseItem = new BondFilterItem(reader.readByteSafe(),reader.readString(),BondFilterItem.TYPE_CONTENT,BondFilterItem.ENTERPRISE_TYPE);

				enterprises.add(enterpriseItem);
			}
			listItem.setItemList(enterprises);

			bond.bondFilterItems.add(tileItem);
			bond.bondFilterItems.add(listItem);

		}

		if((bond.type>>3 & BIT) != 0 ){
			int len = reader.readShort();
			BondFilterItem tileItem = new BondFilterItem(BondFilterItem.TYPE_TITLE,"债券类型");
			BondFilterItem listItem = new BondFilterItem(BondFilterItem.TYPE_CONTENT,"");
			List<BondFilterItem> bonds = new ArrayList<>();
			BondFilterItem bondItem;
			for(int i=0 ; i<len ; i++){
				bondItem = new BondFilterItem(reader.readByteSafe(),reader.readString(),BondFilterItem.TYPE_CONTENT,BondFilterItem.BOND_TYPE);

				bonds.add(bondItem);
			}
			listItem.setItemList(bonds);

			bond.bondFilterItems.add(tileItem);
			bond.bondFilterItems.add(listItem);
		}

		if((bond.type>>4 & BIT) != 0 ){
			int len = reader.readShort();
			BondFilterItem tileItem = new BondFilterItem(BondFilterItem.TYPE_TITLE,"剩余期限");
			BondFilterItem listItem = new BondFilterItem(BondFilterItem.TYPE_CONTENT,"");
			List<BondFilterItem> surplusValues = new ArrayList<>();
			BondFilterItem surplusValueItem;
			for(int i=0 ; i<len ; i++){
				surplusValueItem = new BondFilterItem(reader.readByteSafe(),reader.readString(),BondFilterItem.TYPE_CONTENT,BondFilterItem.SURPLUSVALUE_TYPE);

				surplusValues.add(surplusValueItem);
			}
			listItem.setItemList(surplusValues);

			bond.bondFilterItems.add(tileItem);
			bond.bondFilterItems.add(listItem);
		}

		if((bond.type>>5 & BIT) != 0 ){
			int len = reader.readShort();
			BondFilterItem tileItem = new BondFilterItem(BondFilterItem.TYPE_TITLE,"主体评级");
			BondFilterItem listItem = new BondFilterItem(BondFilterItem.TYPE_CONTENT,"");
			List<BondFilterItem> levels = new ArrayList<>();
			BondFilterItem levelItem;
			for(int i=0 ; i<len ; i++){
				levelItem = new BondFilterItem(reader.readByteSafe(),reader.readString(),BondFilterItem.TYPE_CONTENT,BondFilterItem.LEVEL_TYPE);

				levels.add(levelItem);
			}
			listItem.setItemList(levels);

			bond.bondFilterItems.add(tileItem);
			bond.bondFilterItems.add(listItem);
		}

		if((bond.type>>6 & BIT) != 0 ){
			int len = reader.readShort();
			BondFilterItem tileItem = new BondFilterItem(BondFilterItem.TYPE_TITLE,"债项评级");
			BondFilterItem listItem = new BondFilterItem(BondFilterItem.TYPE_CONTENT,"");
			List<BondFilterItem> bondLevels = new ArrayList<>();
			BondFilterItem bondLevelItem;
			for(int i=0 ; i<len ; i++){
				bondLevelItem = new BondFilterItem(reader.readByteSafe(),reader.readString(),BondFilterItem.TYPE_CONTENT,BondFilterItem.BONDLEVEL_TYPE);

				bondLevels.add(bondLevelItem);
			}
			listItem.setItemList(bondLevels);

			bond.bondFilterItems.add(tileItem);
			bond.bondFilterItems.add(listItem);

		}
		// Bit 7 is the last section parsed; higher bits in type are not read.
		if((bond.type>>7 & BIT) != 0 ){
			int len = reader.readShort();
			BondFilterItem tileItem = new BondFilterItem(BondFilterItem.TYPE_TITLE,"城投");
			BondFilterItem listItem = new BondFilterItem(BondFilterItem.TYPE_CONTENT,"");
			List<BondFilterItem> municipals = new ArrayList<>();
			BondFilterItem municipalItem;
			for(int i=0 ; i<len ; i++){
				municipalItem = new BondFilterItem(reader.readByteSafe(),reader.readString(),BondFilterItem.TYPE_CONTENT,BondFilterItem.MUNICIPAL_TYPE);

				municipals.add(municipalItem);
			}
			listItem.setItemList(municipals);

			bond.bondFilterItems.add(tileItem);
			bond.bondFilterItems.add(listItem);

		}

		return bond;
	}

}
