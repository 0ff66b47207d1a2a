/*
 * Notice that someone is speaking. It has an empty body and no fields of its own, so its Parcel
 * code only passes through to BaseNotice.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 正在发言通知实体类
 */
public class SpeakingNotice extends BaseNotice implements Parcelable {
    public SpeakingNotice() {
        super("");
    }

    public static final Creator<SpeakingNotice> CREATOR = new Creator<SpeakingNotice>() {
        @Override
        public SpeakingNotice createFromParcel(Parcel in) {
            return new SpeakingNotice(in);
        }

        @Override
        public SpeakingNotice[] newArray(int size) {
            return new SpeakingNotice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is added beyond the base state, so the Parcel constructor reads only what
        // BaseNotice wrote.
        super.writeToParcel(dest, flags);
    }

    protected SpeakingNotice(Parcel in) {
        super(in);
    }
}
