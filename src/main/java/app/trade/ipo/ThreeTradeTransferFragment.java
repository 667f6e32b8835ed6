/*
 * Shows new-stock records for one trade type in a RecyclerView and, in some configurations, a
 * risk-tip banner. onCreateView binds the views and the banner's click handler, then calls
 * initData. initData picks the trade type and wires a NewStockRequester whose StockListCallback
 * drives the loading dialog, the empty background and the adapter, then starts the list query.
 * loadRiskTip runs only for type 4097 under the feature-switch and flag checks. It sets riskTip,
 * which the banner's click handler reads to build its dialog.
 */
package app.trade.ipo;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.ThreeTradeNewStock;
import com.android.dazhihui.ui.widget.MarqueenText;
import com.hjq.shape.view.ShapeButton;

import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog2;
import app.tip.notice.RiskTipInfo;
import app.tip.notice.RiskTips;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.threetrade.adapter.NewStockAdapter;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.util.List;

public class ThreeTradeTransferFragment extends BaseTradeFragment {

    public int tradeType;

    public NewStockRequester newStockRequester;

    public NewStockAdapter stockAdapter;

    public RecyclerView recyclerView;

    public LinearLayout riskTipsLayout;
    public MarqueenText riskTipsText;
    public ShapeButton riskMoreButton;
    public RiskTipInfo riskTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.three_trade_stock_transfer_layout, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        this.riskTipsLayout = (LinearLayout) view.findViewById(R.id.ll_risk_tips);
        this.riskTipsText = (MarqueenText) view.findViewById(R.id.tv_risk_tips);
        this.riskMoreButton = (ShapeButton) view.findViewById(R.id.btn_risk_more);
        // When isAllowed is true, a BaseDialog shows the message as content text; otherwise a
        // ConfirmDialog2 is built with the message. Both use riskTip's title and a confirm button
        // with no action. riskTip is set only by loadRiskTip.
        this.riskTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                BaseDialog dialog;
                if (ThreeTradeTransferFragment.this.riskTip.isAllowed()) {
                    dialog = new BaseDialog();
                    dialog.setTitle(ThreeTradeTransferFragment.this.riskTip.getTitle());
                    dialog.setContentText(ThreeTradeTransferFragment.this.riskTip.getMessage());
                    dialog.setConfirmButton(ThreeTradeTransferFragment.this.getString(R.string.confirm), null);
                    dialog.showInActivity(ThreeTradeTransferFragment.this.getActivity());
                } else {
                    dialog = new ConfirmDialog2(ThreeTradeTransferFragment.this.riskTip.getMessage());
                    dialog.setTitle(ThreeTradeTransferFragment.this.riskTip.getTitle());
                    dialog.setConfirmButton(ThreeTradeTransferFragment.this.getString(R.string.confirm), null);
                    dialog.showInActivity(ThreeTradeTransferFragment.this.getActivity());
                }

            }
        });
        this.initData();
        return view;
    }

    /**
     * With no arguments the type defaults to 4097; with arguments but no "type" key, Bundle.getInt
     * gives 0. The callback is set before queryList because queryList calls the callback's
     * showProgress right after sending.
     */
    public final void initData() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.tradeType = arguments.getInt("type");
        } else {
            this.tradeType = 4097;
        }

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(this.getActivity()));
        this.newStockRequester = new NewStockRequester();
        this.newStockRequester.setCallback(new NewStockRequester.StockListCallback() {
            public void showProgress() {
                ThreeTradeTransferFragment.this.getLoadingDialog().show();
            }

            // Zero rows only swaps the background to the norecord image and leaves any earlier
            // adapter contents in place.
            public void showEmpty() {
                ThreeTradeTransferFragment.this.recyclerView.setBackgroundResource(R.drawable.norecord);
            }

            public void hideProgress() {
                ThreeTradeTransferFragment.this.getLoadingDialog().dismiss();
            }

            public void onListResult(List<ThreeTradeNewStock> stocks) {
                // Clears the norecord background that an earlier showEmpty may have set.
                ThreeTradeTransferFragment.this.recyclerView.setBackgroundResource(R.color.transparent);
                // The adapter is created on the first non-empty result and reused after that,
                // receiving each new list through setStocks.
                if (ThreeTradeTransferFragment.this.stockAdapter == null) {
                    ThreeTradeTransferFragment.this.stockAdapter = new NewStockAdapter(ThreeTradeTransferFragment.this.tradeType, ThreeTradeTransferFragment.this.getActivity());
                }

                if (ThreeTradeTransferFragment.this.recyclerView.getAdapter() != ThreeTradeTransferFragment.this.stockAdapter) {
                    ThreeTradeTransferFragment.this.recyclerView.setAdapter(ThreeTradeTransferFragment.this.stockAdapter);
                }

                ThreeTradeTransferFragment.this.stockAdapter.setStocks(stocks);
            }
        });
        this.newStockRequester.queryList(this.tradeType);
        // Requires the feature switch, a flag of 8638 or 8704, and type 4097. Otherwise
        // loadRiskTip does not run and riskTip is not set.
        if (FeatureSwitches.isSupportNewStockRiskTips() && (FeatureSwitches.getFlag() == 8638 || FeatureSwitches.getFlag() == 8704) && this.tradeType == 4097) {
            this.loadRiskTip();
        }

    }

    /**
     * Picks the "bjsxg" tip when ResponseChecks.isType8638() is true and "yjdxts" otherwise. A
     * found tip makes the banner visible and shows its message when allowed, or its title when
     * not. A missing tip is replaced by an empty RiskTipInfo so the click handler has an object to
     * read.
     */
    public final void loadRiskTip() {
        if (ResponseChecks.isType8638()) {
            this.riskTip = RiskTips.getTip("bjsxg");
        } else {
            this.riskTip = RiskTips.getTip("yjdxts");
        }

        if (this.riskTip != null) {
            this.riskTipsLayout.setVisibility(View.VISIBLE);
            if (this.riskTip.isAllowed()) {
                this.riskTipsText.setText(this.riskTip.getMessage());
            } else {
                this.riskTipsText.setText(this.riskTip.getTitle());
            }
        } else {
            this.riskTip = new RiskTipInfo();
        }

    }

    /**
     * Adds the R.dimen.dip10 size below every item and paints each item view white as its offsets
     * are computed. The result is white items separated by gaps that show the RecyclerView
     * background.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpaceItemDecoration(Context context) {
            this.space = context.getResources().getDimensionPixelSize(R.dimen.dip10);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = this.space;
            view.setBackgroundColor(ThreeTradeTransferFragment.this.getResources().getColor(R.color.white));
        }
    }


}
