/*
 * Shows a row of text tabs inside a horizontal scroll view and highlights the selected one by
 * drawing a cached bitmap of a selected-state tab over it. setTitlesAndSelect stores the titles,
 * rebuildTabs recreates one tab per title through addTab, and setCurrentItem marks the selected
 * tab and posts a scroll that centres it. Tab clicks go to the reselect listener and then to
 * setCurrentItem. onDraw reads selectedIndex, the titles list and scrollOffset to place the
 * highlight. The current LookFace decides the background and text colours, and a theme change seen
 * by refreshSkin recolours the tabs and drops the cached highlight.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;

import java.util.ArrayList;

/**
 * 可横向滚动的标题tab指示器
 */

public class TitleIndicator extends HorizontalScrollView {

    public final IcsLinearLayout tabContainer;

    /**
     * When true, setCurrentItem sets the selected tab to 16sp and every other tab to 14sp.
     */
    public boolean changeSelectedTextSize;// 是否改变选中字体大小

    /**
     * Applied to new tabs only when greater than zero; the constructor sets -1 so tabs keep their
     * default size.
     */
    public float textSize;// 字体大小

    public OnTabReselectedListener onTabReselectedListener;

    /**
     * Pending centring scroll, kept so that a newer scrollToTab or a detach can remove it before
     * it runs, and so that onAttachedToWindow can post it again.
     */
    public Runnable scrollRunnable;

    public int selectedIndex;

    /**
     * Tab count from which tabs wrap their content and the row scrolls; below it the tabs share
     * the width equally (see addTab).
     */
    public int tabDisplayNumber = 5;

    /**
     * Tab the cached highlight bitmap was captured for; onDraw recaptures the bitmap when the tab
     * at selectedIndex is a different view.
     */
    public View selectedView = null;

    public LookFace lookFace;

    public interface OnTabReselectedListener {
        public void onTabReselected(int position);
    }

    /**
     * Must be set before setCurrentItem, which throws otherwise; addTab also reads its size to
     * pick the tab layout.
     */
    public ArrayList<String> titles;

    // 高亮tab的view，只做绘制
    public TabTextView indicatorView;

    // 缓存图标标记bitmap防止一直重绘
    public Bitmap cachedIndicatorBitmap;

    public boolean isOnlyShowWhite = false;
    /**
     * Fraction of the way toward a neighbouring tab, negative for the left one and positive for
     * the right; onDraw shifts the highlight by this fraction times the gap between the two tabs'
     * left edges.
     */
    public float scrollOffset;

    /**
     * Reapplies colours only when the global LookFace differs from the one last applied, so
     * repeated calls with an unchanged theme do nothing.
     */
    public void refreshSkin() {
        if (lookFace != ThemeManager.getInstance().getLookFace()) {
            lookFace = ThemeManager.getInstance().getLookFace();
            applyTheme();
        }
    }

    public int getmSelectedTabIndex() {
        return selectedIndex;
    }

    /**
     * Clicks change the selection only while a reselect listener is set; the listener is told
     * first, then setCurrentItem updates the tabs and scrolls.
     */
    public final View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            final int tabIndex = ((TabTextView) view).getIndex();
            if (onTabReselectedListener != null) {
                onTabReselectedListener.onTabReselected(tabIndex);
                selectedIndex = tabIndex;
                setCurrentItem(selectedIndex);
            }
        }
    };

    public TitleIndicator(Context context) {
        this(context, null);
    }

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeSelectedTextSize = false;
        tabDisplayNumber = 5;
        isOnlyShowWhite = false;
        selectedView = null;
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(2); // 不可滑动overscrollmode
        setHorizontalFadingEdgeEnabled(false);
        lookFace = ThemeManager.getInstance().getLookFace();
        tabContainer = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        // Stays invisible until addTab adds the first tab.
        setVisibility(View.INVISIBLE);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT: the tab row is as wide as its tabs and as
        // tall as this view.
        addView(tabContainer, new ViewGroup.LayoutParams(-2, -1));
        // Uses the same colour rule as applyTheme, where -1 is opaque white; a LookFace other than
        // WHITE or BLACK leaves the background unset.
        if (lookFace == LookFace.WHITE || isOnlyShowWhite) {
            setBackgroundColor(-1);
        } else if (lookFace == LookFace.BLACK) {
            setBackgroundColor(0xFF1E2024);
        }

        textSize = -1;

    }

    /**
     * Builds one clickable single-line tab that reports index when clicked and appends it to the
     * tab row; the titles list should already be set, because its size picks the layout.
     */
    public final void addTab(int index, CharSequence text) {
        setVisibility(View.VISIBLE);
        TabTextView tabView = new TabTextView(getContext());
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setSingleLine(true);
        tabView.setOnClickListener(tabClickListener);

        if (textSize > 0) {
            tabView.setTextSize(textSize);
        }

        tabView.setText(text);
        if (lookFace == LookFace.WHITE || isOnlyShowWhite) {
            tabView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
        } else if (lookFace == LookFace.BLACK) {
            tabView.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color));
        }
        // Horizontal padding of five dip3 units, used only for wrapped tabs.
        int padding = getResources().getDimensionPixelSize(R.dimen.dip3) * 5;
        tabView.setGravity(Gravity.CENTER);
        int tabNumber = titles != null ? titles.size() : 0;
        // Example with tabDisplayNumber 5: four titles take the weighted branch and split the
        // width equally, while six titles wrap their text and make the row wider than the view, so
        // it scrolls. A tabDisplayNumber of 0 or less always takes the weighted branch.
        if (tabDisplayNumber > 0 && tabNumber >= tabDisplayNumber) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            tabView.setPadding(padding, 0, padding, 0);
            tabContainer.addView(tabView, params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.weight = 1.0F;
            tabContainer.addView(tabView, params);
        }
    }

    /**
     * Centres the tab at index: in a 600 px view, a tab at left 400 that is 100 px wide scrolls to
     * 400 - (600 - 100) / 2 = 150, which puts the tab at 250 to 350. The scroll is posted rather
     * than run at once, and any earlier pending one is removed first so only the latest target
     * applies. The index must name an existing child, since the runnable reads the tab's bounds.
     */
    public final void scrollToTab(int index) {
        final View tab = tabContainer.getChildAt(index);

        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }

        scrollRunnable = new Runnable() {
            public void run() {
                final int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    /**
     * Restores the click listeners that onDetachedFromWindow cleared and posts again a scroll that
     * was removed on detach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setOnClickListener(tabClickListener);
        }
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        clearTabListeners();

        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    /**
     * Paints the highlight over the tabs: the selected-state TabTextView is rendered once into a
     * bitmap the size of the selected tab, and that bitmap is drawn at the tab's left edge plus
     * padding.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles == null) return;
        final int titleCount = titles.size();
        if (titleCount == 0) return;
        // An index beyond the list is clamped to the last tab, and this frame draws no highlight.
        if (selectedIndex >= titleCount) {
            setCurrentItem(titleCount - 1);
            return;
        }

        final int leftPadding = getPaddingLeft();
        final int topPadding = getPaddingTop();

        if (indicatorView == null) {
            indicatorView = new TabTextView(getContext());
            indicatorView.setSelected(true);
            indicatorView.setLayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        }

        // The background resource is set again on every draw, but it reaches the screen only when
        // the bitmap is recaptured below.
        if (lookFace == LookFace.WHITE || isOnlyShowWhite) {
            indicatorView.setBackgroundResource(R.drawable.tab_indicator_top_bg);
        } else {
            indicatorView.setBackgroundResource(R.drawable.tab_indicator_top_black_bg);
        }
        if (tabContainer.getChildAt(selectedIndex) == null) return;
        // Recapture when there is no bitmap (first draw, or after applyTheme cleared it) or when
        // the selected tab changed, so that each tab's own size is used.
        if (cachedIndicatorBitmap == null || selectedView != tabContainer.getChildAt(selectedIndex)) {
            // 第一次或者切换时重新绘制缓存图
            selectedView = tabContainer.getChildAt(selectedIndex);
            cachedIndicatorBitmap = captureViewBitmap(indicatorView, selectedView.getWidth(), selectedView.getHeight());
        }

        // 绘制
        int widthOffset = 0;
        int left = selectedView.getLeft();
        // Example: with the selected tab at left 200, its right neighbour at 320 and scrollOffset
        // 0.5, widthOffset is 120 and the highlight is drawn at 200 + 60 = 260 plus padding. A
        // non-zero offset needs a neighbour on that side, because the neighbour's left edge is
        // read.
        if (scrollOffset < 0) {
            View leftTabView = tabContainer.getChildAt(selectedIndex - 1);
            widthOffset = left - leftTabView.getLeft();
        } else if (scrollOffset > 0) {
            View rightTabView = tabContainer.getChildAt(selectedIndex + 1);
            widthOffset = rightTabView.getLeft() - left;
        }
        if (cachedIndicatorBitmap != null) {
            canvas.drawBitmap(cachedIndicatorBitmap, leftPadding + left + scrollOffset * widthOffset, topPadding, null);
        }


    }

    /**
     * Measures the view to exactly width by height, lays it out at the origin and returns its
     * drawing cache as the bitmap.
     */
    public static Bitmap captureViewBitmap(View v, int width, int height) {
        // 获得View要显示的内容
        v.measure(View.MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    @Override
    public void onLayout(boolean changed, int lr, int t, int rr, int b) {
        super.onLayout(changed, lr, t, rr, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width the content is stretched to fill the viewport, so weighted tabs
        // spread across the whole view.
        final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setChangeSelectedTextSize(boolean changeSelectedTextSize) {
        this.changeSelectedTextSize = changeSelectedTextSize;
    }

    /**
     * Throws IllegalStateException when titles is null. Marks only the tab at item as selected,
     * posts a scroll that centres it, and applies the 16/14 sp sizes when changeSelectedTextSize
     * is on. An item outside the tab row selects nothing and schedules no scroll.
     */
    public void setCurrentItem(int item) {
        if (titles == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabTextView tv = (TabTextView) tabContainer.getChildAt(i);
            final boolean isSelected = i == item;
            tv.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
                if (changeSelectedTextSize) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            } else {
                if (changeSelectedTextSize) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            }
        }
    }

    public void setIsOnlyShowWhite(boolean isOnlyShowWhite) {
        this.isOnlyShowWhite = isOnlyShowWhite;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener onTabReselectedListener) {
        this.onTabReselectedListener = onTabReselectedListener;
    }

    public void setTabDisplayNumber(int tabDisplayNumber) {
        this.tabDisplayNumber = tabDisplayNumber;
    }

    /**
     * Drops every tab and adds one per title in list order, using an empty label for a null title.
     */
    public void rebuildTabs() {
        tabContainer.removeAllViews();
        int size = titles != null ? titles.size() : 0;
        for (int i = 0; i < size; i++) {
            String title = titles.get(i);
            addTab(i, title != null ? title : "");
        }
        if (selectedIndex > size) selectedIndex = size - 1;
        requestLayout();
    }

    /**
     * Order matters: titles must be stored before rebuildTabs and setCurrentItem read them.
     */
    public void setTitlesAndSelect(ArrayList<String> titles, int newSelect) {
        this.titles = titles;
        rebuildTabs();
        setCurrentItem(newSelect);
    }

    /**
     * Recolours the background and every tab for the current LookFace, with isOnlyShowWhite
     * forcing the white colours. It also clears the cached highlight so that the next draw
     * recaptures it with the new background. Any other LookFace leaves everything unchanged.
     */
    public void applyTheme() {
        if (lookFace == LookFace.WHITE || isOnlyShowWhite) {
            setBackgroundColor(0xFFFFFFFF);
            if (tabContainer != null) {
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    ((TabTextView) tabContainer.getChildAt(i)).setTextColor(
                            getResources().getColorStateList(R.color.market_tab_text_color));
                }
            }
            cachedIndicatorBitmap = null;
            invalidate();
        } else if (lookFace == LookFace.BLACK) {
            setBackgroundColor(0xFF1E2024);
            if (tabContainer != null) {
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    ((TabTextView) tabContainer.getChildAt(i)).setTextColor(
                            getResources().getColorStateList(R.color.market_tab_text_black_color));
                }
            }
            cachedIndicatorBitmap = null;
            invalidate();
        }
    }

    /**
     * Takes effect only for tabs added later, such as by the next rebuildTabs.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * 清除TabView的循环引用
     */
    public final void clearTabListeners() {
        // Removes each tab's click listener and the callbacks of its compound drawables so they no
        // longer reference the tab; onAttachedToWindow puts the click listeners back.
        if (tabContainer != null) {
            int count = tabContainer.getChildCount();
            TabTextView temp = null;
            for (int i = 0; i < count; i++) {
                temp = (TabTextView) tabContainer.getChildAt(i);
                if (temp != null) {
                    temp.setOnClickListener(null);
                    Drawable[] drawables = temp.getCompoundDrawables();
                    if (drawables != null && drawables.length > 0) {
                        for (Drawable drawable : drawables) {
                            if (drawable != null) {
                                drawable.setCallback(null);
                            }
                        }
                    }
                }
            }
        }
    }

}
