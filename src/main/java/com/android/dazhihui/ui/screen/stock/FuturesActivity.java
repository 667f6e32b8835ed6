/*
 * Shows a paged, sortable quote table for the market given in the intent extra "market_vo", or for
 * one of its child markets picked from the header's drop-down list. init builds the view,
 * initTable applies the column layout and calls loadMarketInfo and then resetQuery, and
 * requestQuotes sends the first function-2938 packet. Every request is built from shared fields:
 * marketId, sortOrder, sortType, a start row, and marketType, which is written in the row-count
 * slot. handleResponse turns each 2938 reply into row models for tableLayout; scrolling,
 * header-column clicks, the refresh button and child picks send further 2938 requests. When
 * isBohaiMarket is set, requests carry one extra trailing byte and each row has 15 columns instead
 * of 13.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.PopupListAdpater;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.margin.ui.ScrollUtil;
import app.util.StockNavigator;
import app.util.NumberFormatter;
import app.main.core.ui.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own header button listener and header callback, so both header buttons and the title
 * drop-down are handled in this class.
 */
public class FuturesActivity extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public int beginPosition;
    public String[] childNames;
    public boolean[] columnClickable;
    public AppConfig settings;
    public TableLayoutGroup tableLayout;
    public String[] stockNames;
    public String[] tableHeaders;
    /**
     * sortOrder is 0 or 1 and is flipped by onSortChanged. sortType is the server sort field code
     * (0, 1 or 4, as mapped there). marketType starts as the configured value and is written into
     * each request right after the start row, in the slot that reloadVisibleRange calls the view
     * count.
     */
    public int sortType, marketType, sortOrder;
    public int[] childIds;//每个子菜单的id
    public int marketId;//类型id
    public String selectedName;//选择的名称
    public String marketName;
    public boolean isFuturesMarket;
    public int scrollOffset;

    /**
     * 渤海商品
     */
    public boolean isBohaiMarket;
    public DzhHeader header = null;


    public FuturesActivity() {
        super();
        // Holds one flag per column of the 13-column layout, and only column 2 is clickable.
        // initTable swaps in a 15-entry array for the Bohai layout, so the length still matches
        // the header array.
        columnClickable = new boolean[]{
                false, false, true, false, false
                , false, false, false, false, false
                , false, false, false};
        stockNames = null;
        sortType = 0;
        sortOrder = 1;
        marketType = AppConfig.getInstance().getMarketType();
        beginPosition = 0;
        scrollOffset = 0;
        marketName = null;
        selectedName = null;
        childNames = null;
        childIds = null;
        isFuturesMarket = true;
        settings = AppConfig.getInstance();
        isBohaiMarket = false;
    }

    /**
     * 初始化行情
     */
    public final void initTable() {
        // The extras bundle is read here and again in loadMarketInfo; both expect a MarketVo under
        // "market_vo".
        Bundle bundle = getIntent().getExtras();
        tableHeaders = getResources().getStringArray(R.array.future_table_header);
        tableLayout = (TableLayoutGroup) findViewById(R.id.table_tableLayout);
        MarketVo vo = (MarketVo) bundle.getParcelable("market_vo");
        if (vo != null) {
            // A market named 渤海商品 switches to the Bohai header array and a 15-entry clickable
            // array. It also sets isBohaiMarket, which later changes both the request packet and
            // the row width in handleResponse.
            if ("渤海商品".equals(vo.getName())) {
                //渤海商品相关
                tableHeaders = getResources().getStringArray(R.array.future_table_header_bohai);
                columnClickable = new boolean[]{
                        false, false, true, false, false
                        , false, false, false, false, false
                        , false, false, false, false, false};
                isBohaiMarket = true;
            }
        }
        // Headers and listeners are bound before the null check. Without a MarketVo the table
        // still shows its headers, but no market fields are loaded.
        bindTableListeners();
        if (vo == null) {
            return;
        }
        // loadMarketInfo must run first, because resetQuery copies the selectedName it sets into
        // header column 0.
        loadMarketInfo();
        resetQuery();
    }

    public final void bindTableListeners() {
        // 设置表头列
        tableLayout.setHeaderColumn(tableHeaders);
        // 设定表头各列可以被点击
        tableLayout.setColumnClickable(columnClickable);
        // 设定表格是否分页加载
        tableLayout.setContinuousLoading(true);
        // 设置表头列点击后的状态
        tableLayout.setColumnState(0, sortOrder != 0);
        tableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {

            @Override
            public void onScrollYChange(int position, int curPos) {
                // Each scroll asks for marketType rows starting at the new first position, with
                // the refresh indicator shown.
                requestRange(position, marketType, true);
            }

            @Override
            public int resetFirstPosition(int firstPosition) {
                return ScrollUtil.clampOffset(this, firstPosition);
            }

        });
        tableLayout.setColumnClickable(columnClickable);

        tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel row, int position) {
                // Every table row is turned into a StockVo, so the detail screen gets the whole
                // list and can move between stocks. texts[1] to texts[3] hold price, percent and
                // difference in both layouts, because the Bohai shift only moves columns 4 and up.
                List<TableLayoutGroup.RowModel> list = tableLayout.getDataModel();
                Vector<StockVo> stocklist = new Vector<>();
                int curIndex = 0;
                for (int i = 0; i < list.size(); i++) {
                    TableLayoutGroup.RowModel rowData = list.get(i);
                    // The clicked row is found by reference. If it is not in the data model,
                    // curIndex stays 0 and the first stock is opened.
                    if (rowData == row) {
                        curIndex = i;
                    }
                    stocklist.add(new StockVo(rowData.texts[0], rowData.code, rowData.type, rowData.isLoanable, rowData.texts[1], rowData.texts[2], rowData.texts[3]));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", stocklist.get(curIndex));
                StockNavigator.openStockDetail(FuturesActivity.this, stocklist, curIndex, bundle);
            }


            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel data, int columnIndex, int row) {
            }

            @Override
            public void onTableHeaderClick(int column) {
                FuturesActivity.this.onSortChanged(column);
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel plateData) {
            }
        });
    }

    public final void reloadVisibleRange() {
        // Re-requests from the first visible row rather than from beginPosition, so a manual
        // refresh keeps the current place in the list.
        int viewBegin = tableLayout.getContentVisibleBeginPosition();
        int viewCount = marketType;
        requestRange(viewBegin, viewCount, true);
    }

    @Override
    public boolean OnChildClick(View view) {
        // Header buttons are told apart by their Integer tag: 0 closes the screen, 2 refreshes the
        // visible rows and 3 opens stock search. Any other tag does nothing but is still reported
        // as handled.
        switch ((Integer) view.getTag()) {
            case 0:
                finish();
                break;
            case 2:
                reloadVisibleRange();
                break;
            case 3:
                startActivity(new Intent(this, SearchStockActivity.class));
                break;
        }
        return true;
    }

    /**
     * Resets the sort to field 0 with order 1 and the start row to 0, then clears the table. It
     * sends nothing, so callers follow it with requestQuotes.
     */
    public final void resetQuery() {
        sortType = 0;
        sortOrder = 1;
        beginPosition = 0;
        scrollOffset = 0;
        marketType = AppConfig.getInstance().getMarketType();
        tableLayout.clearData();
        // tableHeaders1 refers to the same array as tableHeaders, so writing element 0 also
        // changes the stored headers. The first column title becomes the selected market or child
        // name.
        String[] tableHeaders1 = tableHeaders;
        tableHeaders[0] = this.selectedName;
        tableLayout.setHeaderColumn(tableHeaders1);
    }

    /**
     * 翻页请求
     */
    public final void requestRange(int beginPos, int marketType, boolean showRefresh) {
        // Packet layout for function 2938: short market id, byte sort order, byte sort field,
        // short start row, short row count, then a byte 1 only for the Bohai market. A negative
        // marketId is masked to its low 16 bits, so -2 is sent as 0xFFFE, which is 65534.
        PacketWriter outPacket = new PacketWriter(2938);
        outPacket.writeShort((marketId < 0) ? (marketId & 0xFFFF) : marketId);
        outPacket.writeByte(sortOrder);
        outPacket.writeByte(sortType);
        outPacket.writeShort(beginPos);
        outPacket.writeShort(marketType);
        if (isBohaiMarket) {
            outPacket.writeByte(1);
        }
        AbstractRequest request = new NioRequest(outPacket);
        registRequestListener(request);
        request.setBeginPosition(beginPos);

        sendRequest(request);
        // The refresh indicator starts only when asked for and when the header exists.
        // handleResponse, handleTimeout and netException stop it again.
        if (showRefresh) {
            // 刷新提示
            if (header != null) {
                header.setMoreRefresh(true);
                header.startRefresh();
            }
        }
    }

    public final void requestQuotes(boolean showRefresh) {
        // Sends the same packet as requestRange, but the start row is the beginPosition field.
        // Every assignment to that field sets it to 0, so this always requests from the top of the
        // list.
        PacketWriter outPacket = new PacketWriter(2938);
        outPacket.writeShort((marketId < 0) ? (marketId & 0xFFFF) : marketId);
        outPacket.writeByte(sortOrder);// 递增或者递减
        outPacket.writeByte(sortType);//排序字段
        outPacket.writeShort(beginPosition);
        outPacket.writeShort(marketType);
        if (isBohaiMarket) {
            outPacket.writeByte(1);
        }
        AbstractRequest request = new NioRequest(outPacket);
        registRequestListener(request);
        request.setBeginPosition(beginPosition);
        sendRequest(request);
        if (showRefresh) {
            // 刷新提示
            if (header != null) {
                header.setMoreRefresh(true);
                header.startRefresh();
            }
        }
    }

    /**
     * 表格switch分配函数
     */
    public void onSortChanged(int column) {
        String curTableName = "seqtable id = " + column;
        int newSortType;
        // Column 1 sorts by field 4, column 2 by field 1, and every other column by field 0.
        switch (column) {
            case 1:
                newSortType = 4;
                break;
            case 2:
                newSortType = 1;
                break;
            default:
                newSortType = 0;
                break;
        }
        // A newly chosen field starts with order 0, and clicking the same field again flips
        // between 0 and 1. Example from the initial state (field 0, order 1): the first click on
        // column 2 gives field 1 with order 0, and a second click gives field 1 with order 1.
        if (newSortType != sortType) {
            sortOrder = 0;
            sortType = newSortType;
        } else {
            sortOrder = (sortOrder != 0 ? 0 : 1);
        }
        // Paging restarts at row 0 and the old rows are cleared, so rows fetched under the
        // previous order are not mixed with the new ones.
        beginPosition = 0;
        scrollOffset = 0;
        marketType = AppConfig.getInstance().getMarketType();
        tableLayout.clearData();
        // The sort arrow is always drawn on column 2, which is the only clickable column in both
        // layouts.
        tableLayout.setColumnState(2, sortOrder != 0);
        requestQuotes(true);
    }

    /**
     * 加载市场参数
     */
    public final void loadMarketInfo() {
        // Fills marketName, selectedName, marketId, childNames and childIds from the MarketVo.
        // These fields are cleared first, so no child list remains from an earlier call.
        Bundle bundle = getIntent().getExtras();
        MarketVo vo = (MarketVo) bundle.getParcelable("market_vo");
        if (vo == null) {
            return;
        }
        ArrayList<MarketVo> aVo = null;
        marketName = null;
        childNames = null;
        childIds = null;
        marketId = 0;
        // Only a menu entry is looked up in MarketManager for child markets. A menu with no
        // children is treated like a plain market.
        if (vo.isMenu()) {
            aVo = MarketManager.get().getChildList(vo.getName());
        }
        if (aVo == null || aVo.size() == 0) {
            marketName = vo.getName();
            marketId = vo.getId();
            selectedName = marketName;
            // Types 7 and 8 set isFuturesMarket; any other type clears it.
            if (vo.getType() == 7 || vo.getType() == 8) {
                isFuturesMarket = true;
            } else {
                isFuturesMarket = false;
            }
        } else {
            // The child arrays are parallel, so index i gives the same child's name and id. The
            // first child is selected by default, and its id is used for the first request.
            childNames = new String[aVo.size()];
            childIds = new int[aVo.size()];
            for (int i = 0; i < aVo.size(); i++) {
                childNames[i] = aVo.get(i).getName();
                childIds[i] = aVo.get(i).getId();
            }
            marketName = vo.getName();
            selectedName = childNames[0];
            marketId = childIds[0];
            // With children, the futures flag comes from the first child's type, not from the
            // menu's.
            if (aVo.get(0).getType() == 7 || aVo.get(0).getType() == 8) {
                isFuturesMarket = true;
            } else {
                isFuturesMarket = false;
            }
        }
    }

    /**
     * For WHITE and BLACK, applies the theme background and look to the table and refreshes the
     * header. Any other face, or null, gets only the base class handling.
     */
    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        if (face != null) {
            switch (face) {
                case WHITE:
                    if (tableLayout != null) {
                        int bgColor = getResources().getColor(R.color.theme_white_market_list_bg);
                        tableLayout.setBackgroundColor(bgColor);
                        tableLayout.setLookFace(LookFace.WHITE);
                    }
                    if (header != null) {
                        header.refreshTheme();
                    }
                    break;
                case BLACK:
                    if (tableLayout != null) {
                        int bgColor = getResources().getColor(R.color.theme_black_market_list_bg);
                        tableLayout.setBackgroundColor(bgColor);
                        tableLayout.setLookFace(LookFace.BLACK);
                    }
                    if (header != null) {
                        header.refreshTheme();
                    }
                    break;
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // A child list that holds only the market itself, or is empty, is dropped. The header then
        // shows a plain title instead of a one-entry drop-down.
        if (childNames != null && childNames.length == 1 && childNames[0].equals(marketName)) {
            childNames = null;
        }
        if (childNames != null && childNames.length == 0) {
            childNames = null;
        }
        // Without children, the header uses type 8744 with only the market name. With children, it
        // uses type 8776 plus a PopupListAdpater over the child ids and names.
        if (childNames == null) {
            config.type = 8744;
            config.title = marketName;
            config.enabled = false;
        } else {
            config.type = 8776;
            config.title = marketName;
            config.enabled = false;
            config.adapter = new PopupListAdpater(context, childIds, childNames);
            config.onItemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a child switches marketId and the selected name, resets sorting and
                    // paging, and loads that child from row 0.
                    marketId = childIds[position];
                    if (childNames != null && childNames.length > position) {
                        selectedName = childNames[position];
                        resetQuery();
                        requestQuotes(true);
                    }
                }
            };
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        try {
            // Only replies with function id 2938 and a body are parsed. Anything else is ignored,
            // though finally still stops the refresh indicator.
            PacketResponse resp = (PacketResponse) response;
            if (resp != null) {
                PacketResponse.ResponseData resposeData = resp.getData();
                if (resposeData != null && resposeData.funcId == 2938) {
                    if (resposeData.body != null) {
                        ByteReader inBuffer = new ByteReader(resposeData.body);
                        // The body starts with a short that is skipped, followed by a short giving
                        // the number of row records.
                        inBuffer.readShort();
                        int nCount = inBuffer.readShort();
                        int nLast = nCount - 1;
                        // The start row passed to tableLayout.setData comes from
                        // request.getResult().
                        int nViewBeginPos = (Integer) request.getResult();
                        List<TableLayoutGroup.RowModel> rowModels = new ArrayList<>();
                        int bohaiPrice1 = 0;
                        int bohaiPrice2 = 0;
                        // The loop runs nCount times counting down, but i is not used inside, so
                        // rows are added in the order they are read. A count of 0 skips the loop
                        // and setData receives an empty list.
                        for (int i = nLast; i >= 0; i--) {
                            TableLayoutGroup.RowModel row = new TableLayoutGroup.RowModel();
                            bohaiPrice1 = 0;
                            bohaiPrice2 = 0;

                            String[] texts;
                            int[] colors;
                            if (isBohaiMarket) {
                                texts = new String[15];
                                colors = new int[15];
                            } else {
                                texts = new String[13];
                                colors = new int[13];
                            }
                            // Each record starts with the code string and the display name string,
                            // which are read outside the try block.
                            String code =  inBuffer.readString();

                            texts[0] = inBuffer.readString();
                            colors[0] = 0xFFFF9C00;

                            int curPrice = 0; //现价
                            int openPrice = 0;//今开
                            int closePrice = 0;// 昨收
                            int highPrice = 0;//最高
                            int volume = 0;//量
                            int sealPrice = 0;//封单价
                            int orderCounts = 0;// 封单量
                            int buyPrice = 0;//买入价
                            int sellPrice = 0;//卖出价
                            int lastClosePrice = 0;//决算价
                            // qcc defaults to 2 and is the decimal-place count passed to every
                            // price formatter for this row.
                            int qcc = 2;
                            try {
                                qcc = inBuffer.readByteSafe();//小数位数
                                // After the decimal byte a short is skipped, then eleven ints
                                // follow in this order: current, open, volume, settlement,
                                // previous close, high, one skipped value, sell, buy, seal and
                                // order count.
                                inBuffer.readShort();

                                curPrice = inBuffer.readInt();
                                openPrice = inBuffer.readInt();//今开
                                volume = inBuffer.readInt();
                                lastClosePrice = inBuffer.readInt();
                                closePrice = inBuffer.readInt();
                                highPrice = inBuffer.readInt();
                                inBuffer.readInt();
                                sellPrice = inBuffer.readInt();
                                buyPrice = inBuffer.readInt();//买入
                                sealPrice = inBuffer.readInt();//封单
                                orderCounts = inBuffer.readInt();
                                if (isBohaiMarket) {
                                    //渤海商品
                                    int recNum = inBuffer.readShort();
                                    // The first depth record supplies bohaiPrice1 and the last one
                                    // supplies bohaiPrice2. With one record, both get the same
                                    // value. With zero records, both stay 0, because they are
                                    // reset at the start of each row.
                                    for (int j = 0; j < recNum; ++j) {
                                        int zrl = inBuffer.readInt();
                                        inBuffer.readInt();
                                        if (j == 0) {
                                            bohaiPrice1 = zrl;//买一
                                        }
                                        if (j + 1 == recNum) {
                                            bohaiPrice2 = zrl;//卖一
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // 数据不完整时整行按默认值显示
                                qcc = 2;
                                curPrice = 0;
                                openPrice = 0;
                                volume = 0;
                                lastClosePrice = 0;
                                closePrice = 0;
                                highPrice = 0;
                                sellPrice = 0;
                                buyPrice = 0;
                                sealPrice = 0;
                                orderCounts = 0;
                            }
                            // The reference for colour, percent and difference is lastClosePrice,
                            // unless lastClosePrice is 0, in which case closePrice is used. For
                            // example, with lastClosePrice 0 and closePrice 1200, the reference is 1200.
                            int price = lastClosePrice == 0 ? closePrice : lastClosePrice;
                            texts[1] = NumberFormatter.formatPrice(curPrice, qcc);//现价
                            colors[1] = NumberFormatter.getColor(curPrice, price);
                            texts[2] = NumberFormatter.formatPercent(curPrice, price);
                            colors[2] = colors[1];
                            texts[3] = NumberFormatter.formatDiff(curPrice, price, qcc);
                            colors[3] = colors[1];
                            // Column 4 shows sealPrice minus orderCounts, with 0 as the decimal
                            // argument. For example, 500 and 120 give 380.
                            texts[4] = NumberFormatter.formatNumber(sealPrice - orderCounts, 0);
                            colors[4] = 0xFFFFFFFF;
                            texts[5] = Functions.formatVolumeText(NumberFormatter.convertVolume(volume));//成交量
                            colors[5] = 0xFF00FFFF;
                            // Column 6 shows the raw sealPrice as text, not passed through qcc.
                            texts[6] = Functions.formatNumberText(String.valueOf(sealPrice));
                            colors[6] = 0xFFFFFF00;
                            texts[7] = NumberFormatter.formatPrice(sellPrice, qcc);//卖一价
                            // The sell, buy, settlement and previous-close prices are coloured
                            // against the same reference price as the current price. High and open
                            // use fixed white.
                            colors[7] = NumberFormatter.getColor(sellPrice, price);
                            texts[8] = NumberFormatter.formatPrice(buyPrice, qcc);//买一价
                            colors[8] = NumberFormatter.getColor(buyPrice, price);
                            texts[9] = NumberFormatter.formatPrice(highPrice, qcc);//最高价
                            colors[9] = 0xFFFFFFFF;
                            texts[10] = NumberFormatter.formatPrice(lastClosePrice, qcc);
                            colors[10] = NumberFormatter.getColor(lastClosePrice, price);
                            texts[11] = NumberFormatter.formatPrice(closePrice, qcc);// 昨收
                            colors[11] = NumberFormatter.getColor(closePrice, price);
                            texts[12] = NumberFormatter.formatPrice(openPrice, qcc);// 今开
                            colors[12] = 0xFFFFFFFF;
                            if (isBohaiMarket) {
                                //渤海商品在第4列后插入两列
                                for (int j = 12; j > 3; --j) {
                                    texts[j + 2] = texts[j];
                                    colors[j + 2] = colors[j];
                                }
                                // The freed columns 4 and 5 then hold the price from the last
                                // depth record and the price from the first one.
                                texts[4] = NumberFormatter.formatPrice(bohaiPrice2, qcc);
                                colors[4] = 0xFFFFFFFF;
                                texts[5] = NumberFormatter.formatPrice(bohaiPrice1, qcc);
                                colors[5] = 0xFFFFFFFF;
                            }
                            row.texts = texts;
                            row.colors = colors;
                            row.code = code;
                            // Every row is tagged with type 7, which the row click passes on in
                            // each StockVo.
                            row.type = 7;
                            rowModels.add(row);
                        }
                        // All parsed rows are handed over in one call at the reply's start row.
                        tableLayout.setData(rowModels, nViewBeginPos);
                        inBuffer.close();
                    }
                }
            }
        } catch (Exception e) {
            // 解析失败时忽略本次数据，刷新状态在 finally 中恢复
        } finally {
            // Runs after a parsed reply, an ignored reply or a parse failure alike, so the refresh
            // indicator does not stay on after any reply.
            if (header != null) {
                header.stopRefresh();
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        // The base class handles the timeout first, then the refresh indicator started by the
        // request is stopped.
        super.handleTimeout(request);
        if (header != null) {
            header.stopRefresh();
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The header is found before initTable runs, and its callbacks are set only after
        // loadMarketInfo has filled marketName and the child lists. Without a MarketVo, the first
        // request still goes out with marketId left at 0.
        setContentView(R.layout.market_tablelayout_activity);
        header = (DzhHeader) findViewById(R.id.tablelayout_title);
        header.setOnHeaderButtonClickListener(this);
        initTable();
        header.setCallbacks(this, this);
        requestQuotes(true);
    }

    @Override
    public void netException(Request request, Exception e) {
        // Same as a timeout: base handling first, then the refresh indicator is stopped.
        super.netException(request, e);
        if (header != null) {
            header.stopRefresh();
        }
    }

    @Override
    public void getTitle(DzhHeader header) {

    }


}
