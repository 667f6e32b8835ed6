/*
 * Shows the logged-in trading account as a header row and offers a dialog that lists stored
 * accounts to switch to or add. The header reads the current login from DelegateLoginManager and
 * masks both the client name and the account number. setData, or loadAllAccounts, rebuilds
 * accountItems from AccountTable.accountEntries, optionally filtered by trade mode, and
 * AccountAdapter renders that list inside the dialog. Picking a different account, or tapping the
 * add button, hands control to the attached TradeMainFragment and closes the dialog. isSameAccount
 * ties list rows to the current login, both for the check mark and for skipping a switch to the
 * account already in use.
 */
package com.android.dazhihui.ui.delegate.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.util.Functions;
import com.torvetor.trade.login.bean.TradeLoginDataVo;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;

import app.settings.AccountTable;
import app.client.TradeConstants;
import app.trade.protocol.TradeConfig;
import app.trade.delegate.main.TradeMainFragment;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.SettingsStore;
import trade.geer.GeerManager;
import trade.store.XlAuthDbHelper;

import java.util.ArrayList;

public class AccountLayout extends RelativeLayout {

    public Context context;
    public TextView accountText;
    public TextView signFlagText;
    public ListView accountListView;
    public LinearLayout popupView;
    public Dialog popupDialog;
    public CheckBox nameCheckBox;
    public TextView addAccountButton;

    public TextView changeAccountImage;
    public LinearLayout accountRow;
    public LinearLayout accountRow2;
    public AccountAdapter adapter;
    public int mode;
    /**
     * Rows shown in the dialog. The field is null until setData runs, and the adapter treats null
     * as an empty list.
     */
    public ArrayList<AccountItem> accountItems;
    /**
     * Receives add-account and switch requests; when it is null, those taps only close the dialog.
     */
    public TradeMainFragment delegateFragment;
    /** Set by HeaderScrollingBehavior: true while the layout is scrolled (partly) out of view. */
    public boolean collapsed;

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public AccountLayout(Context context) {
        this(context, null);
    }

    public AccountLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Login data and TradeConstants.accountName are dereferenced without null checks, so callers
     * check the login first, as the checkbox listener and setData do.
     */
    public final void updateAccountText(boolean flag) {
        //Mask the client name: keep the first character, replace the rest with asterisks
        TradeLoginDataVo tradeLoginData = DelegateLoginManager.getInstance().getLoginData();
        String mClientNO = TradeConstants.accountName;
        StringBuffer asteriskCellPhone = new StringBuffer();
        // Keeps the first character and replaces each later one with an asterisk, so a
        // five-character name yields its first character plus four asterisks; names of length 0 or
        // 1 are shown unchanged.
        if (mClientNO.length() > 1) {
            asteriskCellPhone.append(mClientNO.substring(0, 1));
            for (int i = 1; i < mClientNO.length(); ++i)
                asteriskCellPhone.append("*");
        } else
            asteriskCellPhone.append(mClientNO);
        mClientNO = asteriskCellPhone.toString();
        // Trade mode 1 gets one of two suffixes depending on the feature flag, mode 0 gets the
        // ordinary suffix, and any other mode falls through to the option suffix.
        if (tradeLoginData.getTradeMode() == 1) {
            if (FeatureSwitches.getFlag() == 8642)
                nameCheckBox.setText(mClientNO + "(信用)");
            else
                nameCheckBox.setText(mClientNO + "(双融)");
        } else if (tradeLoginData.getTradeMode() == 0) {
            nameCheckBox.setText(mClientNO + "(普通)");
        } else {
            nameCheckBox.setText(mClientNO + "(个股期权)");
        }
        // The account number here is always masked, whatever the IS_PROTECT_ACCOUNT setting that
        // the list rows honour.
        accountText.setText(tradeLoginData.getAccountTypeCNName() + ": " + CommonUtils.maskAllButLast3(tradeLoginData.getAccount()));
    }

    /**
     * Inflates account_layout with this view as parent, so its children attach directly and can be
     * found by the findViewById calls below.
     */
    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_layout, this);
        accountRow = (LinearLayout) findViewById(R.id.layAccount);
        accountRow2 = (LinearLayout) findViewById(R.id.layAccount2);
        nameCheckBox = (CheckBox) findViewById(R.id.cbName);
        accountText = (TextView) findViewById(R.id.tvAccount);
        signFlagText = (TextView) findViewById(R.id.tv_xl_sm_flag);
        // setData repeats the same feature-switch test after a login.
        if (FeatureSwitches.isXiaoleiSmTradeEnabled() || FeatureSwitches.isGeerSmTradeFlag()) {
            signFlagText.setVisibility(VISIBLE);
        } else {
            signFlagText.setVisibility(GONE);
        }
        changeAccountImage = (TextView) findViewById(R.id.imgChangeAccount);
        // One feature flag value hides the button that opens the switch dialog.
        if (FeatureSwitches.getFlag() == 8650) {
            changeAccountImage.setVisibility(GONE);
        }
        // Builds popupView, which showPopupDialog later installs as the dialog content, so it has
        // to run before the click listener can fire.
        initAccountList();
        changeAccountImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupDialog();
            }
        });
        nameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Guarded because updateAccountText reads the login data without a null check.
                if (DelegateLoginManager.getInstance().getLoginData() != null)
                    updateAccountText(!isChecked);
            }
        });
    }

    /**
     * Builds the dialog content once; the Dialog itself is created later, on the first
     * showPopupDialog call.
     */
    public final void initAccountList() {
        adapter = new AccountAdapter(context);
        // Inflated with no parent so that it can become the dialog's content view.
        popupView = (LinearLayout) View.inflate(this.getContext(), R.layout.trade_switch_account_popwin, null);
        accountListView = popupView.findViewById(R.id.lv_account);
        addAccountButton = popupView.findViewById(R.id.tv_addaccount);
        addAccountButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches close the dialog if it is showing, but only an attached fragment
                // starts adding an account.
                if (delegateFragment != null) {
                    delegateFragment.startAddAccount();
                    if (popupDialog.isShowing())
                        popupDialog.cancel();
                } else {
                    if (popupDialog.isShowing())
                        popupDialog.cancel();
                }
            }
        });
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A switch is requested only when the user is logged in, the tapped row differs
                // from the current account or mode, and a fragment is attached; the dialog closes
                // in every case.
                if (TradeConfig.isLoggedIn()) {
                    // The position indexes accountItems directly, so the list must not be replaced
                    // between rendering and the tap.
                    String account = accountItems.get(position).getAccount();
                    String mode = accountItems.get(position).getMode();
                    if (!(isSameAccount(account, Functions.stringToInt(mode)))) {
                        if (delegateFragment != null) {
                            delegateFragment.switchToAccount(Functions.stringToInt(mode), account);
                        }
                    }
                }
                if (popupDialog.isShowing())
                    popupDialog.cancel();
            }
        });
        accountListView.setAdapter(adapter);
    }

    /**
     * Reads the enclosing layout's accountItems on every call, so what getCount and getView report
     * follows whichever list setData last built.
     */
    public class AccountAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public AccountAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (accountItems == null) {
                return 0;
            } else {
                return accountItems.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (accountItems == null) {
                return null;
            } else {
                return accountItems.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the ViewHolder stored as the view tag, so the findViewById lookups run only
            // when a new row is inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.trade_account_switch_item, null);
                holder = new ViewHolder();
                holder.nameText = (CustomTextView) convertView.findViewById(R.id.tv_qs_name);
                holder.accountText = (CustomTextView) convertView.findViewById(R.id.tv_account);
                holder.chooseImage = (ImageView) convertView.findViewById(R.id.imgChoose);
                holder.signFlagText = (TextView) convertView.findViewById(R.id.tv_xl_sm_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AccountItem item = accountItems.get(position);
            holder.nameText.setText(item.getLabel());
            // The check mark marks the row that matches the current login's account and trade
            // mode.
            if (isSameAccount(item.getAccount(), Functions.stringToInt(item.getMode()))) {
                holder.chooseImage.setVisibility(VISIBLE);
            } else {
                holder.chooseImage.setVisibility(GONE);
            }

            // The authorized-account check takes precedence, and the Geer user check is tried only
            // when that check does not show the flag.
            if (FeatureSwitches.isXiaoleiSmTradeEnabled() && isAccountInList(item)) {
                holder.signFlagText.setVisibility(VISIBLE);
            } else if (FeatureSwitches.isGeerSmTradeFlag() && GeerManager.Companion.getInstance().checkUser(item.account)) {
                holder.signFlagText.setVisibility(VISIBLE);
            } else {
                holder.signFlagText.setVisibility(GONE);
            }

            // Read for each row, so a change to the setting takes effect the next time rows are
            // rendered.
            boolean isProtect = SettingsStore.getInstance(context).getFlagOr("IS_PROTECT_ACCOUNT", false);
            if (isProtect) {
                holder.accountText.setText(item.getAccountName() + ": " + CommonUtils.maskAllButLast3(item.getAccount()));
            } else {
                holder.accountText.setText(item.getAccountName() + ": " + item.getAccount());
            }
            return convertView;
        }

        // Whether the item matches one of the stored authorized accounts (same mode, account and account type)
        public final boolean isAccountInList(AccountItem acc) {
            // Queries the store on every call, and getView calls this for each rendered row while
            // the feature switch is on.
            ArrayList<XlAuthAccount> result = XlAuthDbHelper.getInstance().queryAllAccounts();
            if (result == null) {
                return false;
            }
            for (XlAuthAccount bean : result) {
                // The stored mode is numeric, so it is compared through its string form; the
                // item's mode, account and type must be non-null here.
                if (acc.getMode().equals(String.valueOf(bean.getMode())) && acc.getAccount().equals(bean.getAccount()) && acc.getAccountType().equals(bean.getAccountType())) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Caches one row's child views so they are looked up once per inflated row.
         */
        public class ViewHolder {
            public CustomTextView nameText;
            public CustomTextView accountText;
            public ImageView chooseImage;
            public TextView signFlagText;
        }
    }

    /**
     * Callback for visibility changes relayed through notifyListener.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public VisibilityListener listener;

    /**
     * Drops the event when no listener is set or this layout is not VISIBLE, whatever value is
     * passed.
     */
    public void notifyListener(boolean visible) {
        if (listener != null && (getVisibility() == View.VISIBLE))
            listener.onVisibilityChanged(visible);
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * A negative mode turns off the filter in setData, so every stored account is listed.
     */
    public void loadAllAccounts() {
        setData(-1);
    }

    //show the account switch dialog
    public final void showPopupDialog() {
        // Created once and reused afterwards, with popupView as its content.
        if (popupDialog == null) {
            popupDialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            popupDialog.setCancelable(true);
            popupDialog.setContentView(popupView);
        }
        if (popupDialog.isShowing()) {
            popupDialog.cancel();
        }
        popupDialog.show();
    }

    /**
     * Refreshes the header only when logged in with login data present. It then always rebuilds
     * accountItems from scratch, so earlier rows are dropped even when the table is empty.
     */
    public void setData(int mode) {
        TradeLoginDataVo tradeLoginData = DelegateLoginManager.getInstance().getLoginData();
        if (TradeConfig.isLoggedIn() && tradeLoginData != null) {
            updateAccountText(!nameCheckBox.isChecked());
            if (FeatureSwitches.isXiaoleiSmTradeEnabled() || FeatureSwitches.isGeerSmTradeFlag()) {
                signFlagText.setVisibility(VISIBLE);
            } else {
                signFlagText.setVisibility(GONE);
            }
        }

        accountItems = new ArrayList<>();
        if (AccountTable.accountEntries != null && AccountTable.accountEntries.length > 0) {
            for (int i = 0; i < AccountTable.accountEntries.length; ++i) {
                // Column 6 holds the label and is optional, so rows with six or fewer columns
                // start from an empty label before the mode suffix is added.
                String label = AccountTable.accountEntries[i].length > 6 ? AccountTable.accountEntries[i][6] : "";
                // Column 0 is the trade mode as a string: "1", "0" and "2" each add a suffix, and
                // any other value keeps the bare label.
                if (AccountTable.accountEntries[i][0].equals("1")) {
                    if (FeatureSwitches.getFlag() == 8642)
                        label += "(信用)";
                    else
                        label += "(双融)";
                } else if (AccountTable.accountEntries[i][0].equals("0")) {
                    label += "(普通)";
                } else if (AccountTable.accountEntries[i][0].equals("2")) {
                    label += "(个股期权)";
                }
                // Columns 2, 0, 5 and 3 give the account, mode, account name and account type, so
                // each row needs at least six columns.
                String account = AccountTable.accountEntries[i][2];
                String mode2 = AccountTable.accountEntries[i][0];
                String accountName = AccountTable.accountEntries[i][5];
                String accountType = AccountTable.accountEntries[i][3];
                AccountItem item = new AccountItem();

                item.setAccount(account);
                item.setLabel(label);
                item.setMode2(mode2);
                item.setAccountName(accountName);
                item.setAccountType(accountType);

                // With mode 0, only rows whose column 0 is "0" are kept, while any negative mode
                // keeps all rows.
                if (mode < 0 || mode2.equals(String.valueOf(mode)))
                    accountItems.add(item);
            }
        }
    }

    public void setDelegateMainFragment(TradeMainFragment delegateMainFragment) {
        this.delegateFragment = delegateMainFragment;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * True only when login data exists and both the account string and the trade mode match, so a
     * missing login always yields false.
     */
    public final boolean isSameAccount(String account, int mode) {
        TradeLoginDataVo tradeLoginData = DelegateLoginManager.getInstance().getLoginData();
        return tradeLoginData != null && tradeLoginData.getAccount().equals(account) && tradeLoginData.getTradeMode() == mode;
    }

    /**
     * One row of the switch list, built only by setData. Its mode stays the string read from the
     * table and is converted with Functions.stringToInt wherever it is compared.
     */
    public class AccountItem {
        public String account;
        public String accountType;
        public String mode;
        public String label;
        public String accountName;

        public String getAccount() {
            return account;
        }

        public String getLabel() {
            return label;
        }

        public String getAccountType() {
            return accountType;
        }

        public String getMode() {
            return mode;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccount(String mAccount) {
            this.account = mAccount;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setAccountType(String mAccountType) {
            this.accountType = mAccountType;
        }

        /**
         * Stores the value that getMode returns.
         */
        public void setMode2(String modes) {
            this.mode = modes;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        AccountItem() {
        }
    }
}
