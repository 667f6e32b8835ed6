/*
 * Shows a horizontally scrolling strip of text tabs for a ViewPager and draws a sliding indicator
 * under the selected tab. setViewPager makes this view the pager's page-change listener and calls
 * populateTabs, which rebuilds one TabTextView per adapter page and reselects currentItem. Pager
 * callbacks drive the strip: onPageSelected updates tab state and centers the tab, and
 * onPageScrolled stores the scroll fraction that onDraw uses to slide the indicator bitmap. All
 * three pager callbacks are passed on to an optional outer listener. Attaching and detaching add
 * and remove the tab click listeners, park the outer listener and cancel any queued scroll.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.IcsLinearLayout;
import com.android.dazhihui.ui.widget.TabTextView;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.margin.ui.PagerAdapterListener;
import app.market.widget.FontScaler;

import java.util.HashMap;

public class MarketTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Used by populateTabs in place of a null page title, so every page still gets a tab.
     */
    public static final CharSequence emptyTitle = "";

    public interface OnTabReselectedListener {
        public void onTabReselected(int position);
    }

    /**
     * Sizes are in sp and pass through FontScaler.scale. When changeSelectedTextSize is on, the
     * selected tab uses normalTextSize and the other tabs use selectedTextSize. When it is off,
     * every tab uses selectedTextSize.
     */
    public int normalTextSize = 18;
    public int selectedTextSize = 16;
    /**
     * Passed as the smooth-scroll flag to ViewPager.setCurrentItem when a tab is clicked.
     */
    public boolean viewPagerScrollSmooth = true;
    public boolean userClickAction = false;

    public boolean specialTab = false;
    public boolean divideTabWithDisplayNum = false;
    /**
     * When true, addTab leaves the view in the INVISIBLE state that init sets, so adding tabs does
     * not make the strip visible.
     */
    public boolean hideWhenEmpty = false;

    /**
     * When true, setCurrentItem rewrites every tab's text as "title(count)", taking each count
     * from numberInfo.
     */
    public boolean showNumberInfo = false;

    public OnTabReselectedListener onTabReselectedListener;
    /**
     * Runs the reselect listener when the tab that is already selected is clicked, and does so
     * before the pager moves.
     */
    public final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            TabTextView tabView = (TabTextView) view;
            // The index compared here was stored on the tab by addTab. It matches the adapter
            // position the tab was built for.
            int oldSelected = viewPager.getCurrentItem();
            int newSelected = tabView.getIndex();
            if (oldSelected == newSelected && onTabReselectedListener != null) {
                onTabReselectedListener.onTabReselected(newSelected);
            }
            // Moving the pager leads, through the pager's callback, to onPageSelected, which
            // updates the tabs. This listener does not change the tabs itself.
            viewPager.setCurrentItem(newSelected, viewPagerScrollSmooth);
        }
    };


    public boolean changeSelectedTextSize = false;
    /**
     * Maps a tab position to the count shown by setTabNumberText. getNumberInfo reads positions
     * missing from it as 0.
     */
    public HashMap<Integer, Integer> numberInfo;

    public int tabDisplayNumber = 5;
    /**
     * 只显示白色主题
     **/
    public boolean onlyShowWhite = false;
    /**
     * 设置指示器宽度与文字宽度一致
     */
    public boolean indicatorWidthFitText = false;
    /**
     * 设置指示器宽度 , 单位 dp
     */
    public int indicatorWidth;

    /**
     * 固定内容指示器，内容包括文字等
     */
    public boolean indicatorWithFixed;

    /**
     * A nonzero value replaces the themed background of the indicator view in onDraw's default
     * mode.
     */
    public int bgResId;

    /**
     * Returns 0 when the map is null or has no entry for the position, so such a tab shows "(0)".
     */
    public final int getNumberInfo(int position) {
        if (numberInfo != null && numberInfo.containsKey(position)) {
            return numberInfo.get(position);
        }
        return 0;
    }

    /**
     * Holds the most recent centering runnable from scrollToTab. It is kept so a newer scroll or a
     * detach can cancel it and an attach can post it again. The runnable clears this field after
     * it runs.
     */
    public Runnable pendingScroll;

    public MarketTabPageIndicator(Context context) {
        this(context, null);
    }

    public MarketTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {

        // The indicator_width attribute is read as a dp integer and stored in pixels. When the
        // attribute is absent it is 0, which makes the indicator as wide as the tab.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPagerIndicator);
        indicatorWidth = Functions.dipToPx(context, a.getInteger(R.styleable.TabPagerIndicator_indicator_width, 0));
        a.recycle();

        setHorizontalScrollBarEnabled(false);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalFadingEdgeEnabled(false);

        // The theme is captured once here. A later theme change only takes effect through
        // updateLookFace.
        lookFace = ThemeManager.getInstance().getLookFace();
        tabContainer = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        // The strip stays invisible until addTab makes it visible, unless hideWhenEmpty is set.
        setVisibility(INVISIBLE);
        // The container wraps its content horizontally so the tabs can be wider than the viewport
        // and scroll. It fills the height so the tabs span the strip vertically.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // init runs inside the constructor, so onlyShowWhite still holds its initial false here
        // and the background depends on lookFace alone. A theme other than WHITE or BLACK leaves
        // the background unchanged.
        if (lookFace == LookFace.WHITE || onlyShowWhite) {
            setBackgroundColor(getResources().getColor(R.color.white));
        } else if (lookFace == LookFace.BLACK) {
            setBackgroundColor(getResources().getColor(R.color.torvetor_color_market_dark_normal_bg));
        }

    }

    public void setViewPagerScrollSmooth(boolean viewPagerScrollSmooth) {
        this.viewPagerScrollSmooth = viewPagerScrollSmooth;
    }

    public void setTabDisplayNumber(int number) {
        tabDisplayNumber = number;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        onTabReselectedListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setMclickUserAction(boolean action) {
        userClickAction = action;
    }

    public void setIsOnlyShowWhite(boolean onlyShowWhite) {
        this.onlyShowWhite = onlyShowWhite;
    }

    public void setIndicatorWidthFitText(boolean fitText) {
        this.indicatorWidthFitText = fitText;
    }

    public void setBg(int bg) {
        bgResId = bg;
    }

    public int currentItem;

    /**
     * Requires a bound pager. Only the tab at index item is marked selected, so an index outside
     * the tab range deselects every tab and scrolls nowhere.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = item;
        viewPager.setCurrentItem(currentItem);

        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabTextView child = (TabTextView) tabContainer.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                // scrollToTab posts its work, so the centering uses tab positions from after the
                // layout pass.
                scrollToTab(item);
                if (changeSelectedTextSize) {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontScaler.getInstance().scale(normalTextSize));
                    child.getPaint().setFakeBoldText(true);
                }
            } else if (changeSelectedTextSize) {
                child.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontScaler.getInstance().scale(selectedTextSize));
                child.getPaint().setFakeBoldText(false);
            }
            // The text is rebuilt on every selection so that the colored count follows the
            // selected tab.
            if (showNumberInfo) {// 显示tab右边数字
                setTabNumberText(child, isSelected, i);
            }
        }
    }

    public void setChangeSelectedTextSize(boolean isChange) {
        changeSelectedTextSize = isChange;
    }

    /**
     * The title falls back to "" when there is no pager, when pos is past the adapter count, or
     * when the title is empty. For title "A" and count 3, the selected tab shows "A(3)" parsed as
     * HTML with 3 in a font color, and an unselected tab shows the plain text "A(3)".
     */
    public final void setTabNumberText(TabTextView textView, boolean isSelected, int pos) {
        String title = "";
        if (viewPager != null
                && viewPager.getAdapter().getCount() > pos
                && !TextUtils.isEmpty(viewPager.getAdapter().getPageTitle(pos))) {
            title = viewPager.getAdapter().getPageTitle(pos).toString();
        }
        if (isSelected) {
            textView.setText(Html.fromHtml(title + "(<font color='#ef3939'>" + getNumberInfo(pos) + "</font>)"));
        } else {
            textView.setText(title + "(" + getNumberInfo(pos) + ")");
        }
    }

    /**
     * tab标题是否需要带数字信息
     */
    public void setShowNumberInfo(boolean info) {
        showNumberInfo = info;
    }

    public void setDivideTabWithDiaplayNum(boolean divid) {
        divideTabWithDisplayNum = divid;
    }

    public void setSpecialTab(boolean b) {
        specialTab = b;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * onPageScrolled writes currentPosition and positionOffset and onDraw reads them. selectedView
     * and selectedViewWidth are the keys that decide when indicatorBitmap must be rebuilt.
     */
    public int currentPosition;
    public float positionOffset;
    public TabTextView tabIndicatorView;
    public View selectedView;
    public int selectedViewWidth;
    public Bitmap indicatorBitmap;

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        currentPosition = position;
        this.positionOffset = positionOffset;
        // The view redraws on every scroll frame so the indicator follows the finger.
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated before the outer listener sees the selection.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early and does not repopulate. After an adapter
        // change, call populateTabs directly.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // ViewPager.setOnPageChangeListener keeps a single listener, so the old pager stops
            // reporting to this view. This is also why outer listeners must be registered through
            // this view's setOnPageChangeListener, which passes events on.
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * Requires a bound pager. For adapters that implement PagerAdapterListener, the count from
     * getTabNumber is passed to addTab as the third argument. For other adapters that argument is
     * 0.
     */
    public void populateTabs() {
        tabContainer.removeAllViews();
        final PagerAdapter adapter = viewPager.getAdapter();
        final PagerAdapterListener iconAdapter = adapter instanceof PagerAdapterListener ? (PagerAdapterListener) adapter
                : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = emptyTitle;
            }
            int unread = 0;
            if (iconAdapter != null) {
                unread = iconAdapter.getTabNumber(i); // 新增的相关数字信息
            }
            addTab(i, title, unread);
        }
        // The clamp applies when currentItem is not below count, moving it to the last tab.
        if (currentItem >= count) {
            // For example, currentItem 7 with 4 pages becomes 3. With 0 pages, Math.max keeps it
            // at 0.
            currentItem = Math.max(count - 1, 0);
        }
        // This reapplies selection, text sizes and centering to the tabs just rebuilt.
        setCurrentItem(currentItem);
        requestLayout();
    }

    public void clearTabRedHot(int index) {
        ((TabTextView) tabContainer.getChildAt(index)).setRedHot(0);
    }

    public void setTabRedHot(int index, int count) {
        TabTextView child = (TabTextView) tabContainer.getChildAt(index);
        // getChildAt returns null for an index out of range, so such a call does nothing.
        if (child != null) {
            child.setRedHot(count);
        }
    }

    /**
     * The template layout is inflated once. The choice between the fixed and default layout is
     * made on the first call only, because bitmapView is then cached. The bitmap is rebuilt only
     * when it is missing, when the selected tab view has changed, or when that tab's width has
     * changed.
     */
    public final void updateBitmapView() {
        if (bitmapView == null) {
            if (indicatorWithFixed){
                bitmapView = LayoutInflater.from(getContext()).inflate(R.layout.layout_create_bitmap_fixed, null);
            }else {
                bitmapView = LayoutInflater.from(getContext()).inflate(R.layout.torvetor_layout_create_bitmap, null);
            }
            bitmapTextView = (TabTextView) bitmapView.findViewById(R.id.tabTextView);
            bitmapIndicatorView = bitmapView.findViewById(R.id.indicator);
            bitmapTextView.setTextSize(changeSelectedTextSize ? FontScaler.getInstance().scale(normalTextSize) :
                    FontScaler.getInstance().scale(selectedTextSize));
        }
        if (indicatorBitmap == null
                || selectedView != tabContainer.getChildAt(currentPosition)
                || selectedViewWidth != selectedView.getWidth()) {
            selectedView = tabContainer.getChildAt(currentPosition);
            selectedViewWidth = selectedView.getWidth();
            bitmapTextView.setTextSize(changeSelectedTextSize ? FontScaler.getInstance().scale(normalTextSize) :
                    FontScaler.getInstance().scale(selectedTextSize));
            CharSequence title = viewPager.getAdapter().getPageTitle(currentPosition);
            bitmapTextView.setText(title);
            bitmapView.setLayoutParams(new ViewGroup.LayoutParams(selectedView.getWidth(), selectedView.getHeight()));
            // This first measure is unconstrained. createViewBitmap then measures again with exact
            // tab dimensions.
            bitmapView.measure(0, 0);
            indicatorBitmap = createViewBitmap(bitmapView, selectedView.getWidth(), selectedView.getHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // onDraw runs before the children are drawn, so the indicator bitmap is painted underneath
        // the tab text.
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        final int tabCount = viewPager.getAdapter().getCount();
        if (tabCount == 0) {
            return;
        }
        // This applies when the adapter has shrunk below the last scrolled position. The selection
        // is reset to the last tab and this frame is skipped.
        if (currentPosition >= tabCount) {
            setCurrentItem(tabCount - 1);
            return;
        }

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        // A text-fitting or fixed indicator is rendered from the inflated template. Otherwise a
        // plain TabTextView carrying only a background is used.
        if (indicatorWidthFitText || indicatorWithFixed) {
            updateBitmapView();
        } else {
            if (tabIndicatorView == null) {
                tabIndicatorView = new TabTextView(getContext());
                tabIndicatorView.setSelected(true);
                if (indicatorWidth != 0) {
                    tabIndicatorView.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    tabIndicatorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            // The background is set on every draw, and bgResId overrides the themed choice when it
            // is nonzero.
            if (lookFace == LookFace.WHITE || onlyShowWhite) {
                tabIndicatorView.setBackgroundResource(R.drawable.tab_indicator_top_bg);
            } else {
                tabIndicatorView.setBackgroundResource(R.drawable.tab_indicator_top_black_bg);
            }
            if (bgResId != 0) {
                tabIndicatorView.setBackgroundResource(bgResId);
            }

            // The bitmap width comes from getMeasuredWidth, while the cache key uses getWidth.
            if (indicatorBitmap == null
                    || selectedView != tabContainer.getChildAt(currentPosition)
                    || selectedViewWidth != selectedView.getWidth()) {
                selectedView = tabContainer.getChildAt(currentPosition);
                selectedViewWidth = selectedView.getWidth();

                indicatorBitmap = createViewBitmap(tabIndicatorView, selectedView.getMeasuredWidth(), selectedView.getHeight());
            }
        }

        int left = selectedView.getLeft();

        int scrollOffset = 0;

        // scrollOffset is the pixel distance to the neighboring tab in the direction of the drag.
        // For example, with the current tab at left 100, the next tab at 180 and positionOffset
        // 0.5, scrollOffset is 80 and the indicator moves 40 pixels to the right.
        if (positionOffset < 0 && tabContainer.getChildAt(currentPosition - 1) != null) {
            scrollOffset = left - tabContainer.getChildAt(currentPosition - 1).getLeft();
        } else if (positionOffset > 0 && tabContainer.getChildAt(currentPosition + 1) != null) {
            scrollOffset = tabContainer.getChildAt(currentPosition + 1).getLeft() - left;
        }

        if (indicatorBitmap != null) {
            // This centers a fixed-width indicator in the tab. For a 120 px tab and a 40 px
            // indicator, the bitmap starts 60 - 20 = 40 px into the tab.
            if (indicatorWidth != 0) {
                // 绘制指示器特意居中显示
                canvas.drawBitmap(indicatorBitmap, paddingLeft + left + ((selectedView.getWidth() / 2) - (indicatorWidth / 2)) + (positionOffset * scrollOffset), paddingTop, null);
            } else {
                float x = paddingLeft + left + positionOffset * scrollOffset;
                String xText = "" + x;
                canvas.drawBitmap(indicatorBitmap, paddingLeft + left + positionOffset * scrollOffset, paddingTop, null);
            }

        }

    }

    public Bitmap createViewBitmap(View v, int width, int height) {
        // With a fixed indicator width, the view is measured to exactly that width and laid out
        // centered in the given width. For width 120 and indicatorWidth 40, the layout spans 40 to
        // 80.
        if (indicatorWidth != 0) {
            v.measure(MeasureSpec.makeMeasureSpec(indicatorWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int center = width / 2;
            v.layout(center - indicatorWidth / 2, 0, center + indicatorWidth / 2, v.getMeasuredHeight());
        } else {
            v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }

        // The bitmap comes from the view's drawing cache, built from the layout just set.
        v.buildDrawingCache();

        return v.getDrawingCache();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // When the parent gives an exact width, fillViewport stretches a short row of tabs to the
        // full strip. Under other width modes the tabs keep their wrapped widths.
        final boolean forceExpand = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        setFillViewport(forceExpand);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This restores what onDetachedFromWindow removed: the queued centering, the tab click
        // listeners and, if no new outer listener was set meanwhile, the parked one.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
        if (tabContainer != null) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                tabContainer.getChildAt(i).setOnClickListener(tabClickListener);
            }
        }
        // A listener set while the view was detached takes precedence over the parked one.
        if (pageChangeListener == null && detachedPageChangeListener != null) {
            pageChangeListener = detachedPageChangeListener;
        }
        detachedPageChangeListener = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the tab listeners and drawable callbacks drops the tabs' links to this view and
        // their drawables while the view is off screen.
        clearTabListeners();
        if (pageChangeListener != null) {
            // While the view is detached, pager events are still received but are not passed to
            // the outer listener.
            detachedPageChangeListener = pageChangeListener;
            pageChangeListener = null;
        }
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    public final void clearTabListeners() {
        if (tabContainer != null) {
            int count = tabContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                TabTextView child = (TabTextView) tabContainer.getChildAt(i);
                if (child != null) {
                    child.setOnClickListener(null);
                    Drawable[] drawables = child.getCompoundDrawables();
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

    public IcsLinearLayout tabContainer;
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager.OnPageChangeListener detachedPageChangeListener;

    /**
     * 切换白天和夜晚主题
     */
    public void applyColors() {
        // In both themes indicatorBitmap is cleared, so the next draw rebuilds it with the current
        // background. A theme other than WHITE or BLACK changes nothing.
        if (lookFace == LookFace.WHITE || onlyShowWhite) {
            setBackgroundColor(getResources().getColor(R.color.white));
            if (tabContainer != null) {
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    TabTextView tabView = (TabTextView) tabContainer.getChildAt(i);
                    tabView.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
                }
            }
            indicatorBitmap = null;
            invalidate();

        } else if (lookFace == LookFace.BLACK) {
            setBackgroundColor(getResources().getColor(R.color.torvetor_color_market_dark_normal_bg));
            if (tabContainer != null) {
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    TabTextView tabView = (TabTextView) tabContainer.getChildAt(i);
                    tabView.setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab));
                }
            }
            indicatorBitmap = null;
            invalidate();
        }

    }

    public void updateTextSizes() {
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TabTextView child = (TabTextView) tabContainer.getChildAt(i);
            // The single-argument setTextSize takes sp. Sizing is keyed on currentItem, which
            // matches the rule in setCurrentItem.
            if (changeSelectedTextSize && (i == currentItem)) {
                child.setTextSize(FontScaler.getInstance().scale(normalTextSize));
            } else {
                child.setTextSize(FontScaler.getInstance().scale(selectedTextSize));
            }
        }
    }

    public void updateLookFace() {
        // This re-reads the global theme and then recolors the strip.
        lookFace = ThemeManager.getInstance().getLookFace();
        applyColors();
    }

    /**
     * The first tab added makes the strip visible unless hideWhenEmpty is set. The stored index is
     * what the click listener sends to the pager.
     */
    public final void addTab(int index, CharSequence text, int iconResId) {
        if (!hideWhenEmpty) {
            setVisibility(VISIBLE);
        }
        /** 设置纯文本 */
        final TabTextView textView = new TabTextView(getContext());
        textView.index = index;
        textView.setFocusable(true);
        textView.setOnClickListener(tabClickListener);
        textView.setText(text);
        textView.setMaxLines(1);
        if (lookFace == LookFace.WHITE || onlyShowWhite) {
            textView.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
        } else if (lookFace == LookFace.BLACK) {
            textView.setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab));
        }
        int twoDip = getResources().getDimensionPixelSize(R.dimen.dip2);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Padding is six dip2 units on the left and right, two on top and none at the bottom.
        textView.setPadding(6 * twoDip, 2 * twoDip, 6 * twoDip, 0);
        tabContainer.addView(textView, layoutParams);
    }

    /**
     * 设置选中后tab字体内容的颜色
     */
    public void setTextColorStateListRes(int text) {
        textColorStateListRes = text;
    }

    public int textColorStateListRes = 0;

    /**
     * 设置指示器bar背景色,顶部颜色
     */
    public void setTabIndicatorBgRes(int bgRes) {
        tabIndicatorBgRes = bgRes;
    }

    public int tabIndicatorBgRes = 0;

    /**
     * Any earlier queued scroll is cancelled so only the latest target applies. The target
     * position is computed when the runnable runs, after layout.
     */
    public final void scrollToTab(int tabIndex) {
        final View tabView = tabContainer.getChildAt(tabIndex);
        final View tab = tabView;

        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }

        pendingScroll = new Runnable() {
            @Override
            public void run() {
                // This centers the tab in the strip. For a tab at left 400 that is 100 wide in a
                // 300 wide strip, the result is 400 - 100 = 300. smoothScrollTo limits the
                // position to the scrollable range, so early tabs stop at 0.
                final int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
            }
        };
        post(pendingScroll);

    }

    /**
     * This only takes effect before the first updateBitmapView call, which inflates and caches the
     * template.
     */
    public void setIndicatorWithFixed(boolean fixedViewBitmap) {
        indicatorWithFixed = fixedViewBitmap;
    }

    public LookFace lookFace;

    /**
     * These are the template views used to render the selected title into indicatorBitmap. They
     * are inflated lazily by updateBitmapView.
     */
    public TabTextView bitmapTextView;
    public View bitmapIndicatorView;
    public View bitmapView;
}
