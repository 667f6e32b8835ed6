/*
 * Holds a name and a list of CategoryItem entries and moves them through an Android Parcel. The
 * name is written first and the list second, and the Parcel constructor reads them back in that
 * same order.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryList implements Parcelable
{

    public String name;
    public ArrayList<CategoryItem> items;

    public CategoryList()
    {

    }

    public CategoryList(Parcel in)
    {
        name = in.readString();
        // The CategoryItem class loader is passed so that the list's elements can be rebuilt as
        // that type when read back.
        items = in.readArrayList(CategoryItem.class.getClassLoader());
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
        dest.writeList(items);
    }

    public static final Parcelable.Creator<CategoryList> CREATOR = new Parcelable.Creator()
    {

        @Override
        public CategoryList[] newArray(int size)
        {
            return new CategoryList[size];
        }

        @Override
        public CategoryList createFromParcel(Parcel source)
        {
            return new CategoryList(source);
        }
    };
}
