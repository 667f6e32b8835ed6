package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A stock's news list: the items, and the type names (by type number) they refer to. */
public class StockNewsVo {
    private final List<StockNewItem> news = new ArrayList<>();
    private final Map<Integer, String> types = new HashMap<>();

    public List<StockNewItem> getNews() { return news; }
    public Map<Integer, String> getTypes() { return types; }
}
