/*
 * Plain holder of two id and name pairs plus pinyin; unlike the other payloads, it does not extend
 * BaseData.
 */
package app.data.response;

/**
 * Company 公司信息响应类
 */
public class StockNames {
    public String stockId;

    public String stockName;

    public String stockId2;

    public String stockName2;

    public String pinYin;

}
