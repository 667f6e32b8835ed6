/*
 * Holds the trading calendar for one query date: the trading days, holidays and closed days of the
 * queried period, each as a list of strings. The whole object can travel between Android
 * components as a Parcel.
 */
package com.drateto.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TradeDateModel implements Parcelable {

    public String date; //查詢日期

    public ArrayList<String> tradeDates; //此期間交易日期
    public ArrayList<String> holidays; //此期間休市假日
    public ArrayList<String> closedDates; //此期間休市日期

    public TradeDateModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    public TradeDateModel(Parcel in) {
        date = in.readString();
        tradeDates = in.createStringArrayList();
        holidays = in.createStringArrayList();
        closedDates = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeStringList(tradeDates);
        dest.writeStringList(holidays);
        dest.writeStringList(closedDates);
    }

    public static final Parcelable.Creator<TradeDateModel> CREATOR = new Creator<TradeDateModel>() {

        public TradeDateModel createFromParcel(Parcel source) {

            return new TradeDateModel(source);
        }

        public TradeDateModel[] newArray(int size) {

            return new TradeDateModel[size];
        }

    };
}
