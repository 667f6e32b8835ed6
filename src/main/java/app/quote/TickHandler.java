/*
 * Chain link with type 1, mapped from "tick".
 */
package app.quote;

public class TickHandler extends QuoteHandler {
    public TickHandler(int type) {
        super(type);
    }
}
