/*
 * Keeps one intraday IOPV series as an int array and rebuilds it from each binary reply read
 * through a ByteReader. parse reads three header shorts and then picks a merge path by comparing
 * the reported point count with the length of the stored array. Along the way it replaces
 * non-positive values with the nearest earlier positive point, or with the close IOPV of the
 * owning StockVo, and pads the array to StockVo.getMinLength(). Last, it recomputes maxValue and
 * minValue, which callers read through the getters.
 */
package com.android.dazhihui.ui.model.stock;

import app.net.request.ByteReader;

import java.util.Arrays;
import java.util.HashMap;

/**
 * IOPV
 */
public class Stock3378Vo {
	
	private static final String TAG = "Stock3378Vo==>";
	
	/** 分时点个数 */
	private int dataLocation;
	/** 所有的值 */
	private int[] iopvData;
	private HashMap<Integer, Integer> dataMap;
	private int maxValue;
	private int minValue;
	private StockVo stockVo;

	public Stock3378Vo(StockVo vo) {
		this.stockVo = vo;
		dataMap = new HashMap<Integer, Integer>();
	}
	
	/**
	 * maxValue and minValue are not reset here; they keep their old values until the next
	 * successful parse.
	 */
	public void clear() {
		if(dataMap != null) {
			dataMap.clear();
		}
		this.dataLocation = 0;
		this.iopvData = null;
	}

	public StockVo getStockVo() {
		return stockVo;
	}
	
	public int getDataLocation() {
		return dataLocation;
	}


	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}
	
	// 解析fenjian
	public void parse(ByteReader r) {
		// Any exception inside is swallowed, which leaves iopvData in whatever state the steps
		// already reached and skips resetMaxAndMin.
		try {
			// The first short is read and discarded; the second is the point count; the third sets
			// how many (short, int) records the update branches read.
			r.readShort();
			int fenjianCount = r.readShort();
			int fenjianChanged = r.readShort();
			
			String log = "解析出的数据位置:" + fenjianCount;
			
			if (fenjianCount > 0) {
				// getLastValue scans the partly filled array, whose later slots are still 0, so a
				// reply of 1020, 0 yields 1020, 1020.
				if (iopvData == null) {// 第一次,从0开始
					iopvData = new int[fenjianCount];
					for (int k = 0; k < fenjianCount; ++k) {
						r.readShort();
						int value = r.readInt();
						iopvData[k] = value <= 0 ? getLastValue() : value;
					}
				} else if(iopvData.length == fenjianCount) {// 更新最后一个点
					r.readShort();
					int value = r.readInt();
					iopvData[fenjianCount-1] = value <= 0 ? getLastValue() : value;
					String log1 = "更改最后一个点:value=" + value;
				} else if(iopvData.length > fenjianCount) {// 已补齐到分时长度,按位置更新
					// Example: with count 240 and changed 3, records go to indexes 237, 238 and
					// 239; a record whose index would be negative is still read but dropped.
					for (int i = 0; i < fenjianChanged; i++) {
						r.readShort();
						int value = r.readInt();
						int index = fenjianCount - fenjianChanged + i;
						if (index >= 0) {
							iopvData[index] = value <= 0 ? getLastValue() : value;
						}
					}
				} else if(iopvData.length < fenjianCount) {
					// Example: old length 3, count 5, changed 3 gives temp[0..2] from the old
					// array and lastFew[1..2] in temp[3..4], so lastFew[0] is not copied; with
					// changed 0 no record is read and the array keeps its length.
					if(fenjianChanged > 0) {
						int[] temp = new int[fenjianCount];
						int[] lastFew = new int[fenjianChanged];
						
						for(int i = 0; i < fenjianChanged; i ++) {
							r.readShort();
							int value = r.readInt();
							lastFew[i] = value <= 0 ? getLastValue() : value;
							String log3 = "追加最后一个点:value=" + value;
						}
						
						System.arraycopy(iopvData, 0, temp, 0, iopvData.length);
						System.arraycopy(lastFew, 1, temp, (fenjianCount - fenjianChanged + 1), fenjianChanged - 1);
						iopvData = temp;
					}

				}
				r.close();
				
				this.dataLocation = fenjianCount;
				// getLastValue still reads the unpadded array, so every padded slot gets the same
				// value.
				if (iopvData.length < stockVo.getMinLength()) {
					int[] items = new int[stockVo.getMinLength()];
					System.arraycopy(iopvData, 0, items, 0,	iopvData.length);
					
					for (int i = items.length - 1; i > iopvData.length - 1; i--) {
						int lastValue = getLastValue();
						items[i] = lastValue;
						String log3 = "与分时点不一样时,取上一个点:lastValue=" + lastValue;
					}
					iopvData = items;
					String log4 = "与分时一致时,大小:" + iopvData.length;
				}
				
				
			} else {
				int iopvClose = (int) stockVo.getStock3343Vo().getIopvClose();
				if(iopvData == null) {
					String log5 = "IOPV无数据,用昨收iopv占位,iopvClose=" + iopvClose;
					iopvData = new int[stockVo.getMinLength()];
					if(iopvClose > 0) {
						Arrays.fill(iopvData, iopvClose);
					}
				} else if(iopvClose > 0){
					// Setting the array to null makes resetMaxAndMin skip, so the old max and min
					// stay, and the next reply with points takes the first-fill path.
					if(iopvData.length > stockVo.getMinLength()) {
						iopvData = null;
					} else if(iopvData.length < stockVo.getMinLength()) {
						int[] items = new int[stockVo.getMinLength()];
						System.arraycopy(iopvData, 0, items, 0,	iopvData.length);
						for (int i = items.length - 1; i > iopvData.length - 1; i--) {
							items[i] = iopvClose;
							String log7 = "小于分时点,补上iopvClose:" + iopvClose;
						}
						iopvData = items;
					} else {
						for (int i = 0; i < iopvData.length; i++) {
							iopvData[i] = iopvClose;
							String log7 = "更新点.iopvClose=" + iopvClose;
						}
					}
				}
				
			}
			resetMaxAndMin();
		} catch (Exception e) {
		}

	}
	
	/**
	 * The seed is the first point, or the close IOPV when that point is 0, but the loop still
	 * compares every element: [0, 105, 110] with close 100 gives max 110, min 0.
	 */
	private void resetMaxAndMin() {
		if(iopvData != null && stockVo != null) {
			int iopvClose = (int) stockVo.getStock3343Vo().getIopvClose();
			int arrayLength = iopvData.length; 
			int maxValue = iopvData[0] != 0 ? iopvData[0] : iopvClose;
			int minValue = maxValue;
			for (int i = 0; i < arrayLength; i++) {
				maxValue = Math.max(iopvData[i], maxValue);
				minValue = Math.min(iopvData[i], minValue);
			}
			this.maxValue = maxValue;
			this.minValue = minValue;
			String log = "计算最大值:maxValue=" + maxValue + ",minValue=" + minValue;
		}
	}
	

	/**
	 * 取最后一个大于0的点的值,都没有时取昨收iopv
	 * */
	private int getLastValue() {
		// The close IOPV is cast to int, which drops any fraction; it is returned only when no
		// point is above 0.
		int iopvClose = (int) stockVo.getStock3343Vo().getIopvClose();
		int preValue = iopvClose;
		for (int i = iopvData.length - 1; i >= 0; i--) {
			if (iopvData[i] > 0) {
				preValue = iopvData[i];
				break;
			}
		}
		return preValue;
	}
	
	
	public int[] getIopvData() {
		return iopvData;
	}

	public void setIopvData(int[] iopvData) {
		this.iopvData = iopvData;
	}
	

}
