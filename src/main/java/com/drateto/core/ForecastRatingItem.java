package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One institution's rating in a ForecastRating: institution name, rating and date, sent through a Parcel.
 */
public class ForecastRatingItem implements Parcelable
{

    public String institution;
    public String rating;
    public String date;

    public ForecastRatingItem()
    {

    }

    /** Reads the fields in the order writeToParcel writes them. */
    public ForecastRatingItem(Parcel in)
    {
        institution = in.readString();
        rating = in.readString();
        date = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(institution);
        dest.writeString(rating);
        dest.writeString(date);
    }

    public static final Parcelable.Creator<ForecastRatingItem> CREATOR = new Parcelable.Creator<ForecastRatingItem>()
    {

        @Override
        public ForecastRatingItem[] newArray(int size)
        {
            return new ForecastRatingItem[size];
        }

        @Override
        public ForecastRatingItem createFromParcel(Parcel source)
        {
            return new ForecastRatingItem(source);
        }
    };
}
