/*
 * Shows an optional title header over a row of index widgets built from a list of codes.
 * setIndexCodes stops and discards the current widgets, hides the row when no codes remain, and
 * inflates one widget per code. The code BJINDEX gets a BJSInfoWidget and every other code an
 * HKUSMinuteWidget. The inner widgets are kept in itemViews so that applyTheme, pauseWidgets and
 * resumeWidgets reach each of them. setIndexCodes does not start the new widgets; they begin
 * loading only when resumeWidgets is called.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;

import app.util.StockNavigator;
import app.widget.click.filter.ClickFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class IndexTopScrollLayout extends RelativeLayout {
    public static int defaultFromType = 1;
    public Context context;
    public RelativeLayout titleContainer;
    public TextView titleView;
    public TextView moreView;
    public int fromType = defaultFromType;
    public LayoutInflater inflater;
    /**
     * Own copy of the codes last passed to setIndexCodes, in display order.
     */
    public Vector<String> indexCodes = new Vector<>();
    /**
     * Holds the inner widget found in each inflated item, not the item roots that are added to
     * topIndex.
     */
    public List<View> itemViews = new ArrayList<>();
    public LinearLayout topIndex;
    public View topIndexLayout;

    public IndexTopScrollLayout(Context context) {
        this(context, null);
    }

    public IndexTopScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexTopScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.inflater.inflate(R.layout.index_top_scroll_layout, this);
        this.titleContainer = (RelativeLayout) this.findViewById(R.id.layout_normal_top);

        this.titleView = (TextView) this.titleContainer.findViewById(R.id.tv_title);
        this.moreView = (TextView) this.titleContainer.findViewById(R.id.tv_more);
        // The more link is hidden; 8 is View.GONE.
        this.moreView.setVisibility(8);
        this.topIndexLayout = this.findViewById(R.id.top_index_layout);
        this.topIndex = (LinearLayout) this.findViewById(R.id.top_index);
    }

    public void applyTheme(LookFace lookFace) {
        // A null look changes nothing; only BLACK and WHITE set a title color, and any other look
        // keeps the current one.
        if (lookFace != null) {
            Iterator<View> iterator = this.itemViews.iterator();

            while (iterator.hasNext()) {
                View view = iterator.next();
                if (view instanceof HKUSMinuteWidget) {
                    ((HKUSMinuteWidget) view).applyTheme(lookFace);
                } else if (view instanceof BJSInfoWidget) {
                    BJSInfoWidget widget = (BJSInfoWidget) view;
                    widget.applyLookFace(lookFace);
                }
            }

            switch (lookFace) {
                case BLACK:
                    this.titleView.setTextColor(this.context.getResources().getColor(R.color.torvetor_color_market_dark_tab));
                    break;
                case WHITE:
                    this.titleView.setTextColor(this.context.getResources().getColor(R.color.torvetor_market_tab_white));
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void pauseWidgets() {
        Iterator<View> iterator = this.itemViews.iterator();

        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view instanceof HKUSMinuteWidget) {
                ((HKUSMinuteWidget) view).stop();
            } else if (view instanceof BJSInfoWidget) {
                BJSInfoWidget widget = (BJSInfoWidget) view;
                widget.stop();
            }
        }

    }

    public void resumeWidgets() {
        Iterator<View> iterator = this.itemViews.iterator();

        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view instanceof HKUSMinuteWidget) {
                ((HKUSMinuteWidget) view).load();
            } else if (view instanceof BJSInfoWidget) {
                BJSInfoWidget widget = (BJSInfoWidget) view;
                widget.start();
            }
        }

    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setIndexCodes(List<String> codes) {
        // The codes are copied into indexCodes, so a null list behaves as empty and later changes
        // to the caller's list do not alter the row.
        this.indexCodes.clear();
        if (codes != null) {
            this.indexCodes.addAll(codes);
        }

        // Old widgets are stopped before itemViews is cleared, because once the list is cleared
        // pauseWidgets can no longer reach them.
        this.pauseWidgets();
        this.itemViews.clear();
        this.topIndex.removeAllViews();
        // The whole row is hidden (GONE) when there are no codes and shown (VISIBLE) otherwise.
        if (this.indexCodes != null && this.indexCodes.size() != 0) {
            this.topIndexLayout.setVisibility(0);
        } else {
            this.topIndexLayout.setVisibility(8);
        }

        // Older widgets are stopped and removed from itemViews above, so only the new ones
        // get theme, stop and start calls.
        Iterator<String> iterator = this.indexCodes.iterator();

        while (iterator.hasNext()) {
            String code = iterator.next();
            View itemView;
            // BJINDEX gets the BJS item layout and a click that opens a fixed browser URL; every
            // other code gets a minute-chart item whose click opens that stock.
            if ("BJINDEX".equals(code)) {
                itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.hkus_index_bjs_item, null);
                BJSInfoWidget bjsWidget = (BJSInfoWidget) itemView.findViewById(R.id.bjs_widget);
                bjsWidget.bindStock(code, "北交所", 0);
                bjsWidget.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps that ClickFilter.isFastClick reports as fast are dropped before
                        // navigating.
                        if (ClickFilter.isFastClick()) {
                            return;
                        }
                        StockNavigator.openUrl("dzh_browser_url&goto=0&screen=358&title=北交所&kind=1673",
                                IndexTopScrollLayout.this.context, null, null);
                    }
                });
                this.itemViews.add(bjsWidget);
            } else {
                itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.hkus_index_grid_item, null);
                HKUSMinuteWidget widget = (HKUSMinuteWidget) itemView.findViewById(R.id.minute_widget);
                widget.setStock(code, "", 0);
                widget.requiresLogin = false;
                widget.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickFilter.isFastClick()) {
                            return;
                        }
                        // The code is read from the widget at tap time rather than taken from the
                        // loop variable.
                        String stockCode = widget.getCode();
                        StockVo stockVo = new StockVo("", stockCode, 0, false);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("stock_vo", stockVo);
                        StockNavigator.openStock(IndexTopScrollLayout.this.context, stockVo, bundle);
                    }
                });
                this.itemViews.add(widget);
            }

            this.topIndex.addView(itemView);
        }
    }

    public void setTitle(String title) {
        // A null or empty title leaves the header as it is; a non-empty one also makes the header
        // visible (0 is View.VISIBLE).
        if (!TextUtils.isEmpty(title)) {
            this.titleContainer.setVisibility(0);
            this.titleView.setText(title);
        }

    }
}
