/*
 * Carries a title and a content string through an Android Parcel; the Parcel constructor must read
 * the fields in the same order that writeToParcel writes them.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class BigEventNotificationItem implements Parcelable
{

    public String title;
    public String content;

    public BigEventNotificationItem()
    {

    }

    /**
     * Reads title, then content, matching the write order below. Swapping either side would put
     * each value in the other field.
     */
    public BigEventNotificationItem(Parcel in)
    {
        title = in.readString();
        content = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(content);
    }

    public static final Parcelable.Creator<BigEventNotificationItem> CREATOR = new Parcelable.Creator()
    {

        @Override
        public BigEventNotificationItem[] newArray(int size)
        {
            return new BigEventNotificationItem[size];
        }

        @Override
        public BigEventNotificationItem createFromParcel(Parcel source)
        {
            return new BigEventNotificationItem(source);
        }
    };
}
