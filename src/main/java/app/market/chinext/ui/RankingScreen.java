/*
 * Shows Beijing exchange ranking tabs (gainers, losers, turnover) and, when the 北证50 feature
 * switch is on, an index list. refresh builds one NioRequest that bundles one packet per tab plus
 * the optional index packet, marks it pending, sends it and starts it repeating on a timer.
 * Incoming 2990 or 3402 replies are parsed into MarketStockVo lists. Index data is stored in
 * minRequest under the slot after the last tab, while ranking data is posted to the handler under
 * the code RankParams.resolveRankCode derives from the reply header. openMarketDetail opens the
 * full market list, passing the sort settings that RankParams derives from the tab title.
 */
package app.market.chinext.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.BaseAdapter;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.trade.protocol.TradeConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 榜单页面 — 北交所涨幅榜、跌幅榜、成交榜及北证50指数
 */
public class RankingScreen extends MarketBaseFragment {

    /**
     * The bundled auto-refresh request built by refresh; callbacks compare against it by identity
     * to clear its error flag only for this request.
     */
    public NioRequest request;
    /**
     * Filled with one empty list per tab on the first refresh; later refreshes leave it as is.
     */
    public ArrayList<ArrayList<MarketStockVo>> tabLists = new ArrayList<>();

    /**
     * Codes sent in the index-list request, set by initStockCodes and rebuilt in buildAutoRequest
     * if missing or empty.
     */
    public Vector<String> stockCodes;

    /**
     * tabTitles must be set here, because RankParams, buildAutoRequest and the index slot key
     * tabTitles.length all depend on its order and length.
     */
    public RankingScreen() {
        marketType = 15;
        tabTitles = new String[]{"涨幅榜", "跌幅榜", "成交榜"};
        headerTitles = null;
        if (FeatureSwitches.isSupportNorthernSyndromeFifty()) {
            initStockCodes();
        }
    }

    @Override
    public void openMarketDetail(int index) {
        Bundle bundle = new Bundle();
        // An index of -100 stands for the 北证50 entry. Any other value must be a valid tabTitles
        // index.
        boolean north50 = index == -100;
        MarketVo vo = MarketManager.get().getMarketVo("沪深市场");
        if (north50) {
            if (FeatureSwitches.isSupportNorthernSyndromeFifty()) {
                vo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深京指数");
            } else {
                vo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深指数");
            }
        } else {
            // The tab title picks the sort extras, e.g. 跌幅榜 gives sequenceID 1 and SortType 1. The
            // 北证50 branch above puts no sort extras.
            RankParams params = new RankParams(tabTitles[index]);
            if (TradeConfig.isNewMarketProtocol()) {
                vo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "北证A股");
            } else {
                vo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "北交所");
            }
            bundle.putInt("sequenceID", params.sequenceId);
            bundle.putByte("SortType", params.sortType);
        }
        bundle.putParcelable("market_vo", vo);
        Intent intent = Functions.getMarketListIntent(getActivity());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public MarketListAdapter createListAdapter(int tabIndex) {
        // Tabs 0 and 1 share the same second adapter argument 0 and tab 2 uses 6; any other index
        // is passed through unchanged.
        switch (tabIndex) {
            case 0:
            case 1:
                return new MarketHSListAdapter(null, 0, getActivity(), minRequest, 0);
            case 2:
                return new MarketHSListAdapter(null, 6, getActivity(), minRequest, 0);
            default:
                return new MarketHSListAdapter(null, tabIndex, getActivity(), minRequest, 0);
        }
    }

    @Override
    public void onActivated() {
        super.onActivated();
        resetAndRefresh();
    }

    @Override
    public void handleResponse(Request baseRequest, Response baseResponse) {
        // Any response to the auto request clears its pending error flag, even if the payload
        // turns out empty or unparsable.
        if (baseRequest == request) {
            baseRequest.setError(Boolean.FALSE);
        }
        PacketResponse msg = (PacketResponse) baseResponse;
        if (msg == null) {
            return;
        }
        PacketResponse.ResponseData rd = msg.getResponseData();
        if (rd == null) {
            return;
        }
        // An empty or missing payload returns without reaching the finally block, so
        // onResponseHandled is not called for it.
        if (rd.data != null && rd.data.length != 0) {
            try {
                int funcId = rd.funcId;
                if (funcId == 2990) {
                    ByteReader buffer = new ByteReader(rd.data);
                    // 107 为北证50指数列表请求的回包，其余为榜单回包
                    if (buffer.readShort() == 107) {
                        int count;
                        // Header layout: error code int, one short that is skipped, then the item
                        // count as a short.
                        int errorCode = buffer.readInt();
                        buffer.readShort();
                        count = buffer.readShort();
                        ArrayList<MarketStockVo> stockList = new ArrayList<>();
                        // A non-zero error code skips parsing, and nothing is stored in
                        // minRequest.
                        if (errorCode == 0) {
                            try {
                                // Each item reads two strings, two bytes and six ints, where the
                                // second, fourth and fifth ints are read only to advance the
                                // buffer.
                                for (int i = 0; i < count; i++) {
                                    MarketStockVo vo = new MarketStockVo();
                                    String code1 = buffer.readString();
                                    String name = buffer.readString();
                                    vo.setStockCode(code1);
                                    vo.setStockName(name);
                                    vo.setDecl(buffer.readByte());
                                    vo.setType(buffer.readByte());
                                    vo.setZs(buffer.readInt());
                                    buffer.readInt();
                                    vo.setZxData(buffer.readInt());
                                    buffer.readInt();
                                    buffer.readInt();
                                    vo.setCje(buffer.readInt());
                                    vo.setLoanable(false);
                                    stockList.add(vo);
                                }
                                // The index list is stored under the key tabTitles.length. This is
                                // the slot after the last tab, the same position its request has
                                // in buildAutoRequest.
                                minRequest.put(Integer.valueOf(tabTitles.length), stockList);
                                if (listAdapter != null) {
                                    listAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                            }
                        }
                        buffer.close();
                    } else {
                        // parseQuoteResponse opens its own reader over rd.data, so it starts again
                        // from the first byte rather than after the short read here.
                        parseQuoteResponse(rd);
                    }
                } else if (funcId == 3402) {
                    parseQuoteResponse(rd);
                }
            } catch (Exception e) {
                String logText = rd.funcId + "数据解析失败：" + e.toString();
            } finally {
                // Runs after every non-empty payload, including one whose parsing threw.
                onResponseHandled();
            }
        }
    }

    @Override
    public void handleTimeout(Request baseRequest) {
        super.handleTimeout(baseRequest);
        // Only the bundled auto request has its flag cleared; the superclass handles the timeout
        // first.
        if (baseRequest == request) {
            baseRequest.getResult();
            baseRequest.setError(Boolean.FALSE);
        }
    }

    /**
     * Both layouts write the same fields in the same order. The new protocol uses function 3402
     * with a fixed 8300 and flags as a 64-bit long, while the old one uses 2990 with
     * params.marketId and flags as a 32-bit int. parseQuoteResponse reads the flags back with the
     * matching width.
     */
    public final PacketWriter buildRequest(RankParams params) {
        PacketWriter writer2;
        if (TradeConfig.isNewMarketProtocol()) {
            PacketWriter packetWriter = new PacketWriter(3402);
            packetWriter.writeShort(8300);
            packetWriter.writeLong(params.flags);
            packetWriter.writeByte(params.sequenceId);
            packetWriter.writeByte(params.sortType);
            packetWriter.writeShort(0);
            packetWriter.writeShort(params.count);
            writer2 = packetWriter;
        } else {
            PacketWriter packetWriter2 = new PacketWriter(2990);
            packetWriter2.writeShort(params.marketId);
            packetWriter2.writeInt(params.flags);
            packetWriter2.writeByte(params.sequenceId);
            packetWriter2.writeByte(params.sortType);
            packetWriter2.writeShort(0);
            packetWriter2.writeShort(params.count);
            writer2 = packetWriter2;
        }
        return writer2;
    }

    /**
     * Copies the decoded fields and builds the display strings. A change of "1.23" becomes
     * "+1.23%", "-0.50" becomes "-0.50%" and "--" stays as is.
     */
    public final void fillStockVo(Stock2990Vo stockVo, MarketStockVo marketStockVo) {
        marketStockVo.setStockCode(stockVo.code);
        marketStockVo.checkIsRalraTor();
        marketStockVo.setStockName(stockVo.name);
        marketStockVo.setDecl(stockVo.decLen);
        marketStockVo.setZs(stockVo.zshou);
        marketStockVo.setZxData(stockVo.zx);
        marketStockVo.setCje(stockVo.cje);
        marketStockVo.setType(stockVo.type);
        marketStockVo.ggss = stockVo.ggsm;
        marketStockVo.setLb(stockVo.lb);
        marketStockVo.isKStock = stockVo.isKStock;
        marketStockVo.gdr = stockVo.gdr;
        marketStockVo.isCDR = stockVo.isCDR;
        marketStockVo.isBJStock = stockVo.isBJStock;
        String zf = NumberFormatter.calcChangePercent(stockVo.zsu, NumberFormatter.formatPrice(stockVo.zx, stockVo.decLen));
        if (zf.trim().equals("--")) {
            marketStockVo.setFiveZf(zf);
        } else if (zf.contains("-")) {
            marketStockVo.setFiveZf(zf + "%");
        } else {
            String signedChange = "+" + zf + "%";
            marketStockVo.setFiveZf(signedChange);
        }
        marketStockVo.setLoanable(stockVo.isLoanable);
        // Comparing 10000 + zsu with 10000 makes the colour depend only on the sign of zsu.
        marketStockVo.setFiveColor(NumberFormatter.getCompareColor(10000 + stockVo.zsu, 10000));
        // Net inflow is drzjlr minus drzjlc. For example, inflow 500 and outflow 200 formats 300,
        // which gets a "+" because it contains no minus sign.
        String drzj = Functions.formatAmount(stockVo.drzjlr - stockVo.drzjlc);
        if (!drzj.contains("-")) {
            String signedInflow = "+" + drzj;
            marketStockVo.setJe(signedInflow);
        } else {
            marketStockVo.setJe(drzj);
        }
        marketStockVo.setJeColor(NumberFormatter.getSignColor(stockVo.drzjlr - stockVo.drzjlc));
        String hsl = NumberFormatter.formatTurnover(stockVo.hs);
        if (hsl.trim().equals("--")) {
            marketStockVo.setHsl(hsl);
        } else {
            marketStockVo.setHsl(hsl + "%");
        }
        if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
            marketStockVo.setHslColor(-10066330);
        } else {
            marketStockVo.setHslColor(-5655360);
        }
    }

    /**
     * Packets 0 to tabCount-1 are the tabs in tabTitles order, and with the switch on the index
     * packet takes slot tabCount (3 for three tabs). That slot matches the minRequest key used
     * when its reply is stored.
     */
    public final NioRequest buildAutoRequest() {
        PacketWriter[] requestArray;
        int tabCount = tabTitles.length;
        if (FeatureSwitches.isSupportNorthernSyndromeFifty()) {
            requestArray = new PacketWriter[tabCount + 1];
            // The constructor fills stockCodes only if the switch was on then, so the codes are
            // created here if it was off at construction time.
            if (stockCodes == null || stockCodes.size() == 0) {
                initStockCodes();
            }
            requestArray[tabCount] = new PacketWriter(2990);
            requestArray[tabCount].writeShort(107);
            requestArray[tabCount].writeInt(0);
            requestArray[tabCount].writeStringVector(stockCodes);
            requestArray[tabCount].setName("北交所-指数-列表 TIME=");
        } else {
            requestArray = new PacketWriter[tabCount];
        }
        for (int i = 0; i < tabCount; i++) {
            requestArray[i] = buildRequest(new RankParams(tabTitles[i]));
        }
        return new NioRequest(requestArray);
    }

    /**
     * Clears cached index data and every adapter's rows before refresh, so a reactivated screen
     * shows no stale values while the new request is pending.
     */
    public void resetAndRefresh() {
        if (minRequest != null) {
            minRequest.clear();
        }
        if (listAdapters != null && listAdapters.length > 0) {
            int i = 0;
            while (true) {
                if (i >= listAdapters.length) {
                    break;
                }
                listAdapters[i].setData(null, listAdapters[i]);
                i++;
            }
        }
        refresh();
    }

    @Override
    public void netException(Request baseRequest, Exception e) {
        if (baseRequest == request) {
            // The toast appears only when getResult returns Boolean.TRUE; the error flag is
            // cleared either way.
            if (baseRequest.getResult() == Boolean.TRUE) {
                showShortToast(R.string.request_data_exception);
            }
            baseRequest.setError(Boolean.FALSE);
        }
    }

    /**
     * indexNames and stockCodes are kept in matching order, one entry each.
     */
    public void initStockCodes() {
        stockCodes = new Vector<>();
        indexNames = new String[]{"北证50"};
        stockCodes.add("BJ899050");
    }

    /**
     * The first short is passed to decode together with the flags, which are read as a 64-bit long
     * for 3402 and as a 32-bit int for 2990.
     */
    public final void parseQuoteResponse(PacketResponse.ResponseData rd) {
        ArrayList<MarketStockVo> stockList = new ArrayList<>();
        ByteReader buffer = new ByteReader(rd.data);
        int i = buffer.readShort();
        long l = rd.funcId == 3402 ? buffer.readLong64() : (long) buffer.readInt();
        buffer.readShort();
        int b0 = buffer.readShort();
        Stock2990Vo info = new Stock2990Vo();
        // At most 10 items are decoded even when the header count is larger, such as 11 for 跌幅榜. A
        // single Stock2990Vo is decoded into repeatedly, and fillStockVo copies each pass into a
        // new MarketStockVo.
        for (int i2 = 0; i2 < b0 && i2 < 10; i2++) {
            MarketStockVo stk = new MarketStockVo();
            info.decode(buffer, i, l);
            fillStockVo(info, stk);
            stockList.add(stk);
        }
        buffer.close();
        // The header count is used rather than the list size. A 跌幅榜 reply with count 11 maps to
        // code 1 even though the list holds 10 items.
        int nType = RankParams.resolveRankCode(l, b0);
        sendResult(nType, stockList);
    }

    /**
     * The message's what is the rank code and its obj is the list; the handler dispatches on
     * these.
     */
    public final void sendResult(int type, ArrayList<MarketStockVo> data) {
        Message message = handler.obtainMessage(type, data);
        handler.sendMessage(message);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (tabLists.size() == 0) {
            for (int i = 0; i < tabTitles.length; i++) {
                ArrayList<MarketStockVo> list = new ArrayList<>();
                tabLists.add(list);
            }
        }
        // A configured period of 0 falls back to 5 seconds; for example, 3 gives a 3000 ms period.
        int autoPeriod = AppConfig.getInstance().getAutoRequestSeconds();
        if (autoPeriod == 0) {
            autoPeriod = 5;
        }
        setAutoRequestPeriod(autoPeriod * 1000L);
        // Order matters: the request is built, marked pending, registered, set as the auto
        // request, sent once immediately, and then the periodic timer starts.
        request = buildAutoRequest();
        request.setAccountId("北交所----自动包  NioRequest");
        request.setError(Boolean.TRUE);
        registRequestListener(request);
        setAutoRequest(request);
        sendRequest(request);
        startAutoRequestPeriod();
        afterRefresh();
    }

    @Override
    public void show() {
        super.show();
        refresh();
    }

    /**
     * The field defaults equal the 涨幅榜 settings, so an unrecognised title builds a gainers-style
     * request. marketId is fixed when the object is created, based on the protocol at that moment.
     */
    public static class RankParams {
        public int count = 10;
        public int flags = 536870912;
        public int marketId = TradeConfig.isNewMarketProtocol() ? 8300 : 47;
        public String rankName;
        public byte sortType = 0;
        public int sequenceId = 0;

        public RankParams(String rankName) {
            this.rankName = rankName;
            applyRankType(rankName);
        }

        public final void applyRankType(String rankName) {
            switch (rankName) {
                case "成交榜":
                    sequenceId = 3;
                    sortType = 0;
                    flags = 536870915;
                    count = 10;
                    break;
                case "涨幅榜":
                    sequenceId = 1;
                    sortType = 0;
                    flags = 536870912;
                    count = 10;
                    break;
                case "跌幅榜":
                    sequenceId = 1;
                    sortType = 1;
                    flags = 536870912;
                    // The count of 11 is the only value that sets this tab apart from 涨幅榜 once a
                    // reply comes back.
                    count = 11;
                    break;
                default:
                    break;
            }
        }

        // 涨幅榜与跌幅榜标志相同，按返回条数（10 / 11）区分
        public static int resolveRankCode(long flags, int count) {
            // 成交榜 flags 536870915 give 2. The shared flags with count 10 give 0, and with any
            // other count give 1.
            if (flags == 536870912) {
                return count == 10 ? 0 : 1;
            } else {
                return 2;
            }
        }
    }
}
