/*
 * Adapts the history query screen to numeric category and type values. It adds fixed packet fields
 * before each request, sets a type-16 date range for some categories, and reloads on show for a
 * listed set of categories. For categories 12024 and 12522, when the feature switch allows and
 * type is not 8192, onResume adds a bottom bar that shows a risk tip and opens a dialog on click.
 * The theme style is reapplied on resume, on becoming visible and on show.
 */
package app.tip.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.MarqueenText;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.hjq.shape.view.ShapeButton;

import app.core.ThemeManager;
import app.margin.ui.BaseDialog;
import app.margin.ui.ConfirmDialog2;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.FeatureSwitches;

/**
 * 风险警示
 */
public class RiskTipsFragment extends HistoryQueryFragment {
    /**
     * Non-null once showRiskTips has run, since a missing tip is replaced by an empty info whose
     * null code counts as not allowed.
     */
    public RiskTipInfo riskInfo;

    /** 参数传入的类型，未指定时为 -1 */
    public int type = -1;
    /**
     * Read from the arguments; it matters only for types 11148, 12510, 12024 and 12522 in
     * finishRequest.
     */
    public boolean filter;
    /**
     * When true, show refreshes the date text for type-16 configs in four of the categories.
     */
    public boolean autoConfirm = false;

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type", -1);
            filter = args.getBoolean("filter", false);
        }
    }

    @Override
    public TradePacket finishRequest(TradePacket tp) {
        // The category checks run first, so type and filter are consulted only when category is
        // none of 12926, 12940 or 18006; type 8192 with category 18006, for example, gets only key
        // 1214.
        if(category == 12926 || category==12940){
            tp.put("6133", "0");
        }else if(category == 18006){
            tp.put("1214", "0");
        }else if (type == 8192) {
            tp.put("1026", "2");
        } else if((type == 11148
                || type == 12510
                || type == 12024
                || type== 12522)&&filter){
            tp.put("1026", "");
        }
        return tp;
    }

    @Override
    public void fillCustomRow(TableLayoutGroup.RowModel rowData, int i, String[] title_id, String[] data) {
        super.showDetailPopup(rowData,i,title_id,data);
    }

    @Override
    public void onInitListeners() {
        if(category == 12926 || category==12940){
            hasSpecialLayout = true;
        }
    }

    @Override
    public HistoryQueryFragment.QueryConfig resolveQueryConfig(HistoryQueryFragment.QueryConfig cfg) {
        // These categories get config type 16 with offsets -6 to 0; any other category keeps the
        // incoming values.
        if (category == 11148
                || category == 12024
                || category == 12510
                || category == 12522
                || category == 12924
                || category == 12938
                || category == 18006
        ) {
            cfg.type = 16;
            cfg.startOffset = -6;
            cfg.endOffset = 0;
        }
        // Under switch value 8661, the range choices are given offsets -6, -15 and -30.
        if (FeatureSwitches.getFlag()==8661) {
            setRangeArgs("近一周","近半月","近一月",-6,-15,-30);
        }
        return cfg;
    }

    public final void showRiskTips() {
        LinearLayout lyRiskTips = (LinearLayout) rootView.findViewById(R.id.ll_risk_tips);
        TextView tvRiskTips = (MarqueenText) rootView.findViewById(R.id.tv_risk_tips);
        ShapeButton btnRiskMore = rootView.findViewById(R.id.btn_risk_more);
        riskInfo = RiskTips.getTip("zqfxjs");
        if (riskInfo != null) {
            lyRiskTips.setVisibility(View.VISIBLE);
            // An allowed tip shows its message in the scrolling text, otherwise its title; the
            // click handler makes the same choice between dialogs.
            if (riskInfo.isAllowed()) {
                tvRiskTips.setText(riskInfo.getMessage());
            } else {
                tvRiskTips.setText(riskInfo.getTitle());
            }
        } else {
            // Without a tip, the bar's visibility is left to the layout, and the empty info sends
            // clicks to the ConfirmDialog2 branch.
            riskInfo = new RiskTipInfo();
        }
        lyRiskTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (riskInfo.isAllowed()) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(riskInfo.getTitle());
                    dialog.setContentText(riskInfo.getMessage());
                    dialog.setConfirmButton(getString(R.string.confirm), null);
                    dialog.showInActivity(getActivity());
                } else {
                    BaseDialog dialog = new ConfirmDialog2(riskInfo.getMessage());
                    dialog.setTitle(riskInfo.getTitle());
                    dialog.setConfirmButton(getString(R.string.confirm), null);
                    dialog.showInActivity(getActivity());
                }
            }
        });
    }

    public void setAutoConfirm(boolean autoConfirm) {
        this.autoConfirm = autoConfirm;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            queryStyle = ThemeManager.getInstance().getCurrentStyle();
            setQueryStyle(queryStyle);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        queryStyle = ThemeManager.getInstance().getCurrentStyle();
        setQueryStyle(queryStyle);
        // Type 8192 never gets the bar, even in categories 12024 or 12522.
        if (FeatureSwitches.isSupportNewStockRiskTips() && type!=8192) {
            if ( category == 12024
                    || category == 12522
            ) {
                // 底部显示风险提示
                setParentBottomView(getLayoutInflater().inflate(R.layout.layout_new_stock_risk_tips, null));
                showRiskTips();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Without a table, neither reload nor the style update runs.
        if (tableLayout == null) {
            return;
        }
        final int categoryTbl = category;
        if (categoryTbl == 12024 || categoryTbl == 12522 || categoryTbl == 11148 || categoryTbl == 12510|| categoryTbl==12924 || categoryTbl==12938|| categoryTbl==12926 || categoryTbl==12940|| categoryTbl==12556 || categoryTbl==12558|| categoryTbl == 18006) {
            // The date text refresh needs autoConfirm, a type-16 config and one of these four
            // categories, all of which resolveQueryConfig sets to type 16.
            if (getQueryConfig().type == 16 && (categoryTbl == 11148 || categoryTbl == 12522 || categoryTbl == 12510 || categoryTbl == 12024)) {
                if (autoConfirm) {
                    refreshDateText();
                }
            }
            reload();
        }
        queryStyle = ThemeManager.getInstance().getCurrentStyle();
        setQueryStyle(queryStyle);
    }
}
