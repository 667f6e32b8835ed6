/*
 * Shows a paged, server-backed list for one of several trade menus, chosen by the "id_Mark" extra,
 * and turns row taps into detail popups, confirm dialogs and follow-up trade requests. init first
 * reads the intent extras, which pick the header and column-key arrays and many flags. It then
 * builds the table, the optional date-range search and the optional code search, and onResume
 * clears the table and asks for the first 20 rows. requestListPage builds a packet whose request
 * id and fields depend on selectedIndex and those flags. handleResponse turns the reply into table
 * rows, tracks whether more pages exist, and may open the electronic-sign screen on its own. Row
 * actions each send their own request, and a successful reply shows its message and reloads the
 * list from offset 0.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.core2.AppContext;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.cancel.OtcSessionState;
import app.reason.BaseVerifyCallback;
import app.reason.SuitabilityFlow;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class GalviLiaQuirys extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback{

	/**
	 * Menu id from "id_Mark". It picks the header keys in readIntentExtras, the list request in
	 * requestListPage, the branch in onRowClick and the action in dispatchRowAction.
	 */
	public int						selectedIndex;
	/**
	 * Row model of the last tapped row; confirmSign builds its dialog lines from this row's
	 * displayed values.
	 */
	public TableLayoutGroup.RowModel	selectedRowData;
	public TableLayoutGroup			tableLayout;
	/**
	 * The request fields are kept so handleResponse can match a reply to its request by identity.
	 * Each send replaces the field, so only the newest request of each kind is recognised.
	 */
	public TradeRequest				listRequest;
	public TradeRequest				trustRequest;
	public TradeRequest				cancelRequest;
	public TradeRequest				signRequest;
	public TradeRequest				protocolRequest;
	/**
	 * 20 for a first page or refresh, 10 for each load-more page. A full page (row count equal to
	 * this) is what sets hasMore.
	 */
	public int						pageSize		= 20;
	/**
	 * Row offset sent as "1206". It is also the position the reply rows are placed at in the table
	 * and the offset passed to saveTableData.
	 */
	public int						pageOffset		= 0;
	/**
	 * Updated only while serverPosition is -1; otherwise the load-more listener ignores it.
	 */
	public boolean					hasMore;
	/**
	 * Display labels, parallel to columnKeys: label i describes the value read with columnKeys[i],
	 * and the loops index both arrays with one counter.
	 */
	public String[]					headers;
	public String[]					columnKeys;
	public boolean					firstLoad		= true;
	public LinearLayout				historySearchLayout;
	/**
	 * Number of rows in the latest list reply; a value equal to pageSize means another page may
	 * exist.
	 */
	public int						resultCount		= 0;
	public int						lastResultCount	= 0;
	/**
	 * Sent as "1022" and "1023" only by menus 12454, 12456 and 12976; onSearchClick copies them
	 * from the edit boxes.
	 */
	public String					startDate;
	public String					endDate;
	public EditText					startDateEdit, endDateEdit;
	public Button					searchButton;
	/**
	 * Value "1289" of the last list reply. -1 means paging depends on hasMore; any other value is
	 * the row count at which load-more stops.
	 */
	public int						serverPosition	= -1;

	public String[][]				rowData			= null;
	public int[][]					rowColors		= null;
	/**
	 * Picker fields; months are zero-based as DatePicker delivers them, and the update*Text
	 * methods add 1 when writing the boxes.
	 */
	public int						startYear, startMonth, startDay;
	public int						endYear, endMonth, endDay;
	/**
	 * Count of searches that passed validation; incremented after onSearchClick runs.
	 */
	public int						searchCount		= 0;
	public String					title;
	public DzhHeader				header;
	public Button					reserveButton;
	public EditText					codeEdit;
	public Button					codeSearchButton;
	/**
	 * Defaults to "0" when the extra is absent. "1" sets OtcSessionState.pendingCode for an
	 * already signed row. "2" lets a one-row reply open signing directly, and under the new
	 * appropriateness switch it adds "1026" and codeMark to the 12382 request.
	 */
	public String					idType;
	/**
	 * When 12316, it overrides selectedIndex in both onRowClick and dispatchRowAction, so every
	 * row goes through confirmSign and then requestCancel.
	 */
	public int						tradeType;
	/**
	 * Table position of the last tapped row; the row methods read its raw fields with
	 * getRowData(selectedPosition).
	 */
	public int						selectedPosition;
	public boolean					historyMark;
	public boolean					cancelMark;
	public boolean					codeQueryMark;
	/**
	 * Text typed in the code box, sent as "6002" by menu 12382 when codeQueryMark is set.
	 */
	public String					codeText		= "";
	public String					codeMark;
	/**
	 * May be null. When set, it is sent as "6002" for menu 12382, overriding any earlier "6002",
	 * and compared with the first returned row's "1090".
	 */
	public String					appropriatenessCode;
	/**
	 * 1 turns on the reserve button and options menu for 12314, the modify/cancel dialog for 12314
	 * rows and the sign confirm for 12300 rows.
	 */
	public int						markType;
	public boolean					isGgTopen;
	public boolean					otcSign;
	public int						shSzType;
	public int						protocolType;
	public boolean					isXwrSign;
	/**
	 * Built on the first showDetailPopup call and reused; detailValueViews holds one value cell
	 * per header and is refilled on each call.
	 */
	public SelfPopwindow				detailPopwindow;
	public CustomTextView[]			detailValueViews;
	public LinearLayout				searchLayout;
	/**
	 * Starts false, so a search tap is ignored until the first list reply, list timeout or list
	 * network error sets it true.
	 */
	public boolean					searchPending;
	/**
	 * From the "str1026" extra. When not blank, it replaces whatever "1026" menus 12376 and 12382
	 * would otherwise send.
	 */
	public String					extraCode		= null;
	/** 日期选择监听 */
	public DatePickerDialog.OnDateSetListener	startDateListener	= new DatePickerDialog.OnDateSetListener() {

														@Override
														public void onDateSet(DatePicker view, int year, int month, int day) {
															// Stored zero-based as the picker gives it;
															// updateStartDateText adds 1 for display.
															startYear = year;
															startMonth = month;
															startDay = day;
															updateStartDateText();
														}
													};

	public DatePickerDialog.OnDateSetListener	endDateListener	= new DatePickerDialog.OnDateSetListener() {

														@Override
														public void onDateSet(DatePicker view, int year, int month, int day) {
															// Same as the start listener, for the end-date box.
															endYear = year;
															endMonth = month;
															endDay = day;
															updateEndDateText();
														}
													};

	/**
	 * Pads values below 10 with one leading zero, so 7 gives "07" and 12 gives "12". A four-digit
	 * year passes through unchanged.
	 */
	public static String twoDigits(int n) {
		return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	/**
	 * Returning false means the activity itself never consumes touches that reach it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/** 显示详情弹出框 */
	public void showDetailPopup() {
		// Ignores a position outside the current data model, for example a stale index after the
		// table was cleared.
		if (selectedPosition < 0 || selectedPosition > tableLayout.getDataModel().size() - 1) {
			return;
		}
		final String[] headers = this.headers;
		final String[] columnKeys = this.columnKeys;
		// Raw fields of the row, read with the same keys as columnKeys.
		Hashtable ha = this.getRowData(selectedPosition);
		if (ha == null)
			return;

		// An empty row map shows nothing.
		if (ha.size() > 0) {
			int len = headers.length;
			// The popup and its rows are built once with the header labels of that moment; later
			// calls only refresh the value cells.
			if (detailPopwindow == null) {
				LinearLayout

				bottomPopView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fund_detail_popwin, null);
				TableLayout table_popwin = (TableLayout) bottomPopView.findViewById(R.id.auto_table);
				TableRow table_row[] = new TableRow[len];
				CustomTextView key_tv[] = new CustomTextView[len];
				detailValueViews = new CustomTextView[len];
				for (int i = 0; i < headers.length; i++) {
					table_row[i] = new TableRow(this);
					table_row[i].setGravity(Gravity.CENTER);// 设置表格行的内容居中

					key_tv[i] = new CustomTextView(this);
					// Zero width with weight 1 on both cells splits each row evenly between label
					// and value.
					key_tv[i].setWidth(0);
					key_tv[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT, 1));
					key_tv[i].setTextColor(0xff6478b5);
					key_tv[i].setGravity(Gravity.LEFT);
					key_tv[i].setMaxSize(16);
					key_tv[i].setPadding(50, 5, 10, 5);
					table_row[i].addView(key_tv[i]);
					key_tv[i].setText(headers[i]);
					// value
					detailValueViews[i] = new CustomTextView(this);
					detailValueViews[i].setWidth(0);
					detailValueViews[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
							TableRow.LayoutParams.WRAP_CONTENT, 1));
					detailValueViews[i].setTextColor(getResources().getColor(R.color.black));
					detailValueViews[i].setGravity(Gravity.LEFT);
					detailValueViews[i].setMaxSize(16);
					detailValueViews[i].setPadding(50, 5, 50, 5);
					table_row[i].addView(detailValueViews[i]);
					detailValueViews[i].setText("--");
					table_popwin.addView(table_row[i]);
				}
				detailPopwindow = new SelfPopwindow(GalviLiaQuirys.this);
				detailPopwindow.setBottomView(bottomPopView);
				detailPopwindow.setTitle("详情");
			}
			// Blank or whitespace-only values show "--"; any other value is passed through
			// formatValue for its column key.
			for (int i = 0; i < len; i++) {
				if (!TextUtils.isEmpty(Functions.nullToEmpty((String) ha.get(columnKeys[i])).trim()))
					detailValueViews[i].setText(TradeConfig.formatValue(columnKeys[i], ((String) ha.get(columnKeys[i]))));
				else
					detailValueViews[i].setText("--");
			}
			// toggle shows the popup, or hides it if it is already showing.
			detailPopwindow.toggle(getWindow().getDecorView());
		}
	}

	/**
	 * Opens GalviLiaReserve in mode 0 for a new reservation; onResume reloads this list when the
	 * user comes back.
	 */
	public final void openNewReserve() {
		Bundle b = new Bundle();
		b.putInt("id_Mark", 0);
		b.putString("name_Mark", "新增预约取款");
		startActivity(GalviLiaReserve.class, b);
	}

	/**
	 * Used by the cancel option and the "撤销" button, so both go through confirmSign and then
	 * dispatchRowAction.
	 */
	public final void signClick() {
		confirmSign();
	}

	/**
	 * Opens GalviLiaReserve in mode 1 with the selected row's "1800", "1090" and "1287" values, so
	 * that screen can edit an existing entry.
	 */
	public final void openModifyAmount() {
		Hashtable ha = this.getRowData(selectedPosition);
		String APPLDATE = Functions.nullToEmpty((String) ha.get("1287"));
		String APPLSERIALNO = Functions.nullToEmpty((String) ha.get("1800"));
		String FUNDCODE = Functions.nullToEmpty((String) ha.get("1090"));
		Functions.nullToEmpty((String) ha.get("1186"));

		Bundle b = new Bundle();
		b.putString("id_callARG", APPLSERIALNO);
		b.putString("id_fundcode", FUNDCODE);
		b.putString("id_DATE", APPLDATE);
		b.putInt("id_Mark", 1);
		b.putString("name_Mark", "修改金额");
		startActivity(GalviLiaReserve.class, b);
	}

	public final void openElectronSign() {
		Hashtable ha = this.getRowData(selectedPosition);

		// A "1871" value of "0" blocks signing with a prompt; an empty or missing value does not.
		String SIGNTYPE = Functions.nullToEmpty((String) ha.get("1871"));

		if (SIGNTYPE.equals("0")) {
			promptTrade("不允许签约");
			return;
		}

		String ACCOUNTTYPE = Functions.nullToEmpty((String) ha.get("1021"));
		Functions.nullToEmpty((String) ha.get("1862"));
		Functions.nullToEmpty((String) ha.get("1043"));
		String CASHBALTYPE = Functions.nullToEmpty((String) ha.get("1819"));
		String FUNDCODE = Functions.nullToEmpty((String) ha.get("1090"));
		String FUNDCOMPANY = Functions.nullToEmpty((String) ha.get("1115"));

		String PROTOCOL = Functions.nullToEmpty((String) ha.get("1864"));
		String PROMPTTEXT = Functions.nullToEmpty((String) ha.get("1865"));
		Functions.nullToEmpty((String) ha.get("1866"));
		String DOCURL = Functions.nullToEmpty((String) ha.get("1867"));
		String APPLSERIALNO = Functions.nullToEmpty((String) ha.get("1800"));

		Bundle b = new Bundle();
		// The current menu id is passed on as the sign screen's "id_Mark".
		b.putInt("id_Mark", selectedIndex);
		b.putString("id_fundcode", FUNDCODE);
		b.putString("id_fundcompany", FUNDCOMPANY);
		b.putString("id_document", DOCURL);
		b.putString("id_callARG", APPLSERIALNO);
		b.putString("id_protocol", PROTOCOL);
		b.putString("id_prompttext", PROMPTTEXT);
		b.putString("id_signtype", CASHBALTYPE);
		b.putString("id_accounttype", ACCOUNTTYPE);
		b.putString("id_type", idType);
		b.putBoolean("otc_sign", otcSign);
		// Only one flag set is added, checked in order: isGgTopen, then isXwrSign, then a match of
		// the title against two menu strings.
		if (isGgTopen) {
			b.putInt("sh_sz_type", shSzType);
			b.putString("name_Mark", title);
			b.putBoolean("isggtopen", true);
		} else if (isXwrSign) {
			b.putString("name_Mark", title);
			b.putBoolean("isxwrsign", isXwrSign);
		} else {
			if (title.equals(getResources().getString(R.string.GalviLiaMenu_JHZCGLJHDZHT))) {
				b.putBoolean("isjhzcgljhdzht", true);
			} else if (title.equals(getResources().getString(R.string.TradeMenu_FinancialAgreement))) {
				b.putString("name_Mark", title);
			}
		}

		startActivity(GalviLiaElectronSign.class, b);
		// 理财协议不需要finish
		if (!title.equals(getResources().getString(R.string.TradeMenu_FinancialAgreement))) {
			finish();
		}
	}

	/**
	 * Runs from the confirm dialogs. tradeType 12316 always means cancel; otherwise the menu picks
	 * the request, and menus not listed do nothing. For example, menu 12314 goes to requestSign,
	 * which sends request 12312.
	 */
	public final void dispatchRowAction() {
		if (tradeType == 12316) {
			this.requestCancel();
			return;
		}
		switch (this.selectedIndex) {
		case 12300:
			requestModify();
			break;
		case 12314:
			requestSign();
			break;
		case 12316:
			this.requestCancel();
			break;
		case 12376:
		case 12382:
			this.openElectronSign();
			break;
		case 12520:
			this.requestCancelProduct();
			break;
		}
	}

	/**
	 * Needs headers and selectedIndex, so it must run after readIntentExtras.
	 */
	public final void initTable() {
		// 表头
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		// The menu button is hidden before create so the header is built without it for menu
		// 12382.
		if (selectedIndex == 12382) {
			header.hideMenuButton();
		}
		header.create(this, this);
		historySearchLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
		tableLayout = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout_h);
		tableLayout.setHeaderColumn(headers);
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
		// 加载更多
		tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
			// 上拉加载
			@Override
			public void loadingDown(int cur) {
				// cur is used as the next offset. With serverPosition -1, the next 10 rows are
				// requested only while hasMore. Otherwise loading stops once cur reaches
				// serverPosition: with serverPosition 35, cur 30 asks for 10 rows at offset 30,
				// and cur 40 stops.
				if (serverPosition == -1) {
					if (hasMore) {
						GalviLiaQuirys.this.pageSize = 10;
						GalviLiaQuirys.this.pageOffset = cur;
						GalviLiaQuirys.this.requestListPage(false);
					} else {
						tableLayout.finishLoading();
						return;
					}
				} else if (cur >= serverPosition) {
					tableLayout.finishLoading();
					return;
				} else {
					GalviLiaQuirys.this.pageSize = 10;
					GalviLiaQuirys.this.pageOffset = cur;
					GalviLiaQuirys.this.requestListPage(false);
				}
			}

			// 下拉刷新
			@Override
			public void loadingUp() {
				// Pull-down asks for the first 20 rows again from offset 0.
				GalviLiaQuirys.this.pageSize = 20;
				GalviLiaQuirys.this.pageOffset = 0;
				GalviLiaQuirys.this.requestListPage(false);
			}
		});
		tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

			@Override
			public void onTableRowClick(TableLayoutGroup.RowModel rowModel, int position) {
				// Both fields are set before onRowClick, which reads them.
				selectedPosition = position;
				selectedRowData = rowModel;
				onRowClick();
			}

			@Override
			public void onTablePlateClick(TableLayoutGroup.RowModel rowModel) {
			}

			@Override
			public void onTableColumnClick(TableLayoutGroup.RowModel rowModel, int position, int col) {
			}

			@Override
			public void onTableHeaderClick(int position) {
			}
		});

		initReserveButton();
	}

	/** 确认签约 */
	public final void confirmSign() {
		// Ignores a stale or out-of-range position.
		if (selectedPosition < 0 || selectedPosition > tableLayout.getDataModel().size() - 1) {
			return;
		}
		final Hashtable ha = this.getRowData(selectedPosition);
		if (ha == null)
			return;
		// A "1863" value of "1" means the row is already signed: it only prompts, and with idType
		// "1" also sets OtcSessionState.pendingCode.
		if (Functions.nullToEmpty((String) ha.get("1863")).equals("1")) {
			if (idType.equals("1")) {
				OtcSessionState.pendingCode = "1";
			}
			promptTrade("\t\t已签署");
			return;
		}
		if (this.selectedRowData == null)
			return;
		String[] rowData = this.selectedRowData.values;
		if (rowData == null)
			return;
		final BaseDialog dialog = new BaseDialog();
		final DialogModel dialogModel = DialogModel.create();
		final int len = columnKeys.length;
		// One dialog line per column key, pairing each header label with the value shown in the
		// tapped row.
		for (int i = 0; i < len; i++) {
			dialogModel.add(headers[i] + ":", rowData[i]);
		}
		dialog.setTitle(title);
		dialog.setTableList(dialogModel.getTableList());
		dialog.setContent("你确认吗？");
		dialog.setCancelable(false);
		dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				dispatchRowAction();
			}
		});
		dialog.setCancel(getString(R.string.cancel), null);
		// On the electronic-contract menu with the new suitability check on, the confirm dialog is only
		// shown after the suitability flow calls onDataReceived. onResult only shows an informational
		// dialog.
		if (FeatureSwitches.isNewAppropriateness() && selectedIndex == 12382) {
			// The row's "1090" value is passed to the flow, along with fixed arguments.
			SuitabilityFlow flow = SuitabilityFlow.getInstance();
			flow.startFlow(getActivity(), new BaseVerifyCallback() {

				@Override
				public void onResult(String grade) {
					if (!TextUtils.isEmpty(grade)) {
						BaseDialog dialog = new BaseDialog();
						dialog.setTitle("温馨提示");
						dialog.setContent(grade);
						dialog.setConfirm("确认", null);
						dialog.show(GalviLiaQuirys.this);
					}

				}

				@Override
				public void onDataReceived(String msg) {
					// Shows the confirm dialog built above, whose confirm button runs
					// dispatchRowAction.
					dialog.show(GalviLiaQuirys.this);
				}
			}, (String) ha.get("1090"), null, null, "36", "1", "");
		} else {
			dialog.show(this);
		}
	}

	public final void initReserveButton() {
		reserveButton = (Button) findViewById(R.id.Button01);
		// The button appears only for menu 12314 with markType 1; otherwise it is left as the
		// layout defines it.
		if (selectedIndex == 12314 && markType == 1) {
			reserveButton.setVisibility(View.VISIBLE);
			reserveButton.setText("新增预约");
			reserveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openNewReserve();
				}
			});
		}
	}

	/**
	 * Clears the rows and scroll position, then requests the first 20 rows. Callers pass true from
	 * onResume and the code search, and false after a successful action so the reply comes fresh.
	 */
	public final void resetAndQuery(boolean localCache) {
		tableLayout.clearDataModel();
		tableLayout.resetPosition();
		tableLayout.postInvalidate();
		this.pageOffset = 0;
		this.pageSize = 20;
		this.requestListPage(localCache);
	}

	@Override
	public boolean OnChildClick(View v) {
		// A header child tagged 0 closes the screen; every tap is reported as handled.
		if (((Integer) v.getTag()).intValue() == 0) {
			finish();
		}
		return true;
	}

	/**
	 * Request 12008 with the row's "1800" value; its reply is handled with the other action
	 * replies.
	 */
	public final void requestCancelProduct() {
		String id = String.valueOf(12008);
		Hashtable ha = this.getRowData(selectedPosition);
		String callARG = Functions.nullToEmpty((String) ha.get("1800"));
		TradePacket tp = TradeConfig.createPacket(id).put("1800", callARG);
		Packet[] pk = { new Packet(tp.getData()) };
		this.protocolRequest = new TradeRequest(pk);
		this.registRequestListener(protocolRequest);
		this.sendRequest(protocolRequest, true);
	}

	/**
	 * Request 12306 with the row's "1042", "1090" and "1800" values.
	 */
	public final void requestModify() {
		String id = String.valueOf(12306);
		Hashtable ha = this.getRowData(selectedPosition);
		String FUNDCODE = Functions.nullToEmpty((String) ha.get("1090"));
		String CALLARG = Functions.nullToEmpty((String) ha.get("1800"));
		String REQCHANNEL = Functions.nullToEmpty((String) ha.get("1042"));
		TradePacket tp = TradeConfig.createPacket(id).put("1042", REQCHANNEL).put("1090", FUNDCODE).put("1800", CALLARG);
		Packet[] pk = { new Packet(tp.getData()) };
		this.trustRequest = new TradeRequest(pk);
		this.registRequestListener(trustRequest);
		this.sendRequest(trustRequest, true);
	}

	/**
	 * Request 12312 with a fixed "1026" of "2" plus the row's "1287", "1192", "1090", "1186" and
	 * "1800" values.
	 */
	public final void requestSign() {
		String id = String.valueOf(12312);
		Hashtable ha = this.getRowData(selectedPosition);
		String ENABLEBALANCE = Functions.nullToEmpty((String) ha.get("1192"));
		String FUNDCODE = Functions.nullToEmpty((String) ha.get("1090"));
		String CALLARG = Functions.nullToEmpty((String) ha.get("1800"));
		String DATE = Functions.nullToEmpty((String) ha.get("1287"));
		String FUNDCOMPANY = Functions.nullToEmpty((String) ha.get("1186"));

		TradePacket tp = TradeConfig.createPacket(id).put("1026", "2").put("1287", DATE).put("1192", ENABLEBALANCE).put("1090", FUNDCODE)
				.put("1186", FUNDCOMPANY).put("1800", CALLARG);
		Packet[] pk = { new Packet(tp.getData()) };
		this.signRequest = new TradeRequest(pk);
		this.registRequestListener(signRequest);
		this.sendRequest(signRequest, true);
	}

	/**
	 * Request 12316 with the row's "1115", "1090" and "1800" values.
	 */
	public final void requestCancel() {
		String id = String.valueOf(12316);
		Hashtable ha = this.getRowData(selectedPosition);
		String FUNDCODE = Functions.nullToEmpty((String) ha.get("1090"));
		String CALLARG = Functions.nullToEmpty((String) ha.get("1800"));
		String FUNDCOMPANY = Functions.nullToEmpty((String) ha.get("1115"));
		TradePacket tp = TradeConfig.createPacket(id).put("1115", FUNDCOMPANY).put("1090", FUNDCODE).put("1800", CALLARG);
		Packet[] pk = { new Packet(tp.getData()) };
		this.cancelRequest = new TradeRequest(pk);
		this.registRequestListener(cancelRequest);
		this.sendRequest(cancelRequest, true);
	}

	/** 按当前菜单请求列表数据 */
	public final void requestListPage(boolean localCache) {

		// Sends nothing until TradeConfig reports it is ready.
		if (!TradeConfig.isReady()) {
			return;
		}
		TradePacket tp = null;
		switch (this.selectedIndex) {
		case 12294:
		case 12298:
		case 12300:
		case 12302:
		case 12310:
		case 12314:
		case 12520:
			// These menus send the menu id itself as the request id, with only the page's offset and
			// count.
			tp = TradeConfig.createPacket(String.valueOf(this.selectedIndex));
			tp.putInt("1206", this.pageOffset);
			tp.putInt("1277", this.pageSize);
			break;
		case 12316:
			// Menu 12316 asks with request id 12314, so both menus list the same data and share
			// header keys "12315".
			tp = TradeConfig.createPacket("12314");
			tp.putInt("1206", this.pageOffset);
			tp.putInt("1277", this.pageSize);
			break;
		case 12376:
			tp = TradeConfig.createPacket(String.valueOf(this.selectedIndex));
			if (isGgTopen) {// 电子签名      港股通
				// For this branch, protocolType 0 sends "0". Otherwise shSzType 0 sends "4" and 1
				// sends "9", and any other shSzType leaves "1026" unset.
				if (protocolType == 0)
					tp.put("1026", "0");
				else {
					if (shSzType == 0)
						tp.put("1026", "4");
					else if (shSzType == 1)
						tp.put("1026", "9");
				}
			} else if (isXwrSign) {
				tp.put("1026", "5");
			} else {
				// The value depends on the feature flag; any flag not listed sends an empty
				// "1026".
				int flag = FeatureSwitches.getFlag();
				if (flag == 8606 || flag == 8621) {
					tp.put("1026", "0");
				} else if (flag == 8626) {
					tp.put("1026", "6");
				} else if (flag == 8657) {
					tp.put("1026", "0");
				} else if (flag == 8665) {
					if (protocolType == 0)
						tp.put("1026", "0");
					else
						tp.put("1026", "");
				} else if (flag == 8661 || flag == 8662) {
					tp.put("1026", "0");
				} else {
					tp.put("1026", "");
				}
			}
			// A non-blank extraCode replaces every "1026" value chosen above.
			if (extraCode != null && extraCode.trim().length() > 0) {
				tp.put("1026", extraCode);
			}
			tp.putInt("1206", this.pageOffset);
			tp.putInt("1277", this.pageSize);
			break;
		case 12382:
			tp = TradeConfig.createPacket(String.valueOf(this.selectedIndex));
			// Later puts override earlier ones: the code or appropriateness fields first, then
			// extraCode, then otcSign forcing "1026" to "4" with "2315", then appropriatenessCode
			// forcing "6002". So with otcSign set and an extraCode given, "4" is what gets sent.
			if (codeQueryMark) {
				tp.put("6002", codeText);
			} else {
				if (FeatureSwitches.isNewAppropriateness()) {
					if (idType.equals("2")) {
						tp.put("1026", "4");
						tp.put("6002", codeMark);
					}
				} else {
					if (FeatureSwitches.getFlag() == 8606) {
						tp.put("1026", "4");
					}
				}
			}
			if (extraCode != null && extraCode.trim().length() > 0) {
				tp.put("1026", extraCode);
			}
			if(otcSign){
				tp.put("1026", "4").put("2315", "2");
			}
			
			if (appropriatenessCode != null) {
				tp.put("6002", appropriatenessCode);
			}
			tp.putInt("1206", this.pageOffset);
			tp.putInt("1277", this.pageSize);
			break;
		case 12454:
			tp = TradeConfig.createPacket(String.valueOf(this.selectedIndex));
			tp.put("1022", this.startDate);
			tp.put("1023", this.endDate);
			tp.putInt("1206", this.pageOffset);
			tp.putInt("1277", this.pageSize);
			// Only 12454 also sends an empty "1214".
			tp.put("1214", "");
			break;
		case 12456:
			tp = TradeConfig.createPacket(String.valueOf(this.selectedIndex));
			tp.put("1022", this.startDate);
			tp.put("1023", this.endDate);
			tp.putInt("1206", this.pageOffset);
			tp.putInt("1277", this.pageSize);
			break;
		case 12976:
			tp = TradeConfig.createPacket(String.valueOf(this.selectedIndex));
			tp.put("1022", this.startDate);
			tp.put("1023", this.endDate);
			tp.putInt("1206", this.pageOffset);
			tp.putInt("1277", this.pageSize);

			break;
		}
		Packet[] pk = { new Packet(tp.getData()) };
		this.listRequest = new TradeRequest(pk);
		this.registRequestListener(listRequest);
		// localCache is passed through to sendRequest.
		this.sendRequest(listRequest, localCache);
	}

	@Override
	public void handleResponse(Request r, Response aResponse) {
		// The base class handles the reply first; the connection check may then stop further
		// handling.
		super.handleResponse(r, aResponse);
		TradeResponse response = (TradeResponse) aResponse;
		Packet inPacket = response.getPack();
		if (!Packet.verifyConnectedWithContext(inPacket, this)) {
			return;
		}
		if (r == listRequest) {
			TradePacket tPacket = TradePacket.parse(inPacket.getBody());
			if (tPacket.isOk()) {
				// Any list reply, good or bad, re-enables the search button.
				searchPending = true;
				serverPosition = tPacket.getInt("1289");
				resultCount = tPacket.getRowCount();
				// hasMore is recomputed only when the server gives no position. With pageSize 20,
				// a reply of 20 rows sets it true and a reply of 13 rows sets it false.
				if (serverPosition == -1) {
					if (resultCount == pageSize) {
						hasMore = true;
					} else {
						hasMore = false;
					}
				}
				// An empty reply into an empty table shows the no-record background. For 12382 it
				// also shows a dialog whose confirm closes the screen. An empty reply while rows
				// exist only ends loading.
				if (resultCount == 0 && tableLayout.getDataModel().size() <= 0) {
					if (selectedIndex == 12382) {
						try {
							final BaseDialog dialog = new BaseDialog();
							dialog.setTitle("提示信息");
							dialog.setContent("未查询到该产品的电子合同");
							dialog.setConfirm("确认", new BaseDialog.ConfirmListener() {
								@Override
								public void onListener() {
									finish();
								}
							});
							dialog.show(getActivity());
						} catch (Exception e) {
						}
					}
					tableLayout.setBackgroundResource(R.drawable.norecord);

				} else {
					tableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
					List<TableLayoutGroup.RowModel> datals = new ArrayList<TableLayoutGroup.RowModel>();
					if (resultCount > 0) {
						for (int j = 0; j < resultCount; j++) {
							TableLayoutGroup.RowModel aRowModel = new TableLayoutGroup.RowModel();
							// Each row array is sized by headers. A field read that throws becomes
							// "-" and is still passed through formatValue.
							String[] data = new String[headers.length];
							int[] colors = new int[headers.length];
							for (int i = 0; i < headers.length; i++) {
								try {
									data[i] = tPacket.getString(j, columnKeys[i]).trim();
								} catch (Exception e) {
									data[i] = "-";
								}
								data[i] = TradeConfig.formatValue(columnKeys[i], data[i]);
								colors[i] = this.getResources().getColor(R.color.list_header_text_color);
							}
							aRowModel.values = data;
							aRowModel.colors = colors;
							datals.add(aRowModel);
						}
						// The raw packet is stored at pageOffset; row actions later read raw
						// fields with getRowData.
						this.saveTableData(tPacket, pageOffset);
						tableLayout.refreshData(datals, pageOffset);

					} else {
						tableLayout.finishLoading();
					}
					boolean signOpened = false;
					// A single-row reply with idType "2" or isGgTopen opens signing at once, which
					// may finish this screen.
					if (resultCount == 1) {
						if (idType.equals("2") || isGgTopen) {
							openElectronSign();
							signOpened = true;
						}
					}
					// 返回首条代码与传入代码一致时直接进入签署
					if (!signOpened && resultCount > 0 && selectedIndex == 12382) {
						// When the first returned product code matches the incoming
						// appropriateness code, signing opens directly. This check runs after the
						// single-row check and is skipped when that check already opened signing.
						if ((Functions.nullToEmpty(appropriatenessCode)).equals((Functions.nullToEmpty(tPacket.getString(0, "1090"))))) {
							// Compares null-safe strings, so a missing appropriatenessCode matches
							// only an empty or missing first "1090".
							openElectronSign();
						}
					}
				}
			} else {
				promptTrade(tPacket.getErrorMessage());
				searchPending = true;
				tableLayout.finishLoading();
			}
		} else if ((r == trustRequest) || r == cancelRequest || r == signRequest || r == protocolRequest) {
			TradePacket tPacket = TradePacket.parse(inPacket.getBody());
			if (tPacket.isOk()) {
				// A successful action shows the first row's "1208" text and reloads the list
				// without the cache.
				promptTrade(tPacket.getString(0, "1208"));
				resetAndQuery(false);
			} else {
				promptTrade(tPacket.getErrorMessage());
			}
		}

	}

	@Override
	public void handleTimeout(Request r) {
		super.handleTimeout(r);
		// Only a list timeout stops the loading state and re-enables search; the error prompt
		// appears only when this activity is the current one.
		if (r == this.listRequest) {
			this.tableLayout.finishLoading();
			searchPending = true;
		}
		if (this == AppContext.getInstance().getCurrentActivity()) {
			promptRequestError(1);
		}

	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Order matters: the extras fill headers, selectedIndex and the flags that the three init
		// steps read.
		this.setContentView(R.layout.trade_tianfufund_query);
		readIntentExtras();
		initTable();
		initHistorySearch();
		initCodeSearch();
	}

	@Override
	public void netException(Request r, Exception e) {
		super.netException(r, e);
		// Same handling as handleTimeout, with error code 9 instead of 1.
		if (r == this.listRequest) {
			this.tableLayout.finishLoading();
			searchPending = true;
		}
		if (this == AppContext.getInstance().getCurrentActivity()) {
			promptRequestError(9);
		}

	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Ids 0 and 1 come from showDialog in initHistorySearch; each picker opens on the stored
		// fields, and other ids return null.
		case 0:
			dialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
			((DatePickerDialog) dialog).setTitle("请选择开始日期");
			break;

		case 1:
			dialog = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
			((DatePickerDialog) dialog).setTitle("请选择结束日期");
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Only menu 12314 with markType 1 gets an options menu; returning false shows none.
		if (selectedIndex == 12314 && markType == 1) {
			inflater.inflate(R.menu.trade_galvilia_reserve, menu);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search and is still passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startActivity(SearchStockActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onOptionMenuSelect(int itemId) {
		// Menu items act only on 12314; the cancel item goes through confirmSign before any
		// request.
		if (selectedIndex == 12314) {
			if (itemId == R.id.menu_modify) {
				openModifyAmount();
			} else if (itemId == R.id.menu_cancel) {
				signClick();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list refreshes after the reserve or sign
		// screens close.
		resetAndQuery(true);
	}

	public final void initCodeSearch() {
		// 代码查询组件
		if (!codeQueryMark) {
			return;
		}
		findViewById(R.id.rl_codesearch).setVisibility(View.VISIBLE);
		codeEdit = (EditText) findViewById(R.id.et_code);
		codeSearchButton = (Button) findViewById(R.id.btn_codesearch);
		codeSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The typed code is copied before the reload, so requestListPage sends the current
				// text.
				codeText = codeEdit.getText().toString();
				resetAndQuery(true);
			}
		});
	}

	public final void readIntentExtras() {
		Bundle bundle = this.getIntent().getExtras();
		selectedIndex = bundle.getInt("id_Mark");
		title = bundle.getString("name_Mark");
		idType = bundle.getString("id_type");
		if (idType == null)
			idType = "0";// 未传入时默认为"0"
		codeMark = bundle.getString("code_mark");
		if (codeMark == null)
			codeMark = "";
		appropriatenessCode = bundle.getString("approriateness_code_mark");
		cancelMark = bundle.getBoolean("cancel_Mark", false);
		historyMark = bundle.getBoolean("History_Mark", false);
		codeQueryMark = bundle.getBoolean("Code_query_Mark", false);
		markType = bundle.getInt("mark_type", 0);

		// getInt gives 0 when the key is absent, so tradeType, shSzType and protocolType default
		// to 0.
		tradeType = bundle.getInt("trade_trade");
		isGgTopen = bundle.getBoolean("isggtopen", false);
		shSzType = bundle.getInt("sh_sz_type");
		protocolType = bundle.getInt("protocoltype");
		isXwrSign = bundle.getBoolean("isxwrsign", false);
		extraCode = bundle.getString("str1026");
		otcSign = bundle.getBoolean("otc_sign", false);

		// Each menu loads its header and key pair by the id one above the menu id, for example
		// 12294 loads "12295"; 12314 and 12316 share "12315". Only the listed menus set headers
		// and columnKeys.
		switch (selectedIndex) {
		case 12294: {
			String value1[][] = ProgressUnlockSets.loadSplitPairs("12295");
			this.headers = value1[0];
			this.columnKeys = value1[1];
		}
			break;
		case 12298: {
			String value1[][] = ProgressUnlockSets.loadSplitPairs("12299");
			this.headers = value1[0];
			this.columnKeys = value1[1];
		}
			break;
		case 12300: {
			String value1[][] = ProgressUnlockSets.loadSplitPairs("12301");
			this.headers = value1[0];
			this.columnKeys = value1[1];
		}
			break;
		case 12302: {
			String value1[][] = ProgressUnlockSets.loadSplitPairs("12303");
			this.headers = value1[0];
			this.columnKeys = value1[1];
		}
			break;
		case 12310: {
			String value1[][] = ProgressUnlockSets.loadSplitPairs("12311");
			this.headers = value1[0];
			this.columnKeys = value1[1];
		}
			break;
		case 12314:
		case 12316: {
			String value_qz[][] = ProgressUnlockSets.loadSplitPairs("12315");
			this.headers = value_qz[0];
			this.columnKeys = value_qz[1];
		}
			break;
		case 12376: {
			String value[][] = ProgressUnlockSets.loadSplitPairs("12377");
			this.headers = value[0];
			this.columnKeys = value[1];
		}
			break;
		case 12382: {
			String value_qz[][] = ProgressUnlockSets.loadSplitPairs("12383");
			this.headers = value_qz[0];
			this.columnKeys = value_qz[1];
		}
			break;
		case 12454: {
			String value_qz[][] = ProgressUnlockSets.loadSplitPairs("12455");
			this.headers = value_qz[0];
			this.columnKeys = value_qz[1];
		}
			break;
		case 12456: {
			String value1[][] = ProgressUnlockSets.loadSplitPairs("12457");
			this.headers = value1[0];
			this.columnKeys = value1[1];
		}
			break;
		case 12520: {
			String value1[][] = ProgressUnlockSets.loadSplitPairs("12521");
			this.headers = value1[0];
			this.columnKeys = value1[1];
		}
			break;
		case 12976: {
			String value1[][] = ProgressUnlockSets.loadSplitPairs("12977");
			this.headers = value1[0];
			this.columnKeys = value1[1];
		}
			break;

		}
	}

	// 初始化历史查询界面控件
	public void initHistorySearch() {
		searchLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
		startDateEdit = (EditText) findViewById(R.id.historysearch_et1);
		endDateEdit = (EditText) findViewById(R.id.historysearch_et2);
		searchButton = (Button) findViewById(R.id.historysearch_button1);

		// Both dates start as the current date; history mode then moves the start date back.
		startDate = TradeConfig.getCurrentDate();
		endDate = TradeConfig.getCurrentDate();
		if (historyMark) {
			startDate = TradeConfig.getHistoryStartDate();
			searchLayout.setVisibility(View.VISIBLE);

			// On the first run the boxes get the defaults; otherwise the typed text is taken.
			if (searchCount == 0) {
				startDateEdit.setText(startDate);
				endDateEdit.setText(endDate);
			} else {
				startDate = startDateEdit.getText().toString();
				endDate = endDateEdit.getText().toString();
			}

			startDateEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(0);
				}

			});

			endDateEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(1);
				}

			});

			searchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checked in order: an empty box gives error 0, a length other than 8 gives
					// error 1, and a start later than the end gives error 2. Equal-length digit
					// strings compare in numeric order, so the string compare works for
					// eight-digit year-month-day text.
					if (startDateEdit.getText().toString().length() == 0
							|| endDateEdit.getText().toString().length() == 0) {
						promptDateError(0);
					} else if (startDateEdit.getText().toString().length() != 8
							|| endDateEdit.getText().toString().length() != 8) {
						promptDateError(1);
					} else if (startDateEdit.getText().toString().compareTo(endDateEdit.getText().toString()) > 0) {
						promptDateError(2);
					} else {
						onSearchClick();
						searchCount++;
					}
				}
			});

			// Seeds the start picker from the box text, subtracting 1 to make the month
			// zero-based. The end picker starts at today from Calendar, not from the end box.
			startYear = Integer.valueOf(startDateEdit.getText().toString().substring(0, 4));
			startMonth = Integer.valueOf(startDateEdit.getText().toString().substring(4, 6)) - 1;
			startDay = Integer.valueOf(startDateEdit.getText().toString().substring(6, 8));
			Calendar endDate = Calendar.getInstance();
			endYear = endDate.get(Calendar.YEAR);
			endMonth = endDate.get(Calendar.MONTH);
			endDay = endDate.get(Calendar.DAY_OF_MONTH);
		} else {
			searchLayout.setVisibility(View.GONE);
		}

	}

	// 日期格式错误时提示信息
	public void promptDateError(int errorNo) {
		// Any number other than 0 or 1 shows the third message.
		if (errorNo == 0) {
			promptTrade("　　起始日期和结束日期都必须填写。");
		} else if (errorNo == 1) {
			promptTrade("　　起始日期、结束日期未填写完整。");
		} else {
			promptTrade("　　起始日期,不能比结束日期晚。");
		}
	}

	/**
	 * Same already-signed check as confirmSign, but the dialog only names the row's "1090" value;
	 * confirm runs dispatchRowAction.
	 */
	public final void confirmAgreement() {
		Hashtable ha = this.getRowData(selectedPosition);
		if (ha == null)
			return;
		if (Functions.nullToEmpty((String) ha.get("1863")).equals("1")) {
			if (idType.equals("1")) {
				OtcSessionState.pendingCode = "1";
			}
			promptTrade("\t\t已签署");
			return;
		}
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(this.getString(R.string.warn));
		dialog.setContent("您确定签署" + (String) ha.get("1090") + "协议吗？");
		dialog.setCancelable(false);
		dialog.setConfirm(this.getString(R.string.confirm),
				new BaseDialog.ConfirmListener() {

					@Override
					public void onListener() {
						dispatchRowAction();
					}
				});
		dialog.setCancel(this.getString(R.string.cancel), null);
		dialog.show(this);
	}

	public void onRowClick() {
		// tradeType 12316 overrides the menu, so every row goes straight to confirmSign.
		if (tradeType == 12316) {
			this.confirmSign();
			return;
		}
		switch (selectedIndex) {
		case 12300:
			if (markType == 1) {
				confirmSign();
			} else {
				this.showDetailPopup();
			}
			break;
		case 12314:
			if (markType == 1) {
				showCancelDialog();
			} else {
				this.showDetailPopup();
			}
			break;
		case 12316:
			this.confirmSign();
			break;
		case 12376:
			this.confirmSign();
			break;
		case 12382:
			// With flag 8661 and the financial-agreement title, the simpler agreement dialog
			// replaces confirmSign.
			if (FeatureSwitches.getFlag() == 8661
					&& title.equals(getResources().getString(R.string.TradeMenu_FinancialAgreement))) {// 理财协议签署，单独处理
				confirmAgreement();
				return;
			}
			confirmSign();
			break;
		case 12520:
			this.showEntrustDialog();
			break;

		default:
			// Menus without special handling show the read-only detail popup.
			this.showDetailPopup();
			break;
		}
	}

	/** 显示委托对账弹出框 */
	public void showEntrustDialog() {
		// Ignores a stale or out-of-range position.
		if (selectedPosition < 0 || selectedPosition > tableLayout.getDataModel().size() - 1) {
			return;
		}
		Hashtable ha = this.getRowData(selectedPosition);
		if (ha == null)
			return;

		String ENTRUSTDATE = Functions.nullToEmpty((String) ha.get("1038"));
		String ENTRUSTTIME = Functions.nullToEmpty((String) ha.get("1039"));
		String FUNDNAME = Functions.nullToEmpty((String) ha.get("1090"));
		String REGDETAIL = Functions.nullToEmpty((String) ha.get("1091"));
		String EXREDEMPTIONVOTEING = Functions.nullToEmpty((String) ha.get("1111"));
		String GTBH = Functions.nullToEmpty((String) ha.get("1027"));

		final DialogModel dialogModel = DialogModel.create();
		dialogModel.add("委托日期:", ENTRUSTDATE);
		dialogModel.add("委托时间:", ENTRUSTTIME);
		// The "1090" and "1091" values are joined with no separator.
		dialogModel.add("委托产品:", FUNDNAME + REGDETAIL);
		dialogModel.add("巨额赎回:", EXREDEMPTIONVOTEING);
		dialogModel.add("巨额赎回:", GTBH);

		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.setTableList(dialogModel.getTableList());
		dialog.setCancelable(false);
		// For menu 12520, confirm goes through dispatchRowAction to requestCancelProduct.
		dialog.setConfirm(this.getString(R.string.confirm),
				new BaseDialog.ConfirmListener() {

					@Override
					public void onListener() {
						dispatchRowAction();
					}
				});
		dialog.setCancel(this.getString(R.string.cancel), null);
		dialog.show(this);
	}

	/** 显示撤销和修改弹出框 */
	public final void showCancelDialog() {
		if (selectedPosition < 0 || selectedPosition > tableLayout.getDataModel().size() - 1) {
			return;
		}
		Hashtable ha = this.getRowData(selectedPosition);
		if (ha == null)
			return;

		DialogModel dialogModel = DialogModel.create();
		// Unlike confirmSign, values come from the raw row fields, each formatted by its column
		// key.
		for (int i = 0; i < columnKeys.length; i++) {
			dialogModel.add(headers[i] + ":", TradeConfig.formatValue(columnKeys[i], (String) ha.get(columnKeys[i])));
		}

		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.setTableList(dialogModel.getTableList());
		// Type 2 gives the dialog a second confirm button.
		dialog.setDialogType(2);
		dialog.setConfirm("撤销", new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				// The "撤销" button runs signClick, then confirmSign; for menu 12314 its confirm
				// reaches requestSign, which sends 12312.
				signClick();
			}
		});
		dialog.setConfirm2Button("修改金额", new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				openModifyAmount();
			}
		});
		dialog.setCancel(this.getString(R.string.cancel), null);
		dialog.show(this);
	}

	// 查询按钮监听事件
	public void onSearchClick() {
		// A search is ignored until the previous list response has arrived, which also blocks
		// repeated taps while a query is in flight.
		if (!searchPending) {
			return;
		}
		// Restarts from offset 0 with an empty table; pageSize is left as last set.
		pageOffset = 0;
		tableLayout.clearDataModel();
		endDate = endDateEdit.getText().toString();
		startDate = startDateEdit.getText().toString();
		requestListPage(true);
		// Cleared after sending; set again when the list response or a list request failure arrives.
		searchPending = false;
	}

	/** 更新开始日期控件 */
	public final void updateStartDateText() {
		// Adds 1 back to the zero-based month before padding; month 0 and day 5 give "01" and
		// "05".
		startDateEdit.setText(new StringBuilder().append(twoDigits(startYear)).append(twoDigits(startMonth + 1))
				.append(twoDigits(startDay)));
	}

	/** 更新结束日期控件 */
	public final void updateEndDateText() {
		endDateEdit.setText(new StringBuilder().append(twoDigits(endYear)).append(twoDigits(endMonth + 1))
				.append(twoDigits(endDay)));
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		// The header is refreshed separately because the base class change does not reach it here.
		header.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig i) {
		// Registering this as the listener routes header taps to OnChildClick.
		i.type = 40;
		i.title = this.title;
		i.listener = this;
	}

	@Override
	public void getTitle(DzhHeader d) {
		// Keeps the header instance the callback supplies; initTable also assigns it from the
		// layout.
		header = d;
	}
}
