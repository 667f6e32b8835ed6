/*
 * Catalogs the chart indicators, each with a display name, the index slot it belongs to, a VIP
 * flag, a data source and a view type. Lookups work three ways: by numeric mode code, by display
 * name, or by name plus slot. getMode turns a second-slot indicator back into its code, so
 * getKParam(DMA.getMode()) goes through code 8 and returns DMA. Constructors chain to the
 * five-argument one, filling in false, LOCAL and 0 where an entry leaves them out.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum KParam {
	NONE("无指标", KParamType.MAIN_INDEX),

	/*均线*/
	MA("MA", KParamType.MAIN_INDEX),
	/*布林线*/
	BOLL("BOLL", KParamType.MAIN_INDEX),
	BS("BS", KParamType.MAIN_INDEX, DataSource.MARKER),
	/*九转*/
	JZ("九转", KParamType.MAIN_INDEX, true, DataSource.CLOUD),
	/*波段王*/
	BDW("波段王", KParamType.MAIN_INDEX, true, DataSource.CLOUD),
	/*追击反转*/
	ZJFZ("追击反转", KParamType.MAIN_INDEX, true),
	/*云梯通道*/
	YTTD("云梯通道", KParamType.MAIN_INDEX, true, DataSource.CLOUD),
	/*D信号*/
	DXH("D信号", KParamType.MAIN_INDEX, true),
	/*黄金通道*/
	HJTD("黄金通道", KParamType.MAIN_INDEX, true),
	/*金盈宝*/
	JYB("金盈宝", KParamType.MAIN_INDEX, true, DataSource.CLOUD),
	/*撑压线*/
	CYX("撑压线", KParamType.MAIN_INDEX, true, DataSource.CLOUD),
	/*乾坤线*/
	QKX("乾坤线", KParamType.MAIN_INDEX, true, DataSource.CLOUD),

	/**
	 * Second-slot indicators; each one has a numeric code in both getKParam(int) and getMode.
	 */
	VOL("VOL", KParamType.SECOND_INDEX),
	/*成交额*/
	CJE("成交额", KParamType.SECOND_INDEX),
	/*MACD*/
	MACD("MACD", KParamType.SECOND_INDEX),
	/*KDJ*/
	KDJ("KDJ", KParamType.SECOND_INDEX),
	/*RSI*/
	RSI("RSI", KParamType.SECOND_INDEX),
	/*BIAS*/
	BIAS("BIAS", KParamType.SECOND_INDEX),
	/*CCI*/
	CCI("CCI", KParamType.SECOND_INDEX),
	/*W&R*/
	WR("W&R", KParamType.SECOND_INDEX),
	/*DMA*/
	DMA("DMA", KParamType.SECOND_INDEX),


	/**
	 * Third-slot indicators, fed from MARKER except QXZD, which uses CLOUD.
	 */
	DDX("DDX", KParamType.THIRD_INDEX, DataSource.MARKER),
	DDY("DDY", KParamType.THIRD_INDEX, DataSource.MARKER),
	DDZ("DDZ", KParamType.THIRD_INDEX, DataSource.MARKER),
	SUPL("SUPL", KParamType.THIRD_INDEX, DataSource.MARKER),
	/*情绪转点*/
	QXZD("情绪转点", KParamType.THIRD_INDEX, true, DataSource.CLOUD),
	/*抢筹先锋*/
	QCXF("抢筹先锋", KParamType.THIRD_INDEX, true, DataSource.MARKER),
	/*蓄势待发*/
	XSDF("蓄势待发", KParamType.THIRD_INDEX, true, DataSource.MARKER),
	/*竞价VOL*/
	JJVOL("竞价VOL", KParamType.THIRD_INDEX, true, DataSource.MARKER),
	/*主力净买额*/
	ZLJME("主力净买额", KParamType.THIRD_INDEX, true, DataSource.MARKER),
	/*主力离场*/
	ZLLC("主力离场", KParamType.THIRD_INDEX, true, DataSource.MARKER),
	/*大资金研究度*/
	DZJYJD("大资金研究度", KParamType.THIRD_INDEX, true, DataSource.MARKER),
	/*主力脉冲*/
	ZLMC("主力脉冲", KParamType.THIRD_INDEX, true, DataSource.MARKER, 1);


	/**
	 * Only ZLMC passes 1 (VIEW_TYPE_NEW); every other entry gets 0 through the four-argument
	 * constructor.
	 */
	public static final int VIEW_TYPE_DEFAULT = 0;
	public static final int VIEW_TYPE_NEW = 1;
	public final String name;
	public final KParamType type;
	public final boolean vip;
	public final DataSource source;
	public final int viewType;

	KParam(String name, KParamType type) {
		this(name, type, false, DataSource.LOCAL);
	}

	KParam(String name, KParamType type, boolean vip) {
		this(name, type, vip, DataSource.LOCAL);
	}

	KParam(String name, KParamType type, DataSource source) {
		this(name, type, false, source);
	}

	KParam(String name, KParamType type, boolean vip, DataSource source) {
		this(name, type, vip, source, 0);
	}

	KParam(String name, KParamType type, boolean vip, DataSource source, int viewType) {
		this.name = name;
		this.type = type;
		this.vip = vip;
		this.source = source;
		this.viewType = viewType;
	}

	/**
	 * Returns null for codes with no case, such as 7, 13 or anything above 19. Besides the
	 * second-slot entries, codes 9–12, 14 and 16–18 give third-slot entries, and 19 gives the
	 * main-slot JYB.
	 */
	public static KParam getKParam(int mode) {
		KParam param = null;
		switch (mode) {
			case 0:
				param = VOL;
				break;
			case 1:
				param = MACD;
				break;
			case 2:
				param = KDJ;
				break;
			case 3:
				param = RSI;
				break;
			case 4:
				param = BIAS;
				break;
			case 5:
				param = CCI;
				break;
			case 6:
				param = WR;
				break;
			case 8:// DMA
				param = DMA;
				break;
			case 9:// DDX
				param = DDX;
				break;
			case 10:// DDY
				param = DDY;
				break;
			case 11:// DDZ
				param = DDZ;
				break;
			case 12:// SUPL
				param = SUPL;
				break;
			case 14:// 情绪转点
				param = QXZD;
				break;
			case 15:// 成交额
				param = CJE;
				break;
			case 16:// 大资金研究度
				param = DZJYJD;
				break;
			case 17:// 主力净买额
				param = ZLJME;
				break;
			case 18:// 主力离场
				param = ZLLC;
				break;
			case 19:// 金盈宝
				param = JYB;
				break;
			default:
				break;
		}
		return param;
	}

	/**
	 * Builds a new list in declaration order on each call; with the current entries it holds nine,
	 * JZ through QKX.
	 */
	public static List<KParam> getMainVipParamList() {
		List<KParam> list = new ArrayList<KParam>();
		KParam[] values = KParam.values();
		for (KParam value : values) {
			if (value.vip && value.type == KParamType.MAIN_INDEX) {
				list.add(value);
			}
		}
		return list;
	}

	/**
	 * Matches the display name exactly, not the constant name, so "W&R" finds WR but "WR" returns
	 * null. Display names are all distinct, so at most one entry can match.
	 */
	public static KParam getKParam(String name) {
		if (name == null) {
			return null;
		}
		KParam[] values = KParam.values();
		for (KParam value : values) {
			if (value.name.equals(name)) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Unlike the one-argument lookup, the slot must also match, so ("VOL", MAIN_INDEX) returns
	 * null; empty names return null early.
	 */
	public static KParam getKParam(String name, KParamType type) {
		if (TextUtils.isEmpty(name) || type == null) {
			return null;
		}
		KParam[] values = KParam.values();
		for (KParam value : values) {
			if (value.name.equals(name) && type == value.type) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Gives 0 for any entry outside SECOND_INDEX, which is the same code as VOL, so the type has
	 * to be checked before the result is used as a code.
	 */
	public int getMode() {
		int mode = 0;
		if (type == KParamType.SECOND_INDEX) {
			switch (this) {
				case VOL:
					mode = 0;
					break;
				case MACD:
					mode = 1;
					break;
				case KDJ:
					mode = 2;
					break;
				case RSI:
					mode = 3;
					break;
				case BIAS:
					mode = 4;
					break;
				case CCI:
					mode = 5;
					break;
				case WR:
					mode = 6;
					break;
				case DMA:
					mode = 8;
					break;
				case CJE:
					mode = 15;
					break;
				case ZLJME:
					mode = 17;
					break;
				case ZLLC:
					mode = 18;
					break;
				case DZJYJD:
					mode = 16;
					break;
				default:
					// Reached only by a SECOND_INDEX entry that has no case here, so a new
					// second-slot constant needs its code added.
					throw new RuntimeException("getKIndex error");
			}
		}
		return mode;
	}
}
