/*
 * Shows a set of top-ten ranking lists for the 科创板 board and keeps them refreshed. Construction
 * sets the tab indices and starts a repeating auto request of eight 3402 packets. handleResponse
 * decodes each reply into MarketStockVo rows and posts them to the base class handler, keyed by
 * tab index. Tapping a tab's detail opens MarketNewListActivity with a bundle chosen per tab,
 * while show and refresh restart the auto request. The static TAB_* fields tie together request
 * order, reply routing and detail navigation.
 */
package app.market.chinext;

import app.market.chinext.ui.MarketBaseFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.MarketNewListActivity;

import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.market.list.MarketStockAdapter;
import app.market.widget.FontScaler;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.NumberFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MarketRankFragment3 extends MarketBaseFragment {

    /**
     * TAB_PLATES keeps 0 while the initializer below moves TAB_RISE to 0 as well, so both compare
     * equal once any instance has been built.
     */
    public static int TAB_PLATES = 0;

    /**
     * These are static, so every construction rewrites them for all readers; the values written
     * here only hold until the first instance exists.
     */
    public static int TAB_RISE = 1;
    public static int TAB_FALL = 2;
    public static int TAB_FIVE_MIN = 3;
    public static int TAB_FUND_FLOW = 4;
    public static int TAB_TURNOVER = 5;
    public static int TAB_VOLUME_RATIO = 6;
    public static int TAB_AMOUNT = 7;
    public static int TAB_NO_LIMIT = 8;
    /**
     * Used in the shown code only to stamp updateTime, which then appears in request tags.
     */
    public final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Set once at construction and not renewed by later refreshes, so tags keep carrying the
     * construction time.
     */
    public String updateTime;
    /**
     * Replaced on each startAutoRefresh call; this field holds only the latest request object.
     */
    public NioRequest autoRequest;
    public Map<Integer, ArrayList<MarketStockVo>> stockListsByTab = new HashMap<Integer, ArrayList<MarketStockVo>>();
    public boolean[] tabEnabled = new boolean[]{true, true, true, true, true, true, true, true, true, true};

    {
        // The tabTitles, the three flag arrays and the TAB_* reassignments share one index space. A
        // reorder in one must be made in the others, in buildAutoRequest, and in the sid routing
        // of handleResponse.
        tabTitles = new String[]{"涨幅榜", "跌幅榜", "5分钟涨幅榜", "无涨跌限制", "资金流", "换手率", "量比", "成交额"};
        // Eight flags each, one per title; assigned here after the base class constructor has run,
        // so they replace any value it gave these fields.
        tabVisible = new boolean[]{true, true, true, true, true, true, true, true};
        tabChecked = new boolean[]{true, true, true, true, true, true, true, true};
        tabExpanded = new boolean[]{true, true, true, true, true, true, true, true};
        TAB_RISE = 0;
        TAB_FALL = 1;
        TAB_FIVE_MIN = 2;
        TAB_FUND_FLOW = 3;
        TAB_TURNOVER = 4;
        TAB_VOLUME_RATIO = 5;
        TAB_AMOUNT = 6;
        TAB_NO_LIMIT = 7;
        // Called last, after the TAB_* values are set, because it builds and sends the auto
        // request during construction, before onCreate or any view exists.
        initUpdateTime();
    }

    @Override
    public void openMarketDetail(int type) {
        Intent intent = null;
        Bundle vo = new Bundle();
        MarketManager.get().getChildList("决策");
        if (type == TAB_RISE) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            int index = findPlateIndex("科创板", MarketManager.get().getChildList(marketVo.getName()));
            marketVo.setCurrentChild(index);
            vo.putParcelable("market_vo", marketVo);
            // SortType 0 here and 1 in the next branch are the only difference between the rise
            // and fall bundles.
            vo.putByte("SortType", (byte) 0);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        } else if (type == TAB_FALL) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(findPlateIndex("科创板", MarketManager.get().getChildList(marketVo.getName())));
            vo.putParcelable("market_vo", marketVo);
            vo.putByte("SortType", (byte) 1);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        } else if (type == TAB_FIVE_MIN) {
            // Takes the fourth child of the 决策 list by position; get(3) throws
            // IndexOutOfBoundsException if that list has fewer than four entries.
            MarketVo marketVo = MarketManager.get().getChildList("决策").get(3);
            marketVo.setCurrentChild(findPlateIndex("科创板", MarketManager.get().getChildList(marketVo.getName())));
            vo.putParcelable("market_vo", marketVo);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        } else if (type == TAB_TURNOVER) {
            // Built fresh rather than fetched from MarketManager, and this branch sets no current
            // child.
            MarketVo marketVo = new MarketVo("科创板个股资金", true, false, 72);
            vo.putParcelable("market_vo", marketVo);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        } else if (type == TAB_VOLUME_RATIO) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(findPlateIndex("科创板", MarketManager.get().getChildList(marketVo.getName())));
            vo.putParcelable("market_vo", marketVo);
            // The sequenceID values 21, 20 and 3 in this and the next two branches equal the
            // sequence bytes buildAutoRequest writes for builders 4, 5 and 6.
            vo.putInt("sequenceID", 21);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        } else if (type == TAB_AMOUNT) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(findPlateIndex("科创板", MarketManager.get().getChildList(marketVo.getName())));
            vo.putParcelable("market_vo", marketVo);
            vo.putInt("sequenceID", 20);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        } else if (type == TAB_NO_LIMIT) {
            MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
            marketVo.setCurrentChild(findPlateIndex("科创板", MarketManager.get().getChildList(marketVo.getName())));
            vo.putParcelable("market_vo", marketVo);
            vo.putInt("sequenceID", 3);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        } else if (type == TAB_FUND_FLOW) {
            MarketVo marketVo = new MarketVo("科创板无涨跌停", false, false, 74);
            marketVo.setCurrentChild(0);
            vo.putParcelable("market_vo", marketVo);
            vo.putInt("sequenceID", 1);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        } else if (type == TAB_PLATES) {
            vo.putInt("child_index", 4);
            vo.putParcelable("market_vo", new MarketVo("全部板块", true, false, -100));
            vo.putInt("plate_list_sequence", 1);
            intent = new Intent(getActivity(), MarketNewListActivity.class);
        }
        if (intent != null) {
            intent.putExtras(vo);
            startActivity(intent);
        }
    }

    @Override
    public MarketStockAdapter createAdapter(int type) {
        if (type == 0) {
            return new MarketStockAdapter<MarketStockVo>(null, 0, 0, this.getActivity(), type);
        }
        if (type == 1) {
            return new MarketStockAdapter<MarketStockVo>(null, 0, 0, this.getActivity(), type);
        } else if (type == 2) {
            return new MarketStockAdapter<MarketStockVo>(null, 0, 1, this.getActivity(), type);
        } else if (type == 3) {
            return new MarketStockAdapter<MarketStockVo>(null, 0, 11, this.getActivity(), type);
        } else if (type == 4) {
            return new MarketStockAdapter<MarketStockVo>(null, 0, 2, this.getActivity(), type);
        } else if (type == 5) {
            return new MarketStockAdapter<MarketStockVo>(null, 0, 3, this.getActivity(), type);
        } else if (type == 6) {
            return new MarketStockAdapter<MarketStockVo>(null, 0, 8, this.getActivity(), type);
        } else if (type == 7) {
            return new MarketStockAdapter<MarketStockVo>(null, 0, 6, this.getActivity(), type);
        }
        return new MarketStockAdapter<MarketStockVo>(null, 0, type, this.getActivity(), type);
    }

    /**
     * Scans the whole list without breaking, so the last entry whose name equals name wins: for
     * [A, 科创板, B, 科创板] it returns 3. No match, or an empty list, returns 0, which looks the same
     * as a match at the first position. name must be non-null because equals is called on it.
     */
    public final int findPlateIndex(String name, ArrayList<MarketVo> childList) {
        int index = 0;
        for (int i = 0; i < childList.size(); i++) {
            boolean b = name.equals(childList.get(i).getName());
            if (b) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Lays out one 3402 request body in a fixed order: short 72, the market id as a long, sequence
     * and direction as single bytes, a zero short, then the page size as a short. handleResponse
     * compares the long it reads back against these same market ids to route replies.
     */
    public final PacketWriter buildRequest(long functionId, int direction, int sequenceID, int pageSize) {
        PacketWriter packet = new PacketWriter(3402);
        packet.writeShort(72);
        packet.writeLong(functionId);
        packet.writeByte(sequenceID);
        packet.writeByte(direction);
        packet.writeShort(0);
        packet.writeShort(pageSize);
        return packet;
    }

    public final NioRequest buildAutoRequest() {
        // Eight packets go out together as one NioRequest; each asks for ten rows, and direction
        // is 1 only for the second.
        final PacketWriter[] builders = new PacketWriter[8];
        builders[0] = buildRequest(Functions.toMarketId(536904184), 0, 1, 10);
        builders[0].setTag("科创板-涨幅榜自动包 TIME=" + updateTime);

        builders[1] = buildRequest(Functions.toMarketId(536904176), 1, 1, 10);
        builders[1].setTag("科创板-跌幅榜自动包 TIME=" + updateTime);

        builders[2] = buildRequest(Functions.toMarketId(536903840), 0, 25, 10);
        builders[2].setTag("科创板-5分钟涨跌幅自动包 TIME=" + updateTime);

        builders[3] = buildRequest(Functions.toMarketId(536908944), 0, 17, 10);
        builders[3].setTag("科创板-资金流入自动包 TIME=" + updateTime);

        builders[4] = buildRequest(Functions.toMarketId(536904185), 0, 21, 10);
        // Unlike the first four, the tags on builders 4 to 6 omit updateTime.
        builders[4].setTag("科创板-换手率榜");

        builders[5] = buildRequest(Functions.toMarketId(536870920), 0, 20, 10);
        builders[5].setTag("科创板-量比");

        builders[6] = buildRequest(Functions.toMarketId(536903809), 0, 3, 10);
        builders[6].setTag("科创板-成交额");

        // Same layout as buildRequest except the leading short is 74; replies with pt 74 are
        // routed to TAB_FUND_FLOW without any id check, unlike pt 72.
        builders[7] = new PacketWriter(3402);
        builders[7].writeShort(74);
        builders[7].writeLong(Functions.toMarketId(536870912));
        builders[7].writeByte(1);
        builders[7].writeByte(0);
        builders[7].writeShort(0);
        builders[7].writeShort(10);
        builders[7].setTag("科创板-无涨跌限制自动包 TIME=" + updateTime);

        return new NioRequest(builders);
    }

    public final void initUpdateTime() {
        // Formats the current time with the shared static DATE_FORMAT, then starts the refresh
        // cycle.
        updateTime = DATE_FORMAT.format(new Date());
        startAutoRefresh();
    }

    public final void startAutoRefresh() {
        // The interval is multiplied by 1000 below, so a configured 3 gives a period of 3000; 0
        // falls back to 5, giving 5000.
        int delay = AppConfig.getInstance().getRefreshInterval();
        if (delay == 0) {
            delay = 5;
        }
        setAutoRequestPeriod(delay * 1000);
        // Each call builds a new request, registers this fragment as its listener and makes it the
        // periodic request. It also sends the request once right away, so the first data does not
        // wait a full period.
        autoRequest = buildAutoRequest();
        registRequestListener(autoRequest);
        setAutoRequest(autoRequest);
        startAutoRequestPeriod();
        sendRequest(autoRequest);
    }

    public final void sendListMessage(int tabType, ArrayList<MarketStockVo> list) {
        // The tab index becomes Message.what and the list becomes obj; the base class handler
        // receives both on its looper thread.
        Message msg = handler.obtainMessage(tabType, list);
        handler.sendMessage(msg);
    }

    @Override
    public void changeDzhFont() {
        // Returns before touching views when none exist yet; pageAdapters and labelViews are
        // checked separately because either may be null.
        if (rootView == null) {
            return;
        }
        if (pageAdapters != null) {
            for (MarketStockAdapter adapter : this.pageAdapters) {
                adapter.reset();
            }
        }
        if (labelViews != null) {
            for (RelativeLayout labelView : this.labelViews) {
                TextView viewById = labelView.findViewById(R.id.market_label_title);
                // Titles are always scaled from a base of 14, so repeated calls do not compound.
                viewById.setTextSize(FontScaler.getInstance().getScaledSize(14.0f));
            }
        }
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        // super runs first, even for a null lookFace. Only BLACK and WHITE change backgrounds
        // here; any other value leaves them as they were. BLACK sets the root through a resource
        // id, while WHITE resolves the color first.
        super.changeLookFace(lookFace);
        if (lookFace == null) {
            return;
        }
        switch (lookFace) {
            case BLACK:
                if (rootView != null) {
                    rootView.setBackgroundResource(R.color.theme_3x_black_market_bg);
                }
                if (refreshListView != null) {
                    refreshListView.setBackgroundColor(getResources().getColor(R.color.theme_3x_black_market_bg));
                }
                break;
            case WHITE:
                if (rootView != null) {
                    rootView.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
                }
                if (refreshListView != null) {
                    refreshListView.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
                }
                break;
        }
    }

    @Override
    public void handleResponse(Request request, Response r) {
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
        PacketResponse response = (PacketResponse) r;
        if (response == null) return;
        PacketResponse.ResponseData data = response.getResponseData();
        if (data != null) {
            ByteReader reader = null;
            try {
                if (data.command == 3402) {
                    reader = new ByteReader(data.data);
                    // Header order is pt short, sid 64-bit, seqID short, then the row count short;
                    // seqID is read only to advance the reader.
                    int pt = reader.readShort();
                    long sid = reader.readLong64();
                    int seqID = reader.readShort();
                    int number = reader.readShort();

                    ArrayList<MarketStockVo> stocks = new ArrayList<MarketStockVo>();

                    if (pt == 0 || pt == 57 || pt == 72 || pt == 74) {
                        Stock3402Vo vo = new Stock3402Vo();
                        // Capped at ten rows even if the reply reports more; the one Stock3402Vo
                        // is decoded again for each row before item.update reads it.
                        for (int i = 0; i < number && i < 10; i++) {
                            MarketStockVo item = new MarketStockVo();
                            vo.decode(reader, pt, sid);
                            item.update(vo);
                            String fiveZf = NumberFormatter.formatSpeed(vo.zsu, NumberFormatter.formatPrice(vo.zx, vo.decLen));
                            // Keeps the -- placeholder as is, adds % to negatives, and prefixes +
                            // otherwise: 1.25 becomes +1.25% and -0.40 becomes -0.40%.
                            if (fiveZf.trim().equals("--")) {
                                item.setFiveZf(fiveZf);
                            } else if (fiveZf.contains("-")) {
                                item.setFiveZf(fiveZf + "%");
                            } else {
                                item.setFiveZf("+" + fiveZf + "%");
                            }
                            // Both arguments are offset by 10000, so they differ by exactly zsu.
                            item.setFiveColor(NumberFormatter.getCompareColor(vo.zsu + 10000, 10000));
                            item.updateDealState(vo);

                            // The amount is drzjlr minus drzjlc; any formatted string without a
                            // minus sign, zero included, gets a leading +.
                            String je = Functions.formatMoney(vo.drzjlr - vo.drzjlc);
                            if (!je.contains("-")) {
                                je = "+" + je;
                            }
                            item.setJe(je);
                            item.setJeColor(NumberFormatter.getSignColor(vo.drzjlr - vo.drzjlc));

                            String hsl = NumberFormatter.formatTurnover(vo.hs);
                            if (hsl.trim().equals("--")) {
                                item.setHsl(hsl);
                            } else {
                                item.setHsl(hsl + "%");
                            }
                            // Read for every row; the turnover color depends only on the current
                            // theme, not on the value.
                            LookFace lookFace = ThemeManager.getInstance().getLookFace();
                            if (lookFace == LookFace.WHITE) {
                                item.setHslColor(-10066330);
                            } else {
                                item.setHslColor(-5655360);
                            }
                            stocks.add(item);
                        }
                        reader.close();
                        // Only pt 72 replies are routed by sid, matched against the ids
                        // buildAutoRequest writes. An unmatched sid, or pt 0 or 57, decodes rows
                        // but sends nothing.
                        if (pt == 72) {
                            if (sid == Functions.toMarketId(536904184)) {
                                sendListMessage(TAB_RISE, stocks);
                            } else if (sid == Functions.toMarketId(536904176)) {
                                sendListMessage(TAB_FALL, stocks);
                            } else if (sid == Functions.toMarketId(536903840)) {
                                sendListMessage(TAB_FIVE_MIN, stocks);
                            } else if (sid == Functions.toMarketId(536908944)) {
                                sendListMessage(TAB_TURNOVER, stocks);
                            } else if (sid == Functions.toMarketId(536904185)) {
                                sendListMessage(TAB_VOLUME_RATIO, stocks);
                            } else if (sid == Functions.toMarketId(536870920)) {
                                sendListMessage(TAB_AMOUNT, stocks);
                            } else if (sid == Functions.toMarketId(536903809)) {
                                sendListMessage(TAB_NO_LIMIT, stocks);
                            }
                        } else if (pt == 74) {
                            sendListMessage(TAB_FUND_FLOW, stocks);
                        }
                    } else if (pt == 119) {
                        Stock3402Vo vo = new Stock3402Vo();
                        // Plate rows have no ten-row cap. A failed decode returns at once, so rows
                        // decoded so far are dropped and no message goes out.
                        for (int i = 0; i < number; i++) {
                            MarketStockVo item = new MarketStockVo();
                            if (!vo.decode(reader, pt, sid)) return;
                            item.setModuleCode(vo.code);
                            item.code = vo.code;
                            item.checkModuleIsRalraTor();
                            item.setStockName(vo.name);
                            item.name = vo.name;
                            // The same change percent, computed from vo.zx and vo.zshou, is stored
                            // both as the displayed text and in bkZfColor.
                            item.setBkZf(NumberFormatter.formatChangePercent(vo.zx, vo.zshou));
                            item.setBkColor(NumberFormatter.getChangeColor(vo.zx, vo.zshou));
                            item.bkZfColor = NumberFormatter.formatChangePercent(vo.zx, vo.zshou);
                            item.setModule_id(vo.cfg);
                            item.setCfgName(vo.up_cfg_name);
                            item.setCfgZx(NumberFormatter.formatPrice(vo.up_cfg_zx, vo.up_cfg_decLen));
                            item.setCfgZf(NumberFormatter.formatPercent(vo.up_cfg_zf));
                            stocks.add(item);
                        }
                        reader.close();
                        sendListMessage(TAB_PLATES, stocks);
                    } else {
                        // Other pt values are closed and ignored.
                        reader.close();
                    }
                }
            } catch (Exception e) {
                // Any parse error drops the whole reply, and no message is sent for it.
                Log.e("MarketRankFragment3", "3402 reply could not be parsed", e);
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        // super runs first, then the refresh indicator is stopped, the same as after a reply.
        super.handleTimeout(request);
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        // Network failures also end the indicator, so a failed request does not leave it spinning.
        super.netException(request, e);
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onFragmentChanged(boolean isVisibleChanged) {
        super.onFragmentChanged(isVisibleChanged);
    }

    @Override
    public void show() {
        // Each show calls refresh, which restarts the auto request, so becoming visible sends a
        // new request immediately.
        super.show();
        this.refresh();
    }

    @Override
    public void refresh() {
        // After super, startAutoRefresh builds and registers a fresh request each time; updateTime
        // is not renewed here.
        super.refresh();
        startAutoRefresh();
    }
}
