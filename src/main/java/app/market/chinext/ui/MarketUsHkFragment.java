/*
 * Hosts two child market pages behind a two-tab header and swaps them inside the R.id.fragment
 * container of its own layout. onCreateView binds the tab views, applies the current theme, then
 * calls selectTab. selectTab gets the page for the chosen index through getPage, hides the
 * previous page in a child-fragment transaction, and adds or shows the new one. The visible page
 * is kept in currentPage, and beforeHidden, show, refresh and changeLookFace run the base behavior
 * and then forward to it.
 */
package app.market.chinext.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

public class MarketUsHkFragment extends MarketBaseFragment implements View.OnClickListener {

    /**
     * currentTab stores these indexes, but updateTabIndicator matches the literals 0 and 1, so
     * changing these values would leave the indicators unchanged.
     */
    public final int TAB_HK = 0;
    public final int TAB_US = 1;

    public MarketBaseFragment hkPage;
    public MarketBaseFragment usPage;

    public View hkLayout;
    public View usLayout;
    public View hkSelected;
    public View usSelected;

    public View rootView;
    public View topDivider;
    /**
     * onCreateView reselects whatever this holds, so a recreated view reopens the last chosen tab
     * while this fragment instance lives.
     */
    public int currentTab = TAB_HK;
    /**
     * This is null until the first selectTab, and every forwarding method checks it before use.
     */
    public MarketBaseFragment currentPage;
    public View hkUsTab;

    public MarketUsHkFragment() {
        marketType = 9;
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (currentPage != null) {
            currentPage.beforeHidden();
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (currentPage != null) {
            // The header colors are applied only once a page exists, so the call from onCreateView
            // before the first selectTab reaches just the base class.
            if (lookFace == null || getActivity() == null) {
                return;
            }
            currentPage.changeLookFace(lookFace);
            switch (lookFace) {
                case WHITE:
                    if (rootView != null) {
                        rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                        TextView hk = (TextView) rootView.findViewById(R.id.market_us_text);
                        if (hk != null) {
                            hk.setTextColor(0xff222222);
                        }
                        hk = (TextView) rootView.findViewById(R.id.market_hk_text);
                        if (hk != null) {
                            hk.setTextColor(0xff222222);
                        }
                        // hkUsTab and topDivider are not null-checked here; they are assumed bound
                        // by onCreateView whenever rootView is set.
                        hkUsTab.setBackgroundColor(0xffffffff);
                        topDivider.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_label_divider));
                    }
                    break;
                case BLACK:
                    if (rootView != null) {
                        rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
                        TextView hk = (TextView) rootView.findViewById(R.id.market_us_text);
                        if (hk != null) {
                            hk.setTextColor(Color.WHITE);
                        }
                        hk = (TextView) rootView.findViewById(R.id.market_hk_text);
                        if (hk != null) {
                            hk.setTextColor(Color.WHITE);
                        }
                        hkUsTab.setBackgroundColor(0xff222931);
                        topDivider.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_label_divider));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each page is created on first request and then reused. Any index other than TAB_US falls
     * back to the HK page, so getPage(5) returns hkPage.
     */
    public final MarketBaseFragment getPage(int selectedPage) {
        MarketBaseFragment fragment = null;
        if (selectedPage == TAB_HK) {
            if (hkPage == null) {
                hkPage = new HkMarketPage();
            }
            fragment = hkPage;
        } else if (selectedPage == TAB_US) {
            if (usPage == null) {
                usPage = new MarketHeaderFragment();
            }
            fragment = usPage;
        } else {
            if (hkPage == null) {
                hkPage = new HkMarketPage();
            }
            fragment = hkPage;
        }
        return fragment;
    }

    public void selectTab(int selectedPage) {
        currentTab = selectedPage;
        MarketBaseFragment marketBaseFragment = getPage(selectedPage);
        if (marketBaseFragment == null) {
            return;
        }
        // Reselecting the visible tab skips the transaction entirely but still updates the
        // indicator below.
        if (currentPage != marketBaseFragment) {
            MarketBaseFragment prePage = currentPage;
            currentPage = marketBaseFragment;
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (prePage != null) {
                // The outgoing page is told it is being hidden before the transaction hides it.
                prePage.beforeHidden();
                transaction.hide(prePage);
            }
            // On the first visit the page is added to the container. On later visits the hidden
            // instance is shown again, and show() is called on it as well.
            if(!marketBaseFragment.isAdded()){
            	transaction.add(R.id.fragment, marketBaseFragment);
            }else{
            	transaction.show(marketBaseFragment);
            	marketBaseFragment.show();
            }
            // commit is asynchronous, so the swap takes effect when the child fragment manager
            // runs its pending transactions.
            transaction.commit();
        }
        updateTabIndicator(currentTab);
    }

    /**
     * The parameter shadows the field. Values other than 0 and 1 leave both indicators as they
     * were.
     */
    public final void updateTabIndicator(int currentTab) {
        switch (currentTab) {
            case 0:
                hkSelected.setVisibility(View.VISIBLE);
                usSelected.setVisibility(View.GONE);
                break;

            case 1:
                hkSelected.setVisibility(View.GONE);
                usSelected.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.market_hk_layout) {
            selectTab(TAB_HK);
        } else if (id == R.id.market_us_layout) {
            selectTab(TAB_US);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the framework. Cloning
        // with the activity makes inflation use that context.
        rootView = inflater.cloneInContext(getActivity()).inflate(R.layout.market_us_hk_fragment, container, false);
        topDivider = rootView.findViewById(R.id.top_divider);
        hkUsTab = rootView.findViewById(R.id.market_hk_us_tab);
        hkLayout = rootView.findViewById(R.id.market_hk_layout);
        hkLayout.setOnClickListener(this);
        usLayout = rootView.findViewById(R.id.market_us_layout);
        usLayout.setOnClickListener(this);
        hkSelected = rootView.findViewById(R.id.market_hk_selected);
        usSelected = rootView.findViewById(R.id.market_us_selected);
        changeLookFace(mLookFace);
        // This must run after the tab views are bound, because updateTabIndicator dereferences
        // hkSelected and usSelected.
        selectTab(currentTab);

        return rootView;
    }

    @Override
    public void refresh() {
        // Only the visible page is refreshed; a hidden page gets nothing until it is reselected.
        super.refresh();
        if (currentPage != null) {
            currentPage.refresh();
        }
    }


    @Override
    public void show() {
        super.show();
        if (currentPage != null) {
            currentPage.show();
        }
    }
}
