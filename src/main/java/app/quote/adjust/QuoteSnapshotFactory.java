package app.quote.adjust;

import app.data.response.OrderBookData;
import app.data.response.TickData;
import app.data.response.TickResponse;
import app.http.MqttMessage;
import app.quote.adjust.merge.IndexMerger;
import app.quote.json.QuoteJsonParser;

/**
 * Builds the quote answers from message texts with the existing parsers: ticks with
 * QuoteJsonParser.parseTickData, depth snapshots with SnapshotParser (the fields of the
 * requested ids, in the extended list for ten levels).
 */
public class QuoteSnapshotFactory {
    /** The ticks of a message; an unreadable message gives a response without ticks. */
    public static TickResponse parseTick(String message, String market, String type) {
        MqttMessage msg = new MqttMessage();
        msg.message = message;
        TickResponse response = new QuoteJsonParser().parseTickData(msg);
        if (response == null) response = new TickResponse();
        response.market = market;
        return response;
    }

    public static TickData createTickData(String message, String market, String type) {
        TickResponse response = parseTick(message, market, type);
        TickData data = new TickData();
        data.symbol = response.symbol;
        data.ticks = response.ticks;
        return data;
    }

    public static OrderBookData parseFiveLevel(int[] ids, int[] extraIds, String message) {
        return new SnapshotParser().parseSnapshot(message, "", SnapshotParser.selectFields(IndexMerger.merge(ids, extraIds), 1));
    }

    public static OrderBookData parseTenLevel(int[] ids, int[] extraIds, String message) {
        return new SnapshotParser().parseSnapshot(message, "", SnapshotParser.selectFields(IndexMerger.merge(ids, extraIds), 0));
    }
}
