/*
 * Holds one day of minute data for a chart: rows of time and price, cumulative volume, per-minute
 * volume and a price range symmetric around closePrice. PlateDataModel fills it from minute
 * replies. createTradeTime and fill load the sessions, calcTotalPoint turns them into a point
 * count, createMinDataIfNeed sizes the arrays, and updateForPalteAbnormalChange derives the
 * cleaned prices, volumes and range. clean resets it to a state with no close price.
 */
package com.torvetor.market.model;

public class PlateMinData {
    public static final int INDEX_TIME = 0;
    public static final int INDEX_PRICE = 1;
    /**
     * Rows of time and price, indexed by INDEX_TIME and INDEX_PRICE; only the first dataLength
     * rows hold received data.
     */
    public int[][] minData;
    public int minPrice;
    public int maxPrice;
    /**
     * Holds 241 until calcTotalPoint runs, which is one point more than the 240 minute intervals.
     */
    public int totalPoint = 241;
    /**
     * -1 means no close price is known, and PlateDataModel then requests static data before any
     * minute data.
     */
    public int closePrice = -1;
    public int decLen = 2;
    public int minIndex;
    public int dataLength;
    public int[] mCurrentPrice;
    /**
     * Cumulative volume per minute; updateVolume copies the previous total into zero entries.
     */
    public long[] totalVolume;
    public int[][] tradeTime;
    public int minInterval;//分时间隔
    private boolean calcTradeTime = false;
    /**
     * Per-minute volume, the difference between consecutive cumulative totals.
     */
    public int[] tradeVolume;
    public long maxVolume;

    /**
     * Times are HHmm integers, so 930 gives hour 9 and minute 30.
     */
    public static int getHour(int minTime) {
        return minTime / 100;
    }

    public static int getMin(int minTime) {
        return minTime % 100;
    }

    /**
     * 重新计算 每分钟分时 的个数. Without new trade times the last computed count is kept.
     */
    public void calcTotalPoint() {
        // Each session counts its minutes divided by minInterval; 930-1130 and 1300-1500 at
        // interval 1 give 240, so totalPoint is 241.
        int countAll = totalPoint - 1;
        if (calcTradeTime) {
            countAll = 0;
            for (int i = 0; i < tradeTime.length; i++) {
                int minFirst = tradeTime[i][INDEX_TIME];
                int minLast = tradeTime[i][INDEX_PRICE];
                int hfst = getHour(minFirst);
                int hlst = getHour(minLast);
                int mfst = getMin(minFirst);
                int mlst = getMin(minLast);
                int count;
                if (hfst <= hlst) {
                    count = (hlst - hfst) * 60 + (mlst - mfst);
                } else {
                    // A session that ends after midnight, 2100 to 0230, gives 150 + 180 = 330
                    // minutes.
                    count = (hlst * 60 + mlst) + ((23 - hfst) * 60 + (60 - mfst));
                }
                count = count / minInterval;
                countAll += count;
            }
            calcTradeTime = false;
        }
        // No sessions or zero minutes fall back to 240 intervals.
        if (countAll <= 0) {
            countAll = 240;
        }
        totalPoint = countAll + 1;
    }

    /**
     * 清洗null数据
     */
    public void checkPriceNull() {
        // Pass one fills forward, taking row 0 from closePrice and each later zero from the row
        // before it.
        try {
            if (minData[0][PlateMinData.INDEX_PRICE] == 0) {
                minData[0][PlateMinData.INDEX_PRICE] = closePrice;
            }
            for (int i = 1; i < minData.length; i++) {
                if (minData[i] == null) {
                    continue;
                }
                if (minData[i][PlateMinData.INDEX_PRICE] == 0) {
                    minData[i][PlateMinData.INDEX_PRICE] = minData[i - 1][PlateMinData.INDEX_PRICE];
                }
            }
        } catch (Exception ignored) {
        }

        // Pass two fills backward from the next row, which covers zeros left at the front.
        try {
            for (int i = minData.length - 2; i >= 0; i--) {
                if (minData[i] == null) {
                    continue;
                }
                if (minData[i][PlateMinData.INDEX_PRICE] == 0) {
                    minData[i][PlateMinData.INDEX_PRICE] = minData[i + 1][PlateMinData.INDEX_PRICE];
                }
            }
        } catch (Exception ignored) {
        }
        // Any zero still left after row 0 becomes closePrice; each row is guarded on its own, so
        // one bad row does not stop the pass.
        for (int i = minData.length - 1; i > 0; i--) {
            try {
                if (minData[i][PlateMinData.INDEX_PRICE] == 0) {
                    minData[i][PlateMinData.INDEX_PRICE] = closePrice;
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Setting closePrice to -1 makes the next minute cycle request static data again; totalPoint
     * and tradeVolume are kept.
     */
    public void clean() {
        closePrice = -1;
        minData = null;
        tradeTime = null;
        totalVolume = null;
        maxVolume = 0;
        minIndex = 0;
        dataLength = 0;
        maxPrice = 0;
        minPrice = 0;
    }

    /**
     * Allocates only once, so a later larger totalPoint does not resize the arrays until clean
     * sets minData to null.
     */
    public void createMinDataIfNeed(int minute) {
        if (minData == null) {
				minData = new int[minute][2];
				totalVolume = new long[minute];
        }
    }

    /**
     * Setting calcTradeTime makes the next calcTotalPoint recount the points from these sessions.
     */
    public void createTradeTime(int count, int minInterval) {
        tradeTime = new int[count][2];
        this.minInterval = minInterval;
        calcTradeTime = true;
    }

    public void fill(int index, int minFst, int minLst) {
        tradeTime[index][PlateMinData.INDEX_TIME] = minFst;
        tradeTime[index][PlateMinData.INDEX_PRICE] = minLst;
    }

    public int getClose(int pos) {
        return tradeTime[pos][PlateMinData.INDEX_PRICE];
    }

    /**
     * Uses the same minute count as calcTotalPoint for a single session.
     */
    public int getCount(int minFirst, int minLast) {
        int hfst = getHour(minFirst);
        int hlst = getHour(minLast);
        int mfst = getMin(minFirst);
        int mlst = getMin(minLast);
        int count;
        if (hfst <= hlst) {
            count = (hlst - hfst) * 60 + (mlst - mfst);
        } else {
            count = (hlst * 60 + mlst) + ((23 - hfst) * 60 + (60 - mfst));
        }
        count = count / minInterval;
        return count;
    }

    public int getOpen(int pos) {
        return tradeTime[pos][PlateMinData.INDEX_TIME];
    }

    /**
     * Compares with the previous minute, or with closePrice at position 0; an unchanged price
     * counts as up.
     */
    public boolean isPriceUp(int position) {
        int lastPrice;
        if (position == 0) {
            lastPrice = closePrice;
        } else {
            lastPrice = minData[position - 1][PlateMinData.INDEX_PRICE];
        }
        return minData[position][PlateMinData.INDEX_PRICE] - lastPrice >= 0;
    }

    public void updateForPalteAbnormalChange() {
        checkPriceNull();
        updateVolume();
        updateMaxAndMinPrice();
    }

    /**
     * Makes the range symmetric around closePrice, rounding the largest move up to the next
     * half-percent step.
     */
    public void updateMaxAndMinPrice() {
        if (null == minData || -1 == closePrice) {
            return;
        }
        maxPrice = Integer.MIN_VALUE;
        minPrice = Integer.MAX_VALUE;
        for (int i = 0; i < dataLength; i++) {
            if (minData[i][PlateMinData.INDEX_PRICE] > maxPrice) {
                maxPrice = minData[i][PlateMinData.INDEX_PRICE];
            }
            if (minData[i][PlateMinData.INDEX_PRICE] < minPrice) {
                minPrice = minData[i][PlateMinData.INDEX_PRICE];
            }
        }
        int diff = Math.max(Math.abs(maxPrice - closePrice), Math.abs(minPrice - closePrice));
        if (diff == closePrice) {
            diff = 28;
        }
        if (closePrice == 0) {
            maxPrice = 2;
            minPrice = 0;
        } else {
            // With close 3000, max 3030 and min 2985, the move 30 gives 30*200/3000 + 1 = 3 steps
            // and 3*3000/200 = 45, so the range is 2955 to 3045.
            diff = (diff * 100 * 2 / closePrice + 1) * closePrice / 200;
            maxPrice = closePrice + diff;
            minPrice = closePrice - diff;
        }
    }

    /**
     * Only the first dataLength entries are read; totals 100, 0 and 250 become 100, 100 and 250,
     * giving per-minute volumes 100, 0 and 150 and a maxVolume of 150.
     */
    public void updateVolume() {
        if (totalVolume == null || totalVolume.length == 0) {
            return;
        }
        if (tradeVolume == null || tradeVolume.length != totalVolume.length) {
            tradeVolume = new int[totalVolume.length];
        }

        maxVolume = 0;

        for (int i = 0; i < dataLength; i++) {
            if (i > 0) {
                if (totalVolume[i] == 0) {
                    totalVolume[i] = totalVolume[i - 1];
                }
            }
            if (i == 0) {
                tradeVolume[i] = (int) totalVolume[i];

            } else {
                tradeVolume[i] = (int) (totalVolume[i] - totalVolume[i - 1]);
            }
            if (tradeVolume[i] > maxVolume) {
                maxVolume = tradeVolume[i];
            }
        }
    }

}
