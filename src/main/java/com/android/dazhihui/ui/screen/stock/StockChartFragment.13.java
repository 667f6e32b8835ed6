package com.android.dazhihui.ui.screen.stock;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.IndexStockChartBottomWidget;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.StockLandTitle;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.stockchart.KChartDDEView;
import com.android.dazhihui.ui.widget.stockchart.KChartPhaseStatsDetailLandView;
import com.android.dazhihui.ui.widget.stockchart.MinChartListView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.core.LoadStateListener;
import app.core.PrefsStore;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.signing.BaseFragment;
import app.core.ui.data.AppConfig;
import app.util.NumberFormatter;
import app.util.SanbanManager;
import app.util.StockClassifier;
import app.http.NetworkManager2;
import app.http.QuoteRequestManager;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener,
		StockChartPager.PageSelectListener, NetworkManager.MarketDispatchListener, ILoginListener,
		StockBottomFastWidget.ToggleListener, LoadStateListener, StockBottomFastWidget.LookFaceListener,
		StockBottomFastWidget.RefreshListener, IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
		IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

	public static final int[] STYLE_IDS = { 4128, 1073140515 };
	public static final int[] colorArray;
	public static final int[] LINE_COLORS;
	public static final String[] LABELS;

	public View bondInfoView;
	public NioRequest indexQuoteRequest;
	public NioRequest averageRequest;
	public NioRequest reverseRepoRequest;
	public NioRequest chartRequest;
	public View colorPopupView;
	public NioRequest alertRequest;
	public NioRequest extraRequest;
	public StockChartHeaderTitleView headerTitleView;
	public StockChartContainer chartContainer;// 图形容器
	public StockVo stockVo;// 股票数据
	public FixedPopupWindow popupWindow;
	public StockLandTitle landTitle;
	public NioRequest supplementRequest;
	public NioRequest pendingRequest2;
	public NioRequest detailRequest;
	public KChartPhaseStatsDetailLandView phaseStatsLandView;
	public View rootView;
	public StockChartPager chartPager;// 可滚动的图形容器
	public IndexStockChartBottomWidget indexBottomWidget;
	public StockBottomFastWidget bottomFastWidget;
	public NioRequest initRequest;
	public PopupMenu popupMenu;
	public int currentIndex = 0;
	public final AppConfig dataManager = AppConfig.getInstance();
	public boolean requestPending = false;
	public int downColor = -16732935;
	public int flatColor = -15263458;
	public int gridLineColor = -1099463;
	public boolean firstLoad2 = true;
	public StockChartContainer.SwitchType switchType = StockChartContainer.SwitchType.MIN_CHART;
	public int chartMode = 1;

	/** 分享弹窗中各项的点击 */
	public final View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is closed first, then the share action runs with the id of the view that
			// was clicked, which may be cancel.
			StockChartFragment.getSharePopup(StockChartFragment.this).dismiss();
			StockChartFragment.this.onShareClicked(v.getId());
		}
	};

	/**
	 * 静态数据
	 */
	public final void requestStaticData() {
		if (stockVo == null) {
			return;
		}
		initRequest = new NioRequest();
		// Stocks for which isAttributeVisible is true go to the SZMARKET server; the others use
		// the default server address.
		if (isAttributeVisible(stockVo)) {
			initRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
		}
		initRequest.setAccountId("2939静态数据");
		PacketWriter loginServerCodePacket = new PacketWriter(2939);
		loginServerCodePacket.writeString(stockVo.getCode());
		initRequest.addRequest(loginServerCodePacket);

		// Type 5 stocks also get a 2987 packet in the same request, so both answers arrive through
		// one listener.
		if (stockVo.getType() == 5) {
			loginServerCodePacket = new PacketWriter(2987);
			loginServerCodePacket.writeByte(0);
			loginServerCodePacket.writeInt(68157440);
			loginServerCodePacket.writeStringArray(new String[] { stockVo.getCode() });
			initRequest.addRequest(loginServerCodePacket);
		}

		registRequestListener(initRequest);
		sendRequest(initRequest);

		requestBondDetailData();
	}

	/**
	 * 查询2922、2923、2924
	 */
	public void requestMinuteData() {
		pendingRequest2 = new NioRequest();
		// 2922
		PacketWriter loginServerCodePacket = new PacketWriter(2922);
		loginServerCodePacket.writeString(stockVo.getCode());
		loginServerCodePacket.writeInt(0);
		pendingRequest2.addRequest(loginServerCodePacket);
		// 2923
		loginServerCodePacket = new PacketWriter(2923);
		loginServerCodePacket.writeString(stockVo.getCode());
		loginServerCodePacket.writeInt(0);
		pendingRequest2.addRequest(loginServerCodePacket);
		// 2924
		loginServerCodePacket = new PacketWriter(2924);
		loginServerCodePacket.writeString(stockVo.getCode());
		loginServerCodePacket.writeInt(0);
		pendingRequest2.addRequest(loginServerCodePacket);
		registRequestListener(pendingRequest2);
		sendRequest(pendingRequest2);
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting the page already shown does nothing, so no requests are sent again for it.
		if (currentIndex == position) {
			return;
		}
		chartContainer = chartPager.getCurrentContainer();
		if (chartContainer == null) {
			return;
		}

		// The push subscription is changed while stockVo still refers to the stock being left,
		// before it is replaced below.
		if (Functions.isPushStock(stockVo)) {
			String code = Functions.toPushCode(stockVo.getCode());
			firstLoad2 = true;
			NetworkManager2.getInstance().removePushListener(quotePushListener);
			QuoteRequestManager.getInstance().requestQuotes(new String[] { code });
		}

		currentIndex = position;
		stockVo = dataManager.getStockVo(position);

		if (stockVo != null && TextUtils.isEmpty(stockVo.getName()) && !TextUtils.isEmpty(stockVo.getCode())) {
			stockVo.setName(PrefsStore.getInstance().getString("keyboard_ralrator_name", stockVo.getCode()));
		}

		StockVo model = chartContainer.getDataModel();
		// The old model's data is cleared only when a different stock takes over the container, so
		// a repeated selection keeps its cached data.
		if (model != null && stockVo != model) {
			model.cleanData();
		}
		// Stocks that fail the type check are forced back to the minute chart, since the other
		// chart modes apply only to matching types.
		if (stockVo != null
				&& !StockClassifier.isType1Or16Match01(stockVo.getType(), stockVo.getMarketType())) {
			switchType = StockChartContainer.SwitchType.MIN_CHART;
		}

		chartContainer.setDataModel(stockVo);
		indexBottomWidget.reset();

		// Posted so the refresh runs after the pager has finished laying out the new page.
		chartPager.post(new Runnable() {

			@Override
			public void run() {
				StockChartFragment.getChartContainer(StockChartFragment.this).refreshView();
			}
		});

		// 头部
		if (stockVo != null) {
			headerTitleView.setHasRong(stockVo.getLoanable());
			headerTitleView.setTitle(stockVo.getName(), stockVo.getCode());
			headerTitleView.setStockVo(stockVo);
			landTitle.setHasRong(stockVo.getLoanable());
		}
		bondInfoView.setVisibility(View.GONE);
		chartContainer.getMinChartContainer().getDetailSwitchView()
				.setEnableChange(true);
		chartContainer.clearState();
		resetChart();
		refreshCurrentPage();
		popupMenu.setVisibility(View.GONE);
		messageHandler.removeMessages(100);
		// 底部快码
		if (bottomFastWidget != null) {
			bottomFastWidget.setVisibility(View.VISIBLE);
			bottomFastWidget.setStockVo(stockVo);
			bottomFastWidget.showDefaultView();
		}
	}

	/** 价格乘以100后四舍五入取整，非纯数字时返回0 */
	public final int parsePriceToFen(String priceStr) {
		// isDigitsOnly rejects a decimal point and a sign, so "12.5" and "-3" both return 0 and
		// only whole numbers reach the scaling. Example: "12" gives 1200.
		if (TextUtils.isEmpty(priceStr) || !TextUtils.isDigitsOnly(priceStr)) {
			return 0;
		}
		DecimalFormat df = new DecimalFormat("0.000");
		BigDecimal bd = new BigDecimal(priceStr);
		BigDecimal bs = bd.multiply(new BigDecimal(100));
		// The product goes through a double formatted to 3 decimals before the half-up rounding to
		// an integer; intValue wraps silently for results beyond the int range.
		bd = new BigDecimal(df.format(bs.doubleValue()));
		bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
		return bd.intValue();
	}

	public final void initPopupWindow() {
		popupWindow = new FixedPopupWindow();
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The dismiss callback may fire after the fragment is detached; it runs only while
				// attached and the activity is alive, and exceptions are swallowed.
				if (getActivity() != null && !getActivity().isFinishing()) {
					if (isAdded()) {
						try {
							if (StockChartFragment.getPopupWindow(StockChartFragment.this) != null
									&& StockChartFragment.getPopupWindow(StockChartFragment.this).isShowing())
								StockChartFragment.getPopupWindow(StockChartFragment.this).dismiss();
							if (StockChartFragment.getChartContainer(StockChartFragment.this) != null
									&& StockChartFragment.getChartContainer(StockChartFragment.this).getmDetailView() != null)
								StockChartFragment.getChartContainer(StockChartFragment.this).getmDetailView()
										.setDetailPopShow(false);
						} catch (Exception e) {
						}
					}
				}
			}
		});
	}

	/**
	 * 解析2955资金流向数据
	 */
	public final void parseCapitalFlow(byte[] data) {
		ByteReader in = new ByteReader(data);
		StockVo.Api2955_4416 api2955_4416Data = stockVo.getApi2955_4416Data();
		// Skips the first three header shorts; the fourth is the row count, and only the first row
		// is parsed.
		in.readShort();
		in.readShort();
		in.readShort();
		int num = in.readShort();
		if (num > 0) {
			try {
				in.readString(); // market
				in.readString(); // code
				// Fields are read in the fixed 2955/0x1140 order requested in requestAttr2955; a
				// short or changed body throws, the catch swallows it, and the data fields keep
				// whatever was read before the failure.
				api2955_4416Data.decLen = in.readByteSafe();
				api2955_4416Data.type = in.readByteSafe();
				api2955_4416Data.cp = in.readInt();
				api2955_4416Data.kp = in.readInt();
				api2955_4416Data.lp = in.readInt();
				api2955_4416Data.up = in.readInt();
				api2955_4416Data.dp = in.readInt();
				api2955_4416Data.cje = in.readInt();
				api2955_4416Data.wb = in.readSignedShort();
				api2955_4416Data.syl = in.readInt();
				api2955_4416Data.sjl = in.readInt();
				api2955_4416Data.zjlrDay = in.readInt();
				api2955_4416Data.zjlcDay = in.readInt();
				api2955_4416Data.zjlrDay5 = in.readInt();
				api2955_4416Data.zjlcDay5 = in.readInt();
				api2955_4416Data.zjcjeDay5 = in.readInt();
				api2955_4416Data.zjlrDay30 = in.readInt();
				api2955_4416Data.zjlcDay30 = in.readInt();
				api2955_4416Data.zjcjeDay30 = in.readInt();

				chartContainer.getMinChartContainer().refreshCapitalFlow();

			} catch (Exception ex) {
			}
		}
		in.close();
	}

	public final void requestAttr2955() {
		if (stockVo == null) {
			return;
		}
		averageRequest = new NioRequest();
		averageRequest.setAccountId("mReq2955Attr");
		averageRequest.setRequestType(NioRequest.NioRequestType.NO_SCREEN);

		Vector<String> code = new Vector<String>();
		code.add(stockVo.getCode());
		PacketWriter request = new PacketWriter(2955);
		request.writeShort(106);
		// This attribute mask decides the field layout parsed by parseCapitalFlow; changing one
		// without the other breaks the parse.
		request.writeShort(0x1140);
		request.writeStringVector(code);
		averageRequest.addRequest(request);

		registRequestListener(averageRequest);
		sendRequest(averageRequest);
	}

	/** 组合请求2931、2930、2973、2922、2923、2924，并请求2955属性 */
	public final void requestDetailData() {
		detailRequest = new NioRequest();
		// 2931
		PacketWriter request = new PacketWriter(2931);
		request.writeString(stockVo.getCode());
		// Paging starts at the stored 2931 position and asks for 30 rows at a time.
		request.writeShort(stockVo.getApi2931().position);
		request.writeShort(30);
		detailRequest.addRequest(request);

		// 2930
		request = new PacketWriter(2930);
		request.writeString(stockVo.getCode());
		detailRequest.addRequest(request);
		// 2973
		request = new PacketWriter(2973);
		request.writeShort(4);
		request.writeString(stockVo.getCode());
		detailRequest.addRequest(request);
		// 2922
		request = new PacketWriter(2922);
		request.writeString(stockVo.getCode());
		// Minute requests resume from the stock's current minute index; requestMinuteData always
		// sends 0, which asks for a full load.
		request.writeInt(stockVo.getMinIndex());
		detailRequest.addRequest(request);
		// 2923
		request = new PacketWriter(2923);
		request.writeString(stockVo.getCode());
		request.writeInt(stockVo.getMinIndex());
		detailRequest.addRequest(request);
		// 2924
		request = new PacketWriter(2924);
		request.writeString(stockVo.getCode());
		request.writeInt(stockVo.getMinIndex());
		detailRequest.addRequest(request);

		// The 2955 attribute request is sent as its own request before the combined detail
		// request.
		requestAttr2955();
		registRequestListener(detailRequest);
		sendRequest(detailRequest);
	}

	public void onDdeModelSelected(KChartDDEView.DDEModel type) {
		// DDE sub-indicators are requested only on the K-line chart with period value 7; in every
		// other state the selection is ignored.
		if (chartContainer.getSwitchType() == StockChartContainer.SwitchType.KLINE_CHART
				&& chartContainer.getKChartContainer().getKLinePeriodValue() == 7) {
			switch (type) {
				case DDY:
					requestKDDYData(true);
					break;
				case DDZ:
					requestDdzData(true);
					break;
				case SUPL:
					requestSuplData(true);
					break;
				default:
					break;
			}
		}
	}

	public final void initSharePopup() {
		colorPopupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popupwindow_share_new, null, false);
		TextView weixing = (TextView) colorPopupView.findViewById(R.id.shareWeixing);//微信
		TextView pengyou = (TextView) colorPopupView.findViewById(R.id.sharePengyou);//朋友圈

		TextView weiBo = (TextView) colorPopupView.findViewById(R.id.shareWeiBo);//微博
		TextView friend = (TextView) colorPopupView.findViewById(R.id.share_friend);//好友
		TextView cancel = (TextView) colorPopupView.findViewById(R.id.cancelView);//取消

		weixing.setOnClickListener(clickListener);
		pengyou.setOnClickListener(clickListener);
		weiBo.setOnClickListener(clickListener);
		friend.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
	}

	/**
	 * 处理分时界面的板块指数 <br />
	 * 
	 * */
	public final void parsePlateData(byte[] data) {
		if (stockVo == null) {
			return;
		}
		ByteReader in = new ByteReader(data);
		int requestType = in.readShort();// 请求类型
		int attribute = in.readShort();// 二进制属性
		in.readShort();
		// Header is four shorts; the fourth is the row count, so hp is the last row index and the
		// loops below run count times, from hp down to 0. A count of 0 gives hp = -1 and no rows.
		int hp = in.readShort() - 1;
		// 非105类型时，行尾可能带融资融券标记
		boolean readLoanFlag = requestType != 105;

		TableLayoutGroup.RowModel info;
		if (SanbanManager.getInstance().isSanbanType(requestType)) {
			List<TableLayoutGroup.RowModel> plateData = stockVo.getPlate2955Data();
			plateData.clear();
			for (int i = hp; i >= 0; i--) {
				info = new TableLayoutGroup.RowModel();
				String[] rowElements = new String[8];
				int[] rowElementsColors = new int[8];

				String mkCode = in.readString();
				rowElements[0] = in.readString();
				rowElementsColors[0] = -25600;
				int xs = in.readByteSafe();
				int wz = in.readByteSafe();
				int zsp = in.readInt();
				in.readInt();

				int zxj = in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();

				// This branch only runs for sanban types; the 105 check stays so the read layout
				// matches the generic 2955 row when a sanban type equals 105.
				if (requestType == 105) {
					in.readShort();
				}

				// Each attribute bit adds fixed-width fields to every row, so a bit that is tested
				// here but not read would misalign all following rows.
				if ((attribute & 0x1) != 0) {
					in.readShort();
					in.readInt();
				}
				int zdf = 0;
				if ((attribute & 0x1 << 3) != 0) {
					zdf = in.readShort();
				}
				int zgb = 0;
				if ((attribute & 0x1 << 4) != 0) {
					zgb = in.readShort();
				}
				if ((attribute & 0x1 << 5) != 0) {
					in.readSignedShort();
				}

				if ((attribute & 0x1 << 6) != 0) {
					in.readSignedShort();
				}

				int isGgsm = 0;
				if ((attribute & 0x1 << 7) != 0) {
					isGgsm = in.readByteSafe();
				}
				if ((attribute & 0x1 << 8) != 0) {
					in.readSignedInt();
					in.readSignedInt();
				}

				int avPrice = 0;
				// Bit 11 carries seven fields; only the first is kept, as the average price, which
				// is shown with 3 decimals in column 3.
				if ((attribute & 0x1 << 11) != 0) {
					avPrice = in.readSignedShort();
					in.readSignedShort();
					in.readSignedInt();
					in.readSignedInt();
					in.readSignedInt();
					in.readByteSafe();
					in.readByteSafe();
				}

				if (readLoanFlag) {
					// The loan byte is read only when bit 0x8000 is set, because &&
					// short-circuits; with the bit clear no byte is consumed and the next row
					// starts right here. This per-row read order must match the server layout
					// exactly, or every later field shifts.
					info.isLoanable = (attribute & 0x8000) != 0 && (in.readByteSafe() & 0x0001) == 1;
				}

				String zgbText = NumberFormatter.formatCount(zgb);
				rowElements[1] = NumberFormatter.formatNumber(zxj, xs);
				rowElementsColors[1] = NumberFormatter.getChangeColor(zxj, zsp);
				rowElements[2] = NumberFormatter.formatChangePercent(zxj, zsp);
				rowElementsColors[2] = rowElementsColors[1];

				rowElements[4] = zgbText;
				rowElementsColors[4] = -256;

				rowElements[3] = NumberFormatter.formatNumber(avPrice, 3);
				rowElementsColors[3] = -4144960;
				rowElements[5] = NumberFormatter.formatChangeAmount(zxj, zsp, xs);
				rowElementsColors[5] = rowElementsColors[1];
				rowElements[6] = NumberFormatter.formatNumber(zdf, 2);
				rowElementsColors[6] = -1;

				rowElements[7] = NumberFormatter.formatNumber(zsp, xs);
				rowElementsColors[7] = -1;
				info.data = rowElements;
				info.colors = rowElementsColors;

				info.code = Functions.trimMarketCode(mkCode);
				info.type = wz;
				if (isGgsm > 0) {
					info.hasNotice = true;
				}
				info.tag = new Object[] { mkCode };
				plateData.add(info);
			}
			stockVo.setPlate2955Data(plateData);
			chartContainer.showListType(MinChartListView.TYPE_SANBAN_INDEX);
		} else if (requestType == 4095 || requestType == 56 || requestType == 26
				|| requestType == 208 || requestType == 210 || requestType == 2300 || requestType == 2000 || requestType == 2001) {
			List<TableLayoutGroup.RowModel> plateData = stockVo.getPlate2955Data();
			plateData.clear();
			for (int i = hp; i >= 0; i--) {
				info = new TableLayoutGroup.RowModel();
				String[] rowElements = new String[7];
				int[] rowElementsColors = new int[7];

				String mkCode = in.readString();// 股票代码
				rowElements[0] = in.readString();
				rowElementsColors[0] = -25600;
				int xs = in.readByteSafe();
				int wz = in.readByteSafe();

				int zsp = in.readInt();
				in.readInt();

				int zxj = in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();

				if (requestType == 105) {
					in.readShort();
				}

				if ((attribute & 0x1) != 0) {
					in.readShort();
					in.readInt();
				}
				int zdf = 0;
				if ((attribute & 0x1 << 3) != 0) {
					zdf = in.readShort();
				}
				int zgb = 0;
				if ((attribute & 0x1 << 4) != 0) {
					zgb = in.readShort();
				}
				if ((attribute & 0x1 << 5) != 0) {
					in.readSignedShort();
				}
				if ((attribute & 0x1 << 6) != 0) {
					in.readSignedShort();
				}
				int isGgsm = 0;
				if ((attribute & 0x1 << 7) != 0) {
					isGgsm = in.readByteSafe();
				}
				if ((attribute & 0x1 << 8) != 0) {
					in.readSignedInt();
					in.readSignedInt();
				}

				int avPrice = 0;
				if ((attribute & 0x1 << 11) != 0) {
					avPrice = in.readSignedShort();
					in.readSignedShort();
					in.readSignedInt();
					in.readSignedInt();
					in.readSignedInt();
					in.readByteSafe();
					in.readByteSafe();
				}
				if (readLoanFlag) {
					info.isLoanable = (attribute & 0x8000) != 0 && (in.readByteSafe() & 0x0001) == 1;
				}

				String zgbText = NumberFormatter.formatCount(zgb);
				rowElements[1] = NumberFormatter.formatNumber(zxj, xs);
				rowElementsColors[1] = NumberFormatter.getChangeColor(zxj, zsp);
				rowElements[2] = NumberFormatter.formatChangePercent(zxj, zsp);
				rowElementsColors[2] = rowElementsColors[1];

				rowElements[4] = zgbText;
				rowElementsColors[4] = -256;

				rowElements[3] = NumberFormatter.formatNumber(avPrice, 3);
				rowElementsColors[3] = -4144960;
				rowElements[5] = NumberFormatter.formatChangeAmount(zxj, zsp, xs);
				rowElementsColors[5] = rowElementsColors[1];
				rowElements[6] = NumberFormatter.formatNumber(zdf, 2);
				rowElementsColors[6] = -1;

				info.data = rowElements;
				info.colors = rowElementsColors;

				info.code = Functions.trimMarketCode(mkCode);
				info.type = wz;
				if (isGgsm > 0) {
					info.hasNotice = true;
				}

				info.tag = new Object[] { mkCode };

				// This check cannot be true inside this branch, since 107 is not in the accepted
				// type list, so info.type always stays the wz byte here.
				if (requestType == 107) {
					info.type = 0;
				}
				plateData.add(info);
			}
			stockVo.setPlate2955Data(plateData);
			// US and foreign indices get their own list style; of the rest, types 56 and 26 show
			// as a domestic index list and all others show as constituents.
			if ((!StockClassifier.isUsStockIndex(stockVo.getType(), stockVo.getCode())) && (!StockClassifier.isForeignIndex(stockVo.getType(), stockVo.getCode()))) {
				if (requestType == 56 || requestType == 26) {
					chartContainer
							.showListType(MinChartListView.TYPE_HS_INDEX);
				} else {
					chartContainer
							.showListType(MinChartListView.TYPE_STOCK_CONSTITUENTS);
				}
			} else {
				chartContainer
						.showListType(MinChartListView.TYPE_US_INDEX);
			}

		} else {
			String[] plateTabs = { "最近1天", "净额", "占成交额%", "涨幅%", "量比" };
			Stock2955Vo dataProvider = new Stock2955Vo();

			for (int i = hp; i >= 0; i--) {
				String[] rowElements = new String[5];
				int[] rowElementsColors = new int[5];

				dataProvider.decode(in, requestType, attribute);
				dataProvider.getData(plateTabs, rowElements,
						rowElementsColors, 0);

				info = new TableLayoutGroup.RowModel();
				info.data = rowElements;
				info.colors = rowElementsColors;

				info.code = Functions.trimMarketCode(dataProvider.code);
				info.type = dataProvider.type;
				if (dataProvider.ggsm > 0) {
					info.hasNotice = true;
				}
				if (requestType == 10) {
					info.extraFlag = true;
				}

				info.isLoanable = dataProvider.isLoanable;

				info.tag = new Object[] { dataProvider.code };
				// Rows are appended without clearing first, so the plate list grows across
				// responses. The list is shown only when the size is exactly 6, and a seventh row
				// would stop it from showing.
				if (requestType == 105) {
					stockVo.getPlate2955Data().add(info);
				} else if (requestType == 0 && attribute == 0x9410) {
					stockVo.getHsIndex2955Data().add(info);
				}
			}
			if (requestType == 105) {
				if (stockVo.getPlate2955Data().size() == 6) {
					chartContainer.showListType(MinChartListView.TYPE_PLATE);
				}
			} else if (requestType == 0 && attribute == 0x9410) {
				if (stockVo.getHsIndex2955Data().size() == 6) {
					chartContainer.showListType(MinChartListView.TYPE_PLATE);
				}
			}
		}
		in.close();

	}

	/**
	 * 请求2990逆回购数据
	 * */
	public final void requestReverseRepoData() {
		if (stockVo == null) {
			return;
		}
		reverseRepoRequest = new NioRequest();
		Vector<String> code = new Vector<String>();
		code.add(stockVo.getCode());
		PacketWriter request = new PacketWriter(2990);
		request.writeShort(106);
		// Fixed flag word for 2990; the rows come back through the listener registered on this
		// request.
		request.writeInt(113246208);
		request.writeStringVector(code);
		request.setName("分时-逆回购数据2990");
		reverseRepoRequest.addRequest(request);
		registRequestListener(reverseRepoRequest);
		sendRequest(reverseRepoRequest);
	}
}
