/*
 * Reads after-hours order volumes for one side, buy or sell, together with a market state, and
 * turns them into display string arrays. `decode` resets everything and then reads the state byte,
 * the side byte, a count and that many volumes. `getResult` regenerates one reused `Result`,
 * filling only the side named by `sign`, and only while the state is 'T'.
 */
package com.android.dazhihui.ui.model.stock;

import app.net.request.ByteReader;
import app.util.PriceFormatter;

import java.util.Arrays;

/**
 * 盘后交易的委买和委卖数量
 */
public class Stock3305Vo {
    public static final int SIGN_INVALID = -1;
    public static final int SIGN_BUY = 0; //返回委买
    public static final int SIGN_SELL = 1;//返回委卖
    private char state;
    private int sign;
    public int count;
    public long[] vol;

    private Result result;

    private void clear() {
        state = 0;
        sign = SIGN_INVALID;
        count = 0;
        vol = null;
    }

    /**
     * 解析ByteReader读取的数据
     */
    public boolean decode(byte[] data) {
        boolean ret = false;
        clear();
        ByteReader reader = new ByteReader(data);
        try {
            state = (char) reader.readByteSafe();
            sign = reader.readByteSafe();
            long rawCount = reader.readCompactLong();
            // A count larger than the payload's byte length is rejected before the array is
            // allocated. For example, 20 bytes with a count of 1000 makes `decode` return `false`.
            if (rawCount > data.length) {
                throw new IllegalArgumentException("3305 count:" + rawCount);
            }
            count = (int) rawCount;
            {
                String msg = "3305 state:" + state + ",sign:" + sign + ",count:" + count;
            }
            // A zero or negative count leaves `vol` null and still counts as success.
            if (count > 0) {
                vol = new long[count];
                for (int i = 0; i < count; i++) {
                    vol[i] = reader.readCompactLong();
                }
                {
                    String msg = "3305 " + Arrays.toString(vol);
                }
            }
            ret = true;
        } catch (Exception e) {
        }
        reader.close();
        return ret;
    }

    /**
     * The target array must hold at least `vo.count` entries.
     */
    public void fillVol(Stock3305Vo vo, String[] volumes) {
        for (int i = 0; i < vo.count; i++) {
            volumes[i] = PriceFormatter.formatVolume(vo.vol[i]);
        }
    }

    public int getCount() {
        return isAfterHoursTradeTime() ? count : 0;
    }

    /**
     * Each call rebuilds the same `Result` object, so arrays from earlier calls are replaced.
     */
    public Result getResult() {
        if (result == null) {
            result = new Result();
        }
        result.generate(this);
        return result;
    }

    public int getSign() {
        return sign;
    }

    /**
     * 盘后交易
     */
    public boolean isAfterHoursTradeTime() {
        return state == 'T';
    }

    /**
     * 返回结果
     */
    public class Result {
        public String[] selldata;
        public String[] sellList;
        public String[] buydata;
        public String[] buyList;

        private void clear() {
            selldata = null;
            sellList = null;
            buydata = null;
            buyList = null;
        }

        /**
         * An invalid sign leaves all four arrays null. The `data` arrays are always empty, and the
         * list size comes from the outer instance's count, which matches `vo` when called through
         * `getResult`.
         */
        public void generate(Stock3305Vo vo) {
            clear();
            if (vo.getCount() <= 0) {
                return;
            }
            if (vo.sign == SIGN_BUY) {
                buydata = new String[0];
                buyList = new String[count];
                fillVol(vo, buyList);
            } else if (vo.sign == SIGN_SELL) {
                selldata = new String[0];
                sellList = new String[count];
                fillVol(vo, sellList);
            }
        }
    }
}
