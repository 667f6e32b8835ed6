/*
 * Holds one after-hours snapshot for a stock: order total, market state and, when the state is 'T'
 * or 'E', price, volume, amount, best bid and ask, deal count and cancelled amounts and volumes.
 * `decode(byte[])` reads the payload, calls `stockVo.setKeChuangPoint`, and, in state 'T', writes
 * the best ask or bid into rows 4 and 5 of the stock's ten-row table `keChuangPanHouFiveRange`.
 * Display getters turn zero into "--". The static `generate` and `testState` fields alter the
 * decoded data, but only in debug mode.
 */
package com.android.dazhihui.ui.model.stock;

import app.core.ThemeManager;
import app.net.request.ByteReader;
import app.util.PriceFormatter;
import app.util.StockClassifier;
import app.base.core.view.margin.ui.PriceHelper;

import java.util.Random;

public class Stock3302Vo {
    public String tag = "KeChuang";
    public StockVo stockVo;
    public static boolean generate;
    /**
     * When non-zero and in debug mode, this replaces the decoded state after the payload has been
     * read.
     */
    public static char testState;
    private short total;
    private char state;
    private long price;
    private long volume;
    private long amount;
    private long buyPrice;
    private long buyVolume;
    private long sellPrice;
    private long sellVolume;
    private long chengJiao;

    public long sellCancelAmount;
    public long buyCancelAmount;
    private long buyCancelVolume;
    private long sellCancelVolume;

    public Stock3302Vo(StockVo stockVo) {
        this.stockVo = stockVo;
        generateTestData();
    }

    /**
     * Leaves `stockVo` null, so it must be assigned through the public field before
     * `decode(byte[])` or the amount getters are used.
     */
    public Stock3302Vo() {

    }

    public void decode(ByteReader reader) {
        clear();
        total = (short) reader.readShort();
        // The detail fields are present only for states 'T' and 'E'; for other states they stay at
        // the zeros set by `clear`.
        state = (char) reader.readByteSafe();
        {
            String msg = "3302 total:" + total + ",state:" + state;
        }
        if (state == 'T' || state == 'E') {
            price = PriceHelper.parsePrice(reader.readInt());
            volume = reader.readCompactLong();
            amount = reader.readCompactLong();
            buyPrice = reader.readUnsignedInt();
            buyVolume = reader.readUnsignedInt();
            sellPrice = reader.readUnsignedInt();
            sellVolume = reader.readUnsignedInt();
            chengJiao = reader.readUnsignedInt();
			buyCancelVolume = reader.readUnsignedInt();
			buyCancelAmount = reader.readCompactLong();
			sellCancelVolume = reader.readUnsignedInt();
			sellCancelAmount = reader.readCompactLong();
        }
        // The override is applied after reading, so the bytes consumed still follow the real
        // state.
        if (testState != 0 && ThemeManager.getInstance().isDebugMode()) {
            state = testState;
        }
        generateTestData();
    }

    /**
     * Only one side is filled: row 4 gets the ask when the sell volume is non-zero, otherwise row
     * 5 gets the bid. All other rows get zero price and volume. The table is reused, or created as
     * 10 by 3 if the stock has none. Column 2 receives each row's price color relative to `getCp`.
     * For example, a buy volume of 300 with unit 100 under `hasBit5Vo` stores 30000 in row 5.
     */
    private void setAfterHoursTrading() {

        // 盘后交易的卖一和买一，放在下标4、5的档位
        if (isAfterHoursTrading()) {
            int[][] data = stockVo.keChuangPanHouFiveRange;
            if (data == null) {
                data = new int[10][3];
            }

            int cp = stockVo.getCp();

            // Clears rows i and 9-i together, so five passes cover all ten rows.
            for (int i = 0; i < 5; i++) {
                data[i][0] = 0;
                data[i][1] = 0;
                data[9 - i][0] = 0;
                data[9 - i][1] = 0;
            }
            if (sellVolume != 0) {
                data[4][0] = (int) sellPrice;
                if (StockClassifier.hasBit5Vo(stockVo)) {
                    data[4][1] = ((int) sellVolume) * stockVo.getUnit();
                } else {
                    data[4][1] = (int) sellVolume;
                }
            } else if (buyVolume != 0) {
                data[5][0] = (int) buyPrice;
                if (StockClassifier.hasBit5Vo(stockVo)) {
                    data[5][1] = ((int) buyVolume) * stockVo.getUnit();
                } else {
                    data[5][1] = (int) buyVolume;
                }
            }
            for (int i = 0; i < 10; i++) {
                data[i][2] = PriceHelper.getPriceColor(data[i][0], cp);
            }
            stockVo.keChuangPanHouFiveRange = data;
        }
    }

    /**
     * 返回盘面位置点
     */
    public int getPrice() {
        return (int) price;
    }

    /**
     * 成交量
     */
    public long getVolume() {
        return volume;
    }

    /**
     * 成交额
     */
    public long getAmount() {
        return amount;
    }

    /**
     * 买量
     */
    public long getBuyVolume() {
        return buyVolume;
    }

    /**
     * 卖量
     */
    public long getSellVolume() {
        return sellVolume;
    }

    public String getChengJiao() {
        return chengJiao == 0 ? "--" : String.valueOf(chengJiao);
    }

    public String getBuyCancelAmount() {
		// The cancelled amount is multiplied by the stock's unit before formatting.
		return buyCancelAmount == 0 ? "--" : PriceFormatter.formatText(String.valueOf(buyCancelAmount * StockVo.getUnit(stockVo)), true);
    }

    public String getBuyCancelVolume() {
        return buyCancelVolume == 0 ? "--" : String.valueOf(buyCancelVolume);
    }

    public String getSellCancelAmount() {
		return sellCancelAmount == 0 ? "--" : PriceFormatter.formatText(String.valueOf(sellCancelAmount * StockVo.getUnit(stockVo)), true);
    }

    public String getSellCancelVolume() {
        return sellCancelVolume == 0 ? "--" : String.valueOf(sellCancelVolume);
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setBuyCancelAmount(long subBuyAmount) {
        this.buyCancelAmount = subBuyAmount;
    }

    public void setBuyCancelVolume(long subBuyVolume) {
        this.buyCancelVolume = subBuyVolume;
    }

    public void setBuyPrice(long buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setBuyVolume(long buyVolume) {
        this.buyVolume = buyVolume;
    }

    public void setChengJiao(long chengJiao) {
        this.chengJiao = chengJiao;
    }

    public void setSellCancelAmount(long subSellAmount) {
        this.sellCancelAmount = subSellAmount;
    }

    public void setSellCancelVolume(long subSellVolume) {
        this.sellCancelVolume = subSellVolume;
    }

    public void setSellPrice(long sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSellVolume(long sellVolume) {
        this.sellVolume = sellVolume;
    }

    public void setTotal(short total) {
        this.total = total;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    /**
     * 总订单数
     */
    public int getTotal() {
        // Negative totals read as 0, for example -1 becomes 0.
        return total < 0 ? 0 : (int) total;
    }

    /**
     * 市场状态
     */
    public String getState() {
        // Any state other than 'T' or 'E', including 0 before any decode, gives the not-started
        // label.
        switch (state) {
            case 'T':
                return "盘后交易";
            case 'E':
                return "盘后结束";
            default:
                return "盘后未开始";
        }
    }

    /**
     * 判断市场是否处于盘后交易状态
     *
     * @return state == 'T'：盘后交易
     */
    public boolean isAfterHoursTrading() {
        return state == 'T';
    }

    /**
     * 判断是否需要盘后交易数据：state == 'T' || state == 'E'
     * 否则无效数据
     */
    public boolean needAfterHoursTradingData() {
        return state == 'T' || state == 'E';
    }

    /**
     * Resets only price through sell volume; the deal count and the cancel amounts and volumes
     * keep their last decoded values.
     */
    public void clear() {
        price = 0;
        volume = 0;
        amount = 0;
        buyPrice = 0;
        buyVolume = 0;
        sellPrice = 0;
        sellVolume = 0;
    }

    public boolean decode(byte[] data) {
        boolean ret = false;
        ByteReader reader = new ByteReader(data);
        // `ret` is set before `setKeChuangPoint` and `setAfterHoursTrading` run, so an exception
        // from either is swallowed and `true` is still returned.
        try {
            decode(reader);
            ret = true;
            stockVo.setKeChuangPoint();

            // 盘后交易的卖一和买一，放在下标4、5的档位
            setAfterHoursTrading();

        } catch (Exception e) {
        }
        reader.close();
        return ret;
    }

    //************************************* Test Method *************************************
    private void generateTestData() {
        if (!generate) {
            return;
        }
        if (!ThemeManager.getInstance().isDebugMode()) {
            return;
        }
        if (total != 0) {
            return;
        }
        Random r = new Random(System.currentTimeMillis());
        total = 25;
        state = 'T';
        price = (long) (r.nextFloat() * stockVo.getZxj());
        volume = r.nextInt(1000000);
        amount = r.nextInt(1000000);
        buyPrice = (long) (r.nextFloat() * stockVo.getZxj());
        buyVolume = r.nextInt(1000000);
        sellPrice = (long) (r.nextFloat() * stockVo.getZxj());
        sellVolume = r.nextInt(1000000);
    }
}
