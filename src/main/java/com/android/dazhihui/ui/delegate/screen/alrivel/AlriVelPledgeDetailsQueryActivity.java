/*
 * A paged query screen that fetches rows from the trade server and shows each row as a card of
 * labelled values. init reads the screen title from the intent, sets up the header and pull-up
 * list, loads the column titles and keys, then requests the first 20 rows. Each pull from the list
 * end asks for the next 10 rows while fewer than totalCount have been requested, and the header
 * refresh icon resets the paging state and starts over. handleResponse appends parsed rows to
 * records, which DetailAdapter renders. Only the response to the request last stored in
 * this.request is handled.
 */
package com.android.dazhihui.ui.delegate.screen.alrivel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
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
import app.client.ProgressUnlockSets;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 质押回购质押券详情查询
 */
public class AlriVelPledgeDetailsQueryActivity extends DelegateBaseActivity implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener {

    public DzhHeader header;
    public LayoutInflater inflater;
    public String markName;
    public ArrayList<Hashtable<String, String>> records;
    public String[] titles;
    public String[] keys;
    /**
     * Paging state shared by init, OnChildClick, onRefresh and sendQuery: requestOffset is the
     * start index sent with the query, offset is the index just past the last row requested, and
     * totalCount comes from each reply. On the first load these are 0, 20 and 20.
     */
    public int pageSize = 20, requestOffset = 0, offset = 0, totalCount;
    public TradeRequest request;
    public DzhRefreshListView refreshListView;
    public ListView listView;
    public DetailAdapter detailAdapter;
    public String[] columnTitles, columnKeys;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.alrivel_cancel_layout);
        initExtras();
        initViews();
        loadColumns();
        // offset is set past the first page before it is requested, so the first pull asks from
        // index 20 rather than repeating rows 0 to 19.
        offset = pageSize;
        sendQuery(true);
    }

    public final void initExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            markName = extras.getString("name_Mark", "");
        }
        records = new ArrayList<>();
    }

    @Override
    public void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        header.applyLookFace();
    }

    public final void initViews() {
        inflater = LayoutInflater.from(this);
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        refreshListView = (DzhRefreshListView) findViewById(R.id.cardlist_listview);
        initRefreshList();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.title = markName;
        titleConfig.style = 8232;
        titleConfig.rightIcon = getResources().getDrawable(R.drawable.icon_refresh);
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The clicked header child carries an Integer tag: tag 0 closes the screen and tag 3, the
        // refresh icon set in createTitleObj, reloads the list from its first page.
        int id = (Integer) v.getTag();
        switch (id) {
            case 0:
                finish();
                return false;
            case 3:
                // The list is cleared and the paging fields are set back to their init values, so
                // the reload's rows append to an empty list starting again at index 0.
                records.clear();
                detailAdapter.notifyDataSetChanged();
                pageSize = 20;
                requestOffset = 0;
                offset = pageSize;
                sendQuery(true);
                return false;
        }
        return false;
    }

    public final void initRefreshList() {
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // totalCount is 0 until a reply has set it, so a pull before any reply does not
                // request a page.
                if (offset < totalCount) {
                    // After the first load the page size shrinks to 10, so offset grows by 10 per
                    // pull: 20 → 30 → 40 until it reaches totalCount.
                    pageSize = 10;
                    requestOffset = offset;
                    offset += pageSize;
                    sendQuery(true);
                } else {
                    // With nothing left to fetch, the pull indicator is still completed, here 100
                    // ms later through a Handler rather than inside the listener call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.refreshComplete(true);
                        }
                    }, 100);
                }
            }
        });

        listView = refreshListView.getRefreshableView();
        detailAdapter = new DetailAdapter();
        listView.setAdapter(detailAdapter);
    }

    public final void loadColumns() {
        // The first row of the returned pair array is used as the column titles and the second as
        // the matching keys, aligned by index.
        String[][] tempArray = ProgressUnlockSets.loadSplitPairs(String.valueOf(22033));
        columnTitles = tempArray[0];
        columnKeys = tempArray[1];
        // titles and keys keep pointing at the full arrays, because removeColumn builds new arrays
        // for columnTitles and columnKeys instead of changing these in place.
        titles = columnTitles;
        keys = columnKeys;
        // 这两列已显示在标题中
        removeColumn("1036");
        removeColumn("1037");
    }

    /**
     * Removes the first column whose key equals the given key from both columnTitles and
     * columnKeys at the same index, so they stay aligned. It does nothing if either array is null
     * or the key is absent. For example, keys {a, 1036, b} with titles {A, T, B} become {a, b} and
     * {A, B}.
     */
    public final void removeColumn(String key) {
        if (columnTitles == null || columnKeys == null)
            return;
        int index = -1;
        for (int i = 0; i < columnKeys.length; i++) {
            if (columnKeys[i].equals(key)) {
                index = i;
                break;
            }
        }
        if (index == -1)
            return;
        List<String> columnTitlesList = new ArrayList<String>();
        for (String s : columnTitles) {
            columnTitlesList.add(s);
        }
        List<String> columnKeysList = new ArrayList<String>();
        for (String s : columnKeys) {
            columnKeysList.add(s);
        }
        columnTitlesList.remove(index);
        columnKeysList.remove(index);
        columnTitles = columnTitlesList.toArray(new String[columnTitlesList.size()]);
        columnKeys = columnKeysList.toArray(new String[columnKeysList.size()]);
    }

    /**
     * Builds one trade packet for function 12210 with field 1206 set to requestOffset and 1277 set
     * to pageSize. It stores the request in this.request so the response, timeout and exception
     * handlers can drop replies to older requests. Every caller here passes true for isSync.
     */
    public final void sendQuery(boolean isSync) {
        TradePacket tp = TradeConfig.createPacket(String.valueOf(12210)).putInt("1206", requestOffset).putInt("1277", pageSize);
        Packet[] packets = new Packet[]{new Packet(tp.getData())};
        request = new TradeRequest(packets);
        registRequestListener(request);
        sendRequest(request, isSync);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // The pull indicator is completed for every reply, before checking that the packet is
        // valid or belongs to the current request.
        refreshListView.refreshComplete(true);
        Packet packet;
        TradeResponse resp = (TradeResponse) response;
        packet = resp.getPack();
        // A reply to an earlier request, for example one still pending when the header refresh
        // started a new query, is dropped here.
        if (Packet.isValid(packet, this) && request == this.request) {
            TradePacket tp = TradePacket.parse(packet.getData());
            if (tp.isSuccess()) {
                // totalCount is overwritten by each page's reply and is what onRefresh compares
                // offset against.
                totalCount = tp.getInt("1289");
                int rowCount = tp.getRowCount();
                // An empty page leaves records as they are and shows the no-record background
                // instead.
                if (rowCount == 0) {
                    listView.setBackgroundResource(R.drawable.norecord);
                    return;
                }
                listView.setBackgroundColor(getResources().getColor(R.color.white));
                for (int i = 0; i < rowCount; i++) {
                    Hashtable<String, String> map = new Hashtable<String, String>();
                    // All configured keys, including those removed from columnKeys for the title,
                    // are copied into each row map.
                    for (int j = 0; j < keys.length; j++) {
                        map.put(keys[j], Functions.normalize(tp.getString(i, keys[j])).trim());
                    }
                    records.add(map);
                }
                detailAdapter.notifyDataSetChanged();
            } else {
                // On a server failure the message is shown and the list is left unchanged.
                promptTrade(tp.getMessage());
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // Timeouts and network errors only stop the pull indicator, and only for the current
        // request.
        if (request == this.request) {
            refreshListView.refreshComplete(true);
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        if (request == this.request) {
            refreshListView.refreshComplete(true);
        }
    }

    /**
     * Each item is one Hashtable row from records, and the position is used as its id.
     */
    public class DetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.alrivel_cancel_item, null);
                viewHolder = new ViewHolder();

                viewHolder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
                viewHolder.leftContainer = (LinearLayout) convertView.findViewById(R.id.ll_show1);
                viewHolder.rightContainer = (LinearLayout) convertView.findViewById(R.id.ll_show2);
                viewHolder.sendButton = (Button) convertView.findViewById(R.id.send_btn);
                viewHolder.titleView.setGravity(Gravity.LEFT);
                viewHolder.sendButton.setVisibility(View.GONE);

                // The cell views are built once per new row view, sized to columnTitles, which is
                // fixed after loadColumns, so recycled views always have enough cells.
                // Even-indexed columns go to the left container and odd ones to the right, so five
                // columns give left 0, 2, 4 and right 1, 3.
                View[] itemViews = new View[columnTitles.length];
                viewHolder.nameViews = new TextView[columnTitles.length];
                viewHolder.valueViews = new TextView[columnTitles.length];
                for (int i = 0; i < viewHolder.nameViews.length; i++) {
                    itemViews[i] = inflater.inflate(R.layout.info_query_item, null);
                    viewHolder.nameViews[i] = (TextView) itemViews[i].findViewById(R.id.tv_name);
                    viewHolder.valueViews[i] = (TextView) itemViews[i].findViewById(R.id.tv_source);
                    if (i % 2 == 0) {
                        viewHolder.leftContainer.addView(itemViews[i]);
                    } else {
                        viewHolder.rightContainer.addView(itemViews[i]);
                    }
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Hashtable<String, String> map = (Hashtable<String, String>) getItem(position);
            viewHolder.titleView.setGravity(Gravity.LEFT);
            // The heading shows the row's 1037 value, then a space, then its 1036 value.
            viewHolder.titleView.setText(map.get("1037") + " " + map.get("1036"));
            for (int i = 0; i < columnTitles.length; i++) {
                // Labels and values are written on every call, because a recycled view still holds
                // the previous row's text.
                viewHolder.nameViews[i].setText(columnTitles[i] + "：");
                viewHolder.valueViews[i].setText(map.get(columnKeys[i]));
            }
            return convertView;
        }
    }

    /**
     * Holds the views of one inflated row so getView can reuse them through the row's tag.
     * nameViews and valueViews are index-aligned with columnTitles and columnKeys.
     */
    public class ViewHolder {
        public TextView titleView;
        public TextView[] nameViews;
        public TextView[] valueViews;
        public LinearLayout leftContainer;
        public LinearLayout rightContainer;
        public Button sendButton;
    }

}
