/*
 * Carries three report parameters, area, bucket name and event id, as public strings that start
 * empty and travel as an Android Parcel inside a play task.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.os.Parcel;
import android.os.Parcelable;

public class OprPlayPBParams implements Parcelable {
    public String area = "";
    public String bucketName = "";
    public String eventId = "";

    public OprPlayPBParams() {
    }

    @Override
    public String toString() {
        return "OprPlayPBParams{" +
                "area='" + area + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", eventId='" + eventId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.area);
        dest.writeString(this.bucketName);
        dest.writeString(this.eventId);
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; a field a caller set to null
     * comes back as null, not as an empty string.
     */
    protected OprPlayPBParams(Parcel in) {
        this.area = in.readString();
        this.bucketName = in.readString();
        this.eventId = in.readString();
    }

    public static final Creator<OprPlayPBParams> CREATOR = new Creator<OprPlayPBParams>() {
        @Override
        public OprPlayPBParams createFromParcel(Parcel source) {
            return new OprPlayPBParams(source);
        }

        @Override
        public OprPlayPBParams[] newArray(int size) {
            return new OprPlayPBParams[size];
        }
    };
}
