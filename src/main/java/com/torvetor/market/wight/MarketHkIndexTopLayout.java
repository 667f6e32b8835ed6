/*
 * Shows a two-cell grid of index quotes for the Hong Kong market and keeps it current by polling.
 * startRefresh builds one request for the codes in hkCodes, registers it with requestAdapter and
 * posts refreshTask. refreshTask sends that request and reschedules itself every refreshInterval
 * ms until stopRefresh removes it. Replies come back through requestAdapter into handleResponse,
 * which parses them into MarketStockVo records, swaps them into stockVos and has IndexAdapter
 * rebind. IndexViewHolder.bind reads stockVos, names and codes to draw each cell and shrink its
 * text to fit, while applyFace and setHkSupportGgtShow adjust the theme and the "more" entry.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.MarketNewGGTScreen;

import app.core.FontManager;
import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.util.StockNavigator;
import app.common.lib.utils.ColorHelper;
import app.market.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 港股 指数布局
 */

public class MarketHkIndexTopLayout extends FrameLayout implements RequestListener, IRequestAdapterListener {

    /**
     * indexNames and indexCodes are parallel arrays read by position in initData; they supply the
     * titles shown before data arrives and, through codes, decide when a blank reply name may be
     * replaced by the local one.
     */
    public static String[] indexNames = new String[]{"上证", "深证"};
    public static String[] indexCodes = new String[]{"SH000001", "SZ399001"};
    public LinearLayout ralraTorMenuMore;
    public ImageView moreImage;
    public TextView moreText;
    public LinearLayout contentLayout;
    public RecyclerView recyclerView;
    public IndexAdapter adapter;
    public Vector<String> hkCodes;
    public NioRequest request;
    /**
     * Written as the first short of the request body by getRequest.
     */
    public final int requestId = 60010;
    /**
     * When false, the "more" entry ignores taps; setHkSupportGgtShow also hides it.
     */
    public boolean hkSupportGgt = true;//是否支持沪港通 深港通  默认支持

    public ArrayList<String> names = new ArrayList();
    public ArrayList<String> codes = new ArrayList();

    /**
     * Replaced as a whole by handleResponse rather than edited in place, so a bind or a click sees
     * either the old list or the new one.
     */
    public ArrayList<MarketStockVo> stockVos = null;

    /**
     * Milliseconds between sends of the polling request.
     */
    public int refreshInterval = 5000;
    public Handler handler = new Handler();
    /**
     * Each run sends the kept request, then clears any pending copy of itself before rescheduling,
     * so repeated startRefresh calls leave one chain rather than several; with no request or a
     * null context the chain ends.
     */
    public Runnable refreshTask = new Runnable() {
        public void run() {
            if (getContext() != null && request != null) {
                sendRequest(request);
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, refreshInterval);
            }
        }
    };

    public MarketHkIndexTopLayout(Context context) {
        this(context, null);
    }

    public MarketHkIndexTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketHkIndexTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout, sets up the two-column grid with spacing, then runs initData, which
     * must come after the views are found because it uses recyclerView and ralraTorMenuMore.
     */
    public final void initView() {
        View view = inflate(getContext(), R.layout.torvetor_market_hk_top_layout, this);
        contentLayout = view.findViewById(R.id.content_ll);
        recyclerView = findViewById(R.id.recycler_view);
        ralraTorMenuMore = findViewById(R.id.ralrator_menu_more);
        moreImage = findViewById(R.id.img_ralrator_menu_more);
        moreText = findViewById(R.id.ralrator_menu_more_text);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 1, true));
        adapter = new IndexAdapter();
        recyclerView.setAdapter(adapter);
        initData();
    }

    /**
     * Rebuilds names and codes from the static arrays, so calling it again does not duplicate
     * entries; stockVos is reset to empty, which makes bind show the plain names until a matching
     * reply arrives.
     */
    public final void initData() {
        names.clear();
        codes.clear();
        for (int i = 0; i < indexNames.length; i++) {
            names.add(indexNames[i]);
            codes.add(indexCodes[i]);
        }
        stockVos = new ArrayList<>();

        // getRequest sends these codes, and a reply is accepted only when its record count equals
        // names.size().
        hkCodes = new Vector<>();
        hkCodes.add("HKHSI"); //恒生指数
        hkCodes.add("HKHSCEI");//恒生中国企业指数
        // Repeats the setup in initView; the spacing decoration is added only once, and a fresh
        // adapter is set.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 1, true));
        }
        adapter = new IndexAdapter();
        recyclerView.setAdapter(adapter);
        ralraTorMenuMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hkSupportGgt) {
                    Functions.trackAction("", 20346);
                    Intent intent = new Intent(getContext(), MarketNewGGTScreen.class);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Null faces are ignored. The adapter rebinds every cell, and bind reads the theme from
     * ThemeManager rather than from face, so here face only steers the colour and icon of the
     * "more" entry.
     */
    public void applyFace(LookFace face) {
        if (face != null) {
            if (adapter != null) {
                adapter.onFaceChanged(face);
            }
            if (face == LookFace.WHITE) {
                moreText.setTextColor(ColorHelper.getColor(R.color.option_white_stock_name));
                moreImage.setImageResource(R.drawable.torvetor_ic_market_hk_more);
            } else {
                moreText.setTextColor(ColorHelper.getColor(R.color.option_black_stock_name));
                moreImage.setImageResource(R.drawable.torvetor_ic_market_hk_more_black);
            }
        }

    }

    /**
     * Forwards every network callback to this view; handleTimeout and netException have empty
     * bodies, so a failed poll leaves the last data on screen until the next tick.
     */
    public RequestAdapter requestAdapter = new RequestAdapter() {
        public void handleResponseEx(Request request, Response response) {
            MarketHkIndexTopLayout.this.handleResponse(request, response);
        }

        public void handleTimeoutEx(Request request) {
            MarketHkIndexTopLayout.this.handleTimeout(request);
        }

        public void netExceptionEx(Request request, Exception ex) {
            MarketHkIndexTopLayout.this.netException(request, ex);
        }
    };

    /**
     * Builds the request once and keeps it for later ticks with setKeepRequests, so every poll
     * reuses the same object, which handleResponse compares by identity. It then starts the timer
     * chain at once.
     */
    public void startRefresh() {
        if (request == null) {
            request = getRequest();
            request.setKeepRequests(true);
            registRequestListener(request);
        }
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    /**
     * Only cancels the pending tick; the request and its listener stay registered, so a later
     * startRefresh resumes with the same request.
     */
    public void stopRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void registRequestListener(Request request) {
        requestAdapter.registRequestListener(request);
    }

    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void netException(Request request, Exception e) {
    }

    @Override
    public void removeRequest(Request request) {
        requestAdapter.removeRequest(request);
    }

    @Override
    public void sendRequest(Request request) {
        requestAdapter.sendRequest(request);
    }

    @Override
    public void setAutoRequest(Request autoRequest) {
        requestAdapter.setAutoRequest(autoRequest);
    }

    @Override
    public void setAutoRequestPeriod(long delay) {
        requestAdapter.setAutoRequestPeriod(delay);
    }

    /**
     * Body: the requestId short, a zero short, then the hkCodes list; the packet code 2955 is the
     * same value handleResponse checks before parsing.
     */
    private NioRequest getRequest() {
        PacketWriter w = new PacketWriter(2955);
        w.writeShort(requestId);
        w.writeShort(0);
        w.writeStringVector(hkCodes);
        w.setName("市场-港股");
        return new NioRequest(w);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Any exception while parsing is caught and dropped, leaving stockVos as it was.
        try {
            // Identity check: only replies to the polling request built in startRefresh are
            // handled.
            if (request == this.request) {
                PacketResponse pakcetResponse = (PacketResponse) response;
                if (pakcetResponse == null) {
                    return;
                }
                PacketResponse.ResponseData data = pakcetResponse.getData();
                if (data == null) {
                    return;
                }
                if (data.code == 2955) {
                    ByteReader reader = new ByteReader(data.body);
                    // The header is four shorts; only the fourth is used, as the number of records
                    // that follow.
                    int i = reader.readShort();
                    int j = reader.readShort();
                    i = reader.readShort();
                    j = reader.readShort();
                    ArrayList<MarketStockVo> list = new ArrayList<>();
                    // Each record holds code and name strings, two bytes, then six ints. The
                    // first, third and sixth ints go to setZs, setZxData and setCje, and the
                    // others are read only to advance the reader, so this read order must match
                    // the reply field for field or every later record is misread.
                    for (int k = 0; k < j; ++k) {
                        MarketStockVo stockVo = new MarketStockVo();
                        String stockCode = reader.readString();
                        String stockName = reader.readString();
                        stockVo.setStockCode(stockCode);
                        stockVo.setStockName(stockName);
                        stockVo.checkIsRalraTor();
                        stockVo.setDecl(reader.readByteSafe());
                        stockVo.setType(reader.readByteSafe());
                        stockVo.setZs(reader.readInt());
                        i = reader.readInt();
                        stockVo.setZxData(reader.readInt());
                        i = reader.readInt();
                        i = reader.readInt();
                        stockVo.setCje(reader.readInt());
                        stockVo.setLoanable(false);
                        list.add(stockVo);
                    }
                    reader.close();
                    // A reply is applied only when its record count equals names.size(), for
                    // example two records for two names; any other count keeps the previous list
                    // and skips the rebind.
                    if (list.size() == names.size()) {
                        this.stockVos = list;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Caches the price and change text sizes from the inflated layout, so every bind starts
     * shrinking from the layout size rather than from a size that an earlier, longer value left
     * behind.
     */
    public class IndexViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView titleView;
        public TextView priceView;
        public TextView changeView;
        private final float basePriceTextSize;
        private final float baseChangeTextSize;

        public IndexViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_container);
            titleView = itemView.findViewById(R.id.market_label_title);
            priceView = itemView.findViewById(R.id.indexPrice);
            changeView = itemView.findViewById(R.id.indexZf);
            basePriceTextSize = priceView.getTextSize();
            baseChangeTextSize = changeView.getTextSize();
            FontManager.getInstance().applyMediumFont(priceView);
            FontManager.getInstance().applyMediumFont(changeView);
        }

        /**
         * With a full stockVos it fills title, price and change and shrinks the two numbers to
         * fit; otherwise only the local name from names is shown, and the other views keep
         * whatever they held.
         */
        public void bind(int position) {
            if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
                titleView.setTextColor(getResources().getColor(R.color.theme_white_black_1));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.theme_black_index_right_text));
            }
            if (stockVos != null && stockVos.size() == names.size()) {
                String title = stockVos.get(position).getName();
                // A blank reply name falls back to the local name only when the returned code
                // equals codes at this position, and otherwise becomes "--". A non-blank name is
                // cut to its first two characters, so a four-character name shows two.
                if (TextUtils.isEmpty(title)) {
                    if (codes.size() > position && codes.get(position).equals(stockVos.get(position).getCode())) {
                        title = names.get(position);
                    } else {
                        title = "--";
                    }
                } else {
                    if (title.length() > 2) {
                        title = title.substring(0, 2);
                    }
                }
                titleView.setText(title);
                MarketStockVo stockVo = stockVos.get(position);
                priceView.setText(stockVo.getZx());
                float textSize = basePriceTextSize;
                TextPaint priceTexePaint = priceView.getPaint();
                priceTexePaint.setTextSize(textSize);
                // The budget is 30% of the screen width, minus 26dp and the view's padding, in
                // integer pixels; for example, a 1080px screen where 26dp comes to 78px, with no
                // padding, gives 1080*3/10 - 78 = 246px.
                int maxPriceWidth = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 10 - Functions.dip2px(getContext(), 26F)
                        - priceView.getPaddingLeft() - priceView.getPaddingRight();
                String zx = stockVo.getZx();
                // Shrinks by 2px until the text fits; a budget of zero or less skips shrinking
                // entirely.
                while (priceTexePaint.measureText(zx) > maxPriceWidth && maxPriceWidth > 0) {
                    textSize -= 2;
                    priceTexePaint.setTextSize(textSize);
                }
                // Applied in pixels because textSize came from getTextSize, which reports pixels.
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                // The change text shares the cell with the title, so its budget is the price
                // budget minus the title's measured width and 4dp; continuing the example, a 60px
                // title and a 12px gap leave 174px.
                int maxChangeWidht = maxPriceWidth - (int) titleView.getPaint().measureText(title, 0, title.length())
                        - Functions.dip2px(getContext(), 4F);
                String zf = stockVo.getZf();
                changeView.setText(zf);
                TextPaint changeTextPaint = changeView.getPaint();
                textSize = baseChangeTextSize;
                changeTextPaint.setTextSize(textSize);
                while (changeTextPaint.measureText(zf) > maxChangeWidht && maxChangeWidht > 0) {
                    textSize -= 2;
                    changeTextPaint.setTextSize(textSize);
                }
                changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                priceView.setTextColor(stockVo.getColor());
                if (ThemeManager.getInstance().getLookFace() == LookFace.WHITE) {
                    changeView.setTextColor(stockVo.getColor());
                } else {
                    changeView.setTextColor(stockVo.getColor());
                }
            } else {
                titleView.setText(names.get(position));
            }
            // The listener is set on every bind so that it captures the current position; taps do
            // nothing until stockVos holds an entry at that position.
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stockVos != null && stockVos.size() > position && position >= 0) {
                        // Converts the reply record into a StockVo and hands it to StockNavigator
                        // both directly and in the bundle under "stock_vo".
                        StockVo stockVo = new StockVo(stockVos.get(position).getStockName(),
                                stockVos.get(position).getStockCode(),
                                stockVos.get(position).getType(),
                                stockVos.get(position).isLoanable());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("stock_vo", stockVo);
                        StockNavigator.open(getContext(), stockVo, bundle);
                    }
                }
            });

        }
    }


    /**
     * The row count comes from names, not stockVos, so both cells exist with local titles before
     * any data arrives.
     */
    public class IndexAdapter extends RecyclerView.Adapter {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof IndexViewHolder) {
                ((IndexViewHolder) holder).bind(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_index_grid_item, parent, false);
            return new IndexViewHolder(inflate);
        }

        /**
         * The face argument is not used; a full rebind lets bind pick up the theme from
         * ThemeManager.
         */
        public void onFaceChanged(LookFace lookFace) {
            notifyDataSetChanged();
        }
    }

    /**
     * Besides visibility, this flag gates the click handler set in initData.
     */
    public void setHkSupportGgtShow(boolean show) {
        this.hkSupportGgt = show;
        ralraTorMenuMore.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
