/*
 * Shows a top panel of four index tiles and a rise/flat/fall statistics bar. The constructor
 * inflates the layout and binds each ElderIndexWidget to a fixed code; the third tile's code
 * depends on a feature switch. onResume starts a periodic 3019/101 request for up/down counts,
 * adds a market-dispatch listener and starts every tile; onPause stops the request timer, removes
 * the listener and stops the tiles. Responses come through requestAdapter into handleResponse,
 * which sums the four size groups per bucket and passes three totals to statisticsView. A click
 * opens stock detail for a tile, or the index list screen for the more button.
 */
package com.torvetor.eldermarket.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.torvetor.market.MarketNewListActivity;
import com.torvetor.market.model.MarketUpDownVo;
import com.torvetor.market.wight.StatisticsView;

import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.FeatureSwitches;
import app.util.GsonUtils;
import app.util.StockNavigator;
import app.widget.click.filter.ClickFilter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElderIndexTopLayout extends LinearLayout implements RequestCallback, IRequestAdapterListener,View.OnClickListener {
    public NioRequest request;
    public NetworkManager.NetworkListener marketListener;
    public Context context;
    /**
     * Holds the four tiles in bind order; onResume and onPause walk this list to start and stop
     * them.
     */
    public List<View> widgets= new ArrayList<View>();
    /**
     * Nine grouped buckets built in handleResponse from eleven raw ones. Slot 4 receives raw
     * bucket 10.
     */
    public int[] counts = new int[9];
    public StatisticsView statisticsView;
    public Button btnCheckMore;

    public ElderIndexTopLayout(Context context) {
        this(context, null);
    }

    public ElderIndexTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElderIndexTopLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.torvetor_elder_index_top_layout, this);
        initViews();
    }

    public final void initViews() {
        ElderIndexWidget w1 = (ElderIndexWidget) findViewById(R.id.minute_widget_1);
        ElderIndexWidget w2 = (ElderIndexWidget) findViewById(R.id.minute_widget_2);
        ElderIndexWidget w3 = (ElderIndexWidget) findViewById(R.id.minute_widget_3);
        ElderIndexWidget w4 = (ElderIndexWidget) findViewById(R.id.minute_widget_4);
        w1.bind("SH000001", "", 0);
        widgets.add(w1);
        w2.bind("SZ399001", "", 0);
        widgets.add(w2);
        // The third tile shows one of two codes, chosen once at construction by the feature
        // switch.
        if(FeatureSwitches.isSupportNorthernSyndromeFifty()){
            w3.bind("BJ899050", "", 0);
        }else {
            w3.bind("SZ399006", "", 0);
        }

        widgets.add(w3);
        w4.bind("SH000680", "", 0);
        widgets.add(w4);
        w1.setOnClickListener(this);
        w2.setOnClickListener(this);
        w3.setOnClickListener(this);
        w4.setOnClickListener(this);
        statisticsView = (StatisticsView) findViewById(R.id.statisticsView);
        btnCheckMore = (Button) findViewById(R.id.btn_check_more);
        btnCheckMore.setOnClickListener(this);

        // Stops and starts everything again when market dispatch finishes; see onResume.
        marketListener = new NetworkManager.NetworkListener() {
            @Override
            public void finishMarketDispatch() {
                onPause();
                onResume();
            }
        };
    }


    /**
     * Builds the fixed JSON body of the 101 sub-request. Any exception from put is swallowed, and
     * whatever was put so far is serialised.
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
     * 请求涨跌家数
     */
    public void requestUpDownCounts() {
        // The configured period is in seconds; 0 falls back to 5, giving an auto period of 5000
        // ms.
        int period = AppConfig.getInstance().getRequestPeriod();
        if (period == 0) {
            period = 5;
        }
        setAutoRequestPeriod(1000 * period);
        // Each call creates a fresh request, and that request is the one registered and made
        // automatic below.
        request = new NioRequest();
        //3019-101
        int msgCount = 1;
        // An outer 3019 packet carries version byte 2 and wraps one 101 sub-packet whose body is
        // the JSON string. handleResponse expects this same version and sub id.
        PacketWriter req = new PacketWriter(3019);
        req.writeByte(2);//版本号
        req.setName("PROTOCOL_3019");
        PacketWriter req2 = new PacketWriter(101);
        req2.setName("PROTOCOL_3019_101");
        req2.writeUtf8Raw(getRequestJson());
        req.sendWithHeader(req2, msgCount);
        request.addRequest(req);
        request.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        request.setAccountId("3019_101 综合页股涨跌家数");
        // Order matters: register so the response is routed back, make it the auto request, start
        // the timer, then send once right away.
        registRequestListener(request);
        setAutoRequest(request);
        requestAdapter.startAutoRequestPeriod();
        sendRequest(request);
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
     * Each call issues a new breadth request. Tiles that are already started return early from
     * start.
     */
    public void onResume() {
        requestUpDownCounts();
        NetworkManager.getInstance().addNetworkListener(marketListener);

        for(View view:widgets){
            if(view instanceof ElderIndexWidget){
                ElderIndexWidget widget= (ElderIndexWidget) view;
                widget.start();
            }
        }
    }

    /**
     * Undoes onResume. Each tile's stop clears its started flag, so the next onResume restarts it
     * fully.
     */
    public void onPause() {
        requestAdapter.stop();
        NetworkManager.getInstance().removeNetworkListener(marketListener);

        for(View view:widgets){
            if(view instanceof ElderIndexWidget){
                ElderIndexWidget widget= (ElderIndexWidget) view;
                widget.stop();
            }
        }
    }

    /**
     * Network errors and timeouts are ignored, and the bar keeps its last totals.
     */
    @Override
    public void netException(Request request, Exception exception) {

    }

    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (response instanceof PacketResponse) {
            PacketResponse res = (PacketResponse) response;
            PacketResponse.ResponseData data = res.getResponseData();
            // Responses with no payload are dropped before any parsing.
            if (data.payload == null || data.payload.length == 0) {
                return;
            }
            if (data.protocolId == 3019) {
                ByteReader reader = new ByteReader(data.payload);
                try {
                    // The payload holds a version byte, then a short sub id and a short packet id,
                    // then the JSON string; only version 2 with sub id 101 is handled.
                    int version = reader.readByteSafe();
                    if (version == 2) {
                        int SubPid = reader.readShort();
                        int requestId = reader.readShort();// 包id

                        if (SubPid == 101) {
                            String content = reader.readString();
                            JSONObject json = new JSONObject(content);
                            // optInt yields 0 for a missing errCode, so a body without one is
                            // treated as success.
                            int code = json.optInt("errCode");
                            if (code == 0) {
                                JSONArray jsonArray = json.optJSONArray("data");
                                if (jsonArray != null) {
                                    String jo = jsonArray.toString();

                                    List<MarketUpDownVo> list = GsonUtils.fromJsonType(jo, new TypeToken<List<MarketUpDownVo>>() {
                                    }.getType());
                                    if (list != null&&list.size()>0) {
                                        MarketUpDownVo vo  =list.get(0);
                                        int[] big = vo.getBig();
                                        int[] med = vo.getMedium();
                                        int[] small = vo.getSmall();
                                        int[] mini = vo.getMicro();
                                        // This local array shadows the field. Each raw bucket is
                                        // the sum of the four size groups: for example, big 5,
                                        // medium 3, small 2 and micro 1 at index 0 gives 11. The
                                        // loop assumes the other arrays are at least as long as
                                        // big, and that big has at most 11 entries.
                                        int[] counts = new int[11];
                                        for (int i = 0; i < big.length; i++) {
                                            counts[i] = big[i] + med[i] + small[i] + mini[i];
                                        }

                                        // Grouping: raw 0→0, 1+2→1, 3→2, 4→3, 10→4, 5→5, 6→6,
                                        // 7+8→7, 9→8.
                                        this.counts[0] = counts[0];
                                        this.counts[1] = counts[1] + counts[2];
                                        this.counts[2] = counts[3];
                                        this.counts[3] = counts[4];
                                        this.counts[4] = counts[10];
                                        this.counts[5] = counts[5];
                                        this.counts[6] = counts[6];
                                        this.counts[7] = counts[7] + counts[8];
                                        this.counts[8] = counts[9];
                                    }else{
                                        // An empty list replaces only the local array with zeros;
                                        // the field keeps its previous values.
                                        counts = new int[9];
                                    }

                                    // The totals are read from the local array. With data, they
                                    // are raw buckets 5–8, raw bucket 4 and raw buckets 0–3; for
                                    // example, raw 0–3 of 10, 20, 30 and 40 gives a third argument
                                    // of 100. With an empty list, all three are 0.
                                    statisticsView.setCounts(counts[5]+counts[6]+counts[7]+counts[8],counts[4],counts[0]+counts[1]+counts[2]+counts[3]);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.minute_widget_1 || id == R.id.minute_widget_2
                || id == R.id.minute_widget_3 || id == R.id.minute_widget_4) {
            // Rapid repeated taps are dropped by the click filter.
            if(ClickFilter.isFastClick()){
                return;
            }
            // The tapped tile's bound code is wrapped in a StockVo, which goes both as an argument
            // and in the bundle under "stock_vo".
            ElderIndexWidget ekmw= (ElderIndexWidget) findViewById(id);
            String code=ekmw.getCode();
            StockVo stockVo=new StockVo("",code,0,false);
            Bundle bun = new Bundle();
            bun.putParcelable("stock_vo",stockVo);
            StockNavigator.openStockDetail(context, stockVo, bun);
        } else if (id == R.id.btn_check_more) {
            // The more button opens the index list screen with a MarketVo under "market_vo".
            MarketVo vo = new MarketVo("沪深指数",false,false,101,9);
            Bundle bundle=new Bundle();
            bundle.putParcelable("market_vo", vo);
            Intent intent=new Intent(context,MarketNewListActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
    /**
     * Initialised after super() and before the constructor body, so it already exists when
     * onResume uses it. It forwards every callback to this layout's handlers.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleTimeoutEx(Request request) {
            ElderIndexTopLayout.this.handleTimeout(request);

        }

        @Override
        public void handleResponseEx(Request request, Response response) {
            ElderIndexTopLayout.this.handleResponse(request, response);
        }

        @Override
        public void netExceptionEx(Request request, Exception ex) {
            ElderIndexTopLayout.this.netException(request, ex);
        }
    };
}
