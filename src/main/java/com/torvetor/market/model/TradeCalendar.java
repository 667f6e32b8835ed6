/*
 * Holds a Gson-deserialized trade calendar: per-market lists of trade dates, plus a yyyyMMdd stamp
 * in `time` recording when the data was fetched. `isTradeDate` looks only at the SH market entry.
 * `isSameDay` and `updateTime` compare or set the stamp against the app's current time, formatted
 * in the default time zone.
 */
package com.torvetor.market.model;

import app.main.core.ui.config.AppConfig;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TradeCalendar {
    @SerializedName("time")
    public String time;

    @SerializedName("Data")
    public Data data;

    /**
     * 检查是否为交易日，没有 SH 市场的数据时视为交易日
     */
    public boolean isTradeDate(String date) {
        // Takes the first non-null entry whose market equals "SH" ignoring case, so any later SH
        // entries are ignored.
        Item item = null;
        if (data != null && data.list != null) {
            for (Item entry : data.list) {
                if (entry != null && "SH".equalsIgnoreCase(entry.market)) {
                    item = entry;
                    break;
                }
            }
        }
        // A calendar with no data or no SH entry counts every date as a trade date, but an SH
        // entry with a null date list counts none. The date must match the stored strings exactly.
        return item == null || (item.list != null && item.list.contains(date));
    }

    public boolean valid() {
        return (data != null && data.list != null && data.list.size() > 0);
    }

    public boolean isSameDay() {
        Date dt = new Date(AppConfig.getInstance().getCurrentTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String date = simpleDateFormat.format(dt);
        // A null stamp never matches, so a calendar that was never stamped is not the same day.
        return date.equals(time);
    }

    public void updateTime() {
        Date dt = new Date(AppConfig.getInstance().getCurrentTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        time = simpleDateFormat.format(dt);
    }

    public static class Data {
        @SerializedName("RepDataMarketTradeDate")
        public List<Item> list;
    }

    public static class Item {
        @SerializedName("Market")
        public String market; // only check SH Mark

        @SerializedName("TradeDate")
        public List<String> list;
    }
}
