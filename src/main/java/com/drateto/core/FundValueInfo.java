/*
 * Groups a fund code and name with a list of FundValueInfoItem values and moves them through an
 * Android Parcel. In both directions the strings come first and the list last.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FundValueInfo implements Parcelable
{

    public String fundCode;
    public String fundName;
    public ArrayList<FundValueInfoItem> values;

    public FundValueInfo()
    {

    }

    public FundValueInfo(Parcel in)
    {
        fundCode = in.readString();
        fundName = in.readString();
        // Reading with the FundValueInfoItem class loader lets each entry, itself Parcelable, be
        // rebuilt through its own CREATOR.
        values = in.readArrayList(FundValueInfoItem.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(fundCode);
        dest.writeString(fundName);
        dest.writeList(values);
    }

    public static final Parcelable.Creator<FundValueInfo> CREATOR = new Parcelable.Creator()
    {

        @Override
        public FundValueInfo[] newArray(int size)
        {
            return new FundValueInfo[size];
        }

        @Override
        public FundValueInfo createFromParcel(Parcel source)
        {
            return new FundValueInfo(source);
        }
    };
}
