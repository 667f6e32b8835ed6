/*
 * Shows a numbered list of fund-trading actions and turns a tapped row into navigation. The click
 * listener strips the number prefix, and onMenuItemSelected matches the label against string
 * resources. A match either starts a screen with a Bundle (id_Mark, mark_type, name_Mark or
 * screenId), opens a browser page, or first sends a trade request. Replies to the risk query and
 * the account check both come back through handleResponse, which tells them apart by comparing
 * against the stored request objects. For the account check, pendingScreenType is set before
 * sending and decides which screen opens afterwards; SuitabilityFlow callbacks and onResume carry
 * on the suitability flow started from the account-opening item.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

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
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.fund.autoinvest.FundWebUtil;
import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.reason.SuitabilityFlow;
import app.trade.function.adapter.ExpandableChildAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

/**
 * Serves as its own header click listener, header callback and suitability view callback, passing
 * itself to header.create and SuitabilityFlow.startFlow.
 */
public class FundMenu extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, SuitabilityFlow.ViewCallback{
	public DzhHeader header;
	public String[] menuItems;
	/**
	 * handleResponse matches replies by reference against these two fields. Each new request
	 * replaces the stored one, so a reply to an earlier request no longer matches either branch.
	 */
	public TradeRequest riskRequest = null;
	public TradeRequest accountRequest = null;
	/**
	 * Set to 0, 1 or 6 just before requestTradeAccountCheck and read when its reply arrives. 0 and
	 * 1 are passed on as the FundEntrust screenId, and 6 opens the conversion screen with
	 * mark_type 6.
	 */
	public int pendingScreenType;
	public static String emptyValue = "0";
	/**
	 * These risk fields are static, so the values from the latest risk reply stay after this
	 * activity is gone; all of them are read from row 0 of that reply.
	 */
	public static String riskCode;
	public static String riskTypeName;
	public static String riskLevel;
	public static String riskExpiryDate;
	public static String riskLevelId;
	/** Risk flag (1863) of the last fund subscription check; "0" means the risk warning was shown. */
	public static String riskFlag;
	public static String pendingTradeName;
	@Override
	public boolean OnChildClick(View view) {
		// Only tag 0 closes the menu; other tags are ignored, and false is returned in every case.
		int tag = (Integer) view.getTag();
		switch (tag) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}
	

	/**
	 * Loads the resource array once and caches it in menuItems; initViews then rewrites that same
	 * cached array in place.
	 */
	public final String[] getMenuItems() {
		if (menuItems == null) {
			menuItems = getResources().getStringArray(R.array.OpenFundMenu);
		}
		return menuItems;
	}
	@Override
	public void onMessage(String warning) {
		if(warning != null){
			promptTrade(warning);
		}
	}

	public void initViews() {
	setContentView(R.layout.trade_fundmenu);
	
	header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
	header.create(this, this);

	ListView listView = (ListView) findViewById(R.id.FundMenu_ListView);
	menuItems = getMenuItems();
	// Prefixes each label with its 1-based position, e.g. the third entry "X" becomes "3.X".
	// MenuItemClickListener removes everything up to the first '.' to get back the bare label that
	// onMenuItemSelected compares.
	for(int i=0;i<menuItems.length;++i){
		menuItems[i]=(i+1)+"."+menuItems[i];
	}
	ExpandableChildAdapter adapter = new ExpandableChildAdapter(this, menuItems);
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(new MenuItemClickListener());
	}

	/**
	 * Confirming opens the risk test with mode 2, and cancel has no listener, so it only
	 * dismisses. setCancelable(false) makes the user pick one of the two buttons.
	 */
	public void showWarningDialog(String message){
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getString(R.string.warn));
		dialog.setContentText(message);
		dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
			
			@Override
			public void onListener() {
				TradeConfig.openRiskTest(FundMenu.this, 2);
			}
		});
		dialog.setCancelButton(getResources().getString(R.string.cancel), null);
		dialog.setCancelable(false);
		dialog.showInActivity(this);
	}
	/**
	 * Goes through the labels in order and only the first match acts; a label that matches nothing
	 * does nothing. A trade account type of 8631 sends subscription, purchase, dividend,
	 * conversion and account opening to the browser homepage. A type of 8654 makes subscription,
	 * purchase and conversion wait for requestTradeAccountCheck.
	 */
	public void onMenuItemSelected(String item) {
		Resources res = getResources();
		if(item.equals(res.getString(R.string.HZ_JJXX))){
			 Bundle bundle = new Bundle();
			// Query branches pick one of two id_Mark codes depending on isSupportFundNewInterface;
			// mark_type and name_Mark are then set the same way for both.
			if(FeatureSwitches.isSupportFundNewInterface()){
				bundle.putInt("id_Mark", 12692);
			}else{
				bundle.putInt("id_Mark", 11916);
			}
            bundle.putInt("mark_type", 1);
            bundle.putString("name_Mark", res.getString(R.string.HZ_JJXX));
            
            startActivity(FundFragmentActivity.class, bundle);
		}else if(item.equals(res.getString(R.string.HZ_JJRG))){//基金认购
			  if(FeatureSwitches.getTradeAccountType()==8631){
				  Bundle bundle= new Bundle();
				  bundle.putString("nexturl",FundWebUtil.getHomepageUrl());
				  bundle.putString("names","示例财富");
				  startActivity(BrowserActivity.class,bundle);
				  // The return skips the 8654 check and the direct FundEntrust start below.
				  return;
			  }
			if (FeatureSwitches.getTradeAccountType() == 8654) {
					// Must be set before the request is sent, because the account-check reply
					// reads it to choose the screen.
					pendingScreenType = 0;
					requestTradeAccountCheck();
			} else {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 0);
			startActivity(FundEntrust.class, bundle);
			}
		}else if(item.equals(res.getString(R.string.HZ_JJSG))){//基金申购
			if(FeatureSwitches.getTradeAccountType()==8631){
				  Bundle bundle= new Bundle();
				  bundle.putString("nexturl",FundWebUtil.getHomepageUrl());
				  bundle.putString("names","示例财富");
				  startActivity(BrowserActivity.class,bundle);
				  return;
			}
			if(FeatureSwitches.getTradeAccountType() == 8654){
				pendingScreenType = 1;
				requestTradeAccountCheck();
			}else{
				Bundle bundle= new Bundle();
				bundle.putInt("screenId", 1);
				startActivity(FundEntrust.class, bundle);
			}
		}else if(item.equals(res.getString(R.string.HZ_JJSH))){//基金赎回
			
    		   // Redemption, share detail, dividend and conversion use the same id_Mark pair and
    		   // differ only in mark_type (3, 1, 5, 6) and name_Mark.
    		   Bundle bundle = new Bundle();
    		   if(FeatureSwitches.isSupportFundNewInterface()){
    				bundle.putInt("id_Mark", 12696);
    			}else{
    				bundle.putInt("id_Mark", 11906);
    			}
               bundle.putInt("mark_type", 3);
               bundle.putString("name_Mark", getResources().getString(R.string.HZ_JJSH));
               startActivity(FundFragmentActivity.class, bundle);
		}else if(item.equals(res.getString(R.string.HZ_JJDT))){//基金定投
			   startActivity(FundAutoInvestmentMain.class);
		}else if(item.equals(res.getString(R.string.HZ_JJCD))){//基金撤单
			    Bundle bundle = new Bundle();
			    if(FeatureSwitches.isSupportFundNewInterface()) {
			    	bundle.putInt("id_Mark", 12698);
		   	    }else {
		            bundle.putInt("id_Mark", 11908);
		   	    }
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", res.getString(R.string.HZ_JJCD));
                
                startActivity(FundFragmentActivity.class, bundle);
		}else if(item.equals(res.getString(R.string.HZ_WTCX))){//委托查询
			   Bundle bundle = new Bundle();
			   if(FeatureSwitches.isSupportFundNewInterface()){
 				bundle.putInt("id_Mark", 12702);
 			}else{
 				bundle.putInt("id_Mark", 1);
 			}
               bundle.putInt("mark_type", 1);
               bundle.putString("name_Mark", res.getString(R.string.HZ_WTCX));
               startActivity(FundFragmentActivity.class, bundle);
		}else if(item.equals(res.getString(R.string.HZ_LSCJ))){//历史成交
			   Bundle bundle = new Bundle();
			   if(FeatureSwitches.isSupportFundNewInterface()){
		 				bundle.putInt("id_Mark", 12708);
		 	   }else{
		            bundle.putInt("id_Mark", 11912);
		 	   }
               bundle.putInt("mark_type", 1);
               bundle.putString("name_Mark", res.getString(R.string.HZ_LSCJ));
               startActivity(FundFragmentActivity.class, bundle);
		}else if(item.equals(res.getString(R.string.HZ_FGMX))){//份额明细
			Bundle bundle = new Bundle();
			if(FeatureSwitches.isSupportFundNewInterface()){
 				bundle.putInt("id_Mark", 12696);
 			}else{
 				bundle.putInt("id_Mark", 11906);
 			}
            bundle.putInt("mark_type", 1);
            bundle.putString("name_Mark", res.getString(R.string.HZ_FGMX));
            startActivity(FundFragmentActivity.class, bundle);
		}else if(item.equals(res.getString(R.string.HZ_FHFS))){//分红方式
			if(FeatureSwitches.getTradeAccountType() == 8631){
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", FundWebUtil.getHomepageUrl());
				bundle.putString("names","示例财富");
				startActivity(BrowserActivity.class,bundle);
				return;
			}
			Bundle bundle = new Bundle();
			if(FeatureSwitches.isSupportFundNewInterface()){
				bundle.putInt("id_Mark", 12696);
			}else{
				bundle.putInt("id_Mark", 11906);
			}
	        bundle.putInt("mark_type", 5);
	        bundle.putString("name_Mark", getResources().getString(R.string.HZ_FHFS));
	      
	        startActivity(FundFragmentActivity.class, bundle);
		}else if(item.equals(res.getString(R.string.HZ_JJZH))){//基金转换
			if(FeatureSwitches.getTradeAccountType() == 8631){
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", FundWebUtil.getHomepageUrl());
				bundle.putString("names","示例财富");
				startActivity(BrowserActivity.class,bundle);
				return;
			}
			if(FeatureSwitches.getTradeAccountType() == 8654){
				pendingScreenType = 6;
				requestTradeAccountCheck();
			}else{
			    Bundle bundle = new Bundle();
			    if(FeatureSwitches.isSupportFundNewInterface()){
			    	bundle.putInt("id_Mark", 12696);
			    }else{
			    	bundle.putInt("id_Mark", 11906);
			    }
                bundle.putInt("mark_type", 6);
                bundle.putString("name_Mark", getResources().getString(R.string.HZ_JJZH));
               
                startActivity(FundFragmentActivity.class, bundle);
			}
		}else if(item.equals(res.getString(R.string.HZ_JJFC))||item.equals(res.getString(R.string.HZ_JJHB))){
			// no action for these items
			
		}else if(item.equals(res.getString(R.string.HZ_JJKH))){//基金开户
			if(FeatureSwitches.getTradeAccountType() == 8631){
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", FundWebUtil.getHomepageUrl());
				bundle.putString("names","示例财富");
				startActivity(BrowserActivity.class,bundle);
			}else if(FeatureSwitches.getTradeAccountType() == 8606 || 
					(FeatureSwitches.getTradeAccountType() == 8635&&RiskEvaluationNew.accountType==1)){
				if(FeatureSwitches.isNewAppropriateness()){
					// The flow reports back through onMessage, onFailure and onDataReceived on
					// this activity, and onResume moves it on when an action is pending.
					SuitabilityFlow.getInstance().startFlow(this, this, null, null, null, "25", "18", "0");
				}else{
					Bundle bundle = new Bundle();
					bundle.putInt("type", 6);
					startActivity(TipActivity.class, bundle);
				}
			}else if (FeatureSwitches.getTradeAccountType() == 8634){
				TradeConfig.startAccountOpening(this,"2");
			}else {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 6);
				startActivity(TipActivity.class, bundle);
			}
		}else if(item.equals(res.getString(R.string.HZ_JJZHCX))){//基金转换查询
			Bundle bundle = new Bundle();
			if(FeatureSwitches.isSupportFundNewInterface()){
				bundle.putInt("id_Mark", 12898);
 	   	   }else{
               bundle.putInt("id_Mark", 11926);
 	   	   }
            bundle.putInt("mark_type", 1);
            bundle.putString("name_Mark", res.getString(R.string.HZ_JJZHCX));
           
            startActivity(FundFragmentActivity.class, bundle);
		} else if (item.equals(res.getString(R.string.HZ_JJFXCF))) {
			TradeConfig.openRiskTest(this, 2);
		} else if (item.equals(res.getString(R.string.HZ_JJJBCX))) {//基金风险等级
			// With new appropriateness enabled the risk level is shown by RiskAbilityQuery.
			// Otherwise a server query is sent, and handleResponse turns the reply into a prompt.
			if(FeatureSwitches.isNewAppropriateness()){
				startActivity(RiskAbilityQuery.class);
			}else{
				requestRiskEvaluation();
			}
		} else if (item.equals(res.getString(R.string.HZ_CNJJ))) {//场内基金
			startActivity(IFundMenu.class);
		}else if(item.equals(res.getString(R.string.HZ_DQLCCPFE))){//定期产品份额查询
			Bundle bundle = new Bundle();
			// Unlike the other query items, this id_Mark is fixed and does not depend on
			// isSupportFundNewInterface.
			bundle.putInt("id_Mark",12374);
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark", res.getString(R.string.HZ_DQLCCPFE));
			startActivity(FundFragmentActivity.class,bundle);
		}
	}
	/**
	 * Builds a 12282 packet with field 1671 set to "2" and wraps its bytes as the only Packet of
	 * the request. The listener is registered before sending so the reply reaches handleResponse,
	 * where it is matched against riskRequest.
	 */
	public void requestRiskEvaluation() {
		
		TradePacket inPacket = TradeConfig.createPacket("12282");
		inPacket.addField("1671", "2");
		
		Packet[] reqPackets = new Packet[1];
		reqPackets[0] = new Packet(inPacket.getBytes());
		riskRequest = new TradeRequest(reqPackets);
		registRequestListener(riskRequest);
		sendRequest(riskRequest, true);
	}
	
	/**
	 * Same send pattern as requestRiskEvaluation, using function 12796 with fields 1026="3" and
	 * 2315="0"; the reply is matched against accountRequest.
	 */
	public void requestTradeAccountCheck(){
		
		TradePacket inPacket = TradeConfig.createPacket("12796");
		inPacket.addField("1026", "3").addField("2315", "0");
		
		Packet[] reqPackets = new Packet[1];
		reqPackets[0] = new Packet(inPacket.getBytes());
		accountRequest = new TradeRequest(reqPackets);
		registRequestListener(accountRequest);
		sendRequest(accountRequest, true);
	}
	@Override
	public void onFailure() {
		// Suitability flow callback for a network or interface error; it shows a fixed message
		// saying the suitability check was interrupted.
		promptTrade("网络或接口异常，适当性检查中断");
	}
	
	public class MenuItemClickListener implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the label from the row's child_tv text rather than using the position. If the
			// text has no '.', indexOf returns -1 and substring(0) keeps the whole text.
			String item = ((TextView)view.findViewById(R.id.child_tv)).getText().toString();
			String substr = item.substring(item.indexOf(".")+1);
			onMenuItemSelected(substr);
		}
	}
	
	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		// After the base theme change, the header is refreshed separately so it follows the new
		// look.
		header.refreshLookFace();
	}
	
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
		title.height = 40;
		// Setting callback to this makes the header call getTitle, which stores it in header.
		title.titleText = "基金交易";
		title.callback = this;
	}
	
	@Override
	public void getTitle(DzhHeader dzhHeader) {
		// Called back by the header; initViews also sets header from the layout, and
		// changeLookFace relies on it being set.
		this.header = dzhHeader;
	}
	
	@Override
	public void handleResponse(Request request, Response response) {
		// The base class handles the response first; a null response ends processing for both
		// request types.
		super.handleResponse(request, response);
		if(response == null){
			return;
		}
		
		if(request == riskRequest){
			TradeResponse resp = (TradeResponse)response;
			Packet inPacket = resp.getPack();
			// If the connection check fails, processing stops here. A reply marked unsuccessful
			// shows its error message in a short centred toast and stops as well.
			if(!Packet.verifyConnectedWithContext(inPacket, FundMenu.this)){
				return;
			}
			TradePacket tradePacket = TradePacket.fromBytes(inPacket.getBody());
			if(!tradePacket.isSuccess()){
				Toast toast = Toast.makeText(FundMenu.this, tradePacket.getErrorMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				return;
			}
			
			// All five values come from row 0. They are assigned before the emptiness check, so an
			// empty reply still overwrites the previous statics.
			riskCode = tradePacket.getField(0, "1393");
			riskTypeName = tradePacket.getField(0, "1336");
			riskLevel = tradePacket.getField(0, "1322");
			riskLevelId = tradePacket.getField(0, "1351");
			riskExpiryDate = tradePacket.getField(0, "1337");
			
			// Both the type name and the level must be non-empty for the full message. The expiry
			// is added only when present and is compared numerically with TradeConfig.getToday().
			// A smaller value gives the expired text, while an equal value counts as still valid
			// because the test is a strict less-than.
			if(!TextUtils.isEmpty(riskTypeName) && !TextUtils.isEmpty(riskLevel)){
				StringBuilder sb = new StringBuilder();
				sb.append("当前用户风险等级：" + riskLevel + "," + riskTypeName + "。");
				if(riskExpiryDate != null){
				sb.append("\n风险测评到期日为：" + riskExpiryDate + ",");
				}
				if(riskExpiryDate!=null && Functions.toNumber(riskExpiryDate) < Functions.toNumber(TradeConfig.getToday())){
					sb.append("您的风险测评已过期，请再次参加测评。");
				}else if (riskExpiryDate != null){
					sb.append("请于此日期前再次参加测评。");
				}
				promptTrade(sb.toString());
			}else{
				promptTrade("未查询到您的风险等级");
			}

		}else if(request == accountRequest){
			TradeResponse resp = (TradeResponse)response;
			Packet inPacket = resp.getPack();
			if(!Packet.verifyConnectedWithContext(inPacket, FundMenu.this)){
				return;
			}
			TradePacket tradePacket = TradePacket.fromBytes(inPacket.getBody());
			if(!tradePacket.isSuccess()){
				Toast toast = Toast.makeText(FundMenu.this, tradePacket.getErrorMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				return;
			}
			// Field 6040 equal to "0" shows the warning dialog with the text of field 1208. Any
			// other value, including empty or missing, continues to the screen chosen by
			// pendingScreenType.
			String yljjj = tradePacket.getField(0, "6040");
			if(!TextUtils.isEmpty(yljjj)&&yljjj.equals("0")){
				showWarningDialog(tradePacket.getField(0, "1208"));
			}else{
				Bundle bundle = new Bundle();
				// A pendingScreenType other than 0, 1 or 6 leaves the bundle unused, and no screen
				// is started.
				if(pendingScreenType == 0){
				bundle.putInt("screenId", 0);
				startActivity(FundEntrust.class, bundle);
				}else if(pendingScreenType == 1){
				bundle.putInt("screenId", 1);
				startActivity(FundEntrust.class, bundle);
				}else if(pendingScreenType == 6){
				if(FeatureSwitches.isSupportFundNewInterface()){
	    			  bundle.putInt("id_Mark", 12696);
				}else{
				  bundle.putInt("id_Mark", 11906);
				}
				bundle.putInt("mark_type", 6);
				bundle.putString("name_Mark", getResources().getString(R.string.HZ_JJZH));
				startActivity(FundFragmentActivity.class, bundle);
				}

			}
		}
	}
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
        // Clears the shared SuitabilityFlow singleton state each time this screen initialises,
        // before the views are built.
        SuitabilityFlow.getInstance().resetState();
		initViews();
	}


	@Override
	public void onDataReceived(String dataRecognition) {
			    // Suitability flow callback: the received string is passed to TipActivity as
			    // str6225, with the same type 6 used by the non-flow account-opening path.
			    Bundle bundle = new Bundle();
				bundle.putInt("type", 6);
				bundle.putString("str6225", dataRecognition);
				startActivity(TipActivity.class, bundle);
			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// All three conditions are needed to continue the flow here: new appropriateness enabled,
		// this activity registered as the flow's callback, and an action still pending.
		if (FeatureSwitches.isNewAppropriateness()&&SuitabilityFlow.getInstance().isSameCallback(this)&&SuitabilityFlow.getInstance().isPendingAction()){
			SuitabilityFlow.getInstance().proceedNextStep();
		}
		
	}

}
