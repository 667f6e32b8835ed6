/*
 * Chain link with type 6, linked to the final ClearHandler.
 */
package app.quote;

public class TickRestoreHandler extends QuoteHandler {
    public TickRestoreHandler(int type) {
        super(type);
    }
}
