/*
 * One type models both a screening section header (TYPE_TITLE) and a content entry (TYPE_CONTENT).
 * A content item may hold child options in itemList, each tagged with a chooseType naming its
 * section. It serves as an expandable-list entry through getItemType and can be written to a
 * Parcel together with its children.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.adapter.expand.MultiItemEntity;

import java.util.List;

public class BondFilterItem implements MultiItemEntity, Parcelable {
	//bond.type     0: 行业   1: 地区 2: 企业性质 3: 债券类型 4: 剩余期限 5: 主体评级 6: 债项评 级 7 城投 8 债券类型（沪市私有）
	public static final int TYPE_TITLE = 0;
	/**
	 * Item kinds returned by getItemType. These share numbers with the section constants below but
	 * are stored in a different field.
	 */
	public static final int TYPE_CONTENT = 1;

	public static final int CITY_TYPE = 1;
	public static final int ENTERPRISE_TYPE = 2;
	public static final int BOND_TYPE = 3;
	public static final int SURPLUSVALUE_TYPE = 4;
	public static final int LEVEL_TYPE = 5;
	public static final int BONDLEVEL_TYPE = 6;
	public static final int MUNICIPAL_TYPE = 7;
	public static final int MARKET_TYPE = 8;
	public static final int INDUSTRY_TYPE = 0;
	public String title;
	public int id;
	private int itemType;
	private int chooseType;//0: 行业     1: 地区  2: 企业性质  3: 债券类型 4: 剩余期限 5: 主体评级 6: 债项评级 7  城投 8 债券类型（沪市私有）
	private boolean isSelected;
	public List<BondFilterItem> itemList;

	/**
	 * Used for headers and option containers; id and chooseType stay 0, the same value as
	 * INDUSTRY_TYPE.
	 */
	public BondFilterItem(int type, String title) {
		this.itemType = type;
		this.title = title;
	}

	public BondFilterItem(int id, String title, int type, int chooseType) {
		this.id = id;
		this.title = title;
		this.itemType = type;
		this.chooseType =chooseType;
	}

	public int getChooseType() {
		return chooseType;
	}

	public int getId() {
		return id;
	}

	public List<BondFilterItem> getItemList() {
		return itemList;
	}

	@Override
	public int getItemType() {
		return itemType;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setItemList(List<BondFilterItem> itemList) {
		this.itemList = itemList;
	}

	public void setItemType(int type) {
		this.itemType = type;
	}

	public void setSelected(boolean isSelect) {
		this.isSelected = isSelect;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; children are rebuilt
	 * recursively through CREATOR.
	 */
	public BondFilterItem(Parcel in) {
		itemList = in.createTypedArrayList(CREATOR);
		itemType = in.readInt();
		id = in.readInt();
		chooseType = in.readInt();
		title = in.readString();
		isSelected = in.readByte() != 0;
	}

	public static final Creator<BondFilterItem> CREATOR = new Creator<BondFilterItem>() {
		@Override
		public BondFilterItem createFromParcel(Parcel in) {
			return new BondFilterItem(in);
		}

		@Override
		public BondFilterItem[] newArray(int size) {
			return new BondFilterItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes a null list as a marker that createTypedArrayList reads back as
		// null, so items without children round-trip.
		dest.writeTypedList(itemList);
		dest.writeInt(itemType);
		dest.writeInt(id);
		dest.writeInt(chooseType);
		dest.writeString(title);
		// Selection is stored as one byte, 1 or 0.
		dest.writeByte((byte) (isSelected ? 1 : 0));
	}
}
