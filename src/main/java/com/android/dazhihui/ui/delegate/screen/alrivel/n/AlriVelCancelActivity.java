/*
 * Shows a list of cancellable rows and sends a cancel request for the row the user confirms. init
 * reads the title extra, builds the header and the pull-up list, loads column names and keys for
 * table 12287, then sends query 12286. handleResponse rebuilds items from the reply rows using
 * those keys. Each row's button opens a confirm dialog whose confirm sends request 12288 with that
 * row's 1042 and 1800 values, and a successful cancel re-queries the list.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel.n;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlriVelCancelActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    /**
     * Rows of the current list, each mapping a column key to its formatted display text; filled by
     * handleResponse and cleared before a full refresh.
     */
    public ArrayList<Hashtable<String, String>> items;
    public CancelItemAdapter adapter;
    public LayoutInflater inflater;
    public ListView listView;
    public DzhRefreshListView refreshListView;
    public int pageSize = 20;
    public int pageIndex = 0;
    /**
     * Number of rows counted as loaded; the pull-up listener compares it with totalCount to decide
     * whether another request is sent.
     */
    public int loadedCount = 0;
    /**
     * Total reported by field 1289 of the last successful query reply; it stays 0 until then, so
     * an early pull-up only ends the animation.
     */
    public int totalCount;
    public String title;
    /**
     * queryRequest and cancelRequest are kept so the response, timeout and exception callbacks can
     * tell requests apart by identity; each send replaces the previous reference.
     */
    public TradeRequest queryRequest;
    public TradeRequest cancelRequest;
    public DzhHeader header;
    /**
     * columnNames and columnKeys are parallel: columnNames[i] labels the reply field
     * columnKeys[i].
     */
    public String[] columnNames;
    public String[] columnKeys;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.alrivel_cancel_layout);

        // loadData runs first so title and items exist before the header and adapter are built;
        // initData must finish before the first reply is parsed, because rows are built from
        // columnKeys.
        loadData();
        initUI();
        initData();
        // 去查询并展示数据
        requestList(true);
    }

    public final void loadData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key gives an empty title instead of null.
            title = extras.getString("title", "");
        }

        items = new ArrayList<Hashtable<String, String>>();
    }

    public final void initData() {
        String[][] headers = ProgressUnlockSets.getTableHeaders(String.valueOf(12287));
        // Row 0 of the table holds the display names and row 1 the matching field keys.
        columnNames = headers[0];
        columnKeys = headers[1];
    }

    public final void initUI() {
        inflater = LayoutInflater.from(this);
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.create(this, this);
        refreshListView = (DzhRefreshListView) findViewById(R.id.cardlist_listview);
        // 初始化上拉加载更多的监听.
        initListView();
    }

    /**
     * 初始化上拉加载更多的设置
     */
    public final void initListView() {
        // 刷新时允许滚动列表
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // 上拉加载更多
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 判断是否有更多数据；如果有则加载更多，否则不加载并关闭滚动刷新
                if (loadedCount < totalCount) {
                    // 上拉增量加载
                    pageSize = 10;
                    pageIndex = loadedCount;
                    loadedCount = loadedCount + pageSize;
                    // 查询数据
                    requestList(true);
                } else {
                    // Instead of being called inside onRefresh, completeRefresh is posted 100 ms
                    // later on a Handler bound to the calling thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 没有更多列表数据时关闭刷新动画
                            refreshListView.completeRefresh(true);
                        }
                    }, 100);
                }
            }
        });
        // The inner ListView gets the adapter and, later, the no-record background set by
        // handleResponse.
        listView = refreshListView.getRefreshableView();
        // 设置列表适配器
        adapter = new CancelItemAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 查询列表数据
     */
    public final void requestList(boolean showProgress) {
        // No fields are set on this packet. Each call builds a new request and replaces
        // queryRequest, so a reply to an older query no longer matches it in handleResponse.
        TradePacket tp = TradeConfig.createPacket(String.valueOf(12286));
        Packet[] pks = new Packet[1];
        pks[0] = new Packet(tp.getData());
        queryRequest = new TradeRequest(pks);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, showProgress);
    }

    public final void requestCancel(Hashtable<String, String> item) {
        // The 1042 and 1800 values of the chosen row pass through Functions.toNonNull and go onto
        // a 12288 packet; replacing cancelRequest makes only this reply count as the cancel
        // result.
        String code = Functions.toNonNull(item.get("1042"));
        String no = Functions.toNonNull(item.get("1800"));
        TradePacket tp = TradeConfig.createPacket(String.valueOf(12288)).set("1042", code).set("1800", no);
        Packet[] pks = new Packet[1];
        pks[0] = new Packet(tp.getData());
        cancelRequest = new TradeRequest(pks);
        registRequestListener(cancelRequest);
        // A cancel always shows progress, unlike a query, whose caller decides.
        sendRequest(cancelRequest, true);
    }

    public final void showCancelDialog(final Hashtable<String, String> item) {
        DialogModel dialogModel = DialogModel.create();
        // The dialog lists every column, including 1037 and 1036, which the row shows only in its
        // title. Item values were already formatted in handleResponse and pass through formatValue
        // again here.
        for (int i = 0; i < columnKeys.length; i++) {
            dialogModel.add(columnNames[i] + ":", TradeConfig.formatValue(columnKeys[i], item.get(columnKeys[i])));
        }

        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("撤单");
        baseDialog.setTableList(dialogModel.getTableList());
        baseDialog.setContent("你确认吗？");
        // Only the positive button sends the cancel; the negative button has no listener.
        baseDialog.setPositiveButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // 撤单请求
                requestCancel(item);
            }
        });
        baseDialog.setNegativeButton(getString(R.string.cancel), null);
        baseDialog.show(this);
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.title = title;
        config.style = 8232;
        Resources res = getResources();
        // 刷新
        config.rightDrawable = res.getDrawable(R.drawable.icon_refresh);
        config.listener = this;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The clicked header child's tag is cast to Integer. Tag 0 closes the screen, tag 3 clears
        // the list and queries again, any other tag does nothing, and false is returned in every
        // case.
        int i = (Integer) v.getTag();
        if (i == 0) {
            finish();
        } else if (i == 3) {
            // 刷新数据
            items.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 0;
            pageSize = 20;
            requestList(true);
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace skin) {
        super.changeLookFace(skin);
        header.applyLookFace();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // The pull animation ends on every reply, for queries and cancels alike, before the packet
        // is checked.
        refreshListView.completeRefresh(true);
        Packet pack = ((TradeResponse) response).getPack();
        // The reply is parsed only when verifyConnectedWithContext accepts the pack; otherwise
        // nothing more is done here.
        if (Packet.verifyConnectedWithContext(pack, this)) {
            TradePacket trade = TradePacket.parse(pack.getBody());
            if (request == queryRequest) {
                if (trade.isSuccess()) {
                    totalCount = trade.getInt("1289");
                    int r = trade.getRowCount();
                    if (r == 0) {
                        // An empty result only sets the no-record background; the existing items
                        // are kept, and a later non-empty result clears the background.
                        listView.setBackgroundResource(R.drawable.norecord);
                    } else {
                        // A non-empty reply replaces the whole list instead of appending to it.
                        // For each row i and key j, the field is read with an empty default,
                        // trimmed, then formatted.
                        items.clear();
                        listView.setBackgroundResource(0);
                        for (int i = 0; i < r; i++) {
                            Hashtable<String, String> item = new Hashtable<String, String>();
                            for (int j = 0; j < columnKeys.length; j++) {
                                item.put(columnKeys[j], TradeConfig.formatValue(columnKeys[j], trade.getString(i, columnKeys[j], "").trim()));
                            }
                            items.add(item);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    promptTrade(trade.getMessage());
                }
            } else if (request == cancelRequest) {
                if (trade.isSuccess()) {
                    // Field 1208 of the first reply row is appended to the success prompt; it is
                    // empty when absent.
                    String no = trade.getString(0, "1208", "");
                    String msg = "赎回成功,委托编号为:" + no;
                    promptTrade(msg);
                    // 刷新列表
                    refreshData();
                } else {
                    promptTrade(trade.getMessage());
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Only a timeout of the current query ends the pull animation; a cancel timeout leaves the
        // list untouched.
        if (request == queryRequest) {
            refreshListView.completeRefresh(true);
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        if (request == queryRequest) {
            refreshListView.completeRefresh(true);
        }
    }

    /**
     * 刷新数据
     */
    public final void refreshData() {
        items.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 0;
        pageSize = 20;
        // loadedCount is set to the first page size, 20, so the next pull-up continues from there.
        // For example, with totalCount 18 a later pull loads nothing.
        loadedCount = pageSize;
        requestList(true);
    }

    // 撤单
    public class CancelItemAdapter extends BaseAdapter {
        /**
         * holder and listener1 are scratch fields that getView rebinds for whichever row it is
         * drawing; they do not belong to one row.
         */
        public CancelItemHolder holder;
        public ExpandClickListener listener1;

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
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.alrivel_cancel_item, null);
                holder = new CancelItemHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
                holder.showLayout = (LinearLayout) convertView.findViewById(R.id.ll_show);
                holder.showLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_show1);
                holder.showLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_show2);
                holder.goneLayout = (LinearLayout) convertView.findViewById(R.id.ll_gone);
                holder.goneLayout1 = (LinearLayout) convertView.findViewById(R.id.ll_gone1);
                holder.goneLayout2 = (LinearLayout) convertView.findViewById(R.id.ll_gone2);
                holder.sendButton = (Button) convertView.findViewById(R.id.send_btn);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv);
                // One name/value view is built per column. Indexes 0 to 3 go to the always-visible
                // layouts and the rest to the collapsible ones, even indexes left and odd right.
                // With 6 columns, 0 and 2 go to showLayout1, 1 and 3 to showLayout2, 4 to
                // goneLayout1 and 5 to goneLayout2.
                View[] view = new View[columnNames.length];
                holder.nameViews = new TextView[columnNames.length];
                holder.sourceViews = new TextView[columnNames.length];
                for (int x = 0; x < view.length; x++) {
                    view[x] = inflater.inflate(R.layout.info_query_item, null);
                    holder.nameViews[x] = (TextView) view[x].findViewById(R.id.tv_name);
                    holder.sourceViews[x] = (TextView) view[x].findViewById(R.id.tv_source);
                    if (x < 4) {
                        if (x % 2 == 0) {
                            holder.showLayout1.addView(view[x]);
                        } else {
                            holder.showLayout2.addView(view[x]);
                        }
                    } else if (x % 2 == 0) {
                        holder.goneLayout1.addView(view[x]);
                    } else {
                        holder.goneLayout2.addView(view[x]);
                    }
                }
                // 如果字段长度小于5，展开的箭头不显示
                if (columnNames.length < 5) {
                    holder.arrowImage.setVisibility(View.GONE);
                } else {
                    holder.arrowImage.setVisibility(View.VISIBLE);
                }
                // Each new row view gets its own ExpandClickListener, stored under the arrow's id
                // as a keyed tag beside the holder tag, so a recycled view recovers both.
                listener1 = new ExpandClickListener();
                holder.arrowImage.setOnClickListener(listener1);
                holder.showLayout.setOnClickListener(listener1);
                holder.goneLayout.setOnClickListener(listener1);
                convertView.setTag(holder.arrowImage.getId(), listener1);
                convertView.setTag(holder);
            } else {
                holder = (CancelItemHolder) convertView.getTag();
                // 取回该行自己的展开监听
                listener1 = (ExpandClickListener) convertView.getTag(holder.arrowImage.getId());
            }
            // The expand state lives on the holder that travels with the view and is applied again
            // on every bind.
            if (holder.expanded) {
                holder.arrowImage.setImageResource(R.drawable.list_arrow_up_selector);
                holder.goneLayout.setVisibility(View.VISIBLE);
            } else {
                holder.arrowImage.setImageResource(R.drawable.list_arrow_down_selector);
                holder.goneLayout.setVisibility(View.GONE);
            }
            final Hashtable<String, String> item = items.get(position);
            // 显示标题
            holder.titleView.setText(item.get("1037") + " " + item.get("1036"));
            // i walks every column while j counts the views filled. Columns 1037 and 1036 are
            // skipped because the title shows them, so later values move up. With keys 1037, 1036,
            // A, B, A fills view 0 and B fills view 1, while views 2 and 3 stay hidden because
            // each view is first set GONE.
            for (int i = 0, j = 0; i < columnNames.length; i++) {
                holder.nameViews[i].setVisibility(View.GONE);
                holder.sourceViews[i].setVisibility(View.GONE);
                // 过滤掉显示Title中的字段
                if (!TextUtils.isEmpty("1037") && "1037".equals(columnKeys[i])) {
                    continue;
                }
                if (!TextUtils.isEmpty("1036") && "1036".equals(columnKeys[i])) {
                    continue;
                }
                if (j < columnNames.length) {
                    holder.nameViews[j].setVisibility(View.VISIBLE);
                    holder.sourceViews[j].setVisibility(View.VISIBLE);
                    holder.nameViews[j].setText(columnNames[i] + "：");
                    String data = Functions.toNonNull(TradeConfig.formatValue(columnKeys[i], item.get(columnKeys[i])));
                    // Blank values show as --.
                    if (data.trim().equals("")) {
                        data = "--";
                    }
                    holder.sourceViews[j].setText(data);
                    j++;
                }
            }
            // The button listener is replaced on every bind, so it confirms the row currently
            // shown.
            holder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelDialog(item);
                }
            });
            // Pointing the row's listener at the current position and holder on each bind keeps
            // the arrow toggling the view it sits in.
            listener1.position = position;
            listener1.holder = holder;
            return convertView;
        }
    }

    public class CancelItemHolder {
        public TextView titleView;
        public LinearLayout showLayout;
        public LinearLayout showLayout1;
        public LinearLayout showLayout2;
        public LinearLayout goneLayout;
        public LinearLayout goneLayout1;
        public LinearLayout goneLayout2;
        public Button sendButton;
        public ImageView arrowImage;
        public TextView[] nameViews;
        public TextView[] sourceViews;
        public boolean expanded;
    }

    /**
     * Toggles the collapsible part of the row whose holder was last bound to this listener,
     * switching the arrow image and the holder's expanded flag together.
     */
    public class ExpandClickListener implements View.OnClickListener {
        public int position;
        public CancelItemHolder holder;

        @Override
        public void onClick(View v) {
            if (holder.expanded) {
                // 关闭
                holder.goneLayout.setVisibility(View.GONE);
                holder.arrowImage.setImageResource(R.drawable.list_arrow_down_selector);
                holder.expanded = false;
            } else {
                // 展开
                holder.goneLayout.setVisibility(View.VISIBLE);
                holder.arrowImage.setImageResource(R.drawable.list_arrow_up_selector);
                holder.expanded = true;
            }
        }
    }
}
