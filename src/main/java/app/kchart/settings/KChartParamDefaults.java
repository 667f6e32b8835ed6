/*
 * Reads K-line indicator parameters, both fixed defaults and the current values held by a
 * KChartParamSource. The ten default getters ignore their source argument and return the
 * defaultParams array of the matching KChartParamManager.IntArrayParam constant. selectParams maps
 * a KParam to the source's own per-indicator getter. formatParams turns the parameters the source
 * returns for a KParam into display text.
 */
package app.kchart.settings;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.ui.widget.kchart.KParam;

/**
 * K 线指标默认参数快捷获取器。
 */
public final class KChartParamDefaults {

    public static int[] getVolDefaultParams(KChartParamSource source) {
        return KChartParamManager.IntArrayParam.VOL.defaultParams;
    }

    public static int[] getCciDefaultParams(KChartParamSource source) {
        return KChartParamManager.IntArrayParam.CCI.defaultParams;
    }

    public static int[] getMaDefaultParams(KChartParamSource source) {
        return KChartParamManager.IntArrayParam.MA.defaultParams;
    }

    public static int[] getMacdDefaultParams(KChartParamSource source) {
        return KChartParamManager.IntArrayParam.MACD.defaultParams;
    }

    public static int[] getRsiDefaultParams(KChartParamSource source) {
        return KChartParamManager.IntArrayParam.RSI.defaultParams;
    }

    public static int[] getWrDefaultParams(KChartParamSource source) {
        return KChartParamManager.IntArrayParam.WR.defaultParams;
    }

    public static int[] getDmaDefaultParams(KChartParamSource source) {
        return KChartParamManager.IntArrayParam.DMA.defaultParams;
    }

    public static int[] getKdjDefaultParams(KChartParamSource source) {
        return KChartParamManager.IntArrayParam.KDJ.defaultParams;
    }

    public static int[] getBiasDefaultParams(KChartParamSource source) {
        return KChartParamManager.IntArrayParam.BIAS.defaultParams;
    }

    public static int[] getCjeDefaultParams(KChartParamSource source) {
        return KChartParamManager.IntArrayParam.CJE.defaultParams;
    }

    /**
     * Returns null for a null type. It also returns null for any KParam constant not listed in the
     * switch, because such a constant falls out of the switch to the final return.
     */
    public static int[] selectParams(KChartParamSource source, KParam type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case MA:
                return source.getMaParams();
            case VOL:
                return source.getVolParams();
            case MACD:
                return source.getMacdParams();
            case KDJ:
                return source.getKdjParams();
            case CJE:
                return source.getCjeParams();
            case RSI:
                return source.getRsiParams();
            case WR:
                return source.getWrParams();
            case DMA:
                return source.getDmaParams();
            case BIAS:
                return source.getBiasParams();
            case CCI:
                return source.getCciParams();
        }
        return null;
    }

    /**
     * Uses source.getParams rather than selectParams, so the text follows the source's own lookup.
     * A null array gives an empty string and an empty array gives "()". For {5, 10, 20} the result
     * is "(5,10,20)".
     */
    public static String formatParams(KChartParamSource source, KParam type) {
        int[] param = source.getParams(type);
        StringBuilder builder = new StringBuilder();
        if (param != null) {
            builder.append("(");
            for (int p : param) {
                // The length is exactly 1 only right after the opening parenthesis, so every value
                // except the first gets a leading comma.
                if (builder.length() != 1) {
                    builder.append(",");
                }
                builder.append(p);
            }
            builder.append(")");
        }
        return builder.toString();
    }
}
