/*
 * Plain holder for one security's quote. Every value is kept as the text it was given, with no
 * parsing, checks or defaults, so any field left unset stays null. Fields are public and have no
 * getters, and each setter only assigns one field. Several setters have generic names that differ
 * from the field they fill, so match them by body rather than by name. The order-book arrays are
 * stored by reference.
 */
package app;

public class QuoteInfo {
    public String code;
    public String symbol;
    public String nameCn;
    public String nameTc;
    public String nameEn;
    public String market;
    public String exchange;
    public String currency;
    public String date;
    public String time;
    public String timeStamp;
    public String lastPrice;
    public String prevClose;
    public String openPrice;
    public String highPrice;
    public String lowPrice;
    public String closePrice;
    public String change;
    public String changeRate;
    /**
     * A single value, unlike askVolumes, which is an array; this class has no bid volume array.
     */
    public String bidVolume;
    public String volume;
    public String turnover;
    public String turnoverRate;
    public String amplitude;
    public String high52;
    public String low52;
    public String yieldValue;
    public String pe;
    public String pb;
    public String marketCap;
    public String totalShares;
    public String floatShares;
    public String limitUp;
    public String limitDown;
    public String outerDisc;
    public String innerDisc;
    public String extraC;
    public String extraD;
    public String tradeStatus;
    public String normalFlag;
    public String helpFlag;
    public String suspended;
    public String delayed;
    public String lotSize;
    public String tick;
    public String settlement;
    /**
     * Separate from openPrice: each has its own setter, and nothing here keeps the two in step.
     */
    public String open;
    public String avgPrice;
    public String amount;
    public String vwap;
    public String etpi;
    public String nav;
    public String iv;
    public String afterHours;
    /**
     * askPrices, askVolumes, bidPrices, levelsA and levelsB hold the very array passed to their
     * setters, so later changes the caller makes to that array show through here.
     */
    public String[] askPrices;
    public String[] askVolumes;
    public String[] bidPrices;
    public String[] levelsA;
    public String[] levelsB;
    public String buyPrice;
    public String sellPrice;
    public String buyVolume;
    public String sellVolume;
    public String dealCount;

      public void setTime(String time) {
        this.time = time;
    }

    public void setDealCount(String dealCount) {
        this.dealCount = dealCount;
    }

    public void setNameTc(String nameTc) {
        this.nameTc = nameTc;
    }

    public void setLimitUp(String limitUp) {
        this.limitUp = limitUp;
    }

    public void setAmplitude(String amplitude) {
        this.amplitude = amplitude;
    }

    public void setLimitDown(String limitDown) {
        this.limitDown = limitDown;
    }

    public void setFloatShares(String floatShares) {
        this.floatShares = floatShares;
    }

    /**
     * Despite its generic name this fills outerDisc; there is no setter named after that field.
     */
    public void setExtraA(String outerDisc) {
        this.outerDisc = outerDisc;
    }

    public void setTick(String tick) {
        this.tick = tick;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Fills etpi, not a field named after the letter J.
     */
    public void setExtraJ(String etpi) {
        this.etpi = etpi;
    }

    /**
     * Fills innerDisc; together with setExtraA it covers the two disc fields.
     */
    public void setExtraB(String innerDisc) {
        this.innerDisc = innerDisc;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setLow52(String low52) {
        this.low52 = low52;
    }

    /**
     * Fills nav, not a field named after the letter I.
     */
    public void setExtraI(String nav) {
        this.nav = nav;
    }

    public void setBidPrices(String[] bidPrices) {
        this.bidPrices = bidPrices;
    }

    public void setAskPrices(String[] askPrices) {
        this.askPrices = askPrices;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setLotSize(String lotSize) {
        this.lotSize = lotSize;
    }

    public void setSettlement(String settlement) {
        this.settlement = settlement;
    }

    public void setDelayed(String delayed) {
        this.delayed = delayed;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Fills normalFlag, not a field named after the letter E.
     */
    public void setExtraE(String normalFlag) {
        this.normalFlag = normalFlag;
    }

    /**
     * Only setExtraC and setExtraD write fields that share their names; the other ExtraX setters
     * fill named fields such as nav or vwap.
     */
    public void setExtraC(String extraC) {
        this.extraC = extraC;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public void setLastPrice(String lastPrice) {
        this.lastPrice = lastPrice;
    }

    /**
     * Fills vwap, not a field named after the letter K.
     */
    public void setExtraK(String vwap) {
        this.vwap = vwap;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public void setPe(String pe) {
        this.pe = pe;
    }

    public void setOpenPrice(String openPrice) {
        this.openPrice = openPrice;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    /**
     * Fills helpFlag, not a field named after the letter F.
     */
    public void setExtraF(String helpFlag) {
        this.helpFlag = helpFlag;
    }

    public void setSellVolume(String sellVolume) {
        this.sellVolume = sellVolume;
    }

    public void setExtraD(String extraD) {
        this.extraD = extraD;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setAvgPrice(String avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setPb(String pb) {
        this.pb = pb;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setHigh52(String high52) {
        this.high52 = high52;
    }

    public void setPrevClose(String prevClose) {
        this.prevClose = prevClose;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setClosePrice(String closePrice) {
        this.closePrice = closePrice;
    }

    /**
     * Fills afterHours, not a field named after the letter G.
     */
    public void setExtraG(String afterHours) {
        this.afterHours = afterHours;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setTotalShares(String totalShares) {
        this.totalShares = totalShares;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    /**
     * Fills yieldValue; there is no field called yield.
     */
    public void setYield(String yieldValue) {
        this.yieldValue = yieldValue;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setBuyVolume(String buyVolume) {
        this.buyVolume = buyVolume;
    }

    /**
     * Set apart from askPrices, and nothing here checks that the two arrays have equal length.
     */
    public void setAskVolumes(String[] askVolumes) {
        this.askVolumes = askVolumes;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setBidVolume(String bidVolume) {
        this.bidVolume = bidVolume;
    }

    public void setLevelsA(String[] levelsA) {
        this.levelsA = levelsA;
    }

    public void setLevelsB(String[] levelsB) {
        this.levelsB = levelsB;
    }

    public void setSuspended(String suspended) {
        this.suspended = suspended;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setTurnoverRate(String turnoverRate) {
        this.turnoverRate = turnoverRate;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    /**
     * Fills iv, not a field named after the letter H.
     */
    public void setExtraH(String iv) {
        this.iv = iv;
    }

    public void setDate(String date) {
        this.date = date;
    }


}
