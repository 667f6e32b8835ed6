/*
 * Builds the 3333 request for a stock and turns its reply into parallel label, value and color
 * rows for display, with getWrap, isValid and getDetailArray all gated on isSanBanYaoYue(stock). A
 * caller sends getWrap, feeds the reply to decode, then passes the labels from getDetailArray into
 * getDetailResult and getDetailColor.
 */
package com.android.dazhihui.ui.model.stock;

import android.content.res.Resources;

import com.android.dazhihui.R;

import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.util.FeatureSwitches;

public class Stock3333Vo extends SanBanYaoYue {

  private StockVo stock;

  private String[] result;
  private int[] colors;

  public Stock3333Vo(StockVo stockVo) {
    super(3333);
    this.stock = stockVo;
  }

  /**
   * Returns a copy without the first element, so {"a","b","c"} becomes {"b","c"}; null and arrays
   * of length 0 or 1 come back as the same object.
   */
  private String[] removeFirst(String[] array) {
    if (array != null && array.length > 1) {
      String[] copySource = new String[array.length - 1];
      System.arraycopy(array, 1, copySource, 0, copySource.length);
      return copySource;
    }
    return array;
  }

  public boolean decode(byte[] data) {
    ByteReader reader = new ByteReader(data);
    // The && short-circuits, so the content is not read when the header fails.
    return parseHeader(reader) && parseContent(reader);
  }

  public String[] getDetailArray(Resources resources) {
    if (!FeatureSwitches.isSupportThreeMarketStock20200107()) {
      return null;
    }
    if (!isValid()) {
      return null;
    }
    if (yaoYueDirection == 1) {
      return removeFirst(resources.getStringArray(R.array.xinsanban_yaoyue_shougou));
    } else if (yaoYueDirection == 2) {
      return removeFirst(resources.getStringArray(R.array.xinsanban_yaoyue_huigou));
    } else {
      return null;
    }
  }

  @Override
  public int getColor(String title) {
    return 0xff7c8794;
  }

  /**
   * Reuses the cached array when the lengths match, so every caller shares one array that the next
   * call overwrites; array must not be null.
   */
  public int[] getDetailColor(String[] array) {
    if (colors == null || colors.length != array.length) {
      colors = new int[array.length];
    }
    for (int i = 0; i < array.length; ++i) {
      colors[i] = getColor(array[i]);
    }
    return colors;
  }

  public String[] getDetailResult(String[] array) {
    if (result == null || result.length != array.length) {
      result = new String[array.length];
    }
    for (int i = 0; i < array.length; ++i) {
      result[i] = getData(getFullName(array[i]));
    }
    return result;
  }

  public PacketWriter getWrap() {
    if (isSanBanYaoYue(stock)) {
      PacketWriter wrap = new PacketWriter(3333);
      long bitMask = 0x1FF;
      wrap.writeString(stock.getCode());
      wrap.writeLong(bitMask);
      return wrap;
    }
    return null;
  }

  public boolean isValid() {
    return isSanBanYaoYue(stock);
  }
}
