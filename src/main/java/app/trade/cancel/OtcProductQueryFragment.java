/*
 * Pages through a product list, loading more when the user pulls up from the end. requestProducts
 * sends query 12692 with startIndex as field 1206 and pageSize as 1277. handleResponse appends the
 * parsed products and refreshes the adapter. The total from field 1289 decides whether another
 * page exists; -1 means the total is unknown, and then a full page is taken as a sign of more
 * data. A timeout or network error rolls currentCount back to startIndex, so the next pull asks
 * for the same page again.
 */
package app.trade.cancel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.otc.OtcProductDetail;
import com.android.dazhihui.ui.delegate.screen.otc.model.OtcProductInfo;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.trade.delegate.main.BaseTradeFragment;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.otc.product.OtcProductParser;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 场外产品查询
 * 
 */
public class OtcProductQueryFragment extends BaseTradeFragment {

	public TradeRequest queryRequest;// 查询请求

	public View rootView;

	public ListView listView;

	public DzhRefreshListView refreshListView;

	public ImageView noRecordImage;

	public ProductAdapter adapter;

	public LayoutInflater inflater;

	public List<OtcProductInfo> products = new ArrayList<>();

	/**
	 * The first request uses 20; every pull after that sets it to 10.
	 */
	public int pageSize = 20;//加载数据的数量

	public boolean hasMoreData;// 更多
	
	public int startIndex = 0;//1206
	
	public int totalCount = 0;//1289
	
	public String lastPageKey;//1972
	
	/**
	 * Starts at 20 to match the first page. Each pull sets startIndex to this value and then adds
	 * pageSize before sending, so the first pull asks for rows from 20, making this 30, and the
	 * next asks from 30, making it 40.
	 */
	public int currentCount = 20;//完成加载的数据总数

	@Override
	public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflate.inflate(R.layout.fragment_otc_product_query, container, false);
		findViews();
		// 设置响应事件
		setupRefresh();
		// Must run after setupRefresh, which assigns listView at its end; setupAdapter
		// dereferences listView.
		setupAdapter();
		return rootView;
	}

	public final void findViews() {
		refreshListView = (DzhRefreshListView) rootView.findViewById(R.id.listView);
		noRecordImage = (ImageView) rootView.findViewById(R.id.norecordIv);
		noRecordImage = (ImageView) rootView.findViewById(R.id.norecordIv);
	}

	public final void setupAdapter() {
		inflater = LayoutInflater.from(getContext());
		adapter = new ProductAdapter();
		listView.setAdapter(adapter);
		// The first page goes out with startIndex 0 and pageSize 20, without a progress indicator.
		requestProducts(false);
	}

	public final void setupRefresh() {
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 判断是否还有更多数据
				if (totalCount == -1) {
					// With an unknown total, only the full-page test from the last response
					// decides whether to fetch more.
					if (hasMoreData) {
						pageSize = 10;
						startIndex = currentCount;
						currentCount += pageSize;

						requestProducts(false);
					} else {
						// With nothing left to load, the refresh indicator is stopped after a 100
						// ms delay rather than inside the callback.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshListView.stopRefresh(true);
							}
						}, 100);
					}
				} else {
					// With a known total, for example 45, the pulls request from 20 and from 30,
					// making currentCount 30 and then 40. A pull at 40 still loads from 40, making
					// it 50; at 50 no request is sent.
					if (currentCount < totalCount) {
						pageSize = 10;
						startIndex = currentCount;
						currentCount += pageSize;

						requestProducts(false);
					} else {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshListView.stopRefresh(true);
							}
						}, 100);
					}
				}

			}
		});
		listView = refreshListView.getRefreshableView();
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (request == queryRequest) {
			Packet back = ((TradeResponse) response).getPack();
			if (!Packet.verifyConnectedWithContext(back, getContext())) {
				return;
			}
			TradePacket resp = TradePacket.parse(back.getBody());
			if (!resp.isSuccess()) {
				showShortToast(resp.getErrorMessage());
				refreshListView.stopRefresh(true);
				refreshListView.setVisibility(View.GONE);
				return;
			}
			int count = resp.getCount();
			
			// Read from every response, so each page can switch between known-total and
			// unknown-total paging.
			totalCount = resp.getInt("1289");
			if(totalCount == -1){
				// A page exactly as long as requested may be followed by more; for example, 10
				// rows for a pageSize of 10 sets true, and 7 sets false.
				if (count == pageSize) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			}

			// An empty page hides the list only when no rows were loaded yet; an empty later page
			// keeps the earlier pages.
			if (count == 0) {
				refreshListView.stopRefresh(true);
				if (this.products.isEmpty()) {
					noRecordImage.setVisibility(View.VISIBLE);
					refreshListView.setVisibility(View.GONE);
				}
				return;
			}
			
			if (FeatureSwitches.isSmTradeEnabled()) {
				// Taken from the last row when SM trade is enabled, otherwise from the first row.
				lastPageKey = resp.getString(count-1, "1972");
			}else {
				lastPageKey = resp.getString(0, "1972");
			}
			
			noRecordImage.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			// The local list shadows the field, so the append goes through this.products.
			List<OtcProductInfo> products = OtcProductParser.parseProducts(resp);
			if (products.size() > 0) {
				this.products.addAll(products);
			}
			adapter.notifyDataSetChanged();
			refreshListView.stopRefresh(true);
			return;
		}
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		if (request == queryRequest) {
			// Undoes the advance made before the request. For example, startIndex 20 with
			// currentCount 30 returns to 20, so the next pull asks for rows 20 onward again.
			currentCount = startIndex;
		}
		refreshListView.stopRefresh(true);
	}

	@Override
	public void netException(Request request, Exception ex) {
		super.netException(request, ex);
		if (request == queryRequest) {
			currentCount = startIndex;
		}
		refreshListView.stopRefresh(true);
	}

	/** 查询产品列表 */
	public final void requestProducts(boolean showLoading) {
		if (!TradeConfig.isTradeEnabled()) {
			return;
		}

		int flag = 12692;
		TradePacket tradePacket = TradeConfig.createPacket(String.valueOf(flag));

		tradePacket.put("1206", startIndex).put("1277", pageSize).put("2315", "2");

		Packet[] requestData = new Packet[1];
		requestData[0] = new Packet(tradePacket.toBytes());

		queryRequest = new TradeRequest(requestData);
		queryRequest.setShowProgress(showLoading);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}


	public class ProductAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows themselves ignore taps; only the buy button in each row acts.
			return false;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ProductViewHolder holder = null;
			View view = null;
			// A new view is inflated only when there is none to reuse; reused views bring their
			// holder back through the tag.
			if (convertView == null) {
				holder = new ProductViewHolder();
				view = inflater.inflate(R.layout.otc_product_item, parent, false);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.codeView = (TextView) view.findViewById(R.id.code);
				holder.levelView = (TextView) view.findViewById(R.id.tv_level);
				holder.statusView = (TextView) view.findViewById(R.id.tv_status);
				holder.valueView = (TextView) view.findViewById(R.id.tv_value);
				holder.valueTypeView = (TextView) view.findViewById(R.id.tv_values_type);
				holder.dateView = (TextView) view.findViewById(R.id.tv_date);
				holder.amountView = (TextView) view.findViewById(R.id.tv_amount);
				holder.buyButton = (Button) view.findViewById(R.id.btn_buy_now);
				view.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
				view = convertView;
			}
			OtcProductInfo dataInfo = products.get(position);
			// The listener is set again on every bind so that a reused row opens the product at
			// its current position. The product is cast to Parcelable for the bundle.
			holder.buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("product_detail", (Parcelable) products.get(position));
					openActivity(OtcProductDetail.class, bundle);
				}
			});
			holder.nameView.setText(dataInfo.getName());
			holder.codeView.setText(String.format("(%s)", dataInfo.getCode()));
			holder.levelView.setText(dataInfo.getLevel());
			holder.statusView.setText(dataInfo.getStatus());
			// Element 0 fills the value text and element 1 its type label.
			String[] netValueItems = OtcProductParser.buildNetValueItems(dataInfo);
			holder.valueView.setText(netValueItems[0]);
			holder.valueTypeView.setText(netValueItems[1]);
			holder.dateView.setText(dataInfo.getDate());
			holder.amountView.setText(dataInfo.getAmount());
			holder.buyButton.setText("购买");

			return view;

		}
	}

	/**
	 * Caches a row's child views so rebinding a reused row skips findViewById.
	 */
	public class ProductViewHolder {
		public TextView nameView;
		public TextView codeView;
		public TextView levelView;
		public TextView statusView;
		public TextView valueView;
		public TextView valueTypeView;
		public TextView dateView;
		public TextView amountView;
		public Button buyButton;
	}
}
