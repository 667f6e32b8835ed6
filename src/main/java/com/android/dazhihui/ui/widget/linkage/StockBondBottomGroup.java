/*
 * Shows a table of linked convertible bonds and their underlying stocks, filled from protocol 3328
 * packets and kept current by a periodic auto request. When attached without auto-sending,
 * loadData picks a column config, sets up the table, and calls refreshVisible. That sends one
 * request at the visible start row and registers the same packet as the auto request. Each 3328
 * response is decoded into rows and placed in the table at the request's result position. Header
 * clicks change sortId and sortType and re-request, and detaching stops the request adapter.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3328Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.PacketResponse;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.core2.AppContext;
import app.trade.column.ColumnConfig;
import app.util.StockNavigator;
import app.bond.history.WeakRequestListener;
import app.main.core.ui.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

// 连动可转债和正股列表
public class StockBondBottomGroup extends FrameLayout implements
        RequestCallback, TableLayoutGroup.OnDrawContentCellCallBack, TableLayoutGroup.OnTableLayoutClickListener {
    /**
     * Owned child table added in initTable by every constructor; the null checks later in the
     * class guard against it being unset.
     */
    public TableLayoutGroup tableLayout;
    /**
     * Result key from the chosen column config, written as the trailing long of every 3328
     * request.
     */
    public long cacheKey;
    /**
     * loadData and both request builders do nothing while this is null.
     */
    public MarketVo marketVo;
    public int sortId = 0;
    public int marketId = 0;
    /**
     * 0 and 1 are toggled by header clicks; the request byte is the inverse, so 0 sends 1.
     */
    public byte sortType = 0;
    /**
     * Table column index whose id matches sortId, or the config's default sort index when none
     * matches.
     */
    public int sortColumnIndex = 0;
    public String[] columnNames;
    public int[] columnIds;
    /**
     * Row count asked for in each request, written as the second short of the packet.
     */
    public final int maxRows = 5;
    public boolean loadingMore = false;
    /**
     * Key into pendingRefresh, so each child index gets its sort column selected only on its first
     * response.
     */
    public int childIndex = 0;
    public float textSize;
    public float smallTextSize;

    /**
     * Adapter through which requests are registered, sent, repeated and stopped; it is given this
     * view as the response callback.
     */
    public final RequestAdapter requestAdapter = new WeakRequestListener(this);
    public final SparseBooleanArray pendingRefresh = new SparseBooleanArray();// 是否需要刷新平

    /**
     * 设置指定Request为自动刷新的请求
     * 
     * @param request
     */
    private void setAutoRequest(Request request) {
        requestAdapter.setAutoRequest(request);
    }

    /**
     * 设置请求刷新间隔
     * 
     * @param time
     *            刷新间隔
     */
    private void setAutoRequestPeriod(long time) {
        requestAdapter.setAutoRequestPeriod(time);
    }

    public interface OnItemClickListener {
        void onItemClick(int index, String bondCode, String stockCode, TableLayoutGroup.RowModel rm);
    }

    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 构造方法
     */
    public StockBondBottomGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTable();
    }

    public StockBondBottomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTable();
    }

    public StockBondBottomGroup(Context context) {
        super(context);
        initTable();
    }

    // 注册单个请求到应答池中
    public final void registerRequest(Request req) {
        requestAdapter.registRequestListener(req);
    }

    // 发送单个请求
    public final void sendRequest(Request req) {
        requestAdapter.sendRequest(req);
    }

    /**
     * 设置子视图的索引
     */
    public void setChildIndex(int index) {
        this.childIndex = index;
    }

    /**
     * 初始化表格布局
     */
    public final void initTable() {
        // The table is created and added here; the columns are configured later in loadData.
        tableLayout = new TableLayoutGroup(getContext());
        tableLayout.setDisableRefresh(true);
        addView(tableLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 刷新当前的请求
     * 
     * @param nOffset
     */
    public void requestRefresh(int nOffset) {
        // A non-positive configured interval falls back to 5; the value is multiplied by 1000, so
        // 3 becomes a period of 3000.
        int interval = AppConfig.getInstance().getRefreshInterval();
        if (interval <= 0) {
            interval = 5;
        }
        setAutoRequestPeriod(interval * 1000L);
        // One immediate request for the rows, then the same query registered as the repeating auto
        // request.
        requestStockData(nOffset);
        setAutoRefresh(nOffset);
    }

    // 设置市场
    public void setMarketVo(MarketVo marketVo) {
        this.marketVo = marketVo;
    }

    // 设置排序
    public void setSequenceId(int sequenceId) {
        this.sortId = sequenceId;
    }

    // 设置排序类型
    public void setSortType(byte sortType) {
        this.sortType = sortType;
    }

    /**
     * Configures the table from the market's column config and starts loading; call setMarketVo
     * first, or this returns without effect.
     */
    public void loadData() {
        if (this.marketVo == null) {
            return;
        }
        requestAdapter.startAutoRequestPeriod();
        textSize = getResources().getDimension(R.dimen.dip15);
        smallTextSize = getResources().getDimension(R.dimen.font_smallest);
        tableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final MarketVo vo = this.marketVo;
        loadingMore = false;
        marketId = vo.getId();
        boolean alreadyHaveSortId = false;
        // Lookup order is the market name, then that name appended to itself, then the default
        // config, so configItem is never null past this point.
        ColumnConfig.ColumnConfigItem configItem = ColumnConfig.getConfig(this.marketVo.getName());
        if (configItem == null) {
            configItem = ColumnConfig.getConfig(this.marketVo.getName() + vo.getName());
        }
        if (configItem == null) {// 表格配置表没有，通过默认表格配置表获取
            configItem = ColumnConfig.getDefaultConfig();
        }
        cacheKey = configItem.getResultKey();

        String[] temp = configItem.getColumnNames();
        // Column names and clickable flags are copied into new arrays; columnIds keeps the
        // config's own array.
        columnNames = new String[temp.length];
        System.arraycopy(temp, 0, columnNames, 0, temp.length);

        boolean[] temclick = configItem.getClickable();
        boolean[] clickable = new boolean[temclick.length];
        System.arraycopy(temclick, 0, clickable, 0, temclick.length);

        columnIds = configItem.getSequenceIds();
        // A non-zero sortId that appears in columnIds keeps its column; otherwise the default sort
        // index is used and sortId is reset from it. For example, sortId 0 always falls through to
        // the default.
        if (columnIds != null && this.sortId != 0) {
            for (int i = 0; i < columnIds.length; i++) {
                if (this.sortId == columnIds[i]) {
                    sortColumnIndex = i;
                    alreadyHaveSortId = true;
                    break;
                }
            }
        }
        if (!alreadyHaveSortId) {
            sortColumnIndex = configItem.getDefaultSortIndex();
            this.sortId = getColumnId(sortColumnIndex);
        }
        this.tableLayout.clearData();
        // loadingMore was just set to false, so continuous loading is enabled here.
        this.tableLayout.setContinuousLoading(!loadingMore);
        this.tableLayout.setFirstColomnMaxWidth(0.4F);
        this.tableLayout.setColumnClickable(clickable);
        // Only three columns get flags; the first is not custom drawn, the next two go through
        // drawContentCell.
        this.tableLayout.setColumnDrawable(new boolean[]{false, true, true});
        this.tableLayout.setHeaderColumn(this.columnNames);

        this.tableLayout.setColumnAlign(Paint.Align.CENTER);
        this.tableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
        this.tableLayout.setSortIndicator(sortColumnIndex, sortType != 0);
        this.tableLayout.setOnDrawContentCellCallBack(this);
        this.tableLayout.setOnTableLayoutClickListener(this);
        this.tableLayout.setPullDownLoading(false);
        this.tableLayout.setContentRowHeight(getResources().getDimensionPixelOffset(R.dimen.dip50));
        final LookFace lookface = ThemeManager.getInstance().getLookFace();
        applyTheme(lookface);
        // Sends the first request for the rows currently visible.
        refreshVisible();
    }

    /**
     * Only the BLACK and WHITE looks are handled; any other LookFace leaves the table unchanged.
     */
    public void applyTheme(LookFace lookface) {
        final Resources res = getContext().getResources();
        switch (lookface) {
            case BLACK:
                if (this.tableLayout != null) {
                    this.tableLayout.setHeaderSeparatorColorRes(0);
                    this.tableLayout.setHeaderResId(0);
                    this.tableLayout.setBackgroundColor(
                            ResourcesCompat.getColor(res, R.color.theme_black_market_list_bg, null));
                    this.tableLayout.applyLookFace(lookface);
                }
                break;
            case WHITE:
                if (this.tableLayout != null) {
                    this.tableLayout.setHeaderSeparatorColorRes(0);
                    this.tableLayout.setBackgroundColor(
                            ResourcesCompat.getColor(res, R.color.theme_white_market_list_bg, null));
                    this.tableLayout.setHeaderResId(0);
                    this.tableLayout.applyLookFace(lookface);
                }
                break;
        }
    }

    // 查找排序ID
    public final int getColumnId(int index) {
        if (columnIds != null && index >= 0 && index < columnIds.length) {
            return columnIds[index];
        }
        return 0;
    }

    /**
     * 自动重置请求服务
     * 
     * @param nOffset
     */
    private void setAutoRefresh(int nOffset) {
        if (this.marketVo == null) {
            return;
        }
        // Market ids 106 and 107 get no auto request.
        if ((marketId == 106 || marketId == 107)) {
            return;
        }
        try {
            PacketWriter out = new PacketWriter(3328);
            // Packet layout is the start row short, the row count short, the sort id byte, the
            // inverted sort direction byte, then the cache key long.
            out.writeShort(nOffset);
            out.writeShort(maxRows);
            out.writeByte(sortId);
            out.writeByte(sortType == 0 ? 1 : 0);
            out.writeLong(cacheKey);
            out.setName("市场-自动包-子市场名=" + this.marketVo.getName() + "PROTOCOL_3328 ");
            AbstractRequest request = new NioRequest(out);
            // The index is set to the start row so the response can be tied to the offset it was
            // asked for.
            request.setIndex(nOffset);
            registerRequest(request);
            setAutoRequest(request);
        } catch (Exception e) {
        }
    }

    // 获取子市场
    public void requestStockData(int dataIndex) {
        if (marketId == 106 || marketId == 107) {
            return;
        }
        if (this.marketVo == null) {
            return;
        }
        try {
            PacketWriter out = new PacketWriter(3328);
            out.writeShort(dataIndex);
            out.writeShort(maxRows);
            out.writeByte(sortId);
            out.writeByte(sortType == 0 ? 1 : 0);
            out.writeLong(cacheKey);
            out.setName("市场-子市场名=" + this.marketVo.getName() + "PROTOCOL_3328 ");
            AbstractRequest request = new NioRequest(out);
            request.setIndex(dataIndex);
            registerRequest(request);
            sendRequest(request);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads only when the adapter reports it is not auto-sending.
        if (!requestAdapter.isAutoSend()) {
            loadData();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the adapter so auto requests do not continue while the view is detached.
        requestAdapter.stop();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Only 3328 responses reach the parser; any exception during the cast or parsing ends
        // handling with no table update.
        try {
            PacketResponse netResponse = (PacketResponse) response;
            if (netResponse == null) {
                return;
            }
            PacketResponse.ResponseData responseData = netResponse.getResponseData();
            if (responseData.protocolId == 3328) {
                parseStockResponse(request, responseData);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 请求超时
     * 
     * @param request
     *            请求
     */
    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception exception) {

    }

    /**
     * 解析股票数据
     * 
     * @param request
     *            请求
     * @param responsePacket
     *            应答数据包
     */
    public final void parseStockResponse(Request request, PacketResponse.ResponseData responsePacket) {
        Stock3328Vo stockListVo = new Stock3328Vo(null);
        if (responsePacket.content == null) {
            return;
        }
        if (this.tableLayout == null) {
            return;
        }
        ByteReader reader = new ByteReader(responsePacket.content);
        stockListVo.decodeHeader(reader);
        int currentSize = stockListVo.getCount();
        int totalSize = stockListVo.getTotal();
        // The request's result is read as the start row. With start 0, 5 rows and total 12, 0+5 <
        // 12, so loading down stays on.
        if (!loadingMore) {
            boolean isloading = false;
            if (request.getResult() != null) {
                int dataPos = (Integer) request.getResult();
                if ((dataPos + currentSize) < totalSize) {
                    isloading = true;
                }
            }
            this.tableLayout.setLoadingDown(isloading);
        }

        List<TableLayoutGroup.RowModel> rmlist = new ArrayList<TableLayoutGroup.RowModel>();
        for (int i=0; i<currentSize; i++) {
            // Cells and colors are sized by the current column names, so loadData must have run
            // before any response arrives.
            final String[] cells = new String[columnNames.length];
            int[] colors = new int[columnNames.length];
            stockListVo.parseContent(reader);
            stockListVo.getData(columnNames, cells, colors);
            TableLayoutGroup.RowModel rm = new TableLayoutGroup.RowModel();
            rm.cells = cells;
            rm.colors = colors;
            rm.marketType = 12;
            // Tags hold the bond code then the stock code; the click handlers read them as tags[0]
            // and tags[1].
            rm.rowKey = Functions.codeToKey(stockListVo.getBondCode());
            rm.tags = new Object[]{stockListVo.getBondCode(), stockListVo.getStockCode()};
            rmlist.add(rm);
        }
        reader.close();

        // A missing result places the rows from position 0.
        int templateNumber;
        if (request.getResult() != null) {
            templateNumber = ((Integer) request.getResult());
        } else {
            templateNumber = 0;
        }
        tableLayout.setData(rmlist, templateNumber);
        flushPendingRefresh();
    }

    /**
     * 每个子视图首次收到数据时选中排序列
     */
    public final void flushPendingRefresh() {
        if (pendingRefresh.get(childIndex, true)) {
            if (columnIds != null && tableLayout != null) {
                tableLayout.setSelectedRow(sortColumnIndex);
            }
        }
        pendingRefresh.put(childIndex, false);// 设置为已刷新
    }

    // 点击切换股票列头表头
    @Override
    public void onTableHeaderClick(int column) {
        // Clicking the current sort column flips the direction. Clicking another column makes it
        // the sort id with direction 0, then refreshVisible re-requests with the new order.
        final int columnId = getColumnId(column);
        if (this.sortId == columnId) {
            sortType = (byte) (sortType == 0 ? 1 : 0);
        } else {
            this.sortId = columnId;
            sortType = 0;
        }
        tableLayout.setSortIndicator(column, sortType != 0);
        tableLayout.refreshHeaders();
        refreshVisible();
    }

    @Override
    public void onTableColumnClick(TableLayoutGroup.RowModel rm, int row, int mColumn) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(row, (String) rm.tags[0], (String) rm.tags[1], rm);
        }
    }

    @Override
    public void onTableRowClick(TableLayoutGroup.RowModel rm, int row) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(row, (String) rm.tags[0], (String) rm.tags[1], rm);
        }
    }

    @Override
    public void onTablePlateClick(TableLayoutGroup.RowModel rm) {
        Vector<StockVo> stockList = new Vector<>();
        stockList.add(new StockVo(rm.cells[0], (String) rm.tags[0], rm.marketType, false));
        List<TableLayoutGroup.RowModel> rowModels = tableLayout.getDataModel();
        for (TableLayoutGroup.RowModel rm1 : rowModels) {
            stockList.add(new StockVo(rm1.cells[0], (String) rm1.tags[0], rm1.marketType, rm1.flagged));
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_vo", stockList.get(0));
        StockNavigator.open(AppContext.getInstance().getActivity(), stockList, 0, bundle);
    }

    // 绘制单元格内容
    @Override
    public void drawContentCell(Canvas canvas, Paint paint, Rect rect, String cellValue, int color) {
        // Only cells holding "#" are drawn, as the part before it in large text above the part
        // after it in small text, both right-aligned at x.
        canvas.save();
        if (cellValue.contains("#")) {
            String bondCode = cellValue.split("#")[0];
            String stockCode = cellValue.split("#")[1];
            // x is taken before the 10-pixel inset. A rect from 0 to 200 wide gives x = 150.
            int x = rect.left + rect.width() * 3 / 4;
            rect.left += 10;
            rect.top += 10;
            rect.right -= 10;
            rect.bottom -= 10;
            paint.setFakeBoldText(false);
            paint.setColor(color);
            paint.setTextSize(textSize);
            // The free height is split into three gaps. An inset height of 80 with sizes 40 and 25
            // gives offsetY 5, so the lines sit at top+5 and top+50.
            int offsetY = (int) (rect.height() - textSize - smallTextSize) / 3;
            tableLayout.drawCellText(bondCode, x, rect.top + offsetY, Paint.Align.RIGHT, canvas, paint);
            paint.setTextSize(smallTextSize);
            tableLayout.drawCellText(stockCode, x, rect.top + offsetY * 2 + (int) textSize, Paint.Align.RIGHT, canvas, paint);
        }
        canvas.restore();
    }

    /**
     * 刷新当前可见的表格
     */
    public void refreshVisible() {
        // Requests start at the first visible row, or at 0 when there is no table.
        if (tableLayout != null) {
            requestRefresh(tableLayout.getContentVisibleBeginPosition());
        } else {
            requestRefresh(0);
        }
    }
}
