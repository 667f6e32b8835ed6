/*
 * Draws the sub-chart under an intraday minute chart and switches between volume bars and other
 * indicators when tapped. hideIndexSwitch copies per-minute prices and volumes out of the
 * container's data model into prices and volumes, and records maxValue. onDraw re-reads the model,
 * sets topMargin and dispatches on switchModel; for volume, drawVolume scales bars with valueToY
 * and labels them with formatValue. onClick cycles selectedTab through tabTitles, maps the title
 * to switchModel with parseSwitchModel and, in the volume-ratio mode, notifies the container's
 * holder chain. drawContent2 draws the border and a dashed middle line in bgColor, which
 * applyLookFace sets from the theme.
 */
package com.android.dazhihui.ui.widget.linkage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LocalMinParam;
import com.android.dazhihui.ui.model.stock.SupportDecision;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.view.IMinChartIndexSwitchView;

import app.core.FontManager;
import app.core.ThemeManager;
import app.kchart.settings.StockPageListener;
import app.util.PriceFormatter;
import app.util.StockClassifier;
import app.util.ValueFormatter;

import java.util.Arrays;
import java.util.List;

public class StockBondMinIndexSwitchView<F extends Fragment & StockPageListener>
        extends BaseStockBondMinChartParamView<F>
        implements View.OnClickListener, IMinChartIndexSwitchView,SupportDecision {

    public int textColor;
    public int textSize;
    /**
     * Height reserved above the plotting area for the labels; onDraw sets it to one and a half
     * text sizes before each draw, so 33 px text gives 49.
     */
    public int topMargin;
    /**
     * Per-minute prices and volumes filled by hideIndexSwitch, which reallocates both together
     * whenever the minute data length changes.
     */
    public int[] prices,volumes;
    /**
     * Largest volume found by hideIndexSwitch; valueToY scales bars against it and drawVolume
     * prints it as the label under the title.
     */
    public int maxValue;

    public Paint dashPaint;

    public IMinChartIndexSwitchView.SwitchModel switchModel = IMinChartIndexSwitchView.SwitchModel.DEAL_VOL;
    /**
     * Order that taps cycle through; each title must be a case in parseSwitchModel, or it falls
     * back to volume.
     */
    public final List<String> tabTitles = Arrays.asList("成交量", "MACD", "量比");

    /**
     * Index into tabTitles of the shown tab; it starts at 0, the volume tab, which matches the
     * initial switchModel.
     */
    public int selectedTab;

    private List<String> getList(){
        return tabTitles;
    }

    private int getSelectedTabIndex(){
        return selectedTab;
    }

    public StockBondMinIndexSwitchView(Context context) {
        super(context);
    }

    public StockBondMinIndexSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockBondMinIndexSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置主题皮肤
     *
     * @param mLookFace 皮肤索引
     */
    public void setLookFace(LookFace mLookFace) {
        applyLookFace(mLookFace);
    }

    /**
     * 画成交量
     *
     * @param canvas
     */
    public final void drawVolume(Canvas canvas) {
        // Draws one vertical bar per loaded minute, from valueToY(volume) down to the bottom edge,
        // then the max-volume label and the title with the selected or latest volume.
        int left  = getPaddingLeft(),
                right = getWidth(),
                height = getHeight();

        // A zero left padding is bumped to 1, as drawContent2 also does, so the bars and the
        // border share an origin.
        if (left == 0)
            left = 1;

        // The stroke width is saved here and restored after the max label, because the shared
        // paint is changed below.
        float strokeWidth = paint.getStrokeWidth();

        paint.setTextSize(textSize);
        paint.setStrokeWidth(2.0F);
        paint.setStyle(Paint.Style.FILL);

        {
            int x;
            int y;
            //分钟总的数量
            int minTotalPoint = stockData.getMinTotalPoint();

            //成交量X方向总宽度
            int w = right;
            // In cursor mode the container's right distance is taken off the width, the same
            // amount getMyRightMargin reports.
            if (container.isCursorMode())
                w -= container.getRightDistance();

            //首根柱线比较的基准价
            int cp = stockData.getCp();
            //分钟数据量
            int count = stockData.getMinLength();
            int color;
            for(int i=0;i < count ;i++) {
                // Integer scaling puts minute i at the right end of its slot: with w 241, left 1
                // and 240 total points, i 0 lands at 2 and i 239 at 241.
                x = (w - left) * (i + 1) / minTotalPoint + left;
                // Stops when volumes has not been built yet or is shorter than the loaded minute
                // count.
                if(volumes==null || i>=volumes.length) {
                    break;
                }
                y = valueToY(volumes[i], topMargin);
                // This color is the default when prices is null; otherwise a bar gets 0xFFEF3939
                // when its price did not fall versus the previous minute (versus cp for the first
                // minute) and 0xFF4CA92A when it fell.
                color = 0xFF4CA92A;
                //若分时线不为空，交易量柱线颜色与分时线同步
                if (prices != null) {
                    if (0 == i) {
                        color = prices[0] - cp >= 0 ? 0xFFEF3939 : 0xFF4CA92A;
                    } else {
                        color = prices[i] - prices[i - 1] >= 0 ? 0xFFEF3939 : 0xFF4CA92A;
                    }
                }
                final float centerX = x ;
                final float top = y;
                final float bottom = height -1;
                // Each bar is drawn 3 px wide, and the previous stroke width is put back right
                // away.
                float ow = paint.getStrokeWidth();
                paint.setColor(color);
                paint.setStrokeWidth(3f);
                canvas.drawLine(centerX, top, centerX, bottom, paint);
                paint.setStrokeWidth(ow);

            }
        }

        {
            // The max volume is drawn with its top just below topMargin + 2 in the medium font,
            // and the previous typeface is restored afterwards.
            String maxVol = formatValue(maxValue);
            paint.setTextSize(textSize);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextAlign(Paint.Align.LEFT);
            Typeface typeface = paint.getTypeface();
            FontManager.getInstance().applyMediumFont(paint);
            canvas.drawText(maxVol, getPaddingLeft() + 2, topMargin + 2 - paint.getFontMetrics().ascent, paint);
            paint.setTypeface(typeface);
        }

        //恢复原画笔宽度
        paint.setStrokeWidth(strokeWidth);

        String text="成交量";
        if(volumes!=null && volumes.length>0){
            int idx = currentIndex;
            // A cursor index out of range, including -1 when no cursor is shown, falls back to the
            // latest minute (the arrays span the whole day, so their last slot is 15:00's).
            if(idx<0 || idx>=volumes.length){
                // For 120 loaded minutes and arrays of length 241 this picks index 119; with no
                // loaded minutes the result is clamped to 0.
                idx = Math.max(Math.min(stockData.getMinLength(), volumes.length) - 1, 0);
            }
            text+=" "+ formatValue(volumes[idx]);
        }
        // The title is drawn with its top at y 2, above the topMargin band that holds the
        // max-volume label.
        canvas.drawText(text,getPaddingLeft()+2,2-paint.ascent(),paint);
    }

    /**
     * Maps a tab title to its mode; any title that no case matches yields DEAL_VOL, and a null
     * mode throws, as any switch on a String does.
     */
    public final IMinChartIndexSwitchView.SwitchModel parseSwitchModel(String mode){
        IMinChartIndexSwitchView.SwitchModel model = IMinChartIndexSwitchView.SwitchModel.DEAL_VOL;
        switch (mode) {
            case "成交量":
                model = SwitchModel.DEAL_VOL;
                break;
            case "MACD":
                model = SwitchModel.MACD;
                break;
            case "KDJ":
                model = SwitchModel.KDJ;
                break;
            case "RSI":
                model = SwitchModel.RSI;
                break;
            case "持仓量":
                model = SwitchModel.CCL;
                break;
            case "量比":
                model = SwitchModel.LB;
                break;
        }
        return model;
    }

    /**
     * Maps a volume to a y between topDistance and getHeight() - 2, with larger values higher:
     * height 102, top 18, maxValue 1000 and value 500 give t = 41 and y = 59. A maxValue of 0
     * returns the bottom edge.
     */
    public final int valueToY(int value, int topDistance) {
        int bottom = getHeight() - 2, top = topDistance;
        float d = (value * 1f) / maxValue;
        int t = (int) (d * (bottom - top));
        // 最大量可能为0
        if (maxValue == 0)
            return bottom;
        return bottom - t;
    }

    /**
     * Zero and negative values always come out as plain digits; positive values go through
     * ValueFormatter when StockClassifier.hasBit19Vo holds for the stock, otherwise through
     * PriceFormatter when the extended-status check holds.
     */
    public final String formatValue(int value){
        String ret = String.valueOf(value);
        boolean hasBit5xx = StockClassifier.hasBit5OrFlag(stockData.getStockExtendedStatus());
        if(StockClassifier.hasBit19Vo(stockData) && value>0){
            ret = ValueFormatter.formatStockCode(ret,true);
        }else if(hasBit5xx && value>0){
            ret = PriceFormatter.formatText(ret,true);
        }
        return ret;
    }

    /**
     * Picks the text and grid colors for the BLACK theme or for any other theme, pushes bgColor
     * through updateBgColor and requests a redraw with postInvalidate, which may be called from
     * outside the UI thread.
     */
    public void applyLookFace(LookFace mLookFace) {
        this.lookFace = mLookFace;
        Resources res = getResources();
        if (mLookFace == LookFace.BLACK) {
            textColor = ResourcesCompat.getColor(res,R.color.minute_default_volum_text_color,null);
            bgColor = ResourcesCompat.getColor(res,R.color.minute_bg_line_color,null);
        } else {
            bgColor = ResourcesCompat.getColor(res,R.color.minute_bg_line_color_white,null);
            textColor = ResourcesCompat.getColor(res,R.color.minute_white_volum_text_color,null);
        }
        updateBgColor();
        postInvalidate();
    }

    /**
     * Refreshes stockData from the container; a null container leaves the old model in place.
     */
    public void updateDataModel() {
        if (container != null) {
            stockData = container.getDataModel();
        }
    }

    /**
     * Only re-reads the model; a redraw is requested only in the volume-ratio mode, LB.
     */
    @Override
    public void showIndexSwitch() {
        //更新数据
        stockData = container.getDataModel();
        final SwitchModel m = this.switchModel;
        if (m == SwitchModel.LB) {
            postInvalidate();
        }
    }

    /**
     * Rebuilds prices and volumes from the model, then requests a redraw; with no model or no
     * minute data it only redraws and leaves the old arrays as they are.
     */
    @Override
    public void hideIndexSwitch() {
        if (container != null) {
            //更新数据
            stockData = container.getDataModel();
            if (null == stockData) {
                postInvalidate();
                return;
            }
            int[][] mins = stockData.getMinData();
            long[] amounts;
            //如果没有分时，则直接返回
            if (null == mins) {
                postInvalidate();
                return;
            }
            // Starts at the lowest int so that the first volume read becomes the running maximum.
            maxValue = Integer.MIN_VALUE;
            amounts = stockData.getMinTradeVolum();

            // The arrays follow mins.length rather than the loaded count, so slots past
            // getMinLength keep earlier or zero values.
            if(prices==null || prices.length!=mins.length){
                prices = new int[mins.length];
                volumes = new int[mins.length];
            }
            // Column 1 of a minute row is the price. The first volume is column 3 of row 0, and
            // each later one is the difference of consecutive cumulative amounts, so 5200 then
            // 5900 give 700.
            for (int i = 0, count = stockData.getMinLength(); i < count; i++) {
                prices[i] = mins[i][1];
                if (i == 0) {
                    volumes[i] = mins[i][3];
                } else if (i > 0) {
                    volumes[i] = (int) (amounts[i] - amounts[i - 1]);
                }
                //矫正成交量最大值记录
                if (maxValue < volumes[i]) {
                    maxValue = volumes[i];
                }
            }
            //重新绘制View
            postInvalidate();
        }
    }


    /**
     * Sizes the shared paint from font11 and applies the current theme. It builds dashPaint as a 2
     * px red stroke with 10 px dash and gap segments, and makes taps on the view cycle the index
     * tabs.
     */
    @Override
    public void initPaint() {
        super.initPaint();
        int ex = getResources().getDimensionPixelSize(R.dimen.font11);
        textSize = ex;
        paint.setTextSize(ex);
        applyLookFace(ThemeManager.getInstance().getLookFace());

        getResources().getDimensionPixelSize(R.dimen.dip1);
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(0xFFFF0000);
        dashPaint.setStrokeWidth(2);
        dashPaint.setPathEffect(effects);

        this.setOnClickListener(this);
    }

    /**
     * Draws the left and bottom borders in bgColor, then a dotted line halfway between the top
     * margin and the bottom padding; the stroke width is saved and restored around this.
     */
    @Override
    public void drawContent2(Canvas canvas) {
        int right   = getWidth();
        int bottom = getHeight();
        int top  = getPaddingTop();
        int left  = getPaddingLeft();
        int exRight   = getPaddingRight();
        int exBottom = getPaddingBottom();

        //容错处理
        if (left == 0) {
            left = 1;
        }

        canvas.save();
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.STROKE);
        float circleWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
        canvas.drawLine(left + 1, top + 1, left + 1, bottom - exBottom - 1, paint);
        canvas.drawLine(left + 1, bottom - exBottom - 1, right - exRight - 1, bottom - exBottom - 1, paint);
        //画虚线
        int dashCount;
        int endY;
        // With top 0, topMargin 49, height 200 and bottom padding 1, endY = 49 + 150 / 2 = 124.
        endY = top + topMargin + (bottom-top-exBottom-topMargin)/2;
        // Dashes are 2 px long on a 6 px step, starting at left + 6 and stopping before the right
        // padding.
        dashCount = left+6;
        while (dashCount < right-exRight) {
            canvas.drawLine(dashCount, endY, dashCount + 2, endY, paint);
            dashCount += 6;
        }
        paint.setStrokeWidth(circleWidth);

        canvas.restore();
    }

    /**
     * Reports the cursor-mode right distance as this view's right margin, and 0 when not in cursor
     * mode or when there is no container.
     */
    @Override
    public int getMyRightMargin() {
        return (container != null && container.isCursorMode()) ? container.getRightDistance() : 0;
    }

    @Override
    public SwitchModel getMode() {
        return switchModel;
    }

    @Override
    public int getDefaultTextSize() {
        return textSize;
    }

    /**
     * Ignores taps until the container has data. Each tap advances selectedTab by one and wraps at
     * the end, so taps run volume, MACD, volume ratio and back to volume; with a single title,
     * next equals the current tab and nothing changes.
     */
    @Override
    public void onClick(View v) {
        if (container == null || container.getDataModel() == null) {
            return;
        }

        stockData = container.getDataModel();
        int tab = getSelectedTabIndex();
        final List<String> tabTips = getList();
        if(tabTips.size() <= 0) return;
        final int next = (tab+1)%tabTips.size();
        if(next == getSelectedTabIndex()) return;

        selectedTab = next;
        switchModel = parseSwitchModel(tabTips.get(next));

        notifyLbChanged();
        postInvalidate();
    }

    /**
     * In LB mode, tells the holder's holder that data is ready when both links exist; in other
     * modes it does nothing.
     */
    public void notifyLbChanged() {
        if (switchModel == SwitchModel.LB) {
            if (container != null && container.getHolder() != null && container.getHolder().getHolder() != null) {
                container.getHolder().getHolder().onDataReady();
            }
        }
    }

    /**
     * Skips drawing until the container, its model, the minute data and at least one loaded minute
     * are all present. topMargin is recomputed from textSize on each frame before the selected
     * chart draws.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (container == null) {
            return;
        }

        //更新数据
        stockData = container.getDataModel();
        if (null == stockData) {
            return;
        }

        int[][] mins = stockData.getMinData();
        //如果没有分时，则直接返回
        if (null == mins) {
            return;
        }

        //如果分时线为空，则直接返回
        if (stockData.getMinLength() == 0) {
            return;
        }
        canvas.save();
        topMargin = 3 * textSize / 2;
        SwitchModel model = switchModel;

        if (model == SwitchModel.DEAL_VOL) {
            //画成交量表
            drawVolume(canvas);
        } else if (model == SwitchModel.MACD) {
            //画MACD表
            LocalMinParam data = stockData.getLocalMinParam().getMacdData();
            // In MACD mode the MACD parameter data gets this view as its decision object, and
            // support answers true for "MACD" only.
            if(data!=null){
                data.setDecision(this);
            }
            drawMacd(canvas);
        } else if (model == SwitchModel.KDJ) {
            //画KDJ表
            drawKdj(canvas);
        } else if (model == SwitchModel.RSI) {
            //画RSI表
            drawRsi(canvas);
        } else if (model == SwitchModel.CCL) {
            //画持仓量
            drawCcl(canvas);
        } else if (model == SwitchModel.LB) {
            //量比
            drawLb(canvas);
        }

        canvas.restore();
    }

    /**
     * True only for "MACD", ignoring case.
     */
    @Override
    public boolean support(String className) {
        return "MACD".equalsIgnoreCase (className);
    }
}
