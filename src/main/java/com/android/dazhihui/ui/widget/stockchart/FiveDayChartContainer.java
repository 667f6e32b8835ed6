/*
 * Builds and runs the five-day intraday chart: a detail text row, the price view, an optional
 * volume and current-hand title row, the volume view and five date labels, with a cursor overlay
 * stacked over everything below the detail row. Data comes from the holder's StockVo; updateScale
 * computes the shared price and volume range that the child views read back through the getters,
 * then refreshes titles, detail text and dates. A long press shows the overlay and switches
 * displayModel to CURSOR, after which setScreenPosition moves the cursor by day and minute and the
 * detail row shows values at that point.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.PriceFormatter;
import app.util.StockClassifier;
import app.util.ValueFormatter;
import app.core.base.util.VolumeFormatter;

public class FiveDayChartContainer extends FrameLayout implements View.OnLongClickListener {
    public Context context;
    /**
     * Pixel height of the detail row; the overlay uses it as its top margin so the cursor never
     * covers that row.
     */
    public int detailHeight;
    public LinearLayout chartLayout;
    public RelativeLayout titleRow;
    public FiveDayVolumnView volumnView;
    public int labelColor = -5395027;
    public int marginSmall;
    /**
     * Price bounds and volume maximum are raw integer values set by updateScale and read by the
     * child views through the getters.
     */
    public int maxShowPrice;
    public int minShowPrice;
    public int maxVol;
    public StockVo stockVo;
    public FrameLayout rootFrame;
    public FiveDayMoveLineView moveLineView;
    public MinChartLandDetailView detailView;
    public MinDisplayModel displayModel = MinDisplayModel.NORMAL;
    /**
     * screenIndex -1 means no minute is chosen; screenPage 4 is the last of the five day slots.
     */
    public int screenIndex = -1;
    public int screenPage = 4;
    public int primaryTextColor = -8616044;
    public int accentColor = -813056;
    public FiveDayTreadPriceView treadPriceView;
    public StockChartContainer holder;
    public LinearLayout dateRow;
    /**
     * One label per day slot, in the same order as getFiveDayDatas.
     */
    public TextView[] dateLabels = new TextView[5];
    public TextView handText;
    public TextView volumnText;

    public enum MinDisplayModel {
        NORMAL,
        CURSOR
    }

    public FiveDayChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public FiveDayChartContainer(Context context) {
        super(context);
        initContext(context);
    }

    /**
     * Touches the child views, so it can only run after initViews, which ends by calling it.
     */
    public void applyTheme(LookFace lookface) {
        if (lookface == LookFace.BLACK) {
            this.labelColor = -5395027;
            setBackgroundColor(-15789289);
            this.primaryTextColor = -8616044;
            this.accentColor = -813056;
        } else {
            this.labelColor = -14540254;
            setBackgroundColor(getResources().getColor(R.color.white));
            this.primaryTextColor = -14540254;
            this.accentColor = -30720;
        }
        for (TextView label : this.dateLabels) {
            label.setTextColor(this.labelColor);
        }
        this.volumnText.setTextColor(this.accentColor);
        this.handText.setTextColor(this.accentColor);
        this.moveLineView.applyTheme(lookface);
        this.treadPriceView.applyTheme(lookface);
        this.volumnView.applyTheme(lookface);
    }

    public final void initContext(Context context) {
        this.context = context;
        initViews();
    }

    public void refreshTitleRow() {
        updateTitleVisibility();
    }

    public boolean isMoveLineVisible() {
        return this.moveLineView.getVisibility() == View.VISIBLE;
    }

    /**
     * Reads slots 0 to 4 directly, so the data array must have at least five entries; an empty
     * slot gets an empty label.
     */
    public final void updateDateLabels() {
        if (this.holder != null) {
            this.stockVo = this.holder.getStockVo();
            if (this.stockVo != null) {
                int i = 0;
                while (i < 5) {
                    StockVo.FiveDayData dayData = this.stockVo.getFiveDayDatas()[i];
                    if (dayData != null) {
                        this.dateLabels[i].setText(PriceFormatter.formatDate(dayData.dateTime));
                    } else {
                        this.dateLabels[i].setText("");
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Columns 1 and 2 of each minute row both widen the price range and column 3 raises maxVol,
     * which starts from the stock's own getmMaxVol. The range is then widened to be symmetric
     * around getFiveCp.
     */
    public void updateScale() {
        int tempMax = Integer.MIN_VALUE;
        int tempMin = Integer.MAX_VALUE;
        StockVo.FiveDayData[] fiveDayDatas = this.stockVo.getFiveDayDatas();
        this.maxVol = this.stockVo.getmMaxVol();
        this.maxShowPrice = Integer.MIN_VALUE;
        this.minShowPrice = Integer.MAX_VALUE;
        int i = 0;
        int length = fiveDayDatas.length;
        while (i < length) {
            StockVo.FiveDayData oneDayData = fiveDayDatas[i];
            // Days that are null or have no minute rows are skipped and do not affect the range.
            if (!(oneDayData == null || oneDayData.mMinData == null || oneDayData.mMinData.length <= 0)) {
                for (int j = 0; j < oneDayData.mMinData.length; j++) {
                    if (oneDayData.mMinData[j] != null) {
                        if (oneDayData.mMinData[j][1] > tempMax) {
                            tempMax = oneDayData.mMinData[j][1];
                        }
                        if (oneDayData.mMinData[j][1] < tempMin) {
                            tempMin = oneDayData.mMinData[j][1];
                        }
                        if (oneDayData.mMinData[j][2] > tempMax) {
                            tempMax = oneDayData.mMinData[j][2];
                        }
                        if (oneDayData.mMinData[j][2] < tempMin) {
                            tempMin = oneDayData.mMinData[j][2];
                        }
                        if (this.maxVol < oneDayData.mMinData[j][3]) {
                            this.maxVol = oneDayData.mMinData[j][3];
                        }
                    }
                }
                this.maxShowPrice = Math.max(this.maxShowPrice, tempMax);
                this.minShowPrice = Math.min(this.minShowPrice, tempMin);
            }
            i++;
        }
        // When no minute row was found, both bounds become 0 before the symmetric step.
        if (this.maxShowPrice == Integer.MIN_VALUE) {
            this.maxShowPrice = 0;
            this.minShowPrice = 0;
        }
        // Make the shown price range symmetric around the previous close
        int preClosePrice = this.stockVo.getFiveCp();
        // Type 0 works in scaled percent: with close 1000 and data 980 to 1030 the distance is 30,
        // range = 30 * 200 / 1000 = 6, space = 7 * 1000 / 200 = 35, giving 965 to 1035. The
        // default 28 is kept only when both bounds are 0 and their distance equals the close.
        if (this.stockVo.getType() == 0) {
            int range = 28;
            int abs = Math.max(Math.abs(this.maxShowPrice - preClosePrice), Math.abs(this.minShowPrice - preClosePrice));
            if (abs != preClosePrice || this.maxShowPrice != 0 || this.minShowPrice != 0) {
                range = abs;
            }
            // A close of 0 would divide by zero in the next branch, so the range is fixed at 0 to
            // 2.
            if (preClosePrice == 0) {
                this.maxShowPrice = 2;
                this.minShowPrice = 0;
            } else {
                range = ((range * 100) * 2) / preClosePrice;
                int space = ((range + 1) * preClosePrice) / 200;
                this.maxShowPrice = preClosePrice + space;
                this.minShowPrice = preClosePrice - space;
            }
        } else {
            // Other types use the absolute distance, at least 2: close 500 with data 497 to 510
            // gives 490 to 510, and the no-data case with close of 2 or more gives close ± 28.
            int range = 2;
            int abs = Math.max(Math.abs(this.maxShowPrice - preClosePrice), Math.abs(this.minShowPrice - preClosePrice));
            if (abs >= 2) {
                if (abs == preClosePrice && this.maxShowPrice == 0 && this.minShowPrice == 0) {
                    range = 28;
                } else {
                    range = abs;
                }
            }
            this.maxShowPrice = preClosePrice + range;
            this.minShowPrice = preClosePrice - range;
        }
        // The children are redrawn with postInvalidate so they read the new bounds through the
        // getters.
        this.treadPriceView.postInvalidate();
        this.volumnView.postInvalidate();
        updateTitleTexts();
        updateDetailText();
        updateDateLabels();
    }

    /**
     * Unlike updateScale this uses invalidate, so it must run on the UI thread, and it sets the
     * title texts to placeholders.
     */
    public void resetViews() {
        this.treadPriceView.invalidate();
        this.volumnView.invalidate();
        updateDetailText();
        updateDateLabels();
        this.volumnText.setText("量:--");
        this.handText.setText("现手:--");
    }

    /** Takes the stock's five-day data again and redraws. */
    public void refreshChart() {
        // Called for its side effect of taking the current StockVo from the holder into the
        // stockVo field.
        getStockVo();
        if (this.stockVo != null && this.stockVo.getFiveDayDatas() != null) {
            updateScale();
        }
    }

    public void refresh() {
        refreshChart();
    }

    /** Redraws without data, e.g. before another stock's five days arrive. */
    public void clearChart() {
        resetViews();
    }

    /**
     * Needs holder to be set; setScreenPosition and updateDetailText read data from here rather
     * than from getStockVo.
     */
    public StockVo getDataModel() {
        return this.holder.getDataModel();
    }

    public MinDisplayModel getDisplayModel() {
        return this.displayModel;
    }

    public int getFiveDayChartMaxShowPrice() {
        return this.maxShowPrice;
    }

    public int getFiveDayChartMinShowPrice() {
        return this.minShowPrice;
    }

    public int getFiveDayMaxVol() {
        return this.maxVol;
    }

    public StockChartContainer getHolder() {
        return this.holder;
    }

    public int getMinChartTreadPriceMaxValue() {
        return this.treadPriceView.getMaxPrice();
    }

    public int getMinChartTreadPriceMinValue() {
        return this.treadPriceView.getMinPrice();
    }

    public int getScreenIndex() {
        return this.screenIndex;
    }

    public int getScreenPage() {
        return this.screenPage;
    }

    public StockVo getStockVo() {
        if (this.holder != null) {
            this.stockVo = this.holder.getStockVo();
        }
        return this.stockVo;
    }

    public FiveDayVolumnView getTradeVolumnView() {
        return this.volumnView;
    }

    public FiveDayTreadPriceView getTreadPriceView() {
        return this.treadPriceView;
    }

    /**
     * Price and volume views share the height left over by the other rows in a 2 : 1 weight. The
     * title row starts GONE, and the overlay is added last so it draws on top.
     */
    public final void initViews() {
        setClickable(true);
        Resources resources = getResources();
        this.marginSmall = resources.getDimensionPixelSize(R.dimen.dip5);
        this.detailHeight = resources.getDimensionPixelOffset(R.dimen.dip25);
        this.chartLayout = new LinearLayout(this.context);
        this.chartLayout.setOrientation(LinearLayout.VERTICAL);
        this.detailView = new MinChartLandDetailView(this.context);
        this.chartLayout.addView(this.detailView, new LinearLayout.LayoutParams(-1, this.detailHeight));
        this.treadPriceView = new FiveDayTreadPriceView(this.context);
        this.chartLayout.addView(this.treadPriceView, new LinearLayout.LayoutParams(-1, 0, 2.0f));
        this.treadPriceView.setHolder(this);
        this.treadPriceView.setOnLongClickListener(this);
        this.titleRow = new RelativeLayout(this.context);
        this.titleRow.setGravity(16);
        this.volumnText = new TextView(this.context);
        // The hash code is used as the view id so that the hand text can be placed to its right
        // with a RelativeLayout rule.
        this.volumnText.setId(this.volumnText.hashCode());
        this.volumnText.setText("量");
        this.volumnText.setGravity(17);
        this.volumnText.setTextColor(this.accentColor);
        RelativeLayout.LayoutParams lpLt = new RelativeLayout.LayoutParams(-2, -2);
        lpLt.addRule(9);
        lpLt.addRule(15);
        this.titleRow.addView(this.volumnText, lpLt);
        this.handText = new TextView(this.context);
        this.handText.setText("现手");
        this.handText.setTextColor(this.accentColor);
        this.handText.setGravity(17);
        RelativeLayout.LayoutParams lpHand = new RelativeLayout.LayoutParams(-2, -2);
        lpHand.addRule(1, this.volumnText.getId());
        lpHand.addRule(15);
        lpHand.leftMargin = this.marginSmall * 2;
        this.titleRow.addView(this.handText, lpHand);
        this.chartLayout.addView(this.titleRow, new LinearLayout.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.dip25)));
        this.titleRow.setVisibility(View.GONE);
        this.volumnView = new FiveDayVolumnView(this.context);
        this.chartLayout.addView(this.volumnView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        this.volumnView.setHolder(this);
        this.dateRow = new LinearLayout(this.context);
        this.dateRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < this.dateLabels.length; i++) {
            this.dateLabels[i] = new TextView(this.context);
            this.dateLabels[i].setGravity(17);
            this.dateLabels[i].setTextSize(10.0f);
            this.dateLabels[i].setText("");
            this.dateRow.addView(this.dateLabels[i], new LinearLayout.LayoutParams(0, -2, 1.0f));
        }
        this.chartLayout.addView(this.dateRow, new LinearLayout.LayoutParams(-1, -2));
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        this.rootFrame = new FrameLayout(this.context);
        this.rootFrame.addView(this.chartLayout, layoutParams);
        // The overlay starts INVISIBLE, so isMoveLineVisible is false until a long press.
        this.moveLineView = new FiveDayMoveLineView(this.context);
        this.moveLineView.setVisibility(View.INVISIBLE);
        layoutParams = new LayoutParams(-1, -1);
        layoutParams.topMargin = this.detailHeight;
        this.rootFrame.addView(this.moveLineView, layoutParams);
        this.moveLineView.setHolder(this);
        addView(this.rootFrame, new LayoutParams(-1, -1));
        applyTheme(ThemeManager.getInstance().getLookFace());
    }

    /**
     * Clamps the cursor: page 7 with five days becomes 4, and position 300 in a 241-row day
     * becomes 240. A day with no rows gives len 0 and position -1, which updateDetailText treats
     * as out of range.
     */
    public void setScreenPosition(int page, int position) {
        int len = 0;
        // A page at or past the array length is clamped to the last day.
        if (page >= getDataModel().getFiveDayDatas().length) {
            page = getDataModel().getFiveDayDatas().length - 1;
        }
        if (!(getDataModel().getFiveDayDatas()[page] == null || getDataModel().getFiveDayDatas()[page].mMinData == null)) {
            len = getDataModel().getFiveDayDatas()[page].mMinData.length;
        }
        if (position >= len) {
            position = len - 1;
        }
        this.screenIndex = position;
        this.screenPage = page;
        // The detail row is only refreshed while the overlay is shown, but the position is stored
        // either way.
        if (this.moveLineView.getVisibility() == View.VISIBLE) {
            this.moveLineView.invalidate();
            updateDetailText();
        }
    }

    /**
     * The title row is shown only for the types matched by the two StockClassifier checks; when
     * stockVo is null its visibility is left as it is.
     */
    public void updateTitleVisibility() {
        if (this.holder != null) {
            this.stockVo = this.holder.getStockVo();
        }
        if (this.stockVo != null) {
            if (StockClassifier.isType1Or16Match01(this.stockVo.getType(), this.stockVo.getMarketType()) || StockClassifier.isSpecialTypeInt(this.stockVo.getType())) {
                this.titleRow.setVisibility(View.VISIBLE);
                updateTitleTexts();
                return;
            }
            this.titleRow.setVisibility(View.GONE);
        }
    }

    /**
     * Volume text comes from column 3 of the last filled minute of day slot 4, and its formatter
     * is chosen by the classifier flags. The hand text uses getKeChuangXsVol when either flag is
     * set and getmXsVol otherwise.
     */
    public void updateTitleTexts() {
        if (this.holder != null) {
            this.stockVo = this.holder.getStockVo();
            if (this.stockVo != null) {
                StockVo.FiveDayData fiveDayData = this.stockVo.getFiveDayDatas()[4];
                if (fiveDayData != null && fiveDayData.minLen > 0) {
                    if (StockClassifier.hasBit19Vo(this.stockVo)) {
                        this.volumnText.setText(Functions.C1("量:", this.stockVo) + ValueFormatter.formatStockCodeWithFlag(String.valueOf(fiveDayData.mMinData[fiveDayData.minLen - 1][3]), true));
                    } else if (fiveDayData.minLen > 0) {
                        this.volumnText.setText(Functions.C1("量:", this.stockVo) + VolumeFormatter.formatText(String.valueOf(fiveDayData.mMinData[fiveDayData.minLen - 1][3]), true));
                    } else {
                        this.volumnText.setText("量:--");
                    }
                }
                if (StockClassifier.hasBit19Vo(this.stockVo)) {
                    this.handText.setText(Functions.C1("现手:", this.stockVo) + ValueFormatter.formatStockCodeWithFlag(String.valueOf(this.stockVo.getKeChuangXsVol()), true));
                } else if (StockClassifier.hasBit5OrFlag(this.stockVo.getStockExtendedStatus())) {
                    this.handText.setText(Functions.C1("现手:", this.stockVo) + VolumeFormatter.formatText(String.valueOf(this.stockVo.getKeChuangXsVol()), true));
                } else {
                    this.handText.setText(Functions.C1("现手:", this.stockVo) + this.stockVo.getmXsVol());
                }
            }
        }
    }

    /**
     * Builds parallel text and color arrays for detailView. Cursor mode with a valid index shows
     * five entries for that minute; otherwise two entries from the last minute of day slot 4.
     * Placeholders are used when neither is possible.
     */
    public void updateDetailText() {
        if (this.holder != null) {
            String[] strs = null;
            int[] colors = null;
            String s;
            this.stockVo = this.holder.getDataModel();
            // Out-of-range or empty screenPage values skip both branches, so the placeholders are
            // used.
            if (!(this.stockVo == null || this.screenPage < 0 || this.screenPage >= this.stockVo.getFiveDayDatas().length || this.stockVo.getFiveDayDatas()[this.screenPage] == null)) {
                int[][] minData = this.stockVo.getFiveDayDatas()[this.screenPage].mMinData;
                int closePrice = this.stockVo.getFiveCp();
                if (isMoveLineVisible() && this.screenIndex >= 0 && this.screenIndex < this.stockVo.getFiveDayDatas()[this.screenPage].minLen) {
                    strs = new String[5];
                    colors = new int[5];
                    strs[0] = PriceFormatter.formatDate(this.stockVo.getFiveDayDatas()[this.screenPage].dateTime) + " " + PriceFormatter.formatTime(minData[this.screenIndex][0]);
                    colors[0] = this.primaryTextColor;
                    strs[1] = "均 " + PriceFormatter.formatPrice(minData[this.screenIndex][2], this.stockVo.getmDecimalLen());
                    colors[1] = this.accentColor;
                    strs[2] = "现 " + PriceFormatter.formatPrice(minData[this.screenIndex][1], this.stockVo.getmDecimalLen());
                    // Price and change entries are colored by comparing the minute price with the
                    // five-day previous close.
                    colors[2] = PriceFormatter.getPriceColor(minData[this.screenIndex][1], closePrice);
                    strs[3] = "幅 " + PriceFormatter.formatChangePercent(minData[this.screenIndex][1],
                            closePrice);
                    colors[3] = PriceFormatter.getPriceColor(minData[this.screenIndex][1], closePrice);
                    s = String.valueOf(minData[this.screenIndex][3]);
                    // When both flags are set, only the bit-5 formatter is applied.
                    if (StockClassifier.hasBit5Vo(this.stockVo)) {
                        s = VolumeFormatter.formatText(s, true);
                    } else if (StockClassifier.hasBit19Vo(this.stockVo)) {
                        s = ValueFormatter.formatStockCodeWithFlag(s, true);
                    }
                    strs[4] = "量" + s;
                    colors[4] = this.accentColor;
                } else {
                    StockVo.FiveDayData fiveDayData = this.stockVo.getFiveDayDatas()[4];
                    if (fiveDayData != null && fiveDayData.minLen > 0) {
                        strs = new String[2];
                        colors = new int[2];
                        strs[0] = PriceFormatter.formatDate(fiveDayData.dateTime) + " " + PriceFormatter.formatTime(fiveDayData.mMinData[fiveDayData.minLen - 1][0]);
                        strs[1] = "均价 " + PriceFormatter.formatDecimal(fiveDayData.mMinData[fiveDayData.minLen - 1][2], this.stockVo.getmDecimalLen());
                        colors[0] = this.primaryTextColor;
                        colors[1] = this.accentColor;
                    }
                }
            }
            if (strs == null) {
                colors = new int[2];
                strs = new String[]{"--", "均价 --"};
                colors[0] = this.primaryTextColor;
                colors[1] = this.accentColor;
            }
            this.detailView.setData(strs, colors);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only reacts when the holder's current stock has five-day data. The return value is true
        // on every path, so the long press is always consumed.
        if ((v == this.treadPriceView || v == this.volumnView) && this.holder.getCurrentStockVo() != null && this.holder.getCurrentStockVo().getHasFiveDayData()) {
            setMoveViewVisibility(View.VISIBLE);
            if (v == this.treadPriceView) {
                this.treadPriceView.handleLongPress();
            }
        }
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reacts only to a real change to a non-zero size, which avoids repeated work on layout
        // passes that keep the same size.
        if ((h > 0 && h != oldh) || (w > 0 && w != oldw)) {
            updateTitleVisibility();
        }
    }

    public void setHolder(StockChartContainer holder) {
        this.holder = holder;
    }

    /**
     * Any value other than VISIBLE hides the overlay with GONE. The detail text is refreshed
     * before the holder's holder is told that cursor mode changed.
     */
    public void setMoveViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            this.moveLineView.setVisibility(View.VISIBLE);
            this.displayModel = MinDisplayModel.CURSOR;
        } else {
            this.moveLineView.setVisibility(View.GONE);
            this.displayModel = MinDisplayModel.NORMAL;
        }
        updateDetailText();
        this.holder.getHolder().onCursorModeChanged();
    }
}
