package app.quote.util;

import app.chart.IntArrayUtils;
import quote.request.QueryBuilder;

/** The query of a quote GET: Token, Symbol, the field ids ("Param") and the permission level ("permis"). */
public class QuoteRequest extends QueryBuilder {

    public static QuoteRequest create() {
        return new QuoteRequest();
    }

    public QuoteRequest setName(String symbol) {
        addSymbol(symbol);
        return this;
    }

    public QuoteRequest setIntParams(int[] ids) {
        params.put("Param", IntArrayUtils.joinIds(ids, null));
        return this;
    }

    public QuoteRequest setPermission(String level) {
        params.put("permis", level);
        return this;
    }
}
