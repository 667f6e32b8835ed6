/*
 * Shows a name, a turnover amount and an average change percentage for one code, fetched with
 * protocol request 2206 through a RequestAdapter. bindStock stops any running requests, sets the
 * code and name, and resets the shown values. start registers a market dispatch listener, starts
 * the adapter's periodic request and sends the first request; stop undoes both. Responses come
 * back through the adapter to handleResponse, which parses the bytes into struct.data. updateViews
 * then formats the text and recolors by the sign of the average change.
 */
package com.torvetor.market.wight;

import android.content.Context;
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
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.model.Api2206;

import app.core.FontManager;
import app.core.ThemeManager;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.net.request.ByteReader;
import app.util.NumberFormatter;

public class BJSInfoWidget extends RelativeLayout implements RequestListener, IRequestAdapterListener {
    /**
     * Stays null until bindStock sets it; requestInfo writes it into every request.
     */
    public String code = null;
    public LinearLayout headerLayout;
    public Context context;
    public TextView nameView;
    public View rootView;
    public TextView cjwView;
    public TextView zfView;
    public TextView cjwValueView;
    public TextView zfValueView;
    /**
     * resetStruct replaces this object rather than clearing it, while parseResponse writes into
     * its data object in place.
     */
    public InfoData struct = new InfoData();
    /**
     * bindViews reads this during construction, when it is still false, so hiding the header later
     * needs setHideHeader.
     */
    public boolean hideHeader = false;
    public boolean onlyWhiteLookFace = false;
    /**
     * Makes start do nothing while already started; stop clears it.
     */
    public boolean started = false;
    /**
     * Holds the last request built by requestInfo; each call replaces it.
     */
    public NioRequest infoRequest;

    public BJSInfoWidget(Context context) {
        super(context);
        initView(context);
    }

    public BJSInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BJSInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Label colors follow the theme. Value colors and background follow the sign of pjzfValue:
     * positive is red, negative is green and zero is gray. A null look face, when the white-only
     * flag is off, changes nothing.
     */
    public void applyLookFace(LookFace lookFace) {
        if (onlyWhiteLookFace) {
            lookFace = LookFace.WHITE;
        }
        if (lookFace != null) {
            switch(lookFace){
                case WHITE:
                    nameView.setTextColor(0xFF222222);
                    cjwView.setTextColor(0xFF666666);
                    zfView.setTextColor(0xFF666666);
                    if(struct.data.pjzfValue>0){
                        cjwValueView.setTextColor(0xFFFF142C);
                        zfValueView.setTextColor(0xFFFF142C);
                        rootView.setBackgroundResource(R.drawable.hkus_index_top_bg_red);
                    }else if(struct.data.pjzfValue<0){
                        cjwValueView.setTextColor(0xFF1EAC4E);
                        zfValueView.setTextColor(0xFF1EAC4E);
                        rootView.setBackgroundResource(R.drawable.hkus_index_top_bg_green);
                    }else{
                        cjwValueView.setTextColor(0xFF666666);
                        zfValueView.setTextColor(0xFF666666);
                        rootView.setBackgroundResource(R.drawable.hkus_index_top_bg_gray);
                    }
                    break;
                case BLACK:
                    nameView.setTextColor(0xFFEDF2F6);
                    cjwView.setTextColor(0xFFE4E9FE);
                    zfView.setTextColor(0xFFE4E9FE);
                    rootView.setBackgroundResource(R.drawable.hkus_index_top_bg_red_black);
                    if(struct.data.pjzfValue>0){
                        cjwValueView.setTextColor(0xFFFF142C);
                        zfValueView.setTextColor(0xFFFF142C);
                        rootView.setBackgroundResource(R.drawable.hkus_index_top_bg_red_black);
                    }else if(struct.data.pjzfValue<0){
                        cjwValueView.setTextColor(0xFF1EAC4E);
                        zfValueView.setTextColor(0xFF1EAC4E);
                        rootView.setBackgroundResource(R.drawable.hkus_index_top_bg_green_black);
                    }else{
                        cjwValueView.setTextColor(0xFF6B7687);
                        zfValueView.setTextColor(0xFF6B7687);
                        rootView.setBackgroundResource(R.drawable.hkus_index_top_bg_gray_black);
                    }
                    break;
            }
        }
    }

    public final void resetStruct() {
        struct = new InfoData();
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.bjs_widget_layout, this);
        bindViews();
        initListener();
    }

    public String getCode() {
        return code;
    }

    public InfoData getStruct() {
        return struct;
    }

    public NetworkManager.MarketDispatchListener marketListener;
    /**
     * Set by start and by each market dispatch, and cleared by stop. While it is set, a dispatch
     * resets the struct after sending a new request.
     */
    public boolean marketFinished;


    public final void initListener() {
        resetStruct();
        // Each market dispatch sends a new request for the current code.
        marketListener = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                requestInfo();
                if (marketFinished) {
                    resetStruct();
                    markFinished();
                }
            }
       };
    }

    /**
     * Forwards adapter callbacks to this widget's own RequestListener methods, so responses reach
     * handleResponse.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            BJSInfoWidget.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            BJSInfoWidget.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception ex) {
            BJSInfoWidget.this.netException(request, ex);
        }
    };

    @Override
    public void handleResponse(Request request, Response response) {
        // Ignores a null response, a non-packet response, an empty payload and any id other than
        // 2206. An exception while parsing is swallowed: fields read before it keep their new
        // values, but the views are not refreshed.
        if (response == null) return;
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseData responseData = ((PacketResponse) response).getResponseData();
            if (responseData == null) return;
            try {
                byte[] b = responseData.data;
                if (b == null || b.length == 0) return;
                if (responseData.id == 2206) {
                    parseResponse(b);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception ex) {

    }

    public final void bindViews() {
        rootView = findViewById(R.id.rootView);
        headerLayout = (LinearLayout) findViewById(R.id.header_ll);
        nameView = (TextView) findViewById(R.id.name);
        cjwView = (TextView) findViewById(R.id.cjw);
        zfView = (TextView) findViewById(R.id.zf);
        cjwValueView = (TextView) findViewById(R.id.cjw_value);
        zfValueView = (TextView) findViewById(R.id.zf_value);
        FontManager.getInstance().applyMediumFont(cjwValueView);
        FontManager.getInstance().applyMediumFont(zfValueView);
        if (hideHeader) {
            headerLayout.setVisibility(GONE);
        }
    }

    /**
     * Fields are read in a fixed order that must match the payload: three shorts, four ints, a
     * 64-bit value multiplied by 10000 into cjeValue, then an optional int for pjzfValue.
     */
    public final void parseResponse(byte[] b) {
        ByteReader br = new ByteReader(b);
        Api2206 api2206 = struct.data;
        api2206.riseNum = br.readShort();
        api2206.equalNum = br.readShort();
        api2206.downNum = br.readShort();
        api2206.avgPrice = br.readInt();
        api2206.weightAvgPrice = br.readInt();
        api2206.sumCirculationValue = br.readInt();
        api2206.sumValue = br.readInt();
        api2206.cjeValue = br.readLong64() * 10000L;
        if (br.remaining() > 0) {
            int i = br.readInt();
            // 四舍五入到十分位
            if (i < 0) {
                // Rounds half away from zero when the last digit is dropped, since integer
                // division truncates toward zero. For example, 1234 becomes 123, 1235 becomes 124
                // and -1235 becomes -124.
                i = i - 5;
            } else {
                i = i + 5;
            }
            api2206.pjzfValue = i / 10;
        } else {
            // A payload without the trailing int shows as zero and is colored gray.
            api2206.pjzfValue = 0;
        }

        br.close();
        updateViews();
    }

    /**
     * Only starts the adapter's timer and listens for market dispatches; start also sends the
     * first request.
     */
    public void startAutoRequest() {
        requestAdapter.startAutoRequestPeriod();
        NetworkManager.getInstance().registerMarketListener(marketListener);
    }

    /**
     * Builds a new request on every call, registers it with the adapter as the auto request, sends
     * it and sets the period to 10 seconds. bindStock should set code first.
     */
    public final void requestInfo() {
        PacketWriter writer = new PacketWriter(2206);
        writer.writeString(code);
        writer.setName("2206 - 指数北交所信息 MinuteWidget " + code);
        infoRequest = new NioRequest(writer, NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        registRequestListener(infoRequest);
        setAutoRequest(infoRequest);
        sendRequest(infoRequest);
        requestAdapter.setAutoRequestPeriod(10 * 1000);
    }

    /**
     * Stops running requests first, so start must be called again after rebinding. Values show --
     * until data arrive, and an empty name shows ----.
     */
    public void bindStock(String stockCode, String name, int colorResId) {
        stop();
        resetStruct();
        code = stockCode;
        struct.name = name;
        if (nameView != null) {
            nameView.setText(name);
            if (TextUtils.isEmpty(struct.name)) {
                nameView.setText("----");
            }
            cjwValueView.setText("--");
            zfValueView.setText("--");
        }
    }

    /**
     * A second start does nothing until stop. The stop call first drops any earlier listener
     * registration before registering again.
     */
    public void start() {
        if (started) {
            return;
        }
        stop();
        startAutoRequest();
        requestInfo();
        markFinished();
        started = true;
    }

    public final void markFinished() {
        marketFinished = true;
    }

    /**
     * Safe to call when not started. It unregisters the listener, stops the adapter and clears
     * both flags.
     */
    public void stop() {
        NetworkManager.getInstance().unregisterMarketListener(marketListener);
		requestAdapter.stop();
        clearFinished();
        started = false;
    }

    public final void clearFinished() {
        marketFinished = false;
    }

    public void updateViews() {
        String cjeValue = Functions.formatAmount(struct.data.cjeValue);
        cjwValueView.setText(cjeValue);
        // pjzfValue is divided by 100 first, so 123 is passed as 1.23. A result with no '-' that
        // is not 0.00% gets a leading '+'.
        String zfValue = NumberFormatter.formatPercent(struct.data.pjzfValue / 100.0f);
        if (!zfValue.contains("-")) {
            if (!zfValue.equals("0.00%")) {
                zfValue = "+" + zfValue;
            }
        }
        zfValueView.setText(zfValue);
        // Recolors with the global look face, or WHITE when onlyWhiteLookFace is set.
        applyLookFace(ThemeManager.getInstance().getLookFace());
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
    public void setAutoRequestPeriod(long requestPeriod) {
        requestAdapter.setAutoRequestPeriod(requestPeriod);
    }

    /**
     * Only hides the header; passing false does not show a header hidden earlier.
     */
    public void setHideHeader(boolean hideHeader) {
        this.hideHeader = hideHeader;
        if (hideHeader) {
            headerLayout.setVisibility(GONE);
        }
    }

    /**
     * Applies WHITE right away even when false is passed. The global look face returns at the next
     * updateViews.
     */
    public void setOnlyWhiteLookFace(boolean onlyWhiteLookFace) {
        this.onlyWhiteLookFace = onlyWhiteLookFace;
        applyLookFace(LookFace.WHITE);
    }

    /**
     * Pairs the bound name with the parsed fields; resetStruct creates a fresh instance.
     */
    public class InfoData {
        public String name;
        public Api2206 data = new Api2206();
    }
}
