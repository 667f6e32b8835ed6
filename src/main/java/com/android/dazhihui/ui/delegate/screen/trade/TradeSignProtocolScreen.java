/*
 * Shows the list of trade protocols the account can sign. init builds the screen and sends one
 * trade request. handleResponse checks that the reply belongs to that stored request and copies
 * each returned row into the protocols table. populateList then shows those rows and opens
 * ProtocolDetailScreen with the tapped row. The header child tagged 0 closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.function.adapter.ExpandableChildAdapter;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

/**
 * 委托交易签署协议列表页面
 */
public class TradeSignProtocolScreen extends DelegateBaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {
	public DzhHeader header;
	public String title;
	/**
	 * Holds one row per returned record, with four columns filled from the reply fields in the
	 * order set in handleResponse. Column 2 is the text shown in the list. It stays null until a
	 * successful, non-empty reply arrives.
	 */
	public String[][] protocols;
	public ListView listView;
	/**
	 * Kept so that handleResponse can pick out the reply to this request by identity.
	 */
	public TradeRequest request;
	
	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig tc) {
		tc.type = 40;
		tc.title = title;
		tc.listener = this;
	}
	
	@Override
	public boolean OnChildClick(View v) {
		int id = ((Integer) v.getTag()).intValue();
		switch (id) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_signprotocol);

		// Assigned before header.setup, which receives this activity as its callback, so
		// createTitleObj has a title to read.
		title = getString(R.string.TradeRightSet);
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		header.setup(this, this);
		listView = (ListView) findViewById(R.id.TradeMenu_ListView);
		
		// 请求协议列表
		requestProtocolList();
	}
	
	// 填充协议列表
	public void populateList(){
		String[] items = new String[protocols.length];
		for(int i=0; i<protocols.length; i++){
			// Only the third column is displayed. The full row stays in protocols for the click
			// handler.
			items[i] = protocols[i][2];
		}
		listView.setAdapter(new ExpandableChildAdapter(this, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] array = protocols[position];
				Bundle bundle = new Bundle();
				// The whole four-column row is passed on, keyed by the same string resource that
				// supplies the title.
				bundle.putStringArray(getString(R.string.TradeRightSet), array);
				startActivity(ProtocolDetailScreen.class, bundle);
			}
		});
	}
	
	// 请求协议列表
	public final void requestProtocolList(){
		TradePacket packet = TradeConfig.newPacket("12474");
		// The request carries exactly one packet, built from the new packet's data.
		Packet[] request_array = new Packet[] { new Packet(packet.getData()) };
		request = new TradeRequest(request_array);
		
		registRequestListener(request);
		sendRequest(request, true);
	}
	
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet pac = ((TradeResponse) response).getPack();
		if (pac == null) {
			return;
		}

		TradePacket packet = TradePacket.parse(pac.getBody());

		// An identity comparison with the request stored by requestProtocolList. Any other reply
		// is ignored here after the superclass has handled it.
		if (request == this.request) {
			if (!packet.isSuccess()) {
				String info = packet.getMessage();
				promptTrade(info);
				return;
			}
			
			int len = packet.getRowCount();
			// An empty result shows a message and leaves protocols and the list as they were.
			if(len == 0){
				showMessage("无相关可用权限", true);
				return;
			}
			
			protocols = new String[len][4];
			for (int j = 0; j < len; j++) {
				protocols[j][0] = packet.getString(j, "1819", "");
				protocols[j][1] = packet.getString(j, "1925", "");
				protocols[j][2] = packet.getString(j, "1956", "");
				protocols[j][3] = packet.getString(j, "1021", "");
			}
			
			//绑定数据
			populateList();
		}
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.applyLookFace();
	}
}
