/*
 * A section header made of a clickable title row, a horizontal strip of tabs and an optional row
 * of column subtitles. Construction reads the cl_title attribute, inflates the layout into this
 * view, binds the child views, applies the theme, and then sets up the tab list with a
 * CenterLayoutManager and an IndicatorAdapter. Title clicks and tab selections both go to a single
 * OnTabClickListener and carry this layout's view id, so one listener can serve several headers.
 * The selected tab index lives in the adapter, and changeLookFace recolours the static views, the
 * tabs and the subtitle row.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CenterLayoutManager;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.ui.adapter.AdapterBase;
import app.ui.adapter.title.TitleProvider;

import java.util.List;

public class CommonTopTitleLableLayout extends LinearLayout {
    private CenterLayoutManager centerLayoutManager;
    private Context context;
    private IndicatorAdapter indicatorAdapter;
    private LinearLayout llContentRoot;
    private LinearLayout llRootView;
    private OnTabClickListener onTabClickListener;
    private View rootView;
    private RecyclerView rvTab;
    private RelativeLayout stockLabel;
    private TextView stockLabelTitle;
    private LinearLayout stockMore;
    private ImageView stockRightArrow;
    private TextView stockTvMore;
    private String title;
    private LinearLayout titleLinearLayout;

    /**
     * The viewId argument is the id of the header layout, not of the clicked child. On a tab
     * change, previousPosition is the index that was selected before the click.
     */
    public interface OnTabClickListener<D extends TitleProvider> {
        void onTabSelect(int position, int previousPosition, int viewId, D item);

        void onTopTitleClick(int viewId);
    }

    public CommonTopTitleLableLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CommonTopTitleLableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonTopTitleLableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The order matters here. The title must be read before initView, because initView copies it
     * into the label. initView must run before initTab, because initTab needs rvTab to be bound.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTopTitleLableLayout);
        this.title = a.getString(R.styleable.CommonTopTitleLableLayout_cl_title);
        a.recycle();
        View _rootView = LayoutInflater.from(context).inflate(R.layout.common_top_title_layout, this, true);
        this.rootView = _rootView;
        initView(_rootView);
        initTab(context);
    }

    private void initTab(Context context) {
        // Orientation 0 is horizontal, and false means the items are not laid out in reverse.
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(context, 0, false);
        this.centerLayoutManager = linearLayoutManager;
        this.rvTab.setLayoutManager(linearLayoutManager);
        IndicatorAdapter indicatorAdapter = new IndicatorAdapter(this.rvTab);
        this.indicatorAdapter = indicatorAdapter;
        this.rvTab.setAdapter(indicatorAdapter);
    }

    private void initView(View rootView) {
        this.llRootView = (LinearLayout) rootView.findViewById(R.id.ll_root);
        this.stockLabel = (RelativeLayout) rootView.findViewById(R.id.stock_label);
        this.stockMore = (LinearLayout) rootView.findViewById(R.id.stock_more);
        this.stockTvMore = (TextView) rootView.findViewById(R.id.stock_tv_more);
        this.stockRightArrow = (ImageView) rootView.findViewById(R.id.stock_right_arrow);
        this.stockLabelTitle = (TextView) rootView.findViewById(R.id.stock_label_title);
        this.rvTab = (RecyclerView) rootView.findViewById(R.id.rv_tab);
        this.llContentRoot = (LinearLayout) rootView.findViewById(R.id.ll_content_title_root);
        if (!TextUtils.isEmpty(this.title)) {
            this.stockLabelTitle.setText(this.title);
        }
        this.stockLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CommonTopTitleLableLayout.this.onStockLabelClick(view);
            }
        });
        // This runs before initTab, so the adapter is still null at this point. changeLookFace
        // checks for that.
        changeLookFace();
    }

    private void onStockLabelClick(View view) {
        if (this.onTabClickListener != null) {
            this.onTabClickListener.onTopTitleClick(getId());
        }
    }

    /**
     * This only hides views. Passing false does not make them visible again.
     */
    public void setSingleBottomTab(boolean isSingle) {
        if (isSingle) {
            this.stockLabel.setVisibility(8);
            this.llContentRoot.setVisibility(8);
        }
    }

    /**
     * Passing -1 means no column gets a custom weight, so all columns share the width equally.
     */
    public <T extends TitleProvider> void setSubtitleData(List<T> mList) {
        setSubtitleData(mList, -1, -1.0f);
    }

    /**
     * Builds one TextView per item in a horizontal row and replaces the content area with that
     * row. A null list leaves the view unchanged. Column tx gets weight tWe and every other column
     * gets weight 1. For example, with three titles, tx 0 and tWe 2, the first column takes
     * 2/(2+1+1), or half the width.
     */
    public <T extends TitleProvider> void setSubtitleData(List<T> mList, int tx, float tWe) {
        if (mList != null) {
            // The row container is created once and reused, while its children are rebuilt on
            // every call.
            if (this.titleLinearLayout == null) {
                this.titleLinearLayout = new LinearLayout(this.context);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and orientation 0 is horizontal.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -2);
                this.titleLinearLayout.setLayoutParams(itemParams);
                this.titleLinearLayout.setOrientation(0);
            }
            this.titleLinearLayout.removeAllViews();
            int vspace = Functions.t(this.context, 8.0f);
            int hspace = Functions.t(this.context, 15.0f);
            for (int i = 0; i < mList.size(); i++) {
                TextView textTv = new TextView(this.context);
                // Items use a width of 0 with a weight, so the share of the row is set by weight
                // alone.
                if (tx == -1 || i != tx) {
                    LinearLayout.LayoutParams itemParams2 = new LinearLayout.LayoutParams(0, -1, 1.0f);
                    textTv.setLayoutParams(itemParams2);
                } else {
                    LinearLayout.LayoutParams itemParams3 = new LinearLayout.LayoutParams(0, -1, tWe);
                    textTv.setLayoutParams(itemParams3);
                }
                textTv.setTextColor(this.context.getResources().getColor(ThemeManager.getInstance().getLookFace() == LookFace.BLACK ? R.color.monitor_text_1_black : R.color.gray99));
                textTv.setText(mList.get(i).getTitle());
                // Unit 2 is scaled pixels (sp).
                textTv.setTextSize(2, 12.0f);
                // The first column gets the wider hspace on its left and is aligned left and
                // vertically centred (gravity 19). The last column gets it on its right and is
                // aligned right (gravity 21). Middle columns are centred (gravity 17). A single
                // item falls in the first branch, so it is left-aligned.
                if (i == 0) {
                    textTv.setPadding(hspace, vspace, vspace, vspace);
                    textTv.setGravity(19);
                } else if (i == mList.size() - 1) {
                    textTv.setPadding(vspace, vspace, hspace, vspace);
                    textTv.setGravity(21);
                } else {
                    textTv.setPadding(vspace, vspace, vspace, vspace);
                    textTv.setGravity(17);
                }
                this.titleLinearLayout.addView(textTv);
            }
            // On later calls the reused row is still a child of llContentRoot. Clearing first
            // detaches it, which keeps addView from failing because the view already has a parent.
            this.llContentRoot.removeAllViews();
            this.llContentRoot.addView(this.titleLinearLayout);
        }
    }

    public <T extends TitleProvider> void setTabData(List<T> mList) {
        this.indicatorAdapter.setNewData(mList);
    }

    /**
     * Only stores the index. No rebind is requested, so rows that are already bound keep their old
     * styling until the adapter next rebinds them.
     */
    public void setDefSelected(int index) {
        if (this.indicatorAdapter != null) {
            this.indicatorAdapter.setSelectedPosition(index);
        }
    }

    public void setTitle(String title) {
        this.stockLabelTitle.setText(title);
    }

    public void setStickTag() {
        setTag("sticky");
    }

    /**
     * Returns whatever the label currently shows, either the cl_title attribute or the last
     * setTitle value.
     */
    public String getTitle() {
        return this.stockLabelTitle.getText().toString();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /**
     * An inner class, so it can reach the outer listener, layout manager and view id. The selected
     * index starts at 0, which highlights the first tab by default.
     */
    public class IndicatorAdapter<D extends TitleProvider> extends AdapterBase<D, IndicatorAdapterViewHolder> {
        public int selectedPosition = 0;
        private RecyclerView holderView;

        public IndicatorAdapter(RecyclerView holderView) {
            super(R.layout.market_index_indicator_textview);
            this.holderView = holderView;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        public void convert(final IndicatorAdapterViewHolder helper, final D item) {
            helper.tabTv.setText(item.getTitle());
            // pos is captured at bind time for the scroll target, while the click handler reads
            // the holder's current layout position again.
            final int pos = helper.getLayoutPosition();
            LookFace lookFace = ThemeManager.getInstance().getLookFace();
            // The selected tab is bold (style 1) with the same blue text in both themes. Only the
            // background drawable depends on the theme, and any non-WHITE face uses the dark
            // variant.
            if (this.selectedPosition == pos) {
                helper.tabTv.setTypeface(Typeface.defaultFromStyle(1));
                if (lookFace == LookFace.WHITE) {
                    helper.tabTv.setTextColor(Color.parseColor("#286DF7"));
                    helper.tabTv.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_bg);
                } else {
                    helper.tabTv.setTextColor(Color.parseColor("#286DF7"));
                    helper.tabTv.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_black_bg);
                }
            } else {
                helper.tabTv.setTypeface(Typeface.defaultFromStyle(0));
                if (lookFace == LookFace.WHITE) {
                    helper.tabTv.setTextColor(Color.parseColor("#999999"));
                    helper.tabTv.setBackgroundResource(R.drawable.shape_ushk_indicator_text_bg);
                } else {
                    helper.tabTv.setTextColor(Color.parseColor("#697689"));
                    helper.tabTv.setBackgroundResource(R.drawable.shape_ushk_indicator_text_black_bg);
                }
            }
            // Each bind sets a new listener on the row's TextView, replacing the one from its
            // previous item.
            helper.tabTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CommonTopTitleLableLayout.IndicatorAdapter.this.onTabItemClick(helper, pos, item, view);
                }
            });
        }

        /**
         * A click on the tab that is already selected does nothing. So does any click while no
         * listener is set, and in that case the selection does not move either. The listener is
         * told before selectedPosition is overwritten, so it still receives the old index as
         * previousPosition.
         */
        private void onTabItemClick(IndicatorAdapterViewHolder helper, int pos, TitleProvider item, View v) {
            int position = helper.getLayoutPosition();
            if (position != this.selectedPosition && CommonTopTitleLableLayout.this.onTabClickListener != null) {
                CommonTopTitleLableLayout.this.onTabClickListener.onTabSelect(position, this.selectedPosition, CommonTopTitleLableLayout.this.getId(), item);
                // Scrolls so the clicked tab is centred. A fresh RecyclerView.State is passed in,
                // because none is held here.
                CommonTopTitleLableLayout.this.centerLayoutManager.smoothScrollToPosition(this.holderView, new RecyclerView.State(), pos);
                this.selectedPosition = position;
                // Rebinds every row, so the old and new selected tabs swap their styling.
                notifyDataSetChanged();
            }
        }
    }

    public void changeLookFace() {
        LookFace mLookFace = ThemeManager.getInstance().getLookFace();
        // Calls made before the layout is inflated, or with no look-face set, do nothing.
        if (mLookFace != null && this.rootView != null && this.context != null) {
            if (mLookFace == LookFace.WHITE) {
                this.stockLabel.setBackgroundColor(this.context.getResources().getColor(R.color.white));
                this.llRootView.setBackgroundColor(this.context.getResources().getColor(R.color.white));
                this.stockLabelTitle.setTextColor(this.context.getResources().getColor(R.color.text_color));
                this.stockMore.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_bg);
                this.stockTvMore.setTextColor(getResources().getColor(R.color.text_color));
                this.stockRightArrow.setImageResource(R.drawable.icon_hs_new_right_arrow);
            } else {
                this.stockLabel.setBackgroundColor(this.context.getResources().getColor(R.color.theme_black_selected_bg));
                this.llRootView.setBackgroundColor(this.context.getResources().getColor(R.color.theme_black_selected_bg));
                this.stockLabelTitle.setTextColor(this.context.getResources().getColor(R.color.theme_black_market_list_label_name));
                this.stockMore.setBackgroundResource(R.drawable.shape_hs_new_diagnose_market_black_bg);
                this.stockTvMore.setTextColor(getResources().getColor(R.color.theme_black_highlight_text));
                this.stockRightArrow.setImageResource(R.drawable.icon_hs_new_right_arrow_black);
            }
            // The adapter is null when this runs from initView during construction. Rebinding the
            // tabs makes convert pick up the new theme colours.
            if (this.indicatorAdapter != null) {
                this.indicatorAdapter.notifyDataSetChanged();
            }
            // Recolours the existing subtitle TextViews in place, using the same BLACK check that
            // setSubtitleData applies when it creates them.
            LinearLayout linearLayout = this.titleLinearLayout;
            if (linearLayout != null) {
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    View childAt = linearLayout.getChildAt(i);
                    if (childAt instanceof TextView) {
                        ((TextView) childAt).setTextColor(this.context.getResources().getColor(ThemeManager.getInstance().getLookFace() == LookFace.BLACK ? R.color.monitor_text_1_black : R.color.gray99));
                    }
                }
            }
        }
    }
}
