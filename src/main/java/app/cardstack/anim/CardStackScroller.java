/*
 * Keeps a clamped scroll offset for a CardStackView and shows it by translating children
 * vertically rather than scrolling the view. Every setter funnels into scrollTo, which clamps both
 * axes and then calls applyOffsets; only the Y offset moves children.
 */
package app.cardstack.anim;

import android.view.View;

import com.android.dazhihui.util.cardstack.CardStackView;

/**
 * CardStackView将自身view进行scroll时的offset偏移委托实现类
 */
public class CardStackScroller implements ScrollDelegate {

    /**
     * 将偏移限制在可滚动范围内
     *
     * @param totalValue  请求的偏移
     * @param showLength  可见长度
     * @param totalLength 内容总长度
     * @return 限制后的偏移
     */
    public static int clampOffset(int totalValue, int showLength, int totalLength) {
        // Example: visible 500, content 1200 and request 900 give 700; content that fits or a
        // negative request gives 0.
        if (showLength >= totalLength || totalValue < 0) {
            return 0;
        }

        if ((showLength + totalValue) > totalLength) {
            return totalLength - showLength;
        }

        return totalValue;
    }

    /**
     * 控制器
     */
    public CardStackView stackView;

    /**
     * 控件内容偏移
     */
    public int offsetX;
    public int offsetY;

    public CardStackScroller(CardStackView stackView) {
        this.stackView = stackView;
    }


    /**
     * 给view滑动一定的偏移量
     *
     * @param x x偏移量
     * @param y y偏移量
     */
    @Override
    public void scrollTo(int x, int y) {

        // With width 400 and paddings of 20 each, maxX is 360, so x is capped at 40, the total
        // horizontal padding.
        int maxX = stackView.getWidth() - stackView.getPaddingRight() - stackView.getPaddingLeft();


        x = clampOffset(x, maxX, stackView.getWidth());
        y = clampOffset(y, stackView.getShowHeight(), stackView.getTotalLength());
        offsetX = x;
        offsetY = y;
        applyOffsets();
    }

    /**
     * 给view应用偏移
     */
    public final void applyOffsets() {
        for (int i = 0; i < stackView.getChildCount(); i++) {
            View view = stackView.getChildAt(i);
            // Child 0 is translated first, so later children compare against its updated Y and
            // stop there instead of sliding above it. The middle branch is taken only for a
            // negative offset.
            if (view.getTop() - offsetY < stackView.getChildAt(0).getY()) {
                view.setTranslationY(stackView.getChildAt(0).getY() - view.getTop());
            } else if (view.getTop() - offsetY > view.getTop()) {
                view.setTranslationY(0);
            } else {
                view.setTranslationY(-offsetY);
            }
        }
    }

    /**
     * 外部工具类获取scroller的X偏移的代理方法
     *
     * @return 控件内容X偏移
     */
    @Override
    public int getViewScrollX() {
        return offsetX;
    }

    /**
     * 外部工具类获取scroller的Y偏移的代理方法
     *
     * @return 控件内容Y偏移
     */
    @Override
    public int getViewScrollY() {
        return offsetY;
    }

    /**
     * 设置X偏移,保留当前Y偏移
     *
     * @param diffX x偏移
     */
    @Override
    public void setViewScrollX(int diffX) {
        scrollTo(diffX, offsetY);
    }

    /**
     * 设置Y偏移,保留当前X偏移
     *
     * @param diffY y偏移
     */
    @Override
    public void setViewScrollY(int diffY) {
        scrollTo(offsetX, diffY);
    }

}
