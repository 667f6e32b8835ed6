package client.core.app.ui.delegate.data;

/** Type of the order screen's trade-data field (GeneralEntrust.tradeDataManager); the screen sets no members. */
public class TradeDataManager {
}
