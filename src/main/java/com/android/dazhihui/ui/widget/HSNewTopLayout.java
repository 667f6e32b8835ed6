/*
 * Shows a grid of menu shortcuts loaded from configuration. setMenuData keeps at most five entries
 * in a list shared with the inner MenuAdapter and marks the layout truncated when more arrived. In
 * that case the fifth cell is drawn as an expand/collapse toggle instead of its own entry. Tapping
 * that cell flips expanded and reports it to an OnClickMoreListener, while tapping any other cell
 * opens that entry's callurl through StockNavigator. setLookFace and setType then adjust colours,
 * icons and the toggle's label.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.ThemeManager;
import image.cache.AvatarLoader;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;

public class HSNewTopLayout extends LinearLayout
{
    public Context context;
    public LinearLayout menuContainer;
    public GridView topMenuGrid;
    public MenuAdapter menuAdapter;
    /**
     * The same list object is handed to the adapter, so it must be refilled in place rather than
     * replaced.
     */
    public List<LeftMenuConfigVo.LeftMenuItem> menuItems = new ArrayList<>();
    public int type;
    /**
     * True only when the last list given to setMenuData had more than five entries; it decides
     * whether cell 5 acts as the toggle.
     */
    public boolean truncated = false;
    public boolean expanded = false;
    public OnClickMoreListener moreListener;
    public View dividerLine;
    public LinearLayout rlBg;
    public LookFace lookFace;
    
    public HSNewTopLayout(Context context)
    {
        this(context, null);
    }

    public HSNewTopLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HSNewTopLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.lookFace = ThemeManager.getInstance().getLookFace();
        this.context = context;
        initViews();
    }

    public LinearLayout getRlBg() {
		return rlBg;
	}
    
    public GridView getTopMenuLayout() {
    	return topMenuGrid;
    }
    
    /**
     * Colours are applied only here, not in the constructor. Any theme other than WHITE gets the
     * dark colours, and the adapter is refreshed so icons and text follow.
     */
    public void setLookFace(LookFace lookFace) {
    	this.lookFace = lookFace;
		menuAdapter.setLookFace(lookFace);
		if(this.lookFace == LookFace.WHITE){
			dividerLine.setBackgroundColor(context.getResources().getColor(R.color.theme_white_hs_top_divider));
			rlBg.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else{
			dividerLine.setBackgroundColor(context.getResources().getColor(R.color.theme_black_ralrator_divider));
			rlBg.setBackgroundColor(context.getResources().getColor(R.color.theme_black_header_bg));
		}
    }
    public final void initViews()
    {
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_hs_new_top, this);
        this.menuContainer = ((LinearLayout)view.findViewById(R.id.layout_top_menu));
        rlBg = (LinearLayout) view.findViewById(R.id.ll_bg);
        dividerLine = view.findViewById(R.id.divide_line);
        topMenuGrid = (GridView)view.findViewById(R.id.menu_gridview);
        menuAdapter = new MenuAdapter(this.menuItems);
        topMenuGrid.setAdapter(this.menuAdapter);
        topMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 第5项为展开/收起按钮
                if ((HSNewTopLayout.this.truncated) && (position == 4))
                {
                    if (HSNewTopLayout.this.expanded)
                    {
                        HSNewTopLayout.this.expanded = false;
                        if (HSNewTopLayout.this.moreListener != null) {
                            HSNewTopLayout.this.moreListener.onExpandChanged(false);
                        }
                    }
                    else
                    {
                        HSNewTopLayout.this.expanded = true;
                        if (HSNewTopLayout.this.moreListener != null) {
                            HSNewTopLayout.this.moreListener.onExpandChanged(true);
                        }
                    }
                }
                else if ((HSNewTopLayout.this.menuItems != null) && (HSNewTopLayout.this.menuItems.size() > position))
                {
                    LeftMenuConfigVo.LeftMenuItem item = HSNewTopLayout.this.menuItems.get(position);
                    StockNavigator.openUrl(item.callurl, HSNewTopLayout.this.context, String.valueOf(item.countid), null);
                }
            }
        });
    }

    public void setClickMoreInter(OnClickMoreListener listener)
    {
        this.moreListener = listener;
    }

    public void setExpandState(boolean expandState)
    {
        // Stores the state and redraws, so the toggle cell switches between its expand and
        // collapse icon and label.
        this.expanded = expandState;
        this.menuAdapter.notifyDataSetChanged();
    }

    public void setMenuData(List<LeftMenuConfigVo.LeftMenuItem> data)
    {
        // An empty or null list hides the whole menu area and leaves the previous entries and
        // truncated flag untouched.
        if ((data == null) || (data.size() <= 0))
        {
            this.menuContainer.setVisibility(GONE);
            return;
        }
        this.menuContainer.setVisibility(VISIBLE);
        // Only the first five entries are kept. truncated is recomputed for every list, so a later
        // list of five or fewer shows no toggle in cell 5.
        this.truncated = false;
        if (data.size() > 5)
        {
            // Example: seven entries become the first five with truncated true, and the fifth is
            // then shown only as the toggle.
            data = data.subList(0, 5);
            this.truncated = true;
        }
        this.menuItems.clear();
        this.menuItems.addAll(data);
        this.menuAdapter.notifyDataSetChanged();
    }

    public void setType(int type)
    {
        this.type = type;
        // Type 5 hides the divider. No other value shows it again, so it stays hidden for this
        // instance.
        if (this.type == 5) {
            this.dividerLine.setVisibility(View.GONE);
        }
    }

    public static abstract interface OnClickMoreListener
    {
        public abstract void onExpandChanged(boolean expanded);
    }

    public class MenuAdapter
            extends BaseAdapter
    {
        public List<LeftMenuConfigVo.LeftMenuItem> items;
        /**
         * Starts dark regardless of the layout's theme until setLookFace is called.
         */
        public LookFace lookFace = LookFace.BLACK;

        public MenuAdapter(List<LeftMenuConfigVo.LeftMenuItem> data)
        {
            this.items = data;
        }

        public void setLookFace(LookFace lookFace) {
        	this.lookFace = lookFace;
        	notifyDataSetChanged();
        }
        @Override
        public int getCount()
        {
            if (this.items != null) {
                return this.items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Cell views are reused: a new one is inflated and its children cached in a ViewHolder
            // tag, otherwise the cached holder is taken back from the tag.
            MenuAdapter.ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs_new_maket_grid_item, parent, false);

                holder = new MenuAdapter.ViewHolder();
                holder.rootView = ((RelativeLayout)convertView.findViewById(R.id.rootView));
                holder.icon = ((ImageView)convertView.findViewById(R.id.iv));
                holder.label = ((TextView)convertView.findViewById(R.id.tv));
                holder.redDot = convertView.findViewById(R.id.message_red);
                convertView.setTag(holder);
            }
            else
            {
                holder = (MenuAdapter.ViewHolder)convertView.getTag();
            }
            // Fetched for every cell, so position must be within items even for the toggle cell,
            // which also holds a real fifth entry.
            LeftMenuConfigVo.LeftMenuItem item = this.items.get(position);
            if ((HSNewTopLayout.this.truncated) && (position == 4))
            {
                if (!HSNewTopLayout.this.expanded)
                {
                	if(lookFace == LookFace.WHITE) {
                		holder.icon.setImageResource(R.drawable.icon_hs_new_expand);
                	} else {
                		holder.icon.setImageResource(R.drawable.icon_hs_new_expand_black);
                	}
                    // Types 1 and 5 label the collapsed toggle "决策"; every other type uses "更多".
                    if (!(HSNewTopLayout.this.type == 1 || HSNewTopLayout.this.type == 5))
                    {
                        holder.label.setText("更多");
                    }
                    else
                    {
                        holder.label.setText("决策");
                    }
                }
                else
                {
                	if(lookFace == LookFace.WHITE) {
                		holder.icon.setImageResource(R.drawable.icon_hs_new_collapse);
                	} else {
                		holder.icon.setImageResource(R.drawable.icon_hs_new_collapse_black);
                	}
                    holder.label.setText("收起");
                }
                if (hasMessage(HSNewTopLayout.this.type)) {
                    holder.redDot.setVisibility(VISIBLE);
                } else {
                    holder.redDot.setVisibility(GONE);
                }
            }
            else
            {
                // Ordinary cells load their icon from the entry's imagepath, with R.drawable.icon
                // as the fallback image.
                AvatarLoader.getInstance().displayAvatar(item.imagepath, holder.icon, R.drawable.icon);
                holder.label.setText(item.menuname);
            }
            
            // Text colour and red-dot background are reset on every bind, because a reused cell
            // may carry the other theme's settings.
            if(lookFace == LookFace.WHITE) {//white
    			holder.label.setTextColor(HSNewTopLayout.this.context.getResources().getColor(R.color.gray55));
    			holder.redDot.setBackground(getResources().getDrawable(R.drawable.top_menu_red_point));
			}else{
				holder.label.setTextColor(HSNewTopLayout.this.context.getResources().getColor(R.color.theme_black_index_right_text));
				holder.redDot.setBackground(getResources().getDrawable(R.drawable.top_menu_red_point_black));
			}

            return convertView;
        }

        // 目前没有消息来源，红点始终隐藏
        public final boolean hasMessage(int type)
        {
            return false;
        }

        public class ViewHolder
        {
            public RelativeLayout rootView;
            public ImageView icon;
            public TextView label;
            public View redDot;
        }
    }
}
