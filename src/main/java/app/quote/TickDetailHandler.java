/*
 * Chain link with type 2, mapped from "tick_detail".
 */
package app.quote;

public class TickDetailHandler extends QuoteHandler {
    public TickDetailHandler(int type) {
        super(type);
    }
}
