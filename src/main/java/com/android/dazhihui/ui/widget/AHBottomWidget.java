/*
 * Shows a bottom bar with two cells, each holding the latest quote of one index, and on a tap
 * slides up a panel with that index's minute chart and price details. initViews builds every view
 * in code and starts a repeating list request. handleResponse decodes each list reply into
 * IndexQuote objects, which both adapters and updateQuoteText render. Opening the panel resets the
 * chart state and starts a Handler loop that sends detail requests; parseMinuteData merges each
 * reply into dataMatrix, fills gaps, rescales the price range and passes the arrays to the two
 * chart views. Collapsing the panel or detaching the widget stops that loop.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.flip.ViewFlow;

import app.util.PriceFormatter;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.util.StockNavigator;
import app.quote.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The widget is its own request listener: every network call goes through requestAdapter, and that
 * adapter's callbacks route replies back to handleResponse.
 */
public class AHBottomWidget extends RelativeLayout implements OnClickListener,
		RequestListener, IRequestAdapterListener {

	private static final String[] indexCodes = {"HSAHP", "AHXAH"};// 将要展示的股票列表

	/**
	 * Holds the same codes as indexCodes, as a Vector, because writeStringVector takes that form
	 * when building the list request.
	 */
	private Vector<String> indexCodeList = new Vector<String>();
	/**
	 * 0 for the left cell and 1 for the right. The same value indexes indexCodes, indexList and
	 * zshouArray, so all three must keep the same order.
	 */
	private int selectedIndex = 0;

	private ViewFlow leftFlow, rightFlow;
	private ImageView leftArrow, rightArrow;
	private LinearLayout bottomBar;
	private RelativeLayout expandPanel;
	private RelativeLayout headerRow;
	private View divider, dividerBottom, dividerMiddle;
	private View maskView;
	private ImageView expandArrow;

	private LinearLayout quoteRow;
	private RelativeLayout chartContainer; // 左：分时图
	private LinearLayout infoColumn; // 右：行情信息
	private TextView latestPriceView; // 最新
	private TextView changeView; // 涨幅
	private TextView highPriceView; // 最高
	private TextView lowPriceView; // 最低
	private TextView openPriceView; // 今开
	private TextView prevClosePriceView; // 昨收
	private static final String[] indexNames = {
			"恒生AH溢价指数",
			"恒生中国A+H指数"
	};

	private MinuteTradeVolumeView volumeChart;
	private MinutePriceViewNew minuteChart;

	/** 实时价格 */
	private int[] prices;
	/** 交易量 */
	private long[] tradeValues;
	/** 成交量 */
	private int[] cjValues;
	/** 交易时间 */
	private int[] times;
	/** 均价 */
	private int[] averages;
	/** 昨收 */
	private int closePrice;

	/**
	 * The point count from the last detail reply. sendDetailRequest writes it into the next
	 * request, and refreshRunnable stops rescheduling once it reaches maxPoints. resetState sets
	 * it back to 0.
	 */
	private int dataCount;

	/** 当前有效数据结束的位置 */
	int validCount;
	/** 当前有效数据开始的位置 */
	int offset;
	/** 每天最大数据 */
	private int maxPoints = 241;

	/**
	 * The decimal length from the last entry decoded in a list reply. It is passed to minuteChart
	 * when minute data is drawn.
	 */
	private int decimalLength;

	// 跑马灯
	private class IndexQuote {
		public String code;// 指数代码
		public String name;// 指数名称
		public int type;// 指数类型

		/**
		 * All price fields are raw integers from the list reply. NumberUtil turns them into text
		 * using decimalLength digits, and the format and color helpers treat a 0 as no value.
		 */
		public int prevClose;// 昨收

		public int openPrice;// 开盘价
		public int latestPrice;// 最新价
		public int lowPrice;// 最低价
		public int highPrice;// 最高价
		public int turnover;// 成交额
		public int decimalLength;
	}

	/**
	 * Created on the thread that builds the view. It runs refreshRunnable, so detail requests are
	 * sent from that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * initViews seeds this list with one entry per indexCodes entry, in the same order. List
	 * replies then update the entries by code, so positions 0 and 1 stay matched to the two cells.
	 */
	private List<IndexQuote> indexList = new ArrayList<IndexQuote>();

	private Animation inAnimation;
	private Animation outAnimation;

	/**
	 * Fixed to BLACK here, so the WHITE color branches apply only if this field is changed.
	 */
	private LookFace lookFace = LookFace.BLACK;

	private int nameColor;
	private int bgColor;

	/**
	 * Each adapter is bound to one fixed position in indexList: the left flow shows entry 0 and
	 * the right flow shows entry 1.
	 */
	private IndexAdapter leftAdapter = new IndexAdapter(0);
	private IndexAdapter rightAdapter = new IndexAdapter(1);
	private Context context;
	private int topMargin;

	/**
	 * Cumulative volume per minute slot. The difference between neighbouring slots gives the
	 * per-point volume bars.
	 */
	private int[] volumes;
	/**
	 * One row per minute slot, sized to maxPoints by setDataLen. The columns are time, price,
	 * average, volume and, when detailstag is 1, one extra value. Rows past validCount stay null
	 * until data arrives.
	 */
	int[][] dataMatrix;

	/** 最大值与最小值 */
	int maxValue = Integer.MIN_VALUE;
	int minValue = Integer.MAX_VALUE;
	/**
	 * Previous closes, stored in the order the list reply lists its entries. The minute-data
	 * branch reads them by selectedIndex.
	 */
	private int[] zshouArray;

	/**
	 * Backs one ViewFlow cell and renders a single IndexQuote: a fixed name, then the latest price
	 * and the change, both colored by comparing the latest price with the previous close.
	 */
	private class IndexAdapter extends BaseAdapter {
		private int index = 0;

		public IndexAdapter(int index) {
			this.index = index;
		}

		@Override
		public int getCount() {
			// Each side shows exactly one cell, so the count is 1 whatever the list holds.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			if (indexList.size() <= index) {
				return null;
			}
			return indexList.get(index);
		}

		@Override
		public long getItemId(int position) {
			return index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int i = index;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.stockchart_bottom_index_layout,
						null);
			}
			// With no quotes yet, the inflated layout is returned unfilled.
			if (indexList.size() == 0) {
				return view;
			}
			// Falls back to the first entry when the list is shorter than this adapter's position,
			// so getView never reads past the end.
			if (i >= indexList.size()) {
				i = 0;
			}
			TextView nameTV = (TextView) view.findViewById(R.id.name);
			TextView priceTV = (TextView) view.findViewById(R.id.current_price_view);
			TextView changeTV = (TextView) view.findViewById(R.id.price_percent_view);

			IndexQuote iq = indexList.get(i);

			// The label comes from these fixed strings, not from iq.name, so a name sent by the
			// server is not shown here.
			if (i == 0) {
				nameTV.setText("恒生AH溢价指数");
			}else if (i == 1) {
				nameTV.setText("恒生中国A+H指数");
			}
			if (lookFace == LookFace.WHITE) {
				nameTV.setTextColor(getResources().getColor(R.color.theme_white_stock_name));
			} else {
				nameTV.setTextColor(getResources().getColor(R.color.theme_black_stock_name));
			}
			// The price and the change share one color: the latest price compared with the
			// previous close.
			int useColor = getPriceColor(iq, ColorType.NEW);
			priceTV.setTextColor(useColor);
			priceTV.setText(formatLatest(iq));

			changeTV.setTextColor(useColor);
			changeTV.setText(formatChange(iq));

			return view;
		}
	}



	/**
	 * Each constructor finishes by calling initViews. Field initializers such as requestAdapter,
	 * handler and refreshRunnable have already run by then, which the request calls inside
	 * initViews depend on.
	 */
	public AHBottomWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public AHBottomWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public AHBottomWidget(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Builds the view tree in code and then sends the first list request. The chart views must
	 * exist before resetState runs at the end, because it calls reset on both charts.
	 */
	private void initViews(final Context context) {
		this.context = context;

		topMargin = context.getResources().getDimensionPixelSize(R.dimen.dip5);
		nameColor = context.getResources().getColor(R.color.theme_black_stock_name);
		bgColor = 0xff1d2026;

		// Seeding indexList here, in indexCodes order, fixes which quote each adapter shows before
		// any reply arrives.
		indexCodeList.clear();
		for (int i = 0; i < indexCodes.length; i++) {
			indexCodeList.add(indexCodes[i]);
			findOrAddIndex(indexCodes[i]);
		}

		inAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(),
				R.anim.menu_bottom_in);
		outAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(),
				R.anim.menu_bottom_out);

		// A full-size transparent layer, added first so it sits below the panel and the bar. While
		// the panel is open it is visible, so a tap anywhere else collapses the panel through
		// onClick.
		maskView = new View(this.context);
		maskView.setBackgroundColor(Color.TRANSPARENT);
		maskView.setVisibility(View.GONE);
		maskView.setOnClickListener(this);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(maskView, rp);

		expandPanel = new RelativeLayout(this.context);
		// Ids are taken from hashCode so the BELOW and ABOVE layout rules can refer to these
		// views.
		expandPanel.setId(expandPanel.hashCode());
		expandPanel.setBackgroundColor(
				this.context.getResources().getColor(R.color.theme_black_main_screen_tab_bg));
		expandPanel.setVisibility(View.GONE);

		divider = new View(this.context);
		divider.setId(divider.hashCode());
		divider.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_label_divider));
		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		expandPanel.addView(divider, rp);

		headerRow = new RelativeLayout(this.context);
		headerRow.setId(headerRow.hashCode());
		headerRow.setBackgroundColor(Color.TRANSPARENT);
		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.dip35));
		rp.addRule(RelativeLayout.BELOW, divider.getId());
		expandPanel.addView(headerRow, rp);

		expandArrow = new ImageView(this.context);
		expandArrow.setImageResource(R.drawable.theme_black_dp_arrow_down);
		expandArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		expandArrow.setId(expandArrow.hashCode());
		expandArrow.setOnClickListener(this);
		rp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dip60),
				LayoutParams.MATCH_PARENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headerRow.addView(expandArrow, rp);

		dividerBottom = new View(this.context);
		dividerBottom.setId(dividerBottom.hashCode());
		dividerBottom.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_label_divider));
		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		rp.addRule(RelativeLayout.BELOW, headerRow.getId());
		expandPanel.addView(dividerBottom, rp);

		// A tap anywhere on this row opens the stock detail screen for the selected index; see
		// onClick.
		quoteRow = new LinearLayout(this.context);
		quoteRow.setOrientation(LinearLayout.HORIZONTAL);
		quoteRow.setOnClickListener(this);
		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rp.addRule(RelativeLayout.BELOW, dividerBottom.getId());
		expandPanel.addView(quoteRow, rp);

		chartContainer = new RelativeLayout(this.context);
		// Weights 2 to 1 give the chart two thirds of the row width and the info column one third.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 2;
		MinuteControlView controlView = new MinuteControlView(getContext());
		rp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rp.setMargins(getResources().getDimensionPixelOffset(R.dimen.dip5), getResources().getDimensionPixelOffset(R.dimen.dip5),
				0, getResources().getDimensionPixelOffset(R.dimen.dip5));// 调整柱状图位置,
		chartContainer.addView(controlView, rp);
		 // These two views are what parseMinuteData feeds and what resetState clears.
		 minuteChart = controlView.priceView;
		 volumeChart = controlView.volumeView;
		quoteRow.addView(chartContainer, lp);

		infoColumn = new LinearLayout(this.context);
		infoColumn.setOrientation(LinearLayout.VERTICAL);
		infoColumn.setPadding(getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
		lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		quoteRow.addView(infoColumn, lp);

		latestPriceView = new TextView(this.context);
		latestPriceView.setTextSize(22f); // 22sp
		latestPriceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		// Weight 1.5 against 1 for each of the other five rows makes the latest-price row half
		// again as tall as each of them.
		lp.weight = 1.5f;
		infoColumn.addView(latestPriceView, lp);

		changeView = new TextView(this.context);
		changeView.setTextSize(13f);
		changeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1f;
		infoColumn.addView(changeView, lp);

		highPriceView = new TextView(this.context);
		highPriceView.setTextSize(14f);
		highPriceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1f;
		infoColumn.addView(highPriceView, lp);

		lowPriceView = new TextView(this.context);
		lowPriceView.setTextSize(14f);
		lowPriceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1f;
		infoColumn.addView(lowPriceView, lp);

		openPriceView = new TextView(this.context);
		openPriceView.setTextSize(14f);
		openPriceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1f;
		infoColumn.addView(openPriceView, lp);

		prevClosePriceView = new TextView(this.context);
		prevClosePriceView.setTextSize(14f);
		prevClosePriceView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1f;
		infoColumn.addView(prevClosePriceView, lp);

		bottomBar = new LinearLayout(this.context);
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.setId(bottomBar.hashCode());
		bottomBar.setBackgroundResource(R.drawable.theme_black_bottom_widget_bg);

		// left block
		leftFlow = new ViewFlow(this.context);
		RelativeLayout layout = new RelativeLayout(this.context);
		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.addView(leftFlow, rp);

		leftArrow = new ImageView(this.context);
		leftArrow.setImageResource(R.drawable.kchart_advanceanalysis_triangle_up);
		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rp.topMargin = topMargin;
		layout.addView(leftArrow, rp);

		lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		bottomBar.addView(layout, lp);
		leftFlow.setAdapter(leftAdapter);
		// A tap on the left cell opens the panel for index 0, or collapses it if it is already
		// open.
		leftFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (expandPanel.getVisibility() != View.VISIBLE) {
					maskView.setVisibility(View.VISIBLE);
					expandPanel.startAnimation(inAnimation);
					expandPanel.setVisibility(View.VISIBLE);
					leftArrow.setImageResource(R.drawable.kchart_advanceanalysis_triangle_down);
					// selectedIndex is set before resetState and startRefresh, so the first detail
					// request asks for this index with a dataCount of 0.
					selectedIndex = 0;
					resetState();
					refreshViews();
					startRefresh();
				} else {
					collapse();
				}
			}
		});
		// Despite its name, this holds a pixel size. Half of it is used as the width of the
		// vertical line between the two cells.
		int lineColor = getResources().getDimensionPixelOffset(R.dimen.dip1);
		dividerMiddle = new View(context);
		dividerMiddle.setBackgroundColor(getResources().getColor(R.color.theme_black_stockchart_divider_left));
		lp = new LinearLayout.LayoutParams(lineColor/2, LayoutParams.MATCH_PARENT);
		bottomBar.addView(dividerMiddle, lp);
		// right block
		rightFlow = new ViewFlow(this.context);
		layout = new RelativeLayout(this.context);
		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.addView(rightFlow, rp);

		rightArrow = new ImageView(this.context);
		rightArrow.setImageResource(R.drawable.kchart_advanceanalysis_triangle_up);
		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rp.topMargin = topMargin;
		layout.addView(rightArrow, rp);

		lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		bottomBar.addView(layout, lp);
		rightFlow.setAdapter(rightAdapter);
		// Same as the left cell's listener, but it selects index 1 and flips the right arrow.
		rightFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (expandPanel.getVisibility() != View.VISIBLE) {
					maskView.setVisibility(View.VISIBLE);
					expandPanel.startAnimation(inAnimation);
					expandPanel.setVisibility(View.VISIBLE);
					rightArrow.setImageResource(R.drawable.kchart_advanceanalysis_triangle_down);
					selectedIndex = 1;
					resetState();
					refreshViews();
					startRefresh();
				} else {
					collapse();
				}
			}
		});

		// The panel is 200dp tall and anchored above bottomBar by id; bottomBar itself is pinned
		// to the bottom edge.
		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.dip200));
		rp.addRule(RelativeLayout.ABOVE, bottomBar.getId());
		addView(expandPanel, rp);

		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.dip56));
		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(bottomBar, rp);

		resetState();

		// The list request starts at construction. It is an auto request, so requestAdapter
		// repeats it at the period set in sendListRequest.
		sendListRequest();
		// When invoked, this listener resends the list request and, if the panel is refreshing,
		// restarts the minute data from an empty state.
		marketListener = new NetworkManager.MarketDispatchListener() {
			@Override
			public void finishMarketDispatch() {
				sendListRequest();
				if (refreshing) {
					resetState();
					startRefresh();
				}
			}
		};

	}

	private NetworkManager.MarketDispatchListener marketListener;
	private NioRequest indexListRequest;

	/**
	 * Builds a new list request for every code in indexCodeList, registers it and makes it the
	 * auto request, sends it once, then sets the repeat period. Each call replaces
	 * indexListRequest, so handleResponse accepts list replies only for the newest request.
	 */
	private void sendListRequest() {
		// 指数纵合请求
		PacketWriter pk = new PacketWriter(2955);
		pk.writeShort(106);
		pk.writeShort(0);
		pk.writeStringVector(indexCodeList);
		pk.setName("2955_106-跑马灯-IndexBottomWidget-" + indexCodeList);
		registRequestListener(indexListRequest = new NioRequest(pk, NioRequest.NioRequestType.PROTOCOL_SPECIAL));
		setAutoRequest(indexListRequest);
		sendRequest(indexListRequest);
		requestAdapter.setAutoRequestPeriod(4000);
	}

	private NioRequest indexDetailRequest;

	/**
	 * Requests minute data for the selected code. Because dataCount is sent along, a value of 0
	 * asks for the whole day and a later value asks only for points from there on. The reply
	 * arrives through requestAdapter as its callback.
	 */
	private void sendDetailRequest() {
		PacketWriter[] packet = new PacketWriter[1];
		packet[0] = new PacketWriter(2942);
		packet[0].writeString(indexCodes[selectedIndex]);// 当前选中的code
		packet[0].writeShort(dataCount);
		packet[0].setName("AH-跑马灯-IndexBottomWidget-" + indexCodes[selectedIndex]);
		indexDetailRequest = new NioRequest(packet);
		indexDetailRequest.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
		indexDetailRequest.setCallback(requestAdapter);
		indexDetailRequest.setError(indexCodes[selectedIndex]);
		sendRequest(indexDetailRequest);
	}

	private boolean refreshing;
	/**
	 * While refreshing is true, each run sends one detail request and, until dataCount reaches
	 * maxPoints, schedules itself again 5000 ms later. Once the day is full it sends once and
	 * stops rescheduling.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (refreshing) {
				sendDetailRequest();
				if (dataCount < maxPoints) {
					handler.removeCallbacks(refreshRunnable);
					handler.postDelayed(this, 5000);
				}
			}
		}
	};

	/**
	 * Clearing pending callbacks before posting keeps only one refresh loop running, even when
	 * this is called again while the loop is active.
	 */
	private void startRefresh() {
		refreshing = true;
		handler.removeCallbacks(refreshRunnable);
		handler.post(refreshRunnable);
	}

	private void stopRefresh() {
		refreshing = false;
		handler.removeCallbacks(refreshRunnable);
	}

	private void refreshViews() {
		clearCache();
		updateQuoteText();
	}

	/**
	 * Fills the info column from the selected quote. Each value's color comes from comparing that
	 * value with the previous close, and each label is drawn in gray by highlightText. Nothing
	 * happens until indexList has an entry at selectedIndex.
	 */
	private void updateQuoteText() {
		if (indexList.size() <= selectedIndex) {
			return;
		}
		IndexQuote iq = indexList.get(selectedIndex);
		ColorType latestColorType = ColorType.NEW;
		int latestColor = getPriceColor(iq, latestColorType);
		latestPriceView.setTextColor(latestColor);
		latestPriceView.setText(formatLatest(iq));

		changeView.setTextColor(latestColor);
		// The percentage and the absolute change are shown on one line, separated by two spaces,
		// and both use the latest-price color.
		changeView.setText(formatChangePercent(iq) + "  "+ formatChange(iq));

		ColorType highColorType = ColorType.UP;
		int highColor = getPriceColor(iq, highColorType);
		SpannableStringBuilder highHighlighted =
				highlightText("最高   " + formatHigh(iq), "最高", highColor, Color.GRAY);
		highPriceView.setText(highHighlighted);

		ColorType lowColorType = ColorType.DOWN;
		int lowColor = getPriceColor(iq, lowColorType);
		SpannableStringBuilder lowHighlighted =
				highlightText("最低   " + formatLowPrice(iq), "最低", lowColor, Color.GRAY);
		lowPriceView.setText(lowHighlighted);

		ColorType openColorType = ColorType.OPEN;
		int openColor = getPriceColor(iq, openColorType);
		SpannableStringBuilder openHighlighted =
				highlightText("今开   " + formatOpen(iq), "今开", openColor, Color.GRAY);
		openPriceView.setText(openHighlighted);

		// The previous close has nothing to compare with, so it uses a plain color that depends on
		// the theme.
		int neutralColor;
		if (lookFace == LookFace.WHITE) {
			neutralColor = 0xff666666;
		} else {
			neutralColor = Color.WHITE;
		}

		SpannableStringBuilder closeHighlighted =
				highlightText("昨收   " + formatPrevClose(iq), "昨收", neutralColor, Color.GRAY);
		prevClosePriceView.setText(closeHighlighted);
	}

	/** 当前的颜色类型 新、高、低、开 */
	private enum ColorType {
		NEW, UP, DOWN, OPEN
	}

	@Override
	public void handleResponse(Request request, Response response) {
		if (response == null)
			return;
		if (response instanceof PacketResponse) {
			PacketResponse packetResponse = (PacketResponse) response;
			PacketResponse.ResponseData respData = packetResponse.getData();
			if (respData != null) {
				ByteReader reader = null;
				try {
					byte[] buffer = respData.data;
					if (buffer == null) {
						return;
					}
					reader = new ByteReader(buffer);
					int id = respData.id;
					if (id == 2955) {//指数请求
						// The header holds two lengths that Stock2955Vo.decode needs for each
						// entry, a key that is skipped, and the entry count.
						int minLen = reader.readShort();// minlen
						int maxLen = reader.readShort();// maxlen
						reader.readShort();// key
						int stockNum = reader.readShort();// count
						// 请求数据
						if (indexListRequest == request) {
							// Rebuilt on every list reply, so its length always equals the latest
							// entry count.
							zshouArray = new int[stockNum];
							Stock2955Vo vo = new Stock2955Vo();
							IndexQuote iq;
							for (int i = 0; i < stockNum; i++) {
								vo.decode(reader, minLen, maxLen);
								iq = findOrAddIndex(vo.code);
								iq.name = vo.name;
								iq.decimalLength = vo.decLen;
								// The widget-level decimal length takes the value of whichever
								// entry is decoded last.
								decimalLength = vo.decLen;
								iq.type = vo.type;
								iq.prevClose = vo.zshou;// 昨收
								zshouArray[i] = iq.prevClose;
								iq.openPrice = vo.kp;
								iq.latestPrice = vo.zx;
								iq.lowPrice = vo.zd;
								iq.highPrice = vo.zg;
								iq.turnover = vo.cje;
							}
							// Both cells and the open panel are redrawn after all entries are
							// decoded.
							this.leftAdapter.notifyDataSetChanged();
							this.rightAdapter.notifyDataSetChanged();
							refreshViews();
						}
					}else if (id == 2942) {// 分时数据
						// Compares the code carried by the request with the current selection, so
						// a late reply for the previously selected index is dropped.
						String curCode = (String) request.getResult();
						if (curCode != null && curCode.equals(indexCodes[selectedIndex])){
							if (zshouArray != null) {
								if (0 <= selectedIndex && selectedIndex < zshouArray.length) {
									// The previous close is read by selectedIndex, in list-reply
									// order, and becomes the baseline for the chart range.
									closePrice = zshouArray[selectedIndex];
									for (IndexQuote iq : indexList) {
										if (iq.code.equals(curCode)) {
											// The day's high and low from the list reply seed the
											// range, and getMaxAndMinValue then widens it with the
											// minute points.
											maxValue = iq.highPrice;
											minValue = iq.lowPrice;
											break;
										}
									}
									parseMinuteData(dataCount, buffer, packetResponse.isDetailed());// 总点数
								}
							}
						}
					}
					// The reader is closed here, or in the catch when decoding throws.
					reader.close();
				} catch (Exception e) {
					Log.w("AHBottomWidget", "response decode failed", e);
					if (reader != null) {
						try {
							reader.close();
						} catch (Exception ignored) {
						}
					}
				}
			}
		}
	}
	/**
	 * Decodes a minute-data reply and merges it into the member arrays. The header is three flag
	 * bytes, a point count and a row count. A detailed reply adds the time interval and a list of
	 * trading sessions, from which maxPoints is derived and the arrays are sized. If no arrays
	 * exist yet, the rows are read and then dropped. Any decode error ends the parse and leaves
	 * the charts as they were.
	 */
	private void parseMinuteData(int totalCount, byte[] bdate, boolean bIsUpdate) {
		try {

			ByteReader reader = new ByteReader(bdate);
			// 取得服务器的标示
			int detailstag = reader.readByteSafe(); // detailstag 0x01 标示包含:成交量，0x00：没有标示成交量
			reader.readByteSafe(); // 市场类型
			reader.readByteSafe();
			// The point count is stored in dataCount and sent with the next detail request.
			dataCount = reader.readShort();
			int dataLen = reader.readShort();
			// Only a detailed reply carries the session table, so the first reply after resetState
			// needs to be detailed for the arrays to be allocated.
			if (bIsUpdate) {
				int time_interval = reader.readByteSafe();
				int timelen = reader.readShort();
				int spacetime = 0;
				for (int intervalCount = 0; intervalCount < timelen; intervalCount++) {
					int istarttime = reader.readShort();
					int iendtime = reader.readShort();

					// Times arrive as HHMM integers. For example, a start of 930 and an end of
					// 1130 give 9:30 to 11:30, which is (11-9)*60+(30-30) = 120 minutes.
					int shour = getHourPart(istarttime);
					int ehour = getHourPart(iendtime);
					int sminute = getMinutePart(istarttime);
					int eMinute = getMinutePart(iendtime);
					int daySpaceTime = 0;
					if (shour <= ehour) {
						daySpaceTime = (ehour - shour) * 60 + (eMinute - sminute);
					} else {
						daySpaceTime = ehour * 60 + eMinute + ((23 - shour) * 60 + (60 - sminute));
					}
					// Minutes divided by the interval give the number of points in each session.
					// For example, two sessions of 120 minutes at an interval of 1 give 240.
					daySpaceTime = daySpaceTime / time_interval;
					spacetime += daySpaceTime;
				}
				// A session table that adds up to nothing falls back to 240 points.
				if (spacetime <= 0) {
					spacetime = 240;
				}
				// The extra point covers the opening minute, so 240 intervals give 241 slots. The
				// reply's row count is then capped at this value.
				maxPoints = spacetime + 1;// 最大
				dataLen = dataLen > maxPoints ? maxPoints : dataLen;
				// The arrays are reallocated only when the slot count changes, so points already
				// merged survive later detailed replies.
				if (dataMatrix == null || dataMatrix.length != maxPoints) {
					setDataLen(maxPoints);
				}
			}
			// This local array holds only the rows of this reply and hides the field of the same
			// name until they are merged.
			int[][] dataMatrix;
			if (detailstag == 1)
				dataMatrix = new int[dataLen][5];
			else
				dataMatrix = new int[dataLen][4];

			for (int i = 0; i < dataMatrix.length; i++) {
				// Each row arrives as time, price, volume, average, which is why volume goes to
				// column 3 before the average goes to column 2.
				dataMatrix[i][0] = reader.readInt();
				dataMatrix[i][1] = reader.readInt();
				dataMatrix[i][3] = reader.readInt();
				dataMatrix[i][2] = reader.readInt();
				if (detailstag == 1) {
					dataMatrix[i][4] = reader.readInt();
				}
				// Volumes are written starting at the last stored slot, validCount - 1, because an
				// incremental reply repeats the last point. An index past the end is dropped
				// silently.
				try {
					// 数据偏移量
					if (validCount == 0) {
						volumes[i] = dataMatrix[i][3];
					} else {
						volumes[(validCount - 1) + i] = dataMatrix[i][3];
					}
				} catch (Exception e) {
				}
			}
			reader.close();

			// The number of rows in this reply.
			int topLayer = dataMatrix.length;

			// Without arrays sized by an earlier detailed reply, there is nowhere to merge the
			// rows.
			if (this.dataMatrix == null) {
				return;
			}
			int size = 0;
			if (topLayer > 0) {
				// When points are already stored, the search walks back from the end to the last
				// stored row whose time equals the first new row's. For example, with validCount
				// 10 and a match at row 9, the new rows overwrite from row 9 on and validCount
				// becomes 9 plus the row count.
				if (validCount != 0) {// 说明有数据
					int time = dataMatrix[0][0];
					offset = validCount;
					for (int i = offset - 1; i >= 0; i--) {
						if (this.dataMatrix[i][0] == time) {
							offset = i;
							break;
						}
					}
					System.arraycopy(dataMatrix, 0, this.dataMatrix, offset, topLayer);
					fillGaps();
					this.validCount = offset + topLayer;
				} else {
					System.arraycopy(dataMatrix, 0, this.dataMatrix, 0, topLayer);
					this.validCount = topLayer;
					fillGaps();
				}
			}
			// The merged rows are copied into the per-column arrays the charts draw from.
			size = this.validCount;
			for (int i = 0; i < size; i++) {
				times[i] = this.dataMatrix[i][0];
				averages[i] = this.dataMatrix[i][2];
				prices[i] = this.dataMatrix[i][1];
				// The first bar takes the scaled first volume; every later bar is the change in
				// cumulative volume from the previous slot.
				if (i == 0) {
					tradeValues[i] = PriceFormatter.scale(this.dataMatrix[i][3]);
				} else {
					tradeValues[i] = volumes[i] - volumes[i - 1];
				}
				if (detailstag == 1) {
					cjValues[i] = this.dataMatrix[i][4];
				}
			}
			// The range must be computed before the arrays are handed over, so the charts redraw
			// with the new bounds.
			getMaxAndMinValue();
			minuteChart.setdecLen(decimalLength);
			minuteChart.setDataAverage(averages);
			minuteChart.setData(prices);
			minuteChart.setDataTimes(times);
			minuteChart.setTradeData(tradeValues);
			minuteChart.setDataCj(cjValues);
			minuteChart.setDetailstag(detailstag);
			minuteChart.setLength(size);

			volumeChart.setData(prices);
			volumeChart.setTradeData(tradeValues);
			volumeChart.setLength(size);
			minuteChart.postInvalidate();
			volumeChart.postInvalidate();
		} catch (Exception e) {
		}
	}
	/**
	 * Splits an HHMM integer: 930 gives hour 9 here and minute 30 in getMinutePart.
	 */
	private int getHourPart(int time) {
		return time / 100;
	}

	private int getMinutePart(int time) {
		return time % 100;
	}
	/**
	 * Allocates every per-slot array at the given length and tells both charts the total slot
	 * count. The dataMatrix rows stay null until data is copied in.
	 */
	private void setDataLen(int len) {
		dataMatrix = new int[len][];
		volumes = new int[len];
		averages = new int[len];
		prices = new int[len];
		tradeValues = new long[len];
		times = new int[len];
		cjValues = new int[len];
		if (minuteChart != null) {
			minuteChart.set2942TotalPoint(len);
			volumeChart.set2942TotalPoint(len);
		}
		if (volumeChart != null){
			volumeChart.set2942TotalPoint(len);
		}
	}

	/**
	 * Widens the seeded high and low with every stored price and average, then makes the range
	 * symmetric around the previous close and rounds it up in steps of half a percent of that
	 * close. For example, with close 1000, max 1030 and min 980, the distance is 30, maxCeil =
	 * 30*200/1000 + 1 = 7, ceil = 7*1000/200 = 35, and the range becomes 965 to 1035.
	 */
	private void getMaxAndMinValue() {
		if (dataMatrix == null) {
			return;
		}
		int localMax = Integer.MIN_VALUE;
		int localMin = Integer.MAX_VALUE;
		for (int i = 0; i < validCount; i++) {
			if (dataMatrix[i][1] > localMax) {
				localMax = dataMatrix[i][1];
			}
			if (dataMatrix[i][1] < localMin) {
				localMin = dataMatrix[i][1];
			}
			if (dataMatrix[i][2] > localMax) {
				localMax = dataMatrix[i][2];
			}
			if (dataMatrix[i][2] < localMin) {
				localMin = dataMatrix[i][2];
			}
		}
		// The seeded high and low only grow here; they are cut down to the symmetric bounds
		// further on.
		maxValue = Math.max(maxValue, localMax);
		minValue = Math.min(localMin, minValue);
		int distance1 = Math.abs(maxValue - closePrice);
		int distance2 = Math.abs(minValue - closePrice);
		int distance = Math.max(distance1, distance2);
		// With an all-zero high and low, the distance is replaced by a fixed value so the chart
		// does not collapse to a line.
		if (distance == closePrice && (maxValue == 0 && minValue == 0)) {
			distance = 28;
		}
		// A close of 0 cannot be divided by, so a fixed range from 0 to 2 is used instead.
		if (closePrice == 0) {
			maxValue = 2;
			minValue = 0;
		}else {

			int maxCeil = (distance * 100 * 2) / closePrice + 1;
			int ceil = (maxCeil * closePrice) / 200;
			maxValue = closePrice + ceil;
			minValue = closePrice - ceil;
		}
		volumeChart.setClosePrice(closePrice);
		minuteChart.setClosePrice(closePrice);
		minuteChart.setPriceRange(maxValue, minValue);
	}

	/**
	 * Looks up a quote by code with a linear scan, and appends a new entry holding only the code
	 * if none matches. A code that is not in indexCodes therefore lands after the two seeded
	 * entries.
	 */
	private IndexQuote findOrAddIndex(String code) {
		IndexQuote iq;
		for (int i = 0; i < indexList.size(); i++) {
			iq = indexList.get(i);
			if (!TextUtils.isEmpty(iq.code) && iq.code.equals(code)) {
				return iq;
			}
		}
		iq = new IndexQuote();
		iq.code = code;
		indexList.add(iq);
		return iq;
	}

	/**
	 * Picks the field that matches the color type and compares it with the previous close. The
	 * result is one of three fixed colors for above, below or equal; a zero on either side counts
	 * as equal.
	 */
	private int getPriceColor(IndexQuote iq, ColorType type) {
		int price2compare = 0;
		switch (type) {
			case NEW:
				price2compare = iq.latestPrice;
				break;
			case UP:
				price2compare = iq.highPrice;
				break;
			case DOWN:
				price2compare = iq.lowPrice;
				break;
			case OPEN:
				price2compare = iq.openPrice;
				break;
		}
		int diff = 0;
		if (price2compare != 0 && iq.prevClose != 0) {
			diff = price2compare - iq.prevClose;
		}
		return diff == 0 ? 0xFF7C8794 : (diff > 0 ? 0xFFE63737 : 0xFF4CA92A);
	}

	/**
	 * Shows a placeholder while both the price and the close are still 0. Otherwise it drops the
	 * last decimal digit of long values: "12345.67" has 8 characters and two decimals, so it
	 * becomes "12345.6".
	 */
	private String formatLatest(IndexQuote iq) {
		if (iq.latestPrice == 0 && iq.prevClose == 0) {
			return "0000.00";
		}
		String result = NumberUtil.formatPrice(iq.latestPrice, iq.decimalLength);
		if (result.contains(".") && result.length()>=8 &&  result.split("\\.")[1].length()>1) {
			result = result.substring(0, result.length() -1);
		}
		return result;
	}

	/**
	 * The plus sign is added only for a rise; for a fall, NumberUtil's output already carries the
	 * sign.
	 */
	private String formatChange(IndexQuote iq) {
		if (iq.latestPrice == 0 && iq.prevClose == 0) {
			return "--";
		}
		if (iq.latestPrice > iq.prevClose) {
			return "+" + NumberUtil.formatPrice(iq.latestPrice - iq.prevClose, iq.decimalLength);
		}
		return NumberUtil.formatPrice(iq.latestPrice - iq.prevClose, iq.decimalLength);
	}

	/**
	 * Uses the same sign rule as formatChange, applied to the percentage that NumberUtil works out
	 * from the latest price and the close.
	 */
	private String formatChangePercent(IndexQuote iq) {
		if (iq.latestPrice == 0 && iq.prevClose == 0) {
			return "--";
		}
		if (iq.latestPrice > iq.prevClose) {
			return "+" + NumberUtil.formatChangePercent(iq.latestPrice, iq.prevClose, iq.decimalLength);
		}
		return NumberUtil.formatChangePercent(iq.latestPrice, iq.prevClose, iq.decimalLength);
	}

	/**
	 * This helper and the three after it show a fixed placeholder when their field is still 0, and
	 * otherwise format it with the quote's decimal length.
	 */
	private String formatHigh(IndexQuote iq) {
		if (iq.highPrice == 0) {
			return "0000.00";
		}
		return NumberUtil.formatPrice(iq.highPrice, iq.decimalLength);
	}

	private String formatLowPrice(IndexQuote iq) {
		if (iq.lowPrice == 0) {
			return "0000.00";
		}
		return NumberUtil.formatPrice(iq.lowPrice, iq.decimalLength);
	}

	private String formatOpen(IndexQuote iq) {
		if (iq.openPrice == 0) {
			return "0000.00";
		}
		return NumberUtil.formatPrice(iq.openPrice, iq.decimalLength);
	}

	private String formatPrevClose(IndexQuote iq) {
		if (iq.prevClose == 0) {
			return "0000.00";
		}
		return NumberUtil.formatPrice(iq.prevClose, iq.decimalLength);
	}

	/**
	 * Colors the whole text with normalColor, then recolors only the first occurrence of the
	 * label. For example, in "最高   1234.56" the label is gray and the number keeps the price
	 * color.
	 */
	private SpannableStringBuilder highlightText(
			String content, String highlight, int normalColor, int highlightColor) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(content);
		ssb.setSpan(new ForegroundColorSpan(normalColor), 0, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The label is compiled as a regular expression. The labels used here contain no special
		// characters, so it matches as plain text.
		Pattern p = Pattern.compile(highlight);
		Matcher m = p.matcher(ssb);
		boolean isFind = m.find();

		if (isFind) {
			int i = m.start();
			int i2 = m.end();
			ssb.setSpan(new ForegroundColorSpan(highlightColor), i, i2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	/**
	 * Does nothing if the panel is already hidden. Otherwise it hides the panel and the mask,
	 * turns both arrows back up and stops the detail loop. The chart data is kept until the next
	 * expand calls resetState.
	 */
	public void collapse() {
		if (expandPanel.getVisibility() == View.VISIBLE) {
			expandPanel.startAnimation(outAnimation);
			leftArrow.setImageResource(R.drawable.kchart_advanceanalysis_triangle_up);
			rightArrow.setImageResource(R.drawable.kchart_advanceanalysis_triangle_up);
			expandPanel.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			stopRefresh();
		}
	}

	private void clearCache() {
	}

	private boolean detached;

	/**
	 * Cancels the detail loop, removes the list request and stops requestAdapter, but leaves the
	 * refreshing flag as it is so onAttachedToWindow can resume.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		handler.removeCallbacks(refreshRunnable);
		removeRequest(indexListRequest);
		requestAdapter.stop();
	}

	/**
	 * The detached flag keeps the first attach from sending a second list request, since the
	 * constructor already sent one. After a real detach, the list request is rebuilt and the
	 * detail loop restarts if the panel was refreshing.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (detached) {
			detached = false;
			sendListRequest();
			if (refreshing) {
				startRefresh();
			}
		}
	}

	/**
	 * The expand arrow and the mask both collapse the panel. A tap on the quote row opens the
	 * detail screen.
	 */
	@Override
	public void onClick(View v) {
		if (v == expandArrow) {
			collapse();
		} else if (v == quoteRow) {
			// Passes every index, in indexList order, so the detail screen can page between them
			// with selectedIndex as the starting position.
			Vector<StockVo> stocks = new Vector<StockVo>();
			for (int i = 0; i < indexList.size(); i++) {
				IndexQuote iq = indexList.get(i);
				stocks.add(new StockVo(iq.name, iq.code, iq.type, false));
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("stock_vo", stocks.get(selectedIndex));
			StockNavigator.openStockDetail(this.context, stocks, selectedIndex, bundle);
		} else if (v == maskView) {
			collapse();
		}
	}

	/**
	 * These five methods forward straight to requestAdapter, so registering, sending and
	 * auto-repeating all follow that adapter's rules.
	 */
	@Override
	public void registRequestListener(Request request) {
		requestAdapter.registRequestListener(request);
	}

	@Override
	public void removeRequest(Request request) {
		requestAdapter.removeRequest(request);
	}

	@Override
	public void sendRequest(Request request) {
		requestAdapter.sendRequest(request);
	}

	@Override
	public void setAutoRequest(Request request) {
		requestAdapter.setAutoRequest(request);
	}

	@Override
	public void setAutoRequestPeriod(long period) {
		requestAdapter.setAutoRequestPeriod(period);
	}

	@Override
	public void handleTimeout(Request request) {
	}

	@Override
	public void netException(Request request, Exception e) {
	}

	/**
	 * Routes network callbacks back to this widget. It is built by a field initializer, so it
	 * already exists when a constructor calls initViews.
	 */
	private RequestAdapter requestAdapter = new RequestAdapter() {
		@Override
		public void handleResponseEx(Request request, Response response) {
			AHBottomWidget.this.handleResponse(request, response);
		}

		@Override
		public void handleTimeoutEx(Request request) {
			AHBottomWidget.this.handleTimeout(request);
		}

		@Override
		public void netExceptionEx(Request request, Exception ex) {
			AHBottomWidget.this.netException(request, ex);
		}
	};

	/** 填补点与点之间的异常值 */
	private void fillGaps() {
		try {
			// The first slot has no earlier neighbour, so a missing price there takes the previous
			// close, and that value then spreads forward.
			if (dataMatrix[0][1] == 0) {
				dataMatrix[0][1] = this.closePrice;
				dataMatrix[0][2] = this.closePrice;
			}
			// Forward pass: a zero price, average or volume takes the previous point's value.
			for (int i = 1; i < dataMatrix.length; i++) {
				if (dataMatrix[i] != null) {
					if (dataMatrix[i][1] == 0) {
						dataMatrix[i][1] = dataMatrix[i - 1][1];
					}
					if (dataMatrix[i][2] == 0) {
						dataMatrix[i][2] = dataMatrix[i - 1][2];
					}

					// 填补成交量空缺点
					if (volumes[i] == 0) {
						volumes[i] = volumes[i - 1];
					}
				}
			}
		} catch (Exception e) {
		}

		try {
			// Backward pass: a remaining zero takes the next point's value. The last slot has no
			// later point, so this pass starts one before it.
			for (int i = dataMatrix.length - 2; i >= 0; i--) {
				if (dataMatrix[i] != null) {
					if (dataMatrix[i][1] == 0) {
						dataMatrix[i][1] = dataMatrix[i + 1][1];
					}
					if (dataMatrix[i][2] == 0) {
						dataMatrix[i][2] = dataMatrix[i + 1][2];
					}

					// 填补成交量空缺点
					if (volumes[i] == 0) {
						volumes[i] = volumes[i + 1];
					}
				}
			}
		} catch (Exception e) {
		}

		// The last pass sets any price or average still at zero to the previous close, then turns
		// column 3 of each slot into the change in cumulative volume. Slots whose rows are still
		// null throw, and each such failure is caught one slot at a time.
		for (int i = dataMatrix.length - 1; i > 0; i--) {
			try {
				if (dataMatrix[i][1] == 0) {
					dataMatrix[i][1] = this.closePrice;
				}
				// 填补均价空缺点
				if (dataMatrix[i][2] == 0) {
					dataMatrix[i][2] = this.closePrice;
				}
				dataMatrix[i][3] = volumes[i] - volumes[i - 1];// 成交量柱状图
			} catch (Exception e) {
			}
		}
		dataMatrix[0][3] = dataMatrix[0][3];
	}

	/**
	 * Clears all minute data so the next detail request starts again from point 0 and the next
	 * detailed reply reallocates the arrays. It also resets the range seeds and blanks both
	 * charts.
	 */
	private void resetState() {
		dataCount = 0;
		dataMatrix = null;
		tradeValues = null;
		// -1 marks that no previous close has been read yet for the current selection.
		closePrice = -1;
		offset = 0;
		validCount = 0;
		maxValue = Integer.MIN_VALUE;
		minValue = Integer.MAX_VALUE;
		// 数据置空
		minuteChart.reset();
		volumeChart.reset();
        minuteChart.postInvalidate();
        volumeChart.postInvalidate();
	}

}
