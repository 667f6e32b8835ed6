/*
 * Keeps one stock's intraday series. parse decodes paged server replies into six-slot long[] rows
 * and merges them into historyData, while addPushData appends live rows to pushData. After each
 * parse, push rows already covered by history are dropped, price and volume bounds are rebuilt
 * from history, and push rows are cleared when a first-page reply carries sign 1. The sign byte
 * and the latest push time drive the request and auction-phase checks, and getTotalData joins both
 * lists for display. position carries the paging cursor from one parse into the next
 * getWrapRequest.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Parcel;
import android.os.Parcelable;

import app.net.request.ByteReader;
import app.net.request.PacketWriter;
import app.quote.util.NumberUtil;
import app.util.StockFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class Stock3320Vo implements Parcelable {
    public static final Parcelable.Creator<Stock3320Vo> CREATOR = new Parcelable.Creator<Stock3320Vo>() {
        @Override
        public Stock3320Vo createFromParcel(Parcel source) {
            return new Stock3320Vo(source);
        }

        @Override
        public Stock3320Vo[] newArray(int size) {
            return new Stock3320Vo[size];
        }
    };
    private static final String TAG = "Stock3320Vo";
    /**
     * Each row holds [0] raw time, [1] signed price, [2] vol, [3] amount, [4] seconds since the
     * start time getStartTime derives from the page's first row, and [5] entrustDisplayRows of the
     * absolute price and the previous close.
     */
    private List<long[]> historyData;
    /**
     * Largest row offset [4] seen with a nonzero price and an offset of at least 0. It is -1 until
     * such a row arrives and is never lowered, so push rows at or before it count as already in
     * history.
     */
    private long lastHistoryIndex = -1;
    private long maxMatchVol;
    private long maxPrice;
    private long maxUnmatchVol;
    private long maxVolume;
    private long minPrice;
    /**
     * Set when a parse saw a zero previous close, so column 5 is recomputed once a nonzero close
     * appears.
     */
    private boolean emptyClosePrice;
    /**
     * Paging cursor sent by getWrapRequest; a successful parse with rows replaces it with the
     * reply's next position.
     */
    private int position;
    private List<long[]> pushData;
    /**
     * Status byte from the latest reply; it is -1 until a parse reads one.
     */
    private int sign = -1;
    private StockVo stockVo;

    public Stock3320Vo(StockVo stock) {
        this.stockVo = stock;
    }

    /**
     * Restores only the two row lists and leaves stockVo null, so getWrapRequest, parse and the
     * phase checks, which all read stockVo, need an instance built with the StockVo constructor.
     */
    public Stock3320Vo(Parcel in) {
        this.historyData = in.readArrayList(List.class.getClassLoader());
        this.pushData = in.readArrayList(List.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.historyData);
        dest.writeList(this.pushData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PacketWriter getWrapRequest() {
        PacketWriter packet = new PacketWriter(3320);
        packet.writeString(this.stockVo.getCode());
        packet.writeShort(this.position);
        return packet;
    }

    /**
     * Reply layout: a sign byte, a next-position short, a row-count short, then per row an int
     * time and a sign-magnitude price. vol and amount follow as 8-byte longs when isQueryMin is
     * set, and as compact longs otherwise. Returns false only when decoding throws. A reply
     * without rows returns true and changes only sign and the close-price flag.
     */
    public boolean parse(byte[] data, boolean isQueryMin) {
        ByteReader rd = new ByteReader(data);
        try {
            this.sign = rd.readByteSafe();
            int nextPosition = rd.readShort();
            int count = rd.readShort();
            int yesterClosePrice = this.stockVo.getCp();
            // With no previous close, column 5 is computed from zero and the flag marks it for
            // recomputation by processEmptyClosePrice.
            if (yesterClosePrice == 0) {
                this.emptyClosePrice = true;
            } else {
                processEmptyClosePrice();
            }
            if (count > 0 && data.length > 5) {
                List<long[]> tempVos = new ArrayList<>(count);
                long startTimeAt09 = 0;
                int i = 0;
                while (true) {
                    if (i >= count) {
                        break;
                    }
                    long[] historyDataItem = new long[6];
                    long time = (long) rd.readInt();
                    long price = rd.readSignMagnitudeInt();
                    long vol = isQueryMin ? rd.readLong64() : rd.readCompactLong();
                    long amount = isQueryMin ? rd.readLong64() : rd.readCompactLong();
                    // A time of -1 ends the page early. Its price, vol and amount have already
                    // been read, and the row itself is discarded.
                    if (time == -1) {
                        break;
                    }
                    // Every offset in the page is measured from the start time derived from the
                    // first row.
                    if (i == 0) {
                        startTimeAt09 = getStartTime(time);
                    }
                    long savedTime = time;
                    time -= startTimeAt09;
                    historyDataItem[0] = savedTime;
                    historyDataItem[1] = price;
                    historyDataItem[2] = vol;
                    historyDataItem[3] = amount;
                    historyDataItem[4] = time;
                    historyDataItem[5] = NumberUtil.entrustDisplayRows((int) Math.abs(price), yesterClosePrice);
                    tempVos.add(historyDataItem);
                    // Only priced rows with a non-negative offset can advance the boundary that
                    // removeSameData and addPushData use.
                    if (price != 0 && time >= 0 && time > this.lastHistoryIndex) {
                        this.lastHistoryIndex = time;
                    }
                    i++;
                }
                // Keeps the history rows that come before the first one whose raw time equals the
                // page's first time, then appends the page. Example: history times [a, b, c] and a
                // page starting at b give [a] followed by the page. If no time matches, the page
                // goes after all of [a, b, c].
                if (this.historyData != null) {
                    long firstTime = tempVos.get(0)[0];
                    int size = this.historyData.size();
                    int differenceIndex = size;
                    int i2 = 0;
                    while (true) {
                        if (i2 < size) {
                            if (firstTime == this.historyData.get(i2)[0]) {
                                differenceIndex = i2;
                                break;
                            }
                            i2++;
                        } else {
                            break;
                        }
                    }
                    List<long[]> tempVos3 = new ArrayList<>();
                    if (differenceIndex == size) {
                        tempVos3.addAll(this.historyData);
                    } else {
                        tempVos3.addAll(this.historyData.subList(0, differenceIndex));
                    }
                    tempVos3.addAll(tempVos);
                    this.historyData = tempVos3;
                } else {
                    this.historyData = tempVos;
                }
                // Order matters. Duplicates are trimmed against the new boundary, then the bounds
                // are rebuilt from history. resetPushData must still see the position this reply
                // answered, before that position is replaced by nextPosition.
                removeSameData();
                resetMaxAndMin();
                resetPushData();
                this.position = nextPosition;
                rd.close();
                return true;
            }
        } catch (Exception e) {
            rd.close();
            return false;
        } catch (Throwable th) {
            rd.close();
            throw th;
        }
        rd.close();
        return true;
    }

    /**
     * Recomputes column 5 of every stored row once stockVo reports a nonzero previous close after
     * a parse saw zero; otherwise it does nothing. Clearing the flag first makes it run once for
     * each such gap.
     */
    public void processEmptyClosePrice() {
        int yesterClosePrice;
        if (this.emptyClosePrice && (yesterClosePrice = this.stockVo.getCp()) != 0) {
            this.emptyClosePrice = false;
            List<long[]> list = this.historyData;
            if (list != null) {
                for (long[] historyDataItem : list) {
                    if (historyDataItem != null) {
                        historyDataItem[5] = NumberUtil.entrustDisplayRows((int) Math.abs(historyDataItem[1]), yesterClosePrice);
                    }
                }
            }
        }
    }

    /**
     * Takes a seconds timestamp and sets Calendar fields 10, 12 and 13 (HOUR, MINUTE, SECOND) to
     * 9, 15 and 0 in GMT+8; times below 1 give -1. Example: 09:20:30 becomes 09:15:00, so that
     * row's offset is 330. HOUR is the 12-hour field, so the AM/PM half of the input is kept.
     */
    private long getStartTime(long time) {
        if (time < 1) {
            return -1;
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.setTimeInMillis(time * 1000);
        cal.set(10, 9);
        cal.set(12, 15);
        cal.set(13, 0);
        return cal.getTimeInMillis() / 1000;
    }

    /**
     * Drops push rows up to and including the last one whose offset [4] is at or before
     * lastHistoryIndex. Example: a boundary of 300 and push offsets [240, 300, 360] leave [360].
     * Nothing changes while no boundary exists.
     */
    private void removeSameData() {
        List<long[]> list = this.pushData;
        if (list != null && this.lastHistoryIndex >= 0) {
            int size = list.size();
            int sameDataIndex = -1;
            for (int i = 0; i < size; i++) {
                if (this.pushData.get(i)[4] <= this.lastHistoryIndex) {
                    sameDataIndex = i;
                }
            }
            if (sameDataIndex != -1) {
                if (sameDataIndex == size - 1) {
                    this.pushData.clear();
                } else {
                    this.pushData = this.pushData.subList(sameDataIndex + 1, size);
                }
            }
        }
    }

    /**
     * Empties the push list, creating it if absent, when the reply answered position 0 with sign
     * 1.
     */
    private void resetPushData() {
        if (this.position == 0 && this.sign == 1) {
            List<long[]> list = this.pushData;
            if (list == null) {
                this.pushData = new ArrayList();
            } else {
                list.clear();
            }
        }
    }

    /**
     * Accepts a row only while no history boundary exists or the row's offset [4] lies past it;
     * other rows are ignored. minPrice is seeded from the first row while both bounds are zero,
     * because compare only lowers the minimum and a zero minimum would never move. maxVolume is
     * 1.1 times the sum of the two volume maxima; for example, 1000 + 500 gives 1650.
     */
    public void addPushData(long[] pushDataItem) {
        long j = this.lastHistoryIndex;
        if (j == -1 || (j >= 0 && pushDataItem[4] > j)) {
            if (this.pushData == null) {
                this.pushData = new ArrayList();
            }
            if (this.maxPrice == this.minPrice && this.minPrice == 0) {
                this.minPrice = Math.abs(pushDataItem[1]);
            }
            this.pushData.add(pushDataItem);
            compare(Math.abs(pushDataItem[1]), pushDataItem[2], pushDataItem[3]);
            this.maxVolume = (long) (((float) (this.maxMatchVol + this.maxUnmatchVol)) * 1.1f);
        }
    }

    /**
     * Rebuilds the bounds from historyData alone. The first row seeds both price bounds and both
     * volume maxima, and later rows go through compare. If historyData is null, maxVolume stays 0.
     */
    private void resetMaxAndMin() {
        this.maxPrice = 0;
        this.minPrice = 0;
        this.maxVolume = 0;
        List<long[]> list = this.historyData;
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                long[] historyDataItem = this.historyData.get(i);
                long price = Math.abs(historyDataItem[1]);
                long vol = historyDataItem[2];
                long amount = historyDataItem[3];
                if (i == 0) {
                    this.maxPrice = price;
                    this.minPrice = price;
                    this.maxMatchVol = vol;
                    this.maxUnmatchVol = amount;
                } else {
                    compare(price, vol, amount);
                }
            }
            this.maxVolume = (long) (((float) (this.maxMatchVol + this.maxUnmatchVol)) * 1.1f);
        }
    }

    /**
     * Widens the bounds. A zero price is never taken as the minimum, so unpriced rows can't pull
     * it down.
     */
    private void compare(long price, long matchVol, long unmatchVol) {
        if (this.maxPrice < price) {
            this.maxPrice = price;
        }
        if (this.minPrice > price && price != 0) {
            this.minPrice = price;
        }
        if (this.maxMatchVol < matchVol) {
            this.maxMatchVol = matchVol;
        }
        if (this.maxUnmatchVol < unmatchVol) {
            this.maxUnmatchVol = unmatchVol;
        }
    }

    /**
     * Returns the newest push row, or null when there are none.
     */
    public long[] getLatestPushItem() {
        List<long[]> list = this.pushData;
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<long[]> list2 = this.pushData;
        return list2.get(list2.size() - 1);
    }

    public int getTotal() {
        return 601;
    }

    /**
     * True only for a displayable stock while sign is -1, that is, before any reply is read or
     * after a reply that reports -1.
     */
    public boolean canRequestMoreData() {
        String message = "canRequestMoreData: Type=" + this.stockVo.getType() + ",MarketType=" + this.stockVo.getMarketType() + ",sign=" + this.sign;
        return StockFormatUtil.isDisplayableVo(this.stockVo) && this.sign == -1;
    }

    /**
     * When a latest time is known, requests only inside 91500 to 93000 inclusive. Without one,
     * requests for sign values -1 through 2 and for no other value.
     */
    public boolean needRequest() {
        long itemTime = getLastItemPushTime();
        if (itemTime != -1) {
            return itemTime >= 91500 && itemTime <= 93000;
        }
        int i = this.sign;
        if (i == -1 || i == 0 || i == 1 || i == 2) {
            return true;
        }
        return false;
    }

    /**
     * Works like needRequest, except that without a time it shows only for sign 1 or 2.
     */
    public boolean needShow() {
        long itemTime = getLastItemPushTime();
        if (itemTime != -1) {
            return itemTime >= 91500 && itemTime <= 93000;
        }
        int i = this.sign;
        if (i == 1 || i == 2) {
            return true;
        }
        return false;
    }

    /**
     * Uses a time in [91500, 92500) when one is known, and otherwise sign 1.
     */
    public boolean isDuringAggregateAuction() {
        long changshu = getLastItemPushTime();
        if (changshu != -1) {
            return changshu >= 91500 && changshu < 92500;
        }
        if (this.sign == 1) {
            return true;
        }
        return false;
    }

    /**
     * Uses a time in [92500, 93000) when one is known, and otherwise sign 2.
     */
    public boolean isAggregateAuctionEnd() {
        long changshu = getLastItemPushTime();
        if (changshu != -1) {
            return changshu >= 92500 && changshu < 93000;
        }
        if (this.sign == 2) {
            return true;
        }
        return false;
    }

    /**
     * Uses any time above 92500 with no upper limit, and otherwise sign 2 or 3. This overlaps
     * isAggregateAuctionEnd: 92600 satisfies both checks, while 92500 satisfies only that one.
     */
    public boolean isAfterAggregateAuction() {
        long changshu = getLastItemPushTime();
        if (changshu != -1) {
            return changshu > 92500;
        }
        int i = this.sign;
        if (i == 2 || i == 3) {
            return true;
        }
        return false;
    }

    /**
     * Prefers stockVo's push time when it exceeds 91500. Otherwise it falls back to column 0 of
     * the newest push row, or returns -1 when there are no push rows.
     */
    private long getLastItemPushTime() {
        long pushTime = this.stockVo.getPushTime();
        if (pushTime > 91500) {
            return pushTime;
        }
        List<long[]> list = this.pushData;
        if (list == null || list.size() <= 0) {
            return -1;
        }
        List<long[]> list2 = this.pushData;
        return list2.get(list2.size() - 1)[0];
    }

    /**
     * Builds a new list with history rows first and then push rows; the row arrays themselves are
     * shared, not copied.
     */
    public List<long[]> getTotalData() {
        List<long[]> temp = new ArrayList<>();
        List<long[]> list = this.historyData;
        if (list != null) {
            temp.addAll(list);
        }
        List<long[]> list2 = this.pushData;
        if (list2 != null) {
            temp.addAll(list2);
        }
        return temp;
    }

    public int getTotalSize() {
        int size = 0;
        List<long[]> list = this.historyData;
        if (list != null) {
            size = 0 + list.size();
        }
        List<long[]> list2 = this.pushData;
        if (list2 != null) {
            return size + list2.size();
        }
        return size;
    }

    public int getHistorySize() {
        List<long[]> list = this.historyData;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public long getMaxPrice() {
        return this.maxPrice;
    }

    public long getMinPrice() {
        return this.minPrice;
    }

    public long getMaxVolume() {
        return this.maxVolume;
    }
}
