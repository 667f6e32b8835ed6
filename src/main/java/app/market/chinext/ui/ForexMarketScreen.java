/*
 * Shows a screen of forex quotes split into five groups: RMB series, global FX, international
 * precious metals, USD index and RMB central parity. buildRequest packs one type-2955 sub-packet
 * per group. refresh sends that request once, then registers a second, reusable copy to repeat at
 * the configured interval. handleResponse decodes each reply into a list of MarketStockVo. It
 * works out the group from the first code in the reply and passes the list to the base-class
 * handler through postQuoteList. Taps on a group header open the matching market list, and taps on
 * a row open the stock detail pager.
 */
package app.market.chinext.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.main.core.ui.config.AppConfig;
import app.net.request.PacketResponse;
import app.net.request.PacketResponse.ResponseData;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.ByteReader;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 外汇列表界面
 */
public class ForexMarketScreen extends MarketBaseFragment {
	
	/**
	 * Indexed by the TYPE_ constants below, in the same order as tabTitles.
	 */
	public static final String[] groupNames = { "人民币系列", "全球外汇", "国际贵金属", "美元指数", "人民币中间价" };
	public static int TYPE_RMB = 0;
	public static int TYPE_GLOBAL_FX = 1;
	public static int TYPE_INTL_METAL = 2;
	public static int TYPE_USD_INDEX = 3;
	public static int TYPE_RMB_MID = 4;
	
	public String[] titles = null;
	public View rootView;
	public MergeAdapter mergeAdapter = null;

	public NioRequest autoRequest, refreshRequest;

	/**
	 * Scratch list reused by buildRequest; it is emptied before each group's codes are added.
	 */
	public Vector<String> codeBuffer = new Vector<String>();
	
	/**
	 * The first code of each array is what handleResponse checks to tell which group a reply
	 * belongs to, so reordering an array changes that check.
	 */
	public String[] rmbCodes = new String[] { "FEUSDCNY", "FEUSDCNH", "FECNYEUR", "FECNYJPY" };
	public String[] globalFxCodes = new String[] { "FEEURUSD", "FEUSDJPY", "FEUSDHKD", "FEGBPUSD" };
	public String[] metalCodes = new String[] { "FEXAUUSD", "FEXAGUSD", "FEXPDUSD", "FEXPTUSD" };
	public String[] usdIndexCodes = new String[] { "FEUDI" };
	public String[] rmbMidCodes = new String[] { "IBUSDCNYC", "IBEURCNYC", "IBJPYCNYC", "IBHKDCNYC" };
	/**
	 * Static, so it is shared by all instances and refilled by each constructor; its keys mirror
	 * the code arrays above.
	 */
	public static HashMap<String, Integer> codeIconMap = new HashMap<String, Integer>();
	
	public ForexMarketScreen() {
		super();
		this.marketType = 12;
		titles = null;
		this.headerView = null;
		initCodeIcons();
		tabTitles = new String[] { "人民币系列", "全球外汇", "国际贵金属", "美元指数", "人民币中间价" };
		// The USD index tab (index 3) is disabled.
		tabEnabled = new boolean[] { true, true, true, false, true };
	}

    /**
     * 创建适用所有分组的数据适配器
     */
    @Override
    public MarketListAdapter createListAdapter(int listType) {
        // Every group index from 0 to 4 gets list type 10; any other value is passed through as
        // the list type.
        switch (listType){
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        	return new MarketHSListAdapter(null, 10, getActivity(), minRequest, 0);
        }
        return new MarketHSListAdapter(null, listType, getActivity(), minRequest, 0);
    }

	@Override
	public void openMarketDetail(int marketType) {
		Bundle data = new Bundle();
		Intent intent = null;
		// The RMB group builds its MarketVo directly from market id 2316, while the other groups
		// look theirs up by name and return silently if it is missing. TYPE_USD_INDEX matches no
		// branch, so intent stays null and nothing opens.
		if (marketType == TYPE_RMB) {
			data.putParcelable("market_vo", new MarketVo(Functions.getMarketName(2316), false, false, 2316));
			intent = Functions.getMarketListIntent(getActivity());
			MarketManager.get().setStatisticsUserAction("", "外汇人民币系列");
		} else if (marketType == TYPE_RMB_MID) {
			MarketVo rmbMidMarket = MarketManager.get().getMarketVo("人民币外汇");
			if (rmbMidMarket == null) {
				return;
			}
			data.putParcelable("market_vo", rmbMidMarket);
			intent = Functions.getMarketListIntent(getActivity());
			MarketManager.get().setStatisticsUserAction("", "人民币外汇");
		} else if (marketType == TYPE_GLOBAL_FX) {
			MarketVo globalFxMarket = MarketManager.get().getMarketVo("全球外汇");
			if (globalFxMarket == null) {
				return;
			}
			data.putParcelable("market_vo", globalFxMarket);
			intent = Functions.getMarketListIntent(getActivity());
			MarketManager.get().setStatisticsUserAction("", "全球外汇");
		} else if (marketType == TYPE_INTL_METAL) {
			MarketVo nxMarket = MarketManager.get().getMarketVo("国际贵金属");
			if (nxMarket == null) {
				return;
			}
			data.putParcelable("market_vo", nxMarket);
			intent = Functions.getMarketListIntent(getActivity());
			MarketManager.get().setStatisticsUserAction("", "国际贵金属");
		}
		if (intent != null) {
			intent.putExtras(data);
			startActivity(intent);
		}
	}

	@Override
	public void onStockItemClick(int tabIndex, int groupIndex, int stockIndex) {
		// Reads from minRequest, the per-group quote lists held by the base class.
		if (!(groupIndex<0 || groupIndex>=this.minRequest.size())) {  //避免越界
			ArrayList<MarketStockVo> group = this.minRequest.get(groupIndex);
			if (!(group==null || stockIndex>=group.size())) {  //避免越界的情况出现
				// Copies the whole group so the detail screen can page through neighbouring
				// quotes, starting at stockIndex.
				Vector<StockVo> dataSource = new Vector<StockVo>();
				for (int i=0; i<group.size(); i++) {
					dataSource.add(new StockVo(group.get(i).getStockName(), group.get(i).getStockCode(),
												group.get(i).getType(), group.get(i).isLoanable(),
												group.get(i).getZx(), group.get(i).getZf(), 
												group.get(i).getZd()));
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("stock_vo", dataSource.get(stockIndex));
				StockNavigator.openStockDetail(getActivity(), dataSource, stockIndex, bundle);
			}
		}
	}

	@Override
	public void changeLookFace(LookFace lookface) {
		super.changeLookFace(lookface);
		// The base class has already been updated; the background is only recoloured while the
		// fragment is attached.
		if (lookface == null || getActivity() == null) {
			return;
		}

		switch (lookface) {
			case BLACK:
				if(rootView != null)
					rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
				break;
			case WHITE:
				if(rootView != null)
					rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
				break;
		}
	}
	
	@Override
	public void onVisibilityChanged(boolean isVisibleToUser) {
		// Reloads whatever the value of the flag is.
		refresh();
	}

	@Override
	public void handleResponse(Request request, Response response) {
		try{
		// Only this screen's two requests are decoded; setError(false) clears the flag that
		// refresh set before sending.
		if (request == autoRequest || request == refreshRequest) {
			request.setError(false);
			PacketResponse packetResponse = (PacketResponse) response;
			if (packetResponse == null)
				return;
			ResponseData responseData = packetResponse.getData();
			if (responseData == null)
				return;

			// Both sides of this test are the same, so any reply type other than 2955 is ignored.
			if (!(responseData.type == 2955 && responseData.type == 2955)) {
				return;
			}

			ByteReader reader = new ByteReader(responseData.data);
			// The first three shorts are skipped, and the fourth gives the number of quote records
			// that follow.
			reader.readShort();
			reader.readShort();
			reader.readShort();
			final int marketTypeNum = reader.readShort();
			ArrayList<MarketStockVo> opVector = null;
			int type = -1;
			for (int index = 0; index < marketTypeNum; index++) {
				MarketStockVo record = new MarketStockVo();
				String stockCode = reader.readString();
				String stockName = reader.readString();
				String result = "code=" + stockCode + " name=" + stockName; 
				// Only the first non-empty code sets the group. For example, a reply whose first
				// code is FEXAUUSD becomes TYPE_INTL_METAL, and every later record goes into that
				// same list.
				if ((type == -1) && (!TextUtils.isEmpty(stockCode))) {
					if (stockCode.contains(rmbCodes[0])) {
						type = TYPE_RMB;
					} else if (stockCode.contains(rmbMidCodes[0])) {
						type = TYPE_RMB_MID;
					} else if (stockCode.contains(globalFxCodes[0])) {
						type = TYPE_GLOBAL_FX;
					} else if (stockCode.contains(metalCodes[0])) {
						type = TYPE_INTL_METAL;
					} else if (stockCode.contains(usdIndexCodes[0])) {
						type = TYPE_USD_INDEX;
					}
				}
				record.setStockCode(stockCode);
				record.checkIsRalraTor();
				record.setStockName(stockName);
				// These reads must follow the byte layout of the record; the ints that are skipped
				// are fields this screen does not show.
				record.setDecl(reader.readByteSafe());
				record.setType(reader.readByteSafe());
				record.setZs(reader.readInt());
				reader.readInt();
				record.setZxData(reader.readInt());
				reader.readInt();
				reader.readInt();
				record.setCje(reader.readInt());
				record.setLoanable(false);
				// Created lazily, so a reply with zero records leaves opVector null and type at
				// -1.
				if (opVector == null) {
					opVector = new ArrayList<MarketStockVo>();
				}
				opVector.add(record);
			}
			
			reader.close();

			// Unrecognised or empty replies are dropped, but onResponseHandled still runs.
			if (type != -1) {
				postQuoteList(type, opVector);
			}
			onResponseHandled();
		}}catch (Exception e) {
			e.printStackTrace();
			onResponseHandled();
		}
	}



	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		// Clears the error flag on this screen's requests after a timeout.
		if (request == autoRequest || request == refreshRequest) {
			request.getResult();
			request.setError(false);
		}
	}
	
	public final void postQuoteList(int id, ArrayList<MarketStockVo> opVector) {
		// The message's what field carries the group type and its obj field carries the parsed
		// list for the base-class handler.
		Message msg = handler.obtainMessage(id, opVector);
		handler.sendMessage(msg);
	}

	@Override
	public void netException(Request request, Exception exception) {
		super.netException(request, exception);
		if (request == autoRequest || request == refreshRequest) {
			// A toast is shown only when the request's result is Boolean.TRUE; the error flag is
			// cleared either way.
			if (request.getResult() == Boolean.TRUE) {
				showShortToast(R.string.request_data_exception);
			}
			request.setError(false);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// A new one-shot request is built on every refresh, while autoRequest is built only once
		// and then reused by the periodic timer.
		refreshRequest = buildRequest();
		refreshRequest.setError(true);
		refreshRequest.setAccountId("市场-外汇----单次包 NioRequest");
		registRequestListener(refreshRequest);
		sendRequest(refreshRequest);
		int refreshPeriod = AppConfig.getInstance().getRefreshInterval();
		// The interval setting is in seconds, and 0 means 5 s. For example, a setting of 3 gives
		// 3000 ms.
		setAutoRequestPeriod((refreshPeriod == 0 ? 5 : refreshPeriod) * 1000);
		if (autoRequest == null) {
			autoRequest = buildRequest();
			autoRequest.setAccountId("市场-外汇----自动包  NioRequest");
			autoRequest.setError(true);
			registRequestListener(autoRequest);
			setAutoRequest(autoRequest);
		}
		startAutoRequestPeriod();
		afterRefresh();
	}

	public NioRequest buildRequest() {
		codeBuffer.clear();
		// Sub-packets are written in the order RMB, central parity, global FX, metals, USD index.
		// This differs from the TYPE_ numbering, which does not matter because replies are sorted
		// by code, not by position.
		PacketWriter[] writers = new PacketWriter[5];
		writers[0] = new PacketWriter(2955);

		for (String code : rmbCodes) {
			codeBuffer.add(code);
		}
		// Each sub-packet holds the same header shorts, 107 and 0, followed by its list of codes.
		writers[0].writeShort(107);
		writers[0].writeShort(0);
		writers[0].writeStringVector(codeBuffer);
		writers[0].setName("市场-外汇-人民币系列");
		
		writers[1] = new PacketWriter(2955);
		// Emptied before refilling, so this group's list does not carry over the previous group's
		// codes.
		codeBuffer.clear();
		for (String code : rmbMidCodes) {
			codeBuffer.add(code);
		}
		writers[1].writeShort(107);
		writers[1].writeShort(0);
		writers[1].writeStringVector(codeBuffer);
		writers[1].setName("市场-外汇-人民币中间价");

		writers[2] = new PacketWriter(2955);
		codeBuffer.clear();
		for (String code : globalFxCodes) {
			codeBuffer.add(code);
		}
		writers[2].writeShort(107);
		writers[2].writeShort(0);
		writers[2].writeStringVector(codeBuffer);
		writers[2].setName("市场-外汇-全球外汇");

		writers[3] = new PacketWriter(2955);
		codeBuffer.clear();
		for (String code : metalCodes) {
			codeBuffer.add(code);
		}
		writers[3].writeShort(107);
		writers[3].writeShort(0);
		writers[3].writeStringVector(codeBuffer);
		writers[3].setName("市场-外汇-国际贵金属");
		
		writers[4] = new PacketWriter(2955);
		codeBuffer.clear();
		for (String code : usdIndexCodes) {
			codeBuffer.add(code);
		}
		writers[4].writeShort(107);
		writers[4].writeShort(0);
		writers[4].writeStringVector(codeBuffer);
		writers[4].setName("市场-外汇-美元指数");

		return new NioRequest(writers);
	}

	/**
	 * put replaces any earlier entry, so running this again from each constructor leaves the map
	 * the same. All four metals and the USD index share one icon.
	 */
	public final void initCodeIcons() {
		codeIconMap.put("FEUSDCNY", R.drawable.ibusdcnyh);
		codeIconMap.put("FEUSDCNH", R.drawable.ibusdcnyh);
		codeIconMap.put("FECNYEUR", R.drawable.fecnyeur);
		codeIconMap.put("FECNYJPY", R.drawable.fecnyjpy);

		codeIconMap.put("IBUSDCNYC", R.drawable.ibusdcnyh);
		codeIconMap.put("IBEURCNYC", R.drawable.ibeurcnyc);
		codeIconMap.put("IBJPYCNYC", R.drawable.ibjpycnyc);
		codeIconMap.put("IBHKDCNYC", R.drawable.ibhkdcnyc);

		codeIconMap.put("FEEURUSD", R.drawable.fxeurusd);
		codeIconMap.put("FEUSDJPY", R.drawable.fxusdjpy);
		codeIconMap.put("FEUSDHKD", R.drawable.fxusdhkd);
		codeIconMap.put("FEGBPUSD", R.drawable.fxgbpusd);
		
		codeIconMap.put("FEXAUUSD", R.drawable.ixndx);
		codeIconMap.put("FEXAGUSD", R.drawable.ixndx);
		codeIconMap.put("FEXPDUSD", R.drawable.ixndx);
		codeIconMap.put("FEXPTUSD", R.drawable.ixndx);
		
		codeIconMap.put("FEUDI", R.drawable.ixndx);
	}

	@Override
	public void show() {
		// A fresh request is sent every time the screen is shown.
		super.show();
		refresh();
	}


}
