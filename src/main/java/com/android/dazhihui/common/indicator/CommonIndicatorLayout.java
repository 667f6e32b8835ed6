/*
 * Shows a strip of title tabs in a RecyclerView and reports which one the user picks. Every
 * constructor ends in init, which inflates the layout, finds the RecyclerView and attaches a
 * CenterLayoutManager and an IndicatorAdapter. Callers then supply titles through setTabData and a
 * listener through setIndicatorTabListener. The adapter keeps the selected position and styles
 * each title as selected or not for the current theme. When the user taps a different tab, it
 * notifies the listener, rebinds every row and scrolls the tapped tab into view.
 */
package com.android.dazhihui.common.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CenterLayoutManager;

import app.core.ThemeManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.ui.adapter.title.TitleProvider;
import app.ui.adapter.title.TitleViewHolder;

import java.util.List;

public class CommonIndicatorLayout extends LinearLayout {
    public IndicatorAdapter adapter;
    public IndicatorTabListener tabListener;
    public CenterLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public View contentView;

    public interface IndicatorTabListener<T> {
        void onTabSelected(int position, T item);
    }

    public final void init(Context context) {
        // Passing this as the root attaches the inflated layout to this view, so view and
        // contentView both refer to this layout itself.
        View view = this.contentView = LayoutInflater.from(context).inflate(R.layout.common_indicator_layout, this);

        // Must run before setupRecycler, which uses recyclerView.
        findViews(view);
        setupRecycler(context);
    }

    public final void setupRecycler(Context context) {
        this.layoutManager = new CenterLayoutManager(context, 0, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new IndicatorAdapter(context);
        this.recyclerView.setAdapter(this.adapter);
    }

    public final void findViews(View view) {
        this.recyclerView = view.findViewById(R.id.recycler_view);
    }

    public void setIndicatorTabListener(IndicatorTabListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Does nothing while adapter is null; otherwise it replaces the adapter's data.
     * selectedPosition is not reset, so a previously chosen index stays highlighted in the new
     * list.
     */
    public <T extends TitleProvider> void setTabData(List<T> data) {
        if (this.adapter != null) {
            this.adapter.setNewData(data);
        }
    }

    public class IndicatorAdapter<T extends TitleProvider> extends BaseQuickAdapter<T, TitleViewHolder> {
        public Context context;
        /**
         * Starts at 0, so the first tab is drawn as selected until another one is tapped.
         */
        public int selectedPosition = 0;

        public IndicatorAdapter(Context context) {
            super(R.layout.market_index_indicator_textview);
            this.context = context;
        }

        /**
         * Tapping the tab that is already selected does nothing. The listener receives the
         * tapped position and its item.
         */
        private void onItemClick(TitleViewHolder holder, T item, View view) {
            int p = holder.getLayoutPosition();
            if (this.selectedPosition != p) {
                if (tabListener != null) {
                    // The listener runs before selectedPosition changes, so reading
                    // adapter.selectedPosition inside it still gives the old index.
                    tabListener.onTabSelected(p, item);
                }
                // Rows rebind on a later layout pass, by which time selectedPosition below holds
                // p, so the old tab loses the selected style and the new one gains it.
                notifyDataSetChanged();
                layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), p);
                this.selectedPosition = p;
            }
        }

        @Override
        public void convert(TitleViewHolder holder, final T item) {
            holder.titleView.setText(item.getTitle());
            // The layout position is compared with selectedPosition; with selectedPosition 2, for
            // example, only the third row gets the bold text and the selected background.
            int p = holder.getLayoutPosition();
            LookFace currTheme = ThemeManager.getInstance().getLookFace();
            if (this.selectedPosition == p) {
                // Style 1 is bold; style 0 below is normal.
                holder.titleView.setTypeface(Typeface.defaultFromStyle(1));
                // Themes other than WHITE take the dark branch. The selected text colour is the
                // same in both branches and only the background drawable differs.
                if (currTheme == LookFace.WHITE) {
                    holder.titleView.setTextColor(Color.parseColor("#286DF7"));
                    holder.titleView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_bg);
                } else {
                    holder.titleView.setTextColor(Color.parseColor("#286DF7"));
                    holder.titleView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_black_bg);
                }
            } else {
                holder.titleView.setTypeface(Typeface.defaultFromStyle(0));
                if (currTheme == LookFace.WHITE) {
                    holder.titleView.setTextColor(Color.parseColor("#999999"));
                    holder.titleView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_bg);
                } else {
                    holder.titleView.setTextColor(Color.parseColor("#697689"));
                    holder.titleView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_black_bg);
                }
            }
            // The listener is set again on every bind so the click captures this bind's item,
            // while the position is read from the holder at click time.
            holder.titleView.setOnClickListener(view -> onItemClick(holder, item, view));
        }
    }

    public CommonIndicatorLayout(Context context) {
        this(context, null);
    }

    public CommonIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance is inflated and wired by init.
     */
    public CommonIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
