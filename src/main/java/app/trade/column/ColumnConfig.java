package app.trade.column;

import app.client.ProgressUnlockSets;

import java.util.ArrayList;
import java.util.HashMap;

public class ColumnConfig {
  public static boolean enabled = true;
  public static String[] headerNames;
  public static String[] headerCodes;
  public static String[] columnTitles;
  public static String[] columnCodes;
  public static String[] sortNames;
  public static String[] sortCodes;
  public static ArrayList<ColumnRow> rows;
  public static String selectedName;
  public static String selectedCode;
  public static String selectedType;

  /**
   * Counts the digits after a single dot: "12.345" gives 3 and "12" gives 0. Null, or a string
   * with more than one dot such as "1.2.3", gives 0.
   */
  public static int decimalDigits(String price) {
    if (price == null) {
      return 0;
    }

    String[] values = price.split("\\.");
    if (values.length == 1) {
      return 0;
    } else if (values.length == 2) {
      return values[1].length();
    }

    return 0;
  }

  /**
   * Rewrites keys and values in place so that index 0 holds the name column under a combined
   * title, and the other columns shift down to fill the gap. Needs arrays of equal length, at
   * least 3, with no null entries in values. Example: values {X,2290,2285,Y} become {2290,X,Y,Y}.
   */
  public static void swapNameColumn(String[] keys, String[] values) {
    if (keys != null &&
        values != null &&
        keys.length == values.length &&
        keys.length >= 3) {
      boolean isDefaultSort = false;
      int nameIndex = -1;
      int codeIndex = -1;
      for (int i = 0; i < values.length; i++) {
        if (values[i].equals("2285")) {
          codeIndex = i;
          isDefaultSort = true;
        }

        if (values[i].equals("2290")) {
          nameIndex = i;
        }
      }

      // The 2287/1037 pair is used only when neither 2290 nor 2285 is present.
      if (nameIndex == -1 && codeIndex == -1) {
        for (int i = 0; i < values.length; i++) {
          if (values[i].equals("2287")) {
            codeIndex = i;
          }

          if (values[i].equals("1037")) {
            nameIndex = i;
          }
        }
      }

      // Both columns must be found and must be distinct; otherwise the arrays are left unchanged.
      if (nameIndex == -1 || codeIndex == -1 || nameIndex == codeIndex) return;
      String[] tKeys = new String[keys.length - 2];
      String[] tValues = new String[values.length - 2];

      int index = 0;
      for (int i = 0; i < values.length; i++) {
        if (i != nameIndex && i != codeIndex) {
          tKeys[index] = keys[i];
          tValues[index] = values[i];
          index++;
        }
      }

      // The title depends on whether the 2285 pair was matched.
      keys[0] = isDefaultSort ? "合约名称编码" : "证券名称代码";
      values[0] = values[nameIndex];

      for (int i = 1; i < values.length - 1; i++) {
        keys[i] = tKeys[i - 1];
        values[i] = tValues[i - 1];
      }
    }
  }

  public static class ColumnRow {
    public String name = "";
    public String code = "";

    public String price = "";
    public String volume = "";
    public String amount = "";

    public String rate = "";
    public String date = "";
    public String remark = "";
  }


  /** Table layouts of the market lists by market name; filled when the list settings arrive. */
  public static final HashMap<String, ColumnConfigItem> configs = new HashMap<>();

  static {
    // No list settings arrive (nothing asks for them), so 综合分析 (可转债 综合分析, 股债联动's 全部联动) is set here: 3328 rows,
    // each header a ConvertibleBond field name, 3-10 in the answer's field order; 2, 11 and 12 are the stock's
    // (MarketTableFragment opens it by them). The 3328 field set is the 债券 page's; sorted by the bond's change
    // only, as the 债券 page asks, so no sort ids.
    ColumnConfigItem item = new ColumnConfigItem();
    item.headers = new String[]{"名称", "转债报价", "正股报价", "转股价", "转股价值", "溢价率", "纯债价值", "套利空间",
        "到期日期", "到期收益率", "债项评级", "正股代码", "正股简称"};
    item.clickable = new boolean[item.headers.length];
    item.clickable[1] = true;
    item.defaultColumnIndex = 1;
    item.configFlag = 1112396775423L;
    configs.put("综合分析", item);
    // 债券市场 (a publisher's bonds, the bond market lists): BondDetailItem.getData names, of the fields 3364 gives.
    item = new ColumnConfigItem();
    item.headers = new String[]{"名称", "最新", "昨收", "开盘", "成交方式", "交易状态", "发债公司"};
    configs.put("债券市场", item);
  }

  /** The table layout of a market, or null when there is none for that name. */
  public static ColumnConfigItem getConfig(String name) {
    return name == null ? null : configs.get(name);
  }

  public static ColumnConfigItem getItem(String name) {
    return getConfig(name);
  }

  /** Layout for markets without their own: name, price, change %, change, volume, amount. */
  public static ColumnConfigItem getDefaultConfig() {
    ColumnConfigItem item = new ColumnConfigItem();
    item.headers = new String[]{"名称", "最新", "涨幅", "涨跌", "成交量", "成交额"};
    item.clickable = new boolean[]{false, true, true, true, true, true};
    item.defaultColumnIndex = 2;
    return item;
  }

  /** {names, field keys} of the columns of a trade function (from the trade dictionary). */
  public static String[][] getColumns(String functionCode) {
    return ProgressUnlockSets.loadSplitPairs(functionCode);
  }

  public static int getDecimalCount(String price) {
    return decimalDigits(price);
  }

  /** Layout of one market table: column titles, which columns sort on tap, and protocol values. */
  public static class ColumnConfigItem {
    public String[] headers = new String[0];
    public boolean[] clickable;
    /** Sort field id of each column (null when the columns do not sort). */
    public int[] sequenceIds;
    public int defaultColumnIndex;
    /** Field mask of the list request (0x81F9 asks for the usual quote fields). */
    public int tableFlags = 0x81F9;
    public long configFlag;
    public int sortFlag;

    /** Fills what was left out: every column clickable except the name. */
    public void prepare() {
      if (clickable == null || clickable.length != headers.length) {
        clickable = new boolean[headers.length];
        for (int i = 1; i < clickable.length; i++) clickable[i] = true;
      }
    }

    public String[] getHeaders() { return headers; }
    public String[] getHeaderTitles() { return headers; }
    public String[] getColumns() { return headers; }
    public String[] getHeaderNames() { return headers; }
    public String[] getColumnNames() { return headers; }
    public int getSortColumn() { return defaultColumnIndex; }
    public int getDefaultSortIndex() { return defaultColumnIndex; }
    public boolean[] getClickable() { prepare(); return clickable; }
    public boolean[] getColumnClickable() { return getClickable(); }
    public int[] getSequenceIds() { return sequenceIds; }
    public int getDefaultColumnIndex() { return defaultColumnIndex; }
    public int getDefaultSortColumn() { return defaultColumnIndex; }
    public int getSortColumnIndex() { return defaultColumnIndex; }
    public int getColumnCount() { return headers.length; }
    public int getTableFlags() { return tableFlags; }
    public int getProtocolFlags() { return tableFlags; }
    public long getConfigFlag() { return configFlag; }
    public long getResultKey() { return configFlag; }
    public int getSortFlag() { return sortFlag; }
  }
}
