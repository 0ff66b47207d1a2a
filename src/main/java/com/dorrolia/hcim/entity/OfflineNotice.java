/*
 * Notice that a device has gone offline. It carries an OnlineDevice built from the same JSON whose
 * full text becomes the notice body. writeToParcel writes the BaseNotice state first and then the
 * device as a Serializable. The Parcel constructor reads them back in that same order, so the two
 * must change together.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 设备离线通知实体类
 */
public class OfflineNotice extends BaseNotice implements Parcelable {
    private OnlineDevice device;

    public OfflineNotice(String body, OnlineDevice device) {
        super(body);
        this.device = device;
    }

    public static OfflineNotice fill(JSONObject data) {
        OnlineDevice device = OnlineDevice.fill(data);
        // Keeps the entire object as the body via toString, not only the device keys that fill
        // reads.
        return new OfflineNotice(data.toString(), device);
    }

    public static final Creator<OfflineNotice> CREATOR = new Creator<OfflineNotice>() {
        @Override
        public OfflineNotice createFromParcel(Parcel in) {
            return new OfflineNotice(in);
        }

        @Override
        public OfflineNotice[] newArray(int size) {
            return new OfflineNotice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Uses Java serialization of OnlineDevice; a null device is written and read back as null.
        dest.writeSerializable(device);
    }

    protected OfflineNotice(Parcel in) {
        super(in);
        device = (OnlineDevice) in.readSerializable();
    }

    public OnlineDevice getDevice() {
        return device;
    }

    public OfflineNotice setDevice(OnlineDevice device) {
        this.device = device;
        return this;
    }
}
