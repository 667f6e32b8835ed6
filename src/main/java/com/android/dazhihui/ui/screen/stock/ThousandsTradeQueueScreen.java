/*
 * Shows the full-depth buy and sell order queues for one stock, whose code arrives in the
 * launching intent's "code" extra. init builds the views and the popup, then sends the static
 * request. Its response sets the price precision and the base price, then starts the dynamic and
 * order-queue requests. Each order-queue request re-arms refreshHandler, so both requests repeat
 * every 3 seconds until onStop removes the message. Queue replies are decoded into per-level rows,
 * compared with the previous volume at the same price, filtered, and shown sells first; tapping a
 * row fetches that price's order details into a popup grid.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.jni.DzhNative;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;

import app.util.PriceFormatter;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.HashMap;

public class ThousandsTradeQueueScreen extends BaseActivity {
	public TextView filterButtonText;
	public View filterButtonLayout;
	public View headerLayout;

	public EditText filterEditText;
	public FrameLayout filterLayout;
	public TextView filterResetText;
	public TextView filterConfirmText;
	public ImageView resetImage;
	public ImageView backImage;
	public GridView gridView;
	public RelativeLayout popupContainer;
	public TextView upperTipText;
	public TextView lowerTipText;
	public RelativeLayout popupRoot;
	/**
	 * Index of the highlighted list row, or -1 for none. It is set by the item click before
	 * showDetailPopup runs, because that method returns early on -1. The popup's dismiss listener
	 * resets it.
	 */
	public int selectedPosition = -1;
	public FixedPopupWindow popupWindow;
	public StockChartHeaderTitleView stockInfoHeader; //header标题
	public ListView tradeQueueList;
	public PopupAdapter popupAdapter;
	public TradeQueueAdapter queueAdapter;
	public View listHeaderView;
	public int padding5dp;
	public int padding1dp;
	public String stockCode;
	public String stockName;
	/**
	 * Reference price from the static response, used for price colours and for the change shown in
	 * the header. While it is 0, updateStockInfoHeader does nothing.
	 */
	public int basePrice;
	public int currentPrice;
	/**
	 * Decimal places for the header price. The static response replaces the default of 2.
	 */
	public int precision =2;
	/**
	 * Decimal places for queue prices. Both order-queue and entrust-detail responses overwrite it.
	 */
	public int entrustPrecision = 2;
	/**
	 * Minimum volume filter. Any value of 0 or less turns filtering off. When it is positive, a
	 * row is kept only if its column 1 exceeds it or its level is below 4.
	 */
	public int filterVolume = 0;
	/**
	 * Each row is int[5]: price, volume, volume change since the last refresh at that price, order
	 * count, and level number. Both arrays start null, and updateQueueData uses that to detect the
	 * first data.
	 */
	public int[][] buyQueues;
	public int[][] sellQueues;
	public NioRequest staticRequest;
	public NioRequest dynamicRequest;
	public NioRequest orderQueueRequest;
	public NioRequest entrustDetailRequest;
	/**
	 * Maps price to the last volume seen on the buy side, so each refresh can compute column 2. It
	 * is rebuilt when it grows past maxCacheSize.
	 */
	public HashMap<Integer, Integer> prevBuyVolumes = new HashMap<Integer, Integer>();
	public HashMap<Integer, Integer> prevSellVolumes = new HashMap<Integer, Integer>();
	public int maxCacheSize = 1000;
	/**
	 * Message 0 fires both periodic requests. requestOrderQueue posts message 0 again with a 3 s
	 * delay, which turns this into a repeating loop.
	 */
	public Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				requestDynamicData();
				requestOrderQueue();
			}
		}

	};
	/**
	 * Backs the queue ListView with one merged list. Indices 0 to sellCount-1 are sell rows and
	 * the rest are buy rows, and that split drives the row labels, the divider and the click side.
	 */
	public class TradeQueueAdapter extends BaseAdapter {
		public class ViewHolder {
			public View dividerView;
			public View contentView;
			public TextView priceText;
			public TextView volumeText;
			public TextView amountText;
			public TextView changeText;
			public TextView countText;
		}

		public ArrayList<int[]> data;
		public int sellCount;
		public LayoutInflater inflater;

		public TradeQueueAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * 获取当前数据
		 */
		public ArrayList<int[]> getData() {
			return data;
		}

		/**
		 * 获取卖盘数量
		 */
		public int getSellCount() {
			return sellCount;
		}

		/**
		 * 刷新数据
		 *
		 * @param d 合并后的卖盘[0..sellCount) + 买盘[sellCount..n)
		 * @param sellCount 卖盘数量
		 */
		public void setData(ArrayList<int[]> d, int sellCount) {
			this.data = d;
			this.sellCount = sellCount;
			notifyDataSetChanged();
		}

		@Override public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override public Object getItem(int position) {
			return data == null || position >= data.size() ? null : data.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		/**
		 * Each label is the side prefix plus the level in column 4. The divider shows only on the
		 * first buy row, and only if sell rows sit above it. The change column is blank for 0 and
		 * gets "+" when positive, e.g. 300 becomes "+" followed by formatVolume(300).
		 */
		@Override public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.thousands_trade_queue_list_item, null);
				holder = new ViewHolder();
				holder.dividerView = convertView.findViewById(R.id.divider_top);
				holder.contentView = convertView.findViewById(R.id.content);
				holder.priceText = (TextView) convertView.findViewById(R.id.text1);
				holder.volumeText = (TextView) convertView.findViewById(R.id.text2);
				holder.amountText = (TextView) convertView.findViewById(R.id.text3);
				holder.changeText = (TextView) convertView.findViewById(R.id.text4);
				holder.countText = (TextView) convertView.findViewById(R.id.text5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The background is set in both branches because recycled views can carry the
			// highlight from another position.
			if (selectedPosition == position) {
				holder.contentView.setBackgroundResource(R.drawable.thousands_trade_pop_bg);
			}else {
				holder.contentView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			if (position < sellCount) {
				holder.priceText.setText("卖" + data.get(position)[4]);
			} else {
				holder.priceText.setText("买" + data.get(position)[4]);
			}
			if (position == sellCount && sellCount != 0) {
				holder.dividerView.setVisibility(View.VISIBLE);
			} else {
				holder.dividerView.setVisibility(View.GONE);
			}
			holder.volumeText.setText(PriceFormatter.formatPrice(data.get(position)[0], entrustPrecision));
			holder.volumeText.setTextColor(PriceFormatter.getPriceColor(data.get(position)[0], basePrice));
			holder.amountText.setText(PriceFormatter.formatVolume(data.get(position)[1]));
			if (data.get(position)[2] != 0) {
				if (data.get(position)[2] > 0) {
					holder.changeText.setText("+" + PriceFormatter.formatVolume(data.get(position)[2]));
				} else {
					holder.changeText.setText(PriceFormatter.formatVolume(data.get(position)[2]));
				}
				holder.changeText.setTextColor(PriceFormatter.getChangeColor(data.get(position)[2]));
			} else {
				holder.changeText.setText("");
			}

			holder.countText.setText(PriceFormatter.formatVolume(data.get(position)[3]));

			return convertView;
		}
	}

	/**
	 * Backs the popup grid with the order sizes returned for one price level.
	 */
	public class PopupAdapter extends BaseAdapter {

		public class PopupViewHolder {
			public TextView valueText;
		}

		public int[] volumes;
		public LayoutInflater inflater;

		public PopupAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * 刷新数据
		 *
		 * @param d 委托明细数组
		 */
		public void setVolumes(int[] d) {
			this.volumes = d;
			notifyDataSetChanged();
		}

		@Override public int getCount() {
			return volumes == null ? 0 : volumes.length;
		}

		@Override public Object getItem(int position) {
			return volumes == null || position >= volumes.length ? null
					: volumes[position];
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			final PopupViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.thousands_trade_queue_pop_item, null);
				holder = new PopupViewHolder();

				holder.valueText = (TextView) convertView.findViewById(R.id.text);

				convertView.setTag(holder);
			} else {
				holder = (PopupViewHolder) convertView.getTag();
			}

			// Integer division by 100 drops the remainder, e.g. 12345 displays as 123.
			holder.valueText.setText(String.valueOf(volumes[position] / 100));
			return convertView;
		}
	}

	/**
	 * Builds the detail popup once. The root has side padding and holds a bordered container,
	 * which has a tip bar pinned to the top, another pinned to the bottom, and a 4-column grid
	 * between them. showDetailPopup makes exactly one tip bar visible. The ids are taken from
	 * hashCode so the grid's ABOVE/BELOW rules can point at the tip bars.
	 */
	public final void initPopup() {
		popupWindow = new FixedPopupWindow();
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A width of -1 is MATCH_PARENT, so the popup spans the screen width.
		popupWindow.setWidth(-1);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		upperTipText = new TextView(this);
		upperTipText.setId(upperTipText.hashCode());
		upperTipText.setGravity(Gravity.CENTER);
		upperTipText.setTextColor(0xff666666);
		upperTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		upperTipText.setBackgroundColor(0xfff0f0f5);

		popupRoot = new RelativeLayout(this);
		popupRoot.setPadding(padding5dp, 0, padding5dp, 0);

		popupContainer = new RelativeLayout(this);
		popupContainer.setBackgroundResource(R.drawable.thousands_trade_pop_bg);
		popupContainer.setPadding(padding1dp, padding1dp, padding1dp, padding1dp);
		LayoutParams lp_tipView = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupRoot.addView(popupContainer, lp_tipView);

		// 提示有多少笔%d笔
		RelativeLayout.LayoutParams upperTipViewLp = new RelativeLayout.LayoutParams(
				-1, this.getResources().getDimensionPixelOffset(R.dimen.dip25));
		upperTipViewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		popupContainer.addView(upperTipText, upperTipViewLp);

		lowerTipText = new TextView(this);
		lowerTipText.setId(lowerTipText.hashCode());
		lowerTipText.setGravity(Gravity.CENTER);
		lowerTipText.setTextColor(0xff666666);
		lowerTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		lowerTipText.setBackgroundColor(0xfff0f0f5);
		lowerTipText.setVisibility(View.GONE);
		// 提示有多少笔%d笔
		RelativeLayout.LayoutParams lowerTipViewLp = new RelativeLayout.LayoutParams(-1,
				this.getResources().getDimensionPixelOffset(R.dimen.dip25));
		lowerTipViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		popupContainer.addView(lowerTipText, lowerTipViewLp);

		gridView = new GridView(this);
		gridView.setGravity(Gravity.CENTER);
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);
		gridView.setNumColumns(4);
		gridView.setSelector(android.R.color.transparent);
		gridView.setScrollbarFadingEnabled(false);

		RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pp.addRule(RelativeLayout.ABOVE, lowerTipText.getId());
		pp.addRule(RelativeLayout.BELOW, upperTipText.getId());
		popupContainer.addView(gridView, pp);

		popupAdapter = new PopupAdapter(this);
		gridView.setAdapter(popupAdapter);

		popupWindow.setContentView(popupRoot);

		// Dismissal clears the selection and redraws the list so the highlighted background goes
		// away.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override public void onDismiss() {
				selectedPosition = -1;
				queueAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Scrolls so the boundary between sells and buys sits near the middle of the list. Example:
	 * visible rows 0 to 9 give a span of 9, and since 9 is odd, half is 4+1=5; with 30 sell rows
	 * the selection becomes 25. A negative result is clamped to 0.
	 */
	public final void scrollListToCenter() {
		int first = tradeQueueList.getFirstVisiblePosition();
		int last = tradeQueueList.getLastVisiblePosition();
		int row = last - first;
		int half = row / 2;
		if (row % 2 != 0) {
			half += 1;
		}
		row = queueAdapter.getSellCount() - half;

		row = row >= 0 ? row : 0;
		tradeQueueList.setSelection(row);
	}

	// 请求静态数据
	public final void requestStaticData() {
		staticRequest = new NioRequest();
		// When the global feature flag equals 8646, the request is sent to the SZMARKET server
		// type. All four request builders make the same check.
		if(FeatureSwitches.getFlag() == 8646){
			staticRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
		}
		staticRequest.setAccountId("千档买卖队列——2939静态数据");
		PacketWriter writer = new PacketWriter(2939);
		writer.writeString(stockCode);
		staticRequest.addRequest(writer);
		// Registering routes the reply to handleResponse, which identifies it by comparing the
		// request object with this field.
		registRequestListener(staticRequest);
		sendRequest(staticRequest);
	}

	// 请求动态数据
	public final void requestDynamicData() {
		dynamicRequest = new NioRequest();
		if(FeatureSwitches.getFlag() == 8646){
			dynamicRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
		}
		dynamicRequest.setAccountId("千档买卖队列——2940动态数据");
		PacketWriter writer = new PacketWriter(2940);
		writer.writeString(stockCode);
		dynamicRequest.addRequest(writer);
		registRequestListener(dynamicRequest);
		setAutoRequest(dynamicRequest);
		sendRequest(dynamicRequest);
	}

	/**
	 * Wraps sub-request 1000 with the stock code inside a 3012 packet, which has a leading byte 2
	 * and two zero ints.
	 */
	public final void requestOrderQueue() {
		orderQueueRequest = new NioRequest();
		if(FeatureSwitches.getFlag() == 8646){
			orderQueueRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
		}
		orderQueueRequest.setAccountId("千档买卖队列——3012 1000买卖队列");
		PacketWriter writer = new PacketWriter(3012);
		writer.writeByte(2);
		PacketWriter sub = new PacketWriter(1000);
		sub.writeString(stockCode);
		writer.sendWithTwoInts(sub, 0, 0);
		orderQueueRequest.addRequest(writer);
		registRequestListener(orderQueueRequest);
		sendRequest(orderQueueRequest);
		// Removing any pending message before posting a new one keeps a single refresh scheduled.
		// Without this, calls from the static response, the handler and onResume would multiply
		// the loop.
		refreshHandler.removeMessages(0);
		refreshHandler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * Asks for the individual orders at one price. The price is the raw int from column 0 of the
	 * clicked row. Because the field is replaced on every click, a reply to an earlier click no
	 * longer matches any request field and is ignored.
	 */
	public final void requestEntrustDetail(int price, int wtiFlag) {
		entrustDetailRequest = new NioRequest();
		if(FeatureSwitches.getFlag() == 8646){
			entrustDetailRequest.setServerType(AbstractRequest.ServerAddressType.SZMARKET);
		}
		entrustDetailRequest.setAccountId("千档买卖队列——3012 1001委托明细");
		PacketWriter writer = new PacketWriter(3012);
		writer.writeByte(2);
		PacketWriter sub = new PacketWriter(1001);
		sub.writeString(stockCode);
		sub.writeInt(price);
		sub.writeByte(wtiFlag); // 0 卖 1买
		writer.sendWithTwoInts(sub, 0, 0);
		entrustDetailRequest.addRequest(writer);
		registRequestListener(entrustDetailRequest);
		sendRequest(entrustDetailRequest);
	}

	/**
	 * The grid is emptied first so the previous level's sizes do not flash before the new reply
	 * arrives. The count of grid rows is capped at 4, so h = rows*dip30 + dip25 tip bar +
	 * 2*padding1dp border.
	 */
	public final void showDetailPopup(View view, String tip, int count) {
		if (popupWindow == null || selectedPosition == -1) {
			return;
		}
		queueAdapter.notifyDataSetChanged();

		popupAdapter.setVolumes(null);
		int h;
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		if (count > 4) {
			count = 4;
		}

		h = (count * this.getResources().getDimensionPixelOffset(R.dimen.dip30)
				+ this.getResources().getDimensionPixelOffset(R.dimen.dip25)
				+ padding1dp * 2);


		// The row's on-screen y is compared with four fifths of the list height. Example: with a
		// list 1000 px high and the row at y=850, the popup opens above the row with the tip at
		// the bottom; otherwise it drops below with the tip at the top.
		if (loc[1] > tradeQueueList.getHeight() / 5 * 4) {
			lowerTipText.setText(tip);
			lowerTipText.setVisibility(View.VISIBLE);
			upperTipText.setVisibility(View.GONE);
			popupContainer.setLayoutParams(new LayoutParams(-1, h));
			// An offset of -h minus the row height lifts the popup from below the row to above it,
			// and padding1dp overlaps the border by one pixel.
			popupWindow.showAsDropDown(view, 0, - h - view.getHeight() + padding1dp);
		}else {
			upperTipText.setText(tip);
			upperTipText.setVisibility(View.VISIBLE);
			lowerTipText.setVisibility(View.GONE);
			popupContainer.setLayoutParams(new LayoutParams(-1, h));
			popupWindow.showAsDropDown(view, 0, -padding1dp);
		}
	}

	/**
	 * 显示隐藏键盘
	 */
	public void toggleInputMethod(Boolean b, View view){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (b) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}else{
			if (view == null) {
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			}else {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * 显示查看逐笔明细提示
	 */
	public void showDetailTip(){
		try {
			SharedPreferences sharedPreferences = getSharedPreferences("ThousandsTradeQueueTips", Context.MODE_PRIVATE);
			boolean showTip = sharedPreferences.getBoolean("showDetailTip", false);
			if (showTip) {
				return;
			}

			PopupWindow tipWindow = new FixedPopupWindow();
			tipWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			tipWindow.setFocusable(true);
			tipWindow.setOutsideTouchable(true);

			RelativeLayout root = new RelativeLayout(this);

			ImageView arrowView = new ImageView(this);
			arrowView.setId(arrowView.hashCode());
			arrowView.setImageDrawable(getResources().getDrawable(R.drawable.icon_tip_arrow_up));
			RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelOffset(R.dimen.dip19),
					this.getResources().getDimensionPixelOffset(R.dimen.dip9));
			arrowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			root.addView(arrowView, arrowLayoutParams);

			int paddingH = this.getResources().getDimensionPixelOffset(R.dimen.dip10);
			int paddingV = this.getResources().getDimensionPixelOffset(R.dimen.dip8);

			TextView tip = new TextView(this);
			tip.setId(tip.hashCode());
			tip.setTextColor(Color.WHITE);
			tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tip.setText("点击每一条都有明细哦!");
			tip.setGravity(Gravity.CENTER);
			tip.setPadding(paddingH, paddingV, paddingH, paddingV);
			tip.setBackgroundResource(R.drawable.tip_popuwindow_bg);
			RelativeLayout.LayoutParams lpBtImg = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpBtImg.addRule(RelativeLayout.BELOW, arrowView.getId());
			lpBtImg.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The negative top margin pulls the bubble up by 1dp so it joins the arrow without a
			// gap.
			lpBtImg.topMargin = - this.getResources().getDimensionPixelOffset(R.dimen.dip1);
			root.addView(tip, lpBtImg);

			root.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			// The content is measured first because its measured width and height size the window
			// and centre it horizontally over listHeaderView.
			root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			tipWindow.setHeight(root.getMeasuredHeight());
			tipWindow.setWidth(root.getMeasuredWidth());
			tipWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			tipWindow.setContentView(root);
			tipWindow.showAsDropDown(listHeaderView, (listHeaderView.getWidth() - root.getMeasuredWidth())/2,
					this.getResources().getDimensionPixelOffset(R.dimen.dip25));

			sharedPreferences.edit().putBoolean("showDetailTip", true).commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Nothing is drawn until both basePrice and currentPrice are non-zero. Equal prices display a
	 * change of "0.00".
	 */
	public final void updateStockInfoHeader() {
		if (basePrice == 0) {
			return;
		}
		if (currentPrice != 0) {
			String stockPrice = PriceFormatter.formatPrice(currentPrice, precision);
			String stockChange;
			if (currentPrice == basePrice) {
				stockChange = "0.00";
			} else {
				stockChange = PriceFormatter.formatChange(currentPrice, basePrice, precision);
			}
			String stockRange = PriceFormatter.formatPercent(currentPrice, basePrice);
			// A "--" result is left unchanged. Values that contain "-" or equal "0.00" get only
			// "%"; any other value gets "+" and "%", e.g. "1.25" becomes "+1.25%".
			if (!stockRange.equals("--")) {
				if (stockRange.contains("-") || stockRange.equals("0.00")) {
					stockRange = stockRange + "%";
				} else {
					if (!stockRange.equals("-")) {
						stockRange = "+" + stockRange + "%";
					}
				}
			}
			stockInfoHeader.setPriceInfo(stockPrice, stockRange, stockChange);
		}
	}

	/**
	 * A reply with both sides null leaves the current rows in place.
	 */
	public final void updateQueueData(int[][] buys, int[][] sells) {
		if (buys == null && sells == null) {
			return;
		}

		// Auto-centring happens only for the first data received, and only if the user has not
		// scrolled away from the top. Later refreshes keep the scroll position.
		boolean shouldScrollToCenter = buyQueues == null && sellQueues == null;
		shouldScrollToCenter &= tradeQueueList.getFirstVisiblePosition() <= 0;

		this.buyQueues = buys;
		this.sellQueues = sells;

		refreshQueueList(shouldScrollToCenter);
	}

	@Override public void changeLookFace(LookFace lookFace) {
		if (lookFace == LookFace.BLACK) {
			headerLayout.setBackgroundColor(0xff2e3036);
		} else {
			headerLayout.setBackgroundColor(0xff1e46b4);
		}
	}

	/**
	 * 刷新盘口队列显示
	 */
	public final void refreshQueueList(boolean forceCenterTraceQueue) {
		if (filterVolume > 0) {
			filterButtonText.setText(">" + filterVolume + "手");
		}else {
			filterButtonText.setText("筛选");
		}
		if (buyQueues == null && sellQueues == null) {
			return;
		}

		ArrayList<int[]> buyQueues_ = new ArrayList<int[]>();
		ArrayList<int[]> sellQueues_ = new ArrayList<int[]>();

		if (buyQueues != null && buyQueues.length > 0) {
			for (int[] a : buyQueues) {
				if (filterVolume > 0) {
					// Levels 1 to 3 always pass the filter. Example: with a filter of 500, a
					// level-5 row with volume 200 is dropped, while a level-2 row with volume 200
					// is kept.
					if (a[1] > filterVolume || a[4] < 4) {//过滤(前三档始终显示)
						buyQueues_.add(a);
					}
				}else {
					buyQueues_.add(a);
				}
			}
		}

		if (sellQueues != null && sellQueues.length > 0) {
			for (int[] a : sellQueues) {
				if (filterVolume > 0) {
					if (a[1] > filterVolume || a[4] < 4) {//过滤(前三档始终显示)
						sellQueues_.add(a);
					}
				}else {
					sellQueues_.add(a);
				}
			}
		}

		// Sells go first and buys after them. The sell count handed to the adapter is the filtered
		// one, so labels, the divider and the click side all follow the filtered list.
		ArrayList<int[]> mergedData = new ArrayList<int[]>();
		mergedData.addAll(sellQueues_);
		mergedData.addAll(buyQueues_);
		queueAdapter.setData(mergedData, sellQueues_.size());

		if(forceCenterTraceQueue){
			// Centring is deferred to a later message so the list can take the new adapter data
			// before its visible positions are read.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollListToCenter();
				}
			}, 0);
		}

		// Called on every refresh, but showDetailTip returns at once after the hint has been shown
		// and recorded.
		showDetailTip();
	}

	// 处理网络返回
	@Override
	public void handleResponse(Request request, Response response) {
		if (response instanceof PacketResponse) {
			PacketResponse r = (PacketResponse) response;
			if (r == null) {
				return;
			}
			PacketResponse.ResponseData data = r.getData();
			if (data != null) {
				byte[] b = data.content;
				if (b != null) {
					if (b != null && b.length > 0) {
						if (request == staticRequest) {
							ByteReader rd = new ByteReader(b);
							rd.readString();
							rd.readString();
							int[] tds = new int[8];
							tds[0] = rd.readByte();
							tds[1] = rd.readByte(); // 价格小数位
							tds[2] = rd.readShort();
							tds[3] = rd.readInt();
							tds[4] = rd.readInt();
							tds[5] = rd.readInt();
							tds[6] = rd.readInt();
							tds[7] = rd.readInt();

							// The second header byte gives the decimal places for the header
							// price.
							precision = tds[1];

							rd.readByte();
							rd.readInt();
							rd.readByte();
							rd.readShort();

							// 部分市场在 tds[7] 非 0 时以其作为基准价
							int mark = tds[0];
							// Example: with mark 7 and tds[7]=1050, basePrice becomes 1050. With
							// mark 1, tds[3] is kept regardless of tds[7].
							basePrice = tds[3];
							if ((mark == 7 || mark == 8 || mark == 17
									|| mark == 5)
									&& tds[7] != 0) {
								basePrice = tds[7];
							}


							rd.close();

							// A successful static reply starts the dynamic and order-queue
							// requests. requestOrderQueue then keeps both repeating.
							requestDynamicData();
							requestOrderQueue();
						} else if (request == dynamicRequest) {
							ByteReader rd = new ByteReader(b);
							int mark = rd.readByte();
							currentPrice = rd.readInt();
							rd.readInt();
							rd.readInt();
							rd.readInt();
							rd.readInt();
							rd.readInt();
							rd.readInt();
							rd.readInt();
							rd.readInt();
							rd.readInt();
							// When mark is 1, the record carries three more ints, which must be
							// consumed before the trailing short and the count.
							if (mark == 1) {
								rd.readInt();
								rd.readInt();
								rd.readInt();
							}

							rd.readShort();

							// The pair count is clamped to at least 0 so a negative short cannot
							// size an array. Of this reply, only currentPrice reaches the screen,
							// through updateStockInfoHeader.
							int n = Math.max(0, rd.readShort());
							int[] data1 = new int[n * 2];
							for (int i = 0; i < n; i++) {
								data1[i * 2] = rd.readInt();
								data1[i * 2 + 1] = rd.readInt();
							}
							rd.close();
							updateStockInfoHeader();
						} else if (request == orderQueueRequest) {
							// Both 3012 replies share the same header: a byte, the sub-message id,
							// two shorts and an int.
							ByteReader rd = new ByteReader(b);
							rd.readByte();
							int subMsg = rd.readShort();
							rd.readShort();
							rd.readShort();
							rd.readInt();

							if (subMsg == 1000) {
								if (rd.readInt() > 0) {
									String code = rd.readString();
									entrustPrecision = rd.readByte();
									// Builds a 13-byte block for the native decoder: up to 12
									// bytes of the code, then the precision in the last byte.
									byte[] wtArray = rd.readBytes(13);
									byte[] codeBytes = code.getBytes();
									System.arraycopy(codeBytes, 0, wtArray, 0, Math.min(codeBytes.length, 12));
									wtArray[12] = (byte) entrustPrecision;
									rd.close();
									byte[] buyOrSellArray = DzhNative.getInstance().qxpkBuySell(wtArray);
									if (buyOrSellArray != null) {
										ByteReader wtReader = new ByteReader(buyOrSellArray);
										try {
											wtReader.skip(12);
										} catch (Exception e) {}
										wtReader.readByte();
										//买盘数
										int buyCount = wtReader.readInt();
										//卖盘数
										int sellCount = wtReader.readInt();
										// 每档 4 个 int，头部 12 + 1 + 4 + 4 字节
										int entryCapacity = Math.max(0, (buyOrSellArray.length - 21) / 16);
										if (buyCount < 0 || sellCount < 0
												|| (long) buyCount + sellCount > entryCapacity) {
											wtReader.close();
											return;
										}
										int[][] buyQueues_ = new int[buyCount][5];
										int[][] sellQueues_ = new int[sellCount][5];
										if (prevBuyVolumes == null) {
											prevBuyVolumes = new HashMap<Integer, Integer>();
										}
										if (prevSellVolumes == null) {
											prevSellVolumes = new HashMap<Integer, Integer>();
										}

										for (int i = 0; i < buyCount + sellCount; i++) {
											//档位
											int v = wtReader.readInt();
											//该档价位
											int price = wtReader.readInt();
											//该档委托量
											int volumes = wtReader.readInt();
											//该档委托笔数
											int p = wtReader.readInt();
											// A negative v is buy level |v|, stored at index
											// |v|-1. Levels outside 1..buyCount are skipped, and
											// their slots stay all zero.
											if ( v < 0) {
												if (v < -buyCount) {
													continue;
												}
												Integer lastVolume = prevBuyVolumes.get(price);
												int differVolume = 0;
												if (lastVolume != null) {
													// A price seen for the first time gets a change of
													// 0, not its full volume.
													differVolume = volumes - lastVolume;
												}
												prevBuyVolumes.put(price, volumes);
												buyQueues_[Math.abs(v) - 1][0] = price;
												buyQueues_[Math.abs(v) - 1][1] = volumes;
												buyQueues_[Math.abs(v) - 1][2] = differVolume;
												buyQueues_[Math.abs(v) - 1][3] = p;
												buyQueues_[Math.abs(v) - 1][4] = Math.abs(v);
											}else {
												// Sell level v is stored at sellCount-v, so the
												// highest level comes first. Example: with sellCount
												// 5, level 5 goes to index 0 and level 1 to index 4,
												// just above the buys. A v of 0 or one above
												// sellCount is skipped.
												if (v < 1 || v > sellCount) {
													continue;
												}
												Integer lastVolume = prevSellVolumes.get(price);
												int differVolume = 0;
												if (lastVolume != null) {
													differVolume = volumes - lastVolume;
												}
												prevSellVolumes.put(price, volumes);
												sellQueues_[sellCount - v][0] = price;
												sellQueues_[sellCount - v][1] = volumes;
												sellQueues_[sellCount - v][2] = differVolume;
												sellQueues_[sellCount - v][3] = p;
												sellQueues_[sellCount - v][4] = v;
											}
										}
										// When the cache outgrows maxCacheSize, it is replaced
										// with only the current levels' price-to-volume pairs, so
										// the next refresh can still compute changes for the
										// visible rows.
										if (prevBuyVolumes.size() > maxCacheSize) {
											prevBuyVolumes = new HashMap<Integer, Integer>();
											if (buyQueues_ != null && buyQueues_.length > 0) {
												for (int i = 0; i < buyQueues_.length; i++) {
													prevBuyVolumes.put(buyQueues_[i][0], buyQueues_[i][1]);
												}
											}
										}
										if (prevSellVolumes.size() > maxCacheSize) {
											prevSellVolumes = new HashMap<Integer, Integer>();
											if (sellQueues_ != null && sellQueues_.length > 0) {
												for (int i = 0; i < sellQueues_.length; i++) {
													prevSellVolumes.put(sellQueues_[i][0], sellQueues_[i][1]);
												}
											}
										}
										updateQueueData(buyQueues_, sellQueues_);
										wtReader.close();
									}
								}
							}
						}else if(request == entrustDetailRequest){
							ByteReader rd = new ByteReader(b);
							rd.readByte();
							int subMsg = rd.readShort();
							rd.readShort();
							rd.readShort();
							rd.readInt();
							// 1001 委托明细
							if (subMsg == 1001 && rd.readInt() > 0) {
								rd.readString();
								entrustPrecision = rd.readByte();
								rd.readInt();
								rd.readByte();
								int wtCount = rd.readInt();
								int type = rd.readShort();
								byte[] dataArray = rd.readBlock();
								int[] volumesArray;
								if (type == 1) {
									int[] d = DzhNative.getInstance().qxpkWtDetail(dataArray);
									// The native result's first element is skipped, and at most
									// wtCount-1 values are copied. Example: wtCount 5 and d.length
									// 10 give len 4, which copies d[1] through d[4].
									int len = d == null ? 0 : Math.max(0, Math.min(wtCount - 1, d.length - 1));
									volumesArray = new int[len];
									if (len > 0) {
										System.arraycopy(d, 1, volumesArray, 0, len);
									}
								}else {
									// For raw data, the block is read as ints with the first one
									// skipped. Example: a 24-byte block holds 6 ints, so 5 are
									// available, and wtCount 4 limits the copy to 3.
									int available = dataArray == null ? 0 : dataArray.length / 4 - 1;
									volumesArray = new int[Math.max(0, Math.min(wtCount - 1, available))];
									ByteReader rr = new ByteReader(dataArray);
									rr.readInt();
									for (int i = 0; i < volumesArray.length; i++) {
										volumesArray[i] = rr.readInt();
									}
									rr.close();
								}

								popupAdapter.setVolumes(volumesArray);
							}
						}
					}

				}

			}
		}

	}

	@Override
	public void handleTimeout(Request request) {
		if (staticRequest == request) {
			requestStaticData();
		}
	}

	@Override
	public void init(Bundle bundle) {
		padding5dp = getResources().getDimensionPixelOffset(R.dimen.dip5);
		padding1dp = getResources().getDimensionPixelOffset(R.dimen.dip1);
		setContentView(R.layout.thousands_trade_queue_screen);
		headerLayout = findViewById(R.id.header_layout);
		tradeQueueList = (ListView) findViewById(R.id.trade_queue_listview);
		stockInfoHeader = (StockChartHeaderTitleView) findViewById(R.id.stock_info);
		stockInfoHeader.setShowPrice(true);
		filterButtonText = (TextView) findViewById(R.id.shaixuan_bt);
		filterButtonLayout = findViewById(R.id.shaixuan_bt_layout);
		// The filter panel opens pre-filled with the active filter, or empty with a hint, and the
		// keyboard opens with it. A second tap closes both.
		filterButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//隐藏筛选界面
				if (filterLayout.getVisibility() == View.VISIBLE) {
					toggleInputMethod(false, filterEditText);
					filterLayout.setVisibility(View.GONE);
				}else {//显示筛选界面
					filterLayout.setVisibility(View.VISIBLE);
					if (filterVolume > 0) {
						filterEditText.setText(String.valueOf(filterVolume));
						filterEditText.setSelection(filterEditText.getText().length());
					}else {
						filterEditText.setText("");
						filterEditText.setHint("请输入数字");
					}
					toggleInputMethod(true, filterEditText);
				}
			}
		});

		listHeaderView = findViewById(R.id.listview_header);
		resetImage = (ImageView) findViewById(R.id.reset_image);
		resetImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollListToCenter();
			}
		});

		backImage = (ImageView) findViewById(R.id.trade_queue_back_img);//返回按钮
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏筛选界面
				if (filterLayout.getVisibility() == View.VISIBLE) {
					toggleInputMethod(false, filterEditText);
					filterLayout.setVisibility(View.GONE);
				}else {
					finish();
				}
			}
		});
		queueAdapter = new TradeQueueAdapter(this);
		tradeQueueList.setAdapter(queueAdapter);
		tradeQueueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<int[]> data = queueAdapter.getData();
				if (data == null || position >= data.size()) {
					return;
				}
				int sellCount = queueAdapter.getSellCount();
				int flag = (position < sellCount ? 0 : 1);
				requestEntrustDetail(data.get(position)[0], flag);
				selectedPosition = position;
				String levelLabel;
				if (flag == 0) {
					// Labels use the level number stored in column 4, the same as the list rows.
					levelLabel = "卖" + data.get(position)[4];
				} else {
					levelLabel = "买" + data.get(position)[4];
				}

				String tip = levelLabel + "(" + PriceFormatter.formatPrice(data.get(position)[0], entrustPrecision)
						+")队列明细 " + PriceFormatter.formatVolume(data.get(position)[3])+"笔";
				// 每行4列，计算行数
				showDetailPopup(view, tip, data.get(position)[3] % 4 == 0 ? data.get(position)[3]/4 :
						data.get(position)[3]/4+1);
			}
		});

		filterLayout = (FrameLayout) findViewById(R.id.shaixuan_layout);
		// A tap on the panel's own area closes it without applying the typed value.
		filterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleInputMethod(false, filterEditText);
				filterLayout.setVisibility(View.GONE);
			}
		});

		filterEditText = (EditText) findViewById(R.id.shaixuan_edittext);//输入框
		filterResetText = (TextView) findViewById(R.id.shaixuan_reset);
		filterResetText.setOnClickListener(new View.OnClickListener() {
			// Clearing the filter recentres the list.
			@Override
			public void onClick(View v) {
				//重置过滤大小
				filterVolume = 0;
				filterEditText.setText("");
				filterEditText.setHint("请输入数字");
				refreshQueueList(true);
			}
		});

		filterConfirmText = (TextView) findViewById(R.id.shaixuan_confirm);
		filterConfirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleInputMethod(false, filterEditText);
				filterLayout.setVisibility(View.GONE);
				int confirmVolume = 0;
				try {
					// Text that cannot be parsed, including an empty field, leaves 0, so
					// confirming it turns the filter off. Negative numbers also act as off,
					// because filtering requires a value above 0.
					confirmVolume = Integer.valueOf(filterEditText.getText().toString());
				} catch (Exception e) {
				}
				filterVolume = confirmVolume;
				refreshQueueList(true);
			}
		});


		initPopup();
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			stockCode = getIntent().getExtras().getString("code");
			stockName = getIntent().getExtras().getString("name");
			stockInfoHeader.setStockInfo(stockName, stockCode);
		}
		if (!TextUtils.isEmpty(stockCode)) {
			requestStaticData();
		}
	}

	@Override
	public void netException(Request request, Exception exception) {
		if (staticRequest == request) {
			requestStaticData();
		}
	}


	/**
	 * The back key matches the back icon: it closes an open filter panel first and finishes the
	 * screen only after that.
	 */
	@Override public void onBackPressed() {
		if (filterLayout.getVisibility() == View.VISIBLE) {
			toggleInputMethod(false, filterEditText);
			filterLayout.setVisibility(View.GONE);
		}else {
			finish();
		}
	}

	@Override
	public void onResume() {
		refreshHandler.removeMessages(0);
		// 开始刷新
		if (!TextUtils.isEmpty(stockCode)) {
			refreshHandler.sendEmptyMessageDelayed(0, 3000);
		}
		super.onResume();

	}

	@Override
	public void onStop() {
		refreshHandler.removeMessages(0);
		super.onStop();
	}
}
