package com.android.dazhihui.ui.delegate.screen.otc;

/**
 * Subscribe (16385), purchase (16386) or redeem (16387) entry of the older OTC menu ("screenId"):
 * lists the OTC products (function 12692) to pick the one to trade. Also holds the items parsed
 * from the \u0002-separated agreement, book and contract lists that the entrust screens show.
 */
public class OtcEntrust extends OtcQuery {

    @Override
    public int queryCategory() {
        return 12692;
    }

    /** An agreement to sign before a wealth-product order: name, id, type, url. */
    public static class AgreementItem {
        public String name;
        public String id;
        public String type;
        public String url;
    }

    /** A document of an order to read: title, serial number, type, url. */
    public static class BookItem {
        public String title;
        public String serialNo;
        public String type;
        public String url;
    }

    /** A product contract: name, code, type, url. */
    public static class ContractInfo {
        public String name;
        public String code;
        public String type;
        public String url;
    }
}
