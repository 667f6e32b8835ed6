/*
 * Runs the OTC business menu screen: a collapsible header showing the account's capital figures
 * and a two-slice chart, a row of shortcut entries to other OTC screens, and a paged product list
 * below it. onCreate loads the list columns, finds the views, binds clicks, then builds the
 * adapter and sends the capital request (12710) and the first product page request (12696).
 * handleResponse routes each reply by comparing it with the request object stored in fundRequest
 * or productRequest. Each product page is appended at offset and the next page requested, so the
 * list fills through a chain of requests. Back, from the key or the icon, first reopens a closed
 * header and only finishes once the header is open.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.electroncontract.ElectronContractMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.behavior.HeaderPagerBehavior;
import com.android.dazhihui.ui.delegate.screen.otc.model.OtcProductInfo;
import com.android.dazhihui.ui.delegate.view.CircleCapitalView;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;
import app.util.CommonUtils;
import app.util.ResponseChecks;
import app.fund.query.adapter.FundQueryAdapter;
import app.client.ProgressUnlockSets;
import app.otc.product.OtcProductParser;
import app.main.core.ui.config.AppConfig;

import java.util.Arrays;

public class OtcMenuV2 extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener, HeaderPagerBehavior.OnHeaderListener {

    public DzhHeader header;
    public TextView leftTitle;
    public LinearLayout productQueryLayout, cancelOrderLayout, entrustQueryLayout, dealQueryLayout, elecContractLayout;
    public CircleCapitalView capitalView;
    public View rootView;
    public RelativeLayout titleLayout;
    public TextView titleText;
    public ImageView backIcon;
    /**
     * pageSize starts at the configured value and becomes 10 once a page arrives. pageCount is the
     * row count of the last page, totalCount the server's total, with -1 meaning no total is
     * known. offset is both the next row index to request and the position where the adapter fills
     * the next page.
     */
    public int pageSize = AppConfig.getInstance().getPageSize(), pageCount, totalCount = -1, offset = 0;
    /**
     * Stops the first onResume from repeating the requests that initProductList already sent
     * during onCreate.
     */
    public boolean firstLoad = true;
    public FundQueryAdapter productAdapter;
    public RecyclerView recyclerView;
    public NestedScrollView emptyView;
    /**
     * Only the latest request of each kind is kept, so a reply to an older, replaced request
     * matches neither field and handleResponse ignores it.
     */
    public TradeRequest fundRequest = null, productRequest = null;
    /**
     * Parallel name and code arrays filled by loadMenuData; index i of a names array pairs with
     * index i of its codes array.
     */
    public String[] productNames, productCodes, menuNames, menuCodes;

    public View fundHeaderView;
    /**
     * Taken from the fund header's layout params in initViews; its open or closed state decides
     * what back does.
     */
    public HeaderPagerBehavior headerPagerBehavior;

    public TextView fundValue1, fundValue2, fundValue3, fundValue4, accountText;

    @Override
    public void onPagerOpened() {

    }

    @Override
    public boolean OnChildClick(View view) {
        // A header child tagged 0 closes the screen; the method reports false for every child.
        if ((Integer) view.getTag() == 0) {
            this.finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.listener = this;
        config.title = "OTC业务";
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Replaces the header reference found in initViews with the one the header callback
        // supplies.
        this.header = header;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // The reply is treated as a trade response and its body is parsed before the connection
        // check.
        Packet packet = ((TradeResponse) response).getPack();
        boolean connected = Packet.verifyConnectedWithContext(packet, this);
        TradePacket tradePacket = TradePacket.parse(packet.getBody());
        // Nothing is done unless the connection check passes. Replies whose request matches
        // neither stored field fall through both branches and are ignored.
        if (connected)
            if (request == this.fundRequest) {
                if (!tradePacket.isSuccess()) {
                    this.promptTrade(tradePacket.getMessage());
                    return;
                }
                // Only a successful capital reply reaches the header; a failed one shows the
                // server message instead.
                bindFundInfo(tradePacket);
            } else if (request == this.productRequest) {
                if (!tradePacket.isSuccess()) {
                    this.promptTrade(tradePacket.getMessage());
                    return;
                }
                // Example with a configured pageSize of 20 and a total of 45: the first page fills
                // rows 0 to 19 and sets offset to 20. pageSize becomes 10, and pages then arrive
                // at offsets 20, 30 and 40. The last returns 5 rows, which makes offset 45 and
                // ends the chain.
                this.pageCount = tradePacket.getRowCount();
                this.totalCount = tradePacket.getInt("1289");
                // An empty page shows the empty view only when it is the first page and no
                // positive total was reported. An empty later page leaves the rows already shown
                // untouched.
                if (this.pageCount == 0) {
                    if ((this.offset == 0) && (this.totalCount <= 0)) {
                        this.recyclerView.setVisibility(View.GONE);
                        this.emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    this.recyclerView.setVisibility(View.VISIBLE);
                    this.emptyView.setVisibility(View.GONE);
                    if (this.pageCount > 0) {
                        // Filling at the current offset appends the new rows after the ones
                        // already loaded.
                        this.productAdapter.fillItems(tradePacket, this.offset);
                        this.offset += this.pageCount;
                        // With no total, paging goes on only while each page comes back full. A
                        // short page, such as 7 rows when 10 were asked for, ends the chain.
                        if (this.totalCount == -1) {
                            // Without a total count, a full page means more rows may follow
                            if (this.pageCount == this.pageSize) {
                                this.pageSize = 10;
                                this.requestProductList(false);
                            }
                        } else {
                            // With a known total, paging goes on until offset reaches it, whatever
                            // the size of each page.
                            this.pageSize = 10;
                            if (this.offset < this.totalCount) {
                                this.requestProductList(false);
                            }
                        }
                        this.recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
    }

    @Override
    public void onPagerClosed() {
        // Switches the title bar to its collapsed look: white title on a blue bar with the plain
        // back arrow. restoreHeaderOrFinish reverses each of these settings.
        this.leftTitle.setVisibility(View.GONE);
        this.titleText.setTextColor(Color.WHITE);
        this.titleLayout.setBackgroundColor(0xff1E46B4);
        this.backIcon.setImageResource(R.drawable.back_arrow);
        this.titleText.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        Bundle bundle = new Bundle();
        // Each shortcut entry opens its own screen. The entrust and deal queries share
        // OtcTabFragmentActivity and differ only in the name_Mark string they pass.
        if (id == R.id.ll_product_query) {
            this.startActivity(OtcQueryV2.class);
            return;
        }
        if (id == R.id.ll_entrust_query) {
            bundle.putString("name_Mark", this.getResources().getString(R.string.TradeQueryMenu_DRCX));
            this.startActivity(OtcTabFragmentActivity.class, bundle);
            return;
        }
        if (id == R.id.ll_cancel_order) {
            // The cancel screen gets fixed mark_type and id_Mark values along with its title.
            bundle.putInt("mark_type", 4098);
            bundle.putInt("id_Mark", 12698);
            bundle.putString("name_Mark", "OTC撤单");
            this.startActivity(OtcFragmentActivity.class, bundle);
            return;
        }
        if (id == R.id.ll_deal_query) {
            bundle.putString("name_Mark", this.getResources().getString(R.string.TradeQueryMenu_LSCX));
            this.startActivity(OtcTabFragmentActivity.class, bundle);
            return;
        }
        if (id == R.id.ll_elec_contract) {
            this.startActivity(ElectronContractMenu.class);
            return;
        }
        // The back icon behaves the same as the hardware back key.
        if (id == R.id.img_backward) {
            restoreHeaderOrFinish();
            return;
        }
    }

    @SuppressLint("ResourceAsColor")
    public final void restoreHeaderOrFinish() {
        // When the header is collapsed, back restores the expanded title look, reopens the pager
        // and scrolls the list to the top instead of leaving. Only a press made while the header
        // is already open finishes the activity.
        if (this.headerPagerBehavior.isClosed()) {
            this.titleText.setTextColor(getResources().getColor(R.color.fundholdcolor));
            this.titleLayout.setBackgroundColor(Color.WHITE);
            this.backIcon.setImageResource(R.drawable.shape_otc_title_left);
            this.titleText.setVisibility(View.GONE);
            this.leftTitle.setVisibility(View.VISIBLE);
            this.headerPagerBehavior.openPager();
            this.recyclerView.scrollToPosition(0);
            return;
        }
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.rootView = this.getLayoutInflater().inflate(R.layout.activity_otc_menu_v2, null);
        this.setContentView(this.rootView);
        // The order matters. The column arrays must exist before initProductList gives them to the
        // adapter, and the view fields from initViews are used by both later steps.
        this.loadMenuData();
        this.initViews();
        this.bindClickListeners();
        this.initProductList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and returns true, whether it reopens the header or finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.restoreHeaderOrFinish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, such as returning from a child screen, reload both parts. offset is reset
        // and the adapter cleared first so the reloaded first page does not land after stale rows.
        if (!this.firstLoad) {
            requestFundInfo();
            this.offset = 0;
            this.productAdapter.clearItems();
            this.requestProductList(false);
        }
        this.firstLoad = false;
    }

    public final void initProductList() {
        // The header is created here rather than in initViews, after the views exist.
        this.header.create(this, this);
        this.productAdapter = new FundQueryAdapter(this);
        this.productAdapter.setColumns(this.productNames, this.productCodes);
        this.productAdapter.setMode(8);
        this.productAdapter.setActionListener(new FundQueryAdapter.ItemActionListener() {
            @Override
            public void onAction(RequestParams request, String[] cols, String[] context) {
                TradePacket packet = new TradePacket();
                packet.setHeaders(request.getHeaders());
                OtcProductInfo detail = OtcProductParser.parseProduct(packet);
                Bundle bundle = new Bundle();
                bundle.putParcelable("product_detail", detail);
                startActivity(OtcRedeem.class, bundle);
            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new SpacingDecoration(this));
        this.recyclerView.setAdapter(this.productAdapter);
        // Both requests go out back to back without waiting for each other, and replies are told
        // apart in handleResponse. The capital request passes true for the dialog flag, while the
        // product request passes false.
        requestFundInfo();
        this.requestProductList(false);
    }

    public final void initViews() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbarfund);
        this.header.setVisibility(View.VISIBLE);
        leftTitle = this.findViewById(R.id.left_title);
        recyclerView = this.findViewById(R.id.rv_list);
        emptyView = this.findViewById(R.id.nsv_nothing);
        this.productQueryLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_product_query);
        this.entrustQueryLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_entrust_query);
        this.cancelOrderLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_cancel_order);
        this.dealQueryLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_deal_query);
        // The electronic contract entry is shown only for these flag values or when isType8660
        // holds. Otherwise elecContractLayout stays null, and bindClickListeners checks for that.
        if ((8606 == FeatureSwitches.getFlag() || 8646 == FeatureSwitches.getFlag() || ResponseChecks.isType8660())) {
            elecContractLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_elec_contract);
            elecContractLayout.setVisibility(View.VISIBLE);
        }
        this.capitalView = (CircleCapitalView) this.rootView.findViewById(R.id.capitalView);
        this.titleLayout = (RelativeLayout) this.findViewById(R.id.rl_title);
        this.titleText = this.findViewById(R.id.txt_title);
        this.backIcon = this.findViewById(R.id.img_backward);

        this.fundHeaderView = this.findViewById(R.id.id_fund_header);
        // The cast needs the fund header's layout params to be CoordinatorLayout params whose
        // behavior is a HeaderPagerBehavior; anything else throws ClassCastException here.
        this.headerPagerBehavior = (HeaderPagerBehavior) ((CoordinatorLayout.LayoutParams) this.fundHeaderView.getLayoutParams()).getBehavior();
        this.headerPagerBehavior.setOnHeaderListener(this);

        // The screen starts in the expanded look, with the centred title hidden and the left title
        // shown, to match an open pager.
        this.titleText.setVisibility(View.GONE);
        leftTitle.setVisibility(View.VISIBLE);
        this.fundValue1 = this.findViewById(R.id.tv_fund_values1);
        this.fundValue2 = this.findViewById(R.id.tv_fund_values2);
        this.fundValue3 = this.findViewById(R.id.tv_fund_values3);
        this.fundValue4 = this.findViewById(R.id.tv_fund_values4);
        this.accountText = this.findViewById(R.id.tv_account);
    }

    public final void bindClickListeners() {
        this.productQueryLayout.setOnClickListener(this);
        this.entrustQueryLayout.setOnClickListener(this);
        this.dealQueryLayout.setOnClickListener(this);
        this.cancelOrderLayout.setOnClickListener(this);
        // Null when the feature check in initViews left the contract entry hidden.
        if (elecContractLayout != null) {
            this.elecContractLayout.setOnClickListener(this);
        }
        this.backIcon.setOnClickListener(this);
    }

    public final void bindFundInfo(TradePacket tradePacket) {
        // Row 0 is the fallback. For example, if field 1415 reads "0" then "1", row 1 is shown; if
        // no row reads "1", row 0 is shown. An empty reply leaves the header unchanged.
        int row = 0;
        int size = tradePacket.getRowCount();
        if (size <= 0)
            return;
        // Prefer the row flagged "1" in field 1415, else the first row
        for (int i = 0; i < size; i++) {
            String account = tradePacket.getString(i, "1415");
            if (account != null && account.equals("1")) {
                row = i;
                break;
            }
        }
        this.accountText.setText(tradePacket.getString(row, "1017"));
        this.fundValue1.setText(CommonUtils.formatAmountWithFallback(tradePacket.getString(row, "1065"), "--"));
        this.fundValue2.setText(CommonUtils.formatAmountWithFallback(tradePacket.getString(row, "1064"), "--"));
        // The colour comes from the raw 1064 text, not from the formatted value displayed.
        setProfitColor(tradePacket.getString(row, "1064"));
        this.fundValue3.setText(CommonUtils.formatAmountWithFallback(tradePacket.getString(row, "1077"), "--"));
        this.fundValue4.setText(CommonUtils.formatAmountWithFallback(tradePacket.getString(row, "1078"), "--"));
        // An empty field 1065 or 1077 counts as zero in the chart, while the text views above fall
        // back to "--".
        this.capitalView.setData(Arrays.asList(parseAmountOrZero(tradePacket.getString(row, "1065")), parseAmountOrZero(tradePacket.getString(row, "1077"))), Arrays.asList(
                ContextCompat.getColor(this, R.color.otc_fund_zxsz),
                ContextCompat.getColor(this, R.color.otc_fund_zjye)));
    }


    /**
     * Null or blank gives 0. Any other text goes straight to Double.parseDouble, which throws
     * NumberFormatException when it is not numeric.
     */
    private static double parseAmountOrZero(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0d;
        }
        return Double.parseDouble(value);
    }

    public void requestFundInfo() {
        // When not logged in nothing is sent, and fundRequest keeps its earlier value.
        if (!TradeConfig.isLoggedIn())
            return;
        TradePacket tradePacket = TradeConfig.createPacket("12710").putString("1028", "0").putString("2315", "2");
        TradeRequest request = new TradeRequest(new Packet[]{new Packet(tradePacket.encode())});
        // The request is stored before it is sent, so handleResponse can recognise its reply.
        registRequestListener(this.fundRequest = request);
        sendRequest(request, true);
    }

    public void requestProductList(boolean showDialog) {
        if (!TradeConfig.isLoggedIn())
            return;
        // The current offset and pageSize are sent as fields 1206 and 1277, so both must hold the
        // wanted page before this call. handleResponse updates them before chaining.
        TradePacket tradePacket = TradeConfig.createPacket("12696").putInt("1206", this.offset).putInt("1277", this.pageSize).putString("2315", "2");
        TradeRequest request = new TradeRequest(new Packet[]{new Packet(tradePacket.encode())});
        registRequestListener(this.productRequest = request);
        sendRequest(request, showDialog);
    }

    /**
     * Adds a dip10 gap below every list item.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacingDecoration(Context context) {
            this.spacing = context.getResources().getDimensionPixelSize(R.dimen.dip10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = this.spacing;
            // Each item view is painted with the tab background colour every time its offsets are
            // computed.
            view.setBackgroundColor(getResources().getColor(R.color.trade_tab_background));
        }
    }

    /**
     * Called with the raw field 1064 text; a non-empty string that is not numeric makes
     * Double.parseDouble throw.
     */
    public final void setProfitColor(String value) {
        // Positive values show red, negative green, and zero, empty or null grey.
        if (value != null && !value.equals("") && Double.parseDouble(value) > 0) {
            this.fundValue2.setTextColor(getResources().getColor(R.color.capital_red));
        } else if (value != null && !value.equals("") && Double.parseDouble(value) < 0) {
            this.fundValue2.setTextColor(getResources().getColor(R.color.capital_green));
        } else {
            this.fundValue2.setTextColor(Color.parseColor("#919191"));
        }
    }

    public final void loadMenuData() {
        // Each lookup returns a two-row array, with names in row 0 and the matching codes in row
        // 1.
        String[][] products = ProgressUnlockSets.loadSplitPairs("12697");
        this.productNames = products[0];
        this.productCodes = products[1];
        String[][] menus = ProgressUnlockSets.loadSplitPairs("12711");
        this.menuNames = menus[0];
        this.menuCodes = menus[1];
    }
}
