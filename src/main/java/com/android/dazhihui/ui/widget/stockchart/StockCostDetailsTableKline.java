/*
 * Shows a cost detail table for the K-line bar selected in a chart, in a portrait layout. initView
 * inflates the layout, caches its views and applies the current theme. applyTheme picks one of two
 * palettes and paints the lines, tip labels and cells. refreshData reads the StockVo and the
 * selected bar from the holder given by setHolder, looks up that bar's item, and fills the cells
 * with its values or with dashes. The status row shows its arrow only when the item's result is
 * positive; tapping the row then toggles the extra info panel, and updateStatusStyle re-derives
 * colors and the arrow image from those two visibilities, so it must run after either one changes.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.StockClassifier;
import app.util.ValueFormatter;
import app.util.PriceFormatter;

/**
 * K线成本详情表格。
 */
public class StockCostDetailsTableKline extends LinearLayout {
    public Context context;
    /**
     * Source of the stock data and of the selected bar index; refreshData returns at once until
     * setHolder assigns it.
     */
    public StockChartContainer holder;
    public View rootView;

    public View statusLayout;
    /**
     * Its visibility doubles as the flag that the current item has a positive result; both the
     * click listener and updateStatusStyle read it.
     */
    public ImageView statusImage;
    public TextView statusText;
    /**
     * Its visibility decides whether updateStatusStyle shows the up or the down arrow image.
     */
    public View extraInfoLayout;

    public TextView volText;
    public TextView amountText;
    public TextView avPriceText;

    public TextView timeText;

    public TextView rateText;
    public TextView averageText;
    public TextView bigAverageText;
    public TextView nineLimitText;
    public TextView senvenLimitText;

    /**
     * initView fills all fourteen slots, twelve numbered lines and two extra ones, and applyTheme
     * dereferences each slot, so every id must exist in the layout.
     */
    public View[] tableLines = new View[14];
    public View tipsLayout1;
    public TextView[] tipsTexts = new TextView[5];

    public LookFace lookFace;
    /**
     * Cached by refreshData and read by formatVolume, so formatVolume uses the StockVo from the
     * last refresh that passed the null checks.
     */
    public StockVo stockVo;

    /**
     * Colors set by applyTheme from one of two palettes: one for LookFace.BLACK and one for every
     * other value.
     */
    public int bgColor;
    public int panelColor;
    public int lineColor;
    public int accentColor;
    public int dividerColor;
    public int textColor;
    public int averageTextColor;
    public int bigAverageTextColor;
    public int downStatusTextColor;

    public StockCostDetailsTableKline(Context context) {
        super(context);
        initView(context);
    }

    public StockCostDetailsTableKline(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StockCostDetailsTableKline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * All three constructors run this. Inflating with a null parent drops the layout root's own
     * params, so the view is added with explicit match-parent params.
     */
    public void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.stock_cost_table_kline_layout, null);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        statusLayout = rootView.findViewById(R.id.cost_status_layout);
        statusLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the arrow is showing, which refreshData allows only for a
                // positive result.
                if (StockCostDetailsTableKline.getStatusImage(StockCostDetailsTableKline.this).getVisibility() == View.VISIBLE) {
                    if (StockCostDetailsTableKline.getExtraInfoLayout(StockCostDetailsTableKline.this).getVisibility() == View.VISIBLE) {
                        StockCostDetailsTableKline.getExtraInfoLayout(StockCostDetailsTableKline.this).setVisibility(View.GONE);
                    } else {
                        StockCostDetailsTableKline.getExtraInfoLayout(StockCostDetailsTableKline.this).setVisibility(View.VISIBLE);
                    }
                    // Restyles the row so the arrow image matches the panel's new visibility.
                    StockCostDetailsTableKline.refreshStatusView(StockCostDetailsTableKline.this);
                }
            }
        });
        statusText = (TextView) rootView.findViewById(R.id.status_text);
        statusImage = (ImageView) rootView.findViewById(R.id.status_detail_image);
        extraInfoLayout = rootView.findViewById(R.id.cost_extra_info_layout);

        volText = (TextView) rootView.findViewById(R.id.cost_vol_text);
        amountText = (TextView) rootView.findViewById(R.id.cost_amount_text);
        avPriceText = (TextView) rootView.findViewById(R.id.cost_avprice_text);

        timeText = (TextView) rootView.findViewById(R.id.cost_time_id);
        tipsLayout1 = rootView.findViewById(R.id.table_tips_1_layout);
        rateText = (TextView) rootView.findViewById(R.id.cost_rate_text);
        averageText = (TextView) rootView.findViewById(R.id.cost_average_id);
        bigAverageText = (TextView) rootView.findViewById(R.id.cost_big_id);
        nineLimitText = (TextView) rootView.findViewById(R.id.cost_nine_id);
        senvenLimitText = (TextView) rootView.findViewById(R.id.cost_senven_id);

        tableLines[0] = rootView.findViewById(R.id.table_line_1);
        tableLines[1] = rootView.findViewById(R.id.table_line_2);
        tableLines[2] = rootView.findViewById(R.id.table_line_3);
        tableLines[3] = rootView.findViewById(R.id.table_line_4);
        tableLines[4] = rootView.findViewById(R.id.table_line_5);
        tableLines[5] = rootView.findViewById(R.id.table_line_6);
        tableLines[6] = rootView.findViewById(R.id.table_line_7);
        tableLines[7] = rootView.findViewById(R.id.table_line_8);
        tableLines[8] = rootView.findViewById(R.id.table_line_9);
        tableLines[9] = rootView.findViewById(R.id.table_line_10);
        tableLines[10] = rootView.findViewById(R.id.table_line_11);
        tableLines[11] = rootView.findViewById(R.id.table_line_12);
        tableLines[12] = rootView.findViewById(R.id.table_line_extra1);
        tableLines[13] = rootView.findViewById(R.id.table_line_extra2);

        tipsTexts[0] = (TextView) rootView.findViewById(R.id.table_tips_1);
        tipsTexts[1] = (TextView) rootView.findViewById(R.id.table_tips_2);
        tipsTexts[2] = (TextView) rootView.findViewById(R.id.table_tips_3);
        tipsTexts[3] = (TextView) rootView.findViewById(R.id.table_tips_4);
        tipsTexts[4] = (TextView) rootView.findViewById(R.id.table_tips_5);

        // This has to come after every lookup above, because applyTheme writes to all cached views
        // and would throw on a null one.
        applyTheme(ThemeManager.getInstance().getLookFace());
    }

    /**
     * Can run again when the theme changes. It repaints lines, tip labels and cells, and it
     * restyles the status row through updateStatusStyle.
     */
    public void applyTheme(LookFace lookFace) {
        this.lookFace = lookFace;
        if (lookFace == LookFace.BLACK) {
            bgColor = 0xFF282E3F;
            panelColor = 0xFF262834;
            lineColor = 0xFF1A222F;
            accentColor = 0xFF8C1D2A;
            dividerColor = 0xFF666666;
            textColor = 0xFFEDF2F6;
            averageTextColor = 0xFF00ACF9;
            bigAverageTextColor = 0xFFFF0400;
            downStatusTextColor = 0xFFD5D5D5;
        } else {
            bgColor = 0xFFF6F6F6;
            panelColor = 0xFFFFFFFF;
            lineColor = 0xFFE5E5E5;
            accentColor = 0xFFE23C13;
            dividerColor = 0xFFDBDBDB;
            textColor = 0xFF393939;
            averageTextColor = 0xFF00ACC0;
            bigAverageTextColor = 0xFFFF0400;
            downStatusTextColor = 0xFF666666;
        }

        for (int i = 0; i < tableLines.length; i++) {
            tableLines[i].setBackgroundColor(lineColor);
        }
        for (int i = 0; i < tipsTexts.length; i++) {
            // The first tip label only takes the text color and keeps its inflated background;
            // tipsLayout1 is given panelColor below.
            if (i != 0) tipsTexts[i].setBackgroundColor(bgColor);
            tipsTexts[i].setTextColor(textColor);
        }

        extraInfoLayout.setBackgroundColor(accentColor);
        // Runs here so the status row picks up the new accent and panel colors for its current
        // state.
        updateStatusStyle();

        timeText.setBackgroundColor(bgColor);
        tipsLayout1.setBackgroundColor(panelColor);
        rootView.setBackgroundColor(bgColor);
        averageText.setBackgroundColor(panelColor);
        bigAverageText.setBackgroundColor(panelColor);
        nineLimitText.setBackgroundColor(panelColor);
        senvenLimitText.setBackgroundColor(panelColor);

        averageText.setTextColor(averageTextColor);
        bigAverageText.setTextColor(bigAverageTextColor);

        timeText.setTextColor(textColor);
        senvenLimitText.setTextColor(textColor);
        nineLimitText.setTextColor(textColor);
        rateText.setTextColor(textColor);
    }

    /**
     * Returns without touching the views when the holder, its inner holder or the StockVo is
     * missing, so the previous content stays. Otherwise it selects a bar, finds its item, and
     * fills every cell, or fills dashes when there is no item.
     */
    public void refreshData() {
        if (holder == null || holder.getHolder() == null) return;
        stockVo = holder.getHolder().getStockVo();
        if (stockVo == null) return;

        StockVo.Api3010Item item = null;
        int screenIndex = holder.getKChartContainer().getScreenIndex();
        int offset = stockVo.getKLineOffset();
        int[][] kData = stockVo.getKData();
        if (kData != null) {
            // No selected bar means the latest one; the index is capped at the last bar
            int idx = screenIndex == -1 ? kData.length - 1 : screenIndex + offset;
            if (idx > kData.length - 1) idx = kData.length - 1;
            // The first column of the chosen bar is the lookup key; a null item falls through to
            // the placeholder branch.
            item = stockVo.getKChart3010Item(kData[idx][0]);
        }
        // No item: the panel is collapsed and the arrow hidden so the row cannot be tapped open,
        // and the row is restyled before the dashes are filled in.
        if (item == null) {
            statusText.setText("暂无异动");
            if (extraInfoLayout.getVisibility() == View.VISIBLE) extraInfoLayout.setVisibility(View.GONE);
            statusImage.setVisibility(View.GONE);
            updateStatusStyle();
            timeText.setText("--");
            rateText.setText("--");
            averageText.setText("--");
            bigAverageText.setText("--");
            nineLimitText.setText("--");
            senvenLimitText.setText("--");
            return;
        }

        // A positive result turns the arrow on. Any other result collapses the panel first and
        // hides the arrow, so an expanded panel from an earlier bar does not stay open.
        if (item.result > 0) {
            statusImage.setVisibility(View.VISIBLE);
        } else {
            if (extraInfoLayout.getVisibility() == View.VISIBLE) extraInfoLayout.setVisibility(View.GONE);
            statusImage.setVisibility(View.GONE);
        }
        // Runs after both visibilities are settled so the colors and the arrow image match them.
        updateStatusStyle();

        // With five or more digits, the last four form two pairs joined by slashes: 12345 gives
        // 1/23/45. Three or four digits get a colon before the last two: 930 gives 9:30 and 1231
        // gives 12:31. Fewer than three digits show dashes.
        String dateStr = String.valueOf(item.time);
        int dateLen = dateStr.length();
        if (dateLen >= 5) {
            timeText.setText(dateStr.substring(0, dateLen - 4) + "/" + dateStr.substring(dateLen - 4, dateLen - 2) + "/" + dateStr.substring(dateLen - 2));
        } else if (dateLen >= 3) {
            timeText.setText(dateStr.substring(0, dateLen - 2) + ":" + dateStr.substring(dateLen - 2));
        } else {
            timeText.setText("--");
        }
        rateText.setText(item.profit_rate + "%");
        averageText.setText(item.averageCost + "元");
        bigAverageText.setText(item.bigAverageCost + "元");
        nineLimitText.setText(item.nineLowLimite + "元  -  " + item.nineUpLimite + "元");
        senvenLimitText.setText(item.senvenLowLimite + "元  -  " + item.senvenUpLimite + "元");

        statusText.setText(PriceFormatter.formatStatus(item.result));
        // A status containing 派发 uses the 主力派发 labels, and every other status uses the 吸筹 labels.
        // Volume, amount and average price are formatted the same way in both branches.
        if (PriceFormatter.formatStatus(item.result).contains("派发")) {
            volText.setText("主力派发量: " + formatVolume(item.vol) + Functions.formatHandUnit("手", stockVo, true));
            // The amount goes to Functions.formatAmount as its decimal string.
            String amountStr = Functions.formatAmount(String.valueOf(item.amount));
            amountText.setText("主力派发金额: " + amountStr);
            avPriceText.setText("主力派发均价: " + PriceFormatter.formatPriceDigits(item.avPrice, 2) + "元");
        } else {
            volText.setText("主力吸筹量: " + formatVolume(item.vol) + Functions.formatHandUnit("手", stockVo, true));
            String amountStr = Functions.formatAmount(String.valueOf(item.amount));
            amountText.setText("吸筹金额: " + amountStr);
            avPriceText.setText("吸筹成本: " + PriceFormatter.formatPriceDigits(item.avPrice, 2) + "元");
        }
    }

    /**
     * The StockClassifier.hasBit19Vo check comes before hasBit5Vo; when neither holds, the plain
     * digits are returned.
     */
    public final String formatVolume(long vol) {
        if (StockClassifier.hasBit19Vo(stockVo)) {
            return ValueFormatter.formatStockCode(String.valueOf(vol), true);
        }
        if (StockClassifier.hasBit5Vo(stockVo)) {
            return PriceFormatter.formatText(String.valueOf(vol), true);
        }
        return String.valueOf(vol);
    }

    /**
     * Works from the current visibilities, not from data. A visible arrow gives the accent
     * background and white text, and a hidden arrow gives the panel background and
     * downStatusTextColor. The arrow shows the up drawable while the extra panel is visible and
     * the down drawable otherwise.
     */
    public final void updateStatusStyle() {
        if (statusImage.getVisibility() == View.VISIBLE) {
            statusLayout.setBackgroundColor(accentColor);
            statusText.setTextColor(0xFFFFFFFF);
        } else {
            statusLayout.setBackgroundColor(panelColor);
            statusText.setTextColor(downStatusTextColor);
        }
        if (extraInfoLayout.getVisibility() == View.VISIBLE) {
            statusImage.setImageResource(R.drawable.cost_status_up);
        } else {
            statusImage.setImageResource(R.drawable.cost_status_down);
        }
    }

    /**
     * Must be called before refreshData can show anything.
     */
    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
    }

    /**
     * Static accessors that let the anonymous click listener reach the enclosing instance's views.
     */
    public static ImageView getStatusImage(StockCostDetailsTableKline kline) {
        return kline.statusImage;
    }

    public static View getExtraInfoLayout(StockCostDetailsTableKline kline) {
        return kline.extraInfoLayout;
    }

    public static void refreshStatusView(StockCostDetailsTableKline kline) {
        kline.updateStatusStyle();
    }
}
