/*
 * A list view under the minute chart that shows short-term event items for one stock, fed by a
 * network request that can repeat on a timer. setHolder and resume call startAutoRefresh, which
 * builds a request packet and hands it to requestCallback; the callback sends responses, timeouts
 * and errors back to handleResponse, handleTimeout and netException. handleResponse decodes the
 * payload by its response id (2977, 3205 or 2976) into ShortThreadVo items. It replaces the list
 * for the auto request and appends for the more request, then refreshes the adapter and shows or
 * hides the header and footer. The loading flag, serverCursor and the items list are shared
 * between the request starters and the response handler, and stopRefresh and resetState clear
 * them.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.ShortThreadListAdapter;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.ShortThreadListActivity;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.util.Functions;

import app.core.ShortThreadSettings;
import app.core.ThemeManager;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.net.request.ByteReader;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** 分时图下方的短线精灵列表 */
public class MinShortThreadListView extends NoScrollListView implements RequestListener, AdapterView.OnItemClickListener {
    /** 网络请求间隔时间，单位毫秒 */
    public int refreshIntervalMs = 5000;
    /** 一次最多加载item个数 */
    public int pageSize = 10;
    /**
     * Shows the same list object as items, which init hands over, so edits to items appear after
     * refresh or notifyDataSetChanged.
     */
    public ShortThreadListAdapter adapter;
    /**
     * Replaced by each startAutoRefresh; handleResponse compares request identity with this field
     * to decide that a response replaces the list.
     */
    public NioRequest autoRequest;
    /**
     * Responses whose request is this object are appended to the existing items instead of
     * replacing them.
     */
    public NioRequest moreRequest;
    /**
     * A one-pixel-high strip whose colour comes from applyFace; visible only while items is
     * non-empty.
     */
    public TextView headerView;
    /**
     * Footer that opens the full list screen; hidden by stopRefresh and whenever items is empty.
     */
    public TextView moreView;
    public List<ShortThreadVo> items = new ArrayList<>();

    /**
     * Forwards every outcome to this view, so success, timeout and network error each end in code
     * that clears loading.
     */
    public RequestAdapter requestCallback = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            MinShortThreadListView.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            MinShortThreadListView.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception exception) {
            MinShortThreadListView.this.netException(request, exception);
        }
    };

    public int initialCount = 4;
    /**
     * Back to -1 on reset, then overwritten by the cursor int at the start of each decoded
     * payload.
     */
    public int serverCursor = -1;
    /** 是否正在加载消息 */
    public boolean loading = false;

    /**
     * Filled in init from the self-selected stock manager.
     */
    public List<RalraTor> selfStocks = null;//自选股
    /**
     * Holds the codes of the selfStocks entries whose type is 1, collected once in init.
     */
    public Vector<String> ralraTorCodes = new Vector<>();//自选股代码

    public MinShortThreadListView(Context context) {
        super(context);
        init();
    }

    public MinShortThreadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MinShortThreadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Notifies the adapter first so rows redraw with the new theme; the switch only recolours
     * background, divider and header for BLACK and WHITE.
     */
    public void applyFace(LookFace face) {
        adapter.notifyDataSetChanged();
        if (face != null) {
            switch (face) {
                case BLACK:
                    this.setBackgroundColor(0xff11141a);
                    this.setDivider(new ColorDrawable(0xff1d2029));
                    this.setDividerHeight(1);
                    headerView.setBackgroundColor(0xff1b2027);
                    break;
                case WHITE:
                    this.setBackgroundColor(0xffffffff);
                    this.setDivider(new ColorDrawable(0xffe5e5e5));
                    this.setDividerHeight(1);
                    headerView.setBackgroundColor(0xfff0f0f0);
                    break;
            }
        }
        // A null face skips the switch but still reaches here, and any face other than BLACK, null
        // included, picks the white-theme text colour.
        moreView.setTextColor(getResources().getColor(face == LookFace.BLACK
                ? R.color.min_tab_txt_theme_black : R.color.min_tab_txt_theme_white));
    }

    /**
     * Runs from every constructor. holder has no initializer, so it is still null here and
     * startAutoRefresh returns at its null check; setHolder starts the real refresh.
     */
    public final void init() {
        setOnItemClickListener(this);
        selfStocks = SelfSelectedStockManager.getInstance().getRalraTorVector();
        for (int i = 0; i < selfStocks.size(); i++) {
            if (selfStocks.get(i).type == 1) {
                ralraTorCodes.add(selfStocks.get(i).getStockCode());
            }
        }

        // Touches only items, so it is safe to run before the adapter and footer exist.
        resetState();
        startAutoRefresh();

        moreView = new TextView(getContext());
        moreView.setHeight((int) getResources().getDimension(R.dimen.dip40));
        moreView.setText("查看更多");
        moreView.setGravity(Gravity.CENTER);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addFooterView(moreView);
        moreView.setVisibility(GONE);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setClass(getContext(), ShortThreadListActivity.class);
                getContext().startActivity(intent);
                Functions.recordAction("", 20468);
            }
        });

        // header
        headerView = new TextView(getContext());
        // Height 1 makes the header a thin separator line above the first row.
        headerView.setHeight(1);
        addHeaderView(headerView);
        headerView.setVisibility(View.GONE);

        adapter = new ShortThreadListAdapter(getContext());
        // The adapter receives the shared items list, not a copy made here.
        adapter.setListDatas(items);
        setAdapter(adapter);
        // Must come last because applyFace dereferences adapter, headerView and moreView.
        applyFace(ThemeManager.getInstance().getLookFace());
    }

    /**
     * 暂停刷新
     */
    public void pause() {
        // Goes through stopRefresh, so pausing also empties the list and hides the footer.
        stopRefresh();
    }

    /**
     * 重置状态
     */
    public final void resetState() {
        // -1 is the cursor value before any payload has been decoded.
        serverCursor = -1;
        loading = false;
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Stopping first cancels the old autoRequest so startAutoRefresh can register a fresh one
     * before periodic sending restarts.
     */
    public void resume() {
        String code = holder != null && holder.getStockVo() != null ? holder.getStockVo().getCode() : "";
        stopRefresh();
        startAutoRefresh();
        requestCallback.startAutoRequestPeriod();
    }

    /**
     * Does nothing without a holder, or when the holder's stock code is not SH000001 in any letter
     * case.
     */
    public final void startAutoRefresh() {
        if (holder == null) {
            return;
        }
        String code = holder != null && holder.getStockVo() != null ? holder.getStockVo().getCode() : "";
        if (!"SH000001".equalsIgnoreCase(code)) {// 只对SH000001请求
            return;
        }
        String message = "setAutoRefresh\t" + code;
        // Set before sending; handleResponse, handleTimeout or netException clears it again.
        loading = true;

        ShortThreadSettings settings = ShortThreadSettings.getInstance();
        int type2 = settings.buildFlags(false);

        // The packet is id 3205, then a byte 3, an int -1, a short page size and an int of flags
        // from the settings.
        PacketWriter packetWriter = new PacketWriter(3205);
        packetWriter.writeByte(3);
        packetWriter.writeInt(-1);
        packetWriter.writeShort(pageSize);
        packetWriter.writeInt(type2);

        autoRequest = new NioRequest(packetWriter);
        autoRequest.setAccountId("MinShortThreadListView 3205 or 2976----自动包  mAutoRequest");
        requestCallback.registRequestListener(autoRequest);
        // The period is set before the first send so that a repeat, if enabled below, uses
        // refreshIntervalMs.
        requestCallback.setAutoRequestPeriod(refreshIntervalMs);
        requestCallback.sendRequest(autoRequest);

        // Repeating is only registered before hour 15: at 14 the request repeats every 5000 ms, at
        // 15 or later it is sent once.
        if (Functions.getCurrentHour() < 15) {
            requestCallback.setAutoRequest(autoRequest);
        }
    }

    /** 停止刷新 */
    public void stopRefresh() {
        String code = holder != null && holder.getStockVo() != null ? holder.getStockVo().getCode() : "";
        // Stops the callback's repeating, cancels requests, then empties the list; header
        // visibility is left as it was.
        requestCallback.stop();
        cancelRequests();
        items.clear();
        adapter.notifyDataSetChanged();
        moreView.setVisibility(View.GONE);
    }

    /**
     * 取消请求
     */
    public final void cancelRequests() {
        // Drops the current auto request and any other pending requests held by the callback.
        requestCallback.removeRequest(autoRequest);
        requestCallback.clearRequest();
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Auto responses replace the whole list with the decoded batch.
        if (request == autoRequest) {
            PacketResponse packetResponse = (PacketResponse) response;
            // 解析
            if (packetResponse == null) {
                loading = false;
                return;
            }
            PacketResponse.ResponseData responseData = packetResponse.getData();
            int errorNo = responseData.id;

            // Layout for id 2977 is an int cursor, an ignored int, a short record count, then that
            // many records.
            if (errorNo == 2977) {
                byte[] buff = responseData.data;
                // Clearing before parsing means an empty or null body leaves an empty list.
                items.clear();
                if (buff == null || buff.length == 0) {
                } else {
                    ByteReader reader = new ByteReader(buff);

                    try {
                        serverCursor = reader.readInt();
                        reader.readInt();
                        int num = reader.readShort();

                        for (int i = 0; i < num; i++) {
                            ShortThreadVo vo = new ShortThreadVo();
                            vo.decode2977(reader);
                            // Inserting at index 0 reverses the batch: records A, B, C end up as
                            // C, B, A.
                            items.add(0, vo);
                        }
                    } catch (Exception e) {
                    }
                    // Reached whether decoding finished or threw; items decoded before an
                    // exception stay in the list.
                    reader.close();
                }
                adapter.refresh();
            } else if (errorNo == 3205) {
                byte[] buff = responseData.data;
                items.clear();
                if (buff == null || buff.length == 0) {
                } else {
                    ByteReader reader = new ByteReader(buff);

                    try {
                        // The 3205 layout has one leading byte before the same cursor, int and
                        // count fields as 2977.
                        reader.readByteSafe();
                        serverCursor = reader.readInt();
                        reader.readInt();
                        int num = reader.readShort();

                        for (int i = 0; i < num; i++) {
                            ShortThreadVo vo = new ShortThreadVo();
                            vo.decode3205(reader);

                            items.add(0, vo);
                        }
                    } catch (Exception e) {
                    }
                    reader.close();
                }
                adapter.refresh();
            } else if (errorNo == 2976) {
                byte[] buff = responseData.data;
                items.clear();
                // Unlike the other branches, only a null body is skipped here; an empty array
                // still goes to the reader.
                if (buff == null) {
                } else {
                    ByteReader reader = new ByteReader(buff);

                    try {
                        // 跳过14个short字段
                        reader.readShort();
                        // Fourteen shorts are 28 bytes, so the cursor int begins at byte offset
                        // 28.
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();

                        serverCursor = reader.readInt();
                        reader.readInt();
                        int num = reader.readShort();

                        for (int i = 0; i < num; i++) {
                            ShortThreadVo vo = new ShortThreadVo();
                            vo.decode2976(reader);
                            // Records of this kind take their code and name from the view's
                            // stockCode and stockName fields, not from the payload.
                            vo.code = stockCode;
                            vo.name = stockName;
                            items.add(0, vo);
                        }
                    } catch (Exception e) {
                    }
                    reader.close();
                }
                adapter.refresh();
            }
            // Cleared for any response id, including ids that match no branch and leave items
            // untouched.
            loading = false;
        } else if (request == moreRequest) {
            PacketResponse packetResponse = (PacketResponse) response;
            // 解析
            if (packetResponse == null) {
                loading = false;
                return;
            }
            PacketResponse.ResponseData responseData = packetResponse.getData();
            int errorNo = responseData.id;

            if (errorNo == 2977) {
                byte[] buff = responseData.data;
                if (buff == null || buff.length == 0) {
                } else {
                    ByteReader reader = new ByteReader(buff);

                    try {
                        serverCursor = reader.readInt();
                        reader.readInt();
                        int num = reader.readShort();

                        // The insert index is fixed once, so the batch lands after old items in
                        // reverse: existing X, Y plus A, B gives X, Y, B, A.
                        final int numLong = items.size();
                        for (int i = 0; i < num; i++) {
                            ShortThreadVo vo = new ShortThreadVo();
                            vo.decode2977(reader);

                            // A decode exception stops the loop, keeping items appended so far.
                            items.add(numLong, vo);
                        }
                    } catch (Exception e) {
                    }
                    reader.close();
                }
                adapter.refresh();
            } else if (errorNo == 3205) {
                byte[] buff = responseData.data;
                if (buff == null || buff.length == 0) {
                } else {
                    ByteReader reader = new ByteReader(buff);

                    try {
                        // Same leading byte as the auto-request 3205 branch.
                        reader.readByteSafe();
                        serverCursor = reader.readInt();
                        reader.readInt();
                        int num = reader.readShort();

                        final int numLong = items.size();
                        for (int i = 0; i < num; i++) {
                            ShortThreadVo vo = new ShortThreadVo();
                            vo.decode3205(reader);

                            items.add(numLong, vo);
                        }
                    } catch (Exception e) {
                    }
                    reader.close();
                }
                adapter.refresh();
            } else if (errorNo == 2976) {
                byte[] buff = responseData.data;
                // As in the auto branch, only a null body is skipped.
                if (buff == null) {
                } else {
                    ByteReader reader = new ByteReader(buff);

                    try {
                        // 跳过14个short字段
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();

                        serverCursor = reader.readInt();
                        reader.readInt();
                        int num = reader.readShort();

                        final int numLong = items.size();
                        for (int i = 0; i < num; i++) {
                            ShortThreadVo vo = new ShortThreadVo();
                            vo.decode2976(reader);
                            // Code and name again come from the view's fields rather than the
                            // decoded record.
                            vo.code = stockCode;
                            vo.name = stockName;

                            items.add(numLong, vo);
                        }
                    } catch (Exception e) {
                    }
                    reader.close();
                }
                adapter.refresh();
            }
            loading = false;
        }

        // Runs after both request branches, and also for a request matching neither; header and
        // footer are shown only when items is non-empty.
        moreView.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
        headerView.setVisibility(items.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void handleTimeout(Request request) {
        // Only the loading flag changes; the list keeps whatever it showed before.
        loading = false;
    }

    @Override
    public void netException(Request request, Exception e) {
        // Same as a timeout: loading is cleared and items are kept.
        loading = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header occupies adapter position 0, so the position is offset by one from the index
        // in items. The bound check skips the header and the footer.
        position -= getHeaderViewsCount();
        // Footer clicks and out-of-range positions fall outside this range and are ignored.
        if (position >= 0 && position < items.size()) {
            // Only the tapped item's code is taken from the row; the new StockVo goes in the
            // bundle under "stock_vo".
            StockVo stock = new StockVo("", items.get(position).code, 1, false);
            Bundle bundle = new Bundle();
            bundle.putParcelable("stock_vo", stock);
            StockNavigator.openStockScreen(getContext(), stock, bundle);
        }
    }

    /**
     * startAutoRefresh reads the stock code from this holder's StockVo.
     */
    public MinChartContainer holder;// 本控件持有者
    public String stockCode;
    public String stockName;

    /**
     * 设置持有者并开始自动刷新
     */
    public void setHolder(MinChartContainer holder) {
        // Assigned before the call because startAutoRefresh returns early while holder is null.
        this.holder = holder;
        startAutoRefresh();
    }
}
