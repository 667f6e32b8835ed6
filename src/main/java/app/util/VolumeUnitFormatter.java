package app.util;

import com.android.dazhihui.ui.model.stock.StockVo;

/** Volume text for STAR board (bit 5) stocks, whose volumes count in shares, not lots. */
public class VolumeUnitFormatter {

    public static String formatVolume(String volume, boolean isColor) {
        return PriceFormatter.formatSignedCode(volume, isColor);
    }

    public static String formatStockVolume(StockVo vo, long volume) {
        return StockFormatUtil.formatVolumeOrAmount(vo, String.valueOf(volume), true);
    }
}
