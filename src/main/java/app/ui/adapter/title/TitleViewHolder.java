package app.ui.adapter.title;

import android.widget.TextView;

import app.ui.adapter.BaseViewHolder2;

/**
 * Holder for title rows; titleView is filled in after construction.
 */
public class TitleViewHolder extends BaseViewHolder2 {

    public TextView titleView;

    /**
     * It passes no item view to the parent, so titleView must be assigned before use.
     */
    protected TitleViewHolder() {
        super(null);
    }
}
