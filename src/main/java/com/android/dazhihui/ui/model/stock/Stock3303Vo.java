/*
 * Stores (time, volume, amount) points decoded into a `SparseArray` keyed by time and aligns them
 * to the stock's K-line rows. `decode(byte[])` reads the points and then always calls `update`,
 * even on failure. `update` builds an array at the same indexes as `getKData()` by matching each
 * row's first column against the stored times. `getItem` reads that array and returns one shared
 * empty `Item` wherever no point exists. In debug mode, with the static `generate` flag, random
 * points are derived from the K data when none were decoded.
 */
package com.android.dazhihui.ui.model.stock;

import android.util.SparseArray;

import app.core.ThemeManager;
import app.net.request.ByteReader;

import java.util.Random;

public class Stock3303Vo {
    public static boolean generate;
    public String tag = "KeChuang";
    private StockVo stockVo;

    private int count;
    private int time;
    private SparseArray<Item> items;
    private Item[] array;
    private Item EMPTY = new Item();

    public Stock3303Vo(StockVo stockVo) {
        this.stockVo = stockVo;
        generateTestData();
    }

    /**
     * The stored points are replaced only when count is positive; a zero count keeps the previous
     * points.
     */
    private void decode(ByteReader reader) {
        count = reader.readShort();
        {
            String msg = "3303 count:" + count;
        }
        if (count > 0) {
            if (items == null) {
                items = new SparseArray<>();
            } else {
                items.clear();
            }
            for (int i = 0; i < count; i++) {
                Item item = new Item();
                item.time = reader.readInt();
                item.volume = reader.readCompactLong();
                item.amount = reader.readCompactLong();
                items.put(item.time, item);
                {
                    item.toString();
                }
            }
        }
        generateTestData();
    }

    private void generateTestData() {
        if (!generate) {
            return;
        }
        if (!ThemeManager.getInstance().isDebugMode()) {
            return;
        }
        // Real decoded data suppresses test data.
        if (count != 0) {
            return;
        }
        int[][] data = stockVo.getKData();
        long[] amounts = stockVo.getKAmountData();
        long[] vols = stockVo.getKVolData();
        if (data == null || amounts == null || vols == null) {
            return;
        }
        int size = data.length;
        int start;
        Random r = new Random(System.currentTimeMillis());
        // Each bound drawn from `nextInt(size)` is at most size-1, and the loop only continues
        // while `start` is below that bound, so `data[start]` stays in range.
        start = r.nextInt(size);
        while (true) {
            // 每次循环都重新取随机的结束下标
            if (!(start < r.nextInt(size))) {
                break;
            }
            Item item = new Item();
            item.time = data[start][0];
            item.amount = (long) (amounts[start] * r.nextFloat());
            item.volume = (long) (vols[start] * r.nextFloat());
            // items is created here if no earlier decode has created it.
            if (items == null) {
                items = new SparseArray<>();
            }
            items.put(item.time, item);
            start++;
        }
    }

    /****************************************** public method ******************************************/

    public void clear() {
        // Dropping `array` makes every `getItem` return `EMPTY` until `update` runs again.
        this.count = 0;
        this.time = 0;
        if (items != null) {
            items.clear();
        }
        array = null;
    }

    /**
     * 下标时间cout
     */
    public int getCount() {
        // Returns the count from the last decode, which may differ from the number of stored
        // points.
        return count;
    }

    /**
     * item
     */
    public Item getItem(int index) {
        // The same `EMPTY` object is returned for every missing slot, so any change made to it
        // shows up in all of them.
        if (array == null || index >= array.length || array[index] == null) {
            return EMPTY;
        }
        return this.array[index];
    }

    public SparseArray<Item> getItems() {
        return items;
    }

    public int getTime() {
        return time;
    }

    /**
     * 直接设置items
     */
    public void setItems(SparseArray<Item> items) {
        this.items = items;
    }

    /**
     * 解析ByteReader读取的数据
     */
    public boolean decode(byte[] data) {
        boolean ret = false;
        ByteReader reader = new ByteReader(data);
        try {
            decode(reader);
            ret = true;
        } catch (Exception e) {
        }
        reader.close();
        update();
        return ret;
    }

    /**
     * For example, K times 930, 931 and 932 with a stored point at 931 give [null, point, null].
     * The array is reallocated only when the K length changes; otherwise every slot is
     * overwritten.
     */
    public void update() {
        int[][] data = stockVo.getKData();
        if (data == null || items == null) {
            return;
        }
        if (array == null || array.length != data.length) {
            array = new Item[data.length];
        }
        for (int i = 0; i < data.length; i++) {
            array[i] = items.get(data[i][0]);
        }
    }

    /**
     * item
     */
    public class Item {
        public int time;
        public long amount;
        public long volume;

        public long getAmount() {
            return amount;
        }

        public long getVolume() {
            return volume;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setVolume(long volume) {
            this.volume = volume;
        }

        @Override
        public String toString() {
            return "3303 {time:" + time + ",volume:" + volume + ",amount:" + amount + "}";
        }
    }

}
