/*
 * Shows a row of market index quotes in a RecyclerView, laid out as a three-column grid or as a
 * horizontal strip with a SeekBar that tracks the scroll position. setStockVoList stores the index
 * codes and shows placeholder rows for them. start creates a Handler whose message sends a 3402
 * list request for those codes through NetworkManager and queues the next one autoPeriod
 * milliseconds later. handleResponse parses the reply to the latest request and replaces the
 * adapter's rows. onPause, onResume and stop cancel or restart that polling, changeLookFace
 * reapplies theme colours, and tapping a row opens that stock.
 */
package com.android.dazhihui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.MarketIndexAutoScaleView;
import com.android.dazhihui.ui.widget.MyViewPager;

import app.core.ThemeManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.ByteReader;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CommonMarketIndexLayout extends LinearLayout implements RequestCallback {
    /**
     * Message code for the poll; each path that queues it first removes any pending copy, so at
     * most one poll is waiting at a time.
     */
    private static final int REQUEST_AUTO = 0x89;
    /**
     * Values of the layoutType attribute; initData gives any other value no layout manager and no
     * adapter.
     */
    public static final int NORMAL_TYPE = 0x00;
    public static final int HOR_TYPE = 0x01;
    private Handler mHandler;
    /**
     * Poll interval in milliseconds, used until start replaces it.
     */
    private int autoPeriod = 15000;
    /**
     * The most recent poll request; handleResponse drops replies to any other request, so a reply
     * to an earlier poll is ignored once a newer one has been sent.
     */
    private NioRequest nioRequest;
    private RecyclerView rvBanner;
    private SeekBar slideIndicator;
    private NoramlAdapter noramlAdapter;
    private List<MarketStockVo> stockVoList = new ArrayList<>();
    /**
     * Codes sent with each poll; the polling callback reads them and setStockVoList replaces them.
     */
    private Vector<String> indexList = new Vector<>();
    private int layoutType;
    private boolean showBottomIndicator;
    private Context mContext;
    private static final String TAG = "CommonMarketIndexLayout=>";

    public CommonMarketIndexLayout(Context context) {
        this(context, null);
    }

    public CommonMarketIndexLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonMarketIndexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        setOrientation(VERTICAL);
        // Defaults are the grid layout and a visible bottom indicator when the attributes are
        // absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonMarketIndexLayout, defStyleAttr, 0);
        layoutType = ta.getInt(R.styleable.CommonMarketIndexLayout_layoutType, NORMAL_TYPE);
        showBottomIndicator = ta.getBoolean(R.styleable.CommonMarketIndexLayout_showBottomIndicator, true);
        ta.recycle();
        // initView must run before initData, because initData configures the rvBanner that
        // initView looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.common_market_indexlayout, this, true);
        initView(view);
        initData(context);
    }

    /**
     * Builds the list request for the given codes, with property 0 and a text label as its what
     * value.
     */
    private PacketWriter getRequest(Vector<String> indexList) {
        String what = "通用-顶部指数控件";
        return Stock3402Wrap
                .getStockListWrapBuilder(107)
                .setProperty(0L)
                .setVector(indexList)
                .setWhat(what)
                .buildWrap();
    }

    public class NoramlAdapter extends BaseQuickAdapter<MarketStockVo, NoramlAdapter.ViewHolder> {
        private Context context;

        public NoramlAdapter(Context context) {
            super(R.layout.item_common_index);
            this.context = context;
        }

        @Override
        public void convert(ViewHolder holder, MarketStockVo marketStockVo) {
            LookFace lookFace = ThemeManager.getInstance().getLookFace();
            holder.indexView.setNameColor(context.getResources()
                    .getColor(lookFace == LookFace.WHITE ? R.color.theme_white_market_list_item_stock_name : R.color.theme_black_highlight_text));
            holder.indexView.setData(TextUtils.isEmpty(marketStockVo.getStockName())?"--":marketStockVo.getStockName(),
                    marketStockVo.getZx(), marketStockVo.getZd(), marketStockVo.getZf());
            holder.indexView.setPriceColor(marketStockVo.getColor());
            holder.leftIndicator.setBackgroundResource(marketStockVo.getResForMarketIndexIndicator());
        }

        public class ViewHolder extends BaseViewHolder {
            private View leftIndicator;
            private MarketIndexAutoScaleView indexView;

            public ViewHolder(View itemView) {
                super(itemView);
                initView(itemView);
            }

            /**
             * Caches the two child views so convert does not search the item layout on every bind.
             */
            private void initView(View itemView) {
                leftIndicator = itemView.findViewById(R.id.left_indicator);
                indexView = (MarketIndexAutoScaleView) itemView.findViewById(R.id.index_view);
            }
        }
    }

    private void initView(View view) {
        rvBanner = (RecyclerView) view.findViewById(R.id.rv_banner);
        // inflate with attachToRoot true returns this layout, so searching this or view covers the
        // same tree.
        slideIndicator = (SeekBar) findViewById(R.id.slide_indicator);

        rvBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once a drag or fling starts, the flag is set on the nearest MyViewPager
                // ancestor; nothing in this class clears it.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    MyViewPager myViewPager = getViewPage(getParent());
                    if (myViewPager != null) {
                        myViewPager.intercepted = true;
                    }
                }
            }
        });

    }

    /**
     * Shows the bar when the item count exceeds the last fully visible position, for example five
     * items with position 2 last visible. GridLayoutManager extends LinearLayoutManager, so this
     * check passes in both layouts. Before layout the position is -1, so any count shows the bar.
     */
    private void setIndicator(int size) {
        if(rvBanner!=null){
            RecyclerView.LayoutManager layoutManager = rvBanner.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager){
                int lastPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                if(size>lastPosition){
                    slideIndicator.setVisibility(VISIBLE);
                    slideIndicator.setPadding(0,0,0,0);
                    slideIndicator.setThumbOffset(0);
                    rvBanner.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Progress maps scroll offset onto the scrollable distance: with range
                            // 1000 and width 400 the max is 600, and an offset of 300 puts the
                            // thumb halfway.
                            int width = recyclerView.computeHorizontalScrollExtent();//获取控件当前显示的宽度
                            int range = recyclerView.computeHorizontalScrollRange();//获取范围
                            int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
                            if (width >= range) {
                                //当前显示的布局宽度等于或者大于范围时，隐藏滑动条
                                slideIndicator.setVisibility(GONE);
                            }else{
                                // The cast needs the SeekBar's thumb drawable to be a
                                // GradientDrawable; its size is set to 20 by 10 pixels on every
                                // scroll event.
                                GradientDrawable thumb = (GradientDrawable) slideIndicator.getThumb();
                                thumb.setSize(20,10);
                                slideIndicator.setMax(range-width);
                                // dx of zero is reported when layout changes without a scroll, so
                                // the bar keeps the current offset.
                                if (dx == 0) {
                                    slideIndicator.setProgress(horizontalOffset);
                                } else if (dx > 0) {
                                    slideIndicator.setProgress(horizontalOffset);
                                } else if (dx < 0) {
                                    slideIndicator.setProgress(horizontalOffset);
                                }
                            }
                        }
                    });
                }else{
                    slideIndicator.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Walks up the parent chain recursively and returns the first MyViewPager found, or null at
     * the top of the hierarchy.
     */
    private MyViewPager getViewPage(ViewParent viewParent) {
        if(viewParent!=null){
            if(viewParent instanceof MyViewPager){
                return (MyViewPager) viewParent;
            }else{
                return getViewPage(viewParent.getParent());
            }
        }
        return null;
    }

    private void initData(Context context) {
        switch (layoutType) {
            case NORMAL_TYPE:
                rvBanner.setLayoutManager(new GridLayoutManager(context,3));
                rvBanner.setHasFixedSize(true);
                noramlAdapter = new NoramlAdapter(context);
                rvBanner.setAdapter(noramlAdapter);
                // The bounds check skips clicks on positions beyond the current data; the StockVo
                // carries only the row's name and code.
                noramlAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                    List<MarketStockVo> data = baseQuickAdapter.getData();
                    if (data != null && data.size() > position) {
                        MarketStockVo marketStockVo = data.get(position);
                        StockVo stockVo = new StockVo(marketStockVo.name, marketStockVo.code, 0, false);
                        StockNavigator.openStock(getContext(), stockVo, null);
                    }
                });
                break;
            case HOR_TYPE:
                // Same adapter and click handling as the grid; only the layout manager differs.
                rvBanner.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                rvBanner.setHasFixedSize(true);
                noramlAdapter = new NoramlAdapter(context);
                rvBanner.setAdapter(noramlAdapter);
                noramlAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                    List<MarketStockVo> data = baseQuickAdapter.getData();
                    if (data != null && data.size() > position) {
                        MarketStockVo marketStockVo = data.get(position);
                        StockVo stockVo = new StockVo(marketStockVo.name, marketStockVo.code, 0, false);
                        StockNavigator.openStock(getContext(), stockVo, null);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The Handler is created once and bound to the calling thread's Looper. Later calls only
     * change the period, then onResume sends a request at once.
     */
    public void start(int period) {
        this.autoPeriod = period;
        if (mHandler == null) {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case REQUEST_AUTO:
                            // With no codes the message is not queued again, so polling stops
                            // until onResume or start is called; setStockVoList alone does not
                            // restart it.
                            if (indexList.size() > 0) {
                                mHandler.removeMessages(REQUEST_AUTO);
                                mHandler.sendEmptyMessageDelayed(REQUEST_AUTO, autoPeriod); // 延迟几秒钟再请求数据
                                // The callback re-arms itself before sending, so polling continues
                                // even when a response never arrives; the delay is autoPeriod, so
                                // a later start call changes the interval.
                                PacketWriter request = getRequest(indexList);
                                nioRequest = new NioRequest();
                                nioRequest.setRequest(request);
                                nioRequest.setCallback(CommonMarketIndexLayout.this);
                                NetworkManager.getInstance().sendRequest(nioRequest);
                            }
                            break;
                    }
                    return false;
                }
            });
        }
        onResume();
    }

    /**
     * Dropping the Handler makes onPause and onResume do nothing, so only a new start call resumes
     * polling.
     */
    public void stop() {
        if (mHandler != null) {
            mHandler.removeMessages(REQUEST_AUTO);
            mHandler = null;
        }
    }

    /**
     * Keeps the Handler, so a later onResume picks polling back up with the same period.
     */
    public void onPause() {
        if (mHandler != null) {
            mHandler.removeMessages(REQUEST_AUTO);
        }
    }

    /**
     * Removing first prevents a second pending poll; the new message runs a request immediately.
     */
    public void onResume() {
        if (mHandler != null) {
            mHandler.removeMessages(REQUEST_AUTO);
            mHandler.sendEmptyMessage(REQUEST_AUTO);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (response instanceof PacketResponse) {
            PacketResponse.ResponseData response1 = ((PacketResponse) response).getResponseData();
            byte[] bytes = response1.data;
            if (bytes != null && bytes.length != 0) {
                // Only the reply to the latest poll, and only one of type 3402, is parsed.
                if (request == nioRequest && response1.type == 3402) {
                    ByteReader in = new ByteReader(bytes);

                    // 跳过包头字段
                    in.readShort();
                    in.readInt();
                    in.readShort();
                    int mStockCount = in.readShort();

                    ArrayList<MarketStockVo> temp = new ArrayList<MarketStockVo>();
                    // Each record is read field by field in a fixed order; values not stored are
                    // still read so the reader stays aligned with the next field.
                    for (int i = 0; i < mStockCount; i++) {
                        MarketStockVo stock = new MarketStockVo();
                        String stockCode = in.readString();
                        String stockName = in.readString();
                        stock.setStockCode(stockCode);
                        stock.setStockName(stockName);
                        // Called after the code and name are set on the new object.
                        stock.checkIsRalraTor();
                        stock.setDecl(in.readByte());
                        stock.setType(in.readByte());
                        stock.setZs(in.readValue());//昨收
                        in.readValue();
                        stock.setZxData(in.readValue());//最新
                        in.readValue();
                        in.readValue();
                        stock.setCje(in.readValue());//成交额
                        stock.setLoanable(false);
                        temp.add(stock);
                    }
                    in.close();
                    // The parsed list replaces the placeholder rows in the adapter; the
                    // stockVoList field itself is left unchanged.
                    if (noramlAdapter != null) {
                        noramlAdapter.setNewData(temp);
                    }
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception e) {

    }

    /**
     * Does nothing when the theme manager returns no LookFace.
     */
    public void changeLookFace() {
        final LookFace lookFace = ThemeManager.getInstance().getLookFace();
        if (lookFace != null) {
            if (noramlAdapter != null) {
                // Rebinding all rows makes convert pick up the new name colour.
                noramlAdapter.notifyDataSetChanged();
            }
            if (slideIndicator != null) {
                //更改指示滚动条
                int progressBackground = lookFace == LookFace.WHITE ? R.drawable.bg_fast_scroll_bar_track : R.drawable.bg_fast_scroll_bar_track_black;
                slideIndicator.setProgressDrawable(mContext.getResources().getDrawable(progressBackground));
            }
            //更改背景
            setBackgroundResource(lookFace == LookFace.WHITE ? R.color.white : R.color.theme_black_header_bg);
        }
    }

    /**
     * @param stockVoList 要显示的指数代码
     */
    public void setStockVoList(Vector<String> stockVoList) {
        // this.stockVoList is cleared first, so only the placeholder rows of the latest call are
        // shown until a response replaces them.
        if (this.stockVoList != null) {
            // The new codes are used by the next poll; no request is sent from here.
            indexList.clear();
            indexList.addAll(stockVoList);
            this.stockVoList.clear();
            for (int i = 0; i < stockVoList.size(); i++) {
                // Each placeholder has an empty name and the code, so it shows "--" until a reply
                // arrives.
                MarketStockVo marketStockVo = new MarketStockVo("", stockVoList.get(i), 0);
                this.stockVoList.add(marketStockVo);
            }
            if (noramlAdapter != null) {
                noramlAdapter.setNewData(this.stockVoList);
            }
            // The indicator decision uses the new code count, before the RecyclerView has laid out
            // the new rows.
            setIndicator(indexList.size());
        }
    }
}
