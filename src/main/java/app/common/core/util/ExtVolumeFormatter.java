package app.common.core.util;

import com.android.dazhihui.ui.model.stock.StockVo;

import app.util.ValueFormatter;

/** Volume text for stocks with the extended (after-hours) quote: the same short form as other markets. */
public final class ExtVolumeFormatter {

    private ExtVolumeFormatter() {
    }

    public static String formatVolume(String volume, boolean withUnit) {
        return ValueFormatter.formatVolume(volume, withUnit);
    }

    /** The stock's own volume field is already in its display unit. */
    public static String formatStockVolume(StockVo vo, String volume, boolean withUnit) {
        return formatVolume(volume, withUnit);
    }
}
