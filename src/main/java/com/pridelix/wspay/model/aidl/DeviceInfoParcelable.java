package com.pridelix.wspay.model.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The device info that the assistant app's device-info service hands over: a map of names (AMS,
 * VMS, PROJECT, ...) to values, parcelled as the map.
 */
public class DeviceInfoParcelable implements Parcelable {
    private final Map<String, String> infoMap;

    public DeviceInfoParcelable(Map<String, String> infoMap) {
        this.infoMap = infoMap;
    }

    public Map<String, String> getInfoMap() {
        return infoMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(infoMap);
    }

    public static final Creator<DeviceInfoParcelable> CREATOR = new Creator<DeviceInfoParcelable>() {
        @Override
        public DeviceInfoParcelable createFromParcel(Parcel source) {
            Map<String, String> map = new HashMap<>();
            source.readMap(map, DeviceInfoParcelable.class.getClassLoader());
            return new DeviceInfoParcelable(map);
        }

        @Override
        public DeviceInfoParcelable[] newArray(int size) {
            return new DeviceInfoParcelable[size];
        }
    };
}
