package com.android.dazhihui.ui.screen.stock;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.HistoryMinChartView;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.BondConst;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LoadType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.LoadStateListener;
import app.net.request.ByteReader;
import dzh.core.app.net.packet.RequestPacket;
import dzh.core.app.ui.data.AppConfig;
import app.trade.protocol.TradeConfig;
import app.signing.BaseFragment;
import dzh.core.app.ui.widget.chart.PriceColors;
import app.util.BondChartUtils;
import dzh.core.app.util.RequestHelper;
import app.util.StockClassifier;
import app.config.AppModeConfig;
import app.event.TypeFaceEvent;
import app.http.NetworkManager2;
import app.http.QuoteRequestManager;
import java.util.List;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener,
		StockChartPager.HolderListener, NetworkManager.NetworkListener, ILoginListener, StockBottomFastWidget.ToggleListener,
		LoadStateListener, StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener,
		IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
		IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

	public static final int[] keyCodes = new int[] { 4128, 1073140515 };
	public static final int[] buyCodes;
	public static final int[] extraCodes;

	public static boolean isFirstLoad;

	public Button delButton;

	public NioRequest extendRequest;

	public Button cancelButton;

	public NioRequest dealRequest;

	public NioRequest klineRequest;

	public NioRequest kddxRequest;

	public View bondInfoView;

	public NioRequest kddyRequest;

	public NioRequest indexRequest;

	public StockRefreshViewPager refreshViewPager;

	public NioRequest financeRequest;

	public ListView listView;

	public NioRequest blockRequest;

	public NioRequest fundRequest;

	public String[] orderLabels;

	public NioRequest bondDealRequest;

	public NioRequest auxRequest;

	public NioRequest averageRequest;

	public NioRequest autoRequest;

	public NioRequest alertRequest;

	public RequestPacket pendingPacket;

	/** 债券右侧报价数据请求 */
	public NioRequest bondDetailRequest;

	/** 债券右侧成交数据请求 */
	public NioRequest bondDealRightRequest;

	public NioRequest chipRequest;

	public NioRequest supplementRequest;

	public NioRequest dealRequest2;

	public NioRequest bond3329Request;

	public int pageIndex;

	public NioRequest api3371Request;

	public NioRequest dayRequest;

	public StockChartHeaderTitleView headerTitleView;

	public NioRequest minuteOverlayRequest;

	public ImageView arrowView;

	public NioRequest auctionRequest;

	public ImageView rightArrow;

	public ImageView backButton;

	public StockChartContainer chartContainer;

	public View contentView;

	public StockVo stockVo;

	public FixedPopupWindow popupWindow;

	public TextView titleTextView;

	public int headerHeight;

	public FixedPopupWindow klinePopupWindow;

	public StockLandTitle landTitle;

	public View dividerView;

	public ImageView landIcon;

	public View landDivider;

	public KChartPhaseStatsDetailLandView phaseStatsLandView;

	public View rootView;

	public StockLandView landView;

	public StockChartPager chartPager;

	public IndexStockChartBottomWidget bottomWidget;

	public StockBottomFastWidget bottomFastWidget;

	public HistoryMinChartView historyChartView;

	public String[] menuLabels;

	public NioRequest initRequest;

	public PopupMenu popupMenu;

	public final AppConfig dataManager = AppConfig.getInstance();

	public int backgroundColor = -14473684;

	public FragmentStatus fragmentStatus = FragmentStatus.RESUME;

	public int backgroundColor2 = -12961221;

	public int flatColor = -15263458;

	public boolean firstLoad = true;

	/** 当前屏幕方向, 1 为竖屏 */
	public int dataVersion = 1;

	public enum FragmentStatus {
		RESUME,
		STOP
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
			// dataVersion actually holds the screen orientation, captured once when the view is
			// created.
			dataVersion = getResources().getConfiguration().orientation;
			rootView = inflater.inflate(R.layout.stock_chart_fragment, container, false);
			landDivider = rootView.findViewById(R.id.stock_land_title_layout);
			landIcon = (ImageView) rootView.findViewById(R.id.stock_land_title_close);
			landIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			});
			landTitle = (StockLandTitle) rootView.findViewById(R.id.stock_land_title);
			landTitle.setOnClickCallback(new StockLandTitle.OnClickCallback() {
				@Override
				public void onClick() {
					if(getDataManager(StockChartFragment.this).getStockList().size()>1){
						showStockList(StockChartFragment.this);
					}
				}
			});

			dividerView = (View) rootView.findViewById(R.id.stock_land_title_bottom_line);
			phaseStatsLandView = (KChartPhaseStatsDetailLandView) rootView.findViewById(R.id.stock_land_phasestats);
			phaseStatsLandView.setHolder(StockChartFragment.this);

			headerTitleView = (StockChartHeaderTitleView) rootView.findViewById(R.id.stockchart_info);
			headerTitleView.setOnClickListener(this);

			bondInfoView = (View) rootView.findViewById(R.id.hk_fuse_id);

			listView = (ListView) rootView.findViewById(R.id.namelist);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping the stock that is already current does nothing, so no push gets
					// dropped and no data gets reloaded.
					if (position != getCurrentIndex(StockChartFragment.this)) {
						//取消此前股票的行情订阅
						if (Functions.isPushStock(getStockVo(StockChartFragment.this))) {
							String message = "onPageSelected: unsubscribe push" + Functions.toPushCode(getStockVo(StockChartFragment.this).getCode());
							// Push is suspended and the listener removed before the current index
							// moves, while getStockVo still returns the old stock whose code is
							// being released.
							setPushSuspended(StockChartFragment.this, true);
							NetworkManager2.getInstance().removePushListener(getPushListener(StockChartFragment.this));
							QuoteRequestManager.getInstance().requestQuotes(new String[]{Functions.toPushCode(getStockVo(StockChartFragment.this).getCode())});
						}
						AppConfig appConfig = getDataManager(StockChartFragment.this);
						appConfig.setCurrentIndex(position);
						Bundle bundle = new Bundle();
						getChartContainer(StockChartFragment.this).getSwitchType();
						bundle.putBoolean("change_list", true);

						// The old stock's data is cleared and the price view redrawn before
						// initFromBundle loads the new index, so stale values are not shown for
						// the new stock.
						if (getStockVo(StockChartFragment.this) != null) {
							getStockVo(StockChartFragment.this).cleanData();
							getChartContainer(StockChartFragment.this).getMinChartContainer().getTreadPriceView().postInvalidate();
						}
						initFromBundle(bundle);
						listAdapter.notifyDataSetChanged();
					}
				}
			});
			listView.setDivider(new ColorDrawable(backgroundColor2));
			listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dipHalf));
			listView.setAdapter(listAdapter);
			// The list-state flag is 0 with one stock or fewer, 1 when the list is hidden, and 2
			// when it is visible. The title click at line 224 opens the list only with more than
			// one stock.
			if (dataManager.getStockList().size() > 1) {
				if (listView.getVisibility() == View.VISIBLE) {
					landTitle.setmExistList(2);
				} else {
					landTitle.setmExistList(1);
				}
			} else {
				landTitle.setmExistList(0);
			}

			refreshViewPager = (StockRefreshViewPager) rootView.findViewById(R.id.srvp_stock_chart);
			refreshViewPager.setScrollingWhileRefreshingEnabled(true);
			// Paging between stocks is enabled only in portrait, which is orientation value 1.
			refreshViewPager.setCanScrool(dataVersion == 1 ? true : false);
			chartPager = refreshViewPager.getRefreshableView();

			contentView = rootView.findViewById(R.id.titleLayout);
			landView = (StockLandView) rootView.findViewById(R.id.stock_land_bottom);
			landView.setHolder(this);
			arrowView = (ImageView) rootView.findViewById(R.id.stockchart_refresh_btn);
			rightArrow = (ImageView) rootView.findViewById(R.id.stockchart_search_btn);
			backButton = (ImageView) rootView.findViewById(R.id.stockchart_back_img);
			bondInfoView.setVisibility(View.GONE);

			popupMenu = (PopupMenu) rootView.findViewById(R.id.stock_delstock_id);
			popupMenu.setBackgroundColor(getResources().getColor(R.color.transparent));
			popupMenu.setOnCloseListener(new SearchView.OnCloseListener() {

				@Override
				public boolean onClose() {
					getPopupMenu(StockChartFragment.this).setVisibility(View.GONE);
					return false;
				}
			});
			delButton = (Button) rootView.findViewById(R.id.stock_del_btn_id);
			cancelButton = (Button) rootView.findViewById(R.id.stock_cancel_btn_id);
			delButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			arrowView.setOnClickListener(this);
			rightArrow.setOnClickListener(this);
			backButton.setOnClickListener(this);
			bondInfoView.setOnClickListener(this);

			landView.setOnChildListener(new StockLandView.OnChildListener() {

				@Override
				public void onChildClick(int position) {
					switch (position) {
						case 0:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.MIN_CHART);
							break;
						case 1:
							getChartContainer(StockChartFragment.this).switchToIndex(0);
							break;
						case 2:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.KLINE_CHART);
							getChartContainer(StockChartFragment.this).getKChartContainer().switchPeriod(KChartMiddleLayout.KLinePeriod.PERIOD_DAY,
									false);
							break;
						case 3:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.KLINE_CHART);
							getChartContainer(StockChartFragment.this).getKChartContainer().switchPeriod(KChartMiddleLayout.KLinePeriod.PERIOD_WEEK,
									false);
							break;
						case 4:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.KLINE_CHART);
							getChartContainer(StockChartFragment.this).getKChartContainer().switchPeriod(KChartMiddleLayout.KLinePeriod.PERIOD_MONTH,
									false);
							break;
						case 5:
							showLandPopup();
							break;
						case 7:
							toggleRalraTor();
							break;
						case 8:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.BOND_DEAL);
							break;
						case 9:
							getChartContainer(StockChartFragment.this).switchTo(StockChartContainer.SwitchType.BOND_QUOTE);
					}
				}

			});

			chartPager.setHolder(this);
			chartPager.getCurrentContainer().setIsCurrentContainer(true);

			bottomWidget = (IndexStockChartBottomWidget) rootView.findViewById(R.id.dp_index_view_minute);
			bottomWidget.setHolder(this);
			bottomFastWidget = (StockBottomFastWidget) rootView.findViewById(R.id.stockbottomfastwidget);
			bottomFastWidget.setTradeViewShowState(this);
			bottomFastWidget.setChangeFaceListener(this);
			bottomFastWidget.setRefreshListener(this);
			historyChartView = (HistoryMinChartView) rootView.findViewById(R.id.history_minchart_view);
			historyChartView.setHolder(this);
			refreshViewPager.setOnRefreshListener(this);
			// Applying the current mode's typeface at the end, once every widget has been found,
			// lets refreshTypeFace reach all of them.
			onTypeFaceChange(new TypeFaceEvent(AppModeConfig.Companion.getMode()));
		return rootView;
	}

	@Override
	public void onDestroy() {
		initRequest = null;
		extendRequest = null;
		dealRequest = null;
		klineRequest = null;
		kddxRequest = null;
		kddyRequest = null;
		indexRequest = null;
		financeRequest = null;
		blockRequest = null;
		fundRequest = null;
		averageRequest = null;
		chipRequest = null;
		autoRequest = null;
		bondDealRequest = null;
		bond3329Request = null;
		auctionRequest = null;
		dayRequest = null;
		minuteOverlayRequest = null;
		alertRequest = null;
		api3371Request = null;
		pendingPacket = null;
		dealRequest2 = null;

		clearRequest();

		messageHandler.removeMessages(0);
		messageHandler.removeMessages(6);
		messageHandler.removeMessages(1);
		messageHandler.removeMessages(5);
		messageHandler.removeMessages(2);
		messageHandler.removeMessages(8);
		unSubscribeSzyMinChart();
		messageHandler.removeMessages(4);
		messageHandler.removeMessages(7);
		messageHandler.removeMessages(126);
		messageHandler.removeMessages(120);
		messageHandler.removeMessages(118);
		messageHandler.removeMessages(122);
		messageHandler.removeMessages(124);
		messageHandler.removeMessages(116);

		if (bottomWidget != null) {
			bottomWidget.destroy();
		}

		// chartContainer is reassigned from the pager before release, so the current page is
		// released even if the field pointed somewhere else. chartPager is dereferenced here
		// before the null check below it.
		chartContainer = chartPager.getCurrentContainer();
		if (chartContainer != null) {
			chartContainer.release();
		}
		if (chartPager != null) {
			if (chartPager.getPreviousContainer() != null) {
				chartPager.getPreviousContainer().release();
			}
			if (chartPager.getNextContainer() != null) {
				chartPager.getNextContainer().release();
			}
			chartPager.release();
		}
		UserManager.getInstance().removeLoginListener(this);
		UserManager.getInstance().removeLogoutListener(this);

		// Clearing the push listener happens only for push stocks, mirroring where one was
		// installed.
		if (Functions.isPushStock(stockVo)) {
			NetworkManager2.getInstance().setPushListener(null);
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// This assumes chartContainer was already assigned, as onDestroy does. The trade view flag
		// and price listener are cleared so the detail view holds no callback into this fragment.
		chartContainer.getMinChartContainer().getDetailSwitchView().setTradeViewShowFlag(false);
		chartContainer.getMinChartContainer().getDetailSwitchView().setTradeFestOnClickedPriceListener(null);
		if (bottomFastWidget != null){
			bottomFastWidget.releaseResources();
		}
		super.onDestroyView();
	}


	@Override
	public void onDetailModeChange(IBondDetailSwitchView.BondDetailSwitchViewMode oldMode, IBondDetailSwitchView.BondDetailSwitchViewMode newMode) {
		// Any mode switch of the bond detail panel triggers a latest-data refresh, whatever the
		// old and new modes are.
		loadData(LoadType.REFRESH_LATEST);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 界面隐藏时暂停push更新
		if (Functions.isPushStock(stockVo))
		{
			String message = "onPause: unsubscribe push" + Functions.toPushCode(stockVo.getCode());
			NetworkManager2.getInstance().removePushListener(quotePushListener);
			QuoteRequestManager.getInstance().requestQuotes(new String[]{Functions.toPushCode(stockVo.getCode())});
		}
		cancelRequest2978();
		cancelMinuteSubscription();
		NetworkManager.getInstance().removeNetworkListener(this);
		NetworkManager.getInstance().removeStatusListener(this);
		// The receiver is registered on the application context in onResume, so it must be
		// unregistered on that same context here. Each pause has to pair with exactly one resume.
		getActivity().getApplicationContext().unregisterReceiver(ralraTorReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
        fragmentStatus = FragmentStatus.RESUME;
		NetworkManager.getInstance().addNetworkListener(this);
		NetworkManager.getInstance().addStatusListener(this);
		// The first load is posted 100 ms later rather than run inline; later resumes reload
		// through onStockChanged instead.
		if (firstLoad) {
			rootView.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadInitialData(StockChartFragment.this);
				}
			}, 100L);
		} else {
			onStockChanged();
		}
		getActivity().getApplicationContext().registerReceiver(ralraTorReceiver, new IntentFilter("com.android.dazhihui.action.SELF_STOCK_ADD_OR_DEL"));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
        // Only some message codes are cleared here; the 11x/12x codes are removed only in
        // onDestroy.
        fragmentStatus = FragmentStatus.STOP;

		messageHandler.removeMessages(0);
		messageHandler.removeMessages(6);
		messageHandler.removeMessages(1);
		messageHandler.removeMessages(5);
		messageHandler.removeMessages(2);
		messageHandler.removeMessages(4);
		messageHandler.removeMessages(7);
		messageHandler.removeMessages(8);
		unSubscribeSzyMinChart();

		if (bottomWidget != null) {
			bottomWidget.stop();
		}

		if(historyChartView != null && historyChartView.getVisibility() == View.VISIBLE){
			historyChartView.close();
		}
		if (chartContainer != null) {
			chartContainer.chartView.setFirstShortThread(false);
		}

		super.onStop();
	}

	@Override
	public void onTypeFaceChange(TypeFaceEvent event) {
		super.onTypeFaceChange(event);
		chartPager.refreshTypeFace();
		if (refreshViewPager != null) {
			refreshViewPager.applyTypeFace();
		}
	}

	public void dismissPopupWindows() {
		// Dismissing only while the activity is attached and not finishing avoids touching windows
		// whose host is going away. Exceptions are still swallowed, because teardown can race with
		// this.
		if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
			try {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (klinePopupWindow != null && klinePopupWindow.isShowing()) {
					klinePopupWindow.dismiss();
				}
			} catch (Exception e) {
				// 界面销毁过程中关闭弹窗失败时忽略
			}
		}
	}

	/**
	 * True only while the static isFirstLoad is set and stockVo is non-null. It then needs either
	 * a risk status, or a marked status with the trade-config flag on, type 1 or 16, and extend
	 * rank 128 or 129.
	 */
	public final boolean isExtendedStatusStock() {
		if (isFirstLoad) {
			if (stockVo != null && (StockClassifier.isRiskStatus(stockVo.getStockExtendedStatus())
					|| TradeConfig.isExtendedStatusEnabled() && StockClassifier.isMarkedStatus(stockVo.getStockExtendedStatus())
					&& (stockVo.getType() == 1 || stockVo.getType() == 16)
					&& (stockVo.getStockExtendRank() == 128 || stockVo.getStockExtendRank() == 129))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decodes a minute deal packet into stockVo's min deal list, then switches the minute detail
	 * panel to deal detail and refreshes its bottom view. A null or empty array returns before
	 * anything changes.
	 */
	public final void parseMinDealData2(byte[] data) {
		if (data == null || data.length == 0)
			return;
		ByteReader mByteReader = new ByteReader(data);

		// Header order is one byte for the version, an int that is read and ignored, and a short
		// for the record count. Reads must stay in this order. Each record is three ints, plus a
		// fourth (avgPrice) only when the version is 1.
		int version = mByteReader.readByteSafe();
		mByteReader.readInt();
		int nPacketLen = mByteReader.readShort();
		List<int[]> dealData = stockVo.getMinDealData();
		// The stock's list is cleared and refilled in place, so a packet with zero records leaves
		// it empty.
		dealData.clear();
		int yVol = 0;
		for (int i = 0; i < nPacketLen; i++) {
			// Slots are: 0 time, 1 price, 2 volume (scaled by unit for some stocks), 3 price
			// color, 4 sign color, 5 change from the previous record, 6 bs type, 7 avgPrice, 8
			// volume sign bit.
			int[] dealitem = new int[9];

			int time = mByteReader.readInt();

			// 最高位为符号标记, 其余位为数值
			int price = mByteReader.readInt();
			// Arithmetic shift, so priceSign is 0 when the top bit is clear and -1 when it is set;
			// line 627 tests only for 0, so either nonzero value would work there.
			int priceSign = (price >> 31);
			// Clearing the top bit leaves the magnitude, so price and vol are never negative after
			// this, whatever the sign flag was.
			price = price & 0x7fffffff;
			int vol = mByteReader.readInt();
			// Unsigned shift, so volSign is exactly 0 or 1 and is stored as is in dealitem[8].
			int volSign = (vol >>> 31);
			vol = vol & 0x7fffffff;

			int avgPrice = 0;
			int movePrice = 0;
			if (version == 1) {
				avgPrice = mByteReader.readInt();
			}
			// yVol holds the previous record's avgPrice, so movePrice is the change between
			// consecutive records; for the first record it is avgPrice minus 0. When version is
			// not 1, avgPrice stays 0 and every movePrice is 0.
			movePrice = avgPrice - yVol;
			// 按买卖量拆分得到的成交类型
			int bs = 1;
			// The buy/sell split only happens when the change fits inside this record's volume;
			// otherwise bs keeps its default of 1.
			if (Math.abs(movePrice) <= vol) {
				// Worked example: vol 100, avgPrice 160, yVol 120 gives movePrice 40, buy
				// (100+40)/2 = 70, sell 30, so buy > sell. Integer division rounds toward zero, so
				// an odd vol+movePrice puts the spare unit in sell.
				int buy = (vol + avgPrice - yVol) / 2;
				int sell = vol - buy;
				if (buy == 0 && sell > 0) {
					bs = 6;
				} else if (buy > 0 && sell == 0) {
					bs = 5;
				} else {
					// price is already masked to non-negative here, so this separates a zero price
					// from a positive one. It does not look at the sign flag.
					if (price > 0) {
						if (buy > sell) {
							bs = 3;
						} else if (buy < sell) {
							bs = 2;
						} else {
							bs = 8;
						}
					} else {
						if (buy > sell) {
							bs = 1;
						} else if (buy < sell) {
							bs = 4;
						} else {
							bs = 7;
						}
					}
				}
			}
			dealitem[0] = time;
			dealitem[1] = price;
			dealitem[2] = vol;
			if (StockClassifier.hasBit5Vo(stockVo)) {
				dealitem[2] = vol * (stockVo.getUnit());
			}
			dealitem[3] = PriceColors.getColor(price, stockVo.getCp());
			if (priceSign == 0) // 正值
				dealitem[4] = 0xFF4CA92A;
			else
				dealitem[4] = 0xFFEF3939;
			// The first record has no earlier record to compare with, so its change slot stays at
			// the array default of 0.
			if (i != 0) {
				dealitem[5] = movePrice;
			}
			dealitem[6] = bs;
			dealitem[7] = avgPrice;
			dealitem[8] = volSign;

			// This must run after dealitem[5] is set, because movePrice for the next record
			// depends on this record's avgPrice.
			yVol = avgPrice;
			dealData.add(dealitem);
		}
		mByteReader.close();
		chartContainer.getMinChartContainer().getDetailSwitchView().switchDetailType(MinChartDetailSwitchView.MinChartDetailSwitchType.DEAL_DETAIL_DATA);
		chartContainer.getMinChartContainer().getmBottomView().refresh();
	}

	/** 补充债券的面板区分数据的请求*/
	public void requestBondRightData(LoadType loadType, BondConst.BondMode bondMode){
		if(!StockClassifier.isBzJzVo(stockVo)){
			return;
		}

		StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
		String message = "requestBondRightData: switchType = " + switchType +
				", Type=" + stockVo.getType() + ",MarketType=" + stockVo.getMarketType();
		if(switchType != StockChartContainer.SwitchType.MIN_CHART && switchType != StockChartContainer.SwitchType.BOND_DEAL
				&& switchType != StockChartContainer.SwitchType.BOND_QUOTE){
			return;
		}
		NioRequest request = new NioRequest();
		request.setAccountId("mBondRightDataReq");
		RequestHelper.sendRequest(this, request,BondChartUtils.buildBondRequests(chartContainer,stockVo,loadType,bondMode));
		if(bondMode ==  BondConst.BondMode.DEAL){
			bondDealRightRequest = request;
		}else if(bondMode == BondConst.BondMode.QUOTE){
			bondDetailRequest = request;
		}

	}

}
