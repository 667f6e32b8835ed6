package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.LoadStateListener;
import app.base.core.ui.data.AppConfig;
import app.trade.protocol.TradeConfig;
import app.signing.BaseFragment;
import app.util.StockClassifier;
import app.util.HtmlUtils;
import app.util.FeatureSwitches;
import app.stock.detail.columns.ColumnSource;
import app.stock.detail.columns.DefaultColumnFactory;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener, StockChartPager.PagerListener,
        NetworkManager.NetworkListener, ILoginListener, StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener,
        StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
        IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {
    public static final String[] DETAIL_NAMES;
    public static final int[] keyCodes = new int[] { 4128, 1073140515 };
    public final AppConfig dataManager = AppConfig.getInstance();
    public static final int[] BS_FLAGS;

    public TextView titleTextView;

    public String[] detailLabels;

    public View rootView;
    public View bottomBarView;
    public TextView[] detailViews;

    public StockVo stockVo;

    public NioRequest pendingRequest;
    public FixedPopupWindow popupWindow;

    /**
     * Grid adapter for linked plates, showing each plate's name and change value colored by sign.
     */
    public class PlateLinkageAdapter extends BaseAdapter {
        public final Context context;
        public final LayoutInflater inflater;

        public PlateLinkageAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null plate list counts as empty, so the grid shows no rows instead of failing.
            if (StockChartFragment.getPlateList(StockChartFragment.this) == null) {
                return 0;
            }
            return StockChartFragment.getPlateList(StockChartFragment.this).size();
        }

        @Override
        public Object getItem(int index) {
            // Items are not exposed through the adapter; rows read the plate list directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int index) {
            return (long) index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            final PlateLinkageViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, so a row view is inflated
            // and searched for its child views only once.
            if (view == null) {
                view = this.inflater.inflate(R.layout.plate_linkage_gridview_item, null);
                holder = new PlateLinkageViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.changeView = (TextView) view.findViewById(R.id.up_and_down);
                view.setTag(holder);
            } else {
                holder = (PlateLinkageViewHolder) view.getTag();
            }
            // The row background follows the current look, so rows recycled after a theme switch
            // get the matching selector again.
            if (StockChartFragment.getLookFace(StockChartFragment.this) == LookFace.BLACK) {
                view.setBackgroundResource(R.drawable.plate_linkage_list_selector);
            } else {
                view.setBackgroundResource(R.drawable.plate_linkage_list_selector_white);
            }
            // Name, change text and colors are read from the fragment's plate list each time, so
            // they show whatever that list holds when the row is drawn.
            holder.nameView.setText(((PlateItem) StockChartFragment.getPlateList(StockChartFragment.this).get(index)).name);
            holder.nameView.setTextColor(StockChartFragment.getFlatColor(StockChartFragment.this));
            // An empty or missing change value is shown as "--" in the flat color; "--" itself is
            // also flat, a leading "-" uses the down color, and anything else uses the up color.
            if (!TextUtils.isEmpty(((PlateItem) StockChartFragment.getPlateList(StockChartFragment.this).get(index)).zf)) {
                holder.changeView.setText(((PlateItem) StockChartFragment.getPlateList(StockChartFragment.this).get(index)).zf);
                if (((PlateItem) StockChartFragment.getPlateList(StockChartFragment.this).get(index)).zf.equals("--")) {
                    holder.changeView.setTextColor(StockChartFragment.getFlatColor(StockChartFragment.this));
                } else if (((PlateItem) StockChartFragment.getPlateList(StockChartFragment.this).get(index)).zf.startsWith("-")) {
                    holder.changeView.setTextColor(StockChartFragment.getDownColor(StockChartFragment.this));
                } else {
                    holder.changeView.setTextColor(StockChartFragment.getUpColor(StockChartFragment.this));
                }
            } else {
                holder.changeView.setText("--");
                holder.changeView.setTextColor(StockChartFragment.getFlatColor(StockChartFragment.this));
            }
            return view;
        }

        public class PlateLinkageViewHolder {
            public TextView nameView;
            public TextView changeView;
        }
    }

    public static enum StockType {
        INDEX,
        STOCK,
        OTHERS,
        NONE,
        FUND,
        STOCKH,
        STOCK_HK,
        STOCK_US,
        STOCK_GOLD
    }

    /**
     * Refreshes the detail popup from the current stock, choosing between the stock's own detail
     * data and computed columns, then trimming entry 13 when the flags require it.
     */
    public void updateDetailPopup() {
        FixedPopupWindow fixedPopupWindow = this.popupWindow;
        // Detail views are refreshed only while the popup is showing the bottom bar as its
        // content, so a popup holding other content is left alone.
        if (fixedPopupWindow != null && fixedPopupWindow.isShowing() && this.popupWindow.getContentView() == this.bottomBarView && this.detailViews != null) {
            String[] data = this.stockVo.getDetailData();
            int[] colors = this.stockVo.getDetailDataColor();

            // Ranked detail columns apply only to stocks of type 1 or 16 whose extended rank is
            // 128, 129, 131, 138 or 139, and only while the rank switch is on.
            if (StockClassifier.isType12Vo(this.stockVo) || StockClassifier.hasBit19Vo(this.stockVo)
                    || StockClassifier.isType10Match01(this.stockVo.getType(), this.stockVo.getMarketType()) && TradeConfig.isSpecialDetailEnabled()
                    || TradeConfig.isRankDetailEnabled() && (this.stockVo.getType() == 1 || this.stockVo.getType() == 16)
                    && (this.stockVo.getStockExtendRank() == 128 || this.stockVo.getStockExtendRank() == 129
                        || this.stockVo.getStockExtendRank() == 131 || this.stockVo.getStockExtendRank() == 138
                        || this.stockVo.getStockExtendRank() == 139)) {
                ColumnSource columnSource = new DefaultColumnFactory().create(this.stockVo);
                // The column values replace the stock's own detail data only when the column
                // labels match the stock's detail labels in count; otherwise the defaults are
                // shown unchanged.
                if (this.stockVo.getStockChartDetailLabels().length == columnSource.getLabels().length) {
                    data = columnSource.getValues();
                    colors = columnSource.getStyles();
                    updateHeaderQuote();
                }
            }

            // Drop the entry at index 13 from the detail values and colors
            if ((this.stockVo.getType() != 0 || !FeatureSwitches.isSupportBjStockExchange()) && FeatureSwitches.isSupportNorthernSyndromeFifty()
                    && (StockClassifier.hasBit28(this.stockVo.getStockExtendedStatus()) || StockClassifier.isCode19(this.stockVo.getCode()))) {
                // A null result from the delete helper keeps the original array, so the values and
                // colors stay at their earlier length and index alignment.
                String[] deleteStringIndex = HtmlUtils.deleteStringIndex(data, 13);
                if (deleteStringIndex != null) {
                    data = deleteStringIndex;
                }
                int[] deleteIntIndex = HtmlUtils.deleteIntIndex(colors, 13);
                if (deleteIntIndex != null) {
                    colors = deleteIntIndex;
                }
            }
            // Values and colors are applied only when both arrays have at least one entry per
            // detail view, so a shorter array leaves every view unchanged rather than risking an
            // index past the end.
            if (this.detailViews.length <= data.length && this.detailViews.length <= colors.length) {
                // The loop stops at the first null view, so any views after a gap keep their
                // previous text and color.
                for (int i = 0; i < this.detailViews.length && this.detailViews[i] != null; i++) {
                    this.detailViews[i].setText(data[i]);
                    this.detailViews[i].setTextColor(colors[i]);
                }
            }
        }
    }

    @Override
    public void onPageChanged(int i) {
    }

    public void resetViews() {
    }


    public static enum FragmentStatus{
        RESUME,
        STOP
    }
}
