package client.core.app.ui.delegate.screen.trading.widget;

/** What the order screen tells its host view: close any open pop-up, a stock was picked from a list. */
public interface EntrustViewCallback {

    void hidePopup();

    void onStockPicked();
}
