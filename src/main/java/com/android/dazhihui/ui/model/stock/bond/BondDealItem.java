/*
 * Reads one bond trade record. Key, deal type, minute time, price and volume are always read. Up
 * to three optional field groups follow, selected by bits 0, 1 and 2 of property and read in that
 * order.
 */
package com.android.dazhihui.ui.model.stock.bond;

import app.net.request.ByteReader;

/**
 * 逐笔成交
 */

public class BondDealItem {
	private static final int BIT = 0x1;
	public int key;// 成交编号
	public byte dealType;// 成交类型 0-未知 1-买盘 2-卖盘 'B'-买盘 'S'-卖盘
	public int time;// 时间分
	public long price;// 成交价格
	public long volume;// 成交量
	/**
	 * The flags used to parse this record; fields of groups that were not read keep their defaults
	 * (0 or null).
	 */
	private short property;
	/*
	 * 债券通用
	 */
	public int rate;// 收益率
	public long period;// 剩余期限
	public int settlement;// 结算方式
	public byte orderType;// 委托类型 0-主动买入成交 1-主动卖出成交
	public byte direction;// 买入'B'卖出'S'
	public String sessionCode;// 交易品种
	public int biddingDealType;// 交易方式
	public long limitPrice;// 转让价格/焦点券申报价格
	public int priceDecimal;

	public static BondDealItem parseBondDealItem(ByteReader reader,
												 short property) {
		BondDealItem item = new BondDealItem();
		item.property = property;
		item.key = reader.readInt();// 成交编号
		item.dealType = (byte) reader.readByteSafe();// 成交类型 0-未知 1-买盘 2-卖盘
		// 'B'-买盘 'S'-卖盘
		item.time = reader.readInt();// 时间分
		item.price = reader.readAmount();// 成交价格
		item.volume = reader.readAmount();// 成交量

		// E.g. property 0b101 reads the rate and skips period, settlement, order type and
		// direction, then reads session code, bidding type and limit price. The groups must be
		// read in this order to stay aligned with the stream.
		if ((property & BIT) != 0) {
			item.rate = reader.readInt();
		}
		if ((property >> 1 & BIT) != 0) {
			item.period = reader.readAmount();
			item.settlement = reader.readInt();
			item.orderType = (byte) reader.readByteSafe();
			item.direction = (byte) reader.readByteSafe();
		}

		if ((property >> 2 & BIT) != 0) {
			item.sessionCode = reader.readString();
			item.biddingDealType = reader.readInt();
			item.limitPrice = reader.readAmount();
		}
		return item;
	}

	@Override
	public String toString() {
		return "BondDealItem{" +
				"key=" + key +
				", dealType=" + dealType +
				", time=" + time +
				", price=" + price +
				", volume=" + volume +
				", rate=" + rate +
				", period=" + period +
				", settlement=" + settlement +
				", orderType=" + orderType +
				", direction=" + direction +
				'}';
	}
}
