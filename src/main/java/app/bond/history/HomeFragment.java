package app.bond.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;

import app.signing.BaseFragment;

/**
 * Tab page of the main screen. For now it shows only its frame: the page title.
 */
public class HomeFragment extends BaseFragment {
    /** The page's view, so embedded web views can stop its scrolling parent from stealing touches. */
    public View rootView;

    @Override
    public int getLayoutId() {
        return R.layout.page_frame_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        ((TextView) view.findViewById(R.id.page_frame_title)).setText(R.string.home_page_title);
    }
}
