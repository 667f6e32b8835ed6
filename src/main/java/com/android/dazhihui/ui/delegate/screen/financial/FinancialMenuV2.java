/*
 * Shows the wealth-management home screen: a collapsible header with total assets and expected
 * profit, four shortcut entries, and a paged list of holdings. Loading runs as a chain in
 * handleResponse. The product reply (12604) fills products, then sends the balance request (12612)
 * for the first product and the first holdings page (12610). Each holdings page adds to
 * allNetCount and allProbably and requests the next page until the total is reached, while the
 * balance reply sets allBuy; both replies redraw the header totals through setAllData. Returning
 * to the screen rewinds the offset, clears the list and restarts the chain.
 */
package com.android.dazhihui.ui.delegate.screen.financial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.financial.model.FinancialProductInfo;
import com.android.dazhihui.ui.delegate.screen.fundnew.behavior.HeaderPagerBehavior;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.main.core.ui.config.AppConfig;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import financial.product.util.FinancialProductUtils;
import app.fund.query.adapter.FundQueryAdapter;
import app.client.ProgressUnlockSets;
import app.util.CommonUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.math.BigDecimal;
import java.util.List;

public class FinancialMenuV2 extends DelegateBaseActivity
        implements DzhHeader.OnChildClickListener,
                DzhHeader.HeaderCallback,
                View.OnClickListener,
                HeaderPagerBehavior.OnHeaderListener {
    public FundQueryAdapter adapter;
    public HeaderPagerBehavior behavior;
    /**
     * Column codes and display names for the list, filled by setTrsView before initList hands them
     * to the adapter.
     */
    public String[] categoryCodes;
    public String[] categoryNames;
    public DzhHeader header;
    public ImageView ivBack;
    public LinearLayout llCancelOrder;
    public LinearLayout llDeliveryNote;
    public LinearLayout llProductQuery;
    public LinearLayout llTradeQuery;
    public RecyclerView mRv;
    public NestedScrollView mScrollView;
    public View product_header;
    /**
     * Each of these three request fields is compared by identity in handleResponse to pick the
     * reply branch, so each new send replaces the object its branch compares against.
     */
    public TradeRequest request;
    public int rowCount;
    public TradeRequest telpchoRequest;
    public TradeRequest productRequest;
    public RelativeLayout titleLayout;
    public TextView titleMainText;
    public TextView tvTotalProfit;
    public TextView tvTotalCapital;
    public TextView tvProfitUnit;
    public TextView tvCapitalUnit;
    public TextView leftTitle = null;
    /**
     * Total rows from field 1289 of the holdings reply, -1 before any page; while it is -1, paging
     * continues only as long as pages come back full.
     */
    public int totalCount = -1;
    /**
     * Page size for the first holdings request; handleResponse drops it to 10 for every later
     * page.
     */
    public int length = AppConfig.getInstance().getPageSize();
    /**
     * Offset of the next holdings row to request; zero marks the first page, which also resets the
     * summed totals.
     */
    public int stockHeaderIndex = 0;
    /**
     * Lets onResume skip the reload on the first resume, since onCreate already started the
     * request chain.
     */
    public boolean isFirstOnResume = true;
    /**
     * Products from the 12604 reply, used by getLocalProbably to find each holding's yearly rate;
     * while null or empty, every holding's expected profit counts as zero.
     */
    public List<FinancialProductInfo> products = null;
    /**
     * Balance from field 1078 of the 12612 reply, empty when absent; setAllData adds it to
     * allNetCount for total assets.
     */
    public String allBuy;
    /**
     * Running sums over all received holdings pages of expected profit and of field 1065, reset
     * when page zero arrives.
     */
    public double allProbably = 0.0;
    public double allNetCount = 0.0;
    public View rootView = null;

    @Override
    public boolean OnChildClick(View v) {
        // Header buttons carry their index as the tag: index 0 closes the screen, and any other
        // index does nothing and returns false.
        int index = ((Integer) v.getTag()).intValue();
        if (index == 0) {
            finish();
            return false;
        }
        if (index == 1) {
            return false;
        }
        return false;
    }

    /**
     * Adds each row's field 1065 to allNetCount and its expected profit from getLocalProbably to
     * allProbably, then redraws the header. The sums go back through double after each row and
     * keep growing across pages until handleResponse resets them on page zero.
     */
    public final void buildAllData(TradePacket pk) {
        int nRows = pk.getCount();
        for (int i = 0; i < nRows; i++) {
            String count = pk.getString(i, "1065");
            String productCode = pk.getString(i, "6002");
            this.allNetCount =
                    new BigDecimal(count).add(new BigDecimal(this.allNetCount)).doubleValue();
            String probably = getLocalProbably(pk, i);
            this.allProbably =
                    new BigDecimal(probably).add(new BigDecimal(this.allProbably)).doubleValue();
        }
        setAllData();
    }

    /**
     * Finds the product whose code matches the row's field 6002, then computes that row's profit
     * from the amount in field 1110 and the start date in field 1045. Returns "0" when the product
     * list is empty or no code matches.
     */
    public final String getLocalProbably(TradePacket pk, int i) {
        if (CollectionUtils.isEmpty(this.products)) {
            return "0";
        }
        String productCode = pk.getString(i, "6002");
        String count = pk.getString(i, "1110");
        String date = pk.getString(i, "1045");
        for (int j = 0; j < this.products.size(); j++) {
            FinancialProductInfo info = this.products.get(j);
            if (TextUtils.equals(productCode, info.getProductCode())) {
                // expected profit = amount * days held * yearly rate / 365
                BigDecimal bigDecimalCount = new BigDecimal(count);
                BigDecimal bigDecimalYearRate = new BigDecimal(info.getYearRate());
                // Span between the date and now in whole days (86400000 ms units), negated so a
                // past date gives a positive holding period; a date 73 days ago gives 73.
                long day = -TimeUtils.getTimeSpanByNow(date, TimeUtils.getSafeDateFormat("yyyyMMdd"), 86400000);
                BigDecimal bigDecimalTerm = new BigDecimal(day);
                BigDecimal bigDecimal365 = new BigDecimal("365");
                // Example: amount 10000, 73 days, rate 0.05 gives 10000 × 3.65 = 36500, and
                // dividing by 365 gives 100.00; rounding mode 4 is half-up at two decimals.
                BigDecimal bigDecimalProbably =
                        bigDecimalCount
                                .multiply(bigDecimalTerm.multiply(bigDecimalYearRate))
                                .divide(bigDecimal365, 2, 4);
                return String.valueOf(bigDecimalProbably.doubleValue());
            }
        }
        return "0";
    }

    /**
     * Shared by the back key and the title-bar arrow. When the behavior reports expanded, it
     * restores the expanded title style (white background, left title shown, main title hidden),
     * resets the behavior and scrolls the list to the top instead of leaving. Otherwise it
     * finishes the activity.
     */
    @SuppressLint({"ResourceAsColor"})
    public final void finishSelf() {
        if (this.behavior.isExpanded()) {
            this.titleMainText.setTextColor(getResources().getColor(R.color.fundholdcolor));
            this.titleLayout.setBackgroundColor(-1);
            this.ivBack.setImageResource(R.drawable.shape_otc_title_left);
            this.titleMainText.setVisibility(8);
            this.leftTitle.setVisibility(0);
            this.behavior.reset();
            this.mRv.scrollToPosition(0);
            return;
        }
        finish();
    }

    /**
     * Must run after setTrsView and findViews, since it uses the column arrays and the
     * RecyclerView. It ends by sending the product request that starts the loading chain.
     */
    public final void initList() {
        this.header.init(this, this);
        this.adapter = new FundQueryAdapter(this);
        this.adapter.setColumns(this.categoryNames, this.categoryCodes);
        this.adapter.setMode(13);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);
        this.mRv.setLayoutManager(manager);
        this.mRv.addItemDecoration(new SpacingDecoration(this));
        this.mRv.setAdapter(this.adapter);
        sendlistReq();
    }

    /**
     * The behavior is read from the product header's CoordinatorLayout params, so that view must
     * sit in a CoordinatorLayout with a HeaderPagerBehavior attached. The screen starts with the
     * left title shown and the main title hidden.
     */
    public final void findViews() {
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbarfund);
        this.header.setVisibility(0);
        this.leftTitle = (TextView) findViewById(R.id.left_title);
        this.mRv = (RecyclerView) findViewById(R.id.rv_list);
        this.mScrollView = (NestedScrollView) findViewById(R.id.nsv_nothing);
        this.titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        this.titleMainText = (TextView) findViewById(R.id.txt_title);
        this.ivBack = (ImageView) findViewById(R.id.img_backward);
        this.product_header = findViewById(R.id.id_fund_header);
        this.behavior =
                (HeaderPagerBehavior) ((CoordinatorLayout.LayoutParams) this.product_header.getLayoutParams())
                        .getBehavior();
        this.behavior.setOnHeaderListener(this);
        this.titleMainText.setVisibility(8);
        this.leftTitle.setVisibility(0);
        this.llProductQuery = (LinearLayout) findViewById(R.id.ll_product_query);
        this.llCancelOrder = (LinearLayout) findViewById(R.id.ll_cancel_order);
        this.llTradeQuery = (LinearLayout) findViewById(R.id.ll_trade_query);
        this.llDeliveryNote = (LinearLayout) findViewById(R.id.ll_delivery_note);
        this.tvTotalProfit = (TextView) findViewById(R.id.tv_total_profit);
        this.tvTotalCapital = (TextView) findViewById(R.id.tv_total_capital);
        this.tvProfitUnit = (TextView) findViewById(R.id.tv_profit_unit);
        this.tvCapitalUnit = (TextView) findViewById(R.id.tv_capital_unit);
    }

    /**
     * Total assets are allBuy plus allNetCount, or allNetCount alone while allBuy is null or
     * empty. Each amount goes through formatAmountArrayWithFallback, whose first element is shown
     * as the number and second inside the unit label. Runs after every holdings page and after the
     * balance reply, so partial sums show while paging.
     */
    public final void setAllData() {
        String totalCapital =
                TextUtils.isEmpty(this.allBuy)
                        ? String.valueOf(this.allNetCount)
                        : String.valueOf(
                                new BigDecimal(this.allBuy)
                                        .add(
                                                new BigDecimal(
                                                        this.allNetCount))
                                        .doubleValue());
        String[] fixedData = CommonUtils.formatAmountArrayWithFallback(totalCapital);
        this.tvTotalCapital.setText(fixedData[0]);
        this.tvCapitalUnit.setText(String.format("总资产(%s)", fixedData[1]));
        String totalProfit = String.valueOf(this.allProbably);
        String[] splitedData = CommonUtils.formatAmountArrayWithFallback(totalProfit);
        this.tvTotalProfit.setText(splitedData[0]);
        this.tvProfitUnit.setText(String.format("预计收益(%s)", splitedData[1]));
    }

    /**
     * All four shortcuts and the back arrow are routed to onClick.
     */
    public final void setClick() {
        this.llProductQuery.setOnClickListener(this::onClick);
        this.llCancelOrder.setOnClickListener(this::onClick);
        this.llTradeQuery.setOnClickListener(this::onClick);
        this.llDeliveryNote.setOnClickListener(this::onClick);
        this.ivBack.setOnClickListener(this);
    }

    /**
     * Requests the balance (12612) for one product code. It is skipped when not logged in or when
     * the code is empty, and in that case allBuy stays unset.
     */
    public void sendInfoReq(String productCode) {
        if (TradeConfig.isLoggedIn() && !TextUtils.isEmpty(productCode)) {
            TradePacket tradePacket =
                    TradeConfig.createPacket("12612")
                            .putString("1026", "2")
                            .putString("6002", productCode)
                            .putString("2315", "2");
            Packet[] pks = {new Packet(tradePacket.build())};
            this.telpchoRequest = new TradeRequest(pks);
            registRequestListener(this.telpchoRequest);
            sendRequest(this.telpchoRequest, true);
        }
    }

    /**
     * Requests one holdings page (12610) starting at stockHeaderIndex with length rows. isLazyData
     * goes through as sendRequest's second argument: true for the first page, false for follow-up
     * pages.
     */
    public void sendListReq(boolean isLazyData) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tradePacket =
                TradeConfig.createPacket("12610")
                        .putInt("1206", this.stockHeaderIndex)
                        .putInt("1277", this.length)
                        .putString("2315", "2");
        Packet[] pks = {new Packet(tradePacket.build())};
        this.request = new TradeRequest(pks);
        registRequestListener(this.request);
        sendRequest(this.request, isLazyData);
    }

    /**
     * Requests up to 100 products from offset 0 (12604). Its reply stores products before sending
     * the holdings request, so rates are in place when holdings arrive.
     */
    public final void sendlistReq() {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(12604));
        tradePacket
                .putInt("1206", 0)
                .putInt("1277", 100)
                .putString("2315", "2");
        Packet[] pks = {new Packet(tradePacket.build())};
        this.productRequest = new TradeRequest(pks);
        registRequestListener(this.productRequest);
        sendRequest(this.productRequest, true);
    }

    /**
     * Index 0 of the loaded pair set holds the column names and index 1 the matching codes.
     */
    public final void setTrsView() {
        String[][] resource = ProgressUnlockSets.loadSplitPairs("12611");
        this.categoryNames = resource[0];
        this.categoryCodes = resource[1];
    }

    public void refresh() {}

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.height = 40;
        config.childClickListener = this;
        config.title = "多金理财";
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void handleResponse(Request response, Response data) {
        super.handleResponse(response, data);
        Packet packet = ((TradeResponse) data).getPack();
        // Replies failing the connection check are dropped after parsing, before any branch runs.
        boolean verify = Packet.verifyConnectedWithContext(packet, this);
        TradePacket pk = TradePacket.parse(packet.getBody());
        if (!verify) {
            return;
        }
        if (response == this.request) {
            if (pk.isSuccess()) {
                int nRows = pk.getCount();
                this.rowCount = nRows;
                this.totalCount = pk.getInt("1289");
                // An empty page shows the empty-state view only when it is the first page and the
                // total is not positive; an empty later page leaves the list as it is.
                if (nRows == 0) {
                    if (this.stockHeaderIndex == 0 && this.totalCount <= 0) {
                        this.mRv.setVisibility(8);
                        this.mScrollView.setVisibility(0);
                        return;
                    }
                    return;
                }
                this.mRv.setVisibility(0);
                this.mScrollView.setVisibility(8);
                // Page zero restarts the sums, so a reload from onResume does not add onto the
                // previous totals.
                if (this.stockHeaderIndex == 0) {
                    this.allNetCount = 0.0;
                    this.allProbably = 0.0;
                }
                if (this.rowCount <= 0) {
                    return;
                }
                buildAllData(pk);
                this.adapter.fillItems(pk, this.stockHeaderIndex);
                this.stockHeaderIndex += this.rowCount;
                // If totalCount is -1, another page is sent only when this one was full. Otherwise
                // pages continue while the offset is below the total. E.g. total 25 and a first
                // page of 20: offset becomes 20 and length 10, and the next reply of 5 reaches 25
                // and stops.
                if (this.totalCount == -1) {
                    if (this.rowCount == this.length) {
                        this.length = 10;
                        sendListReq(false);
                    }
                } else {
                    this.length = 10;
                    if (this.stockHeaderIndex < this.totalCount) {
                        sendListReq(false);
                    }
                }
                this.mRv.setVisibility(0);
            } else {
                promptTrade(pk.getErrorMessage());
            }
        } else if (response == this.telpchoRequest) {
            if (pk.isSuccess()) {
                // A missing field 1078 becomes an empty string, which setAllData treats as no
                // balance.
                String balance = pk.getString(0, "1078") == null ? "" : pk.getString(0, "1078");
                this.allBuy = balance;
                setAllData();
            }
        } else if (response == this.productRequest) {
            if (!pk.isSuccess()) {
                return;
            }
            int size = pk.getCount();
            if (size <= 0) {
                return;
            }
            this.products = FinancialProductUtils.buildProducts(pk);
            // Only the first product's code is used for the balance request.
            sendInfoReq(this.products.get(0).getProductCode());
            sendListReq(true);
        }
    }

    /**
     * Switches the title bar to its collapsed style: main title in white over a fixed background
     * color, left title hidden; finishSelf sets the opposite state.
     */
    @Override
    public void onHeaderCollapsed() {
        this.leftTitle.setVisibility(8);
        this.titleMainText.setTextColor(-1);
        this.titleLayout.setBackgroundColor(-14793036);
        this.ivBack.setImageResource(R.drawable.back_arrow);
        this.titleMainText.setVisibility(0);
    }

    /**
     * Product query and trade query open their own screens. Cancel order and delivery note both
     * open FinancialFragmentActivity, told apart by id_Mark 12616 or 12620, each with mark_type 1.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle bundle = new Bundle();
        if (id == R.id.ll_product_query) {
            startActivity(FinancialQuery.class);
        } else if (id == R.id.ll_trade_query) {
            startActivity(FinancialSearchMenu.class);
        } else if (id == R.id.ll_cancel_order) {
            bundle.putInt("id_Mark", 12616);
            bundle.putString("name_Mark", "委托撤单");
            bundle.putInt("mark_type", 1);
            startActivity(FinancialFragmentActivity.class, bundle);
        } else if (id == R.id.ll_delivery_note) {
            bundle.putString("name_Mark", "交割单");
            bundle.putInt("id_Mark", 12620);
            bundle.putInt("mark_type", 1);
            startActivity(FinancialFragmentActivity.class, bundle);
        } else if (id == R.id.img_backward) {
            finishSelf();
        }
    }

    /**
     * Order matters: columns must be loaded before initList builds the adapter, and views found
     * before listeners are set.
     */
    @Override
    public void onCreate(Bundle pBundle) {
        super.onCreate(pBundle);
        this.rootView = getLayoutInflater().inflate(R.layout.activity_financial_menu_v2, null);
        setContentView(this.rootView);
        setTrsView();
        findViews();
        setClick();
        initList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Key code 4 is KEYCODE_BACK, routed to finishSelf so an expanded header is reset
            // before the screen can close.
            case 4:
                finishSelf();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes clear the list, rewind the offset and restart the whole chain from the
        // product request, refreshing holdings and totals.
        if (!this.isFirstOnResume) {
            this.stockHeaderIndex = 0;
            this.adapter.clearItems();
            sendlistReq();
        }
        this.isFirstOnResume = false;
    }

    /**
     * Adds a dip10 gap below every list item and paints each item with the trade tab background
     * color.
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
            view.setBackgroundColor(
                    FinancialMenuV2.this.getResources().getColor(R.color.trade_tab_background));
        }
    }
}
