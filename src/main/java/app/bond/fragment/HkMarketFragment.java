/*
 * Shows a pull-to-refresh list with one section per market board: a header menu, then for each
 * board a label row, its stock adapter and, between boards, a divider line. onCreateView sets the
 * parallel tabTitles and marketIds arrays, builds the views through initViews, applies the theme,
 * and refreshes if the page is already shown. A refresh sends a single NioRequest with one 2955
 * packet per market id. handleResponse parses each 2955 reply into MarketStockVo rows, and
 * dispatchStockList hands them to the inherited handler, using the board's index as the message
 * what. dividerViews is shared with MarketWidgetHelper, which themes, starts and pauses every
 * widget in it together.
 */
package app.bond.fragment;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.torvetor.market.MarketNewListActivity;
import com.torvetor.market.wight.MarketDivideLineView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.market.adapter.MarketStockAdapter;
import app.market.widget.MarketWidgetHelper;
import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * mergeAdapter, adapters, labelViews, tabTitles, marketIds, rootView and handler are not declared
 * here, so they come from MarketBaseFragment.
 */
public class HkMarketFragment extends MarketBaseFragment {

    public DzhRefreshListView refreshListView;
    public ListView listView;
    public NioRequest request;
    /**
     * Holds one list per board, indexed like marketIds. Each list is only a staging buffer that
     * dispatchStockList clears after use, so between replies the lists are normally empty.
     */
    public ArrayList<ArrayList<MarketStockVo>> stockLists = new ArrayList<ArrayList<MarketStockVo>>();
    /**
     * Filled first by the header helper in addHeaderItems and then by the divider lines in
     * initViews, so header widgets come before the dividers.
     */
    public List<View> dividerViews = new ArrayList<View>();

    @Override
    public void initViews() {
        refreshListView = (DzhRefreshListView) rootView.findViewById(R.id.dzh_listview);
        // Lets the list keep scrolling while a pull refresh is still running.
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull gesture runs the same refresh as showing the page.
                refresh();
            }
        });

        listView = refreshListView.getRefreshableView();
        LinearLayout header = new LinearLayout(getActivity());
        header.setOrientation(LinearLayout.VERTICAL);
        addHeaderItems(header);
        header.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dip15));
        // On older platform versions, ListView only accepts header views before setAdapter, so the
        // header is added first.
        listView.addHeaderView(header);
        mergeAdapter = new MergeAdapter();

        // Both arrays are sized from tabTitles. This means onCreateView must assign tabTitles
        // and marketIds before it calls initView.
        adapters = new MarketStockAdapter[tabTitles.length];
        labelViews = new RelativeLayout[tabTitles.length];

        // 设置Adapter到ListView中
        for (int i = 0; i <= tabTitles.length - 1; i++) {
            labelViews[i] = createHeaderLayout(i, getLayoutInflater());
            mergeAdapter.addView(labelViews[i]);
            adapters[i] = (MarketStockAdapter) createAdapter(0);
            mergeAdapter.addAdapter(adapters[i]);
            if (i != tabTitles.length - 1) {
                MarketDivideLineView marketDivideLineView = new MarketDivideLineView(getActivity());
                mergeAdapter.addView(marketDivideLineView);
                dividerViews.add(marketDivideLineView);
            }
            // The current theme is applied at creation, so rows are styled correctly before the
            // first data arrives.
            adapters[i].setTheme(ThemeManager.getInstance().getLookFace());
            adapters[i].notifyDataSetChanged();
        }
        listView.setAdapter(mergeAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCoun) {
            }
        });
    }

    /** "更多" of a section: that market's full list, as the other market pages open theirs. */
    @Override
    public void openMarketDetail(int section) {
        Bundle bundle = new Bundle();
        // The section index picks the title and the id at the same position, so both arrays must
        // stay aligned.
        bundle.putParcelable("market_vo", new MarketVo(tabTitles[section], false, false, marketIds[section]));
        Intent intent = new Intent(getActivity(), MarketNewListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 生成某一板块的请求包
     *
     * @param marketId 板块类型
     * @param start     请求起始位置
     * @return 请求包
     */
    public final PacketWriter buildStockRequest(int marketId, int start) {
        // The function id 2955 is the same one handleResponse checks for. Only marketId and start
        // vary between packets. For example, (35, 0) writes short 35, short 0, int 1, int 0, short
        // 0, short 5, then the string.
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(marketId);
        writer.writeShort(0);
        writer.writeInt(1);
        writer.writeInt(start);
        writer.writeShort(0);
        writer.writeShort(5);
        writer.writeString("市场-港股");
        return writer;
    }

    /**
     * 改变界面的皮肤
     */
    @Override
    public void changeLookFace(LookFace type) {
        super.changeLookFace(type);
        // adapters stays null until initViews runs, so a theme change that arrives earlier skips
        // the adapters.
        if (adapters != null) {
            for (MarketStockAdapter adapter : adapters) {
                adapter.setTheme(type);
            }
        }
        // Dividers are restyled with the given type in every case; the background and label
        // colours below change only for BLACK or WHITE.
        MarketWidgetHelper.Companion.applyLookFace(dividerViews, type);
        if(type == LookFace.BLACK){
            if (rootView != null) {
                rootView.setBackgroundResource(R.color.theme_3x_black_market_bg);
            }

            if (refreshListView != null) {
                refreshListView.setBackgroundColor(getResources().getColor(R.color.theme_3x_black_market_bg));
            }
            if (listView != null) {
                listView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_3x_black_market_bg));
            }
            if (labelViews != null){
                for (RelativeLayout hl : labelViews){
                    // Each label layout must contain tv_title and tv_more, or the cast result is
                    // null and setTextColor throws.
                    TextView tvTitle = (TextView) hl.findViewById(R.id.tv_title);
                    tvTitle.setTextColor(getActivity().getResources().getColor(R.color.torvetor_color_market_dark_tab));
                    TextView tvMore = (TextView) hl.findViewById(R.id.tv_more);
                    tvMore.setTextColor(getResources().getColor(R.color.torvetor_hsj_more));
                }
            }
        } else if(type == LookFace.WHITE){
            if (rootView != null) {
                rootView.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
            }

            if (refreshListView != null) {
                refreshListView.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
            }

            if (listView != null) {
                listView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_3x_white_market_bg));
            }
            if (labelViews != null){
                for (RelativeLayout hl : labelViews){
                    TextView tvTitle = (TextView) hl.findViewById(R.id.tv_title);
                    tvTitle.setTextColor(getActivity().getResources().getColor(R.color.torvetor_market_tab_white));
                    TextView tvMore = (TextView) hl.findViewById(R.id.tv_more);
                    tvMore.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_normal));
                }
            }
        }

    }

    /**
     * 添加列表头部条目
     */
    public final LinearLayout addHeaderItems(LinearLayout header) {
        // Passing dividerViews makes the helper's menu widgets share the theming, start and pause
        // handling used for dividers. The values 18 and "1" are passed as they stand.
        return MarketWidgetHelper.Companion.fillMenuLayout(getActivity(), dividerViews, 18, "1", header);
    }

    public final void requestStocks() {
        // 提交5个请求
        if (stockLists.size() == 0) {
            for (int i = 0; i < tabTitles.length; i++) {
                ArrayList<MarketStockVo> temp = new ArrayList<MarketStockVo>();
                stockLists.add(temp);
            }
        }
        // The array is sized from tabTitles but filled from marketIds, so the two arrays must have
        // the same length.
        PacketWriter[] requestPack = new PacketWriter[tabTitles.length];
        for (int i = 0; i < marketIds.length; i++) {
            requestPack[i] = buildStockRequest(marketIds[i], 0);
        }
        request = new NioRequest(requestPack);
        // The listener is registered before sending, so replies reach handleResponse,
        // handleTimeout or netException.
        registRequestListener(request);
        sendRequest(request);
        // afterRefresh runs right after sending, not when replies arrive.
        afterRefresh();
    }

    // 将得到的股票列表分发给相应的Adapter
    public final void dispatchStockList(int curMarketId, ArrayList<MarketStockVo> stockList) {
        // A linear scan where the first match wins; a reply for an id not in marketIds is dropped.
        for (int i = 0; i < marketIds.length; i++) {
            if (curMarketId == marketIds[i]) {
                // The index comes from marketIds, so it must line up with stockLists,
                // adapters and the handler's message "what". stockLists must already be
                // filled by requestStocks, or get(i) throws.
                ArrayList<MarketStockVo> stockVos = stockLists.get(i);
                stockVos.addAll(stockList);
                // The handler gets a copy because stockVos is cleared right after sending. For
                // example, 20 rows for id 40 go out as what 1 with a 20-element list, and
                // stockLists.get(1) is then empty.
                ArrayList<MarketStockVo> stockList2 = new ArrayList<MarketStockVo>();
                for (MarketStockVo stock : stockVos) {
                    stockList2.add(stock);
                }
                Message message = handler.obtainMessage(i, stockList2);
                handler.sendMessage(message);
                stockVos.clear();
                break;
            }
        }
    }

    public final void startDividerRefresh() {
        MarketWidgetHelper.Companion.releaseWidgets(dividerViews);
    }

    public final void stopDividerRefresh() {
        MarketWidgetHelper.Companion.pauseWidgets(dividerViews);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (refreshListView != null) {
            // The refresh indicator is stopped on every reply, before any parsing and even if the
            // reply is null.
            refreshListView.onRefreshComplete();
        }
        PacketResponse resp = (PacketResponse) response;
        if (resp == null) {
            return;
        }
        PacketResponse.ResponseData response1 = resp.getResponseData();
        if (response1 != null) {
            try {
                // Only 2955 replies are parsed; any other reply still reaches stopLoading below.
                if (response1.funcId == 2955) {
                    handleStockData(response1);
                }
            } catch (Exception e) {
            } catch (Throwable e) {
                // An Error, which is a Throwable but not an Exception, still stops loading and is
                // then rethrown.
                stopLoading();
                throw e;
            }
        }
        stopLoading();
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Timeouts, like network errors below, end the pull indicator so it does not keep
        // spinning.
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void netException(Request request, Exception ex) {
        super.netException(request, ex);
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    private void handleStockData(PacketResponse.ResponseData response) {
        // Reads must follow the body layout exactly: market id, two ignored shorts, then the row
        // count. Each row has code, name, decl byte, type byte, then six floats, of which only the
        // 1st, 3rd and 6th are kept.
        ByteReader reader = new ByteReader(response.body);
        int marketId = reader.readShort();
        reader.readShort();
        reader.readShort();
        int count = reader.readShort();
        ArrayList<MarketStockVo> stockList = new ArrayList<MarketStockVo>();
        // A count of 0 still dispatches an empty list for that board.
        for (int i = 0; i < count; i++) {
            MarketStockVo stock = new MarketStockVo();
            String stockCode = reader.readString();
            String stockName = reader.readString();
            stock.setStockCode(stockCode);
            stock.setStockName(stockName);
            stock.checkIsRalraTor();
            int decl = reader.readByte();
            stock.setDecl(decl);
            int type = reader.readByte();
            stock.setType(type);
            float zs = reader.readFloat(); // 昨收
            reader.readFloat();
            stock.setZs(zs);
            stock.setZxData(reader.readFloat());
            reader.readFloat();
            reader.readFloat();
            float cjl = reader.readFloat();
            stock.setCje(cjl); // 成交额
            stock.setLoanable(false);
            stockList.add(stock);
        }
        // The reader is closed before the rows are dispatched.
        reader.close();
        dispatchStockList(marketId, stockList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.torvetor_fragment_market_hk, container, false);
        tabTitles = new String[]{"香港主板", "香港创业板", "国企股", "红筹股", "蓝筹股"};
        // Paired by position, so id 35 belongs to the first title and id 33 to the fifth.
        marketIds = new int[]{35, 40, 31, 32, 33};
        initViews();
        // Runs after initViews, so labelViews, adapters and the dividers already exist to be
        // themed.
        changeLookFace(ThemeManager.getInstance().getLookFace());
        // The pager marks its current page shown before it builds the page's view; such a page
        // loads now.
        if (isFragmentIsShow()) {
            refresh();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentChanged(boolean hidden) {
        super.onFragmentChanged(hidden);
        // The page refreshes only when it is not hidden, is marked shown and has a built view. In
        // every other case the dividers are paused.
        if (!hidden && isFragmentIsShow() && rootView != null) {
            refresh();
        } else {
            stopDividerRefresh();
        }
    }

    @Override
    public void refresh() {
        // The base refresh runs first, then the board requests are sent and the divider widgets
        // are restarted.
        super.refresh();
        requestStocks();
        startDividerRefresh();
    }


}
