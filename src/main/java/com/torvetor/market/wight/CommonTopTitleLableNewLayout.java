/*
 * A reusable section header that shows a title row, a horizontal strip of selectable tab buttons
 * and an optional row of column labels. Each constructor reads an optional title attribute,
 * inflates and binds the views, applies theme colours, and then builds the tab strip with a
 * centring horizontal layout manager and the inner adapter. A tab tap reports the new position,
 * the old position, this view's id and the tapped item to the TabClickListener before the
 * highlight moves. A tap on the title row reports only the id. applyTheme recolours the header,
 * the tabs and any column labels when called again.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CenterLayoutManager;
import com.android.dazhihui.util.Functions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.shape.view.ShapeButton;

import app.core.ThemeManager;
import app.ui.adapter.title.TitleProvider;

import java.util.List;

public class CommonTopTitleLableNewLayout extends LinearLayout {

    public View rootView;
    public Context context;

    public RelativeLayout layoutNormalTop;
    public TextView titleView;
    public TextView moreView;
    public RecyclerView tabRecycler;

    public String title;

    public LinearLayout contentTitleRoot;

    /**
     * Shared with the adapter, which asks it to smooth-scroll a tapped tab into the centre.
     */
    public CenterLayoutManager layoutManager;

    public TabClickListener tabClickListener;

    /**
     * Created in setupRecyclerView, so it is still null while bindViews runs its first applyTheme.
     */
    public IndicatorAdapter indicatorAdapter;

    /**
     * subtitleContainer is created on the first renderSubtitle call and reused after that.
     * rootLayout is the inflated background view that applyTheme paints.
     */
    public LinearLayout subtitleContainer, rootLayout;

    /**
     * With null attrs the styled-attribute lookup finds no title, so the header keeps the default
     * string set in bindViews.
     */
    public CommonTopTitleLableNewLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CommonTopTitleLableNewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonTopTitleLableNewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The id passed on is this whole layout's id rather than the clicked row's, so one listener
     * can tell several headers apart.
     */
    private void onTitleClicked(View view) {
        if (tabClickListener != null) {
            int viewID = getId();
            this.tabClickListener.onTopTitleClick(viewID);
        }
    }

    /**
     * Does nothing until the context and the inflated root exist and the theme manager returns a
     * face. Any face other than WHITE gets the dark colours.
     */
    public void applyTheme() {
        LookFace lookFace = ThemeManager.getInstance().getLookFace();
        if (lookFace != null && rootView != null && context != null) {
            if (lookFace == LookFace.WHITE) {
                titleView.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
                moreView.setTextColor(getResources().getColor(R.color.torvetor_market_hsj_normal));
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_3x_white_market_bg));
            } else {
                titleView.setTextColor(getResources().getColor(R.color.white));
                moreView.setTextColor(getResources().getColor(R.color.torvetor_hsj_more));
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_3x_black_market_bg));
            }

            // This is null during the first call from bindViews, because the adapter is built
            // afterwards in setupRecyclerView. Without the check, construction would crash.
            RecyclerView.Adapter adapter = indicatorAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The labels get their own theme-dependent pair of colours here, picked by comparing
            // against BLACK rather than WHITE.
            if (subtitleContainer != null) {
                int childCount = subtitleContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childAt = subtitleContainer.getChildAt(i);
                    if (childAt instanceof TextView)
                        ((TextView) childAt).setTextColor(
                                context.getResources().getColor(
                                        ThemeManager.getInstance().getLookFace() == LookFace.BLACK ? R.color.monitor_text_1_black : R.color.gray99
                                )
                        );
                }
            }
        }
    }

    public final void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTopTitleLableLayout);
        this.title = typedArray.getString(R.styleable.CommonTopTitleLableLayout_cl_title);
        // Reads the title attribute and then recycles the typed array; the array must not be read
        // after recycling.
        typedArray.recycle();

        // Inflated with this layout as parent and attached directly, so the returned rootView is
        // this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_top_title_new_layout, this, true);
        bindViews(rootView);
        // Runs after bindViews, because it needs tabRecycler to be bound first.
        setupRecyclerView(context);
    }

    public final void setupRecyclerView(Context context) {
        this.layoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabRecycler.setLayoutManager(layoutManager);
        indicatorAdapter = new IndicatorAdapter(tabRecycler);
        tabRecycler.setAdapter(indicatorAdapter);
    }

    public final void bindViews(View rootView) {
        rootLayout=(LinearLayout)rootView.findViewById(R.id.ll_root);
        layoutNormalTop = (RelativeLayout) rootView.findViewById(R.id.layout_normal_top);
        layoutNormalTop.setTag("sticky");
        titleView = (TextView) layoutNormalTop.findViewById(R.id.tv_title);
        // Sets the default header text, which a non-empty title attribute replaces just below.
        titleView.setText(getResources().getString(R.string.torvetor_hsj_hot_palte));
        moreView = (TextView) layoutNormalTop.findViewById(R.id.tv_more);
        tabRecycler = (RecyclerView) rootView.findViewById(R.id.rv_tab);
        contentTitleRoot = (LinearLayout) rootView.findViewById(R.id.ll_content_title_root);
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        layoutNormalTop.setOnClickListener(view -> onTitleClicked(view));
        // Runs before the adapter and the subtitle row exist, so only the title, the more label
        // and the background are coloured at this point.
        applyTheme();
    }

    /**
     * Reads the live text, so a title set by setTitle or the attribute is returned, not the title
     * field.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }

    public void markSticky() {
        setTag("sticky");
    }

    /**
     * Does nothing on null data. Each item becomes a label of width 0 weighted inside one
     * horizontal row. The label at index lable gets weight weignt and the others get 1, or all get
     * 1 when lable is -1. Example: four items with lable 0 and weight 2 give a total weight of 5,
     * so the first label takes 2/5 of the row and each other label takes 1/5. An empty list leaves
     * an empty row in place.
     */
    public <T extends TitleProvider> void renderSubtitle(List<T> data, int lable, float weignt) {
        if (data != null) {
            if (subtitleContainer == null) {
                subtitleContainer = new LinearLayout(context);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. Orientation 0 below is
                // HORIZONTAL.
                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(-1, -2);
                subtitleContainer.setLayoutParams(linearParam);
                subtitleContainer.setOrientation(0);
            }
            // Clears the previous labels, because the container is reused across calls.
            subtitleContainer.removeAllViews();
            int intPadding = Functions.dipToPx(context, 8.0f);
            int intPadding_header = Functions.dipToPx(context, 15.0f);
            for (int i = 0; i < data.size(); i++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams linearParamLable = null;
                if (lable != -1 && i == lable) {
                    linearParamLable = new LinearLayout.LayoutParams(0, -1, weignt);
                } else {
                    linearParamLable = new LinearLayout.LayoutParams(0, -1, 1.0f);
                }
                textView.setLayoutParams(linearParamLable);
                textView.setTextColor(context.getResources().getColor(ThemeManager.getInstance().getLookFace() == LookFace.BLACK ? R.color.torvetor_color_market_dark_tab : R.color.torvetor_new_style_item_name));
                textView.setText(data.get(i).getTitle());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                // The first label is left-aligned with 15dp of outer padding and the last is
                // right-aligned with 15dp of outer padding. Middle labels are centred with 8dp on
                // every side. A single item takes the first branch only.
                if (i == 0) {
                    textView.setPadding(intPadding_header, intPadding, intPadding, intPadding);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else if (i == data.size() - 1) {
                    textView.setPadding(intPadding, intPadding, intPadding_header, intPadding);
                    textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                } else {
                    textView.setPadding(intPadding, intPadding, intPadding, intPadding);
                    textView.setGravity(Gravity.CENTER);
                }
                subtitleContainer.addView(textView);

            }
            // The reused container may already sit in contentTitleRoot. Removing it first keeps
            // addView from failing on a view that already has a parent.
            contentTitleRoot.removeAllViews();
            contentTitleRoot.addView(subtitleContainer);
        }
    }

    /**
     * Only stores the position without redrawing. The highlight appears on the next bind, for
     * example after setTabData.
     */
    public void setDefSelected(int intSelected) {
        if (indicatorAdapter != null) {
            indicatorAdapter.setSelectedPosition(intSelected);
        }
    }

    public void setOnTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Passing false leaves the views as they are; it does not show them again.
     */
    public void setSingleBottomTab(boolean single) {
        if (single) {
            layoutNormalTop.setVisibility(GONE);
            contentTitleRoot.setVisibility(GONE);
        }
    }

    /** The name column (the first) is twice as wide as the others: it holds a name over its code. */
    public <T extends TitleProvider> void setSubtitleData(List<T> list) {
        renderSubtitle(list, 0, 2.0f);
    }

    /**
     * Replaces the tabs but keeps the current selectedPosition, which may then point past the new
     * list.
     */
    public <T extends TitleProvider> void setTabData(List<T> defTitleProviderList) {
        indicatorAdapter.setNewData(defTitleProviderList);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Binds each item to a ShapeButton whose fill, border and text colour depend on whether it is
     * selected and on the theme.
     */
    public class IndicatorAdapter<D extends TitleProvider> extends BaseQuickAdapter<D, IndicatorAdapter.IndicatorViewHolder> {

        public class IndicatorViewHolder extends BaseViewHolder {
            public ShapeButton button;

            public IndicatorViewHolder(View itemView) {
                super(itemView);
                button = (ShapeButton) itemView.findViewById(R.id.btn_child);
            }
        }

        public RecyclerView recyclerView;
        /**
         * The single source of which tab is highlighted. It is compared against each holder's
         * layout position during binding.
         */
        public int selectedPosition = 0;

        public IndicatorAdapter(RecyclerView recyclerView) {
            super(R.layout.torvetor_recycle_item_indicator);
            this.recyclerView = recyclerView;
        }

        /**
         * Works out the new position from the holder at tap time. The listener sees the old
         * selection because selectedPosition is updated only afterwards.
         */
        private void onItemClick(IndicatorViewHolder holder, TitleProvider indicator, int position, View view) {
            int newSelectPos = holder.getLayoutPosition();
            // Re-tapping the selected tab is ignored, so the listener fires only on a real change.
            if (newSelectPos == selectedPosition) {
                return;
            }
            // The selection moves only when a listener is set; without one, taps change nothing.
            if (tabClickListener != null) {
                tabClickListener.onTabSelect(newSelectPos, selectedPosition, CommonTopTitleLableNewLayout.this.getId(), indicator);
                // Scrolls using the position captured when the item was bound.
                layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);

                selectedPosition = newSelectPos;
                // Rebinds every item, so the old tab loses its highlight and the new one gains it.
                notifyDataSetChanged();
            }
        }

        @Override
        public void convert(final IndicatorAdapter.IndicatorViewHolder holder, D indicator) {
            holder.button.setText(indicator.getTitle());
            // This position is also captured by the click listener set at the end of this method.
            // Because the listener is reset on each bind, it always refers to the latest binding.
            int adapterPosition = holder.getLayoutPosition();
            LookFace lookFace = ThemeManager.getInstance().getLookFace();
            if (selectedPosition == adapterPosition) {
                if (lookFace == LookFace.WHITE) {
                    holder.button.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.torvetor_market_child_select)).setStrokeColor(getResources().getColor(R.color.torvetor_market_child_border)).intoBackground();
                    holder.button.getTextColorBuilder().setTextColor(getResources().getColor(R.color.torvetor_market_tab_white)).intoTextColor();
                } else {
                    holder.button.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.torvetor_market_child_select_dark)).setStrokeColor(getResources().getColor(R.color.torvetor_market_child_border)).intoBackground();
                    holder.button.getTextColorBuilder().setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab)).intoTextColor();
                }
            } else {
                if (lookFace == LookFace.WHITE) {
                    holder.button.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.white)).setStrokeColor(getResources().getColor(R.color.torvetor_market_child_normal)).intoBackground();
                    holder.button.getTextColorBuilder().setTextColor(getResources().getColor(R.color.torvetor_market_child_normal)).intoTextColor();
                } else {
                    holder.button.getShapeDrawableBuilder().setSolidColor(getResources().getColor(R.color.torvetor_market_child_solid_dark)).setStrokeColor(getResources().getColor(R.color.torvetor_market_child_normal_dark)).intoBackground();
                    holder.button.getTextColorBuilder().setTextColor(getResources().getColor(R.color.torvetor_market_child_select)).intoTextColor();
                }
            }
            //点击切换
            holder.button.setOnClickListener(view -> onItemClick(holder, indicator, adapterPosition, view));
        }

        public void setSelectedPosition(int intSelected) {
            this.selectedPosition = intSelected;
        }
    }

    /**
     * viewId is the header's own id, letting one listener serve several headers.
     */
    public interface TabClickListener<D extends TitleProvider> {
        void onTabSelect(int newPosition, int oldPosition, int viewId, D titleProvider);

        void onTopTitleClick(int viewId);
    }

}
