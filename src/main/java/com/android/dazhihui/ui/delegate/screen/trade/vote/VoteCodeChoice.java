/*
 * Lets the user pick a vote code for the value passed in under "num", then opens VoteMainScreen
 * with it. init sets the layout, binds views, reads the extras and sends one trade request.
 * handleResponse turns the reply's "1036" column into a list of distinct, trimmed, non-blank codes
 * in voteCodes, which VoteCodeAdapter shows. A tapped row forwards that code together with the
 * same num. A failed reply shows its message, and a reply with no rows only swaps in a no-record
 * background.
 */
package com.android.dazhihui.ui.delegate.screen.trade.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import com.android.dazhihui.ui.delegate.screen.vote.VoteMainScreen;

import java.util.Vector;

/**
 *
 *投票代码选择页面
 *
 */

public class VoteCodeChoice extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	
	public DzhHeader header;
	public LayoutInflater inflater;
	public TradeRequest voteCodeRequest;
	public ListView listView;
	/**
	 * Stays null until handleResponse fills it; VoteCodeAdapter reads it directly, so the adapter
	 * is only created after this array is built.
	 */
	public String[] voteCodes;//代码数组
	/**
	 * Taken from the launching intent's extras and used twice: once in the request packet and
	 * again in the bundle for VoteMainScreen.
	 */
	public String num;
	public LinearLayout noRecordLayout;
	
	@Override
	public void onOptionMenuSelect(int item) {
		
	}
	@Override
	public boolean OnChildClick(View view) {
		// Header buttons carry Integer tags; tag 0 closes this screen, any other tag does nothing,
		// and the method always returns false.
		int btnId = (Integer) view.getTag();
		switch (btnId) {
		case 0:
			this.finish();
			break;
		}
		return false;
	}
	
	public final void initViews() {
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		listView = (ListView) findViewById (R.id.listview);
		noRecordLayout = (LinearLayout)findViewById(R.id.ll);
	}
	
	/**
	 * Runs after initViews because header.setup needs the header found there; the intent is
	 * expected to carry a "num" string extra.
	 */
	public final void initData() {
		header.setup(this, this);
		inflater = LayoutInflater.from(this);
		Bundle bundle = getIntent().getExtras();
		num = bundle.getString("num");
	}
	
	//请求投票代码
	public final void requestVoteCodes() {
   		// Builds a single packet for function "12882" with num and fixed field values, then wraps
   		// its bytes in a Packet array of length one for TradeRequest.
   		TradePacket tp = TradeConfig.createPacket("12882").put("6075",num).putInt("6077", 0).put("1026", "1").put("2315", "0");
   		Packet requestPacket = new Packet(tp.getData());
   		Packet[] requestPackets = new Packet[]{requestPacket};
   		voteCodeRequest = new TradeRequest(requestPackets);
   		// Registering before sending lets handleResponse receive the reply, which it matches to
   		// voteCodeRequest by reference.
   		this.registRequestListener(voteCodeRequest);
   		this.sendRequest(voteCodeRequest, true);
   }
	
	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		header.applyLookFace();
	}
	
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 40;
		config.title = "投票代码选择";
		config.callback = this;
	}
	
	@Override
	public void getTitle(DzhHeader title) {
		// Header callback; replaces the reference found in initViews with the header instance
		// passed in.
		header = title;
	}
	
	public class VoteCodeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return voteCodes.length;
		}

		@Override
		public Object getItem(int position) {
			return voteCodes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows through the ViewHolder tag, so each row's TextView is looked up
			// only once.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.vote3_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(voteCodes[position]);
			return convertView;
		}
		
		public class ViewHolder {
			public TextView textView;
		}
	}
	
	
	@SuppressWarnings("static-access")
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		// Reference comparison, so only replies to the request sent in requestVoteCodes are
		// handled here.
		if (request == voteCodeRequest) {
			Packet pkt = ((TradeResponse)response).getPack();
	   		if(Packet.verifyConnectedWithContext(pkt, this)){
	   			TradePacket tp = TradePacket.parse(pkt.getBody());
	   			// On a failed reply the message is shown and the list keeps no adapter.
	   			if (!tp.isSuccess()){
	   				promptTrade(tp.getMessage());
	   				return;
	   			}
	   			int c = tp.getRowCount();
	   			
	   			// With zero rows no adapter is set, so the list stays empty and only the
	   			// background image changes.
	   			if (c==0) {
	   				noRecordLayout.setBackgroundResource(R.drawable.norecord);
					return;
				}
	   		
   			// Keeps first-seen order while skipping blanks and repeats after trimming; rows " A",
   			// "A ", "", "B" give ["A", "B"].
   			Vector<String> tempVector = new Vector<String>();
   			for(int i = 0;i<c;i++){
				String item6801 = tp.getString(i,"1036");
				
				if (item6801 != null && !item6801.trim().equals("")) {
					if(!tempVector.contains(item6801.trim())){
						tempVector.add(item6801.trim());
					}
				}
				
			}
   			voteCodes = new String[tempVector.size()];
      		for(int j = 0;j < tempVector.size(); j++ ){
      			voteCodes[j] = tempVector.get(j).toString();
      		}
      		VoteCodeAdapter adapter = new VoteCodeAdapter();
      		listView.setAdapter(adapter);
   			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle b = new Bundle();
					// The position indexes voteCodes directly, matching getItem, which returns the
					// same array entry.
					b.putString("votecode", voteCodes[position]);
					b.putString("num", num);
					startActivity(VoteMainScreen.class,b);
				}
			});

	   		}
		}
	}
	@Override
	public void init(Bundle savedInstanceState) {
		// The order matters: views must exist before initData uses header, and num must be read
		// before requestVoteCodes puts it in the packet.
		super.init(savedInstanceState);
		setContentView(R.layout.votecodechoice);
		initViews();
		initData();
		requestVoteCodes();
	}
	
}
