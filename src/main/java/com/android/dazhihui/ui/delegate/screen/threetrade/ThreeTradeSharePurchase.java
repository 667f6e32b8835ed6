/*
 * Shows a share-purchase screen: a tabbed activity whose tabs are built from a title array, with a
 * custom top panel that shows funds and three shortcut rows. Each onResume calls requestFunds,
 * which sends a funds query only when trading is logged in and keeps it in query_fund_request.
 * handleResponse matches replies against that field, picks one row and writes its amount,
 * shortened by formatAmount, into fundsView. Clicks on the shortcut rows open purchase screens or
 * a browser page.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.ipo.ThreeTradeMenuFragment;
import app.trade.ipo.ThreeTradeTransferFragment;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ThreeTradeSharePurchase extends TradeTabBaseActivity implements View.OnClickListener{

	public TextView fundsView;
	public LinearLayout oneKeyPurchaseLayout;
	public LinearLayout manualPurchaseLayout;
	public LinearLayout mustReadLayout;
	
	@Override
	public int getTitlesResId() {
		return R.array.ThreeTradeSharePurchaseMenu;
	}

	@Override
	public void addFragments(ArrayList<Fragment> fragmentsList) {
		// 添加fragment到list中
        Resources r = getResources();
        String[] titles = getTitles();
   		for (String title : titles) {
   			// Each title is matched against three menu strings. A title matching none adds no
   			// fragment, so the list can be shorter than the titles array, and fragments keep the
   			// array's order. The two transfer tabs differ only in their type argument, 4097 or
   			// 4098.
   			if (title.equals(r.getString(R.string.ThreeTradeSharePurchaseMenu_SG))) {
   				Fragment fragment = new ThreeTradeTransferFragment();
   				Bundle args = new Bundle();
   				args.putInt("type", 4097);
   				fragment.setArguments(args);
                fragmentsList.add(fragment);
            } 
   			else if (title.equals(r.getString(R.string.ThreeTradeSharePurchaseMenu_XJ))) {
   				Fragment fragment = new ThreeTradeTransferFragment();
   				Bundle args = new Bundle();
   				args.putInt("type", 4098);
   				fragment.setArguments(args);
   				fragmentsList.add(fragment);
   			}
   			else if(title.equals(r.getString(R.string.ThreeTradeSharePurchaseMenu_CX)))
   			{
   				Fragment fragment = new ThreeTradeMenuFragment();
   				Bundle args = new Bundle();
   				args.putInt("type", 0);
   				fragment.setArguments(args);
   				fragmentsList.add(fragment);
   			}
        }       
	}

	@Override
	public void initViews() {
		super.initViews();
		View view =  LayoutInflater.from(this).inflate(R.layout.three_trade_share_purchase_top_layout, null);
		setCustomView(view);
		findViewById(R.id.divide_line1).setVisibility(View.GONE);
		fundsView = (TextView)view.findViewById(R.id.tvFunds);
		// Shows "--" until a funds reply arrives. It stays that way when not logged in, because
		// requestFunds then sends nothing.
		fundsView.setText("--");
		oneKeyPurchaseLayout = (LinearLayout)view.findViewById(R.id.llOneKeyPurchase);
		manualPurchaseLayout = (LinearLayout)view.findViewById(R.id.llManualPurchase);
		mustReadLayout = (LinearLayout)view.findViewById(R.id.llMustRead);
		oneKeyPurchaseLayout.setOnClickListener(this);
		manualPurchaseLayout.setOnClickListener(this);
		mustReadLayout.setOnClickListener(this);
		// The one-key row is made visible here only when this flag is set; otherwise it keeps the
		// visibility given by the layout.
		if (getResources().getBoolean(R.bool.SUPPORT_THREEMARKET_NEWSTOCK_BATCH_ENTRUST)) {
			oneKeyPurchaseLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public String getHeaderText() {
		return getString(R.string.ThreeTradeMenu_XGSGXJ);
	}

	public TradeRequest query_fund_request;
	
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet responsePacket = ((TradeResponse) response).getPack();
		if (!(Packet.verifyConnectedWithContext(responsePacket, this)))
			return;
		TradePacket packet = TradePacket.fromBytes(responsePacket.getBody());
		// Identity check: requestFunds builds a new request on each resume, so only a reply to the
		// latest one updates the funds, and other replies fall through.
		if (request == query_fund_request) {
			int n = packet.getRowCount();
			if (n > 0) {
				// 取第一条1415为"1"的记录，没有则取第一条
				int index = 0;
				for (int i = 0; i < n; i++) {
					String fundid = packet.getValue(i, "1415");
					if (fundid != null && fundid.equals("1")) {
						index = i;
						break;
					}
				}
				String totalFund = packet.getValue(index, "1078");
				fundsView.setText(TextUtils.isEmpty(totalFund) ? "--" :formatAmount(totalFund));
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the funds every time the screen comes back to the foreground.
		requestFunds();
	}
	
	/**
	 * 格式化金额
	 */
	public final String formatAmount(String amount) {
		if (TextUtils.isEmpty(amount)) {
			return "";
		}
		BigDecimal bigDecimal = null;
		try {
			bigDecimal = new BigDecimal(amount);
			BigDecimal standard = new BigDecimal("1000000");
			// Amounts of absolute value 1,000,000 or more are shown in units of 10,000. For
			// example, "12345678" divides to 1234.56, truncated rather than rounded, and prints as
			// "1234.56万", while "1500000" gives 150.00, which the #.## pattern prints as "150万".
			// Smaller values return unchanged.
			if (bigDecimal.abs().compareTo(standard) >= 0) {
				BigDecimal result = bigDecimal.divide(new BigDecimal("10000"), 2, BigDecimal.ROUND_DOWN);
				DecimalFormat format = new DecimalFormat();
				format.applyPattern("#.##");
				amount = format.format(result.doubleValue()) + "万";
				return amount;
			}
		} catch (NumberFormatException e) {
			return amount;
		} 
		return amount;
	}

	public final void requestFunds() {
    	boolean isTradeLogin = TradeConfig.isLoggedIn();
        if (!isTradeLogin)
			return;
        TradePacket packet = TradeConfig.createPacket("11104").setValue("1028", "0");
        Packet pack = new Packet(packet.getData());
        Packet[] packs = new Packet[] { pack };
        query_fund_request = new TradeRequest(packs);
        // Registered with this activity before sending; handleResponse then recognises the reply
        // by comparing it with query_fund_request.
        registRequestListener(query_fund_request);
        sendRequest(query_fund_request, true);
    }
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.llOneKeyPurchase){
			//跳转一键申购
			startActivity(ThreeTradeIPOBatchPurchase.class);
		}
		else if (v.getId() == R.id.llManualPurchase) {
			//跳转手动申购
			startActivity(ThreeTradeIPOPurchase.class);
		}
		else if (v.getId() == R.id.llMustRead) {
			//跳转必读内容
			Bundle extras = new Bundle();
			// Opens the must-read page in the in-app browser, passing its address under the
			// "nexturl" key.
			extras.putString("nexturl", "http://static.example/news/20200318/13.shtml");
			startActivity(BrowserActivity.class, extras);
		}
	}
}
