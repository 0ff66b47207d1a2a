/*
 * Holds one live TV channel: id, number, name, logo, playback and delay flags, channel and charge
 * types, and three public tuning strings. It moves between components either by Java serialization
 * or as an Android Parcel, and the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Identity is the id alone, so equals and hashCode treat two models
 * with the same id as one channel whatever else they hold.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class LiveChannelModel implements Serializable, Parcelable {
    private static final long serialVersionUID = 6164873662693494065L;

    private final String TAG = "Live/LiveChannelModel";

    private String id;
    private String number;
    private String name;
    /**
     * Kept as a string: "-1" until a setter runs, then "1" or "0" from the boolean setter, or
     * whatever the string setter receives.
     */
    private String isCanPlayBack = "-1";
    /**
     * The delay flag uses the same scheme as an int: -1 until set, then 1 or 0 from the boolean
     * setter.
     */
    private int hasDelay = -1;
    private int channelType = 0;
    private String chargeType = "";
    private String logoUrl;
    /**
     * Public and assigned directly by callers; they start as empty strings, but after unparcelling
     * they hold whatever was written, null included.
     */
    public String sid = "";
    public String vsid = "";
    public String frequency = "";

    public LiveChannelModel() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing exact classes instead of using instanceof means a subclass instance never
        // equals a plain model, which keeps equals symmetric.
        if (obj == null || obj.getClass() != LiveChannelModel.class) {
            return false;
        }

        final LiveChannelModel other = (LiveChannelModel) obj;
        // TextUtils.equals treats two null ids as equal, so two models that never had setId called
        // compare equal.
        return TextUtils.equals(this.id, other.id);
    }

    public int getChannelType() {
        return channelType;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getIsCanPlayBack() {
        return isCanPlayBack;
    }

    public int getHasDelay() {
        return hasDelay;
    }

    public String getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals, which accepts null ids.
        return id == null ? 0 : id.hashCode();
    }

    public void setCanPlayBack(boolean canPlayBack) {
        isCanPlayBack = canPlayBack ? "1" : "0";
    }

    public void setCanPlayBack(String canPlayBack) {
        isCanPlayBack = canPlayBack;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public void setHasDelay(boolean hasDelay) {
        this.hasDelay = hasDelay ? 1 : 0;
    }

    public void setHasDelay(int hasDelay) {
        this.hasDelay = hasDelay;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Values are concatenated as they stand into a JSON-shaped string, and a null field prints as
     * the word null, e.g. "logoUrl":"null".
     */
    @Override
    public String toString() {
        return "{\"name\":\"" + name +
                "\",\"number\":\"" + number +
                "\",\"id\":\"" + id +
                "\",\"isCanPlayBack\":\"" + isCanPlayBack +
                "\",\"hasDelay\":" + hasDelay +
                ",\"channelType\":" + channelType +
                ",\"chargeType\":\"" + chargeType +
                "\",\"logoUrl\":\"" + logoUrl +
                "\",\"sid\":\"" + sid +
                "\",\"vsid\":\"" + vsid +
                "\",\"frequency\":\"" + frequency +
                "\"}";
    }

    /**
     * The reading order mirrors writeToParcel, and moving one read or write on only one side would
     * shift every later field into the wrong member.
     */
    protected LiveChannelModel(Parcel in) {
        name = in.readString();
        number = in.readString();
        id = in.readString();
        isCanPlayBack = in.readString();
        hasDelay = in.readInt();
        channelType = in.readInt();
        chargeType = in.readString();
        logoUrl = in.readString();
        sid = in.readString();
        vsid = in.readString();
        frequency = in.readString();
    }

    public static final Creator<LiveChannelModel> CREATOR = new Creator<LiveChannelModel>() {
        @Override
        public LiveChannelModel createFromParcel(Parcel in) {
            return new LiveChannelModel(in);
        }

        @Override
        public LiveChannelModel[] newArray(int size) {
            return new LiveChannelModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(number);
        parcel.writeString(id);
        parcel.writeString(isCanPlayBack);
        parcel.writeInt(hasDelay);
        parcel.writeInt(channelType);
        parcel.writeString(chargeType);
        parcel.writeString(logoUrl);
        parcel.writeString(sid);
        parcel.writeString(vsid);
        parcel.writeString(frequency);
    }
}
