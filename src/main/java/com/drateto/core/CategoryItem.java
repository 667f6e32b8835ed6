package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a CategoryList: its code and display name, sent through a Parcel.
 */
public class CategoryItem implements Parcelable
{

    public String code;
    public String name;

    public CategoryItem()
    {

    }

    /** Reads the fields in the order writeToParcel writes them. */
    public CategoryItem(Parcel in)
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

    public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>()
    {

        @Override
        public CategoryItem[] newArray(int size)
        {
            return new CategoryItem[size];
        }

        @Override
        public CategoryItem createFromParcel(Parcel source)
        {
            return new CategoryItem(source);
        }
    };
}
