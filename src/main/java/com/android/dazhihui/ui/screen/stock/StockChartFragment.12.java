package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.DealTime;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.TabSelection;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.LoadStateListener;
import app.setup.AppConfig;
import app.signing.BaseFragment;
import app.util.NumberFormatter;
import app.util.StockClassifier;
import app.margin.ui.format.PriceFormatter;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener, StockChartPager.PageChangeListener,
		NetworkManager.NetworkListener, ILoginListener, StockBottomFastWidget.ToggleListener, LoadStateListener,
		StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener,
		IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener, IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

	public NioRequest detailRequest;

	public LinearLayout periodPopupLayout;

	public int periodPopupHeight;

	public ImageView iconImageView;

	public StockChartContainer chartContainer;

	public StockVo stockVo;

	public TextView infoTextView;

	public int currentPosition;

	public TabSelection tabSelection;

	public NioRequest pendingRequest;

	public View rootView;

	public long lastUpdateTime;

	public final AppConfig dataManager = AppConfig.getInstance();

	public boolean requestPageing = false;

	public final String[] periodNames = {"1\u5206\u949f", "5\u5206\u949f", "15\u5206\u949f", "30\u5206\u949f", "60\u5206\u949f",
			"120\u5206\u949f", "\u5b63\u7ebf", "\u5e74\u7ebf"};

	public int popupBackgroundRes = R.drawable.stock_chart_popuwindow_bg;

	public int popupArrowRes = R.drawable.icon_popup_arrow_down;

	public int dividerColor = -11907497;

	public int periodTextColor = -5395027;

	public int darkColor = -15263458;

	public boolean loading = false;

	public String annualYieldText = "";

	public int kLineSwitchMode = 1;

	/**
	 * Parses a minute-chart packet into stockVo's minute arrays and merges it with points already
	 * held. Any exception from a short or malformed buffer is swallowed, leaving the fields set so
	 * far as they are.
	 */
	public final void parseMinData(byte[] buffer, boolean show) {
		try {
			StockVo stockvo = stockVo;
			ByteReader reader = new ByteReader(buffer);
			int stockType = reader.readByte();
			reader.readByte();
			reader.readByte();
			int minIndex = reader.readShort();
			// An index of 0 or 1 below the stored index means the server restarted the series, so
			// cached minute data is wiped and this packet is dropped without merging.
			if (minIndex == 0 || minIndex == 1) {
				int beforIndex = stockvo.getMinIndex();
				if (beforIndex > minIndex) {
					stockvo.cleanMinData();
					chartContainer.getMinChartContainer().clearChart();
					if (chartContainer.getBondContainer() != null) {
						chartContainer.getBondContainer().resetView();
						chartContainer.getBondContainer().onChangeStock(stockVo);
					}
					reader.close();
					return;
				}
			}

			stockvo.setMinIndex(minIndex);

			int count = reader.readShort();
			int _minTotalPoint = stockvo.getMinTotalPoint();
			int[][] _minData = stockvo.getMinData();
			int _minLength = stockvo.getMinLength();
			long[] _minTradeVolum = stockvo.getMinTradeVolum();
			int[] _minTime = stockvo.getMinTime();
			int _cp = stockvo.getCp();
			int _minOffset = stockvo.getMinOffset();
			if (show) {
				stockvo.setDealTime(DealTime.parse(reader));
				// Total points come from the trading-session sum, with 240 used when that sum is
				// not positive, plus one slot. For example, a sum of 240 gives 241 slots.
				_minTotalPoint = stockvo.getDealTime().sum;
				if (_minTotalPoint <= 0) {
					_minTotalPoint = 240;
				}
				_minTotalPoint += 1;

				// 数据超出总点数时取较小的值
				if (count > _minTotalPoint) {
					count = _minTotalPoint;
				}

				// Arrays are reallocated only when the slot count changes, which discards the old
				// minute data. Otherwise new points are written into the existing arrays.
				if (_minData == null || _minData.length != _minTotalPoint) {
					_minData = new int[_minTotalPoint][];
					_minTradeVolum = new long[_minTotalPoint];
					_minTime = new int[_minTotalPoint];
				}

			}

			long[] pmVolumes = new long[count];

			int[][] buy = null;
			if (stockType == 1) {
				buy = new int[count][5];
			} else {
				buy = new int[count][4];
			}

			int newLastTime = 931;

			for (int i = 0; i < buy.length; i++) {
				buy[i][0] = reader.readInt();
				buy[i][1] = reader.readInt();
				// Fields arrive as time, price, volume, then the value kept in column 2. Columns 3
				// and 2 are filled out of wire order on purpose.
				buy[i][3] = reader.readInt();
				buy[i][2] = reader.readInt();
				pmVolumes[i] = PriceFormatter.toAmount(buy[i][3]);
				if (stockType == 1) {
					buy[i][4] = reader.readInt();
				}

				if (i == buy.length - 1) { // 记录最后一个周期
					newLastTime = buy[i][0];
				}
			}
			int length = buy.length; // 缓存长度
			if (length > 0) {
				if (_minLength != 0) {
					int bimeStart = buy[0][0]; // 要比较的开始时间
					// 分钟索引，寻找相同时间段的，找不到则接在已有数据之后
					for (int i = _minLength - 1; i >= 0; i--) {
						if (_minData[i][0] == bimeStart) {
							_minLength = i;
							break;
						}
					}
					// 从对应的时间索引开始连接数据
					System.arraycopy(buy, 0, _minData, _minLength, length);
					System.arraycopy(pmVolumes, 0, _minTradeVolum, _minLength, length);
					length += _minLength;
					// The offset marks where this packet's points begin in the merged series.
					_minOffset = _minLength;

				} else {
					System.arraycopy(buy, 0, _minData, 0, length);
					System.arraycopy(pmVolumes, 0, _minTradeVolum, 0, length);
				}
				_minLength = length;
				try {
					if (_minData[0][1] == 0)
						_minData[0][1] = _cp;
					if (_minData[0][2] == 0)
						_minData[0][2] = _cp;

					// Forward fill: a zero price carries the previous minute's value. Cumulative
					// volume is kept non-decreasing so that the per-minute differences below never
					// go negative.
					for (int i = 1; i < _minData.length - 1; i++) {
						if (_minData[i] != null) {
							_minTime[i] = _minData[i][0];
							if (_minData[i][1] == 0)
								_minData[i][1] = _minData[i - 1][1];
							if (_minData[i][2] == 0)
								_minData[i][2] = _minData[i - 1][2];
							if (_minTradeVolum[i] == 0)
								_minTradeVolum[i] = _minTradeVolum[i - 1];
							if (_minTradeVolum[i] < _minTradeVolum[i - 1])
								_minTradeVolum[i] = _minTradeVolum[i - 1];
						}
					}
				} catch (Exception e) {

				}
				try {
					// Backward fill for leading zeros. Reading i + 1 at the last index throws, and
					// the catch ends this pass quietly.
					for (int i = _minData.length - 1; i >= 0; i--) {
						if (_minData[i] != null) {
							if (_minData[i][1] == 0)
								_minData[i][1] = _minData[i + 1][1];
							if (_minData[i][2] == 0)
								_minData[i][2] = _minData[i + 1][2];
						}
					}
				} catch (Exception e) {

				}
				// Column 3 becomes per-minute volume, the difference of cumulative volumes. Slots
				// that are still null throw and are skipped by the per-iteration catch.
				for (int i = _minData.length - 1; i > 0; i--) {
					try {
						if (_minData[i][1] == 0)
							_minData[i][1] = _cp;
						if (_minData[i][2] == 0)
							_minData[i][2] = _cp;
						_minData[i][3] = (int) (_minTradeVolum[i] - _minTradeVolum[i - 1]);
					} catch (Exception e) {
					}
				}
				_minData[0][3] = _minData[0][3];
			}
			stockvo.setMinTotalPoint(_minTotalPoint);
			stockvo.setMinData(_minData);
			stockvo.setMinLength(_minLength);
			stockvo.setMinTradeVolum(_minTradeVolum);
			stockvo.setMinTime(_minTime);
			stockvo.setMinOffset(_minOffset);

			// Only triggers the switch while no load is in progress, and passes the last minute's
			// time read from this packet.
			if (KChartParamManager.getInstance().isEnabled() && StockClassifier.isType1Match01(stockVo.getType(), stockVo.getMarketType()) && !loading) {
				onSwitchChart(newLastTime, 1, 0, StockChartContainer.SwitchType.MIN_CHART);
			}

			updateMinChartExtras();

			/* 更新UI */
			chartContainer.getMinChartContainer().getTreadPriceView().postInvalidate();// 重画 分钟走势图
			chartContainer.getMinChartContainer().getTradeVolumnView().postInvalidate(); // 量势图
			chartContainer.getMinChartContainer().getIndexSwitchView().refresh();
			if (chartContainer.getBondContainer() != null) {
				chartContainer.getBondContainer().on2942DataReceived();
			}

			requestIopvData(true);
			reader.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Sends two 0x0B71 sub-requests, with flag bytes 0 and 1, each for the first two bytes of the
	 * formatted code. It returns early when there is no stock or no code. A code shorter than two
	 * bytes would throw here.
	 */
	public final void requestMinData() {
		StockVo stockvo = stockVo;
		String stockcode = null;
		if (stockvo != null) {
			stockcode = Functions.formatStockCode(stockvo.getCode());
		}
		if (stockcode == null)
			return;

		detailRequest = new NioRequest();
		detailRequest.setAccountId("2929");
		PacketWriter writer = new PacketWriter(0x0B71);
		byte[] buffer = stockcode.getBytes();
		// Contribution lists are cleared before a fresh request so that results from the previous
		// stock do not mix in.
		if (stockVo.getMaxContrs() != null) {
			stockVo.getMaxContrs().clear();
		}
		if (stockVo.getMinContrs() != null) {
			stockVo.getMinContrs().clear();
		}
		writer.writeByte(buffer[0]);
		writer.writeByte(buffer[1]);
		writer.writeByte(0);
		writer.writeShort(0);
		writer.writeShort(5);
		detailRequest.addRequest(writer);

		writer = new PacketWriter(0x0B71);
		writer.writeByte(buffer[0]);
		writer.writeByte(buffer[1]);
		writer.writeByte(1);
		writer.writeShort(0);
		writer.writeShort(5);

		detailRequest.addRequest(writer);

		registRequestListener(detailRequest);
		sendRequest(detailRequest);
	}

	/**
	 * Requests deal details from start 0, asking for up to 150 rows.
	 */
	public final void requestDealDetails() {
		NioRequest request = new NioRequest();
		PacketWriter writer = new PacketWriter(0x0B75);
		writer.writeString(stockVo.getCode());
		writer.writeInt(0);
		writer.writeShort(150);
		request.addRequest(writer);

		registRequestListener(request);
		sendRequest(request);
	}

	/**
	 * Computes fs * currentDate / 365 + 100 at six decimals, then shows it at three. For example,
	 * fs "2.5" and 146 days give 2.5 * 146 / 365 = 1.0, so the text is "101.000". A "--"
	 * placeholder leaves the previous text unchanged.
	 */
	public final void calcAnnualizedYield(int currentDate, String fs) {
		if ("--".equals(fs)) {
			return;
		}
		DecimalFormat df = new DecimalFormat("0.000");
		// 按天数折算到一年后再加上100

		BigDecimal bg1 =	new BigDecimal(fs);
		BigDecimal bg2 =	new BigDecimal(100);
		BigDecimal bg3 =	new BigDecimal(currentDate);
		BigDecimal bg4 =	new BigDecimal(365);

		BigDecimal bg5 = bg1.multiply(bg3).divide(bg4,6,BigDecimal.ROUND_HALF_UP);
		bg5 = bg5.add(bg2);

		annualYieldText = df.format(bg5.doubleValue());

	}

	/** 创建K线周期选择弹出框的布局 */
	public final void createPeriodPopup(Context context) {
		Resources resources = getResources();
		int arrowWidth = resources.getDimensionPixelSize(R.dimen.dip12);
		int arrowOverlap = resources.getDimensionPixelSize(R.dimen.dip2);
		int arrowHeight = resources.getDimensionPixelSize(R.dimen.dip10);
		int itemHeight = resources.getDimensionPixelSize(R.dimen.dip35);
		int dividerHeight = resources.getDimensionPixelSize(R.dimen.dip1);

		periodPopupLayout = new LinearLayout(context);
		periodPopupLayout.setOrientation(LinearLayout.VERTICAL);
		periodPopupLayout.setGravity(Gravity.CENTER);

		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setGravity(Gravity.CENTER);
		listLayout.setBackgroundResource(popupBackgroundRes);
		for (int i = 0; i < periodNames.length; i++) {
			TextView item = new TextView(context);
			item.setTextColor(periodTextColor);
			item.setGravity(Gravity.CENTER);
			item.setText(periodNames[i]);
			listLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight));
			item.setOnClickListener(this);
			// The tag order must match periodNames. The click handler reads the period from the
			// tag, not from the label text.
			switch (i) {
				case 0:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_MIN_1);
					break;
				case 1:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_MIN_5);
					break;
				case 2:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_MIN_15);
					break;
				case 3:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_MIN_30);
					break;
				case 4:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_MIN_60);
					break;
				case 5:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_HOUR_2);
					break;
				case 6:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_QUARTER);
					break;
				case 7:
					item.setTag(KChartMiddleLayout.KLinePeriod.PERIOD_YEAR);
					break;
				default:
					break;
			}
			// 选项之间的分隔线
			if (i < periodNames.length - 1) {
				View divider = new View(context);
				divider.setBackgroundColor(dividerColor);
				listLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight));
			}
		}
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, periodNames.length * itemHeight);
		periodPopupLayout.addView(listLayout, listParams);
		// The stored popup height adds only items and arrow. Dividers and the arrow overlap are
		// not counted.
		periodPopupHeight = itemHeight * periodNames.length + arrowHeight;

		ImageView arrow = new ImageView(context);
		arrow.setImageResource(popupArrowRes);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);
		// A negative margin pulls the arrow up so that it overlaps the list background by dip2.
		arrowParams.topMargin = -arrowOverlap;
		periodPopupLayout.addView(arrow, arrowParams);
		periodPopupLayout.requestLayout();
	}

	/** 解析K线数据，并与已有数据合并 */
	public final void parseKLineData(NioRequest request, byte[] buffer) {
		ByteReader reader = new ByteReader(buffer);
		int dataType = reader.readByte();
		int count = reader.readShort();
		requestPageing = false;
		if (count > 0) {
			int[][] kData = stockVo.getKData();
			long[] kVolData = stockVo.getKVolData();
			long[] kAmountData = stockVo.getKAmountData();
			int[][] prototypeKData = stockVo.getPrototypeKData();
			long[] prototypeKVolData = stockVo.getPrototypeKVolData();
			int[][] newKData = new int[count][8];
			long[] newVolData = new long[count];
			long[] newAmountData = new long[count];
			for (int i = 0; i < count; i++) {
				newKData[i][0] = reader.readInt();
				// 新数据早于已有数据时为向前翻页
				if (i == 0 && kData != null) {
					// Paging is detected only by comparing the first new date against the first
					// cached date.
					requestPageing = newKData[i][0] < kData[0][0];
				}
				if (i == 0 && (requestPageing || kData == null)) {
					stockVo.setKIndexDay(newKData[i][0]);
				}
				if (kData == null && i == count - 1) {
					stockVo.setKNowDay(newKData[i][0]);
				}
				newKData[i][1] = reader.readInt();
				newKData[i][2] = reader.readInt();
				newKData[i][3] = reader.readInt();
				newKData[i][4] = reader.readInt();
				newVolData[i] = NumberFormatter.toLongValue(reader.readInt());
				newKData[i][5] = (int) (newVolData[i] / 10000L);
				newAmountData[i] = NumberFormatter.toLongValue(reader.readInt());
				newKData[i][6] = (int) (newAmountData[i] / 100L);
				if (dataType == 1) {
					newKData[i][7] = reader.readInt();
				}
			}
			int issuePrice = Integer.MAX_VALUE;
			try {
				// The issue price is an optional trailing field. When it is absent,
				// Integer.MAX_VALUE is stored.
				issuePrice = reader.readIntValue();
			} catch (Exception e) {
			}
			stockVo.setIssuePrice(issuePrice);
			reader.close();
			if (kData == null) {
				stockVo.setKData(newKData);
				stockVo.setKVolData(newVolData);
				stockVo.setKAmountData(newAmountData);
				stockVo.setPrototypeKData(newKData);
				stockVo.setPrototypeKVolData(newVolData);
				if (newKData != null && newKData.length > 0) {
					// On first load the view is scrolled so that the newest bars fill the screen.
					// For example, 150 bars with 60 visible give an offset of 90.
					int offset = Math.max(0, newKData.length - chartContainer.getKChartContainer().getKLineSize());
					chartContainer.getKChartContainer().setKLineOffset(offset);
				}
			} else if (!requestPageing) {
				// 从相同日期处接上新数据，找不到则接在末尾
				int startDay = newKData[0][0];
				int oldLength = kData.length;
				int index;
				for (index = kData.length - 1; index >= 0; index--) {
					if (kData[index][0] == startDay) {
						break;
					}
				}
				// No matching date means the new bars are appended after all old bars. A match
				// overwrites from that date onward.
				if (index < 0) {
					index = oldLength;
				}
				int total = index + count;
				int[][] mergedKData = new int[total][];
				System.arraycopy(kData, 0, mergedKData, 0, index);
				System.arraycopy(newKData, 0, mergedKData, index, count);
				long[] mergedVolData = new long[total];
				System.arraycopy(kVolData, 0, mergedVolData, 0, index);
				System.arraycopy(newVolData, 0, mergedVolData, index, count);
				long[] mergedAmountData = new long[total];
				System.arraycopy(kAmountData, 0, mergedAmountData, 0, index);
				System.arraycopy(newAmountData, 0, mergedAmountData, index, count);
				int[][] mergedPrototypeKData = new int[total][];
				System.arraycopy(prototypeKData, 0, mergedPrototypeKData, 0, index);
				System.arraycopy(newKData, 0, mergedPrototypeKData, index, count);
				long[] mergedPrototypeVolData = new long[total];
				System.arraycopy(prototypeKVolData, 0, mergedPrototypeVolData, 0, index);
				System.arraycopy(newVolData, 0, mergedPrototypeVolData, index, count);
				stockVo.setKData(mergedKData);
				stockVo.setKVolData(mergedVolData);
				stockVo.setKAmountData(mergedAmountData);
				stockVo.setPrototypeKData(mergedPrototypeKData);
				stockVo.setPrototypeKVolData(mergedPrototypeVolData);
				// The view follows new bars only when it was already showing the tail, and it is
				// capped at the last full screen.
				if (total > oldLength && chartContainer.getKChartContainer().getKLineSize() + stockVo.getKLineOffset() >= oldLength) {
					int maxOffset = Math.max(0, total - chartContainer.getKChartContainer().getKLineSize());
					int offset = Math.min(stockVo.getKLineOffset() + total - oldLength, maxOffset);
					chartContainer.getKChartContainer().setKLineOffset(offset);
				}
				newKData = mergedKData;
			} else {
				// 向前翻页，新数据放在已有数据之前
				int oldLength = kData.length;
				int total = oldLength + count;
				int[][] mergedKData = new int[total][];
				System.arraycopy(newKData, 0, mergedKData, 0, count);
				System.arraycopy(kData, 0, mergedKData, count, oldLength);
				long[] mergedVolData = new long[total];
				System.arraycopy(newVolData, 0, mergedVolData, 0, count);
				System.arraycopy(kVolData, 0, mergedVolData, count, oldLength);
				long[] mergedAmountData = new long[total];
				System.arraycopy(newAmountData, 0, mergedAmountData, 0, count);
				System.arraycopy(kAmountData, 0, mergedAmountData, count, oldLength);
				// Prototype arrays are prepended using their own length, which may differ from
				// kData's length.
				int prototypeLength = prototypeKData.length;
				int prototypeTotal = prototypeLength + count;
				int[][] mergedPrototypeKData = new int[prototypeTotal][];
				System.arraycopy(newKData, 0, mergedPrototypeKData, 0, count);
				System.arraycopy(prototypeKData, 0, mergedPrototypeKData, count, prototypeLength);
				long[] mergedPrototypeVolData = new long[prototypeTotal];
				System.arraycopy(newVolData, 0, mergedPrototypeVolData, 0, count);
				System.arraycopy(prototypeKVolData, 0, mergedPrototypeVolData, count, prototypeLength);
				stockVo.setKData(mergedKData);
				stockVo.setKVolData(mergedVolData);
				stockVo.setKAmountData(mergedAmountData);
				stockVo.setPrototypeKData(mergedPrototypeKData);
				stockVo.setPrototypeKVolData(mergedPrototypeVolData);
				int maxOffset = Math.max(0, total - chartContainer.getKChartContainer().getKLineSize());
				int shiftedOffset = stockVo.getKLineOffset() + count;
				// After prepending, the same bars stay in view by shifting the offset by count. An
				// unscrolled view that was shorter than one screen jumps to the tail instead.
				int offset = stockVo.getKLineOffset() != 0 || oldLength >= chartContainer.getKChartContainer().getKLineSize()
						? Math.min(shiftedOffset, maxOffset) : maxOffset;
				chartContainer.getKChartContainer().setKLineOffset(offset);
				newKData = mergedKData;
			}
			if (chartContainer.getKChartContainer().getKLinePeriod().getValue()
					>= KChartMiddleLayout.KLinePeriod.PERIOD_DAY.getValue() && KChartParamManager.getInstance().isEnabled()
					&& StockClassifier.isType1Match01(stockVo.getType(), stockVo.getMarketType())) {
				int screenIndex = chartContainer.getKChartContainer().getScreenIndex();
				int kLineOffset = stockVo.getKLineOffset();
				int[][] currentKData = stockVo.getKData();
				int position = screenIndex != -1 && currentKData.length > 0 ? screenIndex + kLineOffset : -1;
				// Switches to the last bar either in mode 2 or when the selected bar is the newest
				// one. A screenIndex of -1 means there is no selection.
				if (kLineSwitchMode == 2 || position == currentKData.length - 1) {
					onSwitchChart(newKData[newKData.length - 1][0], 1, 0, StockChartContainer.SwitchType.KLINE_CHART);
				}
			}
			int kLinePeriodValue = chartContainer.getKChartContainer().getKLinePeriodValue();
			if (kLinePeriodValue == 7 || kLinePeriodValue == 8 || kLinePeriodValue == 9) {
				handleSpecialPeriod();
			}
			chartContainer.getKChartContainer().refreshChart();
			// 数据不足一屏且本次返回满额时继续请求
			if (stockVo.getKLineOffset() < 50 && count == 150) {
				stockVo.setContinueRequest(true);
				requestMoreKLineData(stockVo.getKLineOffset() <= 0);
				chartContainer.getKChartContainer().updateChart();
			} else {
				stockVo.setContinueRequest(false);
				chartContainer.getKChartContainer().updateChart();
				chartContainer.getKChartContainer().setLoadingMore(false);
			}
			requestExKLineData(false);
			if (chartContainer.getKChartContainer().getKLinePeriodValue() == 7) {
				int[][] kddx = stockVo.getKDDX();
				// KDDX is re-requested for period 7, with the flag telling whether it already
				// covers every K bar.
				requestKDDXData((kddx != null ? kddx.length : 0) >= stockVo.getKData().length);
			}
		} else {
			reader.close();
		}
	}

}
