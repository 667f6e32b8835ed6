/*
 * Shows ShortThreadVo items as pages of two in a vertically scrolling marquee, with a text view
 * shown instead when there are no pages. Each constructor creates empty lists and inflates the
 * layout. setmShortThreadVos then pairs up the items according to the current hour, stops the
 * marquee, gives it the pairs, builds up to two item views and starts it again. setFirstShow only
 * passes its flag on to the marquee.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.marquee.MarqueeStateListener;
import com.android.dazhihui.ui.marquee.MarqueeClickListener;
import com.android.dazhihui.ui.marquee.MarqueeItemBuilder;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShortThreadHomeView extends RelativeLayout {
    public Context context;
    public TextView emptyView;
    /**
     * Each inner list holds exactly two consecutive items from shortThreadVos; it is rebuilt on
     * every setmShortThreadVos call.
     */
    public List<List<ShortThreadVo>> groupedVos;
    public VerticalMarqueeLayout<List<ShortThreadVo>> marqueeLayout;
    /**
     * Holds the last list passed to setmShortThreadVos, which may be null.
     */
    public List<ShortThreadVo> shortThreadVos;

    public ShortThreadHomeView(Context context) {
        super(context);
        // The lists exist before initView runs, so setmShortThreadVos can clear groupedVos without
        // a null check.
        this.shortThreadVos = new ArrayList<>();
        this.groupedVos = new ArrayList<>();
        initView(context);
    }

    public ShortThreadHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.shortThreadVos = new ArrayList<>();
        this.groupedVos = new ArrayList<>();
        initView(context);
    }

    public ShortThreadHomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.shortThreadVos = new ArrayList<>();
        this.groupedVos = new ArrayList<>();
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        // The layout is inflated without a parent, so its root gets the params passed to addView
        // here.
        addView(LayoutInflater.from(this.context).inflate(R.layout.short_thread_home_view, null), layoutParams);
        LinearLayout short_thread_ll = (LinearLayout) findViewById(R.id.short_thread_home_ll);
        // setmShortThreadVos uses marqueeLayout and emptyView directly, so both ids must exist in
        // the inflated layout.
        this.marqueeLayout = (VerticalMarqueeLayout) findViewById(R.id.vmLayout);
        View div = findViewById(R.id.div);
        ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
        this.emptyView = (TextView) findViewById(R.id.empty_tv);
    }

    /**
     * The flag is dropped if marqueeLayout was not found.
     */
    public void setFirstShow(boolean isFirstShow) {
        if (this.marqueeLayout != null) {
            this.marqueeLayout.setFirstShow(isFirstShow);
        }
    }

    public void setmShortThreadVos(List<ShortThreadVo> shortThreadVos) {
        this.shortThreadVos = shortThreadVos;
        // Old pages are cleared first, so null input leaves no pages and the empty view is shown.
        this.groupedVos.clear();
        if (shortThreadVos != null) {
            // between 9 and 15 o'clock all items are shown in pairs, otherwise only the first pair
            if (Functions.getCurrentHour() < 9 || Functions.getCurrentHour() >= 15) {
                // Outside the hours, fewer than two items gives no page at all.
                if (shortThreadVos.size() >= 2) {
                    List<ShortThreadVo> arrayList = new ArrayList<>();
                    arrayList.add(shortThreadVos.get(0));
                    arrayList.add(shortThreadVos.get(1));
                    this.groupedVos.add(arrayList);
                }
            } else {
                // j+1 < size drops an odd last item; with 5 items the pages are (0,1) and (2,3),
                // and item 4 is not shown.
                for (int j = 0; j + 1 < shortThreadVos.size(); j += 2) {
                    List<ShortThreadVo> arrayList2 = new ArrayList<>();
                    arrayList2.add(shortThreadVos.get(j));
                    arrayList2.add(shortThreadVos.get(j + 1));
                    this.groupedVos.add(arrayList2);
                }
            }
        }
        // The marquee is stopped before its items and views are replaced, and it is started again
        // only after the rebuild.
        this.marqueeLayout.stop();
        VerticalMarqueeLayout verticalMarqueeLayout = this.marqueeLayout;
        List list = this.groupedVos;
        int i = R.layout.short_thread_home_mv_item;
        // The marquee's item list is replaced with the new pairs, so earlier pages are not kept.
        verticalMarqueeLayout.items.clear();
        verticalMarqueeLayout.items.addAll(list);
        verticalMarqueeLayout.itemLayoutId = i;
        verticalMarqueeLayout.itemBuilder = new MarqueeItemBuilder(this, Objects.requireNonNull(this.marqueeLayout));
        verticalMarqueeLayout.onIndexChangeListener = new MarqueeStateListener(this);
        if (verticalMarqueeLayout.itemBuilder == null) {
            throw new IllegalStateException("must invoke the method [builder(OnItemBuilder)]");
        }
        // Old child views are removed so that views holds only the ones built below, in the same
        // order as items.
        verticalMarqueeLayout.views.clear();
        verticalMarqueeLayout.removeAllViews();
        List items = verticalMarqueeLayout.items;
        if (items != null && items.size() != 0) {
            // at most two item views are built: the visible one and the next one
            View firstView = View.inflate(verticalMarqueeLayout.getContext(), verticalMarqueeLayout.itemLayoutId, null);
            VerticalMarqueeLayout.ItemBuilder firstBuilder = verticalMarqueeLayout.itemBuilder;
            if (firstBuilder != null) {
                firstBuilder.bindItem(firstView, verticalMarqueeLayout.items.get(0));
            }
            verticalMarqueeLayout.views.add(firstView);
            verticalMarqueeLayout.addMeasuredView(firstView);
            if (verticalMarqueeLayout.items.size() > 1) {
                View secondView = View.inflate(verticalMarqueeLayout.getContext(), verticalMarqueeLayout.itemLayoutId, null);
                VerticalMarqueeLayout.ItemBuilder secondBuilder = verticalMarqueeLayout.itemBuilder;
                if (secondBuilder != null) {
                    secondBuilder.bindItem(secondView, verticalMarqueeLayout.items.get(1));
                }
                verticalMarqueeLayout.views.add(secondView);
                verticalMarqueeLayout.addMeasuredView(secondView);
            }
            ViewGroup.LayoutParams marqueeParams = verticalMarqueeLayout.getLayoutParams();
            if (marqueeParams != null) {
                // Setting the same params again makes the view request a new layout pass for the
                // new children.
                verticalMarqueeLayout.setLayoutParams(marqueeParams);
                verticalMarqueeLayout.invalidate();
            }
            // The index goes back to 0 to match the first view, which is bound to items[0].
            verticalMarqueeLayout.currentIndex = 0;
            verticalMarqueeLayout.setOnClickListener(new MarqueeClickListener(verticalMarqueeLayout));
        }
        this.marqueeLayout.start();
        // 8 is View.GONE and 0 is View.VISIBLE, so the empty text shows only when no pair was
        // built.
        if (this.groupedVos.size() > 0) {
            this.emptyView.setVisibility(8);
        } else {
            this.emptyView.setVisibility(0);
        }
    }
}
