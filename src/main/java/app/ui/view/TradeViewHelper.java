package app.ui.view;

/** Type of the order screen's view-helper field (GeneralEntrust.viewHelper); the screen sets no members. */
public class TradeViewHelper {
}
