/*
 * Holds a stock's IOPV quote fields decoded from a flag-driven binary section, and derives the
 * premium of the stock's latest price over the IOPV value. decode fills the fields through the
 * setters. getPremiumRate later combines iopvValue and decLen with the stock's price and that
 * price's own decimal length. It stores the ratio and the text it computes in minuRatio and
 * premiumRate.
 */
package com.android.dazhihui.ui.model.stock;

import app.net.request.ByteReader;
import app.util.NumberFormatter;

public class Stock3343Vo {

  private static final String TAG = "Stock3343Vo==>";
  private final StockVo stockVo;

  /**
   * Number of decimal places for iopvClose and iopvValue; a later section that carries its own
   * length overwrites it.
   */
  private int decLen;
  // iopv的成交价,需要除以10.0的decLen次方
  private long iopvClose;

  // iopv的最新参考值,需要除以10.0的decLen次方
  private long iopvValue;

  // iopv的报价买单总数
  private long iopvBuyCount;
  // iopv的报价买入总量
  private long iopvBuyVolume;
  // iopv的报价买入总金额（非iopv值）
  private long iopvBuyAmount;
  // iopv的卖出单总数
  private long iopvSellCount;
  // iopv的卖出总量
  private long iopvSellVolume;
  // iopv的卖出总金额（非iopv值）
  private long iopvSellAmount;
  // 前一日收盘的即时申购赎回份额
  private long mAlwaysShare;

  private int pow = 1;
  /**
   * 当前ETF的最新现价值与 IOPV参考值之间的百分比溢价率. 百分比
   */
  private float minuRatio;

  private String premiumRate;

  public Stock3343Vo(StockVo stockVo) {
    this.stockVo = stockVo;
  }

  /**
   * Reads a 32-bit flag word. Bit 0 brings a decimal length byte, six unsigned 32-bit values and
   * two 64-bit amounts; bit 2 brings only a decimal length, the close and the value; bit 3 brings
   * the share count. Sections follow in bit order, so a length byte of zero or less stops decoding
   * and leaves the later sections unread. Any reader exception is swallowed, keeping whatever
   * fields were already set.
   */
  public void decode(ByteReader reader) {
    try {
      int sign = reader.readInt();
      if (((sign >>> 0) & 1) != 0) {
        int dataLength = reader.readByteSafe();
        if (dataLength <= 0) {
          return;
        }
        setDecLen(dataLength);
        setIopvClose(reader.readUnsignedInt());
        setIopvValue(reader.readUnsignedInt());
        setIopvBuyCount(reader.readUnsignedInt());
        setIopvBuyVolume(reader.readUnsignedInt());
        setIopvBuyAmount(reader.readLong64());
        setIopvSellCount(reader.readUnsignedInt());
        setIopvSellVolume(reader.readUnsignedInt());
        setIopvSellAmount(reader.readLong64());
      }
      if (((sign >>> 2) & 1) != 0) {
        int dataLength = reader.readByteSafe();
        if (dataLength <= 0) {
          return;
        }
        setDecLen(dataLength);
        setIopvClose(reader.readUnsignedInt());
        setIopvValue(reader.readUnsignedInt());
      }
      if (((sign >>> 3) & 1) != 0) {
        setAlwaysShare(reader.readLong64());
      }
    } catch (Exception e) {
    }
  }

  public long getAlwaysShare() {
    return mAlwaysShare;
  }

  public int getDecLen() {
    return decLen <= 0 ? 0 : decLen;
  }

  public long getIopvBuyAmount() {
    return iopvBuyAmount;
  }

  public long getIopvBuyCount() {
    return iopvBuyCount;
  }

  public long getIopvBuyVolume() {
    return iopvBuyVolume;
  }

  public long getIopvClose() {
    return iopvClose;
  }

  public long getIopvSellAmount() {
    return iopvSellAmount;
  }

  public long getIopvSellCount() {
    return iopvSellCount;
  }

  public long getIopvSellVolume() {
    return iopvSellVolume;
  }

  public long getIopvValue() {
    return iopvValue;
  }

  public float getMinuRatio() {
    return minuRatio;
  }

  public int getPow() {
    return pow;
  }

  /**
   * Formats the absolute value, appends a percent sign and prefixes a minus for negative input;
   * zero counts as non-negative.
   */
  private String percent(float value) {

    String formatValue = NumberFormatter.formatDecimal(Math.abs(value));
    formatValue += "%";

    if (value >= 0) {
      return formatValue;
    } else {
      return "-" + formatValue;
    }
  }

  /**
   * Both prices are scaled by 10 to their decimal lengths before comparing. A latest price of 1234
   * with 3 decimals is 1.234, and an IOPV of 12000 with decLen 4 is 1.2. The ratio is then (1.234
   * - 1.2) / 1.2 * 100, about 2.83, shown as a percentage. Without a positive price and IOPV the
   * text is "--" and minuRatio keeps its previous value.
   */
  public String getPremiumRate() {
    if (stockVo.getZxj() > 0 && iopvValue > 0) {
      float pow = (float) Math.pow(10, decLen);
      // Falls back to 1 if the float power underflows to zero, so the division below never divides
      // by zero.
      if (pow == 0) {
        pow = 1;
      }
      float pow1 = (float) Math.pow(10, stockVo.getmDecimalLen());
      if (pow1 == 0) {
        pow1 = 1;
      }
      float zxj = ((float) stockVo.getZxj()) / pow1;
      float iopvValue = ((float) this.iopvValue) / pow;
      minuRatio = (zxj - iopvValue) / iopvValue * 100;

      premiumRate = percent(minuRatio);
    } else {
      premiumRate = "--";
    }
    return premiumRate;
  }

  public StockVo getStockVo() {
    return stockVo;
  }

  public void setAlwaysShare(long alwaysShare) {
    this.mAlwaysShare = alwaysShare;
  }

  public void setDecLen(int decLen) {
    this.decLen = decLen;
  }

  public void setIopvBuyAmount(long IopvBuyAmount) {
    this.iopvBuyAmount = IopvBuyAmount;
  }

  public void setIopvBuyCount(long IopvBuyCount) {
    this.iopvBuyCount = IopvBuyCount;
  }

  public void setIopvBuyVolume(long IopvBuyVolume) {
    this.iopvBuyVolume = IopvBuyVolume;
  }

  public void setIopvClose(long iopvClose) {
    this.iopvClose = iopvClose;
  }

  public void setIopvSellAmount(long IopvSellAmount) {
    this.iopvSellAmount = IopvSellAmount;
  }

  public void setIopvSellCount(long IopvSellCount) {
    this.iopvSellCount = IopvSellCount;
  }

  public void setIopvSellVolume(long IopvSellVolume) {
    this.iopvSellVolume = IopvSellVolume;
  }

  public void setIopvValue(long iopvValue) {
    this.iopvValue = iopvValue;
  }

  public void setPow(int pow) {
    this.pow = pow;
  }

  public void setPremiumRate(String premiumRate) {
    this.premiumRate = premiumRate;
  }

  @Override
  public String toString() {
    return "Stock3343Vo{" + "decLen=" + decLen + ", iopvClose=" + iopvClose + ", iopvValue="
        + iopvValue + ", iopvBuyCount=" + iopvBuyCount + ", iopvBuyVolume=" + iopvBuyVolume
        + ", iopvBuyAmount=" + iopvBuyAmount + ", iopvSellCount=" + iopvSellCount
        + ", iopvSellVolume=" + iopvSellVolume + ", iopvSellAmount=" + iopvSellAmount
        + ", mAlwaysShare=" + mAlwaysShare
        + '}';
  }
}
