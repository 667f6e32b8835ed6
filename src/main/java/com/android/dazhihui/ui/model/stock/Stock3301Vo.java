/*
 * Collects a time-keyed series of price and cumulative-volume points for one stock and derives
 * display ranges from it. The public `decode(byte[])` reads a position and a list of points into a
 * `SparseArray` keyed by time, points `index` at the last entry and runs `calc`. `calc` computes
 * the price range, the volume added at each point and the largest such addition. Decoding adds to
 * the existing points rather than replacing them, so `clear` must be called to start a fresh
 * series. When the static `generate` flag and debug mode are both on, random points are appended
 * after construction and after each decode.
 */
package com.android.dazhihui.ui.model.stock;

import android.util.SparseArray;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.util.StockClassifier;
import app.base.core.view.margin.ui.PriceHelper;

import java.util.Random;

/**
 * 科创板
 */

public class Stock3301Vo {

	/**
	 * Static, so it switches random test data on or off for every instance at once, and it only
	 * takes effect in debug mode.
	 */
	public static boolean generate;
	public String tag = "KeChuang";
	private StockVo stockVo;

	private int position;

	private SparseArray<Item> items;
	private int index;
	private int maxPrice;
	private int minPrice;
	private int maxVol;

	public Stock3301Vo(StockVo stockVo) {
		this.stockVo = stockVo;
		clear();
		generateTestData();
	}

	/**
	 * Points are added to whatever is already stored. A point with the same time replaces the
	 * earlier one, and `SparseArray` keeps keys in ascending order, so `valueAt` walks the points
	 * by time.
	 */
	private void decode(ByteReader reader) {
		this.position = reader.readShort();
		int count = reader.readShort();
		{
			String msg = "3301 position:" + position + ",count:" + count;
		}
		if (count > 0) {
			if(items == null){
				items = new SparseArray<>();
			}
			for (int i = 0; i < count; i++) {
				Item item = new Item();
				item.time = reader.readShort();
				item.price = PriceHelper.parsePrice(reader.readInt());
				item.volum = reader.readCompactLong();
				items.put(item.time, item);
				{
					item.toString();
				}
			}
		}
		generateTestData();
	}

	private void generateTestData() {
		if (!generate) {
			return;
		}
		if (!ThemeManager.getInstance().isDebugMode()) {
			return;
		}
		Random r = new Random();
		// Appends between 0 and (order total from the 3302 data + 9) points at the current price,
		// with times starting at 1500 plus the current point count.
		int count = r.nextInt(stockVo.getStock3302Vo().getTotal() + 10);
		if (items == null) {
			items = new SparseArray<>();
		}
		for (int i = 0; i < count; i++) {
			Item item = new Item();
			item.time = 1500 + items.size();
			item.price = stockVo.getZxj();
			item.volum = r.nextInt(10000);
			items.put(item.time, item);
		}
		calc();
	}

	/**
	 * The extreme sentinels ensure the first point compared in `calc` replaces both the price
	 * maximum and the price minimum.
	 */
	public void clear() {
		this.maxPrice = Integer.MIN_VALUE;
		this.minPrice = Integer.MAX_VALUE;
		this.position = -1;
		this.index = 0;
		this.maxVol = 0;
		if (items != null) {
			items.clear();
		}
	}

	/**
	 * Volumes are treated as running totals, so each point's delta is its volume minus the last
	 * non-zero volume. For example, volumes 100, 250, 0, 400 give deltas 100, 150, 0, 150. When
	 * `hasBit5Vo` holds, deltas are scaled by the stock's unit. With no points, the prices stay at
	 * their sentinels and `maxVol` stays 0.
	 */
	public void calc() {
		maxPrice = Integer.MIN_VALUE;
		minPrice = Integer.MAX_VALUE;
		maxVol = 0;
		if (items == null) {
			return;
		}
		long vol = 0;
		for (int i = 0; i < items.size(); i++) {
			Item item = items.valueAt(i);
			if (maxPrice < item.price) {
				maxPrice = (int) item.price;
			}
			if (minPrice > item.price) {
				minPrice = (int) item.price;
			}
			if (item.volum == 0) {
				item.delta = 0;
			} else {
				if (i == 0) {
					if (StockClassifier.hasBit5Vo(stockVo)) {
						item.delta = item.volum * stockVo.getUnit();
					} else {
						item.delta = item.volum;
					}
				} else {
					if (StockClassifier.hasBit5Vo(stockVo)) {
						item.delta = (item.volum - vol) * stockVo.getUnit();
					} else {
						item.delta = item.volum - vol;
					}
				}
				vol = item.volum;
				if (maxVol < item.delta) {
					maxVol = (int) item.delta;
				}
			}
		}
	}

	/****************************************** public method ******************************************/

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * 按下标获取item
	 */
	public Item getItem(int minTime) {
		// The argument is a position in time order, not a time value; any position outside 0 to
		// size-1 yields null.
		if (minTime < 0 || items == null || minTime >= items.size()) {
			return null;
		}
		return items.valueAt(minTime);
	}

	/**
	 * 通过屏幕索引获取分时点vo
	 * 也就是item之前加上前面不完整的点的索引
	 */
	public Item getItemByScreenIndex(int index) {
		// Screen indexes are shifted by the stock's minimum total point count. For example, with
		// an offset of 5 and 10 points, indexes 5 to 14 are valid and 7 maps to position 2.
		if (index < stockVo.getMinTotalPoint() || index >= stockVo.getMinTotalPoint() + getCount()) {
			return null;
		}
		return getItem(index - stockVo.getMinTotalPoint());
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public int getMaxVol() {
		return maxVol;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public int getPosition() {
		return position;
	}

	public int getPrice(int minTime) {
		Item item = getItem(minTime);
		// Returns 0 when there is no point at that position.
		return item != null ? item.getPrice() : 0;
	}

	/**
	 * 直接设置items
	 */
	public void setItems(SparseArray<Item> items) {
		this.items = items;
	}

	/****************************************** public method ******************************************/

	/**
	 * item
	 */
	public class Item {
		public int time;
		public long price;
		public long volum;
		public long delta;

		public int getDeltaVol() {
			return (int) delta;
		}

		/**
		 * 分钟索引
		 */
		public int getMinTime() {
			// Drops the last two digits of `time`, for example 1530 gives 15.
			return time / 100;
		}

		public int getPrice() {
			return (int) price;
		}

		/**
		 * 时间戳
		 * @see #getMinTime
		 */
		public int getTime() {
			return time;
		}

		public int getVolumn() {
			return (int) volum;
		}

		public void setDelta(long delta) {
			this.delta = delta;
		}

		public void setPrice(long price) {
			this.price = price;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public void setVolum(long volum) {
			this.volum = volum;
		}

		@Override
		public String toString() {
			return "3301 {time:" + time + ",price:" + price + ",volum:" + volum + "}";
		}
	}

	/**
	 * @return true 解析成功。
	 */
	public boolean decode(byte[] data) {
		boolean ret = false;
		ByteReader reader = new ByteReader(data);
		try {
			decode(reader);
			// `index` is left unchanged when no points exist.
			if (items != null && items.size() > 0) {
				index = items.size() - 1;
			}
			// If the reader throws, `calc` and the index update are skipped, but any points added
			// before the failure stay stored and `false` is returned. The reader is closed on both
			// the success and failure paths.
			calc();
			ret = true;
		} catch (Exception e) {
		}
		reader.close();
		return ret;
	}
}
