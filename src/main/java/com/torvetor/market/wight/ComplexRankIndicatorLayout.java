/*
 * Shows a header row of four text labels above a grid of buttons, one button per string passed to
 * setChilds, and keeps a single highlighted index. The outer view owns the item list and the look
 * face, and its inner adapter reads both when it builds each button. So applyLookFace, setChilds
 * and setSelected change that state and then ask the adapter to redraw. A tap on a button stores
 * its position as the highlighted index, reports it through the listener set by setIndexInter and
 * redraws the grid, while setType decides whether the header row is shown.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.hjq.shape.view.ShapeButton;

import java.util.ArrayList;
import java.util.List;

public class ComplexRankIndicatorLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Only 0 shows the header title row and any other value hides it. Before the first setType
     * call, the row keeps whatever visibility the inflated layout gives it, because the
     * constructor does not apply this value.
     */
    private int type = 0;

    private TextView nameTv, zxTv, zfTv, hyTv;

    private OnChildSelectedListener indexListener;

    private GridView gridView;
    private List<ChildItem> childs;
    private RankChildAdapter adapter;

    private View titleView;

    /**
     * Read by the adapter for every button it binds, so the grid colors follow it; BLACK is used
     * until applyLookFace is called.
     */
    private LookFace lookFace = LookFace.BLACK;

    public ComplexRankIndicatorLayout(Context context) {
        this(context, null);
    }

    public ComplexRankIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Assigned in the constructor before initView, which uses it to inflate the layout; swapping
     * those two statements would hand initView a null context.
     */
    private Context context;

    public ComplexRankIndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Recolors the four header labels with the white palette for WHITE or the dark palette for any
     * other face. It stores the face so the grid, which picks its button colors from it, repaints
     * to match on notifyDataSetChanged.
     */
    public void applyLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        if (lookFace == LookFace.WHITE) {
            nameTv.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
            zxTv.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
            zfTv.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
            hyTv.setTextColor(getResources().getColor(R.color.torvetor_market_tab_white));
        } else {
            nameTv.setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab));
            zxTv.setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab));
            zfTv.setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab));
            hyTv.setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab));
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this view, so the returned view
        // is this layout and every lookup below searches its children.
        View view = LayoutInflater.from(context).inflate(R.layout.market_new_complex_rank_header_indicator, this);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        titleView = view.findViewById(R.id.hsj_complex_rank_title);
        nameTv = view.findViewById(R.id.name_tv);
        zxTv =  view.findViewById(R.id.zx_tv);
        zfTv =  view.findViewById(R.id.zf_tv);
        hyTv =  view.findViewById(R.id.hy_tv);

        // The adapter receives this same list object, so the later clear and add calls in
        // setChilds reach it without handing over a new list.
        childs = new ArrayList<>();
        adapter = new RankChildAdapter(context, childs);
        gridView.setAdapter(adapter);
    }

    private void updateTitleVisibility() {
        if (type == 0) {
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    /**
     * Returns the highlighted index, which setChilds resets to 0, setSelected overwrites and a tap
     * on a button sets.
     */
    public int getSelectedPosition() {
        return adapter.selectedPosition;
    }

    /**
     * Replaces every child. Only the first item gets selected set to 1, and highlighting follows
     * adapter.selectedPosition, which is reset to the first item here.
     */
    public void setChilds(String[] texts) {
        // A null array throws NullPointerException at texts.length after the list has already been
        // cleared. An empty array leaves an empty grid with index 0 still stored.
        childs.clear();
        for (int i = 0; i < texts.length; i++) {
            ChildItem child = new ChildItem(texts[i]);
            if (i == 0) {
                child.selected = 1;
            }
            childs.add(child);
        }
        adapter.selectedPosition = 0;
        adapter.notifyDataSetChanged();
    }

    public void setIndexInter(OnChildSelectedListener indexListener) {
        this.indexListener = indexListener;
    }

    /**
     * Only moves the highlight and redraws, and the listener is not told. An index outside 0 to
     * count-1 matches no button, so every button is drawn unselected.
     */
    public void setSelected(int position) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    public void setType(int type) {
        this.type = type;
        updateTitleVisibility();
    }

    public interface OnChildSelectedListener {
        void onSelected(int position);
    }

    /**
     * A null or empty string is ignored and the label keeps its previous text.
     */
    public void setZfTvString(String s) {
        if (!TextUtils.isEmpty(s)) {
            zfTv.setText(s);
        }
    }

    private final class ChildItem {
        String text; // 显示文本
        int selected;

        public ChildItem(String text) {
            this.text = text;
        }
    }

    private class ChildViewHolder {
        private ShapeButton button;
    }

    /**
     * Inner rather than static, so getView can read the outer lookFace, childs and indexListener
     * and call getResources on the layout.
     */
    private class RankChildAdapter extends BaseAdapter {
        List<ChildItem> items;
        Context context;
        /**
         * Index of the single highlighted button, compared against each position in getView.
         */
        int selectedPosition = 0;

        RankChildAdapter(Context context, List<ChildItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            // A recycled view carries its holder in the tag, so the button lookup runs only when a
            // new item view is inflated.
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.market_complex_rank_indicator_item, null);
                holder.button = convertView.findViewById(R.id.btn_child);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // Reads the outer list rather than items; both refer to the same list created in
            // initView.
            ChildItem item = childs.get(position);
            holder.button.setText(item.text);

            // Four color sets: selected or not, crossed with WHITE or any other face. Every branch
            // sets both background and text color, so a recycled button never keeps the colors of
            // its previous position.
            if (selectedPosition == position) {
                if (lookFace == LookFace.WHITE) {
                    holder.button.getShapeDrawableBuilder()
                            .setSolidColor(getResources().getColor(R.color.torvetor_market_child_select))
                            .setStrokeColor(getResources().getColor(R.color.torvetor_market_child_border))
                            .intoBackground();
                    holder.button.getTextColorBuilder()
                            .setTextColor(getResources().getColor(R.color.torvetor_market_tab_white))
                            .intoTextColor();
                } else {
                    holder.button.getShapeDrawableBuilder()
                            .setSolidColor(getResources().getColor(R.color.torvetor_market_child_select_dark))
                            .setStrokeColor(getResources().getColor(R.color.torvetor_market_child_border))
                            .intoBackground();
                    holder.button.getTextColorBuilder()
                            .setTextColor(getResources().getColor(R.color.torvetor_color_market_dark_tab))
                            .intoTextColor();
                }
            } else {
                if (lookFace == LookFace.WHITE) {
                    holder.button.getShapeDrawableBuilder()
                            .setSolidColor(getResources().getColor(R.color.white))
                            .setStrokeColor(getResources().getColor(R.color.torvetor_market_child_normal))
                            .intoBackground();

                    holder.button.getTextColorBuilder()
                            .setTextColor(getResources().getColor(R.color.torvetor_market_child_normal))
                            .intoTextColor();
                } else {
                    holder.button.getShapeDrawableBuilder()
                            .setSolidColor(getResources().getColor(R.color.torvetor_market_child_solid_dark))
                            .setStrokeColor(getResources().getColor(R.color.torvetor_market_child_normal_dark))
                            .intoBackground();

                    holder.button.getTextColorBuilder()
                            .setTextColor(getResources().getColor(R.color.torvetor_market_child_border))
                            .intoTextColor();
                }
            }

            // A new listener is attached on each bind because a recycled button may now stand for
            // a different position, and the captured final position is what a tap reports.
            // Example: tapping the third button stores 2, calls onSelected(2) and redraws so that
            // only that button shows the selected colors.
            holder.button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;

                    if (indexListener != null) {
                        indexListener.onSelected(selectedPosition);
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
