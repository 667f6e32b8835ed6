package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.view.IMinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.right.BaseScrollDrawer;

import app.stock.bond.StockDisplayHelper;
import app.util.StockClassifier;
import stock.chart.drawer.DetailDrawer;
import stock.chart.drawer.RangeDrawer;

/**
 * The panel right of the minute chart: the trade queue (five or ten price levels) or the stock
 * detail figures; a tap switches between the two when switching is enabled. In the deal-detail
 * type the deals themselves are listed by the minute chart's bottom view, and this panel keeps
 * showing the trade queue. While the trade view is shown, a tap on a queue row hands its price to
 * the price listener instead. minBsVol holds the buy/sell volumes the index switch view computed.
 */
public class MinChartDetailSwitchView extends View implements IMinChartDetailSwitchView, View.OnClickListener,
        RangeDrawer.SelectListener {

    /** Told the price of a trade queue row the user picked, while the trade view is shown. */
    public interface OnClickedPriceListener {
        void onClickedPrice(String price);
    }

    public int[][] minBsVol;

    private MinChartContainer holder;
    private MinChartDetailSwitchType switchType = MinChartDetailSwitchType.TRADE_QUEUE_DATA;
    private boolean enableChange = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StockDisplayHelper dataFactory = new StockDisplayHelper();
    private boolean tradeViewShown;
    private boolean sideTapped;
    private int touchX;
    private int touchY;
    private OnClickedPriceListener priceListener;
    private RangeDrawer queueDrawer;
    private DetailDrawer detailDrawer;
    private BaseScrollDrawer currentDrawer;

    public MinChartDetailSwitchView(Context context) {
        this(context, null);
    }

    public MinChartDetailSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setHolder(MinChartContainer holder) {
        this.holder = holder;
    }

    public MinChartDetailSwitchType getSwitchType() {
        return switchType;
    }

    /** Shows the given type and redraws. */
    public void switchTo(MinChartDetailSwitchType type) {
        switchType = type;
        postInvalidate();
    }

    /** A reply brought the given type's data: shown until the user taps to a side, then only redrawn if shown. */
    public void switchDetailType(MinChartDetailSwitchType type) {
        if (sideTapped) {
            notifyDataChanged(type);
        } else {
            switchTo(type);
        }
    }

    public void showDetailType(MinChartDetailSwitchType type) {
        switchTo(type);
    }

    public void setSwitchType(MinChartDetailSwitchType type) {
        switchTo(type);
    }

    /** Whether the stock detail figures (not the trade queue) are shown. */
    public boolean isDetailVisible() {
        return switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE;
    }

    /** The height of one row of the five-level trade queue (ten rows). */
    public int getTheItemWidth() {
        return getHeight() / 10;
    }

    /** The panel's distance from the top of its window. */
    public int getTheTopoffSet() {
        int[] location = new int[2];
        getLocationInWindow(location);
        return location[1];
    }

    /** While the trade view is shown, a tapped queue row gives its price to the listener. */
    public void setTradeViewShowFlag(boolean shown) {
        tradeViewShown = shown;
    }

    public OnClickedPriceListener getTradeFestOnClickedPriceListener() {
        return priceListener;
    }

    public void setTradeFestOnClickedPriceListener(OnClickedPriceListener listener) {
        priceListener = listener;
    }

    /** Redraws when the data of the shown type changed. */
    public void notifyDataChanged(MinChartDetailSwitchType type) {
        if (switchType == type) {
            postInvalidate();
        }
    }

    public void updateDetailType(MinChartDetailSwitchType type) {
        notifyDataChanged(type);
    }

    public void updateDetail(MinChartDetailSwitchType type) {
        notifyDataChanged(type);
    }

    @Override
    public void setDetailType(MinChartDetailSwitchType type) {
        notifyDataChanged(type);
    }

    /** Whether a tap may switch between the trade queue and the detail figures. */
    public void setEnableChange(boolean enable) {
        enableChange = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onSelect(String price, int y) {
        if (priceListener != null) {
            priceListener.onClickedPrice("--".equals(price) ? "0" : price);
        }
    }

    @Override
    public void onClick(View v) {
        if (tradeViewShown && priceListener != null && currentDrawer == queueDrawer && queueDrawer != null) {
            queueDrawer.handleClick(this, touchX, touchY);
            return;
        }
        if (!enableChange) {
            return;
        }
        sideTapped = true;
        if (switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE) {
            switchTo(MinChartDetailSwitchType.TRADE_QUEUE_DATA);
        } else {
            switchTo(MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (currentDrawer != null) {
            currentDrawer.computeScroll(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StockVo stock = holder == null ? null : holder.getDataModel();
        if (stock == null) {
            return;
        }
        if (switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE) {
            if (detailDrawer == null) {
                detailDrawer = new DetailDrawer(getContext());
            }
            detailDrawer.setData(StockClassifier.isType12Vo(stock)
                    ? dataFactory.getDetailDataShort(stock) : dataFactory.getDetailDataFull(stock));
            currentDrawer = detailDrawer;
        } else {
            if (queueDrawer == null) {
                queueDrawer = new RangeDrawer(getContext(), this);
            }
            boolean ten = StockChartFragment.isTenRangeStock(stock) || StockChartFragment.isTenRangeQuote(stock);
            queueDrawer.setData(ten ? dataFactory.getTenRangeData(stock) : dataFactory.getFiveRangeData(stock));
            currentDrawer = queueDrawer;
        }
        currentDrawer.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        currentDrawer.onDraw(canvas, paint);
    }
}
