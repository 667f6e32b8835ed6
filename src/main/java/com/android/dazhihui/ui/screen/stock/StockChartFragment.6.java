package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock3320Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.android.dazhihui.ui.widget.MinuteTradeCtrl;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderGroup;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LoadType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.LoadStateListener;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.base.core.ui.config.AppConfig;
import app.base.core.ui.format.text.PriceFormatter;
import app.signing.BaseFragment;
import app.util.StockClassifier;
import app.handler.StatusListener;
import app.quote.core.provider.MarketStatusProvider;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Map;

public class StockChartFragment extends BaseFragment implements StockChartPager.PagerListener, View.OnClickListener, NetworkManager.NetworkListener, ILoginListener
,  StockBottomFastWidget.ToggleListener, LoadStateListener
        , StockBottomFastWidget.LookFaceListener, PullToRefreshBase.i_2
        , StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener, IBondDetailSwitchView.BondDetailSwitchViewPullDownListener
{

	public static final int[] DEFAULT_INDEX_FLAGS = {4128, 1073140515};
	public static final int[] KLINE_INDEX_FLAGS;
	public static final int[] MIN_INDEX_FLAGS;
	public static final int[] LAND_INDEX_FLAGS;

	public static boolean isFirstLoad;
	public NioRequest quoteRequest;
	public NioRequest detailRequest;
	public Boolean pendingLevel2Reset;
	public StockChartHeaderTitleView headerTitleView;
	public StockChartContainer chartContainer;
	public StockVo stockVo;
	public TextView titleTextView;
	public int pageIndex;
	public StockLandTitle landTitle;
	public NioRequest kddyRequest;
	public KChartPhaseStatsDetailLandView phaseStatsLandView;
	public View rootView;
	public int displayMode = 1;
	public final AppConfig appConfig = AppConfig.getInstance();
	public FragmentStatus fragmentStatus = FragmentStatus.RESUME;

	public int darkTextColor = -12961221;
	public int highlightColor = -16732935;
	public String annualYieldText = "";

	public boolean firstLoad2 = true;
	public int dataVersion = 1;

	public enum FragmentStatus {
		RESUME,
		STOP
	}

	// Rebuilds current price, average price and per-minute volume arrays from the raw minute data.
	public void rebuildMinChartData() {
		int[][] minData = stockVo.getMinData();
		int[] averagePrice = stockVo.getmAveragePrice();
		int[] currentData = stockVo.getCurrentData();
		int[] tradeVolum = stockVo.getTradeVolum();
		int maxVol = stockVo.getmMaxVol();
		if (minData != null) {
			// A size mismatch on the average-price array replaces all three arrays, so they stay
			// the same length as minData. Each array is also checked on its own below.
			if (averagePrice == null || averagePrice.length != minData.length) {
				averagePrice = new int[minData.length];
				currentData = new int[minData.length];
				tradeVolum = new int[minData.length];
			}
			if (currentData == null || currentData.length != minData.length) {
				currentData = new int[minData.length];
			}
			if (tradeVolum == null || tradeVolum.length != minData.length) {
				tradeVolum = new int[minData.length];
			}
			long[] minTradeVolum = stockVo.getMinTradeVolum();
			// Only the first getMinLength() rows are filled. Rows past that keep whatever values
			// the arrays already held.
			for (int i = 0; i < stockVo.getMinLength(); i++) {
				currentData[i] = minData[i][1];
				averagePrice[i] = minData[i][2];
				if (i == 0) {
					tradeVolum[i] = minData[i][3];
				} else {
					tradeVolum[i] = (int) (minTradeVolum[i] - minTradeVolum[i - 1]);
				}
				// Volumes are scaled after the difference is taken, so maxVol is compared in the
				// same scaled unit.
				if (StockClassifier.needsVolumeUnit(stockVo)) {
					tradeVolum[i] *= stockVo.getUnit();
				}
				if (tradeVolum[i] > maxVol) {
					maxVol = tradeVolum[i];
				}
			}
			stockVo.setCurrentData(currentData);
			stockVo.setmAveragePrice(averagePrice);
			stockVo.setTradeVolum(tradeVolum);
			stockVo.setmMaxVol(maxVol);
			chartContainer.getMinChartContainer().refreshTrendPrice();
			chartContainer.getMinChartContainer().refreshTradeVolume();
			chartContainer.getMinChartContainer().refreshIndexView();
			calculateMinChartRange();
		}
	}

	public final PacketWriter createKlinePacket(int requestType, int startIndex) {
		PacketWriter packet = new PacketWriter(requestType);
		packet.writeString(stockVo.getCode());
		packet.writeByte(chartContainer.getKChartContainer().getKLinePeriodValue());
		packet.writeInt(startIndex);
		// Asks for at most 150 bars starting at startIndex.
		packet.writeShort(150);
		// Maps the ex-rights setting to the wire byte: 1 sends 1, 0 sends 2, and any other value
		// sends 0.
		int exRights = StockVo.getExRights();
		packet.writeByte(exRights != 1 ? exRights == 0 ? 2 : 0 : 1);
		return packet;
	}

	/**
	 * Reads a short count and then that many ints. With reset the array is cleared and filled from
	 * slot 0; otherwise the values go in at the current minute offset. An out-of-range copy is
	 * swallowed, leaving the chart unchanged.
	 */
	public final void parseMinDdxData(byte[] data, boolean reset) {
		ByteReader reader = new ByteReader(data);
		int count = reader.readShort();
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			values[i] = reader.readInt();
		}
		reader.close();
		int[] minDDX = stockVo.getMinDDX();
		if (count > 0) {
			try {
				if (reset) {
					Arrays.fill(minDDX, 0);
					System.arraycopy(values, 0, minDDX, 0, count);
				} else {
					System.arraycopy(values, 0, minDDX, stockVo.getMinOffset(), count);
				}
				stockVo.setMinDDX(minDDX);
				chartContainer.getMinChartContainer().getIndexSwitchView().onMinDdxChanged();
			} catch (Exception e) {}
		}
	}

	/**
	 * Any decode failure or exception clears the switch tips, so stale tips are not left showing.
	 */
	public final void parseStock3435Data(byte[] data) {
		try {
			StockVo vo = stockVo;
			if (vo != null && vo.getStock3435Vo().decode(data)) {
				StockChartHeaderGroup.setSwitchTips(chartContainer, stockVo.getStock3435Vo().getTips(), stockVo.getStock3435Vo().getCode());
				// The "switched" suffix is added to the title only when both the tips and the code
				// are non-empty.
				if (!TextUtils.isEmpty(stockVo.getStock3435Vo().getTips())
						&& !TextUtils.isEmpty(stockVo.getStock3435Vo().getCode())) {
					headerTitleView.setTitle(stockVo.getName() + "(\u5df2\u5207\u6362)", stockVo.getCode());
				}
			} else {
				StockChartHeaderGroup.setSwitchTips(chartContainer, "", "");
			}
		} catch (Exception e) {
			StockChartHeaderGroup.setSwitchTips(chartContainer, "", "");
		}
	}

	// Computes the price range drawn by the minute chart around the close price.
	public void calculateMinChartRange() {
		StockVo vo = stockVo;
		if (vo == null) {
			return;
		}
		boolean isSanBan = StockClassifier.isSanBanMarket(vo.getMarketType());
		int minPrice = Integer.MAX_VALUE;
		int maxPrice = Integer.MIN_VALUE;
		int drawMin = 0;
		int drawMax = 2;
		// San Ban stocks with transfer type 'C' also take per-minute reference prices into the
		// range. This branch scans up to minIndex without a bound check on minData.length.
		if (isSanBan && stockVo.getmTransferType() == 'C') {
			int getmDp = stockVo.getmDp();
			int getmUp = stockVo.getmUp();
			Map<Integer, Integer> sanBanReferencesPriceMap = stockVo.getSanBanReferencesPriceMap();
			int[][] minData = stockVo.getMinData();
			if (minData == null) {
				return;
			}
			int minIndex = stockVo.getMinIndex();
			for (int i = 0; i < minIndex; i++) {
				if (minData[i][1] > maxPrice) {
					maxPrice = minData[i][1];
				}
				if (minData[i][1] < minPrice) {
					minPrice = minData[i][1];
				}
				// Reference prices of the same minute also widen the range
				Integer referencePrice = sanBanReferencesPriceMap.get(minData[i][0]);
				if (referencePrice != null) {
					if (referencePrice.intValue() > maxPrice) {
						maxPrice = referencePrice;
					}
					if (referencePrice.intValue() < minPrice) {
						minPrice = referencePrice;
					}
				}
			}
			// The limit-up and limit-down prices are always included, so the limits stay visible
			// even when trading stays inside them.
			int max = Math.max(getmUp, maxPrice);
			int min = Math.min(getmDp, minPrice);
			Stock3320Vo stock3320Vo = stockVo.getStock3320Vo();
			// The 3320 price extremes count only when limits are shown and at least one of them is
			// non-zero. An all-zero pair means no data.
			if (KChartParamManager.getInstance().isPriceLimitShown(stockVo, false)
					&& (stock3320Vo.getMaxPrice() != 0L || stock3320Vo.getMinPrice() != 0L)) {
				max = Math.max(max, (int) stock3320Vo.getMaxPrice());
				min = Math.min(min, (int) stock3320Vo.getMinPrice());
			}
			int cp = stockVo.getCp();
			int range = Math.max(Math.abs(max - cp), Math.abs(min - cp));
			// The range is at least 2 price units, so the chart never collapses to a flat line.
			if (range < 2) {
				range = 2;
			} else if (range == cp && max == 0 && min == 0) {
				range = 28;
			}
			int top = cp + range;
			int bottom = cp - range;
			stockVo.setStockDrawMaxMin(top, bottom);
		} else {
			int[][] minData = stockVo.getMinData();
			if (minData == null) {
				return;
			}
			int getmDp = stockVo.getmDp();
			int getmUp = stockVo.getmUp();
			int minIndex = stockVo.getMinIndex();
			// The extra bound keeps a minIndex larger than the data from reading past the array.
			for (int i = 0; i < minIndex && i <= minData.length - 1; i++) {
				if (minData[i][1] > maxPrice) {
					maxPrice = minData[i][1];
					// Records the index of the first minute that reaches the day's highest price.
					stockVo.mApiDoubleVol.dayHight = i;
				}
				if (minData[i][1] < minPrice) {
					minPrice = minData[i][1];
				}
				if (minData[i][2] > maxPrice) {
					maxPrice = minData[i][2];
				}
				if (minData[i][2] < minPrice) {
					minPrice = minData[i][2];
				}
			}
			// The trend hint needs more than 3 minutes of data. One code is excluded explicitly.
			if (minIndex > 3 && KChartParamManager.getInstance().isTrendHintEnabled() && StockClassifier.supportsTrendHint(stockVo.getType(), stockVo.getMarketType())
					&& !"SH601519".equals(stockVo.getCode())) {
				refreshTrendPriceView(minIndex);
			}
			int max = Math.max(getmUp, maxPrice);
			// A limit-down of 0 or less is treated as absent, so it cannot pull the bottom to
			// zero.
			if (getmDp > 0) {
				minPrice = Math.min(getmDp, minPrice);
			}
			Stock3320Vo stock3320Vo = stockVo.getStock3320Vo();
			if (KChartParamManager.getInstance().isPriceLimitShown(stockVo, false)
					&& (stock3320Vo.getMaxPrice() != 0L || stock3320Vo.getMinPrice() != 0L)) {
				max = Math.max(max, (int) stock3320Vo.getMaxPrice());
				minPrice = Math.min(minPrice, (int) stock3320Vo.getMinPrice());
			}
			int cp = stockVo.getCp();
			int range;
			if (stockVo.getType() == 0) {
				int maxDiff = Math.max(Math.abs(max - cp), Math.abs(minPrice - cp));
				if (maxDiff == cp && max == 0 && minPrice == 0) {
					maxDiff = 28;
				}
				if (cp != 0) {
					// Type 0 rounds the range up to whole 0.5% steps of cp, plus one step. For
					// example, cp=1000 and maxDiff=12 gives (2400/1000+1)·1000/200 = 3·5 = 15, so
					// the chart is drawn from 985 to 1015. When cp is 0 the defaults 0..2 are
					// kept.
					range = (maxDiff * 100 * 2 / cp + 1) * cp / 200;
					drawMax = cp + range;
					drawMin = cp - range;
				}
			} else {
				range = Math.max(Math.abs(max - cp), Math.abs(minPrice - cp));
				if (range < 2) {
					range = 2;
				} else if (range == cp && max == 0 && minPrice == 0) {
					range = 28;
				}
				drawMax = cp + range;
				drawMin = cp - range;
			}
			stockVo.setStockDrawMaxMin(drawMax, drawMin);
		}
	}

	@Override
	public void onLevel2StateChanged(boolean isLevel2) {
		// Acts only when a reset has been queued. The flag is cleared so the bond Level-2 data is
		// dropped just once per request.
		Boolean reset = pendingLevel2Reset;
		if (reset != null && reset) {
			stockVo.getBondVo().clearLevel2Data();
			pendingLevel2Reset = null;
			StockChartContainer container = chartContainer;
			if (container != null) {
				StockChartContainer.SwitchType switchType = container.getSwitchType();
				// Bond data is reloaded only while a bond-related view is showing and the fragment
				// is resumed.
				if (chartContainer.getBondContainer() != null && (switchType == StockChartContainer.SwitchType.MIN_CHART
						|| switchType == StockChartContainer.SwitchType.BOND_DEAL
						|| switchType == StockChartContainer.SwitchType.BOND_QUOTE) && fragmentStatus == FragmentStatus.RESUME) {
					chartContainer.getBondContainer().onChangeStock(stockVo);
					loadBondData(LoadType.INIT_DATA);
					requestBondDetail();
				}
			}
		}
	}

	public final void openKlineIndicatorSetting() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SettingKlineIndicator.class);
		getActivity().startActivity(intent);
	}

	/**
	 * The same layout as the DDX data, but the values are variable-length ints. Index errors are
	 * swallowed.
	 */
	public final void parseMinDealChaLiangData(byte[] data, boolean reset) {
		ByteReader reader = new ByteReader(data);
		int count = reader.readShort();
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			values[i] = reader.readVarInt();
		}
		reader.close();
		int[] minDealChaLiang = stockVo.getMinDealChaLiang();
		if (count > 0) {
			try {
				if (reset) {
					Arrays.fill(minDealChaLiang, 0);
					System.arraycopy(values, 0, minDealChaLiang, 0, count);
				} else {
					System.arraycopy(values, 0, minDealChaLiang, stockVo.getMinOffset(), count);
				}
				stockVo.setMinDealChaLiang(minDealChaLiang);
				chartContainer.getMinChartContainer().getIndexSwitchView().onMinDealChaLiangChanged();
			} catch (ArrayIndexOutOfBoundsException e) {}
		}
	}

	public final void parseStock3801Data(byte[] data) {
		if (stockVo.getStock3801Vo().decode(data)) {
			StockChartContainer container = chartContainer;
			MinChartContainer minChartContainer;
			if (container != null) {
				minChartContainer = container.getMinChartContainer();
			} else {
				minChartContainer = null;
			}
			if (minChartContainer != null) {
				postInvalidateView(minChartContainer.getTreadPriceView());
				postInvalidateView(minChartContainer.getTradeVolumnView());
				postInvalidateView(minChartContainer.getIndexSwitchView());
			}
		}
	}

	public void updatePhaseStats(int start, int end) {
		phaseStatsLandView.setSelectRange(start, end);
	}

	/**
	 * Registers a listener on each call. A market counts as restricted unless its status is
	 * "level1" or "level2". The open chart is re-requested afterwards.
	 */
	public final void refreshForMarketLevel() {
		MarketStatusProvider.getInstance().registerListener(new StatusListener() {
			@Override
			public void onChanged(String marketCode, String statusCode) {
				String msg = "onChanged: " + marketCode + "  " + statusCode;
				if (marketCode.equals("sh")) {
					if (statusCode.equals("level2") || statusCode.equals("level1")) {
						Functions.shMarketRestricted = false;
					} else {
						Functions.shMarketRestricted = true;
					}
				} else if (marketCode.equals("sz")) {
					if (statusCode.equals("level2") || statusCode.equals("level1")) {
						Functions.szMarketRestricted = false;
					} else {
						Functions.szMarketRestricted = true;
					}
				}
				StockChartFragment.this.onMarketLevelChanged();
			}

			@Override
			public void onStatus(String data) {

			}
		});

		StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
		if (switchType == StockChartContainer.SwitchType.MIN_CHART) {
			// Pending message 8 is dropped before asking again, so a queued refresh does not
			// duplicate this request.
			messageHandler.removeMessages(8);
			requestMinChartData();
		} else if (switchType == StockChartContainer.SwitchType.KLINE_CHART) {
			firstLoad2 = true;
			resetKChartRequest();
			requestKChartData();
			// The daily period also sends a 2933 request for 150 items from index 0. It is delayed
			// 50 ms so it goes out after the K-line request.
			if (chartContainer.getKChartContainer().getKLinePeriodValue() == KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue()) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						StockChartFragment.setPendingRequest(StockChartFragment.this, new NioRequest());
						StockChartFragment.pendingRequestOf(StockChartFragment.this).setHighPriority(StockChartFragment.urgentFlagOf(StockChartFragment.this));
						PacketWriter request = new PacketWriter(2933);
						request.writeString(StockChartFragment.stockVoOf(StockChartFragment.this).getCode());
						request.writeInt(0);
						request.writeShort(150);
						StockChartFragment.pendingRequestOf(StockChartFragment.this).addPacket(request);
						StockChartFragment fragment = StockChartFragment.this;
						fragment.registRequestListener(StockChartFragment.pendingRequestOf(fragment));
						StockChartFragment sender = StockChartFragment.this;
						sender.sendRequest(StockChartFragment.pendingRequestOf(sender));
					}
				}, 50L);
			}
		}
	}

	/**
	 * Each record is a buy/sell volume pair.
	 */
	public final void parseMinBsVolData(byte[] data, boolean reset) {
		ByteReader reader = new ByteReader(data);
		int count = reader.readShort();
		int[] dimensions = new int[2];
		dimensions[1] = 2;
		dimensions[0] = count;
		int[][] values = (int[][]) Array.newInstance(int.class, dimensions);
		for (int i = 0; i < values.length; i++) {
			int buyVol = reader.readPackedInt();
			int sellVol = reader.readPackedInt();
			values[i][0] = buyVol;
			values[i][1] = sellVol;
		}
		reader.close();
		int length = values.length;
		int[][] minBSVol = stockVo.getMinBSVol();
		if (length > 0) {
			try {
				int offset;
				if (reset) {
					// On reset every slot becomes buy 0, sell 1, not 0/0.
					for (int i = 0; i < minBSVol.length; i++) {
						minBSVol[i][0] = 0;
						minBSVol[i][1] = 1;
					}
					offset = 0;
				} else {
					offset = stockVo.getMinOffset();
				}
				// The copy length is limited to the space left after the offset, so extra rows are
				// dropped instead of overflowing. A negative offset still throws and is swallowed.
				System.arraycopy(values, 0, minBSVol, offset, Math.min(values.length - 0, minBSVol.length - offset));
				stockVo.setMinBSVol(minBSVol);
				chartContainer.getMinChartContainer().getIndexSwitchView().onMinBsVolChanged();
			} catch (ArrayIndexOutOfBoundsException e) {}
		}
	}

	public final void parseStock3802Data(byte[] data) {
		int keChuangPoint = stockVo.getKeChuangPoint();
		if (stockVo.getStock3802Vo().decode(data)) {
			StockChartContainer container = chartContainer;
			MinuteTradeCtrl ctrl = null;
			MinChartContainer minChartContainer;
			if (container != null) {
				minChartContainer = container.getMinChartContainer();
			} else {
				minChartContainer = null;
			}
			boolean afterHours = isAfterHoursTrading();
			// A redraw is needed after hours, or when decoding changed the KeChuang point.
			int needRefresh = !afterHours && keChuangPoint == stockVo.getKeChuangPoint() ? 0 : 1;
			if (minChartContainer != null) {
				if (needRefresh != 0) {
					postInvalidateView(minChartContainer.getDetailSwitchView());
					postInvalidateView(minChartContainer.getTreadPriceView());
					postInvalidateView(minChartContainer.getTradeVolumnView());
					postInvalidateView(minChartContainer.getIndexSwitchView());
				}
				if (minChartContainer.getmBottomView() != null) {
					ctrl = minChartContainer.getmBottomView().getmMintueTradeCtrl();
				}
				// The bottom trade list is refreshed after hours, or whenever it is showing.
				if (afterHours || ctrl != null && ctrl.isShowing()) {
					chartContainer.getMinChartContainer().refreshBottomTrade();
					postInvalidateView(ctrl);
				}
			}
			updateAfterHoursViews();
		}
	}

	public void refreshTrendPriceView(int minIndex) {
		chartContainer.getMinChartContainer().getTreadPriceView().invalidate();
	}

	public final void formatLatestPrice(StockVo vo) {
		String text = "\u6700\u65b0\u4ef7\uff1a" + PriceFormatter.format(vo.getZxj(), vo.getmDecimalLen());
	}

}
