/*
 * Serializable and parcelable error holding one optional text, which toString returns as it is,
 * possibly null. Its parcel form is that single string, read back by the protected constructor
 * through CREATOR. The setter returns this so it can be chained after construction.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BaseError implements Serializable, Parcelable {
    private String errorInfo;

    public BaseError() {
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public BaseError setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    @Override
    public String toString() {
        return errorInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorInfo);
    }

    protected BaseError(Parcel in) {
        this.errorInfo = in.readString();
    }

    public static final Creator<BaseError> CREATOR = new Creator<BaseError>() {
        @Override
        public BaseError createFromParcel(Parcel source) {
            return new BaseError(source);
        }

        @Override
        public BaseError[] newArray(int size) {
            return new BaseError[size];
        }
    };
}
