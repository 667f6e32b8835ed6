/*
 * Holds the title, link and time of one morning-post topic item, filled from a JSON object by
 * decode.
 */
package com.android.dazhihui.ui.model.stock;

import org.json.JSONObject;

/**
 * One item of a morning-post topic (see {@link JpMornPostTopicVo}).
 */
public class MorningPostTopicVo {
    private String title;
    private String url;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public void decode(JSONObject json) {
        title = json.optString("title");
        url = json.optString("url");
        // The time comes from the otime key; optString gives an empty string for a missing key,
        // never null.
        time = json.optString("otime");
    }
}
