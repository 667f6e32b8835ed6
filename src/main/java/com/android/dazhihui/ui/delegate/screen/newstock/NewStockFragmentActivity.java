/*
 * Hosts the new-stock and convertible-bond trading screens. createFragment maps a menu index to a
 * fragment, hands it intent extras and markId as arguments, and records it in currentFragment3.
 * The header click handler and back handling later inspect that field. Depending on the menu name,
 * the header shows either a list/card toggle or an account icon. Toggling flips the stored query
 * style and pushes it to the current fragment when that fragment supports refresh. The account
 * icon opens a dialog of holder-account rows of type "2" or "3", pre-checked from saved bindings,
 * and confirmed choices are written into the shared AccountTable rows and saved.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.core.ThemeManager;
import app.settings.AccountTable;
import app.client.TradeConstants;
import app.util.FeatureSwitches;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.ui.listener.DataRefreshListener;
import app.trade.protocol.ui.listener.MenuListener;
import app.trade.delegate.main.BaseTradeFragment;
import app.tip.notice.NewStockSubscribeFragment;
import app.tip.notice.TradeNewStockFragment;
import app.tip.notice.RiskTipsFragment;
import app.tip.notice.NewStockHistoryFragment;
import app.tip.notice.PrioritySettingFragment;
import app.tip.notice.RecentNewStockFragment;
import app.bond.convert.info.ConvertibleBondMenuFragment;
import app.bond.convert.info.BatchSubscribeFragment;
import app.bond.convert.info.ResaleEntrustScreen;
import app.bond.convert.info.NewStockEntrustFragment;
import app.fund.history.NewStockFragment;
import app.fund.history.NewStockHistoryPage;
import app.fund.history.ZqQueryFragment;
import app.signing.BaseFragment;
import app.margin.ui.BaseDialog;

import java.util.ArrayList;

public class NewStockFragmentActivity extends TradeBaseFragmentActivity implements MenuListener {

    /**
     * The fragment last built by createFragment. OnChildClick and onBackPressed dispatch on its
     * concrete type, and it is null after an index that has no case.
     */
    public BaseFragment currentFragment3;

    @Override
    public BaseFragment createFragment(int index) {
        // These defaults apply when the intent carries no extras: type -1 and gotoFlag false.
        int intentType = -1;
        boolean gotoFlag = false;
        if (getIntent().getExtras() != null){
            intentType = getIntent().getExtras().getInt("type", -1);
            gotoFlag = getIntent().getExtras().getBoolean("gotoFlag",false);
        }
        BaseTradeFragment fragment = null;
        // An index with no case, such as 3, 6 or 7, leaves fragment null, and that null is both
        // stored and returned.
        switch (index) {
            case 1:   //参与风险提示
                fragment = new RiskTipsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("category", markId);
                bundle.putInt("type", intentType);
                fragment.setArguments(bundle);
                break;
            case 2:   //优先配售设置
                fragment = new PrioritySettingFragment();
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", intentType);
                fragment.setArguments(mBundle);
                break;
            case 4:   //最近可申购
                fragment = new RecentNewStockFragment();
                Bundle mDataBundle1= new Bundle();
                mDataBundle1.putInt("category", markId);
                fragment.setArguments(mDataBundle1);
                break;
            case 5:   //中签查询
                fragment = new ZqQueryFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("gotoFlag",gotoFlag);
                fragment.setArguments(bundle1);
                break;
            case 8:   // 回售委托
                fragment = new ResaleEntrustScreen();
                Bundle bundleML = new Bundle();
                bundleML.putInt("type", intentType);
                bundleML.putInt("category", markId);
                fragment.setArguments(bundleML);
                break;
            case 4663://历史申购
            	// When the feature flag equals this value, history is shown as a risk-tips page
            	// whose category depends on whether currentAccount is 0. Otherwise the history
            	// page is built with no arguments.
            	if(FeatureSwitches.getFlag()==8635){
            		if(TradeConfig.currentAccount==0){
                        fragment = new RiskTipsFragment();
                        Bundle generateInfoBundle1 = new Bundle();
                        generateInfoBundle1.putInt("category", 12024);
                        fragment.setArguments(generateInfoBundle1);
            		}else{
            			fragment = new RiskTipsFragment();
                        Bundle generateInfoBundle2 = new Bundle();
                        generateInfoBundle2.putInt("category", 12522);
                        fragment.setArguments(generateInfoBundle2);
            		}
            	}else{
            		fragment = new NewStockHistoryPage();
            	}
            break;
            case 4664://资金股份
                // Uses the same two-way split on currentAccount as case 4663, but unconditionally
                // and with a fixed type argument. Only the category differs between the branches.
                if(TradeConfig.currentAccount==0){
                    fragment = new RiskTipsFragment();
                    Bundle generateInfoBundle3 = new Bundle();
                    generateInfoBundle3.putInt("type", 8192);
                    generateInfoBundle3.putInt("category", 11148);
                    fragment.setArguments(generateInfoBundle3);
                }else{
                    fragment = new RiskTipsFragment();
                    Bundle generateInfoBundle4 = new Bundle();
                    generateInfoBundle4.putInt("type", 8192);
                    generateInfoBundle4.putInt("category", 12510);
                    fragment.setArguments(generateInfoBundle4);
                }
                break;
            case 4660://新股申购
                fragment = new TradeNewStockFragment();
                break;
            case 4661://可转债
                fragment = new ConvertibleBondMenuFragment();
                break;
            case 4662://热门新股
                fragment = new NewStockHistoryFragment();
                break;
        }
        currentFragment3 = fragment;
        return fragment;
    }

    @Override
    public void updateHeaderIcon(boolean b) {
        // header may not exist yet. When b is true the toggle icon for the current style is shown;
        // when b is false the right image is cleared.
        if (header != null) {
            if (b) {
                queryStyle = ThemeManager.getInstance().getQueryStyle();
                if (queryStyle == QueryStyle.ORIGINAL){
                    //原来的是卡片，注意此处为点击后要切换的图标
                    header.setRightImage(getResources().getDrawable(R.drawable.card));
                }else if (queryStyle == QueryStyle.NEW){
                    header.setRightImage(getResources().getDrawable(R.drawable.list));
                }
            } else {
                header.setRightImage(null);
            }
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 closes the screen, tag 3 toggles the list/card style and tag 2 opens the account
        // picker; any other tag does nothing. The cast expects every clicked header view to carry
        // an Integer tag.
        int clickId = (Integer) view.getTag();
        if (clickId == 0) {
            finish();
        } else if (clickId == 3) {
        	//要改变记录，并刷新布局
        	ThemeManager.getInstance().setQueryStyle(1-queryStyle.getValue());

        	//header改变图标
        	queryStyle = ThemeManager.getInstance().getQueryStyle();
        	// The stored style was set to 1 minus its value, so with values 0 and 1 each click
        	// alternates them. Re-reading it here keeps queryStyle and the icon in step with the
        	// stored value.
        	if (queryStyle == QueryStyle.ORIGINAL){
        		header.setRightImage(getResources().getDrawable(R.drawable.card));
        	}else {
        		header.setRightImage(getResources().getDrawable(R.drawable.list));
        	}
			//刷新布局
			if (currentFragment3 != null) {
				// Only fragments implementing DataRefreshListener are told the new style. Other
				// fragments keep their layout until they are rebuilt.
				if(currentFragment3 instanceof DataRefreshListener){
					((DataRefreshListener)currentFragment3).setQueryStyle(queryStyle);
				}
            }
        } else if (clickId == 2) {
        	//可转债菜单
        	if(currentFragment3 instanceof ConvertibleBondMenuFragment) {
        		// The picker opens only when the inner page of the menu fragment is a
        		// NewStockFragment or a BatchSubscribeFragment. On any other inner page the tap is
        		// ignored.
        		if(((ConvertibleBondMenuFragment)(currentFragment3)).getCurrentFragment() instanceof NewStockFragment
        				|| ((ConvertibleBondMenuFragment)(currentFragment3)).getCurrentFragment() instanceof BatchSubscribeFragment) {
	        		showAccountPicker();
				}
        	//新股菜单
        	}else if(currentFragment3 instanceof TradeNewStockFragment) {
            	if(((TradeNewStockFragment)(currentFragment3)).getCurrentFragment() instanceof NewStockFragment
            			|| ((TradeNewStockFragment)(currentFragment3)).getCurrentFragment() instanceof BatchSubscribeFragment) {
            		showAccountPicker();
            	}
            }
		}
        // Every path returns false.
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig tc) {
    	// Four menus, matched by name or by markType 4660, get the style-toggle icon. Two others
    	// get the account icon as a second right image, and the rest get only the default flags.
    	// markName must be non-null here.
    	if (markName.equals(getString(R.string.NewStockMenu_RGXX)) || markType == 4660 || markName.equals(getString(R.string.ConvertibleBondMenu_PHCX)) || markName.equals(getString(R.string.ConvertibleBondMenu_ZQCX))) {
    		if (FeatureSwitches.isSupportListSwitch() == true) {
    			tc.flags = 8232;
    		} else {
    			tc.flags = 40;
    		}
			// Picks the same icon as updateHeaderIcon, so the title opens with the icon that
			// matches the saved style.
			queryStyle = ThemeManager.getInstance().getQueryStyle();
			if (queryStyle == QueryStyle.ORIGINAL){
				tc.rightImage = getResources().getDrawable(R.drawable.card);
			}else {
				tc.rightImage = getResources().getDrawable(R.drawable.list);
			}
		}else if(markName.equals(getString(R.string.one_key_stock)) || markName.equals(getString(R.string.ConvertibleBondMenu_KZZSG))) {
			tc.flags = 2088;
			tc.rightImage2 = getResources().getDrawable(R.drawable.zhanghu);
		} else {
			tc.flags = 40;
		}
        tc.title = markName;
        tc.listener = this;
    }

    /**
     * Rows from TradeConfig.accountTable whose column 0 is "2" or "3", kept in table order. Column
     * 0 is read as the type and column 1 as the number, and accountCheckBoxes is index-aligned
     * with these rows.
     */
    public String[][] accountRows;
	public CheckBox[] accountCheckBoxes;
    public final void loadAccountRows() {
    	// Makes two passes: the first counts matching rows to size the array, the second copies
    	// references to those rows. When nothing matches, accountRows is left as it was, so it is
    	// null only if it was never filled.
    	int len = 0;
		for (int i = 0; i < TradeConfig.accountTable.length; i++) {
			if (TradeConfig.accountTable[i][0].equals("2") || TradeConfig.accountTable[i][0].equals("3")) {
				len++;
			}
		}
		if (len == 0) {
			return;
		} else {
			// For example, types "1","2","3","2" give len 3, and table rows 1, 2 and 3 fill slots
			// 0, 1 and 2.
			accountRows = new String[len][3];
			int temp = 0;
			for (int i = 0; i < TradeConfig.accountTable.length; i++) {
				if (TradeConfig.accountTable[i][0].equals("2") || TradeConfig.accountTable[i][0].equals("3")) {
					accountRows[temp] = TradeConfig.accountTable[i];
					temp++;
				}
			}
		}
    }
    
	public final View createAccountView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		
		loadAccountRows();
		// Without holder rows the dialog gets no content view, and accountCheckBoxes is not
		// rebuilt.
		if(accountRows == null) {
			return null;
		}
		TextView[] tvs = new TextView[accountRows.length];
		TextView[] tvnum = new TextView[accountRows.length];
		accountCheckBoxes = new CheckBox[accountRows.length];
		
		// These are the numbers to pre-check: the saved bindings for this account and market if
		// any exist, otherwise the default holder accounts.
		ArrayList<String> accounts = getSelectedAccounts();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		for(int i = 0; i < accountRows.length; i++) {
			View v = inflater.inflate(R.layout.choose_account_item, null);
			tvs[i] = (TextView)v.findViewById(R.id.tv_type);
			tvnum[i] = (TextView)v.findViewById(R.id.tv_code);
			accountCheckBoxes[i] = (CheckBox)v.findViewById(R.id.cb);

			tvs[i].setText(TradeConfig.getAccountTypeName(accountRows[i][0]));
	        tvnum[i].setText(accountRows[i][1]);
	        accountCheckBoxes[i].setChecked(false);
	        
	        // A row starts checked when its number equals any of the selected numbers.
	        for(String acctstr : accounts) {
	        	if(accountRows[i][1].equals(acctstr)) {
	        		accountCheckBoxes[i].setChecked(true);
	        	}
	        }

			final int rowIndex = i;
	        accountCheckBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
					// 同一类型的账号只保留一个勾选
					if(isChecked) {
						// Checking a box clears the first other checked box of the same type, so
						// at most one box per type stays checked; unchecking does nothing.
						// Example: with types 2, 3, 2 and row 0 checked, checking row 2 clears row
						// 0.
						for (int j = 0; j < accountCheckBoxes.length; j++) {
							if(accountCheckBoxes[j].isChecked()) {
								if(rowIndex == j) {
									continue;
								}
								if(accountRows[rowIndex][0].equals(accountRows[j][0])) {
									// setChecked(false) fires this listener for row j with
									// isChecked false, which returns without any action.
									accountCheckBoxes[j].setChecked(false);
									break;
								}
							}
						}
					}
				}
			});
	        
			root.addView(v);
		}
		
		return root;
	}

	public final ArrayList<String> getSelectedAccounts() {
		ArrayList<String> accounts = new ArrayList<String>();
		
		// flag becomes true when at least one saved row has currentAccount in column 0 and
		// marketCode in column 1.
		boolean flag = false;
		if (AccountTable.rows != null) {
			for (int i = 0; i < AccountTable.rows.length; i++) {
				// The saved binding list is used only if at least one row belongs to the current
				// trade mode and logged-in account. Only the numbers of those rows are added then.
				if (AccountTable.rows[i][0].equals("" + TradeConfig.currentAccount)&&AccountTable.getInstance().rows[i][1].equals(TradeConstants.marketCode)) {
					flag = true;
					break;
				}
			}
		}

		if (flag) {
			for (int i = 0; i < AccountTable.rows.length; i++) {
				if (AccountTable.rows[i][0].equals("" + TradeConfig.currentAccount)&&AccountTable.rows[i][1].equals(TradeConstants.marketCode)) {
					// Column 3 holds the bound number, as written by saveAccountBinding.
					accounts.add(AccountTable.rows[i][3]);
				}
			}
		} else {
			// This fallback runs when no bindings match. It adds the holder accounts for type "3"
			// and then type "2", skipping any that are null.
			String shAccount = TradeConfig.getHolderAccount("3");
			String szAccount = TradeConfig.getHolderAccount("2");
			if (shAccount != null) {
				accounts.add(shAccount);
			}
			if (szAccount != null) {
				accounts.add(szAccount);
			}
		}
		return accounts;
	}
	public void showAccountPicker() {
		final BaseDialog dialog = new BaseDialog();
		dialog.setTitle("选择股东账号");
		dialog.setCustomContent(createAccountView());
		dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener(){
			
			@Override
			public void onListener() {
				// accountCheckBoxes is null when no dialog content was ever built.
				if(accountCheckBoxes == null) {
					return;
				}
				// The number of checked boxes decides the result. With 0, the dialog stays open
				// with a warning. With 1, that row replaces this account's bindings. With 2 of
				// different types, each is saved. With more than 2, the dialog stays open with a
				// warning.
				int count = 0;
				for (int i = 0; i < accountCheckBoxes.length; i++) {
					if(accountCheckBoxes[i].isChecked()) {
						count++;
					}
				}
				if(count == 0) {
			        dialog.setKeepShowing(true);
					showShortToast("必须选一个股东账号");
				}else if(count == 1){
					for (int i = 0; i < accountCheckBoxes.length; i++) {
						if(accountCheckBoxes[i].isChecked()) {
							// isRep true first removes every row for this account and market, so a
							// single choice replaces all earlier bindings.
							saveAccountBinding(TradeConfig.currentAccount+"",TradeConstants.marketCode,accountRows[i][0],accountRows[i][1],true);
							break;
						}
					}
				}else if(count == 2) {
					//保存时只能一个沪市一个深市
					String[] arr = new String[2];
					// j counts checked boxes and ends at 2 because count is 2, which fills both
					// slots of arr.
					for (int i = 0,j = 0; i < accountCheckBoxes.length; i++) {
						if(accountCheckBoxes[i].isChecked()) {
							arr[j] = accountRows[i][0];
							j++;
						}
					}
					// Two checked rows of the same exchange type keep the dialog open and show the
					// warning, and nothing is saved.
					if(arr[0].equals(arr[1])) {
						dialog.setKeepShowing(true);
						showShortToast("保存时最多两个且只能是一个沪A一个深A");
						return;
					}
					//保存
					for (int i = 0; i < accountCheckBoxes.length; i++) {
						if(accountCheckBoxes[i].isChecked()) {
							// isRep false updates a row with the same account, market and type in
							// place, or appends a row when none matches. Rows of the other type
							// are left as they were.
							saveAccountBinding(TradeConfig.currentAccount+"",TradeConstants.marketCode,accountRows[i][0],accountRows[i][1],false);
						}
					}
				}else{
			        dialog.setKeepShowing(true);
					showShortToast("保存时最多两个且只能是一个沪A一个深A");
				}
				
			}
		});
		dialog.setCancelButton("取消", null);
		dialog.show(this);
	}

	/**
	 * Keeps AccountTable rows as account, market code, exchange type and number, and saves after
	 * each call. An empty table gets a single new row. isRep true drops all rows for the account
	 * and market and then appends. isRep false overwrites the number of a matching
	 * account/market/type row, or appends one when none matches.
	 */
	public static void saveAccountBinding(String currentAcct, String acctType,
			String exchangeType, String acctNum,boolean isRep) {
		//运行中最新的缓存与数据库同步
		if (AccountTable.getInstance().rows == null) {
			AccountTable.getInstance().rows = new String[1][4];
			AccountTable.getInstance().rows[0][0] = currentAcct;
			AccountTable.getInstance().rows[0][1] = acctType;
			AccountTable.getInstance().rows[0][2] = exchangeType;
			AccountTable.getInstance().rows[0][3] = acctNum;
		} else {
			boolean isUpdate = false;
			if (isRep == false) {
				for (int i = 0; i < AccountTable.getInstance().rows.length; i++) {
					if (AccountTable.getInstance().rows[i][0].equals("" + currentAcct)
							&& AccountTable.getInstance().rows[i][1].equals(acctType)
							&& AccountTable.getInstance().rows[i][2].equals(exchangeType)) {
						//如果更新AccountNum
						AccountTable.getInstance().rows[i][3] = acctNum;
						isUpdate = true;
						break;
					}
				}
			} else {
				//删除历史所有账号
				AccountTable.getInstance().rows = removeAccountRows(currentAcct,acctType);
			}
			if (!isUpdate) {//添加
				// Grows the array by one and copies the row references, which keeps the existing
				// order and puts the new row last.
				String[][] temp = AccountTable.getInstance().rows.clone();
				AccountTable.getInstance().rows = new String[temp.length + 1][4];
				for (int i = 0; i < temp.length; i++) {
					AccountTable.getInstance().rows[i] = temp[i];
				}
				AccountTable.getInstance().rows[(temp.length)][0] = currentAcct;
				AccountTable.getInstance().rows[(temp.length)][1] = acctType;
				AccountTable.getInstance().rows[(temp.length)][2] = exchangeType;
				AccountTable.getInstance().rows[(temp.length)][3] = acctNum;
			}
		}

		// Every call persists with the same fixed argument.
		AccountTable.getInstance().save(62);
	}
	/**
	 * Returns a new array without the rows whose column 0 equals currentAcct and column 1 equals
	 * acctType. Other rows are kept by reference and in order. Example: rows (A,m), (A,x), (B,m)
	 * with A and m give (A,x), (B,m).
	 */
	public static String[][] removeAccountRows(String currentAcct,String acctType) {
		int len = 0;
		for (int i = 0;i < AccountTable.getInstance().rows.length; i++) {
            if( AccountTable.getInstance().rows[i][0].equals("" + currentAcct)
                &&AccountTable.getInstance().rows[i][1].equals(acctType)){
				len++;
			}
        }
        // The size is the total minus the matches, so the kept rows fill every slot exactly once.
        String[][] temp = new String[(AccountTable.getInstance().rows.length-len)][3];
		int temp1 = 0;
		for (int i = 0; i < AccountTable.getInstance().rows.length; i++) {
			if (!AccountTable.getInstance().rows[i][0].equals("" + currentAcct)) {
				temp[temp1] = AccountTable.getInstance().rows[i];
				temp1++;
			}else {
				if (!AccountTable.getInstance().rows[i][1].equals(acctType)){
					temp[temp1] = AccountTable.getInstance().rows[i];
					temp1++;
				}
			}
		}
		return temp;
	}
	@Override
	public void onBackPressed() {
		// Back first hides an open input keyboard on the subscription or entrust inner page and
		// consumes the press. Otherwise it falls through to the default back behaviour.
		if (currentFragment3 instanceof TradeNewStockFragment) {
			if (((TradeNewStockFragment) currentFragment3).getCurrentFragment() instanceof NewStockSubscribeFragment) {
				NewStockSubscribeFragment newStockSubscribeFragment = (NewStockSubscribeFragment) ((TradeNewStockFragment) currentFragment3)
						.getCurrentFragment();
				if (newStockSubscribeFragment.isKeyboardReady()) {
					newStockSubscribeFragment.hideKeyboard();
					return;
				}
			}
		} else if (currentFragment3 instanceof ConvertibleBondMenuFragment) {
			if (((ConvertibleBondMenuFragment) currentFragment3).getCurrentFragment() instanceof NewStockEntrustFragment) {
				NewStockEntrustFragment resaleEntrustScreen = (NewStockEntrustFragment) ((ConvertibleBondMenuFragment) currentFragment3)
						.getCurrentFragment();
				if (resaleEntrustScreen.isKeyboardShowing()) {
					resaleEntrustScreen.hideKeyboard();
					return;
				}
			}
		}
		super.onBackPressed();
	}
}
