/*
 * Lists counterparties fetched page by page from the trade server and sends an add request for
 * each row the user has marked. onCreate wires the views, and initRecyclerView sends the first
 * query; each later page comes from the adapter's load-more callback, which moves offset, pageSize
 * and loadedCount forward before calling queryDealObjects. handleResponse passes each query reply
 * to bindDealObjects, which appends the rows, stores nextKey and decides whether more pages exist.
 * The add button collects the marked rows, calls addDealObject once per row, then sets result 101
 * for the caller.
 */
package com.android.dazhihui.ui.delegate.screen.newbond;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.DealObjectAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.recycler.decoration.DividerItemDecoration;
import app.trade.deal.DealRecord;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;

public class AddDealObjectActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback,
        View.OnClickListener {
    public DzhHeader header;
    public RecyclerView recyclerView;
    public TextView addButton;
    public DealObjectAdapter adapter;
    /**
     * 交易对手列表数据
     */
    public List<DealRecord> dealObjects;
    /**
     * 分页查询
     */
    public int pageSize = 20;
    /**
     * Row offset sent with the next query; 0 for the first page.
     */
    public int offset = 0;
    /**
     * Total reported by the last query reply; -1 means the reply gave no total, and paging then
     * relies on hasMore.
     */
    public int totalCount = 0;
    /**
     * Only consulted while totalCount is -1: true when the last page came back full.
     */
    public boolean hasMore;
    /**
     * Rows requested so far, counted before the reply arrives: starts at 20 to match the first
     * page, then grows by 10 per load-more, e.g. 20, 30, 40.
     */
    public int loadedCount = pageSize;
    /**
     * Locator string from the last non-empty reply, sent back with the next query; null before the
     * first reply, and sent as an empty string then.
     */
    public String nextKey;

    /**
     * Kept so handleResponse can pick out the query reply by identity; each new query replaces it.
     */
    public TradeRequest queryRequest = null;
    /**
     * Only the most recent add request is kept, because addDealObject overwrites it for each
     * selected row.
     */
    public TradeRequest addRequest = null;

    /**
     * Opens this screen for a result; the caller gets 101 after addSelected has sent its requests.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddDealObjectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deal_object);
        header = (DzhHeader) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (TextView) findViewById(R.id.tv_add);
        header.init(this, this);
        header.setOnHeaderButtonClickListener(this);
        addButton.setOnClickListener(this);
        initRecyclerView();
    }

    @Override
    public boolean OnChildClick(View v) {
        // A header child tagged 0 closes the screen; other tags do nothing, and the click is not
        // consumed.
        switch (((Integer) v.getTag()).intValue()) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context requestContext, DzhHeader.TitleConfig titleConfig) {
        titleConfig.flags = 40;
        titleConfig.title = "交易方管理";
        titleConfig.listener = this;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        header.updateLookFace();
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add) {
            addSelected();
        }
    }

    /**
     * 初始化RecyclerView
     */
    public final void initRecyclerView() {
        dealObjects = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                LinearLayoutManager.VERTICAL));
        adapter = new DealObjectAdapter(dealObjects, true);
        recyclerView.setAdapter(adapter);
        // Picks the next page. With a known total, it fetches 10 more while loadedCount is below
        // the total; with total -1, it fetches only if the last page was full. Example: total 25
        // and loadedCount 20 give offset 20, pageSize 10 and loadedCount 30, so the following call
        // ends loading.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (totalCount == -1) {
                    if(hasMore) {
                        pageSize = 10;
                        offset = loadedCount;
                        loadedCount += pageSize;
                        queryDealObjects();
                    } else {
                        // No more rows: the end marker is posted 100 ms later on a Handler instead
                        // of being set inside this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadMoreEnd(true);
                            }
                        }, 100);
                    }
                } else {
                    if (loadedCount < totalCount) {
                        pageSize = 10;
                        offset = loadedCount;
                        loadedCount += pageSize;
                        queryDealObjects();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadMoreEnd(true);
                            }
                        }, 100);
                    }
                }
            }
        }, recyclerView);
        //关闭默认加载下一页需要手动调用加载第一页
        adapter.disableLoadMoreIfNotFullPage();
        // Sends the first page with offset 0 and pageSize 20.
        queryDealObjects();
    }

    /**
     * 查询交易方
     */
    public final void queryDealObjects() {
        // Nothing is sent while not logged in.
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // The query reads the current offset, pageSize and nextKey, so callers must set them
        // before calling.
        TradePacket packet = TradeConfig
                .createPacket("22206")
                .setInt("1206", offset)
                .setInt("1277", pageSize)
                .setString("1972", nextKey == null ? "" : nextKey)
                .setString("1021", "2");
        Packet[] params = new Packet[1];
        params[0] = new Packet(packet.toBytes());
        queryRequest = new TradeRequest(params);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    /**
     * 绑定新交易方列表
     */
    public final void bindDealObjects(TradePacket packet) {
        int count = packet.getRowCount();
        //总数为-1时，按本页条数判断是否还有下一页
        totalCount = packet.getInt("1289");
        if (totalCount == -1) {
            if (count == pageSize) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        }
        // An empty page leaves nextKey and the list untouched, although totalCount and hasMore
        // were already updated above.
        if (count == 0) {
            return;
        }
        //记录下一页查询的定位串
        if(FeatureSwitches.isSmTradeEnabled()){
            // The feature switch decides which row supplies the locator: the last row when it is
            // on, the first row otherwise. With 10 rows, that is row 9 or row 0.
            nextKey = packet.getRowValue(count - 1, "1972");
        }else {
            nextKey = packet.getRowValue(0, "1972");
        }

        // Rows are appended, so earlier pages stay in the list.
        for (int i = 0; i < count; i++) {
            DealRecord object = new DealRecord();
            object.setDealerCode(packet.getRowValue(i, "6747"));
            object.setTraderCode(packet.getRowValue(i, "1389"));
            object.setMainCode(packet.getRowValue(i, "6748"));
            object.setMainName(packet.getRowValue(i, "1018"));
            object.setMainType(packet.getRowValue(i, "6749"));
            dealObjects.add(object);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加已选择的对手方
     */
    public final void addSelected() {
        // Collects the rows whose success flag is set, in list order.
        List<DealRecord> list = new ArrayList<>();
        for (int i = 0; i < dealObjects.size(); i++) {
            if (dealObjects.get(i).success) {
                list.add(dealObjects.get(i));
            }
        }
        if (list.isEmpty()) {
            ToastUtils.showShort("未选中任何交易对手");
            return;
        }
        // More than 10 marked rows rejects the whole batch, and nothing is sent.
        if(list.size()>10){
            ToastUtils.showShort("单次添加最多10个");
            return;
        }
        // One request per row, each carrying the record's request string built with argument "1".
        for (int i = 0; i < list.size(); i++) {
            addDealObject(list.get(i).toRequestString("1"));
        }
        // The prompt and result 101 are issued right after sending, without waiting for the add
        // replies.
        promptTrade("添加成功");
        setResult(101);
    }

    /**
     * 添加交易方
     */
    public final void addDealObject(String code) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        // The code string is the last field; the account type and id come from TradeConfig for the
        // current login.
        TradePacket packet = TradeConfig.createPacket("13136")
                .setString("9030", "0")
                .setString("9031", "0")
                .setString("9032", TradeConfig.getAccountType())
                .setString("9034", TradeConfig.getAccountId())
                .setString("9037", code);
        Packet[] params = new Packet[1];
        params[0] = new Packet(packet.toBytes());
        addRequest = new TradeRequest(params);
        registRequestListener(addRequest);
        sendRequest(addRequest, true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Every reply is parsed, but only verified ones are acted on.
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        boolean hasVerified = Packet.verifyConnectedWithContext(packet, mContext);
        TradePacket tradePacket = TradePacket.parse(packet.getBody());
        if (hasVerified) {
            // Only the query reply is examined here; replies to addRequest are not checked.
            if (request == queryRequest) {
                // The load-more footer is completed before the success check, so a failed page
                // still ends the loading state.
                adapter.loadMoreComplete();
                if (!tradePacket.isSuccess()) {
                    promptTrade(tradePacket.getMessage());
                    return;
                }
                bindDealObjects(tradePacket);
            }
        }
    }
}
