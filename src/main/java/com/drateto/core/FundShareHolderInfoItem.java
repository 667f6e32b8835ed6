package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One holder of a FundShareHolderInfo: holder name, shares held and ratio, sent through a Parcel.
 */
public class FundShareHolderInfoItem implements Parcelable
{

    public String name;
    public String shares;
    public String ratio;

    public FundShareHolderInfoItem()
    {

    }

    /** Reads the fields in the order writeToParcel writes them. */
    public FundShareHolderInfoItem(Parcel in)
    {
        name = in.readString();
        shares = in.readString();
        ratio = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(shares);
        dest.writeString(ratio);
    }

    public static final Parcelable.Creator<FundShareHolderInfoItem> CREATOR = new Parcelable.Creator<FundShareHolderInfoItem>()
    {

        @Override
        public FundShareHolderInfoItem[] newArray(int size)
        {
            return new FundShareHolderInfoItem[size];
        }

        @Override
        public FundShareHolderInfoItem createFromParcel(Parcel source)
        {
            return new FundShareHolderInfoItem(source);
        }
    };
}
