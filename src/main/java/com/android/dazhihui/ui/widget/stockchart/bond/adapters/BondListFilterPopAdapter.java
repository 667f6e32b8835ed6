/*
 * Binds a two-level bond filter list: rows of type 0 show a section title, and rows of type 1 hold
 * a nested three-column grid of BondFilterItem options. The constructor registers both row types
 * with their layouts, onCreateDefViewHolder turns each inflated layout into the matching holder,
 * and convert fills it. For a content row, convert builds a fresh ContentAdapter over that row's
 * item list. The inner adapter's click listener keeps at most one option selected and redraws the
 * grid, and its convert picks background and text colour from the selection flag and the current
 * LookFace theme.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeManager;
import app.ui.adapter.AdapterBase;
import app.ui.adapter.BaseMultiItemAdapter;
import app.ui.adapter.BaseViewHolder2;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.bond.BondFilterItem;
import com.android.dazhihui.ui.screen.LookFace;

import java.util.List;

/**
 * Outer rows are told apart by getItemType(): 0 for a title, 1 for a grid of options taken from
 * getItemList().
 */
public class BondListFilterPopAdapter extends BaseMultiItemAdapter<BondFilterItem, BaseViewHolder2> {

    private static final String TAG = "BondListFilterPopAdapter==>";
    /**
     * Used for colour and drawable lookups in convert, and handed to every GridLayoutManager and
     * ContentAdapter created during binding.
     */
    private Context context;

    public BondListFilterPopAdapter(Context context) {
        // These view type ids must match the values BondFilterItem.getItemType() returns, because
        // convert switches on the same 0 and 1.
        addItemType(0, R.layout.bondlist_filter_dialog_title);
        addItemType(1, R.layout.bondlist_filter_dialog_content);
        this.context = context;
    }

    @Override
    public BaseViewHolder2 onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId(viewType);
        // A non-positive id means the type was never registered, so creation falls through to the
        // base class.
        if (layoutId > 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            if (viewType == 0) {
                return new TitleViewHolder(view);
            } else if (viewType == 1) {
                return new ContentViewHolder(view);
            }
        }
        // Reached for unregistered types and for any view type other than 0 or 1.
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void convert(BaseViewHolder2 helper, BondFilterItem item) {
        switch (item.getItemType()) {
            case 0:  // 标题布局
                // The instanceof checks keep the cast from failing if the base class supplied a
                // different holder for this type.
                if (helper instanceof TitleViewHolder) {
                    TitleViewHolder titleViewHolder = (TitleViewHolder) helper;
                    titleViewHolder.tvTitle.setText(item.getTitle());
                    // The BLACK theme gets white title text; any other LookFace uses text_color.
                    if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                        titleViewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        titleViewHolder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_color));
                    }
                }
                break;
            case 1: // 内容布局

                if (helper instanceof ContentViewHolder) {

                    ContentViewHolder contentViewHolder = (ContentViewHolder) helper;
                    List<BondFilterItem> itemList = item.getItemList();
                    // A null list ends the bind at once, leaving the grid's visibility and adapter
                    // as they were before.
                    if (itemList == null) {
                        return;
                    }
                    // An empty list hides the grid completely rather than leaving a blank area.
                    if (itemList.size() == 0) {
                        contentViewHolder.rvContent.setVisibility(View.GONE);
                    } else {
                        contentViewHolder.rvContent.setVisibility(View.VISIBLE);
                        // Three columns, with vertical scrolling switched off so the inner grid
                        // never scrolls on its own inside the outer list.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        contentViewHolder.rvContent.setLayoutManager(gridLayoutManager);
                        // A new inner adapter is built on every bind, and the click listener below
                        // is attached to this new instance.
                        ContentAdapter contentAdapter = new ContentAdapter(itemList, context);
                        contentViewHolder.rvContent.setAdapter(contentAdapter);
                        // 给每一小块的Item设置点击事件
                        contentAdapter.setOnItemClickListener((baseAdapter, view, position) -> {
                            if (contentAdapter != null) {
                                List<BondFilterItem> data = contentAdapter.getData();
                                if (data == null) {
                                    return;
                                }
                                // A tap whose position lies outside the current data is ignored.
                                if (data.size() <= position) {
                                    return;
                                }
                                // Toggles the tapped option and clears all the others, so at most
                                // one option is selected. With options A, B and C and A selected,
                                // tapping A leaves none selected, while tapping B leaves only B
                                // selected.
                                for (int i = 0; i < data.size(); i++) {
                                    if (position == i) {
                                        boolean selected = data.get(position).isSelected();
                                        data.get(position).setSelected(!selected);
                                    } else {
                                        data.get(i).setSelected(false);
                                    }
                                }
                                // Redraws every cell so that the previously selected cell also
                                // loses its highlight colours.
                                contentAdapter.notifyDataSetChanged();
                                String departText = "筛选条件:" + data.get(position).getChooseType() + ",id:" + data.get(position).getId();
                            }

                        });
                    }
                }

        }
    }

    /**
     * Holder for a type 0 row, holding the title text and its root layout.
     */
    public class TitleViewHolder extends BaseViewHolder2 {

        public TextView tvTitle;
        public LinearLayout titleRoot;

        public TitleViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            titleRoot = (LinearLayout) view.findViewById(R.id.ll_title_root);
        }
    }


    /**
     * Holder for a type 1 row, holding the RecyclerView that shows the option grid.
     */
    public class ContentViewHolder extends BaseViewHolder2 {
        public RecyclerView rvContent;
        public LinearLayout contentRoot;

        public ContentViewHolder(View view) {
            super(view);
            rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
            contentRoot = (LinearLayout) view.findViewById(R.id.ll_content_root);
        }
    }

    /**
     * Inner grid adapter in which each cell shows one option's title, styled by that option's
     * selected flag.
     */
    public class ContentAdapter extends AdapterBase<BondFilterItem, ContentAdapter.ViewHolder> {

        private Context context;

        public ContentAdapter(List<BondFilterItem> data, Context context) {
            super(R.layout.bond_list_filter_dialog_content_grid, data);
            this.context = context;
        }

        @Override
        public void convert(ViewHolder helper, BondFilterItem item) {
            helper.title.setText(item.getTitle());
            LookFace lookFace = ThemeManager.getInstance().getLookFace();
            // A selected cell gets blue text and the sel background for the theme. An unselected
            // cell gets the unsel background and the theme's normal text colour, which is white on
            // BLACK.
            if (item.isSelected()) {
                helper.llRoot.setBackground(context.getResources().getDrawable(lookFace == LookFace.BLACK ?
                        R.drawable.shape_bond_list_filter_content_sel_bg_black : R.drawable.shape_bond_list_filter_content_sel_bg_white));
                helper.title.setTextColor(context.getResources().getColor(R.color.common_color_blue));
            } else {
                helper.llRoot.setBackground(context.getResources().getDrawable(lookFace == LookFace.BLACK ?
                        R.drawable.shape_bond_list_filter_content_unsel_bg_black : R.drawable.shape_bond_list_filter_content_unsel_bg_white));
                helper.title.setTextColor(context.getResources().getColor(lookFace == LookFace.BLACK ? R.color.white : R.color.text_color));
            }
        }

        public class ViewHolder extends BaseViewHolder2 {
            public TextView title;
            private LinearLayout llRoot;

            public ViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.tv_title);
                llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
            }
        }

    }

}
