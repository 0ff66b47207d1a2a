/*
 * Notice that someone is typing. It has an empty body and no fields of its own, so its Parcel code
 * only passes through to BaseNotice.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 正在输入通知实体类
 */
public class TypingNotice extends BaseNotice implements Parcelable {
    public TypingNotice() {
        super("");
    }

    public static final Creator<TypingNotice> CREATOR = new Creator<TypingNotice>() {
        @Override
        public TypingNotice createFromParcel(Parcel in) {
            return new TypingNotice(in);
        }

        @Override
        public TypingNotice[] newArray(int size) {
            return new TypingNotice[size];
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

    protected TypingNotice(Parcel in) {
        super(in);
    }
}
