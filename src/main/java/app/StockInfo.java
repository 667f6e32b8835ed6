package app;

/**
 * 股票信息类，包含股票的基本信息及交易时间等信息。
 */
public class StockInfo {
    public String code; // 股票代码
    public String marketCode; // 市场代码
    public String symbol; // 股票符号
    /**
     * Read from the "power" key and parsed as an int, with 0 when the key is missing.
     */
    public int power; // 配置项power
    public int floatType; // 配置项float
    /**
     * Each row holds an [open, close] pair as strings read from the config.
     */
    public String[][] callAuctionTimes; // 集合竞价时间
    /**
     * Same [open, close] row layout, taken from the "timezone" array.
     */
    public String[][] tradeTimes; // 交易时间区间
    /**
     * Same [open, close] layout, from "afterTrading"; getTradingMinutes reads only the first row.
     */
    public String[][] afterTradingHours; // 盘后交易时间
    public int unit; // 股票单位
}
