/*
 * Parses a JSON response into a result code, a description, a type-to-colour dictionary and a list
 * of items, then derives display text and flags for each item. decodeJson fills dict before data,
 * and each dataItem is an inner instance whose generate() reads the outer dict, so an item's
 * colour fallback depends on that order. generate runs once per item, right after the item's
 * scalar fields are set and before its stks list is filled. Decoding appends to the lists made in
 * the constructor and never clears them.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbnormalChangeVo {
    public int res;
    public String des;
    public ArrayList<dictItem> dict;
    public int date;
    public ArrayList<dataItem> data;

    public AbnormalChangeVo() {
        dict = new ArrayList<dictItem>();
        data = new ArrayList<dataItem>();
    }

    /**
     * Maps an item type to a display label and a colour name; generate() copies color from here
     * into items that have none.
     */
    public class dictItem {
        public int type;
        public String show;
        public String color;
    }

    public class stksItem {
        public String sc = "";
        public String snm = "";
        public String schg = "";
        public String fc_schg = "";
    }

    /**
     * Non-static, so each instance is tied to the AbnormalChangeVo whose dict its generate()
     * reads.
     */
    public class dataItem {
        public int type;
        public String code = "";
        public String name = "";
        public String time;
        @SerializedName("new")
        public int newPrice;
        public int digit;
        public String chg = "";
        public String spd = "";
        public String fc_chg = "";
        public ArrayList<stksItem> stks = new ArrayList<>();
        public double rfund;
        public String calc_mem_v;
        public int calc_mem_n;
        public int fund_digit;
        /**
         * 非 0 时在分时图上绘制
         */
        public int time_share_show;
        /**
         * 5分钟资金净流量
         */
        private double fund5;
        public String color;
        private boolean showFund5;
        public String fund5Amount;
        public String fund5AmountSigned;
        public String fund5Type;
        public String fund5Message;

        /**
         * Derives fund5Type, the two amount strings, fund5Message, a fallback color and showFund5
         * from the raw fields; it must run after fund5, fund_digit, calc_mem_n, calc_mem_v, type,
         * color and time are set.
         */
        private void generate() {
            if (fund5 > 0) {
                fund5Type = "5分钟资金净流入";
            } else {
                fund5Type = "5分钟资金净流出";
            }
            // fund5 is scaled by 10^fund_digit; for example fund5 = 1.2345 with fund_digit 4 gives
            // 12345, which falls in the 万 band and formats as "1万" (1.2345 rounded with no
            // decimals), while -1.2345 gives a signed "-1万".
            double amount = fund5 * Math.pow(10, fund_digit);
            double positive = Math.abs(amount);
            DecimalFormat format = new DecimalFormat("###0.00");
            format.setRoundingMode(RoundingMode.HALF_UP);
            // optDouble gives NaN when fund5 is missing; NaN or zero shows "--" for both amounts,
            // yet fund5Type above still reads as outflow because NaN > 0 is false.
            if (Double.isNaN(fund5) || (fund5 == 0)) {
                fund5Amount = "--";
                fund5AmountSigned = "--";
            } else if (positive < 10000) { //金额小于1W，单位为元
                fund5Amount = format.format(positive);
                fund5AmountSigned = format.format(amount);
            } else if (positive < 100000000) { //金额小于1亿，单位为万
                // Whole-number pattern for the 万 band, and it stays in force for the 亿 band; for
                // example 250000000 gives 2.5, which HALF_UP rounds to "3亿".
                format.applyPattern("###0");
                fund5Amount = format.format(positive / 10000) + "万";
                fund5AmountSigned = format.format(amount / 10000) + "万";
            } else {
                fund5Amount = format.format(positive / 10000 / 10000) + "亿";
                fund5AmountSigned = format.format(amount / 10000 / 10000) + "亿";
            }

            // The message is built only for a positive count and a non-empty calc_mem_v, otherwise
            // fund5Message stays null; for example calc_mem_n 3 with calc_mem_v "-5" gives
            // "3只股票跌逾".
            if (calc_mem_n > 0 && !TextUtils.isEmpty(calc_mem_v)) {
                StringBuilder builder = new StringBuilder();
                builder.append(calc_mem_n)
                        .append("只股票");
                if (calc_mem_v.startsWith("-")) {
                    builder.append("跌逾");
                } else {
                    builder.append("涨逾");
                }
                fund5Message = builder.toString();
            }
            // optString gives "" for a missing color, so the lookup runs; the loop does not stop
            // at the first match, so the last dict entry with this type wins, and with no match
            // color stays "".
            if (TextUtils.isEmpty(color)) {
                for (dictItem item : dict) {
                    if (type == item.type) {
                        color = item.color;
                    }
                }
            }
            // All times parse onto the same base day, so only hour and minute are compared. From
            // 09:30 through 09:35 inclusive, the item shows only when calc_mem_n or fund5 is
            // nonzero; a NaN fund5 is not equal to 0, so it counts as present.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            try {
                Date dataTime = sdf.parse(time);
                Date time935 = sdf.parse("09:35");
                Date time930 = sdf.parse("09:30");
                if (dataTime.before(time930)) { //9:30 以前的数据不显示
                    showFund5 = false;
                } else if (dataTime.after(time935)) { //9:35以后的数据，要显示
                    showFund5 = true;
                } else {
                    if (calc_mem_n == 0 && fund5 == 0) {
                        showFund5 = false;
                    } else {
                        showFund5 = true;
                    }
                }
            } catch (ParseException e) {
                //处理出错后，只要有个有数据，就显示
                if (calc_mem_n == 0 && fund5 == 0) {
                    showFund5 = false;
                } else {
                    showFund5 = true;
                }
            }
        }

        public boolean showFund5() {

            return showFund5;
        }

        public boolean isEmptyFundFlow() {
            return Double.isNaN(fund5) || fund5 == 0;
        }

        public boolean isRedFundFlow() {
            return !Double.isNaN(fund5) && fund5 > 0;
        }

        public boolean isFund5AmountRed() {
            return isRedLabel();
        }

        /**
         * Only "green" (in any case) gives false; "red", empty, null or any other value gives
         * true, so isFund5AmountRed defaults to red.
         */
        public boolean isRedLabel() {
            if ("red".equalsIgnoreCase(color)) {
                return true;
            } else if ("green".equalsIgnoreCase(color)) {
                return false;
            }
            return true;
        }

        /**
         * True for any non-empty calc_mem_v without a leading "-", so "0" also counts as red.
         */
        public boolean isRedRate() {
            return !TextUtils.isEmpty(calc_mem_v) && !calc_mem_v.startsWith("-");
        }

        /**
         * When fund5 is NaN (absent from the JSON), only types 6 and 8 are drawn; otherwise the
         * time_share_show flag alone decides, whatever the type.
         */
        public boolean drawOnChartView() {
            if (Double.isNaN(fund5)) {
                if (type == 6 || type == 8) {
                    return true;
                }
            } else {
                return time_share_show != 0;
            }
            return false;
        }
    }

    /**
     * Uses opt* getters, so missing keys yield 0, "" or NaN instead of throwing. A JSONException
     * is swallowed: malformed text leaves every field unchanged, and a later failure keeps
     * whatever was already added.
     */
    public void decodeJson(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            res = jsonObject.optInt("res");
            des = jsonObject.optString("des");
            JSONArray array = jsonObject.optJSONArray("dict");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tempObject = array.optJSONObject(i);
                    dictItem temp = new dictItem();
                    temp.type = tempObject.optInt("type");
                    temp.show = tempObject.optString("show");
                    temp.color = tempObject.optString("color");
                    dict.add(temp);
                }
            }
            date = jsonObject.optInt("date");
            JSONArray nodeArray = jsonObject.optJSONArray("data");
            if (nodeArray != null && nodeArray.length() > 0) {
                for (int i = 0; i < nodeArray.length(); i++) {
                    dataItem temp = new dataItem();
                    JSONObject tempObj = nodeArray.optJSONObject(i);
                    temp.type = tempObj.optInt("type");
                    temp.code = tempObj.optString("code");
                    temp.name = tempObj.optString("name");
                    temp.time = tempObj.optString("time");
                    temp.newPrice = tempObj.optInt("new");
                    temp.digit = tempObj.optInt("digit");
                    temp.chg = tempObj.optString("chg");
                    temp.spd = tempObj.optString("spd");
                    temp.fc_chg = tempObj.optString("fc_chg");
                    temp.rfund = tempObj.optDouble("rfund");
                    temp.calc_mem_v = tempObj.optString("calc_mem_v");
                    temp.calc_mem_n = tempObj.optInt("calc_mem_n");
                    temp.fund_digit = tempObj.optInt("fund_digit");
                    temp.time_share_show = tempObj.optInt("time_share_show");
                    temp.fund5 = tempObj.optDouble("fund5");
                    temp.color = tempObj.optString("color");
                    // Runs before stks is read, so the derived fields cannot depend on the stock
                    // list.
                    temp.generate();
                    // optJSONArray yields null when stks is missing, which leaves stks empty.
                    JSONArray stksArray = tempObj.optJSONArray("stks");
                    if (stksArray != null && stksArray.length() > 0) {
                        for (int j = 0; j < stksArray.length(); j++) {
                            JSONObject stkTemp = stksArray.optJSONObject(j);
                            if (stkTemp != null) {
                                stksItem temp2 = new stksItem();
                                temp2.sc = stkTemp.optString("sc");
                                temp2.snm = stkTemp.optString("snm");
                                temp2.schg = stkTemp.optString("schg");
                                temp2.fc_schg = stkTemp.optString("fc_schg");
                                temp.stks.add(temp2);
                            }
                        }
                    }
                    data.add(temp);
                }
            }
        } catch (JSONException e) {
        }
    }
}
