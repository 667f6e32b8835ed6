/*
 * Pairs a trading date with a share-capital value, both kept as strings, and makes the pair
 * parcelable so it can be passed between Android components.
 */
package com.drateto.core.parser;

import android.os.Parcel;
import android.os.Parcelable;

public class GBItem implements Parcelable {

    public String date;//交易日
    public String gb;//股本

    public GBItem() {
    }

    public GBItem(String date, String gb) {
        this.date = date;
        this.gb = gb;
    }

    /**
     * Reads date, then gb, the same order in which writeToParcel writes them; the two methods must
     * stay in step.
     */
    public GBItem(Parcel in) {
        date = in.readString();
        gb = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(gb);
    }

    public static final Parcelable.Creator<GBItem> CREATOR = new Parcelable.Creator<GBItem>() {
        @Override
        public GBItem createFromParcel(Parcel source) {
            return new GBItem(source);
        }

        @Override
        public GBItem[] newArray(int size) {
            return new GBItem[size];
        }
    };

    /**
     * Both fields are wrapped in quotes, so a null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "GBItem{" +
                "date='" + date + '\'' +
                ", gb='" + gb + '\'' +
                '}';
    }
}
