/*
 * Runs a tabbed trade screen whose tab titles come from a string array picked by the "trade_type"
 * launch extra. addFragments turns each title into a fragment with its own argument Bundle, and
 * onTabSelected and onResume set the header's more and right icons for whichever tab is current.
 * Header clicks reach OnChildClick, which branches on the clicked view's Integer tag: 0 closes the
 * screen, 3 refreshes a cancel-order fragment, and 2 either toggles the query style or opens an
 * account picker. The picker builds one check box per filtered account. Confirming exactly one box
 * stores that account in the static accountList, which getSelectedAccounts reads to pre-check it
 * next time and which every tab switch clears.
 */
package com.android.dazhihui.ui.delegate.screen.newbond.consultdeal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.trade.protocol.TradeConfig;
import app.trade.consult.deal.ConsultQueryMenuFragment;
import app.trade.consult.deal.DealReportFragment;
import app.trade.deal.DealReplyContainerFragment;
import app.trade.querymenu.CancelOrderFragment;
import app.client.TradeConstants;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;

public class ConsultDealTabActivity extends TradeTabBaseActivity {

    /**
     * Holds the style last read from ThemeManager while the cancel tab was selected. Case 2 of
     * OnChildClick flips the style starting from this value, so it depends on onTabSelected having
     * run for that tab first.
     */
    public QueryStyle queryStyle;


    /**
     * The kind is stored under "trade_type". getTitlesResId and the XSCJ fragment read it back,
     * and both fall back to 0 when the extra is absent.
     */
    public static void start(Context context, int tradeKind) {
        Intent intent = new Intent(context, ConsultDealTabActivity.class);
        intent.putExtra("trade_type", tradeKind);
        context.startActivity(intent);
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources res = getResources();
        String[] titles = getTitles();
        // Each title gets a fresh Bundle carrying the title under "name_Mark", so every fragment
        // can tell which tab it serves. A title matching none of the four strings adds no
        // fragment.
        for (String name : titles) {
            Bundle bundle = new Bundle();
            bundle.putString("name_Mark", name);
            if (name.equals(res.getString(R.string.NewBondConsultMenu_XSCJ))) {
                DealReportFragment dealReportFragment = new DealReportFragment();
                // Passes the launch extra on, so the report fragment sees the same trade kind that
                // chose the menu array.
                bundle.putInt("trade_type", getIntent().getIntExtra("trade_type", 0));
                dealReportFragment.setArguments(bundle);
                fragments.add(dealReportFragment);
            } else if (name.equals(res.getString(R.string.NewBondConsultMenu_CJHF))) {
                DealReplyContainerFragment dealReplyContainerFragment = new DealReplyContainerFragment();
                bundle.putInt("category", 22184);
                dealReplyContainerFragment.setArguments(bundle);
                fragments.add(dealReplyContainerFragment);
            } else if (name.equals(res.getString(R.string.NewBondConsultMenu_CD))) {
                CancelOrderFragment cancelOrderFragment = new CancelOrderFragment();
                bundle.putInt("category", 4097);
                bundle.putInt("new_bond_type", 2);
                cancelOrderFragment.setArguments(bundle);
                fragments.add(cancelOrderFragment);
            } else if (name.equals(res.getString(R.string.NewBondConsultMenu_CX))) {
                ConsultQueryMenuFragment mConsultQueryMenuFragmentNew = new ConsultQueryMenuFragment();
                mConsultQueryMenuFragmentNew.setArguments(bundle);
                fragments.add(mConsultQueryMenuFragmentNew);
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setMode(1);
    }

    @Override
    public String getHeaderText() {
        return getString(R.string.NewBondBusinessMenu_XSCJ);
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleConfig title) {
        // Only the header type depends on the feature switch. Setting the callback to this
        // activity is what lets the header's clicks be handled by OnChildClick below.
        if (FeatureSwitches.isSupportListSwitch()) {
            title.headerType = 10280;
        } else {
            title.headerType = 8232;
        }
        title.callback = this;
        title.titleText = getHeaderText();
    }


    @Override
    public int getTitlesResId() {
        // Only 0, or a missing extra, selects the standard menu. Any other value, for example 1,
        // selects NewBondConsultMenu_BJ.
        int traderType = getIntent().getIntExtra("trade_type", 0);
        if (traderType == 0) {
            return R.array.NewBondConsultMenu;
        } else {
            return R.array.NewBondConsultMenu_BJ;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On returning to the screen, only the right icon is restored: the refresh image on the
        // cancel tab, and none elsewhere. The more icon keeps whatever onTabSelected last set.
        if (getCurrentMenuName().equals(getString(R.string.NewBondConsultMenu_CD))) {
            getHeader().setRightImage(getResources().getDrawable(R.drawable.icon_refresh));
        } else {
            getHeader().setRightImage(null);
        }
    }

    @Override
    public void onTabSelected() {
        Resources res = getResources();
        String name = getCurrentMenuName();
        // Each branch sets both header icons for its tab. Entering the XSCJ tab also resets the
        // report fragment's stock view and its buy radio every time.
        if (name.equals(res.getString(R.string.NewBondConsultMenu_XSCJ))) {
            getHeader().setMoreImage(null);
            getHeader().setRightImage(null);
            if (getCurrentFragment() instanceof DealReportFragment) {
                ((DealReportFragment) getCurrentFragment()).resetStockView();
                ((DealReportFragment) getCurrentFragment()).checkBuyRadio();
            }
        } else if (name.equals(res.getString(R.string.NewBondConsultMenu_CJHF))) {
            getHeader().setMoreImage(getResources().getDrawable(R.drawable.zhanghu));
            getHeader().setRightImage(null);
        } else if (name.equals(res.getString(R.string.NewBondConsultMenu_CD))) {
            // The style is read fresh from ThemeManager on each selection. ORIGINAL shows the card
            // icon and NEW shows the list icon; any other value leaves the more icon unchanged.
            queryStyle = ThemeManager.getInstance().getQueryStyle();
            if (queryStyle == QueryStyle.ORIGINAL) {
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
            } else if (queryStyle == QueryStyle.NEW) {
                getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
            }
            getHeader().setRightImage(getResources().getDrawable(R.drawable.icon_refresh));
        } else if (name.equals(res.getString(R.string.NewBondConsultMenu_CX))) {
            getHeader().setMoreImage(null);
            getHeader().setRightImage(null);
        }
        // Wiping the static chosen account on every tab switch means the account picker opens with
        // nothing pre-checked after the user changes tabs.
        clearAccountList();
    }

    @Override
    public boolean OnChildClick(View view) {
        Resources res = getResources();
        String name = getCurrentMenuName();
        // The header view's tag must hold an Integer, because it is unboxed here to choose the
        // action.
        int index = (Integer) view.getTag();
        switch (index) {
            case 0:
                finish();
                break;
            // Refresh only happens when the current title equals NewBondClickMenu_CD and the
            // current fragment really is a CancelOrderFragment.
            case 3:
                if (name.equals(res.getString(R.string.NewBondClickMenu_CD))) {
                    if (getCurrentFragment() instanceof CancelOrderFragment) {
                        ((CancelOrderFragment) getCurrentFragment()).refreshData();
                    }
                }
                break;
            case 2:
                if (name.equals(res.getString(R.string.NewBondConsultMenu_CD))) {
                    // Subtracting from 1 flips a 0/1 value, so 0 becomes 1 and 1 becomes 0. The
                    // enum is then re-read so the icon and the fragment receive the stored style
                    // rather than the computed number.
                    ThemeManager.getInstance().setQueryStyleValue(1 - queryStyle.getValue());
                    queryStyle = ThemeManager.getInstance().getQueryStyle();
                    if (queryStyle == QueryStyle.ORIGINAL) {
                        getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
                    } else if (queryStyle == QueryStyle.NEW) {
                        getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
                    }
                    ((CancelOrderFragment) getCurrentFragment()).setQueryStyle(queryStyle);
                } else if (name.equals(res.getString(R.string.NewBondConsultMenu_CJHF))) {
                    // The account picker is offered only on the CJHF tab.
                    showAccountDialog();
                }
                break;
        }
        return true;
    }

    /**
     * Indexes the same title array that addFragments walked, using the tab index that is currently
     * selected.
     */
    public final String getCurrentMenuName() {
        return getTitles()[getSelectedIndex()];
    }

    /**
     * buildAccountView refills the checkBoxes and accounts arrays, and the confirm listener below
     * reads them when the button is pressed.
     */
    public void showAccountDialog() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("选择股东账号");
        dialog.setCustomContent(buildAccountView());
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // If no check boxes were ever built, confirming saves nothing.
                if (checkBoxes == null) {
                    return;
                }
                int checkedCount = 0;
                for (int i = 0; i < checkBoxes.length; i++) {
                    if (checkBoxes[i].isChecked()) {
                        checkedCount++;
                    }
                }
                // With zero boxes checked, the dialog is flagged through setShowingProtocol(true),
                // a toast is shown, and nothing is saved.
                if (checkedCount == 0) {
                    dialog.setShowingProtocol(true);
                    showShortToast("必须选一个股东账号");
                    return;
                }
                // With exactly one box checked, that row is saved. For example, the row {"2",
                // "A1", …} saves gdType "2" and accountCode "A1", along with the current
                // TradeConfig.tradeType and TradeConstants.market.
                if (checkedCount == 1) {
                    for (int i = 0; i < checkBoxes.length; i++) {
                        if (checkBoxes[i].isChecked()) {
                            saveAccount(TradeConfig.tradeType + "", TradeConstants.market, accounts[i][0], accounts[i][1]);
                            return;
                        }
                    }
                    return;
                }

                // Reached only when two or more boxes are checked. It flags the dialog the same
                // way as the zero case and shows a different toast without saving.
                dialog.setShowingProtocol(true);
                showShortToast("保存时最多选一个股东账号");
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showInActivity(this);
    }

    // Collects the shareholder accounts whose type is "2" or "3"
    public final void loadAccounts() {
        // Works in two passes: the first counts the matching rows so the second can fill an array
        // of exactly that size. When the count is 0, the method returns and accounts keeps its
        // previous value.
        int count = 0;
        for (int i = 0; i < TradeConfig.accountTable.length; i++) {
            if (TradeConfig.accountTable[i][0].equals("2")
                    || TradeConfig.accountTable[i][0].equals("3")) {
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        accounts = new String[count][3];
        int index = 0;
        for (int i = 0; i < TradeConfig.accountTable.length; i++) {
            if (TradeConfig.accountTable[i][0].equals("2")
                    || TradeConfig.accountTable[i][0].equals("3")) {
                // The table row itself is stored here, so accounts[index] and
                // TradeConfig.accountTable[i] are the same array object.
                accounts[index] = TradeConfig.accountTable[i];
                index++;
            }
        }
    }

    /**
     * Column 0 holds the account type and column 1 holds the code. checkBoxes is parallel to
     * accounts, so box i belongs to accounts[i].
     */
    public String[][] accounts;
    public CheckBox[] checkBoxes;

    /**
     * Static, so a single chosen account is shared by every instance of this screen. When it is
     * set, it has one row of four values: trade type, market, account type and account code.
     */
    public static String[][] accountList;

    public static void setAccountList(
            String tradeType, String market, String gdType, String accountCode) {
        accountList = new String[1][4];
        accountList[0][0] = tradeType;
        accountList[0][1] = market;
        accountList[0][2] = gdType;
        accountList[0][3] = accountCode;
    }

    public static void clearAccountList() {
        accountList = null;
    }

    /**
     * Returns at most one element, the saved account code from column 3. The list is empty when
     * nothing has been saved or the last tab switch cleared it.
     */
    public final ArrayList<String> getSelectedAccounts() {
        ArrayList<String> returnVector = new ArrayList<String>();
        if (accountList != null) {
            returnVector.add(accountList[0][3]);
        }
        return returnVector;
    }

    public static void saveAccount(
            String tradeType, String market, String gdType, String accountCode) {
        setAccountList(tradeType, market, gdType, accountCode);
    }


    public final View buildAccountView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // When no account has type "2" or "3", and accounts was never filled before, the method
        // returns null, so the dialog gets null as its custom content.
        loadAccounts();
        if (accounts == null) {
            return null;
        }
        TextView[] labels = new TextView[accounts.length];
        TextView[] labels2 = new TextView[accounts.length];
        checkBoxes = new CheckBox[accounts.length];
        ArrayList<String> selectedAccount = getSelectedAccounts();
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < accounts.length; i++) {
            View account = inflater.inflate(R.layout.choose_account_item, null);
            labels[i] = (TextView) account.findViewById(R.id.tv_type);
            labels2[i] = (TextView) account.findViewById(R.id.tv_code);
            checkBoxes[i] = (CheckBox) account.findViewById(R.id.cb);

            labels[i].setText(TradeConfig.getAccountTypeName(accounts[i][0]));
            labels2[i].setText(accounts[i][1]);
            checkBoxes[i].setChecked(false);
            // A box is pre-checked when its row's code equals the saved account code.
            for (String account2 : selectedAccount) {
                if (accounts[i][1].equals(account2)) {
                    checkBoxes[i].setChecked(true);
                }

            }
            final int index = i;
            // Checking one box unchecks another checked box
            checkBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // When a box becomes checked, the first other checked box found is unchecked
                    // and the loop stops. That unchecking fires this listener again with isChecked
                    // false, which does nothing, so the change does not cascade.
                    if (isChecked) {
                        for (int j = 0; j < checkBoxes.length; j++) {
                            if (checkBoxes[j].isChecked()) {
                                if (index != j) {
                                    checkBoxes[j].setChecked(false);
                                    return;
                                }
                            }
                        }

                    }
                }
            });
            // Rows are added in the same order as accounts, which keeps the check-box index
            // matching the account index used on confirm.
            linearLayout.addView(account);
        }
        return linearLayout;
    }
}
