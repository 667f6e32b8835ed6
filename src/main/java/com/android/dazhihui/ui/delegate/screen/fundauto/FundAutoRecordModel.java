package com.android.dazhihui.ui.delegate.screen.fundauto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One deduction record of a fund auto-invest plan; passed to the record detail screen as a parcel.
 */
public class FundAutoRecordModel implements Parcelable {
    private String date = "";  // 1038 deduction date yyyyMMdd
    private String time = "";  // 1039 deduction time
    private String money = "";  // 1044 amount, with its unit
    private String state = "";  // 1043 state: 已成 / 废单 / 已撤 ...
    private String account = "";  // 1042 record serial number
    private String failMessage = "";  // 1273 reason of a failed deduction

    public FundAutoRecordModel() {
    }

    protected FundAutoRecordModel(Parcel in) {
        date = in.readString();
        time = in.readString();
        money = in.readString();
        state = in.readString();
        account = in.readString();
        failMessage = in.readString();
    }

    public void setField1038(String value) { this.date = value; }
    public String getDate() { return date; }
    public void setField1039(String value) { this.time = value; }
    public String getTime() { return time; }
    public void setMoney(String value) { this.money = value; }
    public String getMoney() { return money; }
    public void setField1043(String value) { this.state = value; }
    public String getState() { return state; }
    public void setField1042(String value) { this.account = value; }
    public String getAccount() { return account; }
    public void setField1273(String value) { this.failMessage = value; }
    public String getFailMessage() { return failMessage; }

    /** Date and time together, for ordering the records. */
    public String getSortKey() { return date + time; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(money);
        dest.writeString(state);
        dest.writeString(account);
        dest.writeString(failMessage);
    }

    public static final Creator<FundAutoRecordModel> CREATOR = new Creator<FundAutoRecordModel>() {
        @Override
        public FundAutoRecordModel createFromParcel(Parcel in) { return new FundAutoRecordModel(in); }
        @Override
        public FundAutoRecordModel[] newArray(int size) { return new FundAutoRecordModel[size]; }
    };
}
