/*
 * Describes one logged-in device. fill copies six keys from a JSON object, each only when present
 * and not null, and fillList does the same for an array. Equality and hash code rest on deviceId
 * alone, so two records with the same id but different names or times count as one in sets and
 * maps. The class is Serializable, which lets notices write it into a Parcel.
 */
package com.dorrolia.hcim.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上线设备实体类
 */
public class OnlineDevice implements Serializable {
    private String deviceId;
    private String deviceName;
    private String deviceModel;
    private String devicePlatform;
    private String deviceOs;
    /**
     * Read with optInt, so a missing key leaves 0.
     */
    private int lastActiveTime;

    /**
     * Keys that are missing or null leave the fields at their Java defaults: null strings and
     * lastActiveTime 0.
     */
    public static OnlineDevice fill(JSONObject data) {
        OnlineDevice device = new OnlineDevice();
        if (!data.isNull("deviceId")) {
            device.setDeviceId(data.optString("deviceId"));
        }
        if (!data.isNull("deviceName")) {
            device.setDeviceName(data.optString("deviceName"));
        }
        if (!data.isNull("deviceModel")) {
            device.setDeviceModel(data.optString("deviceModel"));
        }
        if (!data.isNull("devicePlatform")) {
            device.setDevicePlatform(data.optString("devicePlatform"));
        }
        if (!data.isNull("deviceOs")) {
            device.setDeviceOs(data.optString("deviceOs"));
        }
        if (!data.isNull("lastActiveTime")) {
            device.setLastActiveTime(data.optInt("lastActiveTime"));
        }
        return device;
    }

    public static List<OnlineDevice> fillList(JSONArray array) {
        // Unlike the parseList methods of MessageItem and CommandItem, an empty array also returns
        // null here, not an empty list.
        if (array == null || array.length() == 0) {
            return null;
        }
        List<OnlineDevice> entities = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = array.optJSONObject(i);
            OnlineDevice device = fill(data);
            entities.add(device);
        }
        return entities;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain OnlineDevice.
        if (o == null || OnlineDevice.class != o.getClass()) return false;
        OnlineDevice that = (OnlineDevice) o;
        // Two devices without a deviceId, as after fill without that key, are equal to each other.
        return deviceId == null ? that.deviceId == null : deviceId.equals(that.deviceId);
    }

    @Override
    public int hashCode() {
        // Matches equals: null ids hash to 0, and equal ids give equal hashes.
        return deviceId == null ? 0 : deviceId.hashCode();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public int getLastActiveTime() {
        return lastActiveTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Only this setter and setDeviceOs return this for chaining; the other setters return void.
     */
    public OnlineDevice setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
        return this;
    }

    public OnlineDevice setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
        return this;
    }

    public void setLastActiveTime(int lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    @Override
    public String toString() {
        // Prints all six fields with the strings quoted; null fields appear as the word null.
        return "OnlineDevice{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", devicePlatform='" + devicePlatform + '\'' +
                ", deviceOs='" + deviceOs + '\'' +
                ", lastActiveTime=" + lastActiveTime +
                '}';
    }
}
