/*
 * A stock-view widget that shows one option contract's name, code, latest price and change percent
 * above either a minute chart or a K-line chart. setStock picks the contract and clears old data,
 * and restart then starts the requests. The 2955 quote request is re-sent every 4 seconds by
 * requestAdapter. A Handler loop sends 2942 minute requests or 2944 K-line requests, depending on
 * trendMode. Every reply comes back through handleResponse, which dispatches on the packet type.
 * Minute replies are merged into minuteData and cumVolume, gaps are filled, a price range centred
 * on prevClose is computed, and the result is pushed to minutePriceView. Shared state that ties
 * these steps together includes stockCode, lastSeq, dataCount and prevClose, where prevClose is -1
 * until a quote arrives.
 */
package com.torvetor.market.option.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.KChartLineWidgetView;
import com.android.dazhihui.ui.widget.MinutePriceWidgetView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.util.Functions;

import app.core.FontManager;
import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.quote.util.NumberUtil;
import app.common.DensityUtil2;

import java.util.Vector;

/**
 * 期权分时控件
 */
public class OptionStockMinuteWidget extends RelativeLayout implements RequestListener, IRequestAdapterListener {

    public MinutePriceWidgetView minutePriceView;
    public RelativeLayout headerLayout;
    public KChartLineWidgetView klineView;
    public ConstraintLayout priceMessageLayout;
    public View rootView;
    public TextView nameText;
    public TextView codeText;
    public TextView latestPriceText;
    public TextView changePercentText;
    public LinearLayout messageLayout;
    /**
     * Number of valid points held in minuteData. Zero means nothing is stored yet, so parseTrend
     * treats the next minute reply as a full fill starting at index 0.
     */
    public int dataCount;
    /**
     * Index at which the latest incremental minute reply was written.
     */
    public int startOffset;
    public NioRequest trendRequest;
    /**
     * Sequence id from the last minute reply. It is sent back in the next 2942 request, and
     * requestNext compares it with maxPoints to choose the polling delay.
     */
    public int lastSeq;
    /**
     * The current quote request. handleResponse accepts a 2955 reply only when its request is this
     * exact object, so replies to replaced requests are ignored.
     */
    public NioRequest quoteRequest;
    /**
     * Zero selects the percentage-stepped range formula in getMaxAndMinValue; any other value
     * selects the plain symmetric one. Quote replies overwrite it.
     */
    public int stockType = 1;
    public String priceText = "";
    public String changeText = "";
    /**
     * The leading sign of changeText, not of these strings' numbers, is what applyTheme uses to
     * pick colors.
     */
    public String percentText = "";
    /**
     * Holds at most the current code. sendQuoteRequest sends nothing unless it holds exactly one
     * entry.
     */
    public Vector<String> codes = new Vector<>();

    public int[][] minuteData;// 分时数据[点序号][时间、价格、均价、成交量（分钟成交量）]
    /**
     * Cumulative volume per absolute point index. Per-point volume is the difference between
     * neighbouring entries.
     */
    public int[] cumVolume;
    /**
     * Chart input arrays, rebuilt in parseTrend for the first dataCount points. setDataLen
     * allocates them all with one length so indexes line up.
     */
    public int[] averageData;
    public int[] priceData;
    public int[] tradeData;
    public int[] dealData;
    public int[] timeData;
    public NioRequest klineRequest;
    /**
     * Replaced, not reset, by clearStockData, so any older reference to it stops tracking new
     * quotes.
     */
    public StockInfo stockInfo = new StockInfo();

    /**
     * 定时刷新的通信句柄
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        // Each callback forwards to the widget, so replies and failures of registered requests end
        // up in handleResponse, handleTimeout and netException.
        @Override
        public void handleResponseEx(Request request, Response response) {
            OptionStockMinuteWidget.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            OptionStockMinuteWidget.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception e) {
            OptionStockMinuteWidget.this.netException(request, e);
        }
    };
    /**
     * Created in initMarketListener, added in startAutoRequest and removed in stopRequests.
     */
    public NetworkManager.MarketDispatchListener marketListener;
    /**
     * Slot count for a trading day. A minute reply carrying session info recomputes it. The
     * default equals the 4 * 60 + 1 used when the session info yields nothing.
     */
    public int maxPoints = 241;
    /**
     * Sentinels that any real price replaces on the first comparison in getMaxAndMinValue.
     */
    public int maxValue = Integer.MIN_VALUE;
    public int minValue = Integer.MAX_VALUE;
    /**
     * -1 means no quote has supplied the previous close yet. refreshView, getMaxAndMinValue and
     * the previous-close fill in fillGaps all wait for it.
     */
    public int prevClose = -1;
    public int decimalLen = 2;
    /**
     * 分时线
     */
    public boolean trendMode = false;
    /**
     * When true, updateLayout puts the price block beside the name and code block instead of below
     * it.
     */
    public boolean compactLayout = false;
    public int klinePeriod = KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue();
    public String stockCode = null;

    /**
     * Scans the price and average columns of the stored points, widens the range by the quoted day
     * high and low, then makes it symmetric around prevClose so that the previous close sits at
     * mid-height.
     */
    private void getMaxAndMinValue() {

        // Without data or a known previous close the old range is kept and the chart is not
        // updated.
        if (minuteData == null || prevClose == -1) {
            return;
        }
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        for (int i = 0; i < dataCount; i++) {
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
        // 包含最高价最低价
        if (stockInfo != null) {
            maxValue = Math.max(maxValue, stockInfo.highPrice);
            minValue = Math.min(minValue, stockInfo.lowPrice);
        }

        if (stockType == 0) {
            // Largest distance of either extreme from the previous close, in raw price units.
            int offset = Math.max(Math.abs(maxValue - prevClose), Math.abs(minValue - prevClose));
            if (offset == prevClose && maxValue == 0 && minValue == 0) {
                offset = 28;
            }
            // A zero previous close would divide by zero below, so a fixed 0..2 range is used
            // instead.
            if (prevClose == 0) {
                maxValue = 2;
                minValue = 0;
            } else {
                // Rounds the distance up to the next whole percent step. Example: prevClose 1000,
                // max 1030, min 985 gives offset 30, then (6000 / 1000 + 1) * 1000 / 200 = 35, so
                // the range is 965..1035.
                int change = (offset * 100 * 2 / prevClose + 1) * prevClose / 200;
                maxValue = prevClose + change;
                minValue = prevClose - change;
            }
        } else {
            int divisor = 2;

            int offset = Math.max(Math.abs(maxValue - prevClose), Math.abs(minValue - prevClose));

            // A minimum half-range of 2 units keeps a flat line from collapsing the axis. Example:
            // prevClose 1000 and max 1030 give 970..1030.
            if (offset < divisor) {
                offset = divisor;
            } else if (offset == prevClose && maxValue == 0 && minValue == 0) {
                offset = 28;
            }

            maxValue = prevClose + offset;
            minValue = prevClose - offset;
        }
        // The close is set before the range, and the texts are re-formatted afterwards so they
        // match the latest stockInfo.
        minutePriceView.setClosePrice(prevClose);
        minutePriceView.setMaxMinValue(maxValue, minValue);
        refreshPriceTexts();

    }

    /**
     * Replaces every per-point array with fresh ones of the new length, which drops earlier
     * contents. minuteData rows start out null until replies are copied in.
     */
    private void setDataLen(int dataLen) {
        minuteData = new int[dataLen][];
        cumVolume = new int[dataLen];
        averageData = new int[dataLen];
        priceData = new int[dataLen];
        tradeData = new int[dataLen];
        timeData = new int[dataLen];
        dealData = new int[dataLen];
        if (minutePriceView != null)
            minutePriceView.set2942TotalPoint(dataLen);
    }

    /**
     * Each branch removes the rules the other branch adds, so switching compactLayout back and
     * forth leaves no stale rule. The compact branch places the price block at the end of the name
     * block with bottoms aligned and an 8dp gap. The ConstraintSet step then ties the price text's
     * end to the percent text's start. The other branch stacks the price block below the name
     * block and clears that end constraint.
     */
    public final void updateLayout() {

        if (compactLayout) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) priceMessageLayout.getLayoutParams();
            lp.removeRule(RelativeLayout.BELOW);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_stock_message);
            priceMessageLayout.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
            lp1.addRule(RelativeLayout.START_OF, R.id.rl_stock_price_message);
            lp1.setMarginEnd(DensityUtil2.dp2px(8f));
            messageLayout.setLayoutParams(lp1);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(priceMessageLayout);
            constraintSet.connect(R.id.zxj_tv, ConstraintSet.END, R.id.zdf_tv, ConstraintSet.START, DensityUtil2.dp2px(8f));
            constraintSet.applyTo(priceMessageLayout);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) priceMessageLayout.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.ll_stock_message);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            lp.removeRule(RelativeLayout.ALIGN_BOTTOM);
            priceMessageLayout.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
            lp1.removeRule(RelativeLayout.START_OF);
            messageLayout.setLayoutParams(lp1);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(priceMessageLayout);
            constraintSet.clear(R.id.zxj_tv, ConstraintSet.END);
            constraintSet.applyTo(priceMessageLayout);
        }
    }

    /**
     * Stops all requests before switching, and clears every chart and quote value. The new code
     * becomes the only entry in codes. No request is sent here; restart must follow for data to
     * arrive.
     */
    public void setStock(String code, String name, int type) {
        stopRequests();
        stockType = type;
        codes.clear();
        clearStockData();
        latestPriceText.setText("");
        changePercentText.setText("");
        stockCode = code;
        codes.add(stockCode);
        stockInfo.name = name;
        if (nameText != null) {
            nameText.setText(name);
            codeText.setText(Functions.formatStockCode(stockCode));
        }
        minutePriceView.setStockType(type);
    }

    /**
     * The order matters. Old listeners and polls are removed first. The market listener is added
     * and auto-refresh started before the quote is sent, so the quote joins the refresh cycle.
     * Polling starts last and sends its first chart request immediately.
     */
    public void restart() {
        stopRequests();
        startAutoRequest();
        sendQuoteRequest();
        startPolling();
    }

    /**
     * Checked by requestNext and by the market listener. Clearing it stops the poll chain even if
     * a message is already being handled.
     */
    public boolean polling;

    /**
     * Drops any pending poll message first, so only one delayed chain exists. requestNext then
     * sends now and schedules the next round.
     */
    public final void startPolling() {
        polling = true;
        handler.removeMessages(0);
        requestNext();
    }

    /**
     * Undoes the three things restart sets up: the market listener, the adapter's auto-refresh and
     * the handler poll.
     */
    public void stopRequests() {
        NetworkManager.getInstance().removeMarketDispatchListener(marketListener);
        requestAdapter.stop();
        stopPolling();
    }

    public final void stopPolling() {
        polling = false;
        handler.removeMessages(0);
    }

    /**
     * Re-formats the price, change and percent strings from stockInfo. Zero price together with
     * zero previous close yields the placeholder texts.
     */
    public final void refreshPriceTexts() {
        priceText = formatPrice(stockInfo);
        changeText = formatChange(stockInfo);
        percentText = formatPercent(stockInfo);
        int volumeMax = 0;
        if (tradeData == null || tradeData.length < 0) {
            return;
        }
        for (int i = 0; i < tradeData.length; i++) {
            if (tradeData[i] > volumeMax) {
                volumeMax = tradeData[i];
            }
        }
    }

    /**
     * All three constructors run the same init, so the views exist and a market listener is
     * created whichever constructor is used.
     */
    public OptionStockMinuteWidget(Context context) {
        super(context);
        init(context);
    }

    public OptionStockMinuteWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OptionStockMinuteWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Any message triggers requestNext. Only message 0 is ever posted, so removeMessages(0)
     * cancels the whole chain. The handler uses the looper of the thread that constructs the
     * widget.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestNext();
        }
    };

    /**
     * Texts stay empty until prevClose is known, so placeholder values are never shown.
     */
    public final void refreshView() {
        refreshPriceTexts();
        if (prevClose == -1) {
            return;
        }

        latestPriceText.setText(priceText);
        changePercentText.setText(percentText);
        applyTheme(ThemeManager.getInstance().getLookFace());
    }

    /**
     * The color follows the sign of changeText: one color for a leading "+", one for "-", and a
     * neutral one otherwise. Looks other than BLACK and WHITE leave the text colors unchanged but
     * are still passed on to both charts.
     */
    public void applyTheme(LookFace look) {
        // Switching on a null enum would throw, so a null look does nothing.
        if (look == null) {
            return;
        }
        switch (look) {
            case BLACK:
                if (changeText.startsWith("+")) {
                    latestPriceText.setTextColor(0xFFEB1A28);
                    changePercentText.setTextColor(0xFFEB1A28);
                } else if (changeText.startsWith("-")) {
                    latestPriceText.setTextColor(0xFF3D8226);
                    changePercentText.setTextColor(0xFF3D8226);
                } else {
                    latestPriceText.setTextColor(0xFF656B6E);
                    changePercentText.setTextColor(0xFF656B6E);
                }
                break;
            case WHITE:
                if (changeText.startsWith("+")) {
                    latestPriceText.setTextColor(0xFFEF3939);
                    changePercentText.setTextColor(0xFFEF3939);
                } else if (changeText.startsWith("-")) {
                    latestPriceText.setTextColor(0xFF1EAC4E);
                    changePercentText.setTextColor(0xFF1EAC4E);
                } else {
                    latestPriceText.setTextColor(0xff666666);
                    changePercentText.setTextColor(0xff666666);
                }
                break;
        }

        if (minutePriceView != null)
            minutePriceView.setLookFace(look);

        if (klineView != null)
            klineView.setLookFace(look);

    }

    /**
     * Fills missing price and average values (0): first forward from earlier minutes, then
     * backward from later ones, and finally with the previous close once it is known. Per-minute volume is then
     * derived from the cumulative volume. Index errors end a pass early, and the exception is
     * swallowed.
     */
    public final void fillGaps() {

        // Seeds the first point with the previous close for both price and average, so the forward
        // pass has something to copy. Example: prices 0, 0, 1005 with prevClose 1000 become 1000,
        // 1000, 1005.
        try {
            if (minuteData[0][1] == 0 && prevClose != -1)
                minuteData[0][1] = minuteData[0][2] = prevClose;

            // 先向后填充
            for (int i = 1; i < minuteData.length; i++) {
                // Null rows are slots no reply has filled yet, and they stay null.
                if (minuteData[i] != null) {
                    if (minuteData[i][1] == 0)
                        minuteData[i][1] = minuteData[i - 1][1];
                    if (minuteData[i][2] == 0)
                        minuteData[i][2] = minuteData[i - 1][2];
                    if (cumVolume[i] == 0) {
                        cumVolume[i] = cumVolume[i - 1];
                    }
                }
            }
        } catch (Exception e) {
        }

        // 再向前填充
        try {
            // The last slot has no later point to copy from, so this pass starts one before it.
            for (int i = minuteData.length - 2; i >= 0; i--) {
                if (minuteData[i] != null) {
                    if (minuteData[i][1] == 0)
                        minuteData[i][1] = minuteData[i + 1][1];
                    if (minuteData[i][2] == 0)
                        minuteData[i][2] = minuteData[i + 1][2];
                    if (cumVolume[i] == 0)
                        cumVolume[i] = cumVolume[i + 1];
                }
            }
        } catch (Exception e) {
        }

        // 其余空值用昨收填充，并计算每分钟成交量
        for (int i = minuteData.length - 1; i > 0; i--) {
            try {
                if (minuteData[i][1] == 0 && prevClose != -1)
                    minuteData[i][1] = prevClose;
                if (minuteData[i][2] == 0 && prevClose != -1)
                    minuteData[i][2] = prevClose;
                minuteData[i][3] = cumVolume[i] - cumVolume[i - 1];
            } catch (Exception e) {
            }
        }
        minuteData[0][3] = minuteData[0][3];
    }


    /**
     * The layout must be inflated before findViews can find the children. initMarketListener comes
     * after because clearStockData uses both chart views.
     */
    public final void init(Context context) {
        View.inflate(context, R.layout.option_stock_minute_layout, this);

        findViews();

        initMarketListener();
    }

    /**
     * 设置市场分发的监听
     */
    public final void initMarketListener() {
        clearStockData();

        // When a market dispatch finishes, the quote is re-sent. An active poll is restarted from
        // scratch, so lastSeq and dataCount are zero and the next minute reply is stored as a full
        // fill.
        marketListener = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                sendQuoteRequest();
                if (polling) {
                    clearStockData();
                    startPolling();
                }
            }
        };
    }

    /**
     * Registration and removal are delegated to requestAdapter, which owns the request lifecycle.
     */
    @Override
    public void registRequestListener(Request request) {
        requestAdapter.registRequestListener(request);
    }

    @Override
    public void removeRequest(Request request) {
        requestAdapter.removeRequest(request);
    }

    /**
     * Quote fields filled from a 2955 reply. They are zero until one arrives. The integer prices
     * are formatted with decLen decimals.
     */
    public class StockInfo {

        public String code;
        public int type;
        public String name;
        public int decLen;
        public int price;
        public int prevClose;
        public int openPrice;
        public int highPrice;
        public int turnover;
        public int lowPrice;

    }

    public StockInfo getStruct() {
        return stockInfo;
    }

    /**
     * Setting prevClose back to -1 hides the price texts and defers range work until the next
     * quote.
     */
    public final void clearStockData() {
        prevClose = -1;
        stockInfo = new StockInfo();
        resetMinuteData();
        clearKLine();
    }

    /**
     * Dispatches on the packet type. 2942 and 2944 replies are used only when the result stored on
     * their request equals the current stockCode, which drops late replies for a previously shown
     * stock. Any parsing exception is swallowed, and state keeps whatever was set before it.
     */
    @Override
    public void handleResponse(Request baseRequest, Response response) {
        if (response == null) {
            return;
        }

        if (response instanceof PacketResponse) {
            PacketResponse pack = (PacketResponse) response;
            PacketResponse.ResponseData packet = pack.getResponseData();
            if (packet == null) {
                return;
            }

            try {
                byte[] data = packet.data;
                if (data == null) {
                    return;
                }
                // This reader is read only by the 2955 case. The chart parsers build their own
                // readers from the raw bytes.
                ByteReader reader = new ByteReader(data);
                switch (packet.type) {
                    case 2942:
                        String resultCode = (String) baseRequest.getResult();
                        if (resultCode != null && resultCode.equals(stockCode)) {
                            // The passed sequence is not used for the decision; parseTrend reads
                            // the reply's own sequence id.
                            parseTrend(lastSeq, data, pack.hasDynamicInfo());
                        }
                        break;
                    case 2944:
                        resultCode = (String) baseRequest.getResult();
                        if (resultCode != null && resultCode.equals(stockCode)) {
                            parseKLine(data);
                        }
                        break;
                    case 2955:
                        // The 2955 header is market, count, one skipped short and an error number.
                        // Only an error number of 1 lets the body be decoded.
                        int myMarket = reader.readShort();
                        int reqNum = reader.readShort();
                        reader.readShort();
                        int errorNo = reader.readShort();
                        if (errorNo != 1) {
                            return;
                        }

                        if (quoteRequest == baseRequest) {
                            Stock2955Vo stock2955 = new Stock2955Vo();
                            stock2955.decode(reader, myMarket, reqNum);

                            stockInfo.code = stock2955.code;
                            stockInfo.name = stock2955.name;

                            stockInfo.decLen = stock2955.decLen;
                            // Setting prevClose here is what lets refreshView show texts and lets
                            // getMaxAndMinValue compute a range.
                            this.decimalLen = stockInfo.decLen;
                            stockType = stockInfo.type = stock2955.type;

                            stockInfo.prevClose = stock2955.zshou;
                            prevClose = stockInfo.prevClose;

                            stockInfo.openPrice = stock2955.kp;

                            stockInfo.price = stock2955.zx;

                            stockInfo.highPrice = stock2955.zg;

                            stockInfo.lowPrice = stock2955.zd;

                            stockInfo.turnover = stock2955.cje;

                            if (nameText != null) {
                                nameText.setText(stockInfo.name);
                                codeText.setText(Functions.formatStockCode(stockInfo.code));
                            }
                            minutePriceView.setStockType(stockType);

                            refreshView();
                        }
                        break;
                    default:
                        break;
                }

                reader.close();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Bars already drawn are removed until the next K-line reply.
     */
    public final void clearKLine() {
        klineView.clearData();
    }

    /**
     * lastSeq 0 makes the next 2942 request ask for the series from its start, and dataCount 0
     * makes the reply a full fill. With minuteData null, a reply is stored only if it carries
     * session info that reallocates the arrays.
     */
    public final void resetMinuteData() {
        lastSeq = 0;
        minuteData = null;
        tradeData = null;
        startOffset = 0;
        dataCount = 0;
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        minutePriceView.clearData();
        minutePriceView.postInvalidate();
    }


    /**
     * Reply layout: a type byte, two skipped bytes, a short sequence and a short count, then an
     * optional session block, then per point the time, price, cumulative volume and average, plus
     * one more int when the type is 1.
     */
    public final void parseTrend(int reqSeqId, byte[] data, boolean getDynamicDataInfo) {
        try {
            ByteReader reader = new ByteReader(data);
            int realType = reader.readByte();
            reader.readByte();
            reader.readByte();
            int seqId = reader.readShort();
            // A sequence of 0 or 1 below the stored one means the series started over. Example:
            // lastSeq 150 and seqId 0 reset everything and discard this reply.
            if ((seqId == 0 || seqId == 1) && lastSeq > seqId) {
                reader.close();
                resetMinuteData();
                return;
            }

            lastSeq = seqId;

            int dataCount = reader.readShort();// 返回的分时数据个数
            boolean hasCJL = realType == 1;

            // The session block is a cycle length in minutes and a list of start/end times in HHMM
            // form. Each session contributes its minute span divided by the cycle.
            if (getDynamicDataInfo) {
                int cycNum = reader.readByte();// 周期
                // 以小时和分钟的形式传送
                int sCount = reader.readShort();
                int totalMaxPoint = 0;

                for (int i = 0; i < sCount; i++) {
                    int sTime = reader.readShort(); // 开始时间
                    int eTime = reader.readShort(); // 结束时间
                    int sHour = getHour(sTime);
                    int eHour = getHour(eTime);
                    int sMin = getMinute(sTime);
                    int eMin = getMinute(eTime);
                    int dt = 0;
                    // Example: 0930 to 1130 gives (11 - 9) * 60 + 0 = 120. A session crossing
                    // midnight, 2100 to 0230, gives 2 * 60 + 30 + (2 * 60 + 60) = 330.
                    if (sHour <= eHour) {
                        dt = (eHour - sHour) * 60 + (eMin - sMin);
                    } else {
                        dt = eHour * 60 + eMin + ((23 - sHour) * 60 + (60 - sMin));
                    }
                    // A cycle of zero throws here, and the outer catch drops the whole reply.
                    totalMaxPoint += dt / cycNum;
                }

                if (totalMaxPoint <= 0) {
                    totalMaxPoint = 4 * 60;
                }

                // One slot beyond the summed intervals. Extra points in the reply are cut to fit.
                maxPoints = totalMaxPoint + 1;

                if (dataCount > maxPoints) {
                    dataCount = maxPoints;
                }

                // Reallocation happens only when the slot count changes, so repeated replies keep
                // the points already stored.
                if (minuteData == null || minuteData.length != maxPoints) {
                    setDataLen(maxPoints);
                }
            }

            int[][] tempData;
            if (hasCJL) {
                tempData = new int[dataCount][5];
            } else {
                tempData = new int[dataCount][4];
            }

            for (int i = 0; i < tempData.length; i++) {
                tempData[i][0] = reader.readInt();// 时间
                tempData[i][1] = reader.readInt();// 成交价

                // Volume is read before the average, so the columns are filled out of order to
                // keep index 2 as average and 3 as volume.
                tempData[i][3] = reader.readInt();// 成交量[累计成交量]
                tempData[i][2] = reader.readInt();// 均价

                if (hasCJL) {
                    tempData[i][4] = reader.readInt();
                }
                try {
                    // Cumulative volume is stored at the absolute point index. On the first fill it
                    // is stored here; incremental replies store it once their start index is
                    // known. An index past the buffer is silently skipped.
                    if (this.dataCount == 0) {
                        cumVolume[i] = tempData[i][3];
                    }
                } catch (Exception e) {
                }
            }

            reader.close();

            int validCount = tempData.length;

            // Without session info and no earlier allocation there is nowhere to store points.
            if (minuteData == null) {
                return;
            }
            if (validCount > 0 && this.dataCount == 0) {
                // 第一次首次请求数据
                System.arraycopy(tempData, 0, minuteData, 0, validCount);
                this.dataCount = validCount;
                fillGaps();
            } else if (validCount > 0) {

                // Looks backward for the stored point whose time equals the reply's first time and
                // overwrites from there. If none matches, the reply is appended at dataCount.
                // Example: 50 stored points, a match at index 49 and a 3-point reply give
                // dataCount 52.
                int startTime = tempData[0][0];
                startOffset = this.dataCount;
                for (int i = startOffset - 1; i >= 0; i--) {
                    if (minuteData[i][0] == startTime) {
                        startOffset = i;
                        break;
                    }
                }
                System.arraycopy(tempData, 0, minuteData, startOffset, validCount);
                for (int i = 0; i < validCount; i++) {
                    cumVolume[startOffset + i] = tempData[i][3];
                }
                fillGaps();
                this.dataCount = startOffset + validCount;
            }

            // The chart arrays are rebuilt for every stored point. Per-point volume is the
            // cumulative difference, and the first point uses its own column 3 value.
            for (int i = 0; i < this.dataCount; i++) {
                timeData[i] = minuteData[i][0];
                averageData[i] = minuteData[i][2];
                priceData[i] = minuteData[i][1];

                if (i == 0) {
                    tradeData[i] = minuteData[i][3];
                } else {
                    tradeData[i] = cumVolume[i] - cumVolume[i - 1];
                }
                if (hasCJL) {
                    dealData[i] = minuteData[i][4];
                }
            }

            getMaxAndMinValue();

            // setLength limits drawing to the valid points, since the arrays are sized to the
            // whole session.
            minutePriceView.setdecLen(decimalLen);
            minutePriceView.setDataAverage(averageData);
            minutePriceView.setData(priceData);
            minutePriceView.setDataTimes(timeData);
            minutePriceView.setTradeData(tradeData);
            minutePriceView.setDataCj(dealData);
            minutePriceView.setDetailstag(realType);
            minutePriceView.setLength(this.dataCount);
            minutePriceView.postInvalidate();

            refreshView();
        } catch (Exception ignored) {
        }
    }

    /**
     * Times are encoded as HHMM integers, so 1130 gives 11.
     */
    public final int getHour(int minuteTime) {
        return minuteTime / 100;
    }

    /**
     * 1130 gives 30.
     */
    public final int getMinute(int minuteTime) {
        return minuteTime % 100;
    }

    /**
     * Only a price above the previous close gets a "+" prefix. The zero placeholder has no sign,
     * so applyTheme picks the neutral color for it.
     */
    public final String formatChange(StockInfo info) {
        if (info.price == 0 && info.prevClose == 0) {
            return "00.00";
        }
        if (info.price > info.prevClose) {
            return "+" + NumberUtil.getChange(info.price, info.prevClose, info.decLen);
        } else {
            return NumberUtil.getChange(info.price, info.prevClose, info.decLen);
        }
    }

    public final String formatPercent(StockInfo info) {
        if (info.price == 0 && info.prevClose == 0) {
            return "0.00%";
        }
        return NumberUtil.getChangePercent(info.price, info.prevClose);
    }

    /**
     * When the formatted price is at least 8 characters long and has more than one decimal digit,
     * the last digit is dropped to keep the width. Example: "12345.678" becomes "12345.67".
     */
    public final String formatPrice(StockInfo info) {
        if (info.price == 0 && info.prevClose == 0) {
            return "0000.00";
        }

        String tempdata = NumberUtil.priceEdit(info.price, info.decLen);
        if (tempdata.contains(".") && tempdata.length() >= 8) {
            String suffix = tempdata.split("\\.")[1];
            if (suffix.length() > 1) {
                return tempdata.substring(0, tempdata.length() - 1);
            }
        }
        return tempdata;
    }

    /**
     * Runs during construction, before any quote arrives. refreshView then only formats
     * placeholders and returns, because prevClose is still -1.
     */
    public final void findViews() {
        rootView = findViewById(R.id.rootView);
        headerLayout = findViewById(R.id.header_ll);
        minutePriceView = findViewById(R.id.minute_price);
        klineView = findViewById(R.id.kline_view);
        nameText = findViewById(R.id.name);
        codeText = findViewById(R.id.code);
        latestPriceText = findViewById(R.id.zxj_tv);
        changePercentText = findViewById(R.id.zdf_tv);
        messageLayout = findViewById(R.id.ll_stock_message);
        priceMessageLayout = findViewById(R.id.rl_stock_price_message);

        FontManager.getInstance().applyMediumFont(latestPriceText, changePercentText);

        refreshView();
    }

    /**
     * Failures change no state. The handler's poll is scheduled independently of replies, so chart
     * requests keep going.
     */
    @Override
    public void handleTimeout(Request baseRequest) {

    }

    @Override
    public void netException(Request baseRequest, Exception e) {

    }

    @Override
    public void sendRequest(Request baseRequest) {
        requestAdapter.sendRequest(baseRequest);
    }

    /**
     * Each bar is 8 ints: time, open, high, low, close, scaled volume, scaled amount and one extra
     * value when the type is 1. A count of zero or less leaves the bars already shown.
     */
    public final void parseKLine(byte[] data) {
        ByteReader reader = new ByteReader(data);
        int realType = reader.readByte();
        int dataCount = reader.readShort();
        if (dataCount <= 0) {
            reader.close();
            return;
        }

        int[][] dataInfo = new int[dataCount][8];

        for (int i = 0; i < dataCount; i++) {
            dataInfo[i][0] = reader.readInt();//时间
            dataInfo[i][1] = reader.readInt();//开
            dataInfo[i][2] = reader.readInt();//高
            dataInfo[i][3] = reader.readInt();//低
            dataInfo[i][4] = reader.readInt();//收
            dataInfo[i][5] = (int) (NumberUtil.decodeLong(reader.readInt()) / 10000);//成交量
            dataInfo[i][6] = (int) (NumberUtil.decodeLong(reader.readInt()) / 100);//成交额
            if (realType == 1) {
                dataInfo[i][7] = reader.readInt();
            }
        }
        reader.close();

        klineView.setData(dataInfo, decimalLen);
    }

    /**
     * Starts the adapter's periodic re-sending and re-registers for market dispatch notifications.
     */
    public void startAutoRequest() {
        requestAdapter.startAutoRequestPeriod();
        NetworkManager.getInstance().addMarketDispatchListener(marketListener);
    }

    @Override
    public void setAutoRequest(Request baseRequest) {
        requestAdapter.setAutoRequest(baseRequest);
    }

    @Override
    public void setAutoRequestPeriod(long requestPeriod) {
        requestAdapter.setAutoRequestPeriod(requestPeriod);
    }

    /**
     * Sends the code and lastSeq, so replies continue from the last point received. The result set
     * to stockCode is what handleResponse compares against the current code.
     */
    public final void sendTrendRequest() {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        PacketWriter request = new PacketWriter(2942);
        request.writeString(stockCode);
        request.writeInt(lastSeq);
        request.setTag("2942-跑马灯-StockMinuteWidget-" + stockCode);

        trendRequest = new NioRequest(new PacketWriter[]{request});
        trendRequest.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        trendRequest.setListener(requestAdapter);
        trendRequest.setResult(stockCode);
        sendRequest(trendRequest);
    }

    /**
     * The requested bar count comes from klineView. The result tag lets handleResponse discard
     * replies for an older code.
     */
    public final void sendKLineRequest() {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }

        /*请求k线数据*/
        klineRequest = new NioRequest();
        klineRequest.setName("m2944Request");
        PacketWriter writer = new PacketWriter(2944);
        writer.writeString(stockCode);
        writer.writeByte(klinePeriod);
        writer.writeShort(0);
        writer.writeInt(klineView.getRequestKDataLen());
        writer.writeByte(2);

        klineRequest.addPacket(writer);
        registRequestListener(klineRequest);
        klineRequest.setResult(stockCode);
        sendRequest(klineRequest);
    }

    /**
     * Each call builds a new quote request and makes it the adapter's auto request with a 4-second
     * (4 * 1000 ms) period. Only this newest object passes the identity check in handleResponse.
     */
    public final void sendQuoteRequest() {
        if (codes.size() != 1) {
            return;
        }

        PacketWriter writer = new PacketWriter(2955);
        writer.writeInt(106);
        writer.writeInt(0);
        writer.writeStringVector(codes);
        writer.setTag("2955_106-跑马灯-StockMinuteWidget-" + codes);
        quoteRequest = new NioRequest(writer, NioRequest.NioRequestType.PROTOCOL_SPECIAL);

        registRequestListener(quoteRequest);
        setAutoRequest(quoteRequest);
        sendRequest(quoteRequest);
        setAutoRequestPeriod(4 * 1000);
    }

    /**
     * Sends first, then schedules the next round. In minute mode the delay is 5 seconds while
     * lastSeq is below maxPoints and 15 seconds once it reaches it. Example: maxPoints 241 and
     * lastSeq 100 give 5 seconds. K-line mode uses the configured refresh period in seconds.
     */
    public final void requestNext() {
        if (!polling) {
            return;
        }
        if (trendMode) {
            sendTrendRequest();
            if (lastSeq < maxPoints) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5000L);
            } else {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 15000L);
            }
        } else {
            sendKLineRequest();
            int requestPeriod = AppConfig.getInstance().getRefreshPeriod();
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, requestPeriod * 1000);
        }
    }

    /**
     * Only switches visibility and layout. requestNext reads trendMode on each round, so a running
     * poll changes its request kind on its next tick.
     */
    public void setTrendMode(boolean trendMode, int period, boolean compactLayout) {
        this.compactLayout = compactLayout;
        this.trendMode = trendMode;
        klinePeriod = period;

        if (trendMode) {
            minutePriceView.setVisibility(VISIBLE);
            klineView.setVisibility(GONE);
        } else {
            minutePriceView.setVisibility(GONE);
            klineView.setVisibility(VISIBLE);
        }

        updateLayout();
    }

    public enum ColorType {
        NEW,
        UP,
        DOWN,
        OPEN
    }

}
