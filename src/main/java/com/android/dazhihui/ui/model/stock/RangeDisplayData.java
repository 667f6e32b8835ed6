package com.android.dazhihui.ui.model.stock;

import java.util.Arrays;

/** Order book levels to draw: a label, price and volume per row, the sell side above the buy side. */
public class RangeDisplayData {
    public static final String[] FIVE_RANGE = {"卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五"};
    public static final String[] TEN_RANGE = {"卖十", "卖九", "卖八", "卖七", "卖六", "卖五", "卖四", "卖三", "卖二", "卖一",
            "买一", "买二", "买三", "买四", "买五", "买六", "买七", "买八", "买九", "买十"};

    public final String[] labels;
    public final String[] prices;
    public final String[] volumes;
    public final int[] priceColors;
    public int textColor;
    /** The highlighted row, -1 for none. */
    public int selectIndex = -1;
    /** Prices of STAR and ChiNext stocks are drawn with their decimals set smaller. */
    public boolean decimalStyle;

    public RangeDisplayData(String[] labels) {
        this.labels = labels;
        prices = new String[labels.length];
        volumes = new String[labels.length];
        priceColors = new int[labels.length];
        clear(0xFF999999);
    }

    /** Blanks every row; color becomes the text and price colour. */
    public void clear(int color) {
        textColor = color;
        Arrays.fill(prices, "--");
        Arrays.fill(volumes, "--");
        Arrays.fill(priceColors, color);
    }

    /** True while no level has a price. */
    public boolean isInvalid() {
        for (String p : prices) if (p != null && !"--".equals(p)) return false;
        return true;
    }
}
