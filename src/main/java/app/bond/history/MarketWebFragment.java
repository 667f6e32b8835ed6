/*
 * A web fragment for market pages: the factory attaches the arguments and picks header colours for
 * one browser ID. The header callbacks are empty, and a skin change reloads the current URL while
 * the activity is still running.
 */
package app.bond.history;

import android.content.Context;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.signing.BaseWebFragment;

public class MarketWebFragment extends BaseWebFragment implements
        DzhHeader.HeaderCallback {

    public static BaseWebFragment newInstance(Bundle bundle) {
        MarketWebFragment fragment = new MarketWebFragment();
        fragment.setArguments(bundle);
        //指定颜色
        int broswerId = bundle.getInt(
                "BROWSER_COUNT_ID", 0);
        // Only this ID gets the white and dark header colours; any other ID, or a missing key read
        // as 0, keeps the defaults.
        if (broswerId == 20111) {
            fragment.setHeaderColors(R.color.white_color,
                    R.color.theme_black_head_bg_color);
        }
        return fragment;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
    }

    @Override
    public void getTitle(DzhHeader title) {
    }

    @Override
    public void changeLookFace(LookFace skinChoiceId) {
        super.changeLookFace(skinChoiceId);
        // Reloading lets the page show the new skin; it is skipped once the fragment is detached
        // or the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getWebView().loadUrl(getUrl());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
