/*
 * Assembles the network requests a bond chart needs from the state of the chart's bond container.
 * getBondRequests and buildBondRequests return a list of PacketWriter requests, chosen by the
 * container's deal type and by whether the load fetches history. buildBondMatchRequest, reached
 * through getBondPositionRequest, gives one trend-strength request, and only when the container is
 * in DEAL mode with the MATCH deal type. buildBondDetailRequest wraps a quote request in an
 * NioRequest, and isDefaultBondMode tells whether the container still holds the DEAL and ALL
 * defaults. A stock that StockClassifier.isBzJzVo rejects gets an empty list, null or true.
 */
package app.util;

import android.view.ViewGroup;

import app.net.request.PacketWriter;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3358;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondView;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.LoadType;

import java.util.ArrayList;
import java.util.List;

public class BondChartUtils {

    /**
     * Passes a null mode, so a FETCH_HISTORY load outside BIDDING adds nothing. Every paged branch
     * below needs myMode to be QUOTE or DEAL, and history loads skip the latest-declare request.
     */
    public static List<PacketWriter> getBondRequests(StockChartContainer stockChartContainer,
                                                     StockVo stockVo, LoadType loadType) {
        return buildBondRequests(stockChartContainer, stockVo, loadType, null);
    }

    /**
     * myMode matters only for FETCH_HISTORY loads. QUOTE pages the declare list from the quote
     * position, and DEAL pages the trade history from the deal position.
     */
    public static List<PacketWriter> buildBondRequests(StockChartContainer stockChartContainer,
                                                       StockVo stockVo, LoadType loadType,
                                                       BondConst.BondMode myMode) {
        List<PacketWriter> list = new ArrayList<>();
        // A null container returns the empty list before any getter is called on it.
        if (!StockClassifier.isBzJzVo(stockVo) || stockChartContainer == null) {
            return list;
        }

        BondContainer bondContainer = stockChartContainer.getBondContainer();
        // These defaults hold when the chart has no bond container: DEAL mode, the ALL deal type
        // and the QUOTE switch mode.
        BondConst.BondMode mode = BondConst.BondMode.DEAL;
        BondConst.BondDeal dealType = BondConst.BondDeal.ALL;
        IBondDetailSwitchView.BondDetailSwitchViewMode detailSwitchMode = IBondDetailSwitchView.BondDetailSwitchViewMode.QUOTE;
        if (bondContainer != null) {
            mode = bondContainer.getMode();
            dealType = bondContainer.getContainer().getDealType();
            detailSwitchMode = bondContainer.getContainer().getDetailSwitchMode();
        }


        //正在挂牌，标识为挂牌拍卖做请求
        if (dealType == BondConst.BondDeal.BIDDING) {
            // BIDDING returns three requests for any loadType and skips the latest-declare request
            // and the paging below. The two order-list requests differ only in their first
            // argument, 4 and then 3.
            list.add(RequestFactory.buildCompetitiveOrderListRequest((byte) 4, (short) 7, -1, -5, stockVo.getCode()));
            list.add(RequestFactory.buildCompetitiveOrderListRequest((byte) 3, (short) 7, -1, -5, stockVo.getCode()));
            list.add(RequestFactory.buildBondTradeHistoryRequest(dealType.dealType, (short) 7, -1, -5, stockVo.getCode()));
            return list;
        }

        //买卖五档最新
        if (loadType != LoadType.FETCH_HISTORY) {
            // A non-history load puts the latest-declare request first in the list; a history load
            // only pages older rows.
            list.add(RequestFactory.buildBondLatestDeclareRequest(dealType.dealType, (short) 7, stockVo.getCode()));
        }

        // MATCH adds the declare list before the trade history, both with the short argument 3.
        // Every other deal type adds the trade history first and asks for the declare list with 7.
        if (dealType == BondConst.BondDeal.MATCH) {//撮合
            //委托
            if (loadType != LoadType.FETCH_HISTORY) {
                list.add(RequestFactory.buildBondDeclareListRequest(dealType.dealType, (short) 3, -1, -100, stockVo.getCode()));
            } else {
                // A history load pages only when the stored position is positive or exactly -1,
                // the value that non-history loads send; 0 or any other negative adds nothing. For
                // example, quote position 40 with myMode QUOTE adds one declare-list request that
                // passes 40 in place of -1, while the same position with myMode DEAL adds none.
                int requestCount = stockVo.getBondVo().getQuotePosition();
                if ((requestCount > 0 || requestCount == -1) && myMode == BondConst.BondMode.QUOTE) {
                    list.add(RequestFactory.buildBondDeclareListRequest(dealType.dealType,
                            (short) 3, requestCount, -100, stockVo.getCode()));
                }
            }
            //成交
            if (loadType != LoadType.FETCH_HISTORY) {
                list.add(RequestFactory.buildBondTradeHistoryRequest(dealType.dealType, (short) 3, -1, -100, stockVo.getCode()));
            } else {
                // The rule is the same as for the declare paging, but it reads the deal position
                // and needs myMode DEAL.
                int requestCount = stockVo.getBondVo().getDealPosition();
                if ((requestCount > 0 || requestCount == -1) && myMode == BondConst.BondMode.DEAL) {
                    list.add(RequestFactory.buildBondTradeHistoryRequest(dealType.dealType, (short) 3, requestCount, -100, stockVo.getCode()));
                }
            }

        } else {
            if (loadType != LoadType.FETCH_HISTORY) {
                list.add(RequestFactory.buildBondTradeHistoryRequest(dealType.dealType, (short) 3, -1, -100, stockVo.getCode()));
            } else {
                int requestCount = stockVo.getBondVo().getDealPosition();
                if ((requestCount > 0 || requestCount == -1) && myMode == BondConst.BondMode.DEAL) {
                    list.add(RequestFactory.buildBondTradeHistoryRequest(dealType.dealType, (short) 3, requestCount, -100, stockVo.getCode()));
                }
            }

            if (loadType != LoadType.FETCH_HISTORY) {
                list.add(RequestFactory.buildBondDeclareListRequest(dealType.dealType, (short) 7, -1, -100, stockVo.getCode()));
            } else {
                int requestCount = stockVo.getBondVo().getQuotePosition();
                if ((requestCount > 0 || requestCount == -1) && myMode == BondConst.BondMode.QUOTE) {
                    list.add(RequestFactory.buildBondDeclareListRequest(dealType.dealType,
                            (short) 7, requestCount, -100, stockVo.getCode()));
                }
            }
        }
        return list;
    }

    /**
     * 债券行情
     */
    public static NioRequest buildBondDetailRequest(String stockCode) {
        // Carries one quote request for the code with property 3071, and setAccountId gets a text
        // that includes the code.
        NioRequest request = new NioRequest();
        request.addRequest(RequestFactory.buildBondQuoteRequestWithProperty(stockCode,
                3071L));
        request.setAccountId("请求债券盘口 property:1023，code:" + stockCode);
        return request;
    }

    /**
     * 债券 流速 走势强度请求
     */
    public static <C extends ViewGroup & IBondContainer<C>> PacketWriter buildBondMatchRequest(C container,
                                                                                              StockVo stockVo) {
        // Both values come from the container's inner container and fall back to DEAL and ALL when
        // either container is null. A null container therefore reaches the null return below,
        // because ALL is not MATCH.
        BondConst.BondMode mode = BondConst.BondMode.DEAL;
        if (container != null && ((IBondView) container).getContainer() != null) {
            mode = ((IBondContainer) ((IBondView) container).getContainer()).getMode();
        }
        BondConst.BondDeal dealType = BondConst.BondDeal.ALL;
        if (container != null && ((IBondView) container).getContainer() != null) {
            dealType = ((IBondContainer) ((IBondView) container).getContainer()).getDealType();
        }
        if (mode != BondConst.BondMode.DEAL || dealType != BondConst.BondDeal.MATCH) {
            return null;
        }
        PacketWriter writer = null;
        Bond3358 bond3358 = stockVo.getBondVo().getBond3358();
        // Without Bond3358 data the position sent is 0.
        short position = bond3358 != null ? bond3358.position : 0;
        writer = RequestFactory.buildMinuteTrendStrengthRequest(stockVo.getCode(), position);
        return writer;
    }

    /**
     * 债券行情入口
     */
    public static PacketWriter getBondPositionRequest(StockChartContainer stockChartContainer, StockVo stockVo) {
        // stockChartContainer is dereferenced only when the stock passes isBzJzVo, so it must be
        // non-null then; other stocks get null.
        PacketWriter writer = null;
        if (StockClassifier.isBzJzVo(stockVo)) {
            writer = buildBondMatchRequest(stockChartContainer.getBondContainer(), stockVo);
        }
        return writer;
    }


    /**
     * Gives true for any stock that isBzJzVo rejects and for a chart with no bond container.
     * Otherwise it gives true only when the inner container reports DEAL mode and the ALL deal
     * type.
     */
    public static boolean isDefaultBondMode(StockChartContainer stockChartContainer, StockVo stockVo) {
        if (StockClassifier.isBzJzVo(stockVo)) {
            BondContainer bondContainer = stockChartContainer.getBondContainer();
            BondConst.BondMode bondMode = BondConst.BondMode.DEAL;
            BondConst.BondDeal dealType = BondConst.BondDeal.ALL;
            if (bondContainer != null) {
                bondMode = bondContainer.getContainer().getMode();
                dealType = bondContainer.getContainer().getDealType();
            }
            if (bondMode != BondConst.BondMode.DEAL || dealType != BondConst.BondDeal.ALL) {
                return false;
            }
        }
        return true;
    }
}
