/*
 * Shows a bond's trade history as a pull-to-refresh list that grows page by page. onCreate reads
 * the code, deal type, close price and decimal length from the fragment's bundle, onCreateView
 * builds the views, and onResume sends the first request and starts the periodic auto-refresh.
 * Every request pairs a quote message (3360) with a deal page (3353). handleResponse uses the
 * quote's market date to drop cached pages, and it merges each deal page into dealData. While
 * dealData reports a gap, the fragment keeps asking for more history; once the gap is closed, the
 * rows go to the adapter. Pulling down reloads the latest page, pulling up fetches older pages,
 * and scrolling back to the top turns auto-refresh on again.
 */
package app.bond.history;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.bond.Bond3353;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import com.android.dazhihui.ui.model.stock.bond.BondDealItem;
import com.android.dazhihui.ui.model.stock.bond.BondDetailItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.LoadType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.ThemeManager;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.signing.BaseFragment;
import app.util.RequestFactory;

import java.util.ArrayList;
import java.util.List;

public class BondDealHistoryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * closePrice and decimalLength come from the bundle and are only passed on to the page
     * adapter.
     */
    public int closePrice;
    public String code;
    public int decimalLength;
    public byte dealType;
    public NioRequest dealRequest;
    /**
     * Pages merged so far. Null means the next request starts over from the latest page.
     */
    public Bond3353 dealData;
    public BondDealPageAdapter adapter;

    public View rootView;
    public LinearLayout headerLayout;
    public DzhRefreshListView refreshListView;
    public ListView listView;
    public TextView priceText;
    public TextView rateText;
    public TextView valueText;
    public TextView timeText;
    public NioRequest autoRefreshRequest;
    public Runnable refreshRunnable;
    /**
     * Zero until a quote with a positive market date arrives, so the first date seen never clears
     * data.
     */
    public int lastMarketDate;
    public final Handler handler = new Handler();

    private static void onTopScroll(BondDealHistoryFragment fragment) {
        fragment.requestAutoRefresh();
    }

    public final void requestAutoRefresh() {
        // Auto-refresh runs only while the first row is visible; scrolled away, it is cleared so
        // that periodic updates don't reset the list the user is reading.
        if (listView.getFirstVisiblePosition() == 0) {
            autoRefreshRequest = new NioRequest();
            autoRefreshRequest.addRequest(RequestFactory.buildBondQuoteRequest(code));
            // Asks for the same first page as a fresh load. Because dealData is kept,
            // handleResponse merges the result into the existing pages.
            autoRefreshRequest.addRequest(RequestFactory.buildBondTradeHistoryRequest(dealType, (short) 3, -1, -100, code));
            autoRefreshRequest.setAccountId("全部历史-成交信息-自动刷新");
            registRequestListener(autoRefreshRequest);
            setAutoRequest(autoRefreshRequest);
        } else {
            setAutoRequest(null);
        }
    }

    private void stopRefreshing() {
        refreshListView.onRefreshComplete();
    }

    public void initViews() {
        FragmentActivity activity = getActivity();
        // Does nothing before the root view is inflated or once the fragment is detached. The
        // other methods touch these views only after checking rootView.
        if (rootView == null || activity == null) {
            return;
        }
        headerLayout = this.rootView.findViewById(R.id.header_layout);
        priceText = this.rootView.findViewById(R.id.price_text_view);
        rateText = this.rootView.findViewById(R.id.rate_text_view);
        valueText = this.rootView.findViewById(R.id.value_text_view);
        timeText = this.rootView.findViewById(R.id.time_text_view);
        refreshListView = this.rootView.findViewById(R.id.refresh_list_view);
        listView = refreshListView.getRefreshableView();
        adapter = new BondDealPageAdapter(getActivity(), closePrice, decimalLength, ThemeManager.getInstance().getLookFace());
        listView.setAdapter(adapter);
        listView.setDivider(null);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        // Wrapped in a Runnable so onPullUpToRefresh can post it to the handler instead of ending
        // the refresh from inside the pull callback.
        refreshRunnable = () -> stopRefreshing();
        // Colours the new views and the adapter for the current theme straight away, before any
        // data arrives.
        changeLookFace(mLookFace);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checks again only when scrolling stops, not on every scroll step.
                if (scrollState == SCROLL_STATE_IDLE) {
                    onTopScroll(BondDealHistoryFragment.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    public final void requestDeals(LoadType loadType) {
        dealRequest = new NioRequest();
        dealRequest.addRequest(RequestFactory.buildBondQuoteRequest(code));
        // A refresh, an initial load, or no cached pages clears dealData and asks for the first
        // page. Any other load type continues from dealData's start position, with a negated
        // request count.
        if (loadType == LoadType.REFRESH_LATEST || loadType == LoadType.INIT_DATA || dealData == null) {
            dealData = null;
            dealRequest.addRequest(RequestFactory.buildBondTradeHistoryRequest(dealType, (short) 3, -1, -100, code));
        } else {
            dealRequest.addRequest(RequestFactory.buildBondTradeHistoryRequest(dealType, (short) 3, dealData.getStartPosition(), -dealData.getRequestCount(), code));
        }
        // The account id is only a label attached to the request.
        dealRequest.setAccountId("全部历史-成交信息");
        registRequestListener(dealRequest);
        sendRequest(dealRequest);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestDeals(LoadType.REFRESH_LATEST);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (lookFace != null && getActivity() != null && rootView != null) {
            // Only BLACK and WHITE set a colour; any other face leaves color at 0 for the header
            // texts.
            int color = 0;
            switch (lookFace) {
                case BLACK:
                    color = 0xffadb6c6;
                    headerLayout.setBackgroundResource(R.color.theme_black_market_table_layout_group_list_head_bg);
                    refreshListView.setBackgroundResource(R.color.theme_black_market_list_bg);
                    break;
                case WHITE:
                    color = 0xff666666;
                    headerLayout.setBackgroundResource(R.color.white);
                    refreshListView.setBackgroundResource(R.color.theme_white_market_list_bg);
                    break;
            }
            priceText.setTextColor(color);
            rateText.setTextColor(color);
            valueText.setTextColor(color);
            timeText.setTextColor(color);
            adapter.setLookFace(lookFace);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // Responses to other requests made through the base fragment are left to super alone.
        if (request == dealRequest || request == autoRefreshRequest) {
            PacketResponse packetResponse = (PacketResponse) response;
            int nextMsgId = packetResponse.getHeader().type;
            if (nextMsgId == 3360) {
                Bond3360 bond = Bond3360.parse3360(packetResponse);
                BondDetailItem item = bond != null ? bond.item : null;
                final int marketDate = item != null ? item.getMarketDate() : 0;
                // A zero or missing market date is ignored. A new positive date that differs from
                // the previous one clears the cached pages, so the next 3353 response starts a
                // fresh dealData.
                if (marketDate > 0) {
                    // Deals cached for another market date are no longer valid
                    if (lastMarketDate > 0) {
                        if (marketDate != lastMarketDate) {
                            dealData = null;
                        }
                    }
                    lastMarketDate = marketDate;
                }
            } else if (nextMsgId == 3353) {
                Bond3353 bond = Bond3353.parse3353(packetResponse);
                if (bond != null) {
                    // The first page becomes dealData itself; later pages are merged into it with
                    // update.
                    if (dealData != null) {
                        dealData.update(bond);
                    } else {
                        dealData = bond;
                    }
                    // While pages are still missing, the rows are not shown and the refresh
                    // indicator stays on. Since dealData is not null, each follow-up request
                    // continues from its start position until the gap closes.
                    if (dealData.hasGap()) {
                        requestDeals(LoadType.FETCH_HISTORY);
                    } else {
                        List<BondDealItem> items = new ArrayList<>();
                        if (dealData.items != null) {
                            // Copied from the last index to the first, so the adapter shows the
                            // stored items in reverse order.
                            for (int i = dealData.items.size() - 1; i >= 0; i--) {
                                items.add(dealData.items.valueAt(i));
                            }
                        }
                        adapter.setItems(items);
                        stopRefreshing();
                    }
                }
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A start position of 0 with dealData present means no older pages are left. If total is
        // also 0 nothing was loaded, so a fresh load is tried; otherwise the user is told the
        // bottom ("已经到底了") has been reached.
        if (dealData != null && dealData.getStartPosition() == 0) {
            if (dealData.total == 0) {
                requestDeals(LoadType.INIT_DATA);
            } else {
                // Removing any pending post first means only one stop-refresh runs, even if the
                // user pulls up repeatedly.
                handler.removeCallbacks(refreshRunnable);
                handler.post(refreshRunnable);
                Toast.makeText(getActivity(), "已经到底了", Toast.LENGTH_SHORT).show();
            }
        } else {
            requestDeals(LoadType.FETCH_HISTORY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle leaves code null and the numeric fields at 0 for every request built
        // later.
        Bundle bundle = getBundle();
        if (bundle != null) {
            code = bundle.getString("code");
            dealType = bundle.getByte("dealType");
            closePrice = bundle.getInt("closePrice");
            decimalLength = bundle.getInt("decimalLength");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bond_deal_history_fragment, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page. The auto request is set up before its period,
        // which is the configured interval in seconds turned into milliseconds.
        requestDeals(LoadType.INIT_DATA);
        requestAutoRefresh();
        setAutoRequestPeriod(AppConfig.getInstance().getRefreshInterval() * 1000L);
        startAutoRequestPeriod();
    }

}
