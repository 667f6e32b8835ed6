/*
 * Decodes one bond quote record from a binary stream into public fields, then turns those fields
 * into display strings for label-driven tables. parseBondItem reads a fixed header, then reads
 * each optional block only when its bit in the property mask is set, walking the bits from low to
 * high. Each block is read straight after the previous one, so skipping, adding or reordering a
 * read misaligns every later field. getData and getNewPriceData fill parallel value and color
 * arrays from label names and hand unknown labels to getDetail. getDetail checks the saved
 * property mask so that an absent block shows "--" instead of a zero.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.text.TextUtils;

import com.android.dazhihui.util.BondConst;

import app.net.request.ByteReader;
import app.quote.util.NumberUtil;

/**
 * Instances come from parseBondItem; any field whose block bit is clear keeps the Java default of
 * 0 or null.
 */
public class BondDetailItem {
    /**
     * Mask applied after shifting property right by a block's bit position; bit 0 and bits 10 and
     * 11 are tested with literal shifts instead of named constants.
     */
    private static final int BIT = 1;
    /**
     * Each SHIFT value is the bit position in property that flags the block named in its comment;
     * parseBondItem reads the blocks in ascending bit order.
     */
    private static final int SHIFT_MATCH = 1;// 实时匹配数据
    private static final int SHIFT_DEAL_DELEGATE = 2;// 成交委托数据
    private static final int SHIFT_DEAL_STATE = 3;// 交易状态数据
    private static final int SHIFT_OTHER = 4;// 其他数据
    private static final int SHIFT_EXTEND_1 = 5;// 所属行业、所属地区、企业性质、债券类型、是否城投

    private static final int SHIFT_EXTEND_2 = 6;//发债公司数据
    private static final int SHIFT_DELEGATE_DEAL = 7;//成交委托新增数据

    private static final int SHIFT_EXTEND_3 = 8;//发行起息日，到期日，本次起息日，债券期限
    /**
     * Flags the block holding the yield calculation price, the latest yield and its settlement
     * period; the yield is stored multiplied by 100 when parsed.
     */
    private static final int SHIFT_EXTEND_4 = 9;//测算收益率价格

    //属性， 每一个二进制位为1,表示存在数据, 0表示不存在数据
    public long property;

    //代码
    public String code;

    //名称
    public String name;

    // 债券类型
    public byte type;

    //价格小数位数
    public byte priceDecimal;

    //收盘
    public int closePrice;

    //开盘
    public int openPrice;

    //最高
    public int maxPrice;

    //最低
    public int minPrice;

    //现价
    public int latestPrice;

    //均价
    public int averagePrice;

    //涨停
    public int limitUp;

    //跌停
    public int limitDown;

    //成交量
    public long volume;

    //成交额
    public long amount;

    //匹配成交 匹配现价
    public int matchPrice;
    //匹配成交额
    public long matchAmount;
    //匹配成交量
    public long matchVolume;

    //最新成交时间
    public long dealTime;
    //最新成交价
    public long latestDealPrice;
    //成交数量
    public long dealCount;
    //买口数
    public long buyDeclareCount;
    //卖口数
    public long sellDeclareCount;
    //成交方式
    public byte dealType;

    //估值类型
    public byte valuationType;


    //债券交易状态信息
    // 所有证券状态
    public byte dealState;
    // 匹配成交
    public byte matchDealState;
    // 询价
    public byte inquiryDealState;
    //意向
    public byte intentionDealState;
    //点击成交
    public byte clickDealState;
    //竞价成交
    public byte biddingDealState;
    // 咨询报价
    public byte consultDealState;

    //其他数据：债券余额 期限 利率
    //期限
    public long leftPeriod;
    //利率
    public long couponRate;
    //余额
    public long bondBalance;
    //主体评级
    public String subjectRating;
    //债项评级
    public String bondRating;
    //债券属性
    public byte propertyTag;
    //收益率
    public int yieldRate;
    //每百元应计利息
    public int interestPerHundred;

    //行业 地区 债券属性，债券类型
    public String industry;
    /**
     * The strings from here to typeName are filled only when the SHIFT_EXTEND_1 bit is set;
     * otherwise they stay null and display as "--".
     */
    public String region;
    public String propertyName;
    public String typeName;
    //是否城投
    public byte urbanInvestment;

    //发行起息日
    public long dateOfValue;
    //到期日
    public long dateDue;
    //本次起息日
    public long currDateOfValue;

    /**
     * Fourth long of the SHIFT_EXTEND_3 block; getNewPriceData formats it under the 债券期限 label.
     */
    public long bondDate;

    //发债公司编码
    public int publisherCode;
    //发债公司
    public String publisherName;
    //交易方式
    public byte tradeType;
    //记录时间
    public long recordTime;
    //成交价格
    public long tradePrice;
    //换手率
    public long turnoverRate;
    //成交量
    public long tradeAmount;
    //债券收益率精度
    public byte rateDecimal;
    //结算周期
    public long settlementPeriod;
    //结算方式
    public long clearingForm;

    //债券报买数据
    public long buyEntrustPrice;
    /**
     * Read from a 4-byte int but stored as long; shown unscaled, unlike the trade yield in
     * turnoverRate.
     */
    public long buyEntrustYield;
    public long buySettlementPeriod;
    public long buyClearingForm;
    public long buyTradeAmount;
    public String buyThemeStyle;
    public String buyMerchantCode;
    public String buyTraderCode;

    //报卖数据 sell
    public long sellEntrustPrice;
    public long sellEntrustYield;
    public long sellSettlementPeriod;
    public long sellClearingForm;
    public long sellTradeAmount;
    public String sellThemeStyle;
    public String sellMerchantCode;
    public String sellTraderCode;

    //可用天数
    public int usableDate;
    //上市日期
    public int gainDate;
    /**
     * Read with readShort, so it takes only two bytes of the stream, unlike the two int reads
     * before it.
     */
    public int holdDate;

    /**
     * Set only when bit 11 of property is set; getMarketDate applies that check.
     */
    public int marketDate;

    //计算收益率价格
    public long latestYieldRatePrice;
    //最新收益率
    public long latestYieldRate;
    //最新结算周期
    public long latestSettlementPeriod;

    public String stockCode;
    public String stockName;
    public String stockPrice;
    public String stockRatio;
    public String bondPrice;
    public String bondRatio;
    public int[] colors;
    /**
     * Returns intColor only when value equals "--" exactly; any other text, including null, gives
     * floatColor.
     */
    public static int getColor(String value, int intColor, int floatColor) {
        return TextUtils.equals(value, "--") ? intColor : floatColor;
    }
    /**
     * Fills value and color position by position for value.length entries, so name and color must
     * be at least that long. Entry 0 is always the bond name whatever name[0] holds. Every color
     * starts at -1 and only a few labels set a real one. For i > 0, name[i] must be non-null,
     * because a switch on a null String throws NullPointerException.
     */
    public static void getData(String[] name, String[] value, int[] color, BondDetailItem cur) {
        for (int i = 0; i < value.length; i++) {
            color[i] = -1;
            if (i == 0) {
                value[i] = cur.name;
            } else {
                switch (name[i]) {
                    case "最新": {
                        // Uses the previous close when latestPriceEdit gives "--" for the latest
                        // price, so the cell still shows a price. The color comes from the latest
                        // price and its change from the close, e.g. latest 10050 and close 10000
                        // give a change of 50.
                        value[i] = NumberUtil.latestPriceEdit(cur.latestPrice, cur.priceDecimal).equals("--") ? NumberUtil.priceEdit(cur.closePrice, cur.priceDecimal) : NumberUtil.latestPriceEdit(cur.latestPrice, cur.priceDecimal);
                        color[i] = NumberUtil.pendingCode(cur.latestPrice, cur.latestPrice - cur.closePrice);
                        break;
                    }
                    case "开盘": {
                        value[i] = NumberUtil.priceEdit(cur.openPrice, cur.priceDecimal);
                        break;
                    }
                    case "昨收": {
                        value[i] = NumberUtil.priceEdit(cur.closePrice, cur.priceDecimal);
                        break;
                    }
                    case "发债公司": {
                        value[i] = cur.publisherName;
                        break;
                    }
                    case "交易状态": {
                        value[i] = BondVo.formatDealState(cur.dealState);
                        break;
                    }
                    case "企业性质": {
                        value[i] = cur.propertyName;
                        break;
                    }
                    case "收益率":{
                        value[i] = BondVo.formatYield(cur.latestYieldRate);
                        // Color is derived from the scaled yield itself, not from a change against
                        // a previous value.
                        color[i] = NumberUtil.priceScale((cur.latestYieldRate));
                        break;
                    }
                    case "收益率结算周期" :{
                        value[i] = BondVo.formatSettlementPeriod(cur.latestSettlementPeriod);
                        break;
                    }
                    case "收益率计算价格":{
                        value[i] = BondVo.formatPrice(cur.latestYieldRatePrice,cur.priceDecimal);
                        break;
                    }
                    // Both label spellings map to the same field; the same pattern repeats for
                    // region.
                    case "所属行业":
                    case "行业": {
                        value[i] = cur.industry;
                        break;
                    }
                    case "沪深债券": {
                        value[i] = cur.name;
                        break;
                    }
                    case "所属地区":
                    case "地区": {
                        value[i] = cur.region;
                        break;
                    }
                    case "发行起息日": {
                        value[i] = BondVo.formatDate(cur.dateOfValue);
                        break;
                    }
                    case "本次付息起息日":{
                        value[i] = BondVo.formatDate(cur.currDateOfValue);
                        break;
                    }
                    case "票面利率": {
                        value[i] = BondVo.formatRate(cur.couponRate, cur.rateDecimal);
                        break;
                    }
                    case "是否城投": {
                        value[i] = BondVo.formatUrbanInvestment(cur.urbanInvestment);
                        break;
                    }
                    case "到期日": {
                        value[i] = BondVo.formatDate(cur.dateDue);
                        break;
                    }
                    default:
                        // Labels not matched here go to getDetail, which returns "--" for names it
                        // does not know.
                        value[i] = cur.getDetail(name[i]);
                        break;
                }
                // Turns null or empty results, such as string fields left null when their block
                // was absent, into "--" so no cell is blank.
                if (TextUtils.isEmpty(value[i])) {
                    value[i] = "--";
                }
            }
        }
    }



    /**
     * Same contract as getData (entry 0 is the name, colors default to -1, empty results become
     * "--", unknown labels go to getDetail). Its label set mostly reads the trade and entrust
     * fields parsed by parseDelegateAndState.
     */
    public static void getNewPriceData(String[] name, String[] value, int[] color, BondDetailItem cur) {
        for (int i = 0; i < value.length; i++) {
            color[i] = -1;
            if (i == 0) {
                value[i] = cur.name;
            } else {
                switch (name[i]) {
                    case "成交价": {
                        value[i] = NumberUtil.quantityEdit(cur.tradePrice, cur.priceDecimal);
                        // Color is based on the trade price and its difference from the previous
                        // close.
                        color[i] = NumberUtil.prevClosePrice(cur.tradePrice,cur.tradePrice - cur.closePrice);
                        break;
                    }
                    case "报买价":{
                        // The entrust price is multiplied by 100 both for display and for the
                        // difference with closePrice, e.g. 1005 becomes 100500, and with a close
                        // of 100000 the difference is 500.
                        value[i] = NumberUtil.quantityEdit(cur.buyEntrustPrice * 100, cur.priceDecimal);
                        color[i] = NumberUtil.prevClosePrice(cur.buyEntrustPrice * 100,cur.buyEntrustPrice*100 - cur.closePrice);
                        break;
                    }
                    case "报卖价":{
                        value[i] = NumberUtil.quantityEdit(cur.sellEntrustPrice * 100, cur.priceDecimal);
                        color[i] = NumberUtil.prevClosePrice(cur.sellEntrustPrice * 100,cur.sellEntrustPrice*100 - cur.closePrice);
                        break;
                    }
                    case "成交量": {
                        value[i] = BondVo.formatVolume(cur.tradeAmount);
                        break;
                    }
                    case "成交金额": {
                        // The amount is computed from the traded face amount and trade price, both
                        // from the same parseDelegateAndState block.
                        value[i] = BondVo.formatAmount(cur.tradeAmount, cur.tradePrice, cur.priceDecimal);
                        break;
                    }
                    case "昨收": {
                        value[i] = NumberUtil.priceEdit(cur.closePrice, cur.priceDecimal);
                        break;
                    }
                    case "开盘": {
                        value[i] = NumberUtil.priceEdit(cur.openPrice, cur.priceDecimal);
                        break;
                    }
                    case "债券期限": {
                        value[i] = BondVo.formatBondPeriod(cur.bondDate);
                        break;
                    }
                    case "剩余期限": {
                        value[i] = BondVo.formatLeftPeriod(cur.leftPeriod);
                        break;
                    }
                    case "发债公司": {
                        value[i] = cur.publisherName;
                        break;
                    }
                    case "企业性质": {
                        value[i] = cur.propertyName;
                        break;
                    }
                    case "收益率结算周期" :{
                        value[i] = BondVo.formatSettlementPeriod(cur.latestSettlementPeriod);
                        break;
                    }
                    case "收益率":
                    case "成交价收益率": {
                        // turnoverRate is multiplied by 100 here, matching the ×100 applied to
                        // latestYieldRate when it is parsed, before formatYield. The buy and sell
                        // yields below are passed unscaled.
                        value[i] = BondVo.formatYield(cur.turnoverRate * 100);
                        break;
                    }
                    case "报买价收益率": {
                        value[i] = BondVo.formatYield(cur.buyEntrustYield);
                        break;
                    }
                    case "报卖价收益率": {
                        value[i] = BondVo.formatYield(cur.sellEntrustYield);
                        break;
                    }
                    case "交易方式": {
                        value[i] = BondVo.formatBondDealType(cur.tradeType);
                        break;
                    }
                    case "交易状态": {
                        value[i] = BondVo.formatDealState(cur.dealState);
                        break;
                    }
                    case "所属地区":
                    case "地区": {
                        value[i] = cur.region;
                        break;
                    }
                    case "所属行业":
                    case "行业": {
                        value[i] = cur.industry;
                        break;
                    }
                    case "是否城投": {
                        value[i] = BondVo.formatUrbanInvestment(cur.urbanInvestment);
                        break;
                    }
                    // Shows the same tradeAmount as the plain 成交量 label.
                    case "成交量（面额）": {
                        value[i] = BondVo.formatVolume(cur.tradeAmount);
                        break;
                    }
                    case "报买量（面额）": {
                        value[i] = BondVo.formatVolume(cur.buyTradeAmount);
                        break;
                    }
                    case "报卖量（面额）": {
                        value[i] = BondVo.formatVolume(cur.sellTradeAmount);
                        break;
                    }
                    case "发行起息日": {
                        value[i] = BondVo.formatDate(cur.dateOfValue);
                        break;
                    }
                    case "票面利率": {
                        value[i] = BondVo.formatRate(cur.couponRate, cur.rateDecimal);
                        break;
                    }
                    case "到期日": {
                        value[i] = BondVo.formatDate(cur.dateDue);
                        break;
                    }
                    case "本次付息起息日": {
                        value[i] = BondVo.formatDate(cur.currDateOfValue);
                        break;
                    }
                    case "记录时间": {
                        // recordTime was read from a 4-byte int and is formatted as a time.
                        value[i] = BondVo.formatTime(cur.recordTime);
                        break;
                    }

                    default:
                        value[i] = cur.getDetail(name[i]);
                        break;
                }
                if (TextUtils.isEmpty(value[i])) {
                    value[i] = "--";
                }
            }
        }
    }


    /**
     * Bit 0 block: eight 4-byte prices in this exact order, then volume and amount as packed
     * longs, whose length varies with their value.
     */
    private static void parseBaseData(ByteReader reader, BondDetailItem item) {
        item.closePrice = reader.readInt();
        item.openPrice = reader.readInt();
        item.maxPrice = reader.readInt();
        item.minPrice = reader.readInt();
        item.latestPrice = reader.readInt();
        item.averagePrice = reader.readInt();
        item.limitUp = reader.readInt();
        item.limitDown = reader.readInt();
        item.volume = reader.readPackedLong();
        item.amount = reader.readPackedLong();
    }

    /**
     * Bit 1 block: one int price followed by two packed longs.
     */
    private static void parseMatchData(ByteReader reader, BondDetailItem item) {
        item.matchPrice = reader.readInt();
        item.matchAmount = reader.readPackedLong();
        item.matchVolume = reader.readPackedLong();
    }

    /**
     * Bit 2 block: a long time, two single bytes, an int price widened into a long field, then
     * three longs. The counts read here feed the "成交: ", "买: " and "卖: " labels.
     */
    private static void parseDealDelegateData(ByteReader reader, BondDetailItem item) {
        item.dealTime = reader.readLong();
        item.dealType = (byte)reader.readByteSafe();
        item.valuationType = (byte) reader.readByteSafe();
        item.latestDealPrice = reader.readInt();
        item.dealCount = reader.readLong();
        item.buyDeclareCount = reader.readLong();
        item.sellDeclareCount = reader.readLong();
    }

    /**
     * The wire order is all, match, consult, click, inquiry, bidding, intention, which differs
     * from the field declaration order; the reads must follow the wire order.
     */
    private static void parseDealStateData(ByteReader reader, BondDetailItem item) {
        item.dealState = (byte) reader.readByteSafe();
        item.matchDealState = (byte) reader.readByteSafe();
        item.consultDealState = (byte) reader.readByteSafe();
        item.clickDealState = (byte) reader.readByteSafe();
        item.inquiryDealState = (byte) reader.readByteSafe();
        item.biddingDealState = (byte) reader.readByteSafe();
        item.intentionDealState = (byte) reader.readByteSafe();
    }


    /**
     * couponRate and bondBalance come from 4-byte ints even though the fields are long; leftPeriod
     * is a full 8-byte long.
     */
    private static void parseOtherData(ByteReader reader, BondDetailItem item) {
        item.propertyTag = (byte) reader.readByteSafe();
        item.yieldRate = reader.readInt();
        item.interestPerHundred = reader.readInt();
        item.leftPeriod = reader.readLong();
        item.couponRate = reader.readInt();
        item.bondBalance = reader.readInt();
        item.subjectRating = reader.readString();
        item.bondRating = reader.readString();
    }

    /**
     * Four strings and then a single byte flag, in this order.
     */
    private static void parseExtendData1(ByteReader reader, BondDetailItem item) {
        item.industry = reader.readString();
        item.region = reader.readString();
        item.propertyName = reader.readString();
        item.typeName = reader.readString();
        item.urbanInvestment = (byte) reader.readByteSafe();
    }


    /**
     * Four longs in this order: issue value date, due date, current value date, bond period.
     */
    private static void parseExtendData3(ByteReader reader, BondDetailItem item) {
        item.dateOfValue = reader.readLong();
        item.dateDue = reader.readLong();
        item.currDateOfValue = reader.readLong();
        item.bondDate = reader.readLong();
    }

    /**
     * Reads the yield calculation price, the latest yield and its settlement period.
     */
    private static void parseExtendData4(ByteReader reader, BondDetailItem item) {
        item.latestYieldRatePrice = reader.readLong();
        // The 100L makes the multiplication happen in long arithmetic, so a large int cannot
        // overflow; e.g. 345 is stored as 34500.
        item.latestYieldRate = reader.readInt()*100L;
        item.latestSettlementPeriod = reader.readLong();
    }

    /**
     * Bit 7 block: trade fields first, then the buy side, then the sell side. Both sides share the
     * same layout: long price, int yield, three longs, three strings. recordTime and turnoverRate
     * are 4-byte ints widened into long fields.
     */
    private static void parseDelegateAndState(ByteReader reader, BondDetailItem item) {
        item.tradeType = (byte) reader.readByteSafe();
        item.recordTime = reader.readInt();
        item.tradePrice = reader.readLong();
        item.turnoverRate = reader.readInt();
        item.tradeAmount = reader.readLong();
        item.settlementPeriod = reader.readLong();
        item.clearingForm = reader.readLong();



        // From here the buy and sell sides use the same read sequence; a change to one side's
        // layout must keep the other side in step.
        item.buyEntrustPrice = reader.readLong();
        item.buyEntrustYield = reader.readInt();
        item.buySettlementPeriod = reader.readLong();
        item.buyClearingForm = reader.readLong();
        item.buyTradeAmount = reader.readLong();
        item.buyThemeStyle = reader.readString();
        item.buyMerchantCode = reader.readString();
        item.buyTraderCode = reader.readString();

        item.sellEntrustPrice = reader.readLong();
        item.sellEntrustYield = reader.readInt();
        item.sellSettlementPeriod = reader.readLong();
        item.sellClearingForm = reader.readLong();
        item.sellTradeAmount = reader.readLong();
        item.sellThemeStyle = reader.readString();
        item.sellMerchantCode = reader.readString();
        item.sellTraderCode = reader.readString();

    }

    /**
     * property is supplied by the caller, not read from the stream, and is saved so getDetail can
     * later tell absent blocks from zero values. Example: property 0x91 has bits 0, 4 and 7 set,
     * so only base, other and delegate-and-state data are read, in that order, right after the
     * header.
     */
    public static BondDetailItem parseBondItem(ByteReader reader, long property) {
        BondDetailItem item = new BondDetailItem();
        item.property = property;

        // The header of code, name, type and price decimals is read for every record, whatever the
        // mask holds.
        item.code = reader.readString();
        item.name = reader.readString();
        item.type = (byte) reader.readByteSafe();
        item.priceDecimal = (byte) reader.readByteSafe();
        //基本数据
        if (((property >> 0) & BIT) != 0) {
            parseBaseData(reader, item);
        }

        //实时匹配数据
        if (((property >> SHIFT_MATCH) & BIT) != 0) {
            parseMatchData(reader, item);
        }

        //成交委托数据
        if (((property >> SHIFT_DEAL_DELEGATE) & BIT) != 0) {
            parseDealDelegateData(reader, item);
        }

        //交易状态数据
        if (((property >> SHIFT_DEAL_STATE) & BIT) != 0) {
            parseDealStateData(reader, item);
        }

        //其他数据
        if (((property >> SHIFT_OTHER) & BIT) != 0) {
            parseOtherData(reader, item);
        }

        if (((property >> SHIFT_EXTEND_1) & BIT) != 0) {
            parseExtendData1(reader, item);
        }
        //发债公司
        if (((property >> SHIFT_EXTEND_2) & BIT) != 0) {
            // The publisher block is read inline: an int code followed by its name string.
            item.publisherCode = reader.readInt();
            item.publisherName = reader.readString();
        }

        //成交委托 新增数据
        if (((property >> SHIFT_DELEGATE_DEAL) & BIT) != 0) {
            parseDelegateAndState(reader,item);
        }

        if (((property >> SHIFT_EXTEND_3) & BIT) != 0) {
            parseExtendData3(reader, item);
        }
        //计算收益率价格 收益率
        if (((property >> SHIFT_EXTEND_4) & BIT) != 0) {
            parseExtendData4(reader,item);
        }

        //可用天数，上市日期 ，持有天数
        if (((property>> 10) & BIT) != 0) {
            item.usableDate = reader.readInt();
            item.gainDate = reader.readInt();
            item.holdDate = reader.readShort();
        }

        //是否有交易日期
        if (((property>> 11) & BIT) != 0) {
            item.marketDate = reader.readInt();
        }
        return item;
    }

    /**
     * Maps a trade mode to its state byte. Any constant not listed, including one added to
     * BondDeal later, falls through to the overall dealState. dealChoose must be non-null, since a
     * switch on a null enum throws NullPointerException.
     */
    public int getDealState(BondConst.BondDeal dealChoose) {
        switch (dealChoose) {
            case MATCH:
                return matchDealState;
            case CONSULT:
                return consultDealState;
            case CLICK:
                return clickDealState;
            case BIDDING:
                return biddingDealState;
            case ASK:
                return inquiryDealState;
        }
        return dealState;
    }

    /**
     * Returns 0 when bit 11 is clear. Using >>> instead of >> does not change the result, because
     * only bit 11 survives the mask.
     */
    public int getMarketDate(){
        return ((property>>>11)& BIT) != 0 ? marketDate : 0;
    }

    /**
     * Maps one label to its formatted value. Null or empty labels, and labels not listed, give
     * "--". Several labels accept variants with a trailing colon or an alternate wording. Counts,
     * coupon rate, period and balance check their block bit, so an absent block shows "--" rather
     * than a formatted zero.
     */
    public String getDetail(String name) {
        if (TextUtils.isEmpty(name)) {
            return "--";
        }
        String value;
        switch (name) {
            case "匹配最新价":
            case "匹配最近价":
                value = BondVo.formatPrice(matchPrice, priceDecimal);
                break;
            case "匹配成交额":
                value = BondVo.formatAmount(matchAmount);
                break;
            case "匹配成交量":
                value = BondVo.formatVolume(matchVolume);
                break;

            case "最近成交方式":
            case "交易方式":
            case "成交方式":
                value = BondVo.formatBondDealType(dealType);
                break;
            case "最近成交价":
            case "成交价":
                value = NumberUtil.quantityEdit(latestDealPrice, priceDecimal);
                break;
            case "总量":
                // Zero or negative volume shows "--" instead of a formatted zero.
                value = volume > 0 ? BondVo.formatVolume(volume) : "--";
                break;
            case "总额":
                value = BondVo.formatAmount(amount);
                break;
            case "今开":
            case "今开:":
                value = BondVo.formatPrice(openPrice, priceDecimal);
                break;
            case "最高":
            case "最高:":
                value = BondVo.formatPrice(maxPrice, priceDecimal);
                break;
            case "最低":
            case "最低:":
                value = BondVo.formatPrice(minPrice, priceDecimal);
                break;
            case "涨停":
            case "涨停:":
                value = BondVo.formatPrice(limitUp, priceDecimal);
                break;
            case "跌停":
            case "跌停:":
                value = BondVo.formatPrice(limitDown, priceDecimal);
                break;

            case "时间":
                value = BondVo.formatTime(dealTime);
                break;
            case "成交笔数":
            case "成交: ":
                // The counts are shown only when the SHIFT_DEAL_DELEGATE block was parsed and the
                // value is positive; otherwise the label shows "--".
                if (((property >> SHIFT_DEAL_DELEGATE) & BIT) != 0) {
                    value = dealCount > 0 ? String.valueOf(dealCount) : "--";
                } else {
                    value = "--";
                }
                break;
            case "买: ":
                if (((property >> SHIFT_DEAL_DELEGATE) & BIT) != 0) {
                    value = buyDeclareCount > 0 ? String.valueOf(buyDeclareCount) : "--";
                } else {
                    value = "--";
                }
                break;
            case "卖: ":
                if (((property >> SHIFT_DEAL_DELEGATE) & BIT) != 0) {
                    value = sellDeclareCount > 0 ? String.valueOf(sellDeclareCount) : "--";
                } else {
                    value = "--";
                }
                break;
            case "均价":
            case "均价:":
                value = BondVo.formatPrice(averagePrice, priceDecimal);
                break;
            case "每百元应计利息":
            case "应计利息":
                // Accrued interest is formatted with rateDecimal, not priceDecimal.
                value = BondVo.formatPrice(interestPerHundred, rateDecimal);
                break;
            case "利率":
            case "利率:":
            case "票面利率":
                // Coupon rate, remaining period and balance come from the SHIFT_OTHER block and
                // show "--" when it was absent.
                if (((property >> SHIFT_OTHER) & BIT) != 0) {
                    value = BondVo.formatRate(couponRate, rateDecimal);
                } else {
                    value = "--";
                }
                break;
            case "期限":
            case "期限:":
            case "剩余期限":
                if (((property >> SHIFT_OTHER) & BIT) != 0) {
                    value = BondVo.formatLeftPeriod(leftPeriod);
                } else {
                    value = "--";
                }
                break;
            case "余额":
            case "余额:":
            case "债券余额":
                if (((property >> SHIFT_OTHER) & BIT) != 0) {
                    // Balance is formatted with the price decimal count.
                    value = BondVo.formatBalance(bondBalance,priceDecimal);
                } else {
                    value = "--";
                }
                break;
            case "主体评级":
                // A rating that is null or empty, for example because SHIFT_OTHER was absent,
                // shows "--".
                if (!TextUtils.isEmpty(subjectRating)) {
                    value = subjectRating;
                } else {
                    value = "--";
                }
                break;
            case "债项评级":
            case "债券评级":
                if (!TextUtils.isEmpty(bondRating)) {
                    value = bondRating;
                } else {
                    value = "--";
                }
                break;
            case "债券类型":
            case "债券分类":
                // May return null when the SHIFT_EXTEND_1 block was absent; getData and
                // getNewPriceData turn that into "--", but other direct callers receive null.
                value = typeName;
                break;
            case "到期日期":
                value = BondVo.formatDate(dateDue);
                break;
            case "计价方式":
                value = BondVo.formatValuation(valuationType);
                break;

            // Unrecognised labels give "--", so a new table label shows a placeholder until a case
            // is added here or in the two table methods.
            default:
                String message = "BondDetailItem unimplemented name:" + name;
                value = "--";
                break;
        }
        return value;
    }
}
