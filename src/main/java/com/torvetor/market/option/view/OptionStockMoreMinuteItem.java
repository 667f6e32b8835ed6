/*
 * Shows one stock as a tile with a header of quote figures and a minute chart, fed by two
 * repeating requests. requestStockList sends a 3402 request that the request adapter repeats every
 * 4 seconds, and each answer fills stockInfo and redraws the header through refreshDisplay. The
 * handler timer calls requestMinuteData, sending the current seq; each 2942 answer is merged by
 * handleMinuteData into dataTable, gap-filled, copied into per-column arrays and passed to
 * priceWidget and tradeVolumeView. setStockInfo, reload and the market listener reset shared state
 * and restart this cycle, and stopTimer or pauseRefresh halts it.
 */
package com.torvetor.market.option.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.torvetor.market.wight.RalraTorMoreMinutePriceWidget;
import com.torvetor.market.wight.RalraTorMoreMinuteTradeVolumeView;
import com.torvetor.support.skinmanage.QMUISkinManager;

import app.core.FontManager;
import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.util.StockNavigator;
import app.quote.util.NumberUtil;
import app.util.PriceFormatter;
import app.support.skin.handler.SkinChangeListener;
import androidx.collection.SimpleArrayMap;

import java.util.Vector;

public class OptionStockMoreMinuteItem extends RelativeLayout implements RequestListener, IRequestAdapterListener, SkinChangeListener {

     /**
     * 股票基本信息
     */
    public QuoteInfo stockInfo = new QuoteInfo();
    /**
     * Holds the latest decoded 3402 record for the current code; resetState replaces it with a
     * fresh instance.
     */
    public class QuoteInfo {
        public String code;
        public String name;
        public int decLen;
        public int type;
        public int zx;
        /**
         * -1 marks "no quote yet": refreshDisplay draws only the name while zshou is -1.
         */
        public int zshou = -1;
        public int kp;
        /**
         * zg starts at MIN_VALUE and zd at MAX_VALUE so that the Math.max/Math.min in
         * getMaxAndMinValue leave the chart range unchanged until a quote fills them.
         */
        public int zg = Integer.MIN_VALUE;
        public int zd = Integer.MAX_VALUE;
        public long cje;

    }
    /**
     * Holds at most the single code set by setStockInfo; it is the vector sent in the 3402
     * request.
     */
    public Vector<String> stockCodes = new Vector<String>();
    public NioRequest stockListRequest;


    /**
     * 上下文
     */
    public Context context;

    /**
     * 股票信息相关
     */
    public String stockCode = null;
    /**
     * Number of chart slots. It is replaced by the session length plus one when a final 2942
     * packet arrives; 241 matches the 240-minute fallback plus one.
     */
    public int minutePoints = 241;
    public int decimalLength = 2;
    public int closePrice;
    public int currentPrice;
    /**
     * Chart bounds; getMaxAndMinValue widens them to a range centred on closePrice.
     */
    public int maxValue = Integer.MIN_VALUE;
    public int minValue = Integer.MAX_VALUE;
    /**
     * One row per minute slot: column 0 time, 1 price, 2 average, 3 the value decoded into times,
     * and 4 only when mkType is 1. Rows past dataCount may be null.
     */
    public int[][] dataTable;
    public long[] times;
    public int[] dataAverage;
    public int[] dataPrice;
    public long[] tradeData;
    public int[] dataTimes;
    public int[] dataTurnover;
    public int firstOpen;
    public int latestClose;
    public int dataCount;
    /**
     * Counter from the last 2942 answer. requestMinuteData sends it back so the server can resume
     * from there; 0 asks for the full series.
     */
    public int seq;
    /**
     * Index in dataTable where the latest 2942 batch was written.
     */
    public int offset;
    public NioRequest minuteRequest;

    public LookFace lookFace = ThemeManager.getInstance().getLookFace();

    /**
     * Grown lazily by getHsZdNum to minutePoints entries.
     */
    public int[] hsZdCache;

    public LinearLayout rootView;
    public LinearLayout rightContainer;
    public TextView stockNameView;
    public TextView priceView;
    public TextView zfMoneyView;
    public TextView zfPercentView;
    public TextView zgView;
    public TextView zdView;
    public TextView jkView;
    public TextView zsView;
    public TextView zgNameView;
    public TextView zdNameView;
    public TextView jkNameView;
    public TextView zsNameView;
    public RalraTorMoreMinutePriceWidget priceWidget;
    public RalraTorMoreMinuteTradeVolumeView tradeVolumeView;

    public boolean running;
    /**
     * When true, applyLookFace forces the white theme whatever theme is passed in.
     */
    public boolean whiteOnly = false;
    public NetworkManager.NetworkListener marketListener;
    /**
     * Message 0x0000 is the refresh tick; scheduleRefresh posts it again after each request, so
     * one pending message drives the minute polling.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0x0000){
                scheduleRefresh();
            }
        }
    };
    /**
     * Adapter callbacks are routed back to this view's handlers so that the RequestListener
     * methods and the adapter share one code path.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            OptionStockMoreMinuteItem.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            OptionStockMoreMinuteItem.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception ex) {
            OptionStockMoreMinuteItem.this.netException(request, ex);
        }
    };


    public OptionStockMoreMinuteItem(Context context) {
        this(context,null);
    }

    public OptionStockMoreMinuteItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionStockMoreMinuteItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * bindViews must run before createMarketListener, because that calls resetState, which resets
     * priceWidget and tradeVolumeView.
     */
    public final void initView() {
        View.inflate(context, R.layout.item_option_stock_more_layout, this);
        bindViews();
        createMarketListener();
        setupClick();
        applyLookFace(lookFace);
    }

    public final void bindViews() {
        rootView = (LinearLayout) findViewById(R.id.rootView);
        rightContainer = (LinearLayout) findViewById(R.id.right_container);
        stockNameView = (TextView) findViewById(R.id.stock_name);
        priceView = (TextView) findViewById(R.id.stock_price);
        zfMoneyView = (TextView) findViewById(R.id.stock_zf_money);
        zfPercentView = (TextView) findViewById(R.id.stock_zf_per);
        zgView = (TextView) findViewById(R.id.stock_zg);
        zdView = (TextView) findViewById(R.id.stock_zd);
        jkView = (TextView) findViewById(R.id.stock_jk);
        zsView = (TextView) findViewById(R.id.stock_zs);
        zgNameView = (TextView) findViewById(R.id.stock_zg_name);
        zdNameView = (TextView) findViewById(R.id.stock_zd_name);
        jkNameView = (TextView) findViewById(R.id.stock_jk_name);
        zsNameView = (TextView) findViewById(R.id.stock_zs_name);

        priceWidget = (RalraTorMoreMinutePriceWidget) findViewById(R.id.minute_price);
        tradeVolumeView = (RalraTorMoreMinuteTradeVolumeView) findViewById(R.id.minute_deals);

        FontManager.getInstance().applyMediumFont(priceView);
        FontManager.getInstance().applyMediumFont(zfMoneyView);
        FontManager.getInstance().applyMediumFont(zfPercentView);
        FontManager.getInstance().applyMediumFont(zgView);
        FontManager.getInstance().applyMediumFont(zdView);
        FontManager.getInstance().applyMediumFont(jkView);
        FontManager.getInstance().applyMediumFont(zsView);
    }

    /**
     * 重置(彻底重置,恢复到无股票代码的初始状态)
     */
    public final void resetState(){
        // Sets closePrice and currentPrice to -1 so that getMaxAndMinValue skips range work until
        // a quote arrives again.
        closePrice = -1;
        currentPrice = -1;
        firstOpen = 0;
        latestClose = 0;
        seq = 0;
        hsZdCache = null;

        stockInfo = new QuoteInfo();
        clearData();
        tradeVolumeView.reset();
        tradeVolumeView.postInvalidate();
    }

    /**
     * 清除数据
     */
    public final void clearData(){
        // Only dataTable and tradeData are dropped. The other per-slot arrays stay, and setDataLen
        // reallocates them on the next final packet.
        seq = 0;
        dataTable = null;
        tradeData = null;
        offset = 0;
        dataCount = 0;
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;

        priceWidget.reset();
        priceWidget.postInvalidate();
    }

    /**
     * 清空视图,跟resetState不同的是这里只需要清空视图就可以了
     */
    public final void clearViews(){
        // 股票名称
        stockNameView.setText("");
        // 现价
        priceView.setText("");
        // 涨幅
        zfMoneyView.setText("");
        // 涨幅(%)
        zfPercentView.setText("");
        // 最高
        zgView.setText("");
        // 最低
        zdView.setText("");
        // 今开
        jkView.setText("");
        // 昨收
        zsView.setText("");

        // 最高、最低、今开、昨收 名称
        zgNameView.setVisibility(INVISIBLE);
        // The labels stay hidden until refreshDisplay has a quote with zshou other than -1.
        zdNameView.setVisibility(INVISIBLE);
        jkNameView.setVisibility(INVISIBLE);
        zsNameView.setVisibility(INVISIBLE);
    }

    /**
     * A tap opens the stock page built from whatever stockInfo currently holds, so before any
     * quote the code and name may be null.
     */
    public final void setupClick() {
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockInfo != null) {
                    StockVo stockVo = new StockVo(stockInfo.name, stockInfo.code, stockInfo.type, false);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stock_vo", stockVo);
                    StockNavigator.openStock(context, stockVo, bundle);
                }
            }
        });
    }

    /**
     * Polling is paused first, so no answer for the old code is merged after state has been
     * cleared for the new one.
     */
    public void setStockInfo(String stockCode) {
        pauseRefresh();
        stockCodes.clear();
        resetState();
        clearViews();

        this.stockCode = stockCode;
        stockCodes.add(stockCode);
    }

    /**
     * Starts the adapter's repeat of the auto request set by requestStockList, and listens for
     * market dispatch, which requests the list again.
     */
    public void startMarketRequests() {
        requestAdapter.startAutoRequestPeriod();
        NetworkManager.getInstance().addMarketListener(marketListener);
    }

    /**
     * Stops everything but keeps the adapter reusable; release below destroys it instead.
     */
    public void pauseRefresh() {
        NetworkManager.getInstance().removeMarketListener(marketListener);
        requestAdapter.stop();
        stopTimer();
    }

    public void release() {
        NetworkManager.getInstance().removeMarketListener(marketListener);
        requestAdapter.destory();
        stopTimer();
    }

    /**
     * Clearing pending ticks before scheduling keeps a single refresh chain alive even when
     * startTimer is called repeatedly.
     */
    public final void startTimer() {
        running = true;
        handler.removeMessages(0x0000);
        scheduleRefresh();
    }

    public final void stopTimer() {
        running = false;
        handler.removeMessages(0x0000);
    }

    /**
     * Requests minute data, then polls every 5 seconds while seq is below minutePoints and every
     * 15 seconds once it reaches it.
     */
    public final void scheduleRefresh() {
        if(!running){
            return;
        }

        requestMinuteData();

        // For example, with minutePoints 241 and seq 120 the next tick is in 5 s; with seq 241 it
        // is in 15 s.
        if(seq < minutePoints){
            handler.removeMessages(0x0000);
            handler.sendEmptyMessageDelayed(0x0000, 5000);
        }else{
            handler.removeMessages(0x0000);
            handler.sendEmptyMessageDelayed(0x0000, 15000);
        }
    }

    /**
     * The name is shown even without a quote. Everything after the zshou check needs a 3402
     * answer.
     */
    public final void refreshDisplay() {
        // 股票名称
        stockNameView.setText(stockInfo.name);

        if(stockInfo.zshou == -1){
            return;
        }
        // 现价
        String price;
        // When zx and zshou are both zero, fixed placeholder text replaces formatted numbers.
        if (stockInfo.zx == 0 && stockInfo.zshou == 0) {
            price = "0000.00";
        } else {
            price = NumberUtil.formatPrice(stockInfo.zx, stockInfo.decLen);
        }

        //小数点三位以上处理
        if(price.contains(".")&&price.length()>=8){
            // Drops the last character when the formatted price has 8 or more characters and more
            // than one decimal digit, e.g. "1234.567" becomes "1234.56".
            String[] priceValues = price.split("\\.");
            if(priceValues[1].length()>1){
                price = price.substring(0,price.length()-1);
            }
        }

        priceView.setText(price);

        // Shrinks the price font one step at a time from 24 until it fits rightContainer. The
        // check after each step stops it at 19 at the smallest. A container not yet laid out has
        // width 0, which skips the loop.
        int size = 24;
        priceView.setTextSize(size);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        priceView.measure(widthSpec, widthSpec);
        int textWidth = priceView.getMeasuredWidth();
        int maxWidth = rightContainer.getWidth();
        while (maxWidth > 0 && textWidth > maxWidth) {
            size--;
            priceView.setTextSize(size);

            priceView.measure(widthSpec, widthSpec);
            textWidth = priceView.getMeasuredWidth();
            if (size < 20) {
                break;
            }
        }


        // 涨幅
        String zf;
        if (stockInfo.zx == 0 && stockInfo.zshou == 0) {
            zf = "00.00";
        } else {
            // Only a rise gets an explicit plus sign; a fall keeps whatever sign the formatter
            // writes.
            if (stockInfo.zx > stockInfo.zshou) {
                zf = "+" + NumberUtil.formatChange(stockInfo.zx,stockInfo.zshou, stockInfo.decLen);
            } else {
                zf = NumberUtil.formatChange(stockInfo.zx,stockInfo.zshou,stockInfo.decLen);
            }
        }
        zfMoneyView.setText(zf);

        // 涨幅(%)
        String zfper;
        if (stockInfo.zx == 0 && stockInfo.zshou == 0) {
            zfper = "0.00%";
        } else {
            if (stockInfo.zx > stockInfo.zshou) {
                zfper = "+" + NumberUtil.formatChangePercent(stockInfo.zx ,stockInfo.zshou);
            } else {
                zfper = NumberUtil.formatChangePercent(stockInfo.zx ,stockInfo.zshou);
            }
        }
        zfPercentView.setText(zfper);

        // 涨幅(字体处理)
        int textSize = 13;
        // The change amount and percent are fitted together: their summed width is compared to the
        // same container width, shrinking from 13 and stopping at 9.
        zfMoneyView.setTextSize(textSize);
        zfPercentView.setTextSize(textSize);
        zfMoneyView.measure(widthSpec, widthSpec);
        zfPercentView.measure(widthSpec, widthSpec);
        int textWidthTemp =  zfMoneyView.getMeasuredWidth()+  zfPercentView.getMeasuredWidth();

        while (maxWidth > 0 && textWidthTemp > maxWidth) {
            textSize--;
            zfMoneyView.setTextSize(textSize);
            zfPercentView.setTextSize(textSize);

            zfMoneyView.measure(widthSpec, widthSpec);
            zfPercentView.measure(widthSpec, widthSpec);
            textWidthTemp =  zfMoneyView.getMeasuredWidth()+  zfPercentView.getMeasuredWidth();
            if (textSize < 10) {
                break;
            }
        }

        // 最高
        zgNameView.setVisibility(VISIBLE);
        String zg = NumberUtil.formatPrice(stockInfo.zg,stockInfo.decLen);
        zgView.setText(zg);

        // 最低
        zdNameView.setVisibility(VISIBLE);
        String zd = NumberUtil.formatPrice(stockInfo.zd ,stockInfo.decLen);
        zdView.setText(zd);

       // 今开
        String jk = NumberUtil.formatPrice(stockInfo.kp ,stockInfo.decLen);
        jkNameView.setVisibility(VISIBLE);
        jkView.setText(jk);

        // 昨收
        String zsValue = NumberUtil.formatPrice(stockInfo.zshou ,stockInfo.decLen);
        zsNameView.setVisibility(VISIBLE);
        zsView.setText(zsValue);

        // Reapplied so that the price and change colours follow the new zx against zshou
        // comparison through getColorForIndex.
        applyLookFace(ThemeManager.getInstance().getLookFace());
    }

    /**
     * Skin changes reload the theme's look face; whiteOnly can still override it inside
     * applyLookFace.
     */
    @Override
    public void handle(QMUISkinManager skinManager, int oldSkinIndex, Resources.Theme oldTheme, SimpleArrayMap<String, Integer> newSkinPair) {
        applyLookFace(ThemeManager.getInstance().getLookFace());
    }

    /**
     * 获取文字颜色
     * @return 用于显示股票的颜色
     */
    public int getColorForIndex() {
        // Compares currentPrice with closePrice, which mirror zx and zshou: higher gives red,
        // lower green, equal blue, and both zero gray. Each colour has a white-theme and a
        // black-theme variant.
        if(currentPrice == 0 && closePrice == 0){
            return Color.GRAY;
        }

        if (currentPrice > closePrice) {
            if (lookFace == LookFace.WHITE) {
                return this.context.getResources().getColor(R.color.theme_white_red_3);
            } else {
                return this.context.getResources().getColor(R.color.theme_black_red_3);
            }

        } else if (currentPrice < closePrice) {
            if (lookFace == LookFace.WHITE) {
                return this.context.getResources().getColor(R.color.theme_white_green_4);
            } else {
                return this.context.getResources().getColor(R.color.theme_black_green_6);
            }
        } else {
            if (lookFace == LookFace.BLACK) {
                return this.context.getResources().getColor(R.color.theme_black_blue_1);
            } else {
                return this.context.getResources().getColor(R.color.theme_white_blue_1);
            }
        }
    }

    /**
     * Allocates minutePoints entries (241 when that is 0). When minutePoints later grows, it
     * copies the old values into a larger array, so earlier entries survive.
     */
    public int[] getHsZdNum() {
        if (hsZdCache == null) {
            if (minutePoints == 0) {
                hsZdCache = new int[241];
            } else {
                hsZdCache = new int[minutePoints];
            }
        } else if (minutePoints > hsZdCache.length) {
            int[] cache = new int[minutePoints];
            System.arraycopy(hsZdCache, 0, cache, 0, hsZdCache.length);
            hsZdCache = cache;
        }
        return hsZdCache;
    }

    /**
     * Times are packed as hhmm integers, e.g. 930 gives hour 9 and minute 30.
     */
    public final int getHour(int time) {
        return time / 100;
    }

    public final int getMinute(int time) {
        return time % 100;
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

    /**
     * Parses only PacketResponse bodies and routes by message type. An exception in parsing ends
     * handling of this response with whatever fields were already updated.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        PacketResponse packetResponse = null;
        if (response instanceof PacketResponse) {
            packetResponse = (PacketResponse) response;

            PacketResponse.ResponseData data = packetResponse.getData();
            if (data == null) {
                return;
            }
            try {
                byte[] p = data.body;
                if (p == null) {
                    return;
                }
                ByteReader reader = new ByteReader(p);
                // 3402 header: counter, property, a reserved short and a record count. Only
                // single-record answers are used, since one code is requested.
                if (data.msgType == 3402) {
                    // 现价行情信息解析
                    int reqCounter = reader.readShort();
                    long reqProperty = reader.readLong64();

                    int reqReserved = reader.readShort();
                    int reqCount = reader.readShort();

                    if (1 != reqCount) {
                        return;
                    }

                    // Answers to an older stockListRequest object are ignored, because each
                    // requestStockList call replaces the field.
                    if(stockListRequest == request){
                        Stock3402Vo stockRecord = new Stock3402Vo();
                        stockRecord.decode(reader, reqCounter, reqProperty);
                        stockInfo.code = stockRecord.code;
                        stockInfo.name = stockRecord.name;
                        // decimalLength, closePrice and currentPrice mirror the quote so the
                        // minute code and the colour logic can use them without stockInfo.
                        decimalLength = stockInfo.decLen = stockRecord.decLen;
                        stockInfo.type = stockRecord.type;

                        closePrice = stockInfo.zshou = stockRecord.zshou;
                        stockInfo.kp = stockRecord.kp;
                        currentPrice = stockInfo.zx = stockRecord.zx;
                        stockInfo.zg = stockRecord.zg;
                        stockInfo.zd = stockRecord.zd;
                        stockInfo.cje = stockRecord.cje;

                        refreshDisplay();
                    }
                } else if (data.msgType == 2942) {
                    // The request's result is compared with the current stockCode, so a minute
                    // answer for a code replaced by setStockInfo is dropped.
                    String code = (String)request.getResult();
                    if(code != null && code.equals(stockCode)){
                        handleMinuteData(seq, p, packetResponse.isFinal());
                    }
                }
                reader.close();
            }catch (Exception ex){
            }
        }
    }

    /**
     * Timeouts and network errors are ignored; the repeating requests and the timer will send
     * again.
     */
    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void netException(Request request, Exception ex) {
    }


    /**
     * 创建市场监听器
     */
    public final void createMarketListener() {
        // Runs from the constructor, before any code is set, to put fields into their empty state.
        resetState();
        marketListener = new NetworkManager.NetworkListener() {
            @Override
            public void finishMarketDispatch() {
                // After a market dispatch the quote is requested again. When polling is on, minute
                // state is reset and the timer restarted so the series is fetched again from seq
                // 0.
                requestStockList();
                if (running) {
                    resetState();
                    startTimer();
                }
            }
        };
    }

    /**
     * Builds a 3402 request for stockCodes and makes it the adapter's auto request, repeated every
     * 4 seconds once startAutoRequestPeriod has run.
     */
    public final void requestStockList(){
        PacketWriter packet = Stock3402Wrap.getStockListWrapBuilder(106)
                .setProperty(0L)
                .setVector(stockCodes)
                .setWhat("2955_106-" + "自选-" + "更多-"+"OptionStockMoreMinuteItem-" + stockCodes)
                .buildWrap();
        stockListRequest = new NioRequest(packet, NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        registRequestListener(stockListRequest);
        setAutoRequest(stockListRequest);
        sendRequest(stockListRequest);

        requestAdapter.setAutoRequestPeriod(4 * 1000L);
    }

    /**
     * Each call builds a new 2942 request for stockCode. The adapter is its callback, so answers
     * reach handleResponse.
     */
    public final void requestMinuteData(){
        // 协议2942
        PacketWriter[] packet = {new PacketWriter(2942)};
        PacketWriter pw = packet[0];
        pw.writeString(stockCode);
        // Sending the last received seq makes the server return only data from that point; after a
        // reset seq is 0.
        pw.writeShort(seq);
        pw.writeByte(1);
        pw.setName("2942-"+"自选-"+"更多-"+"OptionStockMoreMinuteItem-"+stockCode);
        minuteRequest = new NioRequest(packet);

        minuteRequest.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        minuteRequest.setCallback(requestAdapter);
        minuteRequest.setStockCode(stockCode);
        sendRequest(minuteRequest);
    }


    /**
     * Packet layout: mkType byte, two skipped bytes, counter short, record count short. Final
     * packets also carry the minute step and session list, then the records follow.
     */
    public final void handleMinuteData(int counter, byte[] recvPacket, boolean isFinal) {
        ByteReader reader;
        try {
            reader = new ByteReader(recvPacket);
            int mkType = reader.readByte();
            reader.readByte();
            reader.readByte();

            int requestCounter = reader.readShort();
            // A counter of 0 or 1 below the current seq means the series restarted on the server,
            // so local data is cleared and this packet is dropped.
            if (requestCounter == 0 || requestCounter == 1) {
                if (seq > requestCounter) {
                    reader.close();
                    //无数据,清除数据
                    clearData();
                    return;
                }
            }

            seq = requestCounter;
            int recordCount = reader.readShort();
            // Only final packets carry session times, so only they can resize the chart arrays.
            if (isFinal) {
                int mmxs = reader.readByte();

                //设置分时横轴个数、开盘时间、收盘时间
                int multiTimesCount = reader.readShort();
                int totalMinuteCount = 0;
                for (int i = 0; i < multiTimesCount; ++i) {
                    int openTime = reader.readShort();
                    int closeTime = reader.readShort();
                    int startHour = getHour(openTime);
                    int endHour = getHour(closeTime);
                    int startMinute = getMinute(openTime);
                    int endMinute = getMinute(closeTime);
                    // Same-day session: e.g. 930 to 1130 with step 1 gives (2*60 + 0)/1 = 120
                    // minutes; two such sessions give 240, so minutePoints is 241.
                    if (startHour <= endHour) {
                        totalMinuteCount += ((endHour - startHour) * 60 + (endMinute - startMinute)) / mmxs;
                    } else {
                        // Session across midnight: e.g. 2100 to 230 with step 1 gives (2*60 + 30 +
                        // (2*60 + 60))/1 = 330 minutes.
                        totalMinuteCount += (endHour * 60 + endMinute + ((23 - startHour) * 60 + (60 - startMinute))) / mmxs;
                    }

                    if (i == 0) {
                        firstOpen = openTime;
                    }
                    if (i == multiTimesCount - 1) {
                        latestClose = closeTime;
                    }
                }
                // If no usable sessions arrive, the count falls back to 240 minutes, so
                // minutePoints is 241.
                if(totalMinuteCount <=0){
                    totalMinuteCount = 240;
                }
                minutePoints = totalMinuteCount + 1;

                // Records are capped at the slot count, so copying them into dataTable cannot
                // overrun it.
                if(recordCount > minutePoints){
                    recordCount = minutePoints;
                }
                // setDataLen reallocates every per-slot array, dropping prior data, only when the
                // slot count changes.
                if (dataTable == null || dataTable.length != minutePoints) {
                    setDataLen(minutePoints);
                }
            }

            int[][] newDataTable;
            if (mkType == 1) {
                newDataTable = new int[recordCount][5];
            } else {
                newDataTable = new int[recordCount][4];
            }
            for (int i = 0; i < newDataTable.length; i++) {
                newDataTable[i][0] = reader.readInt();
                newDataTable[i][1] = reader.readInt();
                // The third int goes to column 3 and the fourth to column 2, so column 2 is what
                // dataAverage reads and column 3 feeds times.
                newDataTable[i][3] = reader.readInt();
                newDataTable[i][2] = reader.readInt();
                if (mkType == 1) {
                    newDataTable[i][4] = reader.readInt();
                }
                // times is filled here only for the first batch; later batches write times during
                // the merge below.
                try {
                    if (dataCount == 0) {
                        times[i] = PriceFormatter.decodeLong(newDataTable[i][3]);
                    }
                } catch (Exception ex) {
                }
            }
            reader.close();

            int currentRequest = newDataTable.length;
            // Nothing can be stored until a final packet has sized dataTable, so earlier non-final
            // packets are discarded.
            if (dataTable == null) {
                return;
            }
            // An empty batch leaves the stored data as it is but still redraws.
            if (currentRequest > 0) {
                if (dataCount == 0) {
                    System.arraycopy(newDataTable, 0, dataTable, 0, currentRequest);
                    dataCount = currentRequest;
                    fillGaps();
                } else {
                    // 从后往前找与新数据首条时间相同的位置,从该处覆盖
                    int currentFirstTime = newDataTable[0][0];
                    // Defaults to appending. If the batch's first time is already stored, writing
                    // starts there instead; e.g. dataCount 100, match at 98 and 5 new rows give
                    // dataCount 103.
                    offset = dataCount;
                    for (int i = dataCount - 1; i >= 0; --i) {
                        if (dataTable[i][0] == currentFirstTime) {
                            offset = i;
                            break;
                        }
                    }
                    System.arraycopy(newDataTable, 0, dataTable, offset, currentRequest);
                    for (int i = 0; i < currentRequest; i++) {
                        times[offset + i] = PriceFormatter.decodeLong(newDataTable[i][3]);
                    }
                    fillGaps();
                    // dataCount is set after fillGaps here, so it ends at the last newly written
                    // row even when the batch overwrote the tail.
                    dataCount = offset + currentRequest;
                }
            }

            // Splits rows into the per-column arrays the widgets draw from.
            for (int i = 0; i < dataCount; i++) {
                dataTimes[i] = dataTable[i][0];
                dataAverage[i] = dataTable[i][2];
                dataPrice[i] = dataTable[i][1];
                if (i == 0) {
                    tradeData[i] = dataTable[i][3];
                } else {
                    // tradeData is the step between adjacent times values, e.g. times 1000 then
                    // 1500 gives 500; slot 0 keeps its raw column 3 value.
                    tradeData[i] = times[i] - times[i - 1];
                }
                if (mkType == 1) {
                    dataTurnover[i] = dataTable[i][4];
                }
            }

            // The range is computed before the widgets get their data, so setPriceRange and the
            // arrays describe the same state at the next draw.
            getMaxAndMinValue();

            priceWidget.setdecLen(decimalLength);
            priceWidget.setDataAverage(dataAverage);
            priceWidget.setData(dataPrice);
            priceWidget.setDataTimes(dataTimes);
            priceWidget.setTradeData(tradeData);
            priceWidget.setDataCj(dataTurnover);
            priceWidget.setDetailstag(mkType);
            priceWidget.setLength(dataCount);
            priceWidget.setFirstOpen(firstOpen);
            priceWidget.setLatestClose(latestClose);
            priceWidget.postInvalidate();

            tradeVolumeView.setData(dataPrice);
            tradeVolumeView.setTradeData(tradeData);
            tradeVolumeView.setLength(dataCount);
            tradeVolumeView.postInvalidate();
            refreshDisplay();
        } catch (Exception ex) {
        }
    }

    /**
     * All per-slot arrays share one length. Rows of dataTable stay null until a batch is copied
     * in.
     */
    private void setDataLen(int dataLen) {
        dataTable = new int[dataLen][];
        times = new long[dataLen];
        dataAverage = new int[dataLen];
        dataPrice = new int[dataLen];
        tradeData = new long[dataLen];
        dataTimes = new int[dataLen];
        dataTurnover = new int[dataLen];

        if (priceWidget != null) {
            priceWidget.set2942TotalPoint(dataLen);
        }
        if (tradeVolumeView != null) {
            tradeVolumeView.set2942TotalPoint(dataLen);
        }
    }

    /**
     * Skipped until a quote sets closePrice, since the range is centred on it.
     */
    private void getMaxAndMinValue() {
        if (dataTable == null) {
            return;
        }
        if (closePrice == -1) {
            return;
        }
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        for (int i = 0; i < dataCount; i++) {
            if (dataTable[i][1] > maxValue) {
                maxValue = dataTable[i][1];
            }
            if (dataTable[i][1] < minValue) {
                minValue = dataTable[i][1];
            }
            if (dataTable[i][2] > maxValue) {
                maxValue = dataTable[i][2];
            }
            if (dataTable[i][2] < minValue) {
                minValue = dataTable[i][2];
            }
        }
        // zg and zd widen the range so the day's extremes stay on the chart even outside the
        // stored minutes.
        if (stockInfo != null) {
            maxValue = Math.max(maxValue, stockInfo.zg);
            minValue = Math.min(minValue, stockInfo.zd);
        }
        // The larger distance of either bound from closePrice becomes the half-height of the
        // symmetric range.
        int maxDelt = Math.max(Math.abs(maxValue - closePrice), Math.abs(minValue - closePrice));
        // When that distance equals closePrice and one bound is zero, a fixed delta of 28 is used
        // instead.
        if (maxDelt == closePrice) {
            if (maxValue == 0 || minValue == 0) {
                maxDelt = 28;
            }
        }
        // With closePrice 0 the percentage formula would divide by zero, so a fixed 0..2 range is
        // used.
        if (closePrice == 0) {
            maxValue = 2;
            minValue = 0;
        } else {
            // Rounds the half-height up to the next half-percent of closePrice: closePrice 1000
            // and delta 37 give (7400/1000 + 1) * 1000/200 = 40, so the range is 960 to 1040.
            int deltByRate = ((((maxDelt * 100) * 2) / closePrice) + 1) * closePrice / 200;
            maxValue = closePrice + deltByRate;
            minValue = closePrice - deltByRate;
        }

        tradeVolumeView.setClosePrice(closePrice);
        priceWidget.setClosePrice(closePrice);
        priceWidget.setPriceRange(maxValue, minValue);
    }

    /**
     * 用前后数据或昨收补齐缺失的分时数据
     */
    public final void fillGaps() {
        // A zero first price is replaced by closePrice and its average set to match, giving the
        // forward pass a start value.
        try {
            if (dataTable[0][1] == 0) {
                dataTable[0][1] = closePrice;
                if (dataTable[0].length >= 3) {
                    dataTable[0][2] = dataTable[0][1];
                }
            }
            // The forward pass copies the previous slot into any zero field. Slots that are not
            // filled yet (null) are skipped.
            for (int i = 1; i < dataTable.length; i++) {
                if (dataTable[i] == null) {
                    continue;
                }
                if (dataTable[i][1] == 0) {
                    dataTable[i][1] = dataTable[i - 1][1];
                }
                if (dataTable[i].length >= 3 && dataTable[i][2] == 0) {
                    dataTable[i][2] = dataTable[i - 1][2];
                }
                if (times[i] == 0) {
                    times[i] = times[i - 1];
                }
            }
        } catch (Exception ex) {
        }

        try {
            // The backward pass copies from the following slot. The last slot has no later point
            // to copy from, so this pass starts one before it.
            for (int i = dataTable.length - 2; i >= 0; i--) {
                if (dataTable[i] == null) {
                    continue;
                }
                if (dataTable[i][1] == 0) {
                    dataTable[i][1] = dataTable[i + 1][1];
                }
                if (dataTable[i].length >= 3 && dataTable[i][2] == 0) {
                    dataTable[i][2] = dataTable[i + 1][2];
                }
                if (times[i] == 0) {
                    times[i] = times[i + 1];
                }
            }
        } catch (Exception ex) {
        }

        // Any zero left after both passes becomes closePrice. Column 3 is then rewritten as the
        // step between adjacent times; each slot has its own try, so a failing slot does not stop
        // the rest.
        for (int i = dataTable.length - 1; i > 0; --i) {
            try {
                if (dataTable[i][1] == 0) {
                    dataTable[i][1] = closePrice;
                }
                if (dataTable[i].length >= 3 && dataTable[i][2] == 0) {
                    dataTable[i][2] = closePrice;
                }
                if (dataTable[i].length >= 4) {
                    dataTable[i][3] = (int) (times[i] - times[i - 1]);
                }
            } catch (Exception ex) {
            }
        }
        if (dataTable[0].length >= 4) {
            dataTable[0][3] = dataTable[0][3];
        }
    }

    /**
     * The flag takes effect on the next applyLookFace call.
     */
    public void setOnlyWhiteLookFace(boolean isWhite){
        this.whiteOnly = isWhite;
    }

    /**
     * Sets the theme on both chart widgets and colours the text: the price and change views follow
     * getColorForIndex, while the other values and labels share one theme colour.
     */
    public void applyLookFace(LookFace newLook) {
        lookFace = newLook;
        if (this.whiteOnly) {
            lookFace = LookFace.WHITE;
        }
        if (priceWidget != null) {
            priceWidget.setTheme(lookFace);
        }
        if (tradeVolumeView != null) {
            tradeVolumeView.setTheme(lookFace);
        }

        int titleTextColor;
        if(lookFace == LookFace.BLACK){
            if(rootView != null){
                rootView.setBackgroundColor(getResources().getColor(R.color.theme_3x_black_market_bg));
            }
            titleTextColor = getResources().getColor(R.color.option_black_stock_name);

            // On the black theme the stock name uses its own colour; on white it shares
            // titleTextColor.
            if (stockNameView != null) {
                stockNameView.setTextColor(getResources().getColor(R.color.theme_black_index_top_text));
            }
        } else{
            if(rootView != null){
                rootView.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
            }
            titleTextColor = getResources().getColor(R.color.option_white_stock_name);
            if (stockNameView != null) {
                stockNameView.setTextColor(titleTextColor);
            }
        }
        if(priceView != null){
            priceView.setTextColor(getColorForIndex());
        }
        if(zfMoneyView != null){
            zfMoneyView.setTextColor(getColorForIndex());
        }
        if(zfPercentView != null){
            zfPercentView.setTextColor(getColorForIndex());
        }
        if(zgView != null){
            zgView.setTextColor(titleTextColor);
        }
        if(zdView != null){
            zdView.setTextColor(titleTextColor);
        }
        if(jkView != null){
            jkView.setTextColor(titleTextColor);
        }
        if(zsView != null){
            zsView.setTextColor(titleTextColor);
        }
        if(zgNameView != null){
            zgNameView.setTextColor(titleTextColor);
        }
        if(zdNameView != null){
            zdNameView.setTextColor(titleTextColor);
        }
        if(jkNameView != null){
            jkNameView.setTextColor(titleTextColor);
        }
        if(zsNameView != null){
            zsNameView.setTextColor(titleTextColor);
        }
    }

    /**
     * Delegates to the adapter so requestStockList can mark its request for periodic resending.
     */
    @Override
    public void setAutoRequest(Request request) {
        requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        requestAdapter.setAutoRequestPeriod(period);
    }

    /**
     * Full restart: drops listeners and timer, then re-registers, asks for the quote at once and
     * restarts minute polling from the current seq.
     */
    public void reload(){
        pauseRefresh();
        startMarketRequests();
        requestStockList();
        startTimer();
    }


}
