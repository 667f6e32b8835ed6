/*
 * A bottom bar widget that shows per-market daily quota figures (inflow, remaining amount, daily
 * total) in a pop-up list and links to a web page with more detail. The constructor builds the
 * list, fills four placeholder rows, applies the current theme and fetches the detail-page URL. A
 * binary packet request returns fixed-size records that setData copies into the rows, and a
 * main-thread Handler re-sends that request every refreshInterval ms while the list is visible.
 * Both requests go through one RequestAdapter, whose callbacks match responses to the request
 * fields by identity.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.gson.AllMessageBean;
import com.android.dazhihui.ui.model.stock.market.HHStkVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.FeatureSwitches;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GGTVolumeDataView extends RelativeLayout implements View.OnClickListener, IRequestAdapterListener {
    public View bottomLayout;
    public ImageView upDownImage;
    public TextView dailyLimitText;
    public ImageView rightMoreImage;
    public TextView rightMoreText;
    public View divideLine1;
    public View divideLine2;
    public ListView listView;
    public View transparentView;
    public VolumeAdapter adapter;
    public List<VolumeRow> rows;
    public Animation inAnim;
    public Animation outAnim;
    public TextView inflowText;
    public TextView remainText;
    public TextView dailyTotalText;
    public Context context;
    public int nameColor;
    public int upArrowRes;
    public int downArrowRes;
    public int priceUpColor;
    public int priceDownColor;
    public int marginPx;
    /**
     * Row order follows this array, and setData writes to fixed indexes 0 to 3, so reordering or
     * resizing it changes which market each record lands in.
     */
    public String[] marketNames = {"港股通(沪市)", "港股通(深市)", "沪股通", "深股通"};
    /**
     * These four fields are defaults and also caches: a record with an empty initVol reuses the
     * last non-empty value stored here rather than blanking the cell.
     */
    public String shInitVol = "130亿";
    public String hkShInitVol = "105亿";
    public String szInitVol = "130亿";
    public String hkSzInitVol = "105亿";
    /**
     * Polling period in milliseconds, used only when requestVolumeData reschedules itself.
     */
    public long refreshInterval = 15000;
    /**
     * Message 0 is the only polling message: requestVolumeData, hideList, setVisibility and
     * onDetachedFromWindow all cancel it by that code, so at most one refresh stays queued.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                requestVolumeData();
            }
        }
    };
    /**
     * Holds the most recent volume request; responses are accepted only when they belong to this
     * exact instance, so replies to older, replaced requests are dropped.
     */
    public NioRequest request;

    /**
     * A null theme leaves everything unchanged. Besides colouring views, this sets nameColor and
     * the arrow resource ids that getView and hideList read later, so it must run before those are
     * used. A visible list (visibility 0) gets the down arrow and a hidden one the up arrow.
     */
    public void setTheme(LookFace theme) {
        if (theme != null) {
            this.theme = theme;
            switch (theme) {
                case WHITE:
                    this.bottomLayout.setBackgroundResource(R.color.theme_white_ggt_vol_bg);
                    this.divideLine1.setBackgroundResource(R.color.theme_white_ggt_vol_divider);
                    this.divideLine2.setBackgroundResource(R.color.theme_white_ggt_vol_divider);
                    this.dailyLimitText.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text));
                    this.inflowText.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_sub));
                    this.remainText.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_sub));
                    this.dailyTotalText.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_sub));
                    this.nameColor = getResources().getColor(R.color.theme_white_ggt_vol_text_name);
                    this.upArrowRes = R.drawable.bottom_menu_arrow_up_white;
                    this.downArrowRes = R.drawable.bottom_menu_arrow_down_white;
                    this.rightMoreText.setTextColor(getResources().getColor(R.color.theme_white_ggt_vol_text_more));
                    this.rightMoreImage.setImageResource(R.drawable.bottom_menu_arrow_right_white);
                    break;
                case BLACK:
                    this.bottomLayout.setBackgroundResource(R.color.theme_black_ggt_vol_bg);
                    this.divideLine1.setBackgroundResource(R.color.theme_black_ggt_vol_divider);
                    this.divideLine2.setBackgroundResource(R.color.theme_black_ggt_vol_divider);
                    this.dailyLimitText.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text));
                    this.inflowText.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_sub));
                    this.remainText.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_sub));
                    this.dailyTotalText.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_sub));
                    this.nameColor = getResources().getColor(R.color.theme_black_ggt_vol_text_name);
                    this.upArrowRes = R.drawable.bottom_menu_arrow_up_black;
                    this.downArrowRes = R.drawable.bottom_menu_arrow_down_black;
                    this.rightMoreText.setTextColor(getResources().getColor(R.color.theme_black_ggt_vol_text_more));
                    this.rightMoreImage.setImageResource(R.drawable.bottom_menu_arrow_right_black);
                    break;
            }
            if (this.listView.getVisibility() == 0) {
                this.upDownImage.setImageResource(this.downArrowRes);
            } else {
                this.upDownImage.setImageResource(this.upArrowRes);
            }
        }
    }

    public GGTVolumeDataView(Context context) {
        this(context, (AttributeSet) null);
    }

    public GGTVolumeDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here: the adapter must exist before initRows calls notifyDataSetChanged, and
     * setTheme must run before hideList so the arrow resource ids are no longer 0.
     */
    public GGTVolumeDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // One 5dp offset in pixels, reused for cell margins and right padding in both the header
        // and the rows.
        this.marginPx = getResources().getDimensionPixelOffset(R.dimen.dip5);
        View lay = LayoutInflater.from(context).inflate(R.layout.ggt_vol_view, this);
        this.bottomLayout = lay.findViewById(R.id.bottom_layout);
        this.bottomLayout.setOnClickListener(this);
        this.upDownImage = (ImageView) lay.findViewById(R.id.bottom_layout_up_down_image);
        this.dailyLimitText = (TextView) lay.findViewById(R.id.ggt_daily_limit_text);
        this.rightMoreImage = (ImageView) lay.findViewById(R.id.bottom_layout_right_more_image);
        this.rightMoreText = (TextView) lay.findViewById(R.id.ggt_right_more_text);
        this.rightMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GGTVolumeDataView.this.onMoreClick();
            }
        });
        this.divideLine1 = lay.findViewById(R.id.divide_line_v1);
        this.divideLine2 = lay.findViewById(R.id.divide_line_v2);
        this.listView = (ListView) lay.findViewById(R.id.list_view);
        this.transparentView = lay.findViewById(R.id.transparent_view);
        this.transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GGTVolumeDataView.this.hideList();
            }
        });
        // The header is a horizontal row of four equal-width cells: each takes width 0 with weight
        // 1, so the space is split evenly, and an empty first view sits above the name column.
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(0);
        View spaceView0 = new View(context);
        LinearLayout.LayoutParams lineParams0 = new LinearLayout.LayoutParams(0, -1, 1.0f);
        int i = this.marginPx;
        lineParams0.topMargin = i;
        lineParams0.bottomMargin = i;
        headerLayout.addView(spaceView0, lineParams0);
        this.inflowText = new TextView(context);
        this.inflowText.setText("资金流入");
        this.inflowText.setTextSize(1, 12.0f);
        // Gravity 21 is right plus vertical centre, so the header labels line up with the
        // right-aligned numbers below; the last column uses 17, which is centred.
        this.inflowText.setGravity(21);
        this.inflowText.setEllipsize(TextUtils.TruncateAt.END);
        this.inflowText.setPadding(0, 0, this.marginPx, 0);
        headerLayout.addView(this.inflowText, lineParams0);
        this.remainText = new TextView(context);
        this.remainText.setText("剩余额度");
        this.remainText.setTextSize(1, 12.0f);
        this.remainText.setGravity(21);
        this.remainText.setEllipsize(TextUtils.TruncateAt.END);
        this.remainText.setPadding(0, 0, this.marginPx, 0);
        headerLayout.addView(this.remainText, lineParams0);
        this.dailyTotalText = new TextView(context);
        this.dailyTotalText.setText("今日总额度");
        this.dailyTotalText.setTextSize(1, 12.0f);
        this.dailyTotalText.setGravity(17);
        this.dailyTotalText.setEllipsize(TextUtils.TruncateAt.END);
        headerLayout.addView(this.dailyTotalText, lineParams0);
        // Because this is a ListView header, list positions are shifted by one against adapter
        // positions. The item click listener ignores the position, so a tap on the header or on
        // any row opens the same page.
        this.listView.addHeaderView(headerLayout);
        this.adapter = new VolumeAdapter();
        this.listView.setAdapter(this.adapter);
        initRows();
        this.inAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_bottom_in);
        this.outAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.menu_bottom_out);
        this.priceUpColor = getResources().getColor(R.color.theme_ggt_vol_price_up);
        this.priceDownColor = getResources().getColor(R.color.theme_ggt_vol_price_down);
        setTheme(ThemeManager.getInstance().getLookFace());
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GGTVolumeDataView.this.onMoreClick();
            }
        });
        hideList();
        // Fetches the detail URL ahead of time without opening anything, so a later tap can open
        // the page at once.
        requestInfo(false);
    }

    /**
     * Copies every decoded record into the rows first and then refreshes the list a single time.
     */
    private void setData(List<HHStkVo> records) {
        for (HHStkVo d : records) {
            setData(d);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Maps record types to rows: type 0 goes to row 0, type 3 to row 1, type 1 to row 2 and type 2
     * to row 3. Null records and any other type are ignored. For example, a type 1 record with
     * initVol "X" sets shInitVol to "X" and fills row 2 with "X", its curVol and its flowInVol. A
     * second type 1 record with an empty initVol keeps "X" in the total column.
     */
    private void setData(HHStkVo d) {
        if (d != null) {
            if (d.type == 0) {
                if (!TextUtils.isEmpty(d.initVol)) {
                    this.hkShInitVol = d.initVol;
                }
                this.rows.get(0).initVol = this.hkShInitVol;
                this.rows.get(0).curVol = d.curVol;
                this.rows.get(0).inflow = d.flowInVol;
            } else if (d.type == 1) {
                if (!TextUtils.isEmpty(d.initVol)) {
                    this.shInitVol = d.initVol;
                }
                this.rows.get(2).initVol = this.shInitVol;
                this.rows.get(2).curVol = d.curVol;
                this.rows.get(2).inflow = d.flowInVol;
            }
            // This check starts a new if rather than continuing the else chain; a record has a
            // single type, so at most one of the two chains matches.
            if (d.type == 3) {
                if (!TextUtils.isEmpty(d.initVol)) {
                    this.hkSzInitVol = d.initVol;
                }
                this.rows.get(1).initVol = this.hkSzInitVol;
                this.rows.get(1).curVol = d.curVol;
                this.rows.get(1).inflow = d.flowInVol;
            } else if (d.type == 2) {
                if (!TextUtils.isEmpty(d.initVol)) {
                    this.szInitVol = d.initVol;
                }
                this.rows.get(3).initVol = this.szInitVol;
                this.rows.get(3).curVol = d.curVol;
                this.rows.get(3).inflow = d.flowInVol;
            }
        }
    }

    /**
     * Clicks on the bottom bar are taken here but do nothing; only the more text, the list items
     * and the transparent overlay have actions.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * With no URL yet, this asks for it with isShowBrowser true, and the page opens when the
     * response arrives. Otherwise it records the event and opens BrowserActivity directly, passing
     * the URL under the "nexturl" key.
     */
    public final void onMoreClick() {
        if (TextUtils.isEmpty(this.jumpUrl)) {
            requestInfo(true);
            return;
        }
        Functions.recordEvent("", 20348);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("nexturl", this.jumpUrl);
        intent.putExtras(bundle);
        intent.setClass(this.context, BrowserActivity.class);
        this.context.startActivity(intent);
    }

    /**
     * Null payloads are ignored. The record count uses integer division, so 116 bytes decode as 4
     * records and 120 bytes still give 4, leaving the last 4 bytes undecoded.
     */
    public final void parseVolumeData(PacketResponse.ResponseData buffer) {
        byte[] data = buffer.data;
        if (data != null) {
            ByteReader reader = new ByteReader(data);
            // each record takes 29 bytes
            List<HHStkVo> records = HHStkVo.decode(reader, data.length / 29);
            setData(records);
            reader.close();
        }
    }

    /**
     * Cancels the pending refresh so the Handler stops calling requestVolumeData after the view
     * leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        this.handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * Hides both the list and the overlay behind it and shows the up arrow. It always cancels
     * polling, even when the list is already hidden.
     */
    public final void hideList() {
        if (this.listView.getVisibility() == 0) {
            this.listView.setVisibility(GONE);
            this.transparentView.setVisibility(GONE);
            this.upDownImage.setImageResource(this.upArrowRes);
        }
        this.handler.removeMessages(0);
    }

    /**
     * Appends one placeholder row per market name and does not clear existing rows, so calling it
     * twice would give eight rows. Every row starts with "--" in each number column.
     */
    public final void initRows() {
        if (this.rows == null) {
            this.rows = new ArrayList();
        }
        int i = 0;
        while (true) {
            String[] names = this.marketNames;
            if (i < names.length) {
                this.rows.add(new VolumeRow(names[i]));
                i++;
            } else {
                this.adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Removing message 0 first ensures that a manual call and a queued refresh never leave two
     * refreshes pending. The next refresh is scheduled only while the list is visible, so hiding
     * the list ends the loop after the current request.
     */
    public void requestVolumeData() {
        this.handler.removeMessages(0);
        PacketWriter packet = new PacketWriter(2989);
        packet.setName("港股通行情数据底部港股通额度等信息");
        packet.writeByte(255);
        this.request = new NioRequest(packet);
        registRequestListener(this.request);
        sendRequest(this.request);
        if (this.listView.getVisibility() == 0) {
            this.handler.sendEmptyMessageDelayed(0, this.refreshInterval);
        }
    }

    /**
     * Reads the outer rows list directly, so changes made by setData show up after
     * notifyDataSetChanged without copying any data.
     */
    public class VolumeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (GGTVolumeDataView.this.rows == null) {
                return 0;
            }
            return GGTVolumeDataView.this.rows.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions past the end, and for every position when rows is null,
            // instead of throwing.
            if (GGTVolumeDataView.this.rows == null || position >= GGTVolumeDataView.this.rows.size()) {
                return null;
            }
            return GGTVolumeDataView.this.rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View itemView;
            // Views are built in code once for each recycled row; the holder saved in the tag lets
            // later calls skip the lookups and the building.
            if (convertView == null) {
                holder = new ViewHolder();
                LinearLayout rowLayout = new LinearLayout(GGTVolumeDataView.this.context);
                itemView = rowLayout;
                rowLayout.setOrientation(0);
                // Same equal-weight split as the header so the columns line up: width 0, weight 1,
                // height wrap content.
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                cellParams.topMargin = GGTVolumeDataView.this.marginPx;
                cellParams.bottomMargin = GGTVolumeDataView.this.marginPx;
                TextView nameView = new TextView(GGTVolumeDataView.this.context);
                nameView.setText("--");
                nameView.setTextSize(1, 13.0f);
                // Gravity 19 is left plus vertical centre for the name; the number cells use 21,
                // right-aligned, except the last, which is centred (17).
                nameView.setGravity(19);
                rowLayout.addView(nameView, cellParams);
                holder.nameText = nameView;
                TextView flowView = new TextView(GGTVolumeDataView.this.context);
                flowView.setText("--");
                flowView.setTypeface(Typeface.DEFAULT_BOLD);
                flowView.setTextSize(1, 14.0f);
                flowView.setGravity(21);
                flowView.setPadding(0, 0, GGTVolumeDataView.this.marginPx, 0);
                rowLayout.addView(flowView, cellParams);
                holder.flowText = flowView;
                TextView curView = new TextView(GGTVolumeDataView.this.context);
                curView.setText("--");
                curView.setTypeface(Typeface.DEFAULT_BOLD);
                curView.setTextSize(1, 14.0f);
                curView.setGravity(21);
                curView.setPadding(0, 0, GGTVolumeDataView.this.marginPx, 0);
                rowLayout.addView(curView, cellParams);
                holder.curText = curView;
                TextView initView = new TextView(GGTVolumeDataView.this.context);
                initView.setText("--");
                initView.setTypeface(Typeface.DEFAULT_BOLD);
                initView.setTextSize(1, 14.0f);
                initView.setGravity(17);
                rowLayout.addView(initView, cellParams);
                holder.initText = initView;
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            // Colours are set again on every bind because recycled views may still carry another
            // row's colours or an older theme.
            holder.nameText.setTextColor(GGTVolumeDataView.this.nameColor);
            // Inflow colour rule: "--" or empty uses the neutral name colour, a leading "-" uses
            // priceDownColor, and anything else uses priceUpColor. For example, "-3.2" is shown in
            // the down colour and "3.2" in the up colour.
            if (!GGTVolumeDataView.this.rows.get(position).inflow.equals("--")
                    && !TextUtils.isEmpty(GGTVolumeDataView.this.rows.get(position).inflow)) {
                if (GGTVolumeDataView.this.rows.get(position).inflow.startsWith("-")) {
                    holder.flowText.setTextColor(GGTVolumeDataView.this.priceDownColor);
                } else {
                    holder.flowText.setTextColor(GGTVolumeDataView.this.priceUpColor);
                }
            } else {
                holder.flowText.setTextColor(GGTVolumeDataView.this.nameColor);
            }
            holder.curText.setTextColor(GGTVolumeDataView.this.nameColor);
            holder.initText.setTextColor(GGTVolumeDataView.this.nameColor);
            holder.nameText.setText(GGTVolumeDataView.this.rows.get(position).name);
            holder.flowText.setText(GGTVolumeDataView.this.rows.get(position).inflow);
            holder.curText.setText(GGTVolumeDataView.this.rows.get(position).curVol);
            holder.initText.setText(GGTVolumeDataView.this.rows.get(position).initVol);
            return itemView;
        }

        public class ViewHolder {
            public TextView curText;
            public TextView flowText;
            public TextView initText;
            public TextView nameText;
        }
    }

    /**
     * One display row. Each number stays the string "--" until a matching record arrives, and
     * setData copies the record's strings in as they are.
     */
    public class VolumeRow {
        public String curVol = "--";
        public String inflow = "--";
        public String initVol = "--";
        public String name;

        public VolumeRow(String name) {
            this.name = name;
        }
    }

    public HttpRequest infoRequest;
    /**
     * Empty until the info response or a fallback sets it; onMoreClick uses emptiness to decide
     * whether to fetch or to open.
     */
    public String jumpUrl;

    /**
     * Each call replaces infoRequest, so only the newest call's response is handled. The flag is
     * attached to the request so the response handler knows whether to open the page.
     */
    public void requestInfo(boolean isShowBrowser) {
        this.infoRequest = new HttpRequest();
        this.infoRequest.setUrl(FeatureSwitches.getSanbanCybUrl());
        this.infoRequest.setExtraData(isShowBrowser);
        registRequestListener(this.infoRequest);
        sendRequest(this.infoRequest);
    }

    public RequestAdapter requestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            try {
                // Responses are told apart by comparing the request instance with the two stored
                // fields; a response matching neither is ignored.
                if (request == GGTVolumeDataView.this.request) {
                    PacketResponse pr = (PacketResponse) response;
                    if (pr == null) {
                        return;
                    }
                    GGTVolumeDataView.this.parseVolumeData(pr.getResponseData());
                } else if (request == GGTVolumeDataView.this.infoRequest) {
                    ByteResponse httpResponse = (ByteResponse) response;
                    if (httpResponse == null) {
                        return;
                    }
                    // The boolean is read back from the request, not from the response, so each
                    // call to requestInfo keeps its own choice of whether to open the browser.
                    boolean isShowBrowser = ((Boolean) request.getResult()).booleanValue();
                    try {
                        String json = new String(httpResponse.getData(), "UTF-8");
                        // Expects a JSON array; only the first element's URL list is searched, and
                        // the first entry whose flag_id is "hgt" wins. If nothing matches, jumpUrl
                        // keeps its previous value.
                        List<AllMessageBean> aList = (List) new Gson().fromJson(json, new TypeToken<List<AllMessageBean>>() {
                        }.getType());
                        List<AllMessageBean.Url> urls = aList.get(0).getData().getUrl();
                        for (int i = 0; i < urls.size(); i++) {
                            if (urls.get(i).getFlag_id().equals("hgt")) {
                                GGTVolumeDataView.this.jumpUrl = urls.get(i).getInfo();
                                break;
                            }
                        }
                        if (isShowBrowser) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("nexturl", GGTVolumeDataView.this.jumpUrl);
                            intent.putExtras(bundle);
                            intent.setClass(GGTVolumeDataView.this.context, BrowserActivity.class);
                            GGTVolumeDataView.this.context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        if (TextUtils.isEmpty(GGTVolumeDataView.this.jumpUrl)) {
                            GGTVolumeDataView.this.jumpUrl = "https://share.example/ggt/index.html#/";
                        }
                    }
                }
            } catch (Exception e3) {
            }
        }

        // Same fallback rule as a parse failure: a timed-out info request sets the fixed URL only
        // when jumpUrl is still empty. A timed-out volume request changes nothing.
        @Override
        public void handleTimeoutEx(Request request) {
            if (request == GGTVolumeDataView.this.infoRequest && TextUtils.isEmpty(GGTVolumeDataView.this.jumpUrl)) {
                GGTVolumeDataView.this.jumpUrl = "https://share.example/ggt/index.html#/";
            }
        }

        @Override
        public void netExceptionEx(Request request, Exception ex) {
            if (request == GGTVolumeDataView.this.infoRequest && TextUtils.isEmpty(GGTVolumeDataView.this.jumpUrl)) {
                GGTVolumeDataView.this.jumpUrl = "https://share.example/ggt/index.html#/";
            }
        }
    };
    /**
     * Starts as BLACK but is overwritten whenever setTheme gets a non-null theme.
     */
    public LookFace theme = LookFace.BLACK;

    /**
     * These interface methods only forward to requestAdapter, so every request sent by this view
     * reaches the callbacks defined above.
     */
    @Override
    public void registRequestListener(Request request) {
        this.requestAdapter.registRequestListener(request);
    }

    @Override
    public void removeRequest(Request request) {
        this.requestAdapter.removeRequest(request);
    }

    @Override
    public void sendRequest(Request request) {
        this.requestAdapter.sendRequest(request);
    }

    @Override
    public void setAutoRequest(Request request) {
        this.requestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        this.requestAdapter.setAutoRequestPeriod(period);
    }

    /**
     * Showing the widget while the list is open restarts polling right away. Any other visibility
     * stops it, though a volume request already in flight still completes and updates the rows.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == 0) {
            if (this.listView.getVisibility() == 0) {
                requestVolumeData();
            }
        } else {
            this.handler.removeMessages(0);
        }
    }

}
