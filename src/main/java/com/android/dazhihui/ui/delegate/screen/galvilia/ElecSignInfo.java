/*
 * Holds one electronic-signing reply. The main constructor stores each of fields 1090, 1115, 1800
 * and 1864 twice, under two names, so either set of names reads the same value. Only the eight raw
 * fields and the domain list are written to a parcel; the parcel constructor reads them back in
 * that order and passes them through the main constructor, which rebuilds the second names.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 电子签名信息: the reply of the electronic-signing query, in its field order 1090, 1115, 1800,
 * 1864, 1819, 1021, 1865, 1867, plus the fund domains parsed from 1867. The sign screens read
 * the same fields under the names they use (1090 cash account / account type, 1115 fund account /
 * company, 1800 product code / call argument, 1864 fund account / sign type).
 */
public class ElecSignInfo implements Parcelable {
    public final String otherCashAccount;
    public final String otherFundAccount;
    public final String prodCode;
    public final String fundAccount;
    public final String protocol;
    public final String fundCode;
    public final String promptText;
    public final String document;
    public final ArrayList<SignDomin> signDomains;
    public final String accountType;
    public final String fundCompany;
    public final String callArg;
    public final String signType;

    /**
     * The parameter order is the parcel order: writeToParcel writes in this order and the parcel
     * constructor passes its reads in this order.
     */
    public ElecSignInfo(String field1090, String field1115, String field1800, String field1864, String field1819,
            String field1021, String field1865, String field1867, ArrayList<SignDomin> signDomains) {
        this.otherCashAccount = field1090;
        this.otherFundAccount = field1115;
        this.prodCode = field1800;
        this.fundAccount = field1864;
        this.protocol = field1819;
        this.fundCode = field1021;
        this.promptText = field1865;
        this.document = field1867;
        this.signDomains = signDomains;
        // These four fields alias the first four, so they need no parcel slot of their own.
        this.accountType = field1090;
        this.fundCompany = field1115;
        this.callArg = field1800;
        this.signType = field1864;
    }

    protected ElecSignInfo(Parcel in) {
        // Java evaluates the arguments left to right, so the reads follow writeToParcel's order;
        // changing the order in one place without the other shifts every field by one slot.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.createTypedArrayList(SignDomin.CREATOR));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(otherCashAccount);
        dest.writeString(otherFundAccount);
        dest.writeString(prodCode);
        dest.writeString(fundAccount);
        dest.writeString(protocol);
        dest.writeString(fundCode);
        dest.writeString(promptText);
        dest.writeString(document);
        // The alias fields are not written, because the parcel constructor derives them again from
        // the first four strings.
        dest.writeTypedList(signDomains);
    }

    public static final Creator<ElecSignInfo> CREATOR = new Creator<ElecSignInfo>() {
        @Override
        public ElecSignInfo createFromParcel(Parcel in) {
            return new ElecSignInfo(in);
        }

        @Override
        public ElecSignInfo[] newArray(int size) {
            return new ElecSignInfo[size];
        }
    };
}
