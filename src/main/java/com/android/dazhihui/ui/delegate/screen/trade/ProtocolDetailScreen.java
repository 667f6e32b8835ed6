/*
 * Lists the accounts tied to one trading permission and lets the user open or cancel it for each.
 * init reads the fund type, account number, display name and allowed-account list from an intent
 * string array, then sends a 12476 query. The reply rows fill accountRows, which the adapter
 * renders. Each row's button opens a dialog whose confirm sends a 12478 request for that row. A
 * successful reply triggers a fresh query, so the list is rebuilt with the updated states.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

public class ProtocolDetailScreen extends DelegateBaseActivity  implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback{
	public DzhHeader header;
	public String fundType;
	public String accountNo;
	public String titleName;
	public String allowedAccounts;
	public String titleText;
	public String[][] accountRows;
	public ListView listView;

	/**
	 * A null or empty allowedAccounts allows every index. Otherwise the index must equal one
	 * comma-separated token exactly. For example, with "1,3", "3" passes but "13" and " 3" do not.
	 */
	public final boolean isAccountAllowed(String index){
		if(allowedAccounts==null || allowedAccounts.length()==0){
			return true;
		}

		String[] tokens = allowedAccounts.split(",");
		for(int i=0;i<tokens.length;i++){
			if(tokens[i].equals(index)){
				return true;
			}
		}
		return false;
	}

	public boolean OnChildClick(View v) {
		int id = ((Integer) v.getTag()).intValue();
		switch (id) {
		case 0:
			finish();
			break;
		}
		return false;
	}

	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 40;
		config.title = titleText;
		config.listener = this;
	}

	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	public void init(Bundle savedInstanceState) {
		Bundle extra = getIntent().getExtras();
		// The array is keyed by the TradeRightSet string. Slot 0 is the fund type, 1 the account
		// number, 2 the dialog title prefix, and 3 the allowed-account list. The code assumes the
		// extras and all four slots exist.
		String[] result = extra.getStringArray(getString(R.string.TradeRightSet));
		fundType =result[0];
		accountNo = result[1];
		titleName = result[2];
		allowedAccounts = result[3];
		setContentView(R.layout.protocol_detail_screen);
		titleText = getString(R.string.TradeRightSet);
		header = (DzhHeader) findViewById(R.id.customHeader);
		header.setup(this, this);
		listView = (ListView) findViewById(R.id.listview_func);
		queryAccounts();
	}
	
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		header.refreshLookFace();
	}

	public void setupList(){
		ProtocolAdapter adapter = new ProtocolAdapter();
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
	}

	public class ProtocolAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// accountRows is only assigned when a query returns rows, and setupList runs after
			// that, so the adapter never sees it null.
			return accountRows.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.protocol_detail_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.account_name);
				viewHolder.codeView = (TextView) convertView.findViewById(R.id.account_code);
				viewHolder.stateView = (TextView) convertView.findViewById(R.id.state);
				viewHolder.signButton = (Button) convertView.findViewById(R.id.sign_btn);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// For fund type "1", the name comes from TradeConfig's lookup of column 1 and the code
			// from column 0. Any other type shows a fixed "资金账号" label.
			if(fundType.equals("1")) {
				viewHolder.nameView.setText(TradeConfig.getAccountTypeName(accountRows[position][1]));
				viewHolder.codeView.setText(accountRows[position][0]);
			}else{
				viewHolder.nameView.setText("资金账号");
				viewHolder.codeView.setText(accountRows[position][0]);
			}
			// A value of "1" in column 4 means the permission is open: the row shows gray "已开通"
			// with a cancel button. Any other value, including null, means not open, shown as
			// "开通".
			if(accountRows[position][4].equals("1")){
				viewHolder.stateView.setTextColor(getResources().getColor(R.color.gray));
				viewHolder.stateView.setText("已开通");
				viewHolder.signButton.setText("注销");
			}else{
				viewHolder.stateView.setTextColor(getResources().getColor(R.color.tomato));
				viewHolder.stateView.setText("未开通");
				viewHolder.signButton.setText("开通");
			}
			// The listener is replaced on every bind, so a recycled row always acts on the row at
			// its current position.
			viewHolder.signButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseDialog dialog = new BaseDialog();
					dialog.setTitle(titleName + "提示内容");
					dialog.setContent(accountRows[position][3]);
					// The confirm label follows the row's current state, and the confirm action
					// sends the row's data to requestSign.
					dialog.setConfirmButton(accountRows[position][4].equals("1") ? "注销" : "签署", new BaseDialog.ConfirmListener() {
						@Override
						public void onListener() {
							requestSign(accountRows[position]);
						}
					});
					dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
						@Override
						public void onListener() {
						}
					});
					dialog.show(ProtocolDetailScreen.this);
				}
			});
			return convertView;
		}
		public class ViewHolder {
			public TextView nameView;
			public TextView codeView;
			public TextView stateView;
			public Button signButton;
		}
	}


	public TradeRequest queryRequest; //12476
	public TradeRequest signRequest; //12478

	public void queryAccounts() {
		TradePacket requestPacket = TradeConfig.createPacket("12476");
		// For fund type "1", the indexes and names of the allowed accountTable entries are joined
		// with commas and the trailing comma is dropped. For example, allowed entries A and B give
		// "A,B". Other fund types send both lists empty.
		String index = "";
		String accountNames = "";
		if(fundType.equals("1")) {
			for (int i = 0; i < TradeConfig.accountTable.length; i++) {
				if(isAccountAllowed(TradeConfig.accountTable[i][0])) {
					index += TradeConfig.accountTable[i][0];
					accountNames += TradeConfig.accountTable[i][1];
					index += ",";
					accountNames += ",";
				}
			}
			if(index.endsWith(",")){
				index = index.substring(0, index.length()-1);
			}
			if(accountNames.endsWith(",")){
				accountNames = accountNames.substring(0, accountNames.length()-1);
			}
		}
		requestPacket.put("1925", accountNo);
		requestPacket.put("1021", index);
		requestPacket.put("1019", accountNames);

		Packet[] packets = new Packet[1];
		packets[0] = new Packet(requestPacket.getData());
		queryRequest = new TradeRequest(packets);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}

    public void requestSign(String[] items) {
        TradePacket requestPacket = TradeConfig.createPacket("12478");
    	// Columns 5, 1 and 0 of the reply row are sent back under the keys they were read from.
    	requestPacket.put("1925", items[5]);
    	requestPacket.put("1021", items[1]);
    	requestPacket.put("1019", items[0]);
    	String signFlag;
    	// The flag reflects the current state: "1" for an open row and "0" otherwise. The server
    	// is left to decide the action from it.
    	if(items[4].equals("1")){
    		signFlag = "1";
    	}else{
    		signFlag = "0";
    	}
        requestPacket.put("1026", signFlag);

        Packet[] packets = new Packet[1];
        packets[0] = new Packet(requestPacket.getData());
        signRequest = new TradeRequest(packets);
        registRequestListener(signRequest);
        sendRequest(signRequest,true);
    }

    @Override
    public void handleResponse(Request request, Response response) {
    	super.handleResponse(request, response);
        // The same parse serves both replies, and a missing packet ends handling before either
        // branch runs.
        Packet inPack = ((TradeResponse)response).getPack();
        if(inPack==null) {
            return;
        }
        TradePacket outPack  = TradePacket.parse(inPack.getBody());
        if(request==queryRequest){
            if(!outPack.isSuccess()) {
            	showMessage(outPack.getMessage(), true);
                return;
            }
            int size = outPack.getRowCount();
            if(size==0){
            	showMessage("无相关可用权限", true);
                return;
            }
            // Each row keeps six fields from the reply: 1019, 1021, 1043, 1208, 1863 and 1925, in
            // that column order. Column 2 is stored but not read here.
            accountRows = new String[size][6];
            for(int i=0;i<size;i++) {
            	accountRows[i][0] = outPack.getString(i,"1019");
            	accountRows[i][1] = outPack.getString(i,"1021");
            	accountRows[i][2] = outPack.getString(i,"1043");
            	accountRows[i][3] = outPack.getString(i,"1208");
            	accountRows[i][4] = outPack.getString(i,"1863");
            	accountRows[i][5] = outPack.getString(i,"1925");
            }
            
            setupList();
        }else if(request==signRequest){
            if(!outPack.isSuccess()) {
            	showMessage(outPack.getMessage(), true);
                return;
            }
            String resultMsg =  outPack.getString(0, "1208");
            showMessage(resultMsg, true);
            // A successful sign shows the server message and re-queries, which builds a new
            // adapter with the refreshed states.
            queryAccounts();
        }
    }
}
