/*
 * Holds a code and a name string and flattens them into an Android Parcel, code first and name
 * second. The reading constructor follows the same order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class StockInfoItemHKI implements Parcelable
{

    public String code;
    public String name;

    public StockInfoItemHKI()
    {

    }

    public StockInfoItemHKI(Parcel in)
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

    /**
     * createFromParcel hands the Parcel to the reading constructor, and newArray gives typed
     * arrays for parcelled arrays of this type.
     */
    public static final Parcelable.Creator<StockInfoItemHKI> CREATOR = new Parcelable.Creator()
    {

        @Override
        public StockInfoItemHKI[] newArray(int size)
        {
            return new StockInfoItemHKI[size];
        }

        @Override
        public StockInfoItemHKI createFromParcel(Parcel source)
        {
            return new StockInfoItemHKI(source);
        }
    };
}
