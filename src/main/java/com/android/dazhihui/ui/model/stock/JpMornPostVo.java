/*
 * Parses a JSON reply into a list of MorningPostVo items and an error value taken from the
 * "header" of the array's first object.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JpMornPostVo {
    private List<MorningPostVo> dataList;
    private String errorCount;

    public List<MorningPostVo> getDataList() {
        return this.dataList;
    }

    /**
     * Cuts the text at its first "[", builds one MorningPostVo per "data" entry, then reads
     * "header"; any exception ends decoding silently and keeps the items added so far.
     */
    public void decode(String json) {
        try {
            if (json != null && json.length() > 1) {
                json = json.substring(json.indexOf("["));
            }
            this.dataList = new ArrayList();
            JSONArray jsonArray = new JSONArray(json);
            JSONObject jsonObjec = jsonArray.getJSONObject(0);
            JSONArray jsonOtherArray = jsonObjec.getJSONArray("data");
            for (int i = 0; i < jsonOtherArray.length(); i++) {
                MorningPostVo vo = new MorningPostVo();
                vo.decode(jsonOtherArray.getJSONObject(i));
                this.dataList.add(vo);
            }
            JSONObject jsonObjHead = jsonObjec.getJSONObject("header");
            this.errorCount = jsonObjHead.optString("error");
        } catch (Exception e) {
        }
    }
}
