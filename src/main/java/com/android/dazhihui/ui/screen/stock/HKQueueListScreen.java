/*
 * Shows a stock's broker queue as a list in which each row pairs a sell-side entry with a buy-side
 * entry. init reads the code and name from the launching Intent, sets up the adapter and calls
 * startRefresh. startRefresh asks BrokerBookCache for the book, with this screen as listener, and
 * reposts itself through refreshHandler every 3000 ms between onResume and onStop. When the cache
 * reports an update, onBookUpdated flattens its two tables into QueueItem rows for QueueAdapter.
 * changeLookFace swaps the background colours and the shared textColor, which getView applies on
 * every bind.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;

import app.core.BrokerBookCache;

import java.util.ArrayList;

public class HKQueueListScreen extends BaseActivity implements BrokerBookCache.CacheListener{

	public View headerLayout;
	public View leftView;
	public View rightView;
	/**
	 * Text colour applied to every cell on each bind; it starts with the same value the BLACK look
	 * sets, and changeLookFace overwrites it.
	 */
	public int textColor = 0xffedf2f6;

	public StockChartHeaderTitleView stockInfoView;
	public ListView queueList;
	public QueueAdapter adapter;
	public ImageView backImage;

	public String stockCode;
	public String stockName;
	/**
	 * Message 0 is the refresh tick; because startRefresh reposts it, the loop keeps running until
	 * onStop removes it.
	 */
	public Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				startRefresh();
			}
		}
	};
	
	/**
	 * One list row; empty strings leave a column blank when one side has fewer entries than the
	 * other.
	 */
	public class QueueItem{
		public String sellLabel = "";
		public String sellVolume = "";
		public String sellAmount = "";
		public String buyLabel = "";
		public String buyVolume = "";
		public String buyAmount = "";
	}
	
	
	public class QueueAdapter extends BaseAdapter{

		
		public ArrayList<QueueItem> items;
		public LayoutInflater inflater;
		
		public QueueAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Replaces the list by reference and redraws; onBookUpdated builds a new list on each
		 * update.
		 */
		public void setItems(ArrayList<QueueItem> items){
			this.items = items;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// Before the first update the list is null, so it shows as empty.
			if(items != null){
				return items.size();
			}else{
				return 0;			
			}
		}

		@Override
		public Object getItem(int position) {
			if(items != null && items.size() > position){
				return items.get(position);
			}else{
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: only a new view inflates the layout and caches its six TextViews
			// in the tag.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.hk_queue_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.sellText = (TextView)convertView.findViewById(R.id.sell_text);
				viewHolder.sellCode = (TextView)convertView.findViewById(R.id.sell_code);
				viewHolder.sellName = (TextView)convertView.findViewById(R.id.sell_name);
				viewHolder.buyText = (TextView)convertView.findViewById(R.id.buy_text);
				viewHolder.buyCode = (TextView)convertView.findViewById(R.id.buy_code);
				viewHolder.buyName = (TextView)convertView.findViewById(R.id.buy_name);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// Colours are set on every bind so that a theme change followed by
			// notifyDataSetChanged also repaints recycled rows.
			viewHolder.sellText.setText(items.get(position).sellLabel);
			viewHolder.sellText.setTextColor(textColor);
			viewHolder.sellCode.setText(items.get(position).sellVolume);
			viewHolder.sellCode.setTextColor(textColor);
			viewHolder.sellName.setText(items.get(position).sellAmount);
			viewHolder.sellName.setTextColor(textColor);
			viewHolder.buyText.setText(items.get(position).buyLabel);
			viewHolder.buyText.setTextColor(textColor);
			viewHolder.buyCode.setText(items.get(position).buyVolume);
			viewHolder.buyCode.setTextColor(textColor);
			viewHolder.buyName.setText(items.get(position).buyAmount);
			viewHolder.buyName.setTextColor(textColor);
			return convertView;
		}
		
		public class ViewHolder{
			
			public TextView sellText;
			public TextView sellCode;
			public TextView sellName;
			public TextView buyText;
			public TextView buyCode;
			public TextView buyName;
		}
		
	}

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		// Only BLACK gets the dark palette; any other look gets the light one.
		if(lookFace == LookFace.BLACK){
			headerLayout.setBackgroundColor(0xff2e3137);
			leftView.setBackgroundColor(0xff1a2521);
			rightView.setBackgroundColor(0xff2d1b1f);
			textColor = 0xffedf2f6;
		}else{
			headerLayout.setBackgroundColor(0xff1e46b4);
			leftView.setBackgroundColor(0xffebf4eb);
			rightView.setBackgroundColor(0xfffde9e9);
			textColor = 0xff222222;
		}
		// adapter is null until init runs; the redraw picks up the new textColor.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBookUpdated() {
		// Both tables are indexed by queue level, and each inner array holds that level's entries;
		// when both are null the screen is left as it was.
		int[][] table1 = BrokerBookCache.getInstance().getPrimaryTable();
		int[][] table2 = BrokerBookCache.getInstance().getSecondaryTable();
		if (table1 == null && table2 == null){
			return;
		}
		ArrayList<QueueItem> items = new ArrayList<QueueItem>();
		int index = 0;
		if (table1 != null) {
			// Each sell entry gets its own row, and only a level's first row carries the label
			// prefix plus the 1-based level. Entries of zero or below leave the number and name
			// blank, and an empty level still yields one labelled row. Example: {{5,7},{}} gives
			// three rows, labelled level 1, blank and level 2, with 5 and 7 in the number column.
			for (int i = 0; i < table1.length; ++i) {
				if (table1[i].length > 0) {
					for (int k = 0; k < table1[i].length; ++k) {
						QueueItem item = new QueueItem();
						if (k == 0) {
							item.sellLabel = "\u5356" + (i + 1);
						} else {
							item.sellLabel = "";
						}
						if (table1[i][k] > 0) {
							item.sellVolume = String.valueOf(table1[i][k]);
							item.sellAmount = BrokerBookCache.getInstance().getBrokerName(table1[i][k]);
						}						
						items.add(item);
					}
				} else {
					QueueItem item = new QueueItem();
					item.sellLabel = "\u5356" + (i + 1);					
					items.add(item);
				}
			}
		}
		// buy side fills the rows already created for the sell side, appending when it runs longer
		if (table2 != null) {
			// index counts buy rows across all levels, so buy entries match sell rows by position,
			// not by level. Example: with the three rows above and {{9},{4,3,2}}, rows 0 to 2 get
			// 9, 4 and 3, and a fourth row holding only 2 is appended.
			for (int i = 0; i < table2.length; ++i) {
				if (table2[i].length > 0) {
					for (int k = 0; k < table2[i].length; ++k) {
						QueueItem item;
						if(index < items.size()){
							item = items.get(index);
						}else{
							item = new QueueItem();
						}
						if (k == 0) {
							item.buyLabel = "\u4e70" + (i + 1);
						} else {
							item.buyLabel = "";
						}
						if (table2[i][k] > 0) {
							item.buyVolume = String.valueOf(table2[i][k]);
							item.buyAmount = BrokerBookCache.getInstance().getBrokerName(table2[i][k]);
						}						
						// Only rows created here are appended; existing rows were filled in place.
						if(index >= items.size()){
							items.add(item);
						}
						index++;
					}
				} else {
					QueueItem item;
					if(index < items.size()){
						item = items.get(index);
					}else{
						item = new QueueItem();
					}
					item.buyLabel = "\u4e70" + (i + 1);
					if(index >= items.size()){
						items.add(item);
					}
					index++;
				}
			}
		}
		// Rows built before init creates the adapter are dropped.
		if(adapter != null){
			adapter.setItems(items);
		}
	}
	
	
	
	
	/**
	 * Without a code nothing is requested, but the tick is still rescheduled. Removing any pending
	 * message 0 first leaves a single pending tick.
	 */
	public void startRefresh(){
		if(stockCode != null){
			BrokerBookCache.getInstance().requestBook(stockCode, this);
		}
		refreshHandler.removeMessages(0);
		refreshHandler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.hk_queue_list_screen);
		headerLayout = findViewById(R.id.header_layout);
		leftView = findViewById(R.id.left_view);
		rightView = findViewById(R.id.right_view);
		queueList = (ListView)findViewById(R.id.queue_list);
		stockInfoView = (StockChartHeaderTitleView)findViewById(R.id.stock_info);
		stockInfoView.setShowPrice(false);
		backImage = (ImageView)findViewById(R.id.trade_queue_back_img);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new QueueAdapter(this);
		queueList.setAdapter(adapter);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// getString yields null for a missing extra, so either field may stay null.
			stockCode = getIntent().getExtras().getString("code");
			stockName = getIntent().getExtras().getString("name");
			stockInfoView.setNameAndCode(stockName, stockCode);
		}
		// Makes the first request at once instead of waiting for the first tick.
		startRefresh();
	}

	@Override
	public void onDestroy() {
		// Unregisters so that the cache no longer calls back into a destroyed screen.
		BrokerBookCache.getInstance().removeListener(this);
		super.onDestroy();
	}
	@Override
	public void onResume() {
		// Restarts the tick that onStop cancelled; the first request after resuming comes 3000 ms
		// later.
		refreshHandler.removeMessages(0);
		refreshHandler.sendEmptyMessageDelayed(0, 3000);
		super.onResume();
	}
	@Override
	public void onStop() {
		// Polling stops while the screen is stopped, but the cache listener stays registered until
		// onDestroy.
		refreshHandler.removeMessages(0);
		super.onStop();
	}


}
