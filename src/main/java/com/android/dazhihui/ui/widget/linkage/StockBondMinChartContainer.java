/*
 * Builds a bond minute chart from two panes. The left column stacks the price chart, a
 * trading-time strip and an index panel, and the right pane shows detail data. A full-size cursor
 * overlay sits above both. Every child view gets this container as its holder and reads the data
 * model, look face and cursor index through it. The data model comes from the outer
 * StockBondContainer passed to setHolder. A long press on a chart view turns on cursor mode, and
 * setScreenIndex then clamps the index and pushes it to the overlay, the holder's detail view and
 * the index panel. setHolder must be called before clicks, long presses, touch release or cursor
 * changes, because those paths dereference holder.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.view.IMinChartContainer;
import com.android.dazhihui.ui.screen.view.IStockChartContainer;
import com.android.dazhihui.util.Functions;

import app.kchart.settings.StockTradeView;

public class StockBondMinChartContainer<F extends Fragment & StockTradeView> extends FrameLayout implements IMinChartContainer<F>, View.OnLongClickListener, View.OnClickListener {
    
    /**
     * The price chart. It supplies the current prices, max/min values and size reported by the
     * interface getters, and it is the only view given this container's click and long-click
     * listeners.
     */
    public StockBondMinPriceView priceView;
    public StockBondTimeView timeView;
    public StockBondMinIndexSwitchView<F> indexSwitchView;
    public StockBondMinDetailSwitchView<F> detailSwitchView;
    public StockBondMinMoveLineView moveLineView;
    public LookFace lookFace;
    /**
     * Cursor position in the minute data. setScreenIndex keeps it below getMinLength.
     */
    public int screenIndex;
    /**
     * Outer container that supplies the data model and receives chart-switch and detail-view
     * requests. It is null until setHolder is called.
     */
    public StockBondContainer<F> holder;
    /**
     * Kept in step with the overlay's visibility by setMoveViewVisibility: CURSOR while the
     * overlay is visible, NORMAL otherwise.
     */
    public MinDisplayModel displayModel = MinDisplayModel.NORMAL;
    /**
     * Icon at the right edge of the index panel that hides or shows the right pane. Its drawable
     * (left or right variant, black or white) follows the pane's visibility and the look face.
     */
    public ImageView modeImageView;

    public StockBondMinChartContainer(Context context) {
        super(context);
        // Each constructor builds the child views at once, so the view fields are set before any
        // getter or listener runs.
        initViews();
    }

    public StockBondMinChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StockBondMinChartContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public StockVo getDataModel() {
        // Null until setHolder is called, and null whenever the holder has no data.
        return holder != null ? holder.getDataModel() : null;
    }

    @Override
    public LookFace getDisplayLookFace() {
        return lookFace;
    }

    @Override
    public MinDisplayModel getDisplayModel() {
        return displayModel;
    }

    @Override
    public int[] getMinChartTreadCurrentPrice() {
        return priceView.getCurrentPrices();
    }

    @Override
    public int getMinChartTreadPriceMaxValue() {
        return priceView.getMaxPrice();
    }

    @Override
    public int getMinChartTreadPriceMinValue() {
        return priceView.getMinPrice();
    }
    
    @Override
    public int getRightDistance() {
        return 0;
    }
    
    @Override
    public int getScreenIndex() {
        return screenIndex;
    }
    
    @Override
    public float getTreadPriceViewHeight() {
        return priceView.getHeight();
    }
    
    @Override
    public int getTreadPriceViewWidth() {
        return priceView.getWidth();
    }
    
    
    @Override
    public boolean isCursorMode() {
        // Returns false whatever displayModel holds, so callers that need the cursor state read
        // getDisplayModel instead.
        return false;
    }
    
    @Override
    public void onClick(View view) {
        if (view == priceView) {
            // A tap on the price chart asks the holder to switch to the K-line chart. This needs a
            // non-null holder.
            holder.setSwitchType(IStockChartContainer.SwitchType.KLINE_CHART);
        } else if (view == modeImageView) {
            // Hiding the pane shows the "left" icon and showing it shows the "right" icon. The
            // overlay spans the whole container and is repainted because the left column's width
            // changes with the 16:9 layout weights.
            if (detailSwitchView.getVisibility() == View.VISIBLE) {
                detailSwitchView.setVisibility(View.GONE);
                if (lookFace == LookFace.BLACK) {
                    modeImageView.setImageResource(R.drawable.minute_mode_left);
                } else {
                    modeImageView.setImageResource(R.drawable.white_mode_left);
                }
                moveLineView.postInvalidate();
            } else {
                detailSwitchView.setVisibility(View.VISIBLE);
                if (lookFace == LookFace.BLACK) {
                    modeImageView.setImageResource(R.drawable.minute_mode_right);
                } else {
                    modeImageView.setImageResource(R.drawable.white_mode_right);
                }
                moveLineView.postInvalidate();
            }
        }
    }
    
    @Override
    public boolean onLongClick(View view) {
        // Only BaseStockBondMinChartView instances turn on cursor mode, and the view then derives
        // the index from its own touch point. Returning true consumes the long press.
        if (view instanceof BaseStockBondMinChartView) {
            setMoveViewVisibility(View.VISIBLE);
            ((BaseStockBondMinChartView) view).updateIndexByTouch();
            return true;
        } else {
            return false;
        }
    }
    
    public void onLoginStatusChanged(ILoginListener.LoginStatus status) {
        // Only the end of login repaints the detail pane; other statuses are ignored.
        if (status == ILoginListener.LoginStatus.END_LOGIN) {
            detailSwitchView.invalidate();
        }
    }
    
    @Override
    public void onTouchRelease() {
        // Resets the time strip to the model's deal time. getDataModel must be non-null here,
        // which needs both a holder and data.
        timeView.setDealTime(getDataModel().getDealTime());
    }
    
    @Override
    public void refreshMinChart() {
        
    }
    
    public void refreshDetailView() {
        detailSwitchView.invalidate();
    }

    /** reload true also takes the trading time of the data model afresh. */
    public void refreshData(boolean reload) {
        StockVo vo = getDataModel();
        // Without data the deal time is left as it is, but everything is still redrawn.
        if (reload && vo != null) {
            timeView.setDealTime(vo.getDealTime());
        }
        refresh();
    }

    /** Redraws the chart parts. */
    public void refresh() {
        priceView.postInvalidate();
        timeView.postInvalidate();
        indexSwitchView.postInvalidate();
        detailSwitchView.postInvalidate();
        // The overlay is only repainted while it is visible, that is, in cursor mode.
        if (moveLineView.getVisibility() == View.VISIBLE) {
            moveLineView.postInvalidate();
        }
    }
    
    public void setHolder(StockBondContainer<F> holder) {
        this.holder = holder;
    }
    
    @Override
    public void setMoveViewVisibility(int visibility) {
        moveLineView.setVisibility(visibility);
        // Only VISIBLE counts as cursor mode; GONE and INVISIBLE both give NORMAL. The holder's
        // detail view is shown or hidden to match.
        if (visibility == View.VISIBLE) {
            displayModel = MinDisplayModel.CURSOR;
        } else {
            displayModel = MinDisplayModel.NORMAL;
        }
        holder.setMinChartDetailViewVisible(visibility == View.VISIBLE);
    }
    
    @Override
    public void setScreenIndex(int index) {
        StockVo stockVo = getDataModel();
        if (stockVo == null) {
            return;
        }
        int length = stockVo.getMinLength();
    
        // Any index at or past getMinLength ends up as length - 1 in both branches. With length
        // 120 and a total of 240, 150 becomes 119, 300 becomes 119 and 80 is kept. With length 0
        // the index becomes -1, and negative input is not changed.
        if (index >= length) {
            if (index < stockVo.getMinTotalPoint()) {
                if (index >= length) {
                    index = length - 1;
                }
            } else {
                index = length - 1;
            }
        }
        
        // The index is stored in every mode, but the views below are only updated while the cursor
        // overlay is showing.
        screenIndex = index;

        if (moveLineView.getVisibility() == View.VISIBLE) {
            Functions.invalidateView(moveLineView);
            holder.setMinChartDetailViewVisible(true);
            holder.fillMinDetail();
            indexSwitchView.setCurrentPosition(screenIndex);
        }
    }
    
    @Override
    public void setTreadPriceVisible(boolean visable) {
        // Whatever the flag, drops the pane's drawers and any open popup so the pane rebuilds them
        // on its next draw.
        detailSwitchView.resetDrawers();
    }
    
    @Override
    public StockBondMinDetailSwitchView<F> getDetailSwitchView() {
        return detailSwitchView;
    }
    
    @Override
    public StockBondContainer<F> getHolder() {
        return holder;
    }
    
    @Override
    public StockBondMinIndexSwitchView<F> getIndexSwitchView() {
        return indexSwitchView;
    }
    
    @Override
    public StockBondMinPriceView getTreadPriceView() {
        return priceView;
    }
    
    @Override
    public void changeLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        // Chooses the same icon as onClick does: the "right" variants while the pane is visible
        // and the "left" variants while it is hidden.
        if (detailSwitchView.getVisibility() == View.VISIBLE) {
            if (this.lookFace == LookFace.BLACK) {
                modeImageView.setImageResource(R.drawable.minute_mode_right);
            } else {
                modeImageView.setImageResource(R.drawable.white_mode_right);
            }
        } else {
            if (this.lookFace == LookFace.BLACK) {
                modeImageView.setImageResource(R.drawable.minute_mode_left);
            } else {
                modeImageView.setImageResource(R.drawable.white_mode_left);
            }
            
        }
        priceView.setLookFace(lookFace);
        timeView.setLookFace(lookFace);
        indexSwitchView.setLookFace(lookFace);
        // The detail pane goes through onLookFaceChanged, which also recolours the deal detail and
        // swaps the popup's colours.
        detailSwitchView.onLookFaceChanged(lookFace);
        moveLineView.setLookFace(lookFace);
    }
    
    //end of changeLookFace
    
    public final void initViews() {
        // A horizontal row fills the container. The overlay is added after it so it draws on top
        // of both columns.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        moveLineView = new StockBondMinMoveLineView<>(getContext());
        moveLineView.setVisibility(View.GONE);
        addView(moveLineView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        LinearLayout lineView = new LinearLayout(getContext());
        lineView.setOrientation(LinearLayout.VERTICAL);
        // The left column and the detail pane share the width 16:9. For example, 1000 px splits
        // into 640 and 360 while the pane is visible, and the left column takes the full width
        // when the pane is GONE.
        layout.addView(lineView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 16));
        
        detailSwitchView = new StockBondMinDetailSwitchView<>(getContext());
        int padding = getResources().getDimensionPixelOffset(R.dimen.dip4);
        detailSwitchView.setPadding(padding, 0, padding, 0);
        layout.addView(detailSwitchView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 9));
        
        priceView = new StockBondMinPriceView(getContext());
        // The price chart and the index frame share the column height 2:1, after the time strip's
        // fixed height is taken out.
        lineView.addView(priceView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2));
        
        timeView = new StockBondTimeView(getContext());
        int timeViewPadding = getResources().getDimensionPixelOffset(R.dimen.dip15);
        lineView.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, timeViewPadding));
        
        FrameLayout fl = new FrameLayout(getContext());
        lineView.addView(fl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        
        indexSwitchView = new StockBondMinIndexSwitchView<>(getContext());
        // The index panel fills the frame, and the mode icon overlays its right edge, vertically
        // centred, with a fixed width.
        fl.addView(indexSwitchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        
        modeImageView = new ImageView(getContext());
        int imgPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
        modeImageView.setPadding(imgPadding, 0, 0, 0);
        int maxHeight = getResources().getDimensionPixelOffset(R.dimen.dip55);
        modeImageView.setMaxHeight(maxHeight);
        int width = getResources().getDimensionPixelOffset(R.dimen.dip26);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        fl.addView(modeImageView, params);
        // Starts on the white "right" icon because the pane starts visible. changeLookFace later
        // picks the icon for the actual face.
        modeImageView.setImageResource(R.drawable.white_mode_right);
        // Each child reads data, look face and cursor index through this container.
        priceView.setHolder(this);
        indexSwitchView.setHolder(this);
        detailSwitchView.setHolder(this);
        moveLineView.setHolder(this);
        
        priceView.setOnLongClickListener(this);
        priceView.setOnClickListener(this);
        modeImageView.setOnClickListener(this);
        
        // Runs last, after every child has been linked to this container.
        indexSwitchView.updateDataModel();
    }
    
}
