/*
 * Keeps the tick-by-tick deal rows of one stock in two parts: history rows decoded from server
 * packets and stored by absolute position, and rows pushed live through addMinDealData. The
 * private parse decodes a packet into a Data2941 chunk. The public parse, handleLatestHistory and
 * handleGapHistory then either store that chunk through saveHistory or hold it in latestHistory. A
 * chunk is held when it starts beyond the last stored position, and stays held until the missing
 * rows arrive. The position field tracks the earliest stored start, with -1 meaning nothing
 * loaded, and drives canRequestMoreData and getNextPosition, while the counting methods add the
 * totals of the stock's Stock3320Vo when it is displayable.
 */
package com.android.dazhihui.ui.model.stock;

import android.util.SparseArray;

import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteReader;
import app.util.PriceFormatter;
import app.util.StockFormatUtil;
import app.quote.util.NumberUtil;
import app.core.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class StockHistoryDealDetailVo {
    public static final String TAG = "MinDetail";
    /**
     * Pending chunk that starts after a gap in historyArray; null when no gap is open. getGapStart
     * and getGapCount describe the gap from it.
     */
    private Data2941 latestHistory;
    /**
     * Start of the earliest chunk stored through parse or handleLatestHistory; -1 after clear.
     */
    private int position;
    /**
     * Push rows received since the last clear, handleLatestHistory or updateHistory, kept so
     * updateHistory can rebuild pushData once a gap closes.
     */
    private final List<int[]> tmpPush = new ArrayList<>();
    private final StockVo stockVo;
    private LookFace lookFace = ThemeManager.getInstance().getLookFace();
    private final List<int[]> pushData;
    private final List<int[]> historyData;
    /**
     * Rows keyed by absolute position; SparseArray keeps keys sorted, so historyData rebuilt from
     * it is ordered by position and a repeated position overwrites the older row.
     */
    private final SparseArray<int[]> historyArray;

    public static class ParseResult {
        public boolean haveData;
        public boolean haveGap;
    }

    /**
     * A run of consecutive rows starting at position; data index i belongs to position + i.
     */
    public static class Data2941 {
        public final List<int[]> data;
        public final int position;

        public Data2941(int position, List<int[]> data) {
            this.position = position;
            this.data = data;
        }

        /**
         * Merges an earlier chunk in front of this one. A chunk starting later replaces this one
         * outright, and one ending before this.position leaves this unchanged. Otherwise only the
         * rows before this.position are taken: for this at 100 with 10 rows and other at 90 with
         * 15 rows, rows 0 to 9 of other are prepended, giving a chunk at 90 with 20 rows.
         */
        public Data2941 add(int otherPosition, List<int[]> otherData) {
            if (otherPosition > this.position) {
                return new Data2941(otherPosition, otherData);
            }
            if (otherData.size() + otherPosition < this.position) {
                return this;
            }
            List<int[]> newData = new ArrayList<>(otherData.subList(0, this.position - otherPosition));
            newData.addAll(this.data);
            return new Data2941(otherPosition, newData);
        }
    }

    public StockHistoryDealDetailVo(StockVo stockVo) {
        this.stockVo = stockVo;
        this.pushData = new ArrayList();
        this.historyData = new ArrayList();
        this.historyArray = new SparseArray<>();
        clear();
    }

    /**
     * History requests start only once the stock already holds at least 20 minute deal rows;
     * getNextPosition returns -1 below that.
     */
    private boolean needRequestHistoryData() {
        return this.stockVo.getMinDealData().size() >= 20;
    }

    /**
     * Rows before position can still be requested; at 0 the first row is loaded and at -1 nothing
     * is.
     */
    public boolean canRequestMoreData() {
        new StringBuilder().append("canRequestMoreData: stockVo.getMinDealData().size()=").append(this.stockVo.getMinDealData().size()).append(",position:").append(this.position).append(",historyData:").append(this.historyData == null ? "null" : "size()=" + this.historyData.size()).toString();
        return this.position > 0;
    }

    /**
     * Writes each row at startPosition + i, then rebuilds historyData from every key in ascending
     * order, so chunks arriving in any order end up sorted.
     */
    private void saveHistory(int startPosition, List<int[]> data) {
        new StringBuilder().append("saveHistory history: position=").append(startPosition).append(",count:").append(data.size()).toString();
        for (int i = 0; i < data.size(); i++) {
            this.historyArray.put(startPosition + i, data.get(i));
        }
        List<int[]> newData = new ArrayList<>();
        for (int i = 0; i < this.historyArray.size(); i++) {
            newData.add(this.historyArray.valueAt(i));
        }
        this.historyData.clear();
        this.historyData.addAll(newData);
    }

    /**
     * Reads a tag byte, an int start position and a short row count. Then, per row, it reads an
     * int time, an int price carrying a flag in its sign bit, an int stored in item[2] and, when
     * tag is 1, one more int that is skipped. Each row becomes int[5]: time, price, the third int,
     * a value from NumberUtil.entrustDisplayRows that changeColor later converts, and one of two
     * fixed colour constants. Any exception while reading returns null, which the public parse
     * reports as haveData false.
     */
    private Data2941 parse(byte[] data) {
        ByteReader reader = new ByteReader(data);
        List<int[]> minDealData = new ArrayList<>();
        Data2941 data2941 = null;
        try {
            int tag = reader.readByteSafe();
            int startPosition = reader.readInt();
            int total = reader.readShort();
            new StringBuilder().append("parse  tag=").append(tag).append(",position=").append(startPosition).append(",num=").append(total).toString();
            String.format("position:%d,num:%d,lastPosition:%d", new Object[]{Integer.valueOf(startPosition), Integer.valueOf(total), Integer.valueOf(this.position)});
            StringBuilder log = new StringBuilder("DebugMinDetail  ");
            log.append("position:").append(startPosition).append(",total:").append(total);
            boolean isNewOutline = this.stockVo.isNewMarket();
            for (int i = 0; i < total; i++) {
                int[] item = new int[5];
                int time = reader.readInt();
                if (isNewOutline) {
                    // For new-market stocks the time field is scaled down by 100 before storing.
                    time /= 100;
                }
                // priceFly carries both the price and a flag; fly below is 0 or -1 because >> 31
                // copies the sign bit into every bit.
                int priceFly = reader.readInt();
                // the top bit is a direction flag that picks the row colour
                int fly = priceFly >> 31;
                int price = Functions.f1(priceFly);
                int xs = reader.readInt();
                // Tag 1 rows carry a fourth int that is read only to keep the reader aligned with
                // the next row.
                if (tag == 1) {
                    reader.readInt();
                }
                item[0] = time;
                item[1] = price;
                item[2] = xs;
                String.format("time:%d,price:%d,vol:%d", new Object[]{Integer.valueOf(time), Integer.valueOf(price), Integer.valueOf(xs)});
                item[3] = NumberUtil.entrustDisplayRows(price, this.stockVo.getCp());
                if (fly == 0) {
                    item[4] = -11753174;
                } else {
                    item[4] = -1099463;
                }
                minDealData.add(item);
                if (i == 0 || i == total - 1) {
                    log.append(",i:").append(i).append("time:").append(time).append(",price:").append(price).append(",xs:").append(xs).append(",sign:").append(fly);
                }
            }
            reader.close();
            data2941 = new Data2941(startPosition, minDealData);
        } catch (Exception e) {
        }
        // Records the theme face in use when rows were built, so changeColor can tell whether
        // their colours need converting.
        this.lookFace = ThemeManager.getInstance().getLookFace();
        return data2941;
    }

    /**
     * Runs PriceFormatter.convertColor on item[3] of every history and push row, but only when the
     * current theme face differs from the one recorded at the last parse.
     */
    public void changeColor() {
        LookFace face = ThemeManager.getInstance().getLookFace();
        if (face != this.lookFace) {
            if (!this.historyData.isEmpty()) {
                for (int[] item : this.historyData) {
                    item[3] = PriceFormatter.convertColor(face, item[3]);
                }
            }
            if (!this.pushData.isEmpty()) {
                for (int[] item : this.pushData) {
                    item[3] = PriceFormatter.convertColor(face, item[3]);
                }
            }
        }
    }

    /**
     * The same row also goes into tmpPush so it survives updateHistory replacing pushData.
     */
    public void addMinDealData(int[] data) {
        this.pushData.add(data);
        tmpPush.add(data);
    }

    /**
     * Resets to the no-history state: position -1, all row lists empty and the stock's store flag
     * off. The constructor runs it too.
     */
    public void clear() {
        this.position = -1;
        this.historyData.clear();
        this.historyArray.clear();
        this.pushData.clear();
        tmpPush.clear();
        this.stockVo.setStoreMinDealData(false);
    }

    /**
     * Decodes a packet and stores it. With needHandleGap the chunk goes through handleGapHistory,
     * and haveGap reports whether it was held back. Otherwise it is stored directly, position is
     * set to its start and, if clear is set, live rows are dropped. A packet that fails to decode
     * leaves all state untouched.
     */
    public ParseResult parse(byte[] data, boolean clear, boolean needHandleGap) {
        Data2941 d = parse(data);
        ParseResult parseResult = new ParseResult();
        if (d != null) {
            parseResult.haveData = true;
            if (needHandleGap) {
                parseResult.haveGap = handleGapHistory(d.position, d.data);
            } else {
                saveHistory(d.position, d.data);
                if (clear) {
                    this.pushData.clear();
                    tmpPush.clear();
                }
                this.position = d.position;
                parseResult.haveGap = false;
            }
        }
        return parseResult;
    }

    /**
     * True when history reaches position 0, or when nothing has been loaded but push rows exist.
     */
    public boolean haveAllHistoryData() {
        return this.position == 0 || (this.position == -1 && this.pushData.size() > 0);
    }

    /**
     * When the stock's 3320 data is displayable, its total size is added unless history exists but
     * does not yet reach the start; during an aggregate auction only that total is used. Example:
     * total 30, no history and 5 push rows give 35; with 40 history rows at position 12 it gives
     * 45.
     */
    public int getDataCount() {
        if (StockFormatUtil.isDisplayableVo(this.stockVo)) {
            Stock3320Vo vo = this.stockVo.getStock3320Vo();
            if (vo.isDuringAggregateAuction()) {
                return vo.getTotalSize();
            }
            if (this.historyData.isEmpty()) {
                return vo.getTotalSize() + this.pushData.size();
            }
            if (haveAllHistoryData()) {
                return vo.getTotalSize() + this.historyData.size() + this.pushData.size();
            }
            return this.historyData.size() + this.pushData.size();
        }
        return this.historyData.size() + this.pushData.size();
    }

    /**
     * Mirrors getDataCount without push rows, using the 3320 history size during an auction and
     * its total size when no history is loaded.
     */
    public int getHistoryDataCount() {
        if (StockFormatUtil.isDisplayableVo(this.stockVo)) {
            Stock3320Vo vo = this.stockVo.getStock3320Vo();
            new StringBuilder().append("getHistoryDataCount: isDuringAggregateAuction:").append(vo.isDuringAggregateAuction()).append(",3320  HistorySize").append(vo.getHistorySize()).toString();
            if (vo.isDuringAggregateAuction()) {
                return vo.getHistorySize();
            }
            new StringBuilder().append("getHistoryDataCount:  historyData size:").append(this.historyData.size()).toString();
            if (this.historyData.isEmpty()) {
                new StringBuilder().append("getHistoryDataCount:  push size:").append(this.pushData.size()).append(",getMinDealData size:").append(this.stockVo.getMinDealData().size()).toString();
                return this.stockVo.getStock3320Vo().getTotalSize();
            }
            new StringBuilder().append("getHistoryDataCount:  position :").append(this.position).append(",3320 total:").append(this.stockVo.getStock3320Vo().getTotalSize()).toString();
            if (haveAllHistoryData()) {
                return this.stockVo.getStock3320Vo().getTotalSize() + this.historyData.size();
            }
            return this.historyData.size();
        }
        return this.historyData.size();
    }

    /**
     * Returns the start to request next: -1 below the 20-row threshold, 0 when no history is
     * stored, otherwise the current earliest position.
     */
    public int getNextPosition() {
        if (!needRequestHistoryData()) {
            return -1;
        }
        if (this.historyData.isEmpty()) {
            return 0;
        }
        return this.position;
    }

    /**
     * With no stored history, push rows count as history only when the 3320 data is displayable
     * and reports a history size above 0.
     */
    public boolean haveHistoryData() {
        if (this.historyData.size() > 0) {
            return true;
        }
        if (this.pushData.size() <= 0 || !StockFormatUtil.isDisplayableVo(this.stockVo)) {
            return false;
        }
        if (this.stockVo.getStock3320Vo().getHistorySize() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Number of positions missing between the last stored key and the pending chunk: last key 49
     * and latestHistory at 60 give 10, for positions 50 to 59.
     */
    public int getGapCount() {
        if (this.latestHistory == null || this.historyArray.size() <= 0) {
            return 0;
        }
        return (this.latestHistory.position - this.historyArray.keyAt(this.historyArray.size() - 1)) - 1;
    }

    public int getGapStart() {
        return this.latestHistory != null ? this.latestHistory.position : -1;
    }

    /**
     * Stores the pending chunk once the gap is filled and replaces pushData with the push rows
     * received since, dropping older push rows.
     */
    private void updateHistory() {
        if (this.latestHistory != null) {
            saveHistory(this.latestHistory.position, this.latestHistory.data);
            this.latestHistory = null;
            this.pushData.clear();
            this.pushData.addAll(tmpPush);
            tmpPush.clear();
        }
    }

    /**
     * A gap exists when stored rows end at a key above 0 and the chunk starts more than one past
     * it. Such a chunk is kept in latestHistory, merged with any pending one, instead of being
     * stored. When nothing is stored or the last key is 0, no gap is reported.
     */
    private boolean haveGap(int startPosition, List<int[]> data) {
        int endPosition = this.historyArray.size() > 0 ? this.historyArray.keyAt(this.historyArray.size() - 1) : -1;
        boolean haveGap = endPosition > 0 && startPosition > endPosition + 1;
        if (haveGap) {
            if (this.latestHistory == null) {
                this.latestHistory = new Data2941(startPosition, data);
            } else {
                this.latestHistory = this.latestHistory.add(startPosition, data);
            }
        }
        new StringBuilder().append("haveGap history: position=").append(startPosition).append(",count:").append(data.size()).append(",gap:").append(haveGap).toString();
        return haveGap;
    }

    /**
     * Starts a fresh gap check by discarding any pending chunk. A chunk without a gap is stored,
     * sets position only if none was set, and clears pushData; tmpPush is emptied whether or not
     * there is a gap.
     */
    public boolean handleLatestHistory(int startPosition, List<int[]> data) {
        new StringBuilder().append("handleLatestHistory history: position=").append(startPosition).append(",count:").append(data.size()).toString();
        this.latestHistory = null;
        boolean hasGap = haveGap(startPosition, data);
        if (!hasGap) {
            if (this.position == -1) {
                this.position = startPosition;
            }
            saveHistory(startPosition, data);
            this.pushData.clear();
        }
        tmpPush.clear();
        return hasGap;
    }

    /**
     * Unlike handleLatestHistory it keeps the pending chunk, so held chunks accumulate; a chunk
     * that joins the stored rows is saved, and then updateHistory writes the pending one too.
     */
    public boolean handleGapHistory(int startPosition, List<int[]> data) {
        new StringBuilder().append("handleGapHistory history: position=").append(startPosition).append(",count:").append(data.size()).toString();
        boolean hasGap = haveGap(startPosition, data);
        if (!hasGap) {
            saveHistory(startPosition, data);
            updateHistory();
        }
        return hasGap;
    }

    /**
     * Returns the internal list itself, so callers see later rebuilds and changeColor updates.
     */
    public List<int[]> getHistoryData() {
        return this.historyData;
    }

    public List<int[]> getPushData() {
        return this.pushData;
    }
}
