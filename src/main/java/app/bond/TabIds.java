package app.bond;

import app.signing.BondPageFactory;

/** Page types (MainScreen "TAB_ID" extra) of bottom tabs that other screens open directly. */
public class TabIds {
    /** The news page, whose first sub-page lists pushed announcements; PAGE_TYPE_2 follows its slot. */
    public static int pushTabId = BondPageFactory.PAGE_TYPE_2;
}
