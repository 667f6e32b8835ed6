/*
 * Runs a fund purchase, redemption or subscription screen, picked by tradeType (0, 1, 2) from the
 * fragment arguments; that value drives labels, business codes and confirmation rows. Typing a
 * six-character code sends a fund lookup. Its reply selects an account row and sends a limit
 * query, whose reply may in turn send a holder query. The confirm button validates input and shows
 * a confirmation dialog. For types 0 and 2 it may then open a questionnaire dialog and
 * SuitabilityFlow, which calls back onDataReceived to send the entrust. Every reply reaches
 * handleResponse and is matched by identity against the request fields.
 */
package app.fund.autoinvest;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.Packet;
import app.trade.delegate.main.BaseTradeFragment;
import app.reason.SuitabilityFlow;
import app.client.LofFundDialog;
import app.client.TradeConstants;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;

/**
 * LOF/基金交易类(申购/赎回/认购)
 * 
 */
public class FundTradeFragment extends BaseTradeFragment implements SuitabilityFlow.ViewCallback {

	/**
	 * Its text and background are set per trade type; a click validates the inputs and then opens
	 * the confirmation dialog.
	 */
	public Button confirmButton;

	/**
	 * Every text change re-checks the length: exactly six characters sends a lookup, any other
	 * length clears the derived fields.
	 */
	public EditText fundCodeInput;

	public EditText amountEditText;

	/**
	 * List positions follow TradeConfig.accountTable row order, so getSelectedAccountInfo can use
	 * the selected position directly as a row index.
	 */
	public DropDownEditTextView accountSpinner;

	public TextView fundNameView;

	/**
	 * Filled from column "1078" by both the canRequest reply and the limit-query reply, so
	 * whichever arrives last wins.
	 */
	public TextView canAmountView;

	/**
	 * Filled by the limit reply; allBackButton copies this text into the amount field.
	 */
	public TextView limitView;

	public TextView limitLabel;

	public TextView amountLabel;

	public View contentView;

	public Button allBackButton;

	/**
	 * Holds the limit query from queryFundLimit, not the lookup. Each call replaces it, so a reply
	 * to an older request no longer matches in handleResponse.
	 */
	public TradeRequest fundInfoRequest;

	public TradeRequest canRequest;

	/**
	 * Holds the fund lookup sent by queryFundInfo.
	 */
	public TradeRequest checkRequest;

	public TradeRequest entrustRequest;

	public TradeRequest holderRequest = null;

	/**
	 * Set from column "1021" of the lookup reply, not from the typed code. queryHolderAccount
	 * sends it, and the questionnaire listener compares it.
	 */
	public String fundCode;

	/**
	 * Defaults to 0 (purchase) when no arguments are supplied, because it is only assigned in
	 * readArguments.
	 */
	public int tradeType;
	
	/**
	 * accountType comes from the holder reply and is reset by clearFields; markName prefixes the
	 * confirmation title; initialCodes pre-fills the code field.
	 */
	public String accountType,markName,initialCodes;
	
	/**
	 * Created on first need in confirmTrade and reused after that.
	 */
	public LofFundDialog queryDialog;

	// 处理页面请求结果
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		TradePacket tradePacket;
		// The cast assumes every reply is a TradeResponse; a reply with no pack is ignored.
		Packet packet = ((TradeResponse) response).getPack();
		if (packet == null) {
			return;
		}
		if (request == checkRequest) {
			tradePacket = TradePacket.parse(packet.getBody());
			if (tradePacket.isSuccess() && tradePacket.getRowCount() > 0) {
				fundCode = tradePacket.getString(0, "1021");
				int accountNum = TradeConfig.accountTable.length;
				for (int i = 0; i < accountNum; i++) {
					// Selects every row whose first column matches. A row whose "zs" column is "1"
					// wins and ends the loop; otherwise the last match stays selected. Example:
					// rows 1 and 3 match and row 3 has "1", so row 1 is selected, then row 3, and
					// the loop stops.
					if (TradeConfig.accountTable[i][0].equals(fundCode)) {
						String zs = TradeConfig.accountTable[i][2];
						if (zs != null && zs.equals("1")) {
							accountSpinner.setDataAndSelect(
									accountSpinner.getDataList(), i, true);
							break;
						} else {
							accountSpinner.setDataAndSelect(
									accountSpinner.getDataList(), i, true);
						}
					}
				}
				fundNameView.setText(tradePacket.getString(0, "1037"));
				// The limit query is chained after a successful lookup so that it reads the
				// account just selected.
				queryFundLimit();
			}
		} else if (request == canRequest) {
			tradePacket = TradePacket.parse(packet.getBody());
			if (tradePacket.isSuccess() && tradePacket.getRowCount() > 0) {
				canAmountView.setText(tradePacket.getString(0, "1078"));
			}
		} else if (request == fundInfoRequest) {
			tradePacket = TradePacket.parse(packet.getBody());
			if (tradePacket.isSuccess() && tradePacket.getRowCount() > 0) {
				limitView.setText(tradePacket.getString(0, "1462"));
				canAmountView.setText(tradePacket.getString(0, "1078"));
			}
			// The holder query is chained from the limit reply whether or not that reply
			// succeeded, and only under switch value 8635.
			if (FeatureSwitches.getTradeAccountType() == 8635) {
				queryHolderAccount();
			}
		} else if (request == holderRequest) {
			tradePacket = TradePacket.parse(packet.getBody());
			if (tradePacket.isSuccess()) {
				// Stores the holder column through Functions.nonNull; confirmTrade later compares
				// this value with "5".
				accountType = Functions.nonNull(tradePacket.getString(0, "6001"));
			}
		} else if (request == entrustRequest) {
			tradePacket = TradePacket.parse(packet.getBody());
			if (tradePacket.isSuccess()) {
				// On success the message carries column "1042" from the reply; on failure the
				// server's message is shown.
				showMessageDialog("委托请求提交成功。合同号为：" + tradePacket.getString(0, "1042"), true);
			} else {
				showMessage(tradePacket.getMessage());
			}
		}
	}

	/** 根据EditText中的基金代码查询基金信息 */
	public final void queryFundInfo() {
		getSelectedAccountInfo();
		String fundcode = fundCodeInput.getText().toString();
		TradePacket inPacket = TradeConfig.createPacket(String
				.valueOf(11102));
		inPacket.put("1003", "0");
		// The lookup sends the code exactly as typed under "1036", with "1003" fixed to "0".
		inPacket.put("1036", fundcode);
		Packet[] packets = new Packet[] { new Packet(inPacket.getData()) };
		checkRequest = new TradeRequest(packets);
		registRequestListener(checkRequest);
		sendRequest(checkRequest, true);

	}

	/**
	 * 查询限额信息
	 */
	public final void queryFundLimit() {
		// Columns 0 and 1 of the selected account row go into "1021" and "1019".
		String[] accountData = getSelectedAccountInfo();
		String fundcode = fundCodeInput.getText().toString();
		String cmd = "12124";
		TradePacket inPacket = TradeConfig.createPacket(String.valueOf(cmd));
		String businessType = "";
		// Limit business codes: purchase "74", redeem "75", subscribe "73". For example, tradeType
		// 1 sends "75".
		switch (tradeType) {
		case 0:
			businessType = "74";
			break;
		case 1:
			businessType = "75";
			break;
		case 2:
			businessType = "73";
			break;
		default:
			businessType = "74";
			break;
		}

		inPacket.put("1026", businessType);
		inPacket.put("1021", accountData[0]);
		inPacket.put("1019", accountData[1]);
		inPacket.put("1036", fundcode);
		inPacket.put("1041", "");
		inPacket.put("1221", "");
		inPacket.put("1028", "");
		Packet[] packets = new Packet[] { new Packet(inPacket.getData()) };
		fundInfoRequest = new TradeRequest(packets);
		registRequestListener(fundInfoRequest);
		sendRequest(fundInfoRequest, true);
	}

	/**
	 * 提交委托
	 */
	public final void sendEntrust(String override) {
		String[] fund = getSelectedAccountInfo();
		String fundcode = fundCodeInput.getText().toString();
		String cmd = "12896";
		TradePacket inPacket = TradeConfig.createPacket(String.valueOf(cmd));
		String businessType = "";
		// Entrust business codes differ from the limit codes: purchase "2", redeem "3", subscribe
		// "1", and any other type "0".
		switch (tradeType) {
		case 0:
			businessType = "2";
			break;
		case 1:
			businessType = "3";
			break;
		case 2:
			businessType = "1";
			break;
		default:
			businessType = "0";
		}
		String amount = amountEditText.getText().toString();
		inPacket.put("1026", businessType);
		inPacket.put("1021", fund[0]);// 账号
		inPacket.put("1019", fund[1]);
		inPacket.put("1036", fundcode);// 产品代码
		inPacket.put("1040", amount);
		inPacket.put("1041", "");
		inPacket.put("2315", "");
		// "6225" is added only when a value is given: onDataReceived passes the flow's data, while
		// direct submissions pass null.
		if (override != null) {
			inPacket.put("6225", override);
		}
		Packet[] packets = new Packet[] { new Packet(inPacket.getData()) };
		entrustRequest = new TradeRequest(packets);
		registRequestListener(entrustRequest);
		sendRequest(entrustRequest, true);
	}

	/**
	 * 查询账户类别
	 */
	public void queryHolderAccount() {

		// Skips the whole query when TradeConfig disables holder queries, so accountType stays
		// unset.
		if (!TradeConfig.isHolderQueryEnabled()) {
			return;
		}
		String fundcode = fundCodeInput.getText().toString();
		String cmd = "22028";
		TradePacket inPacket = TradeConfig.createPacket(String.valueOf(cmd));
		// The account field uses the fundCode value taken from the lookup reply, while "1036" uses
		// the code currently typed.
		inPacket.put("1021", Functions.nonNull(fundCode));
		inPacket.put("1036", fundcode);
		inPacket.put("1026", "1");
		inPacket.put("2315", "");
		Packet[] packets = new Packet[] { new Packet(inPacket.getData()) };
		holderRequest = new TradeRequest(packets);
		registRequestListener(holderRequest);
		sendRequest(holderRequest, false);

	}

	// 确认对话框的内容
	public final ArrayList<String[]> buildConfirmTable() {
		// Returns null for any type outside 0 to 2, and that null is handed to the dialog
		// unchanged.
		switch (tradeType) {
		case 0:// 申购
			return buildPurchaseTable();
		case 1:// 赎回
			return buildRedeemTable();
		case 2:// 认购
			return buildSubscribeTable();
		default: {
			return null;
		}
		}
	}

	// 认购金额对话框显示
	public final ArrayList<String[]> buildSubscribeTable() {
		// The three table builders differ only in the last label; redemption labels the amount as
		// shares.
		String accountCode = accountSpinner.getCurrentItem();
		String fundCode = fundCodeInput.getText().toString();
		String fundName = fundNameView.getText().toString();
		String amount = amountEditText.getText().toString();
		DialogModel dialogModel = DialogModel.create();
		dialogModel.add("股东账号:", accountCode);
		dialogModel.add("基金名称:", fundName);
		dialogModel.add("基金代码:", fundCode);
		dialogModel.add("认购金额:", amount);
		return dialogModel.getTableList();

	}

	// 申购金额对话框显示
	public final ArrayList<String[]> buildPurchaseTable() {
		String accountCode = accountSpinner.getCurrentItem();
		String fundCode = fundCodeInput.getText().toString();
		String fundName = fundNameView.getText().toString();
		String amount = amountEditText.getText().toString();
		DialogModel dialogModel = DialogModel.create();
		dialogModel.add("股东账号:", accountCode);
		dialogModel.add("基金名称:", fundName);
		dialogModel.add("基金代码:", fundCode);
		dialogModel.add("申购金额:", amount);
		return dialogModel.getTableList();
	}

	// 赎回金额对话框显示
	public final ArrayList<String[]> buildRedeemTable() {
		String accountCode = accountSpinner.getCurrentItem();
		String fundCode = fundCodeInput.getText().toString();
		String fundName = fundNameView.getText().toString();
		String amount = amountEditText.getText().toString();
		DialogModel dialogModel = DialogModel.create();
		dialogModel.add("股东账号:", accountCode);
		dialogModel.add("基金名称:", fundName);
		dialogModel.add("基金代码:", fundCode);
		dialogModel.add("赎回份额:", amount);
		return dialogModel.getTableList();
	}

	public final void initContent() {
		// 根据交易类型显示界面
		switch (tradeType) {
		case 0: {
			// 申购
			applyPurchaseUi();
			break;
		}
		case 1: {
			// 赎回
			applyRedeemUi();
			break;
		}
		case 2: {
			// 认购
			applySubscribeUi();
			break;
		}
		default:
			break;
		}

		// 加载Spinner中的数据
		ArrayList<String> datalist = new ArrayList<String>();
		// Built in table order so list index i matches row i; each entry is the type name for
		// column 0, a space, then column 1.
		if (TradeConfig.accountTable != null) {
			for (int m = 0; m < TradeConfig.accountTable.length; m++) {
				datalist.add(TradeConfig
						.getAccountTypeName(TradeConfig.accountTable[m][0])
						+ " " + TradeConfig.accountTable[m][1]);
			}
		}
		accountSpinner.setEditable(false);
		// The first account is selected initially.
		accountSpinner.setDataAndSelect(datalist, 0, true);

		// 输入基金代码事件监听
		fundCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit that leaves exactly six characters sends a new lookup, even if the
				// code is unchanged.
				if (s.length() == 6) {
					queryFundInfo();
				} else {
					clearFields();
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

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getFundCodeInput(FundTradeFragment.this).getText().toString().length() < 6) {
					showMessage("请输入完整代码");
					return;
				}
				// Only emptiness is checked here; an empty amount gets a prompt that depends on
				// the type, and any other text goes on to the confirmation dialog.
				if (getAmountEditText(FundTradeFragment.this).getText().toString().equals("")) {
					switch (getTradeType(FundTradeFragment.this)) {
					case 0:
						showMessage("请输入金额");
						break;
					case 1:
						showMessage("请输入份额");
						break;
					case 2:
						showMessage("请输入金额");
						break;
					default:
						showMessage("请输入金额");
					}
				} else {
					confirmTrade();
				}
			}
		});
		
		// Set after the watcher is attached, so a six-character initial code starts the lookup at
		// once.
		if(!TextUtils.isEmpty(initialCodes)){
			fundCodeInput.setText(initialCodes);
		}
	}

	// 认购界面
	public final void applySubscribeUi() {
		limitLabel.setText("认购上限");
		amountLabel.setText("认购金额");
		confirmButton.setText("认购");
		amountEditText.setHint("请输入认购金额");
		confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
		// Subscription hides the fill-from-limit button; only the redeem layout shows it.
		allBackButton.setVisibility(View.GONE);
	}

	// 申购界面
	public final void applyPurchaseUi() {
		limitLabel.setText("申购上限");
		amountLabel.setText("申购金额");
		confirmButton.setText("申购");
		amountEditText.setHint("请输入申购金额");
		confirmButton.setBackgroundResource(R.drawable.btn_new_red_selector);
		allBackButton.setVisibility(View.GONE);
	}

	// 赎回界面
	public final void applyRedeemUi() {
		limitLabel.setText("赎回上限");
		amountLabel.setText("赎回份额");
		confirmButton.setText("赎回");
		amountEditText.setHint("请输入赎回份额");
		confirmButton.setBackgroundResource(R.drawable.btn_new_blue_selector);
		// Redemption shows the button that copies the limit into the amount field.
		allBackButton.setVisibility(View.VISIBLE);

	}

	@Override
	public void onDataReceived(String data) {
		// SuitabilityFlow hands back the override value, which is sent as "6225" of the entrust.
		sendEntrust(data);
	}

	@Override
	public void onMessage(String reason) {
		// Null reasons are ignored, so the flow can call this without a message.
		if (reason != null) {
			showMessage(reason);
		}
	}

	@Override
	public void onFailure() {
		showMessage("网络或接口异常，适当性检查中断");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载基金委托界面
		contentView = inflater.inflate(R.layout.trade_loffund_entrust, null,
				false);
		// Views must be bound and arguments read before initUi, because initContent uses both the
		// views and tradeType.
		bindViews();
		readArguments();
		initUi();
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On return, continues a pending flow step, but only when logged in and this fragment is
		// the flow's registered callback.
		if (FeatureSwitches.isLoggedIn()
				&& SuitabilityFlow.getInstance().isSameCallback(this)
				&& SuitabilityFlow.getInstance().isPendingAction()) {
			SuitabilityFlow.getInstance().proceedNextStep();
		}
	}
	
	public final void clearFields(){
		limitView.setText("");
		fundNameView.setText("");
		amountEditText.setText("");
		canAmountView.setText("");
		// Reset so that an earlier holder result cannot affect the special-case check in
		// confirmTrade.
		accountType = null;
	}
	
	public final void readArguments(){
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Bundle.getInt returns 0 for a missing key, which selects purchase.
			tradeType = bundle.getInt("id_Mark");
			markName = bundle.getString("name_Mark");
			initialCodes = bundle.getString("codes");
		}
	}
	
	public final void submitTrade(String ifsuit){
		// Only logged-in purchases and subscriptions go through the flow, with product "27" and
		// "3" for purchase or "4" for subscription. setOverrideCode is called after startFlow has
		// been given its arguments. Redemptions, or any trade while logged out, send the entrust
		// at once with no override.
		if (FeatureSwitches.isLoggedIn() && (tradeType == 0 || tradeType == 2) ) {
			SuitabilityFlow.getInstance().reset();
			SuitabilityFlow.getInstance().startFlow(getActivity(),
					this, fundCodeInput.getText().toString(),
					getSelectedAccountInfo()[0], getSelectedAccountInfo()[1],
					"27", tradeType == 0 ? "3"
					: "4", "0");
			SuitabilityFlow.getInstance().setOverrideCode(ifsuit);
		} else
			sendEntrust(null);
	}
	
	public final void bindViews(){
		accountSpinner = (DropDownEditTextView) contentView
				.findViewById(R.id.sp_account);
		fundNameView = (TextView) contentView.findViewById(R.id.tv_fundName);
		allBackButton = (Button) contentView.findViewById(R.id.btn_allBack);
		// Copies the limit text into the amount field.
		allBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				amountEditText.setText(limitView.getText().toString());
			}
		});
		fundCodeInput = (EditText) contentView.findViewById(R.id.if_tx2);
		canAmountView = (TextView) contentView.findViewById(R.id.tv_can);
		limitView = (TextView) contentView.findViewById(R.id.tv_limit);
		limitLabel = (TextView) contentView.findViewById(R.id.limitText);
		amountEditText = (EditText) contentView.findViewById(R.id.if_tx3);
		amountLabel = (TextView) contentView.findViewById(R.id.if_name3);
		confirmButton = (Button) contentView.findViewById(R.id.if_btn);
	}

	/** 获取当前选中的账户 */
	public final String[] getSelectedAccountInfo() {
		int accountpoi = accountSpinner.getSelectedItemPosition();
		// With an empty table, three empty strings are returned; otherwise the spinner position is
		// used directly as the row index.
		if (TradeConfig.accountTable.length == 0) {
			return new String[] { "", "", "" };
		}
		return TradeConfig.accountTable[accountpoi];
	}

	/** 初始化界面 */
	public final void initUi() {
		initContent();
	}

	/** 确认交易 */
	public final void confirmTrade() {
		ArrayList<String[]> confirmTable = buildConfirmTable();
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(markName + "确认");
		dialog.setTableList(confirmTable);
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {

			public void onListener() {
				// 基金才有弹窗
				if(FeatureSwitches.isFundTradeMode() && (tradeType == 0 || tradeType == 2)){
					// Under switch value 8635 with accountType "5", the questionnaire dialog is
					// skipped and the trade is submitted directly.
					boolean Special = FeatureSwitches.getTradeAccountType() == 8635
							&& "5".equals(accountType);
					
					if (!Special) {
						if (queryDialog == null) {
							queryDialog = new LofFundDialog(getActivity());
						}
						queryDialog.show(fundNameView.getText().toString(), fundCodeInput.getText().toString(),
								new BaseDialog.ConfirmListener() {

									@Override
									public void onListener() {
										// Product code is "27" unless switch value 8650 is set and
										// fundCode equals "2", in which case it is "29".
										String productcode = "27";
										if (FeatureSwitches.getTradeAccountType() == 8650) {
											if ("2".equals(fundCode)) {
												productcode = "29";
											} else if ("3".equals(fundCode)) {

											}
										}
										SuitabilityFlow.getInstance().sendQuestionnaire(
												fundCodeInput.getText().toString(),
												fundNameView.getText().toString(),
												productcode,
												tradeType == 2 ? "4"
														: "3",
												getSelectedAccountInfo()[0],
												TradeConstants.IS_OTC_0,
												TradeConstants.IS_DEBIT_0);
										// The questionnaire is sent first, then the trade is
										// submitted with override "1".
										submitTrade("1");
									}
								});
					} else {
						submitTrade(null);
					}
				}else{
					submitTrade(null);
				}
			}
		});
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.show(getActivity());
	}
	
	/**
	 * These static helpers only forward to the instance's fields and methods, giving outside code
	 * access to them.
	 */
	public static String getFundCode(FundTradeFragment f){
		return f.fundCode;
	}

	public static String[] getSelectedAccountCodes(FundTradeFragment f){
		return f.getSelectedAccountInfo();
	}
	public static TextView getFundNameView(FundTradeFragment f){
		return f.fundNameView;
	}
	public static TextView getLimitView(FundTradeFragment f){
		return f.limitView;
	}
	public static EditText getAmountEditText(FundTradeFragment f){
		return f.amountEditText;
	}
	public static String getAccountType(FundTradeFragment f){
		return f.accountType;
	}
	/**
	 * Runs submitTrade with the given override value.
	 */
	public static void setPendingAction(FundTradeFragment f,String ifsuit){
		f.submitTrade(ifsuit);
	}
	public static LofFundDialog getQueryDialog(FundTradeFragment f){
		return f.queryDialog;
	}
	public static LofFundDialog setQueryDialog(FundTradeFragment f,LofFundDialog q){
		f.queryDialog = q;
		return q;
	}
	/**
	 * Mirrors the two branches of the code-field watcher.
	 */
	public static void onFullCodeEntered(FundTradeFragment f){
		f.queryFundInfo();
	}
	public static void onPartialCodeEntered(FundTradeFragment f){
		f.clearFields();
	}
	public static EditText getFundCodeInput(FundTradeFragment f){
		return f.fundCodeInput;
	}
	/**
	 * Opens the same confirmation dialog as the confirm button.
	 */
	public static void requestConfirm(FundTradeFragment f){
		f.confirmTrade();
	}
	public static int getTradeType(FundTradeFragment f){
		return f.tradeType;
	}
}
