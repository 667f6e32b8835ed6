/*
 * Shows a trading account's holdings and capital summary, and sends the trade queries that fill
 * them. The arguments pick one of three modes. Market mode (sh_sz_type set) sends 12994 or 12666
 * for the header totals and 12654 for the rows. trade_type 1 sends 22200 for both header and rows.
 * The default mode sends 11104 for a three-page capital pager and 11146 for the rows.
 * handleResponse matches each reply to its request by identity, and every rows reply passes
 * through showHoldings into farmtable and colorLargePositions, which both the card adapter and the
 * table adapter read. applyQueryStyle chooses which list is visible, and card taps and table
 * actions lead to openBuyPage, openSellPage, openQuotePage and showDetailPopup.
 */
package app.trade.querymenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtEntrust;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.delegate.view.AutoFitTextView;
import com.android.dazhihui.ui.delegate.view.StockSortView;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.QueryStyle;
import com.android.dazhihui.ui.widget.CreditTransferView;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.NormalProgressBar;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.InfoQueryAdapter;
import app.trade.function.callback.FunctionClickListener;
import app.client.CapitalVisibility;
import app.client.JsonDictionaryManager;
import app.client.ProgressUnlockSets;
import app.client.StockSortHelper;
import app.trade.protocol.Packet;
import app.trade.protocol.RequestParams;
import app.trade.protocol.StockSearchHandler;
import app.trade.protocol.TokenInfo;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.BaseTradeFragment;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.StockNavigator;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Three flags gate refreshing. loaded must be true, set by show or onResume, before reload does
 * anything. pendingReload, set by onPause or by the transfer button, makes the next onResume
 * reload. firstLoad is reset by reload and lets only the first holdings or asset reply of a cycle
 * send the rows query through requestBalances.
 */
public class PositionFragment extends BaseTradeFragment {

	// 按市值(1065)从大到小排序
	public static final Comparator<Hashtable<String, String>> MARKET_VALUE_COMPARATOR = new Comparator<Hashtable<String, String>>() {
		@Override
		public int compare(Hashtable<String, String> first, Hashtable<String, String> second) {
			// A row without 1065 (null or empty) against one with it returns -1, the reverse
			// returns 1, and two rows without it compare as equal. Rows lacking market value are
			// therefore ordered ahead of rows that have it.
			if (first != null && !TextUtils.isEmpty(first.get("1065"))) {
				if (second != null && !TextUtils.isEmpty(second.get("1065"))) {
					// Sorts by 1065 from largest to smallest by comparing second against first.
					// For example, 1500.7 against 1200.2 gives a positive result, so the larger
					// row comes first.
					return Double.compare(Double.valueOf(second.get("1065")), Double.valueOf(first.get("1065")));
				}
				return 1;
			}
			return (second != null && !TextUtils.isEmpty(second.get("1065"))) ? -1 : 0;
		}
	};

	// 参数sh_sz_type，-1表示未指定
	public int marketType = -1;
	public int categoryId;
	// 参数trade_type
	public int tradeType;
	// 11146资金查询请求
	public TradeRequest cnBalanceRequest = null;
	// 12654资金查询请求
	public TradeRequest balanceRequest;
	// 22200资金查询请求
	public TradeRequest hkBalanceRequest = null;
	// 11104资金股票查询请求
	public TradeRequest assetRequest;
	// 12994/12666持仓查询请求
	public TradeRequest marketHoldingsRequest;

	/**
	 * Invalidated through refreshHandler shortly after the last card's menu collapses.
	 */
	public RelativeLayout rootLayout;

	public TextView marketValueText; // 账户市值
	public TextView totalBalanceText; // 总盈亏
	public TextView tipText; // 提示信息
	public LinearLayout headerLayout; // 列表头
	public ViewFlow viewFlow; // 资产盈亏滚动
	public CircleFlowIndicator pageIndicator; // 资产盈亏滚动
	public TextView updateTimeText; // 更新时间
	public LinearLayout updateTimeLayout; // 时间布局
	public ImageView moneyPicture; // 当前币种图标
	public TextView moneyText; // 当前币种文本
	public CheckBox hideAmountBox; // 隐藏金额
	public ListView holdingsListView; // 持仓列表
	public LinearLayout tableLayout; // 表格列表
	public DzhRefreshListView refreshList; // 卡片列表
	public ListView refreshableList; // 卡片列表
	public NormalProgressBar progressBar; // 仓位进度条
	/** The table style shown (ThemeManager.getQueryStyle, applied by applyQueryStyle). */
	public QueryStyle cardStyleOrDefinit;
	/** Set once the page has been shown; refreshes before that are ignored. */
	public boolean loaded;

	public CapitalAdapter capitalAdapter; // 资产盈亏适配器
	public HoldingsAdapter holdingsAdapter; // 持仓列表适配器
	public InfoQueryAdapter tableAdapter; // 表格列表适配器
	public StockSearchHandler quoteLoader; // 查询代码
	public StockSortView sortView; // 排序

	//1 Attach
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// FLAG_SECURE keeps the window out of screenshots and out of the recent-apps preview.
		// Behind this same switch it is added here and when the fragment is shown again, and
		// cleared when it is hidden and in onDestroyView.
		if (FeatureSwitches.isSupportBackgroundBlurry()) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/**
	 * Index into farmtable of the card whose quick menu is open, or -1 when none. RowClickListener
	 * toggles it, and reload and sort changes reset it.
	 */
	public int selectedIndex = -1; // 选中行索引
	/**
	 * True until the first holdings or asset reply of a load cycle, which then sends the rows
	 * query through requestBalances and clears it. For tradeType 1, requestHoldings consumes it
	 * directly instead.
	 */
	public boolean firstLoad = true;
	/**
	 * Set by onPause and by the transfer button. onResume consumes it to mark the page loaded and
	 * reload.
	 */
	public boolean pendingReload = false;
	public View rootView;
	/**
	 * Created without a Looper argument, so messages run on the looper of the thread that builds
	 * the fragment. Its only message, sent 100 ms after the last card collapses, forces rootLayout
	 * to redraw.
	 */
	public Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			rootLayout.invalidate();
		}
	};

	//2 Create View
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { // fragment的开始
		// Missing arguments leave marketType at -1 and tradeType at 0, which selects the default
		// mode with the capital pager.
		Bundle bundle = getArguments();
		if (null != bundle) {
			marketType = bundle.getInt("sh_sz_type", -1);
			categoryId = bundle.getInt("category");
			tradeType = bundle.getInt("trade_type", 0);
		}
		rootView = inflater.inflate(R.layout.xc_layout_chicang_new, container, false);
		headerLayout = (LinearLayout) rootView.findViewById(R.id.cc_header); // 列表头布局
		marketValueText = (TextView) rootView.findViewById(R.id.market_value); // 账户市值
		totalBalanceText = (TextView) rootView.findViewById(R.id.total_balance); // 浮动盈亏
		tipText = (TextView) rootView.findViewById(R.id.tip); // 提示信息
		if (ResponseChecks.isTipEnabled()) {
			tipText.setVisibility(View.VISIBLE);
		}

		// Market mode and tradeType 1 show the cc_header totals that handleResponse fills, and
		// hide the capital pager. The default mode shows the pager, which CapitalAdapter fills
		// from the 11104 reply.
		if (marketType != -1 || tradeType == 1) {
			headerLayout.setVisibility(View.VISIBLE);
			LinearLayout capitalLayout = (LinearLayout) rootView.findViewById(R.id.capital_layout);
			capitalLayout.setVisibility(View.GONE);
		} else {
			headerLayout.setVisibility(View.GONE);
			LinearLayout capitalLayout = (LinearLayout) rootView.findViewById(R.id.capital_layout); //资金盈亏布局
			capitalLayout.setVisibility(View.VISIBLE);
		}
		viewFlow = (ViewFlow) rootView.findViewById(R.id.xc_viewpage);
		pageIndicator = (CircleFlowIndicator) rootView.findViewById(R.id.xc_indic_viewpage);

		CreditTransferView creditTransferView = (CreditTransferView) rootView.findViewById(R.id.credit_transfer);
		creditTransferView.setWeakReferenceActivity(getActivity());
		// The credit view gets a fixed id and a weak reference to the host activity here. Its
		// account query is sent only at the end of this method, after the holdings request.
		creditTransferView.setId(6032);
		creditTransferView.setVisibility(View.VISIBLE);

		holdingsListView = (ListView) rootView.findViewById(R.id.xc_listView);
		moneyPicture = (ImageView) rootView.findViewById(R.id.moneyPicture);
		moneyText = (TextView) rootView.findViewById(R.id.moneyText);
		moneyText.setText("人民币账户");
		hideAmountBox = (CheckBox) rootView.findViewById(R.id.cbShow);
		if (ResponseChecks.isType8638()) {
			hideAmountBox.setVisibility(View.VISIBLE);
			// The box is checked when amounts are visible, so its state is the inverse of the
			// stored hidden flag. setChecked runs before the listener is attached, so it does not
			// fire here; this matters because capitalAdapter is only created further down.
			hideAmountBox.setChecked(!CapitalVisibility.isCapitalHidden());
			hideAmountBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					CapitalVisibility.setCapitalHidden(!isChecked);
					capitalAdapter.notifyDataSetChanged();
				}
			});
		}
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl);
		moneyPicture.setBackgroundResource(R.drawable.c_china);
		progressBar = (NormalProgressBar) rootView.findViewById(R.id.txtProgress); // 仓位进度条
		updateTimeText = (TextView) rootView.findViewById(R.id.tv_updateTime); // 更新时间
		updateTimeLayout = (LinearLayout) rootView.findViewById(R.id.linear_updateTime); // 时间布局
		sortView = (StockSortView) rootView.findViewById(R.id.sortView); //排序按钮
		sortView.setOnSelectListener(new StockSortView.OnSortSelectListener() {
			@Override
			public void onSortSelected(String stockType) {
				// Picking the current sort type does nothing. Otherwise the selection and both
				// cached vectors are cleared before the last packet is redrawn, because
				// showHoldings appends to farmtable and colorLargePositions and would duplicate
				// rows. Before any packet has arrived, sstackhold is null and showHoldings returns
				// at once.
				if (TextUtils.equals(StockSortHelper.getSortType(), stockType)) {
					return;
				}
				StockSortHelper.saveSortType(stockType);
				selectedIndex = -1;
				colorLargePositions.removeAllElements();
				farmtable.removeAllElements();
				showHoldings(sstackhold);
			}
		});

		tableLayout = (LinearLayout) rootView.findViewById(R.id.ll_table);
		refreshList = (DzhRefreshListView) rootView.findViewById(R.id.cardlist_listview);
		// Flag 8657 relabels three card header columns and the market value title, and shows
		// layCapitalTip. CapitalAdapter repeats the same check to relabel each capital page.
		if (8657 == FeatureSwitches.getFlag()) {
			rootView.findViewById(R.id.layCapitalTip).setVisibility(View.VISIBLE);
			TextView col1 = (TextView) rootView.findViewById(R.id.tv_1);
			TextView col2 = (TextView) rootView.findViewById(R.id.tv_2);
			TextView col3 = (TextView) rootView.findViewById(R.id.tv_4);
			col1.setText("名称/参考市值");
			col2.setText("参考盈亏/收益率");
			col3.setText("参考成本/现价");
			TextView marketValueLabel = (TextView) rootView.findViewById(R.id.tvMarketValue);
			marketValueLabel.setText("参考市值");
		}
		// 详情字段配置
		String[][] cardLabels;
		// Detail popup fields come from the 12655 set in market mode, falling back to 11147 when
		// its titles are missing. tradeType 1 uses 22201, and every other case uses 11147.
		// initHoldingsList makes the same choice for the table columns.
		if (marketType != -1) {
			cardLabels = ProgressUnlockSets.loadSplitPairs("12655");
			cardLabels = cardLabels[0] == null ? ProgressUnlockSets.loadSplitPairs("11147") : cardLabels;
		} else if (tradeType == 1) {
			cardLabels = ProgressUnlockSets.loadSplitPairs("22201");
		} else {
			cardLabels = ProgressUnlockSets.loadSplitPairs("11147");
		}
		detailTitles = cardLabels[0]; // 列表值
		detailKeys = cardLabels[1]; // 列表key
		// With no config, both arrays hold a single entry, so showDetailPopup still builds one
		// row.
		if (detailTitles == null || detailKeys == null) {
			detailTitles = new String[] {""};
			detailKeys = new String[] {""};
		}

		// 卡片字段配置
		List tableList;
		if (marketType != -1) {
			tableList = JsonDictionaryManager.getInstance().parseSection("12655");
			if (tableList == null) {
				tableList = JsonDictionaryManager.getInstance().parseSection("11147");
			}
		} else if (tradeType == 1) {
			tableList = JsonDictionaryManager.getInstance().parseSection("22201");
		} else {
			tableList = JsonDictionaryManager.getInstance().parseSection("11147");
		}
		// The card keys replace the defaults only when the section has at least two entries: entry
		// 0 is the key array and entry 1 the title array. HoldingsAdapter reads displayKeys[0]
		// through [7], so any replacement needs at least eight keys.
		if (tableList != null && tableList.size() >= 2) {
			displayKeys = (String[]) tableList.get(0);
			displayTitles = (String[]) tableList.get(1);
		}
		// valueColumnIndex stays 0 when no 1065 column exists. With the default keys it becomes 1.
		for (int i = 0; i < displayKeys.length; i++) { //遍历列key
			if ("1065".equals(displayKeys[i])) { //市值列
				valueColumnIndex = i;
				break;
			}
		}

		tableLayout.setVisibility(View.VISIBLE);

		// Both vectors are created before the listeners and methods that clear or fill them can
		// run. show() treats either one being null as the view not existing yet.
		colorLargePositions = new Vector<Integer>();
		farmtable = new Vector<Hashtable<String, String>>();

		holdingsAdapter = new HoldingsAdapter(getActivity());
		holdingsListView.setAdapter(holdingsAdapter);

		initHoldingsList(); // 初始化列表
		// The style is applied only after initHoldingsList and the sort view are set up, because
		// applyQueryStyle shows one of the two lists and loads the sort options.
		applyQueryStyle(cardStyleOrDefinit = ThemeManager.getInstance().getQueryStyle()); // 设置样式，正常样式隐藏表格布局

		capitalAdapter = new CapitalAdapter(getActivity());
		viewFlow.setAdapter(capitalAdapter);
		viewFlow.setFlowIndicator(pageIndicator);
		// Pages 0, 1 and 2 match CapitalAdapter's positionSummary, buySummary and sellSummary,
		// which are filled from 11104 rows whose 1028 is 0, 1 and 2. Only page 0 shows the
		// position bar; the other pages show the update time instead.
		viewFlow.setOnViewSwitchListener(new ViewFlow.OnViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) { //view是布局，posistion是下标第几个
				if (position == 0) {
					moneyPicture.setBackgroundResource(R.drawable.c_china);
					progressBar.setVisibility(View.VISIBLE);
					updateTimeLayout.setVisibility(View.GONE);
					moneyText.setText("人民币账户");
				} else if (position == 1) {
					moneyPicture.setBackgroundResource(R.drawable.us);
					progressBar.setVisibility(View.GONE);
					updateTimeLayout.setVisibility(View.VISIBLE);
					moneyText.setText("美元账户");
				} else if (position == 2) {
					moneyPicture.setBackgroundResource(R.drawable.c_hk);
					progressBar.setVisibility(View.GONE);
					updateTimeLayout.setVisibility(View.VISIBLE);
					moneyText.setText("港币账户");
				}
			}
		});

		// Holdings load immediately. The first reply chains into requestBalances, so the first
		// fill of the list follows it.
		prepareLoad();
		requestHoldings(true); // 请求数据
		creditTransferView.queryCreditAccount();
		return rootView;
	}

	//3 Resume
	@Override
	public void onResume() {
		// The first onResume after creation finds pendingReload false, so only later returns from
		// a pause reload. The style is read again on every resume.
		super.onResume();
		if (pendingReload) {
			loaded = true;
			reload(true);
			pendingReload = false;
		}

		applyQueryStyle(cardStyleOrDefinit = ThemeManager.getInstance().getQueryStyle());
	}

	//4 Pause
	@Override
	public void onPause() {
		super.onPause();
		pendingReload = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (FeatureSwitches.isSupportBackgroundBlurry()) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (FeatureSwitches.isSupportBackgroundBlurry()) {
			if (hidden) {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			} else {
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		// Clearing the search callback keeps a late lookup result from reaching callbacks that use
		// getActivity().
		if (quoteLoader != null) {
			quoteLoader.setCallback(null);
		}
		super.onDestroy();
	}

	// capitalAdapter
	public class CapitalAdapter extends BaseAdapter {
		public LayoutInflater layoutInflater;

		public CapitalAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		/**
		 * There are always three pages: 0 shows positionSummary, 1 buySummary and 2 sellSummary.
		 * Each is a TokenInfo whose name, type, code, token and extra slots hold the 1087, 1065,
		 * 1064, 1078 and 1079 fields of one 11104 row, shown in the account, value, profit,
		 * available and take views.
		 */
		public int getCount() {
			return 3;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled page view keeps its holder in the view tag, so the lookups and the 8657
		 * relabel run only once per inflated page.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			CapitalViewHolder holder;
			if (convertView == null) {
				holder = new CapitalViewHolder();
				convertView = layoutInflater.inflate(R.layout.xc_layout_capital, null);
				holder.capitalText = (TextView) convertView.findViewById(R.id.capital_text); // 账户名称
				holder.transferButton = (Button) convertView.findViewById(R.id.transfer_button); // 转账
				holder.valueText = (CustomTextView) convertView.findViewById(R.id.value_text); // 市值
				holder.profitText = (CustomTextView) convertView.findViewById(R.id.profit_text); // 盈亏
				holder.avaliableText = (CustomTextView) convertView.findViewById(R.id.avaliable_text); // 可用
				holder.takeText = (CustomTextView) convertView.findViewById(R.id.take_text);
				if(FeatureSwitches.getFlag() == 8657){
					TextView tv = (TextView) convertView.findViewById(R.id.tvMarketValue);
					tv.setText("参考市值");
				}
				convertView.setTag(holder);
			} else {
				holder = (CapitalViewHolder) convertView.getTag();
			}
			TokenInfo summary = null; // 资金summary
			if (position == 0) {
				summary = positionSummary;
			} else if (position == 1) {
				summary = buySummary;
			} else if (position == 2) {
				summary = sellSummary;
			}

			holder.transferButton.setText("银证转账");
			// Amounts are masked only when the hidden flag is set and the checkbox is visible, so
			// without the 8638 type the stored flag has no effect.
			if (CapitalVisibility.isCapitalHidden() && hideAmountBox.getVisibility() == View.VISIBLE) {
				holder.capitalText.setText("****");
				holder.valueText.setText("****");
				holder.profitText.setText("****");
				holder.avaliableText.setText("****");
				holder.takeText.setText("****");
			} else {
				// The summary is null before the first 11104 reply with rows, and then every field
				// shows dashes with black profit text.
				if (summary != null) {
					holder.capitalText.setText(CommonUtils.formatAmountWithFallback(Functions.nullToEmpty(summary.getName()), "--")); // 账户
					holder.valueText.setText(CommonUtils.formatAmountWithFallback(Functions.nullToEmpty(summary.getType()), "--")); // 市值
					holder.profitText.setText(CommonUtils.formatAmountWithFallback(Functions.nullToEmpty(summary.getCode()), "--")); //盈亏
					holder.avaliableText.setText(CommonUtils.formatAmountWithFallback(Functions.nullToEmpty(summary.getToken()), "--"));//可用
					holder.takeText.setText(CommonUtils.formatAmountWithFallback(Functions.nullToEmpty(summary.getExtra()), "--"));

					// 盈亏着色
					int value = 0xFF000000;
					if (!TextUtils.isEmpty(summary.getCode())) { //盈亏
						if (Functions.parseDoubleSafe(summary.getCode()) > 0) {
							value = 0xFFFF0000;
						} else if (Functions.parseDoubleSafe(summary.getCode()) < 0 && isAdded()) {
							value = getResources().getColor(R.color.color_FF0DB800);
						}
					}
					holder.profitText.setTextColor(value);
				} else {
					holder.capitalText.setText("--");
					holder.valueText.setText("--");
					holder.profitText.setText("--");
					holder.avaliableText.setText("--");
					holder.takeText.setText("--");
					holder.profitText.setTextColor(0xFF000000);
				}
			}
			// A new listener is set on every bind. It marks pendingReload so the page reloads when
			// it resumes after the transfer screen.
			holder.transferButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pendingReload = true;
					openTradePage(TransferMenuNew.class);
					Functions.recordEvent("", 1353);
				}
			});

			return convertView;
		}

		public class CapitalViewHolder {
			public TextView capitalText; // 账户
			public Button transferButton; // 转账
			public CustomTextView valueText; // 市值
			public CustomTextView profitText; // 盈亏
			public CustomTextView avaliableText; // 可用
			public CustomTextView takeText;
		}
	}

	public String selectedCode;
	public String selectedAccount;

	public TokenInfo positionSummary;
	public TokenInfo buySummary;
	public TokenInfo sellSummary;

	public int assetRowCount; // 资金查询返回行数
	public int holdingsRowCount; // 持仓返回行数
	public int highlightRow; // 1289字段
	public TradePacket sstackhold; // 最近一次持仓数据
	public Vector<Integer> colorLargePositions; // 颜色集合
	public Vector<Hashtable<String, String>> farmtable; // 表格集合

	// RowClickListener 表格行点击，内嵌类
	public class RowClickListener implements View.OnClickListener {
		/**
		 * Row index of the card this listener currently serves. HoldingsAdapter resets it on every
		 * bind, because the listener travels with a recycled view.
		 */
		public int position;

		public RowClickListener() {
			super();
		}

		public void setPosition(int position) {
			this.position = position;
		}

		/**
		 * One listener handles the card body and its four menu buttons, told apart by view id.
		 * Tapping the body opens that card's menu, or closes it if it is already open. The buttons
		 * read 1036 as the code, 1021 as the market and 1019 as the account from the same
		 * farmtable row.
		 */
		public void onClick(View view) {
			int viewId = view.getId();
			if (viewId == R.id.xc_list_content) { // 表格行
				if (selectedIndex != position) {
					selectedIndex = position;
				} else {
					selectedIndex = -1;
				}
			}
			if (viewId == R.id.tv_buy) { // 买入
				selectedCode = farmtable.get(position).get("1036");
				String nametype = farmtable.get(position).get("1021");
				selectedAccount = farmtable.get(position).get("1019");
				openBuyPage(selectedCode, "", nametype, selectedAccount);

			} else if (viewId == R.id.tv_sell) { // 卖出
				selectedCode = farmtable.get(position).get("1036");
				String nametype = farmtable.get(position).get("1021");
				selectedAccount = farmtable.get(position).get("1019");
				openSellPage(selectedCode, "", nametype, selectedAccount);
			} else if (viewId == R.id.tv_hq) { // 行情
				Bundle bundle = new Bundle();
				String stockcode = Functions.nullToEmpty(farmtable.get(position).get("1036"));
				String stockName = Functions.nullToEmpty(farmtable.get(position).get("1037"));
				String stockType = Functions.nullToEmpty(farmtable.get(position).get("1021"));
				openQuotePage(stockType, stockcode, stockName);
			} else if (viewId == R.id.tv_detail) { // 详情
				showDetailPopup(farmtable.get(position));
			}

			// After any tap the list redraws. If the open card is the last one, the list scrolls
			// to it. If the last card's menu has just closed, rootLayout is invalidated 100 ms
			// later through refreshHandler.
			holdingsAdapter.notifyDataSetChanged();
			if (selectedIndex != -1 && selectedIndex == farmtable.size() - 1) { // 点击最后一行
				holdingsListView.setSelection(selectedIndex);
			}
			if (selectedIndex == -1 && position == farmtable.size() - 1) {
				refreshHandler.sendEmptyMessageDelayed(0, 100L);
			}
		}
	}

	// HoldingsAdapter 列表适配器
	public class HoldingsAdapter extends BaseAdapter {
		public int selectedRow;
		public LayoutInflater layoutInflater;

		public HoldingsAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		public void setSelectedRow(int selectedRow) {
			this.selectedRow = selectedRow;
		}

		/**
		 * The row count comes straight from farmtable, so the list must be notified whenever
		 * farmtable changes, as reload and showHoldings do.
		 */
		public int getCount() {
			return farmtable.size();
		}

		public Object getItem(int position) {
			return farmtable.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each card shows displayKeys[0] through [7] of its farmtable row. The RowClickListener is
		 * stored as a second tag keyed by the menu layout's id, since a keyed setTag needs a
		 * resource id. A recycled view therefore reuses its listener with only the position
		 * updated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			RowClickListener rowClick;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.xc_layout_listview_item, null);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.xc_list_content);
				holder.cardData0name = (AutoFitTextView) convertView.findViewById(R.id.xcData0name);
				holder.cardData0value = (AutoFitTextView) convertView.findViewById(R.id.xcData0value);
				holder.cardData1value1 = (AutoFitTextView) convertView.findViewById(R.id.xcData1value1);
				holder.cardData1value2 = (AutoFitTextView) convertView.findViewById(R.id.xcData1value2);
				holder.cardData2value1 = (AutoFitTextView) convertView.findViewById(R.id.xcData2value1);
				holder.cardData2value2 = (AutoFitTextView) convertView.findViewById(R.id.xcData2value2);
				holder.cardData3value1 = (AutoFitTextView) convertView.findViewById(R.id.xcData3value1);
				holder.cardData3value2 = (AutoFitTextView) convertView.findViewById(R.id.xcData3value2);
				holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.ll_fastMenu); // 菜单
				holder.buyButton = (TextView) convertView.findViewById(R.id.tv_buy); // 买
				holder.sellButton = (TextView) convertView.findViewById(R.id.tv_sell); // 卖
				holder.quoteButton = (TextView) convertView.findViewById(R.id.tv_hq); // 行情
				holder.detailButton = (TextView) convertView.findViewById(R.id.tv_detail); // 详情

				rowClick = new RowClickListener();
				holder.contentLayout.setOnClickListener(rowClick);
				holder.buyButton.setOnClickListener(rowClick);
				holder.sellButton.setOnClickListener(rowClick);
				holder.quoteButton.setOnClickListener(rowClick);
				holder.detailButton.setOnClickListener(rowClick);
				convertView.setTag(holder);
				convertView.setTag(holder.menuLayout.getId(), rowClick);
			} else {
				holder = (ViewHolder) convertView.getTag();
				rowClick = (RowClickListener) convertView.getTag(holder.menuLayout.getId());
			}
			rowClick.setPosition(position);
			holder.cardData0name.setText(farmtable.get(position).get(displayKeys[0]));
			holder.cardData0value.setText(farmtable.get(position).get(displayKeys[1]));
			holder.cardData1value1.setText(farmtable.get(position).get(displayKeys[2]));
			holder.cardData1value2.setText(farmtable.get(position).get(displayKeys[3]));
			holder.cardData2value1.setText(farmtable.get(position).get(displayKeys[4]));
			holder.cardData2value2.setText(farmtable.get(position).get(displayKeys[5]));
			holder.cardData3value1.setText(farmtable.get(position).get(displayKeys[6]));
			holder.cardData3value2.setText(farmtable.get(position).get(displayKeys[7]));

			// 行颜色，无缓存时按1064盈亏(或1320收益率)的正负计算
			int color;
			// Colors normally come from colorLargePositions, which showHoldings fills in farmtable
			// order. If that cache is shorter, the color is computed from 1064, then from 1320
			// without %, then from 0. For example, an empty 1064 and a 1320 of "-2.3%" give -2.3
			// and the down color.
			if (colorLargePositions != null && colorLargePositions.size() > position) {
				color = colorLargePositions.get(position);
			} else {
				String value = farmtable.get(position).get("1064"); // 1064为盈亏
				if (TextUtils.isEmpty(value)) {
					value = "0";
					String temp = farmtable.get(position).get("1320"); // 收益率
					if (!TextUtils.isEmpty(temp)) {
						temp = temp.replace("%", "");
						value = temp;
					}
				}
				color = priceColor(value);
			}
			holder.cardData0name.setTextColor(color);
			holder.cardData0value.setTextColor(color);
			holder.cardData1value1.setTextColor(color);
			holder.cardData1value2.setTextColor(color);
			holder.cardData2value1.setTextColor(color);
			holder.cardData2value2.setTextColor(color);
			holder.cardData3value1.setTextColor(color);
			holder.cardData3value2.setTextColor(color);

			holder.cardData0name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.cardData0value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.cardData1value1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.cardData1value2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.cardData2value1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.cardData2value2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.cardData3value1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.cardData3value2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			// 展开菜单
			if (selectedIndex != -1 && position == selectedIndex) {
				holder.menuLayout.setVisibility(View.VISIBLE);
			} else {
				holder.menuLayout.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			public AutoFitTextView cardData0name;
			public AutoFitTextView cardData0value;
			public AutoFitTextView cardData1value1;
			public AutoFitTextView cardData1value2;
			public AutoFitTextView cardData2value1;
			public AutoFitTextView cardData2value2;
			public AutoFitTextView cardData3value1;
			public AutoFitTextView cardData3value2;
			public LinearLayout contentLayout;

			public LinearLayout menuLayout; // 菜单
			public TextView buyButton;
			public TextView sellButton;
			public TextView quoteButton;
			public TextView detailButton;
		}
	}

	/**
	 * Parallel arrays set in onCreateView: popup row i shows the title detailTitles[i] and the row
	 * value stored under detailKeys[i].
	 */
	public String[] detailTitles; // 详情弹窗列名
	public String[] detailKeys; // 详情弹窗字段key

	/**
	 * Built on the first showDetailPopup call and reused afterwards, so its rows keep following
	 * detailTitles as they were at that time.
	 */
	public SelfPopwindow popup = null; // 自定义弹窗

	// openPage 跳转页面
	public final void openBuyPage(String code, String name, String market, String account) {
		Bundle bundle = new Bundle();
		Resources res = getActivity().getResources();
		// The market field is parsed as an int, and unparseable text gives 0 and so the default
		// branch. Cases 21 and 17 first need their trade switch. Cases 9 and 10 go through the
		// convenience or three-trade screens. Anything else switches the host trade activity to
		// its buy tab with the code, and a host of neither trade type does nothing.
		int marketid = CommonUtils.parseIntOrZero(market);
		switch (marketid) {
		case 21: // 深港通
			if (!FeatureSwitches.isSupportTradeSgt()) {
				showMessage("现有交易功能暂不支持深港通交易");
				return;
			}
			// The new screen takes the code under scode and the old one under codes. Both get the
			// account, type 0, and sh_sz_type 1 for case 21 or 0 for case 17.
			if (FeatureSwitches.isSupportGgtVersionNew()) {
				bundle.putInt("type", 0); // 买入
				bundle.putString("scode", code);
				bundle.putString("saccount", account);
				bundle.putInt("sh_sz_type", 1);
				openTradePage(TradeCommonStock2.class, bundle);
			} else {
				bundle.putString("codes", code); // 当前代码
				bundle.putString("saccount", account); // 当前账号
				bundle.putInt("type", 0); // 买入
				bundle.putInt("sh_sz_type", 1);
				openTradePage(GgtEntrust.class, bundle);
			}
			break;
		case 17: // 沪港通
			if (!FeatureSwitches.isSupportTradeGgt()) {
				showMessage("现有交易功能暂不支持沪港通交易");
				return;
			}
			if (FeatureSwitches.isSupportGgtVersionNew()) {
				bundle.putInt("type", 0); // 买入
				bundle.putString("scode", code);
				bundle.putString("saccount", account);
				bundle.putInt("sh_sz_type", 0);
				openTradePage(TradeCommonStock2.class, bundle);
			} else {
				bundle.putString("codes", code); // 当前代码
				bundle.putString("saccount", account); // 当前账号
				bundle.putInt("type", 0); // 买入
				bundle.putInt("sh_sz_type", 0);
				openTradePage(GgtEntrust.class, bundle);
			}
			break;
		case 9: // 新三板
		case 10:
			// With the convenience switch and a TradeCommonStock host, the buy tab (0) is selected
			// in place. Otherwise isSupportNewThreeBan opens ThreeTradeFragmentActivity with
			// screenId 0, id_Mark 22032 and mark_type 9.
			if (FeatureSwitches.isSupportThreeTradeConvenient() && getActivity() instanceof TradeCommonStock) {
				((TradeCommonStock) getActivity()).stockCode = code;
				((TradeCommonStock) getActivity()).selectTab(0);
			}else if (FeatureSwitches.isSupportNewThreeBan()) {
				bundle.putInt("screenId", 0); // 买入
				bundle.putInt("id_Mark", 22032);
				bundle.putInt("mark_type", 9);
				bundle.putString("name_Mark", res.getString(R.string.ThreeTradeMenu_XJMR));
				bundle.putString("scode", code); // 当前代码
				bundle.putString("saccount", account); // 当前账号
				openTradePage(ThreeTradeFragmentActivity.class, bundle);
			} else {
				showMessage("现有交易功能暂不支持新三板交易");
			}
			break;
		default:
			if (getActivity() instanceof TradeCommonStock) {
				((TradeCommonStock) getActivity()).stockCode = code;
				((TradeCommonStock) getActivity()).selectTab(0);
			} else if (getActivity() instanceof TradeCommonStock2) {
				((TradeCommonStock2) getActivity()).stockCode = code;
				((TradeCommonStock2) getActivity()).selectTab(0);
			}
			break;
		}
	}

	public final void openSellPage(String code, String name, String market, String account) {
		Bundle bundle = new Bundle();
		Resources res = getActivity().getResources();
		// Mirrors openBuyPage but with type 1 and tab 1, and the in-place branches also hand the
		// account to the host activity.
		int marketid = CommonUtils.parseIntOrZero(market);
		switch (marketid) {
		case 21: // 深港通
			if (!FeatureSwitches.isSupportTradeSgt()) {
				showMessage("现有交易功能暂不支持深港通交易");
				return;
			}
			if (FeatureSwitches.isSupportGgtVersionNew()) {
				bundle.putInt("type", 1); // 卖出
				bundle.putString("scode", code);
				bundle.putString("saccount", account);
				bundle.putInt("sh_sz_type", 1);
				openTradePage(TradeCommonStock2.class, bundle);
			} else {
				bundle.putString("codes", code); // 当前代码
				bundle.putString("saccount", account); // 当前账号
				bundle.putInt("type", 1); // 卖出
				bundle.putInt("sh_sz_type", 1);
				openTradePage(GgtEntrust.class, bundle);
			}
			break;
		case 17: // 沪港通
			if (!FeatureSwitches.isSupportTradeGgt()) {
				showMessage("现有交易功能暂不支持沪港通交易");
				return;
			}
			if (FeatureSwitches.isSupportGgtVersionNew()) {
				bundle.putInt("type", 1); // 卖出
				bundle.putString("scode", code);
				bundle.putString("saccount", account);
				bundle.putInt("sh_sz_type", 0);
				openTradePage(TradeCommonStock2.class, bundle);
			} else {
				bundle.putString("codes", code); // 当前代码
				bundle.putString("saccount", account); // 当前账号
				bundle.putInt("type", 1); // 卖出
				bundle.putInt("sh_sz_type", 0);
				openTradePage(GgtEntrust.class, bundle);
			}
			break;
		case 9: // 新三板
		case 10:
			if (FeatureSwitches.isSupportThreeTradeConvenient() && getActivity() instanceof TradeCommonStock) {
				((TradeCommonStock) getActivity()).stockCode = code;
				((TradeCommonStock) getActivity()).account = account;
				((TradeCommonStock) getActivity()).selectTab(1);
			} else if (FeatureSwitches.isSupportNewThreeBan()) {
				// The rule-change switch picks between two sets of extras for the same screen:
				// id_Mark 22032 with mark_type 9, or id_Mark 11146 with mark_type 2.
				if (FeatureSwitches.isSupportNewThreeMarketAfterRuleChange20180501()) {
					bundle.putInt("screenId", 1); // 卖出
					bundle.putInt("id_Mark", 22032);
					bundle.putInt("mark_type", 9);
					bundle.putString("name_Mark", res.getString(R.string.ThreeTradeMenu_XJMC));
					bundle.putString("scode", code); // 当前代码
					bundle.putString("saccount", account); // 当前账号
					openTradePage(ThreeTradeFragmentActivity.class, bundle);
				} else {
					bundle.putInt("screenId", 1); // 卖出
					bundle.putInt("id_Mark", 11146);
					bundle.putInt("mark_type", 2);
					bundle.putString("scode", code); // 当前代码
					bundle.putString("saccount", account); // 当前账号
					bundle.putString("name_Mark", res.getString(R.string.ThreeTradeMenu_XJMC));
					openTradePage(ThreeTradeFragmentActivity.class, bundle);
				}
			} else {
				showMessage("现有交易功能暂不支持新三板交易");
			}
			break;
		default:
			if (getActivity() instanceof TradeCommonStock) {
				((TradeCommonStock) getActivity()).stockCode = code;
				((TradeCommonStock) getActivity()).account = account;
				((TradeCommonStock) getActivity()).selectTab(1);
			} else if (getActivity() instanceof TradeCommonStock2) {
				((TradeCommonStock2) getActivity()).stockCode = code;
				((TradeCommonStock2) getActivity()).account = account;
				((TradeCommonStock2) getActivity()).selectTab(1);
			}
			break;
		}
	}

	public final void openQuotePage(String market, String code, String name) {
		final Bundle bundle = new Bundle();
		// When the market needs no lookup, the stock opens directly with a code built by
		// Functions.buildStockCode from code and market. tradeType 1 always takes the lookup path.
		if (!TradeConfig.isLookupRequired(market) && 1 != tradeType) { // 无需查询市场代码时直接跳转
			String cookieName = Functions.buildStockCode(code, market);
			StockVo vo = new StockVo(name, cookieName, 1, false);
			bundle.putParcelable("stock_vo", vo);
			StockNavigator.openStock(getActivity(), vo, bundle);
		} else {
			// One search handler is created on first use and reused, and each call replaces its
			// callback. onRequestSent shows the host's loading dialog and onError dismisses it,
			// both casting the host to BaseActivity. onFound opens the returned code, and
			// onNotFound falls back to the built code.
			if (quoteLoader == null) {
				quoteLoader = new StockSearchHandler();
			}
			quoteLoader.setCallback(new StockSearchHandler.SearchCallback() {
				@Override
				public void onError() {
					((BaseActivity) getActivity()).getLoadingDialog().dismiss();
				}

				@Override
				public void onRequestSent() {
					((BaseActivity) getActivity()).getLoadingDialog().show();
				}

				@Override
				public void onFound(String stockCode, int type) {
					StockVo vo = new StockVo(name, stockCode, 1, false);
					bundle.putParcelable("stock_vo", vo);
					StockNavigator.openStock(getActivity(), vo, bundle);
				}

				@Override
				public void onNotFound() {
					String cookieName = Functions.buildStockCode(code, market);
					StockVo vo = new StockVo(name, cookieName, 1, false);
					bundle.putParcelable("stock_vo", vo);
					StockNavigator.openStock(getActivity(), vo, bundle);
				}
			});
			quoteLoader.sendQuery(code, name);
		}
	}

	/**
	 * Default card titles and keys, used when the section lookup in onCreateView yields fewer than
	 * two entries. Cards show only the first eight keys, so the trailing 1036, 1019 and 1021 never
	 * appear on a card.
	 */
	public String[] displayTitles = {"名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价"};
	public String[] displayKeys = {"1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181", "1036", "1019", "1021"};
	/**
	 * One value view per detail row, indexed like detailKeys. The views are created with the popup
	 * and rewritten on each showDetailPopup call.
	 */
	public CustomTextView[] popupValueViews;
	public int valueColumnIndex; // 1065市值列下标

	public final void showDetailPopup(Hashtable<String, String> item) {
		// A null or empty row opens nothing.
		if (item == null || item.size() <= 0) {
			return;
		}

		// The table is built once, with a title view and a value view for each detailTitles entry.
		// Later calls only rewrite the values, so a row's color carries over until it is set
		// again.
		int totalRows = detailTitles.length;
		if (popup == null) { // 初始化
			LinearLayout popupRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin, null);
			TableLayout tableLayout = (TableLayout) popupRoot.findViewById(R.id.auto_table);
			TableRow[] rows = new TableRow[totalRows];
			CustomTextView[] rowLeft = new CustomTextView[totalRows];
			popupValueViews = new CustomTextView[totalRows];
			for (int i = 0; i < detailTitles.length; i++) {
				rows[i] = new TableRow(getActivity());
				rows[i].setGravity(Gravity.CENTER);
				rowLeft[i] = new CustomTextView(getActivity());
				rowLeft[i].setWidth(0);
				rowLeft[i].setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0F));
				rowLeft[i].setTextColor(0xFF6478B5);
				rowLeft[i].setGravity(Gravity.LEFT);
				rowLeft[i].setMaxSize(16);
				rowLeft[i].setPadding(50, 5, 10, 5);
				rows[i].addView(rowLeft[i]);
				rowLeft[i].setText(detailTitles[i]);
				popupValueViews[i] = new CustomTextView(getActivity());
				popupValueViews[i].setWidth(0);
				popupValueViews[i].setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 2.0F));
				popupValueViews[i].setTextColor(getActivity().getResources().getColor(R.color.black));
				popupValueViews[i].setGravity(Gravity.LEFT);
				popupValueViews[i].setMaxSize(16);
				popupValueViews[i].setPadding(50, 5, 50, 5);
				rows[i].addView(popupValueViews[i]);
				popupValueViews[i].setText("--");
				tableLayout.addView(rows[i]);
			}
			popup = new SelfPopwindow(getActivity());
			popup.setBottomView(popupRoot);
			popup.setTitle("详情");
		}

		for (int index = 0; index < totalRows; index++) {
			// Only rows whose title contains 浮动盈亏 are recolored: red for a positive value,
			// market_down_color for a negative one, grey for zero. A value that is blank after
			// trimming shows "--"; any other value is formatted by TradeConfig.formatValue with
			// its key.
			if (detailTitles[index] != null && detailTitles[index].contains("浮动盈亏")) {
				String value = item.get(detailKeys[index]);
				if (Functions.parseFloatSafe(value) > 0.0F) {
					popupValueViews[index].setTextColor(0xffff0000);
				} else if (Functions.parseFloatSafe(value) < 0.0F) {
					popupValueViews[index].setTextColor(getResources().getColor(R.color.market_down_color));
				} else {
					popupValueViews[index].setTextColor(0xff888888);
				}
			}
			if (!TextUtils.isEmpty(Functions.nullToEmpty(item.get(detailKeys[index])).trim())) {
				popupValueViews[index].setText(TradeConfig.formatValue(detailKeys[index], item.get(detailKeys[index])));
			} else {
				popupValueViews[index].setText("--");
			}
		}

		// The popup is toggled against the window's decor view.
		popup.toggle(getActivity().getWindow().getDecorView());
	}

	public final void initHoldingsList() {
		// The table list pulls to refresh only from the end and stays scrollable while refreshing.
		refreshList.setScrollingWhileRefreshingEnabled(true);
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshableList = refreshList.getRefreshableView();
		tableAdapter = new InfoQueryAdapter((BaseActivity) getActivity());

		String[][] tableHeaders;
		// The column headers use the same section choice as the detail popup in onCreateView.
		if (marketType != -1) {
			tableHeaders = ProgressUnlockSets.loadSplitPairs("12655");
			tableHeaders = tableHeaders[0] == null ? ProgressUnlockSets.loadSplitPairs("11147") : tableHeaders;
		} else if (tradeType == 1) {
			tableHeaders = ProgressUnlockSets.loadSplitPairs("22201");
		} else {
			tableHeaders = ProgressUnlockSets.loadSplitPairs("11147");
		}
		String[] itemName = tableHeaders[0];
		String[] itemCode = tableHeaders[1];
		// 收益率(1320)列名补上%
		if (itemName != null && itemCode != null) {
			// The 1320 column title gets a % suffix unless it already has one, so 收益率 becomes
			// 收益率%. Every itemCode entry must be non-null for the equals call. Missing config
			// falls back to a single column.
			int index = -1;
			for (int i = 0; i < itemCode.length; i++) {
				if (itemCode[i].equals("1320")) {
					index = i;
					break;
				}
			}
			if (index != -1 && !itemName[index].contains("%")) {
				itemName[index] += "%";
			}
		} else {
			itemName = new String[] {""};
			itemCode = new String[] {""};
		}

		refreshableList.setAdapter(tableAdapter);
		tableAdapter.setShowRightMargin(true);
		tableAdapter.setShowRowColor(true); // 按行显示颜色

		tableAdapter.setExtraField("1064");

		tableAdapter.setColumns(itemName, itemCode);

		tableAdapter.setMode(1);

		// Table row actions mirror RowClickListener, but they read the row from
		// requestParams.getHeaders() and turn missing fields into empty strings.
		FunctionClickListener clickListener = new FunctionClickListener() {

			@Override
			public void onFunctionClick(View view, RequestParams requestParams) {

			}

			@Override
			public void onFunctionAction(RequestParams requestParams, int actionId) {
				if (actionId == R.id.tv_buy) { // 买入
					Hashtable<String, String> info = requestParams.getHeaders();
					String code = Functions.nullToEmpty(info.get("1036"));
					String nametype = Functions.nullToEmpty(info.get("1021"));
					String account = Functions.nullToEmpty(info.get("1019"));
					openBuyPage(code, "", nametype, account);

				} else if (actionId == R.id.tv_sell) { // 卖出
					Hashtable<String, String> info = requestParams.getHeaders();
					String code = Functions.nullToEmpty(info.get("1036"));
					String nametype = Functions.nullToEmpty(info.get("1021"));
					String account = Functions.nullToEmpty(info.get("1019"));
					openSellPage(code, "", nametype, account);
				} else if (actionId == R.id.tv_hq) { // 行情
					Hashtable<String, String> valueTable = requestParams.getHeaders();
					String code = Functions.nullToEmpty(valueTable.get("1036"));
					String name = Functions.nullToEmpty(valueTable.get("1037"));
					String code_type = Functions.nullToEmpty(valueTable.get("1021"));
					openQuotePage(code_type, code, name);
				} else if (actionId == R.id.tv_detail) { // 详情
					Hashtable<String, String> dataTable = requestParams.getHeaders();
					showDetailPopup(dataTable);
				}
			}
		};

		tableAdapter.setExpandConfig(R.layout.trade_quick_entrust_layout_new, clickListener,
				R.id.tv_buy, R.id.tv_sell, R.id.tv_hq, R.id.tv_detail);
	}

	// 持仓查询
	public void requestHoldings(boolean isProgress) {
		// Without a ready trade session, nothing is sent and no progress is shown.
		if (!TradeConfig.isTradeReady()) {
			return;
		}

		// Market mode asks 12994 when marketType is 1 and 12666 otherwise, and that reply fills
		// the header totals. tradeType 1 sends no holdings query; on the first load it sends
		// 22200, whose reply fills both header and rows. The default mode sends 11104 for the
		// capital pager. Each request is registered before sending so its reply reaches
		// handleResponse, and the field keeps only the newest request.
		if (marketType != -1) {
			TradePacket packet = TradeConfig.createPacket(marketType == 1 ? "12994" : "12666").put("1028", "0").put("2315", "3");
			Packet[] packets = {new Packet(packet.toBytes())};
			marketHoldingsRequest = new TradeRequest(packets);
			registRequestListener(marketHoldingsRequest);
			sendRequest(marketHoldingsRequest, true);
		} else if (tradeType == 1) {
			if (firstLoad) {
				requestBalances(true);
			}
			firstLoad = false;
		} else {
			TradePacket packet = TradeConfig.createPacket("11104").put("1028", "").put("1234", "1");
			Packet[] packets = {new Packet(packet.toBytes())};
			assetRequest = new TradeRequest(packets);
			registRequestListener(assetRequest);
			sendRequest(assetRequest, true);
		}
		showProgress(isProgress);
	}

	// 账户资产查询
	public void requestBalances(boolean isProgress) {
		if (!TradeConfig.isTradeReady()) {
			return;
		}

		// The rows query depends on the mode: 12654 with 1026 set to 4 for marketType 1 and to 1
		// otherwise, 22200 for tradeType 1, or 11146. A reply to any of the three goes to
		// showHoldings.
		if (marketType != -1) {
			TradePacket packet = TradeConfig.createPacket("12654").put("1206", "").put("1277", "");
			packet.putInt("1026", marketType == 1 ? 4 : 1).put("2315", "3");
			Packet[] packets = {new Packet(packet.toBytes())};
			balanceRequest = new TradeRequest(packets);
			registRequestListener(balanceRequest);
			sendRequest(balanceRequest, isProgress);
		} else if (tradeType == 1) {
			TradePacket packet = TradeConfig.createPacket(String.valueOf(22200)).put("1019", "").put("1036", "").put("1972", "").put("1206", "")
					.put("1277", "");
			Packet[] packets = {new Packet(packet.toBytes())};
			hkBalanceRequest = new TradeRequest(packets);
			registRequestListener(hkBalanceRequest);
			sendRequest(hkBalanceRequest, isProgress);
		} else {
			TradePacket packet = TradeConfig.createPacket("11146").put("1019", "").put("1036", "").put("1206", "").put("1277", "");
			Packet[] packets = {new Packet(packet.toBytes())};
			cnBalanceRequest = new TradeRequest(packets);
			registRequestListener(cnBalanceRequest);
			sendRequest(cnBalanceRequest, isProgress);
		}
	}

	//3 refresh
	public void reload(boolean isProgress) {
		// Does nothing until show or onResume has set loaded. Clearing the vectors and notifying
		// before the request empties the list at once. Resetting firstLoad makes the next reply
		// send the rows query again.
		if (loaded == false) {
			return;
		}
		selectedIndex = -1;
		firstLoad = true;
		colorLargePositions.removeAllElements();
		farmtable.removeAllElements();
		holdingsAdapter.notifyDataSetChanged();
		requestHoldings(isProgress);
	}

	@Override
	public void show() {
		// The two vectors exist only after onCreateView, so a show before that only updates the
		// style.
		super.show();
		cardStyleOrDefinit = ThemeManager.getInstance().getQueryStyle();
		applyQueryStyle(cardStyleOrDefinit);
		if (farmtable == null || colorLargePositions == null) {
			return;
		} else {
			loaded = true;
			reload(true);
		}
	}

	public final int priceColor(String price) {
		// Null and "--" count as zero. Zero gives black, a positive value red, and a negative
		// value the market_down_color resource; for example "-0.8" gives the down color.
		// getResources needs the fragment attached.
		if (price == null || price.equals("--")) {
			price = "0";
		}
		double metricpre = CommonUtils.parseDoubleOrZero(price);
		int fore = 0xFF000000;
		if (metricpre == 0d) {
			fore = 0xFF000000;
		} else if (metricpre > 0d) {
			fore = 0xFFFF0000;
		} else {
			fore = getResources().getColor(R.color.market_down_color);
		}
		return fore;
	}

	// handleResponse
	@Override
	public void handleResponse(Request request, Response response) {
		// Replies are matched to the request fields by identity, so a reply to a superseded
		// request is not handled here.
		super.handleResponse(request, response);
		if (request == assetRequest) {
			Packet packet = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(packet, getActivity())) {
				// firstLoad is cleared before the success check, so a failed first reply still
				// sends the rows query once.
				if (firstLoad) {
					requestBalances(true);
				}
				firstLoad = false;
				TradePacket vResult = TradePacket.parse(packet.getBody());
				if (!vResult.isSuccess()) {
					Toast toast = Toast.makeText(getActivity(), vResult.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// Three new summaries replace the old ones only when rows arrive. With zero rows
				// the previous summaries stay, and only the time changes.
				if ((assetRowCount = vResult.getRowCount()) > 0) {
					positionSummary = new TokenInfo();
					buySummary = new TokenInfo();
					sellSummary = new TokenInfo();
					// 每个币种(1028: 0/1/2)取1415为1的行，没有则取最前一行
					boolean firstDone = false;
					boolean secondDone = false;
					boolean thirdDone = false;
					// Rows are scanned from the end. For each 1028 currency, a row overwrites its
					// summary until one with 1415 equal to 1 locks it. With currency-0 rows at 0,
					// 2 and 4 and the flag only on 2, row 4 is written, then row 2 is written and
					// locks, and row 0 is skipped. With no flag at all, row 0 is written last.
					for (int i = assetRowCount - 1; i >= 0; i--) {
						String currency = vResult.getField(i, "1028");
						String total = vResult.getField(i, "1087");
						String marketValue = vResult.getField(i, "1065");
						String profit = vResult.getField(i, "1064");
						String available = vResult.getField(i, "1078");
						String extra = vResult.getField(i, "1079");
						if (currency.equals("0") && !firstDone) {
							String mainFlag = vResult.getField(i, "1415");
							float percent;
							// The position ratio is market value 1065 over total 1087; for
							// example, 50000 over 200000 gives 0.25. A total that parses as zero
							// gives 0 and skips the division.
							if (Functions.parseFloatSafe(total) != 0.0F) {
								percent = Functions.divide(marketValue, total, 3).floatValue();
							} else {
								percent = 0.0F;
							}
							progressBar.setText("仓位");
							progressBar.setPercent(percent);
							positionSummary.setName(total);
							positionSummary.setType(marketValue);
							positionSummary.setCode(profit);
							positionSummary.setToken(available);
							positionSummary.setExtra(extra);
							if (mainFlag != null && mainFlag.equals("1")) {
								firstDone = true;
							}
						} else if (currency.equals("1") && !secondDone) {
							String mainFlag = vResult.getField(i, "1415");
							buySummary.setName(total);
							buySummary.setType(marketValue);
							buySummary.setCode(profit);
							buySummary.setToken(available);
							buySummary.setExtra(extra);
							if (mainFlag != null && mainFlag.equals("1")) {
								secondDone = true;
							}
						} else if (currency.equals("2") && !thirdDone) {
							String mainFlag = vResult.getField(i, "1415");
							sellSummary.setName(total);
							sellSummary.setType(marketValue);
							sellSummary.setCode(profit);
							sellSummary.setToken(available);
							sellSummary.setExtra(extra);
							if (mainFlag != null && mainFlag.equals("1")) {
								thirdDone = true;
							}
						}
					}
				}
				Date date = new Date();
				// Formatted in the default locale and time zone, and shown on pages 1 and 2 of the
				// pager.
				String time = new SimpleDateFormat("MM/dd HH:mm:ss").format(date);
				updateTimeText.setText(time);
				capitalAdapter.notifyDataSetChanged();
			}
		}
		// The 12994 or 12666 reply fills only the header; the rows come from the 12654 reply sent
		// through requestBalances.
		if (request == marketHoldingsRequest) {
			Packet packet = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(packet, getActivity())) {
				if (firstLoad) {
					requestBalances(true);
				}
				firstLoad = false;
				TradePacket vResult = TradePacket.parse(packet.getBody());
				if (!vResult.isSuccess()) {
					showMessage(vResult.getMessage());
					return;
				}
				int rows = vResult.getRowCount();
				// Header values come from the first row with 1415 equal to 1, or from row 0 if no
				// row has it. marketType 0 reads 6030 and 6031; any other type reads 6194 and
				// 6195.
				int rowIndex = 0;
				if (rows > 0) {
					for (int i = 0; i < rows; i++) {
						String flag = vResult.getField(i, "1415");
						if (flag != null && flag.equals("1")) {
							rowIndex = i;
							break;
						}
					}
					if (marketType == 0) {
						marketValueText.setText(CommonUtils.formatAmountWithFallback(vResult.getField(rowIndex, "6030"), "--")); // 证券市值
						String totalProfit = vResult.getField(rowIndex, "6031"); // 总盈亏
						totalBalanceText.setText(totalProfit);
						setBalanceColor(totalProfit);
					} else {
						marketValueText.setText(CommonUtils.formatAmountWithFallback(vResult.getField(rowIndex, "6194"), "--")); // 证券市值
						String totalProfit = vResult.getField(rowIndex, "6195"); //总盈亏
						totalBalanceText.setText(totalProfit);
						setBalanceColor(totalProfit);
					}
				}
			}
		}
		// All three rows queries share this path, and a failure shows a centered toast instead of
		// the showMessage used for the market header reply.
		if (request == cnBalanceRequest || request == balanceRequest || request == hkBalanceRequest) {
			Packet packet = ((TradeResponse) response).getPack();
			if (Packet.verifyConnectedWithContext(packet, getActivity())) {
				TradePacket vResult = TradePacket.parse(packet.getBody());
				if (!vResult.isSuccess()) {
					Toast toast = Toast.makeText(getActivity(), vResult.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				// holdingsRowCount is assigned before the && test, so it updates for all three
				// replies. Only the 22200 reply also fills the header, from row 0's 1643 and 1231.
				if ((holdingsRowCount = vResult.getRowCount()) > 0 && request == hkBalanceRequest) {
					marketValueText.setText(CommonUtils.formatAmountWithFallback(vResult.getField(0, "1643"), "--")); // 证券市值
					String totalProfit = vResult.getField(0, "1231"); // 总盈亏
					totalBalanceText.setText(totalProfit);
					setBalanceColor(totalProfit);
				}
				showHoldings(vResult);
			}
		}
	}

	public final void showHoldings(TradePacket pack) {
		// The packet is kept so that a sort change can redraw it. Rows are sorted by
		// StockSortHelper before either list loads, and the table adapter is cleared and refilled
		// from the packet on every call.
		sstackhold = pack;
		if (sstackhold == null) {
			return;
		}

		if ((holdingsRowCount = sstackhold.getRowCount()) > 0) {
			StockSortHelper.sortQuotes(sstackhold);
		}
		highlightRow = sstackhold.getInt("1289");

		tableAdapter.clearItems();
		tableAdapter.loadResponse(sstackhold, 0); // 填充表格

		holdingsAdapter.setSelectedRow(highlightRow);
		// An empty reply shows the no-record background on both lists and returns before any row
		// is copied.
		if (holdingsRowCount == 0) {
			holdingsListView.setBackgroundResource(R.drawable.norecord);
			refreshableList.setBackgroundResource(R.drawable.norecord);
			return;
		}
		holdingsListView.setBackgroundColor(Color.WHITE);
		refreshableList.setBackgroundColor(getResources().getColor(R.color.white));

		if (holdingsRowCount > 0) {
			// Each row gets % appended to 1320 if it is missing, so 5.2 becomes 5.2%, and is then
			// appended to farmtable. Nothing here clears farmtable, so callers clear it first.
			for (int i = 0; i < holdingsRowCount; i++) {
				Hashtable<String, String> queryDetailTable = sstackhold.getRows()[i];
				if (!TextUtils.isEmpty(queryDetailTable.get("1320"))) { // 1320为收益率
					if (!queryDetailTable.get("1320").contains("%")) {
						String temp = queryDetailTable.get("1320");
						temp += "%";
						queryDetailTable.put("1320", temp);
					}
				}
				Iterator<String> it = queryDetailTable.keySet().iterator();

				while (it.hasNext()) {
					String getKey = it.next();
					if (queryDetailTable.get(getKey) == null) {
						queryDetailTable.put(getKey, "");
					}
				}
				farmtable.add(queryDetailTable);
			}
			// Colors are built in farmtable order, so colorLargePositions[i] matches farmtable[i].
			// 1064 decides the color. When it is empty, the 1320 value is used with its just-added
			// % removed, and 0 is used when both are empty.
			for (int i = 0; i < farmtable.size(); i++) { //设置行颜色
				String profit = farmtable.get(i).get("1064"); // 1064为盈亏
				if (TextUtils.isEmpty(profit)) { //盈亏为空
					profit = farmtable.get(i).get("1320"); // 1320收益率
					if (!TextUtils.isEmpty(profit)) {
						profit = profit.replace("%", ""); //去掉百分号
					} else {
						profit = "0";
					}
				}
				colorLargePositions.add(new Integer(priceColor(profit)));
			}
			// The same color list drives the table adapter's rows.
			tableAdapter.setRowColors(colorLargePositions);
		}

		holdingsAdapter.notifyDataSetChanged();
	}

	/*
   * 设置账户币种盈亏颜色，大于0为红色，小于0为绿色，等于0为黑色
   */
	public final void setBalanceColor(String totalProfit) {
		// Unlike priceColor, this uses the capital_red and capital_green resources. Both the
		// market header reply and the 22200 reply use it for the header total.
		if (Functions.parseDoubleSafe(totalProfit) > 0) {
			totalBalanceText.setTextColor(getResources().getColor(R.color.capital_red));
		} else if (Functions.parseDoubleSafe(totalProfit) < 0) {
			totalBalanceText.setTextColor(getResources().getColor(R.color.capital_green));
		} else {
			totalBalanceText.setTextColor(0xFF000000);
		}
	}

	// 设置样式
	public void applyQueryStyle(QueryStyle style) {
		// ORIGINAL shows refreshList and hides tableLayout, loading the sort view from
		// getSortHeaders and getSortColumns. Any other style does the reverse, using
		// getTableHeaders and getSortColumnLabels. The saved sort type is reselected either way.
		// The null checks let this run before onCreateView has bound the views.
		cardStyleOrDefinit = style;
		if (this.cardStyleOrDefinit == QueryStyle.ORIGINAL) { // 正常样式
			if (tableLayout != null) { // 隐藏表格样式
				tableLayout.setVisibility(View.GONE);
			}
			if (refreshList != null) {
				refreshList.setVisibility(View.VISIBLE);
				sortView.setOptions(StockSortHelper.getSortHeaders(), StockSortHelper.getSortColumns(), StockSortHelper.getSortType());
			}
		} else { // 表格样式
			if (tableLayout != null) {
				tableLayout.setVisibility(View.VISIBLE);
				sortView.setOptions(StockSortHelper.getTableHeaders(), StockSortHelper.getSortColumnLabels(), StockSortHelper.getSortType());
			}
			if (refreshList != null) {
				refreshList.setVisibility(View.GONE);
			}
		}
	}

}
