package app.margin.ui;

/**
 * Extra per-tab data a pager adapter can give its tab indicator: an icon beside the title and a
 * number (such as unread items) on the tab. 0 means none.
 */
public interface PagerAdapterListener {

    default int getPageIconResId(int position) {
        return 0;
    }

    default int getTabNumber(int position) {
        return 0;
    }
}
