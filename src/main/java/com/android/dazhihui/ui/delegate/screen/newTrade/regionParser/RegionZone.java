/*
 * Groups a list of RegionItem entries under a zone that has its own code and name, plus a separate
 * array of codes the zone answers to. containsCode tests a code against that array, and the
 * Parcelable methods flatten code, name, codes and items in a fixed order so the whole zone,
 * including its items, survives a Parcel round trip.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade.regionParser;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 
 * 地区分区
 *
 */
public class RegionZone implements Parcelable {
    /** 地区编号 */
    public String code;
    /** 地区名称 */
    public String name;

    /**
     * Codes that identify this zone for containsCode; when null, no code matches.
     */
    public String[] codes;

    public List<RegionItem> items;

    public RegionZone() {
    }

    public String getCode() {
        return code;
    }

    public List<RegionItem> getItems() {
        return items;
    }

    /**
     * Linear, case-sensitive exact match. Returns false for null or empty input or a null array;
     * e.g. codes {"11","12"} with "12" gives true, and with "1" gives false.
     */
    public boolean containsCode(String code) {
        if (codes != null && !TextUtils.isEmpty(code)) {
            for (String c1 : codes) {
                if (code.equals(c1))
                    return true;
            }
        }
        return false;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodes(String[] codes) {
        this.codes = codes;
    }

    public void setItems(List<RegionItem> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeStringArray(codes);
        dest.writeTypedList(items);
    }

    /**
     * Reads in write order: code, name, the codes array, then the item list rebuilt through
     * RegionItem.CREATOR.
     */
    public RegionZone(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.codes = in.createStringArray();
        this.items = in.createTypedArrayList(RegionItem.CREATOR);
    }

    public static final Parcelable.Creator<RegionZone> CREATOR = new Parcelable.Creator<RegionZone>() {
        @Override
        public RegionZone createFromParcel(Parcel source) {
            return new RegionZone(source);
        }

        @Override
        public RegionZone[] newArray(int size) {
            return new RegionZone[size];
        }
    };
}
