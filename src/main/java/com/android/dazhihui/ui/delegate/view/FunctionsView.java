/*
 * Lays out a list of function entries as swipeable pages of a four-column grid, with a page
 * indicator, and reports taps on entries to a listener. setData stores the list and splits it into
 * pages. Normally each page holds up to eight entries and a trailing "更多" entry is added; in
 * static mode everything goes on one page. The pager adapter then builds one grid adapter per
 * page. Each page view binds its grid adapter and pads the last page up to the tallest page seen.
 * setLookFace switches backgrounds and text colours between the white and black skins and rebinds
 * every page.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FullyGridLayoutManager;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;

import image.cache.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

public class FunctionsView extends LinearLayout {
    public Context context;
    /**
     * The caller's list from setData; buildPages reads it, and in static mode this same object
     * becomes the only page.
     */
    public ArrayList<FunctionItemInfo> functionItems;

    public LayoutInflater inflater;
    public ItemClickListener clickListener;

    public FunctionsPagerAdapter pagerAdapter;
    public ViewFlow flowPager;
    public CircleFlowIndicator flowIndicator;
    /**
     * Entries per page, rebuilt on each setData; the pager count and the grid adapters are sized
     * from it, so rebuildAdapters must run after it changes.
     */
    public List<List<FunctionItemInfo>> pages = new ArrayList();
    /**
     * Read on every page and cell bind, so changing the skin only needs a rebind, which
     * setLookFace triggers.
     */
    public LookFace lookFace = LookFace.WHITE;
    /**
     * 静态模式：不分页，全部功能放在一页，也不添加“更多”
     */
    public boolean staticMode = false;

    public FunctionsView(Context context) {
        this(context, null);
    }

    public FunctionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflation runs during construction, so flowPager, flowIndicator and pagerAdapter exist
        // before any setter can be called.
        initView();
    }

    /**皮肤化*/
    public void setLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        if (lookFace == LookFace.WHITE) {
            setBackgroundColor(getResources().getColor(R.color.white_color));
        } else {
            // The black skin uses a fixed dark ARGB colour, the same one getView gives the page
            // grids.
            setBackgroundColor(0xFF262D38);
        }
        // Rebinding the grids reapplies item backgrounds and title colours for the new skin.
        pagerAdapter.refreshAll();
    }

    /**初始化*/
    public final void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        layoutInflater.inflate(R.layout.functions_view_layout, this);
        flowPager = (ViewFlow) findViewById(R.id.xc_viewpage);
        flowIndicator = (CircleFlowIndicator) findViewById(R.id.xc_indic_viewpage);
        pagerAdapter = new FunctionsPagerAdapter();
        flowPager.setAdapter(pagerAdapter);
        flowPager.setFlowIndicator(flowIndicator);
        flowPager.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
            @Override
            public void onSwitched(View view, int i) {
            }
        });
        // Also used by GridAdapter to inflate the grid cells.
        inflater = LayoutInflater.from(context);
    }

    public void setStatic(boolean isStatic) {
        // Only read in setData, so it must be set before the data to take effect.
        this.staticMode = isStatic;
    }
    public boolean isStaticMode() {
        return staticMode;
    }

    public final void buildPages() {
        // Pages are rebuilt from scratch; the "更多" entry is created anew each time and never comes
        // from functionItems.
        pages.clear();

        // 功能少于8个，直接放在一页
        if (functionItems.size() < 8) {
            // Copied so the appended "更多" entry does not land in the caller's list. With 5 entries
            // the single page holds those 5 plus "更多".
            pages.add(new ArrayList<FunctionItemInfo>(functionItems));
            pages.get(0).add(new FunctionItemInfo("更多", R.drawable.add_func, 0, new ArrayList(), true));
            return;
        }
        // 多页功能，页数
        int pageCount = functionItems.size() / 8;
        // 最后一页，是否满一页数量
        int showMore = (functionItems.size() % 8);
        if (showMore != 0) {
            pageCount++;
        }
        // 分页填充功能列表
        for (int i = 0; i < pageCount; i++) {
            int itemCount = i + 1;
            List<FunctionItemInfo> list = new ArrayList();
            // Full pages end at (i+1)*8; only a partial last page ends at the list size. With 10
            // entries, page 0 takes indexes 0 to 7 and page 1 takes 8 and 9.
            int endRow = (showMore == 0 || i != pageCount - 1) ? itemCount * 8 : functionItems.size();
            for (int j = i * 8; j < endRow; j++) {
                list.add(functionItems.get(j));
            }
            pages.add(list);
        }
        // 多页形式，最后一页不满时添加“更多”，否则另起一页
        if (showMore != 0) {
            // With 10 entries the second page becomes entries 8, 9 and "更多".
            pages.get(pages.size() - 1).add(new FunctionItemInfo("更多", R.drawable.add_func, 0, new ArrayList(), true));
        } else {
            // With exactly 16 entries both pages are full, so a third page holds only "更多".
            List<FunctionItemInfo> list = new ArrayList();
            list.add(new FunctionItemInfo("更多", R.drawable.add_func, 0, new ArrayList(), true));
            pages.add(list);
        }
    }

    /**填充数据*/
    public void setData(ArrayList<FunctionItemInfo> data) {
        this.functionItems = data;
        // Static mode skips buildPages, so no "更多" entry is added and the single page is the list
        // passed in.
        if (isStaticMode()) {
            pages.clear();
            pages.add(functionItems);
        } else {
            buildPages();
        }
        // Grid adapters are recreated for the new pages before the pager is told to redraw.
        pagerAdapter.rebuildAdapters();
    }

    /**点击事件回调设置*/
    public void setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public interface ItemClickListener {
        /**
         * Receives the entry bound to the tapped cell, including the appended "更多" entry.
         */
        void onItemClick2(FunctionItemInfo function);
    }

    /**适配器*/
    public class FunctionsPagerAdapter extends BaseAdapter {

        /**各页功能列表中最大的布局高度*/
        public int maxHeight;
        /**
         * One adapter per page, indexed by page position in getView; null until the first setData,
         * and its length must match pages.size().
         */
        public GridAdapter[] gridAdapters;
        /**最后一页的列表，高度不足时补齐到最大高度*/
        public RecyclerView lastRecycler;
        public LayoutInflater inflater = LayoutInflater.from(FunctionsView.this.context);

        public FunctionsPagerAdapter() {
        }

        /**处理满布高度*/
        public final void adjustHeight() {
            // Only the last page is grown, to the tallest measured page, so swiping to it keeps
            // the pager height. notifyDataSetChanged rebinds the pages; once the last page
            // measures at least maxHeight the condition fails and the refresh stops.
            if (lastRecycler != null && lastRecycler.getMeasuredHeight() < maxHeight) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lastRecycler.getLayoutParams();
                layoutParams.height = maxHeight;
                lastRecycler.setLayoutParams(layoutParams);
                notifyDataSetChanged();
            }
        }

        /**刷新皮肤主题*/
        public void refreshAll() {
            // Before the first setData there are no grid adapters, so only the pager is refreshed.
            if (gridAdapters != null) {
                for (GridAdapter adapter : gridAdapters) {
                    adapter.notifyDataSetChanged();
                }
            }
            notifyDataSetChanged();
        }

        /**重建二级适配器，在有新功能数据到达时*/
        public void rebuildAdapters() {
            // Old grid adapters are dropped, so every page rebinds from its new list.
            gridAdapters = new GridAdapter[FunctionsView.this.pages.size()];
            for (int i = 0; i < gridAdapters.length; i++) {
                gridAdapters[i] = new GridAdapter();
                gridAdapters[i].setItems(FunctionsView.this.pages.get(i));
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return FunctionsView.this.pages.size();
        }

        @Override
        public Object getItem(int position) {
            // The pager works by position only, so no item object or id is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**每页功能按每行4个的网格排列*/
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridHolder viewHolder;
            if (convertView == null) {
                viewHolder = new GridHolder();
                // Recycled page views keep their GridHolder in the tag, so only new views are
                // inflated and searched for the RecyclerView.
                convertView = inflater.inflate(R.layout.functions_viewflow_item, null);
                viewHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridHolder) convertView.getTag();
            }
            // The layout manager and adapter are reset on every bind because a recycled page view
            // may have shown another page.
            viewHolder.recyclerView.setLayoutManager(new FullyGridLayoutManager(FunctionsView.this.context, 4));
            viewHolder.recyclerView.setAdapter(gridAdapters[position]);
            // Height from the last layout pass; a view not yet measured reports 0 and leaves
            // maxHeight unchanged.
            int currentPageHeight = viewHolder.recyclerView.getMeasuredHeight();
            // Only the view bound for the last page is remembered, for padding in adjustHeight.
            if (position == FunctionsView.this.pages.size() - 1) {
                lastRecycler = viewHolder.recyclerView;
            }
            // 记录最大高度
            if (currentPageHeight > this.maxHeight) {
                this.maxHeight = currentPageHeight;
            }
            adjustHeight();
            // The page grid background follows the skin; item backgrounds are set separately in
            // onBindViewHolder.
            if (FunctionsView.this.lookFace == LookFace.BLACK) {
                viewHolder.recyclerView.setBackgroundColor(0xFF262D38);
            } else {
                viewHolder.recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }

        public class GridHolder {
            public RecyclerView recyclerView;

            public GridHolder() {
            }
        }

        public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ItemViewHolder> {
            public List<FunctionItemInfo> items = new ArrayList();

            public GridAdapter() {
            }

            public void setItems(List<FunctionItemInfo> items) {
                // Holds the page list itself, including any appended "更多" entry.
                this.items = items;
            }

            @Override
            public FunctionsPagerAdapter.GridAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Uses the outer view's inflater, set in initView.
                View itemView = FunctionsView.this.inflater.inflate(R.layout.functions_item, null);
                return new FunctionsPagerAdapter.GridAdapter.ItemViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(FunctionsPagerAdapter.GridAdapter.ItemViewHolder holder, int position) {
                FunctionItemInfo item = items.get(position);
                holder.title.setText(item.getFunname());

                // 加载图标：“更多”、本地资源或网络图片
                if (item.isMore()) {
                    holder.icon.setImageResource(R.drawable.add_func);
                } else {
                    // A "-1" marker means getImgurl names a drawable resource in this package; any
                    // other value is loaded as an image URL.
                    if (item.getSgamer().equals("-1")) {
                        // 本地图，同名在res/drawable下
                        int iconID = FunctionsView.this.getResources().getIdentifier(item.getImgurl(),
                                "drawable", FunctionsView.this.context.getPackageName());
                        // getIdentifier returns 0 when no drawable has that name, and then no
                        // image is set on this bind.
                        if (iconID != 0) {
                            holder.icon.setImageResource(iconID);
                        }
                    } else {
                        // 加载网络图标
                        BitmapLoader imageLoader = BitmapLoader.getInstance(FunctionsView.this.context);
                        imageLoader.displayImage(item.getImgurl(), holder.icon);
                    }
                }
                // 设置文本颜色和背景图
                if (FunctionsView.this.lookFace == LookFace.BLACK) {
                    // 设置背景图
                    holder.itemView.setBackgroundResource(R.drawable.functions_item_black_bg);
                    holder.title.setTextColor(
                            FunctionsView.this.getResources().getColor(R.color.theme_white_main_screen_tab_text_old));
                } else {
                    // 设置背景色
                    holder.itemView.setBackgroundResource(R.drawable.bg_white);
                    holder.title.setTextColor(
                            FunctionsView.this.getResources().getColor(R.color.theme_white_main_screen_tab_text));
                }
                // Stores the bound entry so a later tap reports what this cell currently shows.
                holder.setItem(item);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                public ImageView icon;
                public FunctionItemInfo item;
                public TextView title;

                public ItemViewHolder(View itemView) {
                    super(itemView);
                    icon = (ImageView) itemView.findViewById(R.id.imgIcon);
                    title = (TextView) itemView.findViewById(R.id.tvFunction);
                    // The whole cell is clickable, not just the icon or the title.
                    itemView.setOnClickListener(this);
                }

                public void setItem(FunctionItemInfo item) {
                    this.item = item;
                }

                @Override
                public void onClick(View v) {
                    // Taps are ignored until setItemClickListener supplies a listener.
                    if (FunctionsView.this.clickListener != null) {
                        FunctionsView.this.clickListener.onItemClick2(item);
                    }
                }
            }

        }

    }

}
