/*
 * Shows a top-ten stock ranking for one of eight tabs and keeps it refreshed. Six parallel arrays,
 * indexed by tab position, give each tab its name, column label, sort property, turn, sequence and
 * list type. requestRank builds a 3402 list packet from them and passes it to the embedded
 * requestAdapter as its auto request, with a period taken from the app refresh interval. Replies
 * return through requestAdapter to handleResponse. It drops replies for a tab that is no longer
 * selected, decodes up to ten rows into stockList and refreshes the list adapter. startRefresh
 * registers a market dispatch listener and stopRefresh unregisters it and stops the adapter, so
 * the two calls must be paired.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.MarketNewListActivity;
import com.hjq.shape.view.ShapeButton;

import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.market.adapter.ComplexRankAdapter;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.util.NumberFormatter;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The class is its own request listener, and through the IRequestAdapterListener methods at the
 * end it forwards every request call to requestAdapter.
 */
public class HSJComplexRankLayout extends LinearLayout implements RequestListener, IRequestAdapterListener, View.OnClickListener {

    public Context context;

    public RelativeLayout titleLayout;

    public TextView titleView;

    public TextView moreView;

    public ComplexRankIndicatorLayout indicatorLayout;

    public NoScrollListView rankListView;

    public ComplexRankAdapter rankAdapter;

    public NetworkManager.MarketDispatchListener marketListener;

    public View emptyView;

    public ImageView emptyImage;

    public TextView emptyText;

    public ShapeButton checkButton;

    public LookFace lookFace;

    /**
     * This is the backing list shared with rankAdapter, which is built over this same instance, so
     * setStockList changes it in place and never reassigns it.
     */
    public List<MarketStockVo> stockList = new ArrayList<MarketStockVo>();

    /**
     * Holds the most recent ranking request and is reassigned on every requestRank call.
     */
    public NioRequest rankRequest;

    /**
     * The six arrays below are parallel and indexed by indicator tab position, so they must keep
     * the same length and order; rankNames also supplies the indicator labels and the lookups in
     * indexOfRankCode and trackRankClick.
     */
    public String[] rankNames = new String[]{"涨幅榜", "跌幅榜", "5分涨幅", "资金流", "换手率", "量比", "成交额", "触及涨停"};

    /**
     * This is the column label the indicator shows for each tab; it is applied whenever a tab is
     * selected.
     */
    public String[] rankZfLabels = new String[]{"涨幅", "涨幅", "涨速", "净额", "换手", "量比", "金额", "涨幅"};

    /**
     * requestRank expands each id with Functions.toPropertyArray and packs it with toPropertyMask
     * into the packet's property mask; tabs 0 and 1 share an id.
     */
    public int[] rankPropertyIds = new int[]{536904184,
            536904184,
            536903840,
            536908944,
            536904185,
            536904188,
            536903809,
            536870912};

    /**
     * Passed as the packet's turn; only index 1 uses 1, so tab 1 differs from tab 0 only in this
     * value.
     */
    public int[] rankTurns = new int[]{0, 1, 0, 0, 0, 0, 0, 0};

    public int[] rankSequences = new int[]{
            1,
            1,
            25,
            17,
            21,
            20,
            3,
            1};

    /**
     * This is the list type sent in the packet; handleResponse decodes only packet types 0 and 57,
     * the two values used here.
     */
    public int[] rankListTypes = new int[]{0, 0, 0, 0, 0, 0, 0, 57};

    public HSJComplexRankLayout(Context context) {
        this(context, null);
    }

    public HSJComplexRankLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The theme is read before initViews, and the views must exist before setupListeners wires
     * them; applyTheme is not called here, so colors stay as the layout defines them until a
     * caller applies a theme.
     */
    public HSJComplexRankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        lookFace = ThemeManager.getInstance().getLookFace();
        initViews();
        setupListeners();
    }

    public final void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        // Inflating with this as a non-null root attaches the content and returns this layout, so
        // rootView is this view itself.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.layout_hsj_complex_rank, this);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.layout_normal_top);
        titleLayout.setTag("sticky");
        titleView = (TextView) titleLayout.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.torvetor_hsj_rank));
        moreView = (TextView) titleLayout.findViewById(R.id.tv_more);
        moreView.setVisibility(GONE);

        indicatorLayout = (ComplexRankIndicatorLayout) rootView.findViewById(R.id.stock_indicator);
        indicatorLayout.setType(0);

        rankListView = (NoScrollListView) rootView.findViewById(R.id.ranklistv);
        emptyView = rootView.findViewById(R.id.rl_empty);
        // The list shows emptyView on its own while the adapter has no rows, for example before
        // the first reply has been decoded.
        rankListView.setEmptyView(emptyView);
        emptyImage = (ImageView) rootView.findViewById(R.id.img_nothing);
        emptyText = (TextView) rootView.findViewById(R.id.tv_nothing);
        checkButton = (ShapeButton) rootView.findViewById(R.id.btn_check);
    }

    public final void setupListeners() {
        // Each market dispatch re-requests the currently selected tab; the listener only fires
        // after startRefresh registers it.
        marketListener = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                refreshCurrentRank();
            }
        };

        checkButton.setOnClickListener(this);

        if (rankNames != null) {
            indicatorLayout.setChilds(rankNames);
            // On selection the handler logs the tab's event and updates the column label; it then
            // requests using the indicator's own selected position, not the callback index.
            indicatorLayout.setIndexInter(new ComplexRankIndicatorLayout.OnChildSelectedListener() {
                @Override
                public void onSelected(int index) {
                    trackRankClick(rankNames[index]);
                    indicatorLayout.setZfTvString(rankZfLabels[index]);
                    requestRank(indicatorLayout.getSelectedPosition());
                }
            });
        }
        // The adapter wraps stockList directly, which is why setStockList must clear and refill
        // that same list.
        rankAdapter = new ComplexRankAdapter(context, stockList);
        rankListView.setAdapter(rankAdapter);
        rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStockDetail(position);
            }
        });
    }

    /**
     * Stores the theme and pushes it to the indicator and the adapter; any value other than WHITE
     * takes the dark branch.
     */
    public void applyTheme(LookFace lookFace) {
        this.lookFace = lookFace;
        indicatorLayout.applyLookFace(lookFace);
        rankAdapter.setTheme(lookFace);
        if (this.lookFace == LookFace.WHITE) {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
            titleView.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));

            emptyImage.setImageResource(R.drawable.icon_home_empty_hint);
            emptyText.setTextColor(getResources().getColor(R.color.gray88));
            checkButton.setTextColor(context.getResources().getColor(R.color.theme_3x_white_market_bg));
        } else {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_3x_black_market_bg));
            titleView.setTextColor(getResources().getColor(R.color.white));

            emptyImage.setImageResource(R.drawable.icon_home_empty_hint_black);
            emptyText.setTextColor(getResources().getColor(R.color.black_style_text_gray2));
            checkButton.setTextColor(context.getResources().getColor(R.color.theme_3x_black_market_bg));
        }
    }

    /**
     * Sends the first request immediately, then registers for market dispatches; stopRefresh
     * undoes both.
     */
    public void startRefresh() {
        requestRank(indicatorLayout.getSelectedPosition());
        NetworkManager.getInstance().registerMarketDispatchListener(marketListener);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Codes 0 and -1 return at once; other codes that indexOfRankCode does not know give -1 and
     * also leave the selection unchanged.
     */
    public void selectRankByCode(int code) {
        if (code == 0 || code == -1) {
            return;
        }
        final int index = indexOfRankCode(code);
        if (index >= 0) {
            selectRank(index);
        }
    }

    /**
     * There is no bounds check, so index must be 0 to 7 or rankZfLabels throws. The request reads
     * the position back from the indicator after it is set, so the list and the tab stay in step.
     */
    public void selectRank(int index) {
        indicatorLayout.setSelected(index);
        indicatorLayout.setZfTvString(rankZfLabels[index]);
        requestRank(indicatorLayout.getSelectedPosition());
    }

    /**
     * Maps an event code, the same ones trackRankClick sends, to a tab name and then to that
     * name's index in rankNames; for example 23916 selects the name at index 4 and returns 4.
     * Codes not listed match no entry and return -1.
     */
    public final int indexOfRankCode(int code) {
        String sectionName = "";
        switch (code) {
            case 23912:
                sectionName = "涨幅榜";
                break;
            case 23913:
                sectionName = "跌幅榜";
                break;
            case 23914:
                sectionName = "5分涨幅";
                break;
            case 23915:
                sectionName = "资金流";
                break;
            case 23916:
                sectionName = "换手率";
                break;
            case 23919:
                sectionName = "量比";
                break;
            case 23920:
                sectionName = "成交额";
                break;
            case 23921:
                sectionName = "触及涨停";
                break;
        }
        for (int i = 0; i < rankNames.length; i++) {
            if (rankNames[i].equals(sectionName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        if (v == checkButton) {
            openRankList(indicatorLayout.getSelectedPosition());
        }
    }

    /**
     * Tabs 0, 1 and 4 to 6 open the 沪深市场 market vo at child 0, with either a SortType byte (0 or
     * 1) or a sequenceID equal to that tab's rankSequences value. Tabs 2 and 3 pass entries 3 and
     * 1 of the 决策 child list, and tab 7 opens its own market vo with sequence 1. Any other index
     * leaves intent null, so nothing starts.
     */
    public void openRankList(int index) {
        Intent intent = null;
        Bundle bundle = new Bundle();
        ArrayList<MarketVo> childList = MarketManager.get().getChildList("决策");
        if (index == 0) {
            MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
            vo.setCurrentChild(0);
            bundle.putParcelable("market_vo", vo);
            bundle.putByte("SortType", (byte) 0);
            intent = new Intent(context, MarketNewListActivity.class);
            // Each branch except tab 7 logs its own event code before the activity starts.
            Functions.trackEvent("", 23922);
        } else if (index == 1) {
            MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
            vo.setCurrentChild(0);
            bundle.putParcelable("market_vo", vo);
            bundle.putByte("SortType", (byte) 1);
            intent = new Intent(context, MarketNewListActivity.class);
            Functions.trackEvent("", 23924);
        } else if (index == 2) {
            // The 决策 child list must have at least four entries, or get(3) throws.
            bundle.putParcelable("market_vo", childList.get(3));
            intent = new Intent(context, MarketNewListActivity.class);
            Functions.trackEvent("", 23925);
        } else if (index == 3) {
            bundle.putParcelable("market_vo", childList.get(1));
            intent = new Intent(context, MarketNewListActivity.class);
            Functions.trackEvent("", 23926);
        } else if (index == 4) {
            MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
            vo.setCurrentChild(0);
            bundle.putParcelable("market_vo", vo);
            bundle.putInt("sequenceID", 21);
            intent = new Intent(context, MarketNewListActivity.class);
            Functions.trackEvent("", 23927);
        } else if (index == 5) {
            MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
            vo.setCurrentChild(0);
            bundle.putParcelable("market_vo", vo);
            bundle.putInt("sequenceID", 20);
            intent = new Intent(context, MarketNewListActivity.class);
            Functions.trackEvent("", 23928);
        } else if (index == 6) {
            MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
            vo.setCurrentChild(0);
            bundle.putParcelable("market_vo", vo);
            bundle.putInt("sequenceID", 3);
            intent = new Intent(context, MarketNewListActivity.class);
            Functions.trackEvent("", 23929);
        } else if (index == 7) {
            MarketVo vo = MarketManager.get().getMarketVo("触及涨停");
            vo.setCurrentChild(0);
            bundle.putParcelable("market_vo", vo);
            bundle.putInt("sequenceID", 1);
            intent = new Intent(context, MarketNewListActivity.class);
        }
        if (intent != null) {
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public void refreshCurrentRank() {
        requestRank(indicatorLayout.getSelectedPosition());
    }

    /**
     * Positions outside the arrays return without sending anything.
     */
    public final void requestRank(int selectedPosition) {
        if (selectedPosition < 0 || selectedPosition >= rankPropertyIds.length) {
            return;
        }
        // The interval is treated as seconds: a configured 3 gives 3000 ms, and a configured 0
        // falls back to 5, giving 5000 ms.
        int period = AppConfig.getInstance().getRefreshInterval();
        if (period == 0) {
            period = 5;
        }
        setAutoRequestPeriod(period * 1000);

        // For example, position 6 reads property id 536903809, sequence 3, list type 0 and turn 0.
        final int propertyId = rankPropertyIds[selectedPosition];
        final long property = Functions.toPropertyMask(Functions.toPropertyArray(propertyId));
        int sequence = rankSequences[selectedPosition];
        int listType = rankListTypes[selectedPosition];
        int turn = rankTurns[selectedPosition];

        // It always asks for the first ten rows (start 0, count 10), which matches the ten-row cap
        // in handleResponse.
        final PacketWriter packetWriter = Stock3402Wrap.getMarketListWrapBuilder()
                .setListType(listType)
                .setProperty(property)
                .setSequence(sequence)
                .setTurn(turn)
                .setStart(0)
                .setCount(10)
                .setWhat("3402 综合页股票排行列表")
                .buildWrap();
        rankRequest = new NioRequest(packetWriter);
        // the selected tab position travels with the request so stale responses can be dropped
        rankRequest.setExtra(selectedPosition);
        rankRequest.setAccountId("3402 综合页股票排行列表");

        // The listener is registered and the request set as the auto request and period started
        // before the one immediate send.
        registRequestListener(rankRequest);
        setAutoRequest(rankRequest);
        requestAdapter.startAutoRequestPeriod();
        sendRequest(rankRequest);
    }

    /**
     * stockList is not cleared, so the last rows stay visible after refreshing stops.
     */
    public void stopRefresh() {
        NetworkManager.getInstance().unregisterMarketDispatchListener(marketListener);
        requestAdapter.stop();
    }

    /**
     * 设置排行列表数据
     */
    public void setStockList(ArrayList<MarketStockVo> list) {
        // Clears and refills the shared list in place, so list must be non-null; here only
        // handleResponse calls it, with at most ten rows.
        stockList.clear();
        stockList.addAll(list);
        rankAdapter.notifyDataSetChanged();
    }

    /**
     * Copies each row into a StockVo vector for the detail screen, stopping at the first null row.
     * The clicked row goes both as the index and as stock_vo in the bundle. The local Vector
     * shadows the field, hence this.stockList for the source.
     */
    public void openStockDetail(int position) {
        if (position < 0 || position >= stockList.size()) {
            return;
        }
        Vector<StockVo> stockList = new Vector<StockVo>();
        StockVo stockClicked = null;
        for (int i = 0; i < this.stockList.size(); i++) {
            MarketStockVo vo = this.stockList.get(i);
            if (vo == null) {
                break;
            }
            stockList.add(new StockVo(this.stockList.get(i)));
            if (position == i) {
                stockClicked = new StockVo(this.stockList.get(i));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_vo", stockClicked);
        StockNavigator.startStockDetail(context, stockList, position, bundle);
    }

    @Override
    public void handleResponse(Request request, Response baseResponse) {
        if (baseResponse == null) {
            return;
        }
        PacketResponse.ResponseData responseData = ((PacketResponse) baseResponse).getResponseData();
        try {
            if (responseData == null
                    || responseData.data == null || responseData.data.length <= 0) {
                return;
            }
            switch (responseData.type) {
                case 3402:
                    // The request result is checked against the indicator's current position; for
                    // example, a reply for tab 3 that arrives after the user switched to tab 5 is
                    // discarded.
                    final int diag = (Integer) request.getResult();
                    if (indicatorLayout.getSelectedPosition() != diag) {
                        return;
                    }
                    final ByteReader byteReader = new ByteReader(responseData.data);
                    // The header is read in this order: packet type short, history date long, one
                    // skipped short, then row count short; rows follow and are read with the same
                    // reader.
                    final int packetType = byteReader.readShort();
                    final long hisDate = byteReader.readLong64();
                    byteReader.readShort();
                    final int hqCount = byteReader.readShort();

                    final ArrayList<MarketStockVo> tempRank = new ArrayList<MarketStockVo>();
                    // Only list types 0 and 57 are decoded; any other type closes the reader and
                    // returns before setStockList.
                    if (packetType == 0 || packetType == 57) {
                        MarketStockVo stockVo = null;
                        // One Stock3402Vo is reused: each row is decoded into it and applied to a
                        // new MarketStockVo before the next decode.
                        Stock3402Vo stock3402Vo = new Stock3402Vo();
                        // Stops at ten rows even if the header count is larger; any bytes left
                        // after that are not read.
                        for (int j = 0; j < hqCount && j < 10; j++) {
                            stockVo = new MarketStockVo();
                            stock3402Vo.decode(byteReader, packetType, hisDate);
                            stockVo.update(stock3402Vo);
                            final String changedRate = NumberFormatter.formatRate(stock3402Vo.zsu,
                                    NumberFormatter.formatPrice(stock3402Vo.zx, stock3402Vo.decLen));
                            stockVo.updateDealState(stock3402Vo);
                            // The rate text gets a percent sign, with a plus unless it contains a
                            // minus: 1.25 becomes +1.25%, -0.80 becomes -0.80%, and -- stays bare.
                            if (changedRate.trim().equals("--"))
                                stockVo.setFiveZf(changedRate);
                            else if (changedRate.contains("-"))
                                stockVo.setFiveZf(changedRate + "%");
                            else
                                stockVo.setFiveZf("+" + changedRate + "%");
                            stockVo.setLoanable(stock3402Vo.isLoanable);
                            // zsu is offset by 10000 and compared with 10000, so the color depends
                            // on zsu relative to zero.
                            stockVo.setFiveColor(NumberFormatter.getCompareColor(stock3402Vo.zsu + 10000, 10000));
                            // The net amount is drzjlr minus drzjlc; if the formatted text has no
                            // minus it gets a leading plus, and its color follows the sign of the
                            // same difference.
                            String je = Functions.formatMoney(stock3402Vo.drzjlr - stock3402Vo.drzjlc);
                            if (!je.contains("-"))
                                je = "+" + je;
                            stockVo.setJe(je);
                            stockVo.setJeColor(NumberFormatter.getSignColor(stock3402Vo.drzjlr - stock3402Vo.drzjlc));
                            String hsl = NumberFormatter.formatPercent(stock3402Vo.hs);
                            if (hsl.trim().equals("--"))
                                stockVo.setHsl(hsl);
                            else
                                stockVo.setHsl(hsl + "%");
                            // The turnover color follows the theme that ThemeManager holds at
                            // decode time, not this layout's lookFace field.
                            if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE)
                                stockVo.setHslColor(0xff666666);
                            else
                                stockVo.setHslColor(0xffa9b4c0);
                            // Tags each row with the tab position that the reply was accepted for.
                            stockVo.labelType = diag;
                            tempRank.add(stockVo);
                        }
                        setStockList(tempRank);
                    } else {
                        byteReader.close();
                        return;
                    }
                    byteReader.close();
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Timeouts and network exceptions are ignored; the list keeps its current rows.
     */
    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception e) {

    }

    /**
     * Sends the event code for a tab name, using the same pairs that indexOfRankCode maps back;
     * names not listed send nothing.
     */
    public final void trackRankClick(String name) {
        if ("涨幅榜".equals(name)) {
            Functions.trackEvent("", 23912);
        } else if ("跌幅榜".equals(name)) {
            Functions.trackEvent("", 23913);
        } else if ("5分涨幅".equals(name)) {
            Functions.trackEvent("", 23914);
        } else if ("资金流".equals(name)) {
            Functions.trackEvent("", 23915);
        } else if ("换手率".equals(name)) {
            Functions.trackEvent("", 23916);
        } else if ("量比".equals(name)) {
            Functions.trackEvent("", 23919);
        } else if ("成交额".equals(name)) {
            Functions.trackEvent("", 23920);
        } else if ("触及涨停".equals(name)) {
            Functions.trackEvent("", 23921);
        }
    }

    /**
     * As a field initializer this is created after the superclass constructor and before the
     * constructor body, so it exists by the time any request is sent. Its three callbacks route
     * replies, timeouts and network errors back to this layout's handlers.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            HSJComplexRankLayout.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            HSJComplexRankLayout.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception e) {
            HSJComplexRankLayout.this.netException(request, e);
        }
    };

    /**
     * These IRequestAdapterListener methods only delegate to requestAdapter.
     */
    @Override
    public void setAutoRequestPeriod(long time) {
        requestAdapter.setAutoRequestPeriod(time);
    }

    @Override
    public void setAutoRequest(Request request) {
        requestAdapter.setAutoRequest(request);
    }

    @Override
    public void removeRequest(Request request) {
        requestAdapter.removeRequest(request);
    }

    @Override
    public void registRequestListener(Request request) {
        requestAdapter.registRequestListener(request);
    }

    @Override
    public void sendRequest(Request request) {
        requestAdapter.sendRequest(request);
    }
}
