/*
 * Screen that queries which securities accounts may open either the delisting-consolidation board
 * or the risk-warning board, lists them with checkboxes, shows the suitability conditions the
 * server returns, and sends an open request for the checked accounts. init reads the page type
 * from the intent, builds the views and sends the query, and handleResponse routes each reply by
 * which request object it belongs to. The confirm button either starts the suitability flow, whose
 * onDataReceived callback stores a verify code and opens the confirm dialog, or opens that dialog
 * directly. Confirming sends the open request, and on success the query is sent again to refresh
 * the list. accountItems and checkBoxes share indexes, since both are built from the same list.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.reason.SuitabilityFlow;
import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog.ConfirmListener;
import app.util.FeatureSwitches;

import java.util.ArrayList;

public class DelistOrRiskOpen extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, SuitabilityFlow.ViewCallback {

	/**
	 * Compared by reference in handleResponse, so only the reply to the most recently sent query
	 * is treated as a query result.
	 */
	public TradeRequest queryRequest;
	
	public DzhHeader header;

	public String title;

	public LinearLayout llContent;

	public LinearLayout llAccount;
	
	public LinearLayout llTips;

	public LinearLayout llTipContent;

	public LinearLayout llCondition;

	public Button btnConfirm;

	/**
	 * Index i here matches index i in accountItems; the confirm handlers rely on this to map a
	 * checked box to its account.
	 */
	public CheckBox[] checkBoxes;

	public TextView[] tvMarketTypes;

	public TextView[] tvAccounts;
	
	public ImageView[] statusImgs;

	public ArrayList<AccountItem> accountItems;

	/**
	 * Taken from field 1819 of the query reply and set to "0" when absent; sendOpenRequest fills
	 * the market and account lists only when it is "1".
	 */
	public String confirmCode;

	/**
	 * "0" for the delisting board and "1" for the risk board, matching field 1820; set only when
	 * the intent carries extras.
	 */
	public String openCode;

	/**
	 * Filled by onDataReceived from the suitability flow; stays null on the older path, so field
	 * 6225 is then left out of the open request.
	 */
	public String verifyCode;

	public String pageType;

	public String tipMessage;

	public TradeRequest confirmRequest;

	@Override
	public boolean OnChildClick(View view) {
		// The header child tagged 0 closes the screen; returning false leaves the click for other
		// handling.
		if ((Integer) view.getTag() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
		titleConfig.title = title;
		titleConfig.childClickListener = this;
	}

	@Override
	public void getTitle(DzhHeader dzhHeader) {
		header = dzhHeader;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet packet = ((TradeResponse)response).getPack();
		if(!Packet.verifyConnectedWithContext(packet, this)) {
			return;
		}
		TradePacket tradePacket = TradePacket.parse(packet.getBody());
		
		// A reply to an earlier request that has since been replaced matches neither branch and is
		// ignored.
		if(request == queryRequest) {
			if(!tradePacket.isSuccess()) {
				showMessage(tradePacket.getMessage());
				return;
			}
			
			int count = tradePacket.getRowCount();
			
			if(count>0) {
				String accounts = Functions.safeString(tradePacket.getString(0, "1326"));
				
				
//				status,tip,cause
				String appResults = Functions.safeString(tradePacket.getString(0, "1947"));
				
				tipMessage = Functions.safeString(tradePacket.getString(0, "1208"));
				
				confirmCode = tradePacket.getString(0, "1819");
				
				
				// With "0" the open request is later sent with empty market and account lists.
				if(confirmCode == null) {
					confirmCode = "0";
				}
				
				
				//市场,账号,退市整理板开通标识,风险警示板开通标识|市场,账号,退市整理板开通标识,风险警示板开通标识
				String[] accountArray = accounts.split("\\|");

				ArrayList<AccountItem> accountList = new ArrayList<AccountItem>();

				for(String values : accountArray) {
					AccountItem accountItem = new AccountItem();
					String[] value = values.split(",");
					// A pageType other than these two values leaves the list empty, which hides
					// the content area.
					if (pageType.equals("delistopen")) {//退市整理版
						if(value[0].equals("2") || value[0].equals("3")) {
							accountItem.marketType = value[0];
							accountItem.account = value[1];
							accountItem.isOpen = value[2];
							accountList.add(accountItem);
						}
					}else if(pageType.equals("riskopen")) {//风险警示版
						if(value[0].equals("2") || value[0].equals("3")) {
							accountItem.marketType = value[0];
							accountItem.account = value[1];
							accountItem.isOpen = value[3];
							accountList.add(accountItem);
						}
					}
				}
				accountItems = accountList;
				
				showAccountList(accountList);
				
				// When this field is empty, showTips is not called and rows from an earlier reply
				// stay on screen.
				if(!TextUtils.isEmpty(appResults)) {
					
					String[] appArray = appResults.split("\\|");

					ArrayList<TipItem> tipList = new ArrayList<TipItem>();

					for(String values : appArray) {
						TipItem item = new TipItem();
						// The limit of -1 keeps trailing empty fields, so "1,tip," still yields
						// three parts, with an empty cause.
						String[] value = values.split(",", -1);
						
						item.status = value[0];
						item.tip = value[1];
						item.cause = value[2];
						
						tipList.add(item);
					}

					showTips(tipList);
					
				}
			}
		}else if(request == confirmRequest) {
			if(!tradePacket.isSuccess()) {
				promptTrade(tradePacket.getMessage());
				return;
			}
			// After the user acknowledges the success message, the list is queried again so the
			// open states shown are current.
			showMessageDialog(tradePacket.getString(0, "1208"), new ConfirmListener() {

				@Override
				public void onListener() {
					sendQueryRequest();
				}
			});
		}
	}

	

	/**
	 * Rebuilds one row per account. On an empty list it hides the content and returns before the
	 * view arrays are replaced, so earlier arrays remain; the confirm handlers return early in
	 * that case because accountItems is empty.
	 */
	public final void showAccountList(ArrayList<AccountItem> list) {

		View[] accountViews;

		llAccount.removeAllViews();

		if(list.isEmpty()) {
			llContent.setVisibility(View.INVISIBLE);
			return;
		}

		checkBoxes = new CheckBox[list.size()];

		tvMarketTypes = new TextView[list.size()];

		tvAccounts = new TextView[list.size()];
		statusImgs = new ImageView[list.size()];

		accountViews = new View[list.size()];

		for(int i = 0; i < list.size(); i++) {
			accountViews[i] = getLayoutInflater().inflate(R.layout.delist_risk_main_open_item, null);

			checkBoxes[i] = (CheckBox)accountViews[i].findViewById(R.id.cb);

			tvMarketTypes[i] = (TextView)accountViews[i].findViewById(R.id.tvMarket);
			tvMarketTypes[i].setText(TradeConfig.getMarketName(list.get(i).marketType));
			
			tvAccounts[i] = (TextView)accountViews[i].findViewById(R.id.tvAccount);
			tvAccounts[i].setText(list.get(i).account);
			
			statusImgs[i] = (ImageView)accountViews[i].findViewById(R.id.ivOpen);
			// Only "0" counts as not yet opened: that row starts checked and can be changed. Any
			// other value disables and unchecks the row, so it can never be submitted.
			if("0".equals(list.get(i).isOpen)) {
				checkBoxes[i].setEnabled(true);
				checkBoxes[i].setChecked(true);
				statusImgs[i].setImageResource(R.drawable.trade_cdr_unopen);
			}else {
				checkBoxes[i].setEnabled(false);
				checkBoxes[i].setChecked(false);
				statusImgs[i].setImageResource(R.drawable.trade_cdr_open);
			}
			
			// The first row hides its divider so the list does not start with a line.
			if(i == 0) {
				accountViews[i].findViewById(R.id.vLine).setVisibility(View.GONE);
			}
			
			llAccount.addView(accountViews[i]);
		}
		
		llContent.setVisibility(View.VISIBLE);

	}
	/**
	 * Rebuilds the condition rows. Any condition with status "0" disables the confirm button, and
	 * its row shows the "disfit" image.
	 */
	public final void showTips(ArrayList<TipItem> list) {

		ImageView[] conditionStatus;

		TextView[] tvTitle;

		TextView[] tvContents;

		View[] tipViews;

		llTipContent.removeAllViews();

		conditionStatus = new ImageView[list.size()];

		tvTitle = new TextView[list.size()];

		tvContents = new TextView[list.size()];

		tipViews = new View[list.size()];

		for(int i = 0; i < list.size(); i++) {
			tipViews[i] = getLayoutInflater().inflate(R.layout.delist_risk_open_item, null);

			tvTitle[i] = (TextView)tipViews[i].findViewById(R.id.tv_tips);

			tvTitle[i].setText(list.get(i).tip);

			tvContents[i] = (TextView)tipViews[i].findViewById(R.id.tv_cause);

			tvContents[i].setText(list.get(i).cause);
			
			tvContents[i].setTextColor(getResources().getColor(R.color.white_gray));
			
			conditionStatus[i] = (ImageView)tipViews[i].findViewById(R.id.img);

			if("0".equals(list.get(i).status)) {
				btnConfirm.setEnabled(false);
				conditionStatus[i].setImageResource(R.drawable.disfit);
			}else {
				conditionStatus[i].setImageResource(R.drawable.fit);
			}
			llTipContent.addView(tipViews[i]);
		}
		llCondition.setVisibility(View.VISIBLE);
		llTips.setVisibility(View.VISIBLE);
		llTipContent.setVisibility(View.VISIBLE);
	}

	
	

	/**
	 * A non-null result from the suitability flow is shown as a trade prompt; null is ignored.
	 */
	@Override
	public void onResult(String result) {
		
		if(result!= null) {
			promptTrade(result);
		}
		
		
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
	}

	public final void initViews() {

		header = (DzhHeader)findViewById(R.id.header);
		header.setup(this, this);
		

		llContent = (LinearLayout)findViewById(R.id.llContent);

		llAccount = (LinearLayout)findViewById(R.id.llAccount);

		llTips = (LinearLayout)findViewById(R.id.llTips);

		llTipContent = (LinearLayout)findViewById(R.id.llTipContent);

		llCondition = (LinearLayout)findViewById(R.id.ll_Condition);

		btnConfirm = (Button)findViewById(R.id.btn_confirm);

		llContent.setVisibility(View.INVISIBLE);

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Nothing is sent before the query has produced at least one account.
				if(accountItems == null || accountItems.isEmpty()) {
					return;
				}

				ArrayList<AccountItem> selectedAccounts = new ArrayList<AccountItem>();

				for(int i = 0; i < checkBoxes.length; i++) {
					if(checkBoxes[i].isChecked()) {
						selectedAccounts.add(accountItems.get(i));
					}
				}

				if(!selectedAccounts.isEmpty()) {

					// The shared flow is reset before each start. The third-from-last argument is
					// "12" for the delisting board and "13" for the risk board. The outcome comes
					// back through onResult, onDataReceived or onFailure.
					SuitabilityFlow.getSecondaryInstance().resetState();
					if(FeatureSwitches.isNewAppropriateness()){
						if(openCode.equals("0")){
							SuitabilityFlow.getSecondaryInstance().startFlow(DelistOrRiskOpen.this,DelistOrRiskOpen.this,null,null,null,"23","12","0");
						}else{
							SuitabilityFlow.getSecondaryInstance().startFlow(DelistOrRiskOpen.this,DelistOrRiskOpen.this,null,null,null,"23","13","0");
						}
					}else {
						// On this path no verify code is collected, so the dialog sends whatever
						// verifyCode already holds.
						showConfirmDialog(tipMessage, selectedAccounts);
					}

					
				}else {
					showMessage("请勾选需要开通的账号！");
				}
				
			}
		});
	}

	/**
	 * When the intent has no extras, pageType, openCode and title all stay null. A missing "type"
	 * defaults to the delisting board, and any other value is treated as the risk board here,
	 * although handleResponse only parses "riskopen".
	 */
	public final void readIntentType() {

		Bundle bl = getIntent().getExtras();
		if(bl != null) {

			pageType = bl.getString("type", "delistopen");

			openCode = pageType.equals("delistopen") ? "0" : "1";

			title = pageType.equals("delistopen") ?"退市整理板开通" : "风险警示板开通";

		}
	}

	/**
	 * The dialog cannot be dismissed by back or outside touch. Confirming sends the open request
	 * with the current confirmCode and verifyCode, and cancelling does nothing.
	 */
	public final void showConfirmDialog(String message,final ArrayList<AccountItem> selectedAccounts) {

		
		AlertDialogBuilder builder = new AlertDialogBuilder();
		builder.setTitle(title);
		
		builder.setContentText(message);
		builder.setCancelable(false);
		builder.setConfirmButton("确定",new ConfirmListener() {
			
			@Override
			public void onListener() {
				sendOpenRequest(confirmCode,verifyCode,selectedAccounts);
			}
		});
		builder.setCancelButton(getString(R.string.cancel),new ConfirmListener() {
			@Override
			public void onListener() {

			}
		});
		
		
		
		builder.showInActivity(this);
		
		
	}

	

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.delist_risk_open_activity);
		
		
		// readIntentType must run first: initViews sets up the header, whose title comes from the
		// title field, and sendQueryRequest reads pageType.
		readIntentType();
		initViews();
		sendQueryRequest();
	}

	
	

	/**
	 * Each list ends with a trailing comma; two accounts in markets 2 and 3 give "2,3," for field
	 * 1021 and "A1,B2," for field 1019. Field 1026 is always "0".
	 */
	public final void sendOpenRequest(String confirmCode,String yzm,ArrayList<AccountItem> selectedAccounts) {

		StringBuilder sbm = new StringBuilder("");
		StringBuilder sba = new StringBuilder("");

		if(confirmCode.equals("1")) {
			for(AccountItem item : selectedAccounts) {
				String account = item.account;
				String marketType = item.marketType;

				sbm.append(marketType).append(",");//市场
				sba.append(account).append(",");//账号
			}
		}

		//1021	市场列表	TEXT		N		逗号分隔
		//1019	证券帐号列表	TEXT		N		逗号分隔
		//1820	开通类型	int	N			0-退市整理板 1-风险警示板
		
		int unconfirmedFlag = 0;
		TradePacket tradePacket = TradeConfig.createTradePacket("12334").put("1026", String.valueOf(unconfirmedFlag)).put("1021", sbm.toString())
				.put("1019", sba.toString()).put("1820", openCode);
		
		if(yzm!=null) {
			
			tradePacket.put("6225", yzm);
		}

		Packet[] packet = {new Packet(tradePacket.encode())};
		// Replacing confirmRequest means only this latest open request's reply reaches the confirm
		// branch of handleResponse.
		confirmRequest = new TradeRequest(packet);
		
		registRequestListener(confirmRequest);
		
		sendRequest(confirmRequest, true);
	}

	

	public final void sendQueryRequest() {

		// The query asks for the board chosen by pageType and sends an empty market list in field
		// 1021.
		TradePacket tradeP = TradeConfig.createTradePacket("12332").put("1820", pageType.equals("delistopen") ? "0":"1").put("1021", "");
		Packet[] packets = {new Packet(tradeP.encode())};
		queryRequest = new TradeRequest(packets);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}
	
	public static class AccountItem {

		public String marketType;

		public String account;

		public String isOpen;//是否开通
	}

	public static class TipItem {

		public String tip;
		
		public String status;
		
		public String cause;
	}

	@Override
	public void onDataReceived(String result) {
		
		// Flow results that arrive before any accounts are loaded are ignored.
		if(accountItems == null || accountItems.isEmpty()) {
			return;
		}
		// The verify code is stored before the dialog is built, because the dialog's confirm
		// action reads verifyCode when it sends the open request.
		verifyCode = result;
		ArrayList<AccountItem> selectedAccounts = new ArrayList<AccountItem>();
		for(int i = 0; i < checkBoxes.length; i++) {
			if(checkBoxes[i].isChecked()) {
				selectedAccounts.add(accountItems.get(i));
			}
		}
		showConfirmDialog(tipMessage, selectedAccounts);
		
	}

	@Override
	public void onFailure() {
		promptTrade("网络或接口异常，适当性检查中断");
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A pending step of the suitability flow resumes only when this activity owns the flow's
		// callback, for example after returning from a screen the flow opened.
		if (FeatureSwitches.isNewAppropriateness() && SuitabilityFlow.getSecondaryInstance().isSameCallback(DelistOrRiskOpen.this) &&
				SuitabilityFlow.getSecondaryInstance().isPendingAction()) {
			SuitabilityFlow.getSecondaryInstance().proceedNextStep();
		}
	}
}
