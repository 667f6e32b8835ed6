/*
 * Payload wrapping an ArrayList of TradeQuoteItem entries for trade quotes.
 */
package app.data.response;

import com.drateto.core.TradeQuoteItem;

import java.util.ArrayList;

/**
 * 成交报价数据包装
 */
public class TradeQuoteData extends BaseData {
    public ArrayList<TradeQuoteItem> quotes;
}
