/*
 * Describes one search hit and passes it through an Android Parcel as eight strings in a fixed
 * order: stock id, name, subtype, pinyin, market and three more type strings. Getters expose the
 * name and id, and toString gives a debug text.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchResultItem implements Parcelable
{
    public String stockId;
    public String name;
    public String subType;
    public String pinyin;
    public String market;
    /**
     * These three start as empty strings when the no-argument constructor is used, while the other
     * five start null. The Parcel constructor overwrites all eight with whatever was written.
     */
    public String stockType = "";
    public String hkType = "";
    public String st = "";

    public SearchResultItem()
    {

    }

    public SearchResultItem(Parcel in)
    {
        stockId = in.readString();
        name = in.readString();
        subType = in.readString();
        pinyin = in.readString();
        market = in.readString();
        stockType = in.readString();
        hkType = in.readString();
        st = in.readString();
    }

    public String getName()
    {
        return name;
    }

    public String getStockId()
    {
        return stockId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // Concatenates every field, so a null field prints as the word null.
        return "SearchResultItem{" + "stockID='" + stockId + '\'' + ", name='" + name + '\'' + ", subtype='"
                + subType + '\'' + ", pinyin='" + pinyin + '\'' + ", market='" + market + '\'' + ", stockType="
                + stockType + ", hkType=" + hkType + "', st='" + st + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here must match the eight reads in the Parcel constructor exactly.
        dest.writeString(stockId);
        dest.writeString(name);
        dest.writeString(subType);
        dest.writeString(pinyin);
        dest.writeString(market);
        dest.writeString(stockType);
        dest.writeString(hkType);
        dest.writeString(st);
    }

    public static final Parcelable.Creator<SearchResultItem> CREATOR = new Creator()
    {

        @Override
        public SearchResultItem[] newArray(int size)
        {
            return new SearchResultItem[size];
        }

        @Override
        public SearchResultItem createFromParcel(Parcel source)
        {
            return new SearchResultItem(source);
        }
    };
}
