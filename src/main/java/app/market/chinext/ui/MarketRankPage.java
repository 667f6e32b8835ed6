/*
 * Shows rising, falling and turnover rankings for one of four selectable markets, with an optional
 * strip of index quotes above them. refresh starts a timer loop on mRefreshHandler that calls
 * requestQuotes, which sends one index request when the feature switch is on and then three rank
 * requests built through RankParams and buildRequest. handleResponse sorts replies by their
 * leading short: index rows are decoded inline into minRequest, and rank rows go through
 * parseStockList and fillStockVo and are posted per tab by sendStockList. Two indicator strips, a
 * list header and a floating copy shown once the header scrolls away, keep each other in sync, and
 * picking a market clears the data and restarts refresh. onStop ends the timer loop.
 */
package app.market.chinext.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.USHKIndicatorLayout;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Market rank summary page.
 */
public class MarketRankPage extends MarketBaseFragment {
    /**
     * Rising and falling share sequence id 1 and differ only in sort order and page size, as set
     * in RankParams.applyRankRule.
     */
    private static final int RISING_SEQ = 1;
    private static final int FALLING_SEQ = 1;
    private static final int TURNOVER_SEQ = 3;
    private static final byte ASC_ORDER = 0;
    private static final byte DESC_ORDER = 1;
    private static final int DEFAULT_MARKET_CODE = 0;
    /**
     * Written as the int after the market code; turnover uses its own value, three above the
     * default.
     */
    private static final int DEFAULT_FLAGS = 536870912;
    private static final int TURNOVER_FLAGS = 536870915;
    private static final int LIST_ROW_COUNT_DP = 16;
    private static final int DEFAULT_REFRESH_SECONDS = 5;

    /**
     * The MARKET_* names fill mMarkets and the indicator strips, while the MARKET_SECTION_*
     * constants hold equal strings used as switch labels in RankParams, so renaming one without
     * the other breaks the market code lookup.
     */
    private static final String MARKET_A_SHARE = "北证A股";
    private static final String MARKET_CONVERTIBLE = "定向可转债";
    private static final String MARKET_ACTIVE = "北证要约";
    private static final String MARKET_PREFERRED = "优先股";
    private static final String RANK_RISING = "涨幅榜";
    private static final String RANK_FALLING = "跌幅榜";
    private static final String RANK_TURNOVER = "成交榜";

    private static final String MARKET_SECTION_CONVERTIBLE = "定向可转债";
    private static final String MARKET_SECTION_ACTIVE = "北证要约";
    private static final String MARKET_SECTION_PREFERRED = "优先股";

    /**
     * These equal the RANK_* tab titles, which is required because tabTitles entries are passed to
     * RankParams as rank names.
     */
    private static final String RANK_SECTION_RISING = "涨幅榜";
    private static final String RANK_SECTION_FALLING = "跌幅榜";
    private static final String RANK_SECTION_TURNOVER = "成交榜";

    /**
     * Last group and child positions reported by either indicator, replayed on the floating one
     * when it becomes visible.
     */
    public int mGroupIndex;
    public int mChildIndex;
    public int mScrollOffset;

    public USHKIndicatorLayout mTopIndicator;
    public USHKIndicatorLayout mFloatingIndicator;

    /**
     * Kept so parseStockList can tell by identity which rank a reply belongs to; each request
     * round replaces all of them.
     */
    public NioRequest mRisingRequest;
    public NioRequest mFallingRequest;
    public NioRequest mTurnoverRequest;
    public NioRequest mNorthernIndexRequest;

    /**
     * One list per tab, created lazily in refresh.
     */
    public ArrayList<ArrayList<MarketStockVo>> stockLists = new ArrayList<>();
    /**
     * Name of the selected market, one of mMarkets, and the market used for every RankParams built
     * here.
     */
    public String mLookFaceType;
    public String[] mMarkets;

    public Vector<String> mIndexCodes;

    /**
     * Each message sends a request round and schedules the next message, forming a loop that
     * refresh restarts and onStop ends; an interval of 0 falls back to 5 seconds, so the next
     * round is 5000 ms later.
     */
    public Handler mRefreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            requestQuotes();
            int time = AppConfig.getInstance().getRefreshInterval();
            time = (time == 0) ? DEFAULT_REFRESH_SECONDS : time;
            mRefreshHandler.sendEmptyMessageDelayed(0, time * 1000);
            return false;
        }
    });

    /**
     * Starts on the first market with the three rank tabs; when the feature switch is on the index
     * codes are prepared here, and requestQuotes fills them again if they are empty.
     */
    public MarketRankPage() {
        this.marketType = LIST_ROW_COUNT_DP;
        this.tabTitles = new String[]{RANK_RISING, RANK_FALLING, RANK_TURNOVER};
        this.headerTitles = null;
        this.mMarkets = new String[]{MARKET_A_SHARE, MARKET_CONVERTIBLE, MARKET_ACTIVE, MARKET_PREFERRED};
        this.mLookFaceType = mMarkets[0];
        if (FeatureSwitches.isSupportNorthernSyndromeFifty()) {
            initIndexCodes();
        }
    }

    @Override
    public MarketListAdapter createListAdapter(int type) {
        // Tabs 0 and 1 share adapter mode 0 and tab 2 uses mode 6, while any other type, such as
        // the index list key 3, is passed through as the mode.
        if (type == 0 || type == 1) {
            return new MarketHSListAdapter(null, 0, getActivity(), minRequest, 0);
        } else if (type == 2) {
            return new MarketHSListAdapter(null, 6, getActivity(), minRequest, 0);
        } else {
            return new MarketHSListAdapter(null, type, getActivity(), minRequest, 0);
        }
    }

    /**
     * Posts the list with what set to the tab index, so it is delivered through handler instead of
     * on the network callback.
     */
    public final void sendStockList(int what, ArrayList<MarketStockVo> arrayList) {
        Message msg = handler.obtainMessage(what, arrayList);
        handler.sendMessage(msg);
    }

    @Override
    public void openMarketDetail(int position) {
        Bundle b = new Bundle();
        MarketVo marketvo = MarketManager.get().getMarketVo("沪深市场");
        // Position -100 opens the index child of the market, whose name depends on the same
        // feature switch used for the index request.
        if (position == -100) {
            if (FeatureSwitches.isSupportNorthernSyndromeFifty()) {
                marketvo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深京指数");
            } else {
                marketvo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深指数");
            }
        } else {
            // Any other position is a tab index; the A-share market reuses its existing child
            // entry, while other markets get a new MarketVo from their code, e.g. MARKET_PREFERRED
            // gives code 8999.
            RankParams rankParams = new RankParams(mLookFaceType, tabTitles[position]);
            if (TextUtils.equals(mLookFaceType, MARKET_A_SHARE)) {
                marketvo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), MARKET_A_SHARE);
            } else {
                marketvo = new MarketVo(Functions.getMarketName(rankParams.marketCode), false, false, rankParams.marketCode);
            }
            // Sort id and order travel in the bundle so the list screen opens with the same
            // ranking as the tapped tab.
            b.putInt("sequenceID", rankParams.sequenceId);
            b.putByte("SortType", rankParams.sortType);
        }
        b.putParcelable("market_vo", marketvo);

        Intent intent = Functions.getMarketListIntent(getActivity());
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        // Both strips are null until initViews runs, so a theme change before then only reaches
        // the base class.
        if (mFloatingIndicator != null)
            mFloatingIndicator.applyTheme(skin);
        if (mTopIndicator != null)
            mTopIndicator.applyTheme(skin);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The top strip scrolls with the list as a header; the floating strip comes from the
        // layout and stands in for it once the header scrolls away.
        mTopIndicator = new USHKIndicatorLayout(getActivity());
        mTopIndicator.setShowTitle(false);
        listView.addHeaderView(mTopIndicator);
        mFloatingIndicator = (USHKIndicatorLayout) rootView.findViewById(R.id.hide_indicator);
        mFloatingIndicator.setShowTitle(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the header's top reaches 0 or less it has scrolled to or past the list top,
                // so the floating strip is shown at the saved position.
                if (mTopIndicator != null)
                    mScrollOffset = mTopIndicator.getTop();
                if (mScrollOffset <= 0) {
                    mFloatingIndicator.setVisibility(View.VISIBLE);
                    mFloatingIndicator.scrollToOffset(mGroupIndex, mChildIndex);
                } else {
                    mFloatingIndicator.setVisibility(View.GONE);
                }

            }
        });
        // Both strips get the same market array, so indices from findSectionIndex mean the same
        // entry in each.
        mTopIndicator.setChilds(mMarkets);
        // Each strip's listener copies scroll positions and selection onto the other strip, and a
        // selection also switches the market.
        mTopIndicator.setIndexInter(new USHKIndicatorLayout.IndexListener() {
            @Override
            public void onPositionChanged(int childIndex, int groupIndex) {
                mChildIndex = childIndex;
                mGroupIndex = groupIndex;
                mFloatingIndicator.scrollToOffset(groupIndex, childIndex);
            }

            @Override
            public void onItemSelected(String curType) {
                switchSection(curType);
                mFloatingIndicator.setSelected(findSectionIndex(curType));
            }
        });
        mFloatingIndicator.setChilds(mMarkets);
        mFloatingIndicator.setIndexInter(new USHKIndicatorLayout.IndexListener() {
            @Override
            public void onPositionChanged(int childIndex, int groupIndex) {
                mChildIndex = childIndex;
                mGroupIndex = groupIndex;
                mTopIndicator.scrollToOffset(groupIndex, childIndex);
            }

            @Override
            public void onItemSelected(String curType) {
                mTopIndicator.setSelected(findSectionIndex(curType));
                switchSection(curType);
            }
        });
        // Clears any stale data and starts the first request round once the views exist.
        reloadData();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        PacketResponse res = (PacketResponse) response;
        if (res == null) {
            return;
        }
        PacketResponse.ResponseData data = res.getResponseData();
        // Absent or empty payloads are dropped without calling onResponseHandled; otherwise
        // onResponseHandled runs in finally even when parsing throws.
        if (data != null && data.data != null && data.data.length != 0) {
            try {
                switch (data.code) {
                    case 2990:
                        ByteReader reader = new ByteReader(data.data);
                        // Index replies start with 107, the value requestQuotes writes first; any
                        // other leading short is read as a rank list, and parseStockList reads the
                        // payload again from its start with its own reader.
                        if (reader.readShort() != 107) {
                            parseStockList(data, request);
                        } else {
                            // Layout read here: an int type, a skipped short, a short row count,
                            // then per row a code, a name, two bytes and six ints of which three
                            // are kept.
                            int responseType = reader.readInt();
                            reader.readShort();
                            int count = reader.readShort();
                            ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
                            // A decoding error in any row is swallowed before the put, so that
                            // reply stores nothing.
                            try {
                                // Only type 0 rows are decoded. For any other type the list stays
                                // empty and minRequest is left unchanged.
                                if (responseType == 0) {
                                    for (int i = 0; i < count; i++) {
                                        MarketStockVo vo = new MarketStockVo();
                                        String code = reader.readString();
                                        String name = reader.readString();
                                        vo.setStockCode(code);
                                        vo.setStockName(name);
                                        vo.setDecl(reader.readByte());
                                        vo.setType(reader.readByte());
                                        int zs = reader.readInt();
                                        vo.setZs(zs);
                                        reader.readInt();
                                        int zx = reader.readInt();
                                        vo.setZxData(zx);
                                        reader.readInt();
                                        reader.readInt();
                                        int cje = reader.readInt();
                                        vo.setCje(cje);
                                        vo.setLoanable(false);
                                        list.add(vo);
                                    }
                                    // Index rows are stored under the key tabTitles.length, so
                                    // with three rank lists they go to key 3, one past the last
                                    // rank index.
                                    minRequest.put(tabTitles.length, list);
                                    if (listAdapter != null) {
                                        listAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                            }
                            reader.close();
                        }
                        break;
                }
            } catch (Exception e) {
                String err = data.code + "数据解析失败：" + e.toString();
            } finally {
                onResponseHandled();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the timer loop; show calls refresh, which starts it again.
        mRefreshHandler.removeMessages(0);
    }


    @Override
    public void refresh() {
        super.refresh();
        // Lists are created on the first refresh only, one per tab title, so later refreshes keep
        // the same objects.
        if (stockLists.size() == 0) {
            for (int i = 0; i < tabTitles.length; i++) {
                ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
                stockLists.add(list);
            }
        }
        // Removing the pending message first keeps a single loop even when refresh is called
        // again, e.g. by switchSection while a round is scheduled.
        mRefreshHandler.removeMessages(0);
        int time = AppConfig.getInstance().getRefreshInterval();
        time = (time == 0) ? DEFAULT_REFRESH_SECONDS : time;
        requestQuotes();
        mRefreshHandler.sendEmptyMessageDelayed(0, time * 1000L);
        afterRefresh();
    }

    /**
     * Errors and timeouts are ignored; the next timer round sends all requests again.
     */
    @Override
    public void netException(Request request, Exception exception) {
    }

    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void show() {
        super.show();
        // Showing the page sends a request round at once instead of waiting for the timer.
        refresh();
    }

    /**
     * Request settings derived from a market name and a rank name; names that match no case keep
     * the defaults of market code 0, default flags, sequence 0, ascending order and page size 10.
     */
    public static class RankParams {

        public int marketCode = DEFAULT_MARKET_CODE;

        public int flags = DEFAULT_FLAGS;

        public int sequenceId = 0;

        public byte sortType = ASC_ORDER;

        public int pageSize = 10;

        public String market;

        public String section;

        /**
         * The market code and the rank rule are set independently; a null name throws
         * NullPointerException, because switch on a String dereferences it.
         */
        public RankParams(String marketName, String rankName) {
            this.market = marketName;
            this.section = rankName;
            applyMarketCode(marketName);
            applyRankRule(rankName);
        }

        public final void applyRankRule(String rankName) {
            switch (rankName) {
                case RANK_SECTION_RISING:
                    sequenceId = RISING_SEQ;
                    sortType = ASC_ORDER;
                    flags = DEFAULT_FLAGS;
                    pageSize = 10;
                    break;
                case RANK_SECTION_FALLING:
                    sequenceId = FALLING_SEQ;
                    sortType = DESC_ORDER;
                    flags = DEFAULT_FLAGS;
                    // Eleven rows are requested here, but parseStockList keeps at most ten.
                    pageSize = 11;
                    break;
                case RANK_SECTION_TURNOVER:
                    sequenceId = TURNOVER_SEQ;
                    sortType = ASC_ORDER;
                    flags = TURNOVER_FLAGS;
                    pageSize = 10;
                    break;

            }
        }

        public final void applyMarketCode(String marketName) {
            switch (marketName) {
                case MARKET_SECTION_CONVERTIBLE:
                    marketCode = 8303;
                    break;
                case MARKET_SECTION_ACTIVE:
                    marketCode = 8302;
                    break;
                case MARKET_SECTION_PREFERRED:
                    marketCode = 8999;
                    break;
                case MARKET_A_SHARE:
                    marketCode = 8300;
                    break;
            }
        }
    }

    public final PacketWriter buildRequest(RankParams rankParams) {
        // Payload order: short market code, int flags, byte sequence id, byte sort type, a short
        // 0, then short page size.
        PacketWriter out = new PacketWriter(2990);
        out.writeShort(rankParams.marketCode);
        out.writeInt(rankParams.flags);
        out.writeByte(rankParams.sequenceId);
        out.writeByte(rankParams.sortType);
        out.writeShort(0);
        out.writeShort(rankParams.pageSize);
        // flags and sortType are added as numbers before the string is formed, so falling gives
        // 536870912 + 1 = "536870913", rising "536870912" and turnover "536870915".
        out.setTag(rankParams.flags + rankParams.sortType + "");
        return out;
    }

    public final void parseStockList(PacketResponse.ResponseData data, Request request) {
        ArrayList<MarketStockVo> list = new ArrayList<>();
        ByteReader reader = new ByteReader(data.data);
        // The version and server date read from the header are passed to every row decode.
        int version = reader.readShort();
        long serverDate = reader.readInt();
        reader.readShort();
        int count = reader.readShort();
        // One decoder object is reused for every row; fillStockVo copies its fields into a new
        // MarketStockVo before the next decode.
        Stock2990Vo stockVo = new Stock2990Vo();
        for (int i = 0; i < count; i++) {
            // Rows past the tenth are left unread, so each tab holds at most ten entries.
            if (i >= 10) {
                break;
            }
            MarketStockVo vo = new MarketStockVo();
            stockVo.decode(reader, version, serverDate);
            fillStockVo(stockVo, vo);
            list.add(vo);
        }
        reader.close();
        int index = 0;
        // Requests are matched by identity, and any request that is neither the rising nor the
        // falling one, including the turnover request, goes to tab 2.
        if (request == mRisingRequest) {
            index = 0;
        } else if (request == mFallingRequest) {
            index = 1;
        } else {
            index = 2;
        }
        sendStockList(index, list);
    }

    public final void requestQuotes() {
        if (FeatureSwitches.isSupportNorthernSyndromeFifty()) {
            // The index request needs codes, so they are filled here if the constructor did not
            // prepare them.
            if (mIndexCodes == null || mIndexCodes.size() == 0) {
                initIndexCodes();
            }
            PacketWriter out = new PacketWriter(2990);
            out.writeShort(107);
            out.writeInt(0);
            out.writeStringVector(mIndexCodes);
            out.setTag("北交所-指数-列表 TIME=");
            mNorthernIndexRequest = new NioRequest(out);
            this.registRequestListener(mNorthernIndexRequest);
            sendRequest(mNorthernIndexRequest);
        }
        // Rank requests use the selected market and tabTitles 0 to 2 in order, matching the tab
        // indices parseStockList assigns.
        PacketWriter rise = buildRequest(new RankParams(mLookFaceType, tabTitles[0]));
        mRisingRequest = new NioRequest(rise);
        this.registRequestListener(mRisingRequest);
        sendRequest(mRisingRequest);

        PacketWriter down = buildRequest(new RankParams(mLookFaceType, tabTitles[1]));
        mFallingRequest = new NioRequest(down);
        this.registRequestListener(mFallingRequest);
        sendRequest(mFallingRequest);

        PacketWriter turnover = buildRequest(new RankParams(mLookFaceType, tabTitles[2]));
        mTurnoverRequest = new NioRequest(turnover);
        this.registRequestListener(mTurnoverRequest);
        sendRequest(mTurnoverRequest);
    }

    public final void fillStockVo(Stock2990Vo vo, MarketStockVo stockVo) {
        stockVo.setStockCode(vo.code);
        stockVo.checkIsRalraTor();
        stockVo.setStockName(vo.name);
        stockVo.setDecl(vo.decLen);
        stockVo.setZs(vo.zshou);
        stockVo.setZxData(vo.zx);
        stockVo.setCje(vo.cje);
        stockVo.setType(vo.type);
        stockVo.ggss = vo.ggsm;
        stockVo.setLb(vo.lb);
        stockVo.isKStock = vo.isKStock;
        stockVo.gdr = vo.gdr;
        stockVo.isCDR = vo.isCDR;
        stockVo.isBJStock = vo.isBJStock;

        // The change text is derived from zsu and the formatted price; "--" is kept as is, a value
        // with a minus sign gets "%", and any other gets "+" and "%", e.g. "1.23" becomes
        // "+1.23%".
        String newPrice = NumberFormatter.formatPrice(vo.zx, vo.decLen);
        String upDown = NumberFormatter.formatChange(vo.zsu, newPrice);
        if (upDown.trim().equals("--")) {
            stockVo.setFiveZf(upDown);
        } else {
            if (upDown.contains("-")) {
                stockVo.setFiveZf(upDown + "%");
            } else {
                stockVo.setFiveZf("+" + upDown + "%");
            }
        }
        stockVo.setLoanable(vo.isLoanable);
        stockVo.setFiveColor(NumberFormatter.getRatioColor(vo.zsu + 10000, 10000));
        // The net amount is the difference of drzjlr and drzjlc, and a "+" is added unless the
        // formatted text already has a minus, e.g. a formatted "-3.2" stays unchanged.
        String netAmount = Functions.formatAmount(vo.drzjlr - vo.drzjlc);
        if (!netAmount.contains("-")) {
            netAmount = "+" + netAmount;
        }
        stockVo.setJe(netAmount);
        stockVo.setJeColor(NumberFormatter.getAmountColor(vo.drzjlr - vo.drzjlc));
        // A "--" placeholder from the formatter is kept without "%" so an empty value is not shown
        // as a percentage.
        String hs = NumberFormatter.formatTurnover(vo.hs);
        if (hs.trim().equals("--")) {
            stockVo.setHsl(hs);
        } else {
            stockVo.setHsl(hs + "%");
        }
        // The turnover column color follows the theme: dark grey for LookFace.WHITE, a lighter
        // grey for any other theme.
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE)
            stockVo.setHslColor(0xff666666);
        else
            stockVo.setHslColor(0xffa9b4c0);
    }

    public final int findSectionIndex(String name) {
        // A name that matches no market returns 0, so the first market is selected.
        for (int i = 0; i < mMarkets.length; i++) {
            if (mMarkets[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    public void switchSection(String type) {
        // Both strips get the new type before the data is cleared, and refresh then cancels the
        // pending round and requests the new market at once.
        mLookFaceType = type;
        mFloatingIndicator.setType(mLookFaceType);
        mTopIndicator.setType(mLookFaceType);
        if (minRequest != null) {
            minRequest.clear();
        }
        if (listAdapters != null && listAdapters.length > 0) {
            for (MarketListAdapter adapter : listAdapters) {
                adapter.setData(null, adapter);
            }
        }
        refresh();
    }

    public void reloadData() {
        // Same clearing as switchSection but keeps the current market.
        if (minRequest != null) {
            minRequest.clear();
        }
        if (listAdapters != null && listAdapters.length > 0) {
            for (MarketListAdapter adapter : listAdapters) {
                adapter.setData(null, adapter);
            }
        }
        refresh();
    }

    /**
     * The three codes are added in the same order as indexNames, and the two arrays are paired by
     * position.
     */
    public void initIndexCodes() {
        mIndexCodes = new Vector<String>();
        indexNames = new String[]{"上证50", "深证50", "北证50"};
        mIndexCodes.add("SH000016");
        mIndexCodes.add("SZ399850");
        mIndexCodes.add("BJ899050");
    }
}
