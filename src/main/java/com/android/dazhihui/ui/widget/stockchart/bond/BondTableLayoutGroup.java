/*
 * Shows a bond's bidding-detail and deal-detail lists in one tabbed table and keeps the deal list
 * fed from the network. onTabReselected configures the table for the chosen tab. Tab 0 renders the
 * cached 3374 bidding items through refreshTableData. Any other tab sends a 3353 trade-history
 * request and installs it as the auto-refresh request, so setStockVo must supply the stock before
 * a deal tab is chosen. Responses reach handleResponse, are merged into the stock's bond data and
 * are rendered once the merged list has no gap. All request traffic goes through mRequestAdapter,
 * to which the request methods delegate.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.bond.Bond3353;
import com.android.dazhihui.ui.model.stock.bond.BondArrayModel;
import com.android.dazhihui.ui.model.stock.bond.BondBiddingItem;
import com.android.dazhihui.ui.model.stock.bond.BondDealItem;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnContentScrollChangeListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnLoadingListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.OnTableLayoutClickListener;
import com.android.dazhihui.ui.widget.TableLayoutGroup.RowModel;
import com.android.dazhihui.ui.widget.TitleIndicator;
import com.android.dazhihui.ui.widget.TitleIndicator.OnTabReselectedListener;

import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.main.core.ui.config.AppConfig;
import app.margin.ui.ScrollUtil;
import app.bond.history.WeakRequestListener;
import app.util.BondTableFormatter;
import app.util.CanvasUtils;
import app.util.RequestFactory;

import java.util.ArrayList;
import java.util.Arrays;

/** 债券列表 */
public class BondTableLayoutGroup extends FrameLayout implements
         OnTabReselectedListener, RequestCallback,
		IRequestAdapterListener {

	private static final String TAG = BondTableLayoutGroup.class.getSimpleName();
	private View rootView;
	private TitleIndicator indicator;
	private TableLayoutGroup tablelayout;
	private TextView titleLeftTextView;
	private ViewGroup titleLayout;
	/**
	 * Loaded from resources the first time tab 0 is selected; refreshTableData needs it non-null
	 * whenever there are items to render.
	 */
	private String[] biddingHeaders;
	/**
	 * Loaded the first time a deal tab is selected; handleResponse sizes every deal row from it.
	 */
	private String[] dealHeaders;
	/**
	 * Number of records per trade-history request, read once from AppConfig in initView;
	 * getRequest passes it negated.
	 */
	private int requestLength;
	private StockVo stockVo;

	/**
	 * Every request call of this view delegates to this adapter, which is built around this view.
	 */
	private final RequestAdapter mRequestAdapter = new WeakRequestListener(this);

	public BondTableLayoutGroup(Context context) {
		super(context);
		init();
	}

	public BondTableLayoutGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BondTableLayoutGroup(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_table_layout_group, this);

		// initView must follow the inflate, because each findViewById it makes looks up a child of
		// the inflated layout.
		initView();
	}

	private void initView() {
		rootView = findViewById(R.id.rootView);
		indicator = (TitleIndicator) findViewById(R.id.indicator);
		tablelayout = (TableLayoutGroup) findViewById(R.id.table);
		titleLayout = (ViewGroup) findViewById(R.id.header);
		titleLeftTextView = (TextView) findViewById(R.id.left_text);
		titleLeftTextView.setText("成分股");

		requestLength = AppConfig.getInstance().getDefaultRequestLength();
	}

	public void changeLookFace(LookFace lookFace) {
		indicator.refreshSkin();
		if (lookFace == LookFace.BLACK) {
			indicator.setBackgroundResource(R.color.transparent);
		}
		tablelayout.applyLookFace(lookFace);
	}

	public TitleIndicator getIndicator() {
		return indicator;
	}

	public TableLayoutGroup getTablelayout() {
		return tablelayout;
	}

	@Override
	public void handleTimeout(Request request) {
	}

	/**
	 * Sends a 3353 request for the page anchored at the given row, or nothing when getRequest
	 * finds that row's key to be 0.
	 */
	private void sendBondRequest(int start) {
		final NioRequest request = getRequest(start);
		if (request == null) {
			return;
		}

		sendRequest(request);
	}

	@Override
	public void handleResponse(Request request, Response response) {
		final PacketResponse result = (PacketResponse) response;
		// Only 3353 packets are handled; a parse failure or a null item list leaves the table as
		// it is.
		if (result.getPacket().type == 3353) {
			final Bond3353 bond3353 = Bond3353.parse3353(result);
			if (bond3353 == null || bond3353.items == null) {
				return;
			}

			final String message = "3353 数据请求成功" + bond3353.items;
			// The parsed page is merged into the stock's bond data first, and the table is rebuilt
			// from the merged model rather than from this page alone.
			stockVo.getBondVo().update3353(bond3353);
			final BondArrayModel model = stockVo.getBondVo().getLatestBond3353();
			// While the merged model reports a gap, another request is sent from the position it
			// names and nothing is rendered; rendering waits for a later response whose merge
			// leaves no gap.
			final boolean hasGap = model.hasGap();
			if (hasGap) {
				sendBondRequest(model.getStartPosition());
				return;
			}

			final SparseArray items = model.items;
			final ArrayList<RowModel> rowModelList = new ArrayList<RowModel>();
			// Items are walked from the highest index down, so the last item of the sparse array
			// becomes row 0; a null item abandons the whole rebuild and leaves the previous rows
			// shown.
			for (int i = items.size() - 1; i >= 0; i--) {
				final BondDealItem item = (BondDealItem) items.valueAt(i);
				if (item == null) {
					return;
				}
				final RowModel rowModel = new RowModel();
				final String[] cells = new String[dealHeaders.length];
				final int[] cellColors = new int[dealHeaders.length];
				Arrays.fill(cellColors, 0);
				BondTableFormatter.fillDealValues(item, dealHeaders,
						cells, cellColors, stockVo.getCp(), stockVo.getmDecimalLen());
				rowModel.cells = cells;
				rowModel.colors = cellColors;
				rowModelList.add(rowModel);
			}
			tablelayout.setTableData(rowModelList, 0);
		}
	}

	/**
	 * Builds a trade-history request anchored on the key of the item at the given row, e.g. with
	 * 10 cached items start 3 anchors on keyAt(6). startPosition stays -1, and start is reported
	 * as 0, when start is 0 or less, no data is cached or start exceeds the item count.
	 */
	private NioRequest getRequest(int start) {
		final NioRequest request = new NioRequest();
		final BondArrayModel data = stockVo.getBondVo().getBond3353();
		int startPosition = -1;
		if (start > 0 && data != null && data.items != null
				&& start <= data.items.size()) {
			final int size = data.getItems().size();
			// Rows list the items newest first, so row start is item size - 1 - start; a start
			// equal to size is clamped to the oldest item, keyAt(0).
			if (start >= size) {
				start = size - 1;
			}
			startPosition = data.items.keyAt(size - 1 - start);
			// A key of 0 yields no request, so callers send nothing for that start.
			if (startPosition == 0)
				return null;
		} else {
			start = 0;
		}
		request.addRequest(RequestFactory.buildBondTradeHistoryRequest(
				(byte) 5, (short) 7, startPosition, -requestLength,
				stockVo.getCode()));
		request.setAccountId("债券列表-3353- start=" + start + ",position:" + startPosition);
		request.setCallback(this);
		// The row index stored on the request is the value after any clamping.
		request.setStartPosition(start);
		return request;
	}

	@Override
	public void netException(Request request, Exception exception) {
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The same TableLayoutGroup serves both lists, so each selection clears the data and replaces
	 * headers, empty message and listeners for the chosen tab.
	 */
	@Override
	public void onTabReselected(int position) {
		tablelayout.clearTableData();
		tablelayout.setHeaderHaveBottomDividerLine(false);// 标题行不需要底线
		final float firstColumnTextSize = getResources().getDimension(
				R.dimen.dip17);
		// The first column is made as wide as the wider of its header text and a time such as
		// 00:00 at the dip17 size, so both fit.
		int firstHeadWidth = Math.max(CanvasUtils.measureTextWidthF("时间",
				firstColumnTextSize), CanvasUtils.measureTextWidthF("00:00",
				firstColumnTextSize));
		tablelayout.setFirstHeaderWidth(firstHeadWidth);
		tablelayout.setmContentColumnClickArray(new boolean[] { false });
		tablelayout.setColumnAlign(Paint.Align.CENTER);// 设置列对齐方式
		tablelayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
		// Tab 0 shows bidding details from cached data only; it sends no request and its listeners
		// have no effect.
		if (position == 0) {
			tablelayout.setEmptyDisplayMessage("暂无应价明细数据");
			if (null == biddingHeaders) {
				biddingHeaders = getResources().getStringArray(
						R.array.bond_bidding_answer_title);
			}
			tablelayout.setHeaderColumn(biddingHeaders);
			tablelayout.setOnLoadingListener(new OnLoadingListener() {

				@Override
				public void loadingUp() {

				}

				@Override
				public void loadingDown(int position) {

				}
			});
			tablelayout.setOnContentScrollChangeListener(new OnContentScrollChangeListener() {

				@Override
				public void onScrollYChange(int scrollYOffset,
						int oldScrollYOffset) {
				}

				@Override
				public int resetFirstPosition(int firstPosition) {
					return ScrollUtil.clampOffset(this, firstPosition);
				}

			});
			tablelayout.setOnTableLayoutClickListener(new OnTableLayoutClickListener() {

				@Override
				public void onTableRowClick(RowModel rowModel,
						int selectRowPosition) {

				}

				@Override
				public void onTableHeaderClick(int clickHeaderPosition) {

				}

				@Override
				public void onTableColumnClick(RowModel rowModel,
						int clickColumnPosition, int rowPosition) {
					// Column taps go to the row handler, with the column index passed as the row
					// position.
					onTableRowClick(rowModel, clickColumnPosition);
				}

				@Override
				public void onTablePlateClick(RowModel rowModel) {

				}
			});
			refreshTableData();
		} else {
			tablelayout.setEmptyDisplayMessage("暂无成交明细数据");
			if (null == dealHeaders) {
				dealHeaders = getResources().getStringArray(
						R.array.bond_bidding_deal_title);
			}
			tablelayout.setHeaderColumn(dealHeaders);
			// A deal tab fetches the first page at once and installs the same start-0 request for
			// auto-refresh.
			sendBondRequest(0);
			setAutoRefresh(0);

			tablelayout.setOnLoadingListener(new OnLoadingListener() {

				@Override
				public void loadingUp() {
					// Pulling at the top drops the cached 3353 data, so the reload starts from an
					// empty model rather than merging into old pages.
					stockVo.getBondVo().setBond3353(null);
					sendBondRequest(0);
				}

				@Override
				public void loadingDown(int firstIndex) {
					// Loading further down requests the page anchored on the item at firstIndex,
					// as worked out in getRequest.
					sendBondRequest(firstIndex);
				}
			});
			tablelayout.setOnContentScrollChangeListener(new OnContentScrollChangeListener() {

				@Override
				public void onScrollYChange(int scrollYOffset,
						int oldScrollYOffset) {
					// Auto-refresh stays on only while the clamped offset is 0 or less; any other
					// offset clears it through setAutoRefresh.
					setAutoRefresh(resetFirstPosition(scrollYOffset));
				}

				@Override
				public int resetFirstPosition(int firstPosition) {
					return ScrollUtil.clampOffset(this, firstPosition);
				}

			});
			tablelayout.setOnTableLayoutClickListener(new OnTableLayoutClickListener() {

				@Override
				public void onTableRowClick(RowModel rowModel,
						int selectRowPosition) {

				}

				@Override
				public void onTableHeaderClick(int clickHeaderPosition) {

				}

				@Override
				public void onTableColumnClick(RowModel rowModel,
						int clickColumnPosition, int rowPosition) {

				}

				@Override
				public void onTablePlateClick(RowModel rowModel) {

				}
			});
		}
	}

	/**
	 * Rebuilds the bidding table from the cached 3374 items, last array item first, keeping each
	 * item's key in rowKeys. With no stock, no data or no items the table is left unchanged.
	 */
	public void refreshTableData() {
		if(stockVo == null)
			return;
		final BondArrayModel data = stockVo.getBondVo().getBond3374();
		final SparseArray items = data != null ? data
				.getItems() : null;
		final ArrayList<RowModel> rowModelList = new ArrayList<RowModel>();
		if (items != null) {
			for (int i = items.size() - 1; i >= 0; i--) {
				final BondBiddingItem item = (BondBiddingItem) items.valueAt(i);
				if (item == null) {
					return;
				}
				final RowModel rowModel = new RowModel();
				final String[] cells = new String[biddingHeaders.length];
				final int[] cellColors = new int[biddingHeaders.length];
				Arrays.fill(cellColors, 0);
				BondTableFormatter.fillBiddingDetails(item, biddingHeaders,
						cells, cellColors, stockVo.getCp(), stockVo.getmDecimalLen());
				rowModel.cells = cells;
				rowModel.colors = cellColors;
				rowModel.rowKeys = new Object[] { item.getKey() };
				rowModelList.add(rowModel);
			}
			tablelayout.setTableData(rowModelList, 0);
		}
	}

	@Override
	public void registRequestListener(Request request) {
		mRequestAdapter.registRequestListener(request);
	}

	@Override
	public void removeRequest(Request request) {
		mRequestAdapter.removeRequest(request);
	}

	@Override
	public void sendRequest(Request request) {
		mRequestAdapter.sendRequest(request);
	}

	@Override
	public void setAutoRequest(Request request) {
		mRequestAdapter.setAutoRequest(request);
	}

	@Override
	public void setAutoRequestPeriod(long period) {
		mRequestAdapter.setAutoRequestPeriod(period);
	}

	public void setStockVo(StockVo stockVo) {
		this.stockVo = stockVo;
	}

	/**
	 * A start above 0 clears the auto request; otherwise the request for that start is installed.
	 * For a start of 0 or less getRequest keeps its anchor at -1 and always returns a request.
	 */
	private void setAutoRefresh(int start) {
		if(start>0){
			setAutoRequest(null);
			return;
		}
		final NioRequest request = getRequest(start);
		if(request==null){
			return;
		}
		setAutoRequest(request);
	}

	/**
	 * The refresh period comes from AppConfig, with 5 seconds used when the setting is 0 or
	 * negative (5 becomes 5000 ms). The same start is then fetched once and passed to
	 * setAutoRefresh, so a start above 0 fetches once and stops auto-refresh.
	 */
	public void requestData(int start, boolean isAuto) {
		int autoRefreshSeconds = AppConfig.getInstance().getAutoRefreshSeconds();
		if (autoRefreshSeconds <= 0) {
			autoRefreshSeconds = 5;
		}
		setAutoRequestPeriod(autoRefreshSeconds * 1000L);
		sendBondRequest(start);
		setAutoRefresh(start);
	}

	/**
	 * Fetches a page once without touching the auto-refresh request.
	 */
	public void sendListRequest(int start, boolean isAuto) {
		sendBondRequest(start);
	}

	public void setScrollView(ScrollView detailScrollView) {
		tablelayout.setParentScrollView(detailScrollView);
	}

}
