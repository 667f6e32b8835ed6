/*
 * Screen for opening and cancelling Shanghai or Shenzhen Hong Kong Connect authority on the user's
 * accounts, with the market taken from the "type" extra. Each resume queries the protocol and
 * account list; accountTableShow turns that response into lstPositionItems and may trigger the
 * open-conditions query, whose response parseTipsData turns into tipItems. Row buttons go through
 * AccountClickListener and the static accessors below, leading to the suitability flow, to
 * openCommitmentPage, or to the cancel request. openCommitmentPage signs directly under flag 8650,
 * and otherwise launches a commitment screen whose result comes back through onActivityResult. The
 * request fields tell handleResponse which response it holds, so each new send replaces the
 * previous one of its kind.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.FundCommitmentData;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessTest;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.trade.FundsCommitmentDetail;
import com.android.dazhihui.ui.delegate.screen.trade.FundsSingleCommitmentDetail;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.reason.SuitabilityFlow;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.SanbanManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

/**
 * 港股通权限开通界面
 */
public class GhGgtAuthorityActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener,
		DzhHeader.DzhHeaderTitleListener, SuitabilityFlow.ViewCallback {
	// 开通条件项
	public ArrayList<TipItem> tipItems = new ArrayList<>();
	/**
	 * Field 6233 of the conditions response; under flag 8650, when investorType is "0" and this is
	 * "1", the condition list shrinks to two entries.
	 */
	public String tradeFlag;
	// 可开通的账号列表
	public ArrayList<AccountItem> lstPositionItems = new ArrayList<>();
	// 投资者类型，"0" 为个人投资者
	public String investorType;
	// 标题
	public DzhHeader header;
	// 主内容区布局
	public LinearLayout contentLayout;
	// 账号区布局
	public LinearLayout accountLayout;
	// 开通条件区布局
	public LinearLayout tipsLayout;
	// 适当性测评区布局
	public LinearLayout tipContentLayout;
	// 底部开通条件布局
	public LinearLayout conditionLayout;

	// 界面
	public CheckBox[] cbs;
	/**
	 * Per-row views rebuilt by showAccounts, indexed in the order of the list it was given.
	 */
	public TextView[] tv_market;
	public TextView[] tvsAccount;
	public TextView[] tvsTip;
	public Button[] btn_open;
	// 市场 0：沪 1：深
	public int market;
	// 是否可直接进入开通流程
	public boolean canOpenAccount = true;
	// 协议查询返回的记录
	public Hashtable<String,String> trade_table = null;
	/**
	 * JSON handed over by the suitability flow in onDataReceived; sent as field 6225 when signing,
	 * or passed to the commitment page as str6225. Stays null until the flow reports.
	 */
	public String signResult;
	/**
	 * Raw field 6202 of the conditions response, split into rows for parseTipsData.
	 */
	public String customerInfo;
	/**
	 * Condition definitions used by parseTipsData; null until a conditions response is parsed,
	 * which AccountClickListener reads as "skip the condition check".
	 */
	public List<TipJson.Content> list;
	/**
	 * Account number of the last clicked unopened row, passed to the commitment page as
	 * id_account.
	 */
	public String selectedAccount;

	/**
	 * These static accessors let AccountClickListener and ConfirmCallback reach the activity's
	 * state and actions. With silent true, the query uses market code "0" and its response only
	 * opens the electronic-signature page.
	 */
	public static void queryAccountsOf(GhGgtAuthorityActivity activity, boolean silent) {
		activity.requestAccountList(silent);
	}

	public static List getTipContents(GhGgtAuthorityActivity activity) {
		return activity.list;
	}

	public static void requestOpenAccount(GhGgtAuthorityActivity activity, String protocolId, String callARG,
			AccountItem item) {
		activity.requestOpenAccountData(protocolId, callARG, item);
	}

	public static boolean checkOpenConditions(GhGgtAuthorityActivity activity) {
		return activity.checkOpenConditionsLocal();
	}

	public static String getInvestorType(GhGgtAuthorityActivity activity) {
		return activity.investorType;
	}

	public static Hashtable getAccountInfo(GhGgtAuthorityActivity activity) {
		return activity.trade_table;
	}

	public static void showCommitmentFor(GhGgtAuthorityActivity activity, Hashtable table, boolean singled) {
		activity.openCommitmentPage(table, singled);
	}

	public static String setSelectedAccount(GhGgtAuthorityActivity activity, String account) {
		activity.selectedAccount = account;
		return account;
	}

	public static boolean isAllowOpen(GhGgtAuthorityActivity activity) {
		return activity.canOpenAccount;
	}

	public static void startOpenFlow(GhGgtAuthorityActivity activity) {
		activity.startSuitabilityFlow();
	}

	public static int getMarketType(GhGgtAuthorityActivity activity) {
		return activity.market;
	}

	/**
	 * 启动
	 *
	 * @param context Context
	 */
	public static void start(Context context, int type) {
		// The type value becomes market in readIntent; 0 selects Shanghai and the title treats any
		// other value as Shenzhen.
		Intent intent = new Intent(context, GhGgtAuthorityActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	public boolean OnChildClick(View v) {
		// A header child tagged 0 closes the screen; other tags do nothing here.
		if (((Integer) v.getTag()) == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void onMessage(String message) {
		// Null messages from the suitability flow are dropped.
		if (message != null) {
			promptTrade(message);
		}
	}

	@Override
	public void onFailure() {
		promptTrade("网络或接口异常，适当性检查中断");
	}

	@Override
	public void init(Bundle savedInstanceState) {
		// readIntent sets market before initHeader repeats the header setup; createTitleObj picks
		// the title from market.
		setContentView(R.layout.cd_ggt_authority_activity);
		initViews();
		readIntent();
		initHeader();
	}

	@Override
	public void changeLookFace(LookFace lookfaceID) {
		super.changeLookFace(lookfaceID);
		header.applyLookFace();
	}

	/**
	 * 创建标题
	 *
	 * @param context Context
	 * @param config TitleConfig
	 */
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.height = 40;
		config.title = market == 0 ? "沪港通权限" : "深港通权限";
		config.titleListener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void onDataReceived(String jsonStr) {
		// 适当性测评结果
		signResult = jsonStr;
		// The suitability flow has finished: keep its result and move on to signing with the
		// record from the last non-silent protocol query.
		openCommitmentPage(trade_table, false);
	}

	public final void initViews() {
		header = findViewById(R.id.header);
		header.setup(this, this);
		contentLayout = findViewById(R.id.llContent);
		accountLayout = findViewById(R.id.llAccount);
		tipsLayout = findViewById(R.id.llTips);
		tipContentLayout = findViewById(R.id.llTipContent);
		conditionLayout = findViewById(R.id.ll_Condition);

		// Content stays hidden until showAccounts has at least one row to show.
		contentLayout.setVisibility(View.INVISIBLE);
	}

	public final void readIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing extras leave market at 0, Shanghai.
			market = bundle.getInt("type");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 查询账号
		requestAccountList(false);
		// The shared secondary suitability flow is resumed only if it was started with this screen
		// as its callback and is waiting on a pending step.
		if (FeatureSwitches.isNewAppropriateness() && SuitabilityFlow.getSecondaryInstance().isSameCallback(this)
				&& SuitabilityFlow.getSecondaryInstance().isPendingAction()) {
			SuitabilityFlow.getSecondaryInstance().proceedNextStep();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The test and commitment screens are both started with request code 0, so only resultCode
		// decides. Code 2 restarts the suitability flow from a reset state with the market's
		// parameters; any other code, under flag 8650, reloads the open conditions behind a
		// loading dialog.
		if (resultCode == 2) {
			if (FeatureSwitches.isNewAppropriateness()) {
				SuitabilityFlow.getSecondaryInstance().resetState();

				if (market == 0) {// 0：沪
					SuitabilityFlow.getSecondaryInstance().startFlow(this, this, null, null, null,
							"23", "14", "3");
				} else {
					SuitabilityFlow.getSecondaryInstance().startFlow(this, this, null, null, null,
							"23", "15", "0");
				}
			}
		} else {
			if (FeatureSwitches.getFlag() == 8650) {
				getLoadingDialog().show();
				requestRiskData();
			}
		}
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		// Every response is treated as a trade response; a packet that fails the connection check
		// or a failed result stops here with a toast, before any request-specific handling.
		Packet pack = ((TradeResponse) response).getPack();
		if (Packet.verifyConnectedWithContext(pack, this)) {
			TradePacket tp = TradePacket.parse(pack.getBody());
			if (!tp.isSuccess()) {
				showShortToast(tp.getErrorMessage());
				return;
			}

			// Requests are matched by identity against the latest instance of each kind, so a
			// response to an older, replaced request matches nothing and is ignored.
			if (request == clientInfoRequest) {

				// Under flag 8650, accountTableShow held the list back when the first account was
				// unopened; it is drawn here, before the condition rows.
				if (FeatureSwitches.getFlag() == 8650) {
					showAccounts(lstPositionItems);
				}
				customerInfo = Functions.nonNull(tp.getField(0, "6202"));// 投资者信息
				investorType = tp.getField(0, "1350");
				tradeFlag = tp.getField(0, "6233");

				if (!TextUtils.isEmpty(customerInfo)) {
					// Only a non-empty field 6202 produces condition rows; otherwise tipItems and
					// list keep their previous contents.
					parseTipsData(TradeConfig.splitRows(customerInfo));
				}
			} else if (request == accountListRequest) {
				// 账号信息
				if (tp.getRecordCount() > 0) {
					Hashtable[] records = tp.getRecords();
					// The silent flag travels on the request itself, set in requestAccountList.
					boolean silent = (Boolean) request.getResult();
					Hashtable sigleRecord = null;
					// A protocol record is kept only when exactly one record comes back; with zero
					// or several, the silent path opens no commitment page.
					if (records != null && records.length == 1) {
						if (silent) {
							sigleRecord = records[0];
						} else {
							// Only the non-silent query replaces trade_table, so a silent query
							// never changes the record used later for signing or cancelling.
							trade_table = records[0];
						}
					}
					if (silent) {
						if (sigleRecord != null) {
							openCommitmentPage(sigleRecord, true);
						}
					} else {
						// Field 1326 of the first record holds the account rows, split into arrays
						// of market code, account number and open status for accountTableShow.
						String str = tp.getField(0, "1326");
						if (!TextUtils.isEmpty(str)) {
							String[][] propertyTable = TradeConfig.splitRows(str);
							accountTableShow(propertyTable);
						} else {
							showPromptDialog("无可开通的账号", true);
						}
					}
				}
			} else if (request == openRequest) {// 注销港股通权限
				if (!tp.isSuccess()) {
					promptTrade(tp.getErrorMessage());
					return;
				}
				// The entrust number from field 1208 is shown in the result dialog; confirming it
				// re-queries the list so the row shows its new status.
				String entrustNo = Functions.nonNull(tp.getField(0, "1208"));
				showResultDialog(entrustNo, new BaseDialog.ConfirmListener() {
					@Override
					public void onListener() {
						queryAccountsOf(GhGgtAuthorityActivity.this, false);
					}
				}, false);
			} else if (request == signRequest) {
				if (!tp.isSuccess()) {
					promptTrade(tp.getErrorMessage());
					return;
				}
				// 签署成功，重新查询账号
				requestAccountList(false);
			}
		}
	}

	/**
	 * 解析账号信息
	 *
	 * @param mrows
	 */
	public final void accountTableShow(String[][] mrows) {
		ArrayList<AccountItem> mainAccount = new ArrayList<>();
		ArrayList<AccountItem> allAccount = new ArrayList<>();
		// Rows with the main code ("3" for Shanghai, "2" for Shenzhen) go to mainAccount; rows
		// with "17" or "21" go to allAccount, relabelled to the main code unless flag 8650 is set.
		// Rows with any other code are dropped.
		if (market == 0) {
			// 沪港通
			for (int i = 0; i < mrows.length; i++) {
				if (mrows[i][0].equals("3")) {
					AccountItem item = new AccountItem();
					item.marketCode = mrows[i][0];
					item.accountNo = mrows[i][1];
					item.isMainAccount = TradeConfig.isMainAccount(mrows[i][1], "3");
					item.openStatus = mrows[i][2];
					mainAccount.add(item);
				} else if (mrows[i][0].equals("17")) {
					AccountItem item = new AccountItem();
					if (FeatureSwitches.getFlag() == 8650) {
						item.marketCode = "17";
					} else {
						item.marketCode = "3";
					}
					item.accountNo = mrows[i][1];
					// Whether the account is a main account is checked against the main market
					// code, even for "17" rows.
					item.isMainAccount = TradeConfig.isMainAccount(mrows[i][1], "3");
					item.openStatus = mrows[i][2];
					allAccount.add(item);
				}
			}
		} else {
			// 深港通
			for (int i = 0; i < mrows.length; i++) {
				if (mrows[i][0].equals("2")) {
					AccountItem item = new AccountItem();
					item.marketCode = mrows[i][0];
					item.accountNo = mrows[i][1];
					item.isMainAccount = TradeConfig.isMainAccount(mrows[i][1], "2");
					item.openStatus = mrows[i][2];
					mainAccount.add(item);
				} else if (mrows[i][0].equals("21")) {
					AccountItem item = new AccountItem();
					if (FeatureSwitches.getFlag() == 8650) {
						item.marketCode = "21";
					} else {
						item.marketCode = "2";
					}
					item.accountNo = mrows[i][1];
					item.isMainAccount = TradeConfig.isMainAccount(mrows[i][1], "2");
					item.openStatus = mrows[i][2];
					allAccount.add(item);
				}
			}
		}
		// 清空数据再添加
		lstPositionItems.clear();

		// When TradeConfig.accountTable is null nothing is drawn, and the list has already been
		// emptied.
		if (TradeConfig.accountTable != null) {
			// 补入尚未在列表中的主账号
			boolean status = true;// false 表示首个账号未开通
			// Main accounts already present in allAccount are skipped. Example, Shanghai rows
			// [3,A,0], [17,A,1], [3,B,0]: allAccount holds A from the "17" row, the "3" row for A
			// is dropped as a duplicate, and B is appended.
			for (AccountItem main : mainAccount) {
				boolean exist = false;
				for (AccountItem other : allAccount) {
					if (main.accountNo.equals(other.accountNo)) {
						exist = true;
					}
				}
				if (!exist) {
					allAccount.add(main);
				}
			}

			// The condition sections stay hidden until parseTipsData draws them again.
			tipsLayout.setVisibility(View.GONE);
			tipContentLayout.setVisibility(View.GONE);
			conditionLayout.setVisibility(View.GONE);

			if (allAccount.size() > 0) {
				if (allAccount.size() > 0) {
					// The status is read in allAccount order, before main accounts are moved to
					// the front.
					if ("0".equals(allAccount.get(0).openStatus)) {
						status = false;
					}
				}

				// When the first account is unopened, the list is drawn later from the conditions
				// response under flag 8650; without that flag it is drawn below.
				if (!status) {// 首个账号未开通时查询开通条件
					requestRiskData();
				}

				// Each main account is inserted at index 0, so several main accounts end up in
				// reverse order ahead of the rest: mains M1 then M2 give M2, M1, others.
				for (AccountItem all : allAccount) {
					if (all.isMainAccount) {
						lstPositionItems.add(0, all);
					} else {
						lstPositionItems.add(all);
					}
				}

				if (status || FeatureSwitches.getFlag() != 8650) {
					showAccounts(lstPositionItems);
				}

			} else {
				showPromptDialog("无可开通的账号", true);
			}
		}
	}

	/**
	 * Rebuilds every row from the given list; an empty list hides the content area.
	 */
	public final void showAccounts(final ArrayList<AccountItem> list) {
		accountLayout.removeAllViews(); // 清除

		if (list.isEmpty()) {
			contentLayout.setVisibility(View.INVISIBLE);
			return;
		}

		cbs = new CheckBox[list.size()];
		tv_market = new TextView[list.size()];
		tvsAccount = new TextView[list.size()];
		tvsTip = new TextView[list.size()];
		btn_open = new Button[list.size()];

		for (int i = 0; i < list.size(); i++) {
			final AccountItem item = list.get(i);
			View itemView = getLayoutInflater().inflate(R.layout.cd_ggt_authority_account_item, null);
			cbs[i] = ((CheckBox) itemView.findViewById(R.id.cb));// 复选框
			tv_market[i] = ((TextView) itemView.findViewById(R.id.tvMarket));// 市场
			if (item.isMainAccount) {
				tv_market[i].setText(TradeConfig.getMarketName(list.get(i).marketCode) + "（主）");
			} else {
				tv_market[i].setText(TradeConfig.getMarketName(list.get(i).marketCode) + "（副）");
			}
			tvsAccount[i] = ((TextView) itemView.findViewById(R.id.tvAccount));// 账号
			tvsAccount[i].setText(item.accountNo);
			btn_open[i] = ((Button) itemView.findViewById(R.id.btnOpen));// 按钮
			tvsTip[i] = ((TextView) itemView.findViewById(R.id.tvTip));// 提示语
			// Status "0" shows an Open button; any other value counts as opened and shows Cancel,
			// hidden under flags 8664 and 8650.
			if ("0".equals(item.openStatus)) {
				tvsTip[i].setText("未开通");
				tvsTip[i].setTextColor(0xff4a84fa);
				btn_open[i].setBackgroundResource(R.drawable.wt_button);
				btn_open[i].setText("开通");
			} else {
				tvsTip[i].setText("已开通");
				tvsTip[i].setTextColor(0xffff9567);
				if (FeatureSwitches.getFlag() == 8664) {
					btn_open[i].setVisibility(View.GONE);
				} else {
					btn_open[i].setBackgroundResource(R.drawable.wt_cancel_button);
					btn_open[i].setText("注销");
					if (FeatureSwitches.getFlag() == 8650) {
						btn_open[i].setVisibility(View.GONE);
					}
				}

			}
			// Each listener captures its own AccountItem, so a click acts on that row's data even
			// after lstPositionItems is refilled.
			btn_open[i].setOnClickListener(new AccountClickListener(this, item));// 按钮的点击事件
			// 分割线
			if (i == 0) {
				// The first row hides its divider.
				itemView.findViewById(R.id.vLine).setVisibility(View.GONE);
			}
			accountLayout.addView(itemView);
		}
		contentLayout.setVisibility(View.VISIBLE);
	}

	public final void showTipItems(final ArrayList<TipItem> list) { //适当性测评项
		tipContentLayout.removeAllViews();
		final ImageView[] imgViews = new ImageView[list.size()];
		final ImageView[] imgDetails = new ImageView[list.size()];
		final TextView[] tvsTips = new TextView[list.size()];
		final Button[] tvsTests = new Button[list.size()];
		for (int i = 0; i < list.size(); i++) {
			final TipItem item = list.get(i);
			View itemView = getLayoutInflater().inflate(R.layout.ggt_authority_tip_item, null);
			tvsTips[i] = (TextView) itemView.findViewById(R.id.tv_tips);
			tvsTips[i].setText(item.info);

			tvsTests[i] = (Button) itemView.findViewById(R.id.btn_test);
			// The test button appears only where parseTipsData set showTestButton. Id "2" opens
			// the risk query screen; other ids open the test screen for a result, with category 3
			// for Shanghai or 4 for Shenzhen.
			if (item.showTestButton) {
				tvsTests[i].setVisibility(View.VISIBLE);
				tvsTests[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (item.flagId.equals("2")) {
							startActivity(RiskAbilityQuery.class);
						} else {
							Bundle mBundle = new Bundle();
							if (market == 0) {// 0：沪
								mBundle.putInt("category", 3);
							} else {
								mBundle.putInt("category", 4);
							}
							mBundle.putBoolean("isnewggtopen", true);
							Intent intent = new Intent();
							intent.setClass(GhGgtAuthorityActivity.this, ApproriatenessTest.class);
							intent.putExtras(mBundle);
							startActivityForResult(intent, 0);
						}

					}
				});
			} else {
				tvsTests[i].setVisibility(View.GONE);
			}

			imgViews[i] = (ImageView) itemView.findViewById(R.id.img);
			imgDetails[i] = (ImageView) itemView.findViewById(R.id.img_detail);
			// flagValue "0" means the condition is not met and gets the failed mark; under flag
			// 8650, every id except "2" also gets a detail button.
			if ("0".equals(item.flagValue)) {
				imgViews[i].setImageResource(R.drawable.disfit);

				if (FeatureSwitches.getFlag() == 8650) {
					if (!item.flagId.equals("2")) {
						imgDetails[i].setVisibility(View.VISIBLE);
						imgDetails[i].setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showInfoDialog("系统提示",
										item.detail
								);
							}
						});
					} else {
						imgDetails[i].setVisibility(View.GONE);
					}
				} else if (FeatureSwitches.getFlag() == 8650) {
					imgDetails[i].setVisibility(View.GONE);
				} else {
					imgDetails[i].setVisibility(View.VISIBLE);
				}
			} else {
				// Met conditions hide their details under flag 8650; without it, only id "3" keeps
				// its detail button.
				imgViews[i].setImageResource(R.drawable.fit);
				if (FeatureSwitches.getFlag() == 8650) {
					imgDetails[i].setVisibility(View.GONE);
				} else {
					if (!item.flagId.equals("3")) {// 只保留港股通测评项的详情
						imgDetails[i].setVisibility(View.GONE);
					}
				}
			}

			// Tapping any visible detail button shows the item's detail text.
			imgDetails[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showInfoDialog("系统提示",
							item.detail
					);
				}
			});

			// 分割线
			if (list.size() - 1 == i) {
				// The last row of the list hides its divider.
				itemView.findViewById(R.id.line).setVisibility(View.GONE);
			}
			if (FeatureSwitches.getFlag() == 8650) {

				tipContentLayout.addView(itemView);

			} else {
				// Without flag 8650 and with a nonzero RiskEvaluationNew.accountType, only the id
				// "3" row is added, although every row is inflated.
				if (RiskEvaluationNew.accountType != 0) {
					// 只显示港股通测评项
					if (item.flagId.equals("3")) {
						tipContentLayout.addView(itemView);
					}

				} else {
					tipContentLayout.addView(itemView);
				}
			}

		}

		conditionLayout.setVisibility(View.VISIBLE);
		tipsLayout.setVisibility(View.VISIBLE);
		tipContentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 筛选开通条件返回
	 *
	 * @param table
	 */
	public final void parseTipsData(String[][] table) {
		// Under flag 8650 the condition definitions come from a fixed JSON string; otherwise they
		// come from the TipJson held by SanbanManager.
		TipJson tipJson = SanbanManager.getInstance().getTipJson();
		try {
			tipItems.clear();

			// 开通条件
			if (FeatureSwitches.getFlag() == 8650) {
				String content = null;
				// An individual investor ("0") with tradeFlag "1" gets only ids 13 and 1; everyone
				// else also needs ids 3 and 2.
				if ("0".equals(investorType) && "1".equals(tradeFlag)) {
					content = "[{'flag_id':'13', 'info':\'" + "无不良诚信记录"
							+ "\'},{'flag_id':'1', 'info':\'" + "前20日日均资产不少于50万元"
							+ "\'}]";
				} else {
					content = "[{'flag_id':'13', 'info':\'" + "无不良诚信记录"
							+ "\'},{'flag_id':'1', 'info':\'" + "前20日日均资产不少于50万元"
							+ "\'},{'flag_id':'3', 'info':\'" + "港股通测评得分达70"
							+ "\'},{'flag_id':'2', 'info':\'" + "风险等级在C4积极型及以上"
							+ "\'}]";
				}
				// Passing the single-quoted literal through JSONArray and toString yields standard
				// double-quoted JSON for Gson.
				JSONArray array = new JSONArray(content);
				Gson gson = new Gson();
				list = gson.fromJson(array.toString(), new TypeToken<List<TipJson.Content>>() {
				}.getType());

			} else {
				list = tipJson.getData().getGgtkf();
			}

			// With no definitions, tipItems stays empty and nothing is drawn.
			if (list == null) {
				return;
			}

			//显示开通条件
			for (int i = 0; i < list.size(); i++) {
				TipItem item = new TipItem();
				item.info = list.get(i).getInfo();
				boolean mail = false;
				// Each definition is matched against every server row, and on duplicates the last
				// matching row wins. Example: rows [1,1], [3,0,text], [8,0] with definitions 1 and
				// 3 give item 1 met with an empty detail, item 3 unmet with detail "text", and
				// canOpenAccount false.
				for (int k = 0; k < table.length; k++) {
					if (table[k][0].equals(list.get(i).getFlag_id())) {
						item.flagValue = table[k][1]; //1 达标 0 不达标
						item.flagId = table[k][0];
						// 适当性测评
						if (table[k].length >= 3) {
							item.detail = table[k][2];
						} else {
							item.detail = "";
						}
						mail = true;
					}
					// 标志 8 为 0 时不能直接进入开通流程
					if (table[k][0].equals("8")) {
						if (table[k][1].equals("0")) {
							canOpenAccount = false;
						}
					}
				}
				// A definition with no server row counts as not met and has a null detail.
				if (!mail) {
					item.flagValue = "0";
					item.flagId = list.get(i).getFlag_id();
				}
				// An unmet id 3 gets a test button; under flag 8650 an unmet id 2 does too.
				if (FeatureSwitches.getFlag() == 8650) {
					if ((list.get(i).getFlag_id().equals("3") || list.get(i).getFlag_id().equals("2")) && item.flagValue.equals("0")) {
						item.showTestButton = true;
					}else {
						item.showTestButton = false;
					}
				}else {
					if (list.get(i).getFlag_id().equals("3") && item.flagValue.equals("0")) {
						item.showTestButton = true;
					}else {
						item.showTestButton = false;
					}
				}

				tipItems.add(item);
			}

			// Under flag 8650 the rows are drawn only when RiskEvaluationNew.accountType is 0.
			if (FeatureSwitches.getFlag() == 8650) {
				if(RiskEvaluationNew.accountType==0){
					showTipItems(tipItems); // 该方法中处理特殊展示的业务逻辑

				}

			}else{
				showTipItems(tipItems); // 该方法中处理特殊展示的业务逻辑
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * 是否满足开通条件
	 *
	 * @return
	 */
	public final boolean checkOpenConditionsLocal() {
		// Returns false with no prompt when the account list or the condition items are empty;
		// otherwise the first unmet condition in tipItems order is shown and blocks opening.
		String richTxt = "";
		if (lstPositionItems.size() > 0 && tipItems.size() > 0) {

			// Under flag 8650 all four checks apply only when accountType is 0, and any other type
			// passes. Without the flag, the asset (1) and credit record (13) checks need
			// accountType 0, while the score (3) and risk level (2) checks always apply.
			if (FeatureSwitches.getFlag() == 8650) {
				if(RiskEvaluationNew.accountType==0) {

					for (TipItem item : tipItems) {
						if (item.flagId.equals("1") && item.flagValue.equals("0")) {
							richTxt = "您的资产不达标，无法开通!";
							promptTrade(richTxt);
							return false;
						} else if (item.flagId.equals("13") && item.flagValue.equals("0")) {
							richTxt = "您存在不良诚信记录，无法开通此业务!";
							promptTrade(richTxt);
							return false;
						} else if (item.flagId.equals("3") && item.flagValue.equals("0")) {
							richTxt = "您港股通测评分数不达标，请重新测评！";
							promptTrade(richTxt);
							return false;
						} else if (item.flagId.equals("2") && item.flagValue.equals("0")) {
							richTxt = "您风险等级不达标，请重新测评！";
							promptTrade(richTxt);
							return false;
						}
					}
				}

			}else{


			for (TipItem item : tipItems) {
				if (item.flagId.equals("1") && item.flagValue.equals("0")) {
					if(RiskEvaluationNew.accountType==0) {
						richTxt = "您的资产不达标，无法开通!";
						promptTrade(richTxt);
						return false;
					}
				} else if (item.flagId.equals("13") && item.flagValue.equals("0")) {
					if(RiskEvaluationNew.accountType==0) {
						richTxt = "您存在不良诚信记录，无法开通此业务!";
						promptTrade(richTxt);
						return false;
					}
				} else if (item.flagId.equals("3") && item.flagValue.equals("0")) {
					richTxt = "您港股通测评分数不达标，请重新测评！";
					promptTrade(richTxt);
					return false;
				} else if (item.flagId.equals("2") && item.flagValue.equals("0")) {
					richTxt = "风险等级不达标，请重新测评！";
					promptTrade(richTxt);
					return false;
				}
			}
			}
			return true;
		}
		return false;
	}

	public TradeRequest clientInfoRequest;
	public TradeRequest accountListRequest;
	public TradeRequest signRequest;

	public final void initHeader() {
		header = (DzhHeader) findViewById(R.id.header);
		header.setup(this, this);
	}

	/**
	 * One drawn open condition: flagValue "1" means met and "0" not met; detail is the third
	 * server column when present.
	 */
	public static class TipItem {
		public String info;
		public String flagValue;
		public boolean showTestButton;
		public String flagId;
		public String detail;
	}

	/**
	 * One row of the account list; openStatus "0" means not opened, and marketCode may have been
	 * relabelled by accountTableShow.
	 */
	public static class AccountItem {
		public String marketCode;
		public String accountNo;
		public String openStatus;
		public boolean isMainAccount;
	}

	/**
	 * 发起适当性检查，未启用时直接进入协议签署
	 */
	public final void startSuitabilityFlow() {
		// Without the new appropriateness switch, it goes straight to the commitment page with
		// trade_table.
		if (FeatureSwitches.isNewAppropriateness()) {
			SuitabilityFlow.getSecondaryInstance().resetState();
			// Under flag 8650 the first listed account, which is a main account if there is one,
			// is passed with its market code; lstPositionItems must not be empty here.
			if (FeatureSwitches.getFlag() == 8650) {
				if (market == 0) {
					SuitabilityFlow.getSecondaryInstance().startFlow(this, this, null,
							"17",
							lstPositionItems.get(0).accountNo, "23", "14", "3");
				} else {
					SuitabilityFlow.getSecondaryInstance().startFlow(this, this, null,
							"3".equals(lstPositionItems.get(0).marketCode) ? "17" : "21",
							lstPositionItems.get(0).accountNo, "23", "15", "3");
				}
			} else if (market == 0) {
				SuitabilityFlow.getSecondaryInstance().startFlow(this, this, null, null, null,
						"23", "14", "3");
			} else {
				SuitabilityFlow.getSecondaryInstance().startFlow(this, this, null, null, null,
						"23", "15", "0");
			}
		} else {
			openCommitmentPage(trade_table, false);
		}
	}

	/**
	 * 注销港股通权限
	 */
	public final void requestOpenAccountData(String protocolId, String callARG, AccountItem item) {
		// Builds the cancel request for one account (function 12380 with field 1026 set to 1) from
		// the stored record's protocol id and call argument; its response is handled under
		// openRequest.
		TradePacket tp = TradeConfig.newPacket("12380").putInt("1026", 1).putString("1864", protocolId)
				.putString("1021", item.marketCode).putString("1019", item.accountNo).putString("1800", callARG);
		Packet[] pack = { new Packet(tp.toBytes()) };
		openRequest = new TradeRequest(pack);
		registRequestListener(openRequest);
		sendRequest(openRequest, true);
	}

	/**
	 * 查询开通条件信息
	 */
	public final void requestRiskData() {
		// Asks for the open conditions of the current market; the response is handled under
		// clientInfoRequest.
		TradePacket tp = TradeConfig.newPacket("12876").putInt("6738", market).putString("2315", "3");
		Packet[] pack = { new Packet(tp.toBytes()) };
		clientInfoRequest = new TradeRequest(pack);
		registRequestListener(clientInfoRequest);
		sendRequest(clientInfoRequest, true);
	}

	/**
	 * 协议查询
	 */
	public final void requestAccountList(boolean silent) {
		// Market code is "0" for the silent query, "4" for Shanghai and "9" for Shenzhen; a market
		// other than 0 or 1 sends an empty code.
		String marketCode = "";
		if (silent) {
			marketCode = "0";
		} else {
			if (market == 0) {
				marketCode = "4";
			} else if (market == 1) {
				marketCode = "9";
			}
		}
		TradePacket tp = TradeConfig.newPacket("12376").putString("1026", marketCode);
		Packet[] packs = { new Packet(tp.toBytes()) };
		accountListRequest = new TradeRequest(packs);
		registRequestListener(accountListRequest);
		accountListRequest.setResult(Boolean.valueOf(silent));
		sendRequest(accountListRequest, true);
	}

	/**
	 * 协议签署
	 */
	public final void submitSign(String proid, String pt, String callARG, String sresult) {
		// Signing uses the same function number as cancelling but sends field 1026 as "0". Only
		// protocol type "1" lists accounts, taking every row of lstPositionItems comma-joined in
		// list order, for example markets "3,17" and accounts "A,B"; other types send both fields
		// empty.
		String mark = String.valueOf(12380);
		String protocolid = Functions.nonNull(proid);
		String protocaltype = Functions.nonNull(pt);
		String callarg = Functions.nonNull(callARG);

		StringBuilder accountNoList = new StringBuilder();
		StringBuilder marketCodeList = new StringBuilder();

		if (protocaltype.equals("1")) {
			for (int i = 0; i < lstPositionItems.size(); i++) {
				if (i == lstPositionItems.size() - 1) {
					marketCodeList.append(lstPositionItems.get(i).marketCode);
					accountNoList.append(lstPositionItems.get(i).accountNo);
				} else {
					marketCodeList.append(lstPositionItems.get(i).marketCode);
					marketCodeList.append(",");
					accountNoList.append(lstPositionItems.get(i).accountNo);
					accountNoList.append(",");
				}
			}
		}
		TradePacket tp = TradeConfig.newPacket(mark).putString("1864", protocolid).putString("1026", "0")
				.putString("1021", marketCodeList.toString()).putString("1019", accountNoList.toString())
				.putString("1800", callarg);
		// The suitability result is attached only once the flow has produced one.
		if (sresult != null) {
			tp.putString("6225", sresult);
		}
		Packet[] packs = { new Packet(tp.toBytes()) };
		signRequest = new TradeRequest(packs);
		registRequestListener(signRequest);
		// A successful response re-queries the account list to refresh row status.
		sendRequest(signRequest, true);
	}

	public TradeRequest openRequest = null;

	/**
	 * Reads the protocol record's fields, so table must not be null. Under flag 8650 it signs
	 * directly with signResult and opens no page.
	 */
	public final void openCommitmentPage(Hashtable<String, String> table, boolean singled) {
		String accountType = Functions.nonNull(table.get("1021"));
		String protocolid = Functions.nonNull(table.get("1864"));
		String protocoltype = Functions.nonNull(table.get("1819"));
		String prompttext = Functions.nonNull(table.get("1865"));
		String xieyihao = Functions.nonNull(table.get("1866"));
		String generalinfo = Functions.nonNull(table.get("1867"));
		String callarg = Functions.nonNull(table.get("1800"));

		if (FeatureSwitches.getFlag() == 8650) {
			submitSign(protocolid, protocoltype, callarg, signResult);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("id_Mark", 12376);
			bundle.putString("id_document", generalinfo);
			bundle.putString("id_callARG", callarg);
			bundle.putString("id_protocol", protocolid);
			bundle.putString("id_prompttext", prompttext);

			FundCommitmentData fundCommitmentData = new FundCommitmentData();
			fundCommitmentData.setGeneralInfo(generalinfo);
			fundCommitmentData.setCallArg(callarg);
			fundCommitmentData.setTips(prompttext);

			bundle.putInt("sh_sz_type", market);// 沪深板标识0:沪1：深
			// singled, coming from the silent query, gets the electronic-signature title and
			// leaves out the suitability result.
			if (singled) {
				bundle.putString("title", "电子签名约定书");
				bundle.putBoolean("iselectric", true);
			} else {
				if (!TextUtils.isEmpty(signResult)) {
					bundle.putString("str6225", signResult);
				}

				if (market == 1) {
					bundle.putString("title", "深港通协议签署");
				} else {
					bundle.putString("title", "沪港通协议签署");
				}
			}
			bundle.putString("id_accounttype", accountType);
			bundle.putString("id_account", selectedAccount);

			Intent i = null;
			// A protocol count in field 1866 of 1 or less opens the single-protocol page; a higher
			// count opens the multi-protocol page with type 1.
			if (Functions.toInt(xieyihao) <= 1) {// 单协议
				bundle.putSerializable("data", fundCommitmentData);
				i = new Intent(this, FundsSingleCommitmentDetail.class);
				i.putExtras(bundle);
			} else {// 多协议
				bundle.putSerializable("data", fundCommitmentData);
				bundle.putInt("type", 1);
				i = new Intent(this, FundsCommitmentDetail.class);
				i.putExtras(bundle);
			}
			// Request code 0; the result comes back through onActivityResult.
			startActivityForResult(i, 0);
		}

	}

}
