/*
 * Builds the bond spot-trading menu screen. onCreate binds the header, the shortcut icons and the
 * capital views, wires the click listeners, and then calls initMenuList. initMenuList fills a
 * RecyclerView of MenuItem rows and ends by calling requestCapital. requestCapital sends one
 * capital query at a time, guarded by canRequest; handleResponse clears that guard, picks a result
 * row and shows the formatted available amount, masked when capital hiding is on. Tapping a row
 * either asks the user to fill in their own info first or routes by row name and type through
 * startBusinessActivity, while the fixed icons route through onClick.
 */
package com.android.dazhihui.ui.delegate.screen.newbond;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.newbond.clickdeal.ClickDealTabActivity;
import com.android.dazhihui.ui.delegate.screen.newbond.competebuydeal.CompeteDealTabActivity;
import com.android.dazhihui.ui.delegate.screen.newbond.consultdeal.ConsultDealTabActivity;
import com.android.dazhihui.ui.delegate.screen.newbond.pricedeal.PriceDealTabActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.client.CapitalVisibility;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.deal.DealHelper;
import app.trade.deal.DealUtils;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 债券现券交易菜单
 */
public class NewBondMenu extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, View.OnClickListener {

	public DzhHeader header;

	public ImageView dealObjectView;
	public ImageView selfObjectView;
	public Group selfObjectGroup;
	public Group dealObjectGroup;
	public Group ruleObjectGroup;
	public ImageView ruleExplainView;

	public ImageView matchTipView;
	public ImageView matchDealView;
	public ImageView matchCancelView;
	public ImageView matchCapitalView;
	public ImageView matchQueryView;

	public boolean canRequest = true;
	public TradeRequest capitalRequest = null;
	public TextView capitalTextView;
	public CheckBox showCheckBox;
	public String capitalText;

	public RecyclerView menuList;

	@Override
	public boolean OnChildClick(View view) {
		// Header child views carry an Integer tag; tag 0 closes the screen, and false is returned
		// for every tag.
		int id = ((Integer) view.getTag()).intValue();
		if (id == 0) {
			finish();
		}
		return false;
	}

	/**
	 * Picks the target screen by comparing the row's display text with four string resources.
	 * ConsultDealTabActivity is the only target that receives type (0 or 1), and a name matching
	 * none of the four opens nothing.
	 */
	public final void startBusinessActivity(String menuName,int type) {
		Resources res = this.getResources();
		if (menuName.equals(res.getString(R.string.NewBondBusinessMenu_XSCJ))) {
			ConsultDealTabActivity.start(mContext,type);
		} else if (menuName.equals(res
				.getString(R.string.NewBondBusinessMenu_DJCJ))) {
			ClickDealTabActivity.start(mContext);
		} else if (menuName.equals(res
				.getString(R.string.NewBondBusinessMenu_XJCJ))) {
			PriceDealTabActivity.start(mContext);
		} else if (menuName.equals(res
				.getString(R.string.NewBondBusinessMenu_JMCJ))) {
			CompeteDealTabActivity.start(mContext);
		}

	}

	public final void initMenuList() {
		// Rows keep insertion order: the string-array entries come first, then the optional type-1
		// row.
		List<MenuItem> menuItems = new ArrayList<>();
		// 先填充默认菜单项
		if (TradeConfig.mode == 0) {
			// 静态菜单
		String[] menuNames = getResources().getStringArray(R.array.NewBondBusinessMenu);
		for (int i = 0; i < menuNames.length; i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.name = menuNames[i];
			menuItems.add(menuItem);
		}

			// The extra row reuses the XSCJ label but carries type 1, so it gets the second layout
			// and reaches ConsultDealTabActivity with type 1. It is added only when both switches
			// are on and the static list is not empty. Example: a three-entry array yields four
			// rows.
			if(FeatureSwitches.isSupportBjsNewBondEntrust()&&FeatureSwitches.isSupportBjsNewBondEntrustNegotiate()&&menuItems.size()>0) {
				MenuItem menuItem = new MenuItem();
				menuItem.name = getResources().getString(R.string.NewBondBusinessMenu_XSCJ);
				menuItem.type = 1;	// 北交所类型
				menuItems.add(menuItem);
			}
		}
		// The list is empty whenever TradeConfig.mode is not 0 or the array has no entries. Hiding
		// both groups here overrides the visibility that onCreate set for selfObjectGroup just
		// before this call.
		if (menuItems.size() == 0) {
			selfObjectGroup.setVisibility(View.GONE);
			dealObjectGroup.setVisibility(View.GONE);
		}


		// This flag hides both entry groups no matter what the list holds.
		if (FeatureSwitches.getFlag() == 8661) {
			selfObjectGroup.setVisibility(View.GONE);
			dealObjectGroup.setVisibility(View.GONE);
		}

		MenuAdapter menuAdapter = new MenuAdapter(menuItems);
		menuList.setLayoutManager(new LinearLayoutManager(mContext));
		menuList.setAdapter(menuAdapter);
		menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// In normal mode with no stored self info, the row is not opened. The dialog's
				// confirm action goes to MySelfEditActivity, and cancel does nothing.
				if (DealUtils.isNormalMode() && DealHelper.getSuccessDeal() == null) {
					promptTrade("提示", "尊敬的用户，系统尚未检测到您的本方信息，请先完善本方信息。",
							"去完善", "取消", new BaseDialog.ConfirmListener() {

								@Override
								public void onListener() {
									MySelfEditActivity.start(mContext);
								}
							}, null, null);
				} else {
					// The row is read from the adapter's data by position, so the index matches
					// the displayed order.
					MenuItem menuItem = (MenuItem) adapter.getData().get(position);
					String menuName = menuItem.name;
					int type = menuItem.type;
					startBusinessActivity(menuName,type);
				}
			}
		});
		// The capital query starts only after the list and its listener are set up.
		requestCapital();
	}

	/**
	 * 查询可用资金
	 */
	public void requestCapital() {
		// Returns without touching canRequest when trade config is not set up, so a later call can
		// still send.
		if (!TradeConfig.isConfigured())
			return;
		if (canRequest) {
			// Cleared before sending, so repeated calls while a query is outstanding send nothing.
			// handleResponse sets it back only for a TradeResponse to capitalRequest.
			canRequest = false;
			TradePacket tp = TradeConfig.createPacket("11104")
					.setValue("1028", "0")
					.setValue("1234", "1");
			Packet[] packs = new Packet[] { new Packet(tp.build()) };
			capitalRequest = new TradeRequest(packs);
			// Registering before sending routes the reply to handleResponse.
			registRequestListener(capitalRequest);
			sendRequest(capitalRequest, false);
		}
	}

	@Override
	public void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		header.applyLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.flags = 40;
		config.title = "债券现券交易";
		// Routes header child clicks to OnChildClick.
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		// Keeps the header handed over by the base class; changeLookFace uses this field.
		this.header = header;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (response instanceof TradeResponse) {
			TradePacket tradePackets = null;
			int selectIndex = 0;
			// Identity comparison with the last capital request; other requests fall through
			// untouched.
			if (request == capitalRequest) {
				canRequest = true;
				TradeResponse resp = (TradeResponse) response;
				Packet pack = resp.getPack();
				// When the connection check fails nothing is parsed, but canRequest has already
				// been reset, so the query can be sent again.
				if (Packet.verifyConnectedWithContext(pack, mContext)) {
					tradePackets = TradePacket.parse(pack.getBody());
					boolean isSuccess = tradePackets.isSuccess();
					if (isSuccess) {
						// With zero rows the text view keeps whatever it showed before.
						int rowCount = tradePackets.getRowCount();
						if (rowCount > 0) {
							// 优先取资金类别为1的行
							for (int i = 0; i < rowCount; i++) {
								// Takes the first row whose 1415 value is "1"; if none matches,
								// selectIndex stays 0. Example: rows holding "0", "1", "1" give
								// index 1.
								String zjlbVal = tradePackets.getValue(i,
										"1415");
								if (zjlbVal != null && zjlbVal.equals("1")) {
									selectIndex = i;
									break;
								}
							}
							// The chosen row's raw 1078 value is formatted by TradeConfig, then
							// CommonUtils substitutes "--" as the fallback.
							String availableAmount = TradeConfig.formatField(
									"1078", tradePackets.getValue(
											selectIndex, "1078"));
							capitalText = CommonUtils.formatAmountWithFallback(availableAmount, "--");
							// Masks only when hiding is on and the checkbox is visible, which
							// onCreate arranges only under isType8638. Otherwise the amount shows
							// even if hiding is on.
							capitalTextView.setText(CapitalVisibility.isCapitalHidden()&&showCheckBox.getVisibility()==View.VISIBLE?"****":capitalText);
						}
					} else {
						// A failed query shows the server's error message in a centered short
						// toast.
						Toast t = Toast.makeText(mContext,
								tradePackets.getErrorMessage(),
								Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER_HORIZONTAL
								| Gravity.CENTER_VERTICAL, 0, 0);
						t.show();
					}
				}
				return;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every findViewById must follow setContentView. initMenuList must run last because it
		// uses the groups, menuList and capital views bound below.
		setContentView(R.layout.activity_new_bond_menu);

		header = findViewById(R.id.title);
		dealObjectView = findViewById(R.id.iv_deal_object_manage);
		selfObjectView = findViewById(R.id.iv_self_object_manage);
		selfObjectGroup = findViewById(R.id.group_self_object);
		dealObjectGroup = findViewById(R.id.group_deal_object);
		ruleObjectGroup = findViewById(R.id.group_rule_object);
		ruleExplainView = findViewById(R.id.iv_rule_explain);
		matchTipView = findViewById(R.id.ic_match_tip);
		// Swaps the tip icon when the switch is on.
		if (FeatureSwitches.isSupportBjsNewBondEntrust()) {	// 若为北交所标识，则修改ICON
			matchTipView.setImageResource(R.drawable.ic_match_tip_bj);
		}
		matchDealView = findViewById(R.id.iv_match_deal);
		matchCancelView = findViewById(R.id.iv_match_cancel);
		matchCapitalView = findViewById(R.id.iv_match_captial);
		matchQueryView = findViewById(R.id.iv_match_query);
		capitalTextView = findViewById(R.id.tv_capital_available);
		showCheckBox = findViewById(R.id.cbShow);
		if (ResponseChecks.isType8638()) {
			// capitalText is still null here, so the unmasked text starts empty until the first
			// capital response.
			capitalTextView.setText(CapitalVisibility.isCapitalHidden() ? "****" : capitalText);
			showCheckBox.setVisibility(View.VISIBLE);
			// Checked means visible: the initial state is the inverse of the hidden flag, and each
			// toggle writes the inverse back through CapitalVisibility before redrawing the text.
			showCheckBox.setChecked(!CapitalVisibility.isCapitalHidden());
			showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					CapitalVisibility.setCapitalHidden(!b);
					capitalTextView.setText(CapitalVisibility.isCapitalHidden() ? "****" : capitalText);
				}
			});
		}
		menuList = findViewById(R.id.recyclerView);
		// Passes this activity as both the child-click listener and the header callback.
		header.setup(this, this);
		dealObjectView.setOnClickListener(this);
		selfObjectView.setOnClickListener(this);
		ruleExplainView.setOnClickListener(this);
		matchDealView.setOnClickListener(this);
		matchCancelView.setOnClickListener(this);
		matchCapitalView.setOnClickListener(this);
		matchQueryView.setOnClickListener(this);
		//非普通模式不显示本方信息入口
		selfObjectGroup.setVisibility(DealUtils.isNormalMode() ? View.VISIBLE : View.GONE);

		// The rule-explain entry is hidden for these two flag values.
		if (FeatureSwitches.getFlag() == 8650 || FeatureSwitches.getFlag() == 8624) {
			ruleObjectGroup.setVisibility(View.GONE);
		}

		initMenuList();
	}

	/**
	 * 菜单Adapter
	 */
	public static class MenuAdapter extends BaseQuickAdapter<MenuItem, BaseViewHolder> {
		/**
		 * A row's view type equals MenuItem.type: 0 uses item_new_bond_menu and 1 uses
		 * item_new_bond_menu_bj.
		 */
		public MenuAdapter(List<MenuItem> menuItemList) {
			super(menuItemList);
			setMultiTypeDelegate(new MultiTypeDelegate<MenuItem>() {
				@Override
				public int getItemType(MenuItem menuItem) {
					return menuItem.type;
				}
			});
			getMultiTypeDelegate()
					.registerItemType(0, R.layout.item_new_bond_menu)
					.registerItemType(1, R.layout.item_new_bond_menu_bj);
		}

		@Override
		public void convert(BaseViewHolder helper, MenuItem item) {
			switch (item.type) {
				case 0:
					// 若为沪A深A公用项且需展示tip的行，则特殊处理
					if(FeatureSwitches.isSupportBjsNewBondEntrust()
							&&item.name.equals(DzhApplication.getInstance().getResources().getString(R.string.NewBondBusinessMenu_XSCJ))) {
						// Passing true shows the tip icon and sets its image. Only the XSCJ row
						// gets the icon, and only when the switch is on.
						helper.setGone(R.id.iv_tip, true).setImageResource(R.id.iv_tip,R.drawable.ic_match_tip_sz_stock);
					} else {	// 若为普通项，则隐藏tip
						helper.setGone(R.id.iv_tip, false);
					}
					// Both row types bind the same two text fields, with the intro text looked up
					// by the row's display name.
					String introduction = TradeConfig.getIntroduction(mContext, item.name);
					helper.setText(R.id.tv_content, item.name);
					helper.setText(R.id.tv_introduce, introduction);
					break;
				case 1:
					// 若为北交所项，则特殊处理
					String introductionInfo = TradeConfig.getIntroduction(mContext, item.name);
					helper.setText(R.id.tv_content, item.name);
					helper.setText(R.id.tv_introduce, introductionInfo);
					break;
			}
		}
	}

	/**
	 * type defaults to 0 when left unset, which is how rows from the string array get the first
	 * layout.
	 */
	public class MenuItem{
		public String name;
		public int type;	// 默认为沪深分厂标志0,北交所类型为1
	}

	@Override
	public void onClick(View view) {
		// Maps each shortcut icon to a screen. The four match icons all open TradeCommonStock and
		// differ only in the "type" value put in the bundle (0, 2, 3, 4).
		if(view.getId()==R.id.iv_deal_object_manage){
			DealObjectEditActivity.start(mContext);
		} else if(view.getId()==R.id.iv_self_object_manage){
			MySelfEditActivity.start(mContext);
		} else if(view.getId()==R.id.iv_rule_explain){
			// Opens a fixed rules page through StockNavigator with an empty third argument.
			StockNavigator.openUrl(this, "http://bond-rules.example:8416/index.html#/home", "");
		} else if(view.getId()==R.id.iv_match_deal){
			Bundle bundle = new Bundle();
			bundle.putInt("type",0);
			TradeCommonStock.launch(mContext,bundle);
		} else if(view.getId()==R.id.iv_match_cancel){
			Bundle bundle = new Bundle();
			bundle.putInt("type",2);
			TradeCommonStock.launch(mContext,bundle);
		} else if(view.getId()==R.id.iv_match_captial){
			Bundle bundle = new Bundle();
			bundle.putInt("type",3);
			TradeCommonStock.launch(mContext,bundle);
		} else if(view.getId()==R.id.iv_match_query){
			Bundle bundle = new Bundle();
			bundle.putInt("type",4);
			TradeCommonStock.launch(mContext,bundle);
		}
	}
}
