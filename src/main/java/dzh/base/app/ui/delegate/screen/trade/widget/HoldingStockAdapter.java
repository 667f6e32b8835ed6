package dzh.base.app.ui.delegate.screen.trade.widget;

/** Type of the margin order screen's holdings-adapter field (MarginGeneralEntrust.holdingAdapter); the screen sets no members. */
public class HoldingStockAdapter {
}
