/*
 * Holds the fields shared by play requests: the content type, the screen mode and the report
 * parameters. It is Parcelable and also serves as the base of the live play task, whose parcel
 * form begins with these three fields, so changing their order here shifts every subclass field
 * after them.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayTask implements Parcelable {
    private OprPlayContentType contentType;
    private OprLiveScreenMode screenMode;
    private OprPlayPBParams pingBackParams;

    public PlayTask() {
    }

    public OprPlayContentType getContentType() {
        return contentType;
    }

    public OprPlayPBParams getPingBackParams() {
        return pingBackParams;
    }

    public OprLiveScreenMode getScreenMode() {
        return screenMode;
    }

    public void setContentType(OprPlayContentType contentType) {
        this.contentType = contentType;
    }

    public void setPingBackParams(OprPlayPBParams pingBackParams) {
        this.pingBackParams = pingBackParams;
    }

    public void setScreenMode(OprLiveScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    @Override
    public String toString() {
        return "PlayTask{" +
                "contentType=" + contentType +
                ", screenMode=" + screenMode +
                ", pingBackParams=" + pingBackParams +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each enum goes out as its ordinal, or as -1 for null, e.g. PLAYBACK writes 2, and the
        // constructor maps -1 back to null.
        dest.writeInt(this.contentType == null ? -1 : this.contentType.ordinal());
        dest.writeInt(this.screenMode != null ? this.screenMode.ordinal() : -1);
        dest.writeParcelable(this.pingBackParams, flags);
    }

    /**
     * Reads the content type, then the screen mode, then the report parameters, in the order they
     * are written.
     */
    protected PlayTask(Parcel in) {
        int tmpContentType = in.readInt();
        this.contentType = tmpContentType == -1 ? null : OprPlayContentType.values()[tmpContentType];
        int tmpScreenMode = in.readInt();
        this.screenMode = tmpScreenMode == -1 ? null : OprLiveScreenMode.values()[tmpScreenMode];
        // The report parameters are a nested Parcelable read with their own class loader, and a
        // null written here reads back as null.
        this.pingBackParams = in.readParcelable(OprPlayPBParams.class.getClassLoader());
    }

    public static final Parcelable.Creator<PlayTask> CREATOR = new Parcelable.Creator<PlayTask>() {
        @Override
        public PlayTask createFromParcel(Parcel source) {
            return new PlayTask(source);
        }

        @Override
        public PlayTask[] newArray(int size) {
            return new PlayTask[size];
        }
    };
}
