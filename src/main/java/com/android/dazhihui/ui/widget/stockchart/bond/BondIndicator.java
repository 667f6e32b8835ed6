/*
 * A horizontal tab strip of deal options. A RecyclerView with a CenterLayoutManager is added as
 * the only child of this RelativeLayout, and an inner adapter binds each option from the shared
 * list, styling the row at selectedPosition as selected for the current look face. The option list
 * is reloaded from BondDealManager on every mode, two-argument type or stock change. A selection
 * change can come from a tab tap or from select(); both report the option's label and type to the
 * IndicatorListener and rebind the rows. On every scroll-state change, the first visible item's
 * left offset and position are reported. Theme and activity lookups go through the container, and
 * the look face falls back to ThemeManager when there is no container.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CenterLayoutManager;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.BondDealManager;

import java.util.List;

public class BondIndicator extends RelativeLayout implements IBondView<BondContainer> {
    /**
     * Created in every constructor before init, because init attaches it to the RecyclerView.
     */
    private final Adapter adapter;
    private BondContainer bondContainer;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Shared with the adapter. It is null until setLabelList receives a non-null list; until then
     * the adapter reports zero items.
     */
    private List<BondDealManager.DealOption> list;
    private IndicatorListener listener;
    private LookFace lookFace;
    private RecyclerView recyclerView;
    /**
     * Index into list. It starts at 0, so the first option is bound as selected before any tap or
     * select call.
     */
    private int selectedPosition;

    public interface IndicatorListener {
        void onItemSelected(String text, int i);

        void onScrollChange(int i, int i2);
    }

    public BondIndicator(Context context) {
        super(context);
        this.adapter = new Adapter();
        init();
    }

    public BondIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adapter = new Adapter();
        init();
    }

    public BondIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.adapter = new Adapter();
        init();
    }

    public BondIndicator(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.adapter = new Adapter();
        init();
    }

    /**
     * Reports the first attached child's left edge and its adapter position, in that order. With
     * no children both values are 0. The offset is negative when that tab is partly scrolled out,
     * for example -12 when 12 px are hidden.
     */
    private void getPositionAndOffset() {
        int offset;
        int firstPosition;
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        View firstVisibleView = layoutManager.getChildAt(0);
        if (firstVisibleView != null) {
            offset = firstVisibleView.getLeft();
            firstPosition = layoutManager.getPosition(firstVisibleView);
        } else {
            offset = 0;
            firstPosition = 0;
        }
        IndicatorListener indicatorListener = this.listener;
        if (indicatorListener != null) {
            indicatorListener.onScrollChange(offset, firstPosition);
        }
    }

    private void init() {
        this.recyclerView = new RecyclerView(getContext());
        LayoutParams p = new LayoutParams(-1, -2);
        p.addRule(15, -1);
        addView(this.recyclerView, p);
        this.centerLayoutManager = new CenterLayoutManager(getContext(), 0, false);
        this.recyclerView.setLayoutManager(this.centerLayoutManager);
        // Reports on every scroll-state change, such as a drag starting or scrolling settling,
        // rather than on each scrolled pixel.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() != null) {
                    BondIndicator.this.getPositionAndOffset();
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void setContainer(BondContainer parent) {
        this.bondContainer = parent;
    }

    @Override
    public BondContainer getContainer() {
        return this.bondContainer;
    }

    @Override
    public void changeLookFace(LookFace lookFace2) {
        // The stored face is read by ViewHolder.bind, so every row is rebound. Any face other than
        // WHITE gets the dark background.
        this.lookFace = lookFace2;
        this.adapter.notifyDataSetChanged();
        if (lookFace2 == LookFace.WHITE) {
            setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        } else {
            setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black_style_black3, null));
        }
    }

    @Override
    public Activity getViewAttachedActivity() {
        BondContainer container = getContainer();
        if (container != null) {
            return container.getViewAttachedActivity();
        }
        return null;
    }

    @Override
    public LookFace getDisplayLookFace() {
        // Without a container, the global theme's look face is used instead.
        BondContainer container = getContainer();
        if (container != null) {
            return container.getDisplayLookFace();
        }
        return ThemeManager.getInstance().getLookFace();
    }

    @Override
    public void onChangeMode(BondConst.BondMode mode) {
        setLabelList(BondDealManager.getInstance().getDealOptions());
    }

    /**
     * Reloads the options. If the holder's tab selection remembers a previous deal type that
     * differs from the container's current one, that tab is selected again. A null anywhere in the
     * container, mHolder, holder chain skips this step.
     */
    @Override
    public void onChangeStock(StockVo stockVo) {
        setLabelList(BondDealManager.getInstance().getDealOptions());
        BondContainer bondContainer2 = this.bondContainer;
        TabSelection selection = null;
        if (!(bondContainer2 == null || bondContainer2.mHolder == null || this.bondContainer.mHolder.getHolder() == null)) {
            selection = this.bondContainer.mHolder.getHolder().getTabSelection();
        }
        if (selection != null && selection.getPreviousBondDeal() != this.bondContainer.getDealType()) {
            select(selection.getPreviousBondDeal());
        }
    }

    /**
     * Reloads the options through onChangeMode; the one-argument overload it then calls does
     * nothing.
     */
    @Override
    public void onChangeType(BondConst.BondMode mode, BondConst.BondDeal type) {
        onChangeMode(mode);
        onChangeType(type);
    }

    @Override
    public void onChangeType(BondConst.BondDeal type) {
    }

    @Override
    public void onDataChanged() {
        Functions.refreshView(this);
    }

    /**
     * Forces the height to exactly the dip30 dimension whatever the parent offers, while the width
     * still follows the parent's spec.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getResources().getDimensionPixelSize(R.dimen.dip30);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, 1073741824));
    }

    /**
     * Finds the first option whose type equals dealType.dealType; if none matches, the position
     * falls back to 0. The listener is notified and the rows rebound only when the index changes.
     * For example, with types [A, B, C] and index 0, select(C) moves to 2 and reports C's label
     * and type. Unlike a tap, it does not scroll. dealType must be non-null.
     */
    public void select(BondConst.BondDeal dealType) {
        int position = 0;
        if (this.list != null) {
            int i = 0;
            while (true) {
                if (i >= this.list.size()) {
                    break;
                }
                BondDealManager.DealOption o = this.list.get(i);
                if (o != null && o.type == dealType.dealType) {
                    position = i;
                    break;
                }
                i++;
            }
        }
        if (position != this.selectedPosition) {
            this.selectedPosition = position;
            this.adapter.notifyDataSetChanged();
            if (this.listener != null) {
                BondDealManager.DealOption o2 = this.list.get(this.selectedPosition);
                this.listener.onItemSelected(o2.label, o2.type);
            }
        }
    }

    /**
     * A null argument keeps the old list but still rebinds. selectedPosition is not adjusted, so
     * after a shorter list arrives it can point past the end, and then no row is bound as
     * selected.
     */
    public void setLabelList(List<BondDealManager.DealOption> options) {
        if (options != null) {
            this.list = options;
        }
        this.adapter.notifyDataSetChanged();
    }

    public void setListener(IndicatorListener listener2) {
        this.listener = listener2;
    }

    public class Adapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * The private constructor means only the enclosing class creates the adapter.
         */
        private Adapter() {
        }

        public int getItemCount() {
            return BondIndicator.this.list != null ? BondIndicator.this.list.size() : 0;
        }

        public void onBindViewHolder(ViewHolder holder, int position) {
            // The selected flag is recomputed on every bind, which is why selection changes call
            // notifyDataSetChanged.
            holder.bind(BondIndicator.this.list.get(position), position == BondIndicator.this.selectedPosition);
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.indicator_bond_item, parent, false));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The option bound to this row, kept so a click can report it without indexing the list.
         */
        private BondDealManager.DealOption item;
        private final TextView tab;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tab = (TextView) itemView.findViewById(R.id.text);
            this.tab.setOnClickListener(this);
        }

        /**
         * There are four looks: selected or normal, each in WHITE or another face. Selected rows
         * also use a different typeface style.
         */
        public void bind(BondDealManager.DealOption item2, boolean selected) {
            this.item = item2;
            this.tab.setText(item2.label);
            Resources resources = BondIndicator.this.getResources();
            if (selected) {
                this.tab.setTypeface(Typeface.defaultFromStyle(1));
                if (BondIndicator.this.lookFace == LookFace.WHITE) {
                    this.tab.setTextColor(ResourcesCompat.getColor(resources, R.color.bond_tab_indicator_text_selected_white, null));
                    this.tab.setBackgroundResource(R.drawable.background_bond_tab_indicator_selected_white);
                    return;
                }
                this.tab.setTextColor(ResourcesCompat.getColor(resources, R.color.bond_tab_indicator_text_selected_black, null));
                this.tab.setBackgroundResource(R.drawable.background_bond_tab_indicator_selected_black);
                return;
            }
            this.tab.setTypeface(Typeface.defaultFromStyle(0));
            if (BondIndicator.this.lookFace == LookFace.WHITE) {
                this.tab.setTextColor(ResourcesCompat.getColor(resources, R.color.bond_tab_indicator_text_normal_white, null));
                this.tab.setBackgroundResource(R.drawable.background_bond_tab_indicator_normal_white);
                return;
            }
            this.tab.setTextColor(ResourcesCompat.getColor(resources, R.color.bond_tab_indicator_text_normal_black, null));
            this.tab.setBackgroundResource(R.drawable.background_bond_tab_indicator_normal_black);
        }

        /**
         * A tap becomes the selection at once. The listener fires only when the index changed and
         * an item is bound, and rows are rebound only on a change. The strip scrolls toward the
         * tapped tab even when the current tab is tapped again.
         */
        public void onClick(View v) {
            int tempPosition = BondIndicator.this.selectedPosition;
            // getAdapterPosition can return NO_POSITION (-1) during a layout pass; such a tap is
            // ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            BondIndicator.this.selectedPosition = position;
            if (!(BondIndicator.this.listener == null || this.item == null || tempPosition == BondIndicator.this.selectedPosition)) {
                BondIndicator.this.listener.onItemSelected(this.item.label, this.item.type);
            }
            if (tempPosition != BondIndicator.this.selectedPosition) {
                BondIndicator.this.adapter.notifyDataSetChanged();
            }
            BondIndicator.this.centerLayoutManager.smoothScrollToPosition(BondIndicator.this.recyclerView, new RecyclerView.State(), BondIndicator.this.selectedPosition);
        }
    }
}
