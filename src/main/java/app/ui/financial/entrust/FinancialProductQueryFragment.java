/*
 * Shows a paged list of financial products fetched with trade request 12604. Each row has a buy
 * button that opens the product detail screen. onCreateView calls initViews, initPullToRefresh and
 * initAdapter in that order, because each step uses a view or field set by the one before, and
 * initAdapter sends the first page request. Each reply to productRequest appends parsed rows to
 * products, which the adapter reads, and updates totalCount and hasMore. Pulling at the list end
 * uses those values and loadedCount to either request the next 10 rows or just end the refresh
 * animation.
 */
package app.ui.financial.entrust;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.financial.FinancialProductDetail;
import com.android.dazhihui.ui.delegate.screen.financial.model.FinancialProductInfo;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.delegate.main.BaseTradeFragment;
import financial.product.util.FinancialProductUtils;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FinancialProductQueryFragment extends BaseTradeFragment {
    public View rootView;
    public DzhRefreshListView refreshListView;
    public ListView listView;
    public ImageView emptyView;
    public ProductAdapter adapter;
    public LayoutInflater inflater;
    /**
     * The adapter's backing list; this class only appends to it and never clears it.
     */
    public List<FinancialProductInfo> products = new ArrayList();
    public TradeRequest productRequest;
    /**
     * Sent as 1206 and 1277 on each request. The first request uses 0 and 20, and later pulls set
     * the page size to 10.
     */
    public int startPosition = 0;
    public int pageSize = 20;

    /**
     * Holds a row's views in the row's tag so recycled rows skip the lookups.
     */
    public class ProductViewHolder {
        public TextView amount;
        public Button buyButton;
        public TextView code;
        public TextView level;
        public TextView name;
        public TextView netWorth;
        public TextView status;
        public TextView yearIncome;
    }

    public class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return FinancialProductQueryFragment.this.products.size();
        }

        @Override
        public Object getItem(int position) {
            return FinancialProductQueryFragment.this.products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are not clickable as list items; only the buy button reacts.
            return false;
        }

        @Override
        @SuppressLint({"ResourceAsColor"})
        public View getView(final int i, View convertView, ViewGroup parent) {
            View view;
            ProductViewHolder holder;
            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                View view2;
                holder = new ProductViewHolder();
                view2 = FinancialProductQueryFragment.this.inflater.inflate(R.layout.financial_product_item, parent, false);
                holder.name = (TextView) view2.findViewById(R.id.name);
                holder.code = (TextView) view2.findViewById(R.id.code);
                holder.yearIncome = (TextView) view2.findViewById(R.id.tv_year_income);
                holder.netWorth = (TextView) view2.findViewById(R.id.tv_net_worth);
                holder.amount = (TextView) view2.findViewById(R.id.tv_amount);
                holder.level = (TextView) view2.findViewById(R.id.tv_level);
                holder.status = (TextView) view2.findViewById(R.id.tv_status);
                holder.buyButton = (Button) view2.findViewById(R.id.btn_buy_now);
                view2.setTag(holder);
                view = view2;
            } else {
                view = convertView;
                holder = (ProductViewHolder) convertView.getTag();
            }
            FinancialProductInfo info = FinancialProductQueryFragment.this.products.get(i);

            // The listener is rebound on every bind so a recycled row opens the product at its
            // current position i, read from products at click time.
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putParcelable("product_detail", (Parcelable) FinancialProductQueryFragment.this.products.get(i));
                    FinancialProductQueryFragment.this.launchActivity(FinancialProductDetail.class, args);
                }
            });

            holder.name.setText(info.getName());
            holder.code.setText(info.getCode());
            holder.yearIncome.setText(FinancialProductUtils.formatPercent(info.getYearRate()));
            holder.netWorth.setText(FinancialProductUtils.formatToFourDecimals(info.getNetWorth()));
            // An empty amount shows as 0. intValue drops any fraction, so "1000.50" displays as
            // 1000.
            String amount = TextUtils.isEmpty(info.getAmount()) ? "0" : info.getAmount();
            int displayAmount = new BigDecimal(amount).intValue();
            holder.amount.setText(String.format("%s起购", displayAmount));
            holder.level.setText(info.getLevel());
            holder.status.setText(info.getStatus());
            holder.buyButton.setText(FinancialProductUtils.getPurchaseLabel(info.getStatus()));
            return view;
        }
    }

    /**
     * Starts at 20 to match the first page of 20, so the first pull requests rows from position
     * 20.
     */
    public int loadedCount = 20;
    public boolean hasMore; // 标识是否有更多数据可以加载
    public String lastKey;
    /**
     * Overwritten by each successful reply; -1 means no total was given and hasMore decides
     * instead.
     */
    public int totalCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_financial_product_query, container, false);

        initViews();
        initPullToRefresh();
        initAdapter();

        return rootView;
    }

    public final void initViews() {
        // Must run before initPullToRefresh, which configures refreshListView.
        refreshListView = (DzhRefreshListView) rootView.findViewById(R.id.listView);
        emptyView = (ImageView) rootView.findViewById(R.id.norecordIv);
        emptyView = (ImageView) rootView.findViewById(R.id.norecordIv);
    }

    public final void initPullToRefresh() {
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling at the bottom of the list triggers loading; the top has no pull action.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With a known total, for example totalCount 35: the first pull requests start 20
                // and sets loadedCount to 30, the next requests start 30 and sets it to 40, and
                // the third finds 40 ≥ 35 and only ends the animation.
                if(FinancialProductQueryFragment.this.totalCount==-1){
                    if(hasMore){
                         // 设置分页大小
                        pageSize=10;

                        startPosition=loadedCount;
                        loadedCount += pageSize;
                        loadProducts(false);
                    }else {
                        // With nothing left to load, the refresh animation is ended 100 ms later
                        // instead of sending a request.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.onRefreshComplete(true);
                            }
                        }, 100);
                    }

                }
                else {
                    if(loadedCount < totalCount) {
                       startPosition=loadedCount;
                       pageSize=10;
                       loadedCount += pageSize;
                       loadProducts(false);
                    }
                    else {
                        // 如果没有更多数据，取消刷新动画
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.onRefreshComplete(true);
                            }
                        }, 100);
                    }
                }

            }

        });
        // listView is set here because initAdapter attaches the adapter to it next.
        listView = refreshListView.getRefreshableView();
    }

    public final void initAdapter() {
        // The inflater must exist before getView runs for the first time.
        inflater = LayoutInflater.from(getContext());
        adapter = new ProductAdapter();
        listView.setAdapter(adapter);
        loadProducts(false);
    }

    public final void loadProducts(boolean clean) {
        // If trade is not ready, no request is sent and nothing here ends a running refresh.
        if (!TradeConfig.isTradeReady()) return;
        TradePacket packet = TradeConfig.newPacket(String.valueOf(12604));
        packet.putInt("1206", startPosition).putInt("1277", pageSize).putString("2315", "2");
        Packet[] packets = {new Packet(packet.toBytes())};
        productRequest = new TradeRequest(packets);
        // Every call in this class passes false.
        productRequest.setRefresh(clean);
        registRequestListener(productRequest);
        sendRequest(productRequest, true);
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        // Network errors and timeouts must end the pull animation, otherwise the list stays in the
        // refreshing state.
        refreshListView.onRefreshComplete(true);
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        refreshListView.onRefreshComplete(true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        if (request == productRequest) {
            Packet pack = ((TradeResponse) response).getPack();
            // Replies that fail the connection check are ignored here.
            if (Packet.verifyConnectedWithContext(pack, getContext())) {
                TradePacket packet = TradePacket.parse(pack.getBody());
                if (!packet.isSuccess()) {
                    showShortToast(packet.getErrorMessage());
                    // A failed reply hides the whole list, including rows loaded earlier.
                    refreshListView.setVisibility(View.GONE);
                    return;
                }

                int queous = packet.getRecordCount();
                totalCount=packet.getInt("1289");
                // hasMore is recomputed only when no total is given. For example, with pageSize
                // 10, a full page of 10 sets it true and 7 rows set it false.
                if(totalCount==-1){
                    if(queous==pageSize){
                        hasMore=true;
                    }else{
                        hasMore=false;
                    }
                }


                // An empty page hides the list and shows the no-record image only when no rows
                // were loaded from earlier pages.
                if (queous == 0) {
                    refreshListView.onRefreshComplete(true);
                    if (products.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    }
                    return;
                }
                // lastKey comes from the last row when the switch is on and from the first row
                // otherwise.
                if(FeatureSwitches.isSmTradeEnabled()) {
                    lastKey = packet.getString(queous-1, "1972");
                }
                else {
                    lastKey = packet.getString(0, "1972");
                }

                emptyView.setVisibility(View.GONE);
                refreshListView.setVisibility(View.VISIBLE);
                // New rows are appended, so pages accumulate in the order their replies arrive.
                List<FinancialProductInfo> list = FinancialProductUtils.buildProducts(packet);
                if (list.size() > 0) {
                    products.addAll(list);
                }
                adapter.notifyDataSetChanged();
                refreshListView.onRefreshComplete(true);
            }
        }
    }

}
