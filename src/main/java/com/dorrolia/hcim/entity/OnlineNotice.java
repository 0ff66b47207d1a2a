/*
 * Notice that a device has come online, built the same way as OfflineNotice. fill turns the JSON
 * into an OnlineDevice and keeps the whole text as the body. The Parcel code writes the BaseNotice
 * state and then the serialized device, and the Parcel constructor reads them back in that same
 * order.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 上线通知实体类
 */
public class OnlineNotice extends BaseNotice implements Parcelable {
    private OnlineDevice device;

    public OnlineNotice(String body, OnlineDevice device) {
        super(body);
        this.device = device;
    }

    public static OnlineNotice fill(JSONObject data) {
        OnlineDevice device = OnlineDevice.fill(data);
        // The body is the complete JSON text, so fields that fill does not read still travel with
        // the notice.
        return new OnlineNotice(data.toString(), device);
    }

    public static final Creator<OnlineNotice> CREATOR = new Creator<OnlineNotice>() {
        @Override
        public OnlineNotice createFromParcel(Parcel in) {
            return new OnlineNotice(in);
        }

        @Override
        public OnlineNotice[] newArray(int size) {
            return new OnlineNotice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null device is written and read back as null.
        dest.writeSerializable(device);
    }

    protected OnlineNotice(Parcel in) {
        super(in);
        // Must stay in step with writeToParcel: base state first, then the device.
        device = (OnlineDevice) in.readSerializable();
    }

    public OnlineDevice getDevice() {
        return device;
    }

    public OnlineNotice setDevice(OnlineDevice device) {
        this.device = device;
        return this;
    }
}
