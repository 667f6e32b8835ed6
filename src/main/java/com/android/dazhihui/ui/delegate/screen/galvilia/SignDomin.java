/*
 * Carries four strings across Android component boundaries as a Parcelable. writeToParcel writes
 * fundCode, fundCompany, callBack and remark in that order. CREATOR reads them back in the same
 * order into the constructor, so any new field must be added at the same position in both places.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.os.Parcel;
import android.os.Parcelable;

/** 签名相关信息 */
public class SignDomin implements Parcelable {
    /**
     * companyCode is stored as fundCompany and reMark as remark.
     */
    public SignDomin(String fundCode, String companyCode, String callBack, String reMark) {
        this.fundCode = fundCode;
        this.fundCompany = companyCode;
        this.callBack = callBack;
        this.remark = reMark;
    }

    public final String fundCode;
    public final String fundCompany;
    public final String callBack;
    public final String remark;
    public static final Parcelable.Creator<SignDomin> CREATOR = new Creator<SignDomin>() {

        public SignDomin[] newArray(int size) {
            return new SignDomin[size];
        }

        public SignDomin createFromParcel(Parcel source) {
            return new SignDomin(source.readString(), source.readString(), source.readString(),
                    source.readString());
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fundCode);
        dest.writeString(fundCompany);
        dest.writeString(callBack);
        dest.writeString(remark);

    }

    /**
     * Returning 0 declares that no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

}
