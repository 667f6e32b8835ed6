package app.quote.json;

import app.data.response.OrderBookData;
import app.quote.adjust.SnapshotParser;

/** Maps a global-index (/giservice/quote) snapshot reply to an order book with its one quote. */
public class QuoteMapper {

    public OrderBookData parse(String message, String requestId) {
        return new SnapshotParser().parseSnapshot(message, "gi", SnapshotParser.defaultFields());
    }
}
