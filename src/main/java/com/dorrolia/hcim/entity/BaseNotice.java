package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Its parcel is the BaseMessage layout followed by customType.
 */
public class BaseNotice extends BaseMessage implements Parcelable {
    public static final Creator<BaseNotice> CREATOR = new Creator<BaseNotice>() {
        @Override
        public BaseNotice createFromParcel(Parcel source) {
            return new BaseNotice(source);
        }

        @Override
        public BaseNotice[] newArray(int size) {
            return new BaseNotice[size];
        }
    };
    private String customType;

    public BaseNotice(String body) {
        super(body);
    }

    public String getCustomType() {
        return customType;
    }

    @Override
    public Type getType() {
        // The CUSTOM constant is shared by every message typed CUSTOM, so its customType is left
        // as it is; the sender reports a notice's type as "notice" itself.
        return Type.CUSTOM;
    }

    public BaseNotice setCustomType(String customType) {
        this.customType = customType;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.customType);
    }

    protected BaseNotice(Parcel in) {
        super(in);
        this.customType = in.readString();
    }

    @Override
    public BaseMessage setBody(String body) {
        return this;
    }
}
