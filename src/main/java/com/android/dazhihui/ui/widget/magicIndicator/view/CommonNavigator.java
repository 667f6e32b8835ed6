/*
 * Hosts a horizontal LinearLayout of title views with the indicator view over it; rebuild creates
 * both from the adapter. After each layout it records each title's full bounds and its text bounds
 * and hands both lists to the indicator, which draws from them. Pager events come in through
 * onPageScrolled and onPageSelected. The titles on either side of the scroll position receive
 * leave and enter progress, and the selected index is remembered so that a rebuild or a relayout
 * restores the selection.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal tab strip: one title view per adapter item laid out in a row, with the adapter's
 * indicator drawn over them and following the pager's scroll.
 */
public class CommonNavigator extends FrameLayout {

    private final LinearLayout titleContainer;
    private NavigatorAdapter adapter;
    private PagerIndicator indicator;
    private final List<Rect> titleBounds = new ArrayList<>();
    private final List<Rect> contentBounds = new ArrayList<>();
    private int selectedIndex;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(NavigatorAdapter adapter) {
        // The same adapter again is ignored. A different one detaches the old adapter with
        // attach(null), attaches the new one, and then everything is rebuilt.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        rebuild();
    }

    public NavigatorAdapter getAdapter() {
        return adapter;
    }

    /** Recreates the title views and the indicator from the adapter. */
    void rebuild() {
        // Old titles and the old indicator are removed first, so a null adapter leaves an empty
        // strip.
        titleContainer.removeAllViews();
        if (indicator instanceof View) {
            removeView((View) indicator);
        }
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                View v = (View) title;
                // Title views that are not Views are skipped, which leaves the container with
                // fewer children than the adapter's count.
                titleContainer.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A selection past the new end falls back to the first title; for example, selection 4
        // becomes 0 after the count drops to 3.
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        updateTitles(selectedIndex);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        titleBounds.clear();
        contentBounds.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            // Left and right are shifted by the container's left so they are in this frame's
            // coordinates; top and bottom are used as the child reports them.
            Rect r = new Rect(titleContainer.getLeft() + v.getLeft(), v.getTop(),
                    titleContainer.getLeft() + v.getRight(), v.getBottom());
            titleBounds.add(r);
            contentBounds.add(contentOf(v, r));
        }
        if (indicator != null) {
            // The bounds are re-sent on every layout and the selection is reapplied, so the
            // indicator sits under the current tab even before any scroll event.
            indicator.onPositionDataProvide(titleBounds, contentBounds);
            indicator.onPageSelected(selectedIndex);
        }
    }

    /** The text area of a title: centred text for a TextView (or a badge around one), else the whole view. */
    private static Rect contentOf(View v, Rect bounds) {
        // A badge wrapper is unwrapped to its inner title so the badge does not count toward the
        // text box.
        if (v instanceof BadgePagerTitleView && ((BadgePagerTitleView) v).getInnerPagerTitleView() instanceof View) {
            v = (View) ((BadgePagerTitleView) v).getInnerPagerTitleView();
        }
        if (!(v instanceof TextView)) {
            return new Rect(bounds);
        }
        TextView tv = (TextView) v;
        int textWidth = (int) tv.getPaint().measureText(tv.getText().toString());
        int textHeight = tv.getLineHeight();
        int cx = bounds.centerX();
        int cy = bounds.centerY();
        // A box the width of the text and one line high, centred on the title. For example, a 40
        // by 20 text in a title centred at (60, 25) gives (40, 15)-(80, 35).
        return new Rect(cx - textWidth / 2, cy - textHeight / 2, cx + textWidth / 2, cy + textHeight / 2);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleContainer.getChildCount();
        // A next title is needed. When the scroll position is the last title, no title fades, but
        // the indicator still gets the event.
        if (position >= 0 && position < count && position + 1 < count) {
            ((PagerTitleView) titleContainer.getChildAt(position)).onLeave(position, count, positionOffset);
            ((PagerTitleView) titleContainer.getChildAt(position + 1)).onEnter(position + 1, count, positionOffset);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        // Stored so that rebuild and onLayout can reapply it.
        selectedIndex = position;
        updateTitles(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    private void updateTitles(int selected) {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = (PagerTitleView) titleContainer.getChildAt(i);
            if (i == selected) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }
}
