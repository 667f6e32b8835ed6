/*
 * Searches stock codes by keyword, first in the local company table and then through the
 * /stocklist endpoint, and also refreshes the cached code list. send checks its input, splits the
 * given codes into letter and digit parts, and hands them to searchInBackground. That method
 * queries CompanyTable on a pool thread and, when it finds nothing, falls back through retrySearch
 * to requestStockList. requestStockList chooses one of three request shapes: with no callback and
 * b set, it downloads the list into CacheManager; with a callback, it parses the reply with
 * QuoteListParser and delivers a SearchResponse. Every request carries the device token.
 */
package app.quote.request;

import android.text.TextUtils;

import app.DeviceInfo;
import app.chart.AppPrefs;
import app.chart.CacheManager;
import app.config2.ServerCodes;
import app.data.response.Callback;
import app.data.response.SearchResponse;
import app.data.store2.CompanyTable;
import app.http.ErrorReportingCallback;
import app.http.MqttMessage;
import app.http.PoolExecutor;
import app.log2.NetLog;
import app.quote.adjust.QuoteListParser;
import app.quote.util.ChartData;
import com.drateto.core.SearchResultItem;
import d.q.a.errorinfo.ErrorInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchRequest extends BaseApi {

    public final String logTag = SearchRequest.class.getSimpleName();
    public ChartData listener = null;

    /**
     * 搜索股票
     *
     * @param keyword  关键词
     * @param codes    逗号分隔的代码
     * @param index    序号
     * @param offline  true 请求代码表，false 先查本地数据库
     * @param callback 回调
     */
    @Deprecated
    public void searchLegacy(String keyword, String codes, int index, boolean offline, final Callback callback) {
        // With offline true, requestStockList is called with b set, so a null callback makes it
        // download and cache the code list instead of answering.
        if (offline) {
            requestStockList(keyword, codes, true, null, 0, callback);
        } else {
            // An empty codes string becomes a null array, which send treats as a keyword-only
            // search.
            if (TextUtils.isEmpty(codes)) {
                searchBySymbols(keyword, null, index, callback);
            } else {
                searchBySymbols(keyword, codes.split(","), index, callback);
            }
        }
    }

    /**
     * 根据关键字和代码搜索
     *
     * @param symbol   搜索关键字
     * @param codes    搜索的代码
     * @param index    序号
     * @param callback 回调
     */
    public void searchBySymbols(String symbol, String[] codes, int index, final Callback callback) {
        send(symbol, codes, index, null, callback);
    }


    /**
     * 查询股票
     *
     * @param symbol   关键字
     * @param codes    代码串
     * @param index    序号
     * @param excludes 需要排除在外的代码
     * @param callback 数据回调，参数错误时返回 -4
     */
    public void send(String symbol, String[] codes, int index, String[] excludes, final Callback callback) {
        // excludeItems returns the default server codes minus excludes, and it is this filtered
        // list, not excludes itself, that reaches the table and network searches.
        final String[] excludeCodes = excludeItems(excludes);

        NetLog.notifyTaggedError(logTag, "SearchRequest:send: [kkkkkk]= " + symbol);
        // An empty keyword or a negative index fails at once with code -4 and sends no request;
        // with a null callback the call just returns.
        if (TextUtils.isEmpty(symbol) || index < 0) {
            if (callback != null) {
                notifyError(callback, -4, "\u53c2\u6570\u6709\u8bef");
            }
            return;
        }

        if (codes != null && codes.length > 0) {
            List<String> firsts = new ArrayList<>();//字母
            List<String> lasts = new ArrayList<>();//数字

            StringBuilder codesSb = new StringBuilder();
            String matcher = codes[0];
            // Only the first code decides the mode for all of them: word characters ending in
            // digits, such as sh600000, switch on the split into letters and digits.
            Pattern pattern = Pattern.compile("\\w*[0-9]+$");//第一个代码是否以数字结尾
            Matcher matcher1 = pattern.matcher(matcher);
            final boolean b = matcher1.matches();
            int maxIndex = codes.length - 1;
            for (int i = 0; i < codes.length; i++) {//分离数字 字母
                String code = codes[i];
                if (b) {
                    Pattern pnum = Pattern.compile("[^0-9]");
                    Matcher mnum = pnum.matcher(code);
                    // Removing every non-digit keeps all digits found anywhere in the code, so
                    // sh600000 gives 600000.
                    String number = mnum.replaceAll("");

                    // This pattern deletes everything from the first non-letter to the end, so
                    // only the leading letters remain: sh600000 gives sh, while 600000 gives an
                    // empty string.
                    Pattern plet = Pattern.compile("[^a-zA-Z].*$");
                    Matcher mlet = plet.matcher(code);
                    String letter = mlet.replaceAll("");


                    // In split mode every code must yield both parts; a later code such as 600000,
                    // with no letter prefix, aborts the whole search with -4 even though the first
                    // code passed.
                    if (TextUtils.isEmpty(number)) {
                        if (callback != null) {
                            notifyError(callback, -4, "\u53c2\u6570\u6709\u8bef");
                        }
                        return;
                    }
                    lasts.add(number);

                    if (TextUtils.isEmpty(letter)) {
                        if (callback != null) {
                            notifyError(callback, -4, "\u53c2\u6570\u6709\u8bef");
                        }
                        return;
                    }
                    firsts.add(letter);
                } else
                    firsts.add(code);

                // codesSb rejoins the original codes with commas and no trailing comma, for use in
                // the network fallback.
                codesSb.append(code);
                if (maxIndex != i) {
                    codesSb.append(",");
                }
            }

            searchInBackground(symbol, codesSb.toString(), firsts, lasts, index, excludeCodes, callback);
        } else {
            // Without codes, null lists are passed, so the table search runs on the keyword alone.
            searchInBackground(symbol, null, null, null, index, excludeCodes, callback);
        }
    }

    /**
     * 本地数据库查询代码串，无结果时请求网络
     */
    public final void searchInBackground(String words, String codes, List<String> words1, List<String> nums, int index, String[] excludes, final Callback callback) {
        final String symbol = words;
        // The table query and the callback both run on a PoolExecutor thread, so onSuccess is not
        // called on the caller's thread.
        PoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CompanyTable table = new CompanyTable();
                SearchResponse searchResponse = new SearchResponse();
                searchResponse.keyword = symbol;
                ArrayList<SearchResultItem> results = table.search(searchResponse.keyword, words1, nums, index, excludes);
                searchResponse.results = results;
                NetLog.notifyTaggedError(logTag, "SearchRequest:run: [tttttttt]= " + searchResponse.results);
                try {
                    // size() sits inside try because results may be null here; the exception is
                    // logged, and the null check below still routes to the network.
                    NetLog.notifyTagged("SearchRequest", "runssssssss= " + searchResponse.results.size());
                } catch (Exception e) {
                    NetLog.logException(e);
                }
                if (searchResponse.results != null && searchResponse.results.size() != 0) {
                    if (callback != null) {
                        callback.onSuccess(searchResponse);
                    }
                } else {
                    // An empty or null local result falls back to the network with b false, so
                    // this path only answers the callback and never rewrites the code cache.
                    retrySearch(SearchRequest.this, symbol, codes, false, excludes, index, callback);
                }
            }
        });
    }

    public static void retrySearch(SearchRequest handler, String code, String codes, boolean b, String[] excludes, int index, Callback callback) {
        handler.requestStockList(code, codes, b, excludes, index, callback);
    }

    /**
     * 请求代码表；无回调时把结果存入本地缓存
     */
    public final void requestStockList(final String symbol, String codes, boolean b, final String[] excludes, int index, final Callback callback) {

        // Codes are lowercased before any branch, so stored times are looked up, and Param is
        // sent, with lowercase codes.
        codes = !TextUtils.isEmpty(codes) ? codes.toLowerCase() : codes;
        // The branches are exclusive: a null callback with b false sends nothing at all.
        if (callback == null && b) {

            // When no codes are cached, the stored update time is cleared, so the request below
            // goes out without a time Param.
            if (CacheManager.getInstance().countCodes() < 1) {
                AppPrefs.getInstance().clearCodesTime();//本地代码表为空，清空存储时间
            }

            NetLog.notifyTaggedError(logTag, "SearchRequest:callback: [555555]= begin");

            ErrorReportingCallback callback1 = new ErrorReportingCallback() {

                @Override
                public void report(ErrorInfo errorInfo) {

                }

                @Override
                public void onMessage(MqttMessage message) {
                    try {
                        // The reply's t extra is saved with the parsed codes as their time; an
                        // empty message body saves nothing.
                        String time = message.extras.get("t");
                        if (!TextUtils.isEmpty(message.message)) {
                            SearchResponse sr = QuoteListParser.parse(message.message, excludes);

                            NetLog.notifyTaggedError(logTag, "SearchRequest:callback: [tttt]=11111 " + time);
                            CacheManager.getInstance().saveCodes(message.extras, sr.results, SearchResultItem.class, time);
                        }
                        NetLog.notifyTaggedError(logTag, "SearchRequest:callback: [tttt]= " + time);
                    } catch (Exception e) {
                        NetLog.logException(e);
                    }
                }
            };
            String[][] param = null;
            if (TextUtils.isEmpty(symbol)) {
                if (TextUtils.isEmpty(codes)) {
                    String timeStr = AppPrefs.getInstance().getCodesTimeString();
                    if (TextUtils.isEmpty(timeStr)) {
                        param = new String[][]{{"Token", DeviceInfo.token}};
                    } else {
                        param = new String[][]{{"Token", DeviceInfo.token}, {"Param", timeStr}};
                    }
                } else {
                    //此处codes 增加了 更新的时间
                    String[] split = codes.split(",");
                    // Each code gets its stored update time appended after an underscore when one
                    // exists, so sh600000 with time T and sz000001 without one become
                    // sh600000_T,sz000001.
                    StringBuilder sb = new StringBuilder();
                    String code;
                    for (String stockCode : split) {
                        code = AppPrefs.getInstance().getCodesTime(stockCode);

                        if (!TextUtils.isEmpty(code)) {
                            sb.append(stockCode);
                            sb.append("_");
                            sb.append(code);
                        } else {
                            sb.append(stockCode);
                        }
                        sb.append(",");
                    }

                    String joined = sb.toString();
                    // The loop always leaves one trailing comma, which is cut here before the list
                    // becomes Param.
                    if (joined.endsWith(",")) {
                        codes = joined.substring(0, joined.length() - 1);
                    }
                    param = new String[][]{{"Token", DeviceInfo.token}, {"Param", codes}};
                }
            } else {
                // With a keyword present, symbol and codes are sent as given here, whereas the
                // callback branches URL-encode the symbol.
                param = new String[][]{{"Token", DeviceInfo.token}, {"Symbol", symbol}, {"Param", codes}};
            }

            getRequestWithVersion("pb","/stocklist",param, callback1, "v2");
        } else if (callback != null) {
            // A null codes string means a keyword-only query; the non-null case below sends the
            // codes as well.
            if (codes == null) {

                ErrorReportingCallback callback1 = new ErrorReportingCallback() {
                    @Override
                    public void onMessage(MqttMessage message) {
                        SearchResponse sr = new SearchResponse();
                        sr.keyword = symbol;
                        // Only the parsed results are kept; keyword is set from symbol, not from
                        // the parser output.
                        sr.results = QuoteListParser.parse(message.message, excludes).results;
                        callback.onSuccess(sr);

                        // TextCallback callers also receive the raw reply text after onSuccess.
                        if (callback instanceof TextCallback) {
                            ((TextCallback) callback).handleResult(message.message);
                        }

                    }

                    @Override
                    public void report(ErrorInfo errorInfo) {
                        dispatchError(callback, errorInfo);
                    }
                };
                String[][] param = null;
                if (symbol == null) {
                    param = new String[][]{{"Token", DeviceInfo.token}};
                } else {
                    // The symbol is URL-encoded as UTF-8 and a positive index is appended after a
                    // comma, so keyword ab with index 2 becomes ab,2.
                    String symbolParam = encodeUtf8(symbol);
                    if (index > 0) {
                        symbolParam = symbolParam + "," + index;
                    }
                    param = new String[][]{{"Token", DeviceInfo.token}, {"Symbol", symbolParam}};
                }
                getRequestWithVersion("pb","/stocklist",param, callback1, "v2");
            } else {
                ErrorReportingCallback requestCallback = new ErrorReportingCallback() {
                    @Override
                    public void onMessage(MqttMessage message) {
                        SearchResponse sr = new SearchResponse();
                        sr.keyword = symbol;
                        sr.results = QuoteListParser.parse(message.message, excludes).results;
                        callback.onSuccess(sr);

                        if (callback instanceof TextCallback) {
                            ((TextCallback) callback).handleResult(message.message);
                        }
                    }

                    @Override
                    public void report(ErrorInfo errorInfo) {
                        dispatchError(callback, errorInfo);
                    }
                };
                String[][] param;
                String symbolParam;
                if (symbol == null) {
                    // A missing keyword is sent as 0, so Symbol is never empty when codes are
                    // sent.
                    symbolParam = "0";
                } else {
                    symbolParam = encodeUtf8(symbol);
                }
                if (index > 0) {
                    symbolParam = symbolParam + "," + index;
                }
                param = new String[][]{{"Token", DeviceInfo.token}, {"Symbol", symbolParam}, {"Param", codes}};
                getRequestWithVersion("pb","/stocklist",param, requestCallback, "v2");
            }
        }
    }

    /**
     * If encoding fails, the exception is logged and the input is returned unencoded.
     */
    public final String encodeUtf8(String code) {
        try {
            code = URLEncoder.encode(code, "utf-8");
        } catch (UnsupportedEncodingException e) {
            NetLog.logException(e);
        }
        return code;
    }

    /**
     * 从默认代码列表中排除指定的代码
     */
    public final String[] excludeItems(String[] excludes) {
        // Returns the ServerCodes.codes array itself when nothing is excluded; otherwise it
        // returns a new array with exact matches removed, keeping the order and ignoring empty
        // entries in excludes.
        String[] recommendCodes = ServerCodes.codes;
        if (excludes == null || excludes.length == 0) {
            return recommendCodes;
        } else {
            List<String> codeList = new ArrayList<String>();
            for (String code : recommendCodes) {
                boolean addCode = true;
                for (String ex : excludes) {
                    if (!TextUtils.isEmpty(ex) && ex.equals(code)) {
                        addCode = false;
                    }
                }
                if (addCode) {
                    codeList.add(code);
                }
            }
            return codeList.toArray(new String[codeList.size()]);
        }
    }


}
