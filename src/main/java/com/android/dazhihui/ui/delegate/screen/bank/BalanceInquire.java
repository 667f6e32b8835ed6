/*
 * Lets a logged-in user pick one of their linked banks and query its current balance from the
 * trade server. init builds the views, wires listeners, sets up the optional account row and sends
 * the bank-list request. handleResponse turns the reply into drop-down items, and it fills the
 * bankIds, currencyTypes and (under flag 8647) accountNumbers arrays in the same order, so one
 * drop-down position indexes all of them. Choosing a bank reconfigures the password fields. The
 * submit button checks the fields and opens a confirmation dialog, whose confirm button sends the
 * balance request for the selected position; the reply is shown in balanceText.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.keyboard.KeyboardHelper;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;
import app.view.PasswordMaskTransformation;

import java.util.ArrayList;

/**
 * 余额查询页面。
 */
public class BalanceInquire extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	/**
	 * Root layout and container handed to KeyboardHelper; both are looked up only in initKeyboard.
	 */
	public RelativeLayout rootLayout;
	public FrameLayout keyboardParent;
	/**
	 * Stays null unless the safe-keyboard switch is on when init runs.
	 */
	public KeyboardHelper keyboard;

	/**
	 * Set from findViewById in initViews and again by the getTitle callback.
	 */
	public DzhHeader header;
	public EditText accountNameEdit, bankPasswordEdit, fundPasswordEdit;
	public LinearLayout creditRegisterAssetLayout;
	/**
	 * Kept so handleResponse can tell which reply arrived by comparing the request object's
	 * identity.
	 */
	public TradeRequest bankListRequest, balanceRequest;
	/**
	 * responseData holds the last parsed reply of either kind. bankListData keeps only the last
	 * successful bank-list reply, whose rows refreshPasswordFields reads by position.
	 */
	public TradePacket responseData, bankListData;
	public DropDownEditTextView bankSelector;
	public TextView balanceText;
	public Button submitButton;
	public View divideLine;// 分割线；
	//可转账银行数量.
	public int bankCount;
	//可转账银行名称列表.
	public ArrayList<String> bankNames;

	//可转账银行代码列表
	public String[] bankIds;

	//可转账银行对应的币种类别列表
	public int[] currencyTypes = null;

	//可转账银行,银行密码输入框，资金密码输入框的输入方式类型值
	public String bankPasswordType = null;

	public String fundPasswordType = null;

	/**
	 * passwordType decides which password fields are enabled; refreshPasswordFields handles "0" to
	 * "3", and any other value leaves both fields as they were.
	 */
	public String passwordType = null;
	//可转账银行名称对应的账号列表。
	public ArrayList<String> accountNumbers;

	//币种类别名称.
	public String[] currencyNames = { "人民币", "美元", "港币" };

	@Override
	public boolean OnChildClick(View v) {
		// A header child tagged 0 closes the screen; every other tag is ignored, and the method
		// returns false in all cases.
		int id = ((Integer) v.getTag()).intValue();
		switch (id) {
		case 0:
			finish();
			break;
		}
		return false;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// FLAG_SECURE keeps the window, with its password fields and balance, out of screenshots
		// and screen recordings when the configuration disallows them.
		if (!TradeConfig.isScreenshotAllowed()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.banlance_inquire_activity);
		// Views must be looked up first, because initListeners, initAccountRow and initKeyboard
		// all dereference the fields set here.
		initViews();
		initListeners();
		initAccountRow();
		// With no login, requestBankList sends nothing and the list stays empty, so a later submit
		// shows the closed-function message.
		requestBankList();
		if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
			initKeyboard();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Empties both passwords every time the screen returns to the foreground, so typed
		// passwords are not kept across a pause.
		clearPasswords();// 清理输入框数据
	}

	/**
	 * 从服务器获取可以转账的银行列表.
	 */
	public void requestBankList() {
		if (!TradeConfig.isLoggedIn()) {
			return;
		}
		TradePacket tp = TradeConfig.createPacket("11130");
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(tp.getData());
		bankListRequest = new TradeRequest(pack);
		// Registering before sending is what routes the reply, or a timeout, back to
		// handleResponse or handleTimeout for this activity.
		registRequestListener(bankListRequest);
		sendRequest(bankListRequest, true);
	}

	/**
	 * 刷新密码输入框数据
	 * @param selectedItemPosition 选中的银行位置
	 */
	public final void refreshPasswordFields(int selectedItemPosition) {
		// Runs only when a bank list with at least one row has arrived. The position must be a
		// valid row of that list.
		if (bankListData != null && bankListData.getRowCount() != 0) {
			bankPasswordType = bankListData.getString(selectedItemPosition, "1303");
			fundPasswordType = bankListData.getString(selectedItemPosition, "1339");
			passwordType = bankListData.getString(selectedItemPosition, "1340");
			// Blank server values fall back to defaults. For example, an empty "1340" value
			// becomes "1", so only the bank password is required.
			if (bankPasswordType == null || bankPasswordType.equals("")) {
				bankPasswordType = "1";
			}
			if (fundPasswordType == null || fundPasswordType.equals("")) {
				fundPasswordType = "2";
			}
			if (passwordType == null || passwordType.equals("")) {
				passwordType = "1";
			}
			// Each branch clears both fields. A disabled field gets
			// HideReturnsTransformationMethod and the hint 无需填写, so it shows unmasked. An enabled
			// field gets a masking transformation and an input prompt.
			if (passwordType.equals("0")) {// 银行密码、资金密码无需填写；
				bankPasswordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
				bankPasswordEdit.setText("");
				bankPasswordEdit.setHint("无需填写");
				bankPasswordEdit.setEnabled(false);

				fundPasswordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
				fundPasswordEdit.setText("");
				fundPasswordEdit.setHint("无需填写");
				fundPasswordEdit.setEnabled(false);
			} else if (passwordType.equals("1")) {// 必须填入银行密码；
				// The safe keyboard draws its own mask with PasswordMaskTransformation; otherwise
				// the platform dot mask is used.
				if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
					bankPasswordEdit.setTransformationMethod(new PasswordMaskTransformation());
				} else {
					bankPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
				}
				bankPasswordEdit.setText("");
				bankPasswordEdit.setHint("请输入银行密码");
				bankPasswordEdit.setEnabled(true);

				fundPasswordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
				fundPasswordEdit.setText("");
				fundPasswordEdit.setHint("无需填写");
				fundPasswordEdit.setEnabled(false);
			} else if (passwordType.equals("2")) {// 必须填入资金密码；
				bankPasswordEdit.setTransformationMethod(new HideReturnsTransformationMethod());
				bankPasswordEdit.setText("");
				bankPasswordEdit.setHint("无需填写");
				bankPasswordEdit.setEnabled(false);

				if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
					fundPasswordEdit.setTransformationMethod(new PasswordMaskTransformation());
				} else {
					fundPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
				}
				fundPasswordEdit.setText("");
				fundPasswordEdit.setHint("请输入资金密码");
				fundPasswordEdit.setEnabled(true);
			} else if (passwordType.equals("3")) {// 必须填入银行密码和资金密码；
				if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
					bankPasswordEdit.setTransformationMethod(new PasswordMaskTransformation());
				} else {
					bankPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
				}
				bankPasswordEdit.setText("");
				bankPasswordEdit.setHint("请输入银行密码");
				bankPasswordEdit.setEnabled(true);

				if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
					fundPasswordEdit.setTransformationMethod(new PasswordMaskTransformation());
				} else {
					fundPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
				}
				fundPasswordEdit.setText("");
				fundPasswordEdit.setHint("请输入资金密码");
				fundPasswordEdit.setEnabled(true);
			}
		}
	}

	//确认查询后发送余额查询请求
	public void submitBalanceQuery() {
		// bankListData is set by any successful list reply, but currencyTypes is only built when
		// at least one bank came back. A successful reply with zero rows therefore still ends here
		// with the closed message.
		if (bankListData == null || currencyTypes == null) {
			showMessage("此功能已经关闭.");
			return;
		}
		if (!TradeConfig.isLoggedIn()) {
			return;
		}

		//银行代码
		String bankCode = bankIds[bankSelector.getSelectedItemPosition()];
		//币种类别.
		int nCurrencyType = currencyTypes[bankSelector.getSelectedItemPosition()];

		TradePacket tp = TradeConfig.createPacket("11126")
				.put("1186", bankCode)// 银行代码
				.put("1189", bankPasswordEdit.getText().toString())// 密码
				.put("1031", fundPasswordEdit.getText().toString())// 资金密码
				.putInt("1028", nCurrencyType);//币种类别
		//资金帐号
		if (FeatureSwitches.getFlag() == 8647) {
			tp.put("1017", accountNameEdit.getText().toString());// 资金帐号
		}
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(tp.getData());
		balanceRequest = new TradeRequest(pack);
		registRequestListener(balanceRequest);
		// The reply comes back through handleResponse, matched against balanceRequest.
		sendRequest(balanceRequest, true);

	}

	//重写换肤方法
	@Override
	public void changeLookFace(LookFace mLookFace) {
		super.changeLookFace(mLookFace);
		header.refreshLookFace();
	}

	//初始化title
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig tcfg) {
		String title = context.getResources().getString(R.string.balanceinquiry);
		tcfg.style = 40;
		tcfg.title = title;
		tcfg.listener = this;
	}

	@Override
	public void getTitle(DzhHeader mDzhHeader) {
		header = mDzhHeader;
	}

	//初始化头部帐号和名称一行
	public final void initAccountRow() {
		// Requires header to have been found in initViews, so this runs after it.
		header.setup(this, this);
		if (FeatureSwitches.getFlag() == 8647) {
			// The list is created only under flag 8647, which is also the only case in which
			// handleResponse and the item listener touch it.
			if (accountNumbers == null) {
				accountNumbers = new ArrayList<String>();
			}
			creditRegisterAssetLayout.setVisibility(View.VISIBLE);
			accountNameEdit.setText("资金账号");
			accountNameEdit.setEnabled(false);
			divideLine.setVisibility(View.VISIBLE);
		} else {
			creditRegisterAssetLayout.setVisibility(View.GONE);
			divideLine.setVisibility(View.GONE);

		}
	}

	//初始化页面View
	public final void initViews() {
		header = (DzhHeader) findViewById(R.id.addTitle);
		accountNameEdit = (EditText) findViewById(R.id.page_one_accoutname);
		creditRegisterAssetLayout = (LinearLayout) findViewById(R.id.page_one_ll_accout);
		balanceText = (TextView) findViewById(R.id.tv_balance);
		bankSelector = (DropDownEditTextView) findViewById(R.id.page_one_bankname);
		// Not editable, so the bank can only be chosen from the list items.
		bankSelector.setEditable(false);
		bankSelector.initList();

		bankPasswordEdit = (EditText) findViewById(R.id.page_one_password_cx);
		fundPasswordEdit = (EditText) findViewById(R.id.page_one_password_cx2);
		divideLine = findViewById(R.id.divide_line1);
		submitButton = (Button) findViewById(R.id.btn_submit);
	}

	//为页面View对象添加点击事件或其它初始化配置。
	public final void initListeners() {
		BankItemChangeListener listener = new BankItemChangeListener();
		bankSelector.setOnItemChangeListener(listener);

		//设置提交确认点击事件.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping submit does not send anything; it only opens the confirmation dialog,
				// which sends the request.
				showConfirmDialog();
			}
		});
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		TradeResponse baseResponse = (TradeResponse) response;
		Packet pack = baseResponse.getPack();
		// A missing packet gets a user message only for the bank-list request; a missing balance
		// reply ends silently.
		if (pack == null) {
			if (request == bankListRequest) {
				showMessage("获取可转账银行列表失败，请返回重试。");
			}
			return;
		}

		// Stops processing when the packet fails the connection check.
		if (!Packet.verifyConnectedWithContext(pack, this)) {
			return;
		}

		if (request == bankListRequest) {
			responseData = TradePacket.parse(pack.getBody());
			if (responseData.isOk()) { //验证后台数据是否正常.
				bankListData = responseData;
				bankCount = bankListData.getRowCount();//获取银行数量.
				if (bankCount > 0) {
					bankNames = new ArrayList<String>();
					currencyTypes = new int[bankCount];
					bankIds = new String[bankCount];
					String bankName = null;
					String bankCode = null;
					String accountNumber = null;
					if (accountNumbers != null) {
						// Empties the list in place, so a repeated list reply does not append to
						// the accounts of an earlier one.
						accountNumbers.removeAll(accountNumbers);
					}
					for (int i = 0; i < bankCount; i++) {
						accountNumber = responseData.getString(i, "1017");
						bankName = Functions.nonNull(responseData.getString(i, "1187")).trim();
						bankCode = Functions.nonNull(responseData.getString(i, "1415"));
						bankIds[i] = responseData.getString(i, "1186");
						currencyTypes[i] = responseData.getInt(i, "1028");

						// Out-of-range codes are clamped so currencyNames can be indexed. For
						// example, a code of 5 or -1 becomes 0 and is shown as 人民币.
						if (currencyTypes[i] < 0 || currencyTypes[i] >= currencyNames.length) {
							currencyTypes[i] = 0;
						}
						if (FeatureSwitches.getFlag() == 8647) {
							// The item label carries the last two characters of the account
							// number. For example, account "...1234" with currency 1 gives "Bank
							// (34美元)", and without the flag it is "Bank (美元)".
							String secondNumber = accountNumber.substring(accountNumber.length() - 2,
									accountNumber.length());
							bankNames.add(bankName + " (" + secondNumber + currencyNames[currencyTypes[i]] + ")");
							accountNumbers.add(accountNumber);
							// Runs on every loop pass but always shows the first account, which
							// matches the first drop-down item.
							accountNameEdit.setText(accountNumbers.get(0));
						} else {
							bankNames.add(bankName + " (" + currencyNames[currencyTypes[i]] + ")");
						}
					}
					bankSelector.setItems(bankNames, 0, true);
				} else {
					// An empty but successful list clears the selector text and leaves the arrays
					// as they were.
					bankSelector.setText("");
				}
			} else {
				String error = responseData.getMessage();
				showMessage(error);
			}
		} else if (request == balanceRequest) {
			responseData = TradePacket.parse(pack.getBody());
			if (responseData.isOk()) {// 验证后台数据是否正常.
				// Only row 0 is read. An empty balance leaves balanceText unchanged.
				String balance = responseData.getString(0, "1194");
				if (balance != null && !balance.equals("")) {
					balanceText.setVisibility(View.VISIBLE);
					balanceText.setText("当前余额为： " + balance + "元");
				}
				// After a successful query only the bank password is cleared; the fund password
				// keeps its text.
				bankPasswordEdit.setText("");
			} else {
				String error = responseData.getMessage();
				showMessage(error);
			}
		}
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		// Shown for any timed-out request, whether it was the bank list or the balance query.
		Toast.makeText(this, "请求超时......", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示确认账号信息对话框
	 */
	public void showConfirmDialog() {
		final Dialog dialog = new Dialog(this);
		View layout = LayoutInflater.from(this).inflate(R.layout.transfer_dialog, null);
		dialog.requestWindowFeature(1);
		dialog.getWindow().setContentView(layout);
		dialog.setTitle("提示信息");
		TextView transfer_banker_name = (TextView) layout.findViewById(R.id.transfer_banker_name);
		TextView transfer_banker_number = (TextView) layout.findViewById(R.id.transfer_banker_number);
		TextView transfer_banker_tips = (TextView) layout.findViewById(R.id.transfer_banker_tips);
		String bankName = bankSelector.getCurrentItem().toString();
		String pwd = bankPasswordEdit.getText().toString();
		String zjpwd = fundPasswordEdit.getText().toString();
		String accountType = "币种类型：--";
		// Before any bank list arrives, the dialog shows "--" for the currency.
		if (currencyTypes != null) {
			int nCurrencyType = currencyTypes[bankSelector.getSelectedItemPosition()];
			accountType = "币种类型：" + currencyNames[nCurrencyType];
		}

		transfer_banker_tips.setText("是否确认查询？");
		// Only enabled fields are checked. For example, with passwordType "2" the bank field is
		// disabled, so only an empty fund password blocks the dialog and shows alert 10.
		if ((bankPasswordEdit.isEnabled() && pwd.equals("")) || (fundPasswordEdit.isEnabled() && zjpwd.equals(""))) {
			showAlert(10);
			return;
		}
		transfer_banker_number.setText(accountType);
		transfer_banker_name.setText("银行名称：" + bankName);
		Button negativeButton = (Button) layout.findViewById(R.id.transfer_negativeButton);
		Button positiveButton = (Button) layout.findViewById(R.id.transfer_positiveButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The query is sent before the dialog closes, using whatever the password fields
				// hold at that moment.
				submitBalanceQuery();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 转账银行更改侦听
	 */
	public class BankItemChangeListener implements DropDownEditTextView.ItemChangeListener {
		@Override
		public void onItemChanged(String value, int position) {
			/**
			 * 选择不同的银行后， 显示不同的筛选密码输入方式；
			 */
			bankSelector.setCurrentPositon(position);
			// Reconfigures and clears the password fields for the new bank's password type.
			refreshPasswordFields(position);

			/*隐藏余额信息*/
			balanceText.setVisibility(View.GONE);
			if (FeatureSwitches.getFlag() == 8647) {// 把该银行对应的资金账号显示出来
				// Relies on accountNumbers sharing the drop-down order set up in handleResponse.
				accountNameEdit.setText(accountNumbers.get(position));
			}
		}
	}

	/**
	 * 清空密码输入数据
	 */
	public final void clearPasswords() {
		bankPasswordEdit.setText("");
		fundPasswordEdit.setText("");
	}

	/////////////////////随机键盘使用方法/////////////////////////////////////////////////////////////////////////////////

	//初始化随机键盘
	public final void initKeyboard() {
		// Both views must exist in the layout; KeyboardHelper uses them as the host and as the
		// container for the keyboard.
		rootLayout = (RelativeLayout)findViewById(R.id.rl_root);
		keyboardParent = (FrameLayout)findViewById(R.id.fl_keyboard_parent);

		keyboard = new KeyboardHelper();
		//设置标题图标和标题文字
		keyboard.setTitle(getResources().getDrawable(R.drawable.icon_tm), getResources().getString(R.string.app_name));
		//设置父视图,这里是根布局,自己的xml一级布局
		keyboard.attach(this.getActivity(),rootLayout, keyboardParent);
		// 密码不显示，显示为点
		bankPasswordEdit.setTransformationMethod(PasswordMaskTransformation.getInstance());
		// Masks both fields at start. refreshPasswordFields later replaces these transformations
		// whenever a bank is chosen.
		fundPasswordEdit.setTransformationMethod(PasswordMaskTransformation.getInstance());

		//设置触摸事件，点击获得焦点
		bankPasswordEdit.setOnTouchListener(new View.OnTouchListener() {

			// Returning true consumes the touch, so the EditText's own handling (caret placement,
			// system keyboard) does not run. The only effect is focus, which triggers the listener
			// below that shows the custom keyboard.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				bankPasswordEdit.requestFocus();
				return true;
			}
		});

		bankPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					//设置是否随机，弹出时是否移动布局
					if (FeatureSwitches.isSupportRandomKeyboard()) { //random==true 键盘会随机生成
						// Randomised key layout is only switched on here; nothing in this class
						// turns it off again.
						keyboard.setRandom(true);
					}
					keyboard.setMoveLayout(true);
					keyboard.show(bankPasswordEdit, R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The keyboard's close action clears focus first, so the next touch
							// gains focus again and reopens the keyboard.
							bankPasswordEdit.clearFocus();
							if (keyboard != null) {
								keyboard.hide();
							}
						}
					});
				}
			}
		});

		fundPasswordEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				fundPasswordEdit.requestFocus();
				return true;
			}
		});

		fundPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (FeatureSwitches.isSupportRandomKeyboard()) { //是否随机生成
						keyboard.setRandom(true);
					}
					keyboard.setMoveLayout(true);
					keyboard.show(fundPasswordEdit, R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							fundPasswordEdit.clearFocus();
							if (keyboard != null) {
								keyboard.hide();
							}
						}
					});
				}
			}
		});
	}

	/** Alert by code: 10 = a password that is asked for was left empty. */
	public void showAlert(int code) {
		// Only code 10 is handled; any other code shows nothing.
		if (code == 10) {
			promptTrade("　　请输入密码。");
		}
	}
}
