/*
 * Displays one index tile with name, latest price, change and change percent for a single bound
 * code. bind stops any running requests, resets the quote and stores the code; start begins the
 * adapter timer, adds the market-dispatch and foreground listeners and sends the first 3402
 * request; stop undoes these, and started prevents a double start. Responses reach handleResponse
 * through requestAdapter and are copied into quote. refreshViews then formats them and picks an
 * up, down or flat background from the sign of the change. The value stored in totalVolume serves
 * as the price base and also sets closePrice; while closePrice is -1 the text views are not
 * updated.
 */
package com.torvetor.eldermarket.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.Stock3402Vo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.FontManager;
import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.AppForegroundMonitor;
import app.util.NumberFormatter;

import java.util.Vector;

public class ElderIndexWidget extends RelativeLayout implements RequestCallback, IRequestAdapterListener,AppForegroundMonitor.ForegroundListener {
    public Context context;
    public TextView nameView;
    public TextView priceView;
    public TextView changeView;
    public TextView changePctView;
    public View rootView;
    public NioRequest request;
    /**
     * Set by start and cleared by stop; the market listener resets the quote only while this is
     * set.
     */
    public boolean dataReady;
    public NetworkManager.NetworkListener marketListener;

    public int marketType = 1;
    public String priceText = "--";
    public String changeText = "--";
    public String changePctText = "--";
    /**
     * After bind this holds exactly one code, and requestMinuteData sends nothing for any other
     * size.
     */
    public Vector<String> codes = new Vector<String>();
    public String code = null;
    public QuoteStruct quote = new QuoteStruct();
    /**
     * -1 marks that no quote has arrived since the last reset; refreshViews skips writing the
     * views while it holds.
     */
    public int closePrice = -1;
    public boolean needLogin = false;
    /**
     * Guards start so repeated calls do not register listeners or timers twice.
     */
    public boolean started = false;
    public String getCode() {
        return code;
    }

    public ElderIndexWidget(Context context) {
        super(context);
        init(context);
    }

    public ElderIndexWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public ElderIndexWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Prices are scaled integers interpreted with decimals. High and low start at the integer
     * extremes until a response overwrites them.
     */
    public class QuoteStruct {
        public int amount;
        public int totalVolume;
        public int latestPrice;
        public int openPrice;
        public int highPrice = Integer.MIN_VALUE;
        public int lowPrice = Integer.MAX_VALUE;
        public int decimals;
        public String name;
        public String code;
        public int marketType;

        public QuoteStruct() {
        }
    }

    public final String formatChange(QuoteStruct quote) {
        String result;

        // totalVolume is used as the base that latestPrice is compared against (it is also copied
        // to closePrice). A latest price of 0 means no data, so the placeholder is shown.
        if (quote.latestPrice == 0) {
            result = "00.00";
        } else {
            // The "+" prefix is added only when latest is above the base. updateBackground later
            // reads this sign to choose the background.
            if (quote.latestPrice > quote.totalVolume) {
                result = "+" + NumberFormatter.formatChange(quote.latestPrice,
                        quote.totalVolume, quote.decimals);
            } else {
                result = NumberFormatter.formatChange(quote.latestPrice,
                        quote.totalVolume, quote.decimals);
            }
        }
        return result;
    }

    public final String formatPercent(QuoteStruct quote) {
        // Returns "0.00%" when there is no latest price, instead of dividing against the base.
        if (quote.latestPrice == 0) {
            return "0.00%";
        } else {
            return NumberFormatter.formatPercent(quote.latestPrice,
                    quote.totalVolume);
        }
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.torvetor_elder_index_top_item, this);
        initViews();
        initListeners();
    }

    /**
     * A leading "+" selects the up background. A leading "-" selects the down one, except for the
     * "--" placeholder, which falls through to flat with every other text.
     */
    public void updateBackground(LookFace skin) {
        if(changeText.startsWith("+")) {
            rootView.setBackgroundResource(R.drawable.torvetor_index_top_bg_up);
        }else if(changeText.startsWith("-")&&!changeText.equals("--")) {
            rootView.setBackgroundResource(R.drawable.torvetor_index_top_bg_down);
        }else {
            rootView.setBackgroundResource(R.drawable.torvetor_index_top_bg_flat);
        }
    }

    public final String formatPrice(QuoteStruct quote) {
        // The latest price is preferred, and the base is used only when latest is 0. Both being 0
        // gives the placeholder "0000.00".
        if (quote.latestPrice == 0 && quote.totalVolume == 0) {
            return "0000.00";
        }

        if (quote.latestPrice != 0) {
            return NumberFormatter.formatPrice(
                    quote.latestPrice, quote.decimals);
        }

        if (quote.totalVolume != 0) {
            return NumberFormatter.formatPrice(quote.totalVolume, quote.decimals);
        }
        return "--";
    }

    public QuoteStruct getStruct() {
        return quote;
    }

    public final void initListeners() {
        resetQuote();
        // When market dispatch finishes, a new request is built and sent. If the tile is started,
        // the quote is also reset, so the views keep their last text until the next response sets
        // closePrice again.
        marketListener = new NetworkManager.NetworkListener() {
            @Override
            public void finishMarketDispatch() {
                requestMinuteData();
                if (dataReady) {
                    resetQuote();
                    setDataReady();
                }
            }
        };

    }

    public final void initViews() {
        rootView = findViewById(R.id.rootView);
        nameView = (TextView) findViewById(R.id.tv_name);
        priceView = (TextView) findViewById(R.id.tv_zxj);
        changeView = (TextView) findViewById(R.id.tv_zde);
        changePctView = (TextView) findViewById(R.id.tv_zdf);
        FontManager.getInstance().applyMediumFont(priceView);
        FontManager.getInstance().applyMediumFont(changeView);
        FontManager.getInstance().applyMediumFont(changePctView);
        refreshViews();
    }

    /**
     * Starts the adapter timer and joins the market-dispatch and foreground listener lists; stop
     * removes the tile from each.
     */
    public void startRequests() {
        requestAdapter.startAutoRequestPeriod();// 数据服务启动
        NetworkManager.getInstance().addNetworkListener(marketListener);
        AppForegroundMonitor.getInstance().addListener(this);

    }


    public final void requestMinuteData() {
        // Sends only when exactly one code is bound.
        int nCount = codes.size();
        if (nCount != 1) {
            return;
        }

        PacketWriter writer;
        int nColumn = 0;

        // Builds a 106 list-wrap packet for the bound code, tagged with a label that includes the
        // code list.
        writer = Stock3402Wrap
                .getStockListWrapBuilder(106)
                .setProperty(nColumn)
                .setVector(codes)
                .setWhat(
                        "2955_106-跑马灯-hkusMinuteWidget-" + codes)
                .buildWrap();

        request = new NioRequest(writer,
                NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        registRequestListener(request);
        // Auto refresh only when no login is needed, or the logged-in user has right bit 19
        if (!needLogin
                || (needLogin && UserManager.getInstance().isLogin() && ((UserManager
                .getInstance().getLimitRight() >>> 19) & 0x1) == 1)) {
            // For example, a limitRight of 0x80000 shifted right by 19 gives 1, which enables auto
            // refresh. Without it the request is still sent once below.
            setAutoRequest(request);
        }
        sendRequest(request);
        // The 4000 ms period is set in every case, but it only takes effect for a request made
        // automatic above.
        setAutoRequestPeriod(4 * 1000);

    }

    /**
     * Stops any current requests first so the old code is no longer polled. The buy argument
     * becomes marketType, and an empty name shows "----". Polling does not resume until start is
     * called.
     */
    public void bind(String code, String name, int buy) {
        stop();// 注销请求服务，将当前的数据请求服务注销

        marketType = buy;
        codes.clear();
        resetQuote();
        priceView.setText("--");
        changeView.setText("--");
        changePctView.setText("--");
        this.code = code;
        codes.add(code);
        quote.name = name;
        if (nameView != null) {
            nameView.setText(quote.name);
            if(TextUtils.isEmpty(quote.name)){
                nameView.setText("----");
            }
        }
    }

    public void start() {
        if (started) {
            return;
        }
        // stop clears any leftover registrations before startRequests adds them again.
        stop();
        startRequests();// 启动自动请求数据服务
        requestMinuteData();// 首次请求数据
        // Marked ready right after the first request, so market-dispatch events from now on also
        // reset the quote.
        setDataReady();// 已经请求了数据
        started = true;
    }

    public final void setDataReady() {
        dataReady = true;
    }

    public void setmClosePrice(int closePrice) {
        if (this.closePrice != closePrice) {
            this.closePrice = closePrice;
        }
    }

    /**
     * Called by bind and start as well as by the owning layout. Clearing started lets the next
     * start run fully.
     */
    public void stop() {
        NetworkManager.getInstance().removeNetworkListener(marketListener);
        AppForegroundMonitor.getInstance().listeners.remove(this);
        requestAdapter.stop();// 关闭计时器
        clearDataReady();
        started = false;
    }

    /**
     * Replaces the quote object and sets closePrice to -1, so refreshViews leaves the views alone
     * until a response arrives.
     */
    public final void resetQuote() {
        closePrice = -1;
        quote = new QuoteStruct();
    }

    public final void clearDataReady() {
        dataReady = false;
    }

    @Override
    public void netException(Request request, Exception exception) {

    }

    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void handleResponse(Request request, Response response) {

        if (response == null) {
            return;
        }

        if (response instanceof PacketResponse) {
            PacketResponse res = (PacketResponse) response;
            PacketResponse.ResponseData data = res.getResponseData();
            if (data == null)
                return;

            try {
                if (data.payload == null)
                    return;

                if (data.protocolId == 3402) {
                    ByteReader reader = new ByteReader(data.payload);
                    // The header is read in this order: package index, session id, total package
                    // count, then item count. Only single-item responses continue.
                    int curPkgIndex = reader.readShort();
                    long SessionID = reader.readLong64();// 会话id
                    int totalPkgCount = reader.readShort();

                    // # of items
                    int nCount = reader.readShort();
                    if (nCount != 1) {
                        return;
                    }

                    // Only the response to the current request is decoded. Replies to requests
                    // that a later requestMinuteData replaced are skipped.
                    if (request == this.request) {
                        Stock3402Vo vo = new Stock3402Vo();
                        vo.decode(reader, curPkgIndex, SessionID);

                        quote.code = vo.code;
                        quote.name = vo.name;
                        quote.decimals = vo.decLen;
                        quote.marketType = vo.type;
                        quote.totalVolume = vo.zshou;
                        quote.openPrice = vo.kp;
                        quote.latestPrice = vo.zx;
                        quote.highPrice = vo.zg;
                        quote.lowPrice = vo.zd;
                        quote.amount = vo.cje;
                        marketType = quote.marketType;
                        // Copying the base into closePrice clears the -1 marker, so the
                        // refreshViews below writes the texts.
                        closePrice = quote.totalVolume;
                        if (nameView != null) {
                            nameView.setText(quote.name);
                        }
                        refreshViews();
                    }

                    reader.close();
                }
            } catch (Exception e) {

            }
        }


    }
    public final void updateQuoteText() {
        priceText = formatPrice(quote);
        changeText = formatChange(quote);
        changePctText = formatPercent(quote);
    }
    public final void refreshViews() {
        updateQuoteText();
        // The text fields are recomputed even while closePrice is -1, but the views and background
        // are written only once a quote has arrived.
        if (closePrice == -1) {
            return;
        }
        priceView.setText(priceText);
        changeView.setText(changeText);
        changePctView.setText(changePctText);
        updateBackground(ThemeManager.getInstance().getLookFace());
    }

    @Override
    public void onForeground(Activity activity) {
        // Returning to the foreground resets the quote, so the view updates wait for the next
        // response.
        resetQuote();
    }

    @Override
    public void onBackground(Activity activity) {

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

    @Override
    public void setAutoRequest(Request request) {
        requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long autoRequestPeriod) {
        requestAdapter.setAutoRequestPeriod(autoRequestPeriod);
    }

    /**
     * Forwards each adapter callback to this tile's own handlers.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleTimeoutEx(Request request) {
            ElderIndexWidget.this.handleTimeout(request);

        }

        @Override
        public void handleResponseEx(Request request, Response response) {
            ElderIndexWidget.this.handleResponse(request, response);
        }

        @Override
        public void netExceptionEx(Request request, Exception ex) {
            ElderIndexWidget.this.netException(request, ex);
        }
    };
}
