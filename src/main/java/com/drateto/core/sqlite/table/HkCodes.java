/*
 * Holds a pair of strings, code and type, that can be passed through an Android Parcel.
 * writeToParcel writes type and then code, and the Parcel constructor reads them back in that same
 * order, so the two methods must change together.
 */
package com.drateto.core.sqlite.table;

import android.os.Parcel;
import android.os.Parcelable;

public class HkCodes implements Parcelable {
    public String type ;
    public String code ;
    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<HkCodes>     CREATOR  = new Creator<HkCodes>() {
        @Override
        public HkCodes createFromParcel(Parcel source) {
            return new HkCodes(source);
        }

        @Override
        public HkCodes[] newArray(int size) {
            return new HkCodes[size];
        }
    };

    public HkCodes(Parcel in) {
        type = in.readString();
        code = in.readString();
    }

    /**
     * The arguments come as code then type, the reverse of the parcel order.
     */
    public HkCodes(String c, String t) {
        code = c;
        type = t;
    }

    public HkCodes() {

    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "HkCodes{" +
                "type='" + type + '\'' +
                ", code='" + code + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(code);

    }
}
