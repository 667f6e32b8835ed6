/*
 * Builds a trading menu screen for either the Shanghai side (sh_sz_type 0) or the Shenzhen side
 * (sh_sz_type 1), chosen by an intent extra. init turns a string array of array-resource names
 * into one list per menu group and adds buy, sell, cancel and hold tiles that open
 * TradeCommonStock2 with a type code. It also fills a capital panel through requestCapital. Menu
 * clicks are matched by label text in openMenuItem. The open-account item sends requestOpenCheck,
 * and handleResponse tells the two replies apart by comparing the request object with
 * capitalRequest or riskTipRequest.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.GGTOpenDialogTip;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtAuthorityActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQuiryActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTabFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.ggt.GhGgtAuthorityActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.delegate.view.GgtCapitalView;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.SessionTimeoutMonitor;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;
import app.util.SettingsStore;

//港股通页面
public class GgtTradeMain extends DelegateBaseActivity implements
		DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener{
	public DzhHeader header;
	public LinearLayout listContainer;
	/**
	 * menuLists, menuItems, adapters and itemParams are parallel arrays indexed by menu group, all
	 * sized in init from the group-name array.
	 */
	public NoScrollListView[] menuLists;
	public String[][] menuItems;
	public MenuAdapter[] adapters;
	public LayoutInflater inflater;
	/**
	 * Stays 0 (Shanghai) when the intent has no extras, because only a non-null bundle overwrites
	 * it.
	 */
	public int shSzType;//0 = 上海港股通 1= 深圳港股通
	/**
	 * Stays null when the intent has no extras; createTitleObj passes it to the header as the
	 * title.
	 */
	public String title;
	public LinearLayout buyLayout;// 买入
	public LinearLayout sellLayout;// 卖出
	public LinearLayout cancelLayout;// 撤单
	public LinearLayout holdLayout;// 持仓
	public LinearLayout.LayoutParams[] itemParams;//布局参数
	/**
	 * Set true at the end of init so the onResume that follows creation does not send a second
	 * capital request.
	 */
	public boolean skipNextResume;
	public GgtCapitalView capitalView;
	/**
	 * handleResponse compares replies against this object by reference, so each new request here
	 * replaces the one whose reply will be handled.
	 */
	public TradeRequest capitalRequest = null;
    
	/**
	 * Reassigned on each open-check request; only replies to the latest one reach the risk-tip
	 * branch of handleResponse.
	 */
	public TradeRequest riskTipRequest;


	@Override
	public boolean OnChildClick(View view) {
		int key = (Integer)view.getTag();
		switch (key) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Must run after init has looked up the four tiles and capitalView, since it dereferences them
	 * directly. The tiles pass "type" 0 to 3 for buy, sell, cancel and hold, plus the current
	 * shSzType.
	 */
	public final void bindClickListeners() {
		capitalView.setCapitalViewClickListener(new GgtCapitalView.CapitalClickListener() {
			
			@Override
			public void onCapitalClick(int clickId) {
				// Only the imgYzzz click is handled; other capital-view clicks do nothing here.
				if (clickId == R.id.imgYzzz) {
					startActivity(TransferMenuNew.class);
				}
			}
		});
		buyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 0);
				bundle.putInt("sh_sz_type", shSzType);
				startActivity(TradeCommonStock2.class, bundle);
			}
		});
		sellLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				bundle.putInt("sh_sz_type", shSzType);
				startActivity(TradeCommonStock2.class, bundle);
			}
		});
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				bundle.putInt("sh_sz_type", shSzType);
				startActivity(TradeCommonStock2.class, bundle);
			}
		});
		holdLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putInt("sh_sz_type", shSzType);
				startActivity(TradeCommonStock2.class, bundle);
			}
		});
	}
	
	public class MenuItemHolder{
		public TextView label;
	}
	
	public class MenuAdapter extends BaseAdapter{
		public String[] items;
		
		/**
		 * Must be called before the adapter is attached, because getCount reads items.length.
		 */
		public void setItems(String[] items){
			this.items = items;
		}
		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if(convertView == null){
				view = inflater.inflate(R.layout.margin_main_listitem_layout_test, null);
				MenuItemHolder holder = new MenuItemHolder();
				holder.label = (TextView)view.findViewById(R.id.tv);
				view.setTag(holder);
			}else{
				view = convertView;
			}
			MenuItemHolder holder = (MenuItemHolder)view.getTag();
			holder.label.setText(items[position]);
			return view;
		}
	}

	public class MenuItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Reads the label from the clicked row, so openMenuItem matches on the text actually
			// shown, including the Shenzhen labels swapped in by init.
			String menuItem = ((TextView)view.findViewById(R.id.tv)).getText().toString();
			openMenuItem(menuItem);
		}
	}

	public final void openMenuItem(String menuItem) {
		// Compares the label with string resources in order; a label matching none of them does
		// nothing. Deal and entrust queries both open GgtTabFragmentActivity and differ only by
		// the label passed as name_Mark.
		Resources res = getResources();
		if(menuItem.equals(res.getString(R.string.SH_AND_HK_SUBJECT))){
			Bundle bundle = new Bundle();
			bundle.putInt("id_Mark", 12778);
			bundle.putInt("mark_type", 1);
			bundle.putInt("sh_sz_type", shSzType);
			bundle.putString("name_Mark", "标的");
			startActivity(GgtQuiryActivity.class,bundle);
		}else if(menuItem.equals(res.getString(R.string.SH_AND_HK_DEAL_QUERY))){//成交查询
			Bundle bundle = new Bundle();
			bundle.putString("name_Mark", menuItem);
			bundle.putInt("sh_sz_type", shSzType);
			startActivity(GgtTabFragmentActivity.class, bundle);
		}else if(menuItem.equals(res.getString(R.string.SH_AND_HK_ENTRUST_QUERY))){//委托查询
			Bundle bundle = new Bundle();
			bundle.putString("name_Mark", menuItem);
			bundle.putInt("sh_sz_type", shSzType);
			startActivity(GgtTabFragmentActivity.class, bundle);
		}else if(menuItem.equals(res.getString(R.string.SH_AND_HK_DELIVERY_ORDER))){//交割单查询
			Bundle bundle = new Bundle();
			bundle.putInt("id_Mark", 12676);//12676
			bundle.putInt("mark_type", 1);
	        bundle.putString("name_Mark", res.getString(R.string.SH_AND_HK_DELIVERY_ORDER));
	        bundle.putInt("sh_sz_type", shSzType);
			startActivity(GgtQuiryActivity.class,bundle);
		}else if(menuItem.equals(res.getString(R.string.SH_AND_HK_BEHAVIOR_DECLARE_NEW))){
			Bundle bundle = new Bundle();
			bundle.putInt("sh_sz_type", shSzType);
			startActivity(CompanyDeclareMenu.class, bundle);
		}else if(menuItem.equals(res.getString(R.string.SH_AND_HK_VOTE_NEW))){
			Bundle bundle = new Bundle();
			bundle.putInt("sh_sz_type", shSzType);
			startActivity(VoteDeclareMenu.class, bundle);
		}else if(menuItem.equals(res.getString(R.string.SH_AND_HK_OPEN))||menuItem.equals(res.getString(R.string.SZ_AND_HK_OPEN))){
			// Under flag 8621 only the skip flag is cleared; otherwise the open flag and request
			// type are reset, and requestType 0 is later passed to buildPath.
			if(FeatureSwitches.getFlag() ==8621){
				GgtTradeMenu.ggtSkipFlag = false;	
			}else{
				GgtTradeMenu.ggtOpenFlag = false;
				GgtTradeMenu.requestType = 0;
			}
			requestOpenCheck();
		}else if(menuItem.equals(res.getString(R.string.SH_AND_HK_ATHORITY)) || menuItem.equals(res.getString(R.string.SZ_AND_HK_ATHORITY))){
			// Flags 8659, 8664 and 8650 use GhGgtAuthorityActivity; every other flag uses
			// GgtAuthorityActivity, both given shSzType.
			if(FeatureSwitches.getFlag() == 8659 || FeatureSwitches.getFlag() == 8664 || FeatureSwitches.getFlag() == 8650){
				GhGgtAuthorityActivity.start(this, shSzType);
			}else{
				GgtAuthorityActivity.start(this, shSzType);
			}
		}
	}

	// 开通港股通条件检查
	public final void requestOpenCheck() {
		TradePacket trade = TradeConfig.createPacket("12876").putInt("6738", shSzType).putString("2315", "3");
		Packet[] packets = { new Packet(trade.getData()) };
		riskTipRequest = new TradeRequest(packets);
		registRequestListener(riskTipRequest);
		sendRequest(riskTipRequest, true);
	}

	public void requestCapital() {
		// Sends nothing when not logged in, so the capital panel keeps whatever it last showed.
		if (!TradeConfig.isLoggedIn()) {
			return;
		}
		String f = "12994";
		// The initial value is overwritten in both branches: shSzType 1 sends "12994", and any
		// other value sends "12666".
		if(shSzType == 1){//深圳
			f = "12994";
		}else{
			f = "12666";
		}
		TradePacket trade = TradeConfig.createPacket(f).putString("1028", "0").putString("2315", "3");
		Packet[] packets = { new Packet(trade.getData()) };
		capitalRequest = new TradeRequest(packets);
		registRequestListener(capitalRequest);
		sendRequest(capitalRequest, true);
	}

	@Override
	public void changeLookFace(LookFace mode) {
		super.changeLookFace(mode);
		header.refreshLookFace();
		
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
    	titleConfig.title = title;
    	titleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader titleView) {
		this.header = titleView;
		
	}

	@Override
	public void handleResponse(Request request, Response response) {
		// Replies are handled only when Packet.verifyConnectedWithContext accepts the packet;
		// otherwise this method does nothing more after super.
		super.handleResponse(request, response);
		TradeResponse tradeResponse = (TradeResponse)response;
		Packet packet =tradeResponse.getPack();
		if (Packet.verifyConnectedWithContext(packet, this)) {
			if(request==capitalRequest){
				TradePacket ret = TradePacket.parse(packet.getBody());
				// A failed capital reply shows the server message and leaves the panel unchanged.
				if (!ret.isSuccess()) {
					promptTrade(ret.getMessage());
					return;
				}
				int contentLength = ret.getRowCount();
				// Picks the first row whose "1415" field equals "1", and uses row 0 if none does.
				// For example, with three rows where only row 1 has "1", row 1 is bound. With zero
				// rows, a prompt is shown instead.
				int mainIndex = 0;
				if (contentLength > 0) {
					for (int i = 0; i < contentLength; i++) {
						String val = ret.getString(i, "1415");
						if (val != null && val.equals("1")) {
							mainIndex = i;
							break;
						}
					}
					this.capitalView.bindData(ret, mainIndex);
				} else {
					promptTrade("没有资金显示");
				}
			}else if (request == riskTipRequest) {
				TradePacket ret = TradePacket.parse(packet.getBody());
				if (!ret.isSuccess()){
					showShortToast(ret.getMessage());
					return;
				}
				// riskTip is read from settings under "RISK_TIP" before the dialog lookup below
				// uses it.
				GgtTradeMenu.riskTip = SettingsStore.getInstance(this).getString("RISK_TIP"); // 风险揭示
				String type = Functions.nonNull(ret.getString(0, "6069")); // 是否风险警示检查  1 需要检查
				// Stored globally so the later buildPath call and the opening flow can use it.
				GgtTradeMenu.tradeToken = Functions.nonNull(ret.getString(0, "6202")); // tradeToken
				// "1" means a risk-warning dialog is shown and the path is not opened. Any other
				// value opens the path directly, using the stored token and the requestType set in
				// openMenuItem.
				if (type.equals("1")) {
					GGTOpenDialogTip.DialogInfo info = null;
					// Shenzhen looks up dialog text under key "12876"; Shanghai uses "12876HGT".
					if (shSzType == 1) {
						info = GGTOpenDialogTip.Util.getDialogInfo(
								GgtTradeMenu.riskTip, "12876", "6069", type);
					} else {
						info = GGTOpenDialogTip.Util.getDialogInfo(
								GgtTradeMenu.riskTip, "12876HGT", "6069", type); 
					}
					// If no dialog info is found, nothing is shown and the path is not opened
					// either.
					if (info != null) {
						promptTrade("信息提示", info.msg, info.lbtn, null, null, null, null);
					}
				} else { 
					GgtTradeMenu.openPath(this, TradeConfig.buildPath(GgtTradeMenu.tradeToken, GgtTradeMenu.requestType), shSzType);
				}
			}
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.ggt_menu_main);
		inflater = LayoutInflater.from(this);
		Bundle bundle =getIntent().getExtras();
		if(bundle!=null){
			shSzType = bundle.getInt("sh_sz_type");
			// The title defaults to the TradeMenu_GgtTrade string when the extras have no "title".
			title = bundle.getString("title",getString(R.string.TradeMenu_GgtTrade));
		}
		header =(DzhHeader) findViewById(R.id.addTitle);
		header.setup(this, this);
		listContainer = (LinearLayout)findViewById(R.id.ll_listview);
		// Each entry names another array resource and is resolved by name through getIdentifier to
		// that group's item labels.
		String[] array = getResources().getStringArray(R.array.GgtTradeMenuMainIds);
		int length = array.length;
		menuLists = new NoScrollListView[length];
		menuItems = new String[length][];
		adapters = new MenuAdapter[length];
		itemParams = new LinearLayout.LayoutParams[length];
		for(int i = 0;i<length;++i){
			menuItems[i] = getResources().getStringArray(getResources().getIdentifier(array[i], "array", getPackageName()));
			// For Shenzhen, each group gets at most one label swapped: the loop stops after the
			// first Shanghai open or authority label it finds in that group.
			if(shSzType == 1){//深圳
				for(int j = 0;j<menuItems[i].length;j++){
					if(getResources().getString(R.string.SH_AND_HK_OPEN).equals(menuItems[i][j])){
						menuItems[i][j] = getResources().getString(R.string.SZ_AND_HK_OPEN);
						break;
					}else if(getResources().getString(R.string.SH_AND_HK_ATHORITY).equals(menuItems[i][j])){
						menuItems[i][j] = getResources().getString(R.string.SZ_AND_HK_ATHORITY);
						break;
					}
				}
			}
			adapters[i] = new MenuAdapter();
			adapters[i].setItems(menuItems[i]);
			menuLists[i] = new NoScrollListView(this);
			menuLists[i].setAdapter(adapters[i]);
			menuLists[i].setBackgroundColor(Color.WHITE);
			menuLists[i].setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
			menuLists[i].setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
			menuLists[i].setPadding((int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);
			
			itemParams[i] = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only groups after the first get a top margin, which separates the stacked lists.
			if (i != 0) {
				itemParams[i].setMargins(0, (int)getResources().getDimension(R.dimen.dip10), 0, 0);
			}
			listContainer.addView(menuLists[i], itemParams[i]);
			menuLists[i].setOnItemClickListener(new MenuItemClickListener());
		}
		buyLayout = (LinearLayout) findViewById(R.id.ll_buy);
		sellLayout = (LinearLayout) findViewById(R.id.ll_sell);
		cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);
		holdLayout = (LinearLayout) findViewById(R.id.ll_hold);

		capitalView = (GgtCapitalView)findViewById(R.id.capitalView);
		// The panel mode is set before requestCapital, so the reply is bound into a view already
		// set to the right side.
		capitalView.setMode(shSzType);
		requestCapital();
		bindClickListeners();
		skipNextResume = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes clear the panel and request capital again, but only when the session needs
		// no new login and the user is logged in. The flag is then reset, so only the first resume
		// is skipped.
		if(!skipNextResume && !SessionTimeoutMonitor.getInstance(this).isNeedLogin()&& TradeConfig.isLoggedIn()){
			capitalView.clearData();
			requestCapital();
		}
		skipNextResume = false;
	}
}
