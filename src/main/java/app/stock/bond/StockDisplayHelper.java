/*
 * Builds display models from a StockVo for a stock's detail grid and its five- or ten-level order
 * panel. Each getter creates its model once, then refills and returns that same object on every
 * call, so an earlier result is overwritten by the next call. Prices are formatted with the
 * stock's decimal length and colored against getCp(). Volumes pass through formatVolume, and
 * default and label colors come from the shared StockColorScheme.
 */
package app.stock.bond;

import com.android.dazhihui.ui.model.stock.DetailDisplayData;
import com.android.dazhihui.ui.model.stock.RangeDisplayData;
import com.android.dazhihui.ui.model.stock.StockVo;

import app.util.PriceFormatter;
import app.util.StockFieldFormatter;
import app.util.StockFormatUtil;

public class StockDisplayHelper {
    /**
     * Eighteen labels for the short detail model, used only when getDetailDataShort first creates
     * it.
     */
    public static final String[] DETAIL_NAMES = new String[]{"均卖", "总卖", "均买", "总买", "委比", "量比", "内盘", "最高", "外盘", "最低",
            "面额", "总额", "今开", "振幅", "均价", "余额", "转价", "溢价"};
    /**
     * Twenty labels for the full detail model, used only when getDetailDataFull first creates it.
     */
    public static final String[] DETAIL_NAMES_FULL = new String[]{
            "均卖", "总卖", "均买", "总买", "委比", "量比", "内盘", "最高", "外盘", "最低",
            "总手", "总额", "今开", "振幅", "均价", "换手", "市盈①", "市盈②", "涨停", "跌停"};

    public DetailDisplayData detailDataShort;
    public DetailDisplayData detailDataFull;

    public RangeDisplayData tenRangeData;
    public RangeDisplayData fiveRangeData;

    public DetailDisplayData getDetailDataShort(StockVo stock) {
        if (detailDataShort == null) {
            detailDataShort = new DetailDisplayData(DETAIL_NAMES);
        }
        fillDetail(stock, detailDataShort);
        return detailDataShort;
    }

    public DetailDisplayData getDetailDataFull(StockVo stock) {
        if (detailDataFull == null) {
            detailDataFull = new DetailDisplayData(DETAIL_NAMES_FULL);
        }
        fillDetail(stock, detailDataFull);
        return detailDataFull;
    }

    public RangeDisplayData getFiveRangeData(StockVo stock) {
        if (fiveRangeData == null) {
            fiveRangeData = new RangeDisplayData(RangeDisplayData.FIVE_RANGE);
        }
        fillFiveRange(stock, fiveRangeData);
        return fiveRangeData;
    }

    public RangeDisplayData getTenRangeData(StockVo stock) {
        if (tenRangeData == null) {
            tenRangeData = new RangeDisplayData(RangeDisplayData.TEN_RANGE);
        }
        fillTenRange(stock, tenRangeData);
        return tenRangeData;
    }

    public final void fillDetail(StockVo stock, DetailDisplayData data) {
        data.nameColor = StockColorScheme.getInstance().getAxisColor();
        // Label color comes from the scheme's axis color, and StockFieldFormatter fills the values
        // and their colors row by row for the model's names.
        StockFieldFormatter.fillRow(stock, data.names, data.details, data.detailColors);
    }

    public final void fillTenRange(StockVo stock, RangeDisplayData data) {
        // Clearing first means slots with no data, or every slot when stock is null, keep the
        // reset values instead of a previous stock's.
        data.clear(StockColorScheme.getInstance().getColor());
        if (stock == null) return;
        // The decimal style is on only when the stock is flagged isKStock or isCyb.
        data.decimalStyle = stock.isKStock || stock.isCyb;
        int cp = stock.getCp();
        int decimal = stock.getmDecimalLen();
        int[][] sell5 = stock.getMinFiveRange();
        int[][] buy5 = stock.getMinLevel2Range();
        // Null level arrays become empty so the loops skip those slots, and shorter arrays leave
        // the extra slots cleared. Each row holds a price then a volume.
        if (sell5 == null) {
            sell5 = new int[0][];
        }
        if (buy5 == null) {
            buy5 = new int[0][];
        }
        // Slots 0 to 4 take buy5 rows 0 to 4 (from getMinLevel2Range), and slots 5 to 9 take sell5
        // rows 0 to 4 (from getMinFiveRange).
        for (int i = 0; i < 10; i++) {
            if (i < 5) {
                if (i < buy5.length) {
                    data.prices[i] = PriceFormatter.formatPrice(buy5[i][0], decimal);
                    data.volumes[i] = formatVolume(stock, buy5[i][1]);
                    data.priceColors[i] = PriceFormatter.getPriceColor(buy5[i][0], cp);
                }
            } else {
                int n5 = i - 5;
                if (n5 < sell5.length) {
                    data.prices[i] = PriceFormatter.formatPrice(sell5[n5][0], decimal);
                    data.volumes[i] = formatVolume(stock, sell5[n5][1]);
                    data.priceColors[i] = PriceFormatter.getPriceColor(sell5[n5][0], cp);
                }
            }
        }
        // Slots 10 to 14 take sell5 rows 5 to 9, and slots 15 to 19 take buy5 rows 5 to 9. For
        // example, i = 7 writes slot 17 from buy5[7].
        for (int i = 0; i < 10; i++) {
            if (i < 5) {
                int n5 = i + 5;
                if (n5 < sell5.length) {
                    data.prices[i + 10] = PriceFormatter.formatPrice(sell5[n5][0], decimal);
                    data.volumes[i + 10] = formatVolume(stock, sell5[n5][1]);
                    data.priceColors[i + 10] = PriceFormatter.getPriceColor(sell5[n5][0], cp);
                }
            } else if (i < buy5.length) {
                data.prices[i + 10] = PriceFormatter.formatPrice(buy5[i][0], decimal);
                data.volumes[i + 10] = formatVolume(stock, buy5[i][1]);
                data.priceColors[i + 10] = PriceFormatter.getPriceColor(buy5[i][0], cp);
            }
        }
    }

    public final void fillFiveRange(StockVo stock, RangeDisplayData data) {
        data.clear(StockColorScheme.getInstance().getColor());
        if (stock == null) return;
        data.decimalStyle = stock.isKStock || stock.isCyb;
        int cp = stock.getCp();
        int decimal = stock.getmDecimalLen();
        int[][] sell5 = stock.getMinFiveRange();
        if (sell5 == null) {
            sell5 = new int[0][];
        }
        // Only getMinFiveRange is read. This loop and the next copy rows 0 to 4 and 5 to 9 into
        // the slots with the same indices, so ten slots at most are filled.
        for (int i = 0; i < 5; i++) {
            if (i < sell5.length) {
                data.prices[i] = PriceFormatter.formatPrice(sell5[i][0], decimal);
                data.volumes[i] = formatVolume(stock, sell5[i][1]);
                data.priceColors[i] = PriceFormatter.getPriceColor(sell5[i][0], cp);
            }
        }
        for (int i = 0; i < 5; i++) {
            int n = i + 5;
            if (n < sell5.length) {
                data.prices[n] = PriceFormatter.formatPrice(sell5[n][0], decimal);
                data.volumes[n] = formatVolume(stock, sell5[n][1]);
                data.priceColors[n] = PriceFormatter.getPriceColor(sell5[n][0], cp);
            }
        }
    }

    /**
     * Formats the raw volume with PriceFormatter.formatQuantity, then passes that text and the
     * stock to StockFormatUtil.formatVolumeOrAmount with its flag set to false.
     */
    public static String formatVolume(StockVo stock, int volume) {
        String volumeText = PriceFormatter.formatQuantity(volume);
        return StockFormatUtil.formatVolumeOrAmount(stock, volumeText, false);
    }
}
