/*
 * Holds a code and a name as strings and passes them through an Android Parcel, written and read
 * in code-then-name order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockInfoItemBlock implements Parcelable
{

    public String code;
    public String name;

    public StockInfoItemBlock()
    {

    }

    /**
     * Must read in the same order that writeToParcel writes, because a Parcel keeps values by
     * position, not by field name.
     */
    public StockInfoItemBlock(Parcel in)
    {
        code = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(code);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<StockInfoItemBlock> CREATOR = new Parcelable.Creator()
    {

        @Override
        public StockInfoItemBlock[] newArray(int size)
        {
            return new StockInfoItemBlock[size];
        }

        @Override
        public StockInfoItemBlock createFromParcel(Parcel source)
        {
            return new StockInfoItemBlock(source);
        }
    };
}
