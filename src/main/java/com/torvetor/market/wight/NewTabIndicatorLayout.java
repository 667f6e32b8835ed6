/*
 * Shows a horizontally scrolling row of text tabs, one per title, with one tab marked as selected.
 * setTabTitles rebuilds the row through updateTabs and addTab, then calls setCurrentItem.
 * setCurrentItem flags the chosen tab, optionally resizes tab text and posts a scroll that centres
 * that tab. A tab click reaches the registered listener and then reselects that tab, and onDraw
 * paints indicatorBitmap under the selected tab, shifted by positionOffset. Click listeners and
 * the pending scroll are removed on detach and restored on attach.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.IcsLinearLayout;
import com.android.dazhihui.ui.widget.TabTextView;

import app.common.DensityUtil2;
import app.config.TypeFaceManager;
import app.market.widget.FontScaler;
import app.net.request.RequestListener;
import framework.app.skin.style.StyleBuilder;

import java.util.List;

public class NewTabIndicatorLayout extends HorizontalScrollView {
    public Bitmap indicatorBitmap;
    public TabTextView indicatorView;
    /**
     * Signed fraction of the way from the selected tab towards the previous tab (negative) or the
     * next tab (positive); onDraw multiplies it by the gap between their left edges.
     */
    public float positionOffset;
    /**
     * The one scroll still waiting to run, kept so that a newer request, a detach or an attach can
     * cancel or repost it.
     */
    public Runnable pendingScroll = null;
    public IcsLinearLayout tabContainer = null;
    public List<String> tabTitles = null;
    public int selectedIndex = 0;
    public int selectedTextSize = 23;
    public int unselectedTextSize = 18;
    /**
     * -1 means no custom size: addTab keeps the widget's size and setCurrentItem falls back to
     * selectedTextSize and unselectedTextSize.
     */
    public float textSize = -1.0f;
    public int textColorAttr = R.attr.skin_option_edit_tab_color;
    public OnTabReselectedListener reselectedListener = null;
    public boolean changeSelectedTextSize = false;
    public final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = ((TabTextView) v).getIndex();
            // Clicks do nothing until a listener is set; when one is set, it is told first and
            // then the tab becomes selected.
            if (NewTabIndicatorLayout.this.reselectedListener != null) {
                NewTabIndicatorLayout.this.reselectedListener.onTabReselected(index);
                NewTabIndicatorLayout.this.selectedIndex = index;
                NewTabIndicatorLayout newTabIndicatorLayout = NewTabIndicatorLayout.this;
                newTabIndicatorLayout.setCurrentItem(newTabIndicatorLayout.selectedIndex);
            }
        }
    };
    public View selectedTab = null;

    public interface OnTabReselectedListener {
        void onTabReselected(int i);
    }

    public NewTabIndicatorLayout(Context context) {
        this(context, null);
    }

    public NewTabIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void addTab(int index, CharSequence bye) {
        // 0 is VISIBLE, undoing the INVISIBLE that initView sets, now that there is a tab to show.
        setVisibility(0);
        TabTextView tabView = new TabTextView(getContext());
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setSingleLine(true);
        tabView.setOnClickListener(this.tabClickListener);
        if (this.textSize > 0.0f) {
            tabView.setTextSize(this.textSize);
        }
        tabView.setText(bye);
        tabView.setTextColor(getResources().getColorStateList(R.color.torvetor_color_market_dark_tab));
        // 80 is Gravity.BOTTOM, so the text sits on the bottom edge of the full-height tab.
        tabView.setGravity(80);
        tabView.setPadding(DensityUtil2.dp2px(8.0f), 0, DensityUtil2.dp2px(8.0f), 0);
        // The skin style is applied after the fixed colour list and reads textColorAttr at
        // creation, so changing that attribute later affects only tabs added afterwards.
        StyleBuilder sb = StyleBuilder.create();
        sb.setTextColor(this.textColorAttr);
        StyleBuilder.apply(tabView, sb);
        sb.release();
        this.tabContainer.addView(tabView);
    }

    public final void scrollToTab(final int tabIndex) {
        final View tabView = this.tabContainer.getChildAt(tabIndex);
        // Only the newest request is kept; any earlier scroll still queued is cancelled.
        if (this.pendingScroll != null) {
            removeCallbacks(this.pendingScroll);
        }
        // Centers the tab horizontally once the layout pass has run
        this.pendingScroll = new Runnable() {
            @Override
            public void run() {
                // With a 500 px wide view and a tab at left 300 that is 100 wide, this gives 300 -
                // (500 - 100) / 2 = 100, which leaves the tab at 200..300, in the middle.
                int scrollAmount = tabView.getLeft() - ((NewTabIndicatorLayout.this.getWidth() - tabView.getWidth()) / 2);
                NewTabIndicatorLayout.this.smoothScrollTo(scrollAmount, 0);
                // Cleared after running so that onAttachedToWindow does not repeat a finished
                // scroll.
                NewTabIndicatorLayout.this.pendingScroll = null;
            }
        };
        post(this.pendingScroll);
    }

    public final void initView(Context context) {
        setHorizontalScrollBarEnabled(false);
        // 2 is OVER_SCROLL_NEVER; below, -2 lets the row's width wrap its tabs and -1 makes its
        // height fill the view.
        setOverScrollMode(2);
        setHorizontalFadingEdgeEnabled(false);
        this.tabContainer = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        setVisibility(4);
        addView(this.tabContainer, new ViewGroup.LayoutParams(-2, -1));
        this.textSize = -1.0f;
        if (TypeFaceManager.instance.isTabletMode()) {
            // On tablets, 23 and 18 become 29 and 24.
            this.selectedTextSize += 6;
            this.unselectedTextSize += 6;
        }
    }

    public int getmSelectedTabIndex() {
        return this.selectedIndex;
    }

    public void updateTabs() {
        this.tabContainer.removeAllViews();
        int count = 0;
        if (this.tabTitles != null) {
            count = this.tabTitles.size();
        }
        for (int i = 0; i < count; i++) {
            String title = this.tabTitles.get(i);
            if (title == null) {
                title = "";
            }
            addTab(i, title);
        }
        // An index above the count is pulled back to the last tab; for example, 3 titles and index
        // 5 give 2. onDraw also corrects an index equal to the count.
        if (this.selectedIndex > count) {
            count--;
            this.selectedIndex = count;
        }
        requestLayout();
    }

    public void setTabTitles(List<String> tabs, int selectIndex) {
        // The list is kept by reference, and onDraw reads its size on every frame.
        this.tabTitles = tabs;
        updateTabs();
        setCurrentItem(selectIndex);
    }

    public final void clearTabListeners() {
        if (this.tabContainer != null) {
            int count = this.tabContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                TabTextView tabView = (TabTextView) this.tabContainer.getChildAt(i);
                if (tabView != null) {
                    tabView.setOnClickListener(null);
                    Drawable[] drawables = tabView.getCompoundDrawables();
                    if (drawables != null && drawables.length > 0) {
                        for (Drawable d : drawables) {
                            if (d != null) {
                                d.setCallback(null);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the click listeners that clearTabListeners removed on detach.
        for (int i = 0; i < this.tabContainer.getChildCount(); i++) {
            this.tabContainer.getChildAt(i).setOnClickListener(this.tabClickListener);
        }
        // Reposts a scroll that detach cancelled before it could run.
        if (this.pendingScroll != null) {
            post(this.pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Tabs lose their click listener and drawable callbacks here. The click listener is set
        // again when the view is reattached.
        clearTabListeners();
        if (this.pendingScroll != null) {
            removeCallbacks(this.pendingScroll);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.tabTitles != null) {
            int tabCount = this.tabTitles.size();
            if (tabCount != 0) {
                // An index past the end is corrected through setCurrentItem, and this frame draws
                // nothing.
                if (this.selectedIndex >= tabCount) {
                    setCurrentItem(tabCount - 1);
                    return;
                }
                int paddingLeft = getPaddingLeft();
                int paddingTop = getPaddingTop();
                if (this.indicatorView == null) {
                    this.indicatorView = new TabTextView(getContext());
                    this.indicatorView.setSelected(true);
                    this.indicatorView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                }
                if (this.indicatorBitmap == null || this.selectedTab != this.tabContainer.getChildAt(this.selectedIndex)) {
                    this.selectedTab = this.tabContainer.getChildAt(this.selectedIndex);
                }
                int tabX = this.selectedTab.getLeft();
                int deltaX = 0;
                // A negative offset needs a tab before the selected one, and a positive offset
                // needs one after it. For example, left edges 200 and 320 with offset 0.25 give
                // deltaX 120 and indicatorX 230.
                if (this.positionOffset < 0.0f) {
                    int preTabX = this.tabContainer.getChildAt(this.selectedIndex - 1).getLeft();
                    deltaX = tabX - preTabX;
                } else if (this.positionOffset > 0.0f) {
                    int nextTabX = this.tabContainer.getChildAt(this.selectedIndex + 1).getLeft();
                    deltaX = nextTabX - tabX;
                }
                // Indicator position interpolated towards the neighbouring tab
                float indicatorX = tabX + (this.positionOffset * deltaX);
                // Nothing is drawn until indicatorBitmap has been assigned; it is placed at the
                // top padding and shifted right by the left padding.
                if (this.indicatorBitmap != null) {
                    canvas.drawBitmap(this.indicatorBitmap, paddingLeft + indicatorX, paddingTop, null);
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode is EXACTLY here, so with a fixed width the tab row is stretched to fill the
        // viewport when the tabs are narrower than it.
        boolean lockedExpanded = View.MeasureSpec.getMode(widthMeasureSpec) == 1073741824;
        setFillViewport(lockedExpanded);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setChangeSelectedTextSize(boolean changeSelectedTextSize) {
        this.changeSelectedTextSize = changeSelectedTextSize;
    }

    public void setCurrentItem(int item) {
        if (this.tabTitles == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.selectedIndex = item;
        // Counts children, not titles; an item outside the children selects no tab and scrolls
        // nowhere.
        int tabCount = this.tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabTextView child = (TabTextView) this.tabContainer.getChildAt(i);
            boolean isSelected = i == item;
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
                // Sizes change only when enabled, and unit 2 is sp. A custom size is enlarged by
                // 1.3 for the selected tab, so 14 becomes 18.2 before FontScaler scales it.
                if (this.changeSelectedTextSize) {
                    if (this.textSize != -1.0f) {
                        child.setTextSize(2, FontScaler.getInstance().scale(this.textSize * 1.3f));
                    } else {
                        child.setTextSize(2, FontScaler.getInstance().scale(this.selectedTextSize));
                    }
                }
            } else if (this.changeSelectedTextSize) {
                if (this.textSize != -1.0f) {
                    child.setTextSize(2, FontScaler.getInstance().scale(this.textSize));
                } else {
                    child.setTextSize(2, FontScaler.getInstance().scale(this.unselectedTextSize));
                }
            }
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectedListener = listener;
    }

    public void setTextColorAttr(int textColorAttr) {
        this.textColorAttr = textColorAttr;
    }

    public void setTextSize(float size) {
        // Applies to tabs added afterwards and to the sizes chosen by the next setCurrentItem
        // call.
        this.textSize = size;
    }
}
