/*
 * Scrolls a list of items upward one at a time, using at most two inflated item views that are
 * rebound as the list advances. The caller sets items, a layout id and an ItemBuilder, then calls
 * populate to inflate and bind the first two items. start then runs a handler loop that triggers a
 * short scroll animation every few seconds. Each frame changes halfHeight and re-lays out both
 * children, so the upper view slides out and the lower one slides in. When the animation ends, the
 * views and child order rotate and both views are rebound to the new current and next items.
 */
package com.android.dazhihui.ui.widget;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class VerticalMarqueeLayout<T> extends ViewGroup {
    /**
     * Index into items of the item shown at rest in the first view; reported on click and wrapped
     * back to 0 after the last item.
     */
    public int currentIndex;
    // center Y of the first child, animated while scrolling
    public int halfHeight;
    public ItemBuilder itemBuilder;
    public OnIndexChangeListener onIndexChangeListener;
    public List<T> items = new ArrayList<>();
    /**
     * Layout resource inflated once for each child view in populate.
     */
    public int itemLayoutId;
    /**
     * Set in onMeasure: the first child's measured height plus vertical padding, which is also the
     * scroll distance.
     */
    public int layoutHeight;
    public int layoutWidth;
    /**
     * Created on the constructing thread; start posts the repeating scroll task here and stop
     * clears it.
     */
    public Handler handler = new Handler();
    /**
     * At most two item views, in the same order as the children: index 0 rests in view and index 1
     * sits one layoutHeight below it.
     */
    public List<View> views = new ArrayList<>(2);
    public boolean stopped = true;
    public boolean firstShow = true;

    /**
     * Inner, non-static class, so creating one needs an enclosing VerticalMarqueeLayout instance.
     */
    public abstract class ItemBuilder {
        /**
         * bind item data to the view
         */
        public abstract void onBindItem(View view, T item);
        /**
         * Binding before measuring gives the view a measured size, which addMeasuredView then
         * reads for its LayoutParams.
         */
        public void bindItem(View view, T item) {
            onBindItem(view, item);
            measureItem(view);
        }
        /**
         * Width exactly matches the content width from the last onMeasure; the height is
         * unspecified, so the item takes its natural height.
         */
        public final void measureItem(View view) {
            view.measure(MeasureSpec.makeMeasureSpec(layoutWidth - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    public interface OnIndexChangeListener {
        void onIndexChanged(int i);
    }

    public VerticalMarqueeLayout(Context context) {
        super(context);
    }

    public VerticalMarqueeLayout(Context context, AttributeSet attrs)  {
        super(context, attrs);
    }

    public VerticalMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Children are placed only when the bounds change; while scrolling, the animation positions
     * them directly through layoutChildViews.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            layoutChildViews(l + getPaddingLeft(), t + getPaddingTop(), r - getPaddingRight(), b - getPaddingBottom());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.items.size() == 0 || this.views.size() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        views.get(0).measure(MeasureSpec.makeMeasureSpec(layoutWidth - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Example: a 60 px child with 10 px top and bottom padding gives layoutHeight 80 and
        // halfHeight 40, an offset of 0. Resetting halfHeight here returns the views to rest after
        // the relayout that follows each scroll.
        layoutHeight = views.get(0).getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        halfHeight = layoutHeight / 2;
        if (views.size() > 1) {
            views.get(1).measure(MeasureSpec.makeMeasureSpec(layoutWidth - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        // The height is forced to exactly one item, so at rest only the first child lies within
        // the visible bounds.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
    }

    /**
     * The view must already be measured, because its measured size becomes its LayoutParams; it is
     * appended as the last child.
     */
    public final void addMeasuredView(View view) {
        addView(view, new LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight()));
    }

    public VerticalMarqueeLayout setItemBuilder(ItemBuilder itemBuilder) {
        this.itemBuilder = itemBuilder;
        return this;
    }

    /**
     * The offset is y = layoutHeight/2 - halfHeight. With layoutHeight 80, halfHeight 40 gives y 0
     * (first view in place, second 80 below). halfHeight 0 gives y 40, half of each. halfHeight
     * -40 gives y 80, with the second view in place.
     */
    public final void layoutChildViews(int childLeft, int childTop, int childRight, int childBottom) {
        if (this.views.size() != 0) {
            int y = (this.layoutHeight / 2) - halfHeight;
            views.get(0).layout(childLeft, childTop - y, childRight, childBottom - y);
            if (this.views.size() > 1) {
                views.get(1).layout(childLeft, childTop + this.layoutHeight - y, childRight, childBottom + this.layoutHeight - y);
            }
        }
    }

    /**
     * Animates a named value, centerY, over 200 ms; the holder has no target object, so the update
     * listener reads the value back by name.
     */
    public final void runScrollAnimation() {
        ValueAnimator valueAnimator;
        // With one item the start and end values are equal, so nothing moves and the end handler
        // does nothing.
        if (this.items.size() == 1) {
            valueAnimator = ValueAnimator.ofPropertyValuesHolder(new PropertyValuesHolder[]{android.animation.PropertyValuesHolder.ofInt("centerY", new int[]{this.layoutHeight / 2, this.layoutHeight / 2})}).setDuration(200L);
        } else {
            valueAnimator = ValueAnimator.ofPropertyValuesHolder(new PropertyValuesHolder[]{android.animation.PropertyValuesHolder.ofInt("centerY", new int[]{this.layoutHeight / 2, (-this.layoutHeight) / 2})}).setDuration(200L);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                VerticalMarqueeLayout.this.halfHeight = (Integer) animation.getAnimatedValue("centerY");
                VerticalMarqueeLayout.this.layoutChildViews(VerticalMarqueeLayout.this.getPaddingLeft(), VerticalMarqueeLayout.this.getPaddingTop(), VerticalMarqueeLayout.this.layoutWidth - VerticalMarqueeLayout.this.getPaddingRight(), VerticalMarqueeLayout.this.layoutHeight - VerticalMarqueeLayout.this.getPaddingBottom());
                VerticalMarqueeLayout.this.invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                if (VerticalMarqueeLayout.this.items.size() > 1) {
                    // The view that scrolled off is removed from the children and from views, then
                    // appended to both. The view now in place becomes index 0 and the old one
                    // waits below it.
                    VerticalMarqueeLayout.this.currentIndex++;
                    VerticalMarqueeLayout.this.removeViewAt(0);
                    View firstView = VerticalMarqueeLayout.this.views.remove(0);
                    VerticalMarqueeLayout.this.views.add(firstView);
                    VerticalMarqueeLayout.this.addMeasuredView(firstView);
                    // views[0] is bound to currentIndex and the view below to the next item, with
                    // wrapping. With 3 items: index 1 binds items 1 and 2; index 2 equals size-1,
                    // so it binds 2 and 0; index 3 equals size, so it resets to 0 and binds 0 and
                    // 1.
                    if (VerticalMarqueeLayout.this.currentIndex == VerticalMarqueeLayout.this.items.size() - 1) {
                        if (VerticalMarqueeLayout.this.itemBuilder != null) {
                            VerticalMarqueeLayout.this.itemBuilder.bindItem(VerticalMarqueeLayout.this.views.get(0), VerticalMarqueeLayout.this.items.get(VerticalMarqueeLayout.this.currentIndex));
                            VerticalMarqueeLayout.this.itemBuilder.bindItem(firstView, VerticalMarqueeLayout.this.items.get(0));
                        }
                    } else if (VerticalMarqueeLayout.this.currentIndex == VerticalMarqueeLayout.this.items.size()) {
                        VerticalMarqueeLayout.this.currentIndex = 0;
                        if (VerticalMarqueeLayout.this.itemBuilder != null) {
                            VerticalMarqueeLayout.this.itemBuilder.bindItem(VerticalMarqueeLayout.this.views.get(0), VerticalMarqueeLayout.this.items.get(VerticalMarqueeLayout.this.currentIndex));
                            VerticalMarqueeLayout.this.itemBuilder.bindItem(firstView, VerticalMarqueeLayout.this.items.get(VerticalMarqueeLayout.this.currentIndex + 1));
                        }
                    } else if (VerticalMarqueeLayout.this.itemBuilder != null) {
                        VerticalMarqueeLayout.this.itemBuilder.bindItem(VerticalMarqueeLayout.this.views.get(0), VerticalMarqueeLayout.this.items.get(VerticalMarqueeLayout.this.currentIndex));
                        VerticalMarqueeLayout.this.itemBuilder.bindItem(firstView, VerticalMarqueeLayout.this.items.get(VerticalMarqueeLayout.this.currentIndex + 1));
                    }
                    // Setting the same params again requests a new measure and layout, so the
                    // height follows the newly bound content and halfHeight returns to rest.
                    LayoutParams params = VerticalMarqueeLayout.this.getLayoutParams();
                    VerticalMarqueeLayout.this.setLayoutParams(params);
                    VerticalMarqueeLayout.this.invalidate();
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * Throws IllegalStateException when no builder is set. Otherwise it clears all children, then
     * inflates a view for the first item and, with two or more items, one for the second. With no
     * items it leaves the layout empty.
     */
    public void populate() {
        if (this.itemBuilder == null) {
            throw new IllegalStateException("must invoke the method [builder(OnItemBuilder)]");
        }
        this.views.clear();
        removeAllViews();
        if (this.items != null && this.items.size() != 0) {
            View firstView = View.inflate(getContext(), this.itemLayoutId, null);
            if (this.itemBuilder != null) {
                this.itemBuilder.bindItem(firstView, this.items.get(0));
            }
            this.views.add(firstView);
            addMeasuredView(firstView);
            if (this.items.size() > 1) {
                View secondView = View.inflate(getContext(), this.itemLayoutId, null);
                if (this.itemBuilder != null) {
                    this.itemBuilder.bindItem(secondView, this.items.get(1));
                }
                this.views.add(secondView);
                addMeasuredView(secondView);
            }
            // Setting the params again triggers measuring with the new children; this is skipped
            // while the view has no params.
            LayoutParams params = getLayoutParams();
            if (params != null) {
                setLayoutParams(params);
                invalidate();
            }
            this.currentIndex = 0;
            // Reports the currentIndex at the time of the click, which is the item shown at rest.
            setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    if (VerticalMarqueeLayout.this.onIndexChangeListener != null) {
                        VerticalMarqueeLayout.this.onIndexChangeListener.onIndexChanged(VerticalMarqueeLayout.this.currentIndex);
                    }
                }
            });
        }
    }

    /**
     * Cancels any running loop and places the children at the rest offset. If views exist, it
     * posts a task that scrolls at once on first show or after 2000 ms, then reposts itself every
     * 3000 ms. The 200 ms animation fits well within each period.
     */
    public void start() {
        stop();
        layoutChildViews(getPaddingLeft(), getPaddingTop(), this.layoutWidth - getPaddingRight(), this.layoutHeight - getPaddingBottom());
        invalidate();
        if (this.views.size() > 0) {
            this.stopped = false;
            int delay = 0;
            if (!this.firstShow) {
                delay = 2000;
            }
            this.handler.postDelayed(new Runnable() {

                public void run() {
                    VerticalMarqueeLayout.this.runScrollAnimation();
                    // The task is rescheduled only while the loop has not been stopped.
                    if (!VerticalMarqueeLayout.this.stopped) {
                        VerticalMarqueeLayout.this.handler.postDelayed(this, 3000);
                    }
                }
            }, (long) delay);
        }
    }

    /**
     * Removes every pending callback and message on this handler; an animation already running
     * still plays to its end.
     */
    public void stop() {
        this.stopped = true;
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Read only by start, so it takes effect at the next call to start.
     */
    public void setFirstShow(boolean firstShow) {
        this.firstShow = firstShow;
    }

    /**
     * Copies the elements into the layout's own list, so later changes to the caller's list are
     * not seen; the new items appear after populate.
     */
    public VerticalMarqueeLayout setItems(List<T> items, int layoutId) {
        this.items.clear();
        this.items.addAll(items);
        this.itemLayoutId = layoutId;
        return this;
    }

    public VerticalMarqueeLayout setOnIndexChangeListener(OnIndexChangeListener onIndexChangeListener) {
        this.onIndexChangeListener = onIndexChangeListener;
        return this;
    }

}
