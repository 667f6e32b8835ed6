/*
 * Carries a title and a content string through an Android Parcel, using the same
 * title-then-content layout for writing and reading.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class Importantnotice implements Parcelable
{

    public String title;
    public String content;

    public Importantnotice()
    {

    }

    public Importantnotice(Parcel in)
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

    /**
     * Android uses this to recreate instances from a Parcel. createFromParcel defers to the Parcel
     * constructor, and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<Importantnotice> CREATOR = new Parcelable.Creator()
    {

        @Override
        public Importantnotice[] newArray(int size)
        {
            return new Importantnotice[size];
        }

        @Override
        public Importantnotice createFromParcel(Parcel source)
        {
            return new Importantnotice(source);
        }
    };
}
