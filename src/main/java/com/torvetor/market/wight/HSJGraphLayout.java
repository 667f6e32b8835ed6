/*
 * Shows a market-breadth panel: a header with a title and a "more" link, a distribution chart, a
 * three-part statistics bar, four count texts and two fund-flow values. startAllRequests sends
 * three binary packet requests (types 3019, 2955 and 2989) through the shared requestAdapter. The
 * adapter re-sends 3019 on its own polling period, while 2955 and 2989 reschedule themselves by
 * posting delayed messages 1 and 2 to the handler. Every response comes back through the adapter
 * to handleResponse, which dispatches on packet type and fills counts and the fund texts. counts
 * is shared by the chart, the statistics bar and updateCountTexts, and stopRequests ends all three
 * request chains.
 */
package com.torvetor.market.wight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.HHStkVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.NewRalraTorMoreListScreen;
import com.torvetor.market.model.MarketUpDownVo;

import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.util.GsonUtils;
import app.util.NumberFormatter;
import app.util.StockNavigator;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view is its own request listener. The IRequestAdapterListener methods below only forward to
 * requestAdapter, which owns registration, sending and polling.
 */
public class HSJGraphLayout extends LinearLayout implements RequestListener, IRequestAdapterListener, View.OnClickListener {
    public StatisticsView statisticsView;
    public RelativeLayout topLayout;
    public TextView titleView;
    public TextView moreView;
    public TextView tipText;

    /**
     * Rebuilt on every requestUpDownCount call and handed to the adapter as its auto-repeated
     * request.
     */
    public NioRequest upDownRequest;

    /**
     * Replaced with a new request each time requestAttrData runs, including the runs the handler
     * triggers.
     */
    public NioRequest attrRequest;

    /**
     * Replaced on each requestFlowData call, like attrRequest.
     */
    public NioRequest flowRequest;
    /**
     * Replaced wholesale by each decoded 2989 response.
     */
    public List<HHStkVo> stkVoList = new ArrayList<>();

    public TextView limitUpLabel;
    public TextView limitUpValue;
    public TextView szLabel;
    public TextView szValue;
    public TextView limitDownLabel;
    public TextView limitDownValue;
    public TextView newLowLabel;
    public TextView newLowValue;

    public HSJFlowView flowView;
    public Context context;
    public View infoView;

    public TextView mainFundLabel;
    public TextView northFundLabel;
    public TextView mainFundValue;
    public TextView northFundValue;
    /**
     * Nine display groups derived from the 3019 response. Group 8 alone, groups 0 to 3 summed and
     * groups 5 to 8 summed feed the texts, and group 4 feeds only the middle part of the
     * statistics bar.
     */
    public int[] counts = new int[9];
    /**
     * These four hold the last record of type 0, 1, 2 and 3 from the latest flow response. They
     * are reset to null before each scan, so a type missing from a response stays null.
     */
    public HHStkVo firstTypeVo;
    public HHStkVo secondTypeVo;
    public HHStkVo thirdTypeVo;
    public HHStkVo fourthTypeVo;
    public LookFace lookFace;

    /**
     * Calls startAllRequests whenever NetworkManager reports finishMarketDispatch. It is
     * registered only inside startAllRequests.
     */
    public NetworkManager.NetworkListener marketDispatchListener;
    /**
     * Routes every adapter callback to this view's own handleResponse, handleTimeout and
     * netException, so all three request types share one dispatch path.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            HSJGraphLayout.this.handleResponse(request, response);

        }

        @Override
        public void handleTimeoutEx(Request request) {
            HSJGraphLayout.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception e) {
            HSJGraphLayout.this.netException(request, e);
        }
    };

    public HSJGraphLayout(Context context) {
        this(context, null);
    }

    public HSJGraphLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * lookFace is read from ThemeManager before the views exist, but its colours are only applied
     * when setLookFace is called later.
     */
    public HSJGraphLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lookFace = ThemeManager.getInstance().getLookFace();
        this.context = context;
        initViews();
    }

    /**
     * WHITE gets grey labels and the light colour resources. Any other face gets the light-grey
     * labels and the dark variants. The method needs initViews to have run, because it touches the
     * inflated views.
     */
    public void setLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        flowView.setTheme(lookFace);
        if (this.lookFace == LookFace.WHITE) {
            limitUpLabel.setTextColor(0xff999999);
            szLabel.setTextColor(0xff999999);
            limitDownLabel.setTextColor(0xff999999);
            newLowLabel.setTextColor(0xff999999);
            titleView.setTextColor(context.getResources().getColor(R.color.torvetor_market_tab_white));
            moreView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_normal));
            topLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_3x_white_market_bg));
            tipText.setTextColor(context.getResources().getColor(R.color.torvetor_market_tab_white));
            tipText.setBackgroundResource(R.drawable.torvetor_shape_tip_up_and_down);
        } else {
            limitUpLabel.setTextColor(0xffc9cbdc);
            szLabel.setTextColor(0xffc9cbdc);
            limitDownLabel.setTextColor(0xffc9cbdc);
            newLowLabel.setTextColor(0xffc9cbdc);
            titleView.setTextColor(context.getResources().getColor(R.color.torvetor_color_market_dark_tab));
            moreView.setTextColor(getResources().getColor(R.color.torvetor_hsj_more));
            topLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_3x_black_market_bg));
            tipText.setTextColor(context.getResources().getColor(R.color.torvetor_color_market_dark_tab));
            tipText.setBackgroundResource(R.drawable.torvetor_shape_tip_up_and_down_dark);
        }

    }

    /**
     * Shared target of the "more" link, the info area and a chart item selection.
     */
    public static final String URL = "dzh_browser_url&goto=0&screen=320&kind=3";

    public final void openMoreBrowser() {
        // Passes "23911" as the third argument, whereas the "more" link below passes an empty
        // string to the same URL.
        StockNavigator.navigate(URL, context, "23911", null);
    }

    public final void initViews() {
        this.setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's children directly to this
        // vertical LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hsj_graph, this);
        topLayout = (RelativeLayout) view.findViewById(R.id.layout_normal_top);
        topLayout.setTag("sticky");
        titleView = (TextView) topLayout.findViewById(R.id.tv_title);
        moreView = (TextView) topLayout.findViewById(R.id.tv_more);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StockNavigator.navigate(URL, context, "", null);
            }
        });
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        limitUpLabel = (TextView) view.findViewById(R.id.zt_tv);
        limitUpValue = (TextView) view.findViewById(R.id.zt_value);
        szLabel = (TextView) view.findViewById(R.id.sz_tv);
        szValue = (TextView) view.findViewById(R.id.sz_value);
        limitDownLabel = (TextView) view.findViewById(R.id.dt_tv);
        limitDownValue = (TextView) view.findViewById(R.id.dt_value);
        newLowLabel = (TextView) view.findViewById(R.id.xd_tv);
        newLowValue = (TextView) view.findViewById(R.id.xd_value);
        infoView = view.findViewById(R.id.info);
        // The info area and the four fund texts share onClick, which tells them apart by view
        // identity and id.
        infoView.setOnClickListener(this);
        mainFundLabel = (TextView) view.findViewById(R.id.tv_main_fund);
        northFundLabel = (TextView) view.findViewById(R.id.tv_north_fund);
        mainFundValue = (TextView) view.findViewById(R.id.tv_main_fund_value);
        northFundValue = (TextView) view.findViewById(R.id.tv_north_fund_value);

        mainFundLabel.setOnClickListener(this);
        northFundLabel.setOnClickListener(this);
        mainFundValue.setOnClickListener(this);
        northFundValue.setOnClickListener(this);

        flowView = (HSJFlowView) view.findViewById(R.id.hsjflow);
        // Chart taps do nothing through this listener. Item taps reach openMoreBrowser through the
        // item-select listener below.
        flowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        flowView.setOnItemSelectListener(new HSJFlowView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int pos) {
                openMoreBrowser();
            }
        });
        statisticsView = (StatisticsView) view.findViewById(R.id.statisticsView);
        // Only created here. It starts receiving dispatch events once startAllRequests registers
        // it.
        marketDispatchListener = new NetworkManager.NetworkListener() {
            @Override
            public void finishMarketDispatch() {
                startAllRequests();
            }
        };
    }

    /**
     * Network errors are ignored. The delayed handler message is posted at send time, so the attr
     * and flow requests are still retried.
     */
    @Override
    public void netException(Request request, Exception e) {
    }

    /**
     * Timeouts are ignored for the same reason as network errors.
     */
    @Override
    public void handleTimeout(Request request) {
    }

    /**
     * Skips three header shorts, then reads a record count and decodes one record only if that
     * count is positive. The field reads must follow the wire order exactly, because each read
     * advances the reader. Any read error is caught, which leaves mainFundValue as it was.
     */
    public final void handleAttrResponse(byte[] payload) {
        ByteReader byteReader = new ByteReader(payload);
        StockVo.Api2955_4416 vo = new StockVo.Api2955_4416();
        // skip the leading header fields
        byteReader.readShort();
        byteReader.readShort();
        byteReader.readShort();
        int post = byteReader.readShort();
        if (post > 0) {
            try {
                // skip the two unused string fields
                byteReader.readString();
                byteReader.readString();
                vo.decLen = byteReader.readByte();
                vo.type = byteReader.readByte();
                vo.cp = byteReader.readInt();
                vo.kp = byteReader.readInt();
                vo.lp = byteReader.readInt();
                vo.up = byteReader.readInt();
                vo.dp = byteReader.readInt();

                vo.cje = byteReader.readInt();
                vo.wb = byteReader.readSignedShort();
                vo.syl = byteReader.readInt();
                vo.sjl = byteReader.readInt();
                vo.zjlrDay = byteReader.readInt();
                vo.zjlcDay = byteReader.readInt();
                vo.zjlrDay5 = byteReader.readInt();
                vo.zjlcDay5 = byteReader.readInt();
                vo.zjcjeDay5 = byteReader.readInt();
                vo.zjlrDay30 = byteReader.readInt();
                vo.zjlcDay30 = byteReader.readInt();
                vo.zjcjeDay30 = byteReader.readInt();
                // The main fund value is inflow minus outflow for the day. For example, 1500 - 400
                // = 1100 is formatted, prefixed with "+" and coloured by its sign; a negative
                // result gets no prefix here.
                long value = vo.zjlrDay - vo.zjlcDay;
                // A zero difference leaves the previous text and colour in place.
                if (value != 0) {
                    String show = Functions.formatAmount(value);
                    int color = NumberFormatter.getSignColor(value);
                    if (value > 0) {
                        show = "+" + show;
                    }
                    mainFundValue.setText(show);
                    mainFundValue.setTextColor(color);
                }
            } catch (Exception e) {

            }
        }
        byteReader.close();
    }

    /**
     * The record count is the payload length divided by 29. For example, a 116-byte payload gives
     * 4 records, and any leftover bytes are ignored by this count.
     */
    public final void handleFlowResponse(byte[] payload) {
        ByteReader byteReader = new ByteReader(payload);
        stkVoList = HHStkVo.decode(byteReader, payload.length / 29);
        firstTypeVo = null;
        secondTypeVo = null;
        thirdTypeVo = null;
        fourthTypeVo = null;
        for (HHStkVo vo : stkVoList) {
            if (vo.type == 0) {
                firstTypeVo = vo;
            }
            if (vo.type == 1) {
                secondTypeVo = vo;
            }
            if (vo.type == 2) {
                thirdTypeVo = vo;
            }
            if (vo.type == 3) {
                fourthTypeVo = vo;
            }
        }
        byteReader.close();
        // The north value is the sum of flowInData for types 1 and 2, and it is only written when
        // both are present. The colour is chosen from the formatted text: a "--" prefix gets the
        // neutral colour, "-" gets the down colour, and anything else gets the up colour plus a
        // "+" prefix.
        if (secondTypeVo != null && thirdTypeVo != null) {
            String north = Functions.formatFlowAmount(secondTypeVo.flowInData + thirdTypeVo.flowInData);
            if (north.startsWith("--")) {
                northFundValue.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_normal));
            } else if (north.startsWith("-")) {
                northFundValue.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_down));
            } else {
                northFundValue.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_up));
                north = "+" + north;
            }
            northFundValue.setText(north);
        }
    }

    /**
     * Only PacketResponse instances with a non-empty payload are handled. The packet type then
     * selects the 3019, 2955 or 2989 handler.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        // 判断如果Response的是PacketResponse的实例
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
            byte[] payload = data.content;
            if (payload == null || payload.length == 0) {
                return;
            }
            if (data.type == 3019) {
                ByteReader reader = new ByteReader(payload);
                try {
                    // The 3019 body nests a sub-packet. After the type byte 2 come a level short
                    // and a second short that is skipped, and only level 101 carries the JSON
                    // string.
                    if (reader.readByte() == 2) { // 请求包的类型
                        int nLevel = reader.readShort();
                        reader.readShort();
                        if (nLevel == 101) {
                            String strContent = reader.readString();
                            JSONObject back = new JSONObject(strContent);
                            //返回结果判断
                            if (back.optInt("errCode") == 0) {
                                JSONArray resultArray = back.optJSONArray("data");
                                if (resultArray != null) {
                                    // Only the first element of the parsed list is used.
                                    List<MarketUpDownVo> voList = (List<MarketUpDownVo>) GsonUtils.fromJsonType(resultArray.toString(),
                                        new TypeToken<List<MarketUpDownVo>>() {
                                        }.getType());
                                    if (voList != null && voList.size() > 0) {
                                        MarketUpDownVo vo = voList.get(0);
                                        int[] areaCoordinates1 = vo.getBig();
                                        int[] areaCoordinates2 = vo.getMedium();
                                        int[] areaCoordinates3 = vo.getSmall();
                                        int[] areaCoordinates4 = vo.getMicro();
                                        // The loop length comes from the big array, and each of
                                        // the other three arrays must have at least that many
                                        // entries. Slot by slot, the four arrays are summed into
                                        // 11 slots.
                                        int[] areaCoordinates = new int[11];
                                        for (int i = 0; i < areaCoordinates1.length; i++) {
                                            areaCoordinates[i] = areaCoordinates1[i] + areaCoordinates2[i] + areaCoordinates3[i] + areaCoordinates4[i];
                                        }
                                        // merge the 11 summed buckets into the 9 display groups
                                        counts[0] = areaCoordinates[0];
                                        // Example: summed slots 1 = 3 and 2 = 5 give counts[1] =
                                        // 8. Slots 7 and 8 merge the same way, and slot 10 moves
                                        // to counts[4], between the two halves.
                                        counts[1] = areaCoordinates[1] + areaCoordinates[2];
                                        counts[2] = areaCoordinates[3];
                                        counts[3] = areaCoordinates[4];
                                        counts[4] = areaCoordinates[10];
                                        counts[5] = areaCoordinates[5];
                                        counts[6] = areaCoordinates[6];
                                        counts[7] = areaCoordinates[7] + areaCoordinates[8];
                                        counts[8] = areaCoordinates[9];
                                    } else {
                                        // An empty list resets counts to zeros, so the chart, bar
                                        // and texts show zero instead of stale values.
                                        counts = new int[9];
                                    }
                                    flowView.setmData(counts);
                                    // The bar gets three totals: groups 5 to 8, group 4, and
                                    // groups 0 to 3. With counts {10,20,30,40,5,50,60,70,8}, these
                                    // are 188, 5 and 100.
                                    statisticsView.setCounts(counts[5] + counts[6] + counts[7] + counts[8], counts[4], counts[0] + counts[1] + counts[2] + counts[3]);
                                    updateCountTexts();
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            } else if (data.type == 2955) {
                handleAttrResponse(payload);
            } else if (data.type == 2989) {
                handleFlowResponse(payload);
            }

        }
    }

    /**
     * Sends one 2955 request for the single code "SH000001", then posts message 1 so the handler
     * calls this method again. This loop continues until stopRequests removes message 1.
     */
    public final void requestAttrData() {
        attrRequest = new NioRequest();
        attrRequest.setAccountId("mReq2955Attr");
        attrRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
        Vector<String> codeList = new Vector<>();
        codeList.add("SH000001");
        PacketWriter writer = new PacketWriter(2955);
        writer.writeShort(106);
        writer.writeShort(4416);
        writer.writeStringVector(codeList);
        attrRequest.addRequest(writer);
        registRequestListener(attrRequest);
        sendRequest(attrRequest);
        // The configured interval is in seconds. For example, 5 becomes a 5000 ms delay.
        handler.sendEmptyMessageDelayed(1, AppConfig.getInstance().getRefreshInterval() * 1000);

    }

    /**
     * Builds fixed query parameters for the 3019 sub-request. A JSON error is swallowed, and
     * whatever was built so far is returned.
     */
    private String getRequestJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("market", 1);
            json.put("num", 1);
            json.put("start", 0);
            json.put("end", 0);
            json.put("cli", 1);
        } catch (Exception e) {

        }
        return json.toString();
    }


    /**
     * Integer addition happens before string concatenation here, so each text shows a sum. With
     * the example counts above, the texts read 8家, 188家, 10家 and 100家.
     */
    public final void updateCountTexts() {
        limitUpValue.setText(counts[8] + "家");
        szValue.setText(counts[5] + counts[6] + counts[7] + counts[8] + "家");
        limitDownValue.setText(counts[0] + "家");
        newLowValue.setText(counts[0] + counts[1] + counts[2] + counts[3] + "家");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // infoView is matched by identity first, and the fund labels and values by id. Starting an
        // activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (infoView == v) {
            openMoreBrowser();
        } else if (id == R.id.tv_main_fund || id == R.id.tv_main_fund_value) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(context, NewRalraTorMoreListScreen.class);
            bundle.putInt("child_index", 1);
            intent.putExtras(bundle);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (id == R.id.tv_north_fund || id == R.id.tv_north_fund_value) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            String nexturl = "https://share.market.example/ggth5/index.html#/";
            // The page address is passed in the bundle under the key "nexturl".
            bundle.putString("nexturl", nexturl);
            intent.setClass(context, BrowserActivity.class);
            intent.putExtras(bundle);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    //3019
    public void requestUpDownCount() {
        // A configured value of 0 falls back to 5 seconds. The period (5 × 1000 = 5000 ms) is set
        // before the request is installed for polling.
        int upDownTime = AppConfig.getInstance().getUpDownRefreshInterval();
        if (upDownTime == 0) {
            upDownTime = 5;
        }
        setAutoRequestPeriod(upDownTime * 1000);

        upDownRequest = new NioRequest();
        PacketWriter writer = new PacketWriter(3019);
        writer.writeByte(2);// 请求包类型
        writer.setName("PROTOCOL_3019");
        PacketWriter subPacketWriter = new PacketWriter(101);
        subPacketWriter.setName("PROTOCOL_3019_101");
        String jsonParams = getRequestJson();
        subPacketWriter.writeUtf8Raw(jsonParams);// 请求的参数
        // Wraps the JSON sub-packet 101 inside the 3019 body with a header. handleResponse reads
        // this structure back as type byte 2 and level 101.
        writer.sendWithHeader(subPacketWriter, 1);

        upDownRequest.addRequest(writer);
        upDownRequest.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        upDownRequest.setAccountId("3019_101 综合页股涨跌家数");
        registRequestListener(upDownRequest);
        // The adapter replays this request every period, so unlike the other two requests it posts
        // no handler message.
        setAutoRequest(upDownRequest);//轮询请求
        requestAdapter.startAutoRequestPeriod();
        sendRequest(upDownRequest);
    }

    //2989
    public void requestFlowData() {
        // Sends a 2989 request whose body is the single byte 255, then posts message 2 so that the
        // handler repeats it after the refresh interval.
        PacketWriter writer = new PacketWriter(2989);
        writer.setName("港股通行情数据底部港股通额度等信息");
        writer.writeByte(255);
        flowRequest = new NioRequest(writer);
        registRequestListener(flowRequest);
        sendRequest(flowRequest);
        handler.sendEmptyMessageDelayed(2, AppConfig.getInstance().getRefreshInterval() * 1000);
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
    public void setAutoRequestPeriod(long period) {
        requestAdapter.setAutoRequestPeriod(period);
    }

    /**
     * Starts all three request chains and then registers the dispatch listener. That listener
     * calls back into this method on each finishMarketDispatch.
     */
    public void startAllRequests() {
        requestUpDownCount();
        requestAttrData();
        requestFlowData();
        NetworkManager.getInstance().registerNetworkListener(marketDispatchListener);
    }

    /**
     * Removing messages 1 and 2 ends the self-rescheduling attr and flow loops, and stopping the
     * adapter ends the 3019 polling.
     */
    public void stopRequests() {
        NetworkManager.getInstance().unregisterNetworkListener(marketDispatchListener);
        handler.removeMessages(1);
        handler.removeMessages(2);
        requestAdapter.stop();
    }


    /**
     * These values match the message codes posted by requestAttrData (1) and requestFlowData (2).
     */
    public final int msgRequestAttr = 1;
    public final int msgRequestFlow = 2;
    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so the
     * repeat requests run on that thread.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgRequestAttr:
                    requestAttrData();
                    break;

                case msgRequestFlow:
                    requestFlowData();
                    break;
            }
        }
    };

    /**
     * A null or empty title keeps the existing text.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
