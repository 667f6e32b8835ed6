/*
 * Draws a ring chart with one coloured arc per amount, sized by its share of the total, and the
 * total written in the centre. setData computes the sweep angles and the display unit, then posts
 * an animation that moves the mCurrentProgress property from 0 to 360 degrees. Each animation step
 * sets the centre text to the matching fraction of the total and redraws. onDraw reveals arcs in
 * order, clockwise from the top, up to the current progress, so the ring and the number grow
 * together.
 */
package com.android.dazhihui.ui.delegate.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CircleCapitalView extends View {

    public int titleTextSize;
    public int valueTextColor;
    public int unitTextColor;
    public int circleBgColor;
    /**
     * Formatted amount drawn in the centre; setData resets it to "0" and every animation step
     * rewrites it.
     */
    public String centerText = "0";
    public String labelText = "总金额";
    public String unitText = "单位：元";
    public Paint paint;
    public RectF arcBounds;
    public Rect labelBounds, valueBounds, unitBounds;
    public List<Double> amounts;
    /**
     * Sweep in degrees for each amount, at the same index as amounts. onDraw indexes colors by the
     * amount index, so colors needs at least as many entries as amounts.
     */
    public List<Float> angles;
    public List<Integer> colors;
    public int strokeWidth, gapWidth;
    public boolean hasData = false;
    public int speedTime;
    public long total;//总金额
    /**
     * Animated sweep in degrees, from 0 to 360, read by onDraw to decide how much of the ring to
     * show.
     */
    public float currentProgress;
    public double totalAmount;
    public AmountUnit unit = AmountUnit.Yuan;

    public enum AmountUnit {
        Yuan, TEN_THOUSAND, HUNDRED_MILLION
    }

    public CircleCapitalView(Context context) {
        super(context);
        init(null, 0);
    }

    public CircleCapitalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleCapitalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Picks the unit from the absolute total: at least 1,000,000,000 gives 亿元, at least 1,000,000
     * gives 万元, and anything smaller gives 元. For example, 2,500,000 falls below the first bound
     * and meets the second, so it shows in 万元.
     */
    public final void updateUnit() {
        BigDecimal amount = new BigDecimal(totalAmount);
        int oneHundredMillion = amount.abs().compareTo(new BigDecimal("1000000000"));
        int oneMillion = amount.abs().compareTo(new BigDecimal("1000000"));
        if(oneHundredMillion >= 0) {
            unit = AmountUnit.HUNDRED_MILLION;
            unitText = "单位：亿元";
        } else if(oneMillion >= 0) {
            unit = AmountUnit.TEN_THOUSAND;
            unitText = "单位：万元";
        } else {
            unit = AmountUnit.Yuan;
            unitText = "单位：元";
        }
    }

    /**
     * Divides by 100,000,000 to 4 places or by 10,000 to 2 places, cutting off extra digits
     * instead of rounding. The result is printed with at most four decimals and no trailing zeros.
     * For example, in 万元 the amount 2,567,891 becomes 256.7891, is cut to 256.78 and prints as
     * "256.78".
     */
    public String formatAmount(double amount) {
        BigDecimal money = new BigDecimal(amount);
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("#.####");
        switch (unit) {
            case HUNDRED_MILLION:
                return String.valueOf(decimalFormat.format(money.divide(new BigDecimal("100000000"), 4, BigDecimal.ROUND_DOWN).doubleValue()));
            case TEN_THOUSAND:
                return String.valueOf(decimalFormat.format(money.divide(new BigDecimal("10000"), 2, BigDecimal.ROUND_DOWN).doubleValue()));
            case Yuan:
                return String.valueOf(decimalFormat.format(money));
        }
        return "";
    }

    /**
     * Sets the default colours, text size, a 1200 ms animation and dp-based stroke sizes. onDraw
     * later replaces strokeWidth and gapWidth with a tenth of the content width.
     */
    public final void init(AttributeSet attrs, int defStyle) {
        titleTextSize = ConvertUtils.sp2px(14f);
        valueTextColor = 0xFF000000;
        unitTextColor = Color.parseColor("#919191");
        circleBgColor = Color.parseColor("#FCF8F8");

        speedTime = 1200;

        strokeWidth = ConvertUtils.dp2px(12f);
        gapWidth = ConvertUtils.dp2px(8f);

        arcBounds = new RectF();
        labelBounds = new Rect();
        valueBounds = new Rect();
        unitBounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    /**
     * Ratios and display both use the exact double sum of the amounts.
     * If that total is zero or below, nothing is drawn.
     */
    public void setData(List<Double> newAmount, List<Integer> newColor) {
        // Earlier results are cleared first, so a null, empty or non-positive list leaves a blank
        // ring showing "0" in the 元 unit.
        amounts = newAmount;
        colors = newColor;
        total = 0l;
        totalAmount = 0d;
        angles = new ArrayList<>();
        centerText = "0";
        updateUnit();
        invalidate();

        if (amounts == null || amounts.isEmpty()) {
            hasData = false;
            return;
        }
        for (int i = 0; i < amounts.size(); i++) {
            total += amounts.get(i).longValue();
            totalAmount += amounts.get(i);
        }

        if (totalAmount <= 0) {
            hasData = false;
            return;
        }

        float totalAngle = 0f;
        // Each sweep is the amount's share times 360. Any sweep that is not zero but is under 1
        // degree, negatives included, is raised to 1 so thin slices stay visible.
        for (int i = 0; i < amounts.size(); i++) {
            double ratio = amounts.get(i) / totalAmount;
            float angle = (float) (ratio * 360d);
            if (angle != 0 && angle < 1) {
                angle = 1f;
            }
            angles.add(angle);
            // The last arc absorbs any difference so the sweeps add up to exactly 360.
            totalAngle = totalAngle + angle;
        }

        //angle
        int lastIndex = amounts.size() - 1;
        // For example, amounts 99.8 and 0.2 give 359.28 and 0.72, which is raised to 1. That
        // totals 360.28, so the last sweep becomes 1 + 360 - 360.28 = 0.72.
        if (totalAngle != 360) {
            angles.set(lastIndex, angles.get(lastIndex) + 360f - totalAngle);
        }
        // Recomputed because totalAmount now holds the real sum instead of the 0 used above.
        updateUnit();
        hasData = true;
        // Posted so the animation starts from the view's message queue rather than inside setData.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        });
    }

    private ObjectAnimator progressAnimator;

    /**
     * Cancels any running animation so two animators never drive currentProgress at once.
     * ObjectAnimator finds the property by name through getMCurrentProgress and
     * setMCurrentProgress, so renaming those methods stops the animation.
     */
    public final void startAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "mCurrentProgress", 0, 360f);
        progressAnimator = animator;
        animator.setDuration(speedTime);
        animator.start();
    }

    public float getMCurrentProgress() {
        return currentProgress;
    }

    /**
     * For example, with totalAmount 5000 at progress 90, the centre shows formatAmount(1250).
     */
    public void setMCurrentProgress(float mCurrentProgress) {
        this.currentProgress = mCurrentProgress;
        centerText = formatAmount(totalAmount * (mCurrentProgress / 360f));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        // Recomputed on every frame, overriding the init values; gapWidth equals strokeWidth, so
        // the arcs cover the background ring exactly.
        strokeWidth = contentWidth / 10;
        gapWidth = strokeWidth;
        paint.setColor(circleBgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        int centerX, centerY, radius;
        // Both centre coordinates use the smaller half-dimension, so the ring sits in a square at
        // the top-left of the view. For example, 400x300 content gives a centre of (150,150), a
        // stroke of 40 and a radius of 110.
        centerX = centerY = Math.min(contentWidth / 2, contentHeight / 2);
        radius = centerX - strokeWidth;
        canvas.drawCircle(centerX, centerY, radius, paint); //背景圆

        if (hasData) {
            paint.setStrokeWidth(gapWidth);
            //---------------------------左上角点坐标------右下角点坐标
            radius = centerX - gapWidth;
            arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            for (int i = 0; i < amounts.size(); i++) {
                paint.setColor(colors.get(i));
                if (i == 0) {
                    // The first arc starts at -90 degrees, the top, and grows until it reaches its
                    // own sweep.
                    float sweepAngle = (currentProgress < angles.get(0)) ? currentProgress : angles.get(0);
                    canvas.drawArc(arcBounds, -90f, sweepAngle, false, paint);
                } else {
                    //before
                    float beforeHeadAngle = 0f;
                    // It only gates whether the arc has started drawing.
                    for (int j = 0; j < i; j++) {
                        beforeHeadAngle += angles.get(j);
                    }

                    //current
                    float currentProgressTmp = currentProgress;
                    // Arc i starts at -90 plus the sweeps before it and shows only the progress
                    // left after those sweeps. For example, with angles 90 and 270 at progress
                    // 180, arc 1 starts at 0 and sweeps 90.
                    if (beforeHeadAngle <= currentProgressTmp) {
                        float beforeHeadAngleTmp = -90f;
                        for (int j = 0; j < i; j++) {
                            beforeHeadAngleTmp += angles.get(j);
                            currentProgressTmp -= angles.get(j);
                        }
                        float currentSweepAngle = (currentProgressTmp < angles.get(i)) ? currentProgressTmp : angles.get(i);
                        canvas.drawArc(arcBounds, beforeHeadAngleTmp, currentSweepAngle, false, paint);
                    }
                }
            }
        }

        //中间的文字
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(valueTextColor);
        paint.setTextSize(titleTextSize);
        paint.getTextBounds(centerText, 0, centerText.length(), valueBounds);
        // Centred horizontally, with the baseline half the text height below the centre. The label
        // is drawn 8dp above it and the unit below it.
        canvas.drawText(centerText, centerX - valueBounds.width() / 2, centerY + valueBounds.height() / 2, paint);

        paint.setColor(unitTextColor);
        paint.setTextSize(ConvertUtils.sp2px(12f));
        paint.getTextBounds(labelText, 0, labelText.length(), labelBounds);
        canvas.drawText(labelText, centerX - labelBounds.width() / 2, centerY - valueBounds.height() / 2 - ConvertUtils.dp2px(8f), paint);

        paint.setTextSize(ConvertUtils.sp2px(10f));
        paint.getTextBounds(unitText, 0, unitText.length(), unitBounds);
        canvas.drawText(unitText, centerX - unitBounds.width() / 2, centerY + valueBounds.height() + ConvertUtils.dp2px(10f), paint);
    }

    /**
     * Takes effect from the next startAnimation; an animation already running keeps its duration.
     */
    public void setSpeedTime(int speedTime) {
        this.speedTime = speedTime;
    }

}
