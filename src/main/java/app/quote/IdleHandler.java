/*
 * Handler of type -1 that the dispatcher keeps outside its chain.
 */
package app.quote;

public class IdleHandler extends QuoteHandler {
    public IdleHandler(int type) {
        super(type);
    }
}
