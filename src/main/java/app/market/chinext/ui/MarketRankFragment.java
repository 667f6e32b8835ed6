/*
 * Shows ranking lists for one board in eight tabs, fed by a single repeating request of nine
 * packets that refresh() builds and sends. handleResponse decodes each reply into a list of
 * MarketStockVo and posts it to the handler, using the tab position as the message what. The
 * index-list reply is stored in minRequest under its own key and then starts a pair of
 * advance/decline requests. Their replies fill counts, which updateCountViews sums into the stats
 * view. A dispatch listener, registered while resumed, calls refresh() again, and openMarketDetail
 * opens the full list for a tapped tab.
 */
package app.market.chinext.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.IndexItem;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.torvetor.market.MarketNewListActivity;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;
import app.util.SanbanManager;
import app.main.core.ui.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class MarketRankFragment extends MarketBaseFragment implements View.OnClickListener {

    /**
     * Formats the timeStamp that each refresh appends to packet descriptions and account ids.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Holds the latest up, down and flat counts for the SH and SZ requests; each 2206 reply
     * overwrites one side only.
     */
    public MarketCounts counts = new MarketCounts();
    /**
     * Codes sent in the index-list packet; loadIndexCodes fills them in parallel with the display
     * names in indexNames.
     */
    public Vector<String> indexCodes;
    // Advance/decline count requests are only sent when this is set
    public boolean indexRequestEnabled = false;
    /**
     * Set at the start of each refresh(). Until then it is null, so any description built earlier
     * would contain the text "null".
     */
    public String timeStamp;
    /**
     * Rebuilt on every refresh(), so it always carries the current index codes and timestamp.
     */
    public NioRequest autoRequest;
    /**
     * Kept so handleResponse can tell the two 2206 replies apart by identity.
     * requestAdvanceDecline replaces both, so a reply to an older pair matches neither field and
     * is dropped.
     */
    public NioRequest shIndexRequest;
    public NioRequest szIndexRequest;

    public MarketRankFragment() {
        // Tab order here is the position order used by createListAdapter, buildAutoRequest, the
        // routing in handleResponse and openMarketDetail; reordering one needs the same change in
        // all of them.
        String[] titles = {"涨幅榜", "跌幅榜", "5分钟涨跌幅", "资金流", "换手率", "量比", "成交额", "无涨跌限制"};
        String[] keys = {"", "", "", ""};
        boolean[] flags = {false, false, false, false};

        this.tabEnabled = flags;
        this.headerTitles = keys;
        this.marketType = 13;
        this.tabTitles = titles;
        this.headerView = null;

        // Filled here so indexCodes is ready before the first buildAutoRequest writes it into
        // packet 8.
        loadIndexCodes();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created once and reused, so the same instance added in onResume is the one onPause
        // removes.
        if (this.marketDispatchListener == null) {
            this.marketDispatchListener = new NetworkManager.MarketDispatchListener() {
                @Override
                public void finishMarketDispatch() {
                    // The dispatch is ignored unless the host is MainScreen and the page is shown,
                    // resumed and visible, so hidden pages do not send requests.
                    if (MarketRankFragment.this.getActivity() != null &&
                            (MarketRankFragment.this.getActivity() instanceof MainScreen) &&
                            MarketRankFragment.this.menuVisible &&
                            MarketRankFragment.this.isResumed() &&
                            MarketRankFragment.this.isVisible()) {
                        MarketRankFragment.this.refresh();
                        ThemeManager.getInstance().onMarketDispatched();
                    }
                }
            };
        }
        // Added on every resume and removed on every pause, so dispatch callbacks only arrive
        // while the fragment is resumed.
        NetworkManager.getInstance().addMarketDispatchListener(this.marketDispatchListener);
        // Event 3002 gets 1 when the page becomes shown and 2 from onPause or beforeHidden,
        // keeping the two calls paired.
        if (this.getUserVisibleHint() && !this.isHidden() && this.isPageActive()) {
            DzhApplication.getInstance().notifyEvent(3002, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkManager.getInstance().removeMarketDispatchListener(this.marketDispatchListener);
        if (this.getUserVisibleHint() && this.isPageActive()) {
            DzhApplication.getInstance().notifyEvent(3002, 2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public MarketListAdapter createListAdapter(int position) {
        // Maps a tab position to the adapter's type argument. Tabs 0 and 1 share type 0, and tab 5
        // maps to 8. Positions past 7 pass through unchanged. Every adapter reads the shared
        // minRequest map.
        switch (position) {
            case 0:
                return new MarketHSListAdapter(null, 0, this.getActivity(), minRequest, 0);
            case 1:
                return new MarketHSListAdapter(null, 0, this.getActivity(), minRequest, 0);
            case 2:
                return new MarketHSListAdapter(null, 1, this.getActivity(), minRequest, 0);
            case 3:
                return new MarketHSListAdapter(null, 2, this.getActivity(), minRequest, 0);
            case 4:
                return new MarketHSListAdapter(null, 3, this.getActivity(), minRequest, 0);
            case 5:
                return new MarketHSListAdapter(null, 8, this.getActivity(), minRequest, 0);
            case 6:
                return new MarketHSListAdapter(null, 6, this.getActivity(), minRequest, 0);
            case 7:
                return new MarketHSListAdapter(null, 11, this.getActivity(), minRequest, 0);
            default:
                return new MarketHSListAdapter(null, position, this.getActivity(), minRequest, 0);
        }
    }

    @Override
    public void onPageChanged(int position) {
    }

    @Override
    public void refresh() {
        // Order matters: the timestamp must be set before buildAutoRequest reads it, and the
        // listener must be registered before the request is sent.
        super.refresh();
        this.timeStamp = DATE_FORMAT.format(new Date());
        int autoTime = AppConfig.getInstance().getAutoRequestPeriod();
        // A period of 0 from config falls back to 5 seconds. For example, 0 becomes 5 and is sent
        // as 5000 ms, while 3 is sent as 3000 ms.
        if (autoTime == 0) {
            autoTime = 5;
        }
        this.setAutoRequestPeriod(autoTime * 1000);
        this.autoRequest = this.buildAutoRequest(" 自动包 ");
        this.autoRequest.setAccountId("科创板----自动包  NioRequest TIME=" + this.timeStamp);
        // Registering routes replies for this request into handleResponse.
        this.registRequestListener(this.autoRequest);
        this.setAutoRequest(this.autoRequest);
        this.startAutoRequestPeriod();
        // Sent at once so the lists fill without waiting for the first period to pass.
        this.sendRequest(this.autoRequest);
        this.afterRefresh();
    }

    public final NioRequest buildAutoRequest(String tag) {
        // Slots 0 to 6 are type-72 ranking packets, slot 7 is a type-74 packet and slot 8 is the
        // type-107 index list. Replies are routed back to tabs by these values.
        PacketWriter[] writers = new PacketWriter[9];

        writers[0] = this.buildIndexPacket(536904184, 0, 1, 10);
        writers[0].setDescription("科创板-涨幅榜" + tag + " TIME=" + this.timeStamp);

        // Slots 0 and 1 share a category and differ in sort (0 or 1) and in count (10 or 11).
        // handleResponse tells their replies apart only by that count.
        writers[1] = this.buildIndexPacket(536904184, 1, 1, 11);
        writers[1].setDescription("科创板-跌幅榜" + tag + " TIME=" + this.timeStamp);

        writers[2] = this.buildIndexPacket(536903840, 0, 25, 10);
        writers[2].setDescription("科创板-5分钟涨跌幅" + tag + " TIME=" + this.timeStamp);

        writers[3] = this.buildIndexPacket(536908944, 0, 17, 10);
        writers[3].setDescription("科创板-资金流入" + tag + " TIME=" + this.timeStamp);

        writers[4] = this.buildIndexPacket(536904185, 0, 21, 10);
        writers[4].setDescription("科创板-换手率榜");

        writers[5] = this.buildIndexPacket(536870920, 0, 20, 10);
        writers[5].setDescription("科创板-量比");

        writers[6] = this.buildIndexPacket(536903809, 0, 3, 10);
        writers[6].setDescription("科创板-成交额");

        // Same field layout as buildIndexPacket, written by hand with type 74, stockIndex byte 1
        // and sort byte 0.
        writers[7] = new PacketWriter(2990);
        writers[7].writeShort(74);
        writers[7].writeInt(536870912);
        writers[7].writeByte(1);
        writers[7].writeByte(0);
        writers[7].writeShort(0);
        writers[7].writeShort(10);
        writers[7].setDescription("科创板-无涨跌限制" + tag + " TIME=" + this.timeStamp);

        // Rebuilds the codes if they were cleared. If getKcbIndexes returns an empty list, the
        // vector stays empty after reloading.
        if (this.indexCodes == null || this.indexCodes.size() == 0) {
            this.loadIndexCodes();
        }

        // Type 107 with an int 0; the reply is decoded by the index-list branch, which requires
        // sortType 0.
        writers[8] = new PacketWriter(2990);
        writers[8].writeShort(107);
        writers[8].writeInt(0);
        writers[8].writeStringVector(this.indexCodes);
        writers[8].setDescription("科创板-指数-列表" + tag + " TIME=" + this.timeStamp);

        return new NioRequest(writers);
    }

    // Builds a 2990 ranking packet for market type 72
    public final PacketWriter buildIndexPacket(int category, int sort, int stockIndex, int numRequest) {
        PacketWriter packet = new PacketWriter(2990);
        packet.writeShort(72);
        packet.writeInt(category);
        // The write order is stockIndex before sort, which is the reverse of the parameter order.
        // For example, buildIndexPacket(c, 1, 1, 11) writes byte 1 and then byte 1, and slot 2
        // writes 25 then 0.
        packet.writeByte(stockIndex);
        packet.writeByte(sort);
        packet.writeShort(0);
        packet.writeShort(numRequest);
        return packet;
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    @Override
    public void netException(Request request, Exception exception) {
        super.netException(request, exception);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        int packetType;
        byte[] data;
        ArrayList<MarketStockVo> stocks;

        PacketResponse packetResponse = (PacketResponse) response;
        // Responses that are not packets, or that have no result, end handling quietly.
        if (packetResponse == null) {
            return;
        }

        PacketResponse.ResponseData result = packetResponse.getResult();
        if (result == null) {
            return;
        }

        // Any exception inside this try ends handling with no message posted and no
        // onResponseHandled call.
        try {
            packetType = result.id;
            data = result.data;

            // Layout matches the 2990 branch except that sortType is a short here; routing below
            // keys on market types 0 and 57.
            if (packetType == 2955) {
                ByteReader reader = new ByteReader(data);
                int marketType = reader.readShort();
                int sortType = reader.readShort();
                reader.readShort();
                int requestCount = reader.readShort();

                stocks = new ArrayList<>();

                // Only market types 0, 57, 72 and 74 go on to the ranking decoder, and 107 goes to
                // the index-list decoder. Any other type closes the reader and is dropped.
                if (marketType != 0 && marketType != 57 && marketType != 72 && marketType != 74) {
                    if (marketType != 107) {
                        reader.close();
                        return;
                    }

                    // Index list
                    if (marketType == 107 && sortType == 0) {
                        // Each index entry is two strings, two bytes and six ints. The second,
                        // fourth and fifth ints are read only to skip them.
                        try {
                            for (int i = 0; i < requestCount; i++) {
                                MarketStockVo vo = new MarketStockVo();
                                String stockCode = reader.readString();
                                String stockName = reader.readString();
                                vo.setStockCode(stockCode);
                                vo.setStockName(stockName);
                                vo.setDecl(reader.readByteSafe());
                                vo.setType(reader.readByteSafe());
                                vo.setZs(reader.readInt());
                                reader.readInt();
                                vo.setZxData(reader.readInt());
                                reader.readInt();
                                reader.readInt();
                                vo.setCje(reader.readInt());
                                vo.setLoanable(false);
                                stocks.add(vo);
                            }
                            // The key equals tabTitles.length (8), one past the last tab position,
                            // so the index list never overwrites a tab's list.
                            this.minRequest.put(this.tabTitles.length, stocks);
                            if (this.listAdapter != null) {
                                this.listAdapter.notifyDataSetChanged();
                            }
                            // Advance/decline counts are requested only after the index list
                            // decodes without error.
                            this.requestAdvanceDecline();
                        } catch (Exception ignored) {}
                    }
                    reader.close();
                    return;
                }

                Stock2955Vo stock2955 = new Stock2955Vo();
                int maxCount = 10;

                // Decodes at most 10 entries whatever requestCount says. One Stock2955Vo serves
                // every entry, and its fields are copied into a new MarketStockVo before the next
                // decode.
                for (int i = 0; i < requestCount && i < maxCount; i++) {
                    MarketStockVo vo = new MarketStockVo();
                    stock2955.decode(reader, marketType, sortType);
                    vo.setStockCode(stock2955.code);
                    vo.checkIsRalraTor();
                    vo.setStockName(stock2955.name);
                    vo.setDecl(stock2955.decLen);
                    vo.setZs(stock2955.zshou);
                    vo.setZxData(stock2955.zx);
                    vo.setCje(stock2955.cje);
                    vo.setType(stock2955.type);
                    vo.ggss = stock2955.ggsm;

                    String zdf = NumberFormatter.formatPrice(stock2955.zx, stock2955.decLen);
                    String zdfStr = NumberFormatter.formatChangeRate(stock2955.zsu, zdf);
                    // "--" is kept as is, text with a minus sign gets only "%", and anything else
                    // gets "+" and "%". For example, "1.23" becomes "+1.23%" and "-0.50" becomes
                    // "-0.50%".
                    if (zdfStr.trim().equals("--")) {
                        vo.setFiveZf(zdfStr);
                    } else if (zdfStr.contains("-")) {
                        vo.setFiveZf(zdfStr + "%");
                    } else {
                        vo.setFiveZf("+" + zdfStr + "%");
                    }

                    vo.setLoanable(stock2955.isLoanable);
                    // Adding 10000 to both sides makes the comparison the same as zsu against
                    // zero.
                    int fiveColor = NumberFormatter.getCompareColor(stock2955.zsu + 10000, 10000);
                    vo.setFiveColor(fiveColor);

                    // Net flow is inflow minus outflow. For example, 500 - 200 = 300 is formatted
                    // and given a "+", while -300 keeps its own minus.
                    String jeStr = Functions.formatAmount(stock2955.drzjlr - stock2955.drzjlc);
                    if (!jeStr.contains("-")) {
                        jeStr = "+" + jeStr;
                    }
                    vo.setJe(jeStr);

                    String hsStr = NumberFormatter.formatTurnover(stock2955.hs);
                    // A "--" turnover gets no "%" suffix.
                    if (hsStr.trim().equals("--")) {
                        vo.setHsl(hsStr);
                    } else {
                        vo.setHsl(hsStr + "%");
                    }

                    int jeColor = NumberFormatter.getSignColor(stock2955.drzjlr - stock2955.drzjlc);
                    vo.setJeColor(jeColor);

                    // The turnover text color depends only on the current theme.
                    if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
                        vo.setHslColor(-10066330);
                    } else {
                        vo.setHslColor(-5655360);
                    }

                    stocks.add(vo);
                }

                reader.close();

                // Count 10 goes to tab 0 and count 11 to tab 1. Other sort types go to tabs 2 to
                // 6, and market type 57 goes to tab 7. An unmatched pair posts nothing but still
                // reaches onResponseHandled.
                if (marketType == 0 && sortType == 33272) {
                    if (requestCount == 10) {
                        sendListMessage(0, stocks);
                    } else if (requestCount == 11) {
                        sendListMessage(1, stocks);
                    }
                } else if (marketType == 0 && sortType == 32928) {
                    sendListMessage(2, stocks);
                } else if (marketType == 0 && sortType == 38032) {
                    sendListMessage(3, stocks);
                } else if (marketType == 0 && sortType == 33273) {
                    sendListMessage(4, stocks);
                } else if (marketType == 0 && sortType == 8) {
                    sendListMessage(5, stocks);
                } else if (marketType == 0 && sortType == 32897) {
                    sendListMessage(6, stocks);
                } else if (marketType == 57) {
                    sendListMessage(7, stocks);
                }
                this.onResponseHandled();
            } else if (packetType == 2990) {
                // sortType is read as an int here, so the full category values written by
                // buildIndexPacket can be matched below.
                ByteReader reader = new ByteReader(data);
                int marketType = reader.readShort();
                int sortType = reader.readInt();
                reader.readShort();
                int requestCount = reader.readShort();

                stocks = new ArrayList<>();

                // Same filtering as the 2955 branch: ranking types fall through, 107 is the index
                // list, and anything else is dropped.
                if (marketType != 0 && marketType != 57 && marketType != 72 && marketType != 74) {
                    if (marketType != 107) {
                        reader.close();
                        return;
                    }

                    // Index list
                    if (marketType == 107 && sortType == 0) {
                        try {
                            for (int i = 0; i < requestCount; i++) {
                                MarketStockVo vo = new MarketStockVo();
                                String stockCode = reader.readString();
                                String stockName = reader.readString();
                                vo.setStockCode(stockCode);
                                vo.setStockName(stockName);
                                vo.setDecl(reader.readByteSafe());
                                vo.setType(reader.readByteSafe());
                                vo.setZs(reader.readInt());
                                reader.readInt();
                                vo.setZxData(reader.readInt());
                                reader.readInt();
                                reader.readInt();
                                vo.setCje(reader.readInt());
                                vo.setLoanable(false);
                                stocks.add(vo);
                            }
                            // Same key as in the 2955 branch, so whichever index-list reply
                            // arrives last replaces the list.
                            this.minRequest.put(this.tabTitles.length, stocks);
                            if (this.listAdapter != null) {
                                this.listAdapter.notifyDataSetChanged();
                            }
                            this.requestAdvanceDecline();
                        } catch (Exception ignored) {}
                    }
                    reader.close();
                    return;
                }

                Stock2990Vo stock2990 = new Stock2990Vo();
                int maxCount = 10;

                // Capped at 10 entries like the 2955 path. The decoder object is reused, and its
                // values are copied into a fresh MarketStockVo each time.
                for (int i = 0; i < requestCount && i < maxCount; i++) {
                    MarketStockVo vo = new MarketStockVo();
                    stock2990.decode(reader, marketType, sortType);
                    vo.setStockCode(stock2990.code);
                    vo.checkIsRalraTor();
                    vo.setStockName(stock2990.name);
                    vo.setDecl(stock2990.decLen);
                    vo.setZs(stock2990.zshou);
                    vo.setZxData(stock2990.zx);
                    vo.setCje(stock2990.cje);
                    vo.setType(stock2990.type);
                    vo.ggss = stock2990.ggsm;
                    // lb and the board flags below are only available from Stock2990Vo, so only
                    // this path sets them.
                    vo.setLb(stock2990.lb);

                    String zdf = NumberFormatter.formatPrice(stock2990.zx, stock2990.decLen);
                    String zdfStr = NumberFormatter.formatChangeRate(stock2990.zsu, zdf);
                    if (zdfStr.trim().equals("--")) {
                        vo.setFiveZf(zdfStr);
                    } else if (zdfStr.contains("-")) {
                        vo.setFiveZf(zdfStr + "%");
                    } else {
                        vo.setFiveZf("+" + zdfStr + "%");
                    }

                    vo.setLoanable(stock2990.isLoanable);
                    vo.isKStock = stock2990.isKStock;
                    vo.isChuangYe = stock2990.isChuangYe;
                    vo.isChuangYeZhuCe = stock2990.isChuangYeZhuCe;
                    vo.isCDR = stock2990.isCDR;
                    vo.gdr = stock2990.gdr;

                    // Same zero comparison as the 2955 path, written with a 10000 offset.
                    int fiveColor = NumberFormatter.getCompareColor(stock2990.zsu + 10000, 10000);
                    vo.setFiveColor(fiveColor);

                    String jeStr = Functions.formatAmount(stock2990.drzjlr - stock2990.drzjlc);
                    if (!jeStr.contains("-")) {
                        jeStr = "+" + jeStr;
                    }
                    vo.setJe(jeStr);

                    String hsStr = NumberFormatter.formatTurnover(stock2990.hs);
                    if (hsStr.trim().equals("--")) {
                        vo.setHsl(hsStr);
                    } else {
                        vo.setHsl(hsStr + "%");
                    }

                    int jeColor = NumberFormatter.getSignColor(stock2990.drzjlr - stock2990.drzjlc);
                    vo.setJeColor(jeColor);

                    if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
                        vo.setHslColor(-10066330);
                    } else {
                        vo.setHslColor(-5655360);
                    }

                    stocks.add(vo);
                }

                reader.close();

                // For example, a reply with type 72, sortType 536904184 and count 11 goes to tab
                // 1. With count 10 it goes to tab 0, and with any other count nothing is posted.
                if (marketType == 72 && sortType == 536904184) {
                    if (requestCount == 10) {
                        sendListMessage(0, stocks);
                    } else if (requestCount == 11) {
                        sendListMessage(1, stocks);
                    }
                } else if (marketType == 72 && sortType == 536903840) {
                    sendListMessage(2, stocks);
                } else if (marketType == 72 && sortType == 536908944) {
                    sendListMessage(3, stocks);
                } else if (marketType == 72 && sortType == 536904185) {
                    sendListMessage(4, stocks);
                } else if (marketType == 72 && sortType == 536870920) {
                    sendListMessage(5, stocks);
                } else if (marketType == 72 && sortType == 536903809) {
                    sendListMessage(6, stocks);
                } else if (marketType == 74) {
                    sendListMessage(7, stocks);
                }
                this.onResponseHandled();
            } else if (packetType == 2206) {
                // Advance/decline counts of an index
                ByteReader reader = new ByteReader(data);
                // The reply holds three shorts (up, down, flat) followed by four ints, which are
                // read only to consume them.
                int up = reader.readShort();
                int down = reader.readShort();
                int flat = reader.readShort();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.readInt();
                reader.close();

                // Matched by identity against the latest requests. A reply to a replaced request
                // matches neither branch and changes nothing.
                if (request == this.szIndexRequest) {
                    this.counts.szUp = up;
                    this.counts.szDown = down;
                    this.counts.szFlat = flat;
                    this.updateCountViews();
                } else if (request == this.shIndexRequest) {
                    this.counts.shUp = up;
                    this.counts.shDown = down;
                    this.counts.shFlat = flat;
                    this.updateCountViews();
                }
            }
        } catch (Exception e) {
            // Ignore exceptions
        }
    }

    /**
     * Sets indexNames and indexCodes together with equal lengths, since position i of one
     * labels position i of the other.
     */
    public void loadIndexCodes() {
        // A new vector on each call, so codes from an earlier call never mix with the new ones.
        this.indexCodes = new Vector<String>();

        // Three outcomes: the switch is off and a list is present, giving one entry per index; the
        // switch is off and the list is null, giving three fixed entries; or the switch is on,
        // giving two fixed entries.
        if (!FeatureSwitches.isSupportNorthernSyndromeFifty()) {
            List<IndexItem> sanbanIndices = SanbanManager.getInstance().getKcbIndexes();
            if (sanbanIndices != null) {
                this.indexNames = new String[sanbanIndices.size()];
                for (int i = 0; i < sanbanIndices.size(); i++) {
                    // Every entry from the list gets the same display name, so only the codes
                    // differ.
                    this.indexNames[i] = "科创板指";
                    this.indexCodes.add(sanbanIndices.get(i).getIndexCode());
                }
            } else {
                this.indexNames = new String[]{"上证指数", "深证指数", "科创综指"};
                this.indexCodes.add("SH000001");
                this.indexCodes.add("SZ399001");
                this.indexCodes.add("SH000680");
            }
        } else {
            this.indexNames = new String[]{"科创综指", "科创50"};
            this.indexCodes.add("SH000680");
            this.indexCodes.add("SH000688");
        }
    }

    @Override
    public void show() {
        super.show();
        // Each show() starts a fresh request cycle through refresh().
        this.refresh();
        // Only notifies while resumed; otherwise onResume sends the same event later.
        if (this.isResumed()) {
            DzhApplication.getInstance().notifyEvent(3002, 1);
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        // Paired with show(), so the event gets 2 only while resumed.
        if (this.isResumed()) {
            DzhApplication.getInstance().notifyEvent(3002, 2);
        }
    }

    public final void initViews() {
    }

    @Override
    public void openMarketDetail(int position) {
        // Positions 0 to 7 match the tabs and -100 opens the index list. Any other position leaves
        // intent null, so nothing starts.
        Bundle bundle = new Bundle();
        Intent intent = null;
        if (position == 0) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "科创板");
            bundle.putParcelable("market_vo", marketVo);
            // Tabs 0 and 1 open the same market and differ only in SortType, 0 or 1, just as slots
            // 0 and 1 differ in their sort byte.
            bundle.putByte("SortType", (byte)0);
            intent = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (position == 1) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "科创板");
            bundle.putParcelable("market_vo", marketVo);
            bundle.putByte("SortType", (byte)1);
            intent = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (position == 2) {
            // Takes the child at index 3 of the list named "决策" and selects "科创板" inside it.
            MarketVo marketVo = MarketManager.get().getChildList("决策").get(3);
            marketVo.setCurrentChild(MarketManager.get().getChildList(marketVo.getName()), "科创板");
            bundle.putParcelable("market_vo", marketVo);
            intent = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (position == 3) {
            // The type 72 matches the market type of the type-72 ranking packets sent for the
            // tabs.
            MarketVo marketVo = new MarketVo("科创板个股资金", true, false, 72);
            bundle.putParcelable("market_vo", marketVo);
            intent = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (position == 4) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "科创板");
            bundle.putParcelable("market_vo", marketVo);
            // The sequenceID values 21, 20 and 3 used for tabs 4 to 6 are the stockIndex bytes
            // that buildAutoRequest writes for slots 4 to 6.
            bundle.putInt("sequenceID", 21);
            intent = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (position == 5) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "科创板");
            bundle.putParcelable("market_vo", marketVo);
            bundle.putInt("sequenceID", 20);
            intent = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (position == 6) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "科创板");
            bundle.putParcelable("market_vo", marketVo);
            bundle.putInt("sequenceID", 3);
            intent = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (position == 7) {
            MarketVo marketVo = new MarketVo("科创板无涨跌停", false, false, 74);
            // Type 74 and sequenceID 1 match the type and first byte written for slot 7.
            marketVo.setCurrentChild(0);
            bundle.putParcelable("market_vo", marketVo);
            bundle.putInt("sequenceID", 1);
            intent = new Intent(this.getActivity(), MarketNewListActivity.class);
        } else if (position == -100) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            // The child picked follows the same feature switch that chooses the index codes in
            // loadIndexCodes.
            if (FeatureSwitches.isSupportNorthernSyndromeFifty()) {
                marketVo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深京指数");
            } else {
                marketVo.setCurrentChild(MarketManager.get().getChildList("沪深市场"), "沪深指数");
            }
            bundle.putParcelable("market_vo", marketVo);
            intent = new Intent(this.getActivity(), MarketNewListActivity.class);
        }

        // Null for positions no branch handles, so those taps do nothing.
        if (intent != null) {
            intent.putExtras(bundle);
            this.startActivity(intent);
        }
    }

    /**
     * Sums the SH and SZ counts into the three views in the order up, down, flat. For example,
     * shUp 300 and szUp 500 show as "800家". Until both replies arrive, the missing side adds 0 or
     * its previous value.
     */
    public final void updateCountViews() {
        LinearLayout layout = this.statsView;
        if (layout != null) {
            TextView shTextView = layout.findViewById(R.id.sz);
            shTextView.setText((this.counts.shUp + this.counts.szUp) + "家");

            TextView szTextView = this.statsView.findViewById(R.id.pp);
            szTextView.setText((this.counts.shDown + this.counts.szDown) + "家");

            TextView flatTextView = this.statsView.findViewById(R.id.xd);
            flatTextView.setText((this.counts.shFlat + this.counts.szFlat) + "家");
        }
    }

    public final void requestAdvanceDecline() {
        // Does nothing unless indexRequestEnabled is set; nothing in this class sets it to true.
        if (!this.indexRequestEnabled) return;

        PacketWriter shWriter = new PacketWriter(2206);
        shWriter.writeString("SH000001");
        shWriter.setDescription("沪深市场2-上证指数-涨跌家数 TIME=" + this.timeStamp);

        // Replacing the fields makes replies to any earlier pair unmatched in handleResponse.
        this.shIndexRequest = new NioRequest(shWriter);
        // The callback routes both replies into this class's handleResponse, where the 2206 branch
        // decodes them.
        this.shIndexRequest.setCallback(this);
        this.shIndexRequest.setAccountId("沪深市场2-上证指数-涨跌家数--单次包 NioRequest TIME=" + this.timeStamp);

        PacketWriter szWriter = new PacketWriter(2206);
        szWriter.writeString("SZ399001");
        szWriter.setDescription("沪深市场2-深证指数-涨跌家数 TIME=" + this.timeStamp);

        this.szIndexRequest = new NioRequest(szWriter);
        this.szIndexRequest.setCallback(this);
        this.szIndexRequest.setAccountId("沪深市场2-深证指数-涨跌家数--单次包 NioRequest TIME=" + this.timeStamp);

        this.sendRequest(this.shIndexRequest);
        this.sendRequest(this.szIndexRequest);
    }

    /**
     * The message's what is the tab position and its obj is the list; the handler applies it to
     * that tab.
     */
    public final void sendListMessage(int what, ArrayList<MarketStockVo> list) {
        Message msg = handler.obtainMessage(what, list);
        handler.sendMessage(msg);
    }

    /**
     * Counts start at 0, so the totals show 0 until replies arrive.
     */
    public static class MarketCounts {
        public int shUp = 0;
        public int shDown = 0;
        public int shFlat = 0;
        public int szUp = 0;
        public int szDown = 0;
        public int szFlat = 0;
    }
}
