/*
 * Helpers for K-line requests that pick the permission code and server path for a symbol, build
 * the URL path for a period and adjustment type, form cache keys, and merge newly fetched bars
 * into the cached series held by ChartDataManager. lastKey and mergeKlines both read the cached
 * list's final element as its newest bar. mergeKlines edits the cached list in place and then
 * stores a copy of it back into the snapshot's ohlcItems.
 */
package app.quote.request;

import android.text.TextUtils;
import android.util.Pair;

import app.chart.ChartDataManager;
import app.data.response.StockSnapshot;
import app.market.level.MarketLevelRouter;
import app.quote.util.NumberUtil;
import app.quote.util.PeriodUtil;

import com.drateto.core.OHLCItem;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * K线请求相关的辅助方法（请求路径、缓存key、增量数据合并）
 */
public class KlineHelper extends BaseApi {
    public final int[] klineTypes = new int[]{3, 10, 8, 9, 7, 11, 13, 20, 73, 72, 51};


    /**
     * Returns the pair (level code, path). Keys ending in "sh" or "sz" get the path "pb". Other
     * keys get the path that MarketLevelRouter resolves from the level code. The level code is
     * computed for every key.
     */
    public Pair<String, String> resolveMarket(String key) {
        String permisCode =  MarketLevelRouter.getInstance().toLevelCode(key);
        String path;
        if(key.endsWith("sh") || key.endsWith("sz")){
            path = "pb";//以sh,sz结尾的代码使用pb
        } else {
            path =  MarketLevelRouter.getInstance().resolveMarket(permisCode);
        }
        return Pair.create(permisCode, path);
    }

    /**
     * The result is "/" plus the chosen name. Day, week, month and year periods start from their
     * plain name. Type 0 then inserts "f" and type 1 inserts "b" before the trailing "k", so (0,
     * "weekk") gives "/weekfk" and (1, "dayk") gives "/daybk", and any other type keeps the plain
     * name. Minute periods m1 to m120 ignore the type, so (1, "m5") gives "/m5".
     */
    public String buildKlinePath(int type, String period) {
        String path = null;
        switch (period) {
            case "yeark":
                path = "yeark";
                break;
            case "monthk":
                path = "monthk";
                break;
            case "weekk":
                path = "weekk";
                break;
            case "dayk":
                path = "dayk";
                break;
        }

        if(type==0){//前复权
            switch (period) {
                case "yeark":
                    path = "yearfk";
                    break;
                case "monthk":
                    path = "monthfk";
                    break;
                case "weekk":
                    path = "weekfk";
                    break;
                case "dayk":
                    path = "dayfk";
                    break;
            }
        }else if(type==1){//后复权
            switch (period) {
                case "yeark":
                    path = "yearbk";
                    break;
                case "monthk":
                    path = "monthbk";
                    break;
                case "weekk":
                    path = "weekbk";
                    break;
                case "dayk":
                    path = "daybk";
                    break;
            }
        }

        switch (period) {
            case "m1":
                path = "m1";
                break;
            case "m5":
                path = "m5";
                break;
            case "m15":
                path = "m15";
                break;
            case "m30":
                path = "m30";
                break;
            case "m60":
                path = "m60";
                break;
            case "m120":
                path = "m120";
                break;
        }
        return "/" + path;
    }

    /**
     * 缓存key，格式为 symbol_count_right_type，count无效或type为空时省略该项
     * @param code      股票代码
     * @param count     数量
     * @param type      周期
     * @param right     复权类型
     * @return          cacheKey
     */
    public String buildCacheKey(String code, int count, String type,int right) {
        // For example, ("600000.sh", 100, "dayk", 0) gives "600000.sh_100_0_dayk". With a count of
        // 0 or 301 the count part is skipped, giving "600000.sh_0_dayk". The right value is always
        // included.
        StringBuilder builder = new StringBuilder(code);
        if (isValidCount(count)) {
            builder.append("_").append(count);
        }
        builder.append("_").append(right);
        if(!TextUtils.isEmpty(type)){
            builder.append("_").append(type);
        }
        return builder.toString();
    }

    public boolean isValidCount(int count) {
        // Accepts counts from 1 through 300 inclusive.
        return count > 0 && count <= 300;
    }

    /*
    * 获取缓存中最后一条数据的时间key
    * */
    public String lastKey(String code, String type) {
        // Returns the last cached bar's a field, followed by its p field when p is not null.
        // Returns null when the list is absent or empty, or when the last bar or its a field is
        // null.
        CopyOnWriteArrayList<OHLCItem> itemList = ChartDataManager.getInstance().getChartData(code, type);
        if(itemList!=null && itemList.size()>0){
            OHLCItem item = itemList.get(itemList.size() - 1);
            if (item != null && item.a != null) {
                String d = item.a;
                if (item.p != null) {
                    d += item.p;
                }
                return d;
            }
        }
        return null;
    }

    /**
     * 按时间将新的数据与缓存数据合并，合并后的数据返回到newData中
     * @param cachedKline   缓存的ohlcItem
     * @param newData       增量数据
     * @param type          K线周期
     */
    public void mergeKlines(CopyOnWriteArrayList<OHLCItem> cachedKline, StockSnapshot newData, String type) {
        // Compares the last cached bar with the first incoming bar. A side without a bar keeps
        // "-1" for both its time and its value.
        OHLCItem local = cachedKline.get(cachedKline.size() - 1);
        OHLCItem remote = null;
        if (newData.ohlcItems.size() > 0) {
            remote = newData.ohlcItems.get(0);
        }
        String local_a = "-1";
        String local_p = "-1";
        String remote_a = "-1";
        String remote_p = "-1";
        if (local != null) {
            local_a = local.a;
            local_p = local.p;
        }
        if (remote != null) {
            remote_a = remote.a;
            remote_p = remote.p;
        }

        // For intraday periods, an incoming bar older than the cached one makes newData a copy of
        // the cache. An equal time with a smaller p also keeps the cache. An equal time with an
        // equal or larger p replaces the last cached bar with all incoming bars. When the incoming
        // bar is newer, this branch leaves newData as received.
        if (PeriodUtil.isIntraday(type)) {
            if (NumberUtil.parseTime(remote_a) < NumberUtil.parseTime(local_a)) {
                //如果本地时间晚，说明新获取的线过时了，不需要merge
                newData.ohlcItems = new CopyOnWriteArrayList<>(cachedKline);
            } else {
                if (NumberUtil.parseTime(remote_a) == NumberUtil.parseTime(local_a)) {
                    if (NumberUtil.parseValue(remote_p) < NumberUtil.parseValue(local_p)) {
                        //时间相同但新数据的p值较小，不需要merge
                        newData.ohlcItems = new CopyOnWriteArrayList<>(cachedKline);
                    } else {
                        // The last cached bar is removed before appending so that the bar restated
                        // by the incoming data does not appear twice.
                        if (cachedKline.size() > 0) {
                            cachedKline.remove(cachedKline.size() - 1);
                        }
                        cachedKline.addAll(newData.ohlcItems);
                        newData.ohlcItems = new CopyOnWriteArrayList<>(cachedKline);
                    }
                }
            }
        } else if (PeriodUtil.isDay(type) || PeriodUtil.isWeek(type) || PeriodUtil.isMonth(type) || PeriodUtil.isYear(type)) {
            if (NumberUtil.parseTime(remote_a) < NumberUtil.parseTime(local_a)) {
                //如果本地时间晚，说明新获取的线过时了，不需要merge
                newData.ohlcItems = new CopyOnWriteArrayList<>(cachedKline);
            } else {
                if (cachedKline.size() > 0) {
                    cachedKline.remove(cachedKline.size() - 1);
                }
                cachedKline.addAll(newData.ohlcItems);
                newData.ohlcItems = new CopyOnWriteArrayList<>(cachedKline);
            }
        }

    }

}
