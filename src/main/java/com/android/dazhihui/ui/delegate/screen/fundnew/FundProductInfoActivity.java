/*
 * Shows a pageable, filterable list of fund products fetched over the trade channel, and sends a
 * chosen product to a detail screen, an auto-invest setup screen, or back to the caller as a
 * result. Startup reads two intent flags, builds the views, wires pull-up paging and then sends
 * the filter-options request. Its reply sets the default filter, fills the side drawer and fires
 * the first product query. Each product reply appends rows to productList, which ProductAdapter
 * renders. Paging state and filterString are shared by the refresh listener, the drawer filter
 * callback and requestProductList, and the filter callback resets them together.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fundauto.FundAutoAddActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.sidebar.RightSidesDispLay;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.fund.autoinvest.FundWebUtil;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 基金产品查询页面
 */
public class FundProductInfoActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener, View.OnClickListener {
    public ImageView  emptyImage;
    public RelativeLayout searchLayout;      //搜索框布局
    public DzhHeader header;

    public ProductAdapter adapter;

    /**
     * Backing rows for ProductAdapter: product replies only append to it, and it is cleared only
     * when a new filter is applied.
     */
    public List<ProductItem> productList = new ArrayList<>();

    public ListView listView;//listview
    public LinearLayout navContainer;//侧滑栏容器
    public DrawerLayout drawerLayout;//侧滑栏筛选

    public LayoutInflater inflater;

    /**
     * Kept so handleResponse can match replies by identity; each send replaces the stored
     * reference, so only the reply to the most recent query is treated as product data.
     */
    public TradeRequest initRequest;
    public TradeRequest queryRequest;

    public DzhRefreshListView refreshList;//重新获取列表

    /**
     * The first page asks for 20 rows from offset 0; every later pull-up asks for 10 starting at
     * loadedCount, e.g. offset 20 size 10, then offset 30 size 10.
     */
    public int pageSize = 20, pageOffset = 0;//每页请求数目和请求起始位置
    /**
     * Set from field 1289 of each product reply; -1 means the total is unknown, and paging then
     * relies on hasMorePages.
     */
    public int totalCount = 0;               //查询到的总条数
    /**
     * Counts rows requested so far, not rows received, because it is advanced before the request
     * is sent.
     */
    public int loadedCount = 20;             //已加载的产品个数。
    /**
     * Sent as field 3254 of each product query, as key:value pairs each ending in "|"; the
     * constructor default holds until the filter-options reply or the drawer replaces it.
     */
    public String filterString;
    /**
     * Paging cursor taken from field 1972 of the previous reply; null means start from the
     * beginning and is sent as an empty string.
     */
    public String nextKey;
    /**
     * Updated only when the total is unknown; true when the last reply held exactly as many rows
     * as were requested.
     */
    public boolean hasMorePages;
    public TextView searchText;          //搜索框

    /**
     * From intent extra "flag"; when set, the buy button picks a product for another flow instead
     * of opening its details.
     */
    public boolean jumpFlag = false;

    /**
     * From intent extra "type"; switches the header flags, row labels and the buy target to the
     * auto-invest variant.
     */
    public boolean typeFlag =false;

    public RightSidesDispLay rightSidesView;//侧滑筛选栏

    public FundProductInfoActivity() {
        filterString = "1395:2,1,|";
    }


    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.refreshLookFace();
    }

    @Override
    public boolean OnChildClick(View childView) {
        // Tag 0 closes the screen and tag 3 opens the filter drawer; any other tag is ignored.
        int type = (Integer) childView.getTag();
        if (type == 0) {
            finish();
        } else if (type == 3) {//打开筛选抽屉
            openDrawer();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // The auto-invest variant gets a different flag set and no right-hand text; the normal
        // list shows "筛选" on the right.
        if (typeFlag){
            config.flags = 40;
        }else {
            config.flags = 16424;
            config.rightText="筛选";
        }

        config.title = "产品查询";
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader title) {
        header = title;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Must run before initRefresh and initAdapter, which use refreshList, and before any query,
     * which reads searchText.
     */
    public final void initViews() {
        header = findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);

        searchLayout = findViewById(R.id.rl_codesearch);
        searchText = findViewById(R.id.et_code);
        refreshList = findViewById(R.id.listView);
        emptyImage = findViewById(R.id.norecordIv);
        drawerLayout = findViewById(R.id.drawer_layout);
        navContainer = findViewById(R.id.nav_view);
        // Locking the drawer closed stops the edge swipe from opening it, so it opens only through
        // openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        rightSidesView = new RightSidesDispLay(this);
        navContainer.addView(rightSidesView);

        // The search box does not take input here; a tap opens a separate search screen with
        // isFuzzy false and both mode flags.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFuzzy", false);
                bundle.putBoolean("jumpflag",jumpFlag);
                bundle.putBoolean("type",typeFlag);
                startActivity(FundHistorySearch.class, bundle);
            }
        });

        // 关闭侧滑栏回调
        rightSidesView.setCloseMenuCallBack(new RightSidesDispLay.CloseMenuCallBack() {
            @Override
            public void onClose() {
                closeDrawer();
            }
        });

        // 筛选结果回调
        rightSidesView.setMyCallBack(new RightSidesDispLay.FilterCallBack() {
            // Joins every non-empty value from all maps, e.g. entries a→"1" and b→"" give "a:1|".
            @Override
            public void onFilter(List<HashMap<String, String>> map) {
                String barKey;
                Object barValue;
                String filter = "";
                for (HashMap<String, String> hashMap : map) {
                    for (Iterator<String> iterator = hashMap.keySet().iterator(); iterator.hasNext(); ) {
                        barKey = iterator.next();
                        barValue = hashMap.get(barKey);
                        if (TextUtils.isEmpty(barValue.toString())) {
                            continue;
                        }
                        filter += (barKey + ":" + barValue.toString() + "|");
                    }

                }
                // A new filter restarts paging: the list is emptied and offset, page size, loaded
                // count and cursor go back to first-page values before the query is sent.
                filterString = filter;
                productList.clear();
                adapter.notifyDataSetChanged();
                pageSize = 20;
                pageOffset = 0;
                loadedCount = 20;
                nextKey = null;
                requestProductList(true);
            }
        });
    }

    public void openDrawer() {
        this.drawerLayout.openDrawer(Gravity.END);
    }

    public void closeDrawer() {
        this.drawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        refreshList.completeRefresh(true);
        if (response == null) {
            return;
        }
        if (request == queryRequest) {//查询产品列表返回数据
            Packet pk = ((TradeResponse) response).getPack();
            // When the connection check fails, the method returns without touching the list.
            if (!Packet.verifyConnectedWithContext(pk, this)) {
                return;
            }
            TradePacket packet = TradePacket.parse(pk.getBody());
            // error message
            if (!packet.isSuccess()) {
                showShortToast(packet.getErrorMessage());
                refreshList.setVisibility(View.GONE);
                return;
            }
            int count = packet.getRowCount();
            totalCount = packet.getInt("1289");
            // With an unknown total, a full page means more may follow: with page size 10, a reply
            // of 10 rows gives true and 7 rows gives false.
            if (totalCount == -1) {
                if (count == pageSize) {
                    hasMorePages = true;
                } else {
                    hasMorePages = false;
                }
            }
            // no record with empty view
            if (count == 0) {
                emptyImage.setVisibility(View.VISIBLE);
                refreshList.setVisibility(View.GONE);
                return;
            }
            // A feature switch decides which row carries the next cursor: the last row when
            // enabled, otherwise the first.
            if (FeatureSwitches.isSmTradeEnabled()) {
                nextKey = packet.getString(count - 1, "1972");
            } else {
                nextKey = packet.getString(0, "1972");
            }
            // has data
            emptyImage.setVisibility(View.GONE);
            refreshList.setVisibility(View.VISIBLE);
            // The search box is shown only once data has arrived.
            searchLayout.setVisibility(View.VISIBLE);


            List<ProductItem> pageList = new ArrayList<>();

            // Each field is made null-safe and trimmed; status passes through
            // FundWebUtil.riskLabel, and the adapter compares that result with its status strings.
            for (int index = 0; index < count; index++) {
                ProductItem item = new ProductItem();
                item.name = Functions.safeString(packet.getString(index, "1091")).trim();//产品名称
                item.code = Functions.safeString(packet.getString(index, "1090")).trim();//产品代码
                item.value = Functions.safeString(packet.getString(index, "1094")).trim();//单位净值
                item.level = Functions.safeString(packet.getString(index, "1336")).trim();//风险等级
                item.type = Functions.safeString(packet.getString(index, "1261")).trim();//当前基金类型
                item.status = FundWebUtil.riskLabel(Functions.safeString(packet.getString(index, "1338")).trim());//申购状态
                item.companyId = Functions.safeString(packet.getString(index, "1115")).trim();//基金公司代码
                item.companyName = Functions.safeString(packet.getString(index, "1089")).trim();//基金公司名称
                item.chargeWays = Functions.safeString(packet.getString(index, "1256")).trim();//收费方式
                item.str1323 = Functions.safeString(packet.getString(index, "1323")).trim();

                pageList.add(item);
            }

            // New rows are appended, so pages pile up in the order their replies arrive.
            if (pageList.size() > 0) {
                productList.addAll(pageList);
            }
            adapter.notifyDataSetChanged();

        } else if (request == initRequest) {//查询基金筛选条件
            Packet pk = ((TradeResponse) response).getPack();
            if (!Packet.verifyConnectedWithContext(pk, this)) {
                return;
            }
            TradePacket packet = TradePacket.parse(pk.getBody());
            // error message
            if (!packet.isSuccess()) {
                showShortToast(packet.getErrorMessage());
                return;
            }
            int count = packet.getRowCount();
            if (count > 0) {
                // Every row's field 1208 is handed to the drawer. A row mentioning 1395 also picks
                // the default subscription filter: ",0:" in it selects "1395:0,1,|", anything else
                // "1395:2,1,|". If several rows mention 1395, the last one wins.
                List<String> filterList = new ArrayList<>();
                for (int index=0;index<count;index++){
                    String barValue = Functions.safeString(packet.getString(index, "1208"));
                    filterList.add(barValue);
                    //含1395的筛选项决定默认的申购条件
                    if (barValue.contains("1395")){
                        if (barValue.contains(",0:")){
                            filterString = "1395:0,1,|";
                        }else {
                            filterString = "1395:2,1,|";
                        }
                    }
                }
                // The first product query goes out only after the default filter is chosen, and
                // only when filter options arrived; a zero-row reply sends no product query.
                requestProductList(false);
                rightSidesView.loadSaleAttributes(filterList);
            }

        }
    }

    @Override
    public void handleTimeout(Request request) {
        // A timeout also ends the spinner, so the list leaves its refreshing state.
        super.handleTimeout(request);
        refreshList.completeRefresh(true);
    }

    @Override
    public void netException(Request request, Exception e) {
        // A network error ends the spinner the same way.
        super.netException(request, e);
        refreshList.completeRefresh(true);
    }

    /**
     * Needs listView, which initRefresh sets, so it must run after initRefresh; it also starts the
     * network flow through requestInitData.
     */
    public final void initAdapter() {
        inflater = LayoutInflater.from(this);
        adapter = new ProductAdapter();
        listView.setAdapter(adapter);
        requestInitData();
    }

    public final void initRefresh() {
        refreshList.setScrollingWhileRefreshingEnabled(true);
        // Pulling from the end means dragging past the bottom of the list loads the next page.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //总条数未知时按上一页是否满页判断
                if (totalCount == -1) {
                    if (hasMorePages) {
                        pageSize = 10;
                        pageOffset = loadedCount;
                        loadedCount += pageSize;
                        requestProductList(false);
                    } else {
                        // With nothing left to load, no request is sent and the spinner is ended
                        // 100 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshList.completeRefresh(true);
                            }
                        }, 100);
                    }
                } else if (loadedCount < totalCount) {
                    pageSize = 10;
                    pageOffset = loadedCount;
                    loadedCount += pageSize;
                    requestProductList(false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshList.completeRefresh(true);
                        }
                    }, 100);
                }

            }
        });
        // listView is taken from the refresh widget here, and initAdapter attaches the adapter to
        // it.
        listView = refreshList.getRefreshableView();
    }


    /**
     * 查询筛选选项
     */
    public final void requestInitData() {
        // When the trade config is not ready, nothing is sent and no reply will arrive.
        if (!TradeConfig.isReady()) {
            return;
        }
        // Filter-options query: function 22034 with field 1026 set to "1" and an empty cursor in
        // 1972.
        TradePacket inPacket = TradeConfig.newPacket("22034").put("1026", "1");
        inPacket.put("1972", "");
        Packet[] packets = new Packet[1];
        packets[0] = new Packet(inPacket.toBytes());
        initRequest = new TradeRequest(packets);
        registRequestListener(initRequest);

        sendRequest(initRequest, true);
    }

    /**
     * 查询基金产品
     */
    public final void requestProductList(boolean isRefresh) {
        if (!TradeConfig.isReady()) {
            return;
        }

        // The current search text goes out as field 1090 on every page, so each page uses the
        // keyword that is in the box when it is requested.
        String keyword = searchText.getText().toString();

        // Offset goes in 1206 and page size in 1277, 1321 is fixed at "0", and 1395 is sent empty
        // while the filter travels in 3254.
        TradePacket inPacket = TradeConfig.newPacket(String.valueOf(11916)).putInt("1206", pageOffset).putInt("1277", pageSize).put("1090", keyword)
                .put("1321", "0");
        inPacket.put("1972", "");
        inPacket.put("1395","").put("3254",filterString);

        // Overwrites the empty 1972 set above with the cursor from the previous reply.
        inPacket.put("1972", nextKey != null ? nextKey : "");

        Packet[] packets = new Packet[1];
        packets[0] = new Packet(inPacket.toBytes());
        queryRequest = new TradeRequest(packets);
        registRequestListener(queryRequest);

        sendRequest(queryRequest, true);
    }

    /**
     * Caches one row's child views; it is stored as the row view's tag so reused rows skip
     * findViewById.
     */
    public class ProductViewHolder {
        public TextView nameText;
        public TextView codeText;
        public ImageView levelImage;
        public TextView statusText;
        public TextView valueText;
        public TextView typeText;

        public Button buyButton;
    }

    public class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every row reports itself disabled, so taps on a row do nothing and only the buy button
         * acts.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ProductViewHolder holder;
            View view = convertView;

            if (view == null) {
                holder = new ProductViewHolder();
                view = inflater.inflate(R.layout.fund_product_item, null);
                holder.nameText = view.findViewById(R.id.name);
                holder.codeText = view.findViewById(R.id.code);
                holder.levelImage = view.findViewById(R.id.img_level);
                holder.statusText = view.findViewById(R.id.tv_status);
                holder.valueText = view.findViewById(R.id.tv_value);
                holder.typeText = view.findViewById(R.id.tv_type);
                holder.buyButton = view.findViewById(R.id.btn_buy_now);

                view.setTag(holder);
            } else {
                holder = (ProductViewHolder) view.getTag();
            }

            final ProductItem item = productList.get(position);
            // The listener is attached again on every bind, so a reused row acts on its current
            // position.
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getIntent() != null) {
                        // There are three targets: auto-invest setup with the full product bundle,
                        // a result back to the caller, or the detail screen with the same bundle.
                        if (jumpFlag) {//基金定投
                            if (typeFlag){
                                Bundle bundle = new Bundle();
                                bundle.putString("productCode", productList.get(position).code);
                                bundle.putString("productName", productList.get(position).name);
                                bundle.putString("productValue", productList.get(position).value);
                                bundle.putString("productstr1323", productList.get(position).str1323);
                                bundle.putString("productStatus", productList.get(position).status);
                                bundle.putString("productLevel",productList.get(position).level);
                                bundle.putString("productType", productList.get(position).type);
                                bundle.putString("productCompanyId", productList.get(position).companyId);
                                bundle.putString("productCompanyName", productList.get(position).companyName);
                                bundle.putString("productChargeWays", productList.get(position).chargeWays);
                                startActivity(FundAutoAddActivity.class,bundle);

                            }else{
                                // Returns result code 2 with the fund code; screenId is 1 for
                                // "可申购", 0 for "可认购", and left out for any other status.
                                Intent intent = new Intent();
                                intent.putExtra("fund_code", productList.get(position).code);

                                //可申购赋值1，可认购赋值0
                                if (productList.get(position).status.equals("可申购")){
                                    intent.putExtra("screenId",1);
                                }else if(productList.get(position).status.equals("可认购")){
                                    intent.putExtra("screenId",0);
                                }

                                setResult(2, intent);
                                finish();
                            }
                        } else {//跳转详情
                            Bundle bundle = new Bundle();
                            bundle.putString("productCode", productList.get(position).code);
                            bundle.putString("productName", productList.get(position).name);
                            bundle.putString("productValue", productList.get(position).value);
                            bundle.putString("productstr1323", productList.get(position).str1323);
                            bundle.putString("productStatus", productList.get(position).status);
                            bundle.putString("productLevel", productList.get(position).level);
                            bundle.putString("productType", productList.get(position).type);
                            bundle.putString("productCompanyId", productList.get(position).companyId);
                            bundle.putString("productCompanyName", productList.get(position).companyName);
                            bundle.putString("productChargeWays", productList.get(position).chargeWays);
                            startActivity(FundDetailProductActivity.class, bundle);
                        }
                    }

                }
            });

            holder.nameText.setText(item.name);
            holder.codeText.setText(item.code);
            //R1对应低风险、R2对应中低风险、R3对应中风险、R4对应中高风险、R5对应高风险
            if (!TextUtils.isEmpty(item.level)){
                // Only the first two characters are tested, and order matters: "中低" and "中高" are
                // checked before a bare "中", so "中高风险" gives zhonggao, not zhong. A non-empty
                // level shorter than two characters sets no image, so the reused view keeps its
                // old one.
                if (item.level.length() >= 2) {
                    String level = item.level.substring(0, 2);
                    if (level.equals("R1") || level.startsWith("低")) {
                        holder.levelImage.setImageResource(R.drawable.di);
                    } else if (level.equals("R2") || level.startsWith("中低")) {
                        holder.levelImage.setImageResource(R.drawable.zhongdi);
                    } else if (level.equals("R4") || level.startsWith("中高")) {
                        holder.levelImage.setImageResource(R.drawable.zhonggao);
                    } else if (level.equals("R3") || level.startsWith("中")) {
                        holder.levelImage.setImageResource(R.drawable.zhong);
                    } else if (level.equals("R5") || level.startsWith("高")) {
                        holder.levelImage.setImageResource(R.drawable.gao);
                    } else {
                        holder.levelImage.setImageResource(0);
                    }
                }
            }else {
                holder.levelImage.setImageResource(0);
            }


            // "不可申认购" disables the row and greys the button; any other non-empty status enables
            // the button in blue. An empty status leaves the button as the reused view had it.
            if (!TextUtils.isEmpty(item.status)){
                if (item.status.equals("不可申认购")) {
                    view.setEnabled(false);
                    holder.buyButton.setEnabled(false);
                    holder.buyButton.setTextColor(0xFF999999);
                } else {
                    holder.buyButton.setEnabled(true);
                    holder.buyButton.setTextColor(0xFF2FA1F1);
                }
            }

            // In auto-invest mode the status label and button text are fixed whatever the product
            // status is; otherwise the button keeps its existing text.
            if (typeFlag){
                holder.statusText.setText("可定投");
                holder.buyButton.setText("立即定投");
            }else {
                holder.statusText.setText(item.status);
            }

            holder.valueText.setText(item.value);
            holder.typeText.setText(item.type);

            return view;
        }
    }

    /**
     * Plain row value built from one reply row; status already holds the riskLabel result.
     */
    public class ProductItem {
        public String name;//基金名称
        public String code;//基金代码
        public String level;//风险等级
        public String status;//状态
        public String value;//单位净值
        public String type;//基金类型
        public String companyId;//基金公司代码
        public String companyName;//基金公司名称
        public String chargeWays;//收费方式
        /**
         * Raw field 1323, passed on unchanged as "productstr1323".
         */
        public String str1323;//1323
    }

    /**
     * Order matters: the intent flags are read before the views are built, and initRefresh must
     * run before initAdapter because it sets listView.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.fund_product_info_layout);
        Intent intent = getIntent();
        jumpFlag = intent.getBooleanExtra("flag", false);
        typeFlag = intent.getBooleanExtra("type",false);

        initViews();
        initRefresh();
        initAdapter();
    }
}
