/*
 * Lays out GridItem entries as a four-column grid of text cells inside this vertical LinearLayout,
 * with thin divider lines between columns and under each row. init measures a sample cell once to
 * fix the cell height and computes the cell width from the screen width. setItems copies the list
 * and calls populate, which rebuilds every row from scratch. Clicks on filled cells go to the
 * registered ChildClickListener, and an animated populate also resizes the separately supplied
 * parentView.
 */
package com.android.dazhihui.ui.widget.dragexpandgrid.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import app.margin.ui.view.widget.grid.model.GridItem;
import app.util.DensityUtil;

import java.util.ArrayList;

public class CustomGridView extends LinearLayout {

    public Context context;
    /**
     * setItems copies entries into this list, so later changes to the caller's list don't show
     * until setItems is called again.
     */
    public ArrayList<GridItem> items = new ArrayList<>();
    /**
     * Row count from the last populate: items.size() divided by 4, rounded up.
     */
    public int rowCount;
    public ChildClickListener childClickListener;
    public LinearLayout parentView;
    /**
     * Thickness in pixels of both vertical and horizontal divider lines.
     */
    public int dividerSize;
    /**
     * itemHeight is the measured height of one sample cell; itemWidth is a quarter of the screen
     * width less 2dp.
     */
    public int itemHeight, itemWidth;

    public CustomGridView(Context context) {
        super(context);
        init(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //高度变化的动画
    public void animateHeight(final View view, int fromHeight, int toHeight) {
        // Each frame writes the animated height into the view's existing layout params and
        // reapplies them, so the view must already have layout params.
        ValueAnimator mAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = h;
                view.setLayoutParams(params);
            }
        });
        mAnimator.setDuration(200);
        mAnimator.start();
    }

    public final void init(Context context){
        this.context = context;
        // 1dp 转换成 px
        dividerSize = DensityUtil.dpToPx(context,1);
        {
            View itemLayout = View.inflate(this.context,R.layout.gridview_child_layoutview,null);
            TextView nameTV = (TextView)itemLayout.findViewById(R.id.gridview_child_name_tv);
            // UNSPECIFIED specs give the TextView its natural height with no parent limit, and
            // that height is reused for every row.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            nameTV.measure(w, h);
            itemHeight = nameTV.getMeasuredHeight();
            // Example: a 1080px-wide screen at density 3 gives 2dp = 6px, so width is 1074 and
            // itemWidth is 268, with integer division dropping the remainder.
            int width = this.context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(this.context,2);
            itemWidth = width/4;
        }
    }

    public void populate(boolean isAnimation){
        // Without this, each call would append a second copy of the rows.
        removeAllViews();
        // Example: 9 items give 2 + 1 = 3 rows, 8 items give 2 rows, and 0 items give no rows, so
        // nothing is added or animated.
        rowCount = items.size() / 4 + (items.size() % 4 > 0 ? 1 : 0);

        LinearLayout.LayoutParams childLinearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lineLayoutParamsV = new LinearLayout.LayoutParams(
                dividerSize, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams lineLayoutParamsH = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dividerSize);
        // 循环行数
        for (int j = 0; j < rowCount; j++) {
            //线性布局
            LinearLayout childLinearLayout = new LinearLayout(context);
            childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // One LayoutParams object is shared by the four cells of a row, fixing each at
            // itemWidth.
            final LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.width = itemWidth;

            // 因为四列，所以循环四次
            for (int i = 0; i < 4; i++) {
                int position = j * 4 + i;

                // 判断位置是否已经超出item数量，超出则为空
                final boolean hasItem = position < items.size();
                // Positions past the end become blank cells without a click listener, so the last
                // row keeps full width; with 9 items, row 2 holds position 8 plus three blanks.
                final GridItem item = hasItem ? items.get(position) : null;

                View itemLayout = View.inflate(this.context,R.layout.gridview_child_layoutview,null);
                final TextView nameTV = (TextView)itemLayout.findViewById(R.id.gridview_child_name_tv);
                if (hasItem) {
                    nameTV.setText(item.getName());
                    nameTV.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener is read at click time, so one set after populate still
                            // receives clicks.
                            if (childClickListener != null) {
                                childClickListener.onChildClick(item);
                            }
                        }
                    });
                }
                childLinearLayout.addView(itemLayout, itemLayoutParams);
                // Only columns 0 to 2 get a trailing line, giving three vertical lines between
                // four cells.
                if (i != 3) {
                    // 添加分割线
                    View lineView = new View(context);
                    lineView.setBackgroundColor(getResources().
                            getColor(R.color.function_gridview_divider_line_bg));
                    childLinearLayout.addView(lineView, lineLayoutParamsV);
                }
            }
            addView(childLinearLayout, childLinearLayoutParams);
            //横向分隔线
            View line = new View(context);
            line.setBackgroundColor(getResources().getColor(R.color.function_gridview_divider_line_bg));
            addView(line,lineLayoutParamsH);
            String s = getHeight() + "--" + rowCount * itemHeight;
            if(isAnimation){
                // Runs once per row, so the animations overlap, each starting from the current
                // height; the last one started targets rowCount * (itemHeight + dividerSize), which
                // covers each row and its horizontal divider line. parentView must be set through
                // setParentView before this is called with isAnimation true.
                animateHeight(parentView, getHeight(), rowCount * (itemHeight + dividerSize));
            }
        }
    }

    public void setItems(ArrayList<GridItem> items) {
        // Refilling with populate(false) lays out without animation, so parentView is not needed
        // here.
        this.items.clear();
        this.items.addAll(items);
        populate(false);
    }

    public ChildClickListener getChildClickListener() {
        return childClickListener;
    }

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Required only before populate is called with isAnimation true.
     */
    public void setParentView(LinearLayout parentView) {
        this.parentView = parentView;
    }

    /**
     * 子项点击事件接口
     */
    public interface ChildClickListener{
        /**
         * Receives the GridItem behind the tapped cell; blank cells never trigger it.
         */
        void onChildClick(GridItem item);
    }
}
