/*
 * Runs a bank-to-securities transfer screen inside a trade fragment. It reads the chosen bank, the
 * amount and up to two passwords, checks them, asks for confirmation in a dialog and sends one
 * transfer packet. The bank list and its parallel arrays of bank codes, currency indexes and
 * account codes live on the hosting TransferMenuNew activity. The fragment casts getActivity() to
 * that type and reads those arrays by the dropdown's selected position. Picking a bank decides
 * which password fields are required. A submit goes through onClick, then showConfirmDialog, then
 * submitTransfer, and the reply comes back in handleResponse, matched by request identity.
 */
package app.fund.capital.detail;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.bank.BalanceInquire;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.JustifyTextView;

import app.privacy.message.PersonMessageCollector;
import app.keyboard.SafeKeyboardHelper;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.delegate.main.BaseTradeFragment;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.Packet;
import app.trade.protocol.TradePacket;
import app.margin.ui.KeyboardHelper;
import app.util.ResponseChecks;
import app.util.FeatureSwitches;
import app.util.CommonUtils;
import app.view.PasswordMaskTransformation;

import java.lang.reflect.Method;

/**
 * 银证转账 Fragment
 */
public class TransferOneFragment extends BaseTradeFragment implements
		View.OnClickListener {

	// 选择转账银行
	public DropDownEditTextView eSpiBankName;
	// 转账金额
	public EditText eEdtMoney;
	// 银行密码
	public EditText eEdtPw;
	// 资金密码
	public EditText eEdtPw2;
	/**
	 * Submit button; onClick routes its id to amount validation and then to the confirmation
	 * dialog.
	 */
	public Button eredeemBtte;
	/**
	 * handleResponse tells replies apart by comparing the request object by reference with these
	 * fields, so transferRequest is replaced on each send and only the latest send is treated as a
	 * transfer.
	 */
	public TradeRequest bankListRequest, transferRequest;
	public TextView tv_inquiryBalance;

	/**
	 * Helper for the custom password keyboard; it is created only in initKeyBoard, so it stays
	 * null when onCreateView takes the safe-keyboard path or neither keyboard path.
	 */
	public KeyboardHelper keyboardHelper;
	public View mainView;

	/**
	 * Parsed reply of the most recent transfer, overwritten on each transfer response whether it
	 * succeeded or not.
	 */
	public TradePacket transferResult;

	// 资金账号
	public LinearLayout ll_accout;
	/**
	 * Bound only in initBankNameInfo under flag 8647, where it shows the account code for the
	 * chosen bank and is sent as field 1017; under other flags it is never assigned.
	 */
	public EditText et_accout;

	/**
	 * 数字键盘
	 */
	public RelativeLayout rootlayout;// 根视图
	public FrameLayout viewparent;// 自定义键盘的盛装
	/**
	 * Safe keyboard attached in initEdit_NumberKeyBoard and shared by the amount field and both
	 * password fields; it is null unless that path ran.
	 */
	public SafeKeyboardHelper keyboardhelper;

	/**
	 * 清空金额及密码
	 */
	public final void clearAllInputs() {
		// Unlike clearPasswords, this also empties the amount; it is called after a successful
		// transfer and, under two flags, after a failed one.
		eEdtMoney.setText("");
		eEdtPw.setText("");
		eEdtPw2.setText("");
	}

	/**
	 * 清空密码
	 */
	public final void clearPasswords() {
		// Also runs on every onResume, so typed passwords do not survive the fragment leaving the
		// foreground.
		eEdtPw.setText("");
		eEdtPw2.setText("");
	}

	/**
	 * A required password is missing: the enabled password fields are emptied, limited to
	 * maxLength characters, and the user is asked to type them.
	 */
	public final void refreshPasswordFields(int maxLength) {
		// setFilters replaces any filters the fields already had, so after this call the length
		// limit passed in (10 from showConfirmDialog) is the only filter on both password fields.
		android.text.InputFilter[] filters = { new android.text.InputFilter.LengthFilter(maxLength) };
		eEdtPw.setFilters(filters);
		eEdtPw2.setFilters(filters);
		clearPasswords();
		showShortToast("   请输入密码");
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		// Casts unconditionally; replies handled here are expected to belong to TradeRequest
		// objects and so to be TradeResponse instances.
		Packet pack = ((TradeResponse) response).getPack();

		if (pack == null) {
			if (request == bankListRequest) {
				showMessage("获取可转账银行列表失败，请返回重试。");
			} else if (request == transferRequest) {
				showMessage("　　网络连接异常，未收到转账请求的返回信息。");
			}
		}
		if (!Packet
				.verifyConnectedWithContext(pack, this.getActivity())) {
			return;
		}
		// 转账结果
		if (request == transferRequest) {
			// The body is decoded into rows of numbered fields, such as row 0, field 1208 read
			// below for the success text.
			transferResult = TradePacket.fromBytes(pack.getBody());
			if (transferResult.isSuccess()) {
				// 记录转账操作
				PersonMessageCollector.Companion.addCollectNum("type_transfer_accounts");
				String info = String.valueOf(transferResult.getString(0, "1208"));

				// Under flag 8704 the user is also pointed to the transfer log; for example, info
				// "ok" becomes "ok", a newline and that hint.
				if (FeatureSwitches.getFlag() == 8704) {
					info += "\n请在转账流水查询菜单查询结果。";
				}
				showMessage(info);
				clearAllInputs();
			} else {
				// Only under these two flags does a failed transfer also wipe the amount and
				// passwords; otherwise the input stays so the user can correct it and resend.
				if(FeatureSwitches.getFlag() == 8678 ||
						FeatureSwitches.getFlag() == 8661) {
					clearAllInputs();
				}
				showShortToast(transferResult.getMessage());
			}
		}
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		// Duration 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this.getActivity(), "请求超时......", 0).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passwords are cleared at once, while the dropdown's data and selection are re-applied
		// one second later through the handler.
		handler.sendEmptyMessageDelayed(0, 1000);
		clearPasswords();
	}

	/**
	 * 重新设置下拉框的数据及选中项
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Rebuilds the dropdown from its own current list and position, so the visible
			// selection is refreshed without choosing a different bank; the null check covers
			// messages that arrive before onCreateView has bound the view.
			if (eSpiBankName != null)
				eSpiBankName.setDataAndSelect(eSpiBankName.getDataList(),
						eSpiBankName.getSelectedItemPosition(), false);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view must be looked up before inintListener and initBankNameInfo run, since both
		// dereference these fields straight away.
		mainView = inflater.inflate(R.layout.transfer_layout_one, container,
				false);
		ll_accout = (LinearLayout) mainView
				.findViewById(R.id.page_one_ll_accout);
		eSpiBankName = (DropDownEditTextView) this.mainView
				.findViewById(R.id.page_one_bankname);
		eEdtMoney = (EditText) this.mainView.findViewById(R.id.page_one_money);
		eEdtPw = (EditText) this.mainView.findViewById(R.id.page_one_pw);
		eEdtPw2 = (EditText) this.mainView.findViewById(R.id.page_one_pw2);
		tv_inquiryBalance = (TextView) this.mainView
				.findViewById(R.id.tv_inquiryBalance);
		eredeemBtte = (Button) this.mainView.findViewById(R.id.tf_btn_one);
		// 转账初始化事件
		inintListener();
		// Needs ll_accout and mainView already set, because it may look up the account field from
		// mainView.
		initBankNameInfo();
		/**
		 * 增加数字雨键盘
		 */
		if (FeatureSwitches.isSupportPwdSafeKeyboard()) {// 数字雨键盘
			// The safe keyboard takes priority; the custom keyboard is set up only when it is off
			// and the flag is 8680, 8606 or 8677, and with neither the fields keep the system
			// keyboard.
			initEdit_NumberKeyBoard(mainView);
		} else if (FeatureSwitches.getFlag() == 8680 || FeatureSwitches.getFlag() == 8606
				|| FeatureSwitches.getFlag() == 8677) {// 自己写的键盘
			initKeyBoard();
		}

		// The credit-account tip appears only when both conditions hold; any exception while
		// showing it is dropped, so the screen still opens.
		if (ResponseChecks.isType8624() && TradeConfig.creditFlag == 1) {
			TextView tips = (JustifyTextView) mainView
					.findViewById(R.id.tips);
			try {
				tips.setVisibility(View.VISIBLE);
				String tipstr = "温馨提示：\n\u2003\u2003根据证券交易所相关规定，仅计算现金及信用证券账户内证券市值总和的维持担保比例超过300%时，客户可以提取保证金可用余额中的现金、充抵保证金的证券，但提取后仅计算现金及信用证券账户内证券市值总和的维持担保比例不得低于300%。因此，您向信用账户转入资金后，如信用账户维持担保比例低于300%的，资金将无法转出，请您知悉。";
				tips.setText(tipstr);
			} catch (Exception e) {
			}
		}
		return mainView;
	}

	/**
	 * 初始化银行名称及资金账号信息
	 */
	public final void initBankNameInfo() {
		// 让spinner不可编辑
		eSpiBankName.setEditable(false);
		eSpiBankName.setDropBackground();
		// Only flag 8647 shows the fund account row; its field is bound here, disabled so it
		// cannot be edited, and later filled by BankSelectListener.
		if (FeatureSwitches.getFlag() == 8647) {
			ll_accout.setVisibility(View.VISIBLE);
			et_accout = (EditText) mainView.findViewById(R.id.page_one_accoutname);
			et_accout.setText("资金账号");
			et_accout.setEnabled(false);

		} else {
			ll_accout.setVisibility(View.GONE);
		}
	}

	/**
	 * 注册监听器
	 */
	public final void inintListener() {
		// Both clickable views share this fragment's onClick, which branches on the view id.
		tv_inquiryBalance.setOnClickListener(this);
		eredeemBtte.setOnClickListener(this);
		BankSelectListener listener = new BankSelectListener();
		eSpiBankName.setOnItemChangeListener(listener);
		// 输入控制只能输入两位小数
		eEdtMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps at most two decimals. For "12.345" the dot is at index 2 and 6-1-2=3
				// digits follow it, so the text is cut to index 5, giving "12.34". The setText
				// call re-enters this watcher, but the second pass sees only 2 digits and stops. A
				// lone "." after trimming is cleared.
				String substring = s.toString().trim().substring(0);
				String result = "";
				if (substring.equals(".")) {
					eEdtMoney.setText("");
				} else if (s.toString().contains(".")
						&& s.length() - 1 - s.toString().indexOf(".") > 2) {
					result = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3).toString();
					eEdtMoney.setText(result);
					// Places the cursor after the kept text.
					eEdtMoney.setSelection(result.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public class BankSelectListener implements DropDownEditTextView.ItemChangeListener{

		@Override
		public void onItemChanged(String data, int position) {
			// Stores the index first, because configureInputFields and submitTransfer read bank
			// data by position.
			eSpiBankName.setCurrentPositon(position);
			configureInputFields(position);
			if(FeatureSwitches.getFlag() == 8647){
				// Account codes are indexed like the dropdown items, so position n shows the n-th
				// code.
				et_accout.setText(((TransferMenuNew)getActivity()).accountCodes.get(position));
			}
		}
	}

	/**
	 * 页面的各种输入框重置初始化
	 */
	public final void configureInputFields(int curItem) {
		// Returns without touching the fields when the bank list is missing or empty, so they keep
		// whatever state they had.
		if (((TransferMenuNew) getActivity()).bankListResult == null || ((TransferMenuNew) getActivity()).bankListResult.getRowCount() == 0)// 银行列表为空时不处理
			return;
		String type = ((TransferMenuNew) getActivity()).bankListResult.getString(curItem, "1303");// 转帐校验信息参数
		String bankm = ((TransferMenuNew) getActivity()).bankListResult.getString(curItem, "1339");// 银行密码很强度
		String moneym = ((TransferMenuNew) getActivity()).bankListResult.getString(curItem, "1340");// 资金密码很强度

		// A missing or empty 1303 value counts as "1", meaning only the bank password is required.
		if (type == null || type.equals(""))
			type = "1";
		if (bankm != null && bankm.equals(""))
			bankm = "0";
		if (moneym != null && moneym.equals(""))
			moneym = "0";
		/*
		 * 1303：转账校验信息参数 0：无需校验 1：银行密码 2：资金密码 3：资金密码、银行密码均校验
		 */
		// 银行密码处理
		if (type.equals("0") || type.equals("2")) {
			// Types 0 and 2 need no bank password: the field is emptied, shown as plain text and
			// disabled, which also exempts it from the empty check in showConfirmDialog.
			eEdtPw.setTransformationMethod(new HideReturnsTransformationMethod());
			eEdtPw.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			eEdtPw.setText("");
			eEdtPw.setHint("无需填写");
			eEdtPw.setEnabled(false);
		}
		// Types 1 and 3 require the bank password, masked to match the safe keyboard when that is
		// on. A value outside 0 to 3 matches neither branch, so the field keeps its previous
		// state.
		if (type.equals("1") || type.equals("3")) {
			if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
				eEdtPw.setTransformationMethod(PasswordMaskTransformation
						.getInstance());
			} else {
				eEdtPw.setTransformationMethod(new PasswordTransformationMethod());
			}
			eEdtPw.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			eEdtPw.setText("");
			eEdtPw.setHint("输入银行密码");
			eEdtPw.setEnabled(true);
		}
		// 资金密码处理
		if (type.equals("0") || type.equals("1")) {
			// The fund password follows the same rule: it is needed for types 2 and 3 and not for
			// 0 and 1. For example, type 3 enables both fields and type 0 disables both.
			eEdtPw2.setTransformationMethod(new HideReturnsTransformationMethod());
			eEdtPw2.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			eEdtPw2.setText("");
			eEdtPw2.setHint("无需填写");
			eEdtPw2.setEnabled(false);
		}
		if (type.equals("2") || type.equals("3")) {
			if (FeatureSwitches.isSupportPwdSafeKeyboard()) {
				eEdtPw2.setTransformationMethod(PasswordMaskTransformation
						.getInstance());
			} else {
				eEdtPw2.setTransformationMethod(new PasswordTransformationMethod());
			}
			eEdtPw2.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			eEdtPw2.setText("");
			eEdtPw2.setHint("输入资金密码");
			eEdtPw2.setEnabled(true);
		}
	}

	public final boolean hasBankList() {
		// Only a null displayNames counts as missing; an empty list passes this check.
		if (((TransferMenuNew) getActivity()).displayNames == null) {// 似乎有可能为空
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tf_btn_one) {
			if (!hasBankList()) {
				Toast toast;
				toast = Toast.makeText(getActivity(), "　　没能获取可用的银行列表信息，请重试。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// Rejects an empty amount under flag 8678, a lone dot, or anything that parses to
			// zero; any empty amount that gets past this is stopped in showConfirmDialog.
			if ((FeatureSwitches.getFlag() == 8678 && eEdtMoney
					.getText().length() == 0)
					|| eEdtMoney.getText().toString().equals(".")
					|| CommonUtils.parseDoubleOrZero(eEdtMoney.getText().toString()) == 0) {
				Toast toast;
				toast = Toast.makeText(getActivity(), "　　您输入的金额错误，必须大于0",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// Passwords are checked only inside showConfirmDialog, not here.
			showConfirmDialog();
		} else if (id == R.id.tv_inquiryBalance) {
			startActivity(BalanceInquire.class);
		}
	}

	public void submitTransfer() {
		// Without a bank list the feature is reported as closed and nothing is sent.
		if (((TransferMenuNew) getActivity()).bankListResult == null) {
			showMessage("此功能已经关闭.");
			return;
		}
		// Returns silently when no trade session is logged in.
		if (!TradeConfig.isLoggedIn()) {
			return;
		}
		String bankPassword = eEdtPw.getText().toString();
		String moneyPassword = eEdtPw2.getText().toString();
		String money = eEdtMoney.getText().toString();
		// When either array is missing, nothing is sent; the activity reloads the bank list and
		// the user has to confirm again.
		if (((TransferMenuNew) getActivity()).currencyIndexes != null
				&& ((TransferMenuNew) getActivity()).bankCodes != null) {
			// Both arrays are indexed by the dropdown position, so they must be at least as long
			// as the bank list.
			int point = ((TransferMenuNew) getActivity()).currencyIndexes[eSpiBankName
					.getSelectedItemPosition()];
			String bankNo = ((TransferMenuNew) getActivity()).bankCodes[eSpiBankName
					.getSelectedItemPosition()];
			// Builds one packet of type 11122: 1193 fixed at 0, 1186 the bank code, 1189 the bank
			// password, 1031 the fund password, 1192 the amount as typed and 1028 the currency
			// index.
			TradePacket tp = TradeConfig.createPacket("11122")
					.putInt("1193", 0)
					.putString("1186", bankNo)
					.putString("1189", bankPassword).putString("1031", moneyPassword)
					.putString("1192", money).putInt("1028", point);
			// 添加资金账号
			if(FeatureSwitches.getFlag() == 8647){
				tp.putString("1017",et_accout.getText().toString());
			}
			Packet[] packets = new Packet[1];
			packets[0] = new Packet(tp.getData());
			transferRequest = new TradeRequest(packets);
			// Registers before sending so that the reply reaches handleResponse.
			registRequestListener(transferRequest);
			sendRequest(transferRequest, true);
			return;
		}
		((TransferMenuNew) getActivity()).requestBankList();
	}

	// ==========================================【自定义键盘】
	// ===================================================================

	public final void initKeyBoard() {
		/**
		 * 为了消除EditText获取光标时弹出系统输入法，调用下面的方法来处理
		 */
		disableSoftInput(eEdtPw);
		// Created on the bank password field and hidden; the touch and focus listeners below
		// retarget this one helper to whichever password field is active.
		keyboardHelper = new KeyboardHelper(getActivity(), getActivity(),
				eEdtPw, null);
		keyboardHelper.setSecureMode(true);
		keyboardHelper.hide();

		eEdtPw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the field's own touch handling does not
				// run; the cursor is placed from the touch x through moveCursor instead.
				keyboardHelper.show();
				keyboardHelper.setEditText(eEdtPw);
				eEdtPw.requestFocus();
				keyboardHelper.moveCursor(event.getX());
				return true;
			}
		});
		eEdtPw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// A new done listener is set on each focus gain, so Done always hides the
					// keyboard for the field currently attached.
					keyboardHelper.setEditText(eEdtPw);
					keyboardHelper.show();
					keyboardHelper.setOnDoneListener(new KeyboardHelper.KeyboardListener() {

						@Override
						public void onDone() {
							keyboardHelper.hide();
						}
					});
				} else {
					keyboardHelper.hide();
				}

			}
		});

		/**
		 * 为了消除EditText获取光标时弹出系统输入法，调用下面的方法来处理
		 */
		disableSoftInput(eEdtPw2);
		// Mirrors the bank password setup, so both password fields share the same helper instance.
		eEdtPw2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keyboardHelper.show();
				keyboardHelper.setEditText(eEdtPw2);
				eEdtPw2.requestFocus();
				keyboardHelper.moveCursor(event.getX());
				return true;
			}
		});

		eEdtPw2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					keyboardHelper.setEditText(eEdtPw2);
					keyboardHelper.show();
					keyboardHelper.setOnDoneListener(new KeyboardHelper.KeyboardListener() {

						@Override
						public void onDone() {
							keyboardHelper.hide();
						}
					});
				} else {
					keyboardHelper.hide();

				}

			}
		});
	}

	/**
	 * 初始化数字键盘
	 */
	public final void initEdit_NumberKeyBoard(View parent) {

		// The keyboard is drawn inside the fl_keyboard_parent frame that sits under the root
		// layout.
		rootlayout = (RelativeLayout) parent.findViewById(R.id.rl_root);
		viewparent = (FrameLayout) parent.findViewById(R.id.fl_keyboard_parent);

		keyboardhelper = new SafeKeyboardHelper();
		keyboardhelper.setLogo(getResources().getDrawable(R.drawable.icon_tm), getResources().getString(R.string.app_name));
		keyboardhelper.attach(getActivity(), rootlayout, viewparent);

		// Masks both password fields from the start; configureInputFields later sets each field's
		// transformation per bank.
		eEdtPw.setTransformationMethod(PasswordMaskTransformation.getInstance());
		eEdtPw2.setTransformationMethod(PasswordMaskTransformation.getInstance());

		// 金额电脑键盘
		disableSoftInput(eEdtMoney);
		eEdtMoney.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes the touch and only requests focus; the focus listener opens the
				// keyboard, and Done clears focus so the next touch opens it again.
				eEdtMoney.requestFocus();
				return true;
			}
		});

		eEdtMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (FeatureSwitches.isSupportRandomKeyboard()) {
						// When random keyboards are supported, the amount keys keep a fixed order
						// while the password keys are shuffled.
						keyboardhelper.setRandomKeys(false);
					}
					keyboardhelper.setActive(true);
					keyboardhelper.showKeyboard(eEdtMoney,R.xml.kds_keyboard_number_for_switch_abc_or_symbol,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							eEdtMoney.clearFocus();
							if (keyboardhelper != null)
								keyboardhelper.hideKeyboard();
						}
					});
				}
			}
		});

		// 银行密码数字雨键盘
		disableSoftInput(eEdtPw);
		eEdtPw.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				eEdtPw.requestFocus();
				return true;
			}
		});
		eEdtPw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (FeatureSwitches.isSupportRandomKeyboard()) {
						// Shuffled keys apply to the bank password; the same keyboard layout
						// resource is used as for the amount.
						keyboardhelper.setRandomKeys(true);
					}
					keyboardhelper.setActive(true);
					keyboardhelper.showKeyboard(eEdtPw, R.xml.kds_keyboard_number_for_switch_abc_or_symbol,  new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							eEdtPw.clearFocus();
							if (keyboardhelper != null)
								keyboardhelper.hideKeyboard();
						}
					});
				}
			}
		});

		// 资金密码数字雨键盘
		disableSoftInput(eEdtPw2);
		eEdtPw2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				eEdtPw2.requestFocus();
				return true;
			}
		});

		eEdtPw2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (FeatureSwitches.isSupportRandomKeyboard()) {
						// Same shuffle and layout as the bank password field.
						keyboardhelper.setRandomKeys(true);
					}
					keyboardhelper.setActive(true);
					keyboardhelper.showKeyboard(eEdtPw2,R.xml.kds_keyboard_number_for_switch_abc_or_symbol,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							eEdtPw2.clearFocus();
							if (keyboardhelper != null)
								keyboardhelper.hideKeyboard();
						}
					});

				}

			}
		});
	}

	public final void disableSoftInput(EditText edit) { // 通过反射禁止获取焦点时弹出系统键盘
		// Picks the setter that hides the keyboard by API level: 16 and up use
		// setShowSoftInputOnFocus, 14 and 15 use setSoftInputShownOnFocus, and below 14 the input
		// type is set to TYPE_NULL instead.
		int apilevel = Build.VERSION.SDK_INT;
		String methodName = apilevel >= 16 ? "setShowSoftInputOnFocus"
				: (apilevel >= 14 ? "setSoftInputShownOnFocus" : null);

		if (methodName == null) {
			edit.setInputType(InputType.TYPE_NULL);
		} else {
			// Also forces the whole window's soft input state to always hidden, not just this
			// field's.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				// Calls the setter through reflection; any lookup or invoke failure is ignored and
				// the field keeps its default keyboard behaviour.
				Method setShowSoftInputOnFocus = EditText.class.getMethod(
						methodName, boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(edit, false);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onFragmentChanged(boolean onFragment) {
		super.onFragmentChanged(onFragment);

		if (!onFragment) {
			// When this page is left, the dropdown is refreshed after 500 ms.
			handler.sendEmptyMessageDelayed(0, 500);
		}
	}

	// ************自定义对话框***********
	public void showConfirmDialog() {
		// The dialog is built up front but shown only after validation passes; on an early return
		// it is discarded without being shown.
		final Dialog yesdialog = new Dialog(this.getActivity());
		View view = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.transfer_dialog, null);
		yesdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		yesdialog.getWindow().setContentView(view);
		yesdialog.setTitle("提示信息");

		TextView bankername = (TextView) view
				.findViewById(R.id.transfer_banker_name);
		TextView bankernumber = (TextView) view
				.findViewById(R.id.transfer_banker_number);
		TextView banker_tips = (TextView) view
				.findViewById(R.id.transfer_banker_tips);

		// 没有密码的情况
		String bankerPw = eEdtPw.getText().toString();
		String accountPw = eEdtPw2.getText().toString();

		String bankMoney = "转账金额：" + eEdtMoney.getText().toString();
		// The dropdown's current item text is shown in the dialog as the bank name.
		String bankNumber = eSpiBankName.getCurrentItem().toString();

		// An empty amount stops here with a prompt before the passwords are looked at.
		if (this.eEdtMoney.getText().toString().length() == 0) {
			showShortToast("   请输入转账金额");
			return;
		} else {
			// Since && binds tighter than ||, this fails only when an enabled field is empty; a
			// disabled field, meaning no password is needed for this bank, may stay empty.
			if ((eEdtPw.isEnabled() && bankerPw.equals("") || eEdtPw2.isEnabled()
					&& accountPw.equals(""))) {
				// refreshPasswordFields empties both password fields, including one that was
				// already filled.
				this.refreshPasswordFields(10);
				return;
			}
		}

		bankernumber.setText(bankMoney);
		bankername.setText("银行名称：" + bankNumber);

		Button customBackButton = (Button) view
				.findViewById(R.id.transfer_negativeButton);
		Button customAcceptButton = (Button) view
				.findViewById(R.id.transfer_positiveButton);

		/**
		 *   取消按钮
		 */
		customBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yesdialog.dismiss();
			}
		});

		/**
		 *   确定按钮
		 */
		customAcceptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submits first, then dismisses; submitTransfer can return without sending, and
				// the dialog still closes in that case.
				submitTransfer();
				yesdialog.dismiss();
			}
		});
		yesdialog.show();
	}

}
