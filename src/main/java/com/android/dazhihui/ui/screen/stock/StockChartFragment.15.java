package com.android.dazhihui.ui.screen.stock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.Stock3329Vo;
import com.android.dazhihui.ui.model.stock.Stock3344Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.TabSelection;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.bean.TickItem;

import app.core.LoadStateListener;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.core.base.ui.config.AppConfig;
import app.signing.BaseFragment;
import app.trade.protocol.TradeConfig;
import app.core.base.ui.widget.chart.PriceFormatter;
import app.util.FeatureSwitches;
import app.util.StockClassifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StockChartFragment extends BaseFragment implements
		PullToRefreshBase.i_2, View.OnClickListener, StockChartPager.PageListener,
		NetworkManager.RequestListener, ILoginListener, StockBottomFastWidget.ToggleListener, LoadStateListener,
		StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener,
		IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
		IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

	/** 分时点推消息式样号 */
	public static final int[] STYLE_IDS = { 4128, 1073140515 };

	public NioRequest bondDealRequest2;
	public NioRequest bondDetailRequest;
	public NioRequest bondDealRightRequest;
	public NioRequest bond3329Request;
	public NioRequest dataRequest;

	public StockChartHeaderTitleView headerTitleView;

	public ImageView arrowView;

	public NioRequest auctionRequest;

	/** 股票图表组件 */
	public StockChartContainer chartContainer;

	/** 当前显示的股票信息 */
	public StockVo stockVo;

	/** 标题名称 */
	public TextView titleTextView;

	public int pageIndex;

	/** 横屏显示的title */
	public StockLandTitle landTitle;

	public TabSelection tabSelection;

	public View rootView;

	/** 上次点推刷新时间 */
	public long minuteMessageRequestTime;

	public HistoryMinChartView historyChartView;

	/** 股票列表 */
	public Vector<StockVo> stockList;

	/** 数据源 */
	public final AppConfig dataManager = AppConfig.getInstance();

	public int themeColor = -16732935;

	/**
	 * 处理2976数据
	 */
	public final void handleApi2976Packet(byte[] byteData) {
		if (stockVo == null) {
			return;
		}
		if (byteData != null) {

			ByteReader br = new ByteReader(byteData);
			try {
				// 包头字段
				for (int i = 0; i < 14; i++) {
					br.readShort();
				}

				StockVo.Api2977 api2977 = stockVo.getmApi2976();
				// 请求起始ID
				br.readInt();
				// 结束Id
				br.readInt();
				int len = br.readShort();
				api2977.items.clear();
				for (int i = 0; i < len; i++) {
					ShortThreadVo vo = new ShortThreadVo();
					vo.decode2976(br);
					vo.code = stockVo.getCode();
					vo.name = stockVo.getName();
					// Inserting at index 0 stores the items in reverse of their packet order. Any
					// parse error leaves the list partly filled.
					api2977.items.add(0, vo);
				}

				stockVo.setmApi2976(api2977);
			} catch (Exception e) {
			}
			br.close();
		}
	}

	/**
	 * 请求3329 可转债或可转债正股数据
	 */
	public final void request3329Data() {
		if (stockVo == null) {
			return;
		}
		PacketWriter parser = Stock3329Vo.getWrap(stockVo);
		if (parser != null) {
			bond3329Request = new NioRequest(parser);
			bond3329Request.setAccountId("3329 可转债或可转债正股数据请求");
			registRequestListener(bond3329Request);
			sendRequest(bond3329Request);
		} else {
			bond3329Request = null;
		}
	}

	public void enableDetailSwitchChange() {
		chartContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
	}

	@Override
	public void finishMarketDispatch() {
		// Throttles redraws: a dispatch over 500 ms after the last one redraws at once; closer
		// ones replace any pending redraw with one 500 ms later, so a burst yields one trailing
		// refresh.
		if (System.currentTimeMillis() - minuteMessageRequestTime > 500L) {
			messageHandler.sendEmptyMessage(7);
		} else {
			messageHandler.removeMessages(7);
			messageHandler.sendEmptyMessageDelayed(7, 500L);
		}
		minuteMessageRequestTime = System.currentTimeMillis();
	}

	public final void clearBondRequests() {
		StringBuilder builder = new StringBuilder().append("clearBondRequest mStockVo code=");
		builder.append(stockVo != null ? stockVo.getCode() : null).toString();
		bondDealRequest2 = null;
		bondDetailRequest = null;
		bondDealRightRequest = null;
	}

	public boolean isMinChartShowing() {
		return historyChartView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 处理分时点推数据
	 */
	public final void handleMinChartPacket(byte[] byteData) {
		if (stockVo == null) {
			return;
		}
		ByteReader br = new ByteReader(byteData);
		int style = br.readInt();
		// 股票类型
		int stockType = br.readShort();
		// Only stock type 1 is handled; other types and pushes for another code are dropped, the
		// latter also cancelling the 2978 subscription.
		if (stockType != 1) {
			br.close();
			return;
		}
		// 市场ID
		br.readShort();
		// 股票代码
		String code = br.readString();

		if (!code.equals(stockVo.getCode())) {
			cancelRequest2978();
			br.close();
			return;
		}

		int[] styleIds = STYLE_IDS;
		if (style == styleIds[0]) {
			// 参考价格 (pre-close)
			int preClose = br.readInt();
			// 最新价
			int open = br.readInt();
			// A changed reference price moves the minute chart base, so it is rescaled only while
			// that chart is shown.
			if (stockVo.getCp() != preClose) {
				stockVo.setCp(preClose);
				if (chartContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART) {
					updateMinChartBasePrice();
					chartContainer.getMinChartContainer().getTreadPriceView()
							.postInvalidate();
				}
			}
			stockVo.setZxj(open);
			chartContainer.refreshPriceInfo();
			landTitle.postInvalidate();
			chartContainer.getmPriceView().postInvalidate();
			// Pushed prices only widen the day's high and low; zero means no trade and is ignored.
			if (open > 0) {
				if (open > stockVo.getmUp()) {
					stockVo.setmUp(open);
					chartContainer.getmDetailView().postInvalidate();
				} else if (open < stockVo.getmDp()) {
					stockVo.setmDp(open);
					chartContainer.getmDetailView().postInvalidate();
				}
			}
		} else if (style == styleIds[1]) {
			br.readString();
			// 股票状态:7-停牌;8-休市;17-暂停交易;5-闭市
			int tradeStatus = br.readByteSafe();
			// 小数位数
			int decimalLen = br.readByteSafe();
			// 参考价格 (pre-close)
			int preClose = br.readInt();
			// 差别集合竞价现量
			int splitVol = br.readInt();
			// 时间
			int time = br.readInt();
			// 最新价
			int latestPrice = br.readInt();

			// 以上状态时不更新昨收
			if (tradeStatus != 7 && tradeStatus != 8 && tradeStatus != 17
					&& tradeStatus != 5 && stockVo.getCp() != preClose) {
				stockVo.setCp(preClose);
				if (chartContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART) {
					updateMinChartBasePrice();
					chartContainer.getMinChartContainer()
							.getTreadPriceView().postInvalidate();
				}
			}
			stockVo.setmDecimalLen(decimalLen);
			stockVo.setZxj(latestPrice);
			// 当日总量
			long totalVol = PriceFormatter.decodeNumber(br.readInt());
			// For the classified stock kinds and funds, the auction volume arrives separately and
			// is added to the day total so per-push deltas include it.
			if (splitVol > 0
					&& (StockClassifier.hasBit5Vo(stockVo)
							|| StockClassifier.hasBit19Vo(stockVo)
							|| Functions.isFund(stockVo.getType(), stockVo.getMarketType()))) {
				totalVol += splitVol;
			}
			int sellEntrustNum = br.readInt();

			long totalValue = PriceFormatter.decodeNumber(br.readInt());
			// 成交均价
			int curPrice = br.readInt();

			long preHold = stockVo.getNP2978();
			long preTotalVol = stockVo.getCjl2978();

			int dealPrice;
			if (((!StockClassifier.hasExtendedStatus(stockVo.getStockExtendedStatus())
					&& !Functions.isFund(stockVo.getType(), stockVo.getMarketType()))
					|| !stockVo.getStock3302Vo().isAfterHoursTrading())
					&& !StockClassifier.useAveragePrice(stockVo)) {
				dealPrice = latestPrice;
			} else {
				dealPrice = curPrice;
			}

			// 分析最近推送数据和之前推送数据做计算
			int lastCurPrice;
			// Average price from the last stored deal, index 7, is the baseline for the step; with
			// no earlier deal the step is zero.
			if (stockVo.getMinDealData() != null
					&& stockVo.getMinDealData().size() > 0
					&& ((int[]) stockVo.getMinDealData()
							.get(stockVo.getMinDealData().size() - 1)).length > 7) {
				lastCurPrice = ((int[]) stockVo.getMinDealData()
						.get(stockVo.getMinDealData().size() - 1))[7];
			} else {
				lastCurPrice = curPrice;
			}

			int vibrate = curPrice - lastCurPrice;
			int dealType;
			// The step of the running average price is compared against the trade count; buy is
			// half of their sum, so e.g. count 10 and step 4 give buy 7 and sell 3. A step larger
			// than the count falls back to type 1.
			if (Math.abs(vibrate) <= sellEntrustNum) {
				int buy = (sellEntrustNum + curPrice - lastCurPrice) / 2;
				int sell = sellEntrustNum - buy;
				if (buy == 0 && sell > 0) {
					dealType = 6;
				} else if (buy > 0 && sell == 0) {
					dealType = 5;
				} else if (latestPrice > 0) { // 股票有现价情况下
					if (buy > sell) {
						dealType = 3;
					} else if (buy < sell) {
						dealType = 2;
					} else {
						dealType = 8; // 打平
					}
				} else if (buy <= sell) { // 股票无现价情况下
					if (buy < sell) {
						dealType = 4;
					} else {
						dealType = 7; // 打平
					}
				} else {
					dealType = 1;
				}
			} else {
				dealType = 1;
			}

			int[] dealsData = new int[9];
			// 时间
			dealsData[0] = time;
			// 成交价
			dealsData[1] = dealPrice;
			// 成交量
			if (preTotalVol == 0L) {
				int nLastTime = stockVo.getPushTime();
				if (FeatureSwitches.isSupportThreeMarketStock20200107()
						&& totalVol != 0L
						&& time != nLastTime
						&& nLastTime > 91500 && nLastTime <= 92500) {
					// Integer times compared with 91500 and 92500 are in HHMMSS form.
					dealsData[2] = (int) (totalVol - preTotalVol);
				} else {
					dealsData[2] = 0;
				}
			} else {
				dealsData[2] = (int) (totalVol - preTotalVol);
			}
			if (StockClassifier.hasBit5Vo(stockVo)) {
				dealsData[2] *= stockVo.getUnit();
			}
			// 涨幅
			dealsData[3] = PriceFormatter.getRiseRate(dealPrice, preClose);
			if (totalValue > preHold) {
				dealsData[4] = -11753174;
			} else {
				dealsData[4] = -1099463;
			}
			// 震荡
			dealsData[5] = vibrate;
			dealsData[6] = dealType;
			dealsData[7] = curPrice;
			// 5档
			int[][] arr = new int[10][3];
			int[] dealsArr = new int[20];
			// The five bid levels are stored in reverse, best bid at row 4, and the asks at rows 5
			// to 9 best first, so rows 4 and 5 are the inner quotes. dealsArr keeps wire order:
			// bids in 0 to 9, asks in 10 to 19, price then volume.
			for (int i = 0; i < 5; i++) {
				int k = 4 - i;
				arr[k][0] = br.readInt();
				dealsArr[i * 2] = arr[k][0];
				arr[i + 5][0] = br.readInt();
				dealsArr[10 + i * 2] = arr[i + 5][0];
				arr[k][1] = br.readInt();
				dealsArr[i * 2 + 1] = arr[k][1];
				arr[i + 5][1] = br.readInt();
				dealsArr[11 + i * 2] = arr[i + 5][1];
				// 买涨幅
				arr[k][2] = PriceFormatter.getRiseRate(arr[k][0], preClose);
				// 卖涨幅
				arr[i + 5][2] = PriceFormatter.getRiseRate(
						arr[i + 5][0], preClose);
			}

			// 盘前数据推送: 买卖第一档价格相同时记录盘前撮合数据
			if (FeatureSwitches.isSupportThreeMarketStock20200107()
					&& stockVo.getMinLength() < stockVo.getMinTotalPoint()
					&& dealsArr[0] == dealsArr[10] && dealsArr[0] != 0) {
				long[] infos = new long[7];
				int triggerPrice = dealsArr[0];
				// 时间
				infos[0] = time;
				// 触发价
				infos[1] = triggerPrice;
				// 匹配量
				infos[2] = dealsArr[1];
				int matchVol = dealsArr[3];
				int sellMatchVol = dealsArr[4];
				// A negative trigger price marks that only buy-side unmatched volume exists; the
				// rise rate uses its absolute value.
				if (matchVol > 0 && sellMatchVol == 0) {
					infos[1] = -triggerPrice;
					infos[3] = matchVol;
				} else {
					infos[3] = sellMatchVol;
				}
				// 精确到秒
				infos[4] = Functions.toSeconds(time);
				// 涨幅
				infos[5] = PriceFormatter.getRiseRate(
						Math.abs(triggerPrice), stockVo.getCp());
				String.format("push time:%d,price:%d,matchVol:%d,unmatchVol:%d",
						infos[0], infos[1], infos[2], infos[3]);

				long[] preInfos = stockVo.getStock3320Vo()
						.getLatestPushItem();
				// Only stored when any of time, price, matched or unmatched volume differs from
				// the last saved item, so repeated pushes do not duplicate entries.
				if (preInfos == null || preInfos[0] != infos[0]
						|| preInfos[1] != infos[1]
						|| preInfos[2] != infos[2] || preInfos[3] != infos[3]) {
					stockVo.saveBeforeTradeData(infos);
				}
			}

			stockVo.savePushTime(time);

			// Best bid and ask equal in both price and volume flags the deal as a crossed quote.
			if (arr[4][0] != 0 && arr[4][0] == arr[5][0] && arr[4][1] != 0
					&& arr[4][1] == arr[5][1]) {
				dealsData[8] = 1;
			}

			// Zero-volume pushes do not add a deal row; the list keeps at most the latest 20 rows,
			// oldest removed first.
			if (dealsData[2] > 0) {
				String.format("push time:%d,price:%d,vol:%d",
						dealsData[0], dealsData[1], dealsData[2]);
				stockVo.saveMinDealData(dealsData);
				List<int[]> items = stockVo.getMinDealData();
				items.add(dealsData);

				// 删除最前面的一个
				if (items.size() > 20) {
					items.remove(0);
				}
			}

			stockVo.set2940DealsData(dealsArr, 2978);
			// Totals are saved after the deltas above are computed, because they serve as the
			// previous values for the next push.
			stockVo.setNP2978(totalValue);
			stockVo.setCjl2978(totalVol);

			chartContainer.refreshPriceInfo();

			stockVo.setMinFiveRange(arr);

			chartContainer.getmPriceView().postInvalidate();
			if (chartContainer.getBondContainer() != null) {
				chartContainer.getBondContainer().onSwitchDetailDataChange();
			}

			if (chartContainer.getMinChartContainer() != null
					&& chartContainer.getMinChartContainer()
							.getTradeVolumnView() != null) {
				chartContainer.getMinChartContainer().getTradeVolumnView()
						.postInvalidate();
			}

			if (latestPrice > 0) {
				if (latestPrice > stockVo.getmUp()) {
					stockVo.setmUp(latestPrice);
					chartContainer.getmDetailView().postInvalidate();
				} else if (latestPrice < stockVo.getmDp()) {
					stockVo.setmDp(latestPrice);
					chartContainer.getmDetailView().postInvalidate();
				}
			}

			if (!isOptionStock(stockVo) && !isAbbreviateExpansionStock(stockVo)) {
				chartContainer.getMinChartContainer().getDetailSwitchView()
						.updateDetail(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
			}
			chartContainer.getMinChartContainer().getDetailSwitchView()
					.updateDetail(MinChartDetailSwitchView.MinChartDetailSwitchType.DEAL_DETAIL_DATA);
			landTitle.postInvalidate();
		}
		headerTitleView.refresh();
		updateDetailPopup();
		br.close();
	}

	public void request3344Data() {
		if (FeatureSwitches.isSupportAbbreviateExpansion() || TradeConfig.isTradeFlagOn()) {
			auctionRequest = Stock3344Vo.buildRequest(stockVo != null ? stockVo.getCode() : null);
			registRequestListener(auctionRequest);
			sendRequest(auctionRequest);
			messageHandler.removeMessages(310);
			// A temporary suspension re-requests the auction data every 5 seconds through message
			// 310; other states cancel the pending retry.
			if (stockVo != null && stockVo.isTemporarySuspension()) {
				// 临时停牌时5秒后再次请求
				messageHandler.sendEmptyMessageDelayed(310, 5000L);
			}
		}
	}

	public void setCloseButtonVisibility(int visible) {
		arrowView.setVisibility(visible);
	}

	/**
	 * 更新tick数据
	 * 
	 * @param tickItems
	 */
	public final void updateTickDeals(List<TickItem> tickItems) {
		if (tickItems == null || tickItems.isEmpty() || !isAdded()) {
			return;
		}
		String dynamicPattern = buildDecimalPattern();
		List<int[]> data = new ArrayList<int[]>();
		for (int i = 0; i < tickItems.size(); i++) {
			TickItem item = tickItems.get(i);
			int[] dealsData = new int[7];
			// Tick times and prices are scaled to integers with the stock's decimal pattern,
			// matching the pushed deal format; the last tick's volume becomes the current volume.
			dealsData[0] = new BigDecimal(item.getTransactionTime()).intValue();
			dealsData[1] = Functions
					.toScaledValue(item.getTransactionPrice(), dynamicPattern).intValue();
			if (StockClassifier.hasBit5Vo(stockVo)) {
				dealsData[2] = Functions
						.toScaledValue(item.getSingleVolume(), dynamicPattern).intValue();
			} else {
				dealsData[2] = new BigDecimal(item.getSingleVolume()).intValue();
			}
			dealsData[3] = PriceFormatter.getRiseRate(dealsData[1], stockVo.getCp());
			// Status "S" gets the same colour value used for pushes whose turnover rose.
			if (item.getTransactionStatus().equals("S")) {
				dealsData[4] = -11753174;
			} else {
				dealsData[4] = -1099463;
			}
			dealsData[5] = 0;
			dealsData[6] = 1;
			data.add(dealsData);
			if (i == tickItems.size() - 1) {
				stockVo.setmXsVol(dealsData[2]);
			}
		}
		stockVo.setMinDealData(data);

		minChartHandler.sendEmptyMessage(103);
	}

	/**
	 * 处理五日详细网络数据
	 */
	public final void handleFiveDayPacket(byte[] pk, boolean isFullScreen) {
		int dateTime;
		int closePrice;
		int dayNo;
		StockVo.FiveDayData[] ffs;
		StockVo.FiveDayData ff;
		int[][] minData;
		int[] minVol;
		int minLen;
		try {
			ByteReader reader = new ByteReader(pk);

			int cycle = reader.readByteSafe();
			int fieldFlag = reader.readByteSafe();
			reader.readShort();
			int pointCount = reader.readShort();
			int capacity;
			int[][] pointData;
			int[] pointVol;
			if (isFullScreen) {
				// 需除时间周期，设置分时图的容量
				boolean hasTime = (fieldFlag & 0x01) != 0;
				int totalTime = 0;
				if (hasTime) {
					// 时间段
					int totalNum = reader.readShort();
					for (int i = 0; i < totalNum; i++) {
						int low = reader.readShort();
						int high = reader.readShort();
						int hours1 = toHundreds(low);
						int hours2 = toHundreds(high);
						int minute1 = minuteOf(low);
						int minute2 = minuteOf(high);

						int minuteCount;
						// A session whose end hour is earlier than its start hour crosses
						// midnight; minutes up to 24:00 are added to minutes after 00:00.
						if (hours1 <= hours2) {
							minuteCount = (hours2 - hours1) * 60 + (minute2
									- minute1);
						} else {
							minuteCount = hours2 * 60 + minute2
									+ ((23 - hours1) * 60 + (60 - minute1));
						}

						totalTime += minuteCount / cycle;
					}
				}
				// 异常情况按240计算
				capacity = (totalTime <= 0 ? 240 : totalTime) + 1;
				// Extra points beyond the capacity are not read, so the trailing date, close and
				// day fields are then read from the wrong offsets.
				if (pointCount > capacity) {
					pointCount = capacity;
				}
				// 数据
				pointData = new int[pointCount][5];
				pointVol = new int[pointCount];
				for (int i = 0; i < pointData.length; i++) {
					if (hasTime) {
						pointData[i][0] = reader.readInt();
					}
					int price = reader.readInt();
					int vol = (fieldFlag & 0x02) != 0 ? reader.readInt() : 0;
					int avgPrice = (fieldFlag & 0x04) != 0 ? reader.readInt() : 0;
					int extra = (fieldFlag & 0x08) != 0 ? reader.readInt() : 0;
					pointData[i][1] = price;
					pointData[i][2] = avgPrice;
					pointData[i][3] = vol;
					pointData[i][4] = extra;
					pointVol[i] = pointData[i][3];
				}
			} else {
				pointData = null;
				pointVol = null;
				capacity = 0;
			}
			// 日期
			dateTime = reader.readInt();
			// 收盘价
			closePrice = reader.readInt();
			// 天序
			dayNo = reader.readByteSafe();
			reader.close();

			ffs = stockVo.getFiveDayDatas();
			// dayNo 0 is the newest day and sits in the last slot of the array; an index beyond
			// the array drops the packet.
			if (dayNo > ffs.length - 1) {
				return;
			}
			ff = ffs[ffs.length - 1 - dayNo];
			if (dayNo == 0 && ff != null) {
				// 如果不是最新交易日，清空五日数据，重新请求
				if (ff.dateTime > 0 && ff.dateTime != dateTime) {
					stockVo.clearFiveDayDatas();
					chartContainer.getFiveDayChartLayout().clearChart();
					requestFiveDayData(true);
					return;
				}
				minData = ff.mMinData;
				minVol = ff.mMinVol;
				minLen = ff.minLen;
			} else {
				minData = null;
				minVol = null;
				minLen = 0;
			}

			// 五日图分时坐标画点
			if (pointData != null && pointData.length > 0 && capacity > 0) {
				int len = pointData.length;
				if (minData == null) {
					minData = new int[capacity][];
					minVol = new int[capacity];
				}
				if (minLen != 0) {
					// 有历史缓存数据，从后向前查找与新数据第一条时间相同的位置
					int firstTime = pointData[0][0];
					int start = minLen - 1;
					// Walks back from the newest cached point to find where this packet's first
					// time already sits, so a resent tail overwrites its earlier copy instead of
					// being appended twice; if no match is found, start becomes minLen and the new
					// points are appended.
					while (start >= 0 && minData[start][0] != firstTime) {
						start--;
					}
					if (start < 0) {
						start = minLen;
					}
					int end = start + len;
					// With start at least 0 and len above 0, end always exceeds minLen - 1, so the
					// copy happens whenever points arrived; minLen then ends at the last copied
					// point.
					if (end >= minLen) {
						System.arraycopy(pointData, 0, minData, start, len);
						System.arraycopy(pointVol, 0, minVol, start, len);
						minLen = end;
					}
				} else {
					// 没有缓存的数据
					System.arraycopy(pointData, 0, minData, 0, len);
					System.arraycopy(pointVol, 0, minVol, 0, len);
					minLen = len;
				}

				// 修正价格为0的数据
				if (minData[0][1] == 0) {
					// 第一条数据只能用收盘价修正
					minData[0][1] = closePrice;
					minData[0][2] = closePrice;
				}
				// Forward pass: a zero price, average or volume takes the previous point's value;
				// it stops before the last slot and skips null rows, so a gap after a null row
				// stays zero here.
				for (int i = 1; i < minData.length - 1; i++) {
					if (minData[i] == null) {
						continue;
					}
					if (minData[i][1] == 0) {
						minData[i][1] = minData[i - 1][1];
					}
					if (minData[i][2] == 0) {
						minData[i][2] = minData[i - 1][2];
					}
					if (minVol[i] == 0) {
						minVol[i] = minVol[i - 1];
					}
				}
				// Backward pass fills zeros still left from the next point; it starts at the last
				// index, so minData[i + 1] there is out of range and is only reached when the last
				// row is non-null with a zero field, which the outer catch turns into a return.
				for (int i = minData.length - 1; i >= 0; i--) {
					if (minData[i] == null) {
						continue;
					}
					if (minData[i][1] == 0) {
						minData[i][1] = minData[i + 1][1];
					}
					if (minData[i][2] == 0) {
						minData[i][2] = minData[i + 1][2];
					}
					if (minVol[i] == 0) {
						minVol[i] = minVol[i + 1];
					}
				}

				// Field 3 becomes the per-point volume as the difference of neighbouring minVol
				// values, which are treated as running totals; e.g. 1200 then 1500 gives 300. Null
				// rows throw and are skipped by the inner catch.
				for (int i = minData.length - 1; i > 0; i--) {
					try {
						if (minData[i][1] == 0) {
							minData[i][1] = closePrice;
						}
						if (minData[i][2] == 0) {
							minData[i][2] = closePrice;
						}
						minData[i][3] = minVol[i] - minVol[i - 1];
					} catch (Exception e) {
						// 预防数据不正常
					}
				}
			}
		} catch (Exception e) {
			return;
		}

		try {
			if (ff == null) {
				ff = new StockVo.FiveDayData();
			}
			ff.mMinData = minData;
			ff.mMinVol = minVol;
			ff.dateTime = dateTime;
			ff.closePrice = closePrice;
			ff.minLen = minLen;
			ffs[ffs.length - 1 - dayNo] = ff;
			chartContainer.getFiveDayChartLayout().refreshChart();
		} catch (Exception e) {
		}
	}
}
