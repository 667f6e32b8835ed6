/*
 * Builds a list of function categories in which each row has a header and, for categories with
 * functions, an optional 4-column grid of those functions drawn by FunctionGridAdapter. Tapping
 * the header of a category that has functions flips its needExpand flag and redraws the list, and
 * getView then shows or hides the grid from that flag. A category without functions instead goes
 * to the OnCategoryClickListener, or TradeConfig opens it when no listener is set. The header
 * switches to a single large title when TypeFaceManager reports large or logout mode, and the
 * category list is read again on every getView.
 */
package app.trade.function.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.domain.TradeFunctionCategory;

import app.config.TypeFaceManager;
import app.core2.AppContext;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;

import java.util.ArrayList;

public class TradeCategoryAdapter extends BaseAdapter {

    private boolean simpleMode;
    /**
     * Stays true here and in initState; together with the TypeFaceManager check it picks the
     * large-title header.
     */
    private boolean plainMode = true;

    private Context context;
    private ArrayList<TradeFunctionCategory> categories;
    private OnCategoryClickListener listener;

    public TradeCategoryAdapter(Context context, ArrayList<TradeFunctionCategory> categories) {
        this.context = context;
        this.categories = categories;
        initState();
    }

    private void initState() {
        plainMode = true;
        // True only when TradeConfig.menuStyle is 0.
        simpleMode = TradeConfig.menuStyle==0;
    }

    public void setCategories(ArrayList<TradeFunctionCategory> categories) {
        // Swapping the list does not redraw; the caller has to call notifyDataSetChanged()
        // afterwards.
        this.categories = categories;
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can point at a different category after
        // setCategories.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.trademainscreen_listitem_layout, null);
            viewHolder = new CategoryViewHolder();
            viewHolder.title = (TextView)convertView.findViewById(R.id.tv);
            viewHolder.pointTip = (TextView)convertView.findViewById(R.id.tv1);
            viewHolder.explain = (TextView)convertView.findViewById(R.id.tvExplain);
            viewHolder.titleLarge = (TextView)convertView.findViewById(R.id.tv_large);
            viewHolder.arrowRight = (ImageView)convertView.findViewById(R.id.img_arrow_right);
            viewHolder.arrowDown = (ImageView)convertView.findViewById(R.id.img_arrow_down);
            viewHolder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_part1);
            viewHolder.childRecycler = (RecyclerView)convertView.findViewById(R.id.rv_part2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        // In large-title mode the explain line is hidden even when the category has a tip.
        if ((TypeFaceManager.instance.isLarge() || TypeFaceManager.instance.onLogout()) && plainMode) {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.explain.setVisibility(View.GONE);
            viewHolder.titleLarge.setVisibility(View.VISIBLE);
            viewHolder.titleLarge.setText(categories.get(position).getFunctionCategoryName());
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.explain.setVisibility(View.VISIBLE);
            viewHolder.titleLarge.setVisibility(View.GONE);
            viewHolder.title.setText(categories.get(position).getFunctionCategoryName());
            String explainTip = categories.get(position).getExplainTip();
            // TextUtils.isEmpty treats null and "" alike, so either hides the explain line.
            if (TextUtils.isEmpty(explainTip)) {
                viewHolder.explain.setVisibility(View.GONE);
            } else {
                viewHolder.explain.setVisibility(View.VISIBLE);
                viewHolder.explain.setText(explainTip);
            }
        }

        ArrayList<TradeFunction> functions = categories.get(position).getFunctions();

        boolean needExpand = categories.get(position).isNeedExpand();

        // A new listener holding this position is set on every bind, so a recycled header reports
        // the row it now shows.
        viewHolder.headerLayout.setOnClickListener(new CategoryClickListener(position));
        // With no functions, the row shows the right arrow and no grid, as it opens directly.
        if (functions != null && functions.size() > 0) {
            if (needExpand) {
                viewHolder.arrowRight.setVisibility(View.INVISIBLE);
                viewHolder.arrowDown.setVisibility(View.VISIBLE);
                viewHolder.childRecycler.setVisibility(View.VISIBLE);
                // A fresh layout manager and grid adapter are made on every bind of an expanded
                // row, so nothing from a recycled row's grid carries over.
                GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
                viewHolder.childRecycler.setLayoutManager(layoutManager);
                // The grid adapter holds this same list object, so the edits below, made before
                // setAdapter, are what the grid shows.
                FunctionGridAdapter adapter = new FunctionGridAdapter(functions);

                // In category 90500, function 90504 is shown only while it is enabled
                if (categories.get(position).getFunctionCategoryId().equals(DzhApplication.getInstance().getString(R.string.trade_function_id_90500))) {
                    boolean newFound = false;
                    for (int i = 0; i < functions.size(); i++) {
                        if (functions.get(i).getFunctionId().equals(DzhApplication.getInstance().getString(R.string.trade_function_id_90504))){
                            // Set whether or not the entry is then removed, so the add below runs
                            // only when the switch is on and no 90504 entry was present.
                            newFound = true;
                            if (!FeatureSwitches.isFunction90504Enabled()) {
                                functions.remove(i);
                            }
                        }
                    }
                    if (FeatureSwitches.isFunction90504Enabled() && !newFound) {
                        // The added entry takes its name from TradeConfig.getFunctionName for that
                        // id.
                        functions.add(new TradeFunction(DzhApplication.getInstance().getString(R.string.trade_function_id_90504),
                                TradeConfig.getFunctionName(DzhApplication.getInstance().getString(R.string.trade_function_id_90504))));
                    }
                }

                // A top margin of 0 replaces the name's layout margin, and items use the dip75
                // height instead of the grid adapter's dip85 default.
                adapter.setTopMargin(0);
                adapter.setItemHeight((int) parent.getContext().getResources().getDimension(R.dimen.dip75));
                viewHolder.childRecycler.setAdapter(adapter);
                viewHolder.childRecycler.setHasFixedSize(true);
                // With nested scrolling off, the grid inside a list row leaves scrolling to the
                // outer list.
                viewHolder.childRecycler.setNestedScrollingEnabled(false);
            } else {
                viewHolder.arrowRight.setVisibility(View.VISIBLE);
                viewHolder.arrowDown.setVisibility(View.INVISIBLE);
                viewHolder.childRecycler.setVisibility(View.GONE);
            }
        } else {
            viewHolder.arrowRight.setVisibility(View.VISIBLE);
            viewHolder.arrowDown.setVisibility(View.INVISIBLE);
            viewHolder.childRecycler.setVisibility(View.GONE);
        }

        String ponitTip = categories.get(position).getPonitTip();
        // The tip is shown only when it is non-empty and is hidden otherwise, so a recycled row
        // does not keep an old tip.
        if (!TextUtils.isEmpty(ponitTip)) {
            viewHolder.pointTip.setVisibility(View.VISIBLE);
            viewHolder.pointTip.setText(ponitTip);
        } else {
            viewHolder.pointTip.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row position captured at bind time and looks up the category in the current list
     * when clicked.
     */
    class CategoryClickListener implements View.OnClickListener {

        private int position;

        public CategoryClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Uses the same test as getView, so a null or empty function list makes the header
            // open something instead of toggling.
            if (categories.get(position).getFunctions() != null && categories.get(position).getFunctions().size() > 0) {
                boolean needExpand_ = categories.get(position).isNeedExpand();
                categories.get(position).setIsNeedExpand(!needExpand_);
                // The redraw re-runs getView, which then sets the grid and the arrows from the new
                // flag.
                notifyDataSetChanged();
            } else {
                if (listener != null) {
                    // When a listener is set it replaces TradeConfig.openFunction and receives the
                    // category id.
                    listener.onCategoryClick(position, categories.get(position).getFunctionCategoryId());
                } else {
                    TradeConfig.openFunction(AppContext.getInstance().getCurrentActivity(), categories.get(position).getFunctionCategoryId());
                }
            }
        }
    }

    class CategoryViewHolder {

        TextView title;

        TextView pointTip;

        TextView explain;

        TextView titleLarge;

        ImageView arrowRight;

        ImageView arrowDown;

        RelativeLayout headerLayout;

        RecyclerView childRecycler;

    }

    /**
     * Lets a host handle taps on the headers of categories that have no functions.
     */
    public interface OnCategoryClickListener {

        void onCategoryClick(int position, String categoryId);

    }

}
