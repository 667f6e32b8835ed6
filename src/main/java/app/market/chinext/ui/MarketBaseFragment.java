package app.market.chinext.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketAdapterItmeOnClickListener;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import com.android.dazhihui.ui.screen.LookFace;
import app.market.adapter.MarketStockAdapter;
import app.signing.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the market pages (rankings, plates, indexes) shown inside a market screen. The screen
 * hands its header over with getTitle and switches children with switchChild; the page spins the
 * header's refresh icon from the start of a request until its answer is handled.
 * <p>
 * A page is a list of sections (tabTitles, shown where tabEnabled allows), each a title row with a
 * "more" link (openMarketDetail) over the rows of createListAdapter(section). A page decodes a
 * section's rows and posts them to handler with what = section index; they are kept in minRequest
 * under that index, which the section adapters read. Keys past the last section hold a page's
 * extra lists (its index header, shown by listAdapter).
 * Pages whose sections are MarketStockAdapter rows override createAdapter instead of
 * createListAdapter; those adapters are kept in adapters.
 */
public class MarketBaseFragment extends BaseFragment {
    public DzhHeader header;
    public int childIndex;
    public boolean menuVisible = true;
    /** Stock lists of the page's sections, by section index. */
    public SparseArray<ArrayList<MarketStockVo>> stockLists = new SparseArray<>();
    /** Decoded rows by section index (and extra lists under keys past the sections). */
    public HashMap<Integer, ArrayList<MarketStockVo>> minRequest = new HashMap<>();
    /** Page kind, the number the page reports its statistics under. */
    public int marketType;
    public String[] tabTitles;
    /** Which sections are shown; null shows all. */
    public boolean[] tabEnabled;
    /** Names of the page's index header entries. */
    public String[] indexNames;
    public String[] headerTitles;
    public View rootView;
    public ListView listView;
    public DzhRefreshListView refreshListView;
    public View headerView, emptyView, footerView, divider;
    /** Rise / flat / fall counts shown by pages that have them. */
    public LinearLayout statsView;
    public NetworkManager.MarketDispatchListener marketDispatchListener;
    public MarketListAdapter[] listAdapters;
    /** Adapter of the page's index header, if it has one. */
    public MarketListAdapter listAdapter;
    public MergeAdapter mergeAdapter;
    /** Per-section flags a page keeps besides tabEnabled (set by the pages, read by them). */
    public boolean[] tabVisible, tabChecked, tabExpanded;
    /** Section adapters of pages built on MarketStockAdapter. */
    public MarketStockAdapter[] adapters;
    /** Section adapters of pages built on the list-style MarketStockAdapter (rows with a "more" button). */
    public app.market.list.MarketStockAdapter[] pageAdapters;
    /** Section title rows, by section. */
    public RelativeLayout[] labelViews;
    public MarketAdapterItmeOnClickListener clickListener;
    /** Market id of each section, for pages whose sections are whole markets. */
    public int[] marketIds;

    /**
     * Stores a decoded section list (what = key, obj = the list) and redraws its section. Pages that
     * keep no map (minRequest set to null) only hand the list to the section's adapter.
     */
    @SuppressWarnings("unchecked")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (minRequest != null) minRequest.put(msg.what, (ArrayList<MarketStockVo>) msg.obj);
            if (adapters != null && msg.what >= 0 && msg.what < adapters.length && adapters[msg.what] != null) {
                adapters[msg.what].updateStocks((ArrayList<MarketStockVo>) msg.obj, adapters[msg.what]);
            } else if (pageAdapters != null && msg.what >= 0 && msg.what < pageAdapters.length && pageAdapters[msg.what] != null) {
                pageAdapters[msg.what].updateStocks((ArrayList<MarketStockVo>) msg.obj, pageAdapters[msg.what]);
            } else if (listAdapters != null && msg.what >= 0 && msg.what < listAdapters.length && listAdapters[msg.what] != null) {
                listAdapters[msg.what].notifyDataSetChanged();
            } else if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) return view;
        if (rootView == null) {
            refreshListView = new DzhRefreshListView(getActivity());
            refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) { refresh(); }
            });
            listView = refreshListView.getRefreshableView();
            rootView = refreshListView;
            initViews();
        }
        return rootView;
    }

    /** Rows of a section for pages built on MarketListAdapter; null: the page uses createAdapter. */
    public MarketListAdapter createListAdapter(int section) {
        return null;
    }

    /**
     * Rows of a section for pages built on one of the MarketStockAdapter kinds; the default shows
     * name, price and percent change.
     */
    public BaseAdapter createAdapter(int section) {
        return new MarketStockAdapter<MarketStockVo>(null, marketType, 0, getActivity(), clickListener);
    }

    /** The title row of a section: its title, and a tap opens the section's full list. */
    public RelativeLayout createHeaderLayout(final int section, LayoutInflater inflater) {
        RelativeLayout layout = new RelativeLayout(getActivity());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        TextView title = new TextView(getActivity());
        title.setId(com.android.dazhihui.R.id.tv_title);
        title.setText(tabTitles[section]);
        title.setPadding(pad, pad, pad, pad / 2);
        layout.addView(title);
        TextView more = new TextView(getActivity());
        more.setId(com.android.dazhihui.R.id.tv_more);
        more.setText("更多 >");
        more.setPadding(pad, pad, pad, pad / 2);
        int labelColor = getResources().getColor(ThemeManager.getInstance().getLookFace() == LookFace.WHITE
                ? com.android.dazhihui.R.color.theme_white_market_list_label_name : com.android.dazhihui.R.color.theme_black_market_list_label_name);
        title.setTextColor(labelColor);
        more.setTextColor(labelColor);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(more, lp);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { openMarketDetail(section); }
        });
        return layout;
    }

    /** The look changed: the sections' rows take its colours (they took the look of when they were built). */
    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        for (int i = 0; lookFace != null && adapters != null && i < adapters.length; i++) {
            if (adapters[i] != null) adapters[i].setTheme(lookFace);
            if (pageAdapters != null && i < pageAdapters.length && pageAdapters[i] != null) pageAdapters[i].setLookFace(lookFace);
        }
    }

    /** Redraws every section. */
    public void notifyDataChanged() {
        if (mergeAdapter != null) mergeAdapter.notifyDataSetChanged();
    }

    /** The page was shown to the user: reload it. */
    public void onPageShown() { refresh(); }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onUserVisibleChanged(isVisibleToUser);
    }

    /** The page's visibility to the user changed (its pager made it the current page or not). */
    public void onUserVisibleChanged(boolean isVisibleToUser) { onFragmentChanged(!isVisibleToUser); }

    /** Scrolls the page back to its first row when toFirst, and reloads it. */
    public void resetScroll(boolean toFirst) {
        if (toFirst && listView != null) listView.setSelection(0);
        refresh();
    }

    /** The view that scrolls the page's content. */
    public View getScroolView() { return refreshListView != null ? refreshListView : listView; }

    /** Builds the sections on listView: a title row ("more" opens the full list) over each section's rows. */
    public void initViews() {
        if (listView == null && rootView != null) {
            View list = rootView.findViewById(android.R.id.list);
            if (list instanceof ListView) listView = (ListView) list;
        }
        if (listView == null || tabTitles == null) return;
        mergeAdapter = new MergeAdapter();
        listAdapters = new MarketListAdapter[tabTitles.length];
        adapters = new MarketStockAdapter[tabTitles.length];
        pageAdapters = new app.market.list.MarketStockAdapter[tabTitles.length];
        labelViews = new RelativeLayout[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            ListAdapter rows = listAdapters[i] = createListAdapter(i);
            if (rows != null) listAdapters[i].sectionKey = i;
            else {
                rows = createAdapter(i);
                if (rows instanceof MarketStockAdapter) {
                    adapters[i] = (MarketStockAdapter) rows;
                    adapters[i].setTheme(ThemeManager.getInstance().getLookFace());
                } else {
                    pageAdapters[i] = (app.market.list.MarketStockAdapter) rows;
                    pageAdapters[i].setLookFace(ThemeManager.getInstance().getLookFace());
                }
            }
            if (tabEnabled != null && i < tabEnabled.length && !tabEnabled[i]) continue;
            labelViews[i] = createHeaderLayout(i, LayoutInflater.from(getActivity()));
            mergeAdapter.addView(labelViews[i]);
            mergeAdapter.addAdapter(rows);
        }
        listView.setAdapter(mergeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = position - listView.getHeaderViewsCount();
                for (int i = 0; i < tabTitles.length; i++) {
                    if (tabEnabled != null && i < tabEnabled.length && !tabEnabled[i]) continue;
                    pos--; // the section's title row
                    int count = listAdapters[i] != null ? listAdapters[i].getCount()
                            : adapters[i] != null ? adapters[i].getCount() : pageAdapters[i].getCount();
                    if (pos >= 0 && pos < count) {
                        onStockItemClick(i, 0, pos);
                        return;
                    }
                    pos -= count;
                }
            }
        });
    }

    /** "More" of a section: opens its full list. */
    public void openMarketDetail(int section) { }

    /** A row of a section was tapped (page is the section's page for paged sections). */
    public void onStockItemClick(int section, int page, int position) { }

    public void onPageChanged(int position) { }

    /** The page became the shown one. */
    public void onActivated() { }

    public void stopRefreshing() {
        if (refreshListView != null) refreshListView.onRefreshComplete();
        onRequestFinished();
    }

    public void getTitle(DzhHeader header) { this.header = header; }

    /** Shows child index (a sub-market tab) and reloads. */
    public void switchChild(int index) {
        childIndex = index;
        refresh();
    }

    public void selectChild(int index) { switchChild(index); }

    /** Reloads the page; showLoading is a hint for pages with their own progress view. */
    public void refreshData(boolean showLoading) { refresh(); }

    /** The host reloads its current page with false; true tells the page it is hidden. */
    public void onVisibilityChanged(boolean hidden) {
        onFragmentChanged(hidden);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        menuVisible = visible;
    }

    /** True while this page is the one shown by its parent. */
    public boolean isPageActive() { return menuVisible && getUserVisibleHint() && !isHidden(); }
    public boolean isCurrentPage() { return isPageActive(); }
    public boolean isPageVisible() { return isPageActive(); }

    public void onRequestStarted() { if (header != null) header.startRefresh(); }
    public void afterRefresh() { onRequestStarted(); }
    public void onRequestFinished() { if (header != null) header.stopRefresh(); }
    public void onResponseHandled() { onRequestFinished(); }
    public void finishLoading() { onRequestFinished(); }
    public void stopLoading() { onRequestFinished(); }
}
