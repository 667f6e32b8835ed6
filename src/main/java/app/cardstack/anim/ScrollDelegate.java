/*
 * Offset contract CardStackScroller implements; setters change one axis, scrollTo both.
 */
package app.cardstack.anim;

/**
 * 内部滑动代理接口
 */
public interface ScrollDelegate {
    int getViewScrollX();

    int getViewScrollY();

    void setViewScrollX(int x);

    void setViewScrollY(int y);

    void scrollTo(int x, int y);
}
