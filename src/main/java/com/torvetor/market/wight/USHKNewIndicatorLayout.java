/*
 * Shows a header with a title row, a dismissible explanation row, a bottom divider and a
 * horizontal strip of selectable chip buttons built from a string array. ChildAdapter binds each
 * IndicatorItem to a ShapeButton and colors it by whether it is at selectedPosition and by the
 * current lookFace. A tap selects the chip, reports its name through IndexInterListener and
 * scrolls to it. A scroll listener reports the first visible chip's position and pixel offset,
 * which scrollToOffset can later replay. The static explainVisible flag carries a dismissal of the
 * explanation row to instances created afterwards.
 */
package com.torvetor.market.wight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CenterLayoutManager;
import com.hjq.shape.view.ShapeButton;

import java.util.ArrayList;
import java.util.List;

public class USHKNewIndicatorLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances. Once any instance's delete icon is tapped, later
     * instances start with the explanation row hidden, while instances that already exist keep
     * theirs.
     */
    public static boolean explainVisible = true;
    public Context context;
    public RecyclerView recyclerView;
    public List<IndicatorItem> childItems;
    public ChildAdapter adapter;
    public CenterLayoutManager layoutManager;
    public RelativeLayout titleLayout;
    public LinearLayout ahTitleLayout;
    public TextView explainText;
    public RelativeLayout explainLayout;
    /**
     * Read by onBindViewHolder on each bind; any value other than WHITE uses the dark colors.
     */
    public LookFace lookFace = LookFace.BLACK;
    public boolean showTitle = true;
    public View bottomLine;
    public LinearLayout bgLayout;

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs the views found in initView, which the constructor runs; the adapter refresh rebinds
     * every chip with the colors for the new theme.
     */
    public void applyLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        if (lookFace == LookFace.WHITE) {
            explainText.setTextColor(context.getResources().getColor(R.color.gray66));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.theme_white_market_divider_line));
            bgLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_3x_white_market_bg));
        } else {
            explainText.setTextColor(Color.parseColor("#8B9CB5"));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.theme_black_market_divider_line));
            bgLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_3x_black_market_bg));
        }
        adapter.notifyDataSetChanged();

    }

    public void hideBottomLine() {
        bottomLine.setVisibility(GONE);
    }

    public USHKNewIndicatorLayout(Context context) {
        this(context, null);
    }

    public USHKNewIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public USHKNewIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public final void initView() {
        // Inflating with this as root attaches the layout directly to this LinearLayout, so the
        // ids below are looked up inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.market_new_uskh_header_indicator, this);
        bgLayout = view.findViewById(R.id.ll_bg);
        recyclerView = view.findViewById(R.id.recycler_view);
        titleLayout = view.findViewById(R.id.rl_title);
        ahTitleLayout = view.findViewById(R.id.rl_ah_title);
        explainText = view.findViewById(R.id.explain_tv);
        explainLayout = view.findViewById(R.id.rl_explain);
        bottomLine = view.findViewById(R.id.bottom_line);
        view.findViewById(R.id.img_delete).setOnClickListener(this);
        // The shared dismissal flag is applied only at creation time.
        if (!explainVisible) {
            explainLayout.setVisibility(GONE);
        }
        layoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports on every scroll state change, including when scrolling stops, so the
                // listener receives the resting position.
                if (recyclerView.getLayoutManager() != null) {
                    getPositionAndOffset();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        childItems = new ArrayList<>();
        adapter = new ChildAdapter(context, childItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the first attached child, the leftmost laid-out chip, whose getLeft is negative when it
     * is partly scrolled off. With no children, position 0 and offset 0 are reported. The callback
     * takes the offset before the position, which is the reverse of scrollToOffset's parameters.
     */
    private void getPositionAndOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPosition;
        int firstOffset = 0;
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            firstOffset = view.getLeft();
            firstPosition = layoutManager.getPosition(view);
        } else {
            firstPosition = 0;
        }
        if (indexInter != null) {
            indexInter.onPositionAndOffset(firstOffset, firstPosition);
        }
    }

    public void scrollToOffset(int position, int offset) {
        // Negative positions and a missing layout manager are ignored. Otherwise the chip at
        // position is placed offset pixels from the start, so passing back the values from
        // onPositionAndOffset restores a saved scroll.
        if (recyclerView.getLayoutManager() != null && position >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_delete) {
            // Hides only this instance's row and records the dismissal for instances created
            // later.
            explainLayout.setVisibility(GONE);
            explainVisible = false;
        }
    }

    public void setChilds(String[] items) {
        // Items are appended to childItems, which the adapter shares, without clearing it, so a
        // second call adds chips after the existing ones. Only the first new item gets selected
        // set to 1, while the highlight itself comes from adapter.selectedPosition.
        for (int i = 0; i < items.length; i++) {
            IndicatorItem item = new IndicatorItem(items[i]);
            if (i == 0) {
                item.selected = 1;
            }
            childItems.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    public IndexInterListener indexInter;

    public void setIndexInter(IndexInterListener indexInter) {
        this.indexInter = indexInter;
    }

    public void setSelected(int position) {
        // Changes the highlight without calling the listener or scrolling.
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        // Hiding is one-way: passing true later does not make these views visible again, though
        // setType can show titleLayout while showTitle is true.
        if (!showTitle) {
            titleLayout.setVisibility(GONE);
            ahTitleLayout.setVisibility(GONE);
            bottomLine.setVisibility(GONE);
        }
    }

    public interface IndexInterListener {
        void onChildSelected(String name);

        void onPositionAndOffset(int firstOffset, int firstPosition);
    }

    public void setType(String code) {
        // With titles off nothing changes; otherwise titleLayout is shown and ahTitleLayout is
        // hidden.
        if (!showTitle) return;
        titleLayout.setVisibility(VISIBLE);
        ahTitleLayout.setVisibility(GONE);

    }

    public class ChildAdapter extends RecyclerView.Adapter<ChildViewHolder> {
        public int selectedPosition = 0;
        public Context context;
        public List<IndicatorItem> items;

        public ChildAdapter(Context context, List<IndicatorItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Returns zero for a null list; the constructor receives the same list as childItems.
            return items == null ? 0 : items.size();
        }

        @Override
        public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.torvetor_recycle_item_indicator, parent, false);
            return new ChildViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChildViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Reads the outer childItems, which is the same list this adapter was given.
            final IndicatorItem item = childItems.get(position);
            holder.button.setText(item.name);
            // There are four color sets: selected or not, each in a WHITE and a non-WHITE theme.
            // Every branch sets both the background and the text color, so a recycled holder does
            // not keep an old state.
            if (selectedPosition == position) {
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
                    holder.button.getTextColorBuilder().setTextColor(getResources().getColor(R.color.torvetor_market_child_border)).intoTextColor();
                }

            }

            // The listener captures the position at bind time. Because every selection change
            // calls notifyDataSetChanged, all holders are rebound and their captured positions are
            // refreshed.
            holder.button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    if (indexInter != null) {
                        indexInter.onChildSelected(item.name);
                    }
                    ChildAdapter.this.notifyDataSetChanged();
                    // Scrolls to the tapped chip through the CenterLayoutManager, passing a fresh
                    // RecyclerView.State.
                    layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
                }
            });
        }
    }

    public class IndicatorItem {
        public String name;
        public int selected;

        public IndicatorItem(String name) {
            this.name = name;
        }

    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public ShapeButton button;

        public ChildViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_child);
        }
    }
}
