package app.ui.adapter.title;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Holder for title rows; titleView is filled in after construction.
 */
public class TitleViewHolder extends BaseViewHolder {

    public TextView titleView;

    /**
     * It passes no item view to the parent, so titleView must be assigned before use.
     */
    protected TitleViewHolder() {
        super(null);
    }
}
