package app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Canvas绘图工具类
 * 提供常用的绘制方法，减少重复代码
 */
public class DrawUtils {

    /** 文字测量缓存Rect */
    public static final Rect textBoundsRect = new Rect();
    /** RectF临时缓存 */
    public static final RectF tempRectF = new RectF();

    /**
     * 根据最大宽度自动缩小字号直到文字能完整显示
     * @param paint 画笔（会被修改textSize）
     * @param text 文字内容
     * @param maxWidth 最大宽度
     */
    public static void fitTextSize(Paint paint, String text, float maxWidth) {
        if (text == null || text.length() == 0 || maxWidth <= 0 ) {
            return;
        }
        // 通过textBounds计算文字宽度，大于可用宽度时逐级缩小
        paint.getTextBounds(text,0,text.length(), textBoundsRect);
        while (textBoundsRect.width() > maxWidth) {
            paint.setTextSize(paint.getTextSize() - 1);
            paint.getTextBounds(text,0, text.length(), textBoundsRect);
        }
            
    }

    /**
     * 在指定区域内垂直居中绘制圆角矩形
     *
     * @param canvas   绘制画布
     * @param paint    画笔
     * @param color    矩形颜色
     * @param width    矩形宽度
     * @param height   矩形高度
     * @param cornerRadius 圆角半径
     * @param left     左侧X坐标
     * @param yStart   区域顶部Y坐标
     * @param availableHeight 区域高度
     * @return 绘制所用的RectF（共享缓存）
     */
    public static RectF drawRoundRectBar(Canvas canvas, Paint paint, int color,
            float width, float height, float cornerRadius,
            float left, float yStart, float availableHeight) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        tempRectF.left = left;
        tempRectF.right = left + width;
        // 垂直居中计算上下坐标
        tempRectF.top = (yStart + (availableHeight - height) / 2f);
        tempRectF.bottom = tempRectF.top + height;
        canvas.drawRoundRect(tempRectF, cornerRadius, cornerRadius, paint);
        return tempRectF;
    }

    /**
     * 在矩形区域内居中绘制文字
     *
     * @param canvas 绘制画布
     * @param paint  画笔
     * @param rectF  限制文字宽度的矩形
     * @param text   文字内容
     * @param color  文字颜色
     * @param textSize 文字大小
     */
    public static void drawCenteredText(Canvas canvas, Paint paint, RectF rectF,
            String text, int color, float textSize) {
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(0);
        // 自动适配字号不超出矩形区域
        fitTextSize(paint, text, rectF.width());
        // 文字基线居中计算
        Rect textBounds = measureTextBounds(paint, text);
        paint.setColor(color);
        // 绘制位置取自drawRoundRectBar使用的缓存矩形
        canvas.drawText(text, tempRectF.centerX(),
                tempRectF.top + (tempRectF.height() - textBounds.height()) / 2f - textBounds.top,
                paint);
    }

    /**
     * 计算字符串数组渲染后的总宽度
     *
     * @param paint 画笔
     * @param texts 文字数组
     * @return 总宽度（像素）
     */
    public static int totalTextWidth(Paint paint, String[] texts) {
        int total = 0;
        for (String text : texts) {
            paint.getTextBounds(text, 0, text.length(), textBoundsRect);
            total += textBoundsRect.width();
        }
        return total;
    }

    /**
     * 线性插值
     *
     * @param x         当前值
     * @param maxX      最大X值
     * @param minX      最小X值
     * @param maxY      maxX对应的Y值
     * @param minY      minX对应的Y值
     * @return 插值结果
     */
    public static float interpolate(float x, long maxX, long minX, float maxY, float minY) {
        long range = maxX - minX;
        if (Math.abs(range) == 0) {
            return minY;
        }
        if (x >= maxX) {
            return maxY;
        }
        if (x <= minX) {
            return minY;
        }
        return minY - (minY - maxY) * 1f * (x - minX) / range;
    }

    /**
     * 测量文字边界，返回共享的缓存Rect
     */
    public static Rect measureTextBounds(Paint paint, String text) {
        if (text == null) {
            text = "";
        }
        paint.getTextBounds(text, 0, text.length(), textBoundsRect);
        return textBoundsRect;
    }

    /**
     * 按索引计算水平偏移
     */
    public static float computeOffset(int index, float viewWidth, float leftPadding, float stepWidth) {
        return viewWidth + stepWidth * index - leftPadding;
    }
}
