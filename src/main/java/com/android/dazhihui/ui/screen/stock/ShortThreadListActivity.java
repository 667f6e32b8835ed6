/*
 * Shows a list of ShortThreadVo rows in five tabs (all, self-selected, one passed-in stock,
 * Shanghai, Shenzhen), refreshes it through a periodic request and opens a stock screen when a row
 * is tapped. The field tabType decides which packet requestAutoRefresh and requestNextPage build.
 * handleResponse matches each reply to autoRequest or moreRequest and picks a decoder by the
 * reply's packet type, then either rebuilds threadVos or appends to it before refreshing the
 * adapter. Paging state is shared through pageOffset and loading: an auto reply stores the offset,
 * a next-page request sends pageOffset - 1, and the scroll listener asks for more only while the
 * offset is positive and nothing is loading. Every tab switch runs resetState before the new auto
 * request, so rows and offsets from the old tab are gone.
 */
package com.android.dazhihui.ui.screen.stock;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.ShortThreadListAdapter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;

import app.core.ShortThreadSettings;
import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The activity is also the click listener for the back, settings and five tab views, and onClick
 * dispatches on the view id.
 */
public class ShortThreadListActivity extends BaseActivity implements View.OnClickListener {
    public View rootView;
    public RelativeLayout headerLayout;
    public View backButton;
    public View settingButton;
    public ListView listView;
    public TextView emptyView;
    public ShortThreadListAdapter adapter;
    /**
     * Current refreshing request. Replies are matched against this field by identity, so replacing
     * it makes replies to the old request fall through.
     */
    public NioRequest autoRequest;
    /**
     * Pending next-page request, or null when there is none. It is cleared by resetState and by
     * every auto reply.
     */
    public NioRequest moreRequest;
    public String stockName;
    public String stockCode;

    /**
     * Period handed to setAutoRequestPeriod each time requestAutoRefresh registers a new auto
     * request.
     */
    public int refreshPeriod = 5000;
    /**
     * Row count asked for by the auto request; next-page requests ask for a fixed 50 instead.
     */
    public int pageSize = 100;
    /**
     * Rows shown by the adapter. The list is handed to it once in init, then cleared and filled in
     * place rather than replaced.
     */
    public List<ShortThreadVo> threadVos = new ArrayList();

    // 0 全部；1自选股；2个股；3沪市；4深市
    public int tabType = 0;

    public TextView stockTab;
    public TextView allTab;
    public TextView ralraTorTab;
    public TextView huAllTab;
    public TextView shenAllTab;
    public View tabLayout;
    /**
     * Number of visible tabs: 5 when a stock was passed in, otherwise 4. Each tab gets screen
     * width / tabCount, e.g. 1080 / 5 = 216.
     */
    public int tabCount = 4;

    /**
     * Offset read from the latest reply, with -1 meaning none yet. Next-page requests send
     * pageOffset - 1, and scrolling loads more only while it is above 0.
     */
    public int pageOffset = -1;
    /**
     * Prevents overlapping next-page loads. It is set when a request starts or a load is
     * scheduled, and cleared on a reply, a timeout or a network error.
     */
    public boolean loading = false;

    public List<RalraTor> selfStocks = null;
    /**
     * Codes of self-selected entries whose type is 1. It is built once in init and sent with every
     * self-selected request.
     */
    public Vector<String> ralraTorCodes = new Vector<String>();

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.short_thread_list_activity);
        this.rootView = findViewById(R.id.root_view);
        headerLayout = (RelativeLayout) findViewById(R.id.header);

        this.backButton = findViewById(R.id.head_menu_left);
        this.settingButton = findViewById(R.id.head_menu_set);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        tabLayout = findViewById(R.id.tab_ll);
        stockTab = (TextView) findViewById(R.id.tab_stock);
        allTab = (TextView) findViewById(R.id.tab_all);
        ralraTorTab = (TextView) findViewById(R.id.tab_self_stock);
        huAllTab = (TextView) findViewById(R.id.tab_hu_all);
        shenAllTab = (TextView) findViewById(R.id.tab_shen_all);

        listView = (ListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.empty_tv);

        listView.setEmptyView(emptyView);

        stockTab.setOnClickListener(this);
        allTab.setOnClickListener(this);
        ralraTorTab.setOnClickListener(this);
        huAllTab.setOnClickListener(this);
        shenAllTab.setOnClickListener(this);

        // Both extras must be present to open on the single-stock tab; otherwise the stock tab is
        // hidden and the default tab 0 stays.
        if (getIntent() != null && getIntent().getExtras() != null) {
            stockName = getIntent().getExtras().getString("name");
            stockCode = getIntent().getExtras().getString("code");
        }

        if (stockCode != null && stockName != null) {
            tabType = 2;
            stockTab.setText(stockName);
            stockTab.setVisibility(View.VISIBLE);
            tabCount = 5;
        } else {
            stockTab.setVisibility(View.GONE);
            tabCount = 4;
        }

        // Integer division drops any remainder, e.g. 1081 / 4 gives 270 per tab.
        ViewGroup.LayoutParams params1 = stockTab.getLayoutParams();
        if (params1 != null) {
            params1.width = ThemeManager.getInstance().getScreenWidth() / tabCount;
        }

        ViewGroup.LayoutParams params2 = allTab.getLayoutParams();
        if (params2 != null) {
            params2.width = ThemeManager.getInstance().getScreenWidth() / tabCount;
        }
        ViewGroup.LayoutParams params3 = ralraTorTab.getLayoutParams();
        if (params3 != null) {
            params3.width = ThemeManager.getInstance().getScreenWidth() / tabCount;
        }

        ViewGroup.LayoutParams params4 = huAllTab.getLayoutParams();
        if (params4 != null) {
            params4.width = ThemeManager.getInstance().getScreenWidth() / tabCount;
        }

        ViewGroup.LayoutParams params5 = shenAllTab.getLayoutParams();
        if (params5 != null) {
            params5.width = ThemeManager.getInstance().getScreenWidth() / tabCount;
        }

        // Only entries with type 1 are collected; other types are left out of the self-selected
        // request.
        selfStocks = SelfSelectedStockManager.getInstance().getRalraTorVector();
        for (int i = 0; i < selfStocks.size(); i++) {
            RalraTor selfStock = selfStocks.get(i);
            if (selfStock.type == 1) {
                ralraTorCodes.add(selfStocks.get(i).getStockCode());
            }
        }

        adapter = new ShortThreadListAdapter(this);
        adapter.setListDatas(threadVos);
        listView.setAdapter(this.adapter);

        // Selection, reset and first request run in this order so the right tab is marked and the
        // list is empty before any reply fills it.
        updateTabSelection();
        resetState();
        requestAutoRefresh();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In the single-stock tab every row carries the passed-in code, so taps there open
                // nothing. The size check keeps the position inside threadVos.
                if (tabType != 2 && position < threadVos.size()) {
                    StockVo stockVo = new StockVo("", threadVos.get(position).code, 1, false);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stock_vo", stockVo);
                    StockNavigator.openStockScreen(ShortThreadListActivity.this, stockVo, bundle);
                }
            }
        });

        listView.setOnScrollListener(new ThreadListScrollListener());

        // The theme is applied only after every view has been found, since changeLookFace touches
        // all tabs and the list.
        changeLookFace(mLookFace);

    }

    /**
     * Builds the refreshing request for the current tab, starting at offset -1 with pageSize rows,
     * and stores it in autoRequest so handleResponse treats its reply as a full replacement of the
     * list.
     */
    public final void requestAutoRefresh() {
        loading = true;
        PacketWriter writer = null;
        // Settings flags are read on every call, so a request built after returning from the
        // settings screen carries the new values.
        int flags = ShortThreadSettings.getInstance().buildFlags(false);
        if (tabType == 2) {
            // 个股
            PacketWriter request = new PacketWriter(2976);
            request.writeString(stockCode);// 股票代码
            request.writeInt(-1);
            request.writeShort(pageSize);// 一页的包数目
            request.writeInt(ShortThreadSettings.getInstance().buildFlags(false));
            autoRequest = new NioRequest(request);
        } else if (tabType == 1) {
            // 自选股
            writer = new PacketWriter(3205);
            // The two type-3205 requests differ in this byte, 0 here and 3 in the all branch, and
            // in the code vector only sent here.
            writer.writeByte(0);// 数据类型
            writer.writeInt(-1);// 页偏移
            writer.writeShort(pageSize);// 要请求包的页大小
            writer.writeInt(flags);
            writer.writeStringVector(ralraTorCodes);
            this.autoRequest = new NioRequest(writer);
        } else if (tabType == 3 || tabType == 4) {
            // 沪市 or深市
            String exchg = "SH";
            // Both exchanges use type 2977; only the market string differs.
            if (tabType == 4) {
                exchg = "SZ";
            }
            PacketWriter request = new PacketWriter(2977);
            request.writeString(exchg);// 市场代码
            request.writeInt(-1);
            request.writeShort(pageSize);// 一页的包数目
            request.writeInt(flags);
            autoRequest = new NioRequest(request);
        } else {
            // 全部
            writer = new PacketWriter(3205);
            writer.writeByte(3);// 数据类型
            writer.writeInt(-1);// 页偏移
            writer.writeShort(pageSize);// 要请求包的页大小
            writer.writeInt(flags);
            this.autoRequest = new NioRequest(writer);
        }

        autoRequest.setAccountId("3205 or 2976----自动包  mAutoRequest");
        // The request is registered before it is sent so its reply reaches handleResponse.
        this.registRequestListener(autoRequest);
        this.setAutoRequestPeriod(this.refreshPeriod);
        this.sendRequest(this.autoRequest);
        // Only on SDK levels below 15 is the request also passed to setAutoRequest.
        if (Functions.getSdkVersion() < 15) {
            this.setAutoRequest(this.autoRequest);
        }
    }

    /**
     * Builds the same request shapes as requestAutoRefresh but asks for 50 rows from pageOffset -
     * 1. For example, a last reply with offset 420 gives 419. The request goes into moreRequest so
     * handleResponse appends its rows instead of replacing them.
     */
    public final void requestNextPage() {
        loading = true;
        // 向服务器发送请求
        PacketWriter writer = null;
        int flags = ShortThreadSettings.getInstance().buildFlags(false);

        if (tabType == 2) {
            // 个股
            PacketWriter request = new PacketWriter(2976);
            request.writeString(stockCode);// 股票代码
            request.writeInt(pageOffset - 1);
            request.writeShort(50);// 一页的包数目
            request.writeInt(ShortThreadSettings.getInstance().buildFlags(false));
            moreRequest = new NioRequest(request);
        } else if (tabType == 1) {
            // 自选股
            writer = new PacketWriter(3205);
            writer.writeByte(0);// 数据类型
            writer.writeInt(pageOffset - 1);
            writer.writeShort(50);// 要请求包的页大小
            writer.writeInt(flags);
            writer.writeStringVector(ralraTorCodes);
            moreRequest = new NioRequest(writer);
        } else if (tabType == 3 || tabType == 4) {
            // 沪市/深市
            String exchg = "SH";
            if (tabType == 4) {
                exchg = "SZ";
            }
            PacketWriter request = new PacketWriter(2977);
            request.writeString(exchg);// 市场代码
            request.writeInt(pageOffset - 1);
            request.writeShort(50);// 一页的包数目
            request.writeInt(flags);
            moreRequest = new NioRequest(request);
        } else {
            // 全部
            writer = new PacketWriter(3205);
            writer.writeByte(3);// 数据类型
            writer.writeInt(pageOffset - 1);
            writer.writeShort(50);// 要请求包的页大小
            writer.writeInt(flags);
            moreRequest = new NioRequest(writer);
        }

        moreRequest.setAccountId("3205 or 2976----非自动包  mReq");
        this.registRequestListener(moreRequest);
        sendRequest(moreRequest);
    }

    /**
     * Returns paging to its start: no offset, no pending next page, not loading and an empty list.
     * Dropping moreRequest makes any late next-page reply fail the identity check and be ignored.
     */
    public final void resetState() {
        pageOffset = -1;
        moreRequest = null;
        loading = false;

        if (threadVos != null) {
            threadVos.clear();
        }

    }

    /**
     * Marks exactly one tab as selected for the current tabType; a value outside 0 to 4 leaves the
     * selection unchanged.
     */
    public void updateTabSelection() {
        if (tabType == 0) { // 全部
            allTab.setSelected(true);
            ralraTorTab.setSelected(false);
            stockTab.setSelected(false);
            huAllTab.setSelected(false);
            shenAllTab.setSelected(false);
        } else if (tabType == 1) {// 自选
            allTab.setSelected(false);
            ralraTorTab.setSelected(true);
            stockTab.setSelected(false);
            huAllTab.setSelected(false);
            shenAllTab.setSelected(false);
        } else if (tabType == 2) {// 个股
            allTab.setSelected(false);
            ralraTorTab.setSelected(false);
            stockTab.setSelected(true);
            huAllTab.setSelected(false);
            shenAllTab.setSelected(false);
        } else if (tabType == 3) {// 沪市
            allTab.setSelected(false);
            ralraTorTab.setSelected(false);
            stockTab.setSelected(false);
            huAllTab.setSelected(true);
            shenAllTab.setSelected(false);
        } else if (tabType == 4) {// 深市
            allTab.setSelected(false);
            ralraTorTab.setSelected(false);
            stockTab.setSelected(false);
            huAllTab.setSelected(false);
            shenAllTab.setSelected(true);
        }
    }

    /**
     * Colors the screen for WHITE or BLACK after the base class has done its part. A null theme
     * returns early, and any other value changes nothing here.
     */
    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);

        if (lookFace == null) {
            return;
        }

        switch (lookFace) {
            case WHITE:
                // -1 is 0xFFFFFFFF, opaque white.
                this.rootView.setBackgroundColor(-1);
                headerLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                tabLayout.setBackgroundColor(0xfff0f0f5);
                allTab.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
                allTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
                ralraTorTab.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
                ralraTorTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
                stockTab.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
                stockTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
                huAllTab.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
                huAllTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
                shenAllTab.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
                shenAllTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
                listView.setBackgroundColor(-1);
                listView.setDivider(new ColorDrawable(0xffe5e5e5));
                listView.setDividerHeight(1);
                emptyView.setTextColor(0xff666666);
                break;
            case BLACK:
                this.rootView.setBackgroundColor(0xff11141a);
                headerLayout.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                tabLayout.setBackgroundColor(0xff1e2024);
                allTab.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
                allTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
                ralraTorTab.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
                ralraTorTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
                stockTab.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
                stockTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
                huAllTab.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
                huAllTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
                shenAllTab.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
                shenAllTab.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
                listView.setBackgroundColor(0xff11141a);
                listView.setDivider(new ColorDrawable(0xff1d2029));
                listView.setDividerHeight(1);
                emptyView.setTextColor(0xff7c8794);
                break;
        }
    }

    /**
     * Each tab branch acts only when the tab really changes. It stores the new tabType, updates
     * the selection, resets paging and refreshes the adapter so the emptied list shows at once,
     * then sends a new auto request for that tab.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.head_menu_left) {
            finish();
        } else if (id == R.id.head_menu_set) {
            // Records the user action before opening the settings screen. Coming back runs
            // onResume, which rebuilds the auto request with the new flags.
            Functions.countUserAction("", 20376);
            startActivity(ShortThreadSettingActivity.class);
        } else if (id == R.id.tab_stock) // 个股
        {
            if (tabType != 2) {
                tabType = 2;
                updateTabSelection();
                resetState();
                adapter.refresh();
                requestAutoRefresh();
            }
        } else if (id == R.id.tab_all) // 全部
        {
            if (tabType != 0) {
                tabType = 0;
                updateTabSelection();
                resetState();
                adapter.refresh();
                requestAutoRefresh();
            }
        } else if (id == R.id.tab_self_stock) {    // 自选
            if (tabType != 1) {
                tabType = 1;
                updateTabSelection();
                resetState();
                adapter.refresh();
                requestAutoRefresh();
            }
        } else if (id == R.id.tab_hu_all) {
            if (tabType != 3) {
                tabType = 3;
                updateTabSelection();
                resetState();
                adapter.refresh();
                requestAutoRefresh();
            }
        } else if (id == R.id.tab_shen_all) {
            if (tabType != 4) {
                tabType = 4;
                updateTabSelection();
                resetState();
                adapter.refresh();
                requestAutoRefresh();
            }
        }
    }

    /**
     * Sends a fresh auto request each time the screen comes to the front, which also picks up
     * changed settings flags.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.requestAutoRefresh();
    }

    /**
     * Clears loading so scrolling can trigger another page after a failed request.
     */
    @Override
    public void handleTimeout(Request request) {
        loading = false;
        super.handleTimeout(request);
    }

    /**
     * As with timeouts, loading is cleared before the base class handles the error.
     */
    @Override
    public void netException(Request request, Exception e) {
        loading = false;
        super.netException(request, e);
    }

    /**
     * Dispatches first on which stored request the reply belongs to, then on the reply's packet
     * type to pick the decoder.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        // Auto reply: the list is cleared and replaced by this page, pageOffset is taken from it
        // and any pending next-page request is dropped.
        if (request == autoRequest) {
            PacketResponse packet = (PacketResponse) response;
            if (packet == null) {
                loading = false;
                return;
            }

            PacketResponse.ResponseData data = packet.getData();
            int cnid = data.type;
            byte[] arrayOfByte = null;

            if (cnid == 2977) {
                arrayOfByte = data.bytes;
                // Type 2977 layout: an int offset, one skipped int, a short count, then that many
                // records.
                threadVos.clear();
                if ((arrayOfByte != null) && (arrayOfByte.length != 0)) {

                    ByteReader reader = new ByteReader(arrayOfByte);
                    try {
                        pageOffset = reader.readInt();
                        reader.readInt();
                        int count = reader.readShort();

                        for (int j = 0; j < count; j++) {

                            ShortThreadVo threadVo = new ShortThreadVo();
                            threadVo.decode2977(reader);
                            // Inserting at 0 reverses the decoded order, so records A, B, C end up
                            // as C, B, A.
                            threadVos.add(0, threadVo);
                        }
                    } catch (Exception e) {
                    }
                    // If decoding throws, the records added so far stay in the list and the reader
                    // is still closed here.
                    reader.close();
                }
                this.adapter.refresh();

            } else if (cnid == 3205) {
                arrayOfByte = data.bytes;
                threadVos.clear();
                if ((arrayOfByte != null) && (arrayOfByte.length != 0)) {

                    ByteReader reader = new ByteReader(arrayOfByte);
                    try {
                        // Type 3205 replies carry one leading byte before the same offset, int and
                        // count layout as 2977.
                        reader.readByteSafe();
                        pageOffset = reader.readInt();
                        reader.readInt();
                        int count = reader.readShort();

                        for (int j = 0; j < count; j++) {

                            ShortThreadVo threadVo = new ShortThreadVo();
                            threadVo.decode3205(reader);
                            threadVos.add(0, threadVo);
                        }

                    } catch (Exception e) {
                    }
                    reader.close();
                }
                this.adapter.refresh();
            } else if (cnid == 2976) {
                arrayOfByte = data.bytes;
                threadVos.clear();
                if (arrayOfByte != null) {
                    ByteReader reader = new ByteReader(arrayOfByte);
                    try {
                        // 跳过前14个字段
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        // After the fourteen skipped shorts, the offset, skipped int and count
                        // follow as in the other two types.
                        pageOffset = reader.readInt();
                        reader.readInt();
                        int count = reader.readShort();
                        for (int j = 0; j < count; j++) {
                            ShortThreadVo threadVo = new ShortThreadVo();
                            threadVo.decode2976(reader);
                            // Records of this type get the activity's stockCode and stockName
                            // rather than values from the reply.
                            threadVo.code = stockCode;
                            threadVo.name = stockName;
                            threadVos.add(0, threadVo);
                        }

                    } catch (Exception e) {
                    }
                    reader.close();
                }
                adapter.refresh();
            }
            // Dropping moreRequest means a next-page reply sent before this refresh no longer
            // matches and cannot append to the new list.
            moreRequest = null;
            loading = false;

        } else if (request == moreRequest) {
            // Next-page reply: the list is kept, the decoded page is added after the existing
            // rows, and pageOffset moves on to the value in this reply.
            PacketResponse packet = (PacketResponse) response;
            if (packet == null) {
                loading = false;
                return;
            }

            PacketResponse.ResponseData data = packet.getData();
            int cnid = data.type;
            byte[] arrayOfByte = null;

            if (cnid == 2977) {
                arrayOfByte = data.bytes;
                if ((arrayOfByte != null) && (arrayOfByte.length != 0)) {
                    ByteReader reader = new ByteReader(arrayOfByte);
                    try {
                        pageOffset = reader.readInt();
                        reader.readInt();
                        int count = reader.readShort();

                        // size is fixed before the loop, so each record is inserted at the same
                        // index and the page ends up reversed after the old rows. For example, [A,
                        // B] plus X, Y gives [A, B, Y, X], matching the reversed order of the auto
                        // reply.
                        int size = threadVos.size();
                        for (int j = 0; j < count; j++) {

                            ShortThreadVo threadVo = new ShortThreadVo();
                            threadVo.decode2977(reader);
                            threadVos.add(size, threadVo);

                        }

                    } catch (Exception e) {
                    }
                    reader.close();
                }
                this.adapter.refresh();
            } else if (cnid == 3205) {
                arrayOfByte = data.bytes;
                if ((arrayOfByte != null) && (arrayOfByte.length != 0)) {
                    ByteReader reader = new ByteReader(arrayOfByte);
                    try {

                        reader.readByteSafe();
                        pageOffset = reader.readInt();
                        reader.readInt();
                        int count = reader.readShort();

                        int size = threadVos.size();
                        for (int j = 0; j < count; j++) {

                            ShortThreadVo threadVo = new ShortThreadVo();
                            threadVo.decode3205(reader);
                            threadVos.add(size, threadVo);

                        }
                    } catch (Exception e) {
                    }
                    reader.close();
                }
                this.adapter.refresh();
            } else if (cnid == 2976) {
                arrayOfByte = data.bytes;

                if (arrayOfByte != null) {
                    ByteReader reader = new ByteReader(arrayOfByte);
                    try {
                        // 跳过前14个字段
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        pageOffset = reader.readInt();
                        reader.readInt();

                        int count = reader.readShort();

                        int size = threadVos.size();
                        for (int j = 0; j < count; j++) {

                            ShortThreadVo threadVo = new ShortThreadVo();
                            threadVo.decode2976(reader);
                            threadVo.code = stockCode;
                            threadVo.name = stockName;

                            threadVos.add(size, threadVo);

                        }
                    } catch (Exception e) {
                    }
                    reader.close();
                }
                adapter.refresh();
            }
            // loading is cleared for every next-page reply, even one of an unknown type, so
            // scrolling can request again.
            loading = false;
        }
    }

    /**
     * The handler is created with the looper of the thread building the activity, so
     * requestNextPage runs there rather than on the worker thread that posts message 111.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                // Removing other queued 111 messages means one handled message starts only one
                // request.
                handler.removeMessages(111);
                requestNextPage();
            }
        }
    };

    /**
     * Loads the next page when the last row comes into view, with a 200-row cap outside the
     * single-stock tab.
     */
    public final class ThreadListScrollListener implements AbsListView.OnScrollListener {

        public ThreadListScrollListener() {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            int lastVisibleItemPosition = listView.getLastVisiblePosition();
            // 如果可以在listview上提示最后数据
            if (tabType != 2 && totalItemCount >= 200) {
                // Outside the single-stock tab, once 200 or more rows exist no further page is
                // loaded; reaching the last row only shows the limit toast.
                if (lastVisibleItemPosition + 1 == totalItemCount) {
                    ToastMaker.showToast(ShortThreadListActivity.this, "最多显示200条数据！");
                }
                return;
            }

            // All three must hold: the last row is on screen, the latest reply gave an offset
            // above 0, and no load is running.
            if (lastVisibleItemPosition + 1 == totalItemCount && pageOffset > 0 && !loading) {
                // Set at once so further scroll events during the delay cannot schedule a second
                // load.
                loading = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The 500 ms pause runs on a worker thread, and the request itself is
                            // started through the handler.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                        handler.sendEmptyMessage(111);
                    }
                }).start();
            }
        }

        /**
         * Scroll state is not used; loading is driven only by onScroll.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

    }
}
