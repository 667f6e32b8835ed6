/*
 * A single date and value pair, both kept as strings, that can be parcelled on its own or as an
 * element of the value list in FundValueInfo.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class FundValueInfoItem implements Parcelable
{

    public String date;
    public String value;

    public FundValueInfoItem()
    {

    }

    public FundValueInfoItem(Parcel in)
    {
        // Reads date before value, the same order writeToParcel uses. A new field has to be added
        // at the same position on both sides.
        date = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(date);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<FundValueInfoItem> CREATOR = new Parcelable.Creator()
    {

        @Override
        public FundValueInfoItem[] newArray(int size)
        {
            return new FundValueInfoItem[size];
        }

        @Override
        public FundValueInfoItem createFromParcel(Parcel source)
        {
            return new FundValueInfoItem(source);
        }
    };
}
