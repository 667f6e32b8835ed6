/*
 * Chain link with type 4, mapped from "thousands_queue".
 */
package app.quote;

public class ThousandsQueueHandler extends QuoteHandler {
    public ThousandsQueueHandler(int type) {
        super(type);
    }
}
