/*
 * Shows three index tiles in a three-column grid and keeps them refreshed. Construction resets the
 * static name and code lists to the defaults, seeds stockList with placeholder entries, then
 * overlays cached values from SelfSelectedStockManager. startAutoRefresh builds one 3402 request
 * over stockCodes and posts a runnable that resends it every refreshInterval ms. Replies come back
 * through requestAdapter into handleResponse, which parses each index, pushes it to the manager,
 * and replaces stockList only when every index came back. IndexViewHolder renders an entry and
 * shrinks price and change text to fit the tile width.
 */
package com.torvetor.eldermarket.option.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.ui.model.stock.Stock3402Wrap;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.Functions;

import app.core.FontManager;
import app.market.widget.GridSpacingItemDecoration;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.util.StockNavigator;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 老年版自选页顶部指数：上证、深证、创业
 */

public class ElderOptionIndexTopLayout extends RelativeLayout implements RequestListener, IRequestAdapterListener {

	// 自选指数名称与代码 (上证, 深证, 创业板)
	public static ArrayList<String> indexNameList = new ArrayList<>();
	/**
	 * Static, so all instances share it; each construction clears and refills it, and it stays
	 * index-aligned with indexNameList.
	 */
	public static ArrayList<String> indexCodeList = new ArrayList<>();

	// 默认指数名称与代码
	public static String[] defaultIndexNames = {"上证", "深证", "创业"};
	/**
	 * Same order as defaultIndexNames; updateIndexStock2 and updateIndexQuote accept only these
	 * three codes.
	 */
	public static String[] defaultIndexCodes = {"SH000001", "SZ399001", "SZ399006"};

	/**
	 * Codes sent in the request, built once in initData; a request built earlier keeps the codes
	 * it was given.
	 */
	public Vector<String> stockCodes;
	/**
	 * One entry per tile in tile order; replaced whole by a complete reply or by setData, and
	 * updated in place by the update methods.
	 */
	public ArrayList<RalraTor> stockList = null;
	public RecyclerView recyclerView;
	public IndexAdapter adapter;

	public NioRequest request;
	public Context context;
	public LayoutInflater layoutInflater;
	public int refreshInterval = 5000;
	public Handler handler = new Handler();
	public Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// Reschedules only while a request exists; removing callbacks before postDelayed keeps
			// at most one pending run.
			if (context != null && request != null) {
				sendRequest(request);
				handler.removeCallbacks(refreshRunnable);
				handler.postDelayed(refreshRunnable, refreshInterval);
			}
		}
	};

	public ElderOptionIndexTopLayout(Context context) {
		this(context, null);
	}

	public ElderOptionIndexTopLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ElderOptionIndexTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initView must run first because initData needs recyclerView.
		initView(context);
		initData();
	}

	public final void initView(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.torvetor_option_index_top_layout_elder, this);
		recyclerView = findViewById(R.id.recycler_view);
	}

	public final void initData() {
		// Clearing first keeps the shared static lists at three entries when another instance is
		// constructed.
		indexNameList.clear();
		indexCodeList.clear();
		for (int i = 0; i < defaultIndexNames.length; ++i) {
			indexNameList.add(defaultIndexNames[i]);
			indexCodeList.add(defaultIndexCodes[i]);
		}
		// 生成默认值，stockCodes  上证、深证、创业
		stockCodes = new Vector<>();
		stockList = new ArrayList<>();
		for (int i = 0; i < indexCodeList.size(); ++i) {
			stockCodes.add(indexCodeList.get(i));
			RalraTor ralraTor = new RalraTor();
			ralraTor.setStockCode(indexCodeList.get(i));
			ralraTor.setStockName(indexNameList.get(i));
			ralraTor.selfType = 3;
			ralraTor.setLoanable(false);
			stockList.add(ralraTor);
		}

		// Three columns with 8dp spacing give one row for the three indexes.
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, SizeUtils.dp2px(8.0F), true));
		adapter = new IndexAdapter();
		recyclerView.setAdapter(adapter);

		// Cached index data fills the placeholders, so tiles can show values before the first
		// reply.
		Vector<RalraTor> selfStocks = SelfSelectedStockManager.getInstance().getIndexStockVector();
		if (selfStocks != null && selfStocks.size() > 0) {
			for (RalraTor ralraTor : selfStocks) {
				updateIndexStock2(ralraTor);
			}
		}
	}

	/**
	 * Replaces the list without notifying the adapter; the tiles change on the next bind.
	 */
	public void setData(ArrayList<RalraTor> data) {
		stockList = data;
	}

	/**
	 * Order type 107 and property 0 set here are the values handleResponse checks before parsing a
	 * reply.
	 */
	private NioRequest getRequest() {
		PacketWriter[] requests = new PacketWriter[1];
		PacketWriter wrapRequestCache = Stock3402Wrap.getStockListWrapBuilder(107)
				.setProperty(0L)
				.setVector(stockCodes)
				.setWhat("自选上面-指数-沪-深-创")
				.buildWrap();
		requests[0] = wrapRequestCache;
		return new NioRequest(requests);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void handleResponse(Request request, Response response) {
		try {
			// Ignores responses to any request other than the one this layout built.
			if (request == this.request) {
				PacketResponse packetResponse = (PacketResponse) response;
				if (packetResponse == null) {
					return;
				}

				PacketResponse.ResponseData responseData = packetResponse.getResponseData();
				// Fields are read in a fixed order: type short, property long, a skipped short,
				// the count short, then per entry code, name, two bytes and seven ints, of which
				// four are kept. Any change to the layout must keep this order.
				if (responseData != null && responseData.type == 3402) {
					ByteReader out = new ByteReader(responseData.data);
					int ordertype = out.readShort();
					long property = out.readLong();
					out.readShort();
					int ucount = out.readShort();
					ArrayList<RalraTor> replyList = new ArrayList<>();
					// A reply with another order type or property is not parsed, and the tiles
					// stay as they were.
					if (ordertype == 107 && property == 0) {
						for (int index = 0; index < ucount; index++) {
							RalraTor stock = new RalraTor();
							stock.selfType = 3;
							String stockCode = out.readString();//取代码
							String stockName = out.readString();//取名称
							stock.setStockCode(stockCode);
							stock.setStockName(stockName);

							stock.setDecl(out.readByte());
							stock.setType(out.readByte());
							stock.setZs(out.readInt());//昨收
							out.readInt();
							stock.setZxData(out.readInt());//现价
							out.readInt();
							out.readInt();
							stock.setCje(out.readInt());//成交额
							stock.setLoanable(false);
							replyList.add(stock);
							// Each parsed index is pushed to the manager even when the list is
							// later not replaced.
							SelfSelectedStockManager.getInstance().updateIndexStock(stock);
						}
						// 指数必须全部返回才刷新
						if (replyList.size() == indexNameList.size()) {
							// The reply's order now decides tile order.
							stockList = replyList;
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					out.close();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The static accessors return the live lists, not copies made here.
	 */
	public static ArrayList getIndexNameList() {
		return indexNameList;
	}

	public static ArrayList getStockList(ElderOptionIndexTopLayout layout) {
		return layout.stockList;
	}

	public static ArrayList getIndexCodeList() {
		return indexCodeList;
	}

	public class IndexViewHolder extends RecyclerView.ViewHolder {

		public TextView titleView;
		public TextView priceView;
		public TextView changeView;
		public LinearLayout container;
		/**
		 * The layout's original sizes are kept so each bind starts shrinking from them, not from a
		 * size a recycled holder was shrunk to earlier.
		 */
		private float initialPriceTextSize;
		private float initialChangeTextSize;

		public IndexViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.ll_container);
			titleView = itemView.findViewById(R.id.market_label_title);
			priceView = itemView.findViewById(R.id.indexPrice);
			changeView = itemView.findViewById(R.id.indexZf);
			initialPriceTextSize = priceView.getTextSize();
			initialChangeTextSize = changeView.getTextSize();
			FontManager.getInstance().applyMediumFont(priceView);
			FontManager.getInstance().applyMediumFont(changeView);
		}

		public void bind(final int position) {
			// Values are drawn only when stockList has one entry per index; otherwise the tile
			// shows just the default name.
			if (stockList != null &&
					stockList.size() == indexNameList.size()) {
				String title = stockList.get(position).getName();
				// An empty name falls back to the default name when the code at that position
				// matches, otherwise "--". Longer names are cut to two characters, e.g. a
				// four-character name shows its first two.
				if (TextUtils.isEmpty(title)) {
					if (indexCodeList.size() > position
							&& indexCodeList.get(position).equals(stockList.get(position).getCode())) {
						title = indexNameList.get(position);
					} else {
						title = "--";
					}
				} else if (title.length() > 2) {
					title = title.substring(0, 2);
				}

				titleView.setText(title);
				RalraTor ralraTor = stockList.get(position);
				priceView.setText(ralraTor.getZx());
				float defPriceTextSize = initialPriceTextSize;
				TextPaint priceTextPaint = priceView.getPaint();
				priceTextPaint.setTextSize(defPriceTextSize);
				// Tile width is taken as 30% of the screen, e.g. 1080px gives 324px; minus 26dp
				// (78px at density 3) gives 246px, then the price padding is subtracted.
				int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 10;
				int titleMaxWidth = screenWidth - Functions.dipToPx(context, 26.0F);
				int priceTextMaxWidth = titleMaxWidth - priceView.getPaddingLeft() - priceView.getPaddingRight();
				String price = ralraTor.getZx();
				// Shrinks by 2px per step until the price fits; the positive-width check stops the
				// loop when the budget is zero or less.
				while (priceTextPaint.measureText(price) > priceTextMaxWidth && priceTextMaxWidth > 0) {
					defPriceTextSize -= 2;
					priceTextPaint.setTextSize(defPriceTextSize);
				}
				priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defPriceTextSize);
				int titleTextWidth = (int) titleView.getPaint().measureText(title, 0, title.length());
				// The change text gets the price budget minus the title's measured width and 4dp.
				int changeTextMaxWidth = priceTextMaxWidth - titleTextWidth - Functions.dipToPx(context, 4.0F);
				String changeValue = ralraTor.getZf();
				changeView.setText(changeValue);
				TextPaint changeTextPaint = changeView.getPaint();
				float defChangeTextSize = initialChangeTextSize;
				changeTextPaint.setTextSize(defChangeTextSize);
				while (changeTextPaint.measureText(changeValue) > changeTextMaxWidth && changeTextMaxWidth > 0) {
					defChangeTextSize -= 2;
					changeTextPaint.setTextSize(defChangeTextSize);
				}
				changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defChangeTextSize);
				// 设置颜色 priceView
				priceView.setTextColor(ralraTor.getColor3X());
				changeView.setTextColor(ralraTor.getColor3X());
			} else {
				titleView.setText(indexNameList.get(position));
			}

			// Rebound on every bind, so the listener captures the current position; onClick checks
			// the bounds again because stockList may change before a tap.
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (stockList == null || stockList.size() <= position || position < 0) {
						return;
					}
					// Only the first two tiles send a tracking event.
					if (position == 0) {
						Functions.trackEvent("", 1244);
					} else if (position == 1) {
						Functions.trackEvent("", 1245);
					}
					// The StockVo is passed both directly and inside the bundle under "stock_vo".
					StockVo stockData = new StockVo(stockList.get(position).getStockName(), stockList.get(position).getStockCode(), stockList.get(position).getType(), stockList.get(position).isLoanable());
					Bundle bundle = new Bundle();
					bundle.putParcelable("stock_vo", stockData);
					StockNavigator.openStock(context, stockData, bundle);
				}
			});
		}
	}

	public class IndexAdapter extends RecyclerView.Adapter {

		@Override
		public int getItemCount() {
			// The count comes from the static name list, so three tiles show even before stockList
			// holds data.
			return indexNameList.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof IndexViewHolder) {
				((IndexViewHolder) holder).bind(position);
			}
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply positions.
			return position;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.option_index_grid_item_elder, parent, false);
			return new IndexViewHolder(view);
		}
	}

	/**
	 * Timeouts and network errors are ignored; the periodic runnable sends the request again on
	 * its next run.
	 */
	@Override
	public void handleTimeout(Request request) {

	}

	@Override
	public void netException(Request request, Exception e) {

	}

	@Override
	public void registRequestListener(Request request) {
		// The request listener methods all delegate to requestAdapter, whose callbacks return to
		// this layout.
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
	public void setAutoRequestPeriod(long requestPeriod) {
		requestAdapter.setAutoRequestPeriod(requestPeriod);
	}

	/**
	 * Builds, configures and registers the request only once; later calls reuse it. Removing then
	 * posting sends one request at once and keeps a single refresh chain.
	 */
	public void startAutoRefresh() {
		if (request == null) {
			request = getRequest();
			request.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
			request.setKeepRequests(true);
			registRequestListener(request);
		}
		handler.removeCallbacks(refreshRunnable);
		handler.post(refreshRunnable);
	}

	public void stopAutoRefresh() {
		// Stops only the pending refresh; the request stays built and registered, so a later start
		// reuses it.
		handler.removeCallbacks(refreshRunnable);
	}

	// 用自选指数数据更新对应指数
	public void updateIndexStock2(RalraTor indexStock) {
		// Updates matching entries in place, including the previous close, and notifies the
		// adapter on each match; codes other than the three defaults are ignored.
		if (indexStock == null) {
			return;
		}
		String code = indexStock.getCode();
		if (!"SH000001".equals(code) && !"SZ399001".equals(code) && !"SZ399006".equals(code)) {
			return;
		}


		if (adapter == null || stockList == null) {
			return;
		}
		for (int index = 0; index < stockList.size(); ++index) {
			RalraTor item = stockList.get(index);
			if (item == null) {
				continue;
			}
			// 匹配同代码
			if (indexStock.getCode().equals(item.code)) {
				item.setDecl(indexStock.getDecLen());
				item.setType(indexStock.getType());
				item.setZs(indexStock.getClosePrice());
				item.setZxData(indexStock.getLatestPrice());
				item.setCje(indexStock.getTradeVolumn());
				item.setLoanable(false);
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 用行情字段更新对应指数
	public void updateIndexQuote(String code, int type, int decl, int m, int m1, int l, int latestPrice, int l2, int amount) {
		// Like updateIndexStock2 but sets only decimals, type, latest price and amount; the
		// previous close is left as it was.
		if (!"SH000001".equals(code) && !"SZ399001".equals(code) && !"SZ399006".equals(code)) {
			return;
		}

		if (stockList == null || adapter == null) {
			return;
		}
		for (int index = 0; index < stockList.size(); ++index) {
			RalraTor item = stockList.get(index);
			if (item == null) {
				continue;
			}
			// 匹配同代码
			if (code.equals(item.code)) {
				item.setDecl(decl);
				item.setType(type);
				item.setZxData(latestPrice);
				item.setCje(amount);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Forwards each callback to this layout's handlers, so responses reach handleResponse, which
	 * then filters them by request.
	 */
	public RequestAdapter requestAdapter = new RequestAdapter() {
		@Override
		public void handleResponseEx(Request request, Response response) {
			ElderOptionIndexTopLayout.this.handleResponse(request, response);
		}

		@Override
		public void handleTimeoutEx(Request request) {
			ElderOptionIndexTopLayout.this.handleTimeout(request);
		}

		@Override
		public void netExceptionEx(Request request, Exception e) {
			ElderOptionIndexTopLayout.this.netException(request, e);
		}
	};
}
