/*
 * Draws the right-hand pane of the bond minute chart. The pane shows either a buy/sell range queue
 * (ten-level or five-level, chosen by stock type) or a trade detail list, as set by switchType,
 * and a tap toggles between the two. Each onDraw re-reads the data model from the container,
 * reuses or lazily creates the drawer for the mode, bounds it inside the padding and lets it
 * paint. Touches inside the current drawer's bounds and computeScroll calls are passed to that
 * drawer. In portrait, a long press on the queue lets the drawer hit-test the press point, and a
 * selected price comes back through onSelect. onSelect opens a popup whose buttons start a trade
 * through TradeConfig.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.view.IMinChartContainer;
import com.android.dazhihui.ui.screen.view.IMinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.right.BaseScrollDrawer;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.kchart.settings.StockTradeView;
import app.stock.bond.StockDisplayHelper;
import app.trade.protocol.TradeConfig;
import stock.chart.drawer.DetailDrawer;
import stock.chart.drawer.RangeDrawer;
import app.util.StockClassifier;

public class StockBondMinDetailSwitchView<F extends Fragment & StockTradeView>
        extends BaseStockBondMinChartView<F>
        implements View.OnClickListener, View.OnLongClickListener, IMinChartDetailSwitchView, RangeDrawer.SelectListener {
    
    /**
     * Starts on the queue. Only TRADE_QUEUE_DATA and STOCK_DETAIL_DATA_ONE are drawn or toggled
     * here.
     */
    public MinChartDetailSwitchType switchType = MinChartDetailSwitchType.TRADE_QUEUE_DATA;
    public Paint paint2;
    /**
     * These drawers are created in onDraw and reused until resetDrawers clears them. queueDrawer
     * holds ten-level data, detailDrawer holds five-level range data, and oneDetailDrawer holds
     * the trade detail list.
     */
    public DetailDrawer oneDetailDrawer;
    public RangeDrawer detailDrawer;
    public RangeDrawer queueDrawer;
    
    public OnTypeChangeListener typeChangeListener;
    /**
     * Re-read from the container by onDraw, onTouchEvent and isTradeQueueShown. While it is null,
     * clicks and trade actions do nothing.
     */
    public StockVo stockData2;
    /**
     * Created by the first showEditPopup and reused afterwards.
     */
    public PopupWindow popupWindow;
    public int popupWidth;
    public int popupHeight;
    public Drawable blackBackgroundDrawable;
    public int dividerColor;
    /**
     * The drawer chosen by the last onDraw. It is null before any draw with data, and it receives
     * touches, scrolling and long presses.
     */
    public BaseScrollDrawer currentDrawer;
    public Drawable whiteBackgroundDrawable;
    /**
     * Popup background for the current face. Only one of the black and white drawables is cached
     * at a time.
     */
    public Drawable backgroundDrawable;
    public final StockDisplayHelper dataFactory = new StockDisplayHelper();
    
    /**
     * Set only on ACTION_DOWN, so bounds checks and the long-press hit test use the point where
     * the press began.
     */
    public int touchX2;    //长按监听用
    
    public int touchY;
    
    public StockBondMinDetailSwitchView(Context context) {
        super(context);
    }
    
    public StockBondMinDetailSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public StockBondMinDetailSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    private void onPopupDismiss() {
        
        // Closing the popup clears the range drawer's long-click selection and repaints the pane.
        if (currentDrawer instanceof RangeDrawer) {
            ((RangeDrawer) currentDrawer).clearLongClick();
        }
        invalidate();
    }
    
    private void onEditItemClick(String code, View v) {
        // The tapped button picks the trade action, and code carries the selected price. The popup
        // is then closed.
        performTradeAction(v, code);
        popupWindow.dismiss();
    }
    
    
    @Override
    public void onSelect(String price, int y) {
        // The "--" placeholder is sent as "0". The popup is lifted by its own height so it sits
        // above the touched row; for example, y 300 with a popupHeight of 100 gives an offset of
        // 200.
        showEditPopup("--".equals(price) ? "0" : price, y - popupHeight);
        invalidate();
    }
    
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (currentDrawer != null) {
            currentDrawer.computeScroll(this);
        }
    }
    
    public IMinChartContainer<F> getHolder() {
        return container;
    }
    
    @Override
    public void initPaint() {
        super.initPaint();
        // Any exception from switching to a software layer is ignored.
        try {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception ignore) {
        }
        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        popupWidth = getResources().getDimensionPixelSize(R.dimen.dip120);
        popupHeight = getResources().getDimensionPixelSize(R.dimen.dip50);
        setOnClickListener(this);
        setOnLongClickListener(this);
        
        // Takes the initial face from ThemeManager, and the true flag makes the repaint go through
        // postInvalidate.
        applyLookFaceStyle(ThemeManager.getInstance().getLookFace(), true);
    }
    
    @Override
    public void setDetailType(MinChartDetailSwitchType type) {
        // Repaints only when type equals switchType and never changes the mode itself. Because
        // setSwitchType assigns switchType first, calls from there always repaint.
        if (switchType == type) {
            postInvalidate();
        }
    }
    
    public void onLookFaceChanged(LookFace lookFace) {
        applyLookFace(lookFace);
    }
    
    public final void performTradeAction(View v, String code) {
        // Does nothing until a data model has been seen. The buy, sell and cancel buttons pass 0,
        // 1 and 2 as the last startTrade argument, along with the stock code and the price. Before
        // each call, a session of the default type is reset.
        if (stockData2 == null) {
            return;
        }
    
        if (v.getId() == R.id.trade_buy_view) {   //买入
            if (TradeConfig.hasSession() && TradeConfig.currentType == TradeConfig.defaultType) {
                TradeConfig.resetSession();
            }
            TradeConfig.startTrade(getRootView().getContext(), 1, stockData2.getCode(), code, 0);
        } else if (v.getId() == R.id.trade_sell_view) {//卖出
            if (TradeConfig.hasSession() && TradeConfig.currentType == TradeConfig.defaultType) {
                TradeConfig.resetSession();
            }
            TradeConfig.startTrade(getRootView().getContext(), 1, stockData2.getCode(), code, 1);
        } else if (v.getId() == R.id.del_view) {  //撤单
            if (TradeConfig.hasSession() && TradeConfig.currentType == TradeConfig.defaultType) {
                TradeConfig.resetSession();
            }
            TradeConfig.startTrade(getRootView().getContext(), 1, stockData2.getCode(), code, 2);
        }
    }
    
    public void applyLookFace(LookFace lookFace) {
        applyLookFaceStyle(lookFace, false);
    }
    
    public void applyLookFaceStyle(LookFace lookFace, boolean forceInvalidate) {
        Resources resources = getResources();
        // Loading one face's background drawable clears the other, so every face switch reloads it
        // from resources.
        if (lookFace == LookFace.BLACK) {
            bgColor = ResourcesCompat.getColor(getResources(), R.color.minute_bg_line_color, null);
            if (blackBackgroundDrawable == null) {
                whiteBackgroundDrawable = null;
                blackBackgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.kuang, null);
            }
            backgroundDrawable = blackBackgroundDrawable;
            dividerColor = 0xff4c4c4c;
        } else {
            bgColor = ResourcesCompat.getColor(getResources(), R.color.minute_bg_line_color_white, null);
            dividerColor = 0xffc8c8c8;
            if (whiteBackgroundDrawable == null) {
                blackBackgroundDrawable = null;
                whiteBackgroundDrawable = ResourcesCompat.getDrawable(resources, R.drawable.kuang_white, null);
            }
            backgroundDrawable = whiteBackgroundDrawable;
        }
        updateBgColor();
        // The deal detail is only recoloured once a data model is known.
        if (stockData2 != null) {
            stockData2.getStockMinDealDetail().changeColor();
        }
    
        // forceInvalidate picks postInvalidate; otherwise Functions.invalidateView is used.
        if (forceInvalidate) {
            postInvalidate();
        } else {
            Functions.invalidateView(this);
        }
    }
    
    public final boolean isTradeQueueShown() {
        // Also refreshes stockData2 as a side effect. It returns false without a container or
        // data, and otherwise true only in queue mode.
        if (container == null || (stockData2 = container.getDataModel()) == null) {
            return false;
        }
        return (switchType == MinChartDetailSwitchType.TRADE_QUEUE_DATA);
    }
    
    @Override
    public void onClick(View v) {
        if (stockData2 == null) {
            return;
        }
        
        // Only taps on this view toggle queue and detail; any other mode is left as it is.
        if (v == this) {
            if (switchType == MinChartDetailSwitchType.TRADE_QUEUE_DATA) {
                setSwitchType(MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE);
            } else if (switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE) {
                setSwitchType(MinChartDetailSwitchType.TRADE_QUEUE_DATA);
            }
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    
        if (container == null) {
            return;
        }
        // The model is re-read on every draw, and nothing is drawn until both it and its minute
        // data exist.
        stockData2 = container.getDataModel();
        if (stockData2 == null) {
            return;
        }
        if (stockData2.getMinData() == null) {
            return;
        }
        // Cleared first so that touches and long presses never reach a drawer from an earlier mode
        // or stock.
        currentDrawer = null;
        if (switchType == MinChartDetailSwitchType.TRADE_QUEUE_DATA) {
            // Either check is enough for ten-level data. The two range drawers are kept
            // separately, so each keeps its own state.
            if (StockChartFragment.isTenRangeStock(stockData2) || StockChartFragment.isTenRangeQuote(stockData2)) {
                if (queueDrawer == null) {
                    queueDrawer = new RangeDrawer(getContext(), this);
                }
                queueDrawer.setData(dataFactory.getTenRangeData(stockData2));
                currentDrawer = queueDrawer;
            } else {
                if (detailDrawer == null) {
                    detailDrawer = new RangeDrawer(getContext(), this);
                }
                detailDrawer.setData(dataFactory.getFiveRangeData(stockData2));
                currentDrawer = detailDrawer;
            }
        } else if (switchType == MinChartDetailSwitchType.STOCK_DETAIL_DATA_ONE) {
            if (oneDetailDrawer == null) {
                oneDetailDrawer = new DetailDrawer(getContext());
            }
            // StockClassifier picks the shorter or the full detail data set.
            if (StockClassifier.isType12Vo(stockData2)) {
                oneDetailDrawer.setData(dataFactory.getDetailDataShort(stockData2));
            } else {
                oneDetailDrawer.setData(dataFactory.getDetailDataFull(stockData2));
            }
            currentDrawer = oneDetailDrawer;
        }
        if (currentDrawer != null) {
            // Bounds sit inside the padding. With a width of 360 and 8 px side padding, the drawer
            // spans x from 8 to 352.
            currentDrawer.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            currentDrawer.onDraw(canvas, paint2);
        }
    }
    
    @Override
    public boolean onLongClick(View v) {
        // Outside portrait, the long press is returned unconsumed. In portrait it is consumed even
        // when nothing is hit.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        if (isTradeQueueShown() && currentDrawer != null) {
            currentDrawer.handleClick(this, touchX2, touchY);
        }
        return true;
    }
    
    @Override
    public void drawContent2(Canvas canvas) {
        // Draws the left, bottom and right borders in bgColor, inset 1 px; the top is left open.
        // For w 360 and h 200, the vertical lines sit at x 1 and 359. The stroke width is restored
        // because the drawers also use paint2.
        int w = getWidth();
        int h = getHeight();
        canvas.save();
        paint2.setColor(bgColor);
        paint2.setStyle(Paint.Style.STROKE);
        float strokeWidth = paint2.getStrokeWidth();
        paint2.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
        
        float left = 0 + 1;
        float top = 0 + 1;
        float right = 0 + w - 1;
        float bottom = 0 + h - 1;
        
        canvas.drawLine(left, top, left, bottom, paint2);
        canvas.drawLine(left, bottom, right, bottom, paint2);
        canvas.drawLine(right, top, right, bottom, paint2);
        paint2.setStrokeWidth(strokeWidth);
        
        canvas.restore();
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Presses that start on a screen edge are rejected, as are all touches before data exists.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        if (container == null) {
            return false;
        }
        stockData2 = container.getDataModel();
        if (stockData2 == null) {
            return false;
        }
        if (stockData2.getMinData() == null) {
            return false;
        }
        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX2 = (int) event.getX();
            touchY = (int) event.getY();
        }
        // The containment test uses the press-down point for the whole gesture, so a drag that
        // leaves the drawer is still forwarded.
        if (currentDrawer != null && currentDrawer.contains(touchX2, touchY)) {
            currentDrawer.onTouch(this, event);
        }
        // The base handling still runs so that the click and long-click listeners fire.
        return super.onTouchEvent(event);
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        boolean changed = false;
        // Only a real size change (non-zero and different from before) closes the popup, whose
        // position was fixed in screen coordinates when it was shown.
        if (h > 0 && h != oldh) {
            changed = true;
        }
        if (w > 0 && w != oldw) {
            changed = true;
        }
        if (changed) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }
    
    public void resetDrawers() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The next onDraw creates fresh drawers for the current mode.
        detailDrawer = null;
        queueDrawer = null;
        oneDetailDrawer = null;
        currentDrawer = null;
    }
    
    @Override
    public void setHolder(IMinChartContainer<F> holder) {
        this.container = holder;
    }
    
    public void setOnTypeChangeListener(OnTypeChangeListener typeChangeListener) {
        this.typeChangeListener = typeChangeListener;
    }
    
    public void setSwitchType(MinChartDetailSwitchType type) {
        String log = "setSwitchType type=" + type;
        // The listener hears only real changes, and it is called before switchType is updated.
        if (switchType != type && typeChangeListener != null) {
            typeChangeListener.onSwitchTypeChanged(type);
        }
        switchType = type;
        setDetailType(type);
    }
    
    @SuppressLint("InflateParams")
    public void showEditPopup(String code, int offsetY) {
        LinearLayout contentView;
        View divide1;
        // The first call inflates and sets up the popup: transparent background, dismiss on
        // outside touch, focusable, and a dismiss hook. Later calls reuse its content.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ralrator_edit_min_popup, null);
            divide1 = contentView.findViewById(R.id.divide_line1);
    
            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setWidth(popupWidth);
            popupWindow.setHeight(popupHeight);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(this::onPopupDismiss);
        } else {
            contentView = (LinearLayout) popupWindow.getContentView();
            divide1 = contentView.findViewById(R.id.divide_line1);
        }
        // Background and divider colours are applied on every show so the popup follows the
        // current face.
        contentView.setBackground(backgroundDrawable);
        divide1.setBackgroundColor(dividerColor);
        TextView buyBtn = (TextView) contentView.findViewById(R.id.trade_buy_view);
        TextView sellBtn = (TextView) contentView.findViewById(R.id.trade_sell_view);
        TextView delBtn = (TextView) contentView.findViewById(R.id.del_view);
        TextView moveBtn = (TextView) contentView.findViewById(R.id.move_view);
    
        divide1 = contentView.findViewById(R.id.divide_line1);
        View divide2 = contentView.findViewById(R.id.divide_line2);
        View divide3 = contentView.findViewById(R.id.divide_line3);
        // Only the buy and sell buttons stay visible. The cancel button is hidden but still gets
        // its text and listener.
        moveBtn.setVisibility(View.GONE);
        divide3.setVisibility(View.GONE);
        divide2.setVisibility(View.GONE);
        delBtn.setVisibility(View.GONE);
        delBtn.setText("撤");
        // Each show installs a new listener that captures this call's price.
        View.OnClickListener listener = v -> {
            onEditItemClick(code, v);
        };
        buyBtn.setOnClickListener(listener);
        sellBtn.setOnClickListener(listener);
        delBtn.setOnClickListener(listener);
        
        // 设置Popupwindow显示的位置
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        // The popup is placed at this view's screen position, shifted down by offsetY, with no
        // gravity.
        popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, location[0], location[1] + offsetY);
    }
    
    /**
     * Told by setSwitchType whenever the pane's mode actually changes.
     */
    public interface OnTypeChangeListener {
        
        void onSwitchTypeChanged(MinChartDetailSwitchType type);
    }
    
}
