/*
 * Shows a panel of short-term stock move entries under a minute chart. It has two modes: a
 * collapsed vertical marquee that cycles through allList, and an expanded tabbed list whose rows
 * come from allList, ralraTorList or currentList. The flag enabled picks the mode and selectedTab
 * picks the list. refreshVisibility switches the mode, calls updateTabs and refreshList to rebuild
 * rows, then calls updateEmptyView to show the matching empty hint. Header clicks toggle the mode
 * or switch tabs, and row clicks open a stock screen or ShortThreadListActivity. setHolder must
 * supply the MinChartContainer before any step that reads chartContainer can act.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.ShortThreadListActivity;
import com.android.dazhihui.ui.widget.VerticalMarqueeLayout;

import app.core.ShortThreadSettings;
import app.core.ThemeManager;
import app.util.StockClassifier;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;

public class MinShortThreadView extends RelativeLayout implements View.OnClickListener {
    /**
     * Only stored and read back through setFirstShortThread and isFirstShortThread; setting it to
     * true also rebuilds the rows.
     */
    public boolean firstShortThread;
    /**
     * Stock type for which the panel starts expanded on the current-stock tab and may scroll the
     * page; compared in setStockType and refreshVisibility.
     */
    public static int DEFAULT_STOCK_TYPE;
    public Context context;
    public TextView allTextView, ralraTorTextView, currentTextView;
    /**
     * tabLayout holds the three tab labels and is shown only in expanded mode; listLayout receives
     * one inflated row per entry from refreshList.
     */
    public LinearLayout tabLayout, listLayout;
    public VerticalMarqueeLayout<ShortThreadVo> marqueeLayout;
    public TextView shortThreadImage, openImage, moreImage;
    public View divView;
    public View headView;
    public View divLine1, divLine2;
    public MinChartContainer chartContainer;
    public TextView emptyTextOne, emptyTextTwo;
    /**
     * true is expanded list mode and false is marquee mode; the header buttons toggle it, and
     * setStockType and refreshStockState force it.
     */
    public boolean enabled = false;// 是否展开
    public int stockType = DEFAULT_STOCK_TYPE; // 当前股票类型
    /**
     * Any value other than 0, 1 or 2 leaves refreshList with no list, so it draws nothing.
     */
    public int selectedTab = 0; // 当前正在显示的条目(0:全部 1:自选 2:当前)
    /**
     * Nothing in this class adds to these lists; rows and the marquee show their contents as of
     * the last refreshList or refreshVisibility call.
     */
    public List<ShortThreadVo> allList = new ArrayList<>(); // 全部
    public List<ShortThreadVo> ralraTorList = new ArrayList<>(); // 自选
    public List<ShortThreadVo> currentList = new ArrayList<>(); // 当前
    /**
     * Shared by every row that refreshList creates; each row's tag is its index in the list that
     * was shown when the rows were built.
     */
    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // For tabs 0 and 1 the tag indexes that tab's list; the size check drops the click if
            // the list has shrunk since the rows were built.
            if (selectedTab == 0 && v.getTag() != null) {
                int position = (int) v.getTag();
                if (position < allList.size()) {
                    StockVo stockVo = new StockVo("", allList.get(position).code, 1, false);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stock_vo", stockVo);
                    // The stock screen opens only when the container, its holder chain and the
                    // activity all exist; otherwise the click does nothing.
                    if (chartContainer != null && chartContainer.getHolder() != null && chartContainer.getHolder().getHolder() != null) {
                        if (chartContainer.getHolder().getHolder().getActivity() != null) {
                            StockNavigator.openStockScreen(chartContainer.getHolder().getHolder()
                                    .getActivity(), stockVo, bundle);
                        }
                    }
                }
            } else if (selectedTab == 1 && v.getTag() != null) {
                int position = (int) v.getTag();
                if (position < ralraTorList.size()) {
                    StockVo stockVo = new StockVo("", ralraTorList.get(position).code, 1, false);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stock_vo", stockVo);
                    if (chartContainer != null && chartContainer.getHolder() != null && chartContainer.getHolder().getHolder() != null) {
                        if (chartContainer.getHolder().getHolder().getActivity() != null) {
                            StockNavigator.openStockScreen(chartContainer.getHolder().getHolder().getActivity(), stockVo, bundle);
                        }
                    }
                }
            } else if (selectedTab == 2) {
                Intent intent = new Intent();
                // Name and code are passed only when the chart's stock passes isType1Or16Match01;
                // otherwise the list screen starts with no extras.
                if (chartContainer != null && chartContainer.getStockVo() != null &&
                        StockClassifier.isType1Or16Match01(chartContainer.getStockVo().getType(), chartContainer.getStockVo().getMarketType())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", chartContainer.getStockVo().getName());
                    bundle.putString("code", chartContainer.getStockVo().getCode());
                    intent.putExtras(bundle);
                }
                intent.setClass(getRootView().getContext(), ShortThreadListActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the root view's context is
                // not an Activity, which API 28 and later reject without this flag.
                if (android.os.Build.VERSION.SDK_INT >= 28) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getRootView().getContext().startActivity(intent);
            }
        }
    };

    public MinShortThreadView(Context context) {
        this(context, null);
    }

    public MinShortThreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so inflation and view binding happen once whichever
     * constructor is used.
     */
    public MinShortThreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * findViews must run before refreshStockState and applyTheme, because both touch the views it
     * binds.
     */
    public final void init(Context context) {
        this.context = context;

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the layout params passed to addView decide its size: full
        // width and content height.
        View v = LayoutInflater.from(this.context).inflate(R.layout.short_thread_min_view, null);
        addView(v, layoutParams);

        findViews();

        // chartContainer is still null during construction, so this call leaves enabled and
        // selectedTab at their defaults.
        refreshStockState();
        applyTheme(ThemeManager.getInstance().getLookFace());
    }

    /* 换肤 */
    public void applyTheme(LookFace lookFace) {
        // Only WHITE gets the light palette; every other LookFace value gets the dark colours. Tab
        // text colours are loaded as colour state lists rather than single colours.
        if (lookFace == LookFace.WHITE) {
            headView.setBackgroundColor(0xffF8F8F8);
            divView.setBackgroundColor(0xffD6D6D6);
            divLine1.setBackgroundColor(0xffEAEAEA);
            divLine2.setBackgroundColor(0xffEAEAEA);
            listLayout.setBackgroundColor(0xffFFFFFF);
            allTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
            allTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
            ralraTorTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
            ralraTorTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
            currentTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
            currentTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
            emptyTextOne.setTextColor(0xff666666);
            emptyTextTwo.setTextColor(0xff666666);
            emptyTextTwo.setBackgroundColor(0xffffffff);
        } else {
            headView.setBackgroundColor(0xff1E2024);
            divView.setBackgroundColor(0xff343948);
            divLine1.setBackgroundColor(0xff24262A);
            divLine2.setBackgroundColor(0xff24262A);
            listLayout.setBackgroundColor(0xff11141A);
            allTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
            allTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
            ralraTorTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
            ralraTorTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
            currentTextView.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
            currentTextView.setTextColor(context.getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
            emptyTextOne.setTextColor(0xff7C8794);
            emptyTextTwo.setTextColor(0xff7C8794);
            emptyTextTwo.setBackgroundColor(0xff11141A);
        }
        postInvalidate();
    }

    /**
     * Takes the current tab's label from the chart's stock name. For stocks passing
     * isType1Or16Match01 it opens the panel on tab 2; any other stock collapses it onto tab 0. It
     * does nothing if the container or its stock is missing, and it does not redraw, so
     * refreshVisibility is needed to show the change.
     */
    public final void refreshStockState() {
        if (chartContainer != null && chartContainer.getStockVo() != null) {
            currentTextView.setText(chartContainer.getStockVo().getName());
            if (StockClassifier.isType1Or16Match01(chartContainer.getStockVo().getType(), chartContainer.getStockVo().getMarketType())) {
                enabled = true;
                selectedTab = 2;
            } else {
                enabled = false;
                selectedTab = 0;
            }
        }
    }

    /**
     * Binds the inflated child views by id and routes every header and tab click to onClick.
     */
    public final void findViews() {
        openImage = (TextView) findViewById(R.id.open_iv);
        shortThreadImage = (TextView) findViewById(R.id.short_thread_iv);
        moreImage = (TextView) findViewById(R.id.min_more);
        tabLayout = (LinearLayout) findViewById(R.id.tab_ll);
        marqueeLayout = (VerticalMarqueeLayout<ShortThreadVo>) findViewById(R.id.vmLayout);
        allTextView = (TextView) findViewById(R.id.all_tv);
        ralraTorTextView = (TextView) findViewById(R.id.self_stock_tv);
        currentTextView = (TextView) findViewById(R.id.current_tv);
        listLayout = (LinearLayout) findViewById(R.id.listView_ll);
        headView = findViewById(R.id.head);
        divView = findViewById(R.id.div);
        divLine1 = findViewById(R.id.div_line1);
        divLine2 = findViewById(R.id.div_line2);
        emptyTextOne = (TextView) findViewById(R.id.empty_tv_one);
        emptyTextTwo = (TextView) findViewById(R.id.empty_tv_two);

        openImage.setOnClickListener(this);
        shortThreadImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        allTextView.setOnClickListener(this);
        ralraTorTextView.setOnClickListener(this);
        currentTextView.setOnClickListener(this);
        // In marquee mode each entry is a single line of time, name, type name and formatted
        // volume, coloured by type and current theme; the item's second row is hidden.
        marqueeLayout.setItemBuilder(marqueeLayout.new ItemBuilder() {
            @Override
            public void onBindItem(View view, ShortThreadVo vo) {
                TextView row = (TextView) view.findViewById(R.id.short_thread_row1);
                row.setText(vo.time + "  " + vo.name + "  " + ShortThreadSettings.getInstance().getTypeName(vo.type) + "  " + ShortThreadSettings.getInstance().formatValue(vo.vol, vo.type));
                row.setTextColor(ShortThreadSettings.getInstance().getColorForType(vo.type, ThemeManager.getInstance().getLookFace()));
                view.findViewById(R.id.short_thread_row2).setVisibility(GONE);
            }
        });
    }

    // 刷新列表项
    public final void refreshList() {
        // Old rows are cleared first, so collapsed mode or an empty list leaves listLayout empty
        // rather than showing stale rows.
        listLayout.removeAllViews();
        if (!enabled) {
            return;
        }

        // A raw List lets the three typed lists share one variable; each element is cast back to
        // ShortThreadVo below.
        List list = null;
        if (selectedTab == 0) {
            list = allList;
        } else if (selectedTab == 1) {
            list = ralraTorList;
        } else if (selectedTab == 2) {
            list = currentList;
        }

        if (list == null || list.size() < 1) {
            return;
        }

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        View inflate;
        TextView mTime;
        TextView mName;
        TextView mType;
        TextView mAmount;
        View mDiv;

        // Rows are inflated fresh on every refresh, one per entry, with no view reuse.
        for (int i = 0; i < list.size(); i++) {
            inflate = LayoutInflater.from(context).inflate(R.layout.short_thread_min_list_item, null);
            mTime = (TextView) inflate.findViewById(R.id.title_item_time);
            mName = (TextView) inflate.findViewById(R.id.title_item_name);
            mType = (TextView) inflate.findViewById(R.id.title_item_type);
            mAmount = (TextView) inflate.findViewById(R.id.title_item_amount);
            mDiv = inflate.findViewById(R.id.div);

            mTime.setText(((ShortThreadVo) list.get(i)).time);
            mName.setText(((ShortThreadVo) list.get(i)).name);
            mType.setText(ShortThreadSettings.getInstance().getTypeName(((ShortThreadVo) list.get(i)).type));
            mAmount.setText(ShortThreadSettings.getInstance().formatValue(((ShortThreadVo) list.get(i)).vol, ((ShortThreadVo) list.get(i)).type));
            int colorForType = ShortThreadSettings.getInstance().getColorForType(((ShortThreadVo) list.get(i)).type, ThemeManager.getInstance().getLookFace());
            mTime.setTextColor(colorForType);
            mName.setTextColor(colorForType);
            mType.setTextColor(colorForType);
            mAmount.setTextColor(colorForType);

            // The divider colour is fixed when the row is built, so after a theme change only
            // another refreshList recolours existing rows.
            if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                mDiv.setBackgroundColor(0xff1D2029);
            } else {
                mDiv.setBackgroundColor(0xffe5e5e5);
            }

            // Only the last row hides its divider.
            if (i + 1 == list.size()) {
                mDiv.setVisibility(View.GONE);
            }

            // Each of the four columns is set to a quarter of the screen width; on a 1080 px
            // screen each column is 270 px. The params are edited in place before the row is
            // attached.
            ViewGroup.LayoutParams timeLayoutParams = mTime.getLayoutParams();
            if (timeLayoutParams != null) {
                timeLayoutParams.width = ThemeManager.getInstance().getScreenWidth() / 4;
            }
            ViewGroup.LayoutParams nameLayoutParams = mName.getLayoutParams();
            if (nameLayoutParams != null) {
                nameLayoutParams.width = ThemeManager.getInstance().getScreenWidth() / 4;
            }
            ViewGroup.LayoutParams typeLayoutParams = mType.getLayoutParams();
            if (typeLayoutParams != null) {
                typeLayoutParams.width = ThemeManager.getInstance().getScreenWidth() / 4;
            }

            ViewGroup.LayoutParams amountLayoutParams = mAmount.getLayoutParams();
            if (amountLayoutParams != null) {
                amountLayoutParams.width = ThemeManager.getInstance().getScreenWidth() / 4;
            }

            // The tag is the row index that itemClickListener reads back.
            inflate.setTag(i);
            inflate.setOnClickListener(itemClickListener);
            listLayout.addView(inflate, layoutParams);
        }
        postInvalidate();
    }

    /**
     * In collapsed mode only allList matters, because the marquee shows nothing else. In expanded
     * mode the selected tab's list is checked: on tab 1 with ralraTorList empty, emptyTextTwo
     * shows even if allList has entries.
     */
    public final void updateEmptyView() {
        if (!enabled) { // 收起时显示第一种提示
            emptyTextTwo.setVisibility(View.GONE);
            if (allList.size() <= 0) {
                emptyTextOne.setVisibility(View.VISIBLE);
            } else {
                emptyTextOne.setVisibility(View.GONE);
            }
        } else { // 展开时显示第二种提示
            emptyTextOne.setVisibility(View.GONE);

            if (
                    (selectedTab == 2 && currentList.size() <= 0) ||
                            (selectedTab == 1 && ralraTorList.size() <= 0) ||
                            (selectedTab == 0 && allList.size() <= 0)
            ) {
                emptyTextTwo.setVisibility(View.VISIBLE);
            } else {
                emptyTextTwo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks exactly one tab as selected, treating any value other than 1 or 2 as tab 0, then
     * rebuilds the rows for it.
     */
    public void updateTabs() {
        if (selectedTab == 2) {
            allTextView.setSelected(false);
            ralraTorTextView.setSelected(false);
            currentTextView.setSelected(true);
            refreshList();
        } else if (selectedTab == 1) {
            allTextView.setSelected(false);
            ralraTorTextView.setSelected(true);
            currentTextView.setSelected(false);
            refreshList();
        } else {
            allTextView.setSelected(true);
            ralraTorTextView.setSelected(false);
            currentTextView.setSelected(false);
            refreshList();
        }
    }

    /**
     * scroll affects only the page scroll in expanded mode; setStockType passes false and click
     * handlers pass true.
     */
    public void refreshVisibility(boolean scroll) {
        if (enabled) {
            listLayout.setVisibility(View.VISIBLE);
            openImage.setText("收起");
            marqueeLayout.setVisibility(View.GONE);
            // The marquee is stopped as well as hidden, so it stops cycling while the list is
            // shown.
            marqueeLayout.stop();
            tabLayout.setVisibility(View.VISIBLE);
            updateTabs();

            // Only for the default stock type, the page scrolls down by 600 px. The scroll is
            // posted with a 10 ms delay so it runs after the visibility changes made here.
            if (stockType == DEFAULT_STOCK_TYPE && scroll) {
                if (chartContainer != null && chartContainer.getHolder() != null) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chartContainer.getHolder().getScroolView().scrollBy(0, 600);
                        }
                    }, 10);
                }
            }
        } else {
            openImage.setText("展开");
            tabLayout.setVisibility(View.GONE);
            marqueeLayout.setVisibility(View.VISIBLE);
            // Each collapse reloads the marquee from allList, so the marquee shows the list as it
            // is at that moment.
            marqueeLayout.setItems(allList, R.layout.short_thread_home_mv_item).populate();
            marqueeLayout.start();
            listLayout.setVisibility(View.GONE);
        }
        // Runs in both modes, after that mode's views are shown or hidden, so the hint matches the
        // mode just set.
        updateEmptyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the icon and the open/close label toggle the mode and redraw with page scrolling
        // allowed.
        if (id == R.id.short_thread_iv || id == R.id.open_iv) {
            enabled = !enabled;
            refreshVisibility(true);
        } else if (id == R.id.min_more) {
            Intent intent = new Intent();
            if (chartContainer != null && chartContainer.getStockVo() != null && StockClassifier.isType1Or16Match01(chartContainer.getStockVo().getType(), chartContainer.getStockVo().getMarketType())) {
                Bundle bundle = new Bundle();
                bundle.putString("name", chartContainer.getStockVo().getName());
                bundle.putString("code", chartContainer.getStockVo().getCode());
                intent.putExtras(bundle);
            }
            intent.setClass(getRootView().getContext(), ShortThreadListActivity.class);
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getRootView().getContext().startActivity(intent);
        } else if (id == R.id.all_tv) {
            // Clicking the tab that is already selected does nothing; a different tab is redrawn
            // through refreshVisibility, which can also scroll the page.
            if (selectedTab != 0) {
                selectedTab = 0;
                refreshVisibility(true);
            }
        } else if (id == R.id.self_stock_tv) {
            if (selectedTab != 1) {
                selectedTab = 1;
                refreshVisibility(true);
            }
        } else if (id == R.id.current_tv) {
            if (selectedTab != 2) {
                selectedTab = 2;
                refreshVisibility(true);
            }
        }
    }

    /** Set when a stock is opened, so its short-term moves list is loaded again; cleared on leaving. */
    public void setFirstShortThread(boolean first) {
        this.firstShortThread = first;
        // Only true rebuilds the rows; false just clears the flag.
        if (first) {
            refreshList();
        }
    }

    public boolean isFirstShortThread() {
        return firstShortThread;
    }

    /**
     * Until this is called, row clicks cannot reach an activity, refreshStockState does nothing
     * and no page scroll happens.
     */
    public void setHolder(MinChartContainer holder) {
        chartContainer = holder;
    }


    /**
     * The default type opens expanded on the current-stock tab. Other types collapse onto tab 0
     * and hide the current tab. Either way the panel is redrawn without page scrolling.
     */
    public void setStockType(int stockType) {
        this.stockType = stockType;
        if (stockType == DEFAULT_STOCK_TYPE) {
            enabled = true;
            selectedTab = 2;
            currentTextView.setVisibility(VISIBLE);
        } else {
            enabled = false;
            selectedTab = 0;
            currentTextView.setVisibility(GONE);
        }
        refreshVisibility(false);
    }


}
