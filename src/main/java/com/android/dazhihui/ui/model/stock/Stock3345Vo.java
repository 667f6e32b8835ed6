/*
 * Fetches and keeps per-minute 量比 values for a stock's intraday chart. parse decodes a reply into
 * a time-to-value map and tracks the largest value, which labels the axis through getLabels.
 * getTitle and getValueByIndex look values up by chart index through the stock's minute data
 * times. getWrap sends back the position from the last reply, so successive requests carry on from
 * it.
 */
package com.android.dazhihui.ui.model.stock;

import android.util.SparseIntArray;

import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.util.StockClassifier;

public class Stock3345Vo {

  public static final String TAG = "Stock3345Vo";

  private static final int ITEM_SIZE = 4;

  private StockVo vo;

  private SupportDecision decision;

  private int size;
  private int position;
  private int count;

  private SparseIntArray data;

  private String[] label;

  private String[] title = { "量比", "" };

  private int max = -1;

  public Stock3345Vo(StockVo vo) {
    this.vo = vo;
  }

  /**
   * Each record is size bytes: a time short and a value short, then size - 4 bytes skipped, so a
   * record size of 6 skips 2 bytes each. The map and max are never cleared, so successive replies
   * accumulate.
   */
  private void decode(ByteReader reader) {
    this.size = reader.readShort();
    this.position = reader.readShort();
    this.count = reader.readShort();
    if (this.data == null) {
      this.data = new SparseIntArray(241);
    }
    for (int i = 0; i < count; i++) {
      int time = reader.readShort();
      int value = reader.readShort();
      this.max = Math.max(max, value);
      this.data.put(time, value);
      reader.skipBytes(size - ITEM_SIZE);
    }
  }

  /**
   * Values are hundredths, so 125 gives "1.25"; negative values, including the -1 for a missing
   * time, give "--".
   */
  private String format(int value) {
    if (value < 0) {
      return "--";
    }
    return value * 1.0f / 100 + "";
  }

  public static boolean support(StockVo vo) {
    return vo != null
        && (StockClassifier.isType1Match01(vo.getType(), vo.getMarketType())
        || StockClassifier.isType16Match2(vo.getType(), vo.getMarketType()));
  }

  public int getCount() {
    return data != null ? data.size() : 0;
  }

  public String[] getLabels() {
    return label;
  }

  public int getMax() {
    return max;
  }

  public String[] getTitle(int position) {
    if (title == null) {
      title = new String[] { "量比", "" };
    }
    if (position >= 0 && position < getCount()) {
      int value = getValueByIndex(position);
      title[1] = format(value);
    } else {
      title[1] = "";
    }
    return title;
  }

  /**
   * Maps the chart index to a time through getMinData()[index][0], returning -1 when no value was
   * received for that time.
   */
  public int getValueByIndex(int index) {
    return data.get(vo.getMinData()[index][0], -1);
  }

  public PacketWriter getWrap() {
    if (support()) {
      PacketWriter writer = new PacketWriter(3345);
      writer.writeString(vo.getCode());
      writer.writeShort(position);
      return writer;
    }
    return null;
  }

  public boolean parse(byte[] bytes) {
    String logStr = "parse bytes,length is " + bytes.length;
    ByteReader reader = new ByteReader(bytes);
    boolean success = true;
    try {
      decode(reader);
    } catch (Exception e) {
      success = false;
    }
    // The reader is closed and the label refreshed even when decoding failed.
    reader.close();
    if (label == null) {
      label = new String[] { "", "", "" };
    }
    if (max >= 0) {
      label[0] = format(max);
    } else {
      label[0] = "";
    }
    return success;
  }

  public Stock3345Vo setDecision(SupportDecision decision) {
    this.decision = decision;
    return this;
  }

  public boolean support() {
    return support(vo)
        || (vo != null && decision != null && decision.support("量比"));
  }

}
