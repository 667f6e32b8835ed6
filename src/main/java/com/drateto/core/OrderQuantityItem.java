/*
 * Holds two string lists, bid quantities and ask quantities, either of which may be null, and
 * moves them through an Android Parcel. Each list gets an extra leading int so that a null list
 * can be told apart from a present one. Instances can also be cloned.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import app.log2.NetLog;

import java.util.ArrayList;

public class OrderQuantityItem implements Parcelable, Cloneable
{

    public ArrayList<String> bidQuantities;
    public ArrayList<String> askQuantities;

    public OrderQuantityItem()
    {

    }

    public OrderQuantityItem(Parcel in)
    {
        // The leading int is only checked for -1, which marks a list that was null when written.
        // Any other value means a list follows for readStringList to fill.
        int length = in.readInt();
        if (length == -1)
        {
            bidQuantities = null;
        }
        else
        {
            bidQuantities = new ArrayList<String>();
            in.readStringList(bidQuantities);
        }

        length = in.readInt();
        if (length == -1)
        {
            askQuantities = null;
        }
        else
        {
            askQuantities = new ArrayList<String>();
            in.readStringList(askQuantities);
        }
    }

    /**
     * super.clone copies the two list references, so the clone shares its lists with the original.
     * Null is returned only if cloning throws.
     */
    @Override
    public Object clone()
    {
        OrderQuantityItem result = null;
        try
        {
            result = (OrderQuantityItem) super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            NetLog.logException(ex);
        }
        return result;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Example: bids ["5","8"] write 2 and then the list, while a null ask list writes just -1,
        // matching the constructor's checks.
        if (bidQuantities == null)
        {
            dest.writeInt(-1);
        }
        else
        {
            dest.writeInt(bidQuantities.size());
            dest.writeStringList(bidQuantities);
        }

        if (askQuantities == null)
        {
            dest.writeInt(-1);
        }
        else
        {
            dest.writeInt(askQuantities.size());
            dest.writeStringList(askQuantities);
        }
    }

    public static final Parcelable.Creator<OrderQuantityItem> CREATOR = new Parcelable.Creator()
    {

        @Override
        public OrderQuantityItem[] newArray(int size)
        {
            return new OrderQuantityItem[size];
        }

        @Override
        public OrderQuantityItem createFromParcel(Parcel source)
        {
            return new OrderQuantityItem(source);
        }
    };
}
