package com.android.dazhihui.ui.model.stock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One news item of a home news column or of the home advert lists (see {@link JpNewsVo}).
 * The JSON keys are those of the news list service (id, title, url, img, otime, source ...).
 */
public class NewsVo {
    public String id;
    public String title;
    public String url;
    public String img;
    public String otime;
    public String source;
    public String summary;
    public String content;
    public String resType;
    public String views;
    public ArrayList<KxNewsVo.NewsStock> stock = new ArrayList<>();

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getImgUrl() { return img; }
    public String getTime() { return otime; }
    /** Where the item comes from (its source). */
    public String getOrigins() { return source; }
    public String getSummary() { return summary; }
    public String getContent() { return content; }
    public String getResType() { return resType; }
    public String getViews() { return views; }

    public void decode(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        url = json.optString("url");
        img = json.optString("img");
        otime = json.optString("otime");
        source = json.optString("source");
        summary = json.optString("summary");
        content = json.optString("content");
        resType = json.optString("resType");
        views = json.optString("views");
        stock.clear();
        JSONArray stocks = json.optJSONArray("stock");
        if (stocks != null) {
            for (int i = 0; i < stocks.length(); i++) {
                JSONObject s = stocks.optJSONObject(i);
                if (s == null) continue;
                KxNewsVo.NewsStock ns = new KxNewsVo.NewsStock();
                ns.code = s.optString("code");
                ns.name = s.optString("name");
                stock.add(ns);
            }
        }
    }
}
