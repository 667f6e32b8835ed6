/*
 * Chain link with type 5, mapped from "tick_entrust".
 */
package app.quote;

public class TickEntrustHandler extends QuoteHandler {
    public TickEntrustHandler(int type) {
        super(type);
    }
}
