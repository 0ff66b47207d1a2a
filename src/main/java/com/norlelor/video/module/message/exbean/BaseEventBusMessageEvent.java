/*
 * Parcelable base event that carries one action string. Subclasses chain setAction through the
 * self-typed parameter T.
 */
package com.norlelor.video.module.message.exbean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseEventBusMessageEvent<T extends BaseEventBusMessageEvent> implements Parcelable {
    /**
     * Always rebuilds a plain BaseEventBusMessageEvent, so a parcel read through this creator
     * yields the base type with only the action restored.
     */
    public static final Parcelable.Creator<BaseEventBusMessageEvent> CREATOR = new Parcelable.Creator<BaseEventBusMessageEvent>() {

        @Override // android.os.Parcelable.Creator
        public BaseEventBusMessageEvent createFromParcel(Parcel in) {
            return new BaseEventBusMessageEvent(in);
        }

        @Override // android.os.Parcelable.Creator
        public BaseEventBusMessageEvent[] newArray(int size) {
            return new BaseEventBusMessageEvent[size];
        }
    };
    protected String mMessageInfoAction;

    public BaseEventBusMessageEvent() {
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAction() {
        return this.mMessageInfoAction;
    }

    public void reset() {
        this.mMessageInfoAction = null;
    }

    /**
     * Returns this cast to T, so a subclass's setters can be chained after setAction.
     */
    public T setAction(String action) {
        this.mMessageInfoAction = action;
        return (T) this;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, which the Parcel constructor reads back in the same order.
        // Subclasses that add fields must keep that order.
        dest.writeString(this.mMessageInfoAction);
    }

    public BaseEventBusMessageEvent(Parcel in) {
        this.mMessageInfoAction = in.readString();
    }
}
