/*
 * Keeps a date-keyed table of long arrays from 3371 results and answers lookups for K-line dates.
 * onDataChange(param, result) merges entries into the existing table, while onDataChange(result)
 * replaces it. getItem finds the entry for a period date, and getLiuTongGuBen reads that entry's
 * first value, falling back to the stock's 2939 data.
 */
package com.android.dazhihui.ui.model.stock;

import android.util.SparseArray;

import com.android.dazhihui.util.Functions;

import app.util.PriceFormatter;

public class Stock3371Vo {

  private final StockVo stock;

  private SparseArray<long[]> array;

  public Stock3371Vo(StockVo stockVo) {
    this.stock = stockVo;
  }

  public void clean() {
    this.array = null;
  }

  public int getFirstDate() {
    return array != null && array.size() != 0 ? array.keyAt(0) : 0;
  }

  /**
   * SparseArray keeps its keys ascending, so a date with no entry takes the nearest entry before
   * it, clamped at both ends. With keys 100, 200 and 300, 250 gives the 200 entry, 50 gives the
   * 100 entry and 400 gives the 300 entry.
   */
  public long[] getItem(int date0, int kLinePeriodValue) {
    if (array == null || array.size() == 0) {
      return null;
    }
    int date1 = Functions.toPeriodDate(date0, kLinePeriodValue);
    long[] item = array.get(date1);
    if (item == null) {
      if (date1 < array.keyAt(0)) {
        return array.valueAt(0);
      }
      if (date1 > array.keyAt(array.size() - 1)) {
        return array.valueAt(array.size() - 1);
      }
      for (int i = 0, size = array.size() - 1; i < size; i++) {
        int key1 = array.keyAt(i);
        int key2 = array.keyAt(i + 1);
        if (date1 > key1 && date1 < key2) {
          return array.valueAt(i);
        }
      }
    }
    return item;
  }

  /**
   * 获取流通股本
   */
  public long getLiuTongGuBen(int date0, int kLinePeriodValue) {
    // With no table loaded, or a zero first value below, the result comes from element 6 of the
    // stock's 2939 data; when that data is absent the result is 0.
    if (array == null) {
      final int[] data2939 = stock.getmData2939();
      if (data2939 != null) {
        return PriceFormatter.decodeLong(data2939[6]);
      }
    }
    long[] item = getItem(date0, kLinePeriodValue);
    if (item == null) {
      return 0;
    }
    if (item[0] != 0) {
      return item[0];
    } else {
      final int[] data2939 = stock.getmData2939();
      if (data2939 != null) {
        return PriceFormatter.decodeLong(data2939[6]);
      }
    }
    return item[0];
  }

  public boolean onDataChange(Api3371Param param, Api3371Result result) {
    if (result != null && result.total > 0) {
      if (array == null) {
        array = new SparseArray<>(result.total);
      }
      for (int i = 0; i < result.total; i++) {
        array.put(result.date[i], result.vol[i]);
      }
      return true;
    }
    return false;
  }

  public boolean onDataChange(Api3371Result result) {
    if (result != null && result.total > 0) {
      this.array = new SparseArray<>(result.total);
      for (int i = 0; i < result.total; i++) {
        array.put(result.date[i], result.vol[i]);
      }
      return true;
    }
    return false;
  }

}
