package com.velreren.tv.client.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel of the open-API client, as a data command's parameters name it (its channel id).
 */
public class Channel implements Parcelable {
    private final int mId;

    public Channel(int id) {
        this.mId = id;
    }

    public int getId() {
        return this.mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mId);
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source.readInt());
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
