/*
 * One shared color palette for quote headers and charts, serving both HeaderPriceView.ColorStyle
 * and ChartColorSource. The singleton reads the current look face from ThemeManager during
 * construction. setLookFace overwrites every color field, choosing the white palette for
 * LookFace.WHITE or the dark palette otherwise. The getters only return current field values, so
 * calling setLookFace on INSTANCE switches colors for every caller at once.
 */
package app.stock.bond;

import android.content.res.Resources;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.linkage.HeaderPriceView;

import app.core.ThemeManager;
import app.kchart.settings.ChartColorSource;

public class StockColorScheme implements HeaderPriceView.ColorStyle, ChartColorSource {
    /**
     * Created when the class loads, and its constructor reads ThemeManager and the application
     * resources, so the first access depends on both.
     */
    public static final StockColorScheme INSTANCE = new StockColorScheme();

    public static StockColorScheme getInstance() {
        return INSTANCE;
    }

    public int textColor;
    public int riseColor;
    public int fallColor;
    public int flatColor;

    public int axisColor;
    /**
     * Field initializers run before the constructor body, so setLookFace there replaces all ten
     * entries at once. The array object itself is kept and only its elements change.
     */
    public int[] avgsColors = {
            0xFFFFFFFF, -409087, -65281, 0xFF00FF00,
            -12686651, -3770608,
            0xFFFFFFFF, -409087, 0xFFFF00FF, 0xFF00FF00
    };
    /**
     * Like the other initialized colors, this value is overwritten by the constructor's
     * setLookFace call.
     */
    public int mainLineColor = 16759249;
    public int upColor = -1369560;
    public int downColor = -11753174;
    public int volUpColor = -840230360;
    public int volDownColor = -850613974;
    public int klineRightPartColor = -5127978;
    public int moveLineColor = 0xFFFFFFFF;
    public int bgLineColor;
    public int highlightColor;
    public int labelColor;

    public StockColorScheme() {
        LookFace lookFace = ThemeManager.getInstance().getLookFace();
        setLookFace(lookFace);
    }

    @Override
    public int colorForValue(float value) {
        // Exactly zero returns the flat color, 0.01 the rise color and -0.5 the fall color. NaN
        // fails both comparisons and also gets the fall color.
        if (value == 0) {
            return flatColor;
        } else if (value > 0) {
            return riseColor;
        } else {
            return fallColor;
        }
    }

    @Override
    public int getColor() {
        return textColor;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getAxisColor() {
        return axisColor;
    }

    @Override
    public int[] getAvgsColors() {
        return avgsColors;
    }

    @Override
    public int getDownColor() {
        return downColor;
    }

    @Override
    public int getKlineRightPartColor() {
        return klineRightPartColor;
    }

    @Override
    public int getMoveLineColor() {
        return moveLineColor;
    }

    @Override
    public int getUpColor() {
        return upColor;
    }

    @Override
    public int getVOLDownColor() {
        return volDownColor;
    }

    @Override
    public int getVOLUpColor() {
        return volUpColor;
    }

    public StockColorScheme setLookFace(LookFace lookFace) {
        Resources resources = DzhApplication.getInstance().getResources();
        // Every look face other than WHITE, null included, takes the dark branch.
        if (lookFace == LookFace.WHITE) {
            textColor = resources.getColor(R.color.white_style_text_black);
            labelColor = resources.getColor(R.color.white_style_text_black);
            // Rise, fall and flat colors are the same in both branches; the theme changes only
            // text, axis, line, candle and volume colors.
            riseColor = -1099463;
            fallColor = -14767026;
            flatColor = 0xFF999999;
            axisColor = 0xFF000000;
            avgsColors[0] = 0xFF333333;
            avgsColors[1] = -28416;
            avgsColors[2] = -14916105;
            avgsColors[3] = -3462763;
            avgsColors[4] = -16611403;
            avgsColors[5] = 0xFFFF4F50;
            avgsColors[6] = -12661393;
            avgsColors[7] = -3640052;
            avgsColors[8] = -14296577;
            avgsColors[9] = -9829707;
            mainLineColor = 0xFF333333;
            upColor = -1900544;
            downColor = -14901175;
            volUpColor = -1900544;
            volDownColor = -14901175;
            klineRightPartColor = 0xFF333333;
            moveLineColor = -12686651;
            bgLineColor = resources.getColor(R.color.minute_bg_line_color_white);
            highlightColor = -24064;
        } else {
            textColor = resources.getColor(R.color.black_style_text_white);
            labelColor = resources.getColor(R.color.black_style_text_white);
            riseColor = -1099463;
            fallColor = -14767026;
            flatColor = 0xFF999999;
            axisColor = 0xFFFFFFFF;
            avgsColors[0] = -1775106;
            avgsColors[1] = -28416;
            avgsColors[2] = -12935681;
            avgsColors[3] = -3462763;
            avgsColors[4] = -16611403;
            avgsColors[5] = 0xFFFF4F50;
            avgsColors[6] = -12661393;
            avgsColors[7] = -4823552;
            avgsColors[8] = -14296577;
            avgsColors[9] = -6940943;
            mainLineColor = -5588527;
            upColor = -2409662;
            downColor = -16608458;
            volUpColor = -841270462;
            volDownColor = -855469258;
            klineRightPartColor = -5127978;
            moveLineColor = 0xFFFFFFFF;
            bgLineColor = resources.getColor(R.color.minute_bg_line_color);
            highlightColor = -526064;
        }
        // Returns the shared instance so a theme switch can be chained with a getter call.
        return this;
    }

    public int getBgLineColor() {
        return bgLineColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getMainLineColor() {
        return mainLineColor;
    }
}
