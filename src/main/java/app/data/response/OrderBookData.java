/*
 * Order book payload holding QuoteInfo and QuoteItem rows, bid, ask and pending order quantities,
 * and two BrokerInfoItem lists. Every list is a plain ArrayList, unlike the copy-on-write lists
 * used by other payloads.
 */
package app.data.response;

import com.drateto.core.BrokerInfoItem;
import com.drateto.core.OrderQuantityItem;
import com.drateto.core.QuoteItem;
import app.QuoteInfo;

import java.util.ArrayList;

public class OrderBookData extends BaseData {
    public ArrayList<QuoteInfo> items;
    public ArrayList<QuoteItem> quotes;
    public ArrayList<OrderQuantityItem> bidOrders;
    public ArrayList<OrderQuantityItem> askOrders;
    public ArrayList<OrderQuantityItem> pendingOrders;
    public ArrayList<BrokerInfoItem> brokers;
    public ArrayList<BrokerInfoItem> brokerQueue;
}
