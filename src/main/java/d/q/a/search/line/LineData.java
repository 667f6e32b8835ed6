/*
 * Holds one symbol's line chart: OHLC points in a copy-on-write list, plus a label and low and
 * high values.
 */
package d.q.a.search.line;

import com.drateto.core.OHLCItem;

import app.data.response.BaseData;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 封装线图
 */
public class LineData extends BaseData {

  public CopyOnWriteArrayList<OHLCItem> items;

  public String label;

  public float low;
  public float high;

  public String symbol;
}
