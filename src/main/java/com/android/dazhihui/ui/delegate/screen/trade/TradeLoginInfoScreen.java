/*
 * Shows a list of notices after login, each a pair of tip text and action code held in a static
 * array that other code fills through addEntry. Each row's action code decides which buttons
 * appear and what they start: a password change, a risk evaluation, accepting an evaluation, or
 * signing an electronic contract. Signing sends a status query through queryTradeStatus, which
 * tags the request with a type string. handleResponse reads that tag back to either open the
 * signing screen directly or first show a dialog. A result code of 2 from a launched screen
 * triggers a new status query, and the enter button closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaElectronSign;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.torvetor.trade.pswchange.PswChangeActivity;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import torvetor.util.constant.TradeBussinessTypeEnum.PSW_CHANGE_TYPE;

import java.util.Hashtable;

/**
 * 交易登录信息提示屏。
 */
public class TradeLoginInfoScreen extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	/**
	 * getTitle can reassign header when the header calls back, so it need not stay the view found
	 * in bindViews.
	 */
	public DzhHeader header;
	public ListView listView;
	public Button enterButton;
	public InfoAdapter adapter;
	/**
	 * Both request fields are kept so handleResponse can match responses by reference. Each new
	 * query replaces the field, so a response to an earlier request no longer matches either one.
	 */
	public TradeRequest signRequest;// 认可测评请求
	public TradeRequest statusRequest;// 查询电子签约状态的请求
	public static String accountName;
	public static String accountType;
	public static boolean signedFlag = false;
	/**
	 * 签约查询（类型1）返回的数据
	 */
	public Hashtable<String, String> signedData;
	/**
	 * 签约查询（类型0）返回的数据
	 */
	public Hashtable<String, String> unsignedData;
	/**
	 * 展示项
	 */
	public static String[][] tradeItems = new String[][] {};

	/**
	 * 绑定视图
	 */
	public final void bindViews() {
		header = (DzhHeader) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.lv);
		enterButton = (Button) findViewById(R.id.btn_enter);

		// The button label changes only when the feature flag equals 8661; otherwise the label
		// from the layout stays.
		if (FeatureSwitches.getFlag() == 8661) {
			enterButton.setText("忽略提示，继续交易");
		}
	}

	/**
	 * Returns true only when the shared array exists and has at least one row, for example after a
	 * single addEntry call.
	 */
	public static boolean hasEntries() {
		if (tradeItems == null) {
			return false;
		}
		return tradeItems.length == 0 ? false : true;
	}

	/**
	 * 添加一项
	 * 
	 * @param title
	 */
	public static void addEntry(String title) {
		// Entries added here always carry action code "4", which getView shows as plain text with
		// both buttons hidden.
		String[] newEntry = new String[] { title, "4" };
		if (null == tradeItems || tradeItems.length == 0) {
			tradeItems = new String[1][];
			tradeItems[0] = newEntry;
		} else {
			// 添加到首项
			String[][] neItems = new String[tradeItems.length + 1][];
			neItems[0] = newEntry;
			System.arraycopy(tradeItems, 0, neItems, 1, tradeItems.length);
			tradeItems = neItems;
		}
	}

	/**
	 * 刷新状态。
	 */
	public final void refreshTradeStatus() {
		// Type "1" makes handleResponse open the signing screen directly when field 1863 of the
		// first row is 0.
		queryTradeStatus("1", 8);

	}

	/**
	 * 签约电子合同
	 * 
	 * @param data
	 */
	public final void openElectronSign(Hashtable<String, String> data) {
		// A value of "1" in field 1863 only shows a prompt and returns, so the signing screen is
		// not opened.
		String isSingned = Functions.safeString(data.get("1863"));
		if (isSingned.equals("1")) {
			promptTrade("\t\t已签署");
			return;
		}
		// Field 1871 equal to "0" blocks signing with a prompt; any other value, including an
		// empty one, goes on to the signing screen.
		String ifcansign = Functions.safeString(data.get("1871"));
		if (ifcansign.equals("0")) {
			promptTrade("不允许签约");
			return;
		}
		// 弹出签约界面
		Bundle bundle = new Bundle();
		String influenceIncome = Functions.safeString(data.get("1021"));
		String assessmentResults = Functions.safeString(data.get("1862"));
		String accountType = Functions.safeString(data.get("1043"));
		String signType = Functions.safeString(data.get("1819")); // 签约方式
		String fundCode = Functions.safeString(data.get("1090")); // 产品代码
		String fundCompany = Functions.safeString(data.get("1115")); // 产品提供公司
		String protocol = Functions.safeString(data.get("1864")); // 电子签名协议
		String promptText = Functions.safeString(data.get("1865")); // 提示文本
		String signArg = Functions.safeString(data.get("1866"));
		String sing_Documents = Functions.safeString(data.get("1867")); // 前端签约协议文件
		String serialNo = Functions.safeString(data.get("1800"));
		String limit = Functions.safeString(data.get("6007"));
		String captial = Functions.safeString(data.get("6008"));

		// The bundle carries the mark 12376, the same function code queryTradeStatus sends, with
		// the contract fields. Field 1021 goes under the id_accounttype key.
		bundle.putInt("id_Mark", 12376);
		bundle.putString("id_fundcode", fundCode);
		bundle.putString("id_fundcompany", fundCompany);
		bundle.putString("id_document", sing_Documents);
		bundle.putString("id_callARG", serialNo);
		bundle.putString("id_protocol", protocol);
		bundle.putString("id_prompttext", promptText);
		bundle.putString("id_signtype", signType);
		bundle.putString("id_accounttype", influenceIncome);
		bundle.putString("id_limits", limit);
		bundle.putString("id_captial", captial);

		Intent intent = new Intent(this, GalviLiaElectronSign.class);
		intent.putExtras(bundle);
		// Request code 0 is passed, but onActivityResult ignores the request code and refreshes
		// only on result code 2.
		startActivityForResult(intent, 0);
	}

	public final void initList() {
		// 设置标题属性
		header.create(this, this);
		// 初始化列表
		adapter = new InfoAdapter(this, tradeItems);
		listView.setAdapter(adapter);
	}

	/**
	 * 查找特定的项目
	 */
	public static String[] findSpecialEntry() {
		// Returns the first row whose action code is "9", or null when there is none or the array
		// is empty. getView has no branch for "9", so such a row is shown without buttons.
		if (tradeItems != null && tradeItems.length > 0) {

			for (int i = 0; i < tradeItems.length; i++) {
				if (tradeItems[i][1].equals("9")) {
					return tradeItems[i];
				}
			}
		}

		return null;
	}

	/**
	 * Shows each row as tip text with up to two buttons, set up from the action code at index 1 of
	 * the row.
	 */
	public class InfoAdapter extends BaseAdapter {
		public Activity context;
		public String[][] items;

		public InfoAdapter(Activity context, String[][] items) {
			super();
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			if (items != null) {
				return items.length;
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (items != null) {
				return items[position];
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView textView;
			public Button button1;
			public Button button2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse their holder, so every branch below sets the visibility of both
			// buttons. Without that, a recycled row would keep the buttons from its earlier
			// position.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.tradeloginifo_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv_tip);
				holder.button1 = (Button) convertView.findViewById(R.id.btn_func1);
				holder.button2 = (Button) convertView.findViewById(R.id.btn_func2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (items == null && items.length <= position) {
				return convertView;
			}
			// Each row must have at least two elements: the tip text first, then the action code.
			final String tipText = items[position][0];
			String actionFlag = items[position][1];

			holder.textView.setText(tipText);
			// 配置按钮
			if (actionFlag.equals("1")) {// 修改交易密码
				holder.button1.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.GONE);
				holder.button1.setText("修改密码");
				holder.button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("type", PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE);
						startActivity(PswChangeActivity.class, bundle);
					}
				});
			} else if (actionFlag.equals("2")) {
				holder.button1.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.GONE);
				holder.button1.setText("风险评测");
				// The text and listener are still set, but the button is hidden when the risk-test
				// menu switch is off, so the row shows only the tip.
				if (!FeatureSwitches.hasRiskTestMenu()) {
					holder.button1.setVisibility(View.GONE);
				}
				holder.button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TradeConfig.startRiskEvaluation(TradeLoginInfoScreen.this, 2);
					}
				});
			} else if (actionFlag.equals("3")) {// 同时配置两个按钮的
				holder.button1.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				// Button 2 sends the accept-evaluation request, and button 1 starts an evaluation
				// of the user's own.
				holder.button2.setText("认可测评");
				holder.button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						reloadSignData();
					}
				});
				holder.button1.setText("自行评测");
				if (!FeatureSwitches.hasRiskTestMenu()) {
					holder.button1.setVisibility(View.GONE);
				}
				holder.button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TradeConfig.startRiskEvaluation(TradeLoginInfoScreen.this, 2);
					}
				});
			} else if (actionFlag.equals("4")) {// 提示项
				holder.button1.setVisibility(View.GONE);
				holder.button2.setVisibility(View.GONE);
			} else if (actionFlag.equals("5")) {// 签约
				holder.button1.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.GONE);
				holder.button1.setText("签署");
				holder.button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type "0" with id 0 sends handleResponse down the dialog path rather than
						// opening the signing screen at once.
						queryTradeStatus("0", 0x0);
					}
				});
			} else if (actionFlag.equals("6")) {// 进入风险评测界面
				holder.button1.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.GONE);
				holder.button1.setText("风险评测");
				holder.button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The appropriateness switch picks between the configured evaluation flow
						// and RiskEvaluationNew opened with type 1.
						if (FeatureSwitches.isNewAppropriateness()) {
							TradeConfig.startRiskEvaluation(TradeLoginInfoScreen.this, 2);
						} else {
							Bundle bundle = new Bundle();
							bundle.putInt("type", 1);
							startActivity(RiskEvaluationNew.class, bundle);
						}
					}
				});
			} else {
				holder.button1.setVisibility(View.GONE);
				holder.button2.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	@Override
	public boolean OnChildClick(View v) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 triggers a new query; any other result leaves the list as it is.
		if (resultCode == 2) {
			refreshTradeStatus();
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.tradeloginifo);

		// Order matters here: initList uses the header and listView found by bindViews, and
		// bindClickListeners needs enterButton.
		bindViews();
		initList();
		bindClickListeners();
	}

	@Override
	public void changeLookFace(LookFace l2Face) {
		super.changeLookFace(l2Face);
		header.refreshLookFace();
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		// Every response reaching this screen is cast to TradeResponse; a null packet ends
		// handling without any prompt.
		Packet pack = ((TradeResponse) response).getPack();
		if (pack == null) {
			return;
		}
		TradePacket trade = TradePacket.parse(pack.getBody());
		// A failed accept-evaluation response shows its error message, and handling still goes on
		// to the rows. With at least one row, field 1208 of the first row is shown.
		if (request == signRequest) {
			if (!trade.isSuccess()) {
				promptTrade(trade.getMessage());
			}

			int count = trade.getRowCount();
			if (count == 0) {
				return;
			}
			String message = trade.getString(0, "1208");
			promptTrade(message);
			return;
		} else if (request == statusRequest) {
			if (!trade.isSuccess()) {
				promptTrade(trade.getMessage());
				return;
			}

			int count = trade.getRowCount();
			if (count == 0) {
				return;
			}

			// The type string that queryTradeStatus set comes back through getResult and selects
			// the branch.
			String isQuery = (String) request.getResult();
			if (isQuery.equals("1")) {// 查询一次的时候 则直接会吊起签约 界面
				if (count > 0) {
					Hashtable<String, String>[] items = trade.getRows();
					// The row is stored only when exactly one row comes back; otherwise signedData
					// keeps its earlier value, which may be null.
					if (items != null && items.length == 1) {
						signedData = items[0];
					}
				}
				// count is reused to hold field 1863 of the first row, and a value of 0 opens the
				// signing screen with the stored row.
				count = trade.getInt(0, "1863");
				String influenceIncome = trade.getString(0, "1864");
				String assessmentResults = trade.getString(0, "1865");
				if (count == 0) {
					openElectronSign(signedData);
				}
			} else if (isQuery.equals("0")) {// 两次查询的时候 是在签署界面
				if (count > 0) {
					Hashtable<String, String>[] items = trade.getRows();
					if (items != null && items.length == 1) {
						unsignedData = items[0];
					}
				}
				count = trade.getInt(0, "1863");
				String influenceIncome = trade.getString(0, "1864");
				String assessmentResults = trade.getString(0, "1865");
				// When field 1863 is 0, either branch shows a type "0" dialog whose text equals
				// field 1865. When it is 1, a type "1" query follows, which can then open the
				// signing screen.
				if (count == 0) {
					if (assessmentResults.equals("\u60a8\u5c1a\u672a\u7b7e\u7f72\u300a\u7535\u5b50\u7b7e\u540d\u7ea6\u5b9a\u4e66\u300b\uff0c\u56e0\u6b64\u65e0\u6cd5\u7b7e\u7f72\u300a\u5ba2\u6237\u53c2\u4e0e\u9996\u6b21\u516c\u5f00\u53d1\u884c\u80a1\u7968\u7f51\u4e0a\u53d1\u884c\u76f8\u5173\u4e8b\u9879\u7ea6\u5b9a\u4e66\u300b\uff0c\u8bf7\u5148\u884c\u7b7e\u7f72\u300a\u7535\u5b50\u7b7e\u7ea6\u5b9a\u4e66\u300b\uff01")) {
						showSignDialog("0", "\u60a8\u5c1a\u672a\u7b7e\u7f72\u300a\u7535\u5b50\u7b7e\u540d\u7ea6\u5b9a\u4e66\u300b\uff0c\u56e0\u6b64\u65e0\u6cd5\u7b7e\u7f72\u300a\u5ba2\u6237\u53c2\u4e0e\u9996\u6b21\u516c\u5f00\u53d1\u884c\u80a1\u7968\u7f51\u4e0a\u53d1\u884c\u76f8\u5173\u4e8b\u9879\u7ea6\u5b9a\u4e66\u300b\uff0c\u8bf7\u5148\u884c\u7b7e\u7f72\u300a\u7535\u5b50\u7b7e\u7ea6\u5b9a\u4e66\u300b\uff01");
					} else {
						showSignDialog("0", assessmentResults);
					}
				} else if (count == 1) {
					queryTradeStatus("1", 8);
				}
			}

			return;

		}
	}

	/**
	 * 显示签约提示框
	 * 
	 * @param type
	 * @param content
	 */
	public final void showSignDialog(final String type, String content) {
		// Type "8" signs with signedData and "0" with unsignedData; any other type makes the
		// confirm button do nothing. The other button closes the screen.
		BaseDialog dialog = new BaseDialog();
		dialog.setTitleText(getString(R.string.warn));
		dialog.setContentText(content);
		dialog.setPositiveButton("马上签署", new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				if (type.equals("8")) {
					openElectronSign(signedData);
				} else if (type.equals("0")) {
					openElectronSign(unsignedData);
				}
			}
		});
		dialog.setNegativeButton("稍后签署", new BaseDialog.ConfirmListener() {
			@Override
			public void onListener() {
				TradeLoginInfoScreen.this.finish();
			}
		});
		// Made non-cancelable, so the user must pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.showDialog(this);
	}

	@Override
	public void createTitleObj(Context ctx, DzhHeader.TitleConfig title) {
		title.style = 32;
		title.text = "登录提示";
		// This screen is the title listener, and its OnChildClick returns false for every click.
		title.listener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	/**
	 * 绑定点击事件
	 */
	public final void bindClickListeners() {
		// 赶往交易按钮事件
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the screen; no request is sent.
				TradeLoginInfoScreen.this.finish();
			}
		});
	}

	/**
	 * 重新加载
	 */
	public final void reloadSignData() {
		String riskLevel = Functions.safeString(AppropriatenessMenu.riskLevel);
		// Sends function 12362 with the stored risk level in field 1322. handleResponse matches
		// the reply through the signRequest reference.
		TradePacket tp = TradeConfig.createPacket("12362").setString("1322", riskLevel); // 加入风险级别
		registRequestListener(signRequest = new TradeRequest(new Packet[] { new Packet(tp.getData()) }));
		sendRequest(signRequest, true);
	}

	/*
	 * 查询电子签约状态
	 */
	public void queryTradeStatus(String type, int id) {
		// The id goes into field 1026, and the type string travels as the request's result tag so
		// handleResponse can read it back.
		TradePacket tp = TradeConfig.createPacket("12376").setInt("1026", id);
		registRequestListener(statusRequest = new TradeRequest(new Packet[] { new Packet(tp.getData()) }));
		statusRequest.setResult(type);
		sendRequest(statusRequest, true);
	}
}
