/*
 * Shows a structured-fund holdings table with account totals, a bottom action menu and a per-row
 * quick menu that opens the trading, split/merge, subscribe/redeem and quote screens. When the
 * screen first becomes visible it sends an account query, and handleResponse fills the two cash
 * views from the reply and then starts the table query. In onColumnsParsed the holding rows are
 * reordered, grouped by mother-fund code and copied into holdingRows, which the menus later filter
 * and pass on. Market value and profit totals are reset in onColumnsParsed, added up in
 * getCustomValue and shown in filterRows.
 */
package app.fund.trade.menu;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.structuredfund.StructuredFundCommonActivity;
import com.android.dazhihui.ui.delegate.screen.structuredfund.StructuredFundEntrustTabMain;
import com.android.dazhihui.ui.delegate.screen.structuredfund.StructuredFundShengouOrShuhui;
import com.android.dazhihui.ui.delegate.screen.structuredfund.StructuredFundSplitOrMerge;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.main.core.ui.config.AppConfig;
import app.util.CommonUtils;
import app.util.FeatureSwitches;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StructuredFundCapitalScreen extends BaseTableFragment implements View.OnClickListener {

	/**
	 * Column order fixes the indexes used everywhere else: holdingRows cells follow it, valueOrder
	 * reads index 3 ("1090"), the fund filters read index 6 ("6116"), and the position extras in
	 * the bundles (codePos 3, codeNamePos 4, accountTypePos 5, motherCodePos 1, motherNamePos 2,
	 * havePos 8, accountCodePos 0) point into it.
	 */
	private String[] columnKeys4 = { 
			"1019" //证券账号
			, "6111" //母基金代码
			, "6128" //名称
			, "1090" //子基金代码
			, "1091" //子基金名称
			, "1021" //市场
			, "6116" //基金类别，"1"为母基金
			, "1065" //最新市值
			, "1060"
			, "1064" //盈亏
	    };

	/**
	 * 持有总市值
	 */
	private TextView totalFundView;
	/**
	 * 持有总盈亏
	 */
	private TextView totalBalanceView;
	/**
	 * 可用资金
	 */
	private TextView canUseMoneyView;
	/**
	 * 可取资金
	 */
	private TextView canGetMoneyView;
	
	/**
	 * 买入
	 */
	private LinearLayout buyMenu;
	/**
	 * 卖出
	 */
	private LinearLayout sellMenu;
	/**
	 * 撤单
	 */
	private LinearLayout cancelMenu;
	/**
	 * 查询
	 */
	private LinearLayout queryMenu;
	/**
	 * 分结构合并
	 */
	private LinearLayout mergeMenu;
	/**
	 * 分结构拆分
	 */
	private LinearLayout splitMenu;
	/**
	 * 申购
	 */
	private LinearLayout subscribeMenu;
	/**
	 * 赎回
	 */
	private LinearLayout redeemMenu;

	/**
	 * Passed as the "typefund" extra to StructuredFundCommonActivity; it is never reassigned in
	 * this class, so it is always true.
	 */
	private Boolean fundTypeFlag=true;
	

	/**
	 * Holding rows as string arrays laid out by columnKeys4, in the same order as the table rows,
	 * so a table position can index it directly. It is created in bindViews and refilled by
	 * onColumnsParsed.
	 */
	private Vector<String[]> holdingRows;
	
	/**
	 * Created on the first row tap and reused afterwards; its child views are cached as tags on
	 * its root view.
	 */
	private PopupWindow quickEntrustPopup = null;

	
	/**
	 * Amount the table was scrolled to make room for the popup under the last row, so onDismiss
	 * can scroll it back; zero when no scroll is pending.
	 */
	private int scrollOffset;
	
	/**
	 * Holds the latest account query so handleResponse can match replies by identity; each new
	 * request replaces it, and replies to earlier ones are then ignored.
	 */
	private TradeRequest pendingRequest3 = null;
	
	/**
	 * 累计总市值，默认为0.0
	 */
	private float totalMarketValue = 0.0f;
	/**
	 * 累计总盈亏，默认为0.0
	 */
	private  float totalProfitLoss = 0.0f;
	
	/**
	 * Orders rows by the numeric value at index 3, the sub-fund code, in ascending order; an empty
	 * value counts as zero. A null or too-short array sorts before any other row.
	 */
	public static final Comparator<String[]> valueOrder = new Comparator<String[]>(){
		@Override
		public int compare(String[] lData, String[] rData) {
			if (lData == null || lData.length<2)
				return -1;
			if (rData == null || rData.length<2)
				return 1;
		// The double difference is truncated to int, so values less than 1 apart compare as equal,
		// e.g. 5.0 against 5.7 gives 0.
		return (int)(CommonUtils.parseDoubleOrZero(  lData[3] )-CommonUtils.parseDoubleOrZero( rData[3]));
		}
	};
	
	
	/**
	 * Colours a row by its "1064" value: zero or empty gives black, a positive value red and a
	 * negative value the bule_color resource; for example "-3.2" takes the resource colour.
	 */
	@Override
	public int getPriceColor(TradePacket pack, int row, int textColor) {
		String stockYk = pack.getValue(row, "1064"); //最新盈亏
		if(TextUtils.isEmpty(stockYk))
			stockYk="0";
		double ykValue = Double.parseDouble(stockYk);
		return ykValue == 0 ? Color.BLACK : ykValue > 0 ? Color.RED : getResources().getColor(R.color.bule_color);
	}
	
	/**
	 * Sets three fields to empty strings and "2315" to "0" on the packet it is given, then returns
	 * the same instance.
	 */
	@Override
	public TradePacket filterData(TradePacket tp) {
		tp.setField("1206", "")
			.setField("1277", "")
			.setField("1972", "")
			.setField("2315", "0");
		return tp;
	}

	/**
	 * Inflates the screen layout and binds its views; holdingRows only exists once this has run.
	 */
	@Override
	public void initFilterViews() {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.trade_structured_fund_capital, null);
		setContentView(v);
		bindViews(v);
		
	}
	
	/**
	 * A tap on any row opens the quick menu for that row's position.
	 */
	@Override
	public void onRowSelected(TableLayoutGroup.RowModel rowModel,  int position, String[] rowData, String[] path) {
		showQuickEntrustMenu(position);
	}
	
	/**
	 * Only the account query is sent here; the table query follows from handleResponse.
	 */
	@Override
	public void onFirstVisible() {
		
		requestAccountInfo();
	}
	
	
	/**
	 * Only replies to pendingRequest3 that pass the connection check are handled here; all other
	 * replies get just the base handling.
	 */
	@Override
	public void handleResponse(Request request,Response response) {
		super.handleResponse(request, response);
		Packet pack = ((TradeResponse) response).getPack();
		if(pack==null)return;
		if (request == pendingRequest3 && Packet.verifyConnectedWithContext(pack,getActivity())) {
			TradePacket tp = TradePacket.parse(pack.getBody());
			// The table query is started before the success check, so it runs even when the
			// account query returns an error.
			queryData(true);
			if (!tp.isSuccess()) {
				Toast toast = Toast.makeText(getActivity(), tp.getErrorMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			int rowCount = tp.getRowCount();
			if (rowCount > 0) {
				// Uses the first row whose "1415" equals "1" and falls back to row 0 when no row
				// matches, e.g. with rows "0","1","1" it reads row 1. A null value is shown as
				// empty text.
				int index=0;
				for(int i=0;i<rowCount;i++){
					String accountTypeNo = tp.getValue(i, "1415");
					if (accountTypeNo!=null && accountTypeNo.equals("1")) {
						index=i;
						break;
					}
				}
				String keyUseMoney = tp.getValue(index, "1078");
				String keyGetMoney = tp.getValue(index, "1079");
				canUseMoneyView.setText(keyUseMoney == null ? "" : keyUseMoney);
				canGetMoneyView.setText(keyGetMoney == null ? "" : keyGetMoney);
			}
		}
	}

	/**
	 * Looks up the summary views and the eight menu items, sets this fragment as their click
	 * listener and creates the empty holdingRows.
	 */
	public final void bindViews(View view) {
		totalFundView = (TextView) view.findViewById(R.id.total_fund);
		totalBalanceView = (TextView) view.findViewById(R.id.total_balance);
		canUseMoneyView = (TextView) view.findViewById(R.id.can_used_money);
		canGetMoneyView = (TextView) view.findViewById(R.id.can_get_money);
		buyMenu = (LinearLayout) view.findViewById(R.id.fund_menu_mairu);
		sellMenu = (LinearLayout) view.findViewById(R.id.fund_menu_maichu);
		cancelMenu = (LinearLayout) view.findViewById(R.id.fund_menu_chedan);
		queryMenu = (LinearLayout) view.findViewById(R.id.fund_menu_chaxun);
		mergeMenu = (LinearLayout) view.findViewById(R.id.fund_menu_hebing_structured);
		splitMenu = (LinearLayout) view.findViewById(R.id.fund_menu_chaifen_structured);
		subscribeMenu = (LinearLayout) view.findViewById(R.id.fund_menu_shengou_structured);
		redeemMenu = (LinearLayout) view.findViewById(R.id.fund_menu_shuhui_structured);
		//特定版本使用不同的标签文字
		int flag = FeatureSwitches.getFlag();
		// For this one flag value, two header labels get alternative texts; every other flag value
		// keeps the layout texts.
		if (flag == 8606) {
			TextView value = (TextView) view.findViewById(R.id.value_fund);
			value.setText("市值");
			TextView fundyk=(TextView) view.findViewById(R.id.yingkui_fund);
			fundyk.setText("盈亏");
		}
	
		buyMenu.setOnClickListener(this);
		sellMenu.setOnClickListener(this);
		cancelMenu.setOnClickListener(this);
		queryMenu.setOnClickListener(this);
		mergeMenu.setOnClickListener(this);
		splitMenu.setOnClickListener(this);
		subscribeMenu.setOnClickListener(this);
		redeemMenu.setOnClickListener(this);
		holdingRows = new Vector<String[]>();
	}

	/**
	 * Does nothing until TradeConfig reports it is ready, so in that case no account reply arrives
	 * and the table query is not started from handleResponse.
	 */
	public void requestAccountInfo() {
		if (!TradeConfig.isReady()) {
			return;
		}
		TradePacket fundReq = TradeConfig.createPacket("11104");
		fundReq.setField("1028", "0");
		fundReq.setField("1234", "0");

		Packet[] pk = { new Packet(fundReq.toBytes()) };

		// The request is stored before it is sent so that handleResponse can recognise its reply.
		registRequestListener(pendingRequest3 = new TradeRequest(pk));
		sendRequest(pendingRequest3, true);
		
	}
	
	/**
	 * Shows the four-button quick menu below the tapped row, scrolling the table first if there is
	 * too little room under it. Labels, icons and actions depend on the row's market ("1021") and
	 * fund category ("6116").
	 */
	public final void showQuickEntrustMenu(final int position) {
		TextView tv_fc,tv_hq,tv_buy,tv_sell;
		ImageView iv_fc,iv_hq,iv_buy,iv_sell;
		LinearLayout ll_fc,ll_hq,ll_buy,ll_sell;
		// The views are found once and kept as tags on the popup root, so later taps can reach
		// them through getTag without searching the view tree again.
		if (quickEntrustPopup == null) {
			quickEntrustPopup = new PopupWindow(getActivity());
			LinearLayout root = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.trade_structured_fund_quick_entrust_layout, null);
			
			ll_buy=(LinearLayout) root.findViewById(R.id.ll_buy);
			ll_sell=(LinearLayout) root.findViewById(R.id.ll_sell);
			ll_fc=(LinearLayout) root.findViewById(R.id.ll_fc);
			ll_hq=(LinearLayout) root.findViewById(R.id.ll_hq);
			tv_buy=(TextView) root.findViewById(R.id.tv_buy);
			tv_sell=(TextView) root.findViewById(R.id.tv_sell);
			tv_fc=(TextView) root.findViewById(R.id.tv_fc);
			tv_hq=(TextView) root.findViewById(R.id.tv_hq);
			iv_buy=(ImageView) root.findViewById(R.id.iv_buy);
			iv_sell=(ImageView) root.findViewById(R.id.iv_sell);
			iv_fc=(ImageView) root.findViewById(R.id.iv_fc);
			iv_hq=(ImageView) root.findViewById(R.id.iv_hq);
			
			root.setTag(R.id.ll_buy, ll_buy);
			root.setTag(R.id.ll_sell, ll_sell);
			root.setTag(R.id.ll_fc, ll_fc);
			root.setTag(R.id.ll_hq, ll_hq);
			root.setTag(R.id.tv_buy, tv_buy);
			root.setTag(R.id.tv_sell, tv_sell);
			root.setTag(R.id.tv_fc, tv_fc);
			root.setTag(R.id.tv_hq, tv_hq);
			root.setTag(R.id.iv_buy, iv_buy);
			root.setTag(R.id.iv_sell, iv_sell);
			root.setTag(R.id.iv_fc, iv_fc);
			root.setTag(R.id.iv_hq, iv_hq);
			
			quickEntrustPopup.setContentView(root);
			quickEntrustPopup.setBackgroundDrawable(new BitmapDrawable());
			// Width and height are set only when the popup is first created: table width, and one
			// row height plus 30 pixels.
			quickEntrustPopup.setWidth(tableLayout.getWidth());
			quickEntrustPopup.setHeight(tableLayout.getContentHeight() + 30);
			quickEntrustPopup.setOutsideTouchable(true);
			quickEntrustPopup.setFocusable(true);
			quickEntrustPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Undoes the extra scroll made for the last row, then redraws the table.
					if (scrollOffset != 0) {
						tableLayout.scrollContent(0,
								-scrollOffset);
						scrollOffset = 0;
					}
					tableLayout.invalidate();
				}
			});
		} else {
			LinearLayout root = (LinearLayout) quickEntrustPopup.getContentView();
		
			ll_buy=(LinearLayout) root.getTag(R.id.ll_buy);
			ll_sell=(LinearLayout) root.getTag(R.id.ll_sell);
			ll_fc=(LinearLayout) root.getTag(R.id.ll_fc);
			ll_hq=(LinearLayout) root.getTag(R.id.ll_hq);
			tv_buy=(TextView) root.getTag(R.id.tv_buy);
			tv_sell=(TextView) root.getTag(R.id.tv_sell);
			tv_fc=(TextView) root.getTag(R.id.tv_fc);
			tv_hq=(TextView) root.getTag(R.id.tv_hq);
			iv_buy=(ImageView) root.getTag(R.id.iv_buy);
			iv_sell=(ImageView) root.getTag(R.id.iv_sell);
			iv_fc=(ImageView) root.getTag(R.id.iv_fc);
			iv_hq=(ImageView) root.getTag(R.id.iv_hq);
		}
		// The row is captured by the listener below, so the buttons act on the row that was
		// tapped.
		final Hashtable row=getRowData(position);
		final String typeori=Functions.nonNull((String) row.get("1021"));
		final String categoryori=Functions.nonNull((String) row.get("6116"));
		// Market "2" with category "1" offers subscribe, redeem and split and hides the quote
		// button. Market "3" with category "1" offers buy, sell, split and quote, and category "2"
		// or "3" offers buy, sell, merge and quote. Rows matching none of these keep whatever
		// labels the previous tap left.
		if (typeori.equals("2")&&categoryori.equals("1")) {
			ll_hq.setVisibility(View.GONE);
			tv_buy.setText("申购");
			iv_buy.setBackgroundResource(R.drawable.fund_gou);
			tv_sell.setText("赎回");
			iv_sell.setBackgroundResource(R.drawable.fund_shu);
			tv_fc.setText("分拆");
			iv_fc.setBackgroundResource(R.drawable.fund_chai);
		}else if (typeori.equals("3")&&categoryori.equals("1")) {
			tv_buy.setText("买入");
			iv_buy.setBackgroundResource(R.drawable.wt_buy);
			tv_sell.setText("卖出");
			iv_sell.setBackgroundResource(R.drawable.wt_sell);
			tv_fc.setText("分拆");
			iv_fc.setBackgroundResource(R.drawable.fund_chai);
			tv_hq.setText("行情");
			iv_hq.setBackgroundResource(R.drawable.wt_hq);
			ll_hq.setVisibility(View.VISIBLE);
		}else if (categoryori.equals("2")||categoryori.equals("3")) {
			tv_buy.setText("买入");
			iv_buy.setBackgroundResource(R.drawable.wt_buy);
			tv_sell.setText("卖出");
			iv_sell.setBackgroundResource(R.drawable.wt_sell);
			tv_fc.setText("合并");
			iv_fc.setBackgroundResource(R.drawable.fund_he);
			tv_hq.setText("行情");
			iv_hq.setBackgroundResource(R.drawable.wt_hq);
			ll_hq.setVisibility(View.VISIBLE);
		}
		View.OnClickListener listener =new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int vId = v.getId();
				Bundle bundle = new Bundle();
				// Empty strings stand in for a missing sub-fund code or account.
				String scode=Functions.nonNull((String) row.get("1090"));
				String saccount=Functions.nonNull((String) row.get("1019"));
				if (vId == R.id.ll_buy) {
					if (typeori.equals("2")&&categoryori.equals("1")) {
						bundle.putString("scode", scode);
						bundle.putString("tag", "shengou");
						startScreen(StructuredFundShengouOrShuhui.class, bundle);
					}else if((typeori.equals("3")&&categoryori.equals("1"))||categoryori.equals("2")||categoryori.equals("3")){
						bundle.putString("scode", scode);
						bundle.putInt("type", 0);
						bundle.putBoolean("typefund", fundTypeFlag);
						startScreen(StructuredFundCommonActivity.class, bundle);
					}
				}else if(vId == R.id.ll_sell){
					if (typeori.equals("2")&&categoryori.equals("1")) {
						bundle.putString("scode", scode);
						bundle.putString("tag", "shuhui");
						startScreen(StructuredFundShengouOrShuhui.class, bundle);
					}else if((typeori.equals("3")&&categoryori.equals("1"))||categoryori.equals("2")||categoryori.equals("3")){
						bundle.putString("scode", scode);
						bundle.putString("saccount", saccount);
						bundle.putInt("type", 1);
						bundle.putBoolean("typefund", fundTypeFlag);
						startScreen(StructuredFundCommonActivity.class, bundle);
					}
				}else if (vId == R.id.ll_fc) {
					if ((typeori.equals("2")&&categoryori.equals("1"))||(typeori.equals("3")&&categoryori.equals("1"))) {
						// Split is given both the mother-fund rows and the sub-fund rows, each
						// sorted by sub-fund code, together with the column positions the split
						// screen uses to read them.
						Vector<String[]> list = filterMotherFunds(holdingRows);
						Collections.sort(list,valueOrder);
						bundle.putSerializable("fundmother", list);
						Vector<String[]> listson = filterSonFunds(holdingRows);
						Collections.sort(listson,valueOrder);
						bundle.putSerializable("fundson", listson);
						bundle.putInt("codePos", 3);
						bundle.putInt("codeNamePos", 4);
						bundle.putInt("accountTypePos", 5);
						bundle.putInt("motherCodePos", 1);
						bundle.putInt("motherNamePos", 2);
						bundle.putInt("havePos", 8);
						bundle.putInt("accountCodePos", 0);
						// holdingRows follows table order, so the same position gives the tapped
						// row's mother-fund code at index 1.
						bundle.putString("scodeMother", holdingRows.get(position)[1]);
						bundle.putString("tag", "chaifen");
						startScreen(StructuredFundSplitOrMerge.class, bundle);
						
					}else if(categoryori.equals("2")||categoryori.equals("3")){
						Vector<String[]> listson = filterSonFunds(holdingRows);
						Collections.sort(listson,valueOrder);
						bundle.putSerializable("fundson", listson);
						bundle.putInt("codePos", 3);
						bundle.putInt("codeNamePos", 4);
						bundle.putInt("accountTypePos", 5);
						bundle.putInt("motherCodePos", 1);
						bundle.putInt("motherNamePos", 2);
						bundle.putInt("havePos", 8);
						bundle.putInt("accountCodePos", 0);
						bundle.putString("scodeMother", holdingRows.get(position)[1]);
						bundle.putString("tag", "hebing");
						startScreen(StructuredFundSplitOrMerge.class, bundle);
					}
				}else if (vId == R.id.ll_hq) {
					
					// Replaces the global stock list with this single fund and makes it current
					// before opening the chart.
					AppConfig.getInstance().getStockList().clear();
					String stockname = holdingRows.get(position)[4];
					if (typeori.equals("3")) {
						// The market sets the code prefix: "3" gives "SH" and "2" gives "SZ", e.g.
						// market "2" and code "123456" give "SZ123456". Any other market leaves
						// the code without a prefix.
						scode="SH"+scode;
					}else if(typeori.equals("2")){
						scode="SZ"+scode;
					}
					StockVo stock = new StockVo(stockname, scode,1,false);
					AppConfig.getInstance().addStock(stock);
					AppConfig.getInstance().setCurrentIndex(0);
					bundle.putParcelable("stock_vo", stock);
					startScreen(StockChartScreen.class, bundle);
				}
				// Every button closes the popup after it acts, which also runs the scroll-back in
				// onDismiss.
				if (quickEntrustPopup != null) {
					quickEntrustPopup.dismiss();
				}
			}
		};
		ll_buy.setOnClickListener(listener);
		ll_sell.setOnClickListener(listener);
		ll_fc.setOnClickListener(listener);
		ll_hq.setOnClickListener(listener);
		// Offset is the space left below the tapped row. For example, with table height 800,
		// header 60, row height 50, position 13 and scroll 0, the offset is 800 − 60 − (14 × 50) =
		// 40. That is less than one row, so the table scrolls by −10 and the offset becomes 50.
		int offset = tableLayout.getHeight() - tableLayout.getHeaderHeight()
				- ((position + 1) * tableLayout.getContentHeight() + tableLayout.getScrllY());
		if (offset < tableLayout.getContentHeight()) {
			// Only when the last row is tapped is the scroll recorded for undoing on dismiss;
			// other rows stay scrolled after the popup closes.
			if (position == tableLayout.getDataModel().size() - 1) {
				scrollOffset = offset - tableLayout.getContentHeight();
			}
			tableLayout.scrollContent(0,
					offset - tableLayout.getContentHeight());
			tableLayout.invalidate();
			offset = tableLayout.getContentHeight();
		}
		// Shows the popup above the table's bottom edge by the offset plus 30 pixels. In the
		// example above that is 80 pixels, which equals the popup height, so the popup fills the
		// space just under the row.
		quickEntrustPopup.showAsDropDown(tableLayout, 0, -(offset + 30));
	}

	

	/**
	 * Keeps rows whose category cell (index 6) is anything other than "1", including "-"
	 * placeholders. The returned vector shares the row arrays with the input.
	 */
	public Vector<String[]> filterSonFunds(Vector<String[]> funds) {
		Vector<String[]> sonfund = new Vector<String[]>();
		for (int i = 0; i < funds.size(); i++) {
			if (!funds.get(i)[6].equals("1")) {
				sonfund.add(funds.get(i));
			}
		}
		return sonfund;
	}
	
	/**
	 * Handles the bottom menu. Buy, sell, cancel and query open StructuredFundCommonActivity with
	 * type 0, 1, 2 and 4. Merge and split open StructuredFundSplitOrMerge with the filtered,
	 * sorted rows, subscribe opens the entrust tab screen with no extras, and redeem opens
	 * StructuredFundShengouOrShuhui with only its tag.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		Bundle bundle = new Bundle();
		if (vId == R.id.fund_menu_mairu) {
			bundle.putInt("type", 0);
			bundle.putBoolean("typefund", fundTypeFlag);
			startScreen(StructuredFundCommonActivity.class, bundle);
		} else if (vId == R.id.fund_menu_maichu) {
			bundle.putInt("type", 1);
			bundle.putBoolean("typefund", fundTypeFlag);
			startScreen(StructuredFundCommonActivity.class, bundle);
		} else if (vId == R.id.fund_menu_chedan) {
			bundle.putInt("type", 2);
			bundle.putBoolean("typefund", fundTypeFlag);
			startScreen(StructuredFundCommonActivity.class, bundle);
		} else if (vId == R.id.fund_menu_chaxun) {
			bundle.putInt("type", 4);
			bundle.putBoolean("typefund", fundTypeFlag);
			startScreen(StructuredFundCommonActivity.class, bundle);
		}else if (vId == R.id.fund_menu_hebing_structured) {
			Vector<String[]> list = filterSonFunds(holdingRows);
			Collections.sort(list,valueOrder);
			bundle.putSerializable("fundson", list);
			bundle.putInt("codePos", 3);
			bundle.putInt("codeNamePos", 4);
			bundle.putInt("accountTypePos", 5);
			bundle.putInt("motherCodePos", 1);
			bundle.putInt("motherNamePos", 2);
			bundle.putInt("havePos", 8);
			bundle.putInt("accountCodePos", 0);
			bundle.putString("tag", "hebing");
			startScreen(StructuredFundSplitOrMerge.class, bundle);
		}else if (vId == R.id.fund_menu_chaifen_structured) {
			Vector<String[]> list = filterMotherFunds(holdingRows);
			Collections.sort(list,valueOrder);
			bundle.putSerializable("fundmother", list);
			Vector<String[]> listson = filterSonFunds(holdingRows);
			Collections.sort(listson,valueOrder);
			bundle.putSerializable("fundson", listson);
			bundle.putInt("codePos", 3);
			bundle.putInt("codeNamePos", 4);
			bundle.putInt("accountTypePos", 5);
			bundle.putInt("motherCodePos", 1);
			bundle.putInt("motherNamePos", 2);
			bundle.putInt("havePos", 8);
			bundle.putInt("accountCodePos", 0);
			bundle.putString("tag", "chaifen");
			startScreen(StructuredFundSplitOrMerge.class, bundle);
		}else if (vId == R.id.fund_menu_shengou_structured) {
			openScreen(StructuredFundEntrustTabMain.class);
		}else if (vId == R.id.fund_menu_shuhui_structured) {
			bundle.putString("tag", "shuhui");
			startScreen(StructuredFundShengouOrShuhui.class, bundle);
		}
	}
	/**
	 * 按母基金代码分组，各组按总市值降序排列
	 * @param rows
	 * @return
	 */
	public List<Hashtable<String, String>> groupByCode(List<Hashtable<String, String>> rows){
		// An empty or null list is returned as it is.
		if (rows==null || rows.isEmpty()) {
			return rows;
		}
		// Collects the distinct "6111" codes in order of first appearance by recording a code each
		// time it differs from the previous row. A code that occurs in two separate runs is
		// recorded twice, and the map below merges the duplicates.
		List<Hashtable<String, String>> my_gag  = new ArrayList<Hashtable<String, String>>();
		String accountCode[]=new String[rows.size()];
		HashMap<String, Double> hashMap = new HashMap<>();
		accountCode[0]=Functions.nonNull(rows.get(0).get("6111"));
		int count =0;
		for (int i = 0; i < rows.size(); i++) {
			if (i<rows.size()-1) {
				String value1 = Functions.nonNull(rows.get(i).get("6111"));
				String value2 = Functions.nonNull(rows.get(i+1).get("6111"));
				if (!value1.equals(value2)) {
					count++;
					accountCode[count]=value2;
				}
			}
		}
		
		// Sums "1065" over all rows of each code; e.g. rows A:100, A:50, B:120 give A=150 and
		// B=120.
		for (int i = 0; i < count+1; i++) {
			double sum=0;
			for (int j = 0; j < rows.size(); j++) {
				if (accountCode[i].equals(Functions.nonNull(rows.get(j).get("6111")))) {
					// Every row of a code adds its 1065 value to that code's sum. A missing value
					// counts as zero.
					sum+=CommonUtils.parseDoubleOrZero(Functions.nonNull(rows.get(j).get("1065")));
				}
			}
			hashMap.put(accountCode[i], sum);
		}
		// Sorting the entries by descending sum puts the largest group first; in the example that
		// gives A before B.
		List<Map.Entry<String, Double>> entryList = new ArrayList<>(hashMap.entrySet());
		Collections.sort(entryList, new Comparator<Map.Entry<String, Double>>() {
			@Override
			public int compare(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
				return o2.getValue().compareTo(o1.getValue());
			}
		});
		// Each pass appends every row of one code, keeping the rows' relative order within the
		// group, so the result is the input regrouped with no row lost or repeated.
		for (int i = 0; i < entryList.size(); i++) {
			Map.Entry<String, Double> entry = entryList.get(i);
			String key=entry.getKey();
			for (int j = 0; j < rows.size(); j++) {
				if (key.equals(Functions.nonNull(rows.get(j).get("6111")))) {
					my_gag.add(rows.get(j));
				}else {
					if (j == rows.size()-1) {
						break;
					}
				}
			}
		}
		return  my_gag;
	}
	
	

	/**
	 * Writes the accumulated totals with up to two decimals before the base filtering, e.g. 1234.5
	 * shows as "1234.5" and 0.456 as ".46", since the pattern requires no integer digit.
	 */
	@Override
	public List<TableLayoutGroup.RowModel> filterRows(List<TableLayoutGroup.RowModel> data,TradePacket tp) {
			totalFundView.setText(String.valueOf(new DecimalFormat(".##").format(totalMarketValue)));
			totalBalanceView.setText(String.valueOf(new DecimalFormat(".##").format(totalProfitLoss)));
		return super.filterRows(data,tp);
	}
	
	/**
	 * Adds each "1065" and "1064" value to its running total, treating an empty value as zero;
	 * returning null adds no custom text.
	 */
	@Override
	public String getCustomValue(String key, String value) {
		if ("1065".equals(key)) {
			totalMarketValue += Float.parseFloat(TextUtils.isEmpty(value) ? "0" : value);
		} else if ("1064".equals(key)) {
			totalProfitLoss += Float.parseFloat(TextUtils.isEmpty(value) ? "0" : value);
		}
		return null;
	}
	
	/**
	 * Resets the totals, reorders the packet's rows and rebuilds holdingRows from them, so the
	 * table and the quick menu positions stay aligned.
	 */
	@Override
	public void onColumnsParsed(TradePacket tp, String[] columnKeys, int rowCount) {
		// 初始化累计变量
		totalMarketValue = 0.0f;
		totalProfitLoss = 0.0f;
		// The list is backed by the row array from tp.getRows, so the swaps below also change that
		// array.
		List<Hashtable<String, String>> finalList = Arrays.asList(tp.getRows());
		
		// Exchange sort, skipping pairs with an empty mother-fund code. Codes are compared
		// numerically and the higher code moves first; within the same code, the lower "6116"
		// category moves first, e.g. mother "1" before sub-funds "2" and "3".
		for (int i = 0; i < finalList.size() - 1; i++) {
			Hashtable<String, String> temp;
			for (int j = i + 1; j < finalList.size(); j++) {
				String accountId1 = Functions.nonNull(finalList.get(i).get("6111"));
				String accountType1 = Functions.nonNull(finalList.get(i).get("6116"));
				String accountId2 = Functions.nonNull(finalList.get(j).get("6111"));
				String accountType2 = Functions.nonNull(finalList.get(j).get("6116"));
				if (!accountId1.equals("") && !accountId2.equals("")) {
					if (CommonUtils.parseDoubleOrZero(accountId2) - Double.valueOf(accountId1) == 0) {
						if (CommonUtils.parseDoubleOrZero(accountType2) - Double.valueOf(accountType1) < 0) {
							temp = finalList.get(i);
							finalList.set(i, finalList.get(j));
							finalList.set(j, temp);
						}
					} else if (CommonUtils.parseDoubleOrZero(accountId2) - Double.valueOf(accountId1) > 0) {
						temp = finalList.get(i);
						finalList.set(i, finalList.get(j));
						finalList.set(j, temp);
					}
				}

			}

		}
		// The grouping step then reorders groups by total market value, replacing the code order
		// set above.
		finalList=groupByCode(finalList);
		Hashtable<String, String> ht[] = new Hashtable[finalList.size()];
		for(int i=0;i<finalList.size();i++){
			ht[i] = finalList.get(i);
		}
		// The packet takes the regrouped order, so the values read below follow it.
		tp.setRows(ht);
		// holdingRows is cleared first so rows from an earlier reply do not remain.
		holdingRows.removeAllElements();
		for (int row = 0; row < rowCount; row++) {
			String[] rows = new String[columnKeys4.length];
			for (int c = 0; c < columnKeys4.length; c++) {
				// If reading or trimming a value fails, the cell holds "-" instead.
				try {
					rows[c] = tp.getValue(row, columnKeys4[c]).trim();
				} catch (Exception e) {
					rows[c] = "-";
				}
			}
			holdingRows.add(rows);
		}
		
	}
	/**
	 * Keeps only rows whose category cell (index 6) is exactly "1", sharing the row arrays with
	 * the input.
	 */
	public Vector<String[]> filterMotherFunds(Vector<String[]> funds) {
		Vector<String[]> mothereffundnames = new Vector<String[]>();
		for (int i = 0; i < funds.size(); i++) {
			if (funds.get(i)[6].equals("1")) {
				mothereffundnames.add(funds.get(i));
			}
		}
		return mothereffundnames;
	}
	
}
