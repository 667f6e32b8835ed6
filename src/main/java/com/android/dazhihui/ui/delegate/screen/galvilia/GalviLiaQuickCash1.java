/*
 * Runs a screen for reserving a quick withdrawal of product shares. On init it reads the title
 * from the intent, loads the table headers and column keys for 12301, configures the record table
 * and sends a list query. Each successful response turns its rows into formatted row models, saves
 * the packet, refreshes the table and, only on the first populated response, fills the form from
 * row 0. A row click refills the form and shareholderCode from that row. The confirm button checks
 * that the amount and product code are present, shows a summary dialog, and on confirmation
 * submits shareholderCode, the product code and the amount.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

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
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 现金宝预约快速取现：列表查询 + 填写份额 + 提交
 */
public class GalviLiaQuickCash1 extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	/**
	 * Form fields are filled from table rows by restoreFields and fillFieldsFromRow, except
	 * amountEdit, which the user types into.
	 */
	private EditText stockCodeEdit; // 产品代码
	private EditText stockNameEdit; // 产品名称
	private EditText amountEdit; // 预约取现份额
	private TextView operateText;
	private TextView dateText;
	private Spinner stateSpinner;
	private EditText canEdit; // 可取现份额
	private TextView canTitleText;
	private TextView stateTitleText;
	private EditText regiEdit; // 登记公司
	private TableRow rowAmount; // amount row
	private TableRow rowStockCode; // date row
	private TableRow rowState; // state row
	private TableRow rowCan; // can row
	private TableRow rowRegi; // regi row

	private Button confirmButton; // 确认按钮
	private String titleName; // 标题
	private ScrollView scrollView; // 滚动

	private TableLayoutGroup recordTable; // 记录表格
	private String[] headerTitles; // 表头
	private String[] columnKeys; // 列 key
	private TableLayoutGroup.RowModel selectedRow; // 选中行
	private int selectedIndex; // 选中行索引

	private boolean hasRecords = false;
	private TradeRequest queryRequest, submitRequest;

	/**
	 * Stays null until a row fills the form. submitCashAmount sends its current value.
	 */
	private String shareholderCode;

	// ---- 分页 ----
	private int pageSize = 20;
	private int pageOffset = 0; // 当前偏移
	private int loadFlag = 0;
	private byte sortMode = 1;
	private boolean pullEnabled = true;
	private int recordCount = 0; // 当前页记录数
	private int pageIndex = 0;
	private int totalRecords = 0; // 总记录数

	private String[][] recordCells = null;
	private int[][] recordColors = null;

	/**
	 * Set true in init just before the first query, and cleared by restoreFields after its single
	 * use.
	 */
	private boolean needRestore = false; // 首次加载后是否用第一行填充

	@Override
	public boolean OnChildClick(View v) {
		// Only the header child tagged 0 closes the screen.
		if (((Integer) v.getTag()).intValue() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		header.applyLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		// The title is null when the intent carried no "name_Mark" extra.
		String ftitle = titleName;
		config.style = 40;
		config.title = ftitle;
		config.callback = this;
	}

	private DzhHeader header;

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet pack = ((TradeResponse) response).getPack();
		if (Packet.verifyConnectedWithContext(pack, this)) {
			if (request == queryRequest) {
				TradePacket inPac = TradePacket.parse(pack.getBody());
				if (inPac.isSuccess()) {
					hasRecords = true;
					// totalRecords is the value of field 1289. loadingDown compares it against the
					// requested offset.
					totalRecords = inPac.getInt("1289");
					recordCount = inPac.getRowCount();

					// The "no record" background appears only when the response is empty and the
					// table holds no rows. An empty response on a filled table skips the block
					// below and leaves the rows as they are.
					if (recordCount == 0 && recordTable.getDataModel().size() <= 0) {
						recordTable.setBackgroundResource(R.drawable.norecord);
						return;
					}
					recordTable.setBackgroundResource(R.drawable.white_shadow_bg);

					List<TableLayoutGroup.RowModel> dataModel = new ArrayList<TableLayoutGroup.RowModel>();
					if (recordCount > 0) {
						for (int i = 0; i < recordCount; i++) {
							TableLayoutGroup.RowModel rowModel = new TableLayoutGroup.RowModel();

							// Cells are indexed by headerTitles, so columnKeys must have at least
							// as many entries.
							int count = headerTitles.length;
							String[] cells = new String[count];
							int[] colors = new int[count];

							for (int j = 0; j < headerTitles.length; j++) {
								// Any exception while reading or trimming a cell stores "-", and
								// formatValue is still applied to it.
								try {
									cells[j] = inPac.getString(i, columnKeys[j]).trim();
								} catch (Exception e) {
									cells[j] = "-";
								}
								cells[j] = TradeConfig.formatValue(columnKeys[j], cells[j]);
								colors[j] = getResources().getColor(R.color.list_header_text_color);
							}
							rowModel.values = cells;
							rowModel.colors = colors;

							dataModel.add(rowModel);
						}

						// The packet is saved before restoreFields, which reads row 0 through
						// getTableRow.
						saveTableData(inPac, pageOffset);
						recordTable.refreshData(dataModel, pageOffset);

						// 首次加载后用第一行填充
						restoreFields();
					}
				} else {
					promptTrade(inPac.getMessage());
				}
			} else if (request == submitRequest) {
				TradePacket inPac = TradePacket.parse(pack.getBody());
				if (inPac.isSuccess()) {
					String msg = inPac.getString(0, "1208");
					promptTrade(msg);
				} else {
					promptTrade(inPac.getMessage());
				}
			}
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// Without extras, titleName stays null and the header and dialog get a null title.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			titleName = b.getString("name_Mark");
		}

		// Row 0 of the result holds the column titles and row 1 the matching field keys, used in
		// the same order.
		String[][] headers = ProgressUnlockSets.getTableHeaders("12301");
		headerTitles = headers[0];
		columnKeys = headers[1];

		setContentView(R.layout.trade_galvilia_quickcash1);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setup(this, this);

		stockCodeEdit = (EditText) findViewById(R.id.StockCodeEdit);
		stockNameEdit = (EditText) findViewById(R.id.StockNameEdit);
		amountEdit = (EditText) findViewById(R.id.AmountEdit);
		stateSpinner = (Spinner) findViewById(R.id.StateEdit);
		canEdit = (EditText) findViewById(R.id.CanEdit);
		operateText = (TextView) findViewById(R.id.OperateText);
		dateText = (TextView) findViewById(R.id.DateText);
		canTitleText = (TextView) findViewById(R.id.canTv);
		stateTitleText = (TextView) findViewById(R.id.stateTv);
		regiEdit = (EditText) findViewById(R.id.RegiEdit);

		// 字段行
		rowAmount = (TableRow) findViewById(R.id.AmountRow);
		rowStockCode = (TableRow) findViewById(R.id.DateRow);
		rowState = (TableRow) findViewById(R.id.StateRow);
		rowCan = (TableRow) findViewById(R.id.CanRow);
		rowRegi = (TableRow) findViewById(R.id.RegiRow);

		confirmButton = (Button) findViewById(R.id.Button01);
		scrollView = (ScrollView) findViewById(R.id.sv);
		// Posting defers the scroll until the view has been laid out.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 100);
			}
		});

		// 表格初始化
		recordTable = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout);
		recordTable.setHeaderColumn(headerTitles);
		recordTable.setPullDownLoading(false);
		recordTable.setColumnClickable(null);
		recordTable.setContinuousLoading(false);
		recordTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
		recordTable.setDrawHeaderSeparateLine(false);
		recordTable.setHeaderTextColor(getResources().getColor(R.color.gray));
		recordTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
		recordTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
		recordTable.setLeftPadding(25);
		recordTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		recordTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		recordTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));

		recordTable.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

			@Override
			public void loadingDown(int offset) {
				// For example, with totalRecords 15, a request at offset 20 only ends the loading
				// indicator and sends nothing.
				if (offset >= totalRecords) {
					recordTable.finishLoading();
				} else {
					pageSize = 10;
					loadRecords();
				}
			}

			@Override
			public void loadingUp() {
				pageSize = 20;
				pageOffset = 0;
				loadRecords();
			}
		});
		recordTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

			@Override
			public void onTableRowClick(TableLayoutGroup.RowModel row, int position) {
				// selectedIndex must be stored before fillFieldsFromRow, which reads the row at
				// that index.
				selectedIndex = position;
				selectedRow = row;
				// Row clicks fill the form and shareholderCode from the clicked row.
				fillFieldsFromRow();
			}

			@Override
			public void onTablePlateClick(TableLayoutGroup.RowModel row) {
			}

			@Override
			public void onTableHeaderClick(int col) {
			}

			@Override
			public void onTableColumnClick(TableLayoutGroup.RowModel row, int column, int clickCount) {
			}
		});

		// Set before loadRecords so the first response can fill the form.
		needRestore = true;
		bindSubmitButton();
		loadRecords();
	}

	// ======== 数据加载 ========

	/** 查询现金宝列表 */
	private void loadRecords() {
		int mFunctionNo = 12310;
		TradePacket tp = TradeConfig.create(String.valueOf(mFunctionNo));
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(tp.toBytes());
		queryRequest = new TradeRequest(pack);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}

	/** 填充字段从行数据 */
	public void fillFieldsFromRow() {
		// Clearing first keeps an amount typed for one product from carrying over to the next.
		clearAmount();
		Hashtable<String, String> result = getTableRow(selectedIndex);
		shareholderCode = Functions.safeString(result.get("1115"));

		String productCode = Functions.safeString(result.get("1090"));
		String productName = Functions.safeString(result.get("1091"));
		String companyName = Functions.safeString(result.get("1089"));
		String availableStr = Functions.safeString(result.get("1098"));
		String fundCode = Functions.safeString(result.get("1448"));
		String remain = Functions.safeString(result.get("1984"));

		stockCodeEdit.setText(productCode);
		stockNameEdit.setText(productName);
		regiEdit.setText(companyName);
		// When field 1098 is empty, field 1984 is shown instead. For example, if 1098 is "" and
		// 1984 is "300", the field shows "300".
		if (TextUtils.isEmpty(availableStr)) {
			canEdit.setText(remain);
		} else {
			canEdit.setText(availableStr);
		}
	}

	/** 清空金额字段 */
	private void clearAmount() {
		if (amountEdit != null) {
			amountEdit.setText("");
		}
	}

	/** 首次加载后用第一行数据填充 */
	private void restoreFields() {
		// One-shot: later responses and refreshes never refill the form here.
		if (needRestore) {
			needRestore = false;
			Hashtable<String, String> result = getTableRow(0);

			String productCode = Functions.safeString(result.get("1090"));
			String productName = Functions.safeString(result.get("1091"));
			String jgdm = Functions.safeString(result.get("1026"));
			String companyName = Functions.safeString(result.get("1089"));
			String availableStr = Functions.safeString(result.get("1098"));
			shareholderCode = Functions.safeString(result.get("1115"));
			String fundCode = Functions.safeString(result.get("1448"));
			String remain = Functions.safeString(result.get("1984"));

			stockCodeEdit.setText(productCode);
			stockNameEdit.setText(productName);
			regiEdit.setText(companyName);
			if (TextUtils.isEmpty(availableStr)) {
				canEdit.setText(remain);
			} else {
				canEdit.setText(availableStr);
			}
		}
	}

	private void bindSubmitButton() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = amountEdit.getText().toString();
				// Both checks compare untrimmed text, so input made only of spaces passes them.
				if (amount.equals("")) {
					promptTrade("\t\t预约份额不能为空");
				} else if (stockCodeEdit.getText().toString().equals("")) {
					promptTrade("\t\t产品代码不能为空");
				} else {
					showConfirmDialog();
				}
			}
		});

		// The operation label changes only when the flag equals 8626.
		if (FeatureSwitches.getFlag() == 8626) {
			operateText.setText("预约快取份额");
		}
	}

	/** 确认弹窗 */
	private void showConfirmDialog() {
		// The dialog lists the current form values, read when it opens.
		ArrayList<String[]> dialogList = buildConfirmList();
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(titleName);
		dialog.setTableRows(dialogList);
		dialog.setContentText("是否确认设置？");
		// submitCashAmount runs only on confirmation. Cancel just closes the dialog.
		dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				submitCashAmount();
			}
		});
		dialog.setCancelButton(getString(R.string.cancel), null);
		dialog.showInActivity(GalviLiaQuickCash1.this);
	}

	/** 构建确认列表 */
	public ArrayList<String[]> buildConfirmList() {
		DialogModel model = DialogModel.create();
		model.add("产品代码:", stockCodeEdit.getText().toString());
		model.add("产品名称:", stockNameEdit.getText().toString());
		model.add("登记公司:", regiEdit.getText().toString());
		model.add("可取现份额:", canEdit.getText().toString());
		model.add("预约取现分额:", amountEdit.getText().toString());
		return model.getTableList();
	}

	/** 提交金额 */
	private void submitCashAmount() {
		String amount = Functions.safeString(amountEdit.getText().toString());
		// 12888 快速取现
		TradePacket tp = TradeConfig.create("12888").put("1115", shareholderCode).put("1090", stockCodeEdit.getText().toString()).put("1040", amount).put("1114", "").put("1041", "").put("1026", "");
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(tp.toBytes());
		submitRequest = new TradeRequest(pack);
		registRequestListener(submitRequest);
		sendRequest(submitRequest, true);
	}
}
