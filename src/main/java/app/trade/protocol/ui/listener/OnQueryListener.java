package app.trade.protocol.ui.listener;

/** A query page the host's refresh button reloads. */
public interface OnQueryListener {
    void refreshQuery();
}
