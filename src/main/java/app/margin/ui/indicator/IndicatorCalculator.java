package app.margin.ui.indicator;

/**
 * K-line technical indicators. Input rows are {date, open, high, low, close, vol, amount, ...}
 * with prices as scaled ints; results are written into the caller's arrays, one row per bar.
 * Scales follow the chart views: MA and DMA in price units, MACD in price units x10,
 * KDJ/RSI/CCI/BIAS x10 and WR x100. Moving averages over fewer bars than the period use the bars
 * there are.
 */
public class IndicatorCalculator {
    private static final int HIGH = 2, LOW = 3, CLOSE = 4;

    private static double ma(int[][] k, int col, int end, int period) {
        int from = Math.max(0, end - Math.max(period, 1) + 1);
        double sum = 0;
        for (int i = from; i <= end; i++) sum += k[i][col];
        return sum / (end - from + 1);
    }

    private static double hhv(int[][] k, int end, int period) {
        int max = Integer.MIN_VALUE;
        for (int i = Math.max(0, end - Math.max(period, 1) + 1); i <= end; i++) max = Math.max(max, k[i][HIGH]);
        return max;
    }

    private static double llv(int[][] k, int end, int period) {
        int min = Integer.MAX_VALUE;
        for (int i = Math.max(0, end - Math.max(period, 1) + 1); i <= end; i++) min = Math.min(min, k[i][LOW]);
        return min;
    }

    private static void avgOf(long[] values, int[] params, long[][] out) {
        for (int j = 0; j < params.length; j++) {
            long sum = 0;
            int p = Math.max(params[j], 1);
            for (int i = 0; i < values.length && i < out.length; i++) {
                sum += values[i];
                if (i >= p) sum -= values[i - p];
                out[i][j] = sum / Math.min(i + 1, p);
            }
        }
    }

    private static long[] column(int[][] k, int col, long[] given) {
        if (given != null && given.length >= k.length) return given;
        long[] v = new long[k.length];
        for (int i = 0; i < k.length; i++) v[i] = k[i].length > col ? k[i][col] : 0;
        return v;
    }

    public static void calcMa(int[][] k, int[] params, long[][] out) {
        avgOf(column(k, CLOSE, null), params, out);
    }

    public static void calcVol(int[][] k, int[] params, long[][] out, long[] vol) {
        avgOf(column(k, 5, vol), params, out);
    }

    public static void calcCje(int[][] k, int[] params, long[][] out, long[] amount) {
        avgOf(column(k, 6, amount), params, out);
    }

    /** params {short, long, mid}; columns: short EMA, long EMA, DIF, DEA, MACD = 2 x (DIF - DEA). */
    public static void calcMacd(int[] params, int[][] k, int[][] out) {
        double s = 0, l = 0, dea = 0;
        for (int i = 0; i < k.length; i++) {
            double c = k[i][CLOSE];
            s = i == 0 ? c : (2 * c + (params[0] - 1) * s) / (params[0] + 1);
            l = i == 0 ? c : (2 * c + (params[1] - 1) * l) / (params[1] + 1);
            double dif = s - l;
            dea = i == 0 ? 0 : (2 * dif + (params[2] - 1) * dea) / (params[2] + 1);
            out[i][0] = (int) Math.round(s * 10);
            out[i][1] = (int) Math.round(l * 10);
            out[i][2] = (int) Math.round(dif * 10);
            out[i][3] = (int) Math.round(dea * 10);
            out[i][4] = (int) Math.round(2 * (dif - dea) * 10);
        }
    }

    /** params {n, m1, m2}; columns K, D, J. */
    public static void calcKdj(int[] params, int[][] k, int[][] out) {
        double kv = 50, dv = 50;
        for (int i = 0; i < k.length; i++) {
            double h = hhv(k, i, params[0]), lo = llv(k, i, params[0]);
            double rsv = h == lo ? 50 : (k[i][CLOSE] - lo) * 100 / (h - lo);
            kv = ((params[1] - 1) * kv + rsv) / Math.max(params[1], 1);
            dv = ((params[2] - 1) * dv + kv) / Math.max(params[2], 1);
            out[i][0] = (int) Math.round(kv * 10);
            out[i][1] = (int) Math.round(dv * 10);
            out[i][2] = (int) Math.round((3 * kv - 2 * dv) * 10);
        }
    }

    /** One column per period: SMA of the rises over SMA of the absolute changes, in percent. */
    public static void calcRsi(int[] params, int[][] k, int[][] out) {
        for (int j = 0; j < params.length && j < 3; j++) {
            int p = Math.max(params[j], 1);
            double up = 0, all = 0;
            for (int i = 0; i < k.length; i++) {
                double d = i == 0 ? 0 : k[i][CLOSE] - k[i - 1][CLOSE];
                up = ((p - 1) * up + Math.max(d, 0)) / p;
                all = ((p - 1) * all + Math.abs(d)) / p;
                out[i][j] = all == 0 ? 0 : (int) Math.round(up / all * 1000);
            }
        }
    }

    /** One column per period: (HHV - close) / (HHV - LLV) in percent. */
    public static void calcWr(int[] params, int[][] k, int[][] out) {
        for (int j = 0; j < params.length && j < 2; j++) {
            for (int i = 0; i < k.length; i++) {
                double h = hhv(k, i, params[j]), lo = llv(k, i, params[j]);
                out[i][j] = h == lo ? 0 : (int) Math.round((h - k[i][CLOSE]) * 10000 / (h - lo));
            }
        }
    }

    /** params {short, long, m}; columns DIF = MA(short) - MA(long) and AMA = MA(DIF, m). */
    public static void calcDma(int[] params, int[][] k, int[][] out) {
        double[] dif = new double[k.length];
        for (int i = 0; i < k.length; i++) {
            dif[i] = ma(k, CLOSE, i, params[0]) - ma(k, CLOSE, i, params[1]);
            int from = Math.max(0, i - Math.max(params[2], 1) + 1);
            double sum = 0;
            for (int t = from; t <= i; t++) sum += dif[t];
            out[i][0] = (int) Math.round(dif[i]);
            out[i][1] = (int) Math.round(sum / (i - from + 1));
        }
    }

    /** One column per period: (close - MA) / MA in percent. */
    public static void calcBias(int[] params, int[][] k, int[][] out) {
        for (int j = 0; j < params.length && j < 3; j++) {
            for (int i = 0; i < k.length; i++) {
                double m = ma(k, CLOSE, i, params[j]);
                out[i][j] = m == 0 ? 0 : (int) Math.round((k[i][CLOSE] - m) * 1000 / m);
            }
        }
    }

    /** CCI = (TP - MA(TP)) / (0.015 x mean deviation), TP = (high + low + close) / 3. */
    public static void calcCci(int period, int[][] k, int[] out) {
        double[] tp = new double[k.length];
        int p = Math.max(period, 1);
        for (int i = 0; i < k.length; i++) {
            tp[i] = (k[i][HIGH] + k[i][LOW] + k[i][CLOSE]) / 3.0;
            int from = Math.max(0, i - p + 1);
            double sum = 0, dev = 0;
            for (int t = from; t <= i; t++) sum += tp[t];
            double m = sum / (i - from + 1);
            for (int t = from; t <= i; t++) dev += Math.abs(tp[t] - m);
            dev /= (i - from + 1);
            out[i] = dev == 0 ? 0 : (int) Math.round((tp[i] - m) / (0.015 * dev) * 10);
        }
    }
}
