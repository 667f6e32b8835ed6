package dzh.base.app.ui.delegate.screen.trade.widget;

/** Type of the margin order screen's panel field (MarginGeneralEntrust.entrustPanel); the screen sets no members. */
public class EntrustPanel {
}
