/*
 * Wraps a single source string so that it can be passed through an Android Parcel.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class GetAppSource implements Parcelable
{

    public String source;

    public GetAppSource()
    {

    }

    public GetAppSource(Parcel in)
    {
        // The Parcel carries only this one string, so the constructor reads exactly one value. A
        // null written by writeToParcel comes back as null.
        source = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(source);
    }

    public static final Parcelable.Creator<GetAppSource> CREATOR = new Parcelable.Creator()
    {

        @Override
        public GetAppSource[] newArray(int size)
        {
            return new GetAppSource[size];
        }

        @Override
        public GetAppSource createFromParcel(Parcel source)
        {
            return new GetAppSource(source);
        }
    };
}
