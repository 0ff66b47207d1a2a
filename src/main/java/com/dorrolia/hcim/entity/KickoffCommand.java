/*
 * Command built from a JSON object describing an online device: the whole JSON text becomes the
 * body, and the parsed device is kept as the kicker. In a parcel, the kicker follows the base
 * message fields as a serialized object.
 */
package com.dorrolia.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class KickoffCommand extends BaseCommand implements Parcelable {

    public static final Creator<KickoffCommand> CREATOR = new Creator<KickoffCommand>() {
        @Override
        public KickoffCommand createFromParcel(Parcel in) {
            return new KickoffCommand(in);
        }

        @Override
        public KickoffCommand[] newArray(int size) {
            return new KickoffCommand[size];
        }
    };
    private OnlineDevice kicker;

    private KickoffCommand(String body, OnlineDevice kicker) {
        super(body);
        this.kicker = kicker;
    }

    /**
     * Returns null when OnlineDevice.fill throws or gives a device id that is null or empty, so
     * callers must check for null.
     */
    public static KickoffCommand fill(JSONObject jsonObject) {
        try {
            OnlineDevice deviceInfo = OnlineDevice.fill(jsonObject);
            return TextUtils.isEmpty(deviceInfo.getDeviceId()) ? null : new KickoffCommand(jsonObject.toString(), deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public OnlineDevice getKicker() {
        return kicker;
    }

    public KickoffCommand setKicker(OnlineDevice onlineDevice) {
        this.kicker = onlineDevice;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.kicker);
    }

    /**
     * Reads the kicker after the base fields, the same order writeToParcel writes them in.
     */
    protected KickoffCommand(Parcel in) {
        super(in);
        this.kicker = (OnlineDevice) in.readSerializable();
    }
}
