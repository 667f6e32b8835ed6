/*
 * Shows a bond's declaration history in a pull-to-refresh list, built from network packets that
 * are accumulated into one Bond3356. onCreate reads the code, deal type, close price and decimal
 * length from the arguments. onCreateView inflates and wires the views, and onResume sends a fresh
 * load and starts periodic auto requests. In handleResponse, a 3360 packet tracks the market date
 * and drops the accumulated data when that date changes. A 3356 packet is merged in, and either
 * another page is requested to close a gap or the list is rebuilt.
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
import com.android.dazhihui.ui.model.stock.bond.Bond3356;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import com.android.dazhihui.ui.model.stock.bond.BondQuoteItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.LoadType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.signing.BaseFragment;
import app.util.RequestFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 债券全部历史-申报信息
 */
public class BondQuoteHistoryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Read in onCreate; closePrice and decimalLength go to the adapter only when it is built in
     * initViews, so they must be set before the view is created.
     */
    public String stockCode;
    public byte dealType;
    public int closePrice;
    public int decimalLength;

    public View rootView;
    public LinearLayout headerLayout;
    public TextView buyTextView;
    public TextView sellTextView;
    public TextView volumeTextView;
    public TextView timeTextView;
    public DzhRefreshListView refreshListView;
    public ListView listView;
    public BondDealHistoryAdapter adapter;

    /**
     * Posting defers finishRefresh to a later pass of the message loop rather than running it
     * inside the pull-up listener callback.
     */
    public final Handler handler = new Handler();
    public Runnable finishRefreshRunnable;

    /**
     * handleResponse processes responses only for these two requests, and each new request
     * replaces its field, so responses to earlier requests are ignored.
     */
    public NioRequest loadRequest;
    public NioRequest autoRequest;

    /**
     * Null means the next load starts a fresh first page instead of continuing; lastMarketDate
     * stays 0 until a 3360 packet reports a positive date.
     */
    public Bond3356 quoteData;
    public int lastMarketDate;

    public void initViews() {
        FragmentActivity activity = getActivity();
        // If the view is not inflated or the fragment is detached, the views stay null and
        // changeLookFace later returns early for the same reason.
        if (rootView == null || activity == null) {
            return;
        }
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        buyTextView = (TextView) rootView.findViewById(R.id.buy_text_view);
        sellTextView = (TextView) rootView.findViewById(R.id.sell_text_view);
        volumeTextView = (TextView) rootView.findViewById(R.id.volume_text_view);
        timeTextView = (TextView) rootView.findViewById(R.id.time_text_view);
        refreshListView = (DzhRefreshListView) rootView.findViewById(R.id.refresh_list_view);
        listView = refreshListView.getRefreshableView();
        // The adapter starts empty and is filled only by handleResponse.
        adapter = new BondDealHistoryAdapter(getActivity(), new ArrayList<>(), ThemeManager.getInstance().getLookFace(), closePrice, decimalLength);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(this);
        // Kept in a field so removeCallbacks can cancel the same instance before it is posted
        // again, which avoids queuing duplicates.
        finishRefreshRunnable = () -> finishRefresh();
        // Applies the theme held by the base class now that the views exist.
        changeLookFace(mLookFace);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //列表空闲时，开始自动刷新
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Whenever scrolling stops, the position is checked again: auto refresh is
                    // enabled at the top and cleared anywhere else.
                    startAutoRefresh();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 列表位于顶部时开启自动刷新，否则停止自动刷新
     */
    public final void startAutoRefresh() {
        boolean isTop = listView.getFirstVisiblePosition() == 0;
        if (isTop) {
            this.autoRequest = new NioRequest();
            // These are the same position and count used by a fresh load in requestHistory, so
            // every auto refresh asks for the first page again rather than continuing from
            // quoteData.
            int countLimit = -100;
            this.autoRequest.addRequest(RequestFactory.buildBondQuoteRequest(this.stockCode));
            this.autoRequest.addRequest(RequestFactory.buildBondDeclareListRequest(this.dealType, (short) 3, -1, countLimit, this.stockCode));
            this.autoRequest.setAccountId("全部历史-申报信息-自动刷新");
            this.registRequestListener(this.autoRequest);
            this.setAutoRequest(this.autoRequest);
        } else {
            this.setAutoRequest(null);
        }
    }

    private void finishRefresh() {
        refreshListView.onRefreshComplete();
    }

    public final void requestHistory(LoadType type) {
        this.loadRequest = new NioRequest();
        this.loadRequest.addRequest(RequestFactory.buildBondQuoteRequest(this.stockCode));
        // A fresh load clears quoteData so the response replaces it instead of merging. Otherwise
        // paging continues from the stored position with the count negated; for example, start
        // position 200 and request count 100 are sent as 200 and -100.
        if (type == LoadType.REFRESH_LATEST || type == LoadType.INIT_DATA || this.quoteData == null) {
            this.quoteData = null;
            this.loadRequest.addRequest(RequestFactory.buildBondDeclareListRequest(this.dealType, (short) 3, -1, -100, this.stockCode));
        } else {
            this.loadRequest.addRequest(RequestFactory.buildBondDeclareListRequest(this.dealType, (short) 3, this.quoteData.getStartPosition(), -this.quoteData.getRequestCount(), this.stockCode));
        }
        this.loadRequest.setAccountId("全部历史-申报信息");
        this.registRequestListener(this.loadRequest);
        this.sendRequest(this.loadRequest);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestHistory(LoadType.REFRESH_LATEST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no data, pull-up starts over. A start position of 0 with total 0 retries the
        // initial load; with a nonzero total it shows the end-of-list toast and only stops the
        // spinner. Any other position fetches the next page.
        if (quoteData == null) {
            requestHistory(LoadType.INIT_DATA);
            return;
        }
        if (quoteData.getStartPosition() == 0) {
            if (quoteData.total == 0) {
                requestHistory(LoadType.INIT_DATA);
            } else {
                handler.removeCallbacks(finishRefreshRunnable);
                handler.post(finishRefreshRunnable);
                Toast.makeText(getActivity(), "已经到底了", Toast.LENGTH_SHORT).show();
            }
        } else {
            requestHistory(LoadType.FETCH_HISTORY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no bundle is present, stockCode stays null and the numeric fields keep their zero
        // defaults.
        Bundle bundle = getBundle();
        if (bundle != null) {
            this.stockCode = bundle.getString("code");
            this.dealType = bundle.getByte("dealType");
            this.closePrice = bundle.getInt("closePrice");
            this.decimalLength = bundle.getInt("decimalLength");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.bond_quote_history_fragment, container, false);
        this.initViews();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts from a fresh load, discarding pages gathered before.
        requestHistory(LoadType.INIT_DATA);
        startAutoRefresh();
        // Converts seconds to milliseconds; a setting of 5 becomes 5000.
        setAutoRequestPeriod(AppConfig.getInstance().getRefreshSeconds() * 1000L);
        startAutoRequestPeriod();
    }

    //处理请求回调
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // The base class sees every response first; only the two tracked requests are handled
        // here.
        if (request != loadRequest && request != autoRequest) {
            return;
        }
        // This cast assumes every response to these requests is a PacketResponse.
        PacketResponse packetResponse = (PacketResponse) response;
        if (packetResponse.getHeader().type == 3360) {
            Bond3360 bond3360 = Bond3360.parse3360(packetResponse);
            int marketDate = 0;
            if (bond3360 != null && bond3360.item != null) {
                marketDate = bond3360.item.getMarketDate();
            }
            // A missing or unparsable 3360 leaves marketDate at 0, which is ignored. If a date A
            // was recorded and a later packet reports B, quoteData is dropped so the next 3356
            // replaces the data rather than merging across trading days.
            if (marketDate > 0) {
                //交易日变化，需要重新加载
                if (lastMarketDate > 0 && marketDate != lastMarketDate) {
                    quoteData = null;
                }
                lastMarketDate = marketDate;
            }
        } else if (packetResponse.getHeader().type == 3356) {
            Bond3356 bond3356 = Bond3356.parse3356(packetResponse);
            if (bond3356 == null) {
                return;
            }
            // A later page is merged into the accumulated data through update; the first page is
            // taken as it is.
            if (quoteData != null) {
                quoteData.update(bond3356);
            } else {
                quoteData = bond3356;
            }
            // While a gap remains, the list is not updated and the spinner keeps running until a
            // response without a gap arrives.
            if (quoteData.hasGap()) {
                requestHistory(LoadType.FETCH_HISTORY);
            } else {
                List<BondQuoteItem> historyList = new ArrayList<BondQuoteItem>();
                if (quoteData.items != null) {
                    // Walks from the last index down to 0, so the adapter receives the stored
                    // items in reverse order.
                    for (int i = quoteData.items.size() - 1; i >= 0; i--) {
                        BondQuoteItem item = quoteData.items.valueAt(i);
                        historyList.add(item);
                    }
                }
                adapter.setItems(historyList);
                finishRefresh();
            }
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // For any face other than WHITE or BLACK, the text color stays 0, which is fully
        // transparent, and the backgrounds are left unchanged.
        int textColor = 0;
        if (lookFace == null || getActivity() == null || rootView == null) {
            return;
        }
        switch (lookFace) {
            case WHITE:
                textColor = 0xFF666666;
                headerLayout.setBackgroundResource(R.color.white);
                refreshListView.setBackgroundResource(R.color.theme_white_market_list_bg);
                break;
            case BLACK:
                textColor = 0xFFADB6C6;
                headerLayout.setBackgroundResource(R.color.theme_black_market_table_layout_group_list_head_bg);
                refreshListView.setBackgroundResource(R.color.theme_black_market_list_bg);
                break;
            default:
        }
        buyTextView.setTextColor(textColor);
        sellTextView.setTextColor(textColor);
        volumeTextView.setTextColor(textColor);
        timeTextView.setTextColor(textColor);
        // The adapter's rows are themed as well, not only the header.
        adapter.setLookFace(lookFace);
    }
}
