/*
 * Lists fund accounts from a paged trade query. onCreateView finds the views and installs the
 * pull-from-end listener; initData then attaches the adapter, loads the extra column names and
 * codes, and requests the first page. requestFunds sends offset and pageSize in a request flagged
 * as either a reload or an append. handleResponse turns each returned row into a FundItem,
 * clearing items first on a reload. The paging fields are shared state: the pull listener advances
 * them, show() resets them, and the response handler sets totalCount and hasMore.
 */
package app.fund.company;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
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
import app.trade.delegate.main.BaseTradeFragment;
import app.util.ResponseChecks;
import app.client.ProgressUnlockSets;

import java.util.ArrayList;
import java.util.List;

public class FundCompanyFragment extends BaseTradeFragment {

    public View rootView;

    public DzhRefreshListView refreshList;
    public ListView listView;
    public ImageView emptyImage;

    public boolean needJump = false;
    public int category;
    /**
     * Holds the most recently sent request; handleResponse ignores a response that belongs to any
     * other request.
     */
    public TradeRequest request;
    public FundAdapter adapter;
    public LayoutInflater inflater;
    /**
     * Backs the adapter: a reload replaces its contents and a load-more appends to it.
     */
    public List<FundItem> items = new ArrayList<>();

    /**
     * Filled from one pair of arrays in initData and indexed together, so both must have the same
     * length; each row gets one extra text per code.
     */
    public String[] columnNames;
    public String[] columnCodes;

    // 分页变量
    public int pageSize = 20;
    public int offset = 0;
    /**
     * -1 means the server reported no total, and hasMore then decides whether a pull loads another
     * page.
     */
    public int totalCount = -1;
    /**
     * End of the row range requested so far; it starts at pageSize, so the first load-more begins
     * at row 20.
     */
    public int loadedCount = pageSize;
    public boolean hasMore;
    public String filterCode;

    @Override
    public void readArguments() {
        // Without arguments the defaults stay: category 0, needJump false and filterCode null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getInt("category", 0);
            needJump = bundle.getBoolean("isNeedJump", false);
            filterCode = bundle.getString("str6225","");
        }
    }

    /**
     * One parsed row; its text fields are trimmed and formatted, and extraColumns holds "name
     * value" strings.
     */
    public class FundItem {
        public String code;
        public String name;
        public String openDate;
        public String fundAccount;
        public String status;
        public String[] extraColumns;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // The pull indicator is stopped before the null check, so it ends even when there is no
        // response.
        refreshList.finishRefresh(true);
        if (response == null) {
            return;
        }
        if (request == this.request) {
            Packet pack = ((TradeResponse) response).getPack();
            if (Packet.verifyConnectedWithContext(pack, getActivity())) {
                TradePacket message = TradePacket.parse(pack.getBody());

                if (message.isSuccess()) {
                    int count = message.getRowCount();

                    // totalCount is overwritten by every successful response. hasMore is
                    // recomputed only when the total is -1: a full page means there may be more
                    // rows, so 10 of 10 sets it true and 7 of 10 sets it false.
                    totalCount = message.getInt("1289");
                    if (totalCount == -1) {
                        hasMore = (count != pageSize) ? false : true;
                    }
                    // An empty page hides the list only on a reload or when no rows are shown yet,
                    // so a load-more returning 0 rows keeps the earlier pages.
                    if (count == 0 && ((boolean) request.getResult() || items.isEmpty())) {
                        emptyImage.setVisibility(View.VISIBLE);
                        refreshList.setVisibility(View.GONE);
                        return;
                    } else {
                        emptyImage.setVisibility(View.GONE);
                        refreshList.setVisibility(View.VISIBLE);
                    }
                    List<FundItem> tempList = new ArrayList<>();

                    for (int i = 0; i < count; i++) {
                        FundItem item = new FundItem();
                        item.openDate = Functions.formatValue(message.getString(i, "1288").trim());
                        String accountString = Functions.formatValue(message.getString(i, "1114").trim());
                        // An empty account is shown as "--"; the other fields are kept even when
                        // empty.
                        if(accountString.equals("")){
                            item.fundAccount = "--";
                        }
                        else {
                            item.fundAccount = accountString;
                        }

                        item.name = Functions.formatValue(message.getString(i, "1089").trim());
                        item.code = Functions.formatValue(message.getString(i, "1115").trim());
                        item.status = Functions.formatValue(message.getString(i, "1043").trim());

                        // Extra values are taken raw, neither trimmed nor formatted, and joined to
                        // their column name with five spaces.
                        item.extraColumns = new String[columnCodes.length];
                        for (int j = 0; j < columnCodes.length; j++) {
                            item.extraColumns[j] = columnNames[j] + "     " + message.getString(i, columnCodes[j]);
                        }

                        tempList.add(item);
                    }

                    // getResult carries the isReload flag set in requestFunds. A reload scrolls to
                    // the top and replaces the rows; otherwise the new rows follow the existing
                    // ones.
                    if ((boolean)request.getResult()) {
                        listView.setSelection(0);
                        items.clear();
                    }

                    if (tempList.size() > 0) {
                        items.addAll(tempList);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // On a failed reply the server message is shown and the list is hidden, but
                    // items keeps its rows.
                    showShortToast(message.getMessage());
                    refreshList.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // A timeout also stops the pull indicator, so the list can be pulled again.
        refreshList.finishRefresh(true);
    }

    public final void findViews() {
        refreshList = (DzhRefreshListView) rootView.findViewById(R.id.listView);
        emptyImage = (ImageView) rootView.findViewById(R.id.norecordIv);
    }

    public class FundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The holder is created once per inflated row and kept in the view's tag, so recycled
            // rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.fund_account_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.code = (TextView) convertView.findViewById(R.id.code);
                holder.openDate = (TextView) convertView.findViewById(R.id.open_date);
                holder.gotoDetail = (ImageView) convertView.findViewById(R.id.goto_detail);
                holder.fundAccount = (TextView) convertView.findViewById(R.id.fund_account);
                holder.status = (TextView) convertView.findViewById(R.id.tv_status);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FundItem item = items.get(position);

            holder.name.setText(item.name);
            holder.code.setText(item.code);
            holder.fundAccount.setText(item.fundAccount);
            holder.openDate.setText(item.openDate);
            holder.status.setText(item.status);

            // The detail arrow is hidden on every row.
            holder.gotoDetail.setVisibility(View.GONE);

            return convertView;
        }
    }

    public class ViewHolder {
        public TextView openDate;
        public TextView code;
        public TextView name;
        public TextView fundAccount;
        public TextView status;
        public ImageView gotoDetail;
    }

    /**
     * Needs listView, which setupListView assigns, so onCreateView calls setupListView first. The
     * first request passes false, which is harmless because items is still empty, so appending
     * gives the same rows as a reload.
     */
    public final void initData() {
        inflater = LayoutInflater.from(getActivity());
        adapter = new FundAdapter();
        listView.setAdapter(adapter);

        // Element 0 of the pair holds the column names and element 1 holds the column codes.
        String[][] columnPairs = ProgressUnlockSets.loadSplitPairs("11927");
        columnNames = columnPairs[0];
        columnCodes = columnPairs[1];

        requestFunds(false);
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        refreshList.finishRefresh(true);
    }

    public final void setupListView() {
        refreshList.setScrollingWhileRefreshingEnabled(true);
        // Only a pull from the bottom is enabled, so a pull always means load-more; a full reload
        // happens through show().
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // While trading is not ready, the indicator is stopped after 100 ms and the paging
                // fields are left unchanged.
                if (!TradeConfig.isTradeReady()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshList.finishRefresh(true);
                        }
                    }, 100);
                    return;
                }
                // With the defaults, the first pull sets pageSize to 10, offset to 20 and
                // loadedCount to 30, and the next pull sets offset to 30 and loadedCount to 40.
                // With totalCount 25, the first pull still loads from 20; after that loadedCount
                // is 30, which is not below 25, so further pulls only stop the indicator.
                if (totalCount == -1) {
                    // 未返回总数时,按上一页是否取满判断是否还有数据
                    if (hasMore) {
                        pageSize = 10;
                        offset = loadedCount;
                        loadedCount += pageSize;
                        requestFunds(false);
                    } else {
                        // 模拟无数据时滚动
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshList.finishRefresh(true);
                            }
                        }, 100);
                    }
                } else if (loadedCount < totalCount) {
                    pageSize = 10;
                    offset = loadedCount;
                    loadedCount += pageSize;
                    requestFunds(false);
                } else {
                    // 模拟无数据时滚动
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshList.finishRefresh(true);
                        }
                    }, 100);
                }

            }
        });
        // listView is assigned here, after the listener is set, and both initData and
        // handleResponse use it.
        listView = refreshList.getRefreshableView();

        listView.setDividerHeight(20);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fund_company_layout, container, false);
        findViews();
        setupListView();
        initData();
        return rootView;
    }

    /**
     * Does nothing until trading is ready. A pull from the end does not advance the paging state
     * then, so no page is skipped.
     */
    public final void requestFunds(boolean isReload) {
        if (!TradeConfig.isTradeReady()) {
            return;
        }

        // The packet carries offset as the start field and pageSize as the count field, and "1972"
        // is sent empty.
        TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(11926))
                .setInt("1206", offset)// 起始位置
                .setInt("1277", pageSize);// 个数
        tradePacket.setString("1972", "");

        // When ResponseChecks.isType8635() is true, both paging fields are overwritten with empty
        // strings, so the numeric offset and size are not sent.
        if (ResponseChecks.isType8635()) {
            tradePacket.setString("1206", "");// 起始位置
            tradePacket.setString("1277", "");// 个数
        }

        Packet pack = new Packet(tradePacket.encode());
        Packet[] pArray = new Packet[]{pack};
        request = new TradeRequest(pArray);
        // Stores the reload flag on the request so handleResponse can choose between replacing and
        // appending.
        request.setResult(isReload);
        registRequestListener(request);
        sendRequest(request, true);
    }

    @Override
    public void show() {
        // Restarts paging at offset 0 with a page of 20 and sends a reload. totalCount and hasMore
        // are left as they are until the response sets them again.
        pageSize = 20;
        offset = 0;
        loadedCount = pageSize;
        requestFunds(true);
    }
}
