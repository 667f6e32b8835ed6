package app.bond.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.torvetor.market.option.StockOptionFragment;

import app.market.chinext.ui.MarketBaseFragment;

/**
 * The self-selected tab (自选) of MarketTabFragment2 and MoneyPageFragment: the self-selected list
 * (StockOptionFragment) as a market page, so the container can refresh it like its other pages.
 * pageType is the menu it was built for (101 行情, 106, 107 资金, 1006 财务).
 */
public class WatchlistFragment extends MarketBaseFragment {

    public int pageType;
    public StockOptionFragment listFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.watchlist_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listFragment = (StockOptionFragment) getChildFragmentManager().findFragmentById(R.id.watchlist_container);
        if (listFragment == null) {
            listFragment = new StockOptionFragment();
            getChildFragmentManager().beginTransaction().add(R.id.watchlist_container, listFragment).commit();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.refresh();
        }
    }

    @Override
    public void show() {
        super.show();
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.show();
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (listFragment != null && listFragment.isAdded()) {
            listFragment.beforeHidden();
        }
    }
}
