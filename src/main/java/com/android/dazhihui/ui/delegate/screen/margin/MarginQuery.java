/*
 * Runs one margin-trading query screen: the integer "category" passed in the launching Intent
 * picks the title, the columns, the request fields and whether date-range, currency or code-search
 * controls appear. init binds the views, configures everything for that category, wires the
 * listeners and sends the first request. Each request is a TradePacket built for the category and
 * sent as a TradeRequest. handleResponse parses only the reply to the latest request and shows the
 * rows in one of two forms chosen by FeatureSwitches.getListShowMode(). Mode 0 fills a paged
 * TableLayoutGroup; mode 1 appends rows to the shared rows and rowColors vectors behind a ListView
 * adapter. Paging is driven by the server total read from field "1289", or by a full-page guess
 * when that total is -1.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.querymenu.TradeFragmentBase;
import app.util.FeatureSwitches;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Serves as its own DzhHeader callback: createTitleObj supplies the title text and OnChildClick
 * handles the header's back button.
 */
public class MarginQuery extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	// 查询标题
	private String titleText;

	private DzhHeader header;
	// 单表
	private TableLayoutGroup tableGroup;
	/**
	 * Table-mode paging window. The first load and a pull-down refresh use 20 rows from offset 0.
	 * Each further load fetches 10 rows starting at the row count the table reports. Label mode
	 * ignores both fields.
	 */
	private int pageSize = 20, pageStart;
	/**
	 * Guess that more rows exist, used only while totalCount is -1. It is true when the last reply
	 * held exactly a full page.
	 */
	private boolean hasMore;
	/**
	 * Server-reported row total, overwritten from field "1289" on every reply. -1 means no total
	 * is known, so paging falls back to hasMore.
	 */
	private int totalCount = -1;
	// 头部列表标签
	private TextView headerLabel1, headerLabel2, headerLabel3, headerLabel4;
	// 列表
	private ListView listView;
	private ImageView emptyImage, buyOrSellImage;
	// 日期
	private LinearLayout dateLayout, startDateLayout, endDateLayout,
			tableLayout;
	private TextView startDateText, endDateText;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Month fields hold 1-12 as shown to the user. The date pickers receive and return months that
	 * are one lower.
	 */
	private int startYear, startMonth, startDay, endYear, endMonth, endDay;

	Button queryButton;
	/**
	 * Range sent under "1022"/"1023" as eight-digit yyyyMMdd strings. They are seeded from
	 * TradeConfig and replaced when the user picks a date.
	 */
	private String startDateStr,endDateStr;

	// 币种
	private LinearLayout currencyLayout;
	private Spinner currencySpinner;
	/**
	 * The spinner lists these names in this order, so its selected position indexes straight back
	 * into this array when the currency code is looked up.
	 */
	private static final String[] currencyNames = {"人民币","美元","港币"};

	// 当前查询类型
	private int category;

	// 标签模式的表头
	private String[] headerLabels;
	// 表格列名
	private String[] headerColumns;
	// 各列对应的字段
	private String[] fieldKeys;

	// 利用布局填充VIew
	private LayoutInflater inflater;
	// 列表行数据
	private Vector<String[]> rows;
	// 每行颜色
	private Vector<Integer> rowColors;
	// 列表适配器
	private RecordAdapter listAdapter;
	//根据证券代码查询
	private RelativeLayout codeSearchLayout;
	private EditText codeInput;
	private Button codeSearchButton;
	
	/**
	 * Four-label header texts for label mode, copied into headerLabel1-4 in that order.
	 */
	private final String[] todayEntrustLabels = { "委托时间", "价格/均价", "数量/成交",
			"状态" };
	private final String[] todayDealLabels = { "成交时间", "成交价", "成交量", "成交金额" };
	private final String[] historyEntrustLabels = { "委托日期", "价格/均价", "数量/成交",
			"状态" };
	private final String[] historyDealLabels = { "成交日期", "成交价", "成交量", "成交金额" };
	private final String[] allotLabels = { "配号日期", "证券", "起始配号", "配号数量" };
	private final String[] winLabels = { "中签日期", "证券名称", "证券代码", "中签股数" };

	private final String[] todayEntrustColumns = { "证券名称", "委托时间", "价格", "均价",
			"数量", "成交", "状态" }; // 列表标签
	/**
	 * Label-mode request field ids for 12138. getView shows row indices 0-6 in tv_1 to tv_7, so
	 * the row columns follow this order.
	 */
	private final String[] todayEntrustFieldIds = { "1037", "1039", "1041",
			"1048", "1040", "1047", "1043" }; // 用于请求的字段IDs
	private final String[] entrustStatusNames = { "未发送", "已发送", "部分成交", "全部成交",
			"部分撤单", "全部撤单", "废单" };
	private final String[] todayEntrustFieldKeys = {"stock_name",
			"entrust_time", "entrust_price", "business_price",
			"entrust_amount", "business_amount", "entrust_status" };
	private final String[] todayDealColumns = { "证券名称", "成交时间", "成交价", "成交量",
			"成交金额" };
	/**
	 * Label-mode field ids for 12142. The five values fill tv_1 to tv_5 of the deal row layout.
	 */
	private final String[] todayDealFieldIds = { "1037", "1046", "1048", "1047",
			"1049" };
	private final String[] todayDealFieldKeys = {"stock_name",
			"business_time", "business_price", "business_amount",
			"business_balance" };
	private final String[] historyEntrustColumns = { "证券名称", "委托日期", "价格", "均价",
			"数量", "成交", "状态" };
	private final String[] historyEntrustFieldIds = { "1037", "1038", "1041",
			"1048", "1040", "1047", "1043" };
	private final String[] historyEntrustFieldKeys = {"stock_name",
			"entrust_date", "entrust_price", "business_price",
			"entrust_amount", "business_amount", "entrust_status" };
	private final String[] historyDealColumns = { "证券名称", "成交日期", "成交价", "成交量",
			"成交金额" };
	/**
	 * Field ids for 12146. Index 4 is not shown as received: it is overwritten with index 2 times
	 * index 3 (see multiplyPrice).
	 */
	private final String[] historyDealFieldIds = { "1037", "1045", "1048",
			"1047", "1049" };
	private final String[] historyDealFieldKeys = {"stock_name",
			 "business_time", "business_price","occur_amount",
			"business_balance" };
	private final String[] allotColumns = { "配号日期", "证券名称", "证券代码", "起始配号",
			"配号数量" };
	/**
	 * Field ids for 12510. Its row layout shows all five values.
	 */
	private final String[] allotFieldIds = { "1045", "1037", "1036", "1057",
			"1058" };
	private final String[] allotFieldKeys = { "", "", "stock_code", "start_no",
			"occur_amount" };

	private final String[] winColumns = { "中签日期", "证券名称", "证券代码", "中签数量" };
	/**
	 * Field ids for 12522. Its row layout shows these four values.
	 */
	private final String[] winFieldIds = { "1279", "1037", "1036", "1047" };
	private final String[] winFieldKeys = { "init_date", "", "stock_code",
			"occur_amount" };

	/**
	 * Looks up every view this screen uses. It must run after setContentView, and before
	 * setupByCategory, which reads these fields.
	 */
	private void bindViews() {
		header = (DzhHeader) findViewById(R.id.addTitle);
		dateLayout = (LinearLayout) findViewById(R.id.ll_date);
		startDateLayout = (LinearLayout) findViewById(R.id.ll_start_date);
		endDateLayout = (LinearLayout) findViewById(R.id.ll_end_date);
		tableLayout = (LinearLayout) findViewById(R.id.ll_table);
		currencyLayout = (LinearLayout)findViewById(R.id.ll_bz);
		currencySpinner = (Spinner)findViewById(R.id.sp_bz);
		// 表格模式的UI初始化
		tableGroup = (TableLayoutGroup) findViewById(R.id.ll_old_table);

		startDateText = (TextView) findViewById(R.id.tv_start_date);
		endDateText = (TextView) findViewById(R.id.tv_end_date);
		queryButton = (Button) findViewById(R.id.btn_query);
		headerLabel1 = (TextView) findViewById(R.id.tv_1);
		headerLabel2 = (TextView) findViewById(R.id.tv_2);
		headerLabel3 = (TextView) findViewById(R.id.tv_3);
		headerLabel4 = (TextView) findViewById(R.id.tv_4);
		listView = (ListView) findViewById(R.id.lv);

		emptyImage = (ImageView) findViewById(R.id.img_nothing);
		buyOrSellImage = (ImageView) findViewById(R.id.img_buyorsell);
		codeSearchLayout = (RelativeLayout) findViewById(R.id.rl_codesearch);
		codeInput = (EditText) findViewById(R.id.et_code);
		codeSearchButton = (Button)findViewById(R.id.btn_codesearch);

	}

	/**
	 * Reads the category from the Intent extras and sets the title, column headers, field keys and
	 * which optional controls show. It then builds either the table (mode 0) or the label list
	 * (mode 1) with its paging hooks. The header is created only after the switch, because
	 * createTitleObj reads titleText during header.create.
	 */
	private void setupByCategory() {
		// 根据query title设置UI
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras, category stays 0 and falls to the default branch. No title, labels or
		// keys are set, which leads to the one-empty-column fallback below.
		if (bundle != null)
			category = bundle.getInt("category");
		switch (category) {
		case 12028: {
			titleText = "未偿还融资负债";
			buyOrSellImage.setVisibility(View.GONE);

			// loadSplitPairs receives the category number plus one as a string. Its two parallel
			// arrays become the table headers ([0]) and the per-column response keys ([1]).
			String[][] pairs = ProgressUnlockSets.loadSplitPairs("12029");
			headerColumns = pairs[0];
			fieldKeys = pairs[1];
			break;
		}
		case 12126: {
			titleText = "未偿还融资负债";
			buyOrSellImage.setVisibility(View.GONE);

			String[][] pairs = ProgressUnlockSets.loadSplitPairs("12127");
			headerColumns = pairs[0];
			fieldKeys = pairs[1];
			break;
		}
		case 12138:
			titleText = "当日委托";
			buyOrSellImage.setVisibility(View.INVISIBLE);
			headerLabels = todayEntrustLabels;
			headerColumns = todayEntrustColumns;
			// In table mode the header/key pairs come from loadSplitPairs. Label mode keeps the
			// local id array, whose order getView depends on.
			if (FeatureSwitches.getListShowMode() == 0) {
				String[][] pairs = ProgressUnlockSets.loadSplitPairs("12139");
				headerColumns = pairs[0];
				fieldKeys = pairs[1];
			} else {
				fieldKeys = todayEntrustFieldIds;
			}
			break;
		case 12142:
			titleText = "当日成交";
			buyOrSellImage.setVisibility(View.INVISIBLE);
			headerLabels = todayDealLabels;
			headerColumns = todayDealColumns;
			if (FeatureSwitches.getListShowMode() == 0) {
				String[][] pairs = ProgressUnlockSets.loadSplitPairs("12143");
				headerColumns = pairs[0];
				fieldKeys = pairs[1];
			} else {
				fieldKeys = todayDealFieldIds;
			}
			break;
		case 12144:
			titleText = "历史委托";
			buyOrSellImage.setVisibility(View.INVISIBLE);
			headerLabels = historyEntrustLabels;
			headerColumns = historyEntrustColumns;
			if (FeatureSwitches.getListShowMode() == 0) {
				String[][] pairs = ProgressUnlockSets.loadSplitPairs("12145");
				headerColumns = pairs[0];
				fieldKeys = pairs[1];
			} else {
				fieldKeys = historyEntrustFieldIds;
			}
			break;
		case 12146:
			titleText = "历史成交";
			buyOrSellImage.setVisibility(View.INVISIBLE);
			headerLabels = historyDealLabels;
			headerColumns = historyDealColumns;
			if (FeatureSwitches.getListShowMode() == 0) {
				String[][] pairs = ProgressUnlockSets.loadSplitPairs("12147");
				headerColumns = pairs[0];
				fieldKeys = pairs[1];
			} else {
				fieldKeys = historyDealFieldIds;
			}
			break;
		case 12148: {
			titleText = "资金流水";
			buyOrSellImage.setVisibility(View.GONE);

			String[][] pairs = ProgressUnlockSets.loadSplitPairs("12149");
			headerColumns = pairs[0];
			fieldKeys = pairs[1];
			break;
		}
		case 12152: {
			titleText = "担保品证券查询";
			buyOrSellImage.setVisibility(View.GONE);

			String[][] pairs = ProgressUnlockSets.loadSplitPairs("12153");
			headerColumns = pairs[0];
			fieldKeys = pairs[1];
			break;
		}
		case 12154: {
			titleText = "融券券源查询";
			buyOrSellImage.setVisibility(View.GONE);

			String[][] pairs = ProgressUnlockSets.loadSplitPairs("12155");
			headerColumns = pairs[0];
			fieldKeys = pairs[1];
			break;
		}
		case 12322: {
			titleText = "已偿还融资负债";
			buyOrSellImage.setVisibility(View.GONE);

			String[][] pairs = ProgressUnlockSets.loadSplitPairs("12323");
			headerColumns = pairs[0];
			fieldKeys = pairs[1];
			break;
		}
		case 12324: {
			titleText = "已偿还融券负债";
			buyOrSellImage.setVisibility(View.GONE);

			String[][] pairs = ProgressUnlockSets.loadSplitPairs("12325");
			headerColumns = pairs[0];
			fieldKeys = pairs[1];
			break;
		}
		case 12412: {
			titleText = "交割单";
			buyOrSellImage.setVisibility(View.GONE);

			String[][] pairs = ProgressUnlockSets.loadSplitPairs("12413");
			headerColumns = pairs[0];
			fieldKeys = pairs[1];
			break;
		}
		case 12510:
			titleText = "新股配号";
			buyOrSellImage.setVisibility(View.GONE);
			headerLabels = allotLabels;
			headerColumns = allotColumns;
			if (FeatureSwitches.getListShowMode() == 0) {
				String[][] pairs = ProgressUnlockSets.loadSplitPairs("12511");
				headerColumns = pairs[0];
				fieldKeys = pairs[1];
			} else {
				fieldKeys = allotFieldIds;
			}
			break;
		case 12522:
			titleText = "新股中签";
			buyOrSellImage.setVisibility(View.GONE);
			headerLabels = winLabels;
			headerColumns = winColumns;
			if (FeatureSwitches.getListShowMode() == 0) {
				String[][] pairs = ProgressUnlockSets.loadSplitPairs("12523");
				headerColumns = pairs[0];
				fieldKeys = pairs[1];
			} else {
				fieldKeys = winFieldIds;
			}
			break;
		default:
			break;
		}

		// 标题
		header.create(this, this);
		// 日期初始化
		if (category == 12146 || category == 12144
				|| category == 12510 || category == 12522 
				|| category == 12148 || category == 12412
				|| category == 12322 || category == 12324){
			// Only these eight categories take a date range. requestData sends
			// startDateStr/endDateStr only for the same ones.
			dateLayout.setVisibility(View.VISIBLE);

			// 初始化起始日期
			startDateStr = TradeConfig.getStartDate();
			// Expects yyyyMMdd: characters 0-3 are the year, 4-5 the month, 6-7 the day. A shorter
			// or non-numeric string makes substring or parseInt throw here.
			startYear = Integer.parseInt(startDateStr.substring(0, 4));
			startMonth = Integer.parseInt(startDateStr.substring(4, 6));
			startDay = Integer.parseInt(startDateStr.substring(6, 8));
			// Shown without zero padding, so a month of "03" displays as 3.
			startDateText.setText(startYear + "-" + startMonth + "-" + startDay);
			// 初始化结束日期
			endDateStr = TradeConfig.getEndDate();
			endYear = Integer.parseInt(endDateStr.substring(0, 4));
			endMonth = Integer.parseInt(endDateStr.substring(4, 6));
			endDay = Integer.parseInt(endDateStr.substring(6, 8));
			endDateText.setText(endYear + "-" + endMonth + "-" + endDay);

		}else{
			dateLayout.setVisibility(View.GONE);
		}
		
		//初始化币种
		if(category==12412){
			// tradeTitle "0" hides the currency row, "1" shows it with a spinner, and any other
			// value leaves the visibility the layout gave it.
			if(TradeFragmentBase.tradeTitle.equals("0")){
				currencyLayout.setVisibility(View.GONE);
			}else if(TradeFragmentBase.tradeTitle.equals("1")){
				currencyLayout.setVisibility(View.VISIBLE);
				ArrayAdapter<String> currencySpinnerAdapter = new ArrayAdapter<String>(MarginQuery.this,
						android.R.layout.simple_spinner_item, currencyNames);
				currencySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				currencySpinner.setAdapter(currencySpinnerAdapter);
			}
		}
		
		//初始化根据证券代码查询的视图
		if(category==12154||category==12152){
			// The code search row is shown only for 12152 and 12154, the two categories
			// requestByCode handles.
			codeSearchLayout.setVisibility(View.VISIBLE);
		}

		// 数据初始化

		if (FeatureSwitches.getListShowMode() == 0) {// 表格单表模式
			tableGroup.setVisibility(View.VISIBLE);
			tableLayout.setVisibility(View.GONE);

			// 如果列或字段名为空则给个默认值
			if (headerColumns == null || fieldKeys == null) {
				// One empty column keeps setHeaderColumn and the row-building loop in
				// handleResponse working when the category supplied no columns.
				headerColumns = new String[1];
				headerColumns[0] = "";
				fieldKeys = new String[1];
				fieldKeys[0] = "";
			}
			tableGroup.setHeaderColumn(headerColumns);// 设置标题

			tableGroup.setPullDownLoading(false);
			tableGroup.setColumnClickable(null);
			// Continuous loading makes the table call loadingDown when the user scrolls past its
			// last row. Pull-down loading is switched off.
			tableGroup.setContinuousLoading(true);
			tableGroup.setHeaderBackgroundColor(getResources().getColor(
					R.color.white));
			tableGroup.setHeaderDivideDrawable(getResources().getDrawable(
					R.drawable.list_trade_division));
			tableGroup.setDrawHeaderSeparateLine(false);
			tableGroup.setHeaderTextColor(getResources()
					.getColor(R.color.gray));
			tableGroup.setHeaderFontSize(getResources().getDimension(
					R.dimen.font_smaller));
			tableGroup
					.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
			tableGroup.setLeftPadding(25);
			tableGroup.setListDivideDrawable(getResources().getDrawable(
					R.drawable.list_trade_division));
			tableGroup.setRowHighLightBackgroudDrawable(getResources()
					.getDrawable(R.drawable.highlight_pressed_trade));
			tableGroup.setStockNameColor(getResources().getColor(
					R.color.list_header_text_color));
			tableGroup.setFirstColumnColorDifferent(true);// 第一列颜色不同

			// 监听下拉刷新、上拉加载
			tableGroup.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

				@Override
				public void loadingDown(int number) {
					// With no server total, another 10-row page is fetched only if the last reply
					// was full. With a total, it is fetched until the number of rows already held
					// reaches it. For example, with a total of 25 and 20 rows loaded, rows 20-29
					// are asked for; at 30 or more the table just finishes loading.
					if (totalCount == -1) {
						if (hasMore) {
							pageSize = 10;
							pageStart = number;
							requestData(false);
						} else {
							tableGroup.finishLoading();
						}
					} else {
						if (number >= totalCount) {
							tableGroup.finishLoading();
						} else {
							pageSize = 10;
							pageStart = number;
							requestData(false);
						}
					}
				}

				@Override
				public void loadingUp() {
					// Reload from the top with a full 20-row page.
					pageSize = 20;
					pageStart = 0;
					requestData(false);
				}
			});

			// 行点击监听
			tableGroup.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

				// Row, header and column clicks are accepted but do nothing on this screen.
				@Override
				public void onTableRowClick(TableLayoutGroup.RowModel row,
						int position) {

				}

				@Override
				public void onTablePlateClick(TableLayoutGroup.RowModel row) {

				}

				@Override
				public void onTableHeaderClick(int column) {

				}

				@Override
				public void onTableColumnClick(TableLayoutGroup.RowModel row, int position,
						int column) {

				}
			});

		} else {// 标签模式
			tableGroup.setVisibility(View.GONE);
			tableLayout.setVisibility(View.VISIBLE);
			// Categories without four labels keep the header texts from the layout.
			if (headerLabels != null) {
				headerLabel1.setText(headerLabels[0]);
				headerLabel2.setText(headerLabels[1]);
				headerLabel3.setText(headerLabels[2]);
				headerLabel4.setText(headerLabels[3]);
			}
			rows = new Vector<String[]>();
			rowColors = new Vector<Integer>();
			// Must be set before RecordAdapter is built, because its constructor inflates the
			// footer with it.
			inflater = LayoutInflater.from(this);

			listAdapter = new RecordAdapter(category);
			// The footer is added before setAdapter; older Android versions accept footers only in
			// that order.
			listView.addFooterView(listAdapter.getFooterView());
			listView.setAdapter(listAdapter);
			emptyImage.setVisibility(View.GONE);
		}

	}

	/**
	 * One ClickHandler serves the query, date and code-search controls. The scroll listener that
	 * loads more rows is attached only in label mode; table mode pages through its own
	 * OnLoadingListener.
	 */
	private void bindListeners() {
		ClickHandler clickHandler = new ClickHandler();
		queryButton.setOnClickListener(clickHandler);
		startDateLayout.setOnClickListener(clickHandler);
		endDateLayout.setOnClickListener(clickHandler);
		codeSearchButton.setOnClickListener(clickHandler);
		
		if (FeatureSwitches.getListShowMode() == 1) {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

					// Loads the next 20 rows once scrolling stops with the last item visible. If
					// the server gave no total, this happens only when the last reply was full.
					// Otherwise it happens only while the position after the last visible item is
					// still below the total kept in the adapter.
					if (scrollState == SCROLL_STATE_IDLE) {
						if (totalCount == -1) {
							if (view.getLastVisiblePosition() == view
									.getCount() - 1
									&& MarginQuery.this.hasMore) {
								requestData(false);
							}
						} else {
							if (view.getLastVisiblePosition() == view.getCount() - 1
									&& view.getLastVisiblePosition() + 1 < MarginQuery.this.listAdapter
											.getPageCount()) {
								requestData(false);
							}
						}

					}
				}
			});
		}
	}

	/**
	 * Clears shown results before a fresh query. The adapter reads the outer rows and rowColors
	 * fields on every call, so assigning new vectors empties the list without touching the
	 * adapter.
	 */
	private void resetResults() {
		if (FeatureSwitches.getListShowMode() == 0) {// 表格 单表模式
			pageStart = 0;
			pageSize = 20;
			tableGroup.clearData();
		} else {// 标签模式
			rows = new Vector<String[]>();
			rowColors = new Vector<Integer>();
			// Removing the footer first keeps a single footer when it is still attached.
			listView.removeFooterView(listAdapter.getFooterView());
			listView.addFooterView(listAdapter.getFooterView());// 重新加载FootView
		}
	}

	/**
	 * Builds and sends the paged request for the current category. In table mode the page comes
	 * from pageStart/pageSize; in label mode the offset is the number of rows already held and the
	 * count is 20. The needResetResult flag is passed on unchanged to sendRequest.
	 */
	private void requestData(boolean needResetResult) {
		// With no trade connection nothing is sent and nothing is shown.
		if (!TradeConfig.isConnected())
			return;

		int start = 0, count = 0;
		if (FeatureSwitches.getListShowMode() == 0) {// 表格 单表模式
			start = pageStart;
			count = pageSize;
		} else {// 标签模式
			start = rows.size();
			count = 20;
		}

		// The category number, as a string, selects the request type of the packet.
		TradePacket reqPack = TradeConfig.createPacket("" + category);

		switch (category) {
			case 12028:
				// All paged categories send the start offset under "1206" and the row count under
				// "1277".
				reqPack.setInt("1206", start).setInt("1277", count).setString("1019", "").setString("1036", "");
				break;
			case 12126:
				reqPack.setInt("1206", start).setInt("1277", count).setString("1028", "0");
				break;
			case 12138:
				reqPack.setInt("1206", start).setInt("1277", count).setString("1036", "").setString("1026", "2");
				break;
			case 12142:
				reqPack.setInt("1206", start).setInt("1277", count).setString("1036", "").setString("1026", "2")
						.setInt("1217", 1);
				break;
			case 12144:
			case 12146:
			case 12510:
			case 12522:
				reqPack.setString("1022", startDateStr).setString("1023", endDateStr).setInt("1206", start)
						.setInt("1277", count);
				break;
			case 12148:
				reqPack.setString("1022", startDateStr).setString("1023", endDateStr).setInt("1206", start)
						.setInt("1277", count).setInt("1028", 0);
				break;
			case 12152:
				reqPack.setInt("1206", start).setInt("1277", count);
				break;
			case 12154:
				reqPack.setInt("1206", start).setInt("1277", count);
				break;
			case 12322:
				reqPack.setString("1022", startDateStr).setString("1023", endDateStr).setString("1036", "")
						.setInt("1206", start).setInt("1277", count);
				break;
			case 12324:
				reqPack.setString("1022", startDateStr).setString("1023", endDateStr).setString("1036", "")
						.setInt("1206", start).setInt("1277", count);
				break;
			case 12412: {
				// 9 is sent unless tradeTitle is "1". In that case the spinner's position picks a
				// name from currencyNames, and TradeConfig maps it to a code.
				int currency = 9;
				if ("1".equals(TradeFragmentBase.tradeTitle)) {
					int selection = currencySpinner.getSelectedItemPosition();
					currency = TradeConfig.getCurrencyCode(currencyNames[selection]);
				}
				reqPack.setString("1022", startDateStr).setString("1023", endDateStr).setInt("1206", start)
						.setInt("1277", count).setString("1028", "" + currency);
				break;
			}
			default:
				break;
		}
		// 请求数据
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(reqPack.getData());
		// Kept in a field so handleResponse can recognise this reply; a reply to any earlier
		// request no longer matches and is ignored.
		request = new TradeRequest(packets);
		registRequestListener(request);
		sendRequest(request, needResetResult);
	}
	/**
	 * Looks up a single record by security code, sent under "1036" with offset 0 and count 1. Only
	 * 12152 and 12154 add these fields; other categories send the bare packet.
	 */
	private void requestByCode(String code){
		if (!TradeConfig.isConnected())
			return;
		TradePacket reqPack = TradeConfig.createPacket("" + category);
		switch (category){
		case 12152:
			reqPack.setString("1036",code).setInt("1206",0).setInt("1277",1);
			break;
		case 12154:
			reqPack.setString("1036",code).setInt("1206",0).setInt("1277",1);
			break;
		}
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(reqPack.getData());
		request = new TradeRequest(packets);
		registRequestListener(request);
		sendRequest(request, true);

	}
	private TradeRequest request = null;

	@Override
	public void handleResponse(Request request1, Response response) {
		super.handleResponse(request1, response);
		if (response == null) {
			return;
		}
		// Identity comparison: only the TradeRequest object stored in the field counts.
		if (request1 == request) {// 单表处理
			TradeResponse tradeResponse = (TradeResponse) response;
			Packet r = tradeResponse.getPack();
			if (!Packet.verifyConnectedWithContext(r, this)) {
				return;
			}
			TradePacket pack = TradePacket.parse(r
					.getBody());
			if (!pack.isOk()) {
				// A failed reply shows its message centred and changes neither the loaded rows nor
				// the paging state.
				Toast toast = Toast.makeText(this, pack.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}

			// 通用处理
			int total = pack.getRowCount();
			totalCount = pack.getInt("1289");
			if (totalCount == -1) {
				if (FeatureSwitches.getListShowMode() == 0) {
					// For example, after asking for 10 rows, 10 rows back sets hasMore and 7 rows
					// clears it. Label mode always compares with 20, its fixed page size.
					if (total == pageSize) {
						hasMore = true;
					} else {
						hasMore = false;
					}
				} else {
					if (total == 20) {
						hasMore = true;
					} else {
						hasMore = false;
					}
				}
			}

			if (FeatureSwitches.getListShowMode() == 0) {
				// 单表模式
				int size = pack.getRowCount();
				// An empty reply with nothing loaded yet shows the norecord drawable. An empty
				// reply after earlier pages only restores the white background.
				if (size == 0
						&& tableGroup.getDataModel().size() == 0) {
					tableGroup.setBackgroundResource(R.drawable.norecord);
					return;
				} else {
					tableGroup.setBackgroundColor(getResources().getColor(
							R.color.white));
				}

				if (size > 0) {
					List<TableLayoutGroup.RowModel> dataModel = new ArrayList<TableLayoutGroup.RowModel>();
					for (int i = 0; i < size; i++) {
						TableLayoutGroup.RowModel model = new TableLayoutGroup.RowModel();

						// 添加每行的数据
						String[] strrow = new String[headerColumns.length];
						int[] strColor = new int[headerColumns.length];

						for (int ii = 0; ii < headerColumns.length; ii++) {
							try {
								// A field the reply lacks makes getString return null or throw.
								// The trim or the exception then falls to the catch, and the cell
								// shows "--".
								strrow[ii] = pack.getString(i, fieldKeys[ii]).trim();
								if (strrow[ii] == null) {
									strrow[ii] = "--";
								}
							} catch (Exception e) {
								// 返回包中没有该字段
								strrow[ii] = "--";
							}

							// The colour depends only on the row's "1026" value, so every cell in
							// a row gets the same colour: black when absent, red for "0",
							// bule_color otherwise.
							String status = pack.getString(i, "1026");
							int statusColor;
							if (status == null) {
								statusColor = 0xff000000;
							} else if (status.equals("0")) {
								statusColor = Color.RED;
							} else {
								statusColor = getResources().getColor(
										R.color.bule_color);
							}
							// Each cell is formatted according to its field key before display,
							// "--" placeholders included.
							strrow[ii] = TradeConfig.formatField(fieldKeys[ii],
									strrow[ii]);
							strColor[ii] = statusColor;
						}

						model.values = strrow;
						model.colors = strColor;
						dataModel.add(model);
					}
					// pageStart tells the table where this batch goes: 0 replaces the data, a
					// larger value appends the batch at that row index.
					tableGroup.refreshData(dataModel, pageStart);
				}
			} else {
				// 标签模式
				listAdapter.setPageCount(totalCount);
				int size = total;
				if (size == 0 && rows.size() == 0) {
					emptyImage.setVisibility(View.VISIBLE);
					listView.removeFooterView(listAdapter.getFooterView());// 无数据时去除脚
					return;
				} else {
					emptyImage.setVisibility(View.INVISIBLE);
				}
				// The footer is dropped once the held rows plus this batch reach the total. While
				// totalCount is -1 this test always holds, so the footer is removed after every
				// reply.
				if ((rows.size() + size) >= totalCount) {
					listView.removeFooterView(listAdapter.getFooterView());
				}
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						String[] row = new String[fieldKeys.length];
						for (int j = 0; j < fieldKeys.length; j++) {
							// Missing fields become empty strings, so every row has one entry per
							// field key.
							row[j] = pack.getString(i, fieldKeys[j]) == null ? "" : pack.getString(i, fieldKeys[j]);
						}
						int color;
						String status = pack.getString(i, "1026");

						if (status != null && status.equals("0")) {
							color = Color.RED;
						} else {
							color = getResources().getColor(R.color.bule_color);
						}

						// For 12146, index 4 is replaced by index 2 times index 3, rounded away
						// from zero to two places. For example, "12.35" and "100" give "1235.00".
						if (category == 12146) {
							row[4] = multiplyPrice(row[2], row[3]).toString();
						}
						rows.add(row);
						// rowColors is kept parallel to rows; getView reads both at the same
						// index.
						rowColors.add(new Integer(color));
					}
				}
				listAdapter.notifyDataSetChanged();
			}
		}

	}

	// 点击监听
	private class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Runs a query, a code search or a date picker, depending on the clicked view's id.
			int id = v.getId();
			if (id == R.id.btn_query) {
				resetResults();
				requestData(true);
			}else if(id == R.id.btn_codesearch) {
				// Only codes shorter than six characters are rejected; longer input is sent as
				// typed.
				if(codeInput.getText().toString().length() < 6){
					MarginQuery.this.showShortToast("请输入完整的6位代码！");
				}else{
					resetResults();
					requestByCode(codeInput.getText().toString());
				}
			} else if (id == R.id.ll_start_date) {
				int year = getStartYear();
				int month = getStartMonth();
				int day = getStartDay();
				// DatePickerDialog counts months from 0, so the stored 1-12 month is lowered by
				// one here and raised again in the listener.
				DatePickerDialog dpd = new DatePickerDialog(
						MarginQuery.this, DatePickerDialog.THEME_HOLO_LIGHT,
						getStartDateListener(), getStartYear(), getStartMonth() - 1,// 月份从0开始
						getStartDay());
				dpd.show();
			} else if (id == R.id.ll_end_date) {
				int year = getEndYear();
				int month = getEndMonth();
				int day = getEndDay();
				DatePickerDialog dpd = new DatePickerDialog(MarginQuery.this,
						DatePickerDialog.THEME_HOLO_LIGHT,
						getEndDateListener(), getEndYear(), getEndMonth() - 1, getEndDay());
				dpd.show();
			}

		}
	}

	// 列表记录Adapter（适用于重复出现XML内容）
	private class RecordAdapter extends BaseAdapter {
		/**
		 * This field is not read: getView takes the category from the outer activity.
		 */
		private int category;
		/**
		 * Server total copied in by handleResponse; it stays 0 until the first reply arrives.
		 */
		private int pageCount = 0;
		private View footerView;

		public RecordAdapter(int category) {
			this.category = category;
			footerView = inflater.inflate(R.layout.trade_list_footer, null);
		}

		public View getFooterView() {
			return footerView;
		}

		public int getPageCount() {
			return pageCount;
		}

		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}

		@Override
		public int getCount() {
			// Counts the outer rows vector, so replacing it in resetResults takes effect at the
			// next notifyDataSetChanged.
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int category = MarginQuery.this.category;

			// 12138 and 12144 use the seven-cell entrust layout; 12142 and 12146 use the five-cell
			// deal layout. Each reuses a view holder kept in the view tag.
			if (category == 12138 || category == 12144) {
				WtItemHolder holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.trade_query_wt_item,
							null);
					holder = new WtItemHolder();
					holder.label1 = (TextView) convertView.findViewById(R.id.tv_1);
					holder.label2 = (TextView) convertView.findViewById(R.id.tv_2);
					holder.label3 = (TextView) convertView.findViewById(R.id.tv_3);
					holder.label4 = (TextView) convertView.findViewById(R.id.tv_4);
					holder.label5 = (TextView) convertView.findViewById(R.id.tv_5);
					holder.label6 = (TextView) convertView.findViewById(R.id.tv_6);
					holder.label7 = (TextView) convertView.findViewById(R.id.tv_7);
					holder.buyOrSellImage = (ImageView) convertView
							.findViewById(R.id.img_buyorsell);
					convertView.setTag(holder);
				} else {
					holder = (WtItemHolder) convertView.getTag();
				}

				holder.label1.setText(rows.get(position)[0]);
				holder.label2.setText(rows.get(position)[1]);
				holder.label3.setText(rows.get(position)[2]);
				holder.label4.setText(rows.get(position)[3]);
				holder.label5.setText(rows.get(position)[4]);
				holder.label6.setText(rows.get(position)[5]);
				holder.label7.setText(rows.get(position)[6]);

				holder.label1.setTextColor(rowColors.get(position).intValue());
				holder.label2.setTextColor(rowColors.get(position).intValue());
				holder.label3.setTextColor(rowColors.get(position).intValue());
				holder.label4.setTextColor(rowColors.get(position).intValue());
				holder.label5.setTextColor(rowColors.get(position).intValue());
				holder.label6.setTextColor(rowColors.get(position).intValue());
				holder.label7.setTextColor(rowColors.get(position).intValue());

				// -65536 is the int value of Color.RED. Rows coloured red because their "1026" is
				// "0" get the wt_buy_small drawable, and all others get wt_sell_small.
				if (rowColors.get(position).intValue() == -65536) {
					holder.buyOrSellImage.setBackgroundResource(R.drawable.wt_buy_small);
				} else {
					holder.buyOrSellImage.setBackgroundResource(R.drawable.wt_sell_small);
				}
			} else if (category == 12142 || category == 12146) {
				CjItemHolder holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.trade_query_cj_item,
							null);
					holder = new CjItemHolder();
					holder.label1 = (TextView) convertView.findViewById(R.id.tv_1);
					holder.label2 = (TextView) convertView.findViewById(R.id.tv_2);
					holder.label3 = (TextView) convertView.findViewById(R.id.tv_3);
					holder.label4 = (TextView) convertView.findViewById(R.id.tv_4);
					holder.label5 = (TextView) convertView.findViewById(R.id.tv_5);
					holder.buyOrSellImage = (ImageView) convertView
							.findViewById(R.id.img_buyorsell);
					convertView.setTag(holder);
				} else {
					holder = (CjItemHolder) convertView.getTag();
				}

				holder.label1.setText(rows.get(position)[0]);
				holder.label2.setText(rows.get(position)[1]);
				holder.label3.setText(rows.get(position)[2]);
				holder.label4.setText(rows.get(position)[3]);
				holder.label5.setText(rows.get(position)[4]);

				holder.label1.setTextColor(rowColors.get(position).intValue());
				holder.label2.setTextColor(rowColors.get(position).intValue());
				holder.label3.setTextColor(rowColors.get(position).intValue());
				holder.label4.setTextColor(rowColors.get(position).intValue());
				holder.label5.setTextColor(rowColors.get(position).intValue());

				if (rowColors.get(position).intValue() == -65536) {
					holder.buyOrSellImage.setBackgroundResource(R.drawable.wt_buy_small);
				} else {
					holder.buyOrSellImage.setBackgroundResource(R.drawable.wt_sell_small);
				}
			} else if (category == 12510) {
				XgpsItemHolder holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.trade_query_xgps_item,
							null);
					holder = new XgpsItemHolder();
					holder.label1 = (TextView) convertView.findViewById(R.id.tv_1);
					holder.label2 = (TextView) convertView.findViewById(R.id.tv_2);
					holder.label3 = (TextView) convertView.findViewById(R.id.tv_3);
					holder.label4 = (TextView) convertView.findViewById(R.id.tv_4);
					holder.label5 = (TextView) convertView.findViewById(R.id.tv_5);

					convertView.setTag(holder);
				} else {
					holder = (XgpsItemHolder) convertView.getTag();
				}

				holder.label1.setText(rows.get(position)[0]);
				holder.label2.setText(rows.get(position)[1]);
				holder.label3.setText(rows.get(position)[2]);
				holder.label4.setText(rows.get(position)[3]);
				holder.label5.setText(rows.get(position)[4]);
			} else if (category == 12522) {
				ZqItemHolder holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.trade_query_xgzq_item,
							null);
					holder = new ZqItemHolder();
					holder.label1 = (TextView) convertView.findViewById(R.id.tv_1);
					holder.label2 = (TextView) convertView.findViewById(R.id.tv_2);
					holder.label3 = (TextView) convertView.findViewById(R.id.tv_3);
					holder.label4 = (TextView) convertView.findViewById(R.id.tv_4);
					convertView.setTag(holder);
				} else {
					holder = (ZqItemHolder) convertView.getTag();
				}

				holder.label1.setText(rows.get(position)[0]);
				holder.label2.setText(rows.get(position)[1]);
				holder.label3.setText(rows.get(position)[2]);
				holder.label4.setText(rows.get(position)[3]);
			}

			// For categories without a branch here, convertView is returned as it was passed in.
			return convertView;
		}
	}

	/**
	 * Caches the seven text cells and the image of one entrust row so findViewById runs once per
	 * inflated view.
	 */
	private class WtItemHolder {
		public TextView label1;
		public TextView label2;
		public TextView label3;
		public TextView label4;
		public TextView label5;
		public TextView label6;
		public TextView label7;
		public ImageView buyOrSellImage;
	};

	private class CjItemHolder {
		public TextView label1;
		public TextView label2;
		public TextView label3;
		public TextView label4;
		public TextView label5;
		public ImageView buyOrSellImage;
	};

	private class XgpsItemHolder {
		public TextView label1;
		public TextView label2;
		public TextView label3;
		public TextView label4;
		public TextView label5;
	}

	private class ZqItemHolder {
		public TextView label1;
		public TextView label2;
		public TextView label3;
		public TextView label4;
	}

	/**
	 * Both strings must be plain decimal numbers, or new BigDecimal throws NumberFormatException.
	 * For example, 1.235 × 3 = 3.705, which becomes 3.71.
	 */
	public BigDecimal multiplyPrice(String price, String amount) {
		BigDecimal mPrice = new BigDecimal(price);
		BigDecimal mAmount = new BigDecimal(amount);
		// Rounding mode 0 is BigDecimal.ROUND_UP, which moves any discarded fraction away from
		// zero.
		BigDecimal result = mPrice.multiply(mAmount).setScale(2, 0);// 保留两位小数，向上进位
		return result;
	}

	//日期选择 起始日期
			private int getStartYear() {
				int year = this.startYear;

				return year;
			}

			private void setStartYear(int year) {
				this.startYear = year;
			}

			private int getStartMonth() {
				int month = this.startMonth;

				return month;
			}

			private void setStartMonth(int month) {
				this.startMonth = month;
			}

			private int getStartDay() {
				int day = this.startDay;

				return day;
			}

			private void setStartDay(int day) {
				this.startDay = day;
			}

			/**
			 * Returns the field listener, which is built when the activity object is created and
			 * so exists before any click.
			 */
			private DatePickerDialog.OnDateSetListener getStartDateListener() {
				return startDateListener;
			}

			// 日期选择 终止日期
			private int getEndYear() {
				return this.endYear;
			}

			private void setEndYear(int year) {
				this.endYear = year;
			}

			private int getEndMonth() {
				return this.endMonth;
			}

			private void setEndMonth(int month) {
				this.endMonth = month;
			}

			private int getEndDay() {
				int day = this.endDay;

				return day;
			}

			private void setEndDay(int day) {
				this.endDay = day;
			}

			private DatePickerDialog.OnDateSetListener getEndDateListener() {
				return endDateListener;
			}

			/**
			 * Stores the picked start date, shows it as y-m-d and rebuilds startDateStr. No
			 * request is sent; the new range is used at the next query.
			 */
			DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {// 选好年月日后，数字就填到布局中年月日的地方
				@Override
				public void onDateSet(DatePicker view, int year, int month,
						int day) {
					setStartYear(year);
					setStartMonth(month + 1);
					setStartDay(day);
					startDateText.setText(getStartYear() + "-" + getStartMonth() + "-" + getStartDay());
					// year*10000 + month*100 + day gives an eight-digit yyyyMMdd string. For
					// example, month 3 and day 7 add 307, which reads as "0307" after the year.
					startDateStr = "" + (getStartYear()*10000+getStartMonth()*100+getStartDay());
				}
			};

			/**
			 * Does the same for the end date, feeding endDateStr.
			 */
			DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {// 选好年月日后，数字就填到布局中年月日的地方
				@Override
				public void onDateSet(DatePicker view, int year, int month,
						int day) {
					setEndYear(year);
					setEndMonth(month + 1);
					setEndDay(day);
					endDateText.setText(getEndYear() + "-" + getEndMonth() + "-" + getEndDay());
					endDateStr = "" + (getEndYear()*10000+getEndMonth()*100+getEndDay());
				}
			};

	@Override
	public boolean OnChildClick(View view) {
		// Tag 0 is the back button and closes the screen. Every click is reported as handled.
		int tag = (Integer) view.getTag();
		if (tag == 0) {
			// 返回按钮
			finish();
		}
		return true;
	}

	/**
	 * 更新界面关系
	 */
	@Override
	public void changeLookFace(LookFace skins) {
		super.changeLookFace(skins);
		// Reapplies the skin to the header after the base class has applied it.
		header.refreshLookFace();
	}

	@Override
	public void getTitle(DzhHeader header) {
		// The header passes itself back here, replacing the reference found by bindViews.
		this.header = header;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.flags = 40;
		titleConfig.callback = this;
		// Read while header.create runs in setupByCategory, after the category switch has set
		// titleText.
		titleConfig.title = this.titleText;
	}

	@Override
	public void init(Bundle bundle) {
		// The order matters. The views must exist before setupByCategory, which must set up the
		// category, vectors and adapter before requestData reads rows and category for the first
		// page.
		super.init(bundle);
		setContentView(R.layout.trade_query_layout);
		bindViews();
		setupByCategory();
		bindListeners();
		requestData(true);
	}

}
