package app.market.chinext.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.market.wight.HSJComplexRankLayout;

import app.core.ThemeManager;
import app.signing.BaseFragment;

/**
 * The Shanghai-Shenzhen tab (沪深) of the market tabs: the 沪深 ranking card (HSJComplexRankLayout), which
 * requests its selected ranking while the page is in front, as ComplexFragment's widgets do.
 */
public class ShenShenFragment extends BaseFragment {
    private HSJComplexRankLayout rankLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rankLayout = new HSJComplexRankLayout(getActivity());
        rankLayout.applyTheme(ThemeManager.getInstance().getLookFace());
        if (isFragmentIsShow()) rankLayout.startRefresh();
        ScrollView scrollView = new ScrollView(getActivity());  // the whole list is taller than the page
        scrollView.addView(rankLayout);
        return scrollView;
    }

    @Override
    public void show() {
        super.show();
        if (rankLayout != null) rankLayout.startRefresh();
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (rankLayout != null) rankLayout.stopRefresh();
    }

    @Override
    public void refresh() {
        if (rankLayout != null && isFragmentIsShow()) rankLayout.refreshCurrentRank();
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (rankLayout != null) rankLayout.applyTheme(lookFace);
    }
}
