/*
 * Stacks a RadioGroup above a TabIndicator, and setup shows exactly one of them: the radio row
 * when titles are given, the indicator when titles is null. Tab buttons recolour the row and then
 * report every checked change, with their index, to the single HeaderCallback. The TabIndicator is
 * driven by a ViewPager it registers with. The pager's adapter supplies the titles, page changes
 * move the highlight and centre it, and taps move the pager. Both parts take their colours from
 * ThemeManager's current look face.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.dazhihui.ui.screen.LookFace;

import java.util.List;

import app.core.ThemeManager;

/**
 * Main-page header: either a row of checkable tabs (setup with titles; owners get onTabChecked)
 * or, without titles, the page {@link #tabIndicator} that follows a ViewPager.
 */
public class DzhMainHeader extends LinearLayout {

    /** Told when a header tab is checked or unchecked. */
    public interface HeaderCallback {
        void onTabChecked(CompoundButton button, int index, boolean checked);
    }

    public final RadioGroup radioGroup;
    public final TabIndicator tabIndicator;
    public HeaderCallback callback;
    public int type;

    public DzhMainHeader(Context context) {
        this(context, null);
    }

    public DzhMainHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(HORIZONTAL);
        addView(radioGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tabIndicator = new TabIndicator(context);
        addView(tabIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshHeader();
    }

    public void setOnCheckedChangeListener(HeaderCallback l) {
        callback = l;
    }

    /** Builds the tab row from titles; null titles show the page indicator instead. */
    public void setup(Context context, int type, List<String> titles) {
        this.type = type;
        // Rebuilding drops the old buttons and their listeners. Each new button takes an equal
        // share of the width with weight 1.
        radioGroup.removeAllViews();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                // The index is captured per button, so the callback gets the button's position in
                // the list.
                final int index = i;
                RadioButton b = new RadioButton(context);
                b.setButtonDrawable(null);
                b.setGravity(Gravity.CENTER);
                b.setText(titles.get(i));
                b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // Recolours before telling the owner. A switch in the RadioGroup reports
                        // twice: once unchecking the old button and once checking the new one.
                        refreshHeader();
                        if (callback != null) callback.onTabChecked(button, index, checked);
                    }
                });
                radioGroup.addView(b, new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        radioGroup.setVisibility(titles != null ? VISIBLE : GONE);
        tabIndicator.setVisibility(titles != null ? GONE : VISIBLE);
        refreshHeader();
    }

    public void setupHeader(Context context, int type, List<String> titles) {
        setup(context, type, titles);
    }

    /** Checks tab index (out of range is ignored); prev is the owner's previous index, -1 for none. */
    public void setSelectedIndex(int index, int prev) {
        // setChecked(true) lets the RadioGroup uncheck the old button, so the callback hears both
        // changes, just as for a tap.
        if (index >= 0 && index < radioGroup.getChildCount()) {
            ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
        }
    }

    public void refreshHeader() {
        // Checked tabs get the accent colour and the rest the theme's text colour; the indicator
        // is recoloured too.
        boolean white = ThemeManager.getInstance().getLookFace() == LookFace.WHITE;
        setBackgroundColor(white ? 0xFFFFFFFF : 0xFF1C1F26);
        int fg = white ? 0xFF333333 : 0xFFE6E6E6;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton b = (RadioButton) radioGroup.getChildAt(i);
            b.setTextColor(b.isChecked() ? 0xFF3D7EFF : fg);
        }
        tabIndicator.refreshColors();
    }

    public void refreshTheme() {
        refreshHeader();
    }

    public void refreshLookFace() {
        refreshHeader();
    }

    /** A row of page titles; the selected one is highlighted, a tap selects its page. */
    public static class TabIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
        public final LinearLayout tabs;
        public ViewPager viewPager;
        public ViewPager.OnPageChangeListener pageListener;
        /**
         * displayNumber tabs fit across the screen width. Both text sizes are in sp.
         */
        public int selected, displayNumber = 5, textSize = 15, selectedTextSize = 15;
        public boolean changeSelectedTextSize, transparent, drawForegroundBitmap;

        public TabIndicator(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            tabs = new LinearLayout(context);
            addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        public void setViewPager(ViewPager pager) {
            // Unregisters from an earlier pager, so only the current one drives the selection.
            if (viewPager != null) viewPager.removeOnPageChangeListener(this);
            viewPager = pager;
            pager.addOnPageChangeListener(this);
            notifyDataChanged();
        }

        public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) { pageListener = l; }
        /**
         * Clamped to at least 1, since notifyDataChanged divides the screen width by it.
         */
        public void setTabDisplayNumber(int n) { displayNumber = Math.max(1, n); notifyDataChanged(); }
        public void setDrawForegroudBitmap(boolean draw) { drawForegroundBitmap = draw; }
        public void setTransparent(boolean t) { transparent = t; refreshColors(); }
        public void setChangeSelectedTextSize(boolean change) { changeSelectedTextSize = change; refreshColors(); }
        public void setTextSizes(int selectedSp, int normalSp) { selectedTextSize = selectedSp; textSize = normalSp; refreshColors(); }

        /** Rebuilds the titles from the pager's adapter. */
        public void notifyDataChanged() {
            tabs.removeAllViews();
            PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
            int count = adapter != null ? adapter.getCount() : 0;
            // Example: a screen 1080px wide with displayNumber 5 gives 216px per tab; with more
            // than 5 pages the row scrolls.
            int width = getResources().getDisplayMetrics().widthPixels / displayNumber;
            for (int i = 0; i < count; i++) {
                final int index = i;
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                CharSequence title = adapter.getPageTitle(i);
                tv.setText(title != null ? title : "");
                tv.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) { setCurrentItem(index); }
                });
                tabs.addView(tv, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
            // Keeps selected inside the new count: 3 pages with selected 4 give 2, and no pages
            // give 0.
            if (selected >= count) selected = Math.max(0, count - 1);
            refreshColors();
        }

        /** Selects tab item and moves the pager to it. */
        public void setCurrentItem(int item) {
            // Ignores indexes with no tab, including a page change that arrives before the titles
            // are rebuilt.
            if (item < 0 || item >= tabs.getChildCount()) return;
            selected = item;
            // Moves the pager only when it shows another page. onPageSelected calls back here, and
            // the equal index ends the loop.
            if (viewPager != null && viewPager.getCurrentItem() != item) viewPager.setCurrentItem(item);
            refreshColors();
            View tab = tabs.getChildAt(item);
            // Centres the tab. Example: left 648px, tab width 216px, view width 1080px give a
            // scroll to 648 − 432 = 216px; HorizontalScrollView clamps the value to its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }

        public void refreshColors() {
            boolean white = ThemeManager.getInstance().getLookFace() == LookFace.WHITE;
            // transparent keeps the background clear in both themes.
            setBackgroundColor(transparent ? 0 : (white ? 0xFFFFFFFF : 0xFF1C1F26));
            int fg = white ? 0xFF333333 : 0xFFE6E6E6;
            for (int i = 0; i < tabs.getChildCount(); i++) {
                TextView tv = (TextView) tabs.getChildAt(i);
                boolean on = i == selected;
                tv.setTextColor(on ? 0xFF3D7EFF : fg);
                // selectedTextSize applies only when changeSelectedTextSize is on; otherwise every
                // tab uses textSize.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, on && changeSelectedTextSize ? selectedTextSize : textSize);
            }
        }

        /**
         * Scroll events and scroll-state events are only passed on to pageListener.
         */
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            if (pageListener != null) pageListener.onPageScrolled(position, offset, offsetPixels);
        }

        public void onPageSelected(int position) {
            // The highlight moves before pageListener hears of the new page.
            setCurrentItem(position);
            if (pageListener != null) pageListener.onPageSelected(position);
        }

        public void onPageScrollStateChanged(int state) {
            if (pageListener != null) pageListener.onPageScrollStateChanged(state);
        }
    }
}
