/*
 * Shows one fund's chart screen: a title strip of four figures, a tabbed menu that swaps fragments
 * into a shared frame, and a header with back, refresh and search actions. init reads the code,
 * name, initial figures and a currency flag from the intent extras, binds the views and shows the
 * info fragment. Each onResume sends request types 2310 and 2311, or only 2310 for currency funds.
 * handleResponse parses both replies into the title strip; 2311 is parsed only after a 2310 reply
 * has set priceDigits. switchFund moves through the shared stock list in AppConfig by starting a
 * new instance of this screen and finishing the current one.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.adapter.MinuteTitleGridAdpter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.FundLineView;
import com.android.dazhihui.ui.widget.FundTitle;
import com.android.dazhihui.ui.widget.MenuItemView;
import com.android.dazhihui.ui.widget.MinuteDetailCtrl;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.PacketResponse;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.trade.protocol.TradeConfig;
import app.signing.BaseFragment;
import app.common.lib.ui.fragment.fund.FundInfoFragment;
import app.common.lib.ui.fragment.fund.FundMinuteFragment;
import app.common.lib.ui.fragment.fund.FundTradeFragment;
import app.common.lib.ui.fragment.fund.FundKLineFragment;
import app.common.lib.ui.fragment.fund.FundNoticeFragment;
import app.util.NumberFormatter;
import app.main.core.ui.config.AppConfig;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * The activity is its own FundLineView info listener, header callback and header child-click
 * listener.
 */
public class FundStockChartScreen extends BaseActivity implements FundLineView.OnInfoChangeListener, DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {
    /**
     * Index 0 of this icon array matches the buy trade action in itemClickListener, and index 1
     * matches sell.
     */
    public static final int[] popMenuIcons = {R.drawable.popmenu_buy, R.drawable.popmenu_sell};
    public DzhHeader header;
    public MinuteDetailCtrl detailCtrl;
    /**
     * The fragment most recently placed into fund_frame by showFragment; the header refresh action
     * calls refresh on it.
     */
    public BaseFragment fragment;
    /**
     * Header handed back through getTitle; showFragment passes it to each new fragment.
     */
    public DzhHeader rightHeader;
    public FrameLayout fundFrame;
    public FundTitle fundTitle;
    public String stockCode;
    public String stockName;
    /**
     * The four initial figures from the intent extras, shown in the title strip before any reply
     * arrives.
     */
    public String[] values;
    public MenuItemView menuView;
    public boolean isCurrency;
    /**
     * Decimal places for formatting prices; -1 means no 2310 reply has been parsed yet.
     */
    public int priceDigits = -1;
    public AdapterView.OnItemClickListener itemClickListener;

    /**
     * Static accessors like this one let the anonymous listeners in init read the screen's state.
     */
    public static String getStockName(FundStockChartScreen fundStockChartScreen) {
        return fundStockChartScreen.stockName;
    }

    public static boolean getIsCurrency(FundStockChartScreen fundStockChartScreen) {
        return fundStockChartScreen.isCurrency;
    }

    public static String getStockCode(FundStockChartScreen fundStockChartScreen) {
        return fundStockChartScreen.stockCode;
    }

    public static void showFragmentFor(FundStockChartScreen fundStockChartScreen, Class cls, Bundle bundle) {
        fundStockChartScreen.showFragment(cls, bundle);
    }

    /**
     * Needs a class with a no-argument constructor that also implements DzhHeader.HeaderCallback,
     * because the new fragment is cast to that type. If instantiation throws, the exception is
     * swallowed and the current fragment stays.
     */
    public final void showFragment(Class<? extends BaseFragment> clazz, Bundle bundle) {
        try {
            this.fragment = (BaseFragment) clazz.newInstance();
            this.fragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            BaseFragment f = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fund_frame);
            ((DzhHeader.HeaderCallback) this.fragment).getTitle(this.rightHeader);
            // replace drops whatever fragment is in fund_frame, so only one tab's fragment is
            // attached at a time.
            ft.replace(R.id.fund_frame, this.fragment);
            ft.commit();
        } catch (IllegalAccessException e) {
        } catch (InstantiationException e2) {
        }
    }

    @Override
    public void onInfoChanged(ArrayList<String> info, ArrayList<Integer> colorId) {
        if (info != null) {
            this.detailCtrl.setData(info, colorId);
            this.detailCtrl.setVisibility(0);
            this.detailCtrl.postInvalidate();
            return;
        }
        this.detailCtrl.setVisibility(8);
    }

    @Override
    public boolean OnChildClick(View v) {
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                return true;
            default:
                return true;
            case 2:
                if (this.fragment != null) {
                    this.fragment.refresh();
                    return true;
                }
                return true;
            case 3:
                startActivity(new Intent(this, SearchStockActivity.class));
                return true;
        }
    }

    @Override
    public void changeLookFace(LookFace type) {
        super.changeLookFace(type);
        if (type != null) {
            switch (type) {
                case WHITE:
                    if (this.header != null) {
                        this.header.changeLookFace(type);
                    }
                    this.menuView.setBackgroundColor(getResources().getColor(R.color.white));
                    this.fundFrame.setBackgroundColor(getResources().getColor(R.color.white));
                    this.fundTitle.setBackgroundColor(getResources().getColor(R.color.white));
                    return;
                case BLACK:
                    if (this.header != null) {
                        this.header.changeLookFace(type);
                    }
                    // The dark theme uses a fixed ARGB colour instead of a resource.
                    this.menuView.setBackgroundColor(-12961222);
                    this.fundFrame.setBackgroundColor(-12961222);
                    this.fundTitle.setBackgroundColor(-12961222);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.type = 8232;
        if (this.stockName.trim().equals("")) {
            config.title = this.stockCode;
        } else {
            config.title = String.valueOf(this.stockName) + "\n" + this.stockCode;
        }
        config.adapter = new MinuteTitleGridAdpter(context, null, popMenuIcons, context.getResources().getStringArray(R.array.stock_popwin_array_fund));
        config.rightIcon = context.getResources().getDrawable(R.drawable.icon_xiadan);
        this.header.setRightText("查询");
        config.rightListener = this.itemClickListener;
    }

    public void startActivity2(Class<?> activity) {
        launchActivity(this, activity, null);
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.rightHeader = header;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        PacketResponse p = (PacketResponse) response;
        if (p == null) {
            return;
        }
        PacketResponse.ResponseData r = p.getData();
        if (r != null) {
            int id = r.code;
            if (id == 2310) {
                ByteReader br = new ByteReader(r.body);
                // The two leading strings are read only to move past them.
                br.readString();
                br.readString();
                int dt = br.readByteSafe();
                this.priceDigits = br.readByteSafe();
                // The four prices are read only when the type byte is 5; any other type still
                // updates priceDigits but leaves the title unchanged.
                if (dt == 5) {
                    String[] fundDatas = new String[4];
                    int openp = br.readInt();
                    int itvol = br.readInt();
                    int prevp = br.readInt();
                    int lts = br.readInt();
                    fundDatas[0] = NumberFormatter.formatPrice(openp, this.priceDigits);
                    fundDatas[1] = NumberFormatter.formatPrice(itvol, this.priceDigits);
                    fundDatas[2] = NumberFormatter.formatPrice(prevp, this.priceDigits);
                    fundDatas[3] = NumberFormatter.formatPrice(lts, this.priceDigits);
                    this.fundTitle.setFundData(fundDatas);
                }
                br.close();
            } else if (id == 2311) {
                byte[] buffer = r.body;
                // The reply is skipped until priceDigits has been set, because its values cannot
                // be formatted before then.
                if (buffer != null && this.priceDigits > -1) {
                    ByteReader reader = new ByteReader(buffer);
                    int count = reader.readShort();
                    if (count >= 1) {
                        // Builds a count-by-3 int matrix, one row per record of three ints.
                        int[][] fundValues = (int[][]) Array.newInstance(Integer.TYPE, count, 3);
                        for (int i = 0; i < count; i++) {
                            fundValues[i][0] = reader.readInt();
                            fundValues[i][1] = reader.readInt();
                            fundValues[i][2] = reader.readInt();
                        }
                        reader.close();
                        // Only the last row is shown. With rows [..,100,..] and [..,105,..] the
                        // first figure is 105 formatted, and the second is the change from 100 to
                        // 105. With a single row the second slot stays null.
                        String[] nfVector = new String[4];
                        nfVector[0] = NumberFormatter.formatPrice(fundValues[count - 1][1], this.priceDigits);
                        if (count > 1) {
                            nfVector[1] = NumberFormatter.formatDiff(fundValues[count - 1][1], fundValues[count - 2][1], this.priceDigits);
                        }
                        nfVector[2] = NumberFormatter.formatPrice(fundValues[count - 1][2], this.priceDigits);
                        // Column 0 is shown as its raw integer, without price formatting.
                        nfVector[3] = String.valueOf(fundValues[count - 1][0]);
                        this.fundTitle.setFundData(nfVector);
                    }
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        this.stockCode = bundle.getString("code");
        this.stockName = bundle.getString("name");
        this.values = bundle.getStringArray("values");
        this.isCurrency = bundle.getBoolean("is_currency");
        setContentView(R.layout.fund_layout);
        this.header = (DzhHeader) findViewById(R.id.fund_header);
        this.fundTitle = (FundTitle) findViewById(R.id.fund_title);
        this.menuView = (MenuItemView) findViewById(R.id.fund_menu);
        this.fundFrame = (FrameLayout) findViewById(R.id.fund_frame);
        this.detailCtrl = (MinuteDetailCtrl) findViewById(R.id.funddetail);
        this.detailCtrl.setBackgroundResource(R.drawable.menu_main_bg1);
        // The currency flag picks the detail control type and the menu type further down, and
        // marks the title strip as currency.
        if (this.isCurrency) {
            this.detailCtrl.setType(2);
            this.fundTitle.setCurrency(true);
        } else {
            this.detailCtrl.setType(1);
        }
        // Created before header.setup, so it exists by the time createTitleObj copies it into the
        // header config. Positions 0 and 1 open trading for this code with modes 11 and 13; any
        // other position does nothing.
        this.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posIndex, long rowId) {
                Bundle bundle2 = new Bundle();
                switch (posIndex) {
                    case 0:
                        TradeConfig.openTrade(FundStockChartScreen.this, 1, FundStockChartScreen.getStockCode(FundStockChartScreen.this), null, 11);
                        return;
                    case 1:
                        TradeConfig.openTrade(FundStockChartScreen.this, 1, FundStockChartScreen.getStockCode(FundStockChartScreen.this), null, 13);
                        return;
                    default:
                        return;
                }
            }
        };
        this.header.setup(this, this);
        if (this.isCurrency) {
            this.menuView.setType(14);
        } else {
            this.menuView.setType(8);
        }
        this.rightHeader.setOnHeaderButtonClickListener(this);
        this.fundTitle.setFundData(this.values);
        this.fundTitle.setCallback(new FundTitle.SwitchCallback() {
            @Override
            public void onSwitch(int direction) {
                FundStockChartScreen.this.switchFund(direction);
            }
        });
        this.menuView.setOnChangeListener(new MenuItemView.OnChangeListener() {
            @Override
            public void onChange(int itemLayoutId, int index) {
                // Each tab gets a fresh bundle with name, code and currency flag, but no initial
                // figures.
                Bundle bundle2 = new Bundle();
                bundle2.putString("name", FundStockChartScreen.getStockName(FundStockChartScreen.this));
                bundle2.putString("code", FundStockChartScreen.getStockCode(FundStockChartScreen.this));
                bundle2.putBoolean("is_currency", FundStockChartScreen.getIsCurrency(FundStockChartScreen.this));
                switch (index) {
                    case 0:
                        FundStockChartScreen.showFragmentFor(FundStockChartScreen.this, FundInfoFragment.class, bundle2);
                        return;
                    case 1:
                        FundStockChartScreen.showFragmentFor(FundStockChartScreen.this, FundMinuteFragment.class, bundle2);
                        return;
                    case 2:
                        FundStockChartScreen.showFragmentFor(FundStockChartScreen.this, FundKLineFragment.class, bundle2);
                        return;
                    case 3:
                        FundStockChartScreen.showFragmentFor(FundStockChartScreen.this, FundTradeFragment.class, bundle2);
                        return;
                    case 4:
                        FundStockChartScreen.showFragmentFor(FundStockChartScreen.this, FundNoticeFragment.class, bundle2);
                        return;
                    default:
                        return;
                }
            }
        });
        // The first fragment gets the intent's own extras, so it also receives "values".
        showFragment(FundInfoFragment.class, bundle);
        // Applies the current theme only now, after all the views it recolours have been bound.
        changeLookFace(mLookFace);
    }

    @Override
    public void netException(Request request, Exception ex) {
        super.netException(request, ex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4:
                finish();
                return false;
            default:
                return false;
            case 84:
                startActivity2(SearchStockActivity.class);
                return false;
        }
    }

    @Override
    public void onResume() {
        // New figures are requested on each resume, so returning to the screen refreshes the title
        // strip.
        super.onResume();
        requestFundData();
    }

    public void startActivityWithBundle(Class<?> activity, Bundle bundle) {
        launchActivity(this, activity, bundle);
    }

    /**
     * A null bundle starts the target without extras; otherwise the bundle is attached first.
     */
    public void launchActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle == null) {
            intent.setClass(activity, cls);
            activity.startActivity(intent);
        } else {
            intent.putExtras(bundle);
            intent.setClass(activity, cls);
            activity.startActivity(intent);
        }
    }

    /**
     * Direction 0 steps forward and any other value steps back, wrapping both ways. With 5
     * entries, forward from index 4 gives (4+1)%5=0, and backward from 0 gives (0+5-1)%5=4. An
     * empty or missing list leaves the screen as it is.
     */
    public void switchFund(int direction) {
        AppConfig config = AppConfig.getInstance();
        Vector list = config.getStockList();
        if (list == null || list.size() == 0) {
            return;
        }
        if (direction == 0) {
            config.setCurrentIndex((config.getIndex() + 1) % list.size());
        } else {
            config.setCurrentIndex(((config.getIndex() + list.size()) - 1) % list.size());
        }
        // Each list entry is a String array with the name first and the code last. Entries 1 to 4
        // become the initial figures, so the array needs at least five elements for the copy.
        String[] stocks = (String[]) list.elementAt(config.getIndex());
        String code = stocks[stocks.length - 1];
        String name = stocks[0];
        String[] values = new String[4];
        Arrays.fill(values, "");
        System.arraycopy(stocks, 1, values, 0, 4);
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("name", name);
        bundle.putStringArray("values", values);
        bundle.putBoolean("is_currency", this.isCurrency);
        // The currency flag carries over unchanged, since the list entries do not hold one.
        startActivityWithBundle(FundStockChartScreen.class, bundle);
        finish();
    }

    /**
     * Only the stock code is written into each request packet. For non-currency funds both packets
     * go in one NioRequest, so handleResponse sees the 2310 reply that sets priceDigits as well as
     * the 2311 list.
     */
    public final void requestFundData() {
        NioRequest request;
        if (this.isCurrency) {
            new PacketWriter();
            PacketWriter fundRequest = new PacketWriter(2310);
            fundRequest.writeString(this.stockCode);
            request = new NioRequest(fundRequest);
            registRequestListener(request);
            sendRequest(request);
            return;
        }
        PacketWriter[] fundRequests = new PacketWriter[2];
        fundRequests[0] = new PacketWriter(2310);
        fundRequests[0].writeString(this.stockCode);
        fundRequests[1] = new PacketWriter(2311);
        fundRequests[1].writeString(this.stockCode);
        request = new NioRequest(fundRequests);
        registRequestListener(request);
        sendRequest(request);
    }
}
