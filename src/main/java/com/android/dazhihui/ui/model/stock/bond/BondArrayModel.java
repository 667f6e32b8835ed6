/*
 * Holds a window of minute, price-level or trade rows keyed by position in a SparseArray, and
 * merges later replies into it. update adopts the first reply whole and merges older blocks that
 * touch the current start. Newer blocks are parked in latestHistory until they join the end of
 * items, at which point insertData folds them in. While a block is parked, hasGap is true and the
 * next request starts from the parked block.
 */
package com.android.dazhihui.ui.model.stock.bond;

import android.util.SparseArray;

import com.android.dazhihui.ui.model.stock.LatestHistory;

/**
 * 分时，分价，逐笔数据使用该类来封装
 */

public class BondArrayModel<E> {
	public static final int DEFAULT_REQUEST_SIZE = 100;//默认每次请求数据长度
	public BondVo bond;
	public int count;
	public int total;//分时或者逐笔总数
	public SparseArray<E> items;
	/**
	 * Key of the first held row; -1 until data is first taken.
	 */
	public int position;
	public LatestHistory<E> latestHistory;

	public BondArrayModel() {
		position = -1;
	}

	public int getCount() {
		return count;
	}

	public int getEnd() {
		// SparseArray keys are kept ascending, so the last key is the highest position held.
		if (items != null && items.size() > 0) {
			return items.keyAt(items.size() - 1);
		}
		return -1;
	}

	public SparseArray<E> getItems() {
		return items;
	}


	public int getRequestCount() {
		return latestHistory != null ? latestHistory.getCount() : DEFAULT_REQUEST_SIZE;
	}

	public int getStartPosition() {
		return latestHistory != null ? latestHistory.getStart() : position;
	}

	public int getTotal() {
		return total;
	}

	public boolean hasGap() {
		return latestHistory != null;
	}

	public void insertData(SparseArray<E> data) {
		// Merges only into existing data; on an empty model the given rows are dropped.
		if (items == null || items.size() == 0) {
			return;
		}

		for (int i = 0; i < data.size(); ++i) {
			items.put(data.keyAt(i), data.valueAt(i));
		}
		//重新设置开始位置和逐笔总条数
		position = items.keyAt(0);
		count = items.size();
	}

	public void setBond(BondVo bond) {
		this.bond = bond;
	}

	public void update(BondArrayModel<E> newModel) {
		String summary = getClass().getSimpleName() +
				" update: old position:"+position+
						",count:"+(items!=null?items.size():0)+
						",new position:"+ newModel.position+
						",count:"+(newModel.items!=null?newModel.items.size():0);

		if (newModel.items == null || newModel.items.size() == 0) {
			return;
		}
		//如果总条数变少则清空分时数据
		if (total > newModel.total && bond!=null) {
			bond.cleanMinData();
			return;
		}

		if (position == -1 || items == null || items.size() == 0) {
			//如果原为null则直接使用新请求的bondmodel里的数据
			position = newModel.position;
			items = newModel.items;
			total = newModel.total;
			return;

		} else {
			//新数据不在原数据之前，先放入latestHistory
			if (newModel.position >= position) {
				if (latestHistory == null) {
					latestHistory = new LatestHistory<E>(newModel.items);
					// total is taken only when the history is first created; later updates to the
					// parked block keep the earlier total.
					total = newModel.total;

				} else {
					latestHistory.update(newModel.items);
				}

				// E.g. items 0..99 give end 99. A parked block starting at 100 satisfies 100 <=
				// 100 and is merged, while one starting at 150 stays parked.
				int end = getEnd();
				//检测是否连续，就是上一次最后一个结束位置和这次返回数据的起始位置是否重合，重合则上一次请求和这一次请求的数据合并
				if (latestHistory.getStart() <= end + 1) {
					insertData(latestHistory.getArray());
					latestHistory = null;
				}

			} else {
				// Compares newModel's end with the current start, so only an adjacent or overlapping block is merged.
				if (newModel.getEnd() + 1 >= position) {
					//把新数据合并到items中
					insertData(newModel.items);
				}

			}
		}
	}
}
