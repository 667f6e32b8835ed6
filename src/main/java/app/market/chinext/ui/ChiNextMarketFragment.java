/*
 * Drives a ChiNext market screen with several ranking tabs and an index strip. On each refresh it
 * batches one 2990 packet per tab, plus an index packet when index codes exist, into a single
 * repeating NioRequest. Replies pass through handleResponse to parseResponse, which turns each
 * packet into MarketStockVo rows. Tab rows go to the handler with the tab index as the message
 * code, while index rows go straight into minRequest. The tab-type constants, the order of
 * tabTitles and the title keys in getRequestCode must stay in step, because requests are built and
 * replies are routed by tabTitles[type].
 */
package app.market.chinext.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.IndexItem;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.FeatureSwitches;
import app.util.NumberFormatter;
import app.util.SanbanManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * 创业板行情二级页面
 */
public class ChiNextMarketFragment extends MarketBaseFragment {

	/**
	 * Index codes requested with the 107 packet. loadIndexCodes keeps indexNames the same
	 * length, so the i-th name belongs to the i-th code.
	 */
	public Vector<String> indexCodes;
	/**
	 * Each value is an index into tabTitles and is reused as the handler message code and as the
	 * listType passed to createListAdapter.
	 */
	public static int riseRankType = 0;// 涨幅榜
	public static int fallRankType = 1;// 跌幅榜
	public static int fiveMinuteChangeType = 2;// 5分钟涨跌幅
	public static int newListingType = 3;//上市初期
	public static int capitalFlowType = 4;// 资金流
	public static int turnoverRateType = 5;// 换手率
	public static int volumeRatioType = 6;// 量比
	public static int turnoverAmountType = 7;// 成交额
	public ArrayList<ArrayList<MarketStockVo>> list = new ArrayList<ArrayList<MarketStockVo>>();

	/**
	 * Sets up tab titles and index codes when the fragment is built, so refresh can use both
	 * without further setup.
	 */
	public ChiNextMarketFragment() {
		super();
		marketType = 20;

		// The order must match the type constants: getRequestCode(tabTitles[capitalFlowType])
		// needs to give the title that getRequestCode recognises as capital flow.
		tabTitles = new String[] { "涨幅榜", "跌幅榜", "5分钟涨跌幅", "上市初期","资金流","换手率", "量比","成交额" };
		loadIndexCodes();
	}

	/**
	 * Refills indexCodes in place and rebuilds indexNames at the same length, so parseResponse can
	 * read indexNames[i] for any i below indexCodes.size().
	 */
	public final void loadIndexCodes() {
		List<IndexItem> indexItems = SanbanManager.getInstance().getCybIndexes();

		if (indexCodes == null) {
			indexCodes = new Vector<String>();
		} else {
			indexCodes.clear();
		}
		// Every configured index gets the same display name. With no configured indexes, one fixed
		// code is used, so the index packet is still sent.
		if (indexItems != null && indexItems.size() > 0) {
			indexNames = new String[indexItems.size()];
			for (int i = 0; i < indexItems.size(); i++) {
				indexCodes.add(indexItems.get(i).getIndexCode());
				indexNames[i] = "创业板指";
			}
		} else {
			indexNames = new String[] { "创业板指" };
			indexCodes.add("SZ399006");
		}
	}

	@Override
	public void openMarketDetail(int child) {
		MarketManager manager = MarketManager.get();
		MarketVo vo = manager.getMarketVo("沪深市场");
		ArrayList<MarketVo> childList = manager.getChildList(vo.getName());
		// The loop does not stop at the first hit, so the last child with a matching name wins. If
		// none matches, the first child (0) is used.
		int index = 0;
		for (int i = 0; i < childList.size(); i++) {
			if ("创业板".equals(childList.get(i).getName())) {
				index = i;
			}
		}
		vo.setCurrentChild(index);

		Bundle bundle = new Bundle();
		Intent intent = Functions.createMarketListIntent(getActivity());
		MarketVo newVo = null;

		if (child == riseRankType) {// 涨幅榜
			bundle.putByte("SortType", (byte) 0);
		} else if (child == fallRankType) {// 跌幅榜
			bundle.putByte("SortType", (byte) 1);
		} else if (child == fiveMinuteChangeType) {// 5分钟涨跌幅
			// The five-minute tab switches to the fourth child of the "决策" list and runs the same
			// last-match search over that list's children.
			vo = manager.getChildList("决策").get(3);
			index = 0;
			childList = manager.getChildList(vo.getName());
			for (int i = 0; i < childList.size(); i++) {
				if ("创业板".equals(childList.get(i).getName())) {
					index = i;
				}
			}
			vo.setCurrentChild(index);

		} else if (child == capitalFlowType) {// 资金流
			// These sequenceID values match the sort bytes used for the same tabs in
			// buildRefreshRequest: 17 capital flow, 21 turnover rate, 20 volume ratio, 3 turnover
			// amount.
			vo = new MarketVo("创业板个股资金", true, false, 25);
			bundle.putInt("sequenceID", 17);
		} else if(child == turnoverRateType){//换手率
			bundle.putInt("sequenceID", 21);
		} else if(child == volumeRatioType){//量比
			bundle.putInt("sequenceID", 20);
		} else if(child == turnoverAmountType){//成交额
			bundle.putInt("sequenceID", 3);
		} else if (child == newListingType) {//上市初期
			newVo = new MarketVo("上市初期", false, false, 82);
		} else if (child == -100) {// 板块指数
			if (FeatureSwitches.isSupportNorthernSyndromeFifty()) {
				vo.setCurrentChild(childList, "沪深京指数");
			} else {
				vo.setCurrentChild(childList, "沪深指数");
			}
		} else {
			// An unknown child clears the intent, so nothing is started.
			intent = null;
		}

		// Only the new-listing tab swaps in newVo. Every other tab sends the vo picked above,
		// which may have had its current child changed.
		if (intent != null) {
			if (newVo != null) {
				vo = newVo;
			}
			bundle.putParcelable("market_vo", vo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Recolours the divider and stats row for the theme. footerView is recoloured only when
	 * statsView exists, because it sits inside that null check.
	 */
	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		if (lookFace != null && getActivity() != null) {
			switch (lookFace) {
				case BLACK:
					{
						divider.setBackgroundResource(R.color.theme_black_market_divider_block);
						if(statsView != null){
							statsView.setBackgroundResource(R.color.theme_black_market_bg_color);
							 ((TextView)statsView.findViewById(R.id.sz_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));// 文字
							 ((TextView)statsView.findViewById(R.id.pp_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));
							 ((TextView)statsView.findViewById(R.id.xd_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));
							 ((TextView)statsView.findViewById(R.id.pp)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_text));
							 footerView.setBackgroundResource(R.drawable.market_hs_footer_bg_black);
							 ((TextView)statsView.findViewById(R.id.sz)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_red_4));// 文字
							 ((TextView)statsView.findViewById(R.id.xd)).setTextColor(getActivity().getResources().getColor(R.color.theme_black_green_4));
						}
					}
					break;
				case WHITE:
					{
						divider.setBackgroundResource(R.color.theme_white_market_divider_block);
						if(statsView != null){
							statsView.setBackgroundColor(0);
							 ((TextView)statsView.findViewById(R.id.sz_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));// 文字
							 ((TextView)statsView.findViewById(R.id.pp_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
							 ((TextView)statsView.findViewById(R.id.xd_text)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
							 ((TextView)statsView.findViewById(R.id.pp)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
							 footerView.setBackgroundResource(R.drawable.market_hs_footer_bg_white);
							 ((TextView)statsView.findViewById(R.id.sz)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_stock_red));// 文字
							 ((TextView)statsView.findViewById(R.id.xd)).setTextColor(getActivity().getResources().getColor(R.color.theme_white_stock_green));
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Returns the index of the last child whose name equals market, or 0 when there is no match or
	 * the list is empty.
	 */
	public final int findChildIndex(String market, ArrayList<MarketVo> childList) {
		int index = 0;
		for (int i = 0; i < childList.size(); i++)
			if (market.equals(childList.get(i).getName())) {
				index = i;
			}
		return index;
	}

	/**
	 * Ranking requests always use opcode 25. The new-listing tab calls buildRequestPacket directly
	 * with opcode 82.
	 */
	public final PacketWriter buildQuoteRequest(int requestType, int sortField, int sortOrder, int stockGroupType) {

		return buildRequestPacket(25, requestType, sortField, sortOrder, stockGroupType);
	}

	/**
	 * 构建请求数据包
	 */
	public final PacketWriter buildRequestPacket(int opcode, int requestType, int sortField, int sortOrder,
			int stockGroupType) {
		// Layout is a short opcode, an int request type, the sortOrder byte, then the sortField
		// byte, a zero short and a short group value. For example, buildQuoteRequest(code, 1, 1,
		// 11) writes bytes 1, 1 and then the short 11.
		PacketWriter packet = new PacketWriter(2990);
		packet.writeShort(opcode);// 协议号
		packet.writeInt(requestType);
		packet.writeByte(sortOrder);
		packet.writeByte(sortField);
		packet.writeShort(0);
		packet.writeShort(stockGroupType);// 股票个数
		return packet;
	}

	/**
	 * Index packet: opcode 107, a zero int, then every code in indexCodes as a string vector.
	 */
	public final PacketWriter buildIndexListPacket() {
		PacketWriter packet = new PacketWriter(2990);
		packet.writeShort(107);
		packet.writeInt(0);
		packet.writeStringVector(indexCodes);
		return packet;
	}

	/**
	 * The request currently on auto-repeat. handleResponse compares by identity, so replies to any
	 * earlier request are ignored once refresh replaces it.
	 */
	public NioRequest pendingRequest;

	/**
	 * The shared timestamp tags every packet name and the request's account id, so all packets in
	 * one batch carry the same time.
	 */
	public final NioRequest buildRefreshRequest() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(new Date());

		List<PacketWriter> list = new ArrayList<PacketWriter>();

		// Rise and fall use the same request code, so the group value tells them apart: 10 here
		// and 11 for fall. parseResponse routes on the returned count, 10 to rise and 11 to fall.
		PacketWriter packet = buildQuoteRequest(getRequestCode(tabTitles[riseRankType]), 0, 1, 10);
		packet.setName("创业板-涨幅榜 TIME=" + time);
		list.add(packet);

		packet = buildQuoteRequest(getRequestCode(tabTitles[fallRankType]), 1, 1, 11);
		packet.setName("创业板-跌幅榜 TIME=" + time);
		list.add(packet);

		packet = buildQuoteRequest(getRequestCode(tabTitles[fiveMinuteChangeType]), 0, 25, 10);
		packet.setName("创业板-5分钟涨跌幅 TIME=" + time);
		list.add(packet);
		
		packet = buildQuoteRequest(getRequestCode(tabTitles[capitalFlowType]), 0, 17, 10);
		packet.setName("创业板-资金流入 TIME=" + time);
		list.add(packet);
		
		packet = buildQuoteRequest(getRequestCode(tabTitles[turnoverRateType]), 0, 21, 10);
		packet.setName("创业板-换手率榜 TIME=" + time);
		list.add(packet);
		
		packet = buildQuoteRequest(getRequestCode(tabTitles[volumeRatioType]), 0, 20, 10);
		packet.setName("创业板-量比 TIME=" + time);
		list.add(packet);
		
		packet = buildQuoteRequest(getRequestCode(tabTitles[turnoverAmountType]), 0, 3, 10);
		packet.setName("创业板-成交额 TIME=" + time);
		list.add(packet);
		
		// New listings also use the rise code, but with opcode 82. parseResponse checks packetType
		// 82 before comparing request codes, so this reply is not taken for the rise list.
		packet = buildRequestPacket(82, getRequestCode(tabTitles[newListingType]), 0, 1, 10);
		packet.setName("创业板-无涨跌限制 TIME=" + time);
		list.add(packet);

		// The index packet is skipped when there are no codes. A 107 reply would then have no code
		// list to match against.
		if (indexCodes != null && indexCodes.size() > 0) {// 当前指数
			packet = buildIndexListPacket();
			packet.setName("创业板-指数-列表 TIME=" + time);
			list.add(packet);
		}

		// All packets travel in one NioRequest, which refresh sends once and then repeats on a
		// timer.
		NioRequest request = new NioRequest(); 
		request.setRequests(list);
		request.setAccountId("创业板----自动包  NioRequest TIME=" + time);

		return request;
	}
	
	/**
	 * @return 标签标题对应的请求类型
	 */
	public final int getRequestCode(String title){
		int code;

		// The title must equal a tabTitles entry exactly. Rise, fall and new listing share a code,
		// and any other title falls to the default.
		switch (title) {
		case "涨幅榜":
		case "跌幅榜":
		case "上市初期":
			code = (536904184+0); 
			break;
		case "5分钟涨跌幅":
			code = (536903840+0);
			break;
		case "资金流":
			code = (536908944+0); 
			break;
		case "换手率":
			code = (536904185+0); 
			break;
			
		case "量比":
			code = (536870920+0); 
			break;
		case "成交额":
			code = (536903809+0); 
			break;

		default:
			code = (536870912+0); 
			break;
		}
		return code;
	}

	/**
	 * Reply entry point. Any exception while parsing is caught and dropped, so a bad packet leaves
	 * the lists as they were and skips onResponseHandled.
	 */
	@Override
	public void handleResponse(Request request, Response response) {
		try {
			// Only the current pendingRequest is handled. Marking it error-free happens before the
			// null and type checks.
			if (request == pendingRequest) {
				request.setError(Boolean.FALSE);
				PacketResponse packetResponse = (PacketResponse) response;
				if (packetResponse == null)
					return;

				PacketResponse.ResponseData responseData = packetResponse.getResponseData();
				if (responseData == null)
					return;

				// 2990 is the packet type used by every PacketWriter built here. Any other reply
				// type is ignored.
				if (responseData.type != 2990) {
					return;
				}
				parseResponse(responseData);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads a shared header, then one of two record layouts chosen by packetType: 107 for indexes,
	 * 25 or 82 for ranking lists. Any other type only closes the reader.
	 */
	public final void parseResponse(PacketResponse.ResponseData data) {
		byte[] dataBuffer = data.data;
		ByteReader reader = new ByteReader(dataBuffer);
		// The header is a short packet type, an int request type, an unused short, then a short
		// record count. The reads must follow this order for the record fields that come after.
		int packetType = reader.readShort();
		int requestType = reader.readInt();

		reader.readShort();// 分组类型
		int count = reader.readShort();// 股票总数

		ArrayList<MarketStockVo> klineInfo = new ArrayList<MarketStockVo>();

		// Each index record holds two strings and two bytes, then six ints. Only four of the ints
		// are kept, but the others must still be read to stay aligned with the next record.
		if (packetType == 107) {
			for (int i = 0; i < count; i++) {
				MarketStockVo vo = new MarketStockVo();

				String stockCode = reader.readString();
				String stockName = reader.readString();
				vo.setStockCode(stockCode);
				vo.setStockName(stockName);
				vo.setDecl(reader.readByteSafe());// 小数位数
				vo.setType(reader.readByteSafe());

				vo.setZs(reader.readInt());// 昨收
				reader.readInt();

				vo.setZxData(reader.readInt());// 最新数据
				reader.readInt();
				reader.readInt();
				vo.setCje(reader.readInt());// 成交金额
				vo.setLoanable(false);// 是否可融资融券
				klineInfo.add(vo);
			}
			// Inserts placeholder rows for codes missing from the reply, using the fallback names.
			// With codes [A, B] and a reply holding only [B], i=0 finds B where A should be and
			// inserts A, giving [A, B]. At i=1 B matches.
			if (klineInfo.size() < indexCodes.size()) {
				for (int i = 0; i < indexCodes.size(); i++) {
					if (klineInfo.size() <= i || !indexCodes.get(i).equals(klineInfo.get(i).code)) {
						MarketStockVo vo = new MarketStockVo();
						String stockCode = indexCodes.get(i);
						String stockName = indexNames[i];

						vo.setStockCode(stockCode);
						vo.setStockName(stockName);
						klineInfo.add(i, vo);
					}
				}
			}
			// Index rows are stored under the key tabTitles.length (8), one past the last tab
			// index. The adapter is notified directly here rather than through the handler.
			minRequest.put(tabTitles.length, klineInfo);
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
		} else if (packetType == 25 || packetType == 82) {
			Stock2990Vo vo = new Stock2990Vo();
			// At most 10 rows are decoded, even for the fall list's count of 11. The single
			// Stock2990Vo is re-filled from the reader for each row.
			for (int i = 0; i < count && i < 10; i++) {
				MarketStockVo info = new MarketStockVo();
				vo.decode(reader, packetType, requestType);
				info.setStockCode(vo.code);
				info.checkIsRalraTor();
				info.setStockName(vo.name);
				info.setDecl(vo.decLen);
				info.setZs(vo.zshou);
				info.setZxData(vo.zx);
				info.setCje(vo.cje);
				info.setType(vo.type);
				info.ggss = vo.ggsm;
				info.setLb(vo.lb);
				info.isKStock = vo.isKStock;
				info.isChuangYe = vo.isChuangYe;
				info.isChuangYeZhuCe = vo.isChuangYeZhuCe;
				info.gdr = vo.gdr;
				info.isCDR = vo.isCDR;
				// 5分钟涨跌幅
				String fiveinfo = NumberFormatter.formatChange(vo.zsu, NumberFormatter.formatPrice(vo.zx, vo.decLen));

				// "--" is kept as it is. A value that already has a minus sign only gets "%", and
				// any other value gets a leading "+". For example, "1.23" becomes "+1.23%".
				if(fiveinfo.trim().equals("--")){
					info.setFiveZf(fiveinfo);
				}else if (fiveinfo.contains("-")) {
					info.setFiveZf(fiveinfo + "%");
				} else {
					info.setFiveZf("+" + fiveinfo + "%");
				}
				info.setLoanable(vo.isLoanable);
				info.setFiveColor(NumberFormatter.changeColor(vo.zsu + 10000, 10000));

				/*
				 * 添加资金净额：当日资金流入减去流出
				 */
				int stockJE = vo.drzjlr - vo.drzjlc;
				// Net flow is inflow minus outflow. For example, 500 - 800 = -300 formats with a
				// minus sign, so no "+" is added, while a positive result gets one.
				String stockJEStr = Functions.formatAmount(stockJE);
				if(!stockJEStr.contains("-")){
					stockJEStr = "+" +stockJEStr;
				}
				
				info.setJe(stockJEStr);
				info.setJeColor(NumberFormatter.amountColor(stockJE));

				/*
				 * 添加换手率
				 */
				String currentHsl = NumberFormatter.formatTurnover(vo.hs);
				if(currentHsl.trim().equals("--")){
					info.setHsl(currentHsl);
				}else{
					info.setHsl(currentHsl + "%"); 
				}
				// The turnover colour is fixed by the theme read at parse time, so a theme change
				// shows only after the next reply is parsed.
				if(ThemeManager.getInstance().getLookFace() == LookFace.WHITE){
					info.setHslColor(0xff666666);
				}else{
					info.setHslColor(0xffA9B4C0);
				}
				klineInfo.add(info);
			}
			reader.close();
			// Checked before the request-code tests, because an 82 reply carries the same request
			// code as rise and fall.
			if (packetType == 82) {// 上市初期
				sendResultMessage(newListingType, klineInfo);
			} else if (requestType == getRequestCode(tabTitles[riseRankType])) {
				// A rise-code reply with any count other than 10 or 11 is decoded but sent to no
				// tab.
				if (count == 10) {
					sendResultMessage(riseRankType, klineInfo);
				} else if (count == 11) {
					sendResultMessage(fallRankType, klineInfo);
				}
			} else if (requestType == getRequestCode(tabTitles[fiveMinuteChangeType])) {// 5分钟涨跌幅
				sendResultMessage(fiveMinuteChangeType, klineInfo);
			} else if (requestType == getRequestCode(tabTitles[capitalFlowType])) {// 资金流入
				sendResultMessage(capitalFlowType, klineInfo);
			} else if(requestType == getRequestCode(tabTitles[turnoverRateType])){//换手率
				sendResultMessage(turnoverRateType, klineInfo);
			} else if(requestType == getRequestCode(tabTitles[volumeRatioType])){//量比
				sendResultMessage(volumeRatioType, klineInfo);
			} else if(requestType == getRequestCode(tabTitles[turnoverAmountType])){//成交额
				sendResultMessage(turnoverAmountType, klineInfo);
			} else {
				String msg ="requestType=" + requestType; 
			}
		} else {
			reader.close();
		}
		// Runs for every 2990 reply that parses without an exception, including index replies and
		// unknown packet types.
		onResponseHandled();
	}

	/**
	 * Restarts polling: it builds a fresh batch, makes it the pendingRequest, and sends it once
	 * now before the timer repeats it.
	 */
	@Override
	public void refresh() {
		super.refresh();

		int delay = AppConfig.getInstance().getRefreshPeriod();

		// The configured period is in seconds, and 0 becomes 5. The timer takes milliseconds, so a
		// period of 3 gives 3000.
		if (delay == 0) {
			delay = 5;
		}
		setAutoRequestPeriod(delay * 1000);

		// The listener is registered before the first send, so even the immediate reply reaches
		// handleResponse.
		pendingRequest = buildRefreshRequest();
		registRequestListener(pendingRequest);
		setAutoRequest(pendingRequest);
		startAutoRequestPeriod();
		sendRequest(pendingRequest);
		afterRefresh();
	}

	/**
	 * The message code is the tab index and the payload is the parsed row list, so the handler can
	 * tell which tab to fill.
	 */
	public final void sendResultMessage(int index, ArrayList<MarketStockVo> data) {
		Message msg = handler.obtainMessage(index, data);
		handler.sendMessage(msg);
	}

	/**
	 * Maps each tab to a column mode for MarketHSListAdapter; rise and fall share mode 0. All
	 * adapters read the shared minRequest map.
	 */
	@Override
	public MarketListAdapter createListAdapter(int listType) {
		if (listType == riseRankType || listType == fallRankType) {
			return new MarketHSListAdapter(null,0, getActivity(), minRequest, 0).setIsAdjust(true).setmMarketBaseFragment(this);	
		} else if (listType == fiveMinuteChangeType) {
			return new MarketHSListAdapter(null, 1, getActivity(), minRequest, 0).setIsAdjust(true).setmMarketBaseFragment(this);
		}else if(listType == turnoverRateType){
			return new MarketHSListAdapter(null, 3, getActivity(), minRequest, 0).setIsAdjust(true).setmMarketBaseFragment(this);
		}else if(listType == newListingType){
			return new MarketHSListAdapter(null, 11, getActivity(), minRequest, 0).setIsAdjust(true).setmMarketBaseFragment(this);
		}else if(listType == volumeRatioType){
			return new MarketHSListAdapter(null, 8, getActivity(), minRequest, 0).setIsAdjust(true).setmMarketBaseFragment(this);
		}else if(listType == capitalFlowType){
			return new MarketHSListAdapter(null, 2, getActivity(), minRequest, 0).setIsAdjust(true).setmMarketBaseFragment(this);
		}else if(listType == turnoverAmountType){
			return new MarketHSListAdapter(null, 6, getActivity(), minRequest, 0).setIsAdjust(true).setmMarketBaseFragment(this);
		}
		// Any other listType passes straight through as the mode, without setIsAdjust or the
		// fragment link.
		return new MarketHSListAdapter(null, listType, getActivity(), minRequest, 0);
	}
}
