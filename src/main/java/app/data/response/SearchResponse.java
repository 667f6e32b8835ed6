/*
 * Search payload pairing the searched keyword with its matched SearchResultItem list.
 */
package app.data.response;

import com.drateto.core.SearchResultItem;

import java.util.ArrayList;

/**
 * 搜索股票响应类
 */
public class SearchResponse extends BaseData {
    public ArrayList<SearchResultItem> results;
    public String keyword;

    /**
     * Prints results through the list's own toString, so a null list shows as null.
     */
    @Override
    public String toString() {
        return "SearchResponse{" +
                "keyword='" + keyword + '\'' +
                ", results=" + results +
                '}';
    }
}
