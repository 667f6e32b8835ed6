package app.core.main.view.widget;

/** Something the order screen asks to reload its quote after an order result. */
public interface QuoteRefresher {

    void refresh();
}
