package com.android.dazhihui.ui.screen.stock;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.Stock3408Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.LoadStateListener;
import app.core.ShortThreadSettings;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.base.core.ui.common.AppConfig;
import app.trade.protocol.TradeConfig;
import app.signing.BaseFragment;
import app.util.SanbanManager;
import app.util.StockClassifier;
import app.util.HtmlUtils;
import app.util.FeatureSwitches;
import java.util.List;
import java.util.Vector;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener,
        StockChartPager.PagerListener, NetworkManager.MarketDispatchListener,
        ILoginListener, StockBottomFastWidget.ToggleListener, LoadStateListener,
        StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener,
        IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
        IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

    public final AppConfig dataManager = AppConfig.getInstance();
    public int backgroundColor2 = 0xFF3A3A3B;
    public NioRequest extendRequest;
    public StockChartContainer chartContainer;
    public int popupBgRes = R.drawable.stock_chart_popuwindow_bg;
    public Vector<String> codeHistory = new Vector<String>();
    public NioRequest pendingRequest2;
    public View rootView;
    public TextView titleTextView;
    public List<RalraTor> selfStocks;
    public StockChartPager chartPager;
    public StockVo stockVo;

    public StockChartPager getChartPager() {
        return chartPager;
    }

    public final void updateKddyData(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        int[][] result = null;
        ByteReader byteReader = new ByteReader(bytes);
        int length = byteReader.readShort();
        if (length <= 0) {
            byteReader.close();
            return;
        }
        // Each record is a day key (int) followed by a signed short value, so result[i][0] is the
        // key and result[i][1] the value. The count comes from a short, so at most 32767 records.
        result = new int[length][2];
        for (int i = 0; i < result.length; i++) {
            result[i][0] = byteReader.readInt();
            // Only the first record's key is compared: the stored index day only moves earlier, or
            // is set outright when still 0, so across repeated calls it tracks the earliest key
            // received.
            if (i == 0) {
                int kddyIndexDay = stockVo.getKDDYIndexDay();
                if (kddyIndexDay == 0) {
                    stockVo.setKDDYIndexDay(result[0][0]);
                } else {
                    if (kddyIndexDay > result[0][0]) {
                        stockVo.setKDDYIndexDay(result[0][0]);
                    }
                }
            }
            result[i][1] = byteReader.readSignedShort();
        }
        byteReader.close();
        boolean seek = false;
        int seekIndex = 0;
        int[][] old = stockVo.getKDDY();
        int[][] tmp = null;
        int[][] kData = stockVo.getKData();
        if (kData == null) {
            //kData数据为空，直接返回
            return;
        } else {
            // This pass lines result up with kData by key. Once the start is found, any kData key
            // missing from result is inserted with the previous value repeated, so result ends up
            // with one entry per kData row from the match onward.
            for (int i = 0; i < kData.length; i++) {
                if (!seek) {
                    if (kData[i][0] == result[0][0]) {
                        seek = true;
                        seekIndex = i;
                        continue;
                    } else if (i == 0 && kData[0][0] > result[0][0]) {
                        for (int j = 0; j < result.length; j++) {
                            if (kData[0][0] <= result[j][0]) {
                                //找到了匹配index
                                length = length - j;
                                int[][] tmpResult = new int[length][2];
                                System.arraycopy(result, j, tmpResult, 0, length);
                                result = tmpResult;
                                seek = true;
                                seekIndex = 0;
                                break;
                            }
                        }
                        continue;
                    }
                } else {
                    // Once every result entry is matched, the remaining kData rows are left alone;
                    // nothing is padded past the end of result.
                    if ((i - seekIndex) == result.length) {
                        //kData后面可以不用补直接可以采用result
                        break;
                    }
                    // Keys are compared as ordered values, so both arrays must be ascending. A
                    // smaller kData key means a gap in result. Example: kData 1, 2, 3 and result
                    // 1, 3 give 1, 2, 3, with key 2 taking key 1's value.
                    if (kData[i][0] < result[i - seekIndex][0]) {
                        //说明中间有空缺，kData原始数据比较多，需要补全result
                        tmp = new int[length + 1][2];
                        System.arraycopy(result, 0, tmp, 0, i - seekIndex);
                        tmp[i - seekIndex][0] = kData[i][0];
                        // i - seekIndex is at least 1 here, because the match row itself was
                        // skipped by continue, so the previous entry always exists.
                        tmp[i - seekIndex][1] = tmp[i - seekIndex - 1][1];
                        System.arraycopy(result, i - seekIndex, tmp, i - seekIndex + 1, length - (i - seekIndex));
                        result = tmp;
                        length = result.length;
                    }
                }

            }


        }

        // With earlier data, a response starting at or after old's first key overwrites old in
        // place from the matching key. One starting earlier is put in front of old. In that case
        // old is not trimmed, so overlapping keys can appear twice.
        if (old == null)
            tmp = result;
        else {
            if (result[0][0] >= old[0][0]) {
                for (int i = 0; i < old.length; i++) {
                    if (result[0][0] == old[i][0]) {
                        // The copy is capped so that it never writes past the end of old. When
                        // result runs beyond old, only old.length - i - 1 entries are written and
                        // the rest of result is dropped.
                        int cpLength = old.length > i + result.length ? result.length : old.length - i - 1;
                        System.arraycopy(result, 0, old, i, cpLength);
                        break;
                    }
                }
                tmp = old;
            } else {
                int oldSize = old.length;
                tmp = new int[oldSize + result.length][2];
                System.arraycopy(result, 0, tmp, 0, result.length);
                System.arraycopy(old, 0, tmp, result.length, oldSize);

            }
        }

        stockVo.setKDDY(tmp);
        chartContainer.getKChartContainer().onDdeDataChanged(KChartDDEView.DDEModel.DDY);
        // When fewer rows are held than kData has, another request is sent, but only while period
        // value 7 is shown with the DDY model, so other views do not keep fetching.
        if (tmp.length < kData.length) {
            KChartDDEView.DDEModel ddeModel = chartContainer.getKChartContainer().getDDEModel();
            if (chartContainer.getKChartContainer().getKLinePeriodValue() == 7 &&
                    KChartDDEView.DDEModel.DDY == ddeModel) {
                requestKDDYData(false);
            }
        }
    }

    public final void onStock3378Received(Request request, ByteReader byteReader) {
        // Replies can arrive after the stock is cleared, and the result is matched to the current
        // code so a late reply for an earlier stock is ignored.
        if (stockVo == null) {
            return;
        }
        try {
            Object result = request.getResult();
            if ((result instanceof String) && TextUtils.equals((String) result, stockVo.getCode())) {
                stockVo.getStock3378Vo().parse(byteReader);
                // Parse errors are swallowed, so a bad packet only leaves the trend view
                // unrefreshed.
                chartContainer.getMinChartContainer().getTreadPriceView().invalidate();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Nothing is sent until data 2939 for the stock is present. All packets built here go out
     * together in one request, and it is sent only if at least one packet was added.
     */
    public final void requestChartData(boolean timeChart, boolean addExpand, boolean force) {
        if (stockVo == null || stockVo.getmData2939() == null) {
            return;
        }

        // A fresh request object is made every call, so extendRequest always holds the latest
        // batch. Earlier batches are not reused.
        extendRequest = new NioRequest();
        extendRequest.setAccountId("mReqExtend");
        // The plain refresh path, with no time chart, no expand and no force, adds only status
        // packets: 3804 when TradeConfig is enabled, otherwise 3304 and 3314 separately. Every
        // other call goes through sendChartRequests instead.
        if (!timeChart && !addExpand && !force) {
            StockVo expand = stockVo;
            if (TradeConfig.isEnabled()) {
                boolean needExtRequest = false;
                if (Functions.isExtendedTradeType(expand.getType(), expand.getMarketType()) || isSpecialStatusStock() ||
                        isExtendedTradeVisible()) {
                    needExtRequest = true;
                }
                if (needExtRequest) {
                    PacketWriter packetWriter = new PacketWriter(3804);
                    packetWriter.writeString(stockVo.getCode());
                    extendRequest.addRequest(packetWriter);
                }
            } else {
                if (isSpecialStatusStock()) {
                    PacketWriter packetWriter = new PacketWriter(3304);
                    packetWriter.writeString(stockVo.getCode());
                    extendRequest.addRequest(packetWriter);
                }
                if (isExtendedTradeVisible()) {
                    PacketWriter packetWriter = new PacketWriter(3314);
                    packetWriter.writeString(stockVo.getCode());
                    extendRequest.addRequest(packetWriter);
                }
            }
        } else {
            sendChartRequests(extendRequest);
        }
        // These list and plate packets are added only while the minute chart or a bond view is
        // showing.
        StockChartContainer.SwitchType type = chartContainer.getSwitchType();
        if (type == StockChartContainer.SwitchType.MIN_CHART
                || type == StockChartContainer.SwitchType.BOND_DEAL
                || type == StockChartContainer.SwitchType.BOND_QUOTE) {
            if (StockClassifier.isBond(stockVo.getType(), stockVo.getMarketType())) {
                PacketWriter packetWriter = new PacketWriter(2976);
                packetWriter.writeString(stockVo.getCode());
                packetWriter.writeInt(-1);
                packetWriter.writeShort(4);
                packetWriter.writeInt(ShortThreadSettings.getInstance().buildFlags(true));
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(3205);
                packetWriter.writeByte(3);
                packetWriter.writeInt(-1);
                packetWriter.writeShort(4);
                packetWriter.writeInt(ShortThreadSettings.getInstance().buildFlags(true));
                extendRequest.addRequest(packetWriter);

                // The self-selected list is re-read on every request, and codeHistory is rebuilt
                // from entries of type 1 only, so the 3205 packet always carries the current list.
                selfStocks = SelfSelectedStockManager.getInstance().getRalraTorVector();
                codeHistory.clear();
                for (int i = 0; i < selfStocks.size(); i++) {
                    if (selfStocks.get(i).type == 1) {
                        codeHistory.add(selfStocks.get(i).getStockCode());
                    }
                }
                packetWriter = new PacketWriter(3205);
                packetWriter.writeByte(0);
                packetWriter.writeInt(-1);
                packetWriter.writeShort(4);
                packetWriter.writeInt(ShortThreadSettings.getInstance().buildFlags(true));
                packetWriter.writeStringVector(codeHistory);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2931);
                packetWriter.writeString(stockVo.getCode());
                packetWriter.writeShort(stockVo.getApi2931().position);
                packetWriter.writeShort(1000);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2930);
                packetWriter.writeString(stockVo.getCode());
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2973);
                packetWriter.writeShort(4);
                packetWriter.writeString(stockVo.getCode());
                extendRequest.addRequest(packetWriter);

            } else if (FeatureSwitches.isSupportNorthernSyndromeFifty() && "BJ899050".equals(stockVo.getCode())) {
                PacketWriter packetWriter = new PacketWriter(3408);
                packetWriter.writeInt(0);
                packetWriter.writeLong(15L);
                packetWriter.writeInt(0);
                packetWriter.writeInt(20);
                packetWriter.writeByte(2);
                packetWriter.writeByte(0);
                packetWriter.writeString(stockVo.getCode());
                extendRequest.addRequest(packetWriter);
            } else if (StockClassifier.isHsIndex(stockVo.getCode())) {
                // The cached HS index and plate rows are cleared before asking again, so old rows
                // are not shown next to new ones.
                stockVo.getHsIndex2955Data().clear();
                stockVo.getPlate2955Data().clear();
                PacketWriter packetWriter = new PacketWriter(2955);
                packetWriter.writeShort(105);
                packetWriter.writeShort(37904);
                packetWriter.writeByte(17);
                packetWriter.writeByte(0);
                packetWriter.writeShort(0);
                packetWriter.writeShort(3);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2955);
                packetWriter.writeShort(105);
                packetWriter.writeShort(37904);
                packetWriter.writeByte(17);
                packetWriter.writeByte(1);
                packetWriter.writeShort(0);
                packetWriter.writeShort(3);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2955);
                packetWriter.writeShort(0);
                packetWriter.writeShort(37904);
                packetWriter.writeByte(17);
                packetWriter.writeByte(0);
                packetWriter.writeShort(0);
                packetWriter.writeShort(3);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(2955);
                packetWriter.writeShort(0);
                packetWriter.writeShort(37904);
                packetWriter.writeByte(17);
                packetWriter.writeByte(1);
                packetWriter.writeShort(0);
                packetWriter.writeShort(3);
                extendRequest.addRequest(packetWriter);

                packetWriter = new PacketWriter(3205);
                packetWriter.writeByte(3);
                packetWriter.writeInt(-1);
                packetWriter.writeShort(4);
                packetWriter.writeInt(ShortThreadSettings.getInstance().buildFlags(true));
                extendRequest.addRequest(packetWriter);

                selfStocks = SelfSelectedStockManager.getInstance().getRalraTorVector();
                codeHistory.clear();
                for (int i = 0; i < selfStocks.size(); i++) {
                    if (selfStocks.get(i).type == 1) {
                        codeHistory.add(selfStocks.get(i).getStockCode());
                    }
                }
                packetWriter = new PacketWriter(3205);
                packetWriter.writeByte(0);
                packetWriter.writeInt(-1);
                packetWriter.writeShort(4);
                packetWriter.writeInt(ShortThreadSettings.getInstance().buildFlags(true));
                packetWriter.writeStringVector(codeHistory);
                extendRequest.addRequest(packetWriter);

                // Minute data for HS indices is requested separately and does not go in this
                // batch.
                requestMinData();
            } else {
                if (stockVo.getType() == 0 && stockVo.getMarketType() == 4) {
                    PacketWriter packetWriter = new PacketWriter(2955);
                    packetWriter.writeShort(4095);
                    packetWriter.writeShort(34841);
                    packetWriter.writeByte(1);
                    packetWriter.writeByte(0);
                    packetWriter.writeShort(0);
                    packetWriter.writeShort(20);
                    packetWriter.writeString(stockVo.getCode());
                    extendRequest.addRequest(packetWriter);
                } else if (StockClassifier.isUsIndex(stockVo.getType(), stockVo.getCode())
                        || StockClassifier.isHkIndex(stockVo.getType(), stockVo.getCode())) {
                    PacketWriter packetWriter = new PacketWriter(2955);
                    // Index codes not listed below keep the default plate id 208.
                    int plateId = 208;

                    if (stockVo.getCode().equals("IXDJIA")) {
                        plateId = 2300;
                    } else if (stockVo.getCode().equals("IXSPX")) {
                        plateId = 208;
                    } else if (stockVo.getCode().equals("IXNDX")) {
                        plateId = 210;
                    } else if (stockVo.getCode().equals("HKHSI")) {
                        plateId = 2000;
                    } else if (stockVo.getCode().equals("HKHSCEI")) {
                        plateId = 2001;
                    }

                    packetWriter.writeShort(plateId);
                    packetWriter.writeShort(34841);
                    packetWriter.writeByte(1);
                    packetWriter.writeByte(0);
                    packetWriter.writeShort(0);
                    packetWriter.writeShort(10);
                    extendRequest.addRequest(packetWriter);
                } else if (stockVo.getCode().equals("SH000016")) {
                    PacketWriter packetWriter = new PacketWriter(2955);
                    packetWriter.writeShort(56);
                    packetWriter.writeShort(34833);
                    packetWriter.writeByte(1);
                    packetWriter.writeByte(0);
                    packetWriter.writeShort(0);
                    packetWriter.writeShort(20);
                    extendRequest.addRequest(packetWriter);
                } else if (stockVo.getCode().equals("SZ399300") || stockVo.getCode().equals("SH000300")) {
                    PacketWriter packetWriter = new PacketWriter(2955);
                    packetWriter.writeShort(26);
                    packetWriter.writeShort(34833);
                    packetWriter.writeByte(1);
                    packetWriter.writeByte(0);
                    packetWriter.writeShort(0);
                    packetWriter.writeShort(20);
                    extendRequest.addRequest(packetWriter);
                } else if (StockClassifier.isSanban(stockVo)) {
                    PacketWriter packetWriter = new PacketWriter(2955);
                    packetWriter.writeShort(SanbanManager.getInstance().getSanbanValue(stockVo.getCode()));
                    packetWriter.writeShort(34833);
                    packetWriter.writeByte(1);
                    packetWriter.writeByte(0);
                    packetWriter.writeShort(0);
                    packetWriter.writeShort(20);
                    packetWriter.writeString(stockVo.getCode());
                    extendRequest.addRequest(packetWriter);
                }
            }
            if (StockClassifier.hasExtendedStatus(stockVo.getStockExtendedStatus())) {
                PacketWriter packetWriter = new PacketWriter(3214);
                packetWriter.writeString(stockVo.getCode());
                packetWriter.writeShort(0);
                packetWriter.writeShort(50);
                packetWriter.writeByte(0);
                packetWriter.writeByte(1);
                extendRequest.addRequest(packetWriter);
            }
        }
        // These two packets are sent for extended or special status stocks in every switch mode,
        // not only on the minute chart.
        if (StockClassifier.hasExtendedStatus(stockVo.getStockExtendedStatus()) || StockClassifier.isSpecialStatus(stockVo)) {
            PacketWriter packetWriter = new PacketWriter(3216);
            packetWriter.writeString(stockVo.getCode());
            extendRequest.addRequest(packetWriter);

            packetWriter = new PacketWriter(3217);
            packetWriter.writeString(stockVo.getCode());
            extendRequest.addRequest(packetWriter);
        }

        if (extendRequest.getRequests().size() > 0) {
            registRequestListener(extendRequest);
            sendRequest(extendRequest);
        }
    }

    public final void updateKddzData(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        int[][] result = null;
        ByteReader byteReader = new ByteReader(bytes);
        // Records here are wider: key (int), signed int value and one byte, stored as
        // result[i][0..2]. The count rules are the same as for DDY.
        int length = byteReader.readShort();
        if (length <= 0) {
            byteReader.close();
            return;
        }
        result = new int[length][3];
        for (int i = 0; i < result.length; i++) {
            result[i][0] = byteReader.readInt();
            if (i == 0) {
                int kddzIndexDay = stockVo.getKDDZIndexDay();
                if (kddzIndexDay == 0) {
                    stockVo.setKDDZIndexDay(result[0][0]);
                } else {
                    if (kddzIndexDay > result[0][0]) {
                        stockVo.setKDDZIndexDay(result[0][0]);
                    }
                }
            }
            result[i][1] = byteReader.readSignedInt();
            result[i][2] = byteReader.readByteValue();
        }
        byteReader.close();
        boolean seek = false;
        int seekIndex = 0;
        int[][] old = stockVo.getKDDZ();
        int[][] tmp = null;
        int[][] kData = stockVo.getKData();
        if (kData == null) {
            //kData数据为空，直接返回
            return;
        } else {
            for (int i = 0; i < kData.length; i++) {
                if (!seek) {
                    if (kData[i][0] == result[0][0]) {
                        seek = true;
                        seekIndex = i;
                        continue;
                    } else if (i == 0 && kData[0][0] > result[0][0]) {
                        for (int j = 0; j < result.length; j++) {
                            if (kData[0][0] <= result[j][0]) {
                                //找到了匹配index
                                length = length - j;
                                int[][] tmpResult = new int[length][3];
                                System.arraycopy(result, j, tmpResult, 0, length);
                                result = tmpResult;
                                seek = true;
                                seekIndex = 0;
                                break;
                            }
                        }
                        continue;
                    }
                } else {
                    if ((i - seekIndex) == result.length) {
                        //kData后面可以不用补直接可以采用result
                        break;
                    }
                    // Filled gaps copy both value columns from the previous entry, so the byte
                    // column carries over as well.
                    if (kData[i][0] < result[i - seekIndex][0]) {
                        //中间有空缺，用前一项补全result
                        tmp = new int[length + 1][3];
                        System.arraycopy(result, 0, tmp, 0, i - seekIndex);
                        tmp[i - seekIndex][0] = kData[i][0];
                        tmp[i - seekIndex][1] = tmp[i - seekIndex - 1][1];
                        tmp[i - seekIndex][2] = tmp[i - seekIndex - 1][2];
                        System.arraycopy(result, i - seekIndex, tmp, i - seekIndex + 1, length - (i - seekIndex));
                        result = tmp;
                        length = result.length;
                    }
                }
            }
        }

        if (old == null)
            tmp = result;
        else {
            if (result[0][0] >= old[0][0]) {
                for (int i = 0; i < old.length; i++) {
                    if (result[0][0] == old[i][0]) {
                        int cpLength = old.length > i + result.length ? result.length : old.length - i - 1;
                        System.arraycopy(result, 0, old, i, cpLength);
                        break;
                    }
                }
                tmp = old;
            } else {
                int oldSize = old.length;
                tmp = new int[oldSize + result.length][3];
                System.arraycopy(result, 0, tmp, 0, result.length);
                System.arraycopy(old, 0, tmp, result.length, oldSize);
            }
        }

        stockVo.setKDDZ(tmp);
        chartContainer.getKChartContainer().onDdeDataChanged(KChartDDEView.DDEModel.DDZ);
        // Same refetch rule as for DDY, but only while the DDZ model is shown at period value 7.
        if (tmp.length < kData.length) {
            KChartDDEView.DDEModel ddeModel = chartContainer.getKChartContainer().getDDEModel();
            if (chartContainer.getKChartContainer().getKLinePeriodValue() == 7 &&
                    KChartDDEView.DDEModel.DDZ == ddeModel) {
                requestKDDZData(false);
            }
        }
    }

    /**
     * The whole reply is read in one pass. The header fields must be read in order, since
     * decodeItem then reads each row from the same reader.
     */
    public final void updatePlateData(byte[] bytes) {
        if (stockVo == null) {
            return;
        }
        TableLayoutGroup.RowModel row;
        ByteReader reader = new ByteReader(bytes);
        Stock3408Vo stock3408Vo = new Stock3408Vo();
        stock3408Vo.listScope = reader.readInt();
        stock3408Vo.listType = reader.readLong64();
        stock3408Vo.totalCount = reader.readInt();
        stock3408Vo.count = reader.readInt();

        List<String> titles = HtmlUtils.toList(getResources().getStringArray(R.array.minute_plate_item));
        // The cached plate list is cleared and filled in place, so an empty or missing titles
        // array leaves it empty, and the list view is still refreshed.
        List<TableLayoutGroup.RowModel> result = stockVo.getPlate2955Data();
        result.clear();

        if (titles != null && titles.size() > 0) {
            int counts = stock3408Vo.count;
            int fields = titles.size();
            if (counts > 0) {
                for (int i = 0; i < counts; i++) {
                    String[] texts = new String[fields];
                    int[] colors = new int[fields];

                    // decodeItem must run once per counted row even though its values are copied
                    // out right away. Skipping it would misalign every later row.
                    stock3408Vo.decodeItem(reader);
                    row = new TableLayoutGroup.RowModel();
                    stock3408Vo.getData(titles, texts, colors);
                    row.data = texts;
                    row.colors = colors;
                    row.codeMark = Functions.getCodeMark(stock3408Vo.stockCode);
                    row.stockType = stock3408Vo.stockType;
                    // The stock code is kept in tags so a row can be traced back to its stock.
                    row.tags = new Object[]{stock3408Vo.stockCode};
                    result.add(row);
                }
            }
        }

        stockVo.setPlate2955Data(result);
        chartContainer.refreshMinList(MinChartListView.TYPE_PLATE);
    }

}
