package com.android.dazhihui.ui.screen.stock;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.StockLandView;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.ui.widget.stockchart.KChartParamView;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.ui.widget.stockchart.MinChartDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderGroup;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.TabSelection;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.OHLCItem;
import com.drateto.core.QuoteItem;

import core.feature.page.EmbeddedPageFragment;
import app.core.LoadStateListener;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import core.main.app.ui.data.AppConfig;
import app.signing.BaseFragment;
import app.signing.BaseWebFragment;
import core.main.app.ui.screen.stock.DetailTabFragment;
import core.main.app.ui.screen.stock.InfoTabFragment;
import core.main.app.ui.screen.stock.ListTabFragment;
import core.main.app.ui.screen.stock.RankTabFragment;
import core.main.app.ui.screen.stock.ReportTabFragment;
import core.main.app.ui.screen.stock.SummaryTabFragment;
import core.main.app.ui.view.chart.PriceFormatter;
import app.util.FeatureSwitches;
import d.q.a.errorinfo.ErrorInfo;
import app.quote.request.QuoteRouter;
import app.data.response.ErrorCallback;
import app.data.response.StockSnapshot;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class StockChartFragment extends BaseFragment implements
		PullToRefreshBase.i_2, View.OnClickListener,
		StockChartPager.OnPageSwitchListener,
		NetworkManager.NetworkListener, ILoginListener,
		StockBottomFastWidget.ToggleListener, LoadStateListener,
		StockBottomFastWidget.LookFaceListener,
		StockBottomFastWidget.RefreshListener,
		IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
		IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

	public static final int[] QUOTE_FIELDS = {4128, 1073140515};
	public static final int[] EXTRA_QUOTE_FIELDS;
	public static final int[] DETAIL_QUOTE_FIELDS;
	public static final int[] LAND_QUOTE_FIELDS;
	public NioRequest klineRequest;
	public String[] indexTitles;
	public NioRequest indexRequest;
	public StockRefreshViewPager refreshViewPager;
	public NioRequest financeRequest;
	public ListView listView;
	public ArrayList<QuoteItem> quoteItems;
	public View colorPopupView;
	public LinearLayout attributeLayout;
	public NioRequest attributeRequest;
	public int menuIndex;
	public StockChartHeaderTitleView headerTitleView;
	public StockChartContainer chartContainer;
	public View contentView;
	public StockVo stockVo;
	public RelativeLayout quoteHeaderLayout;
	public FixedPopupWindow popupWindow;
	public TextView titleTextView;
	public int pageIndex;
	public TextView changePercentText;
	public String currentCode;
	public TextView changeText;
	public int exRightType;
	public StockLandTitle landTitle;
	public TabSelection tabSelection;
	public int mCount;
	public NioRequest pendingRequest2;
	public View landDivider;
	public View rootView;
	public StockLandView landView;
	public IndexStockChartBottomWidget bottomWidget;
	public String[] klineLabels;
	public StockBottomFastWidget bottomFastWidget;
	public int displayMode = 1;
	public final AppConfig dataManager = AppConfig.getInstance();
	public FragmentStatus fragmentStatus = FragmentStatus.RESUME;
	public int gridLineColor = -1099463;
	public int dateColor = -11753174;
	public int flatColor2 = -4932146;
	public boolean autoRefresh2 = true;

	public enum FragmentStatus {
		RESUME, STOP
	}

	public final void requestKDDZData(boolean refreshFlag) {
		int i = 0;
		if (this.stockVo != null) {
			this.indexRequest = new NioRequest();
			this.indexRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
			PacketWriter out = new PacketWriter(2920);
			out.writeString(this.stockVo.getCode());
			// A refresh sends 0 in place of the stored index day, so the request no longer depends
			// on that stored position.
			if (refreshFlag) {
				out.writeInt(0);
			} else {
				out.writeInt(this.stockVo.getKDDZIndexDay());
			}
			int[][] kData = this.stockVo.getKData();
			int[][] kddzArr = this.stockVo.getKDDZ();
			if (kddzArr != null) {
				i = kddzArr.length;
			}
			// When no data series exists yet, or the side series already covers every bar, 150 is
			// requested; otherwise only the bar count not yet covered is requested. Example: 200
			// bars with 120 side entries asks for 80.
			if (kData == null || kData.length - i <= 0) {
				out.writeShort(150);
			} else {
				out.writeShort(kData.length - i);
			}
			this.indexRequest.addRequest(out);
			registRequestListener(this.indexRequest);
			sendRequest(this.indexRequest);
		}
	}

	/**
	 * Hides the header when the name is empty or "--". Otherwise it colours the change and price
	 * by sign: rising, falling or flat.
	 */
	public void updateHeaderQuote() {
		if (this.quoteHeaderLayout != null) {
			if (TextUtils.isEmpty(this.stockVo.getApi3329Data().getName())
					|| "--".equals(this.stockVo.getApi3329Data().getName())) {
				this.quoteHeaderLayout.setVisibility(View.GONE);
				return;
			}
			this.quoteHeaderLayout.setVisibility(View.VISIBLE);
			this.titleTextView.setText(this.stockVo.getApi3329Data().getName());
			this.titleTextView.setTextColor(this.flatColor2);
			this.changePercentText.setText(this.stockVo.getApi3329Data()
					.getZhangFuPercent());
			this.changeText.setText(this.stockVo.getApi3329Data().getPrice());
			if (this.stockVo.getApi3329Data().getZhangFu() > 0) {
				this.changePercentText.setTextColor(this.gridLineColor);
				this.changeText.setTextColor(this.gridLineColor);
				return;
			} else if (this.stockVo.getApi3329Data().getZhangFu() < 0) {
				this.changePercentText.setTextColor(this.dateColor);
				this.changeText.setTextColor(this.dateColor);
				return;
			} else {
				this.changePercentText.setTextColor(this.flatColor2);
				this.changeText.setTextColor(this.flatColor2);
				return;
			}
		}
	}

	public int toHundreds(int value) {
		return value / 100;
	}

	public void showDetailPopup() {
		if (this.stockVo != null) {
			Functions.setTouchCode(this.stockVo.getCode(), 20210);
		}
		// The same call toggles the popup. A second tap while it is showing dismisses it.
		if (this.popupWindow == null || !this.popupWindow.isShowing()) {
			initPopupWindow();
			if (this.chartContainer != null
					&& this.chartContainer.getmDetailView() != null) {
				this.chartContainer.getmDetailView().setDetailPopShow(true);
			}
			this.popupWindow.setWidth(-1);
			this.popupWindow.setHeight(-2);
			this.popupWindow.setBackgroundDrawable(new ColorDrawable(-1291845632));
			this.popupWindow.setContentView(createDetailPopupView());
			// Showing can throw, for example if the anchor is detached. The exception is
			// swallowed, and the data request below still runs.
			try {
				this.popupWindow.showAsDropDown(chartContainer.getmDetailView(),
						0, 0);
			} catch (Exception e) {
			}
			requestIopvData(false);
			onDetailPopupShown();
			return;
		}
		this.popupWindow.dismiss();
	}


	/**
	 * Param view is redrawn only after a successful decode, and only when the K-line container
	 * exists.
	 */
	public final void onStock3313Received(byte[] data) {
		KChartParamView paramView;
		if (this.stockVo.getStock3313Vo().decode(data)) {
			if (this.chartContainer == null
					|| this.chartContainer.getKChartContainer() == null) {
				paramView = null;
			} else {
				paramView = this.chartContainer.getKChartContainer()
						.getParamView();
			}
			if (paramView != null) {
				paramView.updateParams();
				paramView.postInvalidate();
			}
		}
	}

    public final void requestSuplData(boolean refreshFlag) {
        int i = 0;
        if (this.stockVo != null) {
            this.financeRequest = new NioRequest();
            this.financeRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
            PacketWriter out = new PacketWriter(2928);
            out.writeString(this.stockVo.getCode());
            // A refresh sends 0 here in place of the stored side index day.
            if (refreshFlag) {
                out.writeInt(0);
            } else {
                out.writeInt(this.stockVo.getKSuplIndexDay());
            }
            int[][] kData = this.stockVo.getKData();
            int[][] kdsupl = this.stockVo.getKSupl();
            if (kdsupl != null) {
                i = kdsupl.length;
            }
            // Same count rule as the other side request. With 150 bars and a null side series, 150
            // is sent; with 150 bars and 150 side entries the difference is 0, so the default 150
            // is sent instead.
            if (kData == null || kData.length - i <= 0) {
                out.writeShort(150);
            } else {
                out.writeShort(kData.length - i);
            }
            this.financeRequest.addRequest(out);
            registRequestListener(this.financeRequest);
            sendRequest(this.financeRequest);
        }
    }

	public final void onOrientationChanged(boolean isStart) {
		// A value of 1 is the portrait orientation. Every other orientation takes the landscape
		// branch.
		if (getResources().getConfiguration().orientation == 1) {
			if (this.bottomWidget != null) {
				showBottomFastWidget();
				this.bottomWidget.onPortrait();
			}
			this.contentView.setVisibility(View.VISIBLE);
			this.landDivider.setVisibility(View.GONE);
			this.landView.setVisibility(View.GONE);
			this.chartContainer.headerView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
			if (this.bottomFastWidget != null) {
				this.bottomFastWidget.setVisibility(View.VISIBLE);
				this.bottomFastWidget.showDefaultView();
			}
		} else {
			if (this.bottomFastWidget != null) {
				this.bottomFastWidget.setVisibility(View.GONE);
				this.bottomFastWidget.dismissPopups();
			}
			if (this.bottomWidget != null) {
				hideBottomFastWidget();
				this.bottomWidget.onLandscape();
			}
			this.chartContainer.headerView.setVisibility(View.GONE);
			this.chartContainer.getMinChartContainer().getDetailSwitchView()
					.setEnableChange(true);
			this.contentView.setVisibility(View.GONE);
			this.landDivider.setVisibility(View.VISIBLE);
			this.landTitle.setHolder(this.chartContainer);
			this.landView.setVisibility(View.VISIBLE);
			// Tells the landscape title about the stock list. 0 means at most one stock, 1 means a
			// list exists but is hidden, and 2 means it is visible.
			if (this.dataManager.getStockList().size() > 1) {
				if (this.listView.getVisibility() == View.VISIBLE) {
					this.landTitle.setmExistList(2);
				} else {
					this.landTitle.setmExistList(1);
				}
			} else {
				this.landTitle.setmExistList(0);
			}
			this.chartContainer.getMinChartContainer().adjustForLandscape();
			StockChartHeaderGroup.resetMajorEvent(this.chartContainer);
		}
		if (this.chartContainer != null) {
			this.chartContainer.shortThreadView.setFirstShortThread(true);
		}
		applyStockToContainer(isStart);
		updateLandViewSelection();
	}

	/**
	 * Maps minute periods to 0-based indexes, for example a period value of 1 gives 0. Quarter and
	 * year use fixed slots 6 and 7. Day, week, month and unknown periods return -1.
	 */
	public final int periodToIndex(KChartMiddleLayout.KLinePeriod period) {
		switch (period) {
		case PERIOD_MIN_1:
		case PERIOD_MIN_5:
		case PERIOD_MIN_15:
		case PERIOD_MIN_30:
		case PERIOD_MIN_60:
		case PERIOD_HOUR_2:
			return period.getValue() - 1;
		case PERIOD_DAY:
		case PERIOD_WEEK:
		case PERIOD_MONTH:
		default:
			return -1;
		case PERIOD_QUARTER:
			return 6;
		case PERIOD_YEAR:
			return 7;
		}
	}

	public void showLandPopup() {
		if (this.popupWindow == null || !this.popupWindow.isShowing()) {
			initPopupWindow();
			int[] locations = new int[2];
			int witch = this.landView.getFenzhongWidth(locations);
			createPeriodSelector(getActivity());
			this.popupWindow.setContentView(this.attributeLayout);
			this.popupWindow.setWidth(witch);
			this.popupWindow.setHeight(this.menuIndex);
			this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			// Negative offset places the popup above the land view, by its own height (menuIndex)
			// plus the view's height.
			int yOff = (-this.menuIndex) - this.landView.getHeight();
			try {
				this.popupWindow.showAsDropDown(this.landView, locations[0],
						yOff);
				this.popupWindow.update();
				return;
			} catch (Exception e) {
				return;
			}
		} else {
			this.popupWindow.dismiss();
			this.popupWindow.update();
			return;
		}
	}

	public final void onStock3314Received(byte[] data) {
		if (this.stockVo.getStock3314Vo().decode(data)) {
			updateDetailPopup();
		}
	}

	public final void requestKlineData() {
		if (!isAdded()) {
			return;
		}
		if (this.quoteItems == null || this.quoteItems.size() == 0) {
			requestSzyMinChart();
		} else if (!this.autoRefresh2) {
			if (this.chartContainer.getKChartContainer().getKLinePeriodValue() != this.pageIndex) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						StockChartFragment.retryKlineRequest(StockChartFragment.this);
					}
				}, 100);
			}
		} else {
			// Cleared before the async call, and both callbacks set it back to true. This allows
			// only one request at a time.
			this.autoRefresh2 = false;
			this.pageIndex = this.chartContainer.getKChartContainer()
					.getKLinePeriodValue();
			// Default chart type, also used for period values without a case, for example 6.
			this.currentCode = "dayk";

			switch (this.pageIndex) {
			case 7:
				this.currentCode = "dayk";
				break;
			case 8:
				this.currentCode = "weekk";
				break;
			case 9:
				this.currentCode = "monthk";
				break;
			case 1:
				this.currentCode = "m1";
				break;
			case 2:
				this.currentCode = "m5";
				break;
			case 3:
				this.currentCode = "m15";
				break;
			case 4:
				this.currentCode = "m30";
				break;
			case 5:
				this.currentCode = "m60";
				break;
			default:
				break;
			}
			// 2 is the value used when the ex-rights button is hidden or the stored setting is
			// neither 1 nor 0.
			this.exRightType = 2;
			if (this.chartContainer.getKChartContainer()
					.getExRightBtnVisibility()) {
				int exRights = StockVo.getExRights();
				if (exRights == 1) {
					this.exRightType = 1;
				} else if (exRights == 0) {
					this.exRightType = 0;
				}
			}
			String logMessage = "requestKlineData: ohlChatType:" + this.currentCode
					+ " tmpExRight:" + this.exRightType;
			new QuoteRouter().fetchQuoteAuto(this.quoteItems.get(0),
					this.currentCode, this.exRightType, null,
					new ErrorCallback<StockSnapshot>() {

						@Override
						public void onErrorResponse(ErrorInfo error) {
							StockChartFragment.setAutoRefresh(StockChartFragment.this, true);
							Toast.makeText(StockChartFragment.this.getActivity(), "请求失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(StockSnapshot stockSnapshot) {
							StockChartFragment.setAutoRefresh(StockChartFragment.this, true);
							// The answer is dropped if the user changed the K-line period while
							// the request was in flight. The period is compared with the value
							// captured when the request was sent.
							if (StockChartFragment.chartContainerOf(StockChartFragment.this)
									.getKChartContainer().getKLinePeriodValue() == StockChartFragment.pageIndexOf(StockChartFragment.this)) {
								CopyOnWriteArrayList<OHLCItem> data = stockSnapshot.ohlcItems;
								// A null or short list is passed on as is, so the stored items may
								// be null.
								if (data == null
										|| data.size() <= 150) {
									StockChartFragment.setKlineItems(StockChartFragment.this, data);
								} else {
									// keep only the latest 150 bars
									CopyOnWriteArrayList<OHLCItem> cList = new CopyOnWriteArrayList<OHLCItem>();
									// Copies only the last 150 entries, oldest first. Example: 400
									// items gives indexes 250 to 399.
									for (int i = data.size() - 150; i < data.size(); i++) {
										cList.add(data.get(i));
									}
									StockChartFragment.setKlineItems(StockChartFragment.this, cList);
								}
								StockChartFragment.this.switchDdeMode();
							}
						}
					});
			// Removes any pending refresh message 8 before re-arming it. This keeps a single 3 s
			// polling cycle, and once the fragment is stopped the cycle ends.
			this.messageHandler.removeMessages(8);
			if (FragmentStatus.STOP != this.fragmentStatus) {
				this.messageHandler.sendEmptyMessageDelayed(8, 3000L);
			}
		}
	}


	public void showColorPopup() {
		if (this.stockVo != null) {
			Functions.setTouchCode(this.stockVo.getCode(), 20214);
		}
		// The popup is created lazily, and the colour view is built once and reused. Gravity 81
		// anchors the popup bottom-centre.
		if (this.popupWindow == null) {
			initPopupWindow();
		}
		if (this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
			this.popupWindow.update();
			return;
		}
		if (this.colorPopupView == null) {
			createColorPopupView();
		}
		this.popupWindow.setContentView(this.colorPopupView);
		this.popupWindow.setWidth(-1);
		this.popupWindow.setHeight(-2);
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(-65536));
		this.popupWindow.showAtLocation(this.rootView, 81, 0, 0);
		this.popupWindow.update();
	}


	public final void onStock3315Received(byte[] data) {
		if (this.stockVo.getStock3315Vo().decode(data)) {
			this.chartContainer.getMinChartContainer().onTradeQueueUpdated();
			this.chartContainer
					.getMinChartContainer()
					.getDetailSwitchView()
					.notifyDataChanged(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
			// Same re-arm pattern for message 1. Polling continues only while the fragment is not
			// STOP and only after a successful decode.
			this.messageHandler.removeMessages(1);
			if (FragmentStatus.STOP != this.fragmentStatus) {
				this.messageHandler.sendEmptyMessageDelayed(1, 3000L);
			}
		}
	}


	public void requestKlineAndDdeData(boolean refreshFlag) {
		if (this.stockVo != null) {
			this.klineRequest = new NioRequest();
			PacketWriter out = new PacketWriter(2944);
			out.writeString(this.stockVo.getCode());
			out.writeByte(this.chartContainer.getKChartContainer()
					.getKLinePeriodValue());
			out.writeInt(this.stockVo.getKIndexDay());
			out.writeShort(150);
			// The ex-rights byte is written only when needed. Note that this mapping differs from
			// the other request: setting 1 is written as 1, setting 0 as 2, and anything else as
			// 0.
			if (this.chartContainer.getKChartContainer().getNeedExRight()) {
				int exRights = StockVo.getExRights();
				if (exRights == 1) {
					out.writeByte(1);
				} else if (exRights == 0) {
					out.writeByte(2);
				} else {
					out.writeByte(0);
				}
			}
			this.klineRequest.addRequest(out);
			// The extra 2933 packet is added only for the day period and travels in the same
			// request.
			if (this.chartContainer.getKChartContainer().getKLinePeriod() == KChartMiddleLayout.KLinePeriod.PERIOD_DAY) {
				PacketWriter api2933pw = new PacketWriter(2933);
				api2933pw.writeString(this.stockVo.getCode());
				api2933pw.writeInt(this.stockVo.getKIndexDay());
				api2933pw.writeShort(150);
				this.klineRequest.addRequest(api2933pw);
			}
			registRequestListener(this.klineRequest);
			sendRequest(this.klineRequest);
			KChartDDEView.DDEModel ddeModel = this.chartContainer
					.getKChartContainer().getDDEModel();
			// Side-series data is fetched only for period value 7, and after the main request,
			// according to the current DDE model.
			if (this.chartContainer.getKChartContainer().getKLinePeriodValue() == 7) {
				switch (ddeModel) {
				case DDZ:
					requestKDDZData(false);
					return;
				case DDY:
					requestKDDYData(false);
					return;
				case SUPL:
					requestSuplData(false);
					return;
				default:
					return;
				}
			}
		}
	}

	public void showAttributePopup() {
		// The popup is only offered when the feature is on, the stock is not a self index and at
		// least one attribute exists. Otherwise the call does nothing.
		if (FeatureSwitches.isSupportAbbreviateExpansion() && this.stockVo != null) {
			if (!this.stockVo.isSelfIndex()) {
				if (this.stockVo.getmStockAttribute().size() > 0) {
					if (this.popupWindow == null || !this.popupWindow.isShowing()) {
						initPopupWindow();
						this.popupWindow.setWidth(-1);
						this.popupWindow.setHeight(-1);
						this.popupWindow.setBackgroundDrawable(new ColorDrawable(-1291845632));
						this.popupWindow.setContentView(createAttributePopup());
						try {
							this.popupWindow.showAsDropDown(this.headerTitleView);
							return;
						} catch (Exception e) {
							return;
						}
					} else {
						this.popupWindow.dismiss();
						return;
					}
				}
			}
		}
	}

	public final void onStock3320Received(byte[] data, boolean refreshFlag) {
		MinChartContainer minChartContainer = null;
		// Views are refreshed only when parsing succeeds. The min chart container may be absent.
		if (this.stockVo.getStock3320Vo().parse(data, refreshFlag)) {
			refreshDealDetail();
			if (this.chartContainer != null) {
				minChartContainer = this.chartContainer.getMinChartContainer();
			}
			if (minChartContainer != null) {
				minChartContainer.onDealDetailUpdated();
				refreshView(minChartContainer.getTreadPriceView());
				MinChartDetailSwitchView detailSwitchView = minChartContainer
						.getDetailSwitchView();
				detailSwitchView
						.notifyDataChanged(MinChartDetailSwitchView.MinChartDetailSwitchType.DEAL_DETAIL_DATA);
				refreshView(detailSwitchView);
			}
		}
	}

	public final void requestAttributeData() {
		if (this.stockVo != null) {
			PacketWriter out = new PacketWriter(2973);
			out.writeShort(2);
			out.writeString(this.stockVo.getCode());
			this.attributeRequest = new NioRequest(out);
			this.attributeRequest.setCallback(this);
			NetworkManager.getInstance().sendRequest(this.attributeRequest);
		}
	}


	@Override
	public void F0(PullToRefreshBase refreshView) {
		// Chart and bond pages refresh through refreshAfterSwitch. Among embedded fragments, only
		// list-type tabs call onRefreshComplete here. Web, info and embedded pages are left to
		// finish the pull themselves.
		StockChartContainer.SwitchType switchType = this.chartContainer.getSwitchType();
		if (switchType == StockChartContainer.SwitchType.MIN_CHART
				|| switchType == StockChartContainer.SwitchType.KLINE_CHART
				|| switchType == StockChartContainer.SwitchType.BOND_DEAL
				|| switchType == StockChartContainer.SwitchType.BOND_QUOTE) {
			refreshAfterSwitch(true);
			return;
		}
		BaseFragment switchFragmemt = this.chartContainer.getCurrentFragment();
		if ((switchFragmemt instanceof EmbeddedPageFragment)
				|| (switchFragmemt instanceof BaseWebFragment)
				|| (switchFragmemt instanceof InfoTabFragment)) {
			switchFragmemt.onPulledrefresh(true);
		} else if ((switchFragmemt instanceof ListTabFragment)
				|| (switchFragmemt instanceof DetailTabFragment)
				|| (switchFragmemt instanceof SummaryTabFragment)
				|| (switchFragmemt instanceof RankTabFragment)
				|| (switchFragmemt instanceof ReportTabFragment)) {
			switchFragmemt.onPulledrefresh(true);
			this.refreshViewPager.onRefreshComplete();
		}
	}


	/**
	 * Layout: the cp int, then a short count, then count pairs of ints. The colour of each row is
	 * derived from its first int compared with cp.
	 */
	public final void onMinFiveRangeReceived(byte[] data) {
		ByteReader reader = new ByteReader(data);
		int cp = reader.readInt();
		this.stockVo.setCp(cp);
		int size = reader.readShort();
		int[][] iArr = new int[size][3];
		for (int i = 0; i < size; i++) {
			int maxPrice = reader.readInt();
			iArr[i][0] = maxPrice;
			iArr[i][1] = reader.readInt();
			iArr[i][2] = PriceFormatter.getPriceColor(maxPrice, cp);
		}
		reader.close();
		this.stockVo.setMinFiveRange(iArr);
		if (this.chartContainer.getBondContainer() != null) {
			this.chartContainer.getBondContainer().onSwitchDetailDataChange();
		}
		// The trade-queue view is notified only for stocks that are neither bond nor repo. Those
		// two types use the bond container above.
		if (!isBondStock(this.stockVo) && !isRepoStock(this.stockVo)) {
			this.chartContainer
					.getMinChartContainer()
					.getDetailSwitchView()
					.notifyDataChanged(MinChartDetailSwitchView.MinChartDetailSwitchType.TRADE_QUEUE_DATA);
		}
	}


	public final void onApi3329Received(byte[] data) {
		ByteReader reader = new ByteReader(data);
		this.stockVo.getApi3329Data().decode(reader);
		this.chartContainer.getmDetailView().postInvalidate();
		updateDetailPopup();
		StockChartHeaderGroup.refreshConvertibleBond(this.chartContainer);
	}

}
