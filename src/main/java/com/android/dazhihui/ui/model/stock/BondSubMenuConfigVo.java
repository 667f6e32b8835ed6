package com.android.dazhihui.ui.model.stock;

import java.util.List;

/**
 * Gson shape of the bond market's menu config: its single-category sections (convertible bonds,
 * repos, cash bonds, each with its sub kinds) and the index shown on top of the bond page.
 */
public class BondSubMenuConfigVo {
    public List<MarketSubMenuConfigVo.SingleKind> singleKinds;
    public MarketSubMenuConfigVo.IndexItem index;

    public List<MarketSubMenuConfigVo.SingleKind> getSingleKinds() { return singleKinds; }

    public MarketSubMenuConfigVo.IndexItem getMarketIndexItem() { return index; }
}
