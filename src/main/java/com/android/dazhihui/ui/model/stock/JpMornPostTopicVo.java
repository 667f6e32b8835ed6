/*
 * Parses a JSON reply into a list of MorningPostTopicVo items plus header text: a title, a star
 * value, a summary and an error value. decode reads only the first object of the array, builds one
 * item per entry of its "data" array, then reads its "header". The setters let callers replace the
 * header text afterwards.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JpMornPostTopicVo {
    private List<MorningPostTopicVo> dataList;
    private String errorCount;
    private String star;
    private String summary;
    private String title;

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getStar() {
        return this.star;
    }

    public List<MorningPostTopicVo> getDataList() {
        return this.dataList;
    }

    public void decode(String json) {
        try {
            // Drops any text before the first "[", so "x=[{...}]" becomes "[{...}]"; if the text
            // has no "[", substring throws before dataList is reset, so the earlier list is kept.
            if (json != null && json.length() > 1) {
                json = json.substring(json.indexOf("["));
            }
            this.dataList = new ArrayList();
            JSONObject jsonObjec = new JSONArray(json).getJSONObject(0);
            JSONArray jsonArray = jsonObjec.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                MorningPostTopicVo vo = new MorningPostTopicVo();
                vo.decode(jsonArray.getJSONObject(i));
                this.dataList.add(vo);
            }
            // The header is read after the items, so a missing "header" still leaves the decoded
            // list; optString gives "" for an absent key, and "Summary" is looked up with a
            // capital S.
            JSONObject jsonHead = jsonObjec.getJSONObject("header");
            this.errorCount = jsonHead.optString("error");
            this.title = jsonHead.optString("title");
            this.star = jsonHead.optString("star");
            this.summary = jsonHead.optString("Summary");
        } catch (Exception e) {
        }
    }
}
