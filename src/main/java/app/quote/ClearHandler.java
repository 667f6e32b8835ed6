/*
 * Last link of the dispatcher chain, given type 7 there.
 */
package app.quote;

public class ClearHandler extends QuoteHandler {
    public ClearHandler(int type) {
        super(type);
    }
}
