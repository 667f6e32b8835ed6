/*
 * Presents a numbered menu of investor suitability actions and sends each choice to a risk
 * assessment, a risk information query, the customer information screen or a suitability check.
 * initMenu fills the list from a string array, the click listener strips the number prefix, and
 * onMenuItemSelected matches the bare label against string resources. Risk queries go out through
 * queryRiskAssessment, which tags the request with its entry point. handleResponse reads that tag
 * to either gate a new assessment or show the risk profile, which it keeps in static fields shared
 * by every instance.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import app.trade.protocol.TradePacket;
import app.trade.protocol.TradeConfig;
import app.reason.SuitabilityFlow;
import app.util.FeatureSwitches;
import app.trade.function.adapter.ExpandableChildAdapter;

public class AppropriatenessMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback{
	/**
	 * Latest risk query; handleResponse compares by identity, so only the answer to this exact
	 * request object is processed by this class.
	 */
	public TradeRequest request = null;
	public String[] menuItems;
	
	/**
	 * Static, so values written by the last successful query outlive this activity and are
	 * readable from anywhere through the class.
	 */
	public static String riskType;		//风险类型
	public static String riskLevel;		//风险级别
	public static String expiryDate;	//有效日期
	public static String riskCategory;	//风险性质
	public static String assessmentDate;//测评日期
	// Risk level query answer (fields 1393, 1336, 1322, 1351, 1337), cached by the trade menu.
	public static String riskFlag;
	public static String riskLevelCode;
	public static String riskLevelName;
	public static String riskScore;
	public static String riskExpireDate;
	
	public DzhHeader header;
	@Override
	public boolean OnChildClick(View clickView) {
		int Tag = (Integer) clickView.getTag();
		switch (Tag) {
		case 0:// 返回
			finish();
			break;
		case 1:
			break;
		}
		return false;
	}
	
	/**
	 * Loads the array once and returns that same instance afterward, so the in-place changes made
	 * by initMenu stay in the cache.
	 */
	public final String[] getMenuItems() {
		if(menuItems==null){
			menuItems = getResources().getStringArray(R.array.TradeAppropriatenessMenu);
		}
		return menuItems;
	}
	
	public void initMenu() {
		setContentView(R.layout.trade_fundmenu);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setListeners(this, this);
		ListView listview = (ListView) findViewById(R.id.FundMenu_ListView);
		String[] menuitems = getMenuItems();
		// Prefixes each label in place with its one-based position, e.g. a first item "X" becomes
		// "1.X"; the click listener removes this prefix again.
		for(int i=0;i<menuitems.length; i++){
			menuitems[i]=(i+1) + "." + menuitems[i];
		}
		ExpandableChildAdapter arrayadapter = new ExpandableChildAdapter(this, menuitems);
		listview.setAdapter(arrayadapter);
		listview.setOnItemClickListener(new MenuItemClickListener());
	}
	
	public class MenuItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
			TextView valid =(TextView) view.findViewById(R.id.child_tv);
			String label =valid.getText().toString();
			// Cuts after the first dot, so "1.X" yields "X", the plain resource text that
			// onMenuItemSelected compares against.
			label=label.substring(label.indexOf(".")+1);
			onMenuItemSelected(label);
			
		}
	}
	
	public void onMenuItemSelected(String menuItemName) {
		Resources resources = getResources();
		if(menuItemName.equals(resources.getString(R.string.TradeAppropriatenessMenu_FXCSNLPC))){
			// Under flag 8677 the assessment entry first queries the server with the true tag, so
			// handleResponse can refuse or start the assessment; otherwise the assessment starts
			// at once.
			if(8677 == FeatureSwitches.getFlag()){
				queryRiskAssessment(true);
			}else{
				TradeConfig.startRiskEvaluation(this,2);
			}
		}else if(menuItemName.equals(resources.getString(R.string.TradeAppropriatenessMenu_FXXXCX))){			
			if (FeatureSwitches.isNewAppropriateness()) {
				startActivity(RiskAbilityQuery.class);
			} else {
				queryRiskAssessment(false);
			}
		}else if(menuItemName.equals(resources.getString(R.string.TradeAppropriatenessMenu_KHXXCSXG))){
			
			startActivity(CustomerInformation.class);
		}else if (menuItemName.equals(resources.getString(R.string.TradeAppropriatenessMenu_FXBPPQRS))) {
			SuitabilityFlow.getInstance().startCheck(this, new SuitabilityFlow.ViewCallback() { }, "8",
					"", TradeConfig.tradeMode == 1 ? "1" : "0", "0");
		}
		
	}
	
	/**
	 * Builds a one-packet request for function 12282 with field 1671 set to "1" and stores
	 * isSendQC as the request result, which handleResponse casts back to Boolean to tell the
	 * assessment entry (true) from the info query (false).
	 */
	public void queryRiskAssessment(boolean isSendQC) {
		TradePacket tp = TradeConfig.createPacket("12282");
		tp.put("1671", "1");
		Packet[] pks = new Packet[1];
		Packet pack = new Packet(tp.getData());
		pks[0] = pack;
		request = new TradeRequest(pks);
		request.setResult(isSendQC);
		registRequestListener(request);
		sendRequest(request, true);
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		initMenu();
	}
	
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}

		// Requests other than the latest query are left to the base class only.
		if (request == this.request) {
			Packet pack = ((TradeResponse) response).getPack();

			if (Packet.verifyConnectedWithContext(pack, this)) {
				TradePacket tp = TradePacket.parse(pack.getBody());
				if (tp.isSuccess()) {
					// 由风险测评入口发起的查询为true
					boolean isFilledIn = (Boolean) request.getResult();
					// On the assessment path, today's date and field 6280 are compared as numbers;
					// when today's value is smaller, e.g. 5 against 7, a refusal prompt is shown,
					// otherwise the assessment starts, and both branches return before the profile
					// prompt.
					if (isFilledIn) {
						String sDate = TradeConfig.getCurrentDate();
						String eDate = tp.getString(0, "6280");
						long currDate = Functions.toLong(sDate);
						long finalDate = Functions.toLong(eDate);
						if (currDate < finalDate) {
							promptTrade("尊敬的客户： \n根据投资者适当性管理规则，目前您不能进行风险测评！有问题请与开户券商及时联系！ ");
							return;
						} else {
							TradeConfig.startRiskEvaluation(this,2);
							return;
						}
					} else {
						// Every successful info query overwrites all five cached static values.
						riskCategory = tp.getString(0, "1393");
						riskType = tp.getString(0, "1336");
						riskLevel = tp.getString(0, "1322");
						assessmentDate = tp.getString(0, "1351");
						expiryDate = tp.getString(0, "1337");
					}
					// The profile prompt needs both level and type; if either is empty, only the
					// not-found message is shown.
					if (!TextUtils.isEmpty(riskType) && !TextUtils.isEmpty(riskLevel)) {
						StringBuilder prompt = new StringBuilder();
						prompt.append("当前用户风险等级："+riskLevel+","+riskType+"。");
						
						if (expiryDate != null) {
							prompt.append("\n风险测评到期日为：" + expiryDate + ",");
						}

						// Expired when the numeric expiry is below today's numeric date; with a
						// null expiryDate neither sentence is added and the prompt ends after the
						// level text.
						if (expiryDate != null && Functions.toLong(expiryDate) < Functions.toLong(TradeConfig.getCurrentDate())) {
							prompt.append("您的风险测评已过期，请再次参加测评。");
						} else if (expiryDate != null) {
							prompt.append("请于此日期前再次参加测评。");
						}
						promptTrade(prompt.toString());
					} else {
						promptTrade("未查询到您的风险等级");
					}
				} else {
					// Server errors appear as a dialog under flag 8677, otherwise as a short toast
					// centered on screen.
					if(8677 == FeatureSwitches.getFlag()){
						promptTrade(tp.getMessage());
					}else{
						Toast t = Toast.makeText(this, tp.getMessage(), Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
					}
				}
			}
		}

	}
	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.refreshLookFace();

	}
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.title = getResources().getString(R.string.TradeMenu_Appropriateness);
		titleConfig.type = 40;

		titleConfig.callback = this;
		
	}
	@Override
	public void getTitle(DzhHeader header) {
		// Keeps the header handed over through the callback, which changeLookFace later refreshes.
		this.header = header;
		
	}
}
