package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.util.Functions;

import app.trade.protocol.TradeConfig;

/**
 * The quick bar at the bottom of a stock screen: buy and sell (for stocks that can be traded
 * here), a trade toggle that shows the price picked on the trade queue, refresh, a light/dark
 * switch and 更多 (the stock page's more menu). It tells its listeners about the toggle, refresh,
 * theme and more taps.
 */
public class StockBottomFastWidget extends LinearLayout implements View.OnClickListener,
        MinChartDetailSwitchView.OnClickedPriceListener {

    /** Told when the trade panel is shown or hidden. */
    public interface ToggleListener {
        void onToggled(boolean shown);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /** Told when the user switches between the light and dark look. */
    public interface LookFaceListener {
        void onThemeChanged(LookFace lookFace);
    }

    /** Told when 更多 is tapped; the menu is placed above the tapped button. */
    public interface MoreListener {
        void onMore(View anchor);
    }

    private final TextView buyView;
    private final TextView sellView;
    private final TextView tradeView;
    private final TextView refreshView;
    private final TextView faceView;
    private final TextView moreView;
    private final TextView priceView;
    private StockVo stockVo;
    private String price;
    private int actualDay;
    private boolean tradeShown;
    private LookFace lookFace = LookFace.BLACK;
    private ToggleListener toggleListener;
    private RefreshListener refreshListener;
    private LookFaceListener lookFaceListener;
    private MoreListener moreListener;

    public StockBottomFastWidget(Context context) {
        this(context, null);
    }

    public StockBottomFastWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        buyView = addButton("买入");
        sellView = addButton("卖出");
        tradeView = addButton("交易");
        priceView = addButton("");
        priceView.setVisibility(GONE);
        refreshView = addButton("刷新");
        faceView = addButton("换肤");
        moreView = addButton("更多");
        applyLookFace(lookFace);
    }

    private TextView addButton(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (getResources().getDisplayMetrics().density * 8);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return view;
    }

    public void setTradeViewShowState(ToggleListener listener) {
        toggleListener = listener;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setChangeFaceListener(LookFaceListener listener) {
        lookFaceListener = listener;
    }

    public void setMoreListener(MoreListener listener) {
        moreListener = listener;
    }

    public void setStockVo(StockVo stockVo) {
        this.stockVo = stockVo;
        price = null;
        updateStockCategory();
        refreshContent();
    }

    public void refreshStock(StockVo stockVo) {
        setStockVo(stockVo);
    }

    /** The same stock got new data. */
    public void updateStock(StockVo stockVo) {
        this.stockVo = stockVo;
        refreshContent();
    }

    /** Buy and sell are offered only for stocks that can be traded here. */
    public void updateStockCategory() {
        boolean tradable = stockVo != null && Functions.isTradableType(stockVo.getType(), stockVo.getMarketType());
        buyView.setVisibility(tradable ? VISIBLE : GONE);
        sellView.setVisibility(tradable ? VISIBLE : GONE);
        tradeView.setVisibility(tradable ? VISIBLE : GONE);
    }

    /** The days of the holding period shown with the trade price (repo quotes). */
    public void setActualDay(int days) {
        actualDay = days;
        refreshContent();
    }

    public void refreshContent() {
        String text = price == null ? "--" : price;
        if (actualDay > 0) {
            text += " " + actualDay + "天";
        }
        priceView.setText(text);
    }

    /** Back to the plain bar: the trade panel is closed. */
    public void showDefaultView() {
        setTradeShown(false);
    }

    public void dismissPopups() {
        setTradeShown(false);
    }

    private void setTradeShown(boolean show) {
        if (tradeShown == show) {
            return;
        }
        tradeShown = show;
        priceView.setVisibility(show ? VISIBLE : GONE);
        if (toggleListener != null) {
            toggleListener.onToggled(show);
        }
    }

    @Override
    public void onClickedPrice(String price) {
        this.price = price;
        refreshContent();
    }

    /** The bar came into view: its texts are brought up to date. */
    public void onShown() {
        updateStockCategory();
        refreshContent();
    }

    public void onHidden() {
        dismissPopups();
    }

    public void releaseResources() {
        toggleListener = null;
        refreshListener = null;
        lookFaceListener = null;
        moreListener = null;
        stockVo = null;
    }

    public void applyLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        setBackgroundColor(lookFace == LookFace.WHITE ? 0xFFF5F5F5 : 0xFF1B1E26);
        int text = lookFace == LookFace.WHITE ? 0xFF333333 : 0xFFC8C8C8;
        tradeView.setTextColor(text);
        priceView.setTextColor(text);
        refreshView.setTextColor(text);
        faceView.setTextColor(text);
        moreView.setTextColor(text);
        buyView.setTextColor(0xFFE03C3C);
        sellView.setTextColor(0xFF2BAA45);
    }

    @Override
    public void onClick(View v) {
        String code = stockVo == null ? null : stockVo.getCode();
        if (v == buyView) {
            TradeConfig.openTrade(getContext(), 1, code, price, 0);
        } else if (v == sellView) {
            TradeConfig.openTrade(getContext(), 1, code, price, 1);
        } else if (v == tradeView) {
            setTradeShown(!tradeShown);
        } else if (v == refreshView) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (v == faceView) {
            if (lookFaceListener != null) {
                lookFaceListener.onThemeChanged(lookFace == LookFace.WHITE ? LookFace.BLACK : LookFace.WHITE);
            }
        } else if (v == moreView) {
            if (moreListener != null) {
                moreListener.onMore(v);
            }
        }
    }
}
