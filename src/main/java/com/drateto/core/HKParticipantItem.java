/*
 * Holds a participant id and name as strings, and writes them to and reads them from an Android
 * Parcel, id first and name second.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class HKParticipantItem implements Parcelable
{
    public String participantId;
    public String participantName;

    public HKParticipantItem()
    {

    }

    /**
     * Rebuilds an instance from a Parcel positioned at data written by writeToParcel. The two
     * reads must stay in the same order as the two writes.
     */
    public HKParticipantItem(Parcel in)
    {
        participantId = in.readString();
        participantName = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(participantId);
        dest.writeString(participantName);
    }

    public static final Parcelable.Creator<HKParticipantItem> CREATOR = new Parcelable.Creator()
    {

        @Override
        public HKParticipantItem[] newArray(int size)
        {
            return new HKParticipantItem[size];
        }

        @Override
        public HKParticipantItem createFromParcel(Parcel source)
        {
            return new HKParticipantItem(source);
        }
    };

}
