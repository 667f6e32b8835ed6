/*
 * Builds the tabbed new-stock subscription screen and keeps the saved shareholder accounts used
 * for it. beforeInit reads typeKey from the intent; getTitlesResId, getHeaderText and the resale
 * tab all use typeKey to pick the special title array, header and arguments, and addFragments then
 * turns each known title into a fragment. The account part is a chain: showAccountDialog builds
 * its view with createAccountView, which fills accounts through loadAccounts and pre-checks boxes
 * through generateAccountCodes, and on confirm the checked rows are written through saveAccount.
 * The shared AccountTable rows and the accounts and checkBoxes fields link these steps.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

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

import app.bond.convert.info.ResaleEntrustScreen;
import app.client.TradeConstants;
import app.fund.history.NewStockFragment;
import app.fund.history.ZqQueryFragment;
import app.margin.ui.BaseDialog;
import app.settings.AccountTable;
import app.tip.notice.PrioritySettingFragment;
import app.tip.notice.RiskTips;
import app.tip.notice.RiskTipsFragment;
import app.tip.notice.TradeQueryMenuFragment;
import app.trade.protocol.TradeConfig;
import app.trade.util.TradeUtils;

import java.util.ArrayList;

public class NewStockTwoMainActivity extends TradeTabBaseActivity {
    /**
     * Index of the tab opened first, read from the "type" extra.
     */
    public int type = 0;
    /**
     * Rows of TradeConfig.accountTable whose column 0 is "2" or "3"; column 0 is the account type
     * and column 1 the account code.
     */
    public String[][] accounts;
    /**
     * One box per row of accounts, in the same order, so index i in both arrays refers to the same
     * account.
     */
    public CheckBox[] checkBoxes;
    public String typeKey;

    @Override
    public void addFragments(ArrayList<Fragment> list) {
        Resources resources = getResources();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
        } else {
            // Opened without extras (TradeLauncher with no bundle): the branches below start from
            // an empty bundle.
            bundle = new Bundle();
        }
        // Kept unchanged so each title below can start from a fresh copy of it.
        final Bundle baseBundle = bundle;
        String[] titles = getTitles();
        // Each title gets its own copy of the intent bundle, so branches below that put keys and
        // pass it as arguments do not see each other's keys.
        for (String title : titles) {
            bundle = new Bundle(baseBundle);
            if (title.equals(resources.getString(R.string.one_key_stock))) {//一键申购
                // This tab and the "other" tab get no arguments at all.
                list.add(new NewStockFragment());
            } else if (title.equals(resources.getString(R.string.shot_search))) {//中签及缴款查询
                Fragment fragment = new ZqQueryFragment();
                String[] titles2 = getTitles();
                for (String title2 : titles2) {
                    if (title2.equals(resources.getString(R.string.ConvertibleBondMenu_KZZSG))) {//转债申购
                        // When a convertible-bond subscription tab also exists, the query tab is
                        // given only a "filter" flag, not a copy of the intent bundle; without
                        // that tab it gets no arguments.
                        Bundle filter = new Bundle();
                        filter.putBoolean("filter", true);
                        fragment.setArguments(filter);
                    }
                }
                list.add(fragment);
            } else if (title.equals(resources.getString(R.string.NewStockMenu_RGXX))) {//认购信息
                Fragment fragment = new RiskTipsFragment();
                if (TradeConfig.tradeType == 0) {
                    // The category depends on the trade type: 12926 for type 0, and 12940 for any
                    // other type.
                    bundle.putInt("category", 12926);
                } else {
                    bundle.putInt("category", 12940);
                }
                fragment.setArguments(bundle);
                list.add(fragment);
            } else if (title.equals(resources.getString(R.string.ConvertibleBondMenu_KZZSG))) {//可转债申购
                Fragment fragment;
                fragment = RiskTips.createProvider();
                // typeKey is null when the intent had no extras, and it is stored as null then.
                bundle.putString("typeKey", typeKey);
                fragment.setArguments(bundle);
                list.add(fragment);
            } else if (title.equals(resources.getString(R.string.NewStockMenu_Other))) {//其他
                list.add(new TradeQueryMenuFragment());
            } else if (title.equals(resources.getString(R.string.NewStockMenu_YXJ))) {//优先级设置
                Fragment f = new PrioritySettingFragment();
                bundle.putInt("id_Mark", 18406);
                bundle.putInt("mark_type", 2);
                f.setArguments(bundle);
                list.add(f);
            } else if (title.equals(resources.getString(R.string.ConvertibleBondMenu_ZG))) {
                Fragment fragment = new ResaleEntrustScreen();
                // This writes "type" into this fragment's copy of the intent bundle after the
                // initial tab index has already been read.
                bundle.putInt("type", 0);
                bundle.putInt("category", 22032);
                // Special types get the typeKey "17"; all others get an empty string.
                bundle.putString("typeKey", TradeUtils.isSpecialType(typeKey) ? "17" : "");
                fragment.setArguments(bundle);
                list.add(fragment);
            }
        }
    }

    @Override
    public int getDefaultIndex() {
        return type;
    }

    @Override
    public String getHeaderText() {
        // Special typeKey values get the convertible-bond header; all others get the new-stock
        // subscription header.
        if (TradeUtils.isSpecialType(typeKey)) {
            return getResources().getString(R.string.TradeMenu_ConvertibleBond);
        }
        return getResources().getString(R.string.NewStockMenu_XGSG);
    }

    @Override
    public int getTitlesResId() {
        if (TradeConfig.tradeType == 0) {
            if (TradeUtils.isSpecialType(typeKey)) {
                return R.array.newstock_zs_special;
            }
            return R.array.newstock_two;
        } else if (TradeConfig.tradeType == 1) {

            String[] recvStrings = getResources().getStringArray(R.array.newstock_two_margin);
            // Falls back to the normal array when the margin array has no entries.
            if (recvStrings != null && recvStrings.length != 0) {
                return R.array.newstock_two_margin;
            }
            return R.array.newstock_two;
        }
        // Any trade type other than 0 and 1 uses the normal array.
        return R.array.newstock_two;
    }

    @Override
    public void beforeInit() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // typeKey stays null without extras.
            typeKey = b.getString("typeKey");
        }
    }

    /*******************************************  账号保存    ****************************************/

    // 保存账号
    public static void saveAccount(String tradeType, String account_mode, String shareholder_type, String shareholder_account, boolean isReplace) {
        // 如果一个数据都没有
        if (AccountTable.getInstance().rows == null) {
            // The first save creates a one-row table, whatever isReplace is.
            AccountTable.getInstance().rows = new String[1][4];
            AccountTable.getInstance().rows[0][0] = tradeType;
            AccountTable.getInstance().rows[0][1] = account_mode;
            AccountTable.getInstance().rows[0][2] = shareholder_type;
            AccountTable.getInstance().rows[0][3] = shareholder_account;
        }
        else {
            boolean isFound = false;
            // Without replace, a row with the same trade type, mode and shareholder type has its
            // account overwritten in place; only the first such row is changed.
            if (!isReplace) {
                // 如果数据已经存在就不添加进行替换
                for (int i = 0; i < AccountTable.getInstance().rows.length; i++) {
                    if (AccountTable.getInstance().rows[i][0].equals(tradeType + "")
                            && AccountTable.getInstance().rows[i][1].equals(account_mode)
                            && AccountTable.getInstance().rows[i][2].equals(shareholder_type)) {
                        AccountTable.getInstance().rows[i][3] = shareholder_account;
                        isFound = true;
                        break;
                    }
                }
            } else {
                // With replace, every row of this trade type and mode is dropped first, and
                // isFound stays false, so the new row is always appended. For example, two rows of
                // that type and mode plus one other row leave one old row and one new row.
                AccountTable.getInstance().rows = removeAccounts(tradeType, account_mode);
            }
            if (!isFound) {
                // Grows the table by one: old row references are copied over and the new row goes
                // at the end.
                String[][] current = AccountTable.getInstance().rows.clone();
                AccountTable.getInstance().rows = new String[current.length + 1][4];
                for (int i = 0; i < current.length; i++) {
                    AccountTable.getInstance().rows[i] = current[i];
                }
                AccountTable.getInstance().rows[current.length][0] = tradeType;
                AccountTable.getInstance().rows[current.length][1] = account_mode;
                AccountTable.getInstance().rows[current.length][2] = shareholder_type;
                AccountTable.getInstance().rows[current.length][3] = shareholder_account;
            }
        }
        // Every path saves the table once at the end.
        AccountTable.getInstance().commit(62);
    }
    // 去掉交易类型和账号模式都相同的记录
    public static String[][] removeAccounts(String tradeType, String accountMode) {
        int count = 0;
        for (int i = 0; i < AccountTable.getInstance().rows.length; i++) {
            if (AccountTable.getInstance().rows[i][0].equals("" + tradeType) && AccountTable.getInstance().rows[i][1].equals(accountMode)) {
                count++;
            }
        }
        String[][] rs = new String[AccountTable.getInstance().rows.length - count][3];
        int j = 0;
        for (int i = 0; i < AccountTable.getInstance().rows.length; i++) {
            if (AccountTable.getInstance().rows[i][0].equals("" + tradeType) && AccountTable.getInstance().rows[i][1].equals(accountMode)) {
                continue;
            }
            rs[j++] = AccountTable.getInstance().rows[i];
        }
        return rs;
    }
    public void showAccountDialog() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("选择股东账号");
        dialog.setCustomContent(createAccountView());
        dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // checkBoxes stays null when no account view has been built, since
                // createAccountView returns before creating it; the confirm then does nothing.
                if (checkBoxes == null) {
                    return;
                }
                int count = 0;
                for (int i = 0; i < checkBoxes.length; i++) {
                    if (checkBoxes[i].isChecked()) {
                        count++;
                    }
                }
                // Only exactly two checked boxes go on to be saved; zero, one or more than two
                // show a toast instead.
                if (count == 0) {
                    dialog.setShowingProtocol(true);
                    NewStockTwoMainActivity.this.showShortToast("必须选一个股东账号");
                } else if (count == 1) {
                    dialog.setShowingProtocol(true);
                    NewStockTwoMainActivity.this.showShortToast("保存时最少两个且只能是一个沪市一个深市");
                } else if (count == 2) {
                    String[] types = new String[2];
                    int index = 0;
                    for (int i = 0; i < checkBoxes.length; i++) {
                        if (checkBoxes[i].isChecked()) {
                            // Collects the account type (column 0) of each checked row, in row
                            // order.
                            types[index] = accounts[i][0];
                            index++;
                        }
                    }
                    // Two of the same type get a warning and nothing is saved.
                    if (types[0].equals(types[1])) {
                        dialog.setShowingProtocol(true);
                        NewStockTwoMainActivity.this.showShortToast("保存时最多两个且只能是一个沪A一个深A");
                        return;
                    }

                    for (int i = 0; i < checkBoxes.length; i++) {
                        if (checkBoxes[i].isChecked()) {
                            // Each checked row is saved under the current trade type and market
                            // code without replace, so an existing row of the same shareholder
                            // type is updated and not duplicated.
                            saveAccount(TradeConfig.tradeType + "",
                                    TradeConstants.marketCode,
                                    accounts[i][0], accounts[i][1], false);
                        }

                    }
                } else {
                    dialog.setShowingProtocol(true);
                    NewStockTwoMainActivity.this.showShortToast("保存时最多两个且只能是一个沪A一个深A");
                }
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.showInActivity(this);
    }
    public final void loadAccounts() {
        int count = 0;
        // Counts first, so accounts can be sized exactly before the second pass fills it.
        for (int i = 0; i < TradeConfig.accountTable.length; i++) {
            if (TradeConfig.accountTable[i][0].equals("2") || TradeConfig.accountTable[i][0].equals("3")) {
                count++;
            }
        }
        if (count == 0) {
            // With no matching rows, accounts keeps its earlier value, which is null if nothing
            // was loaded before.
            return;
        }
        accounts = new String[count][3];
        int currentIndex = 0;
        for (int i = 0; i < TradeConfig.accountTable.length; i++) {
            if (TradeConfig.accountTable[i][0].equals("2") || TradeConfig.accountTable[i][0].equals("3")) {
                // Stores references to the config rows, not copies.
                accounts[currentIndex] = TradeConfig.accountTable[i];
                currentIndex++;
            }
        }
    }
    public final View createAccountView() {
        LinearLayout root = new LinearLayout(NewStockTwoMainActivity.this);
        root.setOrientation(LinearLayout.VERTICAL);
        loadAccounts();
        // createAccountView returns null when no account has ever been loaded, so the dialog then
        // gets no content.
        if (accounts == null) {
            return null;
        }
        TextView[] exchangeViews = new TextView[accounts.length];
        final TextView[] codeViews = new TextView[accounts.length];
        // Replaced on every build, so the confirm listener reads the boxes of the last view made.
        checkBoxes = new CheckBox[accounts.length];
        final ArrayList<String> accountCodes = generateAccountCodes();
        LayoutInflater layoutinflater = LayoutInflater.from(this);
        for (int i = 0; i < accounts.length; i++) {
            View convertView = layoutinflater.inflate(R.layout.choose_account_item, null);
            exchangeViews[i] = convertView.findViewById(R.id.tv_type);
            codeViews[i] = convertView.findViewById(R.id.tv_code);
            checkBoxes[i] = convertView.findViewById(R.id.cb);
            exchangeViews[i].setText(TradeConfig.getAccountTypeName(accounts[i][0]));
            codeViews[i].setText(accounts[i][1]);
            checkBoxes[i].setChecked(false);
            // A box starts checked when its account code is among the saved or default codes.
            for (String accountCode : accountCodes) {
                if (accounts[i][1].equals(accountCode)) {
                    checkBoxes[i].setChecked(true);
                }
            }
            final int rowIndex = i;
            checkBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Checking a box unchecks the first other checked box of the same account
                    // type, so each type keeps one checked box. Unchecking changes nothing else.
                    if (isChecked) {
                        for (int i = 0; i < checkBoxes.length; i++) {
                            if (checkBoxes[i].isChecked() && rowIndex != i) {
                                if (accounts[rowIndex][0].equals(accounts[i][0])) {
                                    checkBoxes[i].setChecked(false);
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            root.addView(convertView);
        }
        return root;
    }
    public final ArrayList<String> generateAccountCodes() {
        ArrayList<String> codeArrs = new ArrayList<String>();
        boolean isExaction = false;
        // Looks for any saved row of the current trade type and market code.
        if (AccountTable.rows != null) {
            for (int i = 0; i < AccountTable.rows.length; i++) {
                if (AccountTable.rows[i][0].equals("" + TradeConfig.tradeType) && AccountTable.getInstance().rows[i][1].equals(TradeConstants.marketCode)) {
                    isExaction = true;
                    break;
                }
            }
        }
        if (!isExaction) {
            // With no saved row, the defaults are the accounts TradeConfig returns for types "3"
            // and "2", and missing ones are skipped.
            String shangShangA = TradeConfig.getAccount("3");
            if (shangShangA != null) {
                codeArrs.add(shangShangA);
            }
            String shenPuA = TradeConfig.getAccount("2");
            if (shenPuA != null) {
                codeArrs.add(shenPuA);
            }
        } else {
            // Once a match exists, codes from the rows of the current trade type and market code
            // are added.
            for (int i = 0; i < AccountTable.rows.length; i++) {
                if (AccountTable.rows[i][0].equals("" + TradeConfig.tradeType) && AccountTable.rows[i][1].equals(TradeConstants.marketCode)) {
                    // Column 3 holds the shareholder account written by saveAccount.
                    codeArrs.add(AccountTable.rows[i][3]);
                }
            }
        }

        return codeArrs;
    }
}
