package app.base.core.ui.stock.kline;

/** Margin trading (融资融券) data shown on a K-line day. */
public class RzrqInfo {

    /** 截止日期, 融券卖出量, 融券余额, 融券余量, 融资买入额, 融资余额. */
    public static class RzrqItem {
        public String jzrq;
        public String rqmcl;
        public String rqye;
        public String rqyl;
        public String rzmre;
        public String rzye;
    }
}
