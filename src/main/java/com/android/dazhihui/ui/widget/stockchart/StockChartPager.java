package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.dazhihui.ui.screen.LookFace;

import java.util.ArrayList;

/**
 * Swipes between the stocks of the list the detail screen was opened from. Each page is a
 * {@link StockChartContainer}; only the current page and its two neighbours exist, and pages
 * that leave the window are kept in a pool for reuse, until {@link #release()} or {@link #clearCache()}.
 */
public class StockChartPager extends ViewPager {

    /** Told which stock of the list is shown after a swipe. */
    public interface PageChangeListener {
        void onPageSelected(int position);
    }

    private static final ArrayList<StockChartContainer> POOL = new ArrayList<>();

    private final SparseArray<StockChartContainer> pages = new SparseArray<>();
    private int count = 1;
    private boolean dragAble = true;
    private Object holder;
    private PageChangeListener pageChangeListener;

    public StockChartPager(Context context) {
        this(context, null);
    }

    public StockChartPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(1);
        setAdapter(new Adapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }
        });
    }

    /** Drops the pooled pages, e.g. when the application exits. */
    public static void clearCache() {
        synchronized (POOL) {
            POOL.clear();
        }
    }

    public void setHolder(Object holder) { this.holder = holder; }

    public Object getHolder() { return holder; }

    public void setOnPageChangeListener(PageChangeListener listener) { pageChangeListener = listener; }

    /** Shows the stock at index of a list of count stocks. */
    public void setPagePosition(int index, int count) {
        this.count = Math.max(count, 1);
        getAdapter().notifyDataSetChanged();
        setCurrentItem(Math.max(0, Math.min(index, this.count - 1)), false);
    }

    /** The current page; made ahead of the pager's first layout, which then adds it, so callers have it at once. */
    public StockChartContainer getCurrentContainer() {
        StockChartContainer page = pages.get(getCurrentItem());
        if (page == null) {
            page = obtain();
            pages.put(getCurrentItem(), page);
        }
        return page;
    }

    public StockChartContainer getPreviousContainer() { return pages.get(getCurrentItem() - 1); }

    public StockChartContainer getNextContainer() { return pages.get(getCurrentItem() + 1); }

    /** Lays the current page out again, e.g. after its data model changed. */
    public void reloadCurrentPage() {
        View v = getCurrentContainer();
        if (v != null) {
            v.requestLayout();
            v.invalidate();
        }
    }

    public void setDragAble(boolean dragAble) { this.dragAble = dragAble; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragAble && count > 1 && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragAble && count > 1 && super.onTouchEvent(ev);
    }

    /** Paints the pager and each of its pages in the given look. */
    public void applyLookFace(LookFace lookFace) {
        setBackgroundColor(lookFace == LookFace.WHITE ? 0xFFFFFFFF : 0xFF000000);
        for (int i = 0; i < pages.size(); i++) pages.valueAt(i).applyLookFace(lookFace);
        refreshTypeFace();
    }

    /** Redraws every page after a font change. */
    public void refreshTypeFace() {
        for (int i = 0; i < pages.size(); i++) pages.valueAt(i).invalidate();
    }

    /** Drops the pages of this pager's context, pooled ones included, and detaches them. */
    public void release() {
        synchronized (POOL) {
            for (int i = POOL.size() - 1; i >= 0; i--) {
                if (POOL.get(i).getContext() == getContext()) POOL.remove(i);
            }
        }
        pages.clear();
        removeAllViews();
    }

    private StockChartContainer obtain() {
        synchronized (POOL) {
            for (int i = POOL.size() - 1; i >= 0; i--) {
                StockChartContainer c = POOL.remove(i);
                if (c.getContext() == getContext() && c.getParent() == null) return c;
            }
        }
        return new StockChartContainer(getContext());
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() { return count; }

        @Override
        public boolean isViewFromObject(View view, Object object) { return view == object; }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            StockChartContainer page = pages.get(position);
            if (page == null || page.getParent() != null) page = obtain();
            pages.put(position, page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            StockChartContainer page = (StockChartContainer) object;
            container.removeView(page);
            if (pages.get(position) == page) pages.remove(position);
            synchronized (POOL) {
                POOL.add(page);
            }
        }

        @Override
        public int getItemPosition(Object object) { return POSITION_NONE; }
    }
}
