/*
 * Drives a form for placing a pre-set new-share subscription order, plus a list of candidate
 * issues fetched from the trade server. Loading clears the code input and asks for the per-type
 * subscription quotas. When that reply arrives, the quotas are stored and shown, and only then is
 * the candidate list requested. Typing a six-character code sends a price query, while tapping a
 * list row fills the form from the row and sets skipNextQuery so no second query goes out; either
 * way the name, price, date and computed maximum are filled in. Submitting matches a shareholder
 * account from TradeConfig.accountTable and confirms in a dialog before sending, and
 * handleResponse routes each reply by comparing it against the stored request fields.
 */
package app.tip.notice;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.LazyLoadFragment;
import app.util.FeatureSwitches;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

public class NewRobotEntrustFragment extends LazyLoadFragment {

	public TextView maxHintView;// 可申购上限
	public TextView dateView, timeView;// 日期，时间
	public EditText stockCodeInput;// 证券代码
	public TextView stockNameView, priceView;// 证券简称，委托价格
	public Button fullCountButton;// 满额申购按钮
	public EditText countInput;// 申购数量
	public Button submitButton;// 提交委托按钮
	public TextView tipView;// 温馨提示
	public TextView manualView;// 详细操作使用手册
	public TextView availableCountView;// 可委托数量
	public ImageView timePickIcon;// 时间选择Icon
	public ImageView gotoAnalysisIcon;// 网站分析
	public TableLayoutGroup groupTableLayout;// 新股列表
	public SelfPopwindow popupWindow;

	/**
	 * handleResponse tells replies apart by reference identity with these four fields, so each
	 * must hold the request most recently sent for its purpose; every send replaces the previous
	 * object.
	 */
	public TradeRequest queryQuotaRequest;// 查询额度请求
	public TradeRequest requester;// 查询价格请求
	public TradeRequest submitRequest;// 提交埋单请求
	public TradeRequest requestQueryEntrust;// 查询列表请求
	public TimePickerDialog timePickerDialog;
	// 申购类型
	public String entrustType;
	// 申购上限
	public String limitForType3;
	/**
	 * Quota strings for type "3" and type "2", both empty until the quota reply fills them; row
	 * taps and price replies pick one by entrustType, and any other type gets "", which makes
	 * calcLimitPrice return null and the shown maximum "-".
	 */
	public String limitForType2;
	// 可申购上限
	public String priceLimit;
	// 申购股东账号
	public String shareholderAccount;
	// 申购代码
	public String stockCode;
	public int marketFlag;

	public int pageSize = 20;
	public int pageNo = 0;
	public int recordCount = 0;
	public int totalCount = 0;

	/**
	 * headerNames and columnKeys are parallel: table column j shows the reply value stored under
	 * columnKeys[j], so columnKeys needs at least as many entries as headerNames.
	 */
	public String[] headerNames;
	public String[] columnKeys;
	/**
	 * Set by a row tap just before it writes the code into the input; the code watcher clears it
	 * instead of calling queryPrice when it sees six characters. If the tapped code is not six
	 * characters, the watcher resets the form instead, which also clears this flag.
	 */
	public boolean skipNextQuery;

	/** 构造方法 */
	public NewRobotEntrustFragment(){
		super();
		// Type "3" is the default; resetFormFields restores it whenever the code input stops
		// holding six characters.
		this.entrustType = "3";
		this.limitForType3 = "";
		this.limitForType2 = "";
		this.pageSize = 20;
		this.pageNo = 0;
		this.marketFlag = 0;
		this.recordCount = 0;
		this.totalCount = 0;
		this.timePickerDialog = null;
		skipNextQuery = false;
	}

	public final void parseArguments(Bundle args){

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		parseArguments(getArguments());
		v = inflater.inflate(R.layout.trade_new_robot_entrust, null);
		// initViews must run before bindListeners because the listeners are attached to the views
		// it looks up; markViewCreated is called only after both, once every field the lazy load
		// touches is set.
		this.initViews(v);
		this.bindListeners(v);
		super.markViewCreated();
		return v;
	}
	@Override
	public void onLazyLoad() {
		// Clearing the code input fires its watcher, which resets the rest of the form since the
		// length is no longer six; the quota query then starts the chain that ends with the list
		// query in handleResponse.
		clearInputs();
		queryMaxQuota();// 查询可申购上限
	}

	public final void clearInputs() {
		stockCodeInput.setText("");
		maxHintView.setText("");
	}

	public final void resetFormFields() {
		stockNameView.setText("");
		priceView.setText("");
		countInput.setText("");
		dateView.setText("");

		availableCountView.setText(getResources().getString(R.string.new_robot_apply_max_amount,"-"));
		/** 默认申购类型 */
		entrustType = "3";
		shareholderAccount = null;
		stockCode = null;
		priceLimit = null;
		skipNextQuery = false;

	}

	/**
	 * 确认埋单
	 */
	public final void confirmSubmit() {
		// The order is only built when a six-character code has been captured and both price and
		// count are non-empty; every other path falls through to the toast at the end.
		if (stockCode != null) {
			String price = priceView.getText().toString();
			String warning = "";
			if (!price.equals("") && !countInput.getText().toString().equals("")) {
				/** 按申购类型匹配股东账号，优先取标记为1的账号 */
				for (int i = TradeConfig.accountTable.length - 1; i >= 0; i--) {
					if (TradeConfig.accountTable[i][0].equals(entrustType)) {
						if ("1".equals(TradeConfig.accountTable[i][2])) {
							shareholderAccount = TradeConfig.accountTable[i][1];
							break;
						}
						shareholderAccount = TradeConfig.accountTable[i][1];
					}
				}
				if (shareholderAccount == null) {
					showShortToast("  未匹配到对应的股东账号");
					return;
				}
				// Only the literal "0" is rejected; "满额" passes here and is sent as 0 by
				// sendSubmitRequest.
				String count = countInput.getText().toString();
				if (count.equals("0")) {
					showShortToast("  非法的委托数量");
					return;
				}
				// Adds a warning when the typed count exceeds the shown maximum; "满额" is compared
				// as 0 and never triggers it. Example: count "15000" with priceLimit "12000" gives
				// a difference of 3000, above zero. Skipped when priceLimit is empty or "-".
				if (priceLimit != null && !priceLimit.equals("") && !priceLimit.equals("-")
						&& Functions.subtract(!countInput.getText().toString().equals("满额")
								? countInput.getText().toString() : "0", priceLimit).intValue() > 0) {
					warning = "申购数量大于可申购上限，埋单可能不成功。\n";
				}
				DialogModel model = DialogModel.create();
				model.add("股东账号:", shareholderAccount);
				model.add("申购代码:", stockCode);
				model.add("股票名称:", stockNameView.getText().toString());
				model.add("委托数量:", countInput.getText().toString());
				model.add("申购日期:", dateView.getText().toString());
				model.add("下单时间:", timeView.getText().toString());
				model.add("发行价:", priceView.getText().toString());
				BaseDialog dialog = new BaseDialog();
				dialog.setTitle("埋单");
				dialog.setTableList(model.getTableList());
				dialog.setContent(warning + "是否交易？");
				dialog.setConfirm("埋一单", new BaseDialog.OnDialogListener() {
					@Override
					public void onListener() {
						// sendSubmitRequest reads code, account, price, count and date from the
						// form, so it must run before the input is cleared, because clearing
						// resets those fields through the watcher.
						sendSubmitRequest();
						stockCodeInput.setText("");
					}
				});
				dialog.setCancel(getString(R.string.cancel), null);
				dialog.show(getActivity());
				return;
			}
		}
		showShortToast("  申购代码、申购价格、申购数量都必须填写。");
	}

	/**
	 * 界面组件初始化
	 * 
	 * @param v
	 */
	public final void initViews(View v) {
		maxHintView = (TextView) v.findViewById(R.id.tv_sged);
		stockCodeInput = (EditText) v.findViewById(R.id.et_stockcode);
		stockNameView = (TextView) v.findViewById(R.id.tv_stockname);
		priceView = (TextView) v.findViewById(R.id.tv_price);
		gotoAnalysisIcon = (ImageView) v.findViewById(R.id.img_goto);
		dateView = (TextView) v.findViewById(R.id.tv_date);
		timeView = (TextView) v.findViewById(R.id.tv_time);
		timePickIcon = (ImageView) v.findViewById(R.id.img_select);
		countInput = (EditText) v.findViewById(R.id.et_count);
		fullCountButton = (Button) v.findViewById(R.id.bt_fullcount);
		availableCountView = (TextView) v.findViewById(R.id.tv_ava_count);
		submitButton = (Button) v.findViewById(R.id.btn);
		tipView = (TextView) v.findViewById(R.id.tv_tip);
		manualView = (TextView) v.findViewById(R.id.tv_manual);
		groupTableLayout = (TableLayoutGroup) v.findViewById(R.id.ll_table);
		/** 列表 */
		String[][] pairs = ProgressUnlockSets.loadSplitPairs("18013");
		headerNames = pairs[0];
		columnKeys = pairs[1];
		groupTableLayout.setHeaderColumn(headerNames);
		groupTableLayout.setPullDownLoading(false);
		groupTableLayout.setColumnClickable(null);
		groupTableLayout.setContinuousLoading(true);
		groupTableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
		groupTableLayout.setDrawHeaderSeparateLine(false);
		groupTableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
		groupTableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
		groupTableLayout.setHeaderHeight((int)getResources().getDimension(R.dimen.dip30));
		groupTableLayout.setLeftPadding(25);
		groupTableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		groupTableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		groupTableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
		/** 事件 */
		groupTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
			@Override
			public void onTableHeaderClick(int column) {
			}

			@Override
			public void onTableRowClick(TableLayoutGroup.RowModel value, int index) {
				/** 防止重复监听触发网络请求 */
				skipNextQuery = true;
				/** 置空申购账号 */
				shareholderAccount = null;
				Hashtable<String, String> rowData = getRowData(index);
				// Each tapped row sets the order time to 10:30, inside the window
				// isWithinTradeHours accepts. The code is written next, before name, price and
				// date, because setText runs the watcher at once, so any reset it triggers happens
				// before the row's values are filled in.
				timeView.setText("10:30");
				/** 申请代码 */
				stockCodeInput.setText(rowData.get("1036") == null ? "" : rowData.get("1036"));
				/** 申请价 */
				String price = rowData.get("2323");
				/** 申请方式 */
				entrustType = rowData.get("1021");
				/** 证券简称 */
				stockNameView.setText(rowData.get("1037") == null ? "" : rowData.get("1037"));
				/** 委托价格 */
				priceView.setText(rowData.get("1116") == null ? "" : rowData.get("1116"));
				/** 申购日期 */
				dateView.setText(rowData.get("1285")==null?"":rowData.get("1285"));
				// Picks the quota matching the row's type; a type other than "3" or "2" yields "",
				// so calcLimitPrice returns null.
				String limit = entrustType.equals("3") ? limitForType3 : (entrustType.equals("2") ? limitForType2 : "");
				/** 可申购上限 */
				priceLimit = calcLimitPrice(price, limit);
				// A null result is shown as "-", which confirmSubmit treats as no maximum;
				// otherwise the decimal part is cut off, e.g. "12000.00" becomes "12000".
				if (priceLimit == null) {
					priceLimit ="-" ;
				} else {
					if (priceLimit.contains(".")) {
						priceLimit = priceLimit.split("\\.")[0];
					}
				}
				availableCountView.setText(getResources().getString(R.string.new_robot_apply_max_amount,priceLimit));

			}

			@Override
			public void onTablePlateClick(TableLayoutGroup.RowModel plate) {

			}

			@Override
			public void onTableColumnClick(TableLayoutGroup.RowModel value, int index, int column) {

			}
		});
		/** 加载更多 */
		groupTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
			@Override
			public void loadingUp() {
			}

			@Override
			public void loadingDown(int itemCount) {
				// Reaching the end of the list only stops the loading indicator; no further page
				// is requested.
				groupTableLayout.stopLoading();
			}
		});
	}

	/**
	 * 计算最大可申购股数
	 * 
	 * @param price
	 * @param quotaMax
	 * @return
	 */
	public final String calcLimitPrice(String price, String quotaMax) {
		// Returns whichever string is numerically smaller, unchanged, or the price when both are
		// equal. Example: price "15000" and quota "12000.00" give "12000.00", which callers
		// truncate to "12000". Null, empty or non-numeric input yields null.
		if (price == null || price.equals("") || quotaMax == null || quotaMax.equals("")) {
			return null;
		}
		try {
			double priceValue = Double.parseDouble(price);
			double limitValue = Double.parseDouble(quotaMax);
			return (priceValue > limitValue) ? quotaMax: price;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 显示消息提示框
	 */
	public final void showTipPopup(View root) {
		// Built on the first tap of the tip view; later taps toggle this same window.
		TextView msgTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.newstock_tip_popwin, null);
		int padding10 = Functions.dip2px(getActivity(), 10);
		msgTextView.setPadding(padding10, 0, padding10, 0);
		msgTextView.setText(getResources().getString(R.string.new_robot_apply_hint));
		popupWindow = new SelfPopwindow(getActivity());
		popupWindow.addContentView(msgTextView);
		popupWindow.setTitle("温馨提示");
		popupWindow.toggle(root);
	}

	/**
	 * 组件事件
	 * 
	 * @return
	 */
	public final boolean bindListeners(final View root) {
		// 提交委托单
		this.submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 检查股东账号 */
				confirmSubmit();
			}
		});
		// 跳转到网站
		this.gotoAnalysisIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString("nexturl", FeatureSwitches.getNewStockAnalyseUrl());
				bundle.putString("names", getResources().getString(R.string.new_stock_analyse));
				intent.putExtras(bundle);
				intent.setClass(getActivity(), BrowserActivity.class);
				NewRobotEntrustFragment.this.startActivity(intent);
			}
		});
		// 时间选择Icon
		this.timePickIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is created on the first tap and kept, so later taps reopen it with
				// the time it was created with rather than the current clock.
				if (timePickerDialog == null) {
					showTimePicker();
				}
				timePickerDialog.show();
			}
		});
		// 温馨提示popup
		this.tipView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow == null) {
					showTipPopup(root);

				} else {
					popupWindow.toggle(root);
				}
			}
		});
		// 查看使用手册
		this.manualView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("name_Mark", getString(R.string.TradeHeaderMenu_NewStock));
				bundle.putInt("mark_type", 0x1234);
				((BaseActivity) getActivity()).startActivity(NewStockFragmentActivity.class, bundle);

			}
		});
		// 满额申购
		fullCountButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count holds the literal "满额" instead of a number; confirmSubmit compares it
				// as 0 and sendSubmitRequest sends 0.
				countInput.setText("满额");
			}
		});
		/** 监听股票代码 */
		stockCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only exactly six characters count as a full code; any other length, including
				// the empty text after a submit or lazy load, clears the derived fields and the
				// captured code.
				int len = s.length();
				if (len == 6) {
					stockCode = s.toString();
					if (skipNextQuery) {
						skipNextQuery = false;
					} else {
						queryPrice();
					}
				} else {
					resetFormFields();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return true;
	}
	public final boolean isWithinTradeHours(String TeadeTime) {
		// All three times are parsed with the same pattern, so they share one date and compare by
		// time of day alone. Both bounds are exclusive: "09:31" and "14:59" pass, "09:30" and
		// "15:00" fail.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();// 09:30
		Calendar calendar3 = Calendar.getInstance();// 15:00
		try {
			calendar1.setTime(format.parse(TeadeTime));
			calendar2.setTime(format.parse("09:30"));
			calendar3.setTime(format.parse("15:00"));
		} catch (ParseException e) {
			System.err.println("格式不正确");
		}
		int sub1 = calendar1.compareTo(calendar2);// 比较时间大小
		int sub2 = calendar1.compareTo(calendar3);
		// 大于09:30 小于 15:00 return true
		return (sub1 > 0 && sub2 < 0);
	}

	/** 查询委托 */
	public final void queryLimit() {
		// Nothing is sent when not logged in, so the table keeps its current rows.
		if (!TradeConfig.isLoggedIn()) {
			return;
		}
		String type = "18012";
		// Same request type as queryPrice but with an empty code and different flag values; its
		// reply fills the table rather than the form.
		TradePacket trade = TradeConfig.createPacket(type).put("1036", "").put("1206", "").put("1277", "").put("2315", "0").put("1972", "");
		Packet packet = new Packet(trade.getData());
		requestQueryEntrust = new TradeRequest(new Packet[] { packet });
		registRequestListener(requestQueryEntrust);
		sendRequest(requestQueryEntrust, true);
	}

	public final void sendSubmitRequest() {
		if (!TradeConfig.isLoggedIn()) {
			return;
		}
		// Needs a full code and a matched account, which confirmSubmit sets before showing its
		// dialog.
		if (stockCode == null || stockCode.length() < 6 || shareholderAccount == null) {
			return;
		}
		String type = "18004";
		/** 满额申购 时 填0 */
		String count = countInput.getText().toString().equals("满额") ? "0"
				: countInput.getText().toString();
		// The order time is sent as HHmmss with the seconds fixed at zero: "10:30" becomes
		// "103000". Price and date go out exactly as the form shows them.
		TradePacket trade = TradeConfig.createPacket(type).put("1021",entrustType )//申购类别
				.put("1019", shareholderAccount).put("9030", ThemeManager.getInstance().getClientInfo())//申购账号
				.put("1036", stockCode).put("1041", priceView.getText().toString())//证券代码
				.put("1040",count ).put("6106", dateView.getText().toString())//申购日期
				.put("6107", (timeView.getText().toString()).replace(":","")+"00" );
		Packet packet = new Packet(trade.getData());
		submitRequest = new TradeRequest(new Packet[] { packet });
		registRequestListener(submitRequest);
		sendRequest(submitRequest, true);// 显示dialog
	}

	/** 查询委托申购价和申购类型 */
	public final void queryPrice() {
		if (!TradeConfig.isLoggedIn()) {
			return;
		}
		if (stockCode == null || stockCode.length() < 6) {
			return;
		}
		String type = "18012";
		TradePacket trade = TradeConfig.createPacket(type).put("1036", stockCode)
				.put("1206", "0").put("1277", "1").put("2315", "0").put("1972", "");
		Packet packet = new Packet(trade.getData());
		requester = new TradeRequest(new Packet[] { packet });
		registRequestListener(requester);
		sendRequest(requester, true);// 显示dialog

	}

	/** 查询申购额度 */
	public final void queryMaxQuota() {
		// TradeConfig.tradeType 1 selects "12558"; any other value selects "12556".
		final String function = TradeConfig.tradeType == 1?"12558":"12556";
		TradePacket trade = TradeConfig.createPacket(function);
		Packet packet = new Packet(trade.getData());
		queryQuotaRequest = new TradeRequest(new Packet[] { packet });
		registRequestListener(queryQuotaRequest);
		sendRequest(queryQuotaRequest, true);// 显示dialog
	}


	// 时间选择回调
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// The time is built as HH:mm so isWithinTradeHours can parse it; a rejected time only
			// shows a toast and keeps the previous time in the view.
			String time = TradeConfig.padTwoDigits(hourOfDay)
					+ ":" + TradeConfig.padTwoDigits(minute);
			if (!isWithinTradeHours(time)) {
				showShortToast("  非法时间段");
				return;
			}
			/** 设定时间 */
			NewRobotEntrustFragment.this.timeView.setText(time);
			timePickerDialog.dismiss();
		}
	};

	// 初始化一个TimePickerDialog
	public final void showTimePicker() {
		// 1 Calendar类是一个抽象类，里面提供了很多操作日历字段的方法（ YEAR
		// MONTH DAY_OF_MONTH HOUR）
		// 2 因为Calendar是抽象的不能直接创建对象，所以里面提供了一个静态方法
		// getInstance方法，该方法根据不同的国家/地区/时区创建了不同的
		// Calendar子类对象（通常为GregorianCal）
		final Calendar c = Calendar.getInstance(TimeZone.getDefault());
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMinute = c.get(Calendar.MINUTE);
		/**
		 * boolean 是否以 24 小时显示
		 */
		timePickerDialog = new TimePickerDialog(getActivity(),timeSetListener, curHour, curMinute, true);// 新建TimePickerDialog
		timePickerDialog.setTitle("请选择在 9:31--14:59 之间下单，以免下单不成功");// 给TimePickerDialog命名
	}

	@Override
	public void handleResponse(Request request, Response response) {
		// Each reply goes to the base handler first and is then checked by
		// Packet.verifyConnectedWithContext; a failed check stops handling for every request kind.
		super.handleResponse(request, response);
		Packet packet = ((TradeResponse) response).getPack();
		/** 响应返回，先检查 */
		if (!Packet.verifyConnectedWithContext(packet, getActivity())) {
			return;
		}
		/** 查询申购上限 */
		if (request == queryQuotaRequest) {
			TradePacket trade = TradePacket.parse(packet.getBody());
			if (!trade.isSuccess()) {
				Toast toast = Toast.makeText(getActivity(), trade.getMessage(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// Rows of any type other than "3" or "2" are ignored, and a type absent from the reply
			// keeps its earlier value.
			int count = trade.getRowCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					String entrustType = (trade.getString(i, "1003") == null ? "" : trade.getString(i, "1003").trim());
					String quotaMax = (trade.getString(i, "6138") == null ? "" : trade.getString(i, "6138").trim());
					if(entrustType.equals("3")){
						limitForType3 = quotaMax;
					}else if (entrustType.equals("2")){
						limitForType2 = quotaMax;
					}
				}
			}
			// The list query is sent only after both quotas are stored, so rows tapped from its
			// reply find them set.
			maxHintView.setText(getResources().getString(R.string.new_stock_apply_max_hint,limitForType3,limitForType2));
			/** 查询委托列表 */
			queryLimit();
		}
		/** 查询申购价格 */
		else if (request == requester) {
			TradePacket trade = TradePacket.parse(packet.getBody());
			if (!trade.isSuccess()) {
				Toast toast = Toast.makeText(getActivity(), trade.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			int count1 = trade.getRowCount();
			if (count1 > 0) {
				// Only the first row is used; its type overwrites entrustType, which chooses the
				// quota here and the account in confirmSubmit.
				entrustType = trade.getString(0, "1021");
				String limit = entrustType.equals("3") ? limitForType3: (entrustType.equals("2") ? limitForType2 : "");
				String price = trade.getString(0, "2323");// 得到申购价/
				dateView.setText(Functions.formatDate((trade.getString(0,"1285"))));// 申购日期
				String stockName = trade.getString(0, "1037");//获取证券简称
				stockNameView.setText(stockName == null ? "":stockName);//证券简称
				String stockPrice = trade.getString(0, "1116");//委托价格
				priceView.setText(stockPrice == null ? "":stockPrice);//委托价格
				priceLimit = calcLimitPrice(price, limit);
				if (priceLimit == null) {
					priceLimit ="-" ;
				} else {
					if (priceLimit.contains(".")) {
						priceLimit = priceLimit.split("\\.")[0];
					}
				}
				/** 申购上限 */
				availableCountView.setText(getResources().getString(R.string.new_robot_apply_max_amount,priceLimit));
			}

		}
		/** 埋单结果 */
		else if (request == submitRequest) {

			TradePacket trade = TradePacket.parse(packet.getBody());
			if (!trade.isSuccess()) {

				showError(trade.getMessage());
				return;
			}
			int count = trade.getRowCount();
			if (count > 0) {
				String batch = trade.getString(0, "1042");
				showMessage("埋单成功!");
			}
		} else if (request == requestQueryEntrust) {
			TradePacket trade = TradePacket.parse(packet.getBody());
			if (!trade.isSuccess()) {
				showError(trade.getMessage());
				return;
			}
			// An empty reply with no rows yet shows the no-record background and stops; an empty
			// reply with rows already shown leaves them untouched.
			recordCount = trade.getRowCount();
			if (recordCount == 0 && groupTableLayout.getDataModel().size() <= 0) {
				groupTableLayout.setBackgroundResource(R.drawable.norecord);
				return;
			} else {
				groupTableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
			}
			List<TableLayoutGroup.RowModel> pageList = new ArrayList<TableLayoutGroup.RowModel>();
			if (recordCount > 0) {
				totalCount = trade.getInt("1289");
				for (int i = 0; i < recordCount; i++) {
					TableLayoutGroup.RowModel temp = new TableLayoutGroup.RowModel();
					// 初始化TextView的值和颜色。
					String[] texts = new String[headerNames.length];
					int[] colors = new int[headerNames.length];
					for (int j = 0; j < headerNames.length; j++) {
						// A missing key lands in the catch and shows "-", which still passes
						// through TradeConfig.formatField with its key.
						try {
							texts[j] = trade.getString(i, columnKeys[j]).trim();
						} catch (Exception e) {
							texts[j] = "-";
						}
						texts[j] = TradeConfig.formatField(columnKeys[j], texts[j]);
						colors[j] = getResources().getColor(R.color.list_header_text_color);
					}
					temp.texts = texts;
					temp.colors = colors;
					pageList.add(temp);
				}
				// The reply is saved and the rows are refreshed under the same pageNo.
				saveTableData(trade, pageNo);
				groupTableLayout.refreshData(pageList, pageNo);
			}
		}
	}
}
