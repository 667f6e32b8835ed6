/*
 * Shows a horizontally scrolling strip of text tabs, one TabTextView per title, keeps one tab
 * selected and scrolls it to the middle of the view. setTabs stores the titles, populateTabs
 * rebuilds the children through addTab, and setCurrentItem then marks the selected tab, can resize
 * text and posts a centering scroll. Colors follow the cached LookFace or the onlyShowWhite flag;
 * they are set when tabs are built and again by applyTheme when refreshLookFace sees a change. All
 * tabs share one click listener, which is removed on detach and set again on attach.
 */
package com.torvetor.market.wight;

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
import com.android.dazhihui.ui.widget.IcsLinearLayout;
import com.android.dazhihui.ui.widget.TabTextView;

import app.core.ThemeManager;
import app.config.TypeFaceManager;
import app.market.widget.FontScaler;

import java.util.List;

public class NewTitleIndicator extends HorizontalScrollView {

    /**
     * Called with the clicked tab's index; while none is registered, tab clicks neither notify
     * anyone nor change the selection.
     */
    public interface OnTabReselectedListener {

        void onTabReselected(int position);
    }

    public List<String> titles; // Title
    public int selectedTextSize = 16; // Selected title text size
    public int unselectedTextSize = 14; // Unselected title text size
    public float textSize; // Tab text size
    public IcsLinearLayout tabLayout;
    public TabTextView indicatorView;
    public LookFace lookFace; // Style
    public OnTabReselectedListener tabReselectedListener;
    public int selectedIndex; // Selected index
    public float positionOffset;// Position offset
    /**
     * The cast assumes every clicked view is a TabTextView built by addTab. Selection changes only
     * inside the null check, so without a reselect listener a click does nothing.
     */
    public final OnClickListener tabClickListener = new OnClickListener() {
        public void onClick(View v) {
            TabTextView textView = (TabTextView) v;
            final int oldSelected = textView.getIndex();
            if (tabReselectedListener != null) {
                tabReselectedListener.onTabReselected(oldSelected);
                selectedIndex = oldSelected;
                setCurrentItem(selectedIndex);
            }
        }
    };
    /**
     * Kept so that a newer scroll request can cancel an older one, and so that detach and attach
     * can remove it or post it again.
     */
    public Runnable scrollRunnable;// Scroll
    public Bitmap indicatorBitmap;
    /**
     * When true, setCurrentItem sets every tab to selectedTextSize or unselectedTextSize in sp,
     * passed through FontScaler.
     */
    public boolean changeSelectedTextSize = false; // Whether the selected title text size changes
    public int tabDisplayNumber = 4; // With at least this many titles, tabs wrap their content instead of sharing the width evenly
    public boolean onlyShowWhite = false;// If true, always use the white style regardless of the look face
    /**
     * Tab child that onDraw resolved for selectedIndex; the indicator bitmap is placed from its
     * left edge.
     */
    public View selectedView = null;

    public NewTitleIndicator(Context context) {
        this(context, null);
    }

    public NewTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Reads titles.size() to choose the layout, so titles must already be set. It also makes the
     * whole strip visible, which init left invisible.
     */
    public final void addTab(int index, CharSequence text) {
        this.setVisibility(View.VISIBLE);
        TabTextView tabText = new TabTextView(getContext());
        tabText.index = index;
        tabText.setFocusable(true);
        tabText.setSingleLine(true);
        // Add listeners to tabs
        tabText.setOnClickListener(tabClickListener);
        // textSize is -1 after init, so tabs keep their default size until setTextSize gives a
        // positive value before they are built.
        if (textSize > 0) {
            tabText.setTextSize(textSize);// Setting text size
        }
        tabText.setText(text);// Sets the text for the view
        // For any other LookFace neither branch runs, and the tab keeps its default text color.
        if (lookFace == LookFace.WHITE || onlyShowWhite) {
            tabText.setTextColor(this.getResources().getColorStateList(R.color.market_new_tab_text_color));
        } else if (lookFace == LookFace.BLACK) {
            tabText.setTextColor(this.getResources().getColorStateList(R.color.market_new_tab_text_black_color));
        }
        int padding3 = getResources().getDimensionPixelSize(R.dimen.dip3);
        // Set tabs to be placed in the corresponding position of the parent
        tabText.setGravity(Gravity.CENTER);
        int selectionNumber = titles != null ? titles.size() : 0;
        // Example with tabDisplayNumber 4: five titles give wrap-content tabs with five times dip3
        // padding on each side, so the strip can scroll, while three titles give weight-1 tabs
        // that split the width evenly. A value of 0 or less always splits evenly.
        if (tabDisplayNumber > 0 && selectionNumber >= tabDisplayNumber) { // do not avg.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.CENTER_VERTICAL;
            tabText.setPadding(padding3 * 5, 0, padding3 * 5, 0);
            tabLayout.addView(tabText, param);
        } else { // avg.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.CENTER_VERTICAL;
            param.weight = 1;
            tabLayout.addView(tabText, param);
        }
    }

    /**
     * The scroll is posted so it runs after layout gives the child its position. Any pending
     * scroll is cancelled first, so only the latest selection is centered.
     */
    public final void scrollToTab(final int itemIndex) {
        final View view = tabLayout.getChildAt(itemIndex);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            public void run() {
                // Example: a tab at left 300 with width 100 in a 400-wide strip gives 300 - 150 =
                // 150, which puts the tab's center at the strip's center.
                int scrollPos = view.getLeft() - (getWidth() - view.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    /**
     * Calls applyTheme only when the theme manager's look face differs from the cached one.
     */
    public void refreshLookFace() {
        if (lookFace != ThemeManager.getInstance().getLookFace()) {
            lookFace = ThemeManager.getInstance().getLookFace();
            applyTheme();
        }
    }

    public int getmSelectedTabIndex() {
        return selectedIndex;
    }

    /**
     * When called from the constructor, onlyShowWhite still has its initial value false, so only
     * lookFace decides the background here.
     */
    public final void init(Context context) {
        this.setHorizontalScrollBarEnabled(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setHorizontalFadingEdgeEnabled(false);
        lookFace = ThemeManager.getInstance().getLookFace();
        tabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        tabLayout.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.dip10), 0, context.getResources().getDimensionPixelOffset(R.dimen.dip10));
        this.setVisibility(View.INVISIBLE);
        this.addView(tabLayout, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (lookFace == LookFace.WHITE || onlyShowWhite) {
            this.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
        } else if (lookFace == LookFace.BLACK) {
            this.setBackgroundColor(getResources().getColor(R.color.theme_3x_black_market_bg));
        }
        // -1 means no explicit size; addTab applies only positive values.
        textSize = -1;
        // With large fonts the defaults 16 and 14 become 20 and 18; FontScaler scales them later
        // in setCurrentItem.
        if (TypeFaceManager.instance.isLargeFontEnabled()) {
            selectedTextSize += 4;
            unselectedTextSize += 4;
        }
    }

    /**
     * Rebuilds every tab from titles. A null list leaves the strip empty, and null entries become
     * empty titles.
     */
    public void populateTabs() {
        final IcsLinearLayout tabLayout = this.tabLayout;
        tabLayout.removeAllViews();
        final int count = null != titles ? titles.size() : 0;
        for (int i = 0; i < count; i++) {
            CharSequence title = "";
            title = this.titles.get(i);
            title = null == title ? "" : title;
            addTab(i, title);
        }
        // Example with three titles: an index of 5 becomes 2, while an index of 3 is left
        // unchanged here and onDraw then calls setCurrentItem(2).
        if (selectedIndex > count) {
            selectedIndex = count - 1;
        }
        requestLayout();
    }

    /**
     * Titles must be stored before populateTabs runs. setCurrentItem throws IllegalStateException
     * if the list is null.
     */
    public void setTabs(List<String> list, int selectedPosition) {
        this.titles = list;
        populateTabs();
        this.setCurrentItem(selectedPosition);
    }

    /**
     * Recolors the background and every existing tab and clears indicatorBitmap so that onDraw
     * draws nothing. Other LookFace values change nothing.
     */
    public void applyTheme() {
        if (lookFace == LookFace.WHITE || onlyShowWhite) {
            this.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
            if (tabLayout != null) {
                for (int i = 0; i < tabLayout.getChildCount(); i++) {
                    TabTextView tv = (TabTextView) tabLayout.getChildAt(i);
                    tv.setTextColor(this.getResources().getColorStateList(R.color.market_new_tab_text_color));
                }
            }
            indicatorBitmap = null;
            invalidate();
        } else if (lookFace == LookFace.BLACK) {
            this.setBackgroundColor(getResources().getColor(R.color.theme_3x_black_market_bg));
            if (tabLayout != null) {
                for (int i = 0; i < tabLayout.getChildCount(); i++) {
                    TabTextView tv = (TabTextView) tabLayout.getChildAt(i);
                    tv.setTextColor(this.getResources().getColorStateList(R.color.market_new_tab_text_black_color));
                }
            }
            indicatorBitmap = null;
            invalidate();
        }
    }

    /**
     * Removes the click listener and compound drawable callbacks from every tab.
     * onAttachedToWindow sets the click listeners again but not the drawable callbacks.
     */
    public final void clearTabListeners() {
        if (tabLayout != null) {
            int count = tabLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                TabTextView child = (TabTextView) tabLayout.getChildAt(i);
                if (child != null) {
                    child.setOnClickListener(null);
                    Drawable[] drawables = child.getCompoundDrawables();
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
        // Sets the shared click listener again after the detach cleanup, and posts again a scroll
        // that a detach interrupted.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setOnClickListener(tabClickListener);
        }
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners and drawable callbacks are cleared on detach. The click listeners are set
        // again in onAttachedToWindow.
        clearTabListeners();
        // The runnable stays in scrollRunnable so that onAttachedToWindow can post it again.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles == null) {
            return;
        }
        final int count = titles.size();
        if (count == 0) {
            return;
        }
        // An index past the end is corrected through setCurrentItem, and nothing is drawn in that
        // frame.
        if (selectedIndex >= count) {
            setCurrentItem(count - 1);
            return;
        }
        if (selectedIndex < 0) {
            return;
        }
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        if (indicatorView == null) {
            indicatorView = new TabTextView(getContext());
            indicatorView.setSelected(true);
            indicatorView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (lookFace == LookFace.WHITE || onlyShowWhite) {
            indicatorView.setBackgroundColor(getResources().getColor(R.color.theme_3x_white_market_bg));
        } else {
            indicatorView.setBackgroundColor(getResources().getColor(R.color.theme_3x_black_market_bg));
        }
        // selectedView is looked up again when there is no bitmap or the selection has moved to
        // another child.
        if (indicatorBitmap == null || selectedView != tabLayout.getChildAt(selectedIndex)) {
            selectedView = tabLayout.getChildAt(selectedIndex);
        }
        int left = 0;
        int diffWidth = 0;
        left = selectedView.getLeft();
        // A negative offset measures the gap to the previous tab and a positive one the gap to the
        // next tab. Example: tabs at 200 and 320 with offset 0.5 draw at 200 + paddingLeft + 60.
        // This needs a tab on that side.
        final float offset = positionOffset;
        if (offset < 0) {
            diffWidth = left - tabLayout.getChildAt(selectedIndex - 1).getLeft();
        } else if (offset > 0) {
            diffWidth = tabLayout.getChildAt(selectedIndex + 1).getLeft() - left;
        } else {
            diffWidth = 0;
        }
        if (indicatorBitmap != null)
            canvas.drawBitmap(indicatorBitmap, left + paddingLeft + positionOffset * diffWidth, paddingTop, null);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fills the viewport only for an exact width, so evenly split tabs stretch to that width;
        // otherwise the strip wraps its content.
        final boolean lockedExpanded = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setChangeSelectedTextSize(boolean changeSelectedTextSize) {
        this.changeSelectedTextSize = changeSelectedTextSize;
    }

    /**
     * Only the child whose index equals item is marked selected and scrolled to. An out-of-range
     * item still gets stored in selectedIndex but selects no tab. The method throws whenever
     * titles is null, even if tab views exist.
     */
    public void setCurrentItem(int item) {
        if (titles == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        final int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabTextView child = (TabTextView) tabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
                if (changeSelectedTextSize) {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontScaler.getInstance().getScaledSize(selectedTextSize));
                }
            } else {
                if (changeSelectedTextSize) {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontScaler.getInstance().getScaledSize(unselectedTextSize));
                }
            }
        }
    }

    public void setIsOnlyShowWhite(boolean onlyShowWhite) {
        this.onlyShowWhite = onlyShowWhite;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.tabReselectedListener = listener;
    }

    public void setTabDisplayNumber(int tabDisplayNumber) {
        this.tabDisplayNumber = tabDisplayNumber;
    }

    /**
     * Applies only to tabs that addTab builds afterwards; existing tabs keep their size until
     * populateTabs rebuilds them.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
