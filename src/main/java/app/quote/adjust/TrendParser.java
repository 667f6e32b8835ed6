package app.quote.adjust;

import app.data.response.KlineData;
import com.drateto.core.QuoteItem;

/**
 * Parses a trend (分时) reply of /trd1. The reply has the minute-line layout MinuteJsonParser
 * reads; the market used for price decoding is the text after the last dot of the code.
 */
public class TrendParser extends MinuteJsonParser {

    public KlineData parse(String code, String json, QuoteItem quoteItem, String type) {
        String market = code.substring(code.lastIndexOf('.') + 1);
        return parseMinuteJson(quoteItem, json, type, market, null, code);
    }
}
