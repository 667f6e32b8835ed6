/*
 * Chain link with type 3, the type mapped from "thousands".
 */
package app.quote;

public class ThousandsHandler extends QuoteHandler {
    public ThousandsHandler(int type) {
        super(type);
    }
}
