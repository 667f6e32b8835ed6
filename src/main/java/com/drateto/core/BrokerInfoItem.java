package com.drateto.core;

/** One broker of a Hong Kong order book's broker queue (OrderBookData.brokers); no code reads its fields yet. */
public class BrokerInfoItem {
}
