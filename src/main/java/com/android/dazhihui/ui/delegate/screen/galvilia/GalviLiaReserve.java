/*
 * Runs a screen that books or changes a withdrawal reservation over the trade protocol, in one of
 * two modes taken from the "id_Mark" extra. In mode 0 it shows a paged list from request 12318 and
 * fills the code field and the date spinner from a tapped row, or from row 0 of the first reply.
 * It also asks for the available amount. In mode 1 it hides the list rows and uses the date,
 * callARG and fundcode passed in the extras. Either way the confirm button checks that an amount
 * is entered, shows a summary dialog, and on confirm sends request 12312. Replies are routed by
 * comparing the request with the three stored request fields, so each field must hold the latest
 * request of its kind.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.client.ProgressUnlockSets;
import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/** 现金宝取款预约 */
public class GalviLiaReserve extends DelegateBaseActivity implements DzhHeader.OnChildClickListener,
		DzhHeader.HeaderCallback {
	/**
	 * Shown in the header through createTitleObj and used as the confirm dialog's title.
	 */
	public String title;
	/** 模式 0预约取款 1预约修改 */
	public int mark;
	/** 赎回日期 */
	public String date;
	/** 申赎时间类结 */
	public String callARG;
	/** 基金代码 */
	public String fundcode;
	public DzhHeader header;
	public TableRow tableRow_AddFund;
	public TableRow AddReserve;
	public TableRow ModifyReserve;
	public EditText CodeEdit;
	public Spinner DateSpinner;
	public EditText DateEdit;
	public EditText CanEdit;
	public EditText OperateEdit;
	public TableLayoutGroup tableLayout;

	public ArrayList<String> spinnerData;
	public ArrayAdapter<String> spinnerAdapter;

	/**
	 * pageSize and pageStart are sent by requestList as "1277" and "1206". The first page asks for
	 * 20 rows from 0; later pages ask for 10 rows starting at the count already loaded, so after
	 * 20 rows the next request covers rows 20 to 29.
	 */
	public int pageSize = 20;
	public int pageStart = 0;
	/**
	 * Parallel arrays: column_title_S[k] is the header of the column whose value is read from
	 * reply key column_key_S[k].
	 */
	public String[] column_key_S;
	public String[] column_title_S;
	/**
	 * handleResult uses the object identity of this field to recognise list replies.
	 */
	public TradeRequest reservelistRequest;
	/** 列表是否已返回 */
	public boolean loadFinished;
	/** 是否第一次加载 */
	public boolean firstLoad = true;
	public byte wTPH_WTLX = 1; // 委托类型
	public int infoppsize = 0;
	public int infocansize = 0;
	/** 总共的记录条数 */
	public int totalCount = 0;
	/** 本次返回的记录条数 */
	public int realCount = 0;
	public String[][] tableData = null;
	public int[][] tableColor = null;

	/** 列表返回后是否用第一行填充 */
	public boolean firstload = false;

	/**
	 * Set by a row tap; setOperateTable reads the row's data by this index.
	 */
	public int selectedRow;// 记录点击的行号
	public TableLayoutGroup.RowModel rowModel;// 点击行的数据

	/** 预约取款或修改请求 */
	public TradeRequest reserveRequest;
	/** 查询可预约金额 */
	public TradeRequest reserveRequest_C;

	// 返回按钮
	@Override
	public boolean OnChildClick(View view) {
		// Only tag 0 closes the screen; other tags do nothing, and the click is never reported as
		// consumed.
		if (((Integer) view.getTag()).intValue() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		header.refreshLookFace();
	}

	// ===========header重写方法===========
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
		title.title = this.title;
		title.height = 40;
		title.callback = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// With no extras, mark stays 0 and date, callARG and fundcode stay null.
		Bundle bundle = getIntent().getExtras();
		spinnerData = new ArrayList<String>();
		if (bundle != null) {
			mark = bundle.getInt("id_Mark");
			title = bundle.getString("name_Mark");
			date = bundle.getString("id_DATE");
			callARG = bundle.getString("id_callARG");
			fundcode = bundle.getString("id_fundcode");
		}
		setContentView(R.layout.trade_galvilia_reserve);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setup(this, this);
		tableRow_AddFund = (TableRow) findViewById(R.id.CodeRow);
		AddReserve = (TableRow) findViewById(R.id.AddReserve);
		ModifyReserve = (TableRow) findViewById(R.id.ModifyReserve);
		CodeEdit = (EditText) findViewById(R.id.CodeEdit);
		DateSpinner = (Spinner) findViewById(R.id.DateSpinner);
		DateEdit = (EditText) findViewById(R.id.DateEdit);
		CanEdit = (EditText) findViewById(R.id.CanEdit);
		OperateEdit = (EditText) findViewById(R.id.OperateEdit);
		tableLayout = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout);

		// The adapter wraps spinnerData itself, so fillSpinner changes that list in place and then
		// notifies the adapter.
		spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerData);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		DateSpinner.setAdapter(spinnerAdapter);
		initByMark();
	}

	public final void initByMark() {
		// Any other mark value sets up neither the table nor a handler for the confirm button.
		switch (mark) {
		case 0:// 取款预约
			// Set before the first list request so that its reply fills the form from row 0.
			firstload = true;
			setTable();
			requestList();
			break;
		case 1:// 修改预约
			setModifyTable();
			requestCanEdit();
			break;

		default:
			break;
		}
	}

	/** 取款表格界面 */
	public final void setTable() {
		ModifyReserve.setVisibility(View.GONE);
		DateEdit.setText(date);
		// loadSplitPairs returns titles at index 0 and reply keys at index 1.
		String[][] list = ProgressUnlockSets.loadSplitPairs("12319");
		column_title_S = list[0];
		column_key_S = list[1];

		tableLayout.setVisibility(View.VISIBLE);
		tableLayout.setHeaderColumn(column_title_S);
		tableLayout.setPullDownLoading(false);
		tableLayout.setColumnClickable(null);
		tableLayout.setContinuousLoading(true);
		tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
		tableLayout.setDrawHeaderSeparateLine(false);
		tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
		tableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
		tableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
		tableLayout.setLeftPadding(25);
		tableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		tableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		tableLayout.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
		tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
		tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

			@Override
			public void loadingUp() {
				pageSize = 20;
				pageStart = 0;
				requestList();

			}

			@Override
			public void loadingDown(int rows) {
				// Stops when every record is already loaded. For example, with totalCount 25 and
				// 25 rows shown, finishLoading is called; with 20 rows, rows 20 onward are
				// requested.
				if (rows >= totalCount) {
					tableLayout.finishLoading();
				} else {
					pageSize = 10;
					pageStart = rows;
					requestList();
				}
			}
		});

		tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

			@Override
			public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int row) {
				selectedRow = row;
				GalviLiaReserve.this.rowModel = rowModel;
				setOperateTable();
			}

			@Override
			public void onTableHeaderClick(int arg) {

			}

			@Override
			public void onTableColumnClick(TableLayoutGroup.RowModel rowModel, int row, int column) {

			}

			@Override
			public void onTablePlateClick(TableLayoutGroup.RowModel rowModel) {

			}
		});
		Button confirm = (Button) findViewById(R.id.Button01);
		confirm.setText("\u9884\u7ea6\u53d6\u6b3e");
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSetOperateAmount()) {
					showConfirmDialog();
				}
			}
		});
	}

	public void setModifyTable() {
		// 修改预约专用
		tableRow_AddFund.setVisibility(View.GONE);
		AddReserve.setVisibility(View.GONE);
		DateEdit.setText(date);

		Button confirm = (Button) findViewById(R.id.Button01);
		confirm.setText("\u4fee\u6539");
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSetOperateAmount()) {
					showConfirmDialog();
				}
			}

		});
	}

	/** 弹出确认框,确认后发送请求 */
	public final void showConfirmDialog() {
		// Both mode 0 and mode 1 reach this method through their confirm buttons.
		ArrayList<String[]> list = mark == 0 ? getReserveTable() : mark == 1 ? getModifyTable() : null;
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.setTableList(list);
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				reserveAction();
			}
		});
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.show(this);
	}

	public void setOperateTable() {
		clearAmount();
		Hashtable<String, String> data = getTableRowData(selectedRow);
		// The row's "1287", "1800" and "1090" values become date, callARG and fundcode, which
		// reserveAction sends back under the same keys.
		date = Functions.safeString((data.get("1287")));
		callARG = Functions.safeString((data.get("1800")));
		fundcode = Functions.safeString((data.get("1090")));
		CodeEdit.setText(fundcode);

		// The row's date value may hold several dates joined by char 0x2, and each one becomes a
		// spinner choice.
		fillSpinner(date);

	}

	/** 首次加载列表后用第一行填充 */
	public final void loadFirstRow() {
		// firstload is cleared on the first call, so only one list reply fills the form this way.
		if (firstload) {
			firstload = false;
			Hashtable<String, String> data = getTableRowData(0);
			date = Functions.safeString((data.get("1287")));
			callARG = Functions.safeString((data.get("1800")));
			fundcode = Functions.safeString((data.get("1090")));
			CodeEdit.setText(fundcode);
			fillSpinner(date);
		}
	}

	/** 清除金额 */
	public final void clearAmount() {
		OperateEdit.setText("");
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet pack = ((TradeResponse) response).getPack();
		// The body is parsed only when verifyConnectedWithContext accepts the packet.
		if (Packet.verifyConnectedWithContext(pack, this)) {
			TradePacket trade = TradePacket.parse(pack.getBody());
			handleResult(request, trade);
		}
	}

	/**
	 * 处理请求结果
	 * 
	 * @param request
	 * @param trade
	 */
	public final void handleResult(Request request, TradePacket trade) {
		if (trade.isSuccess()) {
			if (request == reservelistRequest) {
				loadFinished = true;
				// totalCount comes from key "1289"; loadingDown compares it with the loaded row
				// count.
				totalCount = trade.getInt("1289");
				realCount = trade.getRowCount();
				ArrayList<TableLayoutGroup.RowModel> arr;
				// The no-record background is shown only when this reply is empty and the table
				// holds no rows.
				if (realCount == 0 && tableLayout.getDataModel().size() <= 0) {
					tableLayout.setBackgroundResource(R.drawable.norecord);// 表格为空时显示的图片
				} else {
					tableLayout.setBackgroundResource(R.drawable.white_shadow_bg);

					arr = new ArrayList<TableLayoutGroup.RowModel>();
					if (realCount > 0) {
						for (int h = 0; h < realCount; h++) {
							TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();
							String[] strings = new String[column_title_S.length];
							int[] color = new int[column_title_S.length];
							for (int k = 0; k < column_title_S.length; k++) {
								try {
									// A value that cannot be read or trimmed becomes "-" before
									// formatValue runs.
									String value = trade.getString(h, column_key_S[k]);
									strings[k] = value.trim();
								} catch (Exception e) {
									strings[k] = "-";
								}
								strings[k] = TradeConfig.formatValue(column_key_S[k], strings[k]);
								color[k] = getResources().getColor(R.color.list_header_text_color);
							}
							rowModel.values = strings;
							rowModel.colors = color;
							arr.add(rowModel);
						}
						// Rows are stored and shown at offset pageStart, so a page of 10 from row
						// 20 fills rows 20 to 29.
						saveTableData(trade, pageStart);
						tableLayout.refreshData(arr, pageStart);
						loadFirstRow();
					}
					// The available amount is requested again after every list reply that reaches
					// this branch.
					requestCanEdit();
				}
			} else if (request == reserveRequest) {
				// The text under key "1208" of row 0 is shown to the user through promptResult.
				String result = trade.getString(0, "1208");
				promptResult(result, true);
			} else if (request == reserveRequest_C) {// 可预约金额
				// The amount under key "1078" of row 0 fills the available-amount field.
				String maxAmount = trade.getString(0, "1078");
				CanEdit.setText(maxAmount);
			}
		} else {
			promptTrade(trade.getMessage());
		}

	}

	public final ArrayList<String[]> getReserveTable() {
		String reserveDate;
		try {
			// An empty spinner has no selected item, so toString fails and the catch supplies a
			// fallback date.
			reserveDate = DateSpinner.getSelectedItem().toString();
		} catch (Exception e) {
			reserveDate = Functions.safeString(null);
		}
		DialogModel dialogModel = DialogModel.create();
		dialogModel.add("\u4ea7\u54c1\u4ee3\u7801:", CodeEdit.getText().toString());
		dialogModel.add("\u9884\u7ea6\u65e5\u671f:", reserveDate);
		dialogModel.add("\u53d6\u6b3e\u91d1\u989d:", OperateEdit.getText().toString());
		ArrayList<String[]> arrayList = dialogModel.getTableList();
		return arrayList;
	}

	public final ArrayList<String[]> getModifyTable() {
		DialogModel dialogModel = DialogModel.create();
		dialogModel.add("\u9884\u7ea6\u65e5\u671f:", DateEdit.getText().toString());
		dialogModel.add("\u53d6\u6b3e\u91d1\u989d:", OperateEdit.getText().toString());
		ArrayList<String[]> arrayList = dialogModel.getTableList();
		return arrayList;
	}

	public final boolean isSetOperateAmount() {
		// Only an empty string is rejected. Whitespace or non-numeric text passes and is sent as
		// entered.
		if (OperateEdit.getText().toString().equals("")) {
			promptTrade("\t\t\u8bf7\u586b\u5199\u53d6\u6b3e\u91d1\u989d\uff01");
			return false;
		}
		return true;
	}

	public final void requestList() {
		// Asks for one page of the list, starting at pageStart and pageSize rows long.
		TradePacket trade = TradeConfig.createPacket(String.valueOf(12318)).putInt("1206", pageStart).putInt("1277", pageSize);
		Packet[] packets = { new Packet(trade.getData()) };
		reservelistRequest = new TradeRequest(packets);
		registRequestListener(reservelistRequest);
		sendRequest(reservelistRequest, true);
	}

	public final void requestCanEdit() {
		// 可预约金额
		TradePacket cangetTradePacket = TradeConfig.createPacket(String.valueOf(11104)).put("1028", "0");
		Packet[] cangetPckArray = { new Packet(cangetTradePacket.getData()) };
		reserveRequest_C = new TradeRequest(cangetPckArray);
		registRequestListener(reserveRequest_C);
		sendRequest(reserveRequest_C, true);
	}

	public final void reserveAction() {
		// The operation code equals mark, and the amount field is cleared right after the request
		// is sent.
		int operate = 0;
		switch (mark) {
		case 0:// 预约取款
			operate = 0;
			reserveAction(operate);
			clearAmount();
			break;
		case 1:// 预约修改
			operate = 1;
			reserveAction(operate);
			clearAmount();
			break;
		default:
			break;
		}

	}

	/**
	 * 发送预约请求
	 * 
	 * @param operate
	 */
	public final void reserveAction(int operate) {
		String tipCode = String.valueOf(12312);
		String entrustType = String.valueOf(operate);
		// In mode 0 the date comes from the spinner choice; in mode 1 it comes from the date
		// passed in the extras.
		String dateT = "";
		switch (mark) {
		case 0:
			try {
				dateT = DateSpinner.getSelectedItem().toString();
			} catch (Exception e) {
				dateT = Functions.safeString("");
			}
			break;
		case 1:
			dateT = Functions.safeString(date);
			break;

		default:
			break;
		}
		String amount = OperateEdit.getText().toString();
		String callback = Functions.safeString(callARG);// 申赎类结
		String fundcode2 = Functions.safeString(fundcode);// 基金代码
		String bankcode = Functions.safeString("");// 开户银行
		// One packet carries the amount, date, callARG, fundcode, operation code and an empty bank
		// code under their reply keys.
		TradePacket trade = TradeConfig.createPacket(tipCode)
				.put("1192", amount)// 取款金额
				.put("1287", dateT)// 申赎日期
				.put("1800", callback)// 申赎时间类结
				.put("1090", fundcode2)// 基金代码
				.put("1026", entrustType)// 操作方向
				.put("1186", bankcode);// 开户银行
		Packet[] packets = { new Packet(trade.getData()) };
		reserveRequest = new TradeRequest(packets);
		registRequestListener(reserveRequest);
		sendRequest(reserveRequest, true);
	}

	public final void fillSpinner(String date) {
		String[] strings = splitFields(date);
		if (strings == null) {
			return;
		}
		List<String> list = Arrays.asList(strings);
		// Passing the list to its own removeAll empties it before the new dates are added.
		spinnerData.removeAll(spinnerData);
		spinnerData.addAll(list);
		spinnerAdapter.notifyDataSetChanged();
	}

	public static String[] splitFields(String recordList) {
		// Splits on control char 0x2, so "a" + (char) 0x2 + "b" gives ["a", "b"].
		return recordList.split(String.valueOf((char) 0x2));
	}
}
