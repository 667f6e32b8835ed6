/*
 * Head of the dispatcher chain with type 0, returned by getHead.
 */
package app.quote;

public class QuoteRequestHandler extends QuoteHandler {
    public QuoteRequestHandler(int type) {
        super(type);
    }
}
