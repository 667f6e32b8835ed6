/*
 * Routes bond responses by protocol number into the stock's bond data and refreshes the chart
 * views that show it. handleBondResponse is the entry point: once the fragment, its chart
 * container and its StockVo exist, it dispatches 3352, 3355, 3360, 3372 and 3374 without a
 * BondContainer, and 3353, 3354, 3356, 3357, 3358 and 3373 only when the container has one. Each
 * handler parses, merges into the bond object, then picks container callbacks from the current
 * mode, deal type and detail-switch mode; some also ask the fragment to fetch history.
 */
package app.util;

import android.view.View;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3352;
import com.android.dazhihui.ui.model.stock.bond.Bond3353;
import com.android.dazhihui.ui.model.stock.bond.Bond3354;
import com.android.dazhihui.ui.model.stock.bond.Bond3355;
import com.android.dazhihui.ui.model.stock.bond.Bond3356;
import com.android.dazhihui.ui.model.stock.bond.Bond3357;
import com.android.dazhihui.ui.model.stock.bond.Bond3358;
import com.android.dazhihui.ui.model.stock.bond.Bond3360;
import com.android.dazhihui.ui.model.stock.bond.Bond3373;
import com.android.dazhihui.ui.model.stock.bond.BondApiKt;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderGroup;
import com.android.dazhihui.ui.widget.stockchart.bond.BondContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.LoadType;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;

/**
 * 债券相关报文的解析与分发
 */
public class PacketParser {

    /**
     * Returns null when there is no response data, when it belongs to another protocol, or when
     * its byte array is null or empty; otherwise wraps the bytes in a ByteReader.
     */
    public static ByteReader getReader(PacketResponse response, int protocol) {
        PacketResponse.ResponseData responseData = response.getResponseData();
        if (responseData == null || responseData.protocol != protocol || responseData.data == null || responseData.data.length == 0) {
            String msg = "checkResponse result is empty,protocol is " + protocol;
            return null;
        }
        return new ByteReader(responseData.data);
    }

    /**
     * Stops before touching any state if parsing yields null or a zero count. The minute refresh
     * and the history request use different filters: both need DEAL mode, but the refresh excludes
     * ALL and MATCH while the fetch excludes ALL and BIDDING. With dealType MATCH, for example,
     * the minute view is not refreshed yet more history can still be requested.
     */
    public static void handleBond3353DealData(PacketResponse response,
                                              StockVo mStockVo, BondContainer bondContainer, StockChartFragment fragment) {
        BondConst.BondMode mode = bondContainer.getMode();
        BondConst.BondDeal dealType = bondContainer.getDealType();
        Bond3353 bond3353 = Bond3353.parse3353(response);
        if (!(bond3353 != null && bond3353.count != 0)) {
            return;
        }
        mStockVo.getBondVo().update3353(bond3353);
        String msg = "" + mStockVo.getBondVo().getBond3353();
        String log = "StockChartParserUtil handleBond3353DealData BondMode:" + bondContainer.getMode()
                + ",BondDeal:" + bondContainer.getDealType()
                + ",SwitchDetailMode:" + bondContainer.getDetailSwitchMode();
        // Equivalent to mode == DEAL with a deal type other than ALL or MATCH.
        if (!(mode != BondConst.BondMode.DEAL
                || dealType == BondConst.BondDeal.ALL
                || dealType == BondConst.BondDeal.MATCH)) {
            bondContainer.onMinuteDealDataChange();
        }
        if (bondContainer.getSwitchDetailMode() == IBondDetailSwitchView.BondDetailSwitchViewMode.DEAL) {
            bondContainer.onSwitchDetailDataChange();
        }
        // The bottom list is refreshed for every non-empty packet, whatever the modes.
        bondContainer.onBottomListDataChange();

        if (mStockVo.getBondVo().needRequestMoreDealData()) {
            // Equivalent to mode == DEAL with a deal type other than ALL or BIDDING.
            if (!(mode != BondConst.BondMode.DEAL
                    || dealType == BondConst.BondDeal.ALL
                    || dealType == BondConst.BondDeal.BIDDING)) {
                fragment.requestBondRightData(LoadType.FETCH_HISTORY, BondConst.BondMode.DEAL);
            }

        }
    }

    /**
     * The parse result goes to update3354 with no null or count check, together with the current
     * deal type and needUpdateMinChart, and both the switch detail view and the bottom list are
     * refreshed every time.
     */
    public static void handleBond3354QuoteData(PacketResponse response,
                                               StockVo mStockVo, boolean needUpdateMinChart, BondContainer bondContainer) {
        BondConst.BondDeal dealType = bondContainer.getDealType();
        Bond3354 bond3354 = Bond3354.parse3354(response);
        mStockVo.getBondVo().update3354(bond3354, dealType, needUpdateMinChart);
        String msg = "" + mStockVo.getBondVo().getBond3354(false);
        String log = "StockChartParserUtil handleBond3354QuoteData BondMode:" + bondContainer.getMode()
                + ",BondDeal:" + bondContainer.getDealType()
                + ",SwitchDetailMode:" + bondContainer.getDetailSwitchMode();
        bondContainer.onSwitchDetailDataChange();
        bondContainer.onBottomListDataChange();
    }

    /**
     * Same shape as the 3353 handler on the quote side: a null or empty parse returns early, the
     * minute view and history fetch depend only on QUOTE mode, and the switch detail view only on
     * its own QUOTE mode.
     */
    public static void handleBond3356QuoteData(PacketResponse response,
                                               StockVo mStockVo, BondContainer bondContainer, StockChartFragment fragment) {
        BondConst.BondMode mode = bondContainer.getMode();
        IBondDetailSwitchView.BondDetailSwitchViewMode switchDetailMode = bondContainer.getDetailSwitchMode();
        Bond3356 bond3356 = Bond3356.parse3356(response);
        if (bond3356 == null || bond3356.count == 0) {
            return;
        }
        mStockVo.getBondVo().update3356(bond3356);
        String msg = "handleBond3356QuoteData:" + mStockVo.getBondVo().getBond3356();
        String log = "StockChartParserUtil handleBond3356QuoteData BondMode:" + bondContainer.getMode()
                + ",BondDeal:" + bondContainer.getDealType()
                + ",SwitchDetailMode:" + bondContainer.getDetailSwitchMode();
        if (mode == BondConst.BondMode.QUOTE) {
            bondContainer.onMinuteDealDataChange();
        }
        if (switchDetailMode == IBondDetailSwitchView.BondDetailSwitchViewMode.QUOTE) {
            bondContainer.onSwitchDetailDataChange();
        }
        bondContainer.onBottomListDataChange();

        if (mStockVo.getBondVo().needRequestMoreQuoteData()) {
            if (mode == BondConst.BondMode.QUOTE) {
                fragment.requestBondRightData(LoadType.FETCH_HISTORY, BondConst.BondMode.QUOTE);
            }
        }
    }

    /**
     * The parse result is merged whatever the deal type, but views are refreshed and history
     * requested only while dealType is MATCH; within that, the bottom list and the fetch need DEAL
     * mode and the switch detail view needs its DEAL mode.
     */
    public static void handleBond3357MatchDealData(PacketResponse response,
                                                   StockVo mStockVo, BondContainer bondContainer, StockChartFragment fragment) {
        BondConst.BondDeal dealType = bondContainer.getDealType();
        Bond3357 bond3357 = Bond3357.parse3357(response);
        mStockVo.getBondVo().update3357(bond3357);
        String msg = "" + mStockVo.getBondVo().getBond3357();
        BondConst.BondMode mode = bondContainer.getMode();
        String log = "StockChartParserUtil handleBond3357MatchDealData BondMode:" + bondContainer.getMode()
                + ",BondDeal:" + bondContainer.getDealType()
                + ",SwitchDetailMode:" + bondContainer.getDetailSwitchMode();
        if (dealType == BondConst.BondDeal.MATCH) {
            if (bondContainer.getMode() == BondConst.BondMode.DEAL) {
                bondContainer.onBottomListDataChange();
            }
            if (bondContainer.getDetailSwitchMode() == IBondDetailSwitchView.BondDetailSwitchViewMode.DEAL) {
                bondContainer.onSwitchDetailDataChange();
            }
            if (mStockVo.getBondVo().needRequestMoreMatchDealData()) {
                if (mode == BondConst.BondMode.DEAL) {
                    fragment.requestBondRightData(LoadType.FETCH_HISTORY, BondConst.BondMode.DEAL);
                }
            }
        }
    }

    /**
     * When the new packet's end position falls back to 0 or 1 and is below the stored packet's,
     * minute data is cleared and the container is reset to the same stock before merging. For
     * example a stored end of 480 followed by a new end of 1 resets; a new end of 0 after a stored
     * 0 does not. The minute view is refreshed only in DEAL mode with the MATCH deal type.
     */
    public static void handleBond3358AllDealData(PacketResponse response, StockVo mStockVo, BondContainer bondContainer) {
        BondConst.BondMode mode = bondContainer.getMode();
        BondConst.BondDeal dealType = bondContainer.getDealType();
        // Read before update3358 so the comparison uses the packet held from earlier responses.
        Bond3358 beforeCombinedBond3358 = mStockVo.getBondVo().getBond3358();
        Bond3358 bond3358 = Bond3358.parse3358(response);
        if (beforeCombinedBond3358 != null && bond3358 != null && bond3358.getEndPosition() < beforeCombinedBond3358.getEndPosition()
                && (bond3358.getEndPosition() == 0 || bond3358.getEndPosition() == 1)) {
            mStockVo.cleanMinData();
            bondContainer.resetView();
            bondContainer.onChangeStock(mStockVo);
        }
        mStockVo.getBondVo().update3358(bond3358, mStockVo.getCp());
        String msg = "" + mStockVo.getBondVo().getBond3358();
        String log = "StockChartParserUtil handleBond3358AllDealData BondMode:" + bondContainer.getMode()
                + ",BondDeal:" + bondContainer.getDealType()
                + ",SwitchDetailMode:" + bondContainer.getDetailSwitchMode();
        if (mode == BondConst.BondMode.DEAL
                && dealType == BondConst.BondDeal.MATCH) {
            bondContainer.onMinuteDealDataChange();
        }
    }

    public static void handleBond3360DetailData(PacketResponse response, StockChartContainer container, StockVo stockVo) {
        String log = "handleBond3360DetailData mStockVo=" + (stockVo != null ? stockVo.getCode() : null);
        Bond3360 bond3360 = Bond3360.parse3360(response);

        // A missing packet or item gives date 0, which skips the date handling entirely.
        int date = bond3360 != null && bond3360.item != null ? bond3360.item.getMarketDate() : 0;
        if (date > 0) {
            // 交易日变更时清空分时数据并重置债券视图,再更新交易日
            if (stockVo.getBondVo().isDateChanged(date)) {
                stockVo.cleanMinData();
                if (container.getBondContainer() != null) {
                    container.getBondContainer().resetView();
                    container.getBondContainer().onChangeStock(stockVo);
                }
            }
            // Set after the isDateChanged check, so the check runs before the stored date is
            // replaced.
            stockVo.getBondVo().setMarketDate(date);
        }
        // 设置最新数据
        stockVo.getBondVo().update3360(bond3360);
        // Bit 0 of property must be set and the packet's decimal count must equal the stock's; for
        // example priceDecimal 3 against a stock with 2 decimals leaves the close price unchanged.
        if (bond3360 != null && bond3360.item != null && (bond3360.property & 1) != 0) {
            if (bond3360.priceDecimal == stockVo.getmDecimalLen()) {
                stockVo.setCp(bond3360.item.closePrice);
            }
        }
        StringBuilder sb = new StringBuilder();
        // Reads back the stored packet rather than the parsed one; the popup binding below uses it
        // too.
        Bond3360 bond3360Temp = stockVo.getBondVo().getBond3360();
        sb.append(bond3360Temp);
        View detailView = container.getmDetailView();
        if (detailView != null) {
            // postInvalidate may be called from any thread and only schedules a redraw.
            detailView.postInvalidate();
        }
        StockChartFragment holder = container.getHolder();
        if (holder != null) {
            View headerView = holder.getHeaderView();
            if (headerView != null) {
                headerView.postInvalidate();
            }
        }
        StockChartHeaderGroup.refreshBondHeader(container);
        // bond
        BondContainer bondContainer = container.getBondContainer();
        if (bondContainer != null) {
            bondContainer.getDetailSwitchView().postInvalidate();
            bondContainer.bondListView.postInvalidate();
        }
        if (bond3360Temp != null && bond3360Temp.item != null) {
            BondDetailPopup.bindDetails(bond3360Temp.item, container.getCurrentLookFace());
        }
    }

    public static void handleBond3372DetailData(PacketResponse response, StockChartContainer container, StockVo stockVo) {
        String log = "handleBond3372DetailData " + BondApiKt.parse3372(response);
    }

    /**
     * Merges the parsed packet and refreshes only the bottom list; the container's modes are not
     * consulted.
     */
    public static void handleBond3373DetailData(PacketResponse response, StockChartContainer container, StockVo stockVo, BondContainer bondContainer) {
        Bond3373 bond3373 = BondApiKt.parse3373(response);
        String log = "handleBond3373DetailData " + bond3373;
        stockVo.getBondVo().update3373(bond3373);
        bondContainer.onBottomListDataChange();
    }

    public static void handleBond3374DetailData(PacketResponse response, StockChartContainer container, StockVo stockVo) {
        String log = "handleBond3374DetailData " + BondApiKt.parse3374(response);
    }

    /**
     * Returns silently if the fragment, its chart container or its StockVo is missing. The
     * protocol sets of the two if-chains do not overlap, so a response matches at most one branch.
     */
    public static void handleBondResponse(NioRequest request, PacketResponse response, boolean needUpdateMinChart, StockChartFragment fragment) {
        if (fragment == null) {
            return;
        }
        StockChartContainer container = fragment.getChartContainer();
        if (container == null) {
            return;
        }
        StockVo stockVo = fragment.getStockVo();
        if (stockVo == null) {
            return;
        }
        // The response and its data are dereferenced without the checks getReader makes.
        PacketResponse.ResponseData responseData = response.getResponseData();

        // 3352 and 3355 are merged directly with no view refresh here.
        if (responseData.protocol == 3352) {
            stockVo.getBondVo().update3352(Bond3352.parse3352(response));
            String msg = "" + stockVo.getBondVo().getBond3352();

        } else if (responseData.protocol == 3355) {
            stockVo.getBondVo().update3355(Bond3355.parse3355(response));
            String msg = "" + stockVo.getBondVo().getBond3355();

        } else if (responseData.protocol == 3360) {
            handleBond3360DetailData(response, container, stockVo);

        } else if (responseData.protocol == 3372) {
            handleBond3372DetailData(response, container, stockVo);

        } else if (responseData.protocol == 3374) {
            handleBond3374DetailData(response, container, stockVo);
        }

        // Protocols of the second chain are dropped when no BondContainer exists.
        BondContainer bondContainer = container.getBondContainer();
        if (bondContainer == null) {
            return;
        }

        if (responseData.protocol == 3353) {
            handleBond3353DealData(response, stockVo, bondContainer, fragment);

        } else if (responseData.protocol == 3354) {
            handleBond3354QuoteData(response, stockVo, needUpdateMinChart, bondContainer);

        } else if (responseData.protocol == 3356) {
            handleBond3356QuoteData(response, stockVo, bondContainer, fragment);

        } else if (responseData.protocol == 3357) {
            handleBond3357MatchDealData(response, stockVo, bondContainer, fragment);

        } else if (responseData.protocol == 3358) {
            handleBond3358AllDealData(response, stockVo, bondContainer);

        } else if (responseData.protocol == 3373) {
            handleBond3373DetailData(response, container, stockVo, bondContainer);
        }
    }

    /**
     * True for exactly the nine listed codes; 3352 and 3355, although dispatched by
     * handleBondResponse, return false.
     */
    public static boolean isBondProtocol(int protocol) {
        switch (protocol) {
            case 3360:
            case 3353:
            case 3354:
            case 3356:
            case 3357:
            case 3358:
            case 3372:
            case 3373:
            case 3374:
                return true;
            default:
                return false;
        }
    }

}
