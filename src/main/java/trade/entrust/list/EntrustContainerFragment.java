/*
 * Hosts one order-entry page as a child fragment beneath a minute chart held in a
 * NestedLinearLayout, which can be pulled open or folded away. onCreateView first wires up the
 * chart, the layout and a pull-down tip. It then reads the arguments and picks the page from
 * TradeConfig.tradeMode, isHsgt and tradeType. The container hands itself to the page through
 * setMinChartCallback, setMinChartListener or setEntrustHelper, so the page can pause, resume,
 * fold or reload the chart. In the other direction, the container forwards refresh, back and show
 * calls to the page it holds, and passes chart open and close events down as a fragment result.
 */
package trade.entrust.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.ggtnew.GgtEntrustNew;
import com.android.dazhihui.ui.delegate.screen.margin.MarginGeneralEntrust;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.GeneralEntrust;
import com.android.dazhihui.ui.delegate.view.NestedLinearLayout;
import com.android.dazhihui.ui.delegate.view.minchart.TradeMinChartTreadPrice;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.tipsview.BaseTipsView;
import com.android.dazhihui.ui.widget.tipsview.ShowPullDownTipsView;

import app.core.ThemeManager;
import app.config.TypeFaceManager;
import app.signing.BaseFragment;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.TradeConfig;

/**
 *
 * 委托下单容器Fragment：按交易类型加载普通、融资融券或港股通委托页面，
 *
 * 并管理上方分时图的显示与收起。
 *
 */

public class EntrustContainerFragment extends BaseTradeFragment implements MinChartCallback {
    public int type;
    public int tradeType;
    public int shSzType;
    public boolean isHsgt;
    /**
     * The page now placed in flContent, or null before createEntrustPage runs; the forwarding
     * methods below test its concrete type and do nothing for other types.
     */
    public BaseFragment currentEntrust = null;
    public NestedLinearLayout nestedLayout;
    public TradeMinChartTreadPrice minChart;
    public ShowPullDownTipsView pullDownTips;
    public TextView arrowText;
    public ImageView arrowImage;
    public LinearLayout arrowLayout;
    public FrameLayout bottomFrame;
    public boolean isSupported;

    /**
     * Runs when the chart reports data. It hands the stock to the chart and allows the chart to be
     * pulled open. It then shows the hint that matches the layout's current state: the down hint
     * if folded, the up hint if open.
     */
    private void onMinChartData(boolean isMinChartHScroll, StockVo mStockVo) {
        minChart.setStockVo(mStockVo);
        this.nestedLayout.setCanShow(true);
        if (this.nestedLayout.isCollapsed()) {
            showSlideDownHint();
        } else {
            showSlideUpHint();
        }
    }


    @Override
    public void pause() {
        // Releases the chart and puts the nested layout back to its starting state.
        this.minChart.recycle();
        this.nestedLayout.reset();
    }

    @Override
    public void resume() {
        // Allows the chart area to be shown again, but leaves the no-data text up until
        // updateStock asks for fresh data.
        this.nestedLayout.setCanShow(true);
        this.minChart.showNoDataText();
    }

    @Override
    public void collapseMinChart() {
        this.nestedLayout.collapse();
    }

    // 加载子页面
    public final void replaceFragment(Fragment fragment, int id) {
        // Uses the child fragment manager so the page lives inside this fragment; commit is
        // scheduled rather than run at once, so the page is not yet attached when this returns.
        this.getChildFragmentManager().beginTransaction().replace(id, fragment).commit();
    }

    public void refreshEntrust() {
        // Clears the order inputs of the current page; a GgtEntrustNew page or a null page is left
        // untouched.
        if (this.currentEntrust != null) {
            if (this.currentEntrust instanceof GeneralEntrust) {
                ((GeneralEntrust) this.currentEntrust).clearPriceEditing();
            } else if (this.currentEntrust instanceof MarginGeneralEntrust) {
                ((MarginGeneralEntrust) this.currentEntrust).clearEntrustInput();
            }
        }
    }

    // 读取传递的参数，用于设定各种标识 (not BaseTradeFragment's readArguments hook, which runs in
    // onCreate before the views exist; this one runs from onCreateView)
    public final void readEntrustArguments() {
        Bundle bundle = this.getArguments();  // 读取参数
        // With no arguments the fields keep 0 and false, and missing keys also read as 0 or false,
        // so the page is still created from those defaults.
        if (bundle != null) {
            this.type = bundle.getInt("type");
            this.tradeType = bundle.getInt("trade_type");
            this.isHsgt = bundle.getBoolean("isHsgtTrade", false);
            this.shSzType = bundle.getInt("sh_sz_type");
        }
        this.createEntrustPage(); //创建交易页面
    }

    public final void initViews(View view) {
        this.nestedLayout = view.findViewById(R.id.nll);
        this.nestedLayout.reset();
        this.arrowLayout = view.findViewById(R.id.llArrow);
        this.arrowText = view.findViewById(R.id.tvArrow);
        this.arrowImage = view.findViewById(R.id.ivArrow);
        this.bottomFrame = view.findViewById(R.id.flBfContent);
        this.minChart = view.findViewById(R.id.tmctr);
        this.minChart.setOnGetMinChartData((isMinChartHScroll, mStockVo) -> {
            onMinChartData(isMinChartHScroll, mStockVo);    //设置股票标的数据
        });
        // 分时图高度取屏幕高度的9/25
        int minLineChartHeight = ThemeManager.getInstance().getScreenHeight() / 25 * 9;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.minChart.getLayoutParams();
        params.height = minLineChartHeight;
        this.minChart.setLayoutParams(params);



        this.nestedLayout.setShowHideListener(new NestedLinearLayout.OnShowHideListener() {
            // 分时图显示或收起时回调
            @Override
            public void onShowHide(boolean isTopShow) {
                Bundle bundle = new Bundle();
                // Both branches require isCanShow, which onMinChartData and resume set. While it
                // is false, the event is dropped, the page is not told and the hint stays as it
                // is.
                if (isTopShow && nestedLayout.isCanShow()) {
                    bundle.putBoolean("minChartShowTag", false);
                    getChildFragmentManager().setFragmentResult("minChartShowTag", bundle);//通知子页面分时图已收起
                    showSlideDownHint();
                } else if (!isTopShow && nestedLayout.isCanShow()){
                    bundle.putBoolean("minChartShowTag", true);
                    getChildFragmentManager().setFragmentResult("minChartShowTag", bundle);//通知子页面分时图已显示
                    showSlideUpHint();
                }
            }

            // 主要处理股票代码为空的Toast
            @Override
            public void onShowRejected() {
                // The toast appears only for a GeneralEntrust whose stockCode is empty or null, or
                // a MarginGeneralEntrust whose selectedStockCode is empty or null; other pages and
                // filled codes show nothing.
                if (currentEntrust != null && ((currentEntrust instanceof GeneralEntrust &&
                        TextUtils.isEmpty(((GeneralEntrust) currentEntrust).stockCode)) ||
                        (currentEntrust instanceof MarginGeneralEntrust
                        && TextUtils.isEmpty(((MarginGeneralEntrust) currentEntrust).selectedStockCode)))) {
                    ToastMaker.showCenterToast(getActivity(), "输入正确的证券代码");
                }
            }
        });
        this.initTipsView();
    }

    @Override
    public void refresh() {
        if (this.currentEntrust != null) {
            // Forwards the refresh to the page by its concrete type; only these three page types
            // are handled.
            if (this.currentEntrust instanceof GeneralEntrust) {
                ((GeneralEntrust) this.currentEntrust).refresh();
            } else if (this.currentEntrust instanceof MarginGeneralEntrust) {
                ((MarginGeneralEntrust) this.currentEntrust).refresh();
            } else if (this.currentEntrust instanceof GgtEntrustNew) {
                ((GgtEntrustNew) this.currentEntrust).refresh();
            }
        }
    }


    public final void showSlideDownHint() {
        arrowLayout.setVisibility(View.VISIBLE);
        arrowText.setText("下滑查看行情");
        arrowImage.setImageResource(R.drawable.trade_minchart_down_arrow);
    }

    @Override
    public void onBackPressed() {
        if (this.currentEntrust != null) {
            if (this.currentEntrust instanceof GeneralEntrust) {
                ((GeneralEntrust) this.currentEntrust).onBackPressed();
            } else if (this.currentEntrust instanceof MarginGeneralEntrust) {
                ((MarginGeneralEntrust) this.currentEntrust).onBackPressed();
            } else if (this.currentEntrust instanceof GgtEntrustNew) {
                ((GgtEntrustNew) this.currentEntrust).onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_entrust_layout_mian, container, false);
        this.isSupported = TypeFaceManager.instance.isSystemFontEnabled() || TypeFaceManager.instance.isCustomFontEnabled();
        this.initViews(view);
        // createEntrustPage, called from here, sets visibility on nestedLayout and bottomFrame,
        // which initViews assigns; run first, those fields would still be null.
        this.readEntrustArguments();  // readEntrustArguments中需要initViews先执行
        return view;
    }

    public final void showSlideUpHint() {
        arrowLayout.setVisibility(View.VISIBLE);
        arrowText.setText("上滑收起行情");
        arrowImage.setImageResource(R.drawable.trade_minchart_up_arrow);
    }

    public final void createEntrustPage() {
        // Mode 0 picks GgtEntrustNew when isHsgt is set and GeneralEntrust otherwise; mode 1 picks
        // GeneralEntrust when tradeType is 1 and MarginGeneralEntrust otherwise. Each page gets
        // this fragment's own arguments bundle and this fragment as its chart callback.
        int tradeMode = TradeConfig.tradeMode;
        if (tradeMode == 0) {
            if (this.isHsgt) {
                this.currentEntrust = new GgtEntrustNew();
                ((GgtEntrustNew)this.currentEntrust).setArguments(getArguments());
                ((GgtEntrustNew) this.currentEntrust).setMinChartCallback(this);
            } else {
                this.currentEntrust = new GeneralEntrust();
                ((GeneralEntrust)this.currentEntrust).setArguments(getArguments());
                ((GeneralEntrust) this.currentEntrust).setMinChartListener(this);
            }
        } else if (tradeMode == 1) {
            if (this.tradeType == 1) {
                this.currentEntrust = new GeneralEntrust();
                ((GeneralEntrust)this.currentEntrust).setArguments(getArguments());
                ((GeneralEntrust) this.currentEntrust).setMinChartListener(this);
            } else {
                this.currentEntrust = new MarginGeneralEntrust();
                ((MarginGeneralEntrust)this.currentEntrust).setArguments(getArguments());
                ((MarginGeneralEntrust) this.currentEntrust).setEntrustHelper(this);
            }
        }
        // The chart area is shown and the bottom frame hidden before the page is placed into
        // flContent.
        this.nestedLayout.setVisibility(View.VISIBLE);
        this.bottomFrame.setVisibility(View.GONE);
        this.replaceFragment(this.currentEntrust, R.id.flContent);
    }

    public final void initTipsView() {
        // The tips view is built only once and kept, but the confirm listener is set and showTips
        // is called on every pass, which happens each time the view is created.
        if (this.pullDownTips == null) {
            this.pullDownTips = new ShowPullDownTipsView(this.getActivity());
        }
        this.pullDownTips.setOnSureListener(new BaseTipsView.OnTipsClickListener() {
            @Override
            public void onConfirm(BaseTipsView tipsView) {
                tipsView.dismiss(EntrustContainerFragment.this.getActivity());
            }
        });
        this.pullDownTips.showTips(this.getActivity());
    }

    @Override
    public void show() {
        super.show();
        if (this.currentEntrust != null) {
            this.currentEntrust.show();
        }
    }

    @Override
    public void updateStock(StockVo mStock) {
        // 更新股票时，更新分时图
        minChart.requestMinData(mStock);
    }
}
