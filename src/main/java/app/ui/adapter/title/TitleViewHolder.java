package app.ui.adapter.title;

import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Holder for title rows; titleView is the row's text view.
 */
public class TitleViewHolder extends BaseViewHolder {

    public TextView titleView;

    /**
     * The row layout must contain a TextView with id text, or titleView will be null.
     */
    protected TitleViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.text);
    }
}
