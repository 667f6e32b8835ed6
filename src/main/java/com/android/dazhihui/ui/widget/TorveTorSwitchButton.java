/*
 * Renders a horizontal segmented switch. Each item gets a cell with a clickable title and a small
 * count badge, with thin separators between cells. setData stores the list and rebuilds the cells,
 * writing the created title and badge views back into each SwitchItem. A tap restyles the chosen
 * title and reports its index to the listener. updateCounts then refreshes badges from
 * TradeConfig, so it relies on setData having run first.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import app.trade.protocol.TradeConfig;

import java.util.ArrayList;

/**
 * @innerclass SwitchItem 切换控件选项结构
 * @options 切换选择控件
 *
 */
public class TorveTorSwitchButton extends LinearLayout implements View.OnClickListener{
    public Context context;
    public ArrayList<SwitchItem> items;
    /**
     * Position of the highlighted item in items. It persists across setData calls.
     */
    public int selectedIndex;
    public OnSwitchListener clickListener;

    public TorveTorSwitchButton(Context context) {
        this(context, (AttributeSet)null);
    }
    public TorveTorSwitchButton(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public TorveTorSwitchButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        items = new ArrayList<>();
        selectedIndex = 0;
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    /**
     * 更新可申购项目数量
     */
    public void updateCounts(){
        // Items whose type matches none of the three cases keep the count they already had, and
        // their badge is still refreshed from it.
        for (int i = 0; i < items.size(); i++){
            switch (items.get(i).type){
                case "SHSZNewStock":
                    items.get(i).count = TradeConfig.shszNewStockCount;
                    break;
                case "BJNewStock":
                    items.get(i).count = TradeConfig.bjNewStockCount;
                    break;
                case "NewDebt":
                    items.get(i).count = TradeConfig.newDebtCount;
                    break;
            }
            int count = items.get(i).count;
            if (count > 0){
                items.get(i).badgeView.setVisibility(VISIBLE);
                items.get(i).badgeView.setText(count + "");
            }else{
                items.get(i).badgeView.setVisibility(GONE);
            }
        }
    }
    /**
     * 创建切换项目
     */
    private void buildItems() {
        removeAllViews();
        for(int i = 0; i < items.size(); ++i) {
            RelativeLayout rl = new RelativeLayout(context);
            TextView titleView = new TextView(context);
            // The view id is the item's list position, which onClick uses directly as the index to
            // select.
            titleView.setId(i);
            titleView.setTextSize(14.0F);
            if (ThemeManager.getInstance().getLookFace()== LookFace.WHITE){
                titleView.setTextColor(getResources().getColor(R.color.dzh_header_white_txt));
            }else {
                titleView.setTextColor(getResources().getColor(R.color.white));
            }
            titleView.setText((items.get(i)).title);
            titleView.setOnClickListener(this);
            titleView.setGravity(Gravity.CENTER);
            (items.get(i)).titleView = titleView;
            // The title fills its cell, and -1 means MATCH_PARENT in both directions.
            rl.addView(titleView, new RelativeLayout.LayoutParams(-1, -1));

            TextView tv = new TextView(context);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setTextSize(10.0F);
            tv.setGravity(Gravity.CENTER);
            tv.setBackground(getResources().getDrawable(R.drawable.trade_red_lot));
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(-2, -2);
            // The badge wraps its text and is pinned to the cell's right edge. It sits at the top
            // because RelativeLayout places children there by default.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(tv, rlp);
            int count = items.get(i).count;
            // The badge is shown only for a positive count, so zero or negative counts hide it
            // entirely.
            if (count > 0){
                tv.setVisibility(VISIBLE);
                tv.setText(count+"");
            }else{
                tv.setVisibility(GONE);
            }
            (items.get(i)).badgeView = tv;
            // Each cell has weight 1, so leftover width is shared equally among all cells.
            addView(rl, new LayoutParams(-2, -1, 1.0F));
            // Separators go only between cells, so n items produce n-1 dividers.
            if (i != items.size()-1){
                View tView = new View(context);
                if (ThemeManager.getInstance().getLookFace()== LookFace.WHITE){
                    tView.setBackgroundColor(Color.parseColor("#688DF5"));
                }else {
                    tView.setBackgroundColor(Color.parseColor("#4B5663"));
                }
                // Half a dp rounded to whole pixels. At density 2, 2*0.5+0.5 = 1.5 truncates to 1
                // px, and at density 3 it gives 2 px.
                addView(tView, new LayoutParams((int)(context.getResources().getDisplayMetrics().density * 0.5 + 0.5), -1));
            }
        }
        // If selectedIndex is left from an earlier, longer list, it can be past the end of the new
        // items, so it falls back to the first item.
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        setTorveTorSwitchButtonItemBackground(selectedIndex);
    }
    @Override
    public void onClick(View v) {
        // selectedIndex is updated inside this call, so the listener receives the tapped index. It
        // is also notified when the already-selected item is tapped.
        setTorveTorSwitchButtonItemBackground(v.getId());
        if(clickListener != null) {
            clickListener.onSwitch(selectedIndex);
        }
    }
    public void setData(ArrayList<SwitchItem> items){
        this.items = items;
        buildItems();
    }
    /**
     * Highlights the title at index and picks a left, right or center background by position.
     * Index 0 is checked first, so a single-item list uses the left shape. The previously selected
     * title is reset to a transparent background unless it is the same item. This must run before
     * selectedIndex is overwritten at the end, because that reset reads the old value.
     */
    public void setTorveTorSwitchButtonItemBackground(int index){
        if (items != null){
            if (ThemeManager.getInstance().getLookFace()== LookFace.WHITE){
                if (0==index){
                    items.get(index).titleView.setBackgroundResource(R.drawable.trade_torvetor_left);
                }else if (items.size()-1 == index){
                    items.get(index).titleView.setBackgroundResource(R.drawable.trade_torvetor_right);
                }else {
                    items.get(index).titleView.setBackgroundResource(R.drawable.trade_torvetor_center);
                }
                items.get(index).titleView.setTextColor(getResources().getColor(R.color.white));
                if (selectedIndex!=index) {
                    items.get(selectedIndex).titleView.setBackgroundResource(R.color.transparent);
                    items.get(selectedIndex).titleView.setTextColor(context.getResources().getColor(R.color.dzh_header_white_txt));
                }
                // The container background is reapplied on every selection so that it matches the
                // current theme.
                setBackgroundResource(R.drawable.trade_torvetor_switch_button_background);
            }else {
                if (0==index){
                    items.get(index).titleView.setBackgroundResource(R.drawable.trade_torvetor_left_back);
                }else if (items.size()-1 == index){
                    items.get(index).titleView.setBackgroundResource(R.drawable.trade_torvetor_right_back);
                }else {
                    items.get(index).titleView.setBackgroundResource(R.drawable.trade_torvetor_center_back);
                }
                items.get(index).titleView.setTextColor(context.getResources().getColor(R.color.white));
                if (selectedIndex!=index) {
                    items.get(selectedIndex).titleView.setBackgroundResource(R.color.transparent);
                    items.get(selectedIndex).titleView.setTextColor(context.getResources().getColor(R.color.white));
                }
                setBackgroundResource(R.drawable.trade_torvetor_switch_button_background_back);
            }
            selectedIndex = index;
        }
    }
    public void setOnTorveTorSwitchButtonClickListener(OnSwitchListener clickListener){
        this.clickListener = clickListener;
    }
    /**
     * class SwitchItem          切换控件选项结构
     * options 每个选项内部所涉及到的相关Item(包括Count与Title)
     */
    public static class SwitchItem{
        /**
         * title is shown as the cell text, type selects which TradeConfig count updateCounts
         * copies, and count drives badge visibility.
         */
        public String title;
        public String type;
        public int count;
        /**
         * These view fields are filled in by buildItems. They stay unset until setData has been
         * called with this item.
         */
        public TextView titleView;
        public TextView badgeView;
    }
    public interface OnSwitchListener{
        void onSwitch(int index);
    }
}
