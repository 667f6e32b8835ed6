/*
 * A horizontal strip of selectable text tabs inside an inflated header, with an optional title row
 * and an explanation banner the user can dismiss. Titles passed to setChilds become IndicatorItem
 * entries in a list shared with IndicatorAdapter. The adapter colors the entry at selectedPosition
 * by the current LookFace and, on tap, reports its text to IndexListener and smooth-scrolls to it.
 * On each scroll-state change, the first child's left edge and adapter position go to the
 * listener, so a caller can later restore the strip through scrollToOffset. initViews runs from
 * every constructor, so the view fields, list and adapter exist before any public setter is
 * called.
 */
package com.android.dazhihui.ui.widget;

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

import java.util.ArrayList;
import java.util.List;

public class USHKIndicatorLayout extends LinearLayout implements View.OnClickListener {
    public Context context;
    public IndicatorAdapter adapter;
    public LinearLayout bgLayout;
    // Shared across instances so a dismissed explanation stays hidden
    public static boolean showExplain = true;
    public TextView explainText;
    public RelativeLayout titleLayout;
    public RelativeLayout explainLayout;
    public CenterLayoutManager layoutManager;
    public List<IndicatorItem> items;
    public RecyclerView recyclerView;
    public View bottomLine;
    public LinearLayout ahTitleLayout;
    /**
     * Read by the adapter on every bind to pick tab colors; applyTheme replaces it and rebinds.
     */
    public LookFace lookFace = LookFace.BLACK;
    /**
     * When false, setType returns at once; passing true to setShowTitle only records the flag and
     * does not make hidden rows visible again.
     */
    public boolean showTitle = true;
    public IndexListener indexListener;

    public void setIndexInter(IndexListener indexListener) {
        this.indexListener = indexListener;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        if (!showTitle) {
            titleLayout.setVisibility(View.GONE);
            ahTitleLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
    }

    public interface IndexListener {
        void onItemSelected(String title);

        void onPositionChanged(int offset, int firstVisibleItemPosition);
    }

    public USHKIndicatorLayout(Context context) {
        this(context, null);
    }

    public USHKIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public USHKIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        // Inflating with this as root attaches the layout to this view and returns this, so the
        // lookups below search its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.market_new_uskh_header_indicator, this);
        bgLayout = rootView.findViewById(R.id.ll_bg);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        titleLayout = rootView.findViewById(R.id.rl_title);
        ahTitleLayout = rootView.findViewById(R.id.rl_ah_title);
        explainText = rootView.findViewById(R.id.explain_tv);
        explainLayout = rootView.findViewById(R.id.rl_explain);
        bottomLine = rootView.findViewById(R.id.bottom_line);
        rootView.findViewById(R.id.img_delete).setOnClickListener(this);
        // The banner is hidden here when any earlier instance was dismissed, since the flag is
        // static.
        if (!showExplain) {
            explainLayout.setVisibility(View.GONE);
        }
        layoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Fires on every state change (dragging, settling, idle), so one fling can report the
        // position several times.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() != null) {
                    getPositionAndOffset();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        items = new ArrayList<>();
        adapter = new IndicatorAdapter(context, items);
        recyclerView.setAdapter(adapter);
    }

    // Reports the first visible child's left offset and adapter position to the listener
    private void getPositionAndOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Both stay 0 when no child is attached, for example before setChilds adds anything.
        int firstVisibleItemPosition = 0;
        int offset = 0;
        // Child 0 is the first attached view and may be partly off-screen, so its left is zero or
        // negative: scrolled 40px into item 3 gives offset -40, position 3.
        View firstVisibleView = layoutManager.getChildAt(0);
        if (firstVisibleView != null) {
            offset = firstVisibleView.getLeft();
            firstVisibleItemPosition = layoutManager.getPosition(firstVisibleView);
        }
        if (indexListener != null) {
            indexListener.onPositionChanged(offset, firstVisibleItemPosition);
        }
    }

    public void scrollToOffset(int position, int offset) {
        // A negative position is ignored; feeding back the values from onPositionChanged puts the
        // same item at the same left offset.
        if (recyclerView.getLayoutManager() != null && position >= 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * When titles are shown, the plain title row is shown and the other title row is hidden
     * whatever the value of type; a null type throws, since a String switch calls hashCode.
     */
    public void setType(String type) {
        if (!showTitle) return;
        switch (type) {
        }
        titleLayout.setVisibility(VISIBLE);
        ahTitleLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the delete icon is registered with this listener in initViews.
        if (i == R.id.img_delete) {
            explainLayout.setVisibility(View.GONE);
            showExplain = false;
        }
    }

    /**
     * Appends to the existing list, so calling twice shows the titles twice; the highlight comes
     * from the adapter's selectedPosition, which starts at 0.
     */
    public void setChilds(String[] titles) {
        for (int i = 0; i < titles.length; i++) {
            IndicatorItem item = new IndicatorItem(titles[i]);
            if (i == 0) {
                item.selected = 1;
            }
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The final notifyDataSetChanged rebinds every tab so it picks up the new lookFace colors.
     */
    public void applyTheme(LookFace lookFace) {
        this.lookFace = lookFace;
        if (lookFace == LookFace.WHITE) {
            bgLayout.setBackgroundResource(R.drawable.theme_white_ralrator_item_bg);
            explainText.setTextColor(context.getResources().getColor(R.color.gray66));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.theme_white_market_divider_line));
        } else {
            bgLayout.setBackgroundResource(R.drawable.theme_black_ralrator_item_bg);
            explainText.setTextColor(Color.parseColor("#8B9CB5"));
            bottomLine.setBackgroundColor(context.getResources().getColor(R.color.theme_black_market_divider_line));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * No bounds check: a position outside the list highlights no tab; the listener is not called
     * and nothing scrolls.
     */
    public void setSelected(int position) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }


    public static class IndicatorViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public IndicatorViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Its items field holds the same list instance the outer class passes in, so onBindViewHolder
     * reading the outer list and getItemCount reading this one see the same entries.
     */
    public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorViewHolder> {
        public List<IndicatorItem> items;
        public int selectedPosition = 0;
        public Context context;

        public IndicatorAdapter(Context context, List<IndicatorItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public IndicatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.market_index_indicator_textview, parent, false);
            return new IndicatorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(IndicatorViewHolder holder, final int position) {
            final IndicatorItem item = USHKIndicatorLayout.this.items.get(position);
            holder.textView.setText(item.text);
            // The selected text color is the same in both themes; only the background drawable
            // differs.
            if (selectedPosition == position) {
                if (lookFace == LookFace.WHITE) {
                    holder.textView.setTextColor(Color.parseColor("#3E6AC5"));
                    holder.textView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_bg);
                } else {
                    holder.textView.setTextColor(Color.parseColor("#3E6AC5"));
                    holder.textView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_selected_black_bg);
                }
            } else {
                if (lookFace == LookFace.WHITE) {
                    holder.textView.setTextColor(Color.parseColor("#666666"));
                    holder.textView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_bg);
                } else {
                    holder.textView.setTextColor(Color.parseColor("#8B9CB5"));
                    holder.textView.setBackgroundResource(R.drawable.shape_ushk_indicator_text_black_bg);
                }
            }

            // position is captured at bind time; since every change rebinds all tabs via
            // notifyDataSetChanged, the captured value stays current.
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before notifying, so the rebind clears the old highlight and draws the
                    // new one.
                    selectedPosition = position;
                    if (indexListener != null) {
                        indexListener.onItemSelected(item.text);
                    }
                    notifyDataSetChanged();
                    // Scrolls through the outer layoutManager with a freshly built State rather
                    // than one supplied by the RecyclerView.
                    layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards a null list, reporting zero tabs.
            if (items == null) return 0;
            return items.size();
        }
    }

    /**
     * text is both the tab label and the value sent to onItemSelected.
     */
    public static class IndicatorItem {
        public String text;
        public int selected;

        public IndicatorItem(String text) {
            this.text = text;
        }
    }
}
