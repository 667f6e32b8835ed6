package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.contract.MarginCommonEntrustContract;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextView3;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import app.trade.delegate.main.BaseTradeFragment;
import app.core.main.ui.trade.delegate.entrust.contract.MarginEntrustView;
import app.margin.contract.MarginEntrustFragment;
import app.reason.SuitabilityFlow;
import app.trade.threetrade.view.TransferView;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Margin-account entrust screen for repayment (type 5) and stock-return orders: picks a
 * repay/return mode, opens the debt or short-stock query, and handles the order submission result.
 */
public class MarginGeneralEntrust extends BaseTradeFragment<MarginCommonEntrustContract.Presenter> implements SuitabilityFlow.ViewCallback, TradeStockFuzzyQueryView.FuzzyQueryListener, MarginEntrustView, TransferView {

    public int entrustType;

    public boolean hasPendingOrder;

    public String accountType;
    public String marketCode;

    public int contractStatus;
    public boolean autoFillPrice;
    public boolean queryEnabled;

    public int activeIndex;

    public LinearLayout contentLayout;
    public LinearLayout headerLayout;
    public LinearLayout bondRowLayout;
    public LinearLayout footerLayout;

    public DropDownEditTextView dropDownCode;
    public DropDownEditTextView3 limitPriceInput;

    public TextView availableQtyLabel;
    public TextView amountText;
    public TextView infoText;
    public Button submitButton;
    public Button allButton;
    public ImageView arrowImage3;

    public TableLayoutGroup tableGroup;

    public static String currentInfoText;

    public String displayText;

    public static final String[] repayTypeNames = {"自动顺序还款", "指定合约还款"};
    public static final String[] returnStockTypeNames = {"自动顺序还券", "指定合约还券"};
    
    public static final String[] repayItems = {"还款总额", "还款利息"};

    public static boolean enabledFlag = false;

    @Override
    public void onEntrustResult(EntrustBean bean) {
        // Cleared before either dialog is shown, so a reconfirmed submission and a fresh form both
        // start with no active index.
        activeIndex = -1;
        // A non-null message means the server asked for confirmation instead of accepting the
        // order; confirming resends the same extra data once more.
        String message = bean.getStr1208();
        if (message != null) {
            final BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示信息");
            dialog.setContentText(message);
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // The second argument is null on this resend, unlike the first submission's
                    // path.
                    sendEntrustRequest((HashMap) bean.getExtraData(), null);
                }
            });
            dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                }
            });
            // Both dialogs are non-cancelable, so the user must answer through a button and the
            // form reset always runs on success.
            dialog.setCancelable(false);
            dialog.showInActivity(getActivity());
        } else {
            String contractNo = bean.getStr1042();

            BaseDialog resultDialog = new BaseDialog();
            resultDialog.setContentText("委托请求提交成功。合同号为：" + contractNo);
            resultDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // 重置界面
                    resetOrderForm();
                    // With no order adapter only the holding table is reset; otherwise the
                    // selection and buy and sell rows are emptied before the adapter is handed the
                    // now-empty lists.
                    if (getOrderAdapter(MarginGeneralEntrust.this) == null) {
                        getHoldingTable(MarginGeneralEntrust.this).resetData();
                    } else {
                        getSelectedIndexes(MarginGeneralEntrust.this).removeAllElements();
                        getBuyRows(MarginGeneralEntrust.this).removeAllElements();
                        getSellRows(MarginGeneralEntrust.this).removeAllElements();
                        getOrderAdapter(MarginGeneralEntrust.this).setData(getBuyRows(MarginGeneralEntrust.this), getSelectedIndexes(MarginGeneralEntrust.this));
                    }
                    // Type 4 reloads price, type 5 asks to cancel and repay, and type 3 with a
                    // locked price reopens one control; every other case re-enables both buttons.
                    if (getEntrustType(MarginGeneralEntrust.this) == 4) {
                        setPriceLoading(MarginGeneralEntrust.this, true);
                    } else if (getEntrustType(MarginGeneralEntrust.this) == 5) {
                        requestCancelEntrust();
                    } else if (getEntrustType(MarginGeneralEntrust.this) == 3 && isPriceLocked(MarginGeneralEntrust.this)) {
                        if (isTradeEnabled(MarginGeneralEntrust.this)) {
                            setQuantityEnabled(MarginGeneralEntrust.this, true);
                        } else {
                            setSubmitEnabled(MarginGeneralEntrust.this, true);
                        }
                    } else {
                        setButtonsState(MarginGeneralEntrust.this, true, true);
                    }
                }
            });
            resultDialog.setCancelable(false);
            resultDialog.showInActivity(getActivity());
        }
    }

    public final void setupViews() {
        // Both flags are set before any listener is attached, so the first mode selection already
        // sees them as true.
        hasPendingOrder = true;
        queryEnabled = true;
        
        bondRowLayout.setVisibility(View.VISIBLE);

        String[] items = repayTypeNames;
        // 类型 5 为还款，其余为还券
        if (entrustType != 5) {
            items = returnStockTypeNames;
        }
        ArrayList<String> itemList = new ArrayList<>();
        for (int i = 0; i < items.length; ++i)
            itemList.add(items[i]);

        limitPriceInput.setOnItemChangeListener(new DropDownEditTextView3.ItemChangeListener() {
            @Override
            public void onItemChange(String text, int index) {
                // Changing mode wipes the form and repayment state first, so nothing typed under
                // the other mode carries over.
                resetOrderForm();
                refreshRepayState();
                // Index 0 is the automatic-order mode and index 1 the named-contract mode; other
                // indexes only reset the form.
                switch (index) {
                    case 0:
                        MarginGeneralEntrust.refreshPanel(MarginGeneralEntrust.this);
                        break;
                    case 1:
                        MarginGeneralEntrust.refreshStockInfo(MarginGeneralEntrust.this);
                        break;
                }
                if (isQuickOrderEnabled(MarginGeneralEntrust.this))
                    setQuickOrderEnabled(MarginGeneralEntrust.this, false);
            }
        });
        // Selecting index 0 here passes true and may fire the listener above, so the listener must
        // be attached first.
        limitPriceInput.setDataAndSelect(itemList, 0, true);
        limitPriceInput.setEditable(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // For repayment the shared selected records and the order price are cleared before
                // the query opens, so a previous pick is not reused.
                if (getEntrustType(MarginGeneralEntrust.this) == 5) {
                    MarginEntrustFragment.selectedRecords = null;
                    setOrderPrice(MarginGeneralEntrust.this, "");
                    int queryId = 4;
                    String title = "欠款查询";
                    // When data is ready the query switches to id 12892 with multi-choice enabled;
                    // the title changes only under feature flag 8626.
                    if (isDataReady(MarginGeneralEntrust.this)) {
                        queryId = 12892;
                        if (FeatureSwitches.getFlag() == 8626) {
                            title = "未指定偿还负债订单明细";
                        }
                        bundle.putBoolean("CHOICE_TYPE", true);
                    }
                    bundle.putInt("id_Mark", queryId);
                    bundle.putInt("mark_type", 1);
                    bundle.putString("name_Mark", title);
                    bundle.putInt("hk_type", 1);
                } else {
                    bundle.putInt("id_Mark", 12370);
                    bundle.putInt("mark_type", 1);
                    bundle.putString("name_Mark", "欠券查询");
                    bundle.putInt("hk_type", 1);
                }
                bundle.putBoolean("special_flag", isPriceLocked(MarginGeneralEntrust.this));
                Intent intent = new Intent(getActivity(), MarginQueryActivity.class);
                intent.putExtras(bundle);
                // Request code 0 is used for both the debt and short-stock queries.
                startActivityForResult(intent, 0);
            }
        });

        // -1 preselects the first mode, -2 the second
        if (contractStatus == -1) {
            limitPriceInput.setCurrentPositon(0);
        } else if (contractStatus == -2) {
            limitPriceInput.setCurrentPositon(1);
        }

        if (isInfoVisible()) {
            // The info text is static, so it is shared with every other instance of this screen.
            infoText.setText(currentInfoText);
        }
    }


}
