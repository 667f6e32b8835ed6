/*
 * Draws an arc gauge for risk levels: a 280-degree gradient ring open at the bottom, with text
 * labels and tick dots inside it and a pointer whose angle follows myPosition. The level and score
 * text sit centered around the hub. setLevels spaces the labels over a 0–100 scale, finds the
 * given level among them and starts a ValueAnimator that moves myPosition from 0 to that spot,
 * redrawing on every frame. onDraw must run drawDial before drawLevelText, because drawDial
 * computes the shared radius and center on the first sized draw and leaves the paint filled and
 * center-aligned for the text.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

import app.util.CanvasUtils;

import java.math.BigDecimal;

public class RiskLevelView extends View {
    public ValueAnimator animator;
    /**
     * Runs from 0 to toPosition over 1000 ms. Each frame parses the animated value's string form
     * through BigDecimal into myPosition and invalidates, so the pointer is redrawn at the new
     * angle.
     */
    private void setAnimator(float toPosition) {
        animator = ValueAnimator.ofFloat(0f, toPosition);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setMyPostion(new BigDecimal(animator.getAnimatedValue().toString()).floatValue());
            }
        });
        animator.start();
    }
    private void setMyPostion(float myPostion) {
        myPosition = myPostion;
        this.invalidate();
    }
    public Paint paint = new Paint();
    //自定义部分变量
    public String[] scaleLabels;//标签数组
    public String myLevel;//我的等级
    public String myScore;//测评分数
    /**
     * Uses the same 0–100 scale as labelPositions: 0 maps to the left end of the arc and 100 to
     * the right end.
     */
    public float myPosition;//我的位置
    //固有变量
    public int blueColor;
    public int redColor;
    public int whiteColor;
    public int outerRingLeft;
    public int outerRingMiddle;
    public int outerRingRight;
    public int scaleColor;
    public int scaleTextColor;
    public int backgroundColor;
    public int arrowColor;
    public int radius;//外圆半径
    public int margin;//外圆宽度 也是左右边距
    public int arrowRadius;//箭头部分小圆半径
    public int tickRadius;//刻度小圆半径
    public int dotRadius;//箭头内圆点半径
    public int spacing;//刻度与箭头距离
    public int gap;//数字与刻度距离   控制的也是测评风险等级与刻度间距离 测评分数与测评风险等级间距离
    public int paddingTop;//一堆跟圆有关的尺寸标记
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;
    /**
     * Stays zero until drawDial's first pass with a nonzero width, so it also flags that the
     * geometry has been computed; drawLevelText draws nothing while it is zero.
     */
    public int viewWidth;//控件宽
    public int viewHeight;//控件高
    public int levelTextSize;//测评风险等级文字大小
    public int labelTextSize;//刻度文字大小
    public int scoreTextSize;//测评分数和测评等级文字大小
    public int centerX;
    public int centerY;
    public Path arrowPath;//箭头路径

    /**
     * Centers of equal slices of 0–100, one per label, filled by setLevels together with
     * scaleLabels so both arrays have the same length.
     */
    public float[] labelPositions;//标签位置


    public RiskLevelView(Context context) {
        super(context);
        initDimensions();
    }

    public RiskLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public final void initDimensions() {
        arrowPath = new Path();
        margin = getResources().getDimensionPixelOffset(R.dimen.dip15);
        arrowRadius= getResources().getDimensionPixelOffset(R.dimen.dip5);
        blueColor = getResources().getColor(R.color.bule_color);
        redColor = getResources().getColor(R.color.red);
        whiteColor = getResources().getColor(R.color.white);
        scaleColor = getResources().getColor(R.color.scale_color);
        scaleTextColor = getResources().getColor(R.color.scale_text_color);
        outerRingLeft = getResources().getColor(R.color.outer_ring_left);
        outerRingMiddle= getResources().getColor(R.color.outer_ring_middle);
        outerRingRight = getResources().getColor(R.color.outer_ring_right);
        tickRadius = getResources().getDimensionPixelOffset(R.dimen.dip1);
        gap = getResources().getDimensionPixelOffset(R.dimen.dip6);
        arrowColor = getResources().getColor(R.color.level_view_arrow);
        spacing = getResources().getDimensionPixelOffset(R.dimen.dip18);
        dotRadius = getResources().getDimensionPixelOffset(R.dimen.dip2);
        backgroundColor = getResources().getColor(R.color.level_view_bg);
        labelTextSize = getResources().getDimensionPixelSize(R.dimen.font_smaller);
        levelTextSize = getResources().getDimensionPixelSize(R.dimen.font_28sp);
        scoreTextSize = getResources().getDimensionPixelSize(R.dimen.font_smaller);
    }

    /**
     * Draws the title, level and score text around the hub and then the pointer, using the
     * centerX, centerY and radius set by drawDial.
     */
    public final void drawLevelText(Canvas canvas) {
        if (getWidth() == 0) return; //View未初始化
        if (viewWidth == 0) return;
        //画文字，自适应下
        paint.setTextSize(scoreTextSize);
        paint.setColor(whiteColor);
        // Measured at whatever size the previous draw shrank levelTextSize to; it is used only to
        // place the title above the hub.
        int levelHeight = CanvasUtils.measureTextHeight(myLevel, levelTextSize);
        if (myLevel != null && myLevel.length() > 0) {
            canvas.drawText("测评结果", centerX, centerY - levelHeight / 2 - gap,
                    paint);
            // Reset to full size on every draw so that a shorter level shown after a longer one
            // gets its full size back.
            levelTextSize = getResources().getDimensionPixelSize(R.dimen.font_28sp);
            // Twice the distance from the hub to the inner edge of the pointer's round base, so
            // the level text fits inside the circle the pointer sweeps. The loop that follows
            // shrinks the size 1 px at a time until the text is narrower than this, stopping at 1.
            int maxWidth = (radius - margin / 2 - CanvasUtils.measureTextHeight("100", labelTextSize) - 3 * gap - 2 * tickRadius - spacing - arrowRadius) * 2;
            //变长了 需要重新调整字体
            while (levelTextSize > 1 && CanvasUtils.measureTextWidthSized(myLevel, levelTextSize) >= maxWidth)
                levelTextSize--;
            paint.setTextSize(levelTextSize);
            levelHeight = CanvasUtils.measureTextHeight(myLevel, levelTextSize);
            // The baseline is half a text height below the hub, so the level text sits roughly
            // centered on it.
            canvas.drawText(myLevel, centerX, centerY + levelHeight / 2, paint);
        }
        if (myScore != null && myScore.length() > 0) {
            paint.setTextSize(scoreTextSize);
            int scoreHeight = CanvasUtils.measureTextHeight(myScore, scoreTextSize);
            // Placed one gap below the level, using the level height measured at the shrunk size.
            canvas.drawText("测评分数：" + myScore, centerX, centerY + levelHeight / 2 + scoreHeight + gap, paint);
        }
        // Without labels no pointer is drawn, in the same way that drawDial then draws no labels
        // or ticks.
        if (null == scaleLabels || 0 == scaleLabels.length) return;
        int scaleTextHeight = CanvasUtils.measureTextHeight("100", labelTextSize);
        //画指针
        String arrowPosition = "" + myPosition;
        // Turns the position into degrees from the top as position / 100 * 280 - 140: 0 gives -140
        // (left end), 50 gives 0 (straight up), 30 gives 84 - 140 = -56. The int cast drops the
        // fraction before the offset is applied.
        String arrowDegree = Functions.divide(arrowPosition, "100")
                .toString();
        float angle = Functions.multiply(arrowDegree, "280").floatValue();
        int arrowAngle = (int) angle - 140;
        paint.setColor(arrowColor);
        // Rotating the canvas lets the pointer be drawn as if it pointed straight up; the rotation
        // is undone at the end.
        canvas.rotate(arrowAngle, centerX, centerY);
        // Round base of the pointer; its center lies gap + spacing - arrowRadius further in than
        // the inner edge of the tick dots.
        canvas.drawCircle(centerX, centerY - radius + margin / 2 + scaleTextHeight + 3 * gap +2*tickRadius + spacing - arrowRadius, arrowRadius, paint);
        arrowPath.reset();
        // The triangle's base runs through the base circle's center and its apex sits one gap
        // inside the tick dots, so the tip is spacing - arrowRadius from the base.
        arrowPath.moveTo(centerX - arrowRadius, centerY - radius + margin / 2 + scaleTextHeight + 3 * gap +2*tickRadius + spacing - arrowRadius);
        arrowPath.lineTo(centerX, centerY - radius + margin / 2 + scaleTextHeight + 3 * gap+2*tickRadius);
        arrowPath.lineTo(centerX + arrowRadius, centerY - radius + margin / 2 + scaleTextHeight + 3 * gap+2*tickRadius + spacing - arrowRadius);
        arrowPath.lineTo(centerX - arrowRadius, centerY - radius + margin / 2 + scaleTextHeight + 3 * gap+2*tickRadius + spacing - arrowRadius);
        canvas.drawPath(arrowPath, paint);
        paint.setColor(backgroundColor);
        // A dot in the background color drawn over the center of the base circle.
        canvas.drawCircle(centerX, centerY - radius + margin / 2 + scaleTextHeight + 3 * gap +2*tickRadius + spacing - arrowRadius, dotRadius, paint);
        canvas.rotate(-arrowAngle, centerX, centerY);
    }

    /**
     * Draws the ring, its end caps, the labels and the tick dots. On the first draw with a nonzero
     * width it also derives the layout from the view size and padding.
     */
    public final void drawDial(Canvas canvas) {
        if (getWidth() == 0) return; //View未初始化
        if (viewWidth == 0) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            paddingBottom = getPaddingBottom();
            // The radius comes from the smaller content side minus the ring width on both sides,
            // and the center sits one radius above the content bottom. Example: content of 300 x
            // 200 with margin 15 gives radius (200 - 30) / 2 = 85, centerX 150 and centerY 115.
            if ((viewHeight - paddingTop - paddingBottom) <= (viewWidth - paddingLeft - paddingRight))
                radius = (viewHeight - paddingTop - paddingBottom - 2 * margin) / 2;
            else radius = (viewWidth - paddingLeft - paddingRight - 2 * margin) / 2;
            centerX = (viewWidth - paddingLeft - paddingRight) / 2;
            centerY = viewHeight - paddingTop - paddingBottom - radius;
        }
        //画圆环
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(margin);
        // Canvas angles start at three o'clock and run clockwise. After the 50-degree rotation,
        // the 80-degree arc covers 50 to 130 (the bottom gap) and the 280-degree arc runs from 130
        // through the top to 410, which is back at 50.
        RectF rect = new RectF(centerX - radius, centerY - radius, centerX + radius,
                centerY + radius);
        canvas.rotate(50, centerX, centerY);//起点
        paint.setAlpha(0);//透明
        // With alpha 0 this arc paints nothing; only the gradient arc below is visible.
        canvas.drawArc(rect, 0, 80, false, paint);
        paint.setAlpha(255);
        // The gradient follows the rotated canvas, so its first stop at 0.223 of a turn (about 80
        // degrees) lines up with the start of the visible arc, and its last stop lines up with the
        // arc's end.
        paint.setShader(new SweepGradient(centerX, centerY, new int[]{outerRingLeft, outerRingMiddle, outerRingRight},
                new float[]{0.223f, 0.80f, 1f}));
        canvas.drawArc(rect, 80, 280, false, paint);
        // Cleared so the caps, text and dots drawn later use plain colors.
        paint.setShader(null);
        canvas.rotate(-50, centerX, centerY);//起始角度 刻度文字
        paint.setStrokeWidth(getResources().getDimension(R.dimen.dip1));//线宽
        //画边界圆点
        canvas.rotate(-140, centerX, centerY);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(outerRingLeft);
        // Each cap has a diameter equal to the ring width, giving that end a round finish in its
        // gradient color.
        canvas.drawCircle(centerX, centerY - radius, margin / 2, paint);
        canvas.rotate(-80, centerX, centerY);
        paint.setColor(outerRingRight);
        canvas.drawCircle(centerX, centerY - radius, margin / 2, paint);
        canvas.rotate(-140, centerX, centerY);
        canvas.save();
        canvas.restore();
        //画刻度数字
        if (null == scaleLabels || 0 == scaleLabels.length) return;
        // The height of "100" serves as the label line height and as an offset for both the tick
        // dots and the pointer.
        int scaleTextHeight = CanvasUtils.measureTextHeight("100", labelTextSize);//刻度文字高度
        String total = "280";
        String total100 = "100";
        // Degrees per unit of the 0–100 scale: 280 / 100 = 2.8.
        float perRotate = Functions.divide(total, total100).floatValue();//刻度转过的角度
        float lastRotate = 0f;
        paint.setTextSize(labelTextSize);
        paint.setColor(scaleTextColor);
        // Starts at the left end and rotates by each label's distance from the previous one, so
        // label i lands at labelPositions[i] * 2.8 degrees. For labels at 10, 30, 50, 70 and 90
        // the steps are 28, 56, 56, 56 and 56, totalling 252, which lastRotate stores so it can be
        // undone.
        canvas.rotate(-140, centerX, centerY);
        for (int i = 0; i < labelPositions.length; i++) {
            if (i == labelPositions.length - 1)
                lastRotate = Functions.multiply("" + perRotate, "" + labelPositions[i]).floatValue();
            float interval;
            if (i == 0) {
                interval = Functions.multiply("" + perRotate, "" + labelPositions[i]).floatValue();
            } else
                interval = Functions.multiply("" + perRotate, "" + (labelPositions[i] - labelPositions[i - 1])).floatValue();

            canvas.rotate(interval, centerX, centerY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(scaleLabels[i], centerX, centerY - radius + margin / 2 + gap + scaleTextHeight, paint);
        }
        // Undoes the -140 and the accumulated label rotation, leaving the canvas unrotated.
        canvas.rotate(140, centerX, centerY);
        canvas.rotate(-lastRotate, centerX, centerY);
        //画刻度盘
        paint.setColor(scaleColor);
        // The tick dots sit one gap inside the labels. This first dot is at the top; each loop
        // then adds 29 dots in 5-degree steps, the first loop going left to -145 and the second
        // going right to +145.
        canvas.drawCircle(centerX, centerY - radius + margin / 2 + scaleTextHeight + 2 * gap + tickRadius, tickRadius, paint);
        for (int i = 0; i <= 140; i = i + 5) {
            canvas.rotate(-5, centerX, centerY);
            canvas.drawCircle(centerX, centerY - radius + margin / 2 + scaleTextHeight + 2 * gap + tickRadius, tickRadius, paint);
        }
        // Returns from -145 to the top before the right-hand run of dots.
        canvas.rotate(145, centerX, centerY);
        for (int i = 0; i <= 140; i = i + 5) {
            canvas.rotate(5, centerX, centerY);
            canvas.drawCircle(centerX, centerY - radius + margin / 2 + scaleTextHeight + 2 * gap + tickRadius, tickRadius, paint);
        }
        canvas.rotate(-145, centerX, centerY);
        canvas.save();
        canvas.restore();
    }

    /**
     * 设置我的等级
     *
     * @param level 我的等级
     */
    public void setMyLevel(String level) {
        myLevel = level;
        // Only redraws; unlike setLevels, this does not recompute the pointer position.
        this.invalidate();
    }

    /**
     * 设置我的分数
     *
     * @param score 我的分数
     */
    public void setMyScore(String score) {
        myScore = score;
        this.invalidate();
    }

    /**
     * Replaces the labels and the pointer target, then restarts the animation. Positions are slice
     * centers: with 4 labels the interval is 25, giving 12.5, 37.5, 62.5 and 87.5. myLevel must be
     * non-null because equals and substring are called on it.
     */
    public void setLevels(String[] levels, String myLevel) {
        myPosition = 0;
        this.myLevel = myLevel;
        this.scaleLabels = levels;
        int length = levels.length;
        this.labelPositions = new float[length];
        float interval = Functions.divide("100", "" + length).floatValue();
        for (int i = 0; i < length; i++) {
            labelPositions[i] = i * interval + interval / 2;
            // An exact match sets the position; the loop does not break, so with duplicate labels
            // the last match wins.
            if (this.myLevel.equals(scaleLabels[i])) {
                myPosition = labelPositions[i];
            }
        }
        // No position is ever 0 (each is at least interval / 2), so 0 here means there was no
        // exact match. The fallback compares the first two characters, or the whole string when it
        // is shorter, and takes the first label that agrees.
        if (myPosition == 0) {
            for (int i = 0; i < length; i++) {
                String myFirst2 = null;
                if (myLevel.length() < 2) myFirst2 = myLevel;
                else myFirst2 = myLevel.substring(0, 2);
                String label0 = null;

                if (scaleLabels[i].length() < 2) label0 = scaleLabels[i];
                else label0 = scaleLabels[i].substring(0, 2);
                if (myFirst2.equals(label0)) {
                    myPosition = labelPositions[i];
                    break;
                }
            }
        }
        // If neither pass matches, the animation runs from 0 to 0 and the pointer stays at the
        // left end.
        setAnimator(myPosition);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画圆（刻度）
        drawDial(canvas);
        //画文字
        drawLevelText(canvas);
    }
}
