/*
 * Decodes one quote row from a ByteReader in a fixed field order, where a property bit mask
 * decides which optional blocks follow the base fields. Bit 0 adds the two yield rates, bit 1 adds
 * the delegation block (all buy-side fields, then all sell-side fields) and bit 2 adds the revoke
 * and deal volumes. Fields of skipped blocks keep Java defaults: 0 for numbers and null for
 * strings.
 */
package com.android.dazhihui.ui.model.stock.bond;

import app.net.request.ByteReader;

/**
 * 报价表格后台数据对象
 */

public class BondQuoteItem {

	/**
	 * Never read from the stream by parseBondDeclareItem, so it stays 0 unless a caller assigns it
	 * after parsing.
	 */
	public int priceDecimal;

	private static final int SHIFT_DELEGATE = 1; // 委托信息位移
	private static final int SHIFT_DEAL_REVOKE = 2; // 成交撤销信息位移
	private static final int BIT = 1; // 标记位掩码

	/**
	 * Kept from the parse call and printed by toString; it is not consulted again after parsing.
	 */
	private short property; // 各种信息的开关

	public int key;

	public byte declareType; // 上报类型
	public int declareTime; // 上报时间

	public long buyPrice, sellPrice;

	public long buyVolume, sellVolume;

	/**
	 * When bit 0 of property is clear these stay 0, which cannot be told apart from a real zero
	 * rate.
	 */
	public int buyYieldRate, sellYieldRate; // 由标记位开关控制是否存在

	// 委托信息
	public long buyTime, sellTime; // 委托时间

	public long buySettlementPeriod, sellSettlementPeriod; // 结算期数

	public int buySettlementType, sellSettlementType; // 结算类型

	public String buyDeclareMessageId, sellDeclareMessageId; // 上报编号

	public String buyDealerCode, sellDealerCode;

	public String buyDealSubjectType, sellDealSubjectType;

	public String buySubjectCode, sellSubjectCode;

	public String buyCustomerServiceName, sellCustomerServiceName;

	public String buyTraderCode, sellTraderCode; // 交易员

	// 成交撤销信息
	public long buyRevokeVolume, sellRevokeVolume;
	public long buyDealVolume, sellDealVolume;


	/**
	 * The reader must sit at the start of an item, and the reads must follow the sender's layout
	 * exactly, because any extra or missing read shifts every later field and every later item.
	 * For example, property 5 (binary 101) reads the yield rates and the revoke/deal volumes but
	 * skips the delegation block.
	 */
	public static BondQuoteItem parseBondDeclareItem(ByteReader reader, short property) {
		BondQuoteItem item = new BondQuoteItem();
		item.property = property;

		item.key = reader.readInt();

		// The cast keeps only the low 8 bits of the value readByteSafe returns.
		item.declareType = (byte) reader.readByteSafe();
		item.declareTime = reader.readInt();

		item.buyPrice = reader.readLong();
		item.buyVolume = reader.readLong();
		item.sellPrice = reader.readLong();
		item.sellVolume = reader.readLong();
		// Tests bit 0 directly; property 2 (binary 10) fails here and reads no yield rates.
		if ((property & BIT) != 0) {
			item.buyYieldRate = reader.readInt();
			item.sellYieldRate = reader.readInt();
		}

		// Shifting right by 1 before masking tests bit 1, so property 2 or 3 enters this block.
		if (((property >> SHIFT_DELEGATE) & BIT) != 0) {
			item.buyTime = reader.readLong();
			item.buySettlementPeriod = reader.readLong();
			item.buySettlementType = reader.readInt();
			item.buyDeclareMessageId = reader.readString();

			item.buyDealerCode = reader.readString();
			item.buyDealSubjectType = reader.readString();
			item.buySubjectCode = reader.readString();
			item.buyCustomerServiceName = reader.readString();

			item.buyTraderCode = reader.readString();

			item.sellTime = reader.readLong();
			item.sellSettlementPeriod = reader.readLong();
			item.sellSettlementType = reader.readInt();
			item.sellDeclareMessageId = reader.readString();

			item.sellDealerCode = reader.readString();
			item.sellDealSubjectType = reader.readString();
			item.sellSubjectCode = reader.readString();
			item.sellCustomerServiceName = reader.readString();

			item.sellTraderCode = reader.readString();
		}

		// Shifting right by 2 tests bit 2, so property 4 (binary 100) reads only this optional
		// block.
		if (((property >> SHIFT_DEAL_REVOKE) & BIT) != 0) {
			item.buyRevokeVolume = reader.readLong();
			item.buyDealVolume = reader.readLong();

			item.sellRevokeVolume = reader.readLong();
			item.sellDealVolume = reader.readLong();
		}

		return item;
	}

	/**
	 * Prints every field whatever the property bits, so skipped blocks show as 0 or null.
	 */
	@Override
	public String toString() {
		return "BondQuoteItem{" +
				"priceDecimal=" + priceDecimal +
				", property=" + property +
				", key=" + key +
				", declareType=" + declareType +
				", declareTime=" + declareTime +
				", buyPrice=" + buyPrice +
				", buyVolume=" + buyVolume +
				", sellPrice=" + sellPrice +
				", sellVolume=" + sellVolume +
				", buyYieldRate=" + buyYieldRate +
				", sellYieldRate=" + sellYieldRate +
				", buyTime=" + buyTime +
				", buySettlementPeriod=" + buySettlementPeriod +
				", buySettlementType=" + buySettlementType +
				", buyDeclareMessageId='" + buyDeclareMessageId + '\'' +
				", buyDealerCode='" + buyDealerCode + '\'' +
				", buyDealSubjectType=" + buyDealSubjectType +
				", buySubjectCode='" + buySubjectCode + '\'' +
				", buyCustomerServiceName='" + buyCustomerServiceName + '\'' +
				", buyTraderCode='" + buyTraderCode + '\'' +
				", sellTime=" + sellTime +
				", sellSettlementPeriod=" + sellSettlementPeriod +
				", sellSettlementType=" + sellSettlementType +
				", sellDeclareMessageId='" + sellDeclareMessageId + '\'' +
				", sellDealerCode='" + sellDealerCode + '\'' +
				", sellDealSubjectType=" + sellDealSubjectType +
				", sellSubjectCode='" + sellSubjectCode + '\'' +
				", sellCustomerServiceName='" + sellCustomerServiceName + '\'' +
				", sellTraderCode='" + sellTraderCode + '\'' +
				", buyRevokeVolume=" + buyRevokeVolume +
				", buyDealVolume=" + buyDealVolume +
				", sellRevokeVolume=" + sellRevokeVolume +
				", sellDealVolume=" + sellDealVolume +
				'}';
	}
}
