/*
 * Loads the board's rankings through one repeating request. startAutoRefresh builds a NioRequest
 * with one packet per ranking for the current category, makes it the periodic auto request and
 * sends it once right away. handleResponse reads each reply's header and hands the rows to
 * parseResponse, which decodes them, formats them with fillStockVo and posts them to the base
 * handler. Two indicator strips, one in the list header and one pinned, copy each other's
 * selection and scroll position, and choosing a category restarts the request. The error flag on
 * autoRequest is set when it is sent and cleared on a response, a timeout or a network exception.
 */
package app.bond.fragment;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.MarketNewListActivity;
import com.torvetor.market.wight.USHKNewIndicatorLayout;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.util.NumberFormatter;
import app.market.adapter.MarketStockAdapter;
import app.market.widget.MarketWidgetHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Market page for one board with seven category tabs; each tab requests three rankings (the
 * tabTitles) in one combined packet and keeps at most five rows per ranking.
 */
public class NewThirdBoardFragment extends MarketBaseFragment {

    public ArrayList<ArrayList<MarketStockVo>> marketLists = new ArrayList<>();
    public List<View> viewList = new ArrayList<>();
    public Vector<String> tabNames = new Vector<>();
    public NioRequest autoRequest;
    /**
     * The order of these labels gives the indices that indexOfTab returns and that both strips use
     * with setSelected.
     */
    public String[] indicatorLabels = {"挂牌公司", "创新层", "基础层", "做市交易", "集合竞价交易", "两网及退市", "优先股"};
    public String currentTab = indicatorLabels[0];
    public USHKNewIndicatorLayout topIndicator;
    public USHKNewIndicatorLayout stickyIndicator;
    /**
     * Top of the header indicator, updated on each scroll; zero or less means it has reached or
     * passed the top of the list.
     */
    public int scrollOffset;
    /**
     * selectedIndex and selectedOffset hold the last position reported by either strip, so the
     * pinned strip can be moved to it when it appears.
     */
    public int selectedIndex;
    public int selectedOffset;

    public NewThirdBoardFragment() {
        // marketType 14 is passed to every adapter that createAdapter builds.
        this.marketType = 14;
        this.tabTitles = new String[]{"涨幅榜", "跌幅榜", "成交榜"};
        this.headerView = null;
    }

    @Override
    public void refresh() {
        super.refresh();
        startAutoRefresh();
        MarketWidgetHelper.Companion.releaseWidgets(viewList);
    }

    @Override
    public void changeDzhFont() {
        super.changeDzhFont();
        if (topIndicator != null)
            topIndicator.refresh();
        if (stickyIndicator != null) {
            stickyIndicator.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        // Auto refresh is started only while the fragment is attached to an activity.
        if (getActivity() == null)
            return;
        startAutoRefresh();
    }

    @Override
    public MarketStockAdapter createAdapter(int index) {
        MarketStockAdapter adapter;
        // The first two rankings share adapter style 0 and the third uses 6. Any other index is
        // passed through as the style.
        if ((index == 0) || (index == 1)) {
            adapter = new MarketStockAdapter(null, this.marketType, 0, getActivity(),
                    this.clickListener);
        } else if (index == 2) {
            adapter = new MarketStockAdapter(null, this.marketType, 6, getActivity(),
                    this.clickListener);
        } else {
            adapter = new MarketStockAdapter(null, this.marketType, index, getActivity(),
                    this.clickListener);
        }
        return adapter;
    }


    @Override
    public void openMarketDetail(int pagePosition) {
        String pageName = this.tabTitles[pagePosition];
        Bundle bundle = new Bundle();
        // BondRankConfig derives the board type, rank type and decline flag from the category and
        // the ranking title. A board type of 124 or 125 sets MarketVo's second argument to true.
        BondRankConfig config = new BondRankConfig(this.currentTab, pageName);
        MarketVo marketVo = new MarketVo(Functions.getMarketName(config.boardType),
                (config.boardType == 124) || (config.boardType == 125), false,
                config.boardType);
        bundle.putParcelable("market_vo", marketVo);
        // These are the same values that buildRequestFor sends as sequence and turn, so the detail
        // list is requested with the settings of the clicked ranking.
        bundle.putInt("sequenceID", config.rankType);
        bundle.putByte("SortType", (byte) config.declineFlag);
        Intent intent = new Intent(getActivity(), MarketNewListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void initViews() {
        // Header views appear in the order they are added, so the menu header comes before the
        // indicator strip.
        addRankHeader();
        topIndicator = new USHKNewIndicatorLayout(getActivity());

        topIndicator.setShowTitle(false);
        topIndicator.setPadding(getResources().getDimensionPixelSize(R.dimen.dip15), 0, 0, 0);
        this.listView.addHeaderView(topIndicator);
        this.stickyIndicator = rootView.findViewById(R.id.hide_indicator);
        this.stickyIndicator.setShowTitle(false);
        // Show the pinned indicator once the header indicator has scrolled out of view
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (NewThirdBoardFragment.this.topIndicator != null) {
                    NewThirdBoardFragment.this.scrollOffset = NewThirdBoardFragment.this.topIndicator.getTop();
                }
                // Example: an indicator top of 120 hides the pinned strip (8 is View.GONE). Once
                // the top is -4 it is shown (0 is View.VISIBLE) and moved to the stored offset.
                if (NewThirdBoardFragment.this.scrollOffset <= 0) {
                    NewThirdBoardFragment.this.stickyIndicator.setVisibility(0);
                    NewThirdBoardFragment.this.stickyIndicator.scrollToOffset(NewThirdBoardFragment.this.selectedOffset, NewThirdBoardFragment.this.selectedIndex);
                } else
                    NewThirdBoardFragment.this.stickyIndicator.setVisibility(8);
            }
        });
        topIndicator.setChilds(indicatorLabels);
        topIndicator.setIndexInter(new USHKNewIndicatorLayout.IndexInterListener() {
            @Override
            public void onPositionAndOffset(int index, int indexOffset) {
                // A scroll of the header strip is stored, then copied to the pinned strip.
                NewThirdBoardFragment.this.selectedIndex = index;
                NewThirdBoardFragment.this.selectedOffset = indexOffset;
                NewThirdBoardFragment.this.stickyIndicator.scrollToOffset(indexOffset, index);
            }

            @Override
            public void onChildSelected(String label) {
                // setCurrentTab sets the type on both strips and sends one new request. An unknown
                // label selects index 0 on the pinned strip.
                NewThirdBoardFragment.this.setCurrentTab(label);
                NewThirdBoardFragment.this.stickyIndicator.setSelected(NewThirdBoardFragment.this.indexOfTab(label));
            }
        });
        stickyIndicator.setChilds(indicatorLabels);
        stickyIndicator.setIndexInter(new USHKNewIndicatorLayout.IndexInterListener() {
            @Override
            public void onPositionAndOffset(int index, int indexOffset) {
                NewThirdBoardFragment.this.selectedIndex = index;
                NewThirdBoardFragment.this.selectedOffset = indexOffset;
                // This mirrors the header strip's listener, so either strip can be scrolled and
                // the other follows.
                NewThirdBoardFragment.this.topIndicator.scrollToOffset(indexOffset, index);
            }

            @Override
            public void onChildSelected(String label) {
                NewThirdBoardFragment.this.topIndicator.setSelected(NewThirdBoardFragment.this.indexOfTab(label));
                NewThirdBoardFragment.this.setCurrentTab(label);
            }
        });
    }

    @Override
    public View getScroolView() {
        return this.listView;
    }

    @Override
    public void onFragmentChanged(boolean show) {
        super.onFragmentChanged(show);
        // A false show refreshes the page, which rebuilds the request and releases the widgets. A
        // true show pauses the widgets.
        if (!show)
            refresh();
        else
            MarketWidgetHelper.Companion.pauseWidgets(viewList);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (lookFace == null)
            return;
        // Theming is skipped when there is no look face or the activity is gone or finishing.
        if ((getActivity() == null) || (getActivity().isFinishing())) {
            return;
        }
        if (stickyIndicator != null) {
            stickyIndicator.applyLookFace(lookFace);
        }
        if (this.topIndicator != null) {
            this.topIndicator.applyLookFace(lookFace);
        }
        MarketWidgetHelper.Companion.applyLookFace(viewList, lookFace);
    }

    /**
     * Rows are read one after another from the same reader, and decode receives the header's what
     * and sequence ID for each row. Example: a count of 20 decodes 5 rows, while a count of 0
     * still posts an empty list.
     */
    public final void parseResponse(ByteReader reader, int what, long sequenceId, int count) {
        ArrayList<MarketStockVo> marketStocks = new ArrayList<>();
        // One decode buffer is reused, but each row gets its own MarketStockVo filled from it.
        Stock3402Vo baseStock = new Stock3402Vo();
        MarketStockVo stock;
        // At most five rows are kept per ranking
        for (int i = 0; i < count && i < 5; i++) {
            stock = new MarketStockVo();
            baseStock.decode(reader, what, sequenceId);
            fillStockVo(baseStock, stock);
            marketStocks.add(stock);
        }
        reader.finish();
        // The handler message code comes from the sequence ID and count, through
        // BondRankConfig.getMarketCategory.
        postListResult(BondRankConfig.getMarketCategory(sequenceId, count), marketStocks);
    }

    public final void fillStockVo(Stock3402Vo src, MarketStockVo dst) {
        dst.update(src);
        String zf = NumberFormatter.formatRate(src.zsu, NumberFormatter.formatPrice(src.zx, src.decLen));

        // "--" is kept as it is. Otherwise text without a minus gets "+" and "%", so "1.23"
        // becomes "+1.23%", "0.00" becomes "+0.00%" and "-0.50" becomes "-0.50%".
        if (zf.trim().equals("--"))
            dst.setFiveZf(zf);
        else if (!zf.contains("-"))
            dst.setFiveZf("+" + zf + "%");
        else {
            dst.setFiveZf(zf + "%");
        }
        // Comparing zsu + 10000 against 10000 gives the same result as comparing zsu with zero.
        dst.setFiveColor(NumberFormatter.getCompareColor(src.zsu + 10000, 10000));

        // Net amount is inflow minus outflow. Example: 500 - 800 = -300 keeps its minus, while a
        // positive result gets a "+".
        String je = Functions.formatAmount(src.drzjlr - src.drzjlc);
        je = (!je.contains("-")) ? "+" + je : je;
        dst.setJe(je);
        dst.setJeColor(NumberFormatter.getSignColor(src.drzjlr - src.drzjlc));

        // "--" for turnover is left without a percent sign.
        String hsl = NumberFormatter.formatTurnover(src.hs);
        if (hsl.trim().equals("--"))
            dst.setHsl(hsl);
        else {
            dst.setHsl(hsl + "%");
        }
        // The turnover colour depends only on the theme, never on the value.
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE)
            dst.setHslColor(-10066330);
        else
            dst.setHslColor(-5655360);
    }

    /**
     * This is a linear search. An unknown label returns 0, the same as the first category.
     */
    public final int indexOfTab(String label) {
        for (int i = 0; i < this.indicatorLabels.length; i++) {
            if (this.indicatorLabels[i].equals(label)) {
                return i;
            }
        }
        return 0;
    }

    public void setCurrentTab(String category) {
        // currentTab must be set before startAutoRefresh, because buildRequest reads it.
        this.currentTab = category;
        this.stickyIndicator.setType(category);
        this.topIndicator.setType(category);
        startAutoRefresh();
    }

    public final NioRequest buildRequest() {
        // One packet per tab title, in the same order. Example: three titles give three packets in
        // one NioRequest.
        int len = this.tabTitles.length;
        PacketWriter[] writers = new PacketWriter[len];
        for (int i = 0; i < len; i++) {
            BondRankConfig config = new BondRankConfig(this.currentTab, this.tabTitles[i]);
            writers[i] = buildRequestFor(config);
        }
        return new NioRequest(writers);
    }

    public final PacketWriter buildRequestFor(BondRankConfig config) {
        // The row count comes from sortOrder, and the property mask from sortField. Start is
        // always 0. The what text labels the packet with every config value.
        return Stock3402Wrap.getMarketListWrapBuilder()
                .setListType(config.boardType)
                .setProperty(Functions.toPropertyMask(config.sortField))
                .setSequence(config.rankType)
                .setTurn(config.declineFlag)
                .setStart(0)
                .setCount(config.sortOrder)
                .setWhat(String.format(Locale.CHINESE, "市场-新三板-%s-%s,requestId:%d,requestType:%d,sortId:%d,sortType:%d,count:%d",
                        config.boardName, config.rankName,
                        config.boardType, config.sortField,
                        config.rankType, config.declineFlag, config.sortOrder))
                .buildWrap();
    }

    public final void addRankHeader() {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // fillMenuLayout adds its widgets to viewList. Refresh, fragment changes and theme changes
        // later release, pause or theme those same widgets.
        LinearLayout header = MarketWidgetHelper.Companion.fillMenuLayout(getActivity(), viewList, 22,
                "1", layout);

        this.listView.addHeaderView(header);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (request == this.autoRequest) {
            // The flag is cleared before any check, so it is cleared even for empty replies.
            request.setError(Boolean.FALSE);
        }
        PacketResponse packetResponse = (PacketResponse) response;
        // A null response, null data or empty data returns without calling onRequestFinished.
        if (packetResponse == null)
            return;

        PacketResponse.ResponseData responseData = packetResponse.getResponseData();
        if (responseData == null)
            return;
        byte[] data = responseData.data;
        if ((data == null) || (data.length == 0))
            return;
        try {
            ByteReader reader = new ByteReader(data);
            // Header fields: an int category, a long sequence ID, a skipped int and an int row
            // count. Any exception while reading is swallowed, and onRequestFinished still runs.
            int listCategory = reader.readInt();
            long seqId = reader.readLong();
            reader.readInt();
            int countPerPage = reader.readInt();
            parseResponse(reader, listCategory, seqId, countPerPage);
        } catch (Exception ignored) {
        } finally {
            onRequestFinished();
        }
    }

    public final void postListResult(int per, ArrayList<MarketStockVo> values) {
        // The list is posted as the message object, and the category is the message code.
        Message message = this.handler.obtainMessage(per, values);
        this.handler.sendMessage(message);
    }

    public final void startAutoRefresh() {
        // A configured period of 0 falls back to 5 seconds. Example: 3 becomes 3000 ms.
        int seconds = AppConfig.getInstance().getRefreshPeriod();
        if (seconds == 0)
            seconds = 5;
        setAutoRequestPeriod(seconds * 1000);

        // Each call replaces autoRequest with a request for the current category. The listener is
        // registered and the auto request set before the first send, and then the periodic timer
        // starts.
        this.autoRequest = buildRequest();
        this.autoRequest.setAccountId("新三板----自动包  NioRequest");
        this.autoRequest.setError(Boolean.TRUE);

        registRequestListener(this.autoRequest);
        setAutoRequest(this.autoRequest);
        sendRequest(this.autoRequest);
        startAutoRequestPeriod();

        onRequestStarted();
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Only the current autoRequest has its flag cleared. A request it has replaced keeps its
        // own flag.
        if (request == this.autoRequest) {
            request.setError(Boolean.FALSE);
        }
    }

    @Override
    public void netException(Request request, Exception exception) {
        // Unlike handleTimeout, this does not call the base class.
        if (request == this.autoRequest)
            request.setError(Boolean.FALSE);
    }
}
