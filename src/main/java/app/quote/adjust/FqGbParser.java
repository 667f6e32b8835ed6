/*
 * Turns the server's JSON reply into a FinanceData: the "s" string becomes code, rows of "fq" are
 * merged by converted key into FQItems, and rows of "gb" become GBItems sorted by numeric date.
 * The parsed JSONObject and the array variable are shared by the two try blocks, so the gb step
 * only runs against a successfully parsed object. Each step logs its own exception and keeps
 * whatever items it built before failing, so a FinanceData is always returned.
 */
package app.quote.adjust;

import com.drateto.core.parser.FQItem;
import com.drateto.core.parser.GBItem;

import app.data.response.FinanceData;
import app.log2.NetLog;
import app.quote.util.CodeUtil;
import app.quote.util.NumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FQ/GB 数据解析器
 * 用途：解析服务器返回的 FQ/GB 数据
 *
 * 工作流：
 *   1. parseFqAndGb(json): 将 json 数据解析为 FinanceData:
 *      - fq 数组 -> CopyOnWriteArrayList<FQItem>
 *      - gb 数组 -> ArrayList<GBItem>, 降序排列
 */
public class FqGbParser {

    /**
     * 解析 FQ/GB 数据
     *
     * @param data json 字符串
     * @return FinanceData 包含 code, fqItems, gbItems
     */
    public static FinanceData parseFqAndGb(String data) {
        FinanceData financeData = new FinanceData();

        // === 步骤 1: 解析 fq 数组 ===
        CopyOnWriteArrayList<FQItem> fqItems = new CopyOnWriteArrayList<>();
        JSONArray fqArr = null;
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            // An empty object returns at once with an empty fq list; code and gbItems are not
            // assigned here and keep whatever FinanceData initialises them to.
            if (json.length() == 0) {
                financeData.fqItems = fqItems;
                return financeData;
            }

            // Passing null as the default leaves code null when "s" is missing, rather than an
            // empty string.
            financeData.code = json.optString("s", null);
            fqArr = json.optJSONArray("fq");

            if (fqArr != null && fqArr.length() > 0) {
                HashMap<String, FQItem> fqMap = new HashMap<>();
                String code;
                String changeType;
                String pre;
                String date;

                // Each row is itself an array: index 0 is the key run through
                // CodeUtil.convertDate, 1 the value, 2 a date and 3 a type code; optString yields
                // "" for a missing index.
                for (int i = 0; i < fqArr.length(); i++) {
                    // A row that is not an array makes getJSONArray throw, which ends the loop,
                    // but the items already added stay in fqItems.
                    JSONArray arrayObj = fqArr.getJSONArray(i);
                    code = CodeUtil.convertDate(arrayObj.optString(0));
                    changeType = arrayObj.optString(3);
                    pre = arrayObj.optString(1);
                    date = arrayObj.optString(2);

                    // 同一 key 的多条记录合并到一个 FQItem
                    FQItem dataItem = fqMap.get(code);
                    // New keys are appended in first-seen order; the map is only a lookup, so list
                    // order follows the JSON order of first appearance.
                    if (dataItem == null) {
                        dataItem = new FQItem();
                        fqItems.add(dataItem);
                    }
                    dataItem.a = code;

                    // The type code picks which fields receive the value and date, e.g. rows
                    // [K,"1.2",D1,"03"] and [K,"0.5",D2,"04"] merge into one item with b=1.2,
                    // h=D1, c=0.5, j=D2; an unrecognised type only sets a.
                    if (changeType.equals("05")) {
                        dataItem.d = pre;

                    } else if (changeType.equals("04")) {
                        dataItem.c = pre;
                        dataItem.j = date;

                    } else if (changeType.equals("03")) {
                        dataItem.b = pre;
                        dataItem.h = date;

                    } else if (changeType.equals("01")) {
                        dataItem.f = date;

                    } else if (changeType.equals("02")) {
                        dataItem.g = date;
                    }

                    fqMap.put(dataItem.a, dataItem);
                }
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }

        // Assigned after the try so the list is attached even when the fq loop threw part way.
        financeData.fqItems = fqItems;

        // === 步骤 2: 解析 gb 数组 ===
        ArrayList<GBItem> gbItems = new ArrayList<>();
        try {
            if (json != null) {
                // If the JSON failed to parse, json is null and fqArr was never set, so the gb
                // step is skipped and gbItems stays empty.
                fqArr = json.optJSONArray("gb");
            }
            if (fqArr != null && fqArr.length() > 0) {
                String code;
                String changeType;
                for (int i = 0; i < fqArr.length(); i++) {
                    JSONArray arrayObj = fqArr.getJSONArray(i);
                    // Only the first two columns are read: the converted key and the value passed
                    // as the constructor's second argument.
                    code = CodeUtil.convertDate(arrayObj.optString(0));
                    changeType = arrayObj.optString(1);

                    GBItem gbItem = new GBItem(code, changeType);
                    gbItems.add(gbItem);
                }

                // 降序排列
                Collections.sort(gbItems, new Comparator<GBItem>() {
                    @Override
                    public int compare(GBItem gbItem, GBItem gbItem2) {
                        long startTime = NumberUtil.toLong(gbItem.date);
                        long endTime = NumberUtil.toLong(gbItem2.date);
                        if (startTime == endTime) {
                            return 0;
                        } else {
                            // The long difference is cast to int, so a positive result places
                            // gbItem2 ahead of gbItem when its date is larger.
                            return (int) (endTime - startTime);
                        }
                    }
                });
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }

        // Set even if the gb step threw, so callers get a non-null list in that case.
        financeData.gbItems = gbItems;
        return financeData;
    }
}
