package app;

/**
 * Quote snapshot kept as raw strings with no parsing, so every value is stored exactly as received
 * and may be null if never set.
 */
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
    public String open;
    public String avgPrice;
    public String amount;
    public String vwap;
    public String etpi;
    public String nav;
    public String iv;
    public String afterHours;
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

      public void setTime(String str) {
        this.time = str;
    }

    public void setDealCount(String str) {
        this.dealCount = str;
    }

    public void setNameTc(String str) {
        this.nameTc = str;
    }

    public void setLimitUp(String str) {
        this.limitUp = str;
    }

    public void setAmplitude(String str) {
        this.amplitude = str;
    }

    public void setLimitDown(String str) {
        this.limitDown = str;
    }

    public void setFloatShares(String str) {
        this.floatShares = str;
    }

    public void setExtraA(String str) {
        this.outerDisc = str;
    }

    public void setTick(String str) {
        this.tick = str;
    }

    public void setSymbol(String str) {
        this.symbol = str;
    }

    /**
     * Writes etpi, not a field named after the setter.
     */
    public void setExtraJ(String str) {
        this.etpi = str;
    }

    public void setExtraB(String str) {
        this.innerDisc = str;
    }

    public void setOpen(String str) {
        this.open = str;
    }

    public void setAmount(String str) {
        this.amount = str;
    }

    public void setLow52(String str) {
        this.low52 = str;
    }

    /**
     * Writes nav.
     */
    public void setExtraI(String str) {
        this.nav = str;
    }

    /**
     * Stores the array reference itself, so later changes by the caller show up here; the same
     * holds for the other array setters.
     */
    public void setBidPrices(String[] strArr) {
        this.bidPrices = strArr;
    }

    public void setAskPrices(String[] strArr) {
        this.askPrices = strArr;
    }

    public void setTimeStamp(String str) {
        this.timeStamp = str;
    }

    public void setLotSize(String str) {
        this.lotSize = str;
    }

    public void setSettlement(String str) {
        this.settlement = str;
    }

    public void setDelayed(String str) {
        this.delayed = str;
    }

    public void setCurrency(String str) {
        this.currency = str;
    }

    public void setExtraE(String str) {
        this.normalFlag = str;
    }

    /**
     * C and D are the only letter setters whose target field carries the same letter.
     */
    public void setExtraC(String str) {
        this.extraC = str;
    }

    public void setNameCn(String str) {
        this.nameCn = str;
    }

    public void setLastPrice(String str) {
        this.lastPrice = str;
    }

    /**
     * Writes vwap.
     */
    public void setExtraK(String str) {
        this.vwap = str;
    }

    public void setHighPrice(String str) {
        this.highPrice = str;
    }

    public void setPe(String str) {
        this.pe = str;
    }

    public void setOpenPrice(String str) {
        this.openPrice = str;
    }

    public void setMarketCap(String str) {
        this.marketCap = str;
    }

    public void setSellPrice(String str) {
        this.sellPrice = str;
    }

    public void setExtraF(String str) {
        this.helpFlag = str;
    }

    public void setSellVolume(String str) {
        this.sellVolume = str;
    }

    public void setExtraD(String str) {
        this.extraD = str;
    }

    public void setExchange(String str) {
        this.exchange = str;
    }

    public void setAvgPrice(String str) {
        this.avgPrice = str;
    }

    public void setBuyPrice(String str) {
        this.buyPrice = str;
    }

    public void setPb(String str) {
        this.pb = str;
    }

    public void setLowPrice(String str) {
        this.lowPrice = str;
    }

    public void setHigh52(String str) {
        this.high52 = str;
    }

    public void setPrevClose(String str) {
        this.prevClose = str;
    }

    public void setCode(String str) {
        this.code = str;
    }

    public void setClosePrice(String str) {
        this.closePrice = str;
    }

    /**
     * Writes afterHours.
     */
    public void setExtraG(String str) {
        this.afterHours = str;
    }

    public void setVolume(String str) {
        this.volume = str;
    }

    public void setTotalShares(String str) {
        this.totalShares = str;
    }

    public void setChangeRate(String str) {
        this.changeRate = str;
    }

    /**
     * Stores into yieldValue.
     */
    public void setYield(String str) {
        this.yieldValue = str;
    }

    public void setTurnover(String str) {
        this.turnover = str;
    }

    public void setChange(String str) {
        this.change = str;
    }

    public void setBuyVolume(String str) {
        this.buyVolume = str;
    }

    public void setAskVolumes(String[] strArr) {
        this.askVolumes = strArr;
    }

    public void setTradeStatus(String str) {
        this.tradeStatus = str;
    }

    public void setBidVolume(String str) {
        this.bidVolume = str;
    }

    public void setLevelsA(String[] strArr) {
        this.levelsA = strArr;
    }

    public void setLevelsB(String[] strArr) {
        this.levelsB = strArr;
    }

    public void setSuspended(String str) {
        this.suspended = str;
    }

    public void setNameEn(String str) {
        this.nameEn = str;
    }

    public void setTurnoverRate(String str) {
        this.turnoverRate = str;
    }

    public void setMarket(String str) {
        this.market = str;
    }

    /**
     * Writes iv.
     */
    public void setExtraH(String str) {
        this.iv = str;
    }

    public void setDate(String str) {
        this.date = str;
    }


}
