package com.android.dazhihui.ui.screen.stock;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.core.LoadStateListener;
import app.core.PrefsStore;
import app.core.ThemeManager;
import app.client.FragmentHolder;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.core.main.ui.settings.AppConfig;
import app.signing.BaseFragment;
import app.core.main.util.NumberUtil;
import app.util.StockClassifier;
import app.core.main.ui.market.util.PriceFormatter;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.ContributeItem;
import com.android.dazhihui.ui.model.stock.PlateItem;
import com.android.dazhihui.ui.model.stock.Stock3320Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.CustomScrollView;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StockChartFragment extends BaseFragment implements
		PullToRefreshBase.i_2, View.OnClickListener,
		StockChartPager.OnPageChangeListener,
		NetworkManager.NetworkListener, ILoginListener , StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener, IBondDetailSwitchView.BondDetailSwitchViewPullDownListener{
	// 当前股票页
	public StockVo stockVo;
	public NioRequest levelRequest;
	public final List<PlateItem> plateItems = new ArrayList<PlateItem>();
	public PlateLinkageAdapter plateAdapter;
	public int headerHeight;
	public enum StockType {
		INDEX, STOCK,OTHERS,NONE,FUND,STOCKH,STOCK_HK,STOCK_US,STOCK_GOLD
	};
	public int currentIndex = 0;

	public Vector<StockVo> stockList; // 数据源
	public Vector<String> codeList; // 数据源
	public int pendingCount = 0;

	public final AppConfig dataManager = AppConfig.getInstance();

	public int backgroundColor2 = 0xFF3A3A3B;
	public int downColor = 0xFF00ACF9;
	public int flatColor = 0xFF17191E;
	public int dataVersion = 1;
	public int pageMode;
	public View chartRootView;
	public StockChartPager chartPager;
	public IndexStockChartBottomWidget bottomWidget;
	public StockBottomFastWidget bottomFastWidget;
	public CustomScrollView scrollView;
	public TextView titleTextView;
	public StockChartHeaderTitleView headerTitleView;
	public StockLandTitle landTitle;
	public StockChartContainer chartContainer;
	public View contentView;
	public PopupMenu popupMenu;
	public HistoryMinChartView historyChartView;
	public StockRefreshViewPager refreshViewPager;
	public boolean isRequestPending;
	public long lastRequestTime;

	/**
	 * Merges a supplementary per-day series into the K-line data. Each record is a date plus a
	 * signed short value. It does nothing when the K-line data is absent or the record count is
	 * zero or negative.
	 */
	public final void updateKSupl(byte[] buff){
		int[][] src = this.stockVo.getKData();
		if(src==null){
			return;
		}

		ByteReader reader  = new ByteReader(buff);
		int count = reader.readShort();
		if(count<=0){
			reader.close();
			return;
		}

		int[][] dest = new int[count][2];
		for(int i=0; i<count; i++){
			dest[i][0] = reader.readInt();//日期

			// Only the first record's date is compared. The stored start day only moves earlier,
			// or is set when it is still 0. For example, with a stored 20200110 and an incoming
			// 20200105, the start becomes 20200105.
			if(i==0){//只取第一个时间为历史数据开始的时间
				if(this.stockVo.getKSuplIndexDay()==0){
					this.stockVo.setKSuplIndexDay(dest[0][0]);
				}else if(this.stockVo.getKSuplIndexDay()>dest[0][0]){
					this.stockVo.setKSuplIndexDay(dest[0][0]);
				}
			}
			dest[i][1] = reader.readSignedShort();
		}
		reader.close();

		int[][] old = this.stockVo.getKSupl();

		boolean flag = false;
		int index = 0;
		// This walks the K-line dates and keeps dest aligned with them. Once the first dest date
		// is matched at src index "index", dest[i-index] must line up with src[i].
		for(int i=0; i<src.length; i++){
			if(flag){
				if(i-index==dest.length){
					break;
				}
				// A K-line date that sorts before the dest entry at the same offset has no
				// supplementary record. A row is inserted with that date and the previous row's
				// value, so later rows shift right by one. Inserting at offset 0 would read row
				// -1, so this relies on the matching step having already aligned row 0.
				if(src[i][0]<dest[i-index][0]){
					//说明此刻的数据不在历史数据中。
					int[][] newDest = new int[count + 1][2];
					System.arraycopy(dest, 0, newDest, 0, i - index);
					newDest[i - index][0] = src[i][0];
					newDest[i - index][1] = newDest[i - index - 1][1];
					System.arraycopy(dest, i - index, newDest, i - index + 1, count - (i - index));
					count++;
					dest = newDest;
				}
			}else {
				if(src[i][0]==dest[0][0]){
					index = i;
					flag = true;
				}else if(i==0&&src[0][0]>dest[0][0]){//如果行情比历史数据开始时间晚
					for(int j=0; j<dest.length; j++){
						if(src[0][0]>dest[j][0]){
							continue;
						}
						int[][] newDest = new int[count-j][2];
						System.arraycopy(dest, j, newDest, 0, count - j);
						dest = newDest;
						count = count - j;
						flag = true;
						index = 0;
						break;
					}
				}
			}
		}

		int[][] desc;
		if(old==null){
			desc = dest;
		}else {
			// New data that starts at or after the stored series is written over the stored rows,
			// starting at the matching date. The stored array length is kept. When the date is not
			// found, the old array is kept unchanged.
			if(dest[0][0]>=old[0][0]){
				for(int i=0; i<old.length; i++){
					if(dest[0][0]==old[i][0]){
						// This is the number of rows copied into the old array. If everything
						// fits, all of dest is copied. Otherwise the copy stops before the last
						// old row, one short of the array end.
						int count2 = old.length>dest.length + i ? dest.length : old.length - i - 1;
						System.arraycopy(dest, 0, old, i, count2);
						break;
					}
				}
				desc = old;
			}else {
				// New data older than the stored series is prepended. The result is new rows
				// followed by old rows, with no de-duplication of overlapping dates.
				desc = new int[old.length + dest.length][2];
				System.arraycopy(dest, 0, desc, 0, dest.length);
				System.arraycopy(old, 0, desc, dest.length, old.length);
			}
		}
		this.stockVo.setKSupl(desc);
		chartContainer.getKChartContainer().applyDDEModel(KChartDDEView.DDEModel.SUPL);

		// The merged series is still shorter than the K-line data, so another batch is requested.
		// This happens only when the period value is 7 and the SUPL model is still selected.
		if(desc.length<src.length){
			KChartDDEView.DDEModel model = this.chartContainer.getKChartContainer().getDDEModel();
			if(this.chartContainer.getKChartContainer().getKLinePeriodValue() == 7 && model == KChartDDEView.DDEModel.SUPL){
				requestSuplData(false);
			}
		}
	}

	/**
	 * The parameter view is redrawn only when decoding reports success and the container chain
	 * exists. postInvalidate allows this to be called off the UI thread.
	 */
	public final void onStock3803Data(byte[] buff){
		boolean flag = this.stockVo.getStock3803Vo().decode(buff);
		if(flag&&this.chartContainer!=null&&this.chartContainer.getKChartContainer()!=null){
			KChartParamView paramView = chartContainer.getKChartContainer().getParamView();
			if(paramView!=null){
				paramView.refreshParams();
				paramView.postInvalidate();
			}
		}
	}

	public final void applyStockToContainer(boolean bWindowChange) {
		StockType stockType = PriceFormatter.getStockType(stockVo);
		chartContainer.setStockVo(stockVo);
		chartContainer.switchStockType(stockType, bWindowChange);
		FragmentHolder.notifyStockSwitched();
	}

	public void resetScrollState() {
		if (isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			bottomFastWidget.setVisibility(View.VISIBLE);
		if(isMinChartShowing()){
			historyChartView.setVisibility(View.GONE);
			refreshViewPager.setCanScrool(true);
			chartPager.setDragAble(true);
			if(chartContainer != null && chartContainer.getKChartContainer() != null && chartContainer.getKChartContainer().getmScrollView() != null) {
				chartContainer.getKChartContainer().getmScrollView().setScroolEnable(true);
			}
		}
	}

	/**
	 * The first batch received fills the min contributor list. Any later batch, while that list is
	 * non-empty, goes to the max list.
	 */
	public final void applyContributeData(Request request, byte[] data) {
		ByteReader reader = new ByteReader(data);
		int count = reader.readShort();
		Vector<ContributeItem> contrs = new Vector<ContributeItem>();
		for (int i = 0; i < count; i++) {
			String code = reader.readString();
			String name = reader.readString();
			int bit = reader.readInt();
			// The change is sent as a signed offset from 10000, so 10000 is used as the flat base.
			// For example, a raw value of 250 gives 10250/10000, which is +2.5%.
			String inc = NumberUtil.formatPercentChange(reader.readSignedShort() + 10000, 10000);
			String flo = NumberUtil.formatScaledInt(bit, 2);
			ContributeItem item = new ContributeItem(code, name, inc, flo);
			item.bit = bit;
			contrs.add(item);
		}
		reader.close();
		if (stockVo.getMinContrs() == null || stockVo.getMinContrs().size() == 0)
			stockVo.setMinContrs(contrs);
		else
			stockVo.setMaxContrs(contrs);

		chartContainer.refreshMinList(MinChartListView.TYPE_PLATE);
	}

	public final void onStock3804Data(byte[] stockBuff) {
		boolean flag = stockVo.getStock3804Vo().decode(stockBuff);
		if (flag) {
			updateDetailPopup();
		}
	}

	public void refreshCurrentPage() {
		chartPager.reloadCurrentPage();
	}

	public void hideBottomFastWidget() {
		if (!isAdded()) {
			return;
		}
		if (bottomWidget != null && chartPager != null && (bottomWidget.getVisibility() != View.GONE || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			bottomWidget.setVisibility(View.GONE);
			FrameLayout.LayoutParams paramsFrame = (FrameLayout.LayoutParams) chartPager.getLayoutParams();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				paramsFrame.bottomMargin = 0;
			} else {
				paramsFrame.bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.dip35);
			}
			chartPager.setLayoutParams(paramsFrame);
			bottomWidget.requestLayout();
		}
	}

	public final void applyApi2930Data(byte[] data) {
		ByteReader reader = new ByteReader(data);
		StockVo.Api2930 api2930 = stockVo.getApi2930();
		api2930.totalSell = reader.readInt();
		api2930.sellAvgPrice = reader.readInt();
		api2930.totalBuy = reader.readInt();
		api2930.buyAvgPrice = reader.readInt();
		api2930.ddx = reader.readSignedShort();
		api2930.orderNumCha = reader.readInt();
		api2930.buyOrder4BBig = reader.readInt();
		api2930.sellOrder4BBig = reader.readInt();
		api2930.buyOrder4Big = reader.readInt();
		api2930.sellOrder4Big = reader.readInt();
		api2930.buyOrder4Middle = reader.readInt();
		api2930.sellOrder4Middle = reader.readInt();
		api2930.buyOrder4Small = reader.readInt();
		api2930.sellOrder4Small = reader.readInt();
		reader.close();
		stockVo.setApi2930(api2930);
		chartContainer.refreshFundFlow();
	}

	public final void applyPlateData(PacketResponse.ResponseData data) {
		if (data == null)
			return;
		byte[] buff = data.payload;
		if (buff == null) {
			return;
		}
		ByteReader reader = new ByteReader(buff);
		int constid = reader.readShort();
		// Bit 1 of the header flag marks that a plate list follows. Without it the body is not
		// read and the existing items are kept.
		if ((constid >>> 1 & 1) != 0) {
			plateItems.clear();
			int count = reader.readShort();
			for (int i = 0; i < count; i++) {
				String code = reader.readString();
				String name = reader.readString();
				int decimal = reader.readByteSafe();
				int bid = reader.readInt();
				int bratio = reader.readInt();
				int roundlotutit = reader.readShort();
				long zjcb = NumberUtil.unpackLong(reader.readInt());
				PlateItem item = new PlateItem();
				item.code = code;
				item.name = name;
				item.zf = NumberUtil.formatPercentChange(bratio + 10000, 10000);
				// The field named bid receives the round-lot value read from the packet, not the
				// price.
				item.bid = roundlotutit;
				item.zjlr = NumberUtil.formatAmount(zjcb);
				item.zxj = NumberUtil.formatDecimal(bid / 100f, decimal);
				// This is the price change derived from the last price and the change ratio in
				// hundredths of a percent. For example, bid 1100 with bratio 1000 gives 1100 -
				// 1100/1.1 = 100, shown as 1.00.
				item.zd = NumberUtil.formatDecimal((int) (bid - bid / (1f + bratio / 10000f)) / 100f, decimal);
				item.color = NumberUtil.getChangeColor(bratio + 10000, 10000);
				plateItems.add(item);
			}
			// 追加AH比价项
			if (StockClassifier.supportsAhComparison(stockVo.getType(), stockVo.getMarketType()) && !TextUtils.isEmpty(stockVo.getmCodeAH())) {
				PlateItem item = new PlateItem();
				item.name = "AH比价";
				item.code = stockVo.getmCodeAH();
				item.zf = NumberUtil.formatRatio(stockVo.getmRatioAH() + 10000, 10000, 3);
				plateItems.add(item);
			}

			if (plateAdapter != null)
				plateAdapter.notifyDataSetChanged();

			// The header is resized only when at least one row exists, which includes the AH row
			// on its own.
			if (plateItems != null && plateItems.size() > 0)
				scrollView.getLayoutParams().height = headerHeight;
		}
		reader.close();
	}

	public final void addStock3320Request(NioRequest request,
			boolean bWindowChange) {
		MinChartContainer minChartContainer = chartContainer
				.getMinChartContainer();
		if (minChartContainer != null && chartContainer.getSwitchType() == StockChartContainer.SwitchType.MIN_CHART) {
			minChartContainer.resetSubChart();
		}
		Stock3320Vo stock3320Vo = stockVo.getStock3320Vo();
		boolean flag = KChartParamManager.getInstance().shouldRequestParams(stockVo, bWindowChange);
		if (flag) {
			request.addRequest(stock3320Vo.getWrapRequest());
		}
	}

	/**
	 * This loads the browsing list and current position from AppConfig. It binds this fragment as
	 * holder of the previous, current and next pages, and picks the initial tab from the bundle
	 * flags.
	 */
	public final void loadStockList() {
		stockList = dataManager.getStockList();
		if (stockList.size() > 0) {
			currentIndex = dataManager.getCurrentIndex();
			// 得到股票数据源
			pendingCount = dataManager.getStockList().size();
			// 当前页的股票数据
			if (currentIndex >= pendingCount){
				currentIndex = 0;
			}
			stockVo = stockList.get(currentIndex);
			if (bottomFastWidget.getVisibility() == View.VISIBLE) {
				bottomFastWidget.setStockVo(stockVo);
			}
			// When the name is blank, the code is looked up in prefs, with the code itself as the
			// fallback.
			if (stockVo != null && TextUtils.isEmpty(stockVo.getName()) && !TextUtils.isEmpty(stockVo.getCode())) {
				stockVo.setName(PrefsStore.getInstance().getString("keyboard_ralrator_name", stockVo.getCode()));
			}
			headerTitleView.setStockVo(stockVo);
			headerTitleView.setTitle(stockVo.getName(), stockVo.getCode());
			headerTitleView.setHasRong(stockVo.getLoanable());
			landTitle.setHasRong(stockVo.getLoanable());
			chartPager.setPagePosition(currentIndex, pendingCount);
			//生成code数据源
			codeList = new Vector<String>();
			if (plateItems != null) {
				plateItems.clear();
			}
		}
		if (chartPager.getPreviousContainer() != null) {
			chartPager.getPreviousContainer().setHolder(this);
		}
		chartContainer = chartPager.getCurrentContainer();
		if (chartContainer != null)
			chartContainer.setHolder(this);
		FragmentHolder.notifyStockSwitched();
		Bundle bundle = getBundle();
		if (bundle != null) {
			bundle.getBoolean("shanghaihuangjin", false);
		}
		getActivity();
		// 右一屏
		if (chartPager.getNextContainer() != null) {
			chartPager.getNextContainer().setHolder(this);
		}
		// 监听页卡左右滚动
		chartPager.setOnPageChangeListener(this);
		if (landTitle != null) {
			landTitle.setHolder(chartContainer);
		}
		if (chartContainer != null) {
			bundle = getBundle();
			if (bundle != null) {
				boolean changeList = bundle.getBoolean("change_list", false);
				// When change_list is set, no switchTo is made here. applySwitch then uses
				// whatever type the container already has.
				if (!changeList) {
					boolean goKline = bundle.getBoolean("go_kline", false);
					// The go_guba flag is kept in isRequestPending. It is first shown as the min
					// chart and then switched to a tab chosen by the code.
					this.isRequestPending = bundle.getBoolean("go_guba", false);
					if (goKline) {
						chartContainer.switchTo(StockChartContainer.SwitchType.KLINE_CHART);
					} else if (isRequestPending) {
						String code = bundle.getString("code", "");
						if (StockClassifier.isFirstTabCode(code)) {
							chartContainer.setmSwitchType(StockChartContainer.SwitchType.MIN_CHART);
							chartContainer.switchTo(StockChartContainer.SwitchType.TAB1);
						} else {
							chartContainer.setmSwitchType(StockChartContainer.SwitchType.MIN_CHART);
							chartContainer.switchTo(StockChartContainer.SwitchType.TAB2);
						}
					} else {
						chartContainer.switchTo(StockChartContainer.SwitchType.MIN_CHART);//默认是分时界面
					}
				}
			} else {
				chartContainer.switchTo(StockChartContainer.SwitchType.MIN_CHART);//默认是分时界面
			}
			chartContainer.applySwitch();
		}
	}

	/**
	 * Fields are read in fixed wire order. The unnamed short is skipped to keep the cursor
	 * aligned.
	 */
	public final void applyApi2931Data(byte[] data) {
		ByteReader reader = new ByteReader(data);
		StockVo.Api2931 api2931 = stockVo.getApi2931();
		api2931.buyMiddleRate = reader.readShort();
		api2931.buyBigRate = reader.readShort();
		api2931.buyBBigRate = reader.readShort();
		api2931.sellMiddleRate = reader.readShort();
		api2931.sellBigRate = reader.readShort();
		api2931.sellBBigRate = reader.readShort();
		api2931.buyNum4Large = reader.readShort();
		api2931.sellNum4Large = reader.readShort();
		api2931.OrgBuyNum = reader.readShort();
		api2931.OrgSellNum = reader.readShort();
		reader.readShort();
		Vector<StockVo.Api2931Item> items = api2931.items;
		items.clear();
		StockVo.Api2931Item item;
		int count = reader.readShort();
		for (int i = 0; i < count; i++) {
			item = new StockVo.Api2931Item();
			//明细类型
			item.type = reader.readByteSafe();
			// The time arrives as HHMM packed in a short. 930 becomes 9:30 and 1405 becomes 14:05.
			// Any other length leaves the time blank.
			String shortTime = String.valueOf(reader.readShort());
			if (shortTime.length() == 4) {
				item.time = shortTime.substring(0, 2) + ":" + shortTime.substring(2, 4);
			} else if (shortTime.length() == 3) {
				item.time = shortTime.charAt(0) + ":" + shortTime.substring(1, 3);
			} else {
				item.time = "";
			}
			item.vol = String.valueOf(reader.readInt());
			// Every item must still be read to advance the cursor, but only types 2 and 3 are
			// kept.
			if (item.type == 2 || item.type == 3) {
				items.add(item);
			}
		}
		reader.close();
		stockVo.setApi2931(api2931);
		chartContainer.refreshFundFlow();
	}

	/**
	 * The notice is parsed from UTF-8 JSON with header.vs and data fields time, title and urlPath.
	 * Any missing key or parse failure hides the notice.
	 */
	public final void applyMinChartNotice(byte[] data) {
		if(stockVo == null) {
			return;
		}
		if(data != null) {
			try {
				String result = new String(data, StandardCharsets.UTF_8);
				JSONObject rootObject = new JSONObject(result);
				JSONObject header = rootObject.getJSONObject("header");
				JSONObject mData = rootObject.getJSONObject("data");
				MinChartContainer.NoticeInfo notice = new MinChartContainer.NoticeInfo();
				notice.version = header.getString("vs");
				notice.time = mData.getString("time");
				notice.title = mData.getString("title");
				notice.urlPath = mData.getString("urlPath");

				// 如果vs相同，则不显示图标
				if(!TextUtils.isEmpty(notice.version) && ThemeManager.getInstance().isSameNoticeVersion(stockVo.getCode(), notice.version)) {
					chartContainer.getMinChartContainer().showNotice(null, false);
				} else {
					chartContainer.getMinChartContainer().showNotice(notice, true);
				}
			} catch (Exception e) {
				chartContainer.getMinChartContainer().showNotice(null, false);
			}
		} else {
			chartContainer.getMinChartContainer().showNotice(null, false);
		}
	}
}
