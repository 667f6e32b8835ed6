package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * Trading-seat data (成交回报 / 龙虎榜) shown on a K-line day: the amount unit and one entry per
 * news item, each with the seats that bought and sold.
 */
public class KLineCjhbVo {
    /** 单位 of the buy and sell amounts. */
    public String dw;
    public List<CjhbItem> items;

    public String getDw() {
        return dw;
    }

    public List<CjhbItem> getItems() {
        return items;
    }

    /** One listing: its news id, 截止日期, reason (涨跌幅 name and value) and the seats. */
    public static class CjhbItem {
        public String newsid;
        public String jzrq;
        public String zdfname;
        public String zdfvalue;
        public List<MinData> minDataItems;
    }

    /** One seat: 营业部名称, 买入金额, 卖出金额. */
    public static class MinData {
        public String yybmc;
        public String mrje;
        public String mcje;
    }
}
