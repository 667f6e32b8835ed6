/*
 * Holds one region's code and name and carries them through an Android Parcel; writeToParcel
 * writes code then name, and the Parcel constructor reads them back in that order.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade.regionParser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 地区项
 *
 *
 */
public class RegionItem implements Parcelable {
    /** 地区名字 */

    public String name;

    public String code;

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    public RegionItem() {
    }

    /**
     * CREATOR uses this constructor, and the reads must match the write order (code, then name);
     * reordering only one side swaps the two values.
     */
    public RegionItem(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<RegionItem> CREATOR = new Parcelable.Creator<RegionItem>() {
        @Override
        public RegionItem createFromParcel(Parcel source) {
            return new RegionItem(source);
        }

        @Override
        public RegionItem[] newArray(int size) {
            return new RegionItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
