package app.trade.protocol.ui.listener;

/**
 * The host of the tabbed new-stock menu page: told on each tab change whether the shown page is a
 * query list (true: the header shows the list-style button) or not (false: the button is hidden).
 */
public interface MenuListener {
    void updateHeaderIcon(boolean showStyleButton);
}
