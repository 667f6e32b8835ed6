/*
 * Builds a stock chart panel in code. A fixed-height header sits above two full-size chart
 * containers, one for intraday (minute) data and one for K-line data, which overlap so that only
 * one is visible at a time. The header shows a price view and a related-plate panel side by side,
 * plus a detail view that covers them while a chart point is inspected. K-line detail values come
 * from the data model's K arrays and are colored against a reference price. Data arrives through a
 * StockChartRequester created in setHolder. setDataModel ignores models until that requester
 * exists, and reloadChart then pushes the StockVo into the header views.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3404Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.view.IMinChartContainer;
import com.android.dazhihui.ui.screen.view.IStockChartContainer;
import com.android.dazhihui.util.Functions;

import app.kchart.settings.StockTradeView;
import app.stock.bond.StockChartRequester;
import app.stock.bond.StockColorScheme;
import app.util.PriceFormatter;
import app.util.NumberFormatter;
import app.util.StockNavigator;

import java.util.Arrays;
import java.util.List;

/**
 * F is the hosting fragment and must also implement StockTradeView. The container is the click
 * listener for both the price view and the related-plate panel.
 */
public class StockBondContainer<F extends Fragment & StockTradeView> extends RelativeLayout implements IStockChartContainer<F>, View.OnClickListener {
    public StockBondKChartContainer<F> kChartContainer;
    public LinearLayout contentLayout;
    public HeaderDetailView headerDetailView;//股票详情
    public HeaderPriceView headerPriceView;
    public FrameLayout relatedPlateContainer;//相关板块
    public StockRelatedPlateView relatedPlateView;
    /**
     * Created lazily in clearChart and reused on later calls; only its colors and values are
     * overwritten each time.
     */
    public HeaderDetailView.HeaderData kHeaderData;//K线详情数据
    /**
     * Created lazily in fillMinDetail and reused; the minute chart's price view refills it at each
     * call.
     */
    public HeaderDetailView.HeaderData minHeaderData;//分时详情数据

    public StockBondMinChartContainer<F> minChartContainer;
    /**
     * Starts as MIN_CHART to match initViews, which hides the K-line container, so the first
     * switchChart(MIN_CHART) does nothing.
     */
    public IStockChartContainer.SwitchType switchType = IStockChartContainer.SwitchType.MIN_CHART;
    public StockVo stockVo;
    public F holder;
    public StockChartRequester<F, StockBondContainer<F>> requestManager;
    public StockRelatedPlateView.PlateData relatedPlateData; //板块数据
    /**
     * 0 hides the related-plate panel. Any other value shows it, but reloadChart only fills it
     * when the value is 1.
     */
    public int displayStyle;// 显示模式


    public StockBondContainer(Context context) {
        super(context);
        initViews();
    }

    public StockBondContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StockBondContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
        // Touches views, so it relies on initViews having run; every constructor calls initViews.
        headerPriceView.setDisplayStyle(displayStyle);
        if (displayStyle == 0)
            relatedPlateContainer.setVisibility(GONE);
        else
            relatedPlateContainer.setVisibility(VISIBLE);
    }

    @Override
    public void setKChartDetailViewVisible(boolean visible) {
        if (visible) {
            headerDetailView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(GONE);
            // clearChart works only while the detail view is visible, so the visibility change
            // above must come first.
            clearChart();
        } else {
            headerDetailView.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
        }
    }

    /**重置并填充K线头部详情*/
    @Override
    public void clearChart() {
        // The detail view is hidden, so there is nothing to refresh.
        if (headerDetailView.getVisibility() == View.VISIBLE) {
            int kIndex = kChartContainer.getScreenIndex();
            // The labels fix the column order, and fillKLineDetail picks each value by matching
            // these exact strings.
            if (kHeaderData == null)
                kHeaderData = new HeaderDetailView.HeaderData(new String[]{"开", "高", "低", "收", "量"});
            //设置字段默认颜色
            StockColorScheme scheme = StockColorScheme.getInstance();
            int normalColor = scheme.getLabelColor();
            // Resets every cell to the default colors and a "--" value first, so an out-of-range
            // index or missing data still shows placeholders instead of the previous bar's
            // numbers.
            Arrays.fill(kHeaderData.nameColors, normalColor);
            normalColor = scheme.getColor();

            Arrays.fill(kHeaderData.valueColors, normalColor);
            //填充数据
            Arrays.fill(kHeaderData.values, "--");
            // Uses the K-line container's current screen index, which selects the bar under
            // inspection.
            fillKLineDetail(kIndex);


            headerDetailView.setDisplayData(kHeaderData);
        }
    }

    //切换分时图与K线图
    @Override
    public void setSwitchType(IStockChartContainer.SwitchType type) {
        switchChart(type);
    }

    public void switchChart(IStockChartContainer.SwitchType type) {
        // Re-selecting the current type is a no-op, so the requester is told only about real
        // switches.
        if (type != switchType) {
            switchType = type;
            if (type == IStockChartContainer.SwitchType.MIN_CHART) {
                minChartContainer.setVisibility(VISIBLE);
                kChartContainer.setVisibility(GONE);
            } else {
                minChartContainer.setVisibility(GONE);
                kChartContainer.setVisibility(VISIBLE);
            }
            // The requester is null until setHolder has run; the visibility swap still happens
            // without it.
            if (requestManager != null)
                requestManager.onSwitchChanged();
        }
    }

    //设置K线数据
    public final void fillKLineDetail(int index) {
        // This local shadows the field but holds the same object; the field is still read below
        // for decimal length and issue price.
        StockVo stockVo = getDataModel();
        long[] kVolData = stockVo != null ? stockVo.getKVolData() : null;
        int[][] kData = null;
        if (stockVo != null)
            kData = stockVo.getKData();
        // Both negative indexes and indexes past the last bar return early, leaving the "--"
        // placeholders from clearChart.
        if (kData == null || index >= kData.length || index < 0)
            return;
        int decimalNum = this.stockVo.getmDecimalLen();
        // Integer.MAX_VALUE marks "no reference price". Only the first bar uses the issue price,
        // because later bars compare against the previous bar's close inside getDiffValue.
        int stkPrevClose = Integer.MAX_VALUE;
        if (index == 0) {
            stkPrevClose = this.stockVo.getIssuePrice();
        }
        for (int i = 0; i < kHeaderData.names.length; i++) {
            switch (kHeaderData.names[i]) {
                case "开":
                    // Columns 1 to 4 of each bar row are read as open, high, low and close. The
                    // column number, not the price, is passed on to getDiffValue.
                    kHeaderData.values[i] = PriceFormatter.formatPrice(kData[index][1], decimalNum);
                    kHeaderData.valueColors[i] = getDiffValue(index, 1, stkPrevClose, kData);
                    break;
                case "高":
                    kHeaderData.values[i] = PriceFormatter.formatPrice(kData[index][2], decimalNum);
                    kHeaderData.valueColors[i] = getDiffValue(index, 2, stkPrevClose, kData);
                    break;
                case "低":
                    kHeaderData.values[i] = PriceFormatter.formatPrice(kData[index][3], decimalNum);
                    kHeaderData.valueColors[i] = getDiffValue(index, 3, stkPrevClose, kData);
                    break;
                case "收":
                    kHeaderData.values[i] = PriceFormatter.formatPrice(kData[index][4], decimalNum);
                    kHeaderData.valueColors[i] = getDiffValue(index, 4, stkPrevClose, kData);
                    break;
                case "量":
                    // Volume keeps the default value color from clearChart. If there is no volume
                    // array, the cell stays "--".
                    if (kVolData != null)
                        kHeaderData.values[i] = Functions.formatVolume(kVolData[index]);
                    break;
            }
        }
    }

    //设置分时详情
    public void setMinChartDetailViewVisible(boolean visible) {
        // Mirrors setKChartDetailViewVisible but fills minute-chart details; fillMinDetail also
        // checks visibility, so the order matters here too.
        if (visible) {
            headerDetailView.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
            fillMinDetail();
        } else {
            headerDetailView.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public F getHolder() {
        return holder;
    }

    @Override
    public StockBondKChartContainer<F> getKChartContainer() {
        return kChartContainer;
    }

    @Override
    public StockVo getDataModel() {
        return stockVo;
    }

    @Override
    public IMinChartContainer<F> getMinChartContainer() {
        return minChartContainer;
    }

    public StockChartRequester<F, StockBondContainer<F>> getStockBondRequestManager() {
        return requestManager;
    }

    @Override
    public IStockChartContainer.SwitchType getSwitchType() {
        return switchType;
    }

    public void requestRefresh() {
        // No null check: requestRefresh needs setHolder to have created the requester first.
        requestManager.refreshDynamic();
    }

    //与参考价比较得到显示颜色
    public final int getDiffValue(int pos, int newValue, int prevValue, int[][] kData) {
        // newValue is a column index into kData, and prevValue is either a reference price or the
        // Integer.MAX_VALUE sentinel. Example: pos 3, column 2 colors bar 3's high against bar 2's
        // close, kData[2][4]. For pos 0 with the sentinel, the value is compared to its own bar's
        // open, so the open itself always compares equal.
        if (pos == 0) {
            if (prevValue == Integer.MAX_VALUE) {
                return NumberFormatter.getDiffColor(kData[pos][newValue], kData[pos][1]);
            } else {
                return NumberFormatter.getDiffColor(kData[pos][newValue], prevValue);
            }
        } else {
            return NumberFormatter.getDiffColor(kData[pos][newValue], kData[pos - 1][4]);
        }
    }

    /**
     * Called from every constructor, before any setter can run.
     */
    public final void initViews() {
        Resources resources = getResources();
        final int CONTENT_MARGIN = resources.getDimensionPixelOffset(R.dimen.dip5); //头部详情左内边距
        int RELATED_PLATE_MARGIN = resources.getDimensionPixelOffset(R.dimen.dip6); //上边距
        int STATIC_MARGIN = resources.getDimensionPixelOffset(R.dimen.dip1);
        int STATIC_MARGIN2 = resources.getDimensionPixelOffset(R.dimen.dip2);
        int DIP8 = resources.getDimensionPixelOffset(R.dimen.dip8);
        final int TOP_HEIGHT = resources.getDimensionPixelOffset(R.dimen.dip42); // 上方高度

        //公共的头部布局
        FrameLayout header = new FrameLayout(getContext());
        // The header needs an id so the RelativeLayout BELOW rules for the two chart containers
        // can refer to it.
        header.setId(header.hashCode());
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, TOP_HEIGHT));
        //分时表格容器
        minChartContainer = new StockBondMinChartContainer<F>(getContext());
        minChartContainer.setHolder(this);
        // Both chart containers get the same placement under the header and overlap, so visibility
        // alone decides which one shows.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, header.getId());
        addView(minChartContainer, params);
        //K线表格容器
        kChartContainer = new StockBondKChartContainer<F>(getContext());
        // Hidden at start to agree with the initial switchType of MIN_CHART.
        kChartContainer.setVisibility(GONE);
        kChartContainer.setHolder(this);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, header.getId());
        addView(kChartContainer, params);

        //header container
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        // contentLayout and headerDetailView both fill the header frame and overlap; the
        // detail-visibility methods show one and hide the other.
        header.addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        //header Detail
        headerDetailView = new HeaderDetailView(getContext());
        headerDetailView.setVisibility(GONE);
        headerDetailView.setPadding(CONTENT_MARGIN, 0, 0, 0);
        header.addView(headerDetailView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        headerPriceView = new HeaderPriceView(getContext());
        headerPriceView.setOnClickListener(this);
        headerPriceView.setColorStyle(StockColorScheme.getInstance());
        // Width 0 with weights 16 and 9 splits the header row 16:9 between the price view and the
        // related-plate container.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 16f);
        p.topMargin = RELATED_PLATE_MARGIN;
        contentLayout.addView(headerPriceView, p);

        relatedPlateContainer = new FrameLayout(getContext());
        contentLayout.addView(relatedPlateContainer, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 9f));
        relatedPlateView = new StockRelatedPlateView(getContext());
        FrameLayout.LayoutParams plateParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        plateParams.topMargin = RELATED_PLATE_MARGIN;
        relatedPlateContainer.addView(relatedPlateView, plateParams);

        // Added after the plate view, so this label is drawn on top of it, pinned to the
        // container's top-right corner.
        TextView textView = new TextView(getContext());
        textView.setText("最相关");
        textView.setBackgroundResource(R.drawable.bg_bond_stock_related);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        textView.setPadding(DIP8, STATIC_MARGIN, DIP8, STATIC_MARGIN2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.rightMargin = STATIC_MARGIN2;
        layoutParams.topMargin = STATIC_MARGIN2;
        relatedPlateContainer.addView(textView, layoutParams);

        relatedPlateContainer.setOnClickListener(this);
    }

    //登录信息
    public void onLoginStatusChanged(ILoginListener.LoginStatus status) {
        // Also reloads data through the requester, which must exist by then.
        minChartContainer.onLoginStatusChanged(status);
        requestManager.loadData();
    }

    public void changeLookFace(LookFace lookFace) {
        if (lookFace == LookFace.WHITE) {
            relatedPlateView.setBackgroundResource(R.color.bond_related_plate_background_white);
        } else {
            relatedPlateView.setBackgroundResource(R.color.bond_related_plate_background_black);
        }
        // Forwards the theme to both chart containers after choosing the plate background color.
        minChartContainer.changeLookFace(lookFace);
        kChartContainer.applyLookFace(lookFace);
    }

    //设置数据
    public void setDataModel(StockVo vo) {
        // Skipped until a holder and requester exist, and for the model already held, so the same
        // StockVo never triggers a second setStockVo.
        if (holder != null && requestManager != null && vo != stockVo) {
            this.stockVo = vo;
            requestManager.setStockVo(vo);
        }
    }

    //请求数据
    public void requestPageData() {
        requestManager.loadData();
    }

    //刷新所有图表
    public void refreshAllCharts() {
        // Refreshes both charts before reloadChart rebinds the header views to the current
        // StockVo.
        minChartContainer.refreshData(true);
        kChartContainer.refreshData(true);
        reloadChart();
    }

    //刷新分时表格
    public void refreshMinChart() {
        minChartContainer.refresh();
    }

    //重新加载图表
    @Override
    public void reloadChart() {
        //更新StockVo数据
        headerPriceView.getDisplayData().bindStock(stockVo);
        //刷新状态
        headerPriceView.postInvalidate();

        //需要重新加载相关板块数据
        if (displayStyle == 1) {
            // The plate data object is reused across reloads and reset before refilling. This
            // branch runs only for display style 1.
            if (relatedPlateData == null)
                relatedPlateData = new StockRelatedPlateView.PlateData();
            else
                relatedPlateData.reset();
            Stock3404Vo vo = stockVo.getStock3404Vo();
            if (vo != null) {
                List<Stock3404Vo.Item> list = vo.list;
                if (list != null && !list.isEmpty()) {
                    // Only the first related item is shown, which is the same item onClick opens.
                    Stock3404Vo.Item it = vo.list.get(0);
                    relatedPlateData.name = it.name;
                    relatedPlateData.code = it.code;
                    // Change rate and color both come from the item's price against its close; the
                    // sign of price minus close picks the color.
                    relatedPlateData.changeRate = NumberFormatter.formatChangeRate(it.price, it.close);
                    StockColorScheme scheme = StockColorScheme.getInstance();
                    relatedPlateData.changeColor = scheme.colorForValue(it.price - it.close);
                    relatedPlateData.textColor = scheme.getColor();
                }
            }
            relatedPlateView.setDisplayData(relatedPlateData);
        }
    }

    //显示分时图的详细数据
    public void fillMinDetail() {
        // Does nothing while the detail view is hidden, like clearChart.
        if (headerDetailView.getVisibility() == View.VISIBLE) {
            int minIndex = minChartContainer.getScreenIndex();//表格索引
            if (minHeaderData == null)
                minHeaderData = new HeaderDetailView.HeaderData(new String[]{"时", "价", "均价", "涨幅", "量"});
            // The minute chart's price view writes the values for the current screen index into
            // minHeaderData, and the result is then handed to the detail view.
            minChartContainer.getTreadPriceView().fillHeaderDetails(minIndex, minHeaderData);
            headerDetailView.setDisplayData(minHeaderData);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == headerPriceView) {
            if (stockVo != null) {
                // Opens the current stock from a new StockVo built from the held one; nothing
                // happens before a model is set.
                StockVo vo = new StockVo(stockVo);
                StockNavigator.openStock(getContext(), vo, null);
            }
        } else if (v == relatedPlateContainer) {
            if (stockVo != null) {
                Stock3404Vo vo = stockVo.getStock3404Vo();
                // Needs a non-empty related list; otherwise the click is ignored.
                if (vo != null && vo.list != null && !vo.list.isEmpty()) {
                    Stock3404Vo.Item it = vo.list.get(0);
                    StockVo vo2 = new StockVo(it.name, it.code, 0, false);
                    StockNavigator.openStock(getContext(), vo2, null);
                }
            }
        }
    }

    //设置Holder
    public void setHolder(F holder) {
        // The same holder while a requester exists only triggers a refresh.
        // Otherwise the holder is stored and a new requester is built.
        if (this.holder == holder && requestManager != null) {
            requestManager.refreshDynamic();
        } else {
            this.holder = holder;
            // The new requester replaces any previous one and is built from the holder and this
            // container.
            requestManager = new StockChartRequester<F, StockBondContainer<F>>(holder, this);
        }
    }


}
