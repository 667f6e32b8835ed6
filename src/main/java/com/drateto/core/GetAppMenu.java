/*
 * Carries a menu id and a menu name as strings and round-trips them through an Android Parcel in a
 * fixed order: id, then name.
 */
package com.drateto.core;

import android.os.Parcel;
import android.os.Parcelable;

public class GetAppMenu implements Parcelable
{

    public String menuId;
    public String menuName;

    public GetAppMenu()
    {

    }

    public GetAppMenu(Parcel in)
    {
        menuId = in.readString();
        menuName = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(menuId);
        dest.writeString(menuName);
    }

    /**
     * Android looks up this static factory to rebuild instances and typed arrays when unparcelling
     * this class.
     */
    public static final Parcelable.Creator<GetAppMenu> CREATOR = new Parcelable.Creator()
    {

        @Override
        public GetAppMenu[] newArray(int size)
        {
            return new GetAppMenu[size];
        }

        @Override
        public GetAppMenu createFromParcel(Parcel source)
        {
            return new GetAppMenu(source);
        }
    };
}
