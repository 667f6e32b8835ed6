/*
 * Top-level container for region data: a version number, a zone count and the list of RegionZone
 * entries, all parcelled together. findZone maps a region code to a zone by asking each zone's
 * containsCode in list order. Parcelling nests, so each zone in turn writes and rebuilds its own
 * RegionItem list.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade.regionParser;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 
 * 地区分区集合
 *
 */
public class Regions implements Parcelable {
    /** 数据版本号 */
    public int version;
    /** 地区分区数量 */
    public int count;
    /** 地区分区数据 */
    public List<RegionZone> zones;

    public Regions() {
    }

    public List<RegionZone> getZones() {
        return zones;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns the stored count as set or unparcelled; nothing here derives it from zones.size().
     */
    public int getCount() {
        return count;
    }

    public void setZones(List<RegionZone> zones) {
        this.zones = zones;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(count);
        dest.writeTypedList(zones);
    }

    /**
     * Must read in write order: version, count, then zones through RegionZone.CREATOR.
     */
    public Regions(Parcel in) {
        this.version = in.readInt();
        this.count = in.readInt();
        this.zones = in.createTypedArrayList(RegionZone.CREATOR);
    }

    public static final Parcelable.Creator<Regions> CREATOR = new Parcelable.Creator<Regions>() {
        @Override
        public Regions createFromParcel(Parcel source) {
            return new Regions(source);
        }

        @Override
        public Regions[] newArray(int size) {
            return new Regions[size];
        }
    };

    /**
     * Returns null for a null or empty zone list or an empty code. Otherwise it returns the first
     * zone in list order whose codes contain the code, so earlier zones win; e.g. zones A{01,02}
     * and B{02} with code 02 yield A.
     */
    public RegionZone findZone(String code) {
        if (zones == null || zones.isEmpty() || TextUtils.isEmpty(code)) {
            return null;
        }
        for (RegionZone zone : zones) {
            if (zone.containsCode(code)) {
                return zone;
            }
        }
        return null;
    }
}
