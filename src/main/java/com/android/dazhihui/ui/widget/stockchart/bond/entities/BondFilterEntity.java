/*
 * Parcelable holder for a bond filter choice made of a bond type, a selected id and a title.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must write and read the
 * fields in the same order (bondType, selId, title), or values land in the wrong fields.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 债券筛选实体类
 */
public class BondFilterEntity implements Parcelable {

    private int bondType;
    private int selId;
    private String title;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBondType() {
        return bondType;
    }

    public int getSelId() {
        return selId;
    }

    public String getTitle() {
        return title;
    }

    public BondFilterEntity(int bondType, int selId, String title) {
        this.bondType = bondType;
        this.selId = selId;
        this.title = title;
    }

    public void setBondType(int bondType) {
        this.bondType = bondType;
    }

    public void setSelId(int selId) {
        this.selId = selId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bondType);
        dest.writeInt(selId);
        dest.writeString(title);
    }

    /**
     * The platform uses this to rebuild instances from a Parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<BondFilterEntity> CREATOR = new Creator<BondFilterEntity>() {

        @Override
        public BondFilterEntity createFromParcel(Parcel source) {
            return new BondFilterEntity(source);
        }

        @Override
        public BondFilterEntity[] newArray(int size) {
            return new BondFilterEntity[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote; a null title written with writeString comes
     * back as null.
     */
    public BondFilterEntity(Parcel in) {
        bondType = in.readInt();
        selId = in.readInt();
        title = in.readString();
    }
}
