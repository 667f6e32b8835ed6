/*
 * Shows a panel for one index: a quote header (latest price, change, high, low, open and previous
 * close) above an intraday minute-price chart, both fed over the network. Two polls run side by
 * side. requestIndexList sets up an auto-request that the RequestAdapter repeats every 4000 ms for
 * the quote list. refreshRunnable sends a chart request every 5000 ms while refreshing is true.
 * Both responses arrive through requestAdapter in handleResponse. The quote branch fills
 * stockItems and prevCloses and redraws the header. The chart branch only runs once prevCloses
 * exists, so the quote answer must come first. It then merges the points into klineData, fills
 * gaps and pushes the arrays to priceChart. The usual call order is setStockList, then
 * startUpdates, and release when done.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 市场KC指数布局
 */

public class MarketKcIndexLayout extends LinearLayout implements View.OnClickListener,RequestCallback,IRequestAdapterListener {


    /**
     * Kept for inflating the layout and for starting navigation from the click handlers.
     */
    public Context context;
    /**
     * Holds the layout_normal_top child of the inflated layout, not this view itself; only the
     * title and "more" views are looked up through it.
     */
    public View rootView;

    /** 当前指数代码 */
    public String stockCode = null;
    /** 当前索引 */
    public int selectedIndex = 0;
    /** 指数代码列表 */
    public Vector<String> stockCodes = new Vector<>();
    /** 指数项列表 */
    public List<StockItem> stockItems = new ArrayList<>();
    /** 由klineData[][3]换算得到的数值 */
    public long[] timeStamps;
    /** 前收盘价 */
    public int basePrice;
    /** 总点数 */
    public int maxPointCount = 241;
    /** 最高价 */
    public int maxValue = Integer.MIN_VALUE;
    /** 最低价 */
    public int minValue = Integer.MAX_VALUE;
    /** 偏移量 */
    public int offset;
    /** 数据点数量 */
    public int pointCount;
    /** Kline数据数组 */
    public int[][] klineData;
    /** 各指数的前收盘价 */
    public int[] prevCloses;
    /** 均价数组 */
    public int[] averagePrices;
    /** 价格数组 */
    public int[] dataPrices;
    /** 成交量数组 */
    public int[] dataTurnovers;
    /** 时间数组 */
    public int[] dataTimes;
    /** 交易额数组 */
    public long[] tradeAmounts;
    /** 起始索引 */
    public int startIndex;
    /** 小数位数 */
    public int decimalLength;

    /** 是否正在刷新 */
    public boolean refreshing;
    /** 市场调度监听器 */
    public NetworkManager.MarketDispatchListener marketListener;

    // UI Views
    public TextView titleView;
    public TextView moreView;
    public TextView priceView;
    public TextView changeValueView;
    public TextView changePercentView;
    public TextView highValueView;
    public TextView lowValueView;
    public TextView openValueView;
    public TextView turnoverValueView;
    public TextView highLabelView;
    public TextView lowLabelView;
    public TextView openLabelView;
    public TextView turnoverLabelView;
    public RalraTorMoreMinutePriceWidget priceChart;

    /**
     * Compared by identity in handleResponse, so only answers to the latest quote request update
     * the header.
     */
    public NioRequest indexRequest;
    public NioRequest klineRequest;




    // Color enum
    public enum ColorType {
        /**
         * Chooses which of an item's prices getColorForType compares with its previous close.
         */
        NEW, UP, DOWN, OPEN
    }

    /**
     * 刷新运行实例
     */
    public Handler handler = new Handler();
    /**
     * Each run sends one chart request and schedules itself again. Removing pending callbacks
     * first keeps a single loop alive even if startRefresh was also called. Once refreshing is
     * false, the next run does nothing and does not reschedule, so the loop ends.
     */
    public Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (refreshing) {
                requestKlineData();
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(this, 5000L);
            }
        }
    };

    /**
     * 获取最高和最低价格值
     * <pre>
     * 注意:maxValue、minValue分别代表最大价与最小价，basePrice代表昨收.
     * </pre>
     */
    private void getMaxAndMinValue() {
        // Before the first chart packet has been allocated, there are no points to scan and the
        // chart range stays as it was.
        if (klineData == null) {
            return;
        }

        int localMax = Integer.MIN_VALUE;
        int localMin = Integer.MAX_VALUE;

        for (int i = 0; i < pointCount; i++) {
            // 成交价为klineData[][1],均价为klineData[][2]
            if (klineData[i][1] > localMax) {
                localMax = klineData[i][1];
            }
            if (klineData[i][1] < localMin) {
                localMin = klineData[i][1];
            }
            if (klineData[i][2] > localMax) {
                localMax = klineData[i][2];
            }
            if (klineData[i][2] < localMin) {
                localMin = klineData[i][2];
            }
        }

        // maxValue and minValue arrive already seeded with the item's day high and low in
        // handleResponse. Merging them with the scanned points lets the range cover both.
        maxValue = Math.max(maxValue, localMax);
        minValue = Math.min(localMin, minValue);
        // The range is made symmetric around the previous close, using the larger of the upward
        // and downward distances.
        int newDistance = Math.max(Math.abs(maxValue - basePrice), Math.abs(minValue - basePrice));

        int previousClose = basePrice;
        if (newDistance == previousClose) {
            newDistance = 28;
        }
        // With a zero previous close the formula would divide by zero, so a fixed 0..2 range is
        // used.
        if (previousClose == 0) {
            maxValue = 2;
            minValue = 0;
        } else {
            // The distance becomes a whole percentage of the close, rounded up by one and then
            // turned back into price units. Example: basePrice 1000, high 1030, low 980 gives
            // distance 30. Then 30*200/1000+1 = 7, range = 7*1000/200 = 35, so the chart spans
            // 965..1035.
            int percentage = (newDistance * 100 * 2) / previousClose + 1;
            int range = (percentage * previousClose) / 200;
            maxValue = previousClose + range;
            minValue = previousClose - range;
        }
        priceChart.setClosePrice(previousClose);
        priceChart.setPriceRange(maxValue, minValue);
    }

    /**
     * 设置数据数组长度
     *
     */
    private void setDataLen(int length) {
        // Only the outer rows are allocated here. The rows stay null until parseKlineData copies
        // packet rows in, and the gap-filling loops skip null rows.
        klineData = new int[length][];
        timeStamps = new long[length];
        averagePrices = new int[length];
        dataPrices = new int[length];
        tradeAmounts = new long[length];
        dataTimes = new int[length];
        dataTurnovers = new int[length];

        if (priceChart != null) {
            priceChart.set2942TotalPoint(length);
        }
    }

    /**
     * 开始刷新数据
     */
    public final void startRefresh() {
        // The first chart request goes out after 500 ms rather than at once; later ones follow
        // every 5000 ms from refreshRunnable.
        refreshing = true;
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 500L);
    }


    /**
     * 请求K线数据
     */
    public final void requestKlineData() {
        PacketWriter writer = new PacketWriter(2942);
        // Sends the code and startIndex, so after the first packet the server is asked only for
        // points from the last stored one onward.
        writer.writeString(stockCode);
        writer.writeShort(startIndex);
        writer.writeByte(1);
        writer.setName("KC-跑马灯-IndexBottomWidget-" + stockCode);
        klineRequest = new NioRequest(new PacketWriter[]{writer});
        klineRequest.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        klineRequest.setRequestAdapter(requestAdapter);
        // Tags the request with the code it was sent for. handleResponse drops chart answers whose
        // tag no longer matches stockCode, which happens after a code switch.
        klineRequest.setResult(stockCode);
        sendRequest(klineRequest);
    }

    /**
     * 请求指数列表
     */
    public final void requestIndexList() {
        // Builds a quote-list request for every code in stockCodes. The request is registered as
        // the adapter's auto-request, so it repeats at the 4000 ms period set below.
        PacketWriter wrap = Stock3402Wrap.getStockListWrapBuilder(0x6a).setProperty(0L).setVector(stockCodes)
                .setWhat("2955_106-跑马灯-KC-IndexBottomWidget-".concat(stockCodes.toString())).buildWrap();
        indexRequest = new NioRequest(wrap, NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        registRequestListener(indexRequest);
        setAutoRequest(indexRequest);
        sendRequest(indexRequest);
        setAutoRequestPeriod(4000L);
    }

    /**
     * 设置股票列表
     *
     * @param title     标题
     * @param codeList 股票代码列表
     */
    public void setStockList(String title, List<String> codeList) {
        // Only the first code of the list is kept and shown. The earlier chart data is cleared so
        // points from the previous index are never merged into the new one.
        stockCodes.clear();
        stockItems.clear();
        resetData();
        titleView.setText(title);
        if (codeList != null && codeList.size() > 0) {
            stockCode = codeList.get(0);
            stockCodes.add(stockCode);
            findOrCreateItem(stockCode);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Reverses startUpdates: the market listener, the adapter's repeating requests and the
        // chart loop are all stopped.
        NetworkManager.getInstance().removeMarketDispatchListener(marketListener);
        requestAdapter.stop();
        stopRefresh();
    }

    /**
     * 停止刷新
     */
    public final void stopRefresh() {
        refreshing = false;
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * 刷新下面的view
     */
    public final void refreshViews() {
        updateViews();
    }

    /**
     * 更新界面和数据
     */
    public final void updateViews() {
        StockItem item;
        // Nothing is drawn until the quote list has produced an item at selectedIndex.
        if (stockItems.size() > selectedIndex) {
            item = stockItems.get(selectedIndex);

            int color = getColorForType(item, ColorType.NEW);
            priceView.setText(formatPrice(item));
            changeValueView.setText(formatChangePercent(item));
            changePercentView.setText(formatChangeValue(item));
            priceView.setTextColor(getResources().getColor(color));
            changeValueView.setTextColor(getResources().getColor(color));
            changePercentView.setTextColor(getResources().getColor(color));

            color = getColorForType(item, ColorType.UP);
            highValueView.setText(formatHigh(item));
            highValueView.setTextColor(getResources().getColor(color));

            color = getColorForType(item, ColorType.DOWN);
            lowValueView.setText(formatLow(item));
            lowValueView.setTextColor(getResources().getColor(color));

            color = getColorForType(item, ColorType.OPEN);
            openValueView.setText(formatOpen(item));
            openValueView.setTextColor(getResources().getColor(color));

            // The previous-close value has no up/down colour. It takes the neutral tab colour of
            // the current theme.
            color = ThemeManager.getInstance().getLookFace() == LookFace.WHITE ? R.color.torvetor_market_tab_white : R.color.torvetor_color_market_dark_tab;
            turnoverValueView.setText(formatPrevClose(item));
            turnoverValueView.setTextColor(getResources().getColor(color));
        }
    }

    @Override
    public void onClick(View v) {
        Vector<StockVo> vector = new Vector<>();
        // Every item is passed on, so the opened screen can page through the whole list starting
        // at the selected one.
        for (int i = 0; i < stockItems.size(); i++) {
            StockItem stockItem = stockItems.get(i);
            StockVo stockVo = new StockVo(stockItem.name, stockItem.code, stockItem.type, false);
            vector.add(stockVo);
        }
        Bundle bundle = new Bundle();
        // Assumes selectedIndex is within the list; with no items this lookup throws.
        StockVo vo = vector.get(selectedIndex);
        bundle.putParcelable("stock_vo", vo);
        StockNavigator.openStockList(context, vector, selectedIndex, bundle);
    }

    /**
     * 处理网络响应数据
     *
     * @param request  请求
     * @param response 响应
     */
    @Override
    public void handleResponse(Request request, Response response) {
        // Responses of other kinds, or without a body, are ignored. Any parse error is swallowed
        // by the catch below, so a bad packet leaves the previous display in place.
        if (response == null) {
            return;
        }
        if (response instanceof PacketResponse) {
            PacketResponse packetResponse = (PacketResponse) response;
            PacketResponse.ResponseData data = packetResponse.getData();
            if (data != null) {
                try {
                    byte[] bytes= data.body;
                    if(bytes==null){
                        return;
                    }
                    ByteReader reader = new ByteReader(bytes);
                    int ctrlId = data.type;

                    // A 0xd4a packet is decoded as a quote list: a per-item size, a field bit
                    // mask, a skipped short and the item count. Each item is then decoded with
                    // that size and mask.
                    if (ctrlId == 0xd4a) {
                        int itemSize = reader.readShort();
                        long bitFlag = reader.readLong64();
                        reader.readShort();
                        int count = reader.readShort();


                        // prevCloses is filled in response order, and the chart branch later reads
                        // it at selectedIndex. Items are matched by code, so repeated answers
                        // update the same StockItem objects.
                        if (indexRequest == request) {
                            prevCloses = new int[count];
                            Stock3402Vo vo = new Stock3402Vo();
                            for (int j = 0; j < count; j++) {
                                vo.decode(reader, itemSize, bitFlag);
                                StockItem item = findOrCreateItem(vo.code);
                                item.name = vo.name;
                                item.decimalLength = vo.decLen;
                                decimalLength = vo.decLen;
                                item.type = vo.type;
                                item.prevClose = vo.zshou;
                                prevCloses[j] = vo.zshou;
                                item.openPrice = vo.kp;
                                item.newPrice = vo.zx;
                                item.highPrice = vo.zg;
                                item.lowPrice = vo.zd;
                                item.turnover = vo.cje;
                            }
                            refreshViews();
                        }
                    } else if (ctrlId == 0xb7e) {
                        String responseCode = (String) request.getResult();
                        if (responseCode != null && responseCode.equals(stockCode) && prevCloses != null
                                && selectedIndex >= 0 && selectedIndex < prevCloses.length) {
                            // Seeds the chart's price range with the day's high and low from the
                            // quote list before the points are scanned.
                            this.basePrice = prevCloses[selectedIndex];
                            // 更新最大最小值
                            for (StockItem item : stockItems) {
                                if (item.code.equals(responseCode)) {
                                    this.maxValue = item.highPrice;
                                    this.minValue = item.lowPrice;
                                    break;
                                }
                            }
                            // 解析K线数据
                            parseKlineData(startIndex,bytes, packetResponse.hasTimeRange());
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    // 解析失败，忽略错误
                }
            }
        }
    }

    /**
     * 应用界面模式
     *
     * @param lookFace 界面模式
     */
    public void applyTheme(LookFace lookFace) {
        // The switch covers only BLACK and WHITE; any other value changes only the chart theme.
        if (lookFace == null) {
            return;
        }
        if (priceChart != null) {
            priceChart.setTheme(lookFace);
        }

        switch (lookFace) {
            case BLACK:
                int darkColor = R.color.torvetor_color_market_dark_tab;
                titleView.setTextColor(getResources().getColor(darkColor));
                moreView.setTextColor(getResources().getColor(R.color.torvetor_hsj_more));
                highLabelView.setTextColor(getResources().getColor(darkColor));
                lowLabelView.setTextColor(getResources().getColor(darkColor));
                openLabelView.setTextColor(getResources().getColor(darkColor));
                turnoverLabelView.setTextColor(getResources().getColor(darkColor));
                break;
            case WHITE:
                int whiteColor = R.color.torvetor_market_tab_white;
                titleView.setTextColor(getResources().getColor(whiteColor));
                moreView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_normal));
                highLabelView.setTextColor(getResources().getColor(whiteColor));
                lowLabelView.setTextColor(getResources().getColor(whiteColor));
                openLabelView.setTextColor(getResources().getColor(whiteColor));
                turnoverLabelView.setTextColor(getResources().getColor(whiteColor));
                break;
        }
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public MarketKcIndexLayout(Context context, AttributeSet attrs, int defStyle) {
        // initViews runs after all field initialisers, so requestAdapter and handler already exist
        // when the views and listeners are wired up.
        super(context, attrs, defStyle);
        this.context = context;

        initViews();
    }

    public MarketKcIndexLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketKcIndexLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * 填充缺失数据
     */
    public final void fillGaps() {
        // Runs after new rows are copied in. Zero prices or timestamps in the rows up to the last
        // null are filled from neighbours. Any leftover zero price becomes basePrice, and column 3
        // is rewritten from timeStamps. Each pass has its own try block so a failure in one does
        // not stop the others.
        try {
            // 处理第一条记录
            if (klineData[0][1] == 0) {
                // A missing first price cannot be carried forward from anything, so it starts at
                // the previous close.
                klineData[0][1] = basePrice;
                klineData[0][2] = basePrice;
            }

            // 向前填充
            for (int i = 1; i < klineData.length; i++) {
                if (klineData[i] == null) {
                    continue;
                }
                if (klineData[i][1] == 0) {
                    klineData[i][1] = klineData[i - 1][1];
                }
                if (klineData[i][2] == 0) {
                    klineData[i][2] = klineData[i - 1][2];
                }
                if (timeStamps[i] == 0) {
                    timeStamps[i] = timeStamps[i - 1];
                }
            }
        } catch (Exception e) {
            // 忽略
        }

        try {
            // 向后填充
            for (int i = klineData.length - 1; i >= 0; i--) {
                if (klineData[i] == null) {
                    continue;
                }
                if (klineData[i][1] == 0) {
                    klineData[i][1] = klineData[i + 1][1];
                }
                if (klineData[i][2] == 0) {
                    klineData[i][2] = klineData[i + 1][2];
                }
                if (timeStamps[i] == 0) {
                    timeStamps[i] = timeStamps[i + 1];
                }
            }
        } catch (Exception e) {
            // 忽略
        }

        // 清理无效数据并计算成交量
        for (int i = klineData.length - 1; i > 0; i--) {
            try {
                if (klineData[i][1] == 0) {
                    klineData[i][1] = basePrice;
                }
                if (klineData[i][2] == 0) {
                    klineData[i][2] = basePrice;
                }
                // 计算与前一条记录的成交量差值
                klineData[i][3] = (int) (timeStamps[i] - timeStamps[i - 1]);
            } catch (Exception e) {
                // 忽略
            }
        }

        klineData[0][3] = klineData[0][3];
    }

    /**
     * 重置数据
     */
    public final void resetData() {
        // Back to a state where the next chart request asks from index 0 and the next packet is
        // treated as the first one. basePrice -1 marks the previous close as not yet known.
        startIndex = 0;
        klineData = null;
        tradeAmounts = null;
        basePrice = -1;
        offset = 0;
        pointCount = 0;
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        // priceChart must already be bound, so this can only run after initViews.
        priceChart.reset();
        priceChart.postInvalidate();
    }

    /**
     * 查找或创建股票项
     *
     * @param code 股票代码
     * @return 股票项
     */
    public final StockItem findOrCreateItem(String code) {
        for (StockItem item : stockItems) {
            // Items with an empty code are skipped rather than matched. A code not found is
            // appended, so the list grows in first-seen order.
            if (!TextUtils.isEmpty(item.code) && item.code.equals(code)) {
                return item;
            }
        }
        StockItem newItem = new StockItem();
        newItem.code = code;
        stockItems.add(newItem);
        return newItem;
    }

    /**
     * 解析K线数据
     *
     * @param index  本地数据位置
     * @param data    数据包
     * @param hasTimeRange 是否包含时间段
     */
    public final void parseKlineData(int index, byte[] data, boolean hasTimeRange) {
        try {
            ByteReader reader = new ByteReader(data);

            // The first header byte is a version. Version 1 rows carry a fifth int, and the other
            // two header bytes are read and discarded.
            int version = reader.readByteSafe();
            reader.readByteSafe();
            reader.readByteSafe();

            startIndex = reader.readShort();
            int pointsPerPacket = reader.readShort();

            if (hasTimeRange) {//判断2942包里是否有分时交易时间
                // Time ranges come as HHMM shorts, split by getHour and getMinute. Each range
                // length in minutes is divided by the interval byte to count points. Example with
                // interval 1: 0930-1130 gives 120 and 1300-1500 gives 120, so 240 points and
                // maxPointCount 241.
                int intervalSeconds = reader.readByteSafe();
                int timeRangeCount = reader.readShort();

                // 计算总点数
                int totalPoints = 0;
                for (int i = 0; i < timeRangeCount; i++) {
                    int openTime = reader.readShort();
                    int closeTime = reader.readShort();

                    int openHour = getHour(openTime);
                    int closeHour = getHour(closeTime);
                    int openMinute = getMinute(openTime);
                    int closeMinute = getMinute(closeTime);

                    if (openHour <= closeHour) {
                        totalPoints += ((closeHour - openHour) * 60 + (closeMinute - openMinute)) / intervalSeconds;
                    } else {
                        // A range whose close hour is earlier than its open hour is taken to run
                        // past midnight. Example: 2100-0230 gives 2*60+30 + (2*60+60) = 330
                        // minutes.
                        totalPoints += (closeHour * 60 + closeMinute + (((23 - openHour) * 60) + (60 - openMinute))) / intervalSeconds;
                    }
                }
                // Without a usable range the day falls back to 240 points.
                if (totalPoints <= 0) {
                    totalPoints = 240;
                }
                // 数组长度为总点数+1
                maxPointCount = totalPoints + 1;
                // 如果收到的点数大于总数，则数量等于总数
                if (pointsPerPacket > maxPointCount) {
                    pointsPerPacket = maxPointCount;
                }
                // 数组未初始化或长度不等于总点数+1时重新分配
                if (klineData == null || klineData.length != maxPointCount) {
                    // 初始化数组
                    setDataLen(maxPointCount);
                }
            }

            // 解析数据
            int[][] tempData;
            if (version == 1) {
                tempData = new int[pointsPerPacket][5];
            } else {
                tempData = new int[pointsPerPacket][4];
            }

            for (int i = 0; i < tempData.length; i++) {
                // The fields arrive in wire order price, time?, no: time, price, then the value
                // kept in column 3, then the average. Column 2 is stored after column 3 to match
                // that order.
                tempData[i][0] = reader.readInt();
                tempData[i][1] = reader.readInt();
                tempData[i][3] = reader.readInt();
                tempData[i][2] = reader.readInt();
                if (version == 1) {
                    tempData[i][4] = reader.readInt();
                }
                // Each row's column-3 value is stored in timeStamps at the position it will take
                // after merging. The packet is taken to restart at the last stored point, index
                // pointCount-1. Writes past the array end are dropped by this inner catch.
                try {
                    if (pointCount == 0) {
                        timeStamps[i] = PriceFormatter.toLong(tempData[i][3]);
                    } else {
                        timeStamps[i + pointCount - 1] = PriceFormatter.toLong(tempData[i][3]);
                    }
                } catch (Exception e) {
                }
            }

            reader.close();

            // 合并数据到主数组
            int length = tempData.length;

            // If no packet has yet carried time ranges, the arrays were never allocated and this
            // packet's rows are dropped.
            if (klineData == null) {
                return;
            }


            if (length > 0) {
                // The new packet may overlap stored points. The last stored row with the same time
                // as the packet's first row is overwritten from there on. Example: 50 points
                // stored, packet of 3 starting with the time of row 49, so offset 49 and
                // pointCount becomes 52.
                if (pointCount != 0) {
                    // 新数据的第一个时间
                    int lastSecondTime = tempData[0][0];
                    offset = pointCount;
                    // 从后向前查找该时间在已有数据中的位置
                    for (int i = pointCount - 1; i >= 0; i--) {
                        if (klineData[i][0] == lastSecondTime) {
                            offset = i;
                            break;
                        }
                    }
                    System.arraycopy(tempData, 0, klineData, offset, length);
                    fillGaps();
                    pointCount = offset + length;
                } else {
                    System.arraycopy(tempData, 0, klineData, 0, length);
                    pointCount = length;
                    fillGaps();
                }
                // The next poll asks from the last stored point, which its packet repeats first.
                startIndex = pointCount - 1;
            }
            // 提取数据到各个数组
            for (int i = 0; i < pointCount; i++) {
                {
                    dataTimes[i] = klineData[i][0];
                    averagePrices[i] = klineData[i][2];
                    dataPrices[i] = klineData[i][1];
                    if (i == 0) {
                        // The first point keeps its own value, while each later point gets the
                        // difference between consecutive timeStamps entries.
                        tradeAmounts[i] = PriceFormatter.toLong(klineData[i][3]);
                    } else {
                        tradeAmounts[i] = timeStamps[i] - timeStamps[i - 1];
                    }
                    if (version == 1) {
                        dataTurnovers[i] = klineData[i][4];
                    }
                }
            }
            //更新布局数据
            getMaxAndMinValue();
            priceChart.setdecLen(decimalLength);
            priceChart.setDataAverage(averagePrices);
            priceChart.setData(dataPrices);
            priceChart.setDataTimes(dataTimes);
            priceChart.setTradeData(tradeAmounts);
            priceChart.setDataCj(dataTurnovers);
            priceChart.setDetailstag(version);
            priceChart.setLength(pointCount);
            priceChart.postInvalidate();
        } catch (Exception e) {
            // 解析失败，忽略错误
        }
    }

    /**
     * 格式化前收盘价
     *
     * @param item 股票项
     * @return 格式化后的字符串
     */
    public final String formatPrevClose(StockItem item) {
        // A zero price is shown as the placeholder "0000.00" rather than formatted.
        return item.prevClose == 0 ? "0000.00" : NumberFormatter.formatDecimal(item.prevClose, item.decimalLength);
    }

    /**
     * 获取类型对应的颜色
     *
     * @param item 股票项
     * @param type 类型
     * @return 颜色资源ID
     */
    public final int getColorForType(StockItem item, ColorType type) {
        // gap stays 0 when either price is zero, so missing data gets the neutral colour, not up
        // or down. Example: newPrice 1010 against prevClose 1000 gives gap 10, so the up colour.
        int gap = 0;
        int firstPrice = 0;

        switch (type) {
            case NEW:
                firstPrice = item.newPrice;
                break;
            case UP:
                firstPrice = item.highPrice;
                break;
            case DOWN:
                firstPrice = item.lowPrice;
                break;
            case OPEN:
                firstPrice = item.openPrice;
                break;
        }

        if (firstPrice != 0 && item.prevClose != 0) {
            gap = firstPrice - item.prevClose;
        }

        if (gap == 0) {
            return R.color.torvetor_market_hsj_normal;
        }
        return gap > 0 ? R.color.torvetor_market_hsj_up : R.color.torvetor_market_hsj_down;
    }

    /**
     * 格式化最新价
     *
     * @param item 股票项
     * @return 格式化后的字符串
     */
    public final String formatPrice(StockItem item) {
        // Both prices zero means no quote has arrived yet, so a placeholder is shown.
        if (item.newPrice == 0 && item.prevClose == 0) {
            return "0000.00";
        }
        String price = NumberFormatter.formatDecimal(item.newPrice, item.decimalLength);
        // Long results with two or more decimals lose their last character to keep the width.
        // Example: "12345.67" (8 chars) becomes "12345.6"; "123.45" is left alone.
        if (price.contains(".") && price.length() >= 8 && price.split("\\.")[1].length() > 1) {
            price = price.substring(0, price.length() - 1);
        }
        return price;
    }

    /**
     * 格式化涨跌幅
     *
     * @param item 股票项
     * @return 格式化后的字符串
     */
    public final String formatChangePercent(StockItem item) {
        if (item.newPrice == 0 && item.prevClose == 0) {
            return "--";
        }
        // A "+" is added only when the price is strictly above the previous close. Equal or lower
        // values are shown as the formatter returns them.
        if (item.newPrice > item.prevClose) {
            return "+" + NumberFormatter.calcChangePercent(item.newPrice, item.prevClose, item.decimalLength);
        }
        return NumberFormatter.calcChangePercent(item.newPrice, item.prevClose, item.decimalLength);
    }

    /**
     * 格式化涨跌值
     *
     * @param item 股票项
     * @return 格式化后的字符串
     */
    public final String formatChangeValue(StockItem item) {
        if (item.newPrice == 0 && item.prevClose == 0) {
            return "--";
        }
        if (item.newPrice > item.prevClose) {
            return "+" + NumberFormatter.calcChangeValue(item.newPrice, item.prevClose);
        }
        return NumberFormatter.calcChangeValue(item.newPrice, item.prevClose);
    }

    /**
     * 格式化最高价
     *
     * @param item 股票项
     * @return 格式化后的字符串
     */
    public final String formatHigh(StockItem item) {
        return item.highPrice == 0 ? "0000.00" : NumberFormatter.formatDecimal(item.highPrice, item.decimalLength);
    }

    /**
     * 格式化最低价
     *
     * @param item 股票项
     * @return 格式化后的字符串
     */
    public final String formatLow(StockItem item) {
        return item.lowPrice == 0 ? "0000.00" : NumberFormatter.formatDecimal(item.lowPrice, item.decimalLength);
    }

    /**
     * 格式化开盘价
     *
     * @param item 股票项
     * @return 格式化后的字符串
     */
    public final String formatOpen(StockItem item) {
        return item.openPrice == 0 ? "0000.00" : NumberFormatter.formatDecimal(item.openPrice, item.decimalLength);
    }

    /**
     * 获取小时
     *
     * @param time 时间值
     * @return 小时
     */
    public final int getHour(int time) {
        // Times are HHMM integers; for example 1130 gives hour 11 here and minute 30 in getMinute.
        return time / 100;
    }

    /**
     * 获取分钟
     *
     * @param time 时间值
     * @return 分钟
     */
    public final int getMinute(int time) {
        return time % 100;
    }

    /**
     * 初始化视图
     */
    public final void initViews() {
        // Inflating with this view as parent attaches the layout. The later findViewById calls
        // search the whole attached tree, not only rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.torvetor_market_kc_index_layout, this)
                .findViewById(R.id.layout_normal_top);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        moreView = (TextView) rootView.findViewById(R.id.tv_more);
        moreView.setVisibility(GONE);
        // The "more" view is hidden, but its listener still opens the current stockCode if it is
        // ever shown.
        moreView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                StockVo vo = new StockVo("",stockCode, 0, false);
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", vo);
                StockNavigator.openStock(context, vo, bundle);
            }
        });

        priceView = (TextView) findViewById(R.id.tv_price);
        highLabelView = (TextView) findViewById(R.id.tv_high);
        highValueView = (TextView) findViewById(R.id.tv_high_val);
        lowLabelView = (TextView) findViewById(R.id.tv_low);
        lowValueView = (TextView) findViewById(R.id.tv_low_val);
        changeValueView = (TextView) findViewById(R.id.tv_zf_val);
        changePercentView = (TextView) findViewById(R.id.tv_zf);
        openLabelView = (TextView) findViewById(R.id.tv_open);
        openValueView = (TextView) findViewById(R.id.tv_open_val);
        turnoverLabelView = (TextView) findViewById(R.id.tv_zs);
        turnoverValueView = (TextView) findViewById(R.id.tv_zs_val);
        priceChart = (RalraTorMoreMinutePriceWidget) findViewById(R.id.minute_price);

        // 初始化市场调度监听器
        marketListener = new NetworkManager.MarketDispatchListener() {

            @Override
            public void finishMarketDispatch() {
                requestIndexList();
                if (refreshing) {
                    resetData();
                    startRefresh();
                }
            }
        };

        // A tap anywhere on the panel that no child consumes goes to onClick and opens the stock
        // list.
        setOnClickListener(this);
    }

    /**
     * 启动更新
     */
    public void startUpdates() {
        // The adapter's repeating requests are resumed first, so the auto-request set in
        // requestIndexList runs on its 4000 ms period.
        requestAdapter.startAutoRequestPeriod();
        NetworkManager.getInstance().addMarketDispatchListener(marketListener);
        requestIndexList();
        startRefresh();
    }

    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void netException(Request request, Exception exception) {
    }

    @Override
    public void registRequestListener(Request request) {
        // The methods below pass each request call straight to requestAdapter, which owns sending
        // and repeating.
        requestAdapter.registRequestListener(request);
    }

    @Override
    public void removeRequest(Request request) {
        requestAdapter.removeRequest(request);
    }

    @Override
    public void sendRequest(Request request) {
        requestAdapter.sendRequest(request);
    }

    @Override
    public void setAutoRequest(Request request) {
        requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        requestAdapter.setAutoRequestPeriod(period);
    }

    /**
     * 股票数据模型
     */
    public class StockItem {
        /**
         * Prices are raw integers; the format helpers render them using decimalLength.
         */
        public String code;
        public String name;
        public int decimalLength;
        public int type;
        public int prevClose;
        public int openPrice;
        public int highPrice;
        public int lowPrice;
        public int newPrice;
        public int turnover;
    }

    public int pendingIndex = -1;

    /**
     * Forwards the adapter's callbacks to this view's handlers. That is how responses reach
     * handleResponse; the timeout and network-error handlers do nothing.
     */
    public RequestAdapter   requestAdapter = new  RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            MarketKcIndexLayout.this.handleResponse(request,response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            MarketKcIndexLayout.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception exception) {
            MarketKcIndexLayout.this.netException(request,exception);
        }
    };



}
