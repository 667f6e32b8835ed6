/*
 * Bundles a code, a summary, a date string and a list of ForecastRatingItem entries, and
 * serializes them to an Android Parcel. writeToParcel and the Parcel constructor must keep the
 * same field order: three strings followed by the list.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ForecastRating implements Parcelable
{

    public String code;
    public String summary;
    public String date;
    public ArrayList<ForecastRatingItem> items;

    public ForecastRating()
    {

    }

    public ForecastRating(Parcel in)
    {
        code = in.readString();
        summary = in.readString();
        date = in.readString();
        // The list is read last because writeToParcel writes it after the three strings. The
        // ForecastRatingItem class loader lets the entries be recreated as that type.
        items = in.readArrayList(ForecastRatingItem.class.getClassLoader());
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
        dest.writeString(summary);
        dest.writeString(date);
        dest.writeList(items);
    }

    public static final Parcelable.Creator<ForecastRating> CREATOR = new Parcelable.Creator()
    {

        @Override
        public ForecastRating[] newArray(int size)
        {
            return new ForecastRating[size];
        }

        @Override
        public ForecastRating createFromParcel(Parcel source)
        {
            return new ForecastRating(source);
        }
    };
}
