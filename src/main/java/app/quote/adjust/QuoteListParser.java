package app.quote.adjust;

import android.text.TextUtils;

import com.drateto.core.SearchResultItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.response.SearchResponse;

/**
 * Reads a code list (/stocklist answer, also kept as the index cache): rows separated by
 * ChartSeparators.ROW_SEP, each row symbol ("600000.sh"), name, pinyin and subtype separated by
 * ChartSeparators.FIELD_SEP. Rows without a symbol and excluded symbols are left out.
 */
public class QuoteListParser {
    public static SearchResponse parse(String text, String[] excludes) {
        SearchResponse response = new SearchResponse();
        response.results = new ArrayList<>();
        if (TextUtils.isEmpty(text)) return response;
        List<String> excluded = excludes == null ? new ArrayList<String>() : Arrays.asList(excludes);
        for (String row : text.split(ChartSeparators.ROW_SEP)) {
            String[] fields = row.trim().split(ChartSeparators.FIELD_SEP, -1);
            if (fields.length == 0 || TextUtils.isEmpty(fields[0]) || excluded.contains(fields[0])) continue;
            SearchResultItem item = new SearchResultItem();
            item.stockId = fields[0];
            int dot = fields[0].lastIndexOf('.');
            item.market = dot < 0 ? "" : fields[0].substring(dot + 1);
            item.name = fields.length > 1 ? fields[1] : "";
            item.pinyin = fields.length > 2 ? fields[2] : "";
            item.subType = fields.length > 3 ? fields[3] : "";
            response.results.add(item);
        }
        return response;
    }
}
