/*
 * Message subclass for commands that adds no fields, so it parcels exactly as BaseMessage and its
 * CREATOR rebuilds a BaseCommand from that layout.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseCommand extends BaseMessage implements Parcelable {

    public static final Creator<BaseCommand> CREATOR = new Creator<BaseCommand>() {
        @Override
        public BaseCommand createFromParcel(Parcel in) {
            return new BaseCommand(in);
        }

        @Override
        public BaseCommand[] newArray(int size) {
            return new BaseCommand[size];
        }
    };

    public BaseCommand(String body) {
        super(body);
    }

    /**
     * Gives the type's string form, e.g. "txt" for TEXT or "audio" for AUDIO; the type must be set
     * first, because a null type makes this call throw.
     */
    public String getCmdType() {
        return getType().getCustomType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected BaseCommand(Parcel in) {
        super(in);
    }
}
