/*
 * Keeps a vertical scroll offset for content drawn in a clip below an optional fixed header,
 * clamped between zero and getScrollRange. onDraw draws the header and then the clipped content,
 * and recomputes desireHeight afterwards, so the range used between frames reflects the last drawn
 * content. Flings run on a Scroller, and computeScroll turns its positions into scrollBy deltas.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.right;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Scroller;

import com.android.dazhihui.ui.widget.stockchart.bond.BaseBondListDrawer;

public abstract class BaseScrollDrawer extends BaseBondListDrawer {

    /**
     * scrollY is the content offset in pixels, desireHeight the full content height, and
     * fixedHeight the header height above the clip.
     */
    public float fixedHeight, desireHeight, scrollY;

    private ScrollTouchListener scrollTouchListener;

    public final Scroller scroller;

    public int lastScrollY;

    public BaseScrollDrawer(final Context context) {
        this.scroller = new Scroller(context);
    }

    @Override
    public void clear() {
        super.clear();
        this.scrollY = 0.0f;
    }

    public void computeScroll(final View view) {
        // Applies only the step since lastScrollY through scrollBy, so subclass clamping still
        // holds, and posts an invalidate to draw the next frame.
        if (!this.scroller.isFinished() && this.scroller.computeScrollOffset()) {
            final int currY = this.scroller.getCurrY();
            if (currY != this.scrollY) {
                this.scrollBy(currY - this.lastScrollY);
                this.lastScrollY = currY;
                view.postInvalidate();
            }
        }
    }

    public boolean exitDrawing(final Canvas canvas, final Paint paint) {
        return this.area.isEmpty();
    }

    public void fling(int initialVelocityY) {
        final int startY = (int) this.getScrollY();
        final int maxY = (int) this.getScrollRange();
        // Starts only with room in the fling direction: negative velocity needs startY above 0,
        // positive needs startY below the range; the Scroller keeps Y within 0 to maxY.
        if (startY > 0 && initialVelocityY < 0 || startY < maxY && initialVelocityY > 0) {
            this.lastScrollY = startY;
            this.scroller.fling(0, startY, 0, initialVelocityY, 0, 0, 0, maxY);
        }
    }

    @Override
    public View.OnTouchListener getOnTouchListener(final Context context) {
        return this.scrollTouchListener == null ? (this.scrollTouchListener = new ScrollTouchListener(this, context)) : this.scrollTouchListener;
    }

    public float getScrollRange() {
        // Example: content 600 px, area 200 px and header 20 px give a range of 420; content
        // shorter than the visible area gives 0.
        return Math.max(this.desireHeight - (this.area.height() - this.fixedHeight), 0.0f);
    }

    public float getScrollY() {
        return this.scrollY;
    }

    public final Scroller getScroller() {
        return this.scroller;
    }

    @Override
    public void onDraw(final Canvas canvas, final Paint paint) {
        if (this.exitDrawing(canvas, paint))
            return;
        this.fixedHeight = this.initFixedHeight();
        if (this.fixedHeight > 0)
            this.drawFixedPart(canvas, paint);
        canvas.save();
        canvas.clipRect(this.area.left, this.area.top + this.fixedHeight, this.area.right, this.area.bottom);
        this.drawContent(canvas, paint);
        canvas.restore();
        this.desireHeight = this.calcDesireHeight();
    }

    public void drawContent(final Canvas canvas, final Paint paint) {

    }

    public void drawFixedPart(final Canvas canvas, final Paint paint) {

    }

    public abstract float calcDesireHeight();

    public abstract float initFixedHeight();

    public boolean scrollBy(float deltaY) {
        float maxScrollY = this.getScrollRange();
        float temp = this.scrollY + deltaY;
        // Clamps to 0 through the range; an unchanged offset returns false, so callers can skip a
        // redraw.
        temp = (temp < 0) ? 0 : ((temp > maxScrollY) ? maxScrollY : temp);
        if (Math.abs(temp - this.scrollY) > 0) {
            this.scrollY = temp;
            return true;
        }
        return false;
    }

    public boolean scrollTo(float scrollY) {
        float maxScrollY = this.getScrollRange();
        float target = (scrollY < 0) ? 0 : Math.min(scrollY, maxScrollY);
        if (Math.abs(scrollY - this.scrollY) > 0) {
            this.scrollY = target;
            return true;
        }
        return false;
    }

}
