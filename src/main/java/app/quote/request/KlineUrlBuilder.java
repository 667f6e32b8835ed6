/*
 * Builds the path and query of a bar-data request from a period key, a symbol, and optional begin,
 * end, today and select values. The constructor maps the period key first. The setters then fill
 * the other values in any order, and buildUrl reads them all, so the symbol must be set before it
 * is called. getParams and getPermission derive access data from a symbol through
 * MarketLevelRouter.
 */
package app.quote.request;

import android.text.TextUtils;

import app.DeviceInfo;
import app.market.level.MarketLevelRouter;

public class KlineUrlBuilder {

    public String path;     //请求路由
    public String symbol;   //股票代码
    public String begin;    //选择需要数据中的起始位置
    public String end;      //选择需要数据中的结束位置
    public String period;   //周期
    public String select;
    public String today;

    public static KlineUrlBuilder of(String period) {
        return new KlineUrlBuilder(period);
    }

    public KlineUrlBuilder(String period) {
        setPeriod(period);
    }

    /**
     * Minute keys map to their minute count with path /minbk; day, week, month and year keys map
     * to a word with path /daybk. For example, m15 gives period 15 on /minbk. Any other key blanks
     * both, which leaves the URL without a route segment or a period parameter. A null key throws,
     * because switching on a null String does.
     */
    public final void setPeriod(String kType) {
        switch (kType) {
            case "m15":
                period = "15";
                path = "/minbk";
                break;
            case "m1":
                period = "1";
                path = "/minbk";
                break;
            case "m30":
                period = "30";
                path = "/minbk";
                break;
            case "m60":
                period = "60";
                path = "/minbk";
                break;
            case "m5":
                period = "5";
                path = "/minbk";
                break;
            case "m120":
                period = "120";
                path = "/minbk";
                break;
            case "dayk":
                period = "day";
                path = "/daybk";
                break;
            case "weekk":
                period = "week";
                path = "/daybk";
                break;
            case "monthk":
                period = "month";
                path = "/daybk";
                break;
            case "yeark":
                period = "year";
                path = "/daybk";
                break;
            default:
                period = "";
                path = "";
                break;
        }
    }

    public KlineUrlBuilder setBegin(String begin) {
        this.begin = begin;
        return this;
    }

    public KlineUrlBuilder setEnd(String end) {
        this.end = end;
        return this;
    }

    public String[][] getParams() {
        // Reads the symbol field, so setSymbol must come first. The Symbol entry is a fixed
        // literal, not that symbol.
        String levelCode = MarketLevelRouter.getInstance().toLevelCode(symbol);
        return new String[][]{{"Token", DeviceInfo.token,
        }, {"Symbol", "getaddvaluelinenew",
        }, {"permis", levelCode,
        },
        };
    }

    public String getPermission(String symbol) {
        String levelCode = MarketLevelRouter.getInstance().toLevelCode(symbol);
        // Resolves the level code of the given symbol to the market value that the router reports
        // for it.
        return MarketLevelRouter.getInstance().resolveMarket(levelCode);
    }

    public String buildUrl() {
        StringBuilder buffer = new StringBuilder();

        // Drops the suffix from the first dot onward and writes the result back into symbol, so a
        // second call sees the already shortened code.
        if (symbol.contains(".")) {
            symbol = symbol.substring(0, symbol.indexOf("."));
        }

        buffer.append("/cna");
        buffer.append(path);
        buffer.append("/");
        buffer.append(symbol);
        buffer.append("?");

        // Each present value is appended with a trailing &, and select comes last without one.
        // Example: of("dayk").setSymbol("600000.sh").setBegin("0") yields
        // /cna/daybk/600000?begin=0&period=day& and adding select x makes it end
        // period=day&select=x.
        if (!TextUtils.isEmpty(begin)) {
            buffer.append("begin" + "=");
            buffer.append(begin);
            buffer.append("&");
        }
        if (!TextUtils.isEmpty(end)) {
            buffer.append("end" + "=");
            buffer.append(end);
            buffer.append("&");
        }
        if (!TextUtils.isEmpty(period)) {
            buffer.append("period" + "=");
            buffer.append(period);
            buffer.append("&");
        }
        if (!TextUtils.isEmpty(today)) {
            buffer.append("today" + "=");
            buffer.append(today);
            buffer.append("&");
        }
        if (!TextUtils.isEmpty(select)) {
            buffer.append("select" + "=");
            buffer.append(select);
        }

        return buffer.toString();

    }

    public KlineUrlBuilder setSelect(String select) {
        this.select = select;
        return this;
    }

    public KlineUrlBuilder setSymbol(String symbol) {
        this.symbol = symbol;
        return this;
    }

    public KlineUrlBuilder setToday(String today) {
        this.today = today;
        return this;
    }

}
