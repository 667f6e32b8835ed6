/*
 * Lets the user file or query a company-action declaration for one stock on the market chosen by
 * shSzType. init runs setContentView, initViews, initData, setListeners and queryBehaviorInfo in
 * that order, because initData and setListeners use the views that initViews finds. initData fills
 * the account and declare-type dropdowns and a two-column table from the intent extras.
 * queryBehaviorInfo then sends a 12670 packet, and its reply may preselect an account and fill
 * stockName. The OK button runs onOkClicked's checks and a confirmation dialog before
 * submitDeclare, and handleResponse tells the two replies apart by comparing the request with the
 * stored queryRequest and declareRequest fields.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BehaviorDeclareNew extends DelegateBaseActivity implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener {
	public DzhHeader mHeader; // 标题栏
	public TableLayout autoTable;
	// 数据
	public int shSzType;// sh:0 sz:1
	public TradeRequest declareRequest; // 申报请求
	public TradeRequest queryRequest; // 公司行为查询请求
	/**
	 * Rows come from getAccounts: column 0 is the account type sent under 1021, column 1 is the
	 * account number, and column 2 is compared with "1" to find the default account; row order
	 * matches the accountSpinner positions.
	 */
	public String[][] accounts; // 股东账户
	/**
	 * headers and fields are parallel, so headers[i] labels the value keyMap.get(fields[i]) in the
	 * table that initData builds.
	 */
	public String[] headers; // 表格项目要显示中文名
	public String[] fields; // 表格项目名
	public Hashtable<String, String> keyMap; // 源报文
	public String stockCode; // 股票代码
	public String stockName; // 股票名称
	public String behaviorCode; // 公司行为代码
	public String bussType; // 业务类型代码
	/**
	 * Copied from the extras unchanged into the 1800 key of the declare packet.
	 */
	public String str1800;

	// 控件
	public DropDownEditTextView accountSpinner;// 股东代码
	public DropDownEditTextView declareTypeSpinner;// 申报类型
	public LinearLayout declareNumLayout;// 申报数量布局
	public EditText declareNumEdit;// 申报数量
	public EditText behaviorCodeEdit;// 公司行为代码
	public Button okButton;// 确定按钮

	/**
	 * bussTypeNames and bussTypeCodes are index-aligned, and onOkClicked looks up bussType among
	 * the codes to pick the name it shows; initData may overwrite or replace both when shSzType is
	 * 1.
	 */
	public String[] bussTypeNames = new String[] { "H63-公司收购", "H64-公开招股", "H65-供股行权", "H66-红利现金选择权"};
	/**
	 * declareTypeNames and declareTypeCodes are index-aligned with the dropdown positions; code
	 * "2" is the query type, which takes no quantity.
	 */
	public String[] declareTypeNames = new String[] { "申报", "查询" };
	public String[] bussTypeCodes = new String[] {"H63", "H64", "H65", "H66"};
	public String[] declareTypeCodes = new String[] {"0", "2"};
	@Override
	public boolean OnChildClick(View view) {
		// Tag 0 closes the screen, any other tag does nothing, and false is returned in every
		// case.
		int tag = (Integer) view.getTag();
		if (tag == 0) {
			finish();
		}
		return false;
	}
	/**
	 * 点击确定按钮
	 */
	public final void onOkClicked() {
		// The query type "2" carries no quantity, so only the other types require the quantity
		// field.
		if (!declareTypeCodes[declareTypeSpinner.getSelectedItemPosition()].equals("2") &&
				declareNumEdit.getText().toString().equals("")) {
			showShortToast("请输入申报数量。");
			return;
		}
		if (TextUtils.isEmpty(behaviorCodeEdit.getText().toString())) {
			showShortToast("请输入公司行为代码。");
			return;
		}
		if (accounts == null || accounts.length == 0) {
			showShortToast("没有股东账号，无法完成委托。");
			return;
		}

		// Finds the position of bussType in bussTypeCodes, and index stays 0 if the code is absent
		// or null. For example, "H65" gives index 2 ("H65-供股行权") with the default four codes, but
		// index 1 ("配股认购") with the three-code list used for shSzType 1.
		int index = 0;
		for (int i = 0; i < bussTypeCodes.length; i++) {
			if (bussTypeCodes[i].equals(bussType)) {
				index = i;
				break;
			}
		}

		DialogModel dialogModel = DialogModel.create();
		if (accounts != null) {
			dialogModel.add("股东账号:", accounts[accountSpinner.getSelectedItemPosition()][1]);
		}
		dialogModel.add("证券代码:", stockCode);
		dialogModel.add("证券名称:", stockName);
		dialogModel.add("业务类型:", bussTypeNames[index]);
		dialogModel.add("申报类型:", declareTypeNames[declareTypeSpinner.getSelectedItemPosition()]);
		dialogModel.add("公司行为代码:", behaviorCodeEdit.getText().toString());
		if (!(declareTypeCodes[declareTypeSpinner.getSelectedItemPosition()]).equals("2")) {
			dialogModel.add("申报数量:", declareNumEdit.getText().toString());
		}
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("委托确认");
		dialog.setTableList(dialogModel.getTableList());
		dialog.setContent("是否确认申报？");
		// The declaration is sent only from the confirm button; the cancel button has no listener.
		dialog.setConfirmButton("确认", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				submitDeclare();
			}
		});
		dialog.setCancelButton("取消", null);
		dialog.show(this);
	}

	/**
	 * 初始化控件
	 */
	public final void initViews() {
		mHeader = (DzhHeader) findViewById(R.id.behaviordeclare_mainmenu_upbar);
		mHeader.create(this, this);
		accountSpinner = (DropDownEditTextView) findViewById(R.id.behavior_sp_account);
		declareTypeSpinner = (DropDownEditTextView) findViewById(R.id.behavior_declare_type);
		declareNumEdit = (EditText) findViewById(R.id.behavior_declareNum);
		declareNumLayout = (LinearLayout) findViewById(R.id.behavior_declareNumLayout);
		behaviorCodeEdit = (EditText) findViewById(R.id.et_behavior_code);
		autoTable = (TableLayout)findViewById(R.id.auto_table);
		okButton = (Button) findViewById(R.id.behavior_ok);
	}

	/**
	 * 初始化数据
	 */
	public final void initData() {
		accountSpinner.setEditable(false);
		declareTypeSpinner.setEditable(false);

		// headers, fields and keyMap come only from these extras, and the table loop below reads
		// all three, so callers must supply them.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			stockCode = bundle.getString("code");
			stockName = bundle.getString("name");
			behaviorCode = bundle.getString("behaviorCode");
			SerMap map = (SerMap)bundle.get("keymap");
			keyMap = map.getMap();
			headers = bundle.getStringArray("headers");
			fields = bundle.getStringArray("fields");
			bussType = bundle.getString("bussType");
			str1800 = bundle.getString("str1800");
			shSzType = bundle.getInt("sh_sz_type");
		}

		// A code passed in is locked by making the field non-focusable; otherwise the user types
		// the code.
		if (!TextUtils.isEmpty(behaviorCode)) {
			behaviorCodeEdit.setText(behaviorCode);
			behaviorCodeEdit.setFocusable(false);
		}

		accounts = getAccounts(shSzType);
		if (FeatureSwitches.getFlag() == 8661
				||FeatureSwitches.getFlag() == 8626
				||FeatureSwitches.getFlag() == 8659
				||FeatureSwitches.getFlag() == 8646) {
			declareTypeNames = new String[] { "申报", "查询"};

			declareTypeCodes = new String[] {"0","2"};
		}
		// For shSzType 1 the business types change. Under GT flag 10 or 11 the four codes are
		// reordered in place, with the names moved to match; otherwise both arrays become three
		// entries without H64.
		if(shSzType == 1){
			if(FeatureSwitches.getGtFlag() == 10||FeatureSwitches.getGtFlag() == 11)
			{
				bussTypeNames[0] = "收购保管";
				bussTypeNames[1] = "供股申报业务";
				bussTypeNames[2] = "红利选择权申报";
				bussTypeNames[3] = "公开配售申报业务 ";

				bussTypeCodes[0] = "H63";
				bussTypeCodes[1] = "H65";
				bussTypeCodes[2] = "H66";
				bussTypeCodes[3] = "H64";
			}else{
				bussTypeNames = new String[] {"收购保管","配股认购","红利选择权申报"};
				bussTypeCodes = new String[] {"H63","H65","H66"};
			}
		}
		// If no accounts are cached, splitRowsByType is called and the lookup is retried once; a
		// result that is still null leaves an empty dropdown.
		if (accounts == null) {
			GgtTradeMenu.splitRowsByType();
			accounts = getAccounts(shSzType);
		}
		if (accounts != null) {
			ArrayList<String> accountCodes = new ArrayList<String>();
			for (int i = 0; i < accounts.length; i++) {
				// Each label is the account type name plus the account number, and position i
				// stays row i of accounts, which onOkClicked and submitDeclare rely on.
				accountCodes.add(TradeConfig.getAccountTypeName(accounts[i][0]) + " " + accounts[i][1]);
			}
			accountSpinner.setDataAndSelect(accountCodes, 0, true);
		} else {
			accountSpinner.setDataAndSelect(new ArrayList<String>(), 0, true);
		}

		ArrayList<String> declareTypes = new ArrayList<String>();
		for (int i = 0; i < declareTypeNames.length; i++) {
			declareTypes.add(declareTypeNames[i]);
		}
		declareTypeSpinner.setDataAndSelect(declareTypes, 0, true);

		// Builds one table row per header, holding a label and the formatted keyMap value for the
		// field at the same index, so fields needs at least headers.length entries.
		TableRow[] mTableRowTitle = new TableRow[headers.length];
		CustomTextView[] mLabel1 = new CustomTextView[headers.length];
		CustomTextView[] mValue = new CustomTextView[headers.length];
		for (int i = 0; i < headers.length; i++) {
			mTableRowTitle[i] = new TableRow(this);
			mTableRowTitle[i].setGravity(Gravity.CENTER);

			mLabel1[i] = new CustomTextView(this);
			mLabel1[i].setWidth(0);
			mLabel1[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT, 1f));
			mLabel1[i].setTextColor(0xff6478b5);
			mLabel1[i].setGravity(Gravity.LEFT);
			mLabel1[i].setMaxSize(16);
			mLabel1[i].setPadding(50,5,10,5);

			mTableRowTitle[i].addView(mLabel1[i]);
			mLabel1[i].setText(headers[i]);
			mValue[i] = new CustomTextView(this);
			mValue[i].setWidth(0);
			mValue[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT, 1f));
			mValue[i].setTextColor(getResources().getColor(R.color.black));
			mValue[i].setGravity(Gravity.LEFT);
			mValue[i].setMaxSize(16);
			mValue[i].setPadding(50, 5, 50, 5);
			mTableRowTitle[i].addView(mValue[i]);
			String showText = Functions.formatText(TradeConfig.formatFieldValue(fields[i], keyMap.get(fields[i])));
			mValue[i].setText(showText);
			autoTable.addView(mTableRowTitle[i]);
		}
	}

	/**
	 * 设置事件监听
	 */
	public final void setListeners() {
		declareTypeSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener() {
			@Override
			public void onItemChanged(String value, int pos) {
				if (value == null){
					return;
				}
				// pos indexes declareTypeCodes, and the query code "2" hides the quantity row.
				if (declareTypeCodes[pos].equals("2")) {
					declareNumLayout.setVisibility(View.GONE);
				} else {
					declareNumLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOkClicked();
			}
		});
	}

	/**
	 * 提交申报
	 */
	public final void submitDeclare() {
		if (accounts == null || accounts.length == 0) {
			return;
		}
		// Stays empty for the query type, which matches the quantity left out of the confirmation
		// dialog.
		String declareNum = "";
		if (!declareTypeCodes[declareTypeSpinner.getSelectedItemPosition()].equals("2")) {
			declareNum = declareNumEdit.getText().toString();
		}
		String code = stockCode;
		// The account type and number come from the accounts row at the dropdown position, and the
		// quantity key is sent even when it is empty.
		TradePacket tp = TradeConfig.createPacket("12772").put("1021", accounts[accountSpinner.getSelectedItemPosition()][0])
				.put("1019", accounts[accountSpinner.getSelectedItemPosition()][1]).put("1036", code)
				.put("6034", behaviorCodeEdit.getText().toString()).put("1738", bussType)
				.put("6035",declareTypeCodes[declareTypeSpinner.getSelectedItemPosition()])
				.put("6036", declareNum).put("2315", "3").put("1800", str1800);
		// fillMarketInfo gets the packet before getData serializes it, so anything it adds is
		// sent.
		fillMarketInfo(shSzType, tp);
		Packet[] pks = new Packet[] { new Packet(tp.getData()) };
		declareRequest = new TradeRequest(pks);
		// The listener is registered before sending so that the reply reaches handleResponse,
		// where it is matched against declareRequest.
		registRequestListener(declareRequest);
		sendRequest(declareRequest);
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		mHeader.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		String title = "公司行为申报";
		// Flag 8615 changes only the header text.
		if(FeatureSwitches.getFlag() == 8615){
			title = "公司通知信息";
		}
		config.style = 40;
		config.title = title;
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		mHeader = title;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		TradePacket tp;
		TradeResponse tresponse = (TradeResponse) response;
		Packet p = tresponse.getPack();
		// Stops when verifyConnectedWithContext rejects the packet, before either reply is parsed.
		if (!Packet.verifyConnectedWithContext(p, this)) {
			return;
		}

		if (request == queryRequest) {
			tp = TradePacket.parse(p.getData());
			tp.isSuccess();
			int count = tp.getRowCount();
			// An empty result leaves the stock name and the account selection unchanged.
			if (count == 0) {
				return;
			}

			// Fills the name only if the extras gave none, so the confirmation dialog can show it.
			if (TextUtils.isEmpty(stockName)) {
				stockName = tp.getString(0, "1037");
			}

			// The 1021 value is matched against column 0 of accounts. The first loop stops at a
			// matching row whose column 2 is "1"; if no match is flagged, the second loop selects
			// the first match. For example, with matches at rows 1 and 3 and neither flagged, the
			// first loop ends on row 3 and the second resets the selection to row 1.
			String account = tp.getString(0, "1021");
			if (account != null&&accounts!=null&&accounts.length!=0) {
				boolean isDefaultSelect = false;
				for (int i = 0, l = accounts.length; i < l; i++) {
					if (accounts[i][0].equals(account)) {
						String defaultAccount = accounts[i][2];
						// 默认账号
						if (defaultAccount != null && defaultAccount.equals("1")) {
							accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
							isDefaultSelect = true;
							break;
						}
						accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
					}
				}
				if (!isDefaultSelect) {
					for (int i = 0, l = accounts.length; i < l; i++) {
						if (accounts[i][0].equals(account)) {
							accountSpinner.setDataAndSelect(accountSpinner.getDataList(), i, true);
							break;
						}
					}
				}
			}
			return;
		} else if (request == declareRequest) {
			tp = TradePacket.parse(p.getData());
			// On failure promptTrade shows the message and the screen stays open.
			if (!tp.isSuccess()) {
				promptTrade(tp.getMessage());
				return;
			}
			String errorStr = tp.getString(0, "1208");
			String declareNum = tp.getString(0, "1042");
			// A non-empty 1208 text takes priority over the 1042 entrust number. Either dialog
			// closes the screen on confirm, and if both values are empty nothing is shown.
			if (!TextUtils.isEmpty(errorStr)) {
				showMessageDialog("" + errorStr, new BaseDialog.ConfirmListener() {
					@Override
					public void onListener() {
						finish();
					}
				});
			} else if (!TextUtils.isEmpty(declareNum)) {
				showMessageDialog("委托成功，委托编号：" + declareNum + "。", new BaseDialog.ConfirmListener() {
					@Override
					public void onListener() {
						finish();
					}
				});
			}
			return;
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.hgt_behaviordeclare_layout_new);
		initViews();
		initData();
		setListeners();
		queryBehaviorInfo(false);
	}

	/**
	 * 查询公司行为信息
	 */
	public final void queryBehaviorInfo(Boolean fromBehaviorActivity) {
		// Without a stock code no query is sent, so no account is preselected.
		if (stockCode==null) {
			return;
		}
		// The 1021 value is "17" when shSzType is 0 and "21" when it is 1.
		String gtType = "17";
		if (shSzType == 1) {
			gtType = "21";
		}
		TradePacket tp = TradeConfig.createPacket("12670").put("1036", stockCode).put("1021", gtType)
				.put("2315", "3");
		fillMarketInfo(shSzType, tp);
		Packet[] pks = new Packet[] { new Packet(tp.getData()) };
		queryRequest = new TradeRequest(pks);
		registRequestListener(queryRequest);
		sendRequest(queryRequest);
	}


}
