/*
 * Shows a small quote card for one stock: a header with name, code, last price, change and
 * percent, above either an intraday minute chart or a K-line chart, fed by polled binary packets.
 * Callers select a stock with setStock and then call restart. That sends the 2955 quote request as
 * the requestAdapter's auto-repeat request, and starts a refreshHandler loop that sends 2942
 * (minute) or 2944 (K-line) requests depending on showMinutePrice. Every reply comes back through
 * requestAdapter into handleResponse, which dispatches on packet type and drops replies for
 * another code. Minute rows are merged into minuteData and its parallel arrays, and a price range
 * centred on closePrice is derived before the chart views are updated. closePrice stays -1 until a
 * quote has been decoded, and the header texts and chart range wait for it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.NumberFormatter;

import java.util.Vector;

public class StockMinuteWidget extends RelativeLayout implements RequestCallback, IRequestAdapterListener {
    /**
     * Each row is indexed as [0] time, [1] price, [2] average, [3] volume and, for type 1 packets,
     * [4] turnover; rows past pointCount may still be null.
     */
    public int[][] minuteData; // 2942返回协议的完整数据
    public int[] dataAverage; // 平均
    public int[] dataPrices; // 股票价格
    public int[] cumulativeVolume; // 累计成交量
    public int[] tradeData; // 每个点的成交量
    public int[] dataTimes; // 时间
    public int[] dataTurnover; // 成交金额
    /**
     * Number of leading rows of minuteData that hold received data; every per-point array is read
     * only up to this count.
     */
    public int pointCount = 0; // 价格点数量
    /**
     * Running total reported by the server in the last minute packet; it is written into the next
     * 2942 request and compared with maxPoints to choose the poll delay.
     */
    public int totalPoint; // 2942协议总数据点
    /**
     * Row index where the latest minute packet was written; equals the previous pointCount when
     * the packet only appended.
     */
    public int mergeStart;
    public Context context;
    public int stockType = 1; // 1:股票; 0:指数

    public String priceText = "";
    public String changeText = "";
    public String percentText = "";

    public Vector<String> codeList = new Vector<String>(); // 股票代码列表

    public String stockCode = null; // 股票代码

    public StockStruct stockStruct = new StockStruct(); // 个股详情数据结构
    public NioRequest stockInfoRequest; // 2955请求对象

    public NioRequest minuteRequest; // 分时的请求对象

    /**
     * Recomputed in handleMinuteData as the session length in data points plus one; 241
     * corresponds to the 240-point fallback.
     */
    public int maxPoints = 241; // 请求的最大点数
    public int maxValue = Integer.MIN_VALUE; // 最高价标剟
    public int minValue = Integer.MAX_VALUE; // 最低价标剟
    /**
     * -1 means no quote has been decoded yet; refreshViews and getMaxAndMinValue return early
     * while it holds.
     */
    public int closePrice = -1; // 昨收
    public int decimalLen = 2; // 小数点位数

    public boolean showMinutePrice = false; // true显示分时图, false显示K线
    // K线周期
    public int klinePeriod = KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue();

    public LinearLayout headerLayout;
    public MinutePriceWidgetView minutePriceView;
    public KChartLineWidgetView klineView;

    public TextView nameView;
    public TextView codeView;
    public TextView priceView;
    public TextView changeView;
    public TextView percentView;

    public View rootView;

    public StockMinuteWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public StockMinuteWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StockMinuteWidget(Context context) {
        super(context);
        init(context);
    }

    /**
     * Clears all state from the previous stock before recording the new code, so late replies for
     * the old code fail the stockCode check in handleResponse. Requests are stopped but not
     * restarted; restart must be called afterwards.
     */
    public void setStock(String stockCode, String name, int type) {
        stopRequests();
        this.stockType = type;
        codeList.clear();
        reset();
        priceView.setText("");
        changeView.setText("");
        percentView.setText("");
        this.stockCode = stockCode;
        // sendStockInfoRequest only sends when codeList holds exactly one entry, so the list is
        // cleared above and refilled with this single code.
        codeList.add(this.stockCode);
        this.stockStruct.name = name;
        if (nameView != null) {
            nameView.setText(this.stockStruct.name);
            codeView.setText(Functions.getDisplayCode(this.stockCode));
        }
        minutePriceView.setStockType(type);
    }

    /**
     * Order matters: stopRequests first removes the market listener and pending refresh messages,
     * so the calls that follow do not leave duplicates. startAutoRequest lets the adapter repeat
     * the quote request. startRefresh begins chart polling.
     */
    public void restart() {
        stopRequests();
        startAutoRequest();
        sendStockInfoRequest();
        startRefresh();
    }

    public void stopRequests() {
        NetworkManager.getInstance().removeMarketListener(marketListener);
        requestAdapter.stop();
        stopRefresh();
    }

    public boolean running;

    /**
     * Setting running before scheduleRequest matters because scheduleRequest does nothing while
     * running is false. Removing pending messages keeps at most one scheduled poll.
     */
    public final void startRefresh() {
        running = true;
        refreshHandler.removeMessages(0);
        scheduleRequest();
    }

    /**
     * Clearing running also stops a handler message that is already being handled from posting the
     * next one.
     */
    public final void stopRefresh() {
        running = false;
        refreshHandler.removeMessages(0);
    }

    /**
     * Texts are always recomputed, but they are only shown once closePrice is known; until then
     * the views keep whatever setStock or the layout put there.
     */
    public final void refreshViews() {
        updateTexts();
        if (closePrice == -1) {
            return;
        }
        priceView.setText(priceText);
        changeView.setText(changeText);
        percentView.setText(percentText);

        setFace(ThemeManager.getInstance().getLookFace());
    }

    public enum ColorType {
        NEW, UP, DOWN, OPEN
    }

    /**
     * Colours follow the sign of changeText as built by formatChange: a leading "+" gets one
     * colour, a leading "-" another, and anything else gets the neutral code colour. A theme other
     * than BLACK or WHITE changes no colours but is still passed to both chart views.
     */
    public void setFace(LookFace face) {
        if (face != null) {
            switch (face) {
                case BLACK:
                    if (rootView != null) {
                        rootView.setBackgroundResource(R.drawable.self_stock_minute_widget_black_bg);
                    }
                    nameView.setTextColor(0xffedf2f6);
                    codeView.setTextColor(0xff656b6e);
                    if (changeText.startsWith("+")) {
                        priceView.setTextColor(0xffeb1a28);
                        changeView.setTextColor(0xffeb1a28);
                        percentView.setTextColor(0xffeb1a28);
                    } else if (changeText.startsWith("-")) {
                        priceView.setTextColor(0xff3d8226);
                        changeView.setTextColor(0xff3d8226);
                        percentView.setTextColor(0xff3d8226);
                    } else {
                        priceView.setTextColor(0xff656b6e);
                        changeView.setTextColor(0xff656b6e);
                        percentView.setTextColor(0xff656b6e);
                    }
                    break;
                case WHITE:
                    if (rootView != null) {
                        rootView.setBackgroundResource(R.drawable.self_stock_minute_widget_white_bg);
                    }
                    nameView.setTextColor(0xff222222);
                    codeView.setTextColor(0xff666666);
                    if (changeText.startsWith("+")) {
                        priceView.setTextColor(0xffeb1a28);
                        changeView.setTextColor(0xffeb1a28);
                        percentView.setTextColor(0xffeb1a28);
                    } else if (changeText.startsWith("-")) {
                        priceView.setTextColor(0xff3d8226);
                        changeView.setTextColor(0xff3d8226);
                        percentView.setTextColor(0xff3d8226);
                    } else {
                        priceView.setTextColor(0xff666666);
                        changeView.setTextColor(0xff666666);
                        percentView.setTextColor(0xff666666);
                    }
                    break;
                default:
                    break;
            }
            if (minutePriceView != null) {
                minutePriceView.setLookFace(face);
            }
            if (klineView != null) {
                klineView.setLookFace(face);
            }
        }
    }

    /**
     * Builds the chart's vertical range. It scans price and average over the received points,
     * widens the range with the quote's high and low, and then makes it symmetric around
     * closePrice, so the close line sits in the middle.
     */
    private void getMaxAndMinValue() {
        if (minuteData == null || closePrice == -1) {
            return;
        }

        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        for (int i = 0; i < pointCount; i++) {
            if (minuteData[i][1] > maxValue) {
                maxValue = minuteData[i][1];
            }
            if (minuteData[i][1] < minValue) {
                minValue = minuteData[i][1];
            }
            if (minuteData[i][2] > maxValue) {
                maxValue = minuteData[i][2];
            }
            if (minuteData[i][2] < minValue) {
                minValue = minuteData[i][2];
            }
        }
        if (stockStruct != null) {
            maxValue = Math.max(maxValue, stockStruct.highPrice);
            minValue = Math.min(minValue, stockStruct.lowPrice);
        }

        int delta = 0;
        if (stockType == 0) {// 指数
            delta = Math.max(Math.abs(maxValue - closePrice), Math.abs(minValue - closePrice));
            // When every price and the high and low are zero, delta equals closePrice and is
            // replaced by 28, so the range does not span from zero to twice the close.
            if (delta == closePrice && maxValue == 0 && minValue == 0) {
                delta = 28;
            }
            if (closePrice == 0) {
                maxValue = 2;
                minValue = 0;
            } else {
                // per is rounded up to whole steps of half a percent of the close. Example:
                // closePrice 1000, delta 37: 37*200/1000+1 = 8 steps, 8*1000/200 = 40, giving a
                // range of 960 to 1040.
                int per = delta * 100 * 2 / closePrice + 1;
                per = per * closePrice / 200;
                maxValue = closePrice + per;
                minValue = closePrice - per;
            }

        } else {// 非指数
            // Example: closePrice 1000, highest 1020, lowest 990: delta = max(20, 10) = 20, giving
            // a range of 980 to 1020. The lower bound of 2 keeps the range from having zero height
            // when the price never moved.
            delta = Math.max(Math.abs(maxValue - closePrice), Math.abs(minValue - closePrice));
            if (delta < 2) {
                delta = 2;
            } else {
                if (delta == closePrice && maxValue == 0 && minValue == 0) {
                    delta = 28;
                }
            }
            maxValue = closePrice + delta;
            minValue = closePrice - delta;
        }

        minutePriceView.setClosePrice(closePrice);
        minutePriceView.setMaxMinValue(maxValue, minValue);

        updateTexts();
    }

    /**
     * Allocates every per-point array with the same length so that index j refers to the same
     * minute in all of them. The old contents are discarded, so callers reallocate only when the
     * session length changes.
     */
    private void setDataLen(int len) {
        minuteData = new int[len][];
        cumulativeVolume = new int[len];
        dataAverage = new int[len];
        dataPrices = new int[len];
        tradeData = new int[len];
        dataTimes = new int[len];
        dataTurnover = new int[len];
        if (minutePriceView != null) {
            minutePriceView.set2942TotalPoint(len);
        }
    }

    /**
     * Message 0 is the only message used; each handled message runs scheduleRequest, which posts
     * the next one, forming the polling loop.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scheduleRequest();
        }
    };

    public StockStruct getStruct() {
        return stockStruct;
    }

    /**
     * Must run only after bindViews, because clearData and clearKLine use minutePriceView and
     * klineView directly.
     */
    public final void reset() {
        closePrice = -1;
        stockStruct = new StockStruct();
        clearData();
        clearKLine();
    }

    public final void bindViews() {
        rootView = findViewById(R.id.rootView);

        headerLayout = (LinearLayout) findViewById(R.id.header_ll);
        minutePriceView = (MinutePriceWidgetView) findViewById(R.id.minute_price);
        klineView = (KChartLineWidgetView) findViewById(R.id.kline_view);

        nameView = (TextView) findViewById(R.id.name);
        codeView = (TextView) findViewById(R.id.code);
        priceView = (TextView) findViewById(R.id.zxj_tv);
        changeView = (TextView) findViewById(R.id.zde_tv);
        percentView = (TextView) findViewById(R.id.zdf_tv);

        refreshViews();
    }

    /**
     * Inflates the layout into this view, then binds views, and only then calls initListeners,
     * whose reset needs the bound chart views.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.stock_minute_layout, this);
        bindViews();
        initListeners();
    }

    /**
     * Replies are told apart by packet type. A 2955 reply is accepted only from the current
     * stockInfoRequest object. Minute and K-line replies are accepted only when the result stored
     * on the request equals the current stockCode. Any decoding exception is caught and the reply
     * is dropped.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        String result;
        if (response == null) {
            return;
        }
        if (response instanceof PacketResponse) {
            PacketResponse resp = (PacketResponse) response;
            PacketResponse.ResponseData rd = resp.getResponseData();
            if (rd != null) {
                try {
                    byte[] data = rd.data;
                    if (data == null) {
                        return;
                    }
                    ByteReader reader = new ByteReader(data);

                    if (rd.type == 2955) {
                        int stockNum = reader.readShort(); // 读取股票家数
                        int requestType = reader.readShort(); // 请求类型
                        reader.readShort(); // 请求字段个数
                        int dataNum = reader.readShort(); // 返回数据家数
                        // Only single-stock replies are decoded; the count fields are read in
                        // order to move the reader to the stock record.
                        if (dataNum != 1) {// 不是查询一只股票则直接返回
                            return;
                        }
                        if (stockInfoRequest == request) {
                            Stock2955Vo stockVo = new Stock2955Vo();
                            stockVo.decode(reader, stockNum, requestType);
                            stockStruct.code = stockVo.code;
                            stockStruct.name = stockVo.name;
                            stockStruct.decimalLen = stockVo.decLen;
                            // decimalLen, stockType and closePrice are copied into the widget
                            // fields as well, because the minute and K-line code reads those
                            // fields and not stockStruct.
                            decimalLen = stockStruct.decimalLen;
                            stockStruct.type = stockVo.type;
                            stockType = stockStruct.type;
                            stockStruct.closePrice = stockVo.zshou;
                            closePrice = stockStruct.closePrice;
                            stockStruct.openPrice = stockVo.kp;
                            stockStruct.currentPrice = stockVo.zx;
                            stockStruct.highPrice = stockVo.zg;
                            stockStruct.lowPrice = stockVo.zd;
                            stockStruct.turnover = stockVo.cje;

                            if (nameView != null) {
                                nameView.setText(stockStruct.name);
                                codeView.setText(Functions.getDisplayCode(stockStruct.code));
                            }
                            minutePriceView.setStockType(stockType);

                            refreshViews();
                        }
                    } else if (rd.type == 2942) {// 分时
                        result = (String) request.getResult();
                        if (result != null && result.equals(stockCode)) {
                            // hasTradeTimes decides whether the packet carries the trading-session
                            // table, which handleMinuteData needs before it can size its arrays.
                            handleMinuteData(totalPoint, data, resp.hasTradeTimes());
                        }
                    } else if (rd.type == 2944) {// K线
                        result = (String) request.getResult();
                        if (result != null && result.equals(stockCode)) {
                            handleKLineData(data);
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public final void clearKLine() {
        klineView.clearData();
    }

    /**
     * Setting totalPoint to 0 makes the next 2942 request ask for the day's data from the start.
     */
    public final void clearData() {
        totalPoint = 0;
        minuteData = null;
        tradeData = null;
        mergeStart = 0;
        pointCount = 0;
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        minutePriceView.clearData();
        minutePriceView.postInvalidate();
    }

    /**
     * Decodes one 2942 packet and merges its rows into minuteData. It then rebuilds the parallel
     * arrays for pointCount rows, recomputes the price range and pushes everything to
     * minutePriceView. Arrays are allocated only when the packet carries the session table, so a
     * packet that arrives before any allocation is read and then ignored.
     */
    public final void handleMinuteData(int oneTotalpoint, byte[] data, boolean isMainRequest) {
        try {
            ByteReader reader = new ByteReader(data);
            int type = reader.readByte();
            int isSingle = reader.readByte();
            int plCnt = reader.readByte();
            int point = reader.readShort();
            // 返回的点数被重置时清空已有数据
            if (point == 0 || point == 1) {
                if (totalPoint > point) {
                    reader.close();

                    clearData();
                    return;
                }
            }
            // The first short is the server's running total, kept for totalPoint; the second is
            // the number of rows in this packet.
            int newTotalPoint = point;
            point = reader.readShort();

            if (isMainRequest) {
                int unit = reader.readByte();// 每个数据点的分钟数
                int count = reader.readShort();// 交易时段个数
                int time = 0;
                for (int i = 0; i < count; i++) {
                    int start = reader.readShort();
                    int end = reader.readShort();
                    int startHour = getHour(start);
                    int endHour = getHour(end);
                    int startMinute = getMinute(start);
                    int endMinute = getMinute(end);
                    // Session length in data points. Example: 930 to 1130 with unit 1 gives
                    // (11-9)*60 + 0 = 120. A session that crosses midnight, such as 2100 to 0230,
                    // takes the other branch: 2*60+30 + (2*60 + 60) = 330.
                    int frequency = (startHour <= endHour ? (endHour - startHour) * 60 + (endMinute - startMinute) : endHour * 60 + endMinute + ((23 - startHour) * 60 + (60 - startMinute)))
                            / unit;
                    time += frequency;
                }
                // Fallback when no usable sessions were reported; maxPoints then becomes 241.
                if (time <= 0) {
                    time = 240;
                }
                // The packet's row count is capped at maxPoints so that the copy into minuteData
                // stays within its length.
                maxPoints = time + 1;
                if (point > maxPoints) {
                    point = maxPoints;
                }
                // Reallocation happens only when the point count changes, so data already merged
                // survives polls within the same session layout.
                if (minuteData == null || minuteData.length != maxPoints) {
                    setDataLen(maxPoints);
                }
            }
            int[][] moreValues;
            if (type == 1) {
                moreValues = new int[point][5];
            } else {
                moreValues = new int[point][4];
            }
            // The wire order is time, price, volume, average, which is why the third value goes to
            // column 3 and the fourth to column 2.
            for (int j = 0; j < moreValues.length; j++) {
                moreValues[j][0] = reader.readInt();
                moreValues[j][1] = reader.readInt();
                moreValues[j][3] = reader.readInt();
                moreValues[j][2] = reader.readInt();
                if (type == 1) {
                    // type为1时才有
                    moreValues[j][4] = reader.readInt();
                }
                try {
                    // 记录累计成交量
                    int dataPlace = pointCount;
                    if (dataPlace == 0) {
                        cumulativeVolume[j] = moreValues[j][3];
                    } else {
                        cumulativeVolume[dataPlace - 1 + j] = moreValues[j][3];

                    }
                } catch (Exception e) {
                }
            }
            reader.close();
            int newDataCnt = moreValues.length;
            // minuteData is still null when no packet with a session table has arrived; the rows
            // just read are then dropped.
            if (minuteData == null) {
                return;
            }
            // 当有数据
            if (newDataCnt > 0) {
                // On the first load, rows are copied to the start and gaps are filled before
                // pointCount is set.
                if (pointCount == 0) {
                    // 第一次请求数据
                    System.arraycopy(moreValues, 0, minuteData, 0, newDataCnt);
                    pointCount = newDataCnt;

                    fillGaps();
                } else {
                    // Finds the latest stored row with the same time as the first new row and
                    // overwrites from there, so an updated last minute replaces its old row.
                    // Example: pointCount 10, first new time equal to row 9's time, 3 new rows
                    // gives mergeStart 9 and pointCount 12; with no match the rows are appended at
                    // 10.
                    int lastTime = moreValues[0][0];
                    mergeStart = pointCount;
                    for (int i = pointCount - 1; i >= 0; --i) {
                        if (minuteData[i][0] == lastTime) {
                            mergeStart = i;
                            break;
                        }
                    }
                    System.arraycopy(moreValues, 0, minuteData, mergeStart, newDataCnt);

                    fillGaps();
                    pointCount = mergeStart + newDataCnt;
                }

            }
            // Stored only after a successful merge, so the next request continues from this total.
            totalPoint = newTotalPoint;
            // 填充数据
            for (int j = 0; j < pointCount; j++) {

                dataTimes[j] = minuteData[j][0];
                dataAverage[j] = minuteData[j][2];
                dataPrices[j] = minuteData[j][1];

                // Per-point volume is the difference of neighbouring cumulative volumes; the first
                // point keeps its own value from column 3.
                if (j == 0) {
                    tradeData[j] = minuteData[j][3];
                } else {
                    tradeData[j] = cumulativeVolume[j] - cumulativeVolume[j - 1];
                }
                if (type == 1) {
                    dataTurnover[j] = minuteData[j][4];
                }

            }

            // Runs after the arrays are filled because it scans minuteData up to pointCount and
            // pushes the range to minutePriceView before the data setters below.
            getMaxAndMinValue();

            minutePriceView.setdecLen(decimalLen);
            minutePriceView.setDataAverage(dataAverage);
            minutePriceView.setData(dataPrices);
            minutePriceView.setDataTimes(dataTimes);
            minutePriceView.setTradeData(tradeData);
            minutePriceView.setDataCj(dataTurnover);
            minutePriceView.setDetailstag(type);
            minutePriceView.setLength(pointCount);
            minutePriceView.postInvalidate();

            refreshViews();
        } catch (Exception e) {
        }
    }

    /**
     * Times are packed as hour*100+minute, so 930 gives hour 9 and, in getMinute, minute 30.
     */
    public final int getHour(int time) {
        return time / 100;
    }

    public final int getMinute(int time) {
        return time % 100;
    }

    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void netException(Request request, Exception e) {
    }

    /**
     * Fills zero prices and zero cumulative volumes in minuteData. Zeros in the middle take the
     * previous point's value, trailing gaps take the next point's value, and anything still zero
     * becomes closePrice once it is known. Column 3 is then rebuilt as per-point volume. Null rows (slots not yet
     * received) are skipped.
     */
    public final void fillGaps() {
        try {
            // 补第一个
            if (minuteData[0][1] == 0 && closePrice != -1) {
                // The first row has no earlier neighbour, so it falls back to closePrice, but only
                // once the quote has arrived.
                minuteData[0][1] = closePrice;
                minuteData[0][2] = closePrice;
            }
            // 补中间部分
            for (int i = 1; i < minuteData.length - 1; ++i) {
                // Forward pass: each zero takes the previous row's value, so a run of zeros after
                // a real price repeats that price.
                if (minuteData[i] != null) {
                    if (minuteData[i][1] == 0) {
                        minuteData[i][1] = minuteData[i - 1][1];
                    }
                    if (minuteData[i][2] == 0) {
                        minuteData[i][2] = minuteData[i - 1][2];
                    }
                    if (cumulativeVolume[i] == 0) {
                        cumulativeVolume[i] = cumulativeVolume[i - 1];
                    }
                }
            }
        } catch (Exception e) {
        }
        // 补结束部分
        try {
            // Backward pass reading the following row, for zeros that the forward pass could not
            // fill.
            for (int i = minuteData.length - 1; i >= 0; --i) {
                if (minuteData[i] != null) {
                    if (minuteData[i][1] == 0) {
                        minuteData[i][1] = minuteData[i + 1][1];
                    }
                    if (minuteData[i][2] == 0) {
                        minuteData[i][2] = minuteData[i + 1][2];
                    }
                    if (cumulativeVolume[i] == 0) {
                        cumulativeVolume[i] = cumulativeVolume[i + 1];
                    }
                }
            }
        } catch (Exception e) {
        }
        // 计算成交量
        for (int i = minuteData.length - 1; i > 0; --i) {
            // Each row has its own try, so a null row skips only itself while the remaining rows
            // are still processed.
            try {
                if (minuteData[i][1] == 0 && closePrice != -1) {
                    minuteData[i][1] = closePrice;
                }
                if (minuteData[i][2] == 0 && closePrice != -1) {
                    minuteData[i][2] = closePrice;
                }

                // Example: cumulative volumes 100 then 130 give a volume of 30 for the second row;
                // row 0 keeps the value it was received with.
                minuteData[i][3] = cumulativeVolume[i] - cumulativeVolume[i - 1];

            } catch (Exception e) {

            }
        }
        minuteData[0][3] = minuteData[0][3];
    }

    /**
     * 分时 个股详情数据结构
     */
    public class StockStruct {
        public String code;
        public String name;
        public int type;
        public int decimalLen;
        public int closePrice;
        public int openPrice;
        public int currentPrice;
        public int highPrice;
        public int lowPrice;
        public int turnover;
    }

    /**
     * All three texts are built from stockStruct, so they only reflect the latest 2955 quote, not
     * the last minute point.
     */
    public final void updateTexts() {
        priceText = formatPrice(stockStruct);
        changeText = formatChange(stockStruct);
        percentText = formatPercent(stockStruct);

        if (tradeData == null) {
            return;
        }
        int maxVolume = 0;
        for (int i = 0; i < tradeData.length; i++) {
            if (tradeData[i] > maxVolume)
                maxVolume = tradeData[i];
        }
    }

    /**
     * When both prices are zero, a fixed placeholder is returned; otherwise the formatter receives
     * current and close price.
     */
    public final String formatPercent(StockStruct stockStruct) {
        String percent = "0.00%";
        if (stockStruct.currentPrice == 0 && stockStruct.closePrice == 0) {
            percent = "0.00%";
        } else {
            percent = NumberFormatter.percent(stockStruct.currentPrice, stockStruct.closePrice);
        }
        return percent;
    }

    /**
     * A "+" is added only when current is above close; otherwise the formatter's text is used
     * unchanged, and setFace picks its colour from that leading sign.
     */
    public final String formatChange(StockStruct stockStruct) {
        String change = "00.00";
        if (stockStruct.currentPrice == 0 && stockStruct.closePrice == 0) {
            change = "00.00";
        } else {
            if (stockStruct.currentPrice > stockStruct.closePrice) {
                change = "+" + NumberFormatter.formatChange(stockStruct.currentPrice, stockStruct.closePrice, stockStruct.decimalLen);
            } else {
                change = NumberFormatter.formatChange(stockStruct.currentPrice, stockStruct.closePrice, stockStruct.decimalLen);
            }
        }
        return change;
    }

    /**
     * Formatted prices of 8 or more characters with at least two decimals lose their last digit to
     * fit the header. Example: "12345.67" becomes "12345.6", while "1234.56" is kept.
     */
    public final String formatPrice(StockStruct stockStruct) {
        String price = "0000.00";
        if (stockStruct.currentPrice == 0 && stockStruct.closePrice == 0) {
            price = "0000.00";
        } else {
            price = NumberFormatter.formatPrice(stockStruct.currentPrice, stockStruct.decimalLen);
            if (price.contains(".") && price.length() >= 8) {
                if (price.split("\\.")[1].length() > 1) {
                    price = price.substring(0, price.length() - 1);
                }
            }
        }
        return price;
    }

    /**
     * Replaces stockInfoRequest with a new object on every call; handleResponse accepts 2955
     * replies only from the newest one. The request also becomes the adapter's auto-repeat request
     * with a 4000 ms period.
     */
    public final void sendStockInfoRequest() {
        if (codeList.size() != 1) {
            return;
        }
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(106);
        writer.writeShort(0);
        writer.writeStringVector(codeList);
        writer.setDescription("2955_106-跑马灯-StockMinuteWidget-" + codeList);
        stockInfoRequest = new NioRequest(writer, NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        registRequestListener(stockInfoRequest);
        setAutoRequest(stockInfoRequest);
        sendRequest(stockInfoRequest);
        requestAdapter.setAutoRequestPeriod(4000);
    }

    /**
     * Sends one chart request and re-posts itself. The minute chart is polled every 5 s while the
     * server total is below maxPoints and every 15 s once it has reached it. The K-line chart uses
     * the configured refresh interval in seconds.
     */
    public final void scheduleRequest() {
        if (!running) {
            return;
        }
        if (showMinutePrice) {// 分时图
            sendMinuteRequest();
            if (totalPoint < maxPoints) {
                refreshHandler.removeMessages(0);
                refreshHandler.sendEmptyMessageDelayed(0, 5000);
            } else {
                refreshHandler.removeMessages(0);
                refreshHandler.sendEmptyMessageDelayed(0, 15000);
            }
        } else {// K线图
            sendKLineRequest();
            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessageDelayed(0, AppConfig.getInstance().getRefreshSeconds() * 1000);
        }
    }

    /**
     * Nothing is sent until setStock has provided a code.
     */
    public final void sendMinuteRequest() {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        PacketWriter[] warps = new PacketWriter[1];

        warps[0] = new PacketWriter(2942);
        warps[0].writeString(stockCode);
        // The stored server total is sent back so that the reply can continue from it; 0 asks for
        // the data from the start.
        warps[0].writeInt(totalPoint);
        warps[0].setDescription("2942-跑马灯-StockMinuteWidget-" + stockCode);

        minuteRequest = new NioRequest(warps);
        minuteRequest.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        minuteRequest.setRequestListener(requestAdapter);
        minuteRequest.setStockCode(stockCode);
        sendRequest(minuteRequest);
    }

    public NioRequest klineRequest;

    /**
     * The reply is routed to handleResponse through the registered requestAdapter and checked
     * against stockCode there. The requested length comes from klineView.
     */
    public final void sendKLineRequest() {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        klineRequest = new NioRequest();
        klineRequest.setAccountId("m2944Request");
        PacketWriter warp = new PacketWriter(2944);
        warp.writeString(stockCode);
        warp.writeByte(klinePeriod);
        warp.writeInt(0);
        warp.writeShort(klineView.getRequestKDataLen());
        warp.writeByte(2);
        klineRequest.addRequest(warp);
        registRequestListener(klineRequest);// 监听数据反馈
        klineRequest.setStockCode(stockCode);
        sendRequest(klineRequest);
    }

    /**
     * Decodes the K-line rows into eight ints each and hands them to klineView together with
     * decimalLen. Columns 5 and 6 are scaled down by 10000 and 100 after conversion to long;
     * column 7 is filled only for type 1 packets and stays 0 otherwise.
     */
    public final void handleKLineData(byte[] data) {
        ByteReader reader = new ByteReader(data);
        int type = reader.readByte();
        int plCnt = reader.readShort();
        int[][] content = null;
        if (plCnt > 0) {
            content = new int[plCnt][8];
            for (int i = 0; i < plCnt; i++) {
                content[i][0] = reader.readInt();
                content[i][1] = reader.readInt();
                content[i][2] = reader.readInt();
                content[i][3] = reader.readInt();
                content[i][4] = reader.readInt();
                long v = NumberFormatter.toScaledLong(reader.readInt());
                content[i][5] = (int) (v / 10000);
                v = NumberFormatter.toScaledLong(reader.readInt());
                content[i][6] = (int) (v / 100);
                if (type == 1) {
                    // type为1时多一个字段
                    content[i][7] = reader.readInt();
                }
            }
            reader.close();

            klineView.setData(content, decimalLen);
        } else {
            reader.close();
        }
    }

    /**
     * Resets state before creating the listener. After each market dispatch the listener re-sends
     * the quote request and, if polling is active, clears chart data and restarts polling from
     * zero.
     */
    public final void initListeners() {
        reset();

        marketListener = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                sendStockInfoRequest();

                if (running) {
                    reset();
                    startRefresh();
                }
            }
        };
    }

    /**
     * Paired with stopRequests, which removes the same listener and stops the adapter; calling
     * restart instead of this method avoids adding the listener twice.
     */
    public void startAutoRequest() {
        requestAdapter.startAutoRequestPeriod();
        NetworkManager.getInstance().addMarketListener(marketListener);
    }

    /**
     * Only switches which chart is visible and stores the period; the next scheduleRequest run
     * decides which request to send, and data already loaded is kept.
     */
    public void setShowMinute(boolean isMinute, int klinePeriod) {
        this.showMinutePrice = isMinute;
        this.klinePeriod = klinePeriod;
        if (showMinutePrice) {
            minutePriceView.setVisibility(VISIBLE);
            klineView.setVisibility(GONE);
        } else {
            minutePriceView.setVisibility(GONE);
            klineView.setVisibility(VISIBLE);
        }
    }

    public NetworkManager.MarketDispatchListener marketListener;
    /**
     * Forwards every adapter callback to the widget's own handlers, so responses for all requests
     * registered with the adapter end up in handleResponse.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {

        @Override
        public void handleResponseEx(Request request, Response response) {
            StockMinuteWidget.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            StockMinuteWidget.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception e) {
            StockMinuteWidget.this.netException(request, e);
        }
    };

    /**
     * The interface methods below delegate to requestAdapter, so every request made by this widget
     * shares its listener and auto-repeat settings.
     */
    @Override
    public void setAutoRequest(Request request) {
        requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        requestAdapter.setAutoRequestPeriod(period);
    }

    @Override
    public void registRequestListener(Request request) {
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
}
