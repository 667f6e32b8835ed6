/*
 * Queries the vote codes for the number passed in the Intent under "num", sending request 12882,
 * and lists them. handleResponse drops blank and duplicate codes, keeps first-seen order, and
 * fills codes, which CodeAdapter reads. Tapping a code takes the account type from the first reply
 * row. When more than one account of that type exists it opens VoteAccountChoice, otherwise it
 * goes straight to VoteMainScreen, passing votecode and num either way.
 */
package com.android.dazhihui.ui.delegate.screen.vote;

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

import app.net.request.Response;
import app.net.request.Request;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.Vector;

/**
 * 投票系统-- 委托投票，投票代码查询
 */
public class VoteCodeChoiceNew extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {
	public LinearLayout listContainer;
	public ListView listView;
	public DzhHeader header;
	public LayoutInflater inflater;
	/**
	 * Kept so handleResponse can recognise the reply to this request by reference.
	 */
	public TradeRequest queryRequest;
	/**
	 * Set only from a successful reply with rows; null before that.
	 */
	public String[] codes;
	public String num;

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.votestockchoice);
		bindViews();
		initHeaderAndArgs();
		requestCodeList();
	}
	
	
	/**
	 * 绑定控件
	 */
	public final void bindViews(){
		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		listView = (ListView) findViewById(R.id.listview);
		listContainer = (LinearLayout) findViewById(R.id.ll);
	}
	
	
	/**
	 * 数据处理
	 */
	public final void initHeaderAndArgs(){
		header.setup(this, this);
		inflater = LayoutInflater.from(this);
		Bundle bundle = getIntent().getExtras();
		// Read before requestCodeList runs, because init calls initHeaderAndArgs first and the
		// request sends num.
		num = bundle.getString("num");
	}
	
	
	/**
	 * 	投票系统-- 委托投票，委托查询单
	 */
	public final void requestCodeList(){
		TradePacket trade = TradeConfig.createPacket("12882");
		// Sends num together with three fixed values; the reply rows are read for fields 1036 and
		// 1021.
		trade.putString("6075", num);
		trade.putInt("6077", 0);
		trade.putString("1026", "1");
		trade.putString("2315", "0");
		Packet[] request = new Packet[1];
		request[0] = new Packet(trade.getData());
		queryRequest = new TradeRequest(request);
		registRequestListener(queryRequest);
		sendTradeRequest(queryRequest, true);
	}

	
	/**
	 *  标题栏点击
	 */
	@Override
	public boolean OnChildClick(View v) {
		int i = (int) (Integer) v.getTag();
		switch (i) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}
	@Override
	public void onOptionMenuSelect(int id) {}
	@Override
	public void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		header.refreshLookFace();
	}

	
	/**
	 * 请求后的处理
	 */
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (request == queryRequest) {
			TradeResponse resp = (TradeResponse) response;
			final Packet pack = resp.getPack();
			if (!Packet.verifyConnectedWithContext(pack, this)) {
				return;
			}
			final TradePacket result = TradePacket.parse(pack.getBody());
			if (!result.isSuccess()) {
				// A failed reply only shows its message; the list stays without an adapter.
				promptTrade(result.getMessage());
			} else {
				int count = result.getRowCount();
				if (count == 0) {
					// With no rows no adapter is set and the container background shows the
					// empty-record image.
					listContainer.setBackgroundResource(R.drawable.norecord);
				} else {
					// Codes are trimmed before the contains check, so rows " X", "X" and "" give
					// the single entry "X".
					Vector<String> vec = new Vector<String>();
					for(int i=0; i<count; i++){
						String code = result.getString(i, "1036");
						if(code==null || code.trim().equals(""))
							continue;
						if(!vec.contains(code.trim()))
							vec.add(code.trim());
					}
					// Copies the vector into an array in the same order, so list positions index
					// codes directly.
					codes = new String[vec.size()];
					for(int i=0; i<vec.size(); i++){
						codes[i] = vec.get(i).toString();
					}
					CodeAdapter adapter = new CodeAdapter();
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							// The account type always comes from row 0, whichever code is tapped;
							// a null value becomes the empty string.
							String accType = null;
							if(result.getString(0, "1021")==null){
								accType = "";
							}else{
								accType = result.getString(0, "1021").trim();
							}
							String[][] accounts = TradeConfig.getAccountsByType(accType); 
							Bundle bundle = new Bundle();
							bundle.putString("votecode", codes[position]);
							bundle.putString("num", num);
							// With zero or one account the account choice is skipped, and this
							// screen stays open behind the next one.
							if (accounts.length > 1) {
								bundle.putString("account_type", accType);
								startActivity(VoteAccountChoice.class, bundle);
							} else {
								startActivity(VoteMainScreen.class, bundle);
							}
						}
					});
				}
			}
		}
		
	}
	
	
	/**
	 * 默认提供头部
	 */
	@Override
	public void createTitleObj(Context c, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
		titleConfig.title = "投票代码选择";
		titleConfig.listener = this;
	}
	
	
	/**
	 * 代码投票 列表适配器
	 *
	 */
	public class CodeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// codes is filled before the adapter is created, so it is non-null whenever this
			// adapter is in use.
			return codes.length;
		}

		@Override
		public Object getItem(int position) {
			return codes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflates a new row only when none is recycled; a recycled view keeps its
				// ViewHolder in the tag.
				convertView = inflater.inflate(R.layout.vote_stock_choose_item, null);
				holder = new ViewHolder();
				holder.codeText = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.codeText.setText(codes[position]);
			return convertView;
		}
		public class ViewHolder {
			public TextView codeText;
		}

	}
	
	
	/**
	 * 获取标题栏
	 */
	@Override
	public void getTitle(DzhHeader header) {
		// Replaces the header bound in bindViews with the one the header callback passes in.
		this.header = header;
	}
}
