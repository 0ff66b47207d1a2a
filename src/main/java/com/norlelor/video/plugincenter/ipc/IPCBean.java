/*
 * Carries a package name, an Intent and an int command code between processes as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same field order: pkgName, intent, what.
 */
package com.norlelor.video.plugincenter.ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class IPCBean implements Parcelable {
    public static final Creator<IPCBean> CREATOR = new Creator<IPCBean>() {
        public IPCBean createFromParcel(Parcel in) {
            return new IPCBean(in);
        }

        public IPCBean[] newArray(int size) {
            return new IPCBean[size];
        }
    };
    public Intent intent;
    public String pkgName;
    public int what;

    public enum IPCDataEnum {
        DEFAULT,
        START
    }

    public IPCBean() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Maps what onto an enum by ordinal: 0 gives DEFAULT, 1 gives START, and an unmatched value
     * such as 5 or -1 falls back to DEFAULT.
     */
    public IPCDataEnum getCurrentIPCEnum() {
        for (IPCDataEnum ipcEnum : IPCDataEnum.values()) {
            if (ipcEnum.ordinal() == this.what) {
                return ipcEnum;
            }
        }
        return IPCDataEnum.DEFAULT;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pkgName);
        dest.writeParcelable(this.intent, flags);
        dest.writeInt(this.what);
    }

    /**
     * Reads in the exact order that writeToParcel wrote, or the fields would be misread.
     */
    protected IPCBean(Parcel in) {
        this.pkgName = in.readString();
        // Uses Intent's class loader so the framework class can be found when the bean is rebuilt.
        this.intent = (Intent) in.readParcelable(Intent.class.getClassLoader());
        this.what = in.readInt();
    }
}
