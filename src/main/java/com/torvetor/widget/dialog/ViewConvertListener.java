/*
 * Defines an abstract Parcelable callback whose convertView takes a ViewHolder and a BaseDialog.
 * Subclasses supply the body of convertView.
 */
package com.torvetor.widget.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Describe convertView 接口
 */
public abstract class ViewConvertListener implements Parcelable {

    public ViewConvertListener() {
    }

    public ViewConvertListener(Parcel in) {
    }

    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel in) {
            // writeToParcel writes nothing, so the Parcel holds no data to restore. The rebuilt
            // listener is an anonymous subclass with an empty convertView, not the subclass that
            // was written.
            return new ViewConvertListener(in) {
                @Override
                public void convertView(ViewHolder holder, final BaseDialog dialog) {

                }
            };
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return new ViewConvertListener[size];
        }
    };

    /**
     * @param holder view 控制器
     * @param dialog 传递的dialog
     */
    public abstract void convertView(ViewHolder holder, final BaseDialog dialog);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
