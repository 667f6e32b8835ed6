package app.base.core.ui.stock.kline;

/** Block trade (大宗交易) data shown on a K-line day. */
public class DzjyInfo {

    /** 成交金额, 成交量, 当日收盘, 价格, 交易日期, 卖出方, 买入方, 折溢价比例. */
    public static class DzjyItem {
        public String cjje;
        public String cjl;
        public String drsp;
        public String jg;
        public String jyrq;
        public String mcf;
        public String mrf;
        public String zyjbl;
    }
}
