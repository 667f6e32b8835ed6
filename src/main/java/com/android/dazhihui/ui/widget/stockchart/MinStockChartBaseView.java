/*
 * Base for minute-chart views that turns a touch position into a data index and pushes it to the
 * MinChartContainer as the screen index. When stock cost is enabled and the stock passes
 * isType1Match01, it also asks the holder, through handler, for the cost at that point's time.
 * onTouchEvent drives this outside the NORMAL display model: down and move update the index, while
 * up and cancel schedule hideMoveViewTask to hide the move view 1.5 s later. setHolder must supply
 * chartContainer before any touch or refresh.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

import app.util.StockClassifier;

public abstract class MinStockChartBaseView extends StockChartBaseView {
    public boolean isMoveEnabled() {
        // 默认不启用
        return false;
    }

    /**
     * -1 means no position is selected; hideMoveViewTask resets the value to it.
     */
    public int currentPosition = -1;// 当前位置索引
    /**
     * Index of the last cost request that was sent; the handler skips a request for the same index
     * again.
     */
    public int lastMinIndex = -1;
    /**
     * Message code for cost requests; removeMessages on it drops any pending request before a new
     * one is queued.
     */
    public int minIndexMessage = 0;
    /**
     * Posted 1.5 s after the finger lifts; a new touch removes it before it runs.
     */
    public Runnable hideMoveViewTask = new Runnable() {
        public void run() {
            chartContainer.setMoveViewVisibility(GONE);
            currentPosition = -1;
            postInvalidate();

            if (KChartParamManager.getInstance().isStockCostEnabled()) {
                if (stockVo != null && chartContainer.getDataModel() != null) {
                    if (StockClassifier.isType1Match01(stockVo.getType(), stockVo.getMarketType())) {
                        handler.removeMessages(minIndexMessage);
                        Message message = handler.obtainMessage(minIndexMessage);
                        // After hiding, the cost is requested for one index before the data
                        // model's getMinIndex().
                        message.obj = chartContainer.getDataModel().getMinIndex() - 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }
    };

    public StockVo stockVo;
    public MinChartContainer chartContainer;
    public int touchX;

    /**
     * Turns an index message into a cost request. The request is dropped if the index equals
     * lastMinIndex, is negative, or lies past the end of getMinTime(); for example, a minTime
     * array of length 241 accepts 0 to 240.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == minIndexMessage) {
                int minIndex = (int) msg.obj;
                if (lastMinIndex != minIndex) {
                    int[] minTime = stockVo.getMinTime();
                    if (minIndex >= 0 && minTime != null) {
                        if (minIndex <= minTime.length - 1) {
                            lastMinIndex = minIndex;
                            int time = minTime[minIndex];
                            String tag = "requestStockCost----->" + time;
                            chartContainer.getHolder().requestStockCost(0, time, 0, StockChartContainer.SwitchType.MIN_CHART);
                        }
                    }
                }
            }

        }

    };

    public MinStockChartBaseView(Context context) {
        super(context);
    }

    public MinStockChartBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinStockChartBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置当前位置
     */
    public void setCurrentPosition(int index) {
        currentPosition = index;
        postInvalidate();
    }

    /**
     * 刷新屏幕索引
     */
    public void refreshScreenIndex() {
        // Recomputes the index from the last stored touchX. Unlike updateIndexFromTouch, it always
        // pushes the index and sends the cost request at once, even when the index has not
        // changed.
        stockVo = chartContainer.getDataModel();
        if (stockVo != null) {
            int point = stockVo.getMinTotalPoint();
            if (StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus()) || StockClassifier.hasBit19Vo(stockVo) || Functions.needsKeChuangPoint(stockVo.getType(), stockVo.getMarketType())) {
                if (KChartParamManager.getInstance().isKeChuangPointEnabled()) {
                    point += stockVo.getKeChuangPoint();
                }
            }
            // Proportional mapping with integer division: touchX 300, width 600 and 241 points
            // give 300*241/600 = 120. Only negative results are clamped.
            int index = touchX * point / getWidth();

            if (index < 0) {
                index = 0;
            }

            currentPosition = index;
            chartContainer.setScreenIndex(currentPosition);

            if (KChartParamManager.getInstance().isStockCostEnabled()) {
                if (StockClassifier.isType1Match01(stockVo.getType(), stockVo.getMarketType())) {
                    handler.removeMessages(minIndexMessage);
                    Message message = handler.obtainMessage(minIndexMessage);
                    message.obj = index;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Same mapping as refreshScreenIndex, but it acts only when the index changes and delays the
     * cost request by 500 ms. Each new index removes the pending request, so during a drag only an
     * index held for half a second triggers one.
     */
    public final void updateIndexFromTouch(int eventX) {
        stockVo = chartContainer.getDataModel();
        if (stockVo != null) {
            int point = 0;
            if ((StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus())
                    || StockClassifier.hasBit19Vo(stockVo)
                    || Functions.needsKeChuangPoint(stockVo.getType(), stockVo.getMarketType()))
                    && KChartParamManager.getInstance().isKeChuangPointEnabled()) {
                point += stockVo.getKeChuangPoint();
            }

            int index = (eventX * (stockVo.getMinTotalPoint() + point)) / getWidth();
            if (index < 0) {
                index = 0;
            }

            if (index != currentPosition) {
                currentPosition = index;
                chartContainer.setScreenIndex(currentPosition);

                if (KChartParamManager.getInstance().isStockCostEnabled()) {
                    if (StockClassifier.isType1Match01(stockVo.getType(), stockVo.getMarketType())) {
                        handler.removeMessages(minIndexMessage);
                        Message message = handler.obtainMessage(minIndexMessage);
                        message.obj = index;
                        handler.sendMessageDelayed(message, 500);
                    }
                }
            }
        }
    }

    /**
     * The same extra-points condition that both index mappings use.
     */
    public boolean isKeChuangEnabled() {
        if (stockVo != null && (StockClassifier.hasBit5OrFlag(stockVo.getStockExtendedStatus())
                || StockClassifier.hasBit19Vo(stockVo)
                || Functions.needsKeChuangPoint(stockVo.getType(), stockVo.getMarketType()))
                && KChartParamManager.getInstance().isKeChuangPointEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * 是否有个股3301数据
     */
    public boolean hasStock3301Data() {
        // stockVo and its 3301 object must both be non-null here.
        return stockVo.getStock3301Vo().getCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchX is stored before the NORMAL check, so refreshScreenIndex can reuse it in any
        // display model.
        touchX = (int) event.getX();
        if (chartContainer.getDisplayModel() == MinChartContainer.MinDisplayModel.NORMAL) {
            return super.onTouchEvent(event);
        }
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The parent is told not to intercept, so a drag along the chart is not taken over
                // as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                chartContainer.getHolder().getHolder().setChartTouching(true);
                // 继续按移动处理
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // A pending hide from an earlier lift is cancelled, so the move view stays while
                // the finger is down.
                removeCallbacks(hideMoveViewTask);
                updateIndexFromTouch(touchX);
                break;
            case MotionEvent.ACTION_UP:
                // The drag's pending delayed cost request is dropped; hideMoveViewTask sends its
                // own request once it hides the move view.
                handler.removeMessages(minIndexMessage);
                postDelayed(hideMoveViewTask, 1500);// 延时1.5秒
                chartContainer.getHolder().getHolder().setChartTouching(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeMessages(minIndexMessage);
                postDelayed(hideMoveViewTask, 1500);// 延时1.5秒
                chartContainer.getHolder().getHolder().setChartTouching(false);
                break;
            default:
                break;
        }
        // Every event outside the NORMAL model is consumed, so the rest of the gesture keeps
        // reaching this view.
        return true;
    }

    public void setHolder(MinChartContainer mChartContainer) {
        this.chartContainer = mChartContainer;
    }

}
