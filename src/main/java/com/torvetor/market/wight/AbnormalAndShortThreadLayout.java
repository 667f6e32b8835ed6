/*
 * Combines a kind indicator strip, a chart panel (AbnormalLayout), a short-thread list and a check
 * button into one vertical block. The constructor inflates the views first and then runs
 * loadKinds, which reads the kinds of one market menu entry into kindItems, gives their names to
 * the indicator and shows the selected kind. A kind can be selected by a tap, by index or by
 * countid. Each of these goes through showKind and then refreshContent, which restarts the chart's
 * auto request and refreshes the list. applyLookFace themes the three child views before
 * recoloring the header and the button.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.hjq.shape.view.ShapeButton;

import app.core.ThemeManager;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;

public class AbnormalAndShortThreadLayout extends LinearLayout implements View.OnClickListener {

    public AbnormalLayout abnormalLayout;
    public ComplexShortThreadListView shortThreadListView;
    public RelativeLayout topLayout;
    public TextView titleView;
    public TextView moreView;
    public ComplexRankIndicatorLayout indicatorLayout;
    public ShapeButton checkButton;
    public Context context;
    /**
     * Kinds in indicator order. A position from the indicator is used directly as an index into
     * this list, so the two must stay in step.
     */
    public List<MarketSubMenuConfigVo.KindMenuItem> kindItems = new ArrayList<>();
    /**
     * Starts from the global theme; applyLookFace replaces it.
     */
    public LookFace lookFace= ThemeManager.getInstance().getLookFace();

    public AbnormalAndShortThreadLayout(Context context) {
        this(context, null);
    }

    public AbnormalAndShortThreadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbnormalAndShortThreadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initViews must run first, because loadKinds uses checkButton and indicatorLayout, which
        // are assigned there.
        initViews();
        loadKinds();
    }
    /**
     * The children are themed first. Then the header text, background, button text and list
     * selector come from one of two fixed sets: WHITE gets one set and every other look face gets
     * the other.
     */
    public void applyLookFace(LookFace lookFace){
        this.lookFace=lookFace;
        indicatorLayout.applyLookFace(lookFace);
        shortThreadListView.applyLookFace(lookFace);
        abnormalLayout.applyLookFace(lookFace);
        if (this.lookFace==LookFace.WHITE){
            titleView.setTextColor(context.getResources().getColor(R.color.torvetor_market_tab_white));
            moreView.setTextColor(context.getResources().getColor(R.color.torvetor_market_hsj_normal));
            topLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_3x_white_market_bg));
            checkButton.setTextColor(context.getResources().getColor(R.color.theme_3x_white_market_bg));
            shortThreadListView.setSelector(R.drawable.theme_white_hsj_list_item_bg);
        }else{
            titleView.setTextColor(context.getResources().getColor(R.color.torvetor_color_market_dark_tab));
            moreView.setTextColor(getResources().getColor(R.color.torvetor_hsj_more));
            topLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_3x_black_market_bg));
            checkButton.setTextColor(context.getResources().getColor(R.color.theme_3x_black_market_bg));
            shortThreadListView.setSelector(R.drawable.theme_black_hsj_item_bg);
        }
    }
    public final void loadKinds() {
        checkButton.setOnClickListener(this);
        // When the config has no such entry, or it has no kinds, kindItems stays empty and the
        // indicator gets no children and no listener.
        MarketSubMenuConfigVo.MarketMenuItem marketydById = MarketSubMenuConfigManager.getInstance().getMarketydById(1685);
        if (marketydById != null) {
            if (marketydById.kinds != null) {
                // addAll appends, so running loadKinds a second time would duplicate every kind.
                kindItems.addAll(marketydById.kinds);
            }
        }
        if (kindItems != null && kindItems.size() > 0) {
            String[] t = new String[kindItems.size()];
            for (int i = 0; i < kindItems.size(); i++) {
                t[i] = kindItems.get(i).name;
            }
            // Names are copied in order, so for kinds A and B the children are ["A","B"] and
            // indicator position 1 maps back to kindItems.get(1).
            indicatorLayout.setChilds(t);
            indicatorLayout.setIndexInter(new ComplexRankIndicatorLayout.OnChildSelectedListener() {
                @Override
                public void onSelected(int position) {
                    showKind(position);
                    refreshContent(position);
                }
            });
            int position = indicatorLayout.getSelectedPosition();
            // For the initial selection this only sets visibility and button text; no data request
            // is made here.
            showKind(position);
        }
    }

    public final void initViews() {
        setOrientation(VERTICAL);
       // Inflating with this layout as root attaches the children directly, so the view returned
       // is this layout and the lookups below search its subtree.
       View view= LayoutInflater.from(context).inflate(R.layout.abnormal_and_short_thread_layout, this);

        topLayout= (RelativeLayout) view.findViewById(R.id.layout_normal_top);
        topLayout.setTag("sticky");
        titleView= (TextView) topLayout.findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.torvetor_hsj_abnormal_palte));
        moreView= (TextView) topLayout.findViewById(R.id.tv_more);
        // The more link starts hidden, though applyLookFace still sets its color.
        moreView.setVisibility(View.GONE);
        indicatorLayout= (ComplexRankIndicatorLayout) view.findViewById(R.id.stock_indicator);
        indicatorLayout.setType(1);
        abnormalLayout= (AbnormalLayout) view.findViewById(R.id.abnormal_layout);
        shortThreadListView= (ComplexShortThreadListView) view.findViewById(R.id.short_thread);
        checkButton= (ShapeButton) view.findViewById(R.id.btn_check);
    }

    /**
     * Restarts the chart's periodic request for the latest trading day and refreshes the
     * short-thread list.
     */
    public void refreshContent(int position) {
        abnormalLayout.requestLatestData();
        shortThreadListView.refresh();
    }


    /**
     * Follows the same path as a tap on the indicator. The index must be within kindItems, or
     * showKind throws IndexOutOfBoundsException.
     */
    public void selectIndex(int index) {
        indicatorLayout.setSelected(index);
        showKind(index);
        refreshContent(index);
    }

    //通过countid来选择异动
    public void selectByCountId(int countId) {
        // A countid of 0 or -1 is treated as no request and leaves the current kind unchanged.
        if (countId == 0 || countId == -1) return;
        if (kindItems != null && kindItems.size() > 0) {
            // The first matching kind wins, so with duplicates the later ones are never picked.
            // For example, countids [5, 9] and countId 9 select index 1. No match changes nothing.
            for (int i = 0; i < kindItems.size(); i++) {
                int count = kindItems.get(i).countid;
                if (count == countId) {
                    selectIndex(i);
                    return;
                }
            }
        }
    }

    public void refreshCurrent() {
        refreshContent(indicatorLayout.getSelectedPosition());
    }

    /**
     * Stops the chart's periodic request, whereas refreshContent starts it, and still refreshes
     * the list.
     */
    public void refreshData() {
        abnormalLayout.stopRequest();
        shortThreadListView.refresh();
    }
    /**
     * Every selection hides the list and shows the chart. The button text is the kind name with 查看
     * in front.
     */
    public final void showKind(int index) {
        shortThreadListView.setVisibility(GONE);
        abnormalLayout.setVisibility(VISIBLE);
        checkButton.setText("查看" + kindItems.get(index).name);
    }

    @Override
    public void onClick(View v) {
        if (v == checkButton) {
            // Opens the same fixed URL whichever kind is selected.
            StockNavigator.openUrl("dzh_browser_url&goto=0&screen=320&kind=2", context, "23932", null);
        }
    }

    /**
     * A null or empty title is ignored and the default title set in initViews stays.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
