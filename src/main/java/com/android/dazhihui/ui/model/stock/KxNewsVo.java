/*
 * Holds a news feed response that Gson fills from JSON, and builds the request string that asks
 * for it. getRequest makes the request for one stock code, and decode turns the reply into a
 * KxNewsVo whose data list and header carry the items, each KxItem describing one entry with its
 * images and linked stocks.
 */
package com.android.dazhihui.ui.model.stock;

import app.util.FeatureSwitches;
import com.google.gson.Gson;

import java.util.ArrayList;

public class KxNewsVo {
    public ArrayList<KxItem> data = new ArrayList<>();
    public Header header = new Header();

    public class ImageUrl {
        public String imgurl;

        public ImageUrl() {
        }
    }

    public static class NewsStock {
        public String code;
        public String name;
    }

    public static KxNewsVo decode(String json) {
        String json2 = json;
        // The response may be wrapped in a single-element JSON array.
        if (json2.startsWith("[")) {
            // Drops the first and last characters, so "[{...}]" becomes "{...}"; this relies on
            // the text ending with the matching bracket, and json must be non-null.
            json2 = json2.substring(1, json2.length() - 1);
        }
        return new Gson().fromJson(json2, KxNewsVo.class);
    }

    public static String getRequest(String stockCode) {
        // Wraps one request object in a JSON array with a fixed service value, the FeatureSwitches
        // flag as dealer, and a key made of a fixed prefix, a slash and stockCode.
        return "[{\"header\":{\"service\":\"110\",\"dealer\":\"" + FeatureSwitches.getFlag()
                + "\"},\"data\":{\"key\":\"1100002/" + stockCode + "\"}}]";
    }

    public static class Header {
        public String error;
        public ArrayList<KxItem> bigImgNews = new ArrayList<>();
        public String key;
        public String next;
        public String prev;
        public String serverTime;
        public String service;
    }

    public static class KxItem {
        public AdvertVo.AdvertData advertData;
        public int imageType;
        public ArrayList<ImageUrl> imgList;
        public String[] imgpx;
        public String[] imgs;
        public String otime;
        public ArrayList<NewsStock> stock;
        public String summary;
        public String title;
        public String type;
        public String views;
        public String id;
        public String url;
        public String img;
        public String source;
        public String advTypeShare;
        public String resType;
        public int countid;
        public boolean isAdvert = false;
    }
}
