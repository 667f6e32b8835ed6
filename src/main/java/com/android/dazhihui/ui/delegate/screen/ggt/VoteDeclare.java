/*
 * Collects a Hong Kong Connect shareholder vote and sends it as a trade request. init runs
 * initViews, initData and bindListeners in that order. Typing a five-character code, or returning
 * from VoteInfo, sends a code query. Its reply fills the security name and selects a matching
 * shareholder account. The OK button validates the form and shows a confirmation dialog, and only
 * confirming sends the vote. handleResponse tells replies apart by comparing the request object
 * with the four stored request fields, so each send must store its new request in the matching
 * field before it goes out.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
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
import app.util.FeatureSwitches;

/**
 * 港股通投票功能--申报
 */
public class VoteDeclare extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {
	public EditText codeEdit;
	public EditText nameEdit;
	public Button searchButton;
	public EditText announceEdit;
	public EditText proposalEdit;
	public EditText supportEdit;
	public EditText opposeEdit;
	public EditText abstainEdit;
	public EditText countEdit;
	public Button okButton;
	public Button clearButton;
	/**
	 * 选择股东账号
	 */
	public Spinner accountSpinner;
	/**
	 * In rows built from the account reply, column 0 is field 1021, column 1 is the account from
	 * field 1019, and column 2 is field 1394, which the code-query reply checks for "1". Spinner
	 * positions index these rows directly, so the adapter must be built from this same array.
	 */
	public String[][] accountList;

	/** 股票代码 */
	public String code = "";
	/**
	 * market 类型,0:上海市场,1:深圳市场
	 */
	public int marketType;

	/**
	 * Holds the holder-count query sent by requestHolderInfo, which handleResponse matches by
	 * identity to fill countEdit.
	 */
	public TradeRequest stockQueryRequest;
	public TradeRequest checkRequest;
	public TradeRequest voteRequest;
	public TradeRequest accountRequest;

	public LinearLayout countLayout;
    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen. Other tags are ignored, and the method always returns false.
        int tag = (Integer) v.getTag();
        if(tag==0){
            finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace mode) {
        super.changeLookFace(mode);
        header.changeLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
        String titlestr = getResources().getString(R.string.SH_AND_HK_VOTE_DECLARE);
        title.flags = 40;
        title.titleText = titlestr;
        title.childClickListener = this;
    }
	/**
	 * 清空证券输入框
	 */
	public final void clearCodeInput() {
		// Clearing the box fires the text watcher with length 0, which runs clearDetails. Once
		// listeners are bound, this therefore also empties every detail field.
		codeEdit.setText("");
	}

	/**
	 * 清空详细信息
	 */
	public final void clearDetails() {
		nameEdit.setText("");
		announceEdit.setText("");
		proposalEdit.setText("");
		supportEdit.setText("");
		opposeEdit.setText("");
		abstainEdit.setText("");
		countEdit.setText("");
	}
    public DzhHeader header;
    @Override
    public void getTitle(DzhHeader header) {
        this.header=header;
    }
	/**
	 * 港股通投票证券弹出框
	 */
	public final void confirmVote() {
		// The input filter caps the code at five characters, so this check requires exactly five.
		if (codeEdit.getText().length() < 5) {
			showShortToast("请输入5位股票代码。");
			return;
		}
		if (codeEdit.getText().toString().equals("")
				|| announceEdit.getText().toString().equals("")
				|| proposalEdit.getText().toString().equals("")
				|| supportEdit.getText().toString().equals("")
				|| opposeEdit.getText().toString().equals("")
				|| abstainEdit.getText().toString().equals("")) {
			showShortToast("请输入股票代码、公告编号、议案编号、赞成数量、反对数量、弃权数量。");
			return;
		}

		// This check must come before the dialog, because the dialog reads the selected spinner
		// row of accountList.
		if (accountList == null || accountList.length == 0) {
			showShortToast("没有股东账号，无法完成委托。");
			return;
		}
		DialogModel content = DialogModel.create();
		if (accountList != null) {
			content.add("股东账号:",
					accountList[accountSpinner.getSelectedItemPosition()][1]);
		}
		content.add("证券代码:", codeEdit.getText().toString());
		content.add("证券名称:", nameEdit.getText().toString());
		content.add("公告编号:", announceEdit.getText().toString());
		content.add("议案编号:", proposalEdit.getText().toString());
		content.add("赞成数量:", supportEdit.getText().toString());
		content.add("反对数量:", opposeEdit.getText().toString());
		content.add("弃权数量:", abstainEdit.getText().toString());
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("委托确认");
		dialog.setTableRows(content.getTableList());
		dialog.setContentText("是否确认投票？");
		dialog.setConfirmButton(getString(R.string.confirm),
				new BaseDialog.ConfirmListener() {
					@Override
					public void onListener() {
						// sendEntrust reads every field before clearCodeInput runs. In the reverse
						// order, the cleared code would wipe the details through the text watcher,
						// and empty values would be sent.
						sendEntrust();
						clearCodeInput();
					}
				});

		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.showInActivity(this);
	}

	@Override
	public void onOptionMenuSelect(int index) {

	}

	@Override
	public void init(Bundle savedInstanceState) {
		// initData fills the spinner that initViews looks up. Listeners are attached last, so the
		// clears in initData do not trigger the watcher.
		setContentView(R.layout.hgt_votedeclare_layout);
		initViews();
		initData();
		bindListeners();
	}

	public final void initViews() {
	    header=(DzhHeader)findViewById(R.id.vote_mainmenu_upbar);
	    header.setup(this,this);
		accountSpinner = (Spinner) findViewById(R.id.vote_sp_account);
		codeEdit = (EditText) findViewById(R.id.vote_code);
		nameEdit = (EditText) findViewById(R.id.vote_codeName);
		searchButton = (Button) findViewById(R.id.vote_search);
		// A flag value of 8615 relabels the search button, and 8626 below shows the holder-count
		// row.
		if(FeatureSwitches.getFlag()==8615){
			searchButton.setText("议案信息");
		}
		announceEdit = (EditText) findViewById(R.id.vote_announceCode);
		proposalEdit = (EditText) findViewById(R.id.vote_proposalCode);
		supportEdit = (EditText) findViewById(R.id.vote_prosNum);
		opposeEdit = (EditText) findViewById(R.id.vote_conNum);
		abstainEdit = (EditText) findViewById(R.id.vote_abstentNum);
		okButton = (Button) findViewById(R.id.vote_ok);
		clearButton = (Button) findViewById(R.id.vote_clear);
		countLayout= (LinearLayout) findViewById(R.id.ll_count);
		countEdit= (EditText) findViewById(R.id.vote_count);
		if(FeatureSwitches.getFlag()==8626){
			countLayout.setVisibility(View.VISIBLE);
		}
	}

	public final void initData() {
		clearCodeInput();
		clearDetails();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			marketType = extras.getInt("sh_sz_type");
		}
		// With flag 8659, accounts come from a server query answered in handleResponse. Otherwise
		// getAccountsByMarket supplies them, and GgtTradeMenu.splitRowsByType is run once to retry
		// when the first lookup returns null.
		if(FeatureSwitches.getFlag()==8659){
			requestAccounts();
    	}else{
    		accountList=getAccountsByMarket(marketType);
			if(accountList==null){
				GgtTradeMenu.splitRowsByType();
				accountList=getAccountsByMarket(marketType);
			}
			fillAccountSpinner(accountList);
    	}
	}

	public final void bindListeners() {
	    // Five is both the length limit here and the trigger value in onTextChanged.
	    codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		codeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A full code is stored, the keyboard is hidden and the security is queried. Any
				// shorter text, such as after deleting one digit, clears all detail fields,
				// including the announcement and proposal numbers.
				if (s.length() == 5) {
					code = s.toString();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
					sendCheck(false);
				} else {
					clearDetails();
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
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the market, the code and, when accounts exist, the selected account's
				// type and number. The chosen item comes back through onActivityResult.
				Intent intent = new Intent(VoteDeclare.this, VoteInfo.class);
				Bundle bundle = new Bundle();
				code = codeEdit.getText().toString();
				bundle.putInt("sh_sz_type", marketType);
				bundle.putString("code", code);
				if (accountList != null
						&& accountList.length > 0) {
					bundle.putString("AccountType", accountList[accountSpinner
							.getSelectedItemPosition()][0]);
					bundle.putString("AccountCode", accountList[accountSpinner
							.getSelectedItemPosition()][1]);
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, 100);
			}

		});
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmVote();
			}

		});
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearCodeInput();
				clearDetails();
			}

		});
	}
	public final void requestAccounts(){
		// Query 11154 is sent with no extra fields; handleResponse filters its rows by market.
		TradePacket tradePacket =TradeConfig.createPacket("11154");
		Packet packet = new Packet(tradePacket.getData());
		Packet[] packets = { packet };
		accountRequest = new TradeRequest(packets);
		registRequestListener(accountRequest);
		sendRequest(accountRequest);
	}
	public final void requestHolderInfo(){
		// Without a code or any account there is nothing to ask for, because the packet needs the
		// selected account.
		if (code == null || accountList == null || accountList.length == 0) {
			return;
		}
		String markertType;
		// Market type 1 maps to exchange code "21" and any other value to "17", the same codes the
		// account reply is filtered on.
		if (marketType == 1) {
			markertType = "21";
		} else {
			markertType = "17";
		}

		// The announcement and proposal numbers are read from the edit boxes, so these must be
		// filled before this call.
		TradePacket tradePacket = TradeConfig.createPacket("12990")
				.put("1036", code)// 股票代码
				.put("1021", markertType)
				.put("2315", "3")
				.put("1019", accountList[accountSpinner.getSelectedItemPosition()][1])// 股东账号
				.put("6021", announceEdit.getText().toString())// 公告编号
				.put("6076", proposalEdit.getText().toString());// 议案编号
		Packet packet = new Packet(tradePacket.getData());
		Packet[] packets = { packet };
		stockQueryRequest = new TradeRequest(packets);
		registRequestListener(stockQueryRequest);
		sendRequest(stockQueryRequest);
	}
	/**
	 * 按股票代码查询证券信息
	 */
	public final void sendCheck(Boolean isShowProgress) {
		if (code == null) {
			return;
		}
		String markertType;
		// Same market-type-to-code mapping as requestHolderInfo. addMarketParams then adds the
		// base class's market fields.
		if (marketType == 1) {
			markertType = "21";
		} else {
			markertType = "17";
		}
		TradePacket tradePacket =TradeConfig.createPacket("12670")
				.put("1036", code)// 股票代码
				.put("1021", markertType)
				.put("2315", "3");
		addMarketParams(marketType, tradePacket);
		Packet packet = new Packet(tradePacket.getData());
		Packet[] packets = { packet };
		checkRequest = new TradeRequest(packets);
		registRequestListener(checkRequest);
		sendRequest(checkRequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The result code is tested, not the request code.
		if (resultCode == 100) {
			code = data.getExtras().getString("code");
			sendCheck(false);
			codeEdit.setText(code);
			// The announcement and proposal numbers are set after the code box. Setting the code
			// fires the watcher, which clears the details whenever the code is not five
			// characters, so values set earlier could be wiped.
			announceEdit.setText(data.getExtras().getString("announceCode"));
			proposalEdit.setText(data.getExtras().getString("proposalCode"));
			if(FeatureSwitches.getFlag()==8626){
				// Runs last because it reads the announcement and proposal boxes filled just
				// above.
				requestHolderInfo();
			}

		}
	}

	/**
	 * 港股通投票申报界面发送委托请求
	 */
	public final void sendEntrust() {

		if (accountList == null || accountList.length == 0) {
			showShortToast("没有股东账号，无法完成委托。");
			return;
		}
		String code = codeEdit.getText().toString();
		String announceCode = announceEdit.getText().toString();
		String proposalCode = proposalEdit.getText().toString();
		String supportCode = supportEdit.getText().toString();
		String opposeCode = opposeEdit.getText().toString();
		String abstentCode = abstainEdit.getText().toString();
		// The market field comes from column 0 of the selected account, not from the marketType
		// mapping.
		TradePacket tradePacket = TradeConfig.createPacket("12674")
				.put("1021", accountList[accountSpinner.getSelectedItemPosition()][0])// 市场
				.put("1019", accountList[accountSpinner.getSelectedItemPosition()][1])// 股东代码
				.put("1036", code)// 证券代码
				.put("6021", announceCode)// 公告编号
				.put("6020", proposalCode)// 提案编号
				.put("6017", supportCode)// 赞成数量
				.put("6018", opposeCode)// 反对数量
				.put("6019", abstentCode)// 弃权数量
				.put("2315", "3");
		addMarketParams(marketType, tradePacket);
		Packet packet = new Packet(tradePacket.getData());
		Packet[] packets = { packet };
		voteRequest = new TradeRequest(packets);
		registRequestListener(voteRequest);
		sendRequest(voteRequest);
	}
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet packet = ((TradeResponse) response).getPack();
		if (Packet.verifyConnectedWithContext(packet, this)) {
			if (request == accountRequest) {
				TradePacket responsePacket = TradePacket.parse(packet.getBody());
				if (responsePacket.isSuccess()) {
					// Two passes are made. The first counts rows whose 1021 value matches the
					// market ("17" for 0, "21" for 1) to size the array, and the second copies
					// those rows. For example, codes "17", "21", "17" with marketType 0 give a
					// two-row list.
					int totalRows = responsePacket.getRowCount();
					int hgtRows = 0;
					String exchangeType;
					for (int i = 0; i < totalRows; i++) {
						exchangeType = Functions.nonNull(responsePacket.getValue(i,
								"1021"));
						if (marketType == 0
								&& exchangeType.equals("17")) {
							hgtRows++;
						}else if(marketType == 1
								&& exchangeType.equals("21")){
							hgtRows++;
						}
					}
					// With no matching account, a dialog offers to open the permission. Both
					// buttons finish this screen, and the account list is left unchanged.
					if (hgtRows == 0) {
						String message = "";
						if (marketType == 0) {
							message = "您还未开通沪港通权限！请先去开通权限。";
						} else if (marketType == 1) {
							message = "您还未开通深港通权限！请先去开通权限。";
						}
						showConfirmDialog(message, new BaseDialog.ConfirmListener() {

							@Override
							public void onListener() {
								GhGgtAuthorityActivity.start(VoteDeclare.this,marketType);
								finish();
							}
						}, new BaseDialog.ConfirmListener() {

							@Override
							public void onListener() {
								finish();
							}
						}, false);
						return;
					}
					accountList = new String[hgtRows][3];
					int rowNumber = 0;
					for (int i = 0; i < totalRows; i++) {
						exchangeType = Functions.nonNull(responsePacket.getValue(i,
								"1021"));
						if (marketType == 0
								&& exchangeType.equals("17")) {
							accountList[rowNumber][0] = responsePacket.getValue(i,
									"1021");
							accountList[rowNumber][1] = responsePacket.getValue(i,
									"1019");
							accountList[rowNumber][2] = responsePacket.getValue(i,
									"1394");
							rowNumber++;
						}else if(marketType == 1
								&& exchangeType.equals("21")){
							accountList[rowNumber][0] = responsePacket.getValue(i,
									"1021");
							accountList[rowNumber][1] = responsePacket.getValue(i,
									"1019");
							accountList[rowNumber][2] = responsePacket.getValue(i,
									"1394");
							rowNumber++;
						}
					}
					fillAccountSpinner(accountList);
				} else {
					promptTrade(responsePacket.getErrorMessage());
					return;
				}
			} else if (request == checkRequest) {
				TradePacket responsePacket = TradePacket.parse(packet.getBody());
				if (responsePacket.isSuccess()) {
					boolean isFound=false;
					// The first loop stops at the first row whose type matches the reply's 1021
					// code and whose column 2 is "1". If no such row exists, the second loop
					// selects the first matching row. For example, with rows A and B both matching
					// and only B marked "1", B is chosen; with neither marked, A is chosen.
					String accountCode = responsePacket
							.getValue(0, "1021");
					if (accountCode != null && accountList != null) {
						int length = accountList.length;
						for (int i = 0; i < length; i++) {
							if (accountList[i][0].equals(accountCode)) {
								String conversion = accountList[i][2];
								if (conversion != null && conversion.equals("1")) {
									isFound=true;
									accountSpinner.setSelection(i);
									break;
								}
								accountSpinner.setSelection(i);
							}
						}

						if (!isFound) {
							for (int i = 0; i < length; i++) {
								if (accountList[i][0].equals(accountCode)) {
									accountSpinner.setSelection(i);
									break;
								}
							}
						}
					}
					nameEdit.setText(responsePacket.getValue(0,
							"1037"));
				} else {
					promptTrade(responsePacket.getErrorMessage());
					return;
				}
			} else if (request == voteRequest) {
				TradePacket responsePacket = TradePacket.parse(packet
						.getBody());
				if (responsePacket.isSuccess()) {
					// Field 1208 takes precedence over the order number in 1042. When neither is
					// present, no message is shown and the code is kept.
					String errorInfo = responsePacket.getValue(0,
							"1208");
					String orderNumber = responsePacket.getValue(0,
							"1042");
					if (errorInfo != null) {
						promptTrade("" + errorInfo);
						clearCodeInput();
						return;
					} else if (orderNumber != null) {
						promptTrade("委托成功，委托编号：" + orderNumber + "。");
						clearCodeInput();
						return;
					}
				} else {
					promptTrade(responsePacket.getErrorMessage());
				}
			}else if(request == stockQueryRequest){
				TradePacket inPacket = TradePacket.parse(packet.getBody());
				// The holder count is read from row 0, field 1462, of the reply without a success
				// check.
				String count=Functions.nonNull(inPacket.getValue(0,
						"1462"));
				countEdit.setText(count);
			}
		}
	}

	public final void fillAccountSpinner(String[][] accountList) {
		// Each label is the account type name, a space, and the account number. Selection resets
		// to the first row. A null list only disables the spinner and keeps any earlier adapter.
		if (accountList != null) {
			int length = accountList.length;
			String[] tempAccountList = new String[length];
			for (int i = 0; i < length; i++) {
				tempAccountList[i] = TradeConfig.getAccountTypeName(accountList[i][0])
						+ " " + accountList[i][1];
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, tempAccountList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(adapter);
			accountSpinner.setSelection(0);
		} else {
			accountSpinner.setEnabled(false);
		}
	}
}
