/*
 * Screen for moving funds between a customer's own bank accounts. init builds the views, the two
 * account popups and the empty lists, then sends account query 12092. handleResponse parses the
 * reply into BankAccount objects and groups them by currency flag "0", "1" or "2". It puts the
 * active account's flag (or "0") first in the currency spinner and preselects the first account of
 * that group on both sides. Changing the currency reloads the shared current lists. Confirm
 * validates the input, shows a dialog, then sends request 12094 with the chosen accounts,
 * currency, amount and password.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.fund.capital.detail.BankInfo;
import app.fund.capital.detail.BankInfo.BankAccount;
import app.client.SingleColumnPopup;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.util.ArrayList;
import java.util.HashSet;

public class BankCapitalTransfer extends DelegateBaseActivity
		implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener {

	/**
	 * Accounts of the selected currency, parallel to outAccountLabels; outIndex and inIndex both
	 * index into this pair, and it is refilled from one of the three grouped lists.
	 */
	public ArrayList<BankAccount> currentEntries;// 当前界面使用列表

	public ArrayList<String> outAccountLabels;// 当前界面账户显示列表

	public ArrayList<BankAccount> allEntries;// 所有账户数据列表

	/**
	 * The three grouped entry lists and their label lists are filled in step by handleResponse, so
	 * position k of an entry list matches position k of its label list.
	 */
	public ArrayList<BankAccount> outType0Entries;// 钞汇标志为0的账户数据

	public ArrayList<BankAccount> outType1Entries;// 钞汇标志为1的账户数据

	public ArrayList<BankAccount> outType2Entries;// 钞汇标志为2的账户数据

	public ArrayList<String> outType0Labels;// 钞汇标志为0的账户显示列表

	public ArrayList<String> outType1Labels;// 钞汇标志为1的账户显示列表

	public ArrayList<String> outType2Labels;// 钞汇标志为2的账户显示列表

	/**
	 * Collects only the flags "0", "1" and "2" seen in the reply, without duplicates; its
	 * iteration order seeds typeCodes, which are then reordered.
	 */
	public HashSet<String> typeCodeSet;// 钞汇代码集合

	/**
	 * Parallel to typeNames, whose order is the spinner's item order, so a spinner position
	 * indexes both lists.
	 */
	public ArrayList<String> typeCodes;// 钞汇代码列表

	public ArrayList<String> typeNames;// 钞汇名称列表

	public String fundTypeCode;// 币种代码

	public String currencyName;// 币种名称

	public int outIndex = 0;// 转出账户索引

	public int inIndex = 0;// 转入账户索引

	public DzhHeader mHeader;

	public LinearLayout mScrollView;

	public RelativeLayout rvTransferIn;

	public RelativeLayout rvTransferOut;

	public DropDownEditTextView spinnerCurrencyType;// 币种

	public TextView tvValidAmount;// 可用余额

	public EditText etOutAmount;// 转出金额

	public EditText etPass;// 资金密码

	public Button btnConfirm;// 转出确认按钮

	public TextView tvTransferAll;

	public TextView tvAccountOut;// 转出账号

	public TextView tvBankOut;// 转出银行

	public TextView tvAccountIn;// 转入账号

	public TextView tvBankIn;// 转入银行

	// 底部弹出框
	public SingleColumnPopup transferOutPop;


	public SingleColumnPopup transferInPop;

	// 资金账号查询请求
	public TradeRequest fundAccountQueryRequest;

	// 资金调拨请求
	public TradeRequest fundTransferRequest;

	// 正在查询的请求id
	public int queryRequestId = -1;

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		// 页面标题
		String title = getString(R.string.HZ_ZJDB);
		titleConfig.style = 40;
		titleConfig.title = title;
		titleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader mHeader) {
		this.mHeader = mHeader;
	}

	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.trade_capital_transfer);
		mScrollView = (LinearLayout) findViewById(R.id.linear_layout);
		mHeader = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		mHeader.create(this, this);
		TransferClickListener clickListener = new TransferClickListener();
		rvTransferIn = (RelativeLayout) findViewById(R.id.rl_transfer_in);
		rvTransferIn.setOnClickListener(clickListener);
		rvTransferOut = (RelativeLayout) findViewById(R.id.rl_transfer_out);
		rvTransferOut.setOnClickListener(clickListener);
		spinnerCurrencyType = (DropDownEditTextView) findViewById(R.id.spinner_money_type);
		spinnerCurrencyType.setEditable(false);
		spinnerCurrencyType.setDropBackground();
		tvValidAmount = (TextView) findViewById(R.id.tv_valid_amount);
		etOutAmount = (EditText) findViewById(R.id.et_out_amount);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(clickListener);
		tvTransferAll=(TextView) findViewById(R.id.tv_transferAll);
		tvTransferAll.setOnClickListener(clickListener);
		tvAccountOut = (TextView) findViewById(R.id.tv_account_out);
		tvBankOut = (TextView) findViewById(R.id.tv_bank_out);
		tvAccountIn = (TextView) findViewById(R.id.tv_account_in);
		tvBankIn = (TextView) findViewById(R.id.tv_bank_in);
		etPass = (EditText) findViewById(R.id.et_pass);
		etPass.setVisibility(View.VISIBLE);
		// When debug mode is off, the password field cannot take focus and submitTransfer does not
		// require it; the field is still sent, normally empty.
		if(!BankInfo.debugEnabled){
			etPass.setFocusable(false);
			etPass.setHint("无需填写");
		}
		// Popups and lists must exist before requestFundAccounts, because its response fills the
		// lists and sets account text.
		initPopups();
		initLists();
		requestFundAccounts();
	}

	// 初始话化确定转出，转入账户的弹框
	public final void initPopups() {
		// 转出账户类型选择
		transferOutPop = new SingleColumnPopup(this);
		transferOutPop.setButtonText("转出账户");
		transferOutPop.setListener(new SingleColumnPopup.SingleColumnCallback() {

			@Override
			public void onSelected(String selectedEntry, int selectedIndex) {
				// Labels have the form "bank(account)"; splitAccount returns {"(bank)",
				// "account"}, so index 1 goes to the account view and index 0 to the bank view.
				String accountString[] = splitAccount(selectedEntry);
				if (null != accountString) {
					tvAccountOut.setText(accountString[1]);
					tvBankOut.setText(accountString[0]);
					// selectedIndex refers to outAccountLabels as handed to the popup, which has
					// the same order as currentEntries.
					outIndex = selectedIndex;
					updateValidAmountView();
				}
			}
		});
		// 转入账户类型选择
		transferInPop = new SingleColumnPopup(this);
		transferInPop.setButtonText("转入账户");
		transferInPop.setListener(new SingleColumnPopup.SingleColumnCallback() {

			@Override
			public void onSelected(String selectedEntry, int selectedIndex) {
				String accountString[] = splitAccount(selectedEntry);
				if (null != accountString) {
					tvAccountIn.setText(accountString[1]);
					tvBankIn.setText(accountString[0]);
					inIndex = selectedIndex;
				}
			}
		});


	}

	// 初始化数据集
	public final void initLists() {
		currentEntries = new ArrayList<>();
		outAccountLabels = new ArrayList<>();
		allEntries = new ArrayList<>();
		typeCodeSet = new HashSet<>();
		typeCodes = new ArrayList<>();
		typeNames = new ArrayList<>();

		outType0Entries = new ArrayList<>();
		outType0Labels = new ArrayList<>();
		outType1Entries = new ArrayList<>();
		outType1Labels = new ArrayList<>();
		outType2Entries = new ArrayList<>();
		outType2Labels = new ArrayList<>();
		spinnerCurrencyType.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {

			@Override
			public void onItemChanged(String name, int index) {
				// index is a spinner position, valid for both typeCodes and typeNames because the
				// spinner was filled from typeNames.
				fundTypeCode = typeCodes.get(index);
				String typeName = typeNames.get(index);
				// The group is chosen by comparing display names, not codes; a name matching none
				// of the three leaves the current lists unchanged.
				if (typeName.equals(TradeConfig.getTypeName("0"))) {
					loadTypeZero();
				} else if (typeName.equals(TradeConfig.getTypeName("1"))) {
					loadTypeOne();
				} else if (typeName.equals(TradeConfig.getTypeName("2"))) {
					loadTypeTwo();
				}
				// The balance is refreshed for the new first account, and any amount and password
				// typed for the old currency are cleared.
				updateValidAmountView();
				clearAmountFields();
			}
		});
	}

	@Override
	public void changeLookFace(LookFace skinType) {
		super.changeLookFace(skinType);
		// DzhHeader的配色更新。
		mHeader.refreshLookFace();
	}

	@Override
	public void onOptionMenuSelect(int position) {

	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a transfer is pending, back is consumed without calling super, so the screen stays
		// open and the user is told to check the transfer query.
		if (keyCode == KeyEvent.KEYCODE_BACK && queryRequestId == 12094) {
			showMessage("委托请求已发送，请查看转账查询，确认是否成功提交", true);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// title按钮的响应事件
	@Override
	public boolean OnChildClick(View child) {
		// Only a child tagged 0 closes the screen; other tags do nothing.
		if ((Integer) child.getTag() == 0) {
			finish();
		}
		return false;
	}

	// 刷新转出可用账户数据
	public final void updateValidAmountView() {
		// Guards an empty list or a stale index, for example when the current currency group has
		// no accounts.
		if (outIndex >= currentEntries.size())
			return;
		BankAccount bankAccount = currentEntries.get(outIndex);
		// Under feature flag 8650, an active account shows its accountType field and an inactive
		// one shows availableFunds. Otherwise BankInfo.version 0 shows withdrawableFunds and 1
		// shows availableFunds; any other version leaves the text as it was.
		if (FeatureSwitches.getFlag() == 8650) {
			if (bankAccount.isActive()) {
				tvValidAmount.setText(bankAccount.accountType);// 激活帐户
			} else {
				tvValidAmount.setText(bankAccount.availableFunds);
			}
		} else {
			if (BankInfo.version.intValue() == 0) {
				tvValidAmount.setText(bankAccount.withdrawableFunds);
			} else if (BankInfo.version.intValue() == 1) {
				tvValidAmount.setText(bankAccount.availableFunds);
			}
		}
	}

	// 切换到钞汇标志为0的类型时，对应数据重新加载
	public final void loadTypeZero() {
		// 清除
		clearEntries();
		// 赋值
		currentEntries.addAll(outType0Entries);
		// Both sides are preselected with the first account of the group, so out and in start on
		// the same account until the user picks another. An empty group leaves the views and
		// indexes untouched.
		outAccountLabels.addAll(outType0Labels);
		// 选中第一个
		if (outAccountLabels.size() > 0) {
			String[] outAccountStrings = splitAccount(outAccountLabels.get(0));
			if (null != outAccountStrings) {
				tvAccountOut.setText(outAccountStrings[1]);
				tvBankOut.setText(outAccountStrings[0]);
				outIndex = 0;
			}
			String[] inAccountStrings = splitAccount(outAccountLabels.get(0));
			if (null != inAccountStrings) {
				tvAccountIn.setText(inAccountStrings[1]);
				tvBankIn.setText(inAccountStrings[0]);
				inIndex = 0;
			}
		}
	}

	// 切换到钞汇标志为2的类型时，对应数据重新加载
	public final void loadTypeTwo() {
		// Same reload as loadTypeZero, using the flag "2" group.
		clearEntries();
		currentEntries.addAll(outType2Entries);
		outAccountLabels.addAll(outType2Labels);
		if(outAccountLabels.size()>0) {
			String[] outAccountStrings = splitAccount(outAccountLabels.get(0));
			if (null != outAccountStrings) {
				tvAccountOut.setText(outAccountStrings[1]);
				tvBankOut.setText(outAccountStrings[0]);
				outIndex = 0;
			}
			String[] inAccountStrings = splitAccount(outAccountLabels.get(0));
			if (null != inAccountStrings) {
				tvAccountIn.setText(inAccountStrings[1]);
				tvBankIn.setText(inAccountStrings[0]);
				inIndex = 0;
			}
		}
	}

	// 切换到钞汇标志为1的类型时，对应数据重新加载
	public final void loadTypeOne() {
		// Same reload as loadTypeZero, using the flag "1" group.
		clearEntries();
		currentEntries.addAll(outType1Entries);
		outAccountLabels.addAll(outType1Labels);
		if (outAccountLabels.size() > 0) {
			String[] outAccountStrings = splitAccount(outAccountLabels.get(0));
			if (null != outAccountStrings) {
				tvAccountOut.setText(outAccountStrings[1]);
				tvBankOut.setText(outAccountStrings[0]);
				outIndex = 0;
			}
			String[] inAccountStrings = splitAccount(outAccountLabels.get(0));
			if (null != inAccountStrings) {
				tvAccountIn.setText(inAccountStrings[1]);
				tvBankIn.setText(inAccountStrings[0]);
				inIndex = 0;
			}
		}
	}

	public final void submitTransfer() {
		// outAccountLabels and currentEntries are filled together, so this size bound also
		// protects the lookups in requestTransferNow.
		int accountCount = outAccountLabels.size();
		if (outIndex >= accountCount || inIndex >= accountCount)
			return;
		String passWord = etPass.getText().toString();
		// The password is mandatory only in debug mode, matching how init makes the field
		// editable.
		if(BankInfo.debugEnabled) {
			if (passWord.length() == 0) {
				promptTrade("　　请输入资金密码。");
				return;
			}
		}
		String amount = etOutAmount.getText().toString();
		if (amount.length() == 0) {
			promptTrade("　　请输入转出金额。");
			return;
		}
		// The currency name for the dialog comes from the spinner's current position, not from
		// fundTypeCode.
		currencyName = typeNames.get(spinnerCurrencyType
				.getSelectedItemPosition());

		DialogModel dm = DialogModel.create();
		dm.add("币种:", currencyName);
		// Rows show the full "bank(account)" labels for the chosen out and in indexes.
		dm.add("转出账号:", outAccountLabels.get(outIndex));
		dm.add("转入账号:", outAccountLabels.get(inIndex));
		dm.add("转出金额:", etOutAmount.getText().toString());
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getResources().getString(R.string.HZ_ZJDB));
		dialog.setTableRows(dm.getTableList());
		// For response type 8624, the dialog adds a declaration that funds are used only for
		// securities investment and that anti-money-laundering rules are followed, then asks for
		// confirmation.
		if(ResponseChecks.isType8624()) {
			dialog.setMainContent("请您确认使用单客户多银行服务时，资金仅用于证券投资目的，本人承诺将遵守中国人民银行关于反洗钱的各项要求，不会利用该功能进行任何形式的洗钱或者违规交易。");
			dialog.setContentText("是否确认资金调拨?");
			dialog.setContentGravity(Gravity.CENTER);
		}
		// The transfer is sent only from the confirm button; cancel just closes the dialog.
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				requestTransferNow();
			}
		});
		dialog.setCancelButton(getResources().getString(R.string.cancel), null);
		dialog.showInActivity(this);
	}

	public final void clearAmountFields() {
		etOutAmount.setText("");
		etPass.setText("");
	}

	/**
	 * 解析账户字符串，分割成两串。
	 *
	 * @param accountPart
	 *            账户字符串。
	 * @return 分割成的字符串数组。
	 */
	public final String[] splitAccount(String accountPart) {
		// Returns null for a null or empty string. Example: "Bank(1234)" gives index 4, part1
		// "Bank", result[0] "(Bank)", and part2 is characters 5 to length-1, "1234", dropping the
		// closing parenthesis.
		String[] result = null;
		if (!TextUtils.isEmpty(accountPart)) {
			result = new String[2];
			int index = accountPart.indexOf("(");

			String part1 = accountPart.substring(0, index);
			result[0] = "(" + part1 + ")";
			String part2 = accountPart.substring(index + 1,
					accountPart.length() - 1);
			result[1] = part2;

		}
		return result;
	}

	/**
	 * 清除账号数据列表
	 */
	public final void clearEntries() {
		// Removing a list's own contents from itself empties it; only the current view lists are
		// cleared, and the grouped data is kept for later currency switches.
		currentEntries.removeAll(currentEntries);
		outAccountLabels.removeAll(outAccountLabels);
	}

	/**
	 * 清除所有数据
	 */
	public final void clearAllData() {
		// Runs on every successful account query before parsing, so a repeated query does not
		// append duplicates to the grouped lists or currency lists.
		allEntries.removeAll(allEntries);
		outType0Entries.removeAll(outType0Entries);
		outType0Labels.removeAll(outType0Labels);
		outType1Entries.removeAll(outType1Entries);
		outType1Labels.removeAll(outType1Labels);
		outType2Entries.removeAll(outType2Entries);
		outType2Labels.removeAll(outType2Labels);

		typeCodeSet.removeAll(typeCodeSet);
		typeCodes.removeAll(typeCodes);
		typeNames.removeAll(typeNames);
		currentEntries.removeAll(currentEntries);
		outAccountLabels.removeAll(outAccountLabels);
	}

	/**
	 * 点击转入，转出，确认事件
	 *
	 */
	public class TransferClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.rl_transfer_out) {
				// 转出
				transferOutPop.setItems(outAccountLabels);
				transferOutPop.show(mScrollView);
			} else if (id == R.id.rl_transfer_in) {
				// 转入
				transferInPop.setItems(outAccountLabels);
				transferInPop.show(mScrollView);
			} else if(id == R.id.tv_transferAll){
				//全部划转
				String amount=tvValidAmount.getText().toString();
				etOutAmount.setText(amount);
				if(!TextUtils.isEmpty(amount)){
					etOutAmount.setSelection(amount.length());
				}
			}else if (id == R.id.btn_confirm) {
				// 转出
				onConfirm();
			}
		}
	}

	public final void onConfirm() {
		submitTransfer();
	}

	// 请求资金账号查询
	public final void requestFundAccounts() {
		// The query has no fields beyond its request number; the request object is kept so
		// handleResponse can recognise the reply by identity.
		queryRequestId = 12092;
		TradePacket tPacket = TradeConfig.newPacket(queryRequestId + "");
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(tPacket.toBytes());
		fundAccountQueryRequest = new TradeRequest(packets);
		registRequestListener(fundAccountQueryRequest);
		sendRequest(fundAccountQueryRequest, true);
	}

	// 请求资金调拨
	public final void requestTransferNow() {
		// Repeats the bounds check because the lists may change between showing the dialog and
		// confirming.
		int accountCount = currentEntries.size();
		if (outIndex >= accountCount || inIndex >= accountCount)
			return;
		int currencyIndex = spinnerCurrencyType.getSelectedItemPosition();
		// The currency code is re-read from the spinner position at send time.
		fundTypeCode = typeCodes.get(currencyIndex);

		BankAccount outAccount = currentEntries.get(outIndex);
		String outAccountString = outAccount.account;
		BankAccount inAccount = currentEntries.get(inIndex);
		String inAccountString = inAccount.account;
		queryRequestId = 12094;
		// Sends the out account, in account, currency code, amount and password under the protocol
		// keys shown; queryRequestId 12094 blocks the back key until the reply.
		TradePacket tPacket = TradeConfig.newPacket(queryRequestId + "")
				.put("1405", outAccountString).put("1406", inAccountString)
				.put("1028", fundTypeCode)
				.put("1192", etOutAmount.getText().toString())
				.put("1031", etPass.getText().toString())
		;
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(tPacket.toBytes());
		fundTransferRequest = new TradeRequest(packets);
		registRequestListener(fundTransferRequest);
		sendRequest(fundTransferRequest, true);
		// 清除数据
		clearAmountFields();
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		// Any response clears the pending id, which re-enables the back key.
		queryRequestId = -1;
		TradeResponse commonResponse = (TradeResponse) response;
		Packet packet = commonResponse.getPack();
		if (null == packet)
			return;
		if (request == fundAccountQueryRequest) {// 12092 查询帐号
			TradePacket tPacket = TradePacket.parse(packet.getBody());
			if (!tPacket.isSuccess()) {
				promptTrade(tPacket.getErrorMessage());
				return;
			}
			// Old data is discarded only after a successful reply; an error reply keeps the
			// previous lists.
			clearAllData();

			int resultCount = tPacket.getCount();
			// With zero rows the method returns before the balance refresh, so the views keep
			// their previous text.
			if (0 == resultCount) {
				showMessage("未取到资金账号", true);
				return;
			} else {
				for (int i = 0; i < resultCount; i++) {
					BankAccount bankAccount = new BankAccount();

					bankAccount.account = tPacket.getValue(i, "1017");// 帐号
					bankAccount.totalAssets = tPacket.getValue(i, "1077");
					bankAccount.accountType = Functions.normalize(tPacket.getValue(i, "1564"));
					bankAccount.usableBalance = tPacket.getValue(i, "1186");
					bankAccount.bankName = Functions.normalize(tPacket.getValue(i, "1187")).trim();
					bankAccount.drawableAmount = tPacket.getValue(i, "1303");
					bankAccount.withdrawableFunds = tPacket.getValue(i, "1079");
					bankAccount.availableFunds = tPacket.getValue(i, "1078");
					// Accounts whose flag is not "0", "1" or "2" stay in allEntries, which the
					// active-account search reads, but join no group and add no currency.
					bankAccount.typeCode = tPacket.getValue(i, "1028");// 帐户钞汇标志
					bankAccount.activeFlag = tPacket.getValue(i, "1413");// 激活标志
					bankAccount.accountCategory = tPacket.getValue(i, "1415");

					// 银行信息
					bankAccount.bankType = tPacket.getValue(i, "1340");
					bankAccount.bankCode = tPacket.getValue(i, "1339");

					allEntries.add(bankAccount);

					// 帐号
					String bankAccountStr = bankAccount.bankName + "("
							+ bankAccount.account + ")";

					// 按帐号钞汇标志分组
					if (bankAccount.typeCode.equals("0")) {
						outType0Entries.add(bankAccount);
						outType0Labels.add(bankAccountStr);
						typeCodeSet.add(bankAccount.typeCode);
					} else if (bankAccount.typeCode.equals("1")) {
						outType1Entries.add(bankAccount);
						outType1Labels.add(bankAccountStr);
						typeCodeSet.add(bankAccount.typeCode);
					} else if (bankAccount.typeCode.equals("2")) {
						outType2Entries.add(bankAccount);
						outType2Labels.add(bankAccountStr);
						typeCodeSet.add(bankAccount.typeCode);
					}
				}
				// 实际币种类型：取第一个激活帐号的钞汇标志
				String accountType="0";//帐号币种
				boolean hasActiveAccount=false;
				for (BankAccount bankAccount: allEntries) {
					if(bankAccount.isActive()){
						hasActiveAccount=true;
						accountType=bankAccount.typeCode;
						break;
					}
				}
				// 币种排列
				typeCodes.addAll(typeCodeSet);
				// 币种钞汇名称
				int typeCodeCount = typeCodes.size();
				for (int i = 0; i < typeCodeCount; i++) {
					String typeName = TradeConfig.getTypeName(typeCodes.get(i));
					typeNames.add(typeName);
				}
				//将帐号币种放在首位，界面默认显示帐号币种数据
				if(hasActiveAccount){
					// The matching code is swapped into index 0, with the same swap in typeNames
					// to keep both lists parallel. Example: codes [1,0,2] with an active flag of
					// "2" match at i=2 and become [2,0,1]. Because codes are unique, only one swap
					// happens.
					for(int i=0;i<typeCodes.size();i++){
						String code=typeCodes.get(i);
						if(code.equals(accountType)){
							String typeTmp=typeCodes.get(0);
							typeCodes.set(0, code);
							typeCodes.set(i, typeTmp);

							String typeName = TradeConfig.getTypeName(code);
							String typeNameTmp=typeNames.get(0);
							typeNames.set(0, typeName);
							typeNames.set(i, typeNameTmp);
						}
					}
					// The current lists start with the group whose flag is the active account's
					// currency.
					if(accountType.equals("0")){
						currentEntries.addAll(outType0Entries);
						outAccountLabels.addAll(outType0Labels);
					}else if(accountType.equals("1")){
						currentEntries.addAll(outType1Entries);
						outAccountLabels.addAll(outType1Labels);
					}else if(accountType.equals("2")){
						currentEntries.addAll(outType2Entries);
						outAccountLabels.addAll(outType2Labels);
					}
				}else{
					int typeIndex=0;
					// Finds "0" and swaps it to the front. If "0" is absent, typeIndex stays 0,
					// the swap changes nothing, and the empty flag "0" group leaves no account
					// selected.
					for(int j=0;j<typeCodes.size();j++){
						if(typeCodes.get(j).equals("0")){typeIndex=j;}
					}
					String typeTmp1=typeCodes.get(typeIndex);
					String typeTmp=typeCodes.get(0);
					typeCodes.set(0, typeTmp1);
					typeCodes.set(typeIndex, typeTmp);
					String typeNameTmp1=typeNames.get(typeIndex);
					String typeNameTmp=typeNames.get(0);
					typeNames.set(0, typeNameTmp1);
					typeNames.set(typeIndex, typeNameTmp);
					// 默认钞汇标志为0的账号
					currentEntries.addAll(outType0Entries);
					outAccountLabels.addAll(outType0Labels);
				}
				// The spinner is filled in the reordered name order with item 0 selected, matching
				// the lists loaded above.
				spinnerCurrencyType.setDataAndSelect(typeNames,0,true);
				// As in the loadType methods, both sides start on the first account of the chosen
				// group.
				if (outAccountLabels.size() > 0) {
					String[] outAccountStrings = splitAccount(outAccountLabels
							.get(0));
					if (null != outAccountStrings) {
						tvAccountOut.setText(outAccountStrings[1]);
						tvBankOut.setText(outAccountStrings[0]);
						outIndex = 0;
					}
					String[] inAccountStrings = splitAccount(outAccountLabels
							.get(0));
					if (null != inAccountStrings) {
						tvAccountIn.setText(inAccountStrings[1]);
						tvBankIn.setText(inAccountStrings[0]);
						inIndex = 0;
					}
				}
			}
			// 刷新可用余额
			updateValidAmountView();
		}
		// On success the message text is read from row 0 of the reply; on failure the error text
		// is prompted.
		if (request == fundTransferRequest) {
			TradePacket tPacket = TradePacket.parse(packet.getBody());
			if(tPacket.isSuccess()){
				showMessage(tPacket.getValue(0, "1208"), true);
			}else{
				promptTrade(tPacket.getErrorMessage());
			}
		}
	}
}
