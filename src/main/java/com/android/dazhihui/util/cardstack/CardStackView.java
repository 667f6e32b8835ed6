/*
 * Builds one card per adapter item and stacks them top to bottom, each card pulled up onto the
 * previous one. refreshViews rebuilds every card whenever an adapter is set or reports a change,
 * and routes each card's click to the animator's selectItem. onMeasure and onLayout walk the
 * children with the same arithmetic, so the totalLength stored while measuring matches where the
 * cards are placed. A vertical drag past the touch slop is intercepted and turned into calls to
 * the scroller, using the scroll offset captured on the down event plus the finger's travel. The
 * getters expose the gaps, duration, bottom count and lengths to the animator and scroller, which
 * receive this view.
 */
package com.android.dazhihui.util.cardstack;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.cardstack.anim.CardStackAnimator;
import app.cardstack.anim.CardStackCascadeAnimator;
import app.cardstack.anim.CardStackScroller;

/**
 * A vertical stack of cards, one per adapter item. Collapsed, each card overlaps the previous one
 * by twice the overlap gap; tapping a card expands it (the cards after it move down one card step
 * through the {@link CardStackAnimator}), tapping it again collapses the stack. A drag scrolls the
 * stack when it is taller than the view (through {@link CardStackScroller}).
 */
public class CardStackView extends ViewGroup {

    public abstract static class ViewHolder {
        public final View itemView;
        public int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The card became the selected (true) or an unselected one. */
        public void onSelectionChanged(boolean selected) {
        }

        /**
         * Forwarding to onSelectionChanged lets a holder that overrides only that method still
         * react to expand and collapse.
         */
        public void onItemExpand(boolean expand) {
            onSelectionChanged(expand);
        }

        /** state: 0 animation start, 1 end, 2 cancelled. */
        public void onAnimationStateChange(int state, boolean willBeSelect) {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final DataSetObservable observable = new DataSetObservable();

        public abstract int getCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** The view type of a position; by default the layout id the adapter inflates. */
        public int getItemViewType(int position) {
            // getLayoutId returns 0 unless overridden, so by default every item shares one view
            // type.
            return getLayoutId(position);
        }

        public int getLayoutId(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        void registerObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        void unregisterObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        /** The height a card keeps visible when collapsed; 0 means its full measured height. */
        public int headerHeight;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private Adapter<ViewHolder> adapter;
    private final List<ViewHolder> holders = new ArrayList<>();
    /**
     * -1 means no card is selected; every rebuild resets it to -1, and it is changed from outside
     * through setSelectPosition.
     */
    private int selectPosition = -1;
    private int overlapGaps;
    private int overlapGapsCollapse;
    private int numBottomShow = 3;
    private int duration = 400;
    /**
     * Set by onMeasure to the unclamped stack height, so it can exceed showHeight; the difference
     * is the distance a drag can cover.
     */
    private int totalLength;
    private int showHeight;
    private boolean scrollEnable = true;
    private final CardStackAnimator animator;
    private final CardStackScroller scroller;
    private final int touchSlop;
    /**
     * downY and downScroll are captured on ACTION_DOWN by both onInterceptTouchEvent and
     * onTouchEvent, because either one may see the down event first.
     */
    private float downY;
    private int downScroll;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }
    };

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Gaps are 4dp and 10dp converted to pixels and truncated; for example, density 3 gives 12
        // and 30 px.
        overlapGaps = (int) (4 * density);
        overlapGapsCollapse = (int) (10 * density);
        animator = new CardStackCascadeAnimator(this);
        scroller = new CardStackScroller(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<? extends ViewHolder> newAdapter) {
        if (adapter != null) {
            // Unregistering the old adapter stops its later notifications from rebuilding this
            // view.
            adapter.unregisterObserver(observer);
        }
        adapter = (Adapter<ViewHolder>) newAdapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
        }
        // This runs even for a null adapter, which clears every card.
        refreshViews();
    }

    private void refreshViews() {
        // No views are recycled: all cards are discarded and rebuilt, and the selection is lost.
        removeAllViews();
        holders.clear();
        selectPosition = -1;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            // Copying i into a final local gives each click listener the index of its own
            // iteration.
            final int position = i;
            holder.itemView.setOnClickListener(v -> animator.selectItem(holder, position));
            holders.add(holder);
            addView(holder.itemView);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // A card with headerHeight 0 counts its full measured height; otherwise only its
            // header counts.
            int header = lp.headerHeight > 0 ? lp.headerHeight : child.getMeasuredHeight();
            // Example: three cards, no padding or margins, headers 100, overlapGaps 12 gives 100 +
            // 76 + 76 = 252.
            height += lp.topMargin + header - (i != 0 ? overlapGaps * 2 : 0);
        }
        totalLength = height;
        // resolveSize clamps to the parent's limit: wanting 252 under AT_MOST 200 yields 200, so
        // showHeight is 200 while totalLength stays 252.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        showHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentY = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            currentY += lp.topMargin;
            if (i != 0) {
                // This must match the subtraction in onMeasure, or the laid-out stack would
                // disagree with totalLength.
                currentY -= overlapGaps * 2;
            }
            int left = getPaddingLeft() + lp.leftMargin;
            // Each card keeps its full measured height, but currentY advances only by its header.
            // Later children, which are drawn after earlier ones, therefore cover the lower part
            // of the previous card.
            child.layout(left, currentY, left + child.getMeasuredWidth(), currentY + child.getMeasuredHeight());
            currentY += lp.headerHeight > 0 ? lp.headerHeight : child.getMeasuredHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downScroll = scroller.getViewScrollY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && scrollEnable
                && Math.abs(ev.getY() - downY) > touchSlop) {
            // Once this is true, the intercept returns true: the touched card loses the gesture,
            // so its click never fires, and later events go to onTouchEvent.
            dragging = true;
        }
        // Returning false on the down event leaves the tap with the card, so its click listener
        // can select it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downScroll = scroller.getViewScrollY();
                // Consuming the down event keeps the rest of the gesture coming here when no card
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrollEnable) {
                    // The new offset is the scroll at the down event plus the finger's upward
                    // travel; from scroll 0, moving up 50 px sets 50.
                    scroller.setViewScrollY(downScroll + (int) (downY - ev.getY()));
                }
                return true;
            default:
                // Any action other than down or move ends the drag state.
                dragging = false;
                return true;
        }
    }

    public ViewHolder getViewHolder(int position) {
        // An out-of-range position returns null instead of throwing.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public int getOverlapGaps() {
        return overlapGaps;
    }

    public int getOverlapGapsCollapse() {
        return overlapGapsCollapse;
    }

    public int getNumBottomShow() {
        return numBottomShow;
    }

    public int getDuration() {
        return duration;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public int getShowHeight() {
        return showHeight;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // The casts in onMeasure and onLayout depend on this check; other params are converted by
        // generateLayoutParams(p).
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // The default is full width and wrap-content height with headerHeight 0, so the whole card
        // counts as its header.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
