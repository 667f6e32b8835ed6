/*
 * Shows a paged table of electronic contract records fetched from the trade server and lets the
 * user view or cancel a selected row. The launching intent supplies the query code, the title and
 * the cancel mode. Those values choose the table columns, the request fields and whether the
 * date-range row is shown. The init method builds the table, then the date views, then sends the
 * first query. handleResponse turns each query answer into table rows and drives paging through
 * hasMore and moreFlagIndex. The loaded flag lets startQuery ignore presses while a query is still
 * pending.
 */
package com.android.dazhihui.ui.delegate.screen.electroncontract;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.core2.AppContext;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.Packet;
import app.client.ProgressUnlockSets;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * Acts as its own header listener and title callback, so the header's close tag and title setup
 * are both handled by this class.
 */
public class ElectronContractQuiry extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	public Button queryButton;
	public EditText startDateEdit;
	public EditText endDateEdit;

	/**
	 * The month fields are zero-based like Calendar's (0 is January), so they are shifted by one
	 * when shown as text.
	 */
	public int startYear;// 选中日期
	public int startMonth;
	public int startDay;
	public int endYear;
	public int endMonth;
	public int endDay;

	/**
	 * The same code selects the column set in readIntentExtras and the packet fields in
	 * requestList, and decides in initDateViews whether the date row appears.
	 */
	public int markId = 0; // 查询类型（功能号）
	public DzhHeader header;
	public TableLayoutGroup tableLayout;
	public String title = "";
	/**
	 * headerTitles and columnKeys are parallel: the title at index i labels the value read with
	 * the key at index i.
	 */
	public String[] headerTitles;
	public String[] columnKeys;
	/**
	 * pageSize and pageOffset are sent as fields "1206" and "1277". The first load asks for 20
	 * rows and each later page for 10.
	 */
	public int pageSize = 20;
	public int pageOffset = 0;
	public LinearLayout searchLayout;
	public LinearLayout historyLayout;
	/**
	 * Callbacks compare the incoming request with these fields by identity to tell a list answer
	 * from a cancel answer.
	 */
	public TradeRequest queryRequest;
	public TradeRequest cancelRequest;
	public boolean autoRefresh = true;
	public int recordCount = 0;
	public int totalCount = 0;

	/**
	 * -1 means the answer gave no bound and paging falls back to hasMore. Any other value is
	 * compared with the table's current row count in loadingDown.
	 */
	public int moreFlagIndex = -1;
	public boolean hasMore;
	public boolean cancelMode; // 是否展示可撤销模式的列表
	public int selectedRow; // 被选中的列表行
	public TableLayoutGroup.RowModel selectedRowData;
	public String startDate;
	public String endDate;
	public boolean loaded;

	public String[][] rowData = null;
	public int[][] colorData = null;
	/**
	 * Counts date-query presses that passed validation. initDateViews reads it to choose between
	 * the default dates and the dates already typed.
	 */
	public int queryCount = 0;

	/**
	 * Stores the picked date and rewrites the start field as eight digits. The end listener below
	 * does the same for the end field.
	 */
	public DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
			startYear = year;
			startMonth = month;
			startDay = dayOfMonth;
			showStartDate();
		}
	};

	public DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
			endYear = year;
			endMonth = month;
			endDay = dayOfMonth;
			showEndDate();
		}
	};

	@Override
	public boolean OnChildClick(View v) {
		// 顶栏的关闭按钮
		if (((Integer) v.getTag()).intValue() == 0) {
			ElectronContractQuiry.this.finish();
		}
		return true;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// The order matters: readIntentExtras fills headerTitles before initTableLayout uses them
		// as columns, and initDateViews sets startDate and endDate before requestList sends them
		// for code 12438.
		setContentView(R.layout.trade_tianfufund_query);
		readIntentExtras(); // 获取intent绑定的类型参数
		initTableLayout();
		initDateViews();
		requestList(true);
	}

	/**
	 * 获取intent绑定的参数
	 */
	public final void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		// When the code matches none of the three cases below, headerTitles and columnKeys stay
		// null.
		markId = extras.getInt("id_Mark");
		title = extras.getString("name_Mark");
		cancelMode = extras.getBoolean("cancel_Mark", false);
		String[][] pairs;
		switch (markId) {
		case 12436:
			// The returned pair holds the titles at index 0 and the matching column keys at index
			// 1.
			pairs = ProgressUnlockSets.loadSplitPairs("12437");
			headerTitles = pairs[0];
			columnKeys = pairs[1];
			break;
		case 12438:
			pairs = ProgressUnlockSets.loadSplitPairs("12439");
			headerTitles = pairs[0];
			columnKeys = pairs[1];
			break;
		case 12440:
			pairs = ProgressUnlockSets.loadSplitPairs("12441");
			headerTitles = pairs[0];
			columnKeys = pairs[1];
			break;
		}
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.type = 40;
		config.title = title;
		// Setting the listener to this sends header clicks to OnChildClick, where tag 0 closes the
		// screen.
		config.listener = this;
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		// Uses the header stored earlier by getTitle.
		header.applyLookFace();
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		// Only a failed list query ends the table's loading spinner and reopens startQuery. A
		// failed cancel leaves both alone.
		if (request == queryRequest) {
			loaded = true;
			tableLayout.finishLoading();
		}
		// The tip appears only while this screen is the foreground activity.
		if (this == AppContext.getInstance().getCurrentActivity()) {
			showNetErrorTip(1);
		}
	}

	@Override
	public void netException(Request request, Exception e) {
		super.netException(request, e);
		if (request == queryRequest) {
			loaded = true;
			tableLayout.finishLoading();
		}
		if (this == AppContext.getInstance().getCurrentActivity()) {
			showNetErrorTip(9);
		}
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		TradePacket inPack;
		Packet outPack = ((TradeResponse) response).getPack();
		// Returns before any parsing when the packet fails the connection check.
		if (!Packet.verifyConnectedWithContext(outPack, this)) {
			return;
		}
		if (request == queryRequest) {
			// 查询电子合同的响应
			inPack = TradePacket.parse(outPack.getData());
			if (!inPack.isSuccess()) {
				// Set even on failure, so the query button is not locked out after an error
				// answer.
				loaded = true;
				promptTrade(inPack.getMessage());
				return;
			}

			// The flag is set again once the query has answered. startQuery waits on it, so a
			// second query cannot start while one is still pending.
			loaded = true;
			recordCount = inPack.getRowCount();
			moreFlagIndex = inPack.getInt("1289");
			// With no bound from the server, a full page means more rows may exist. For example,
			// 20 rows for a page of 20 sets hasMore, while 13 clears it. When a bound is present,
			// hasMore keeps its old value.
			if (moreFlagIndex == -1) {
				if (recordCount == pageSize) {
					hasMore = true;
				} else {
					hasMore = false;
				}
			}
			// The no-record background appears only if the table is also empty. An empty later
			// page keeps the rows already shown.
			if (recordCount == 0 && tableLayout.getDataModel().size() <= 0) {
				tableLayout.setBackgroundResource(R.drawable.norecord);
				return;
			}
			tableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
			List<TableLayoutGroup.RowModel> listData = new ArrayList<TableLayoutGroup.RowModel>();
			if (recordCount > 0) {
				for (int len = 0; len < recordCount; len++) {
					TableLayoutGroup.RowModel listRow = new TableLayoutGroup.RowModel();
					String[] shellList = new String[headerTitles.length];
					int[] shellListCoclors = new int[headerTitles.length];

					for (int i = 0; i < headerTitles.length; i++) {
						// A value that cannot be read becomes "-", and it is still passed through
						// formatValue.
						try {
							shellList[i] = inPack.getString(len, columnKeys[i]).trim();
						} catch (Exception e) {
							shellList[i] = "-";
						}
						shellList[i] = TradeConfig.formatValue(columnKeys[i], shellList[i]);
						// Every cell gets the same text colour.
						shellListCoclors[i] = getResources().getColor(R.color.list_header_text_color);
					}
					listRow.values = shellList;
					listRow.colors = shellListCoclors;
					listData.add(listRow);
				}
				setPageOffsetTable(inPack, pageOffset);
				// Rows are placed from pageOffset, so a later page lands after the rows already
				// loaded.
				tableLayout.refreshData(listData, pageOffset);
			}
		} else if (request == cancelRequest) {
			inPack = TradePacket.parse(outPack.getData());
			if (!inPack.isSuccess()) {
				promptTrade(inPack.getMessage());
				return;
			}
			recordCount = inPack.getRowCount();
			BaseDialog dialog = new BaseDialog();
			// Shows the server text from field "1208" of the first answer row.
			dialog.setContent(inPack.getString(0, "1208")); // 信息
			dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() { // 确定
				public void onListener() {
					// After confirming, the list restarts from offset 0 so the cancelled entry's
					// new state is loaded.
					pageOffset = 0;
					tableLayout.clearData();
					requestList(true); // 刷新
				}
			});
			dialog.show(this);
		}
	}

	public void initDateViews() {
		searchLayout = (LinearLayout) this.findViewById(R.id.historysearch_layout01);
		startDateEdit = (EditText) this.findViewById(R.id.historysearch_et1);
		endDateEdit = (EditText) this.findViewById(R.id.historysearch_et2);
		queryButton = (Button) this.findViewById(R.id.historysearch_button1);

		// For any other code the method returns here, so the date fields and the query button
		// never get listeners.
		if (12438 == markId) {
			// 仅此查询类型显示选择时间段的控件
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			searchLayout.setVisibility(View.GONE);
			return;
		}

		// 只有在没有查询过的情况下显示默认的起始日期和结束日期，当查询过之后，记住上一次的起始日期和结束日期。
		if (queryCount == 0) {
			startDate = TradeConfig.getDefaultStartDate();
			endDate = TradeConfig.getDefaultEndDate();
			startDateEdit.setText(startDate);
			endDateEdit.setText(endDate);
		} else {
			startDate = startDateEdit.getText().toString();
			endDate = endDateEdit.getText().toString();
		}
		// 点击日期输入框弹出日期选择对话框
		startDateEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View e) {
				showDialog(0);
			}
		});
		endDateEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View e) {
				showDialog(1);
			}
		});
		queryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The checks run in order: both fields filled, then both exactly eight characters,
				// then start not after end.
				if (startDateEdit.getText().toString().length() == 0 || endDateEdit.getText().toString().length() == 0) {
					promptInvalidDate(0);
				} else if (startDateEdit.getText().toString().length() != 8 || endDateEdit.getText().toString().length() != 8) {
					promptInvalidDate(1);
				} else if (startDateEdit.getText().toString().compareTo(endDateEdit.getText().toString()) > 0) {
					// 起始日期晚于结束日期
					promptInvalidDate(2);
				} else {
					startQuery();
					// The counter rises even when startQuery ignored the press because a query was
					// still pending.
					queryCount++;
				}
			}
		});
		// 给弹出的日期对话框选择设置默认选中日期。
		startYear = Integer.valueOf(startDateEdit.getText().toString().substring(0, 4));
		startMonth = Integer.valueOf(startDateEdit.getText().toString().substring(4, 6)) - 1;
		startDay = Integer.valueOf(startDateEdit.getText().toString().substring(6, 8));
		Calendar calendar = Calendar.getInstance();
		// The end picker defaults to today's date rather than to the end field's text.
		endYear = calendar.get(Calendar.YEAR);
		endMonth = calendar.get(Calendar.MONTH);
		endDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public void promptInvalidDate(int type) {
		if (type == 0) {
			promptTrade("　　起始日期和结束日期都必须填写。");
		} else if (type == 1) {
			promptTrade("　　起始日期、结束日期未填写完整。");
		} else {
			promptTrade("　　起始日期,不能比结束日期晚。");
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Ids 0 and 1 come from the date field clicks. Activity caches a dialog made here, so
		// later openings reuse it.
		switch (id) {
		case 0:
			DatePickerDialog startDatepick = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, startDateListener, startYear, startMonth, startDay);
			startDatepick.setTitle("请选择开始日期");
			return startDatepick;
		case 1:
			DatePickerDialog endDatepick = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, endDateListener, endYear, endMonth, endDay);
			endDatepick.setTitle("请选择结束日期");
			return endDatepick;
		}
		return null;
	}

	public static String padTwoDigits(int number) {
		// For example, 7 becomes "07" and 12 stays "12".
		return number >= 10 ? String.valueOf(number) : ("0" + String.valueOf(number));
	}

	public void startQuery() {
		// Ignores the press until the previous query has answered. The flag is cleared again before
		// the new request is sent.
		if (!loaded) {
			return;
		}
		// Resets paging and empties the table so the new date range replaces the old rows instead
		// of being appended.
		pageOffset = 0;
		tableLayout.clearData();
		startDate = startDateEdit.getText().toString();
		endDate = endDateEdit.getText().toString();
		loaded = false;
		requestList(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听搜索键
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Opens stock search and still passes the key to the base handler.
			startActivity(SearchStockActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	public final void showStartDate() {
		// Builds YYYYMMDD text. Month index 0 plus 1 gives "01", so the result always matches the
		// eight-character check.
		startDateEdit.setText(new StringBuilder().append(padTwoDigits(startYear)).append(padTwoDigits(startMonth + 1)).append(padTwoDigits(startDay)));
	}

	public final void showEndDate() {
		endDateEdit.setText(new StringBuilder().append(padTwoDigits(endYear)).append(padTwoDigits(endMonth + 1)).append(padTwoDigits(endDay)));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 当界面上的tableLayout的某一行被选中时回掉
	 */
	public void onRowClicked() {
		// cancelMode comes from the intent extra "cancel_Mark".
		if (cancelMode) {
			showCancelConfirm();
		} else {
			showDetailDialog(); // Detail
		}
	}

	/**
	 * 当选中的列表项没有需要确认的时候，单击列表行，弹出详情挑菜单
	 */
	public final void showDetailDialog() {
		// 如果当前选中的row小于0,直接返回
		if (selectedRow < 0) {
			return;
		}

		// Values are looked up by column key. A missing key shows as an empty string.
		Hashtable<String, String> row = getTableRowData(selectedRow);
		DialogModel table = DialogModel.create();
		for (int i = 0; i < columnKeys.length; i++) {
			String value = row.get(columnKeys[i]) == null ? "" : row.get(columnKeys[i]);
			table.add(headerTitles[i], value);
		}
		BaseDialog dialog = new BaseDialog();
		dialog.setTitleText("详细信息");
		dialog.setTableList(table.getTableList());
		dialog.setConfirmButton("确定", null);
		dialog.show(this);
	}

	/**
	 * 初始化列表控件
	 */
	public final void initTableLayout() {
		header = (DzhHeader) this.findViewById(R.id.mainmenu_upbar);
		// Registers this activity as both header listener and title callback.
		header.setup(this, this);
		historyLayout = (LinearLayout) this.findViewById(R.id.historysearch_layout01);
		tableLayout = (TableLayoutGroup) this.findViewById(R.id.entrustable_tableLayout_h);
		tableLayout.setHeaderColumn(headerTitles);
		tableLayout.setPullDownLoading(false); // 是否打开下拉刷新的控制
		tableLayout.setColumnClickable(null); // 是否允许TabHeader栏目内的每条记录进行排序
		tableLayout.setContinuousLoading(true); // 是否启用连续加载
		tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
		tableLayout.setDrawHeaderSeparateLine(false); // 是否要画出各个栏目内以及右边的分隔线
		tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
		tableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
		tableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
		tableLayout.setLeftPadding(25);
		tableLayout.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
		tableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		tableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));

		tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
			@Override
			public void loadingUp() {
				// Pull-up reloads the first 20 rows without the refresh flag.
				pageSize = 20;
				pageOffset = 0;
				requestList(false);
			}

			@Override
			public void loadingDown(int currentSize) {
				// For example, with a bound of 35 and 30 rows shown, 10 more are requested from
				// offset 30. With 35 rows shown, loading just stops.
				if (moreFlagIndex == -1) {
					if (hasMore) {
						pageSize = 10;
						pageOffset = currentSize;
						requestList(false);
					} else {
						tableLayout.finishLoading(); // 不需要更多数据的提示
					}
				} else {
					if (currentSize >= moreFlagIndex) {
						tableLayout.finishLoading(); // 不需要更多数据的提示
					} else {
						pageSize = 10;
						pageOffset = currentSize;
						requestList(false);
					}
				}
			}
		});

		tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
			@Override
			// model：选中行的数据
			// row ：控件选中行
			public void onTableRowClick(TableLayoutGroup.RowModel model, int row) {
				selectedRow = row;
				selectedRowData = model;
				onRowClicked();
			}

			@Override
			public void onTableHeaderClick(int column) {
			}

			@Override
			public void onTableColumnClick(TableLayoutGroup.RowModel model, int row, int column) {
			}

			@Override
			public void onTablePlateClick(TableLayoutGroup.RowModel model) {
			}
		});
	}

	/**
	 * 进行撤销
	 */
	public final void showCancelConfirm() {
		// Ignores a row index outside the loaded model, such as after the table was cleared.
		if (selectedRow < 0 || selectedRow > tableLayout.getDataModel().size() - 1) {
			return;
		}
		// Uses the already formatted cell texts, which line up with headerTitles by index.
		String[] rowData = selectedRowData.values;
		if (rowData == null) {
			return;
		}
		DialogModel table = DialogModel.create();
		int len = columnKeys.length;
		for (int i = 0; i < len; i++) {
			table.add(headerTitles[i] + ":", rowData[i]);
		}

		BaseDialog dialog = new BaseDialog();
		dialog.setTitleText(title);
		dialog.setTableList(table.getTableList());
		dialog.setContent("你确认吗？");
		// Cannot be dismissed by back or an outside tap. Only the two buttons close it.
		dialog.setCancelable(false);
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				requestCancel();
			}
		});
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.show(this);
	}

	public final void requestCancel() {
		// Does nothing when the trade session is not logged in.
		if (!TradeConfig.isTradeLoggedIn()) {
			return;
		}
		Hashtable<String, String> hashtemp1 = getTableRowData(selectedRow);
		// Takes the "1042" and "1800" values of the selected row. A missing value is sent as an
		// empty string.
		String date = hashtemp1.get("1042") == null ? "" : hashtemp1.get("1042");
		String orderId = hashtemp1.get("1800") == null ? "" : hashtemp1.get("1800");
		TradePacket pack;
		// The switch flag chooses which of the two function codes builds the cancel packet.
		if (FeatureSwitches.getFlag() != 8654 && FeatureSwitches.getFlag() != 8628) {
			pack = TradeConfig.createPacket("12348"); // 电子合同的撤单申请
		} else {
			pack = TradeConfig.createPacket("12442"); // 电子合同的撤单申请
		}
		pack.setString("1042", date == null ? "" : date);
		pack.setString("1800", orderId == null ? "" : orderId);
		Packet[] packets = new Packet[] { new Packet(pack.getData()) };
		cancelRequest = new TradeRequest(packets);
		// Registered before sending, so the answer reaches handleResponse, where it is matched
		// against cancelRequest.
		registRequestListener(cancelRequest);
		sendRequest(cancelRequest, true);
	}

	public final void requestList(boolean refresh) {
		if (!TradeConfig.isTradeLoggedIn()) {
			// Marks loading done so a later query press is not ignored forever.
			loaded = true;
			return;
		}
		TradePacket pack = null;
		switch (markId) {
		case 12440:
		case 12436:
			// The query code itself is the function code. Codes 12436 and 12440 send only the
			// paging fields.
			pack = TradeConfig.createPacket(markId + "");
			pack.setInt("1206", pageOffset);
			pack.setInt("1277", pageSize);
			break;
		case 12438:
			pack = TradeConfig.createPacket(markId + "");
			// Sends the dates last saved by initDateViews or startQuery, not necessarily the
			// current field text.
			pack.setString("1022", startDate); // 起始日期
			pack.setString("1023", endDate); // 结束日期
			pack.setInt("1206", pageOffset);
			pack.setInt("1277", pageSize);
			// Fields "1090" and "1026" are sent empty.
			pack.setString("1090", "");
			pack.setString("1026", "");
			break;

		default:
			break;
		}

		Packet[] packets = new Packet[] { new Packet(pack.getData()) };
		queryRequest = new TradeRequest(packets);
		registRequestListener(queryRequest);
		// The refresh argument is passed through to sendRequest: true for the first load and new
		// queries, false for paging.
		sendRequest(queryRequest, refresh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves screen touches unconsumed at the activity level.
		return false;
	}

}
