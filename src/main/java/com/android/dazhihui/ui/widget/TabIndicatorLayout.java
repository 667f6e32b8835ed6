/*
 * A header bar that inflates its own layout, wires clicks for a back button, a search button, a
 * "more" button and five mode tabs, and reports choices to one registered listener as integer
 * codes 1001 to 1006. The constructor looks up every child view once and stores it in fields that
 * applyTheme, selectMode and onClick all use. Clicking a mode tab first reports its code to the
 * listener, then marks only that tab as selected. applyTheme switches the backgrounds and text
 * colours between a black and a white look.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.home.search.SearchStockActivity;

public class TabIndicatorLayout extends RelativeLayout implements View.OnClickListener {

    
    /**
     * Receives 1001 for the more button and 1002 to 1006 for the stock, dde, zjl, news and caiwu
     * tabs, in that order.
     */
    public interface OnTabSelectedListener {
        public void onTabSelected(int mode);
    }
    
    public boolean initialized = false;
    public Context context;
    public LayoutInflater inflater;
    
    public View headerView;
    /**
     * After construction this holds the same view as headerView.
     */
    public View header;
    public View indicatorGroup;
    public View menuLeft;
    public View menuRight;
    public View menuMore;
    public View newsDivider;
    public TextView stockTab;
    public TextView ddeTab;
    public TextView zjlTab;
    public TextView newsTab;
    public TextView caiwuTab;
    /**
     * While this is null, tab clicks neither notify anyone nor change the selection, and the more
     * button does nothing.
     */
    public OnTabSelectedListener listener;
    
    
    public TabIndicatorLayout(Context context) {
        // Code-created instances pass null attributes and style 0 down to the full constructor.
        this(context, null);
    }
    
    public TabIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children directly here, so it
        // must run before the lookups below, which would otherwise return null and make the
        // setOnClickListener calls throw.
        inflater.inflate(R.layout.tab_indicator_layout, this);
        headerView = findViewById(R.id.header);
        header = headerView;
        indicatorGroup = header.findViewById(R.id.indicator_group);
        menuLeft = header.findViewById(R.id.head_menu_left);
        menuLeft.setOnClickListener(this);
        menuRight = header.findViewById(R.id.head_menu_right);
        menuRight.setOnClickListener(this);
        menuMore = header.findViewById(R.id.head_menu_more);
        menuMore.setOnClickListener(this);
        stockTab = (TextView) header.findViewById(R.id.mode_stock);
        stockTab.setOnClickListener(this);
        ddeTab = (TextView) header.findViewById(R.id.mode_dde);
        ddeTab.setOnClickListener(this);
        zjlTab = (TextView) header.findViewById(R.id.mode_zjl);
        zjlTab.setOnClickListener(this);
        newsTab = (TextView) header.findViewById(R.id.mode_news);
        newsTab.setOnClickListener(this);
        caiwuTab = (TextView) header.findViewById(R.id.mode_caiwu);
        caiwuTab.setOnClickListener(this);
        // Looked up from the whole layout rather than from header.
        newsDivider = findViewById(R.id.news_divider);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
    
    
    /**
     * A null face, or any value other than BLACK or WHITE, leaves every view unchanged.
     */
    public void applyTheme(LookFace face) {
        if (face != null) {
            switch (face) {
                case BLACK:
                    if (headerView != null) {
                        headerView.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                        indicatorGroup.setBackgroundResource(R.drawable.tab_indicator_bg);
                        stockTab.setBackgroundResource(R.drawable.tab_indicator_text_bg);
                        ddeTab.setBackgroundResource(R.drawable.tab_indicator_text_bg);
                        zjlTab.setBackgroundResource(R.drawable.tab_indicator_text_bg);
                        newsTab.setBackgroundResource(R.drawable.tab_indicator_text_bg);
                        caiwuTab.setBackgroundResource(R.drawable.tab_indicator_text_bg);
                        // The black look uses one fixed text colour, so a tab's text does not
                        // change when selectMode marks it selected.
                        stockTab.setTextColor(Color.WHITE);
                        ddeTab.setTextColor(Color.WHITE);
                        zjlTab.setTextColor(Color.WHITE);
                        newsTab.setTextColor(Color.WHITE);
                        caiwuTab.setTextColor(Color.WHITE);
                    }
                    break;
                case WHITE:
                    if (headerView != null) {
                        headerView.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                        indicatorGroup.setBackgroundResource(R.drawable.tab_indicator_bg_white);
                        stockTab.setBackgroundResource(R.drawable.tab_indicator_text_bg_white);
                        ddeTab.setBackgroundResource(R.drawable.tab_indicator_text_bg_white);
                        zjlTab.setBackgroundResource(R.drawable.tab_indicator_text_bg_white);
                        newsTab.setBackgroundResource(R.drawable.tab_indicator_text_bg_white);
                        caiwuTab.setBackgroundResource(R.drawable.tab_indicator_text_bg_white);
                        // The white look uses a colour state list, so the text colour can follow
                        // the selected state that selectMode sets.
                        stockTab.setTextColor(getResources().getColorStateList(R.drawable.theme_white_tab_indicator_text_color));
                        ddeTab.setTextColor(getResources().getColorStateList(R.drawable.theme_white_tab_indicator_text_color));
                        zjlTab.setTextColor(getResources().getColorStateList(R.drawable.theme_white_tab_indicator_text_color));
                        newsTab.setTextColor(getResources().getColorStateList(R.drawable.theme_white_tab_indicator_text_color));
                        caiwuTab.setTextColor(getResources().getColorStateList(R.drawable.theme_white_tab_indicator_text_color));
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    
    // Marks the tab for the given mode code (1002-1006) as selected
    public void selectMode(int mode) {
        // Returns silently if the stock, dde or zjl tab was not found.
        if (stockTab == null || ddeTab == null || zjlTab == null) {
            return;
        }
        // Each known code selects exactly one tab and clears the other four; for example, 1004
        // selects zjlTab only. Any other code, 1001 included, leaves the current selection as it
        // is.
        switch(mode) {
            case 1002:
                stockTab.setSelected(true);
                ddeTab.setSelected(false);
                zjlTab.setSelected(false);
                newsTab.setSelected(false);
                caiwuTab.setSelected(false);
                break;
            case 1003:
                stockTab.setSelected(false);
                ddeTab.setSelected(true);
                zjlTab.setSelected(false);
                newsTab.setSelected(false);
                caiwuTab.setSelected(false);
                break;
            case 1004:
                stockTab.setSelected(false);
                ddeTab.setSelected(false);
                newsTab.setSelected(false);
                zjlTab.setSelected(true);
                caiwuTab.setSelected(false);
                break;
            case 1005:
                stockTab.setSelected(false);
                ddeTab.setSelected(false);
                zjlTab.setSelected(false);
                newsTab.setSelected(true);
                caiwuTab.setSelected(false);
                break;
            case 1006:
                stockTab.setSelected(false);
                ddeTab.setSelected(false);
                zjlTab.setSelected(false);
                newsTab.setSelected(false);
                caiwuTab.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id, so only views registered in the constructor reach a
        // branch.
        if (view == null) {
            return;
        }
        int id = view.getId();
        // The back button casts the context passed to the constructor to Activity and finishes it,
        // so this view must be created with an Activity context or the cast throws.
        if (id == R.id.head_menu_left) {
            ((Activity) context).finish();
        } else if(id == R.id.head_menu_right){
        	// Opens the search screen with an explicit intent built from the stored context.
        	Intent intent1 = new Intent(context,SearchStockActivity.class);
            context.startActivity(intent1);
		}else if (id == R.id.head_menu_more) {
            // The more button reports 1001 but does not call selectMode, so the highlighted tab
            // stays as it was.
            if (listener != null) {
                listener.onTabSelected(1001);
            }
        } else if (id == R.id.mode_stock) {
            if (listener != null) {
                // The listener is told before the highlight moves, so any tab state it reads
                // during the callback is still the previous selection.
                listener.onTabSelected(1002);
                selectMode(1002);
            }
        } else if (id == R.id.mode_dde) {
            if (listener != null) {
                listener.onTabSelected(1003);
                selectMode(1003);
            }
        } else if (id == R.id.mode_zjl) {
            if (listener != null) {
                listener.onTabSelected(1004);
                selectMode(1004);
            }
        } else if (id == R.id.mode_news) {
            if (listener != null) {
                listener.onTabSelected(1005);
                selectMode(1005);
            }
        } else if (id == R.id.mode_caiwu) {
            if (listener != null) {
                listener.onTabSelected(1006);
                selectMode(1006);
            }
        }
    }
    
    /**
     * Replaces any previously registered listener; passing null turns off tab handling as
     * described for the field.
     */
    public void setOnCheckedChangeListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
}
