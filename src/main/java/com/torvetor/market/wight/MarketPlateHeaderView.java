/*
 * Shows a panel of up to three entries taken from a protocol 3001/401 reply, each with a time, a
 * name and a change value, and keeps them current with two timed loops on one Handler. Message 102
 * sends the list request every 20 seconds, and parsePlateResponse rebuilds stockList from the JSON
 * in the reply, then posts message 101. Message 101 sends a 3402 request for the listed codes, and
 * handleResponse copies each change value back into stockList by code before updateTopItems writes
 * all three slots. startAutoRefresh and stopAutoRefresh start and stop both loops, and all network
 * traffic goes through requestAdapter.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomTextView;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.PacketResponse;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.net.request.RequestListener;
import app.main.core.ui.config.AppConfig;
import app.util.StockNavigator;
import app.quote.util.NumberUtil;
import app.codec.CompressUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * The three slots are named left, top and bottom in the layout, and they map to stockList indexes
 * 0, 1 and 2 in updateTopItems and onClick.
 */
public class MarketPlateHeaderView extends LinearLayout implements RequestListener, IRequestAdapterListener, View.OnClickListener {
    public Context context;
    public TextView titleView;
    public TextView moreView;
    public RelativeLayout leftLayout, topLayout, bottomLayout;
    public ImageView leftImage, topImage, bottomImage;
    public TextView leftTimeView, topTimeView, bottomTimeView;
    public CustomTextView leftNameView, topNameView, bottomNameView;
    public CustomTextView leftValueView, topValueView, bottomValueView;

    /**
     * Calls startAutoRefresh each time the network manager finishes a market dispatch, which sends
     * a list request at once and restarts the 20s loop.
     */
    public NetworkManager.NetworkListener marketListener;
    /**
     * Replaced with a fresh instance each time a list request is built, so the date written into
     * the request is always the current day.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Kept only so handleResponse can match replies by identity. Each send replaces the field, so
     * a late reply to an older request matches neither field and is dropped.
     */
    public NioRequest plateRequest, refreshRequest;
    public View headerLayout;
    /**
     * Holds at most three entries, because parsePlateResponse copies no more than that. It is read
     * by the refresh request, updateStock, updateTopItems and onClick.
     */
    public ArrayList<MarketStockVo> stockList = new ArrayList<MarketStockVo>();

    public MarketPlateHeaderView(Context context) {
        this(context, null);
    }

    public MarketPlateHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketPlateHeaderView(Context context, AttributeSet attrs,
                                 int defStyle) {
        // The Handler and requestAdapter field initializers run after super returns and before
        // initViews, so both exist before any listener can fire.
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates with this view as the parent, so the layout is attached directly and the
        // lookups below search this view's own children.
        View rootView = layoutInflater.inflate(R.layout.torvetor_market_abnormal_plate, this);
        headerLayout = rootView.findViewById(R.id.layout_normal_top);
        titleView = headerLayout.findViewById(R.id.tv_title);
        titleView.setText(context.getResources().getString(R.string.torvetor_hsj_abnormal_palte));
        moreView = headerLayout.findViewById(R.id.tv_more);
        moreView.setOnClickListener(this);

        leftLayout = rootView.findViewById(R.id.rl_left);
        topLayout = rootView.findViewById(R.id.rl_top);
        bottomLayout = rootView.findViewById(R.id.rl_bottom);
        leftLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        leftImage = rootView.findViewById(R.id.img_left);
        topImage = rootView.findViewById(R.id.img_top);
        bottomImage = rootView.findViewById(R.id.img_bottom);
        leftTimeView = rootView.findViewById(R.id.tv_left_time_value);
        topTimeView = rootView.findViewById(R.id.tv_top_time_value);
        bottomTimeView = rootView.findViewById(R.id.tv_bottom_time_value);
        leftNameView = rootView.findViewById(R.id.tv_left_plate_name);
        topNameView = rootView.findViewById(R.id.tv_top_plate_name);
        bottomNameView = rootView.findViewById(R.id.tv_bottom_plate_name);
        leftValueView = rootView.findViewById(R.id.tv_left_plate_value);
        topValueView = rootView.findViewById(R.id.tv_top_plate_value);
        bottomValueView = rootView.findViewById(R.id.tv_bottom_plate_value);

        // Only built here. It is registered and unregistered by startAutoRefresh and
        // stopAutoRefresh.
        marketListener = new NetworkManager.NetworkListener() {
            @Override
            public void finishMarketDispatch() {
                startAutoRefresh();
            }
        };
    }

    /**
     * WHITE gets the light resources and every other LookFace gets the dark set. The value views
     * are left alone here, because updateTopItems colors them by the sign of the value.
     */
    public void applyLookFace(LookFace lookFace) {
        if (lookFace == LookFace.WHITE) {
            titleView.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
            moreView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_normal));
            leftLayout.setBackgroundResource(R.drawable.torvetor_abnormal_bg_left);
            topLayout.setBackgroundResource(R.drawable.torvetor_abnormal_bg_top);
            bottomLayout.setBackgroundResource(R.drawable.torvetor_abnormal_bg_bottom);
            leftImage.setImageResource(R.drawable.torvetor_market_plate_time);
            topImage.setImageResource(R.drawable.torvetor_market_plate_time);
            bottomImage.setImageResource(R.drawable.torvetor_market_plate_time);
            leftNameView.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
            topNameView.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
            bottomNameView.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab));
            moreView.setTextColor(getResources().getColor(R.color.torvetor_hsj_more));
            leftLayout.setBackgroundResource(R.drawable.torvetor_abnormal_bg_left_dark);
            topLayout.setBackgroundResource(R.drawable.torvetor_abnormal_bg_top_dark);
            bottomLayout.setBackgroundResource(R.drawable.torvetor_abnormal_bg_bottom_dark);
            leftImage.setImageResource(R.drawable.torvetor_market_plate_time_dark);
            topImage.setImageResource(R.drawable.torvetor_market_plate_time_dark);
            bottomImage.setImageResource(R.drawable.torvetor_market_plate_time_dark);
            leftNameView.setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab));
            topNameView.setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab));
            bottomNameView.setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab));
        }
    }

    /**
     * Builds a list request of type 107 for the codes currently in stockList, so the reply carries
     * prices only for the shown entries.
     */
    private NioRequest getmYiDongRefreshRequest() {
        PacketWriter nioWriter = Stock3402Wrap
                .getStockListWrapBuilder()
                .setListType(107)
                .setProperty(0L).setVector(getYiDongStockCodeVector())
                .setWhat("2955-107-板块-异动板块").buildWrap();

        return new NioRequest(nioWriter);
    }

    /**
     * Wraps a 401 packet inside a 3001 packet. The 401 body is the user name, token, user-type
     * byte, device id, the int 4 and today's date as an int (year*10000 + month*100 + day, from
     * the yyyyMMdd format).
     */
    private PacketWriter getrequest3001_401() {
        PacketWriter request3001 = new PacketWriter(3001);
        request3001.writeByte(3);
        request3001.setTag("PROTOCOL_3001_401");
        PacketWriter request401 = new PacketWriter(401);
        request401.writeString(UserManager.getInstance().getUserName());
        request401.writeString(ThemeManager.getInstance().getUserToken());
        request401.writeByte(ThemeManager.getInstance().getUserType());
        request401.writeString(ThemeManager.getInstance().getDeviceId());
        request401.writeInt(4);
        calendar = Calendar.getInstance();
        request401.writeInt(Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime())));
        // Takes a sequence number from AppConfig. parsePlateResponse stores the server's sequence
        // from the reply back into AppConfig.
        request3001.appendPacket(request401, 1, AppConfig.getInstance().getRequestSequence());
        return request3001;
    }

    /**
     * Expects a first byte of 2, followed by a short method, a short version, one skipped short
     * and an int server sequence. A reply whose version has bit 0x02 set is dropped without
     * changing the list, and any other first byte is only closed.
     */
    public final void parsePlateResponse(byte[] data) {
        if (data == null)
            return;
        if (data.length == 0)
            return;
        ByteReader byteReader = new ByteReader(data);
        int p1 = byteReader.readByteSafe();
        if (p1 == 2) {
            int method = byteReader.readShort();
            int ver = byteReader.readShort();
            boolean isGzip = ((ver & 0x02) == 0x02);
            if (isGzip) {
                byteReader.close();
                return;
            }
            byteReader.readShort();
            AppConfig.getInstance().setServerSequence(byteReader.readInt());
            // Only method 401 carries the JSON list. Other methods still update the server
            // sequence but leave stockList unchanged.
            if (method == 401) {
                int retCode = byteReader.readInt();
                int varid = byteReader.readInt();
                String jsstr = null;
                // Bit 0x02 of the return code marks a compressed body, read as a short length and
                // then that many bytes. If decompression fails, jsstr stays null and the reply is
                // ignored.
                boolean gzip = ((retCode & 0x02) == 0x02);
                if (gzip) {
                    try {
                        byte[] bs = byteReader.readBytes(byteReader.readShort());
                        jsstr = new String(CompressUtil.decompress(bs), "UTF-8");
                    } catch (Exception e) {
                    }
                } else {
                    jsstr = byteReader.readString();
                }

                // A blank but non-empty string passes this check. After trim, Gson returns null
                // for empty input, so the list is cleared and stays empty.
                if (!TextUtils.isEmpty(jsstr)) {

                    com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                    AbnormalChangeVo abnormalChangeVo = jsonParser.fromJson(jsstr.trim(), AbnormalChangeVo.class);
                    // The list is rebuilt from scratch on every reply. For example, seven items
                    // keep the first three, and zero items leave the list empty while the slots
                    // keep their old text.
                    stockList.clear();
                    ArrayList<AbnormalChangeVo.dataItem> dataItems = (abnormalChangeVo == null ? null : abnormalChangeVo.data);
                    if (dataItems != null)
                        for (int i = 0; i < dataItems.size() && i < 3; i++) {
                            MarketStockVo marketStockVo = new MarketStockVo();
                            AbnormalChangeVo.dataItem dataItem = dataItems.get(i);
                            marketStockVo.setModuleCode(dataItem.code);
                            marketStockVo.code = dataItem.code;
                            marketStockVo.setStockName(dataItem.name);
                            marketStockVo.name = dataItem.name;
                            // Set to "--" until a refresh reply supplies a real value, and
                            // updateTopItems shows that placeholder in the neutral color.
                            marketStockVo.setBkZf("--");
                            marketStockVo.yd_time = dataItem.time;
                            stockList.add(marketStockVo);
                        }
                    // Posting 101 sends a refresh at once and cancels the pending 25s message.
                    // With list replies about every 20s, the 25s delay is restarted before it
                    // fires, so refreshes follow each list reply.
                    Message message = handler.obtainMessage(101);
                    handler.sendMessage(message);
                }
            }
        }
        byteReader.close();
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Registers the request with requestAdapter before sending it, so the reply reaches
     * handleResponse and the identity check there.
     */
    public final void sendPlateRequest() {
        plateRequest = new NioRequest(getrequest3001_401(), NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        plateRequest.setAccountId("板块市场----异动板块 3001数据 NioRequest");
        registRequestListener(plateRequest);
        sendRequest(plateRequest);
    }

    /**
     * Copies codes in list order and stops at the first null entry. For example, entries [A, null,
     * C] give only [A].
     */
    public Vector<String> getYiDongStockCodeVector() {
        Vector<String> stockcodeNow = new Vector<String>();
        for (int i = 0; i < 3 && i < stockList.size(); i++) {
            if (stockList.get(i) == null) {
                break;
            }
            stockcodeNow.add(stockList.get(i).getCode());
        }
        return stockcodeNow;
    }

    /**
     * Called only from the 101 handler, and only when stockList is non-empty, so the code vector
     * is never empty here.
     */
    public final void sendRefreshRequest() {
        refreshRequest = getmYiDongRefreshRequest();
        refreshRequest.setAccountId("板块市场----异动板块最新涨幅 NioRequest");
        registRequestListener(refreshRequest);
        sendRequest(refreshRequest);
    }


    @Override
    public void handleResponse(Request request, Response response) {
        // Plate replies are passed on only when the protocol id is 3001, and other ids are
        // ignored.
        if (request == this.plateRequest) {
            PacketResponse packetResponse = (PacketResponse) response;
            if (packetResponse == null) {
                return;
            }
            PacketResponse.ResponseData baseRequest = packetResponse.getResponseData();
            if (baseRequest != null && baseRequest.protocolId == 3001) {
                parsePlateResponse(baseRequest.data);
            }
        } else if (request == this.refreshRequest) {
            PacketResponse packetResponse = (PacketResponse) response;
            PacketResponse.ResponseData baseRequest = packetResponse.getResponseData();
            if (baseRequest != null) {
                byte[] data = baseRequest.data;
                int pid = baseRequest.protocolId;
                if (pid == 3402 && data != null) {
                    // The 3402 header is a short request type, a long transaction id, one skipped
                    // short and a short item count. Then count items follow, each decoded by
                    // MarketStockVo.decode.
                    ByteReader byteReader = new ByteReader(data);
                    int reqType = byteReader.readShort();
                    long transeId = byteReader.readLong64();
                    byteReader.readShort();
                    int stockNum = byteReader.readShort();

                    if (reqType == 107) { // 3402涨幅请求
                        // One object is reused for every item. This works because updateStock
                        // copies only the change value into stockList and never keeps the object.
                        MarketStockVo indexVo = new MarketStockVo();
                        for (int i = 0; i < stockNum; i++) {
                            if (indexVo.decode(byteReader, reqType, transeId)) {
                                // The change value comes from the latest price against the close
                                // price, and it replaces the "--" placeholder for the matching
                                // code.
                                indexVo.bkZf = NumberUtil.getChangeRate(indexVo.getLatestPrice(), indexVo.getClosePrice());
                                updateStock(indexVo);
                            }
                        }
                        // Runs once after all items, and this is the only path that writes the
                        // slot views. Names and times from a list reply appear only after the next
                        // refresh reply.
                        updateTopItems();
                    }
                    byteReader.close();
                }
            }
        }
    }

    /**
     * Sends 102 at once. The 102 handler removes any pending 102 first, so repeated calls, such as
     * those from marketListener, do not stack extra loops.
     */
    public void startAutoRefresh() {
        handler.sendEmptyMessage(102);
        NetworkManager.getInstance().addMarketDispatchListener(marketListener);
    }

    public void stopAutoRefresh() {
        // Both loops are removed here. The 101 loop starts again after the next plate reply.
        handler.removeMessages(102);
        handler.removeMessages(101);
        NetworkManager.getInstance().removeMarketDispatchListener(marketListener);
        // Stops the adapter too, so requests still in flight stop producing callbacks here.
        requestAdapter.stop();
    }

    // 102: reload the plate list every 20s; 101: refresh the shown plates' change every 25s
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case removes its own pending message before scheduling the next one, so exactly
            // one delayed message per loop is queued at a time.
            switch (msg.what) {
                case 102:
                    this.removeMessages(102);
                    sendPlateRequest();
                    this.sendEmptyMessageDelayed(102, 20000l);
                    break;
                case 101:
                    this.removeMessages(101);
                    // The next 101 is queued before the list check, so the loop keeps running
                    // while the list is empty and sends once entries arrive.
                    this.sendEmptyMessageDelayed(101, 25000l);
                    if (stockList.size() > 0)
                        sendRefreshRequest();
                    break;
            }
        }
    };

    /**
     * Slots past the end of stockList are not touched, so a shorter list leaves the old text in
     * the remaining slots.
     */
    public final void updateTopItems() {
        for (int i = 0; i < stockList.size(); i++) {
            MarketStockVo stockVo = stockList.get(i);
            if (i == 0 && stockVo != null) {
                leftTimeView.setText(stockVo.yd_time);
                leftNameView.setText(stockVo.name);
                leftValueView.setText(stockVo.bkZf);
                // "--" is checked before "-" because the placeholder also starts with a minus. For
                // example, "-1.20" is shown in the down color, and "2.05" becomes "+2.05" in the
                // up color.
                if (leftValueView.getText().toString().startsWith("--")) {
                    leftValueView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_normal));
                } else if (leftValueView.getText().toString().startsWith("-")) {
                    leftValueView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_down));
                } else {
                    leftValueView.setText("+" + stockVo.bkZf);
                    leftValueView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_up));
                }
            } else if (i == 1 && stockVo != null) {
                topTimeView.setText(stockVo.yd_time);
                topNameView.setText(stockVo.name);
                topValueView.setText(stockVo.bkZf);
                if (topValueView.getText().toString().startsWith("--")) {
                    topValueView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_normal));
                } else if (topValueView.getText().toString().startsWith("-")) {
                    topValueView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_down));
                } else {
                    topValueView.setText("+" + stockVo.bkZf);
                    topValueView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_up));
                }
            } else if (i == 2 && stockVo != null) {
                bottomTimeView.setText(stockVo.yd_time);
                bottomNameView.setText(stockVo.name);
                bottomValueView.setText(stockVo.bkZf);
                if (bottomValueView.getText().toString().startsWith("--")) {
                    bottomValueView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_normal));
                } else if (bottomValueView.getText().toString().startsWith("-")) {
                    bottomValueView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_down));
                } else {
                    bottomValueView.setText("+" + stockVo.bkZf);
                    bottomValueView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_up));
                }
            }
        }
    }

    /**
     * 更新stock
     */
    public void updateStock(MarketStockVo stock) {
        // Matches by code among the first three entries and copies only the change value. A code
        // that is not in the list is ignored.
        for (int i = 0; i < 3 && i < stockList.size(); i++) {
            if (stockList.get(i) != null) {
                if (stockList.get(i).code.equals(stock.getCode())) {
                    stockList.get(i).bkZf = stock.getBkZf();
                }
            }
        }
    }

    /**
     * Forwards timeout, error and response callbacks to this view's own methods, so handleResponse
     * receives replies for every request sent through the adapter.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleTimeoutEx(Request request) {
            MarketPlateHeaderView.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception exception) {
            MarketPlateHeaderView.this.netException(request, exception);
        }

        @Override
        public void handleResponseEx(Request request, Response response) {
            MarketPlateHeaderView.this.handleResponse(request, response);
        }
    };

    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception exception) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_left) {
            if (stockList.size() < 1)
                return;
            MarketStockVo stockVo = stockList.get(0);
            Vector<StockVo> stockVector = new Vector<StockVo>();
            StockVo stockvo = new StockVo(stockVo.getStockName(), stockVo.getCode(), stockVo.getType(), false);
            stockVector.add(stockvo);
            Bundle bundle = new Bundle();
            bundle.putParcelable("stock_vo", stockVector.get(0));
            StockNavigator.openStockScreen(context, stockVector, 0, bundle);
        } else if (v.getId() == R.id.rl_top) {
            if (stockList.size() < 2)
                return;
            MarketStockVo stockVo = stockList.get(1);
            Vector<StockVo> stockVector = new Vector<StockVo>();
            StockVo stockvo = new StockVo(stockVo.getStockName(), stockVo.getCode(), stockVo.getType(), false);
            stockVector.add(stockvo);
            Bundle bundle = new Bundle();
            bundle.putParcelable("stock_vo", stockVector.get(0));
            StockNavigator.openStockScreen(context, stockVector, 0, bundle);
        } else if (v.getId() == R.id.rl_bottom) {
            if (stockList.size() < 3)
                return;
            MarketStockVo stockVo = stockList.get(2);
            Vector<StockVo> stockVector = new Vector<StockVo>();
            StockVo stockvo = new StockVo(stockVo.getStockName(), stockVo.getCode(), stockVo.getType(), false);
            stockVector.add(stockvo);
            Bundle bundle = new Bundle();
            bundle.putParcelable("stock_vo", stockVector.get(0));
            StockNavigator.openStockScreen(context, stockVector, 0, bundle);
        } else if (v.getId() == R.id.tv_more) {
            // Opens the given string with StockNavigator.openUrl, passing an empty title and no
            // extra data.
            StockNavigator.openUrl("dzh_browser_url&goto=0&screen=320&kind=2", context, "", null);
        }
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
    public void setAutoRequestPeriod(long millis) {
        // Passed to the adapter as it stands. The timed loops in this view use the Handler, not
        // this period.
        requestAdapter.setAutoRequestPeriod(millis);
    }

}
