/*
 * Builds and updates the vertical strip of optional rows shown above a stock chart: a
 * convertible-bond row, a bond row, a major-event row and a one-line tip text. setHolder creates
 * all four rows hidden, so it has to run before applyLookFace, refresh or hideAll, because those
 * methods dereference the rows directly. The static helpers take a StockChartContainer and walk to
 * its headerGroup, doing nothing when any link is null. They then toggle a row and call
 * requestLayout, so the strip's height follows the rows now shown. updateMajorEvent also posts a
 * message whose handler recounts the visible rows into visibleChildCount.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;

import app.core.ThemeManager;
import app.core2.AppContext;
import app.main.core.ui.config.AppConfig;

import java.util.Vector;

public class StockChartHeaderGroup extends LinearLayout {
    public BondHeaderView bondHeaderView;
    public ConvertibleBondView convertibleBondView;
    public MajorEventLayout majorEventLayout;
    public AppCompatTextView tipView;
    public StockChartContainer holder;
    /**
     * Used as the message code by sendRefreshMessage, and handleMessage tests for the same literal
     * 3000, so changing one without the other stops the recount.
     */
    public final int refreshInterval = 3000;
    public int visibleChildCount = 0;
    // Keeps track of how many header children are currently visible
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // removeCallbacksAndMessages(null) empties this handler's whole queue, so several
            // refresh messages posted in a row collapse into one recount; the final call clears
            // the queue for messages of any code.
            if (3000 == message.what) {
                removeCallbacksAndMessages(null);
                // Only the stored count is updated here; nothing in this handler changes the
                // layout.
                int childVisiableCount = StockChartHeaderGroup.this.getChildVisiableCount();
                if (childVisiableCount != StockChartHeaderGroup.this.visibleChildCount) {
                    StockChartHeaderGroup.this.visibleChildCount = childVisiableCount;
                }
            }
            removeCallbacksAndMessages(null);
        }
    };

    public StockChartHeaderGroup(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public static void resetMajorEvent(StockChartContainer kLineChartContainer) {
        if (kLineChartContainer != null && kLineChartContainer.headerGroup != null && kLineChartContainer.headerGroup.majorEventLayout != null) {
            kLineChartContainer.headerGroup.majorEventLayout.dismissDialog();
        }
    }

    public static void refreshBondHeader(StockChartContainer kLineChartContainer) {
        if (kLineChartContainer != null && kLineChartContainer.headerGroup != null && kLineChartContainer.headerGroup.bondHeaderView != null) {
            kLineChartContainer.headerGroup.bondHeaderView.updateVisibility();
            kLineChartContainer.headerGroup.requestLayout();
        }
    }

    public static void refreshConvertibleBond(StockChartContainer kLineChartContainer) {
        if (kLineChartContainer != null && kLineChartContainer.headerGroup != null && kLineChartContainer.headerGroup.convertibleBondView != null) {
            kLineChartContainer.headerGroup.convertibleBondView.updateVisibility();
            kLineChartContainer.headerGroup.requestLayout();
        }
    }

    /**
     * Shows tips in tipView, or hides the row when tips or code is null or empty. Each non-empty
     * call sets a fresh click listener that captures this call's code and replaces the previous
     * listener.
     */
    public static void updateTips(StockChartContainer kLineChartContainer, String tips,final String code) {
        if (kLineChartContainer != null && kLineChartContainer.headerGroup != null && kLineChartContainer.headerGroup.tipView != null) {
            if (TextUtils.isEmpty(tips) || TextUtils.isEmpty(code)) {
                kLineChartContainer.headerGroup.tipView.setVisibility(View.GONE);
                kLineChartContainer.headerGroup.requestLayout();
                return;
            }
            kLineChartContainer.headerGroup.tipView.setVisibility(View.VISIBLE);
            kLineChartContainer.headerGroup.tipView.setText(tips);
            kLineChartContainer.headerGroup.tipView.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View view) {
                    // The click replaces the shared stock vector's contents with a single entry
                    // for code before opening StockChartScreen, so that screen sees only this
                    // code.
                    Vector<StockVo> sVector = AppConfig.getInstance().getStockVector();
                    sVector.clear();
                    StockVo sVo = new StockVo("", code, 1, false);
                    sVector.add(sVo);
                    Intent intent = new Intent();
                    intent.setClass(AppContext.getInstance().getCurrentActivity(), StockChartScreen.class);
                    AppContext.getInstance().getCurrentActivity().startActivity(intent);
                }
            });
            kLineChartContainer.headerGroup.requestLayout();
        }
    }

    public static void refreshHeader(StockChartContainer kLineChartContainer) {
        if (kLineChartContainer != null && kLineChartContainer.headerGroup != null) {
            kLineChartContainer.headerGroup.refresh();
        }
    }

    /**
     * Refreshes the major-event row, relays out, then posts the recount message, which is sent
     * only on screens that pass the size test in sendRefreshMessage.
     */
    public static void updateMajorEvent(StockChartContainer kLineChartContainer) {
        if (kLineChartContainer != null && kLineChartContainer.headerGroup != null && kLineChartContainer.headerGroup.majorEventLayout != null) {
            kLineChartContainer.headerGroup.majorEventLayout.refresh();
            kLineChartContainer.headerGroup.requestLayout();
            kLineChartContainer.headerGroup.sendRefreshMessage();
        }
    }

    public void applyLookFace(LookFace lookFace) {
        this.convertibleBondView.applyTheme(lookFace);
        this.bondHeaderView.applyTheme(lookFace);
        this.majorEventLayout.changeLookFace(lookFace);
        // -1 and -16777216 are opaque white and opaque black ARGB ints; any look face other than
        // WHITE takes the dark branch of each choice.
        this.majorEventLayout.setBackgroundResource(lookFace == LookFace.WHITE ? R.drawable.min_border_white : R.drawable.min_border_black);
        setBackgroundColor(lookFace == LookFace.WHITE ? -1 : -14538447);
        this.tipView.setTextColor(lookFace == LookFace.WHITE ? -16777216 : -1);
    }

    /**
     * Recomputes both bond rows, resets the major-event row, then rebuilds the tip row from the
     * holder's StockVo. A missing StockVo or Stock3435Vo passes empty strings, so updateTips hides
     * the row; with no holder, updateTips does nothing because its first check fails.
     */
    public void refresh() {
        this.convertibleBondView.updateVisibility();
        this.bondHeaderView.updateVisibility();
        this.majorEventLayout.resetStockGuess();
        if (this.holder == null || this.holder.getStockVo() == null || this.holder.getStockVo().getStock3435Vo() == null) {
            updateTips(this.holder, "","");
        } else {
            updateTips(this.holder, this.holder.getStockVo().getStock3435Vo().getTips(),this.holder.getStockVo().getStock3435Vo().getCode());
        }
        requestLayout();
    }

    /**
     * Hides all four rows without calling requestLayout or updating visibleChildCount.
     */
    public void hideAll() {
        this.bondHeaderView.setVisibility(View.GONE);
        this.convertibleBondView.setVisibility(View.GONE);
        this.majorEventLayout.setVisibility(View.GONE);
        this.tipView.setVisibility(View.GONE);
    }

    /**
     * Posts the recount only when the theme manager reports a width of at least 1080 and a height
     * above 2000; on other screens visibleChildCount keeps its last value.
     */
    public void sendRefreshMessage() {
        int screenWidth = ThemeManager.getInstance().getScreenWidth();
        int screenHeight = ThemeManager.getInstance().getScreenHeight();
        if (this.handler != null && screenWidth >= 1080 && screenHeight > 2000) {
            this.handler.sendEmptyMessage(refreshInterval);
        }
    }

    /**
     * Counts the rows whose visibility is VISIBLE and treats a null row as hidden; INVISIBLE and
     * GONE both count as hidden. For example, with only the bond row and the tip row shown the
     * result is 2, and right after setHolder it is 0.
     */
    public int getChildVisiableCount() {
        boolean tipVisible = true;
        int i = (this.bondHeaderView == null || this.bondHeaderView.getVisibility() != View.VISIBLE) ? 0 : 1;
        if (this.convertibleBondView != null && this.convertibleBondView.getVisibility() == View.VISIBLE) {
            i++;
        }
        if (this.majorEventLayout != null && this.majorEventLayout.getVisibility() == View.VISIBLE) {
            i++;
        }
        if (this.tipView == null || this.tipView.getVisibility() != View.VISIBLE) {
            tipVisible = false;
        }
        return tipVisible ? i + 1 : i;
    }

    /**
     * Each call creates four new rows and appends them, so a second call leaves the earlier rows
     * in the layout while the fields point at the new ones. Every row gets a top margin of
     * dipHalf. The bond rows wrap their content height, while the major-event and tip rows are
     * fixed at dip35.
     */
    public void setHolder(StockChartContainer kLineChartContainer) {
        this.holder = kLineChartContainer;
        Resources resources = getResources();
        Context context = getContext();
        int dimension = (int) resources.getDimension(R.dimen.dipHalf);
        this.convertibleBondView = new ConvertibleBondView(context, kLineChartContainer);
        this.convertibleBondView.setVisibility(View.GONE);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height taken from the
        // row's content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dimension;
        addView(this.convertibleBondView, layoutParams);
        this.bondHeaderView = new BondHeaderView(context,kLineChartContainer);
        this.bondHeaderView.setVisibility(View.GONE);
        layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dimension;
        addView(this.bondHeaderView, layoutParams);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dip35);
        this.majorEventLayout = new MajorEventLayout(context);
        this.majorEventLayout.setHolder(this.holder);
        this.majorEventLayout.setVisibility(View.GONE);
        layoutParams = new LinearLayout.LayoutParams(-1, dimensionPixelSize);
        layoutParams.topMargin = dimension;
        addView(this.majorEventLayout, layoutParams);
        this.tipView = new AppCompatTextView(context);
        this.tipView.setPadding(12,0,0,0);
        this.tipView.setMaxLines(1);
        // Uniform auto-sizing lets the single-line tip shrink between 12 and 20 sp in 1 sp steps
        // (unit code 2 is sp), so a long tip fits the fixed row height instead of being cut.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this.tipView, 1);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.tipView, 12, 20, 1, 2);
        this.tipView.setVisibility(View.GONE);
        this.tipView.setGravity(Gravity.CENTER_VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(-1, dimensionPixelSize);
        layoutParams.topMargin = dimension;
        addView(this.tipView, layoutParams);
    }
}
