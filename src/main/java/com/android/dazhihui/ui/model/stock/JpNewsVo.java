package com.android.dazhihui.ui.model.stock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of the home news page (its title, order, kind and items), also used for the home
 * advert lists kept by AdManager.
 */
public class JpNewsVo {
    private String key;
    private String columnName;
    private int sort;
    /** 2 marks a web section (shown from currentUrl); other values are item lists. */
    private int dataType;
    /** 1: a news list; 2: the self-stock news view. */
    private int showVer;
    private String currentUrl;
    private final List<NewsVo> dataList = new ArrayList<>();
    private final List<NewsVo> headList = new ArrayList<>();

    public String getKey() { return key; }
    public String getColumnName() { return columnName; }
    public int getSort() { return sort; }
    public int getDataType() { return dataType; }
    public int getShowVer() { return showVer; }
    public String getCurrentUrl() { return currentUrl; }
    public void setCurrentUrl(String currentUrl) { this.currentUrl = currentUrl; }
    public List<NewsVo> getDataList() { return dataList; }
    /** Items shown as pictures at the head of the column. */
    public List<NewsVo> getHeadList() { return headList; }

    public void clear() {
        dataList.clear();
        headList.clear();
    }

    /**
     * Reads one column of the home news JSON (the keys of HomeElderNewsBean: columnname, sort,
     * showVer, dataType, items in ggMap); key is the column's key in the enclosing object.
     */
    public void decodeHome(JSONObject json, String key) {
        this.key = key;
        columnName = json.optString("columnname");
        sort = json.optInt("sort");
        dataType = json.optInt("dataType");
        showVer = json.optInt("showVer");
        clear();
        readItems(json.optJSONArray("ggMap"), dataList);
        readItems(json.optJSONArray("head"), headList);
    }

    /**
     * Reads the home advert list: a JSON array whose first object's "data" holds the adverts of
     * position "201" and of position "202"; they are added to first and second.
     */
    public void decodeAdvertising(String json, List<NewsVo> first, List<NewsVo> second) {
        try {
            JSONObject data = new JSONArray(json).getJSONObject(0).getJSONObject("data");
            readItems(data.optJSONArray("201"), first);
            readItems(data.optJSONArray("202"), second);
        } catch (Exception e) {
        }
    }

    private static void readItems(JSONArray items, List<NewsVo> into) {
        if (items == null) return;
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o == null) continue;
            NewsVo vo = new NewsVo();
            vo.decode(o);
            into.add(vo);
        }
    }
}
