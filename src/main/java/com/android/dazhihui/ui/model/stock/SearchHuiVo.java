/*
 * Turns a JSON array string into a list of search suggestions, each holding a term and a url.
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHuiVo {
    /**
     * A null content gives null. Each array element is turned back into a string and bound by
     * Gson. Malformed JSON or a failing element stops the loop without an error, and the
     * suggestions built before that point are still returned.
     */
    public static ArrayList<SearchSuggestResult> parseData(String content) {
        if (content == null) {
            return null;
        }

        ArrayList<SearchSuggestResult> datalist = new ArrayList<SearchSuggestResult>();
        Gson mJsonParser = new Gson();
        try {
            JSONArray jr = new JSONArray(content);

            for (int i = 0; i < jr.length(); i++) {
                JSONObject json = jr.getJSONObject(i);
                String elementJson = json.toString();
                SearchSuggestResult result = mJsonParser.fromJson(elementJson, SearchSuggestResult.class);
                datalist.add(result);
            }

        } catch (Exception ex) {
        }

        return datalist;
    }

    public static class SearchHuiResult {

        public String type;
        public String url;
    }

    public static class SearchSuggestResult {

        public String term;
        public String url;
    }
}
