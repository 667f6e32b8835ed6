/*
 * Groups a fund code and name with a list of FundShareHolderInfoItem holders and transfers them
 * through an Android Parcel. The reading constructor mirrors writeToParcel field for field: code,
 * then name, then list.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FundShareHolderInfo implements Parcelable
{

    public String fundCode;
    public String fundName;
    public ArrayList<FundShareHolderInfoItem> holders;

    public FundShareHolderInfo()
    {

    }

    public FundShareHolderInfo(Parcel in)
    {
        fundCode = in.readString();
        fundName = in.readString();
        // Uses the FundShareHolderInfoItem class loader so each stored holder comes back as that
        // type. This must stay the last read, since the holders are written last.
        holders = in.readArrayList(FundShareHolderInfoItem.class.getClassLoader());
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
        dest.writeList(holders);
    }

    public static final Parcelable.Creator<FundShareHolderInfo> CREATOR = new Parcelable.Creator()
    {

        @Override
        public FundShareHolderInfo[] newArray(int size)
        {
            return new FundShareHolderInfo[size];
        }

        @Override
        public FundShareHolderInfo createFromParcel(Parcel source)
        {
            return new FundShareHolderInfo(source);
        }
    };
}
