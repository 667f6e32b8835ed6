package client.core.app.ui.delegate.screen.trading.widget;

/** Type of the order screen's holdings-list adapter field (GeneralEntrust.holdingAdapter); the screen sets no members. */
public class HoldingAdapter {
}
