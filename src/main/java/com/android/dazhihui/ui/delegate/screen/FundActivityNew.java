/*
 * Drives a fund-account screen with a summary header of balance figures, a row of action tiles
 * that open other fund screens, and a paged list of fund rows. onCreate inflates the layout and
 * binds views. It then sends a holding request when the new fund interface is switched on, or a
 * balance request otherwise, and builds the list adapter. handleResponse tells replies apart by
 * comparing the request object with the stored request fields. The balance reply fills the header
 * and chains the asset list, and the holding reply fills it and chains the record list. The list
 * parsers share the paging counters loadedCount, pageSize, totalCount and serverCount, and keep
 * asking for further pages. initFundList must run before any list reply is parsed, because the
 * parsers use fundAdapter and the column arrays.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fund.FundAutoInvestmentMain;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.fundauto.FundAutoInvestmentActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundMoreMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundProductInfoActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundSearchMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.behavior.CustomLinearLayout;
import com.android.dazhihui.ui.delegate.screen.fundnew.behavior.HeaderPagerBehavior;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.main.core.ui.config.AppConfig;
import app.trade.function.callback.FunctionClickListener;
import app.client.ProgressUnlockSets;
import app.fund.query.adapter.FundQueryAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.SessionTimeoutMonitor;
import app.margin.ui.BaseDialog;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Is its own listener for header child clicks, header title setup, view clicks on the tiles and
 * back icon, and the collapsing header behavior.
 */
public class FundActivityNew extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener, HeaderPagerBehavior.OnHeaderListener {
    /**
     * Created by initFundList; parseAssetList appends rows to it, and resetData clears it.
     */
    public FundQueryAdapter fundAdapter;
    /**
     * Rows per list request; it starts at the configured page size and is cut to 10 after the
     * first page has been handled.
     */
    public int pageSize = AppConfig.getInstance().getPageSize();
    /**
     * Column pair for list rows; parseRecordList and removeCodeColumns may replace these arrays,
     * so they can differ from headerTitles and headerKeys.
     */
    public String[] columnTitles;
    public String[] columnKeys;
    /**
     * Set to the same arrays as the column pair in initFundList, but never reassigned afterwards,
     * so the detail popup keeps the full column set.
     */
    public String[] headerTitles;
    public String[] headerKeys;
    
    /**
     * Screen density read from display metrics in bindViews; stays 1.0 until then.
     */
    public float density = 1.0f;

    /**
     * Adds a fixed gap under every list item and paints the item background with the trade tab
     * color.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        public int dividerHeight;

        public DividerDecoration(Context context) {
            // Resolved once from the dip10 dimension, so the gap scales with screen density.
            this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dip10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the bottom offset is set, so the gap appears after each item, including the
            // last one.
            outRect.bottom = dividerHeight;
            // The background is set on every offset pass, so recycled item views get the color
            // again when laid out.
            view.setBackgroundColor(getResources().getColor(R.color.trade_tab_background));
        }
    }

    public DzhHeader header;
    public TextView titleView;
    public TextView leftTitleView;
    public RecyclerView listView;
    public NestedScrollView emptyView;
    public TextView gotoProductView;
    public RelativeLayout titleBar;
    public LinearLayout headerLayout;
    public ImageView backIcon;
    public TextView canUsedMoneyView;
    public TextView canGetMoneyView;
    public TextView totalBalanceView;
    public TextView totalBalanceMe;
    public TextView totalFundView;
    public TextView totalFundMeView;
    public CustomLinearLayout buyLayout;
    public CustomLinearLayout redeemLayout;
    public CustomLinearLayout revokeLayout;
    public CustomLinearLayout queryLayout;
    public CustomLinearLayout openAccountLayout;
    public CustomLinearLayout autoInvestLayout;
    public CustomLinearLayout moreLayout;
    public CustomLinearLayout totalLayout;

    /**
     * These request fields are compared by identity in handleResponse, so each new request
     * replaces the one whose reply will be handled.
     */
    public TradeRequest assetRequest;
    public TradeRequest recordRequest;

    /**
     * Value cells of the detail popup, one per header column, created once when the popup is first
     * built.
     */
    public CustomTextView[] detailValueViews;

    /**
     * Both popups are built lazily on first use and reused, so their row layout is fixed by the
     * first build.
     */
    public SelfPopwindow detailPopup;
    public SelfPopwindow fundPopup;
    /**
     * Indexed like the keys from configuration 11105; only the four keys shown in the popup get a
     * view, and the other slots stay null.
     */
    public TextView[] popupValueViews;

    public TradeRequest balanceRequest;
    public TradeRequest holdingRequest;
    public TradeRequest entrustRequest = null;
    public View headerView;
    
    /**
     * Length of the 11105 key array at the time the fund popup was built; the refill loop relies
     * on that array keeping the same length.
     */
    public int popupRowCount;
    /**
     * Row of lastTable whose values the fund popup shows; set by the balance reply to the first
     * row with key 1415 equal to "1", or 0.
     */
    public int selectedIndex;	//选中的
    /**
     * Row count of the last list page parsed.
     */
    public int totalCount = 0;
    /**
     * Total reported by the server under key 1289; -1 is the starting value, and the paging code
     * treats it as no total given.
     */
    public int serverCount = -1;
    /**
     * Rows already appended to the list; sent as the offset of the next page request.
     */
    public int loadedCount = 0;
    /**
     * When true, sendRequest receives false as its second argument for every request this screen
     * sends.
     */
    public boolean quietRequest = false;
    public View rootView;
    public HeaderPagerBehavior headerBehavior;
    /**
     * Gate so that only one balance request is outstanding. requestBalance clears it, and the
     * balance branch of handleResponse, handleTimeout and netException set it back.
     */
    public boolean canRequest = true;
    /**
     * Set by onCreate so the first onResume skips reloading; onResume always clears it afterwards.
     */
    public boolean initialized = false;
    /**
     * Per-row values read from an asset list reply; detailTexts uses the trimmed column set, and
     * recordTexts uses the full one.
     */
    public class FundItem {
        public String[] detailTexts;
        public String[] recordTexts;

        public String fundCode;
        public String fundName;
        public String shares;
        public String nav;
        public String income;
        public boolean selected;
    }
    /**
     * Last successful balance table; the timeout and network-failure paths reuse it to show the
     * fund popup.
     */
    public TradePacket lastTable;

    /**
     * Static entry point used by the adapter's action callback, which only has the activity
     * reference.
     */
    public static void showFundDetail(FundActivityNew act, RequestParams pkg) {
        act.fillDetailPopup(pkg);
    }

    @Override
    public boolean OnChildClick(View view) {
        // The view's tag must be an Integer, or the cast throws; tag 0 closes the screen, and
        // false is returned in every case.
        if ((Integer) view.getTag() == 0) {
            finish();
        }
        return false;
    }

    public void onRefreshData() {

    }

    /**
     * Drops the columns keyed "1090" and "1091" from both column arrays, and only when both keys
     * are present. For example, keys [1090, 1091, 1115] give indexes 0 and 1; index 1 is removed
     * first, then 0, leaving [1115]. If a key appears twice, its last index is the one removed.
     */
    public final void removeCodeColumns() {
        if (this.columnTitles == null || this.columnKeys == null) {
            return;
        }
        int addIndex = -1;
        int subIndex = -1;
        for (int i = 0; i < this.columnKeys.length; i++) {
            if (this.columnKeys[i].equals("1090")) {
                subIndex = i;
            }
            if (this.columnKeys[i].equals("1091")) {
                addIndex = i;
            }
        }
        // With either key missing the arrays are left untouched, so a second call after the
        // removal does nothing.
        if (addIndex == -1 || subIndex == -1) {
            return;
        }
        List<String> titles = new ArrayList();
        for (String title : this.columnTitles) {
            titles.add(title);
        }
        List<String> finalTitles = new ArrayList();
        // Despite its name, this list holds the keys, not the titles.
        for (String key : this.columnKeys) {
            finalTitles.add(key);
        }
        // remove the higher index first so the lower one stays valid
        if (addIndex > subIndex) {
            titles.remove(addIndex);
            finalTitles.remove(addIndex);
            titles.remove(subIndex);
            finalTitles.remove(subIndex);
        } else {
            titles.remove(subIndex);
            finalTitles.remove(subIndex);
            titles.remove(addIndex);
            finalTitles.remove(addIndex);
        }
        // New arrays replace the fields, so headerTitles and headerKeys, which pointed to the old
        // arrays, keep every column.
        this.columnTitles = titles.toArray(new String[titles.size()]);
        this.columnKeys = finalTitles.toArray(new String[finalTitles.size()]);
    }

    /**
     * Puts the screen back to its first-load state before onResume reloads: header figures show
     * "--" and the paging counters restart.
     */
    public void resetData() {
        this.balanceRequest = null;
        this.assetRequest = null;
        this.canUsedMoneyView.setText("--");
        this.canGetMoneyView.setText("--");
        this.totalBalanceView.setText("--");
        this.totalBalanceMe.setText("--");
        this.totalFundView.setText("--");
        this.totalFundMeView.setText("--");
        this.totalCount = 0;
        // -1 restores the no-total state, so the first page again decides paging by comparing its
        // length with pageSize.
        this.serverCount = -1;
        this.loadedCount = 0;
        this.pageSize = AppConfig.getInstance().getPageSize();
        this.fundAdapter.clearItems();
        this.listView.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("ResourceAsColor")
    public final void handleBack() {
        // When the header is expanded, the first back press restyles the title bar for the
        // collapsed state, hides the header block, collapses it and scrolls the list to the top. A
        // later press finishes the activity.
        if (this.headerBehavior.isExpanded()){
        	this.titleView.setTextColor(getResources().getColor(R.color.fundholdcolor));
            // -1 is Color.WHITE.
            this.titleBar.setBackgroundColor(-1);
        this.backIcon.setImageResource(R.drawable.xiegang);
        this.headerLayout.setVisibility(View.GONE);
        this.titleView.setVisibility(View.GONE);
        this.leftTitleView.setVisibility(View.VISIBLE);
            this.headerBehavior.collapse();
            this.listView.scrollToPosition(0);
        } else {
            finish();
        }
    }

    public final void showFundPopup(TradePacket table, boolean showPopwin) {
        // Row names and keys come from configuration 11105 as two parallel arrays. Values are read
        // from the selectedIndex row of the given table.
        String[][] fundDetail = ProgressUnlockSets.loadSplitPairs("11105");
        String[] detailNames = fundDetail[0];
        String[] detailKeys = fundDetail[1];
        // A null or empty table only shows an error prompt when the popup was requested; the
        // silent path returns without a message.
        if (table == null || table.getCount() == 0) {
            if (showPopwin) {
                promptTrade("数据异常，请稍候再试...");
                return;
            }
            return;
        }
        // The table is built only on first use, with rows for the four keys 1078, 1266, 6099 and
        // 1079; other keys get no row.
        if (this.fundPopup == null) {
            this.popupRowCount = detailKeys.length;
            LinearLayout pop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fund_detail_popwin, null);
            TableLayout tableLayout = (TableLayout) pop.findViewById(R.id.auto_table);
            TableRow[] tableRowA = new TableRow[this.popupRowCount];
            TextView[] nameView = new TextView[this.popupRowCount];
            this.popupValueViews = new TextView[this.popupRowCount];
            for (int i = 0; i < this.popupRowCount; i++) {
                // Gravity 17 is CENTER and 3 is LEFT; value cells get a wider left padding than
                // the name cells.
                if (detailKeys[i].equals("1078") || detailKeys[i].equals("1266") || detailKeys[i].equals("6099") || detailKeys[i].equals("1079")) {
                    tableRowA[i] = new TableRow(this);
                    tableRowA[i].setGravity(17);
                    nameView[i] = new TextView(this);
                    nameView[i].setTextColor(getResources().getColor(R.color.black));
                    nameView[i].setGravity(3);
                    nameView[i].setTextSize(16.0f);
                    nameView[i].setPadding(10, 5, 10, 5);
                    tableRowA[i].addView(nameView[i]);
                    nameView[i].setText(detailNames[i]);
                    this.popupValueViews[i] = new TextView(this);
                    this.popupValueViews[i].setTextColor(getResources().getColor(R.color.black));
                    this.popupValueViews[i].setGravity(3);
                    this.popupValueViews[i].setTextSize(16.0f);
                    this.popupValueViews[i].setPadding(70, 5, 10, 5);
                    tableRowA[i].addView(this.popupValueViews[i]);
                    this.popupValueViews[i].setText("--");
                    tableLayout.addView(tableRowA[i]);
                }
            }
            this.fundPopup = new SelfPopwindow(this);
            this.fundPopup.addContentView(pop);
            this.fundPopup.setTitle("资金详情");
        }
        // Uses the same four-key filter as the build loop, so it only touches value views that
        // were created.
        for (int i1 = 0; i1 < this.popupRowCount; i1++) {
            if (detailKeys[i1].equals("1078") || detailKeys[i1].equals("1266") || detailKeys[i1].equals("6099") || detailKeys[i1].equals("1079")) {
                String value = Functions.nullToEmpty(table.getValue(this.selectedIndex, detailKeys[i1]));
                // The color is chosen before an empty value becomes "--", so an empty profit value
                // is shown in black.
                if (detailKeys[i1].equals("6099")) {
                    setProfitColor(value, this.popupValueViews[i1]);
                }
                if (value.equals("")) {
                    value = "--";
                }
                this.popupValueViews[i1].setText(value);
            }
        }
        // Values are refreshed even when the popup is not shown, so a later toggle shows current
        // data.
        if (showPopwin) {
            this.fundPopup.toggle(this.rootView);
        }
    }

    public final void initFundList() {
        // Columns come from configuration 11907 as parallel title and key arrays.
        String[][] columns = ProgressUnlockSets.loadSplitPairs("11907");
        this.columnTitles = columns[0];
        this.columnKeys = columns[1];
        // The header pair shares these array objects until removeCodeColumns or parseRecordList
        // assigns new ones.
        this.headerTitles = columns[0];
        this.headerKeys = columns[1];
        
        boolean hasNetValue = false;
        this.header.setListeners(this, this);
        this.fundAdapter = new FundQueryAdapter(this);
        int i = 0;
        // Stops at the first "1250" key; if one is found, the adapter gets that key, the net_value
        // icon and raw value mode.
        while (i < this.headerKeys.length) {
            if (this.headerKeys[i].equals("1250")) {
                hasNetValue = true;
                break;
            }
            i++;
        }
        if (hasNetValue) {
            this.fundAdapter.setSortField("1250");
            this.fundAdapter.setIconResId(R.drawable.net_value);
            this.fundAdapter.setRawValueMode(true);
        }
        this.fundAdapter.setColumns(this.columnTitles, this.columnKeys);
        this.fundAdapter.setMode(4);
        // Each row expands with two action views. tv_hq opens the fund screen with the row's
        // "1090" header as codes, and tv_detail opens the detail popup for that row.
        this.fundAdapter.setExpandLayout(R.layout.trade_quick_fund_layout, new FunctionClickListener() {
            @Override
            public void onFunctionClick(View v, RequestParams pkg) {
            }

            @Override
            public void onFunctionAction(RequestParams pkg, int action) {
                if (action == R.id.tv_hq) {
                    Bundle bundle = new Bundle();
                    //基金赎回
					 if(FeatureSwitches.isSupportFundNewInterface()){
						 bundle.putInt("id_Mark", 12696);
					 }else
					bundle.putInt("id_Mark", 11906);
                    bundle.putInt("mark_type", 18);
                    bundle.putString("name_Mark", "基金赎回");
                    bundle.putString("codes", pkg.getHeaders().get("1090"));
                    FundActivityNew.this.startActivity(FundFragmentActivity.class, bundle);
                } else if (action == R.id.tv_detail) {
                    FundActivityNew.showFundDetail(FundActivityNew.this, pkg);
                }
            }
        }, R.id.tv_hq, R.id.tv_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Auto-measure lets the list size to its content inside the scrolling layout.
        layoutManager.setAutoMeasureEnabled(true);
        this.listView.setLayoutManager(layoutManager);
        this.listView.addItemDecoration(new DividerDecoration(this));
        this.listView.setAdapter(this.fundAdapter);
    }

    /**
     * Shows one row per header column, using the values carried by the tapped adapter row. Nothing
     * happens when those values are null or empty.
     */
    public final void fillDetailPopup(RequestParams pkg) {
        Hashtable<String, String> values = pkg.getHeaders();
        if (values != null && values.size() > 0) {
            int count = this.headerTitles.length;
            // Built once with headerTitles.length rows; later calls only refill the values, so the
            // header arrays must keep that length.
            if (this.detailPopup == null) {
                LinearLayout pop = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fund_detail_popwin, null);
                TableLayout tableLayout = (TableLayout) pop.findViewById(R.id.auto_table);
                TableRow[] tableRowA = new TableRow[count];
                CustomTextView[] nameView = new CustomTextView[count];
                this.detailValueViews = new CustomTextView[count];
                for (int i = 0; i < this.headerTitles.length; i++) {
                    tableRowA[i] = new TableRow(this);
                    tableRowA[i].setGravity(17);
                    nameView[i] = new CustomTextView(this);
                    nameView[i].setWidth(0);
                    nameView[i].setLayoutParams(new TableRow.LayoutParams(-2, -2, 1.0f));
                    // Name cells use a fixed ARGB color given as a signed int, while value cells
                    // use the black color resource.
                    nameView[i].setTextColor(-10192715);
                    nameView[i].setGravity(3);
                    nameView[i].setMaxSize(16);
                    nameView[i].setPadding(50, 5, 10, 5);
                    tableRowA[i].addView(nameView[i]);
                    nameView[i].setText(this.headerTitles[i]);
                    this.detailValueViews[i] = new CustomTextView(this);
                    this.detailValueViews[i].setWidth(0);
                    this.detailValueViews[i].setLayoutParams(new TableRow.LayoutParams(-2, -2, 1.0f));
                    this.detailValueViews[i].setTextColor(getResources().getColor(R.color.black));
                    this.detailValueViews[i].setGravity(3);
                    this.detailValueViews[i].setMaxSize(16);
                    this.detailValueViews[i].setPadding(50, 5, 50, 5);
                    tableRowA[i].addView(this.detailValueViews[i]);
                    this.detailValueViews[i].setText("--");
                    tableLayout.addView(tableRowA[i]);
                }
                this.detailPopup = new SelfPopwindow(this);
                this.detailPopup.addContentView(pop);
                this.detailPopup.setTitle("详情");
            }
            for (int i2 = 0; i2 < count; i2++) {
                String item = Functions.nullToEmpty(values.get(this.headerKeys[i2]));
                // Values that are blank after trimming show "--"; the others are formatted by
                // TradeConfig according to their key.
                if (TextUtils.isEmpty(item.trim())) {
                    this.detailValueViews[i2].setText("--");
                } else {
                    this.detailValueViews[i2].setText(TradeConfig.formatByKey(this.headerKeys[i2], values.get(this.headerKeys[i2])));
                }
            }
            // Anchored on the window's decor view, unlike the fund popup, which uses rootView.
            this.detailPopup.toggle(getWindow().getDecorView());
        }
    }

    /**
     * Reverses the collapsed styling of handleBack: hides the left title, shows the white title
     * and header block, and picks the title bar color from the current LookFace.
     */
    public void resetHeaderStyle() {
        // 8 is View.GONE.
        this.leftTitleView.setVisibility(8);
        this.titleView.setTextColor(-1);
        if (mLookFace == LookFace.WHITE) {
            this.titleBar.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
        } else {
            this.titleBar.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
        }
        this.headerLayout.setVisibility(View.VISIBLE);
        this.backIcon.setImageResource(R.drawable.back_arrow);
        this.titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout. It also
     * wires all tile clicks to onClick.
     */
    public void bindViews() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbarfund);
        this.header.setVisibility(View.VISIBLE);
        this.leftTitleView = (TextView) findViewById(R.id.left_title);
        this.listView = (RecyclerView) findViewById(R.id.rv_list);
        this.emptyView = (NestedScrollView) findViewById(R.id.nsv_nothing);
        this.gotoProductView = (TextView) findViewById(R.id.goto_product);
        this.density = getResources().getDisplayMetrics().density;
        this.canUsedMoneyView = (TextView) findViewById(R.id.can_used_money);
        this.canGetMoneyView = (TextView) findViewById(R.id.can_get_money);
        this.totalBalanceView = (TextView) findViewById(R.id.total_balance);
        this.totalBalanceMe = (TextView) findViewById(R.id.total_balance_me);
        this.totalFundView = (TextView) findViewById(R.id.total_fund);
        this.totalFundMeView = (TextView) findViewById(R.id.total_fund_me);
        this.titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        this.titleView = (TextView) findViewById(R.id.txt_title);
        this.headerLayout = (LinearLayout) findViewById(R.id.cc_header);
        this.backIcon = (ImageView) findViewById(R.id.img_backward);
        this.buyLayout = (CustomLinearLayout) findViewById(R.id.jijingoumai);
        this.redeemLayout = (CustomLinearLayout) findViewById(R.id.shuhui);
        this.revokeLayout = (CustomLinearLayout) findViewById(R.id.chedan);
        this.queryLayout = (CustomLinearLayout) findViewById(R.id.chaxun);
        this.openAccountLayout = (CustomLinearLayout) findViewById(R.id.kaihu);
        this.autoInvestLayout = (CustomLinearLayout) findViewById(R.id.dingtou);
        this.moreLayout = (CustomLinearLayout) findViewById(R.id.more);
        this.buyLayout.setOnClickListener(this);
        this.redeemLayout.setOnClickListener(this);
        this.revokeLayout.setOnClickListener(this);
        this.queryLayout.setOnClickListener(this);
        this.openAccountLayout.setOnClickListener(this);
        this.autoInvestLayout.setOnClickListener(this);
        this.moreLayout.setOnClickListener(this);
        this.backIcon.setOnClickListener(this);
        this.gotoProductView.setOnClickListener(this);
        this.totalLayout = (CustomLinearLayout) findViewById(R.id.fund_total);
        this.totalLayout.setOnClickListener(this);
        this.headerView = findViewById(R.id.id_fund_header);
        // The header view's CoordinatorLayout params must carry a HeaderPagerBehavior, or this
        // cast fails.
        this.headerBehavior = (HeaderPagerBehavior) ((CoordinatorLayout.LayoutParams) this.headerView.getLayoutParams()).getBehavior();
        this.headerBehavior.setHeaderListener(this);
        // Starts in the collapsed title style, with the left title shown and the center title
        // hidden.
        this.titleView.setVisibility(View.GONE);
        this.leftTitleView.setVisibility(View.VISIBLE);
		 // For this feature flag value, the auto-invest tile replaces the account-open tile.
		 if(FeatureSwitches.getFlag() == 8646){
		 	this.autoInvestLayout.setVisibility(View.VISIBLE);
		 	this.openAccountLayout.setVisibility(View.GONE);
		 }
    }

    /**
     * Parses one page of the asset list reply and appends it to the adapter. It then requests the
     * next page while more rows are expected.
     */
    public final void parseAssetList(Packet pack) {
        // Keeps the full column set before removeCodeColumns trims the fields, so recordTexts can
        // still use every column.
        String[] fundTitles = this.columnTitles;
        String[] fundKeys = this.columnKeys;
        removeCodeColumns();
        TradePacket table = TradePacket.parse(pack.getBody());
        if (!table.isSuccess()) {
            promptTrade(table.getErrorMessage());
        } else {
            this.totalCount = table.getCount();
            // Example of the paging: with a configured pageSize of 20 and no total, a full 20-row
            // page sets pageSize to 10 and asks for offset 20. With a total of 35, pages of 20, 10
            // and 5 bring loadedCount to 35 and stop.
            this.serverCount = table.getIntValue("1289");
            if (this.totalCount == 0) {
                // The empty view replaces the list only when nothing has been loaded yet; an empty
                // later page leaves the rows already shown.
                if (this.loadedCount == 0 && this.totalCount <= 0 && this.serverCount <= 0) {
                    this.listView.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.VISIBLE);
                }
                return;
            }
            this.listView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            if (this.totalCount > 0) {
                int i;
                ArrayList<FundItem> itemList = new ArrayList();
                for (i = 0; i < this.totalCount; i++) {
                    FundItem item = new FundItem();
                    item.fundCode = Functions.nullToEmpty(table.getValue(i, "1090"));
                    item.fundName = Functions.nullToEmpty(table.getValue(i, "1091"));
                    item.shares = Functions.nullToEmpty(table.getValue(i, "1115"));
                    item.nav = Functions.nullToEmpty(table.getValue(i, "1042"));
                    item.income = Functions.nullToEmpty(table.getValue(i, "1038"));
                    // detailTexts follows the trimmed columnKeys, so its length can be two less
                    // than recordTexts.
                    item.detailTexts = new String[this.columnKeys.length];
                    
                    for (int k = 0; k < this.columnKeys.length; k++) {
                        // Every entry is "title:  value" with a trailing flag, Y for the column
                        // keyed 1064 and N for the others; missing values become a dash.
                        if (this.columnKeys[k].equals("1064")) {
                            item.detailTexts[k] = this.columnTitles[k] + ":" + "  " + CommonUtils.orDefaultDash(table.getValue(i, this.columnKeys[k])) + "Y";
                        } else {
                            item.detailTexts[k] = this.columnTitles[k] + ":" + "  " + CommonUtils.orDefaultDash(table.getValue(i, this.columnKeys[k])) + "N";
                        }
                    }
                    // Unlike detailTexts, a missing value here is appended as given, with no dash
                    // default.
                    item.recordTexts = new String[fundKeys.length];
                    for (int k2 = 0; k2 < fundKeys.length; k2++) {
                        if (fundKeys[k2].equals("1064")) {
                            item.recordTexts[k2] = fundTitles[k2] + "  " + table.getValue(i, fundKeys[k2]) + "Y";
                        } else {
                            item.recordTexts[k2] = fundTitles[k2] + "  " + table.getValue(i, fundKeys[k2]) + "N";
                        }
                    }
                    item.selected = false;
                    itemList.add(item);
                }
                // Rows go into the adapter at offset loadedCount, which must be updated only after
                // this call.
                this.fundAdapter.fillItems(table, this.loadedCount);
                this.loadedCount += this.totalCount;
                // Without a server total, only a page exactly as long as pageSize counts as full
                // and leads to another request.
                if (this.serverCount == -1) {
                    if (this.totalCount == this.pageSize) {
                        this.pageSize = 10;
                        requestAsset(false);
                    }
                } else {
                    // With a total, requests continue until loadedCount reaches serverCount.
                    this.pageSize = 10;
                    if (this.loadedCount < this.serverCount) {
                        requestAsset(false);
                    }
                }
                this.listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void changeLookFace(LookFace newLookFace) {
        super.changeLookFace(newLookFace);
        this.header.refreshStyle();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Sets the header height, makes this activity the title listener and sets the title text
        // "基金".
        config.height = 40;
        config.titleListener = this;
        config.title="基金";
    }

    /**
     * Parses one page of the record reply that follows a holding reply. It uses the 12697 column
     * set and pages with requestRecord, in the same way as parseAssetList.
     */
    public final void parseRecordList(Packet pack) {
        TradePacket table = null;
        // Reloaded on every page, so the column fields always hold the 12697 set after this method
        // runs.
        String[][] fundRecord = ProgressUnlockSets.loadSplitPairs("12697");
        this.columnTitles = fundRecord[0];
        this.columnKeys = fundRecord[1];
        table = TradePacket.parse(pack.getBody());
        if (!table.isSuccess()) {
            promptTrade(table.getErrorMessage());
            return;
        } else {
            this.totalCount = table.getCount();
            this.serverCount = table.getIntValue("1289");
            if (this.totalCount == 0) {
                if (this.loadedCount == 0 && this.totalCount <= 0 && this.serverCount <= 0) {
                    this.listView.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.VISIBLE);
                }
                return;
            }
            this.listView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            if (this.totalCount > 0) {
                for (int i = 0; i < this.totalCount; i++) {
                    String[] items = new String[this.columnTitles.length];
                    for (int j = 0; j < this.columnKeys.length; j++) {
                        // A missing value makes trim throw; the catch stores "-" instead, and that
                        // is then formatted like any other value.
                        try {
                            items[j] = table.getValue(i, this.columnKeys[j]).trim();
                        } catch (Exception e) {
                            items[j] = "-";
                        }
                        items[j] = TradeConfig.formatByKey(this.columnKeys[j], items[j]);

                        if ("6002".equals(this.columnKeys[j])) {
                            items[j] = items[j];
                        } else if ("2363".equals(this.columnKeys[j])) {
                            items[j] = items[j];
                        } else if ("1065".equals(this.columnKeys[j])) {
                            items[j] = items[j];
                        } else if ("1064".equals(this.columnKeys[j])) {
                            items[j] = items[j];
                        }
                    }
                }
                // Same paging rule as parseAssetList: a full page without a total, or loadedCount
                // below serverCount, leads to the next requestRecord.
                this.loadedCount += this.totalCount;
                if (this.serverCount == -1) {
                    if (this.totalCount == this.pageSize) {
                        this.pageSize = 10;
                        requestRecord(false);
                    }
                } else {
                    this.pageSize = 10;
                    if (this.loadedCount < this.serverCount) {
                        requestRecord(false);
                    }
                }
                this.listView.setVisibility(View.VISIBLE);
            }
        }
        // Reached only on success, since the failure branch returns first.
        this.fundAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a non-cancelable warning whose confirm button opens trade login.
     */
    public void showEntrustWarn(String msg) {
        BaseDialog basedialog = new BaseDialog();
        basedialog.setTitle(getString(R.string.warn));
        basedialog.setContentText(msg);
        basedialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Opens trade login through TradeConfig with mode 2.
                TradeConfig.openTradeLogin(FundActivityNew.this, 2);
            }
        });
        basedialog.setCancelButton(getResources().getString(R.string.cancel), null);
        basedialog.setCancelable(false);
        basedialog.showInActivity(this);
    }

    /**
     * Sends configuration 11104 only when logged in and no balance request is pending.
     * isShowPopwin both decides whether loading is shown and is stored as the request result.
     */
    public final void requestBalance(boolean isShowPopwin) {
        if ((TradeConfig.isLoggedIn() || TradeConfig.isLocalLoggedIn()) && this.canRequest) {
            // Cleared before sending so that repeated taps on the total tile do not queue extra
            // balance requests.
            this.canRequest = false;
            TradePacket pack = TradeConfig.newPacket("11104").putParam("1028", "0").putParam("1234", "1").putParam("6098", "1");
            Packet[] packets = new Packet[]{new Packet(pack.toBytes())};
            this.balanceRequest = new TradeRequest(packets);
            this.balanceRequest.setShowLoading(isShowPopwin);
            // The Boolean stored here is read back in handleResponse, handleTimeout and
            // netException to decide whether the popup opens.
            this.balanceRequest.setResult(Boolean.valueOf(isShowPopwin));
            registRequestListener(this.balanceRequest);
            sendRequest(this.balanceRequest, !this.quietRequest);
        }
    }

    /**
     * Sends configuration 12710 with the same parameters as the balance request, but without the
     * canRequest gate.
     */
    public final void requestHolding() {
        if (TradeConfig.isLoggedIn() || TradeConfig.isLocalLoggedIn()) {
            TradePacket pack = TradeConfig.newPacket("12710").putParam("1028", "0").putParam("1234", "1").putParam("6098", "1");
            Packet[] packets = new Packet[]{new Packet(pack.toBytes())};
            this.holdingRequest = new TradeRequest(packets);
            registRequestListener(this.holdingRequest);
            sendRequest(this.holdingRequest, !this.quietRequest);
        }
    }

    @Override
    public void getTitle(DzhHeader mHeader) {
        this.header = mHeader;
    }

    /**
     * Asks for the next asset page, starting at loadedCount with pageSize rows. It is sent only
     * when one of the two login checks passes.
     */
    public void requestAsset(boolean showPopwin) {
        if (TradeConfig.isLoggedIn() || TradeConfig.isLocalLoggedIn()) {
            TradePacket tp = TradeConfig.newPacket("11906").putInt("1206", this.loadedCount).putInt("1277", this.pageSize);
            Packet[] packets = new Packet[]{new Packet(tp.toBytes())};
            this.assetRequest = new TradeRequest(packets);
            registRequestListener(this.assetRequest);
            // Loading is shown only when the caller asks for it and quietRequest is false; the
            // follow-up pages from parseAssetList pass false.
            sendRequest(this.assetRequest, !this.quietRequest && showPopwin);
        }
    }

    /**
     * Each reply is matched to its request by identity. Replies with a null pack or an empty body
     * are ignored after the base class has handled them.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        if (pack != null && pack.getBody() != null && pack.getBody().length != 0) {
            // Balance reply: fills the header figures from the chosen row and updates the fund
            // popup. On the silent path it then starts the first asset page.
            if (request == this.balanceRequest) {
                this.canRequest = true;
                TradePacket table = TradePacket.parse(pack.getBody());
                if (table.isSuccess() && table.getCount() > 0) {
                    int k = table.getCount();
                    int useMarket = 0;
                    if (k > 0) {
                        // Picks the first row whose key 1415 equals "1"; if none does, row 0 is
                        // used.
                        for (int i = 0; i < k; i++) {
                            String useable = table.getValue(i, "1415");
                            if (useable != null && useable.equals("1")) {
                                useMarket = i;
                                break;
                            }
                        }
                        // Stored for showFundPopup and for the timeout and failure paths, together
                        // with the row index the popup reads.
                        lastTable = table;
                        this.selectedIndex = useMarket;
                    }
                    String s1 = table.getValue(useMarket, "1078");
                    this.canUsedMoneyView.setText(CommonUtils.formatAmountWithFallback(s1, "--"));
                    String s2 = table.getValue(useMarket, "1266");
                    this.totalFundView.setText(CommonUtils.formatAmountWithFallback(s2, "--"));
                    this.totalFundMeView.setText(CommonUtils.formatAmountWithFallback(s2, "--"));
                    String s6 = table.getValue(useMarket, "6099");
                    // An empty profit value shows "--" and leaves the previous text color.
                    if (!TextUtils.isEmpty(s6)) {
                        this.totalBalanceView.setText(CommonUtils.formatAmountWithFallback(s6, "--"));
                        this.totalBalanceMe.setText(CommonUtils.formatAmountWithFallback(s6, "--"));
                        double balance = Functions.parseDouble(s6);
                        // Positive values use the profit color; zero and negative values both use
                        // the loss color.
                        if (balance > 0.0d) {
                            this.totalBalanceView.setTextColor(getResources().getColor(R.color.card_item_profit));
                            this.totalBalanceMe.setTextColor(getResources().getColor(R.color.card_item_profit));
                        } else if (balance < 0.0d) {
                            this.totalBalanceView.setTextColor(getResources().getColor(R.color.card_item_loss));
                            this.totalBalanceMe.setTextColor(getResources().getColor(R.color.card_item_loss));
                        } else {
                            this.totalBalanceView.setTextColor(getResources().getColor(R.color.card_item_loss));
                            this.totalBalanceMe.setTextColor(getResources().getColor(R.color.card_item_loss));
                        }
                    } else {
                        this.totalBalanceView.setText("--");
                        this.totalBalanceMe.setText("--");
                    }
                    String s5 = table.getValue(useMarket, "1079");
                    this.canGetMoneyView.setText(CommonUtils.formatAmountWithFallback(s5, "--"));
                    // A user tap on the total tile sends true and only shows the popup, while the
                    // initial and resume loads send false and go on to the list.
                    boolean showPopwin = ((Boolean) request.getResult()).booleanValue();
                    showFundPopup(lastTable, showPopwin);
                    if (!showPopwin) {
                        requestAsset(true);
                    }
                }
            } else if (request == this.holdingRequest) {
                // Holding reply, used with the new fund interface: it reads other keys for the
                // same header fields and then starts the record list.
                TradePacket table = TradePacket.parse(pack.getBody());
                if (table.isSuccess() && table.getCount() > 0) {
                    int k = table.getCount();
                    int i1 = 0;
                    if (k > 0) {
                        for (int i = 0; i < k; i++) {
                            String zhongxinhuzhuan = table.getValue(i, "1415");
                            if (zhongxinhuzhuan != null && zhongxinhuzhuan.equals("1")) {
                                i1 = i;
                                break;
                            }
                        }
                    }
                    String s15 = table.getValue(i1, "1078");
                    this.canUsedMoneyView.setText(CommonUtils.formatAmountWithFallback(s15, "--"));
                    String s25 = table.getValue(i1, "1065");
                    this.totalFundView.setText(CommonUtils.formatAmountWithFallback(s25, "--"));
                    this.totalFundMeView.setText(CommonUtils.formatAmountWithFallback(s25, "--"));
                    String s35 = table.getValue(i1, "1064");
                    if (!TextUtils.isEmpty(s35)) {
                        this.totalBalanceView.setText(CommonUtils.formatAmountWithFallback(s35, "--"));
                        this.totalBalanceMe.setText(CommonUtils.formatAmountWithFallback(s35, "--"));
                        double balance2 = Functions.parseDouble(s35);
                        // -65536 is Color.RED and -16777216 is Color.BLACK, so this branch uses
                        // red, green and black rather than the profit and loss resources.
                        if (balance2 > 0.0d) {
                            this.totalBalanceView.setTextColor(-65536);
                            this.totalBalanceMe.setTextColor(-65536);
                        } else if (balance2 < 0.0d) {
                            this.totalBalanceView.setTextColor(getResources().getColor(R.color.green));
                            this.totalBalanceMe.setTextColor(getResources().getColor(R.color.green));
                        } else {
                            this.totalBalanceView.setTextColor(-16777216);
                            this.totalBalanceMe.setTextColor(-16777216);
                        }
                    } else {
                        this.totalBalanceView.setText("--");
                        this.totalBalanceMe.setText("--");
                    }
                    String s55 = table.getValue(i1, "1077");
                    this.canGetMoneyView.setText(CommonUtils.formatAmountWithFallback(s55, "--"));
                    // The record list starts only after a successful holding reply with at least
                    // one row.
                    requestRecord(true);
                }
            } else if (request == this.assetRequest) {
                parseAssetList(pack);
            } else if (request == this.recordRequest) {
                parseRecordList(pack);
            } else if (request == this.entrustRequest) {
                // A failed reply shows its error as a short toast in the center (0 is
                // LENGTH_SHORT, 17 is CENTER).
                TradePacket table = TradePacket.parse(pack.getBody());
                if (!table.isSuccess()) {
                    Toast toast = Toast.makeText(this, table.getErrorMessage(), 0);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                    return;
                }
                String otc_opt_flag = table.getValue(0, "6040");
                // Any value other than "0" under key 6040, including an empty one, opens the
                // entrust screen with screenId 1. Only "0" shows the warning with the text under
                // key 1208.
                if (TextUtils.isEmpty(otc_opt_flag) || !otc_opt_flag.equals("0")) {
                    Bundle bundle = new Bundle();
					 bundle.putInt("screenId", 1);
                    startActivity(FundEntrustNew.class, bundle);
                    return;
                }
                showEntrustWarn(table.getValue(0, "1208"));
            }
        }
    }

    /**
     * Red for a positive amount, black for an empty, zero or otherwise non-negative one, and green
     * for a negative amount.
     */
    public final void setProfitColor(String useablemoney, TextView textView) {
        if (!TextUtils.isEmpty(useablemoney) && Functions.parseDouble(useablemoney) > 0.0d) {
            textView.setTextColor(-65536);
        } else if (TextUtils.isEmpty(useablemoney) || Functions.parseDouble(useablemoney) >= 0.0d) {
            textView.setTextColor(-16777216);
        } else {
            textView.setTextColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * Routes each tile by view id. Redeem and revoke pass a mark id that depends on the
     * new-interface switch, and the total tile requests the balance with the popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Resources res = getResources();
        Bundle bundle;
        if (id == R.id.shuhui) {
            bundle = new Bundle();
			// As in the adapter callback, the braceless else covers only the id_Mark put; the
			// later puts run in both cases.
			if(FeatureSwitches.isSupportFundNewInterface()){
				bundle.putInt("id_Mark", 12696);
			}else
            bundle.putInt("id_Mark", 11906);
            bundle.putString("name_Mark", res.getString(R.string.HZ_JJSH));
            bundle.putInt("mark_type", 18);
            startActivity(FundFragmentActivity.class, bundle);
            Functions.sendStatistics("", 20051);
        } else if (id == R.id.jijingoumai) {
            startActivity(FundProductInfoActivity.class);
        } else if (id == R.id.chedan) {
            bundle = new Bundle();
			if(FeatureSwitches.isSupportFundNewInterface()){
				bundle.putInt("id_Mark", 12698);
			}else
            bundle.putInt("id_Mark", 11908);
            bundle.putString("name_Mark", res.getString(R.string.HZ_JJCD));
            bundle.putInt("mark_type", 19);
            startActivity(FundFragmentActivity.class, bundle);
        } else if (id == R.id.more) {
            startActivity(FundMoreMenu.class);
        } else if (id == R.id.img_backward) {
            handleBack();
        } else if (id == R.id.goto_product) {
            startActivity(FundProductInfoActivity.class);
        } else if (id == R.id.chaxun) {
            startActivity(FundSearchMenu.class);
        } else if (id == R.id.kaihu) {
            Bundle b = new Bundle();
            // Opens TipActivity with type 6 for the account-open tile.
            b.putInt("type", 6);
            startActivity(TipActivity.class, b);
        } else if (id == R.id.dingtou) {
        	// The flag value chooses which auto-invest screen is opened.
        	if(FeatureSwitches.getFlag() == 8650){
        		startActivity(FundAutoInvestmentActivity.class);
	         }else{
        		startActivity(FundAutoInvestmentMain.class);
        	}
        } else if (id == R.id.fund_total) {
            // True makes the balance reply open the fund popup instead of reloading the asset
            // list.
            requestBalance(true);
        }
    }

    /**
     * Inflates the layout into rootView, which the fund popup later uses as its anchor, then binds
     * views before any request is sent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.rootView = getLayoutInflater().inflate(R.layout.fund_tab_fragment_new, null);
        setContentView(this.rootView);
        bindViews();
		// The new interface starts with holdings and the record list; otherwise it starts with the
		// balance and the asset list.
		if(FeatureSwitches.isSupportFundNewInterface()){
			requestHolding();
		}else
        requestBalance(false);
        // The adapter and columns are set here, after the request has been sent, so parsing of any
        // list reply depends on this call.
        initFundList();
        // Makes the onResume that follows onCreate skip its reload.
        this.initialized = true;
    }

    /**
     * Only the back key is handled here, going through handleBack; it is reported as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        handleBack();
        return true;
    }

    /**
     * Dismisses loading, and for a balance request it releases the canRequest gate. If the popup
     * was asked for, it shows the previous data.
     */
    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        getLoadingDialog().dismiss();
        if (request == this.balanceRequest) {
            this.canRequest = true;
            boolean showPopwin = ((Boolean) request.getResult()).booleanValue();
            if (showPopwin) {
                // Without a built popup, the last table is used; if lastTable is null,
                // showFundPopup shows the error prompt instead.
                if (this.fundPopup == null) {
                    showFundPopup(lastTable, true);
                } else {
                    this.fundPopup.toggle(this.rootView);
                }
            }
        }
    }

    /**
     * Like requestAsset, but for configuration 12696, with the extra parameter 2315 set to "2".
     */
    public void requestRecord(boolean showPopwin) {
        if (TradeConfig.isLoggedIn() || TradeConfig.isLocalLoggedIn()) {
            TradePacket tp = TradeConfig.newPacket("12696").putInt("1206", this.loadedCount).putInt("1277", this.pageSize).putParam("2315", "2");
            Packet[] packets = new Packet[]{new Packet(tp.toBytes())};
            this.recordRequest = new TradeRequest(packets);
            registRequestListener(this.recordRequest);
            sendRequest(this.recordRequest, !this.quietRequest && showPopwin);
        }
    }

    /**
     * Reloads the balance on a resume that does not directly follow onCreate, as long as the
     * session monitor does not require a login.
     */
    @Override
    public void onResume() {
        super.onResume();
        // resetData runs before the request so the paging counters restart from offset 0.
        if (!this.initialized && !SessionTimeoutMonitor.getInstance(this).isNeedLogin()) {
            resetData();
            if (TradeConfig.isLoggedIn()) {
                requestBalance(false);
            }
        }
        // Cleared on every resume, so only the first resume after onCreate is skipped.
        this.initialized = false;
    }

    /**
     * Same recovery as handleTimeout: it dismisses loading, reopens the balance gate and, on
     * request, shows the fund popup from the last data.
     */
    @Override
    public void netException(Request request, Exception exp) {
        super.netException(request, exp);
        getLoadingDialog().dismiss();
        if (request == this.balanceRequest) {
            this.canRequest = true;
            boolean showPopwin = ((Boolean) request.getResult()).booleanValue();
            if (showPopwin) {
                if (this.fundPopup == null) {
                    showFundPopup(lastTable, true);
                } else {
                    this.fundPopup.toggle(this.rootView);
                }
            }
        }
    }
}
